/*
 * Exercises the V channel screens against the EPG endpoints of a StandInServer, signed in as
 * 60000001 around each test. Navigation goes through UIHelper or a deep link, and next() waits
 * until the app starts the expected activity before the test builds it from that intent. epg()
 * posts raw bodies to the same server to change or read subscription state outside the app, so
 * assertions cover server state as well as the UI. Cases include the cached-then-refreshed
 * details, subscribing and unsubscribing, three customer-service kinds, the fallback for an
 * unknown id, viewing history, sub-catalog tabs, the paged content grid, and video playback
 * including live streams.
 */
package com.valmezo.netphone.ui.activity.publicno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnefen.p2p.standard.activity.IpCallActivity;
import com.valmezo.netphone.agent.AppP2PAgentManager;
import com.valmezo.netphone.bean.PublicNoCategory;
import com.valmezo.netphone.bean.PublicNoContent;
import com.valmezo.netphone.component.TabPageIndicator;
import com.valmezo.netphone.component.pulltorefresh.TotiPotentGridView;
import com.valmezo.netphone.dao.PublicNOHistoryDao;
import com.valmezo.netphone.ui.activity.ChatActivity;
import com.valmezo.netphone.ui.activity.EmbedWebViewActivity;

import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.dao.PublicNOCacheDao;
import com.valmezo.netphone.preference.DaoPreference.PrefType;
import com.valmezo.netphone.ui.activity.MainFragmentActivity;
import com.valmezo.netphone.ui.activity.NetPhoneGuideActivity;
import com.valmezo.qnbutel.R;
import com.valmezo.sip.constant.CallManageConstant;
import com.valmezo.qnbutel.TestEnv;

