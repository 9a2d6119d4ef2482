/*
 * Plays one content item of a public account. onCreate records the item in the account's watch
 * history, then requests its details. The response fills in the name and description and hands the
 * list of media sources to the source adapter, with position 0 marked as selected. A source chosen
 * in the adapter comes back through onClick, which loads its path and type into the video view.
 * The controller reports fullscreen, small-screen, top-left and no-fast-forward events through
 * onInfo, which changes orientation, window flags and frame height. Playback is paused in onPause
 * and the player is released in onDestroy.
 */
package com.valmezo.netphone.ui.activity.publicno;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.netphone.bean.PublicNoContent;
import com.valmezo.netphone.dao.PublicNOHistoryDao;
import com.valmezo.netphone.ui.activity.BaseActivity;
import com.valmezo.netphone.utils.AndroidUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众号内容播放：按内容详情列出片源（直播/点播），默认播放第一个，可选集、暂停、拖动进度、全屏
 */
public class PublicNoVideoActivity extends BaseActivity implements
		GalnefenVideoViewController.OnVideoViewControllerListener,
		GalnefenVideoBeanAdapter.OnVideoBeanClickListener {
	public static final String KEY_PUBLICNO_ID = "video_publicno_id";
	public static final String KEY_CONTENT_ID = "video_content_id";
	public static final String KEY_CONTENT_NAME = "video_content_name";
	public static final String KEY_CONTENT_IMAGE = "video_content_image";
	public static final String KEY_CONTENT_LIVE = "video_content_live";
	/**
	 * Height in dp of the video frame when it is not fullscreen; setFullScreen converts it to
	 * pixels.
	 */
	private static final int SMALL_SCREEN_HEIGHT_DP = 200;

	private GalnefenVideoView videoView;
	private GalnefenVideoViewController controller;
	private View videoFrame;
	private View infoLayout;
	private TextView nameText;
	private TextView descText;
	private TextView foldText;
	private GalnefenVideoBeanAdapter beanAdapter;
	/**
	 * Fold state of the source list. It starts true, is toggled by foldText and is pushed to the
	 * adapter on each toggle.
	 */
	private boolean isFold = true;
	private int contentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publicno_video_layout);
		int publicNoId = getIntent().getIntExtra(KEY_PUBLICNO_ID, -1);
		contentId = getIntent().getIntExtra(KEY_CONTENT_ID, -1);
		String name = getIntent().getStringExtra(KEY_CONTENT_NAME);
		String imageUrl = getIntent().getStringExtra(KEY_CONTENT_IMAGE);

		videoFrame = findViewById(R.id.video_frame);
		infoLayout = findViewById(R.id.video_info_layout);
		videoView = (GalnefenVideoView) findViewById(R.id.video_view);
		controller = (GalnefenVideoViewController) findViewById(R.id.video_controller);
		// The controller is bound to the video view here, and it reports events back to this
		// activity through the listener set on the next line.
		controller.setVideoView(videoView);
		controller.setOnVideoViewControllerListener(this);
		controller.setVideoImagePath(imageUrl);
		nameText = (TextView) findViewById(R.id.video_name_tv);
		descText = (TextView) findViewById(R.id.video_desc_tv);
		nameText.setText(name);
		beanAdapter = new GalnefenVideoBeanAdapter(this);
		((ListView) findViewById(R.id.video_bean_lv)).setAdapter(beanAdapter);
		foldText = (TextView) findViewById(R.id.video_fold_tv);
		foldText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFold = !isFold;
				beanAdapter.setFold(isFold);
				foldText.setText(isFold ? "展开" : "收起");
			}
		});

		// The history entry is built from the intent extras alone, so it is written before the
		// detail request and even if that request fails. It is stored under the account id as a
		// string, which is "-1" when the extra was missing.
		PublicNoContent content = new PublicNoContent();
		content.setId(contentId);
		content.setName(name);
		content.setImageUrl(imageUrl);
		content.setHasLiveMedia(getIntent().getBooleanExtra(KEY_CONTENT_LIVE, false));
		new PublicNOHistoryDao(this).insertRecord(publicNoId + "", content);
		queryData();
	}

	private void queryData() {
		EpgInterfaceManager epg = new EpgInterfaceManager(this, new EpgInterfaceManager.EpgInterfaceListener() {
			@Override
			public void onResult(String interfaceName, boolean isSuccess, String result) {
				LogUtil.d("PublicNoVideoActivity " + interfaceName + " isSuccess " + isSuccess + " result: " + result);
				// On failure only the result "-99" is handled, with the offline toast and closing
				// the screen. Other failures leave the screen showing the intent's name and no
				// sources.
				if (isSuccess) {
					showDetails(result);
				} else if ("-99".equals(result)) {
					Toast.makeText(PublicNoVideoActivity.this, "该内容已下线", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
		epg.getContentDetails(contentId + "");
		// The wait dialog is always shown, because nothing playable exists until the details
		// arrive.
		epg.setShowWaitDailog(true, "正在载入数据");
		epg.run();
	}

	/**
	 * Reads the "result" object. Its name and description overwrite the values taken from the
	 * intent, and each media entry becomes a bean built from its type (on-demand when the type is
	 * absent), url and name.
	 */
	private void showDetails(String result) {
		ArrayList<GalnefenVideoBean> beans = new ArrayList<GalnefenVideoBean>();
		// A JSONException keeps the beans parsed before it, and that partial list is still handed
		// to the adapter below.
		try {
			JSONObject obj = new JSONObject(result).getJSONObject("result");
			nameText.setText(obj.optString("name"));
			descText.setText(obj.optString("description"));
			JSONArray medias = obj.optJSONArray("medias");
			for (int i = 0; medias != null && i < medias.length(); i++) {
				JSONObject media = medias.getJSONObject(i);
				beans.add(new GalnefenVideoBean(media.optInt("type", GalnefenVideoBean.TYPE_ON_DEMAND),
						media.optString("url"), media.optString("name")));
			}
		} catch (JSONException e) {
			LogUtil.e("解析数据出错", e);
		}
		beanAdapter.setData(beans);
		// The fold toggle shows only for more than 3 sources; for example, 4 sources show it and 3
		// hide it.
		foldText.setVisibility(beans.size() > 3 ? View.VISIBLE : View.GONE);
		// The first source is marked selected only after the new data is set.
		beanAdapter.setSeletedPosition(0);
	}

	@Override
	public void onClick(GalnefenVideoBean bean) {
		// Called by the adapter when a source is chosen. The view receives both the path and the
		// live or on-demand type.
		videoView.setVideoPath(bean.getVideoPath(), bean.getVideoType());
	}

	@Override
	public boolean onError(GalnefenVideoView video, int what, int which) {
		Toast.makeText(this, "视频播放失败", Toast.LENGTH_SHORT).show();
		// Returning true reports the error as handled once the toast is shown.
		return true;
	}

	@Override
	public boolean onInfo(GalnefenVideoView video, int what) {
		// Fullscreen and small-screen events switch the layout, the top-left event closes the
		// screen, and other codes are ignored. Every case returns false.
		switch (what) {
		case GalnefenVideoViewController.GALNEFEN_VIDEO_VIEW_FULLSCREEN:
			setFullScreen(true);
			break;
		case GalnefenVideoViewController.GALNEFEN_VIDEO_VIEW_SMALLSCREEN:
			setFullScreen(false);
			break;
		case GalnefenVideoViewController.GALNEFEN_VIDEO_VIEW_CLICK_TOP_LEFT:
			finish();
			break;
		case GalnefenVideoViewController.GALNEFEN_VIDEO_VIEW_CANNOT_FAST_FORWARD:
			Toast.makeText(this, "无法快进", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		return false;
	}

	private void setFullScreen(boolean fullScreen) {
		// Orientation, the window fullscreen flag, info panel visibility and frame height change
		// together. For example, leaving fullscreen sets portrait, clears the flag, shows the info
		// panel and sets the frame back to 200 dp in pixels.
		setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (fullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		infoLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
		ViewGroup.LayoutParams lp = videoFrame.getLayoutParams();
		lp.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : AndroidUtil.dp2px(this, SMALL_SCREEN_HEIGHT_DP);
		videoFrame.setLayoutParams(lp);
	}

	@Override
	public void onBackPressed() {
		// The controller handles the back key first, and the activity closes only when doBack
		// returns false.
		if (!controller.doBack()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		// The player is released before the activity's own teardown runs.
		videoView.release();
		super.onDestroy();
	}
}
