/*
 * Exercises the collection screens under Robolectric against a StandInServer that is started and
 * signed in as 60000001 before each test and stopped after it. Tests reach the list by clicking
 * through the main activity's settings, or reach the picker through a chat's title button, and
 * then build each started activity from the intent the app fired, so the app's own navigation is
 * what gets tested. Helpers find rows by CollectionBean id rather than by position. The row and
 * count checks rely on the six collections c1 to c6 that the server returns, and the download and
 * add cases also drive the DownloadManager shadow and a folder tree under the cache dir.
 */
package com.valmezo.netphone.ui.activity.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import com.valmezo.netphone.bean.CollectionBean;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.filetask.FileTaskManager;
import com.valmezo.netphone.ui.activity.ChatActivity;
import com.valmezo.netphone.ui.activity.MainFragmentActivity;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.qnbutel.R;
import com.valmezo.qnbutel.TestEnv;

import standin.StandInServer;

/** My collections on the stand-in collection service: listed, searched, forwarded into a chat, added, downloaded. */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {

	@Rule
	public final TestRule fresh = TestEnv.fresh();

	/**
	 * shadowOf on this application records the activities the app starts and the broadcasts it
	 * sends, and the helpers below read from that record.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// The returned server is kept because tests read its url() and its request log.
		server = TestEnv.startServers();
		// Signing in after the servers start gives the screens a user, 60000001, whose collections
		// the server returns.
		TestEnv.signIn(server, "60000001");
	}

	@After
	public void tearDown() {
		// Running in @After means the server stops even when a test fails.
		server.stop();
	}

	/**
	 * Pops the next started-activity intent, so each call consumes one entry, and fails unless it
	 * targets the expected class. It then builds that activity through setup() with the same
	 * intent so its extras reach onCreate.
	 */
	private <T extends Activity> T open(Class<T> type) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static ListAdapter list(Activity a, int id) {
		return ((ListView) a.findViewById(id)).getAdapter();
	}

	/** The row the list shows for the collection with this id. */
	private static View row(Activity a, String id) {
		// The adapter's getView with a null convertView inflates a fresh row bound to the item,
		// which the test can read or click without scrolling. If no item has the id, an
		// AssertionError is thrown rather than null returned, so a missing collection fails with
		// its id in the message.
		ListView lv = (ListView) a.findViewById(R.id.collection_listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((CollectionBean) lv.getAdapter().getItem(i)).getId().equals(id)) {
				return lv.getAdapter().getView(i, null, lv);
			}
		}
		throw new AssertionError("no row " + id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private MyCollectionActivity myCollections() throws Exception {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// Runs main-looper tasks due within the next two seconds before the first click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		main.findViewById(R.id.setting_layout).performClick();
		// The result is discarded, and the one-second idle that follows separates the two clicks
		// in time.
		CommonUtil.isFastDoubleClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(R.id.my_collection).performClick();
		Intent next;
		// Discards started intents for other classes until the one for MyCollectionActivity
		// appears; if the queue runs out first, next is null and the assertion below fails.
		while ((next = shadowOf(app).getNextStartedActivity()) != null
				&& !next.getComponent().getClassName().equals(MyCollectionActivity.class.getName())) {
		}
		assertNotNull(next);
		final MyCollectionActivity my = Robolectric.buildActivity(MyCollectionActivity.class, next).setup().get();
		// Polls until all six server collections are listed, so callers can look up rows c1 to c6
		// straight away.
		TestEnv.await(() -> list(my, R.id.collection_listview).getCount() == 6);
		return my;
	}

	/** Opens the collection picker from the chat with 60000002, the local store filled as at the app's start. */
	private SharedCollectionActivity pickerFromChat() throws Exception {
		// The picker reads the local store, so the update work is started and the await confirms
		// that all six collections are queryable before the chat is opened.
		CollectionManager.getInstance().startUpDateWork();
		TestEnv.await(() -> CollectionManager.getInstance().queryCollections(app).size() == 6);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent(app, ChatActivity.class).putExtra(ChatActivity.KEY_CONVERSATION_NUBES, "60000002")).setup().get();
		chat.findViewById(R.id.title_right_btn).performClick();
		return open(SharedCollectionActivity.class);
	}

	/** Waits for the one message to 60000002 to be sent, and gives its body. */
	private String sentTo60000002() throws Exception {
		// A one-element array lets the polling lambda hand the body out, because a lambda can only
		// capture effectively final locals.
		String[] body = new String[1];
		TestEnv.await(() -> {
			Cursor c = app.getContentResolver().query(ProviderConstant.NETPHONE_NOTICE_URI, new String[] { "status", "body" },
					"receiver=?", new String[] { "60000002" }, null);
			// Counts as sent only when the first row for 60000002 has the success status and it is
			// the only row, so a pending status or a second message keeps the poll going.
			boolean sent = c.moveToFirst() && c.getInt(0) == FileTaskManager.TASK_STATUS_SUCCESS && c.getCount() == 1;
			body[0] = sent ? c.getString(1) : null;
			c.close();
			return sent;
		});
		// The server must also have logged a sendMessage request, so the message went past the
		// local store.
		assertTrue(server.log.contains("/msg sendMessage"));
		return body[0];
	}

	@Test
	public void myCollectionsListedWithEachKindAndLinkPreview() throws Exception {
		MyCollectionActivity my = myCollections();
		assertEquals(View.GONE, my.findViewById(R.id.collection_no_data_layout).getVisibility());
		// Each kind has its own row layout: c1 text, c2 picture count, c3 video view, c4 audio
		// length, c5 file details, c6 link preview.
		assertEquals("周末一起去爬山吧", text(row(my, "c1"), R.id.collection_text_view));
		assertEquals("2", text(row(my, "c2"), R.id.pic_num_tv));
		assertNotNull(row(my, "c3").findViewById(R.id.collection_vedio_view));
		assertEquals("12''", text(row(my, "c4"), R.id.collection_audio_length));
		View file = row(my, "c5");
		assertEquals("report.txt", text(file, R.id.collection_file_name));
		// 17.0 B is the size of the served file, whose body "Quarterly report\n" is 17 bytes, as
		// the download test reads back.
		assertEquals("17.0 B", text(file, R.id.collection_file_size));
		assertEquals("60000003", text(file, R.id.collection_operator_name));
		assertEquals("2025-03-05", text(file, R.id.collection_operator_time));

		// The link preview appears only after an asynchronous load, so the row is re-inflated on
		// each poll until its URL layout shows; the plain text view is then hidden.
		TestEnv.await(() -> row(my, "c6").findViewById(R.id.collection_url_layout).getVisibility() == View.VISIBLE);
		View link = row(my, "c6");
		assertEquals("Spring hiking", text(link, R.id.msg_title));
		assertEquals("Trails near the city", text(link, R.id.msg_abstract));
		assertEquals(View.GONE, link.findViewById(R.id.collection_text_view).getVisibility());
	}

	@Test
	public void searchFromChatSendsTheResultWithoutUpload() throws Exception {
		SharedCollectionActivity picker = pickerFromChat();
		picker.findViewById(R.id.query_collection_record_rl).performClick();
		// The picker starts the search for a result, so the intent is taken from its own shadow
		// rather than from the application's.
		Intent forResult = shadowOf(picker).getNextStartedActivityForResult().intent;
		QueryCollectionActivity query = Robolectric.buildActivity(QueryCollectionActivity.class, forResult).setup().get();
		// The search lists nothing before a query, and the upper-case query REPORT matches exactly
		// one item, c5, which is report.txt.
		assertEquals(0, list(query, R.id.collection_listview).getCount());
		((EditText) query.findViewById(R.id.query_collection_edit)).setText("REPORT");
		assertEquals(1, list(query, R.id.collection_listview).getCount());
		row(query, "c5").performClick();
		assertTrue(query.isFinishing());

		// The search's result intent is handed to the picker's onActivityResult by hand, and the
		// picker then sends and finishes.
		shadowOf(picker).receiveResult(forResult, Activity.RESULT_OK, shadowOf(query).getResultIntent());
		assertTrue(picker.isFinishing());
		// The message body carries the file's existing server URL with each slash escaped as a
		// backslash-slash, as it appears in JSON text, and the log has no upload request.
		assertTrue(sentTo60000002().contains(server.url("/files/report.txt").replace("/", "\\/")));
		assertFalse(server.log.toString().contains("/upload"));
	}

	@Test
	public void forwardIntoChatAfterConfirmVoiceRefused() throws Exception {
		SharedCollectionActivity picker = pickerFromChat();
		// Tapping a voice item shows a refusal toast and opens no confirmation dialog.
		row(picker, "c4").findViewById(R.id.collection_audio_bg).performClick();
		assertEquals("收藏的语音消息不能转发", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		row(picker, "c1").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's message view is found through the window's decor view, because the dialog,
		// not the activity, owns it.
		assertEquals("确定发送该收藏内容到当前聊天？", text(dialog.getWindow().getDecorView(), R.id.tv_message));
		dialog.findViewById(R.id.btn_dialog_ok).performClick();
		assertTrue(picker.isFinishing());
		assertTrue(sentTo60000002().contains("周末一起去爬山吧"));
	}

	@Test
	public void addLocalFileThroughFoldersBigFileRefused() throws Exception {
		// The tree is docs/sub/inner.txt, docs/big.bin and docs/note.txt. big.bin is sized with
		// setLength to 31 × 1024 × 1024 = 32,505,856 bytes, over the 30M limit in the refusal
		// toast, and note.txt holds the 5 bytes of "hello".
		File sd = new File(app.getCacheDir(), "sdcard");
		File docs = new File(sd, "docs");
		new File(docs, "sub").mkdirs();
		new File(docs, "sub/inner.txt").createNewFile();
		RandomAccessFile big = new RandomAccessFile(new File(docs, "big.bin"), "rw");
		big.setLength(31L * 1024 * 1024);
		big.close();
		FileOutputStream out = new FileOutputStream(new File(docs, "note.txt"));
		out.write("hello".getBytes("UTF-8"));
		out.close();

		MyCollectionActivity my = myCollections();
		my.findViewById(R.id.title_right_btn).performClick();
		GalnefenAddCollectionActivity picker = open(GalnefenAddCollectionActivity.class);
		ListView files = (ListView) picker.findViewById(R.id.file_listview);
		GalnefenAddCollectionAdapter adapter = (GalnefenAddCollectionAdapter) files.getAdapter();
		// Points the adapter at the cache-dir tree, and at its listing through
		// CollectionFileManager, instead of the folder the picker opened on.
		adapter.setCurrentFile(sd);
		adapter.setdirectoryEntries(CollectionFileManager.getInstance().getFileList(sd.listFiles()));

		click(files, "docs");
		// Inside docs the parent entry comes first, then the folder sub, then the two files.
		assertEquals("[上一页, sub, big.bin, note.txt]", names(files).toString());
		click(files, "big.bin");
		assertEquals("上传文件大小不能超过30M", ShadowToast.getTextOfLatestToast());
		// The oversized file is refused, and the picker stays open for another choice.
		assertFalse(picker.isFinishing());
		click(files, "sub");
		assertEquals("[上一页, inner.txt]", names(files).toString());
		// The parent entry goes back from sub to docs, where note.txt is picked, which closes the
		// picker.
		click(files, "上一页");
		click(files, "note.txt");
		assertTrue(picker.isFinishing());

		TestEnv.await(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The open list grows from six to seven, and the server logged an addItem request.
		TestEnv.await(() -> list(my, R.id.collection_listview).getCount() == 7);
		assertTrue(server.log.contains("/collection addItem"));
	}

	private static List<String> names(ListView lv) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Inflates a fresh view for each position and reads its displayed name, so the list
			// reflects the current directory.
			l.add(text(lv.getAdapter().getView(i, null, lv), R.id.collection_name_txt));
		}
		return l;
	}

	private static void click(ListView lv, String name) {
		int i = names(lv).indexOf(name);
		// The assertion message is the name itself, so a missing entry names itself when it fails.
		assertTrue(name, i >= 0);
		lv.getAdapter().getView(i, null, lv).performClick();
	}

	@Test
	public void downloadFileProgressSuccessAndAlreadyDownloaded() throws Exception {
		MyCollectionActivity my = myCollections();
		row(my, "c5").performClick();
		DownloadManager system = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager dm = shadowOf(system);
		// Clicking the file row enqueued exactly one download request.
		assertEquals(1, dm.getRequestCount());
		Cursor c = system.query(new DownloadManager.Query());
		assertTrue(c.moveToFirst());
		long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
		c.close();
		ShadowDownloadManager.ShadowRequest req = shadowOf(dm.getRequest(id));
		// The request's URI is fetched directly to prove that it points at the served file's
		// content.
		byte[] served = new URL(req.getUri().toString()).openStream().readAllBytes();
		assertEquals("Quarterly report\n", new String(served, "UTF-8"));

		// Simulates progress of 8 of 17 bytes while running; the notifyChange on the downloads URI
		// prompts the activity to re-read and show its downloading text.
		req.setTotalSize(served.length);
		req.setBytesSoFar(8);
		req.setStatus(DownloadManager.STATUS_RUNNING);
		app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, my.findViewById(R.id.collection_download_txt).getVisibility());
		assertTrue(text(my.getWindow().getDecorView(), R.id.collection_download_txt).startsWith("正在下载 "));

		req.setBytesSoFar(served.length);
		req.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Completion is reported by the system broadcast carrying the request id; after it the
		// progress text hides and a downloaded toast appears.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, my.findViewById(R.id.collection_download_txt).getVisibility());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("文件已下载"));

		// Resetting the toasts ensures that the next toast checked comes from the second click.
		ShadowToast.reset();
		row(my, "c5").performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("文件已下载"));
		// The second click reports the file as already downloaded, and the request count is still
		// 1, so nothing was enqueued again.
		assertEquals(1, dm.getRequestCount());
	}

	@Test
	public void unknownKindGetsAnEmptyRow() {
		CollectionBean bean = new CollectionBean();
		bean.setId("x");
		// Type 9 is not among the six kinds in the other tests; the adapter still returns a
		// non-null view for it.
		bean.setType(9);
		bean.setOperatorNube("60000002");
		List<CollectionBean> beans = new ArrayList<CollectionBean>();
		beans.add(bean);
		// The adapter is built without an activity, with null as its second argument, and it is
		// fed the single bean directly.
		CollectionListAdapter adapter = new CollectionListAdapter(app, null);
		adapter.setData(beans);
		assertNotNull(adapter.getView(0, null, new ListView(app)));
	}
}