import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The V channels from a deep link and from their screens, on the stand-in EPG server. */
@RunWith(RobolectricTestRunner.class)
public class VChannelTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startServers();
		TestEnv.signIn(server, "60000001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The next activity the app started, which must be of the given class. */
	private Intent next(Class<? extends Activity> type) throws InterruptedException {
		// Each poll pops one intent, so intents for other classes that come first are consumed and
		// lost; the array carries the matching intent out of the lambda.
		Intent[] next = new Intent[1];
		TestEnv.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(type.getName()));
		return next[0];
	}

	/** What the EPG server answers to a raw JSON body, as another device of the user would send it. */
	private JSONObject epg(String name, String body) throws Exception {
		// setDoOutput makes HttpURLConnection send a POST, whose body is the caller's text,
		// form-style or JSON as each endpoint takes; the whole reply must be one JSON object.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url("/epg/" + name)).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent detailIntent(String id) throws InterruptedException {
		// Goes through the app's own entry point, so the intent it builds is what the detail
		// screen receives.
		UIHelper.jumpToVChannel(app, id);
		return next(PublicMpDetailActivity.class);
	}

	private PublicMpDetailActivity detail(String id) throws InterruptedException {
		return Robolectric.buildActivity(PublicMpDetailActivity.class, detailIntent(id)).setup().get();
	}

	private boolean subscribed(int id) throws Exception {
		// Asks the server, not the app, so the result shows what the server actually recorded.
		return epg("getpublicnodetails", "publicnoid=" + id + "&userno=60000001").getJSONObject("result")
				.getBoolean("isSubscribed");
	}

	private static void tap(View v) {
		// Sends a press and a release through dispatchTouchEvent rather than performClick, so a
		// touch listener on the view sees the gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void deepLinkShowsDetailsCachedThenRefreshed() throws Exception {
		Robolectric.buildActivity(NetPhoneGuideActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("com.galnefen://v1"))).setup();
		Intent main = next(MainFragmentActivity.class);
		assertEquals("1", main.getStringExtra("PUBLICNOID"));
		Robolectric.buildActivity(MainFragmentActivity.class, main).setup();
		Intent detail = next(PublicMpDetailActivity.class);
		PublicMpDetailActivity a = Robolectric.buildActivity(PublicMpDetailActivity.class, detail).setup().get();
		TestEnv.await(() -> "示例影视".equals(text(a, R.id.mp_user_name)));
		assertEquals("关注", text(a, R.id.mp_attent_btn));
		// After the first load the details reply is cached under the details URL with key 1, which
		// the rebuilt screen below shows first.
		assertNotNull(new PublicNOCacheDao(app).queryCache(
				UrlConstant.getCommUrl(PrefType.KEY_V_CHANNEL_URL, "getpublicnodetails"), "1"));

		// Subscribes on the server behind the app's back, so only a fresh fetch can see the
		// change.
		epg("subscribepublicno", "{\"publicnoids\":[1],\"userno\":\"60000001\"}");
		// Only create() is run, so the screen shows the cached details with the old button label;
		// the label changes only after start and resume refetch.
		ActivityController<PublicMpDetailActivity> again = Robolectric.buildActivity(PublicMpDetailActivity.class, detail).create();
		assertEquals("示例影视", text(again.get(), R.id.mp_user_name));
		assertEquals("关注", text(again.get(), R.id.mp_attent_btn));
		again.start().resume();
		TestEnv.await(() -> "进入V频道".equals(text(again.get(), R.id.mp_attent_btn)));
	}

	@Test
	public void subscribeEntersTheChannelWithItsCategories() throws Exception {
		PublicMpDetailActivity a = detail("1");
		TestEnv.await(() -> "关注".equals(text(a, R.id.mp_attent_btn)));
		// Subscribing closes the detail screen and opens the channel's main screen.
		a.findViewById(R.id.mp_attent_btn).performClick();
		Intent main = next(PublicNoMainActivity.class);
		assertTrue(a.isFinishing());
		assertTrue(subscribed(1));
		// The last broadcast sent announces the subscription, with the flag extra set to 1.
		Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(PublicMpDetailActivity.BROADCAST_SUBSCRIBE, sent.getAction());
		assertEquals(1, sent.getIntExtra(PublicMpDetailActivity.PUBLIC_ISSUBSCRIBEPUBLIC, -1));

		PublicNoMainActivity m = Robolectric.buildActivity(PublicNoMainActivity.class, main).setup().get();
		ListView menu = (ListView) m.findViewById(R.id.menu_lv);
		// The menu fills asynchronously; channel 1 has two entries, and position 1 is the category
		// checked by name.
		TestEnv.await(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 2);
		assertEquals("电影", ((PublicNoCategory) menu.getAdapter().getItem(1)).getName());
		menu.performItemClick(null, 1, 1);
		Intent catalog = next(PublicClassifyPalyActivity.class);
		// Clicking that category opens the catalog screen with catalog id 20 under channel 1.
		assertEquals(20, catalog.getIntExtra("public_calalog_id", -1));
		assertEquals(1, catalog.getIntExtra("public_no_id", -1));
	}

	@Test
	public void unsubscribeFromTheMenuClearsTheChannelsHistory() throws Exception {
		// The channel is subscribed on the server and given one history record first, so the
		// unsubscribe has state to undo.
		epg("subscribepublicno", "{\"publicnoids\":[1],\"userno\":\"60000001\"}");
		PublicNOHistoryDao history = new PublicNOHistoryDao(app);
		PublicNoContent seen = new PublicNoContent();
		seen.setId(1101);
		history.insertRecord("1", seen);
		PublicMpDetailActivity a = detail("1");
		TestEnv.await(() -> "进入V频道".equals(text(a, R.id.mp_attent_btn)));
		a.findViewById(R.id.title_right_btn).performClick();
		// The title button opens a popup whose cancel button asks for confirmation in a dialog; OK
		// unsubscribes.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.canclebtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		TestEnv.await(() -> "关注".equals(text(a, R.id.mp_attent_btn)));
		assertFalse(subscribed(1));
		// Unsubscribing also removes the channel's stored history and hides the title menu button.
		assertTrue(history.queryRecords("1").isEmpty());
		assertEquals(View.GONE, a.findViewById(R.id.title_right_btn).getVisibility());
	}

	@Test
	public void customerServiceByUrlImAndCall() throws Exception {
		// Channel 3 offers a service web page. The screen is only created, so a tap before resume
		// starts nothing.
		ActivityController<PublicMpDetailActivity> c = Robolectric.buildActivity(PublicMpDetailActivity.class,
				detailIntent("3")).create();
		tap(c.get().findViewById(R.id.call_video));
		assertNull(shadowOf(app).getNextStartedActivity());
		c.start().resume();
		TestEnv.await(() -> "服务网页".equals(text(c.get(), R.id.vedio_ly_set)));
		tap(c.get().findViewById(R.id.call_video));
		// Once the details load, the tap opens the embedded web view at the server's help page.
		assertEquals(server.url("/files/epg_help.html"),
				next(EmbedWebViewActivity.class).getStringExtra(EmbedWebViewActivity.KEY_PARAMETER_URL));

		PublicMpDetailActivity im = detail("1");
		TestEnv.await(() -> "在线客服".equals(text(im, R.id.vedio_ly_set)));
		tap(im.findViewById(R.id.call_video));
		Intent chat = next(ChatActivity.class);
		// Channel 1 offers online chat, which opens a conversation with 60000003 under the
		// company's short name.
		assertEquals("60000003", chat.getStringExtra("key_conversation_nubes"));
		assertEquals("示例影视公司", chat.getStringExtra("key_conversation_shortname"));

		// The call path needs the P2P agent logged in with result 0 and the SIP registration
		// broadcast before channel 2's number 70000001 can be dialled.
		AppP2PAgentManager.init();
		TestEnv.await(() -> AppP2PAgentManager.getInstance().Login() == 0);
		TestEnv.await(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> CallManageConstant.SIP_REG_OK_ACTION.equals(i.getAction())));
		PublicMpDetailActivity call = detail("2");
		TestEnv.await(() -> "70000001".equals(text(call, R.id.vedio_ly_set)));
		tap(call.findViewById(R.id.call_video));
		assertEquals("70000001", next(IpCallActivity.class).getStringExtra(IpCallActivity.KEY_NUMBER));
	}

	@Test
	public void unknownChannelFallsBackToMySubscribedChannels() throws Exception {
		// With only channel 2 subscribed, the fallback list has exactly one row.
		epg("subscribepublicno", "{\"publicnoids\":[2],\"userno\":\"60000001\"}");
		// Channel 99 is unknown to the server, so the detail screen closes and opens the list of
		// subscribed channels instead.
		PublicMpDetailActivity a = detail("99");
		Intent list = next(PublicNoListActivity.class);
		assertTrue(a.isFinishing());
		PublicNoListActivity l = Robolectric.buildActivity(PublicNoListActivity.class, list).setup().get();
		ListView lv = (ListView) l.findViewById(R.id.publicno_lv);
		TestEnv.await(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		Intent main = next(PublicNoMainActivity.class);
		assertEquals(2, main.getIntExtra(PublicNoMainActivity.KEY_PUBLICNO_ID, -1));
		// The picked row opens channel 2's main screen and passes along its customer-service
		// number.
		assertEquals("70000001", main.getStringExtra(PublicNoMainActivity.KEY_PUBLICNO_CS));
	}

	@Test
	public void historyListsViewedContentsNewestFirst() throws Exception {
		for (int id : new int[] { 1101, 2001 }) {
			PublicNoContent content = new PublicNoContent();
			content.setId(id);
			content.setName("c" + id);
			// Opening each video records it in the history, so 1101 is seen before 2001.
			UIHelper.startVideoActivity(app, 1, content);
			Robolectric.buildActivity(PublicNoVideoActivity.class, next(PublicNoVideoActivity.class)).setup();
		}
		Intent main = new Intent(app, PublicNoMainActivity.class).putExtra(PublicNoMainActivity.KEY_PUBLICNO_ID, 1);
		PublicNoMainActivity m = Robolectric.buildActivity(PublicNoMainActivity.class, main).setup().get();
		m.findViewById(R.id.view_his_line).performClick();
		PublicScanHistroyActivity h = Robolectric.buildActivity(PublicScanHistroyActivity.class,
				next(PublicScanHistroyActivity.class)).setup().get();
		GridView grid = (GridView) h.findViewById(R.id.history_gv);
		assertEquals(2, grid.getAdapter().getCount());
		// The newest view, 2001, is listed first; position 1 is therefore 1101, which the click
		// replays.
		assertEquals(2001, ((PublicNoContent) grid.getAdapter().getItem(0)).getId());
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.click_view).performClick();
		assertEquals(1101, next(PublicNoVideoActivity.class).getIntExtra(PublicNoVideoActivity.KEY_CONTENT_ID, -1));
	}

	private PublicClassifyPalyActivity catalog(int id, String name) {
		// The catalog id, name and channel id are passed as the extras the menu click produced in
		// the subscribe test.
		Intent i = new Intent(app, PublicClassifyPalyActivity.class).putExtra("public_calalog_id", id)
				.putExtra("public_calalog_name", name).putExtra("public_no_id", 1);
		return Robolectric.buildActivity(PublicClassifyPalyActivity.class, i).setup().get();
	}

	@Test
	public void categoryShowsItsSubCatalogTabs() throws Exception {
		PublicClassifyPalyActivity a = catalog(10, "电视剧");
		ViewGroup tabs = (ViewGroup) ((TabPageIndicator) a.findViewById(R.id.indicatorsecond)).getLayoutParam();
		// Catalog 10 has two sub-catalogs, shown as three tabs, with the second sub-catalog at
		// child 2.
		TestEnv.await(() -> tabs.getChildCount() == 3);
		assertEquals("古装", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.indicatorsecond_layout).getVisibility());
		// The sub-catalog reply is cached under the catalogs URL with key 10, exactly as the
		// server sent it.
		assertEquals("[{\"id\":11,\"name\":\"都市\"},{\"id\":12,\"name\":\"古装\"}]", new PublicNOCacheDao(app)
				.queryCache(UrlConstant.getCommUrl(PrefType.KEY_V_CHANNEL_URL, "getcatalogs"), "10").getResult());
	}

	@Test
	public void contentsGridPagesOnAndShowsTheLiveBadge() throws Exception {
		PublicClassifyPalyActivity a = catalog(10, "电视剧");
		// The grid is looked up again on each poll until the view exists.
		TestEnv.await(() -> a.findViewById(R.id.classify_gridview) != null);
		TotiPotentGridView paged = (TotiPotentGridView) a.findViewById(R.id.classify_gridview);
		GridView grid = paged.getGridView();
		TestEnv.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 30);
		// Reports a scroll with 3 of 30 items visible from position 27, so the last item is on
		// screen, which triggers loading the next page.
		paged.onScroll(grid, 27, 3, 30);
		TestEnv.await(() -> grid.getAdapter().getCount() == 36);
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < 36; i++) {
			ids.add(((PublicNoContent) grid.getAdapter().getItem(i)).getId());
		}
		// The second page adds 6 items to reach 36, and all 36 ids are distinct, so no item was
		// loaded twice.
		assertEquals(36, ids.size());
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.live_tv).getVisibility());
		View live = grid.getAdapter().getView(35, null, grid);
		assertEquals(View.VISIBLE, live.findViewById(R.id.live_tv).getVisibility());
		live.findViewById(R.id.click_view).performClick();
		Intent play = next(PublicNoVideoActivity.class);
		// Item 35, id 1211, carries the live badge and opens playback flagged as live.
		assertEquals(1211, play.getIntExtra(PublicNoVideoActivity.KEY_CONTENT_ID, -1));
		assertTrue(play.getBooleanExtra(PublicNoVideoActivity.KEY_CONTENT_LIVE, false));
	}

	@Test
	public void playPauseSeekFullScreenAndPickAnotherEpisode() throws Exception {
		// Every source reports a duration of 100,000 ms, 100 seconds, with which the times below
		// are checked.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		PublicNoContent content = new PublicNoContent();
		content.setId(2002);
		content.setName("示例连续剧");
		UIHelper.startVideoActivity(app, 1, content);
		PublicNoVideoActivity a = Robolectric.buildActivity(PublicNoVideoActivity.class,
				next(PublicNoVideoActivity.class)).setup().get();
		GalnefenVideoView video = (GalnefenVideoView) a.findViewById(R.id.video_view);
		TestEnv.await(video::isPlaying);
		ListView episodes = (ListView) a.findViewById(R.id.video_bean_lv);
		assertEquals(3, episodes.getAdapter().getCount());
		a.findViewById(R.id.video_fold_tv).performClick();
		// The episode list shows 3 items folded and all 5 after the fold toggle.
		assertEquals(5, episodes.getAdapter().getCount());

		a.findViewById(R.id.galnefen_video_view_play_btn).performClick();
		assertFalse(video.isPlaying());
		SeekBar bar = (SeekBar) a.findViewById(R.id.galnefen_video_view_seekbar);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
		a.findViewById(R.id.galnefen_video_view_play_btn).performClick();
		assertTrue(video.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Progress 50 lands at the 50-second mark of the 100-second media, and two seconds of
		// playing give 00:52.
		assertEquals("00:52", text(a, R.id.galnefen_video_view_play_time));

		a.findViewById(R.id.galnefen_video_view_full_screen_btn).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(View.GONE, a.findViewById(R.id.video_info_layout).getVisibility());
		// Back from full screen returns to portrait and shows the info again, without finishing
		// the activity.
		a.onBackPressed();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertFalse(a.isFinishing());

		View third = episodes.getAdapter().getView(2, null, episodes);
		third.findViewById(R.id.galnefen_video_bean_name_text).performClick();
		TestEnv.await(video::isPlaying);
		// Picking the third episode restarts playback at 00:00 and marks that row selected.
		assertTrue(episodes.getAdapter().getView(2, null, episodes).findViewById(R.id.galnefen_video_bean_name_text).isSelected());
		assertEquals("00:00", text(a, R.id.galnefen_video_view_play_time));
	}

	@Test
	public void liveStreamStopsRatherThanPausesAndAnOfflineContentCloses() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		PublicNoContent content = new PublicNoContent();
		content.setId(3001);
		content.setHasLiveMedia(true);
		UIHelper.startVideoActivity(app, 2, content);
		PublicNoVideoActivity a = Robolectric.buildActivity(PublicNoVideoActivity.class,
				next(PublicNoVideoActivity.class)).setup().get();
		GalnefenVideoView video = (GalnefenVideoView) a.findViewById(R.id.video_view);
		TestEnv.await(video::isPlaying);
		// A live stream has no seekbar.
		assertEquals(View.GONE, a.findViewById(R.id.galnefen_video_view_seekbar).getVisibility());
		View play = a.findViewById(R.id.galnefen_video_view_center_play_btn);
		play.performClick();
		assertFalse(video.isPlaying());
		// The center button stops a live stream rather than pausing it, so the duration reads 0
		// until play starts it again.
		assertEquals(0, video.getDuration());
		play.performClick();
		TestEnv.await(video::isPlaying);

		// Content 9999 is unknown to the server, so the video screen shows the offline toast and
		// finishes itself.
		content.setId(9999);
		UIHelper.startVideoActivity(app, 2, content);
		PublicNoVideoActivity gone = Robolectric.buildActivity(PublicNoVideoActivity.class,
				next(PublicNoVideoActivity.class)).setup().get();
		TestEnv.await(gone::isFinishing);
		assertEquals("该内容已下线", ShadowToast.getTextOfLatestToast());
	}
}
