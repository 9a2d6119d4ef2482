/*
 * Base screen for contact detail pages: onCreate sets the shared detail layout, binds its views,
 * routes clicks through one listener, then calls the subclass's initData followed by
 * updateViewByData. The back and more buttons are handled here; clicks on the ids in CLICK_IDS go
 * to the subclass's onClick(int). Subclasses also get helpers for the number type icon, the head
 * image, toasts and a single wait dialog, which is dismissed on destroy.
 */
package com.valmezo.netphone.ui.activity.NubeContacts;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmezo.netphone.ui.activity.BaseActivity;
import com.valmezo.qnbutel.R;

/**
 * 联系人详情基类：加载布局和控件，点击事件交给onClick(int)，创建时先initData再updateViewByData
 */
public abstract class GalnefenDetailBaseActivity extends BaseActivity {

	/**
	 * Views whose clicks are forwarded to onClick(int); each id must exist in the layout, since
	 * initView calls setOnClickListener on the lookup result directly.
	 */
	private static final int[] CLICK_IDS = new int[] { R.id.galnefen_contact_head_image,
			R.id.galnefen_contact_nubenumber_layout, R.id.galnefen_contact_mobilenumber_layout,
			R.id.galnefen_add_friend_btn, R.id.galnefen_send_message_btn, R.id.galnefen_send_pic_btn,
			R.id.galnefen_send_vcard_btn, R.id.galnefen_send_video_btn, R.id.galnefen_meetting_btn };

	protected View mContactStrangerLayout;
	protected View mContactFriendLayout;
	protected View mHouseKeepingLayout;
	protected View mContactMobileNumberLayout;
	protected View mContactNubeNumberLayout;

	protected TextView mStarTagText;
	protected TextView mContactNicknameText;
	protected TextView mContactNubeNumberText;
	protected TextView mContactNoteNameText;
	protected TextView mContactMobileNumberText;
	protected TextView mContactStrangerText;
	protected TextView mNubeNumberTitleText;

	protected View mMoreBtn;
	protected View mMeettingBtn;
	protected View mSendMessageBtn;
	protected View mSendPicMessageBtn;
	protected View mSendVideoMessageBtn;
	protected View mSendVcardMessageBtn;

	private ImageView mContactHeadImage;
	private ImageView mDeviceTypeImage;

	protected ProgressDialog waitDialog;

	/**
	 * Shared by every clickable view; back and more are handled here, every other id goes to the
	 * subclass.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.galnefen_contact_back_btn:
				onBack();
				break;
			case R.id.galnefen_contact_more_btn:
				showMore();
				break;
			default:
				GalnefenDetailBaseActivity.this.onClick(v.getId());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galnefen_contact_detail_layout);
		// Order matters: views are bound before initData so subclasses can use the fields, and
		// updateViewByData runs once the data is ready.
		initView();
		initData();
		updateViewByData();
	}

	private void initView() {
		mContactStrangerLayout = findViewById(R.id.galnefen_contact_stranger_layout);
		mContactFriendLayout = findViewById(R.id.galnefen_contact_friend_layout);
		mHouseKeepingLayout = findViewById(R.id.galnefen_contact_housekeeping_layout);
		mContactMobileNumberLayout = findViewById(R.id.galnefen_contact_mobilenumber_layout);
		mContactNubeNumberLayout = findViewById(R.id.galnefen_contact_nubenumber_layout);

		mStarTagText = (TextView) findViewById(R.id.galnefen_contact_star_text);
		mContactNicknameText = (TextView) findViewById(R.id.galnefen_contact_nickname_text);
		mContactNubeNumberText = (TextView) findViewById(R.id.galnefen_contact_nubenumber_text);
		mContactNoteNameText = (TextView) findViewById(R.id.galnefen_contact_notename_text);
		mContactMobileNumberText = (TextView) findViewById(R.id.galnefen_contact_mobilenumber_text);
		mContactStrangerText = (TextView) findViewById(R.id.galnefen_contact_stranger_text);
		mNubeNumberTitleText = (TextView) findViewById(R.id.galnefen_contact_nubenumber_title);

		mMoreBtn = findViewById(R.id.galnefen_contact_more_btn);
		mMeettingBtn = findViewById(R.id.galnefen_meetting_btn);
		mSendMessageBtn = findViewById(R.id.galnefen_send_message_btn);
		mSendPicMessageBtn = findViewById(R.id.galnefen_send_pic_btn);
		mSendVideoMessageBtn = findViewById(R.id.galnefen_send_video_btn);
		mSendVcardMessageBtn = findViewById(R.id.galnefen_send_vcard_btn);

		mContactHeadImage = (ImageView) findViewById(R.id.galnefen_contact_head_image);
		mDeviceTypeImage = (ImageView) findViewById(R.id.galnefen_contact_device_type_image);

		findViewById(R.id.galnefen_contact_back_btn).setOnClickListener(mClickListener);
		mMoreBtn.setOnClickListener(mClickListener);
		for (int id : CLICK_IDS) {
			findViewById(id).setOnClickListener(mClickListener);
		}
	}

	/**
	 * Called once from onCreate after all views are bound.
	 */
	protected abstract void initData();

	protected abstract void updateViewByData();

	/**
	 * Receives the id of a clicked view from CLICK_IDS.
	 */
	protected abstract void onClick(int id);

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	protected void showMore() {
	}

	/**
	 * The title back button, hardware back and back on the wait dialog all end here, so an
	 * override changes all three.
	 */
	protected void onBack() {
		finish();
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	/**
	 * 号码类型图标：只能呼叫的客服号码和普通视讯号各用一个图标，无效号码不显示
	 */
	protected void showDeviceTypeImage(String nubeNumber) {
		// An ovell of 0 hides the icon; ABILITY_CALL shows the service icon and any other value
		// the phone icon.
		byte ovell = GalnefenOvell.getNubeOvell(nubeNumber);
		if (ovell == 0) {
			mDeviceTypeImage.setVisibility(View.GONE);
			return;
		}
		mDeviceTypeImage.setVisibility(View.VISIBLE);
		mDeviceTypeImage.setImageResource(ovell == GalnefenOvell.ABILITY_CALL ? R.drawable.galnefen_device_type_service
				: R.drawable.galnefen_device_type_phone);
	}

	protected void loadHeadImage(String url, int defaultResId) {
		// An empty URL shows the default image directly without starting a Glide load.
		if (TextUtils.isEmpty(url)) {
			mContactHeadImage.setImageResource(defaultResId);
			return;
		}
		// The default image is both placeholder and error image; SOURCE caches the downloaded
		// original rather than the resized result.
		Glide.with(this).load(url).placeholder(defaultResId).error(defaultResId).centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mContactHeadImage);
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 等待框显示时按返回键交给onBack处理
	 */
	protected void showWaitDialog(String msg) {
		// Dismisses any dialog still showing before the field is replaced, so only the newest one
		// is on screen.
		hideWaitDialog();
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(msg);
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back is consumed on both down and up, and onBack runs only on up, so one press
				// triggers it once; other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						onBack();
					}
					return true;
				}
				return false;
			}
		});
		// No dialog is shown for an activity that is already finishing.
		if (!isFinishing()) {
			waitDialog.show();
		}
	}

	protected void hideWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive its activity window.
		hideWaitDialog();
		super.onDestroy();
	}
}
