/*
 * Runs the meeting tab, which offers three actions: the user can type an eight-character meeting
 * number to join, pick an entry from the current-meeting list, or start a meeting with contacts
 * chosen in a picker, and recent numbers come from a history store. Each request goes to the
 * GalnefenMeetingManager singleton, and its immediate return code is checked for 0. The outcome
 * arrives later as a broadcast handled by mReceiver. A wait dialog and needLoadTag track a pending
 * join or create so that a list refresh does not drop the dialog early. The receiver lives from
 * onActivityCreated to onDestroy, and the list and history are refreshed in onResume and when page
 * 1 is selected.
 */
package com.valmezo.netphone.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.obvolor.datacenter.meetingmanage.GetMeetingInfomation;
import cn.obvolor.datacenter.meetingmanage.data.MeetingInfomation;
import cn.obvolor.jmeetingsdk.MeetingAgentContext;

import com.valmezo.netphone.bean.BookMeetingExInfo;
import com.valmezo.netphone.bean.MeetHisBean;
import com.valmezo.netphone.bean.MeetingItemInfo;
import com.valmezo.netphone.component.CommonWaitDialog;
import com.valmezo.netphone.component.TitleBar;
import com.valmezo.netphone.dao.MeetHistoryDao;
import com.valmezo.netphone.ui.activity.reservemeeting.ReserveMeetingRoomActivity;
import com.valmezo.netphone.ui.activity.reservemeeting.ReserveSuccessActivity;
import com.valmezo.netphone.ui.adapter.MeetHistoryAdapter;
import com.valmezo.netphone.ui.adapter.MeetingListAdaper;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.DateUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;
import com.valmezo.sdk.GalnefenMeetingManager;
import com.valmezo.sdk.MeetingBroadcastSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会议页面
 * 开启会议，加入会议，最近会议列表
 */
public class MeetingFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Also serves as the context id for meetings created here, so create broadcasts can be matched
	 * by contextid and a pending create can be cancelled by the same id.
	 */
	private static final String TAG = MeetingFragment.class.getName();

	private View mContentView = null;
	private EditText mSearchEt;// 搜索框，输入会议号码
	private ListView mMeetingLv = null;// 会议列表
	private MeetingListAdaper mAdapter;
	private Button mNoMeetingBtn;// 无会议时，开启会议按钮
	private Button mJoinBtn;

	private ListView mHistroyLv;
	private MeetHistoryAdapter mHisAdapter;
	private MeetHistoryDao mMeetHisDao;

	private CommonWaitDialog mWaitDialog;

	private List<PopDialogActivity.MenuInfo> mMoreinfo;

	/**
	 * True while a join or create accepted by the manager is still waiting for its broadcast;
	 * while set, now-meeting broadcasts leave the wait dialog alone. A join broadcast, a failed
	 * create or join, or the back key clears it.
	 */
	private boolean needLoadTag = false;

	// 请求选取联系人界面
	private static final int REQUEST_SELECT_LINK = 9527;

	/**
	 * Created lazily in createMeet with TAG as its context id and reused for later creates.
	 */
	private MeetingAgentContext mAgentContext;
	
	/**
	 * The action names are built per activity by MeetingBroadcastSender, so the same calls must be
	 * used when the receiver compares actions; onDestroy unregisters the receiver registered here.
	 */
	private void initReceive() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MeetingBroadcastSender
				.getOnInitActionName(getActivity()));
		intentFilter.addAction(MeetingBroadcastSender
				.getOnNowMeetingActionName(getActivity()));
		intentFilter.addAction(MeetingBroadcastSender
				.getOnCreateMeetingActionName(getActivity()));
		intentFilter.addAction(MeetingBroadcastSender
				.getOnJoinMeetingActionName(getActivity()));

		getActivity().registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Dispatches on the four registered actions, all on the main thread, so it can touch views
	 * directly.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (MeetingBroadcastSender.getOnNowMeetingActionName(context)
					.equals(action)) {// 获取当前会议
				// 加入会议时不隐藏
				if (!needLoadTag) {
					hideLoadingMsg();
				}
				// A zero code means the current list arrived; a missing extra defaults to -1 and
				// is shown as an error.
				int code = intent.getIntExtra("code", -1);
				if (code == 0) {
					List<MeetingItemInfo> list = (List<MeetingItemInfo>) intent
							.getSerializableExtra("data");
					if (list != null && list.size() != 0) {
						mMeetingLv.setVisibility(View.VISIBLE);
						hideNoMeetingView();
						hideErrorView();

						for (MeetingItemInfo meetingItemInfo : list) {
							LogUtil.testD_JMeetingManager(meetingItemInfo
									.toString());
						}
					} else {
						showNoMeetingView();
					}

					// The list is sorted by MeetingItemInfo's own ordering before it reaches the
					// adapter; an empty list is still passed so old rows are cleared.
					if (mAdapter != null && list != null) {
						Collections.sort(list);
						for (MeetingItemInfo meetingItemInfo : list) {
							LogUtil.testD_JMeetingManager(meetingItemInfo
									.toString());
						}
						mAdapter.updateData(list);
					}
				} else {
					showErrorView();
				}
			} else if (MeetingBroadcastSender
					.getOnCreateMeetingActionName(context).equals(action)) {// 创建会议
				String contextid = intent.getStringExtra("contextid");

				// Only broadcasts whose contextid equals TAG, meaning creates started by
				// createMeet, are handled.
				if (TAG.equals(contextid)) {// 剔除异常情况
					int code = intent.getIntExtra("code", -1);
					if (code == 0) {
						MeetingItemInfo info = (MeetingItemInfo) intent
								.getSerializableExtra("meetinfo");
						ArrayList<String> userlist = intent
								.getStringArrayListExtra("userlist");
						// 调用sdk 中的邀请会议
						GalnefenMeetingManager.getInstance().inviteMeeting(
								userlist, info.mMeetingNumber);

						// The invited users are sent first, and then this device joins the same
						// number; a nonzero join result ends the pending state at once, with -6
						// reported as a network problem.
						int ret = GalnefenMeetingManager.getInstance()
								.joinMeeting(info.mMeetingNumber);
						if (ret != 0) {
							needLoadTag = false;
							hideLoadingMsg();
							switch (ret) {
							case -6:
								CommonUtil.showToast("网络不给力，请检查网络！");
								break;
							default:
								CommonUtil.showToast("服务器连接异常，请稍后再试！");
								break;
							}
						}
					} else {
						// A failed create ends the pending state without a toast.
						needLoadTag = false;
						hideLoadingMsg();
					}
				}
			} else if (MeetingBroadcastSender.getOnInitActionName(context)
					.equals(action)) {// 初始化
				// Initialization ends any wait; only a nonzero code shows the error view.
				hideLoadingMsg();
				int code = intent.getIntExtra("code", -1);
				if (code != 0) {
					showErrorView();
				}
			} else if (MeetingBroadcastSender.getOnJoinMeetingActionName(context)
					.equals(action)) {// 加入会议
				// Any join broadcast, whatever its code, ends the pending wait.
				needLoadTag = false;
				hideLoadingMsg();
			}
		}
	};

	/**
	 * @Description:创建等待框
	 * @return void
	 */
	private void showLoadingMsg() {
		// The dialog is created only when no reference is held, so repeated calls reuse it; any
		// error view is hidden at the same time.
		if (mWaitDialog == null) {
			mWaitDialog = new CommonWaitDialog(getActivity(), getResources()
					.getString(R.string.hard_loading));
		}
		// 隐藏错误提示
		hideErrorView();
	}

	/**
	 * @Description: 隐藏等待框
	 * @return void
	 */
	private void hideLoadingMsg() {
		// Dropping the reference lets the next showLoadingMsg build a fresh dialog, and
		// onKeyCodeBack's null check relies on it.
		if (mWaitDialog != null) {
			mWaitDialog.clearAnimation();
			mWaitDialog = null;
		}
	}

	/**
	 * @Description: 没有会议时显示
	 * @return void
	 */
	private void showNoMeetingView() {
		// The no-meeting and error views are kept mutually exclusive; each one hides the list and
		// the other view.
		mMeetingLv.setVisibility(View.GONE);
		mContentView.findViewById(R.id.no_meeting_layout).setVisibility(
				View.VISIBLE);
		hideErrorView();
	}

	private void hideNoMeetingView() {
		mContentView.findViewById(R.id.no_meeting_layout).setVisibility(
				View.GONE);
	}

	/**
	 * @Description: 获取当前会议错误的时候显示
	 * @return void
	 */
	private void showErrorView() {
		mMeetingLv.setVisibility(View.GONE);
		mContentView.findViewById(R.id.error_meeting_layout).setVisibility(
				View.VISIBLE);
		// The retry button's listener is attached each time the error view appears and is handled
		// in onClick.
		mContentView.findViewById(R.id.error_meeting_layout)
				.findViewById(R.id.meeting_error_retry)
				.setOnClickListener(MeetingFragment.this);
		hideNoMeetingView();
	}

	private void hideErrorView() {
		mContentView.findViewById(R.id.error_meeting_layout).setVisibility(
				View.GONE);
	}

	private void hideInputView() {
		if (mHistroyLv != null)
			mHistroyLv.setVisibility(View.GONE);
		CommonUtil.hideSoftInputFromWindow(getActivity());
	}

	/**
	 * @Description: 获取当前会议，结果通过广播返回
	 * @return void
	 */
	private void getNowMeeting() {
		// The list itself comes back through the now-meeting broadcast; a nonzero return means no
		// broadcast will follow, so the error view is shown at once.
		int ret = GalnefenMeetingManager.getInstance().getNowMeeting();
		LogUtil.testD_JMeetingManager("getNowMeeting ret : " + ret);

		if (ret != 0) {
			hideLoadingMsg();
			showErrorView();
		}
	}

	/**
	 * @Description: 更新会议历史记录
	 * @return void
	 */
	private void updateMeetHistory() {
		// The DAO is created on first use; the history list is refilled only once the adapter
		// exists, which happens in onActivityCreated.
		if (mMeetHisDao == null) {
			mMeetHisDao = new MeetHistoryDao(getActivity());
		}

		if (mHisAdapter != null) {
			mHisAdapter.update(mMeetHisDao.queryHistoryAtCount());
		}
	}

	/**
	 * @Description: 通过会议Id加入会议
	 * @param meetid
	 *            会议编号
	 * @return void
	 */
	private void joinMeetingByMeetID(final String meetid) {
		// 折叠软键盘
		CommonUtil.hideSoftInputFromWindow(getActivity());

		LogUtil.testD_JMeetingManager("meetId: " + meetid);
		if (meetid != null) {
			// The meeting's details are looked up first, and the callbacks decide whether to join.
			GetMeetingInfomation getMeetingInfomation = new GetMeetingInfomation() {
				@Override
				protected void onSuccess(MeetingInfomation responseContent) {
						super.onSuccess(responseContent);
						hideLoadingMsg();

						if (responseContent != null) {
							// Type 2 is handled as a reserved meeting and may only be joined once
							// its start time has come.
							if (responseContent.meetingType == 2) {// 预约会议
								try {
									// yyBeginTime is parsed as seconds and multiplied by 1000 to
									// compare with currentTimeMillis; a positive day interval
									// means the meeting has not started, and a non-numeric value
									// lands in the NumberFormatException handler.
									int dif = DateUtil.realDateIntervalDay(
											Long.valueOf(responseContent.yyBeginTime) * 1000,
											System.currentTimeMillis());
									LogUtil.testD_JMeetingManager("dif: "+dif);
									if (dif > 0) {// 预约会议未开始
										CommonUtil.showToast("预约会议尚未开始");
									} else {
										GalnefenMeetingManager.getInstance()
												.addJoinMeetingMap(meetid,"30002");
										int ret = GalnefenMeetingManager
												.getInstance().joinMeeting(meetid);
										switch (ret) {
										case -6:
											CommonUtil.showToast("网络不给力，请检查网络！");
											break;
										case 0:
											needLoadTag = true;
											break;
										default:
											CommonUtil.showToast("服务器连接异常，请稍后再试！");
											break;
										}
									}
								} catch (NumberFormatException e) {
									CommonUtil.showToast("服务器连接异常，请稍后再试！");
									LogUtil.testD_JMeetingManager(e.getMessage().toString());
								}
							} else {// 常规会议
								// Other types join straight away; only a zero return marks the
								// join as pending, and other codes are not reported in this
								// branch.
								GalnefenMeetingManager.getInstance()
										.addJoinMeetingMap(meetid,"30002");
								int ret = GalnefenMeetingManager.getInstance()
										.joinMeeting(meetid);
								if (ret == 0) {
									needLoadTag = true;
								}
							}
						}
					}

				@Override
				protected void onFail(int statusCode, String statusInfo) {
						super.onFail(statusCode, statusInfo);
						hideLoadingMsg();

						// -906 is shown as an invalid meeting number; every other failure code
						// gets the generic server message.
						switch (statusCode) {
						case -906:// 会议号无效
							CommonUtil.showToast("会议号无效");
							break;

						default:
							CommonUtil.showToast("服务器连接异常，请稍后再试！");
							break;
						}

						LogUtil.testD_JMeetingManager("GetMeetingInfomation code: "
								+ statusCode);
					}
			};

			// The number is parsed as an int for the lookup; the wait dialog appears only when the
			// lookup was accepted, and both callbacks hide it.
			int result = getMeetingInfomation.getMeetingInfomation(Integer.valueOf(meetid));
			LogUtil.testD_JMeetingManager("getMeetingInfomation result : "+result);
			if (result==0) {
				showLoadingMsg();
			}
		}
	}

	/**
	 * Joins a number taken from the meeting list with no lookup, tagging it with a different value
	 * than the typed-number path.
	 */
	private void joinMeeting(String meetid) {
		LogUtil.testD_JMeetingManager("meetId: " + meetid);
		if (meetid != null) {
			GalnefenMeetingManager.getInstance().addJoinMeetingMap(meetid,"30003");
			int ret = GalnefenMeetingManager.getInstance().joinMeeting(meetid);
			switch (ret) {
			case -6:
				CommonUtil.showToast("网络不给力，请检查网络！");
				break;
			case 0:
				showLoadingMsg();
				needLoadTag = true;
				break;
			default:
				CommonUtil.showToast("服务器连接异常，请稍后再试！");
				break;
			}
		}
	}

	/**
	 * 开始多人会议,直接邀请联系人加入会议
	 * 
	 * @param inviterUserList
	 */
	private void createMeet(ArrayList<String> inviterUserList) {
		// The dialog is shown before the request; for example a return of -6 shows the network
		// toast, and the check below then clears needLoadTag and hides the dialog.
		showLoadingMsg();
		if (mAgentContext==null) {
			mAgentContext=new MeetingAgentContext();
			mAgentContext.setContextId(TAG);
		}
		int ret = GalnefenMeetingManager.getInstance().createMeeting(mAgentContext,
				inviterUserList);
		switch (ret) {
		case -6:
			CommonUtil.showToast("网络不给力，请检查网络！");
			break;
		case 0:
			needLoadTag = true;
			CommonUtil.showToast("正在创建会议");
			break;
		default:
			CommonUtil.showToast("服务器连接异常，请稍后再试！");
			break;
		}

		// Covers every nonzero code, including -6, after its toast above.
		if (ret != 0) {// 0成功 -6网络错误，直接返回错误
			needLoadTag = false;
			hideLoadingMsg(); // 直接返回错误提示时先将等待框隐藏
		}
	}

	/**
	 * The two menu entries are built once and then reused; the menu is handed to PopDialogActivity
	 * through a static setter before that activity starts.
	 */
	private void showMoreTitle() {
		if (mMoreinfo == null) {
			mMoreinfo = new ArrayList<PopDialogActivity.MenuInfo>();
			// 创建会议
			mMoreinfo.add(new PopDialogActivity.MenuInfo(R.drawable.createmeet_icon,
							"召开会议", new View.OnClickListener() {

								public void onClick(View v) {
									// Opens the contact picker for a result with an empty
									// preselection; the chosen numbers return to onActivityResult
									// under REQUEST_SELECT_LINK.
									Intent i = new Intent(getActivity(),SelectLinkManActivity.class);
									i.putExtra("activity_flag","activity_strat_for_result");
									i.putExtra("activity_purpose","j_meeting");
									i.putExtra("key_is_signal_select",true);
									i.putExtra("activity_title",getResources().getString(R.string.call_jmeeting));
									ArrayList<String> selectedNubeList = new ArrayList<String>();
									i.putStringArrayListExtra(
											"key_selected_nubenumbers",
											selectedNubeList);
									startActivityForResult(i,REQUEST_SELECT_LINK);
								}
							}));
			// 预约会议
			mMoreinfo
					.add(new PopDialogActivity.MenuInfo(
							R.drawable.reservatemeet_icon, "预约会议",
							new View.OnClickListener() {

								public void onClick(View v) {
									Intent i = new Intent(getActivity(),
											ReserveMeetingRoomActivity.class);
									startActivity(i);
								}

							}));
		}
		PopDialogActivity.setMenuInfo(mMoreinfo);
		startActivity(new Intent(getActivity(), PopDialogActivity.class));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logBegin();

		mContentView = inflater.inflate(R.layout.meeting_fragment, container,
				false); // 加载布局

		mSearchEt = ((EditText) mContentView.findViewById(R.id.meeting_search_et));
		mSearchEt.setOnClickListener(this);
		mSearchEt.clearFocus();

		mMeetingLv = (ListView) mContentView.findViewById(R.id.meeting_list);
		mMeetingLv.setOnItemClickListener(this);

		// 加入会议按钮
		mJoinBtn = (Button) mContentView.findViewById(R.id.meeting_join_btn);
		mJoinBtn.setOnClickListener(this);
		// Join stays disabled until the box has text; the eight-character length is checked only
		// on click.
		mJoinBtn.setEnabled(false);

		mNoMeetingBtn = (Button) mContentView.findViewById(R.id.nomeeting_btn);
		mNoMeetingBtn.setOnClickListener(this);

		mSearchEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(mSearchEt.getText().toString())) {
					mJoinBtn.setEnabled(false);
				} else {
					mJoinBtn.setEnabled(true);
				}
			}
		});

		mHistroyLv = (ListView) mContentView
				.findViewById(R.id.meeting_history_lv);
		mHistroyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a history row fills the search box, puts the cursor at the end, and
				// hides the history list.
				MeetHisBean bean =(MeetHisBean) mHisAdapter.getItem(position);
				mSearchEt.setText(bean.getMeetID());
				mSearchEt.setSelection(bean.getMeetID().length());
				// 折叠软键盘
				hideInputView();
			}
		});
		// The history list starts hidden, and tapping the search box shows it.
		hideInputView();

		logEnd();
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		logBegin();
		// The receiver registered here must stay registered until onDestroy unregisters it.
		initReceive();
		TitleBar titleBar = getTitleBar();
		titleBar.setTitle(getResources().getString(R.string.app_tab_meeting));
		titleBar.enableRightBtn("", R.drawable.btn_meetingfragment_addmeet,
				new View.OnClickListener() {

					public void onClick(View v) {
						if (CommonUtil.isFastDoubleClick())
							return;
						showMoreTitle();
					}
				});
		mAdapter = new MeetingListAdaper(getActivity());

		mMeetingLv.setAdapter(mAdapter);
		mHisAdapter = new MeetHistoryAdapter(getActivity());

		mHistroyLv.setAdapter(mHisAdapter);
		// The host must be a MainFragmentActivity; this listener supplies touch, page-change and
		// back-key handling.
		MainFragmentActivity activity = (MainFragmentActivity) getActivity();
		activity.registerListener(new MainFragmentActivity.IMainFragmentListener() {

			public void onTouchEvent(MotionEvent event) {
				// 折叠软键盘
				hideInputView();
			}

			public void onPageSelected(int position) {
				// Page index 1 is where this tab is refreshed, in the same way as in onResume.
				if (position == 1) {
					// 更新会议记录
					updateMeetHistory();
					// 在此更新会议列表
					getNowMeeting();
					// 隐藏软键盘
					hideInputView();
				}
			}

			public boolean onKeyCodeBack(String tag) {
				// The back key is consumed only on the meeting tab while the wait dialog is
				// showing; it then cancels the pending create by its TAG context id.
				if (MainFragmentActivity.TAG_MEETING.equals(tag) && mWaitDialog!=null && mWaitDialog.isShowing()) {
					needLoadTag = false;
					hideLoadingMsg();
					GalnefenMeetingManager.getInstance().cancelCreateMeeting(TAG);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		LogUtil.testD_JMeetingManager("");
		super.onResume();
		// 更新会议记录
		updateMeetHistory();

		// 在此更新会议列表
		getNowMeeting();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		getActivity().unregisterReceiver(mReceiver);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meeting_error_retry:// 获取当前会议失败后，更新
			showLoadingMsg();
			getNowMeeting();
			break;
		case R.id.meeting_search_et:// 点击搜索输入框，显示或隐藏会议历史记录
			// With no history entries the tap does nothing; otherwise it toggles the history list.
			if (mHisAdapter.getCount() > 0) {
				if (mHistroyLv.getVisibility() == View.VISIBLE) {
					mHistroyLv.setVisibility(View.GONE);
				} else {
					mHistroyLv.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.meeting_join_btn:// 加入会议
			String number = mSearchEt.getText().toString();
			LogUtil.testD_JMeetingManager("会议页签点击加入按钮： " + number);
			// Exactly eight characters are required; for example, "1234567" (7) shows the length
			// toast and nothing is saved or joined.
			if (number.length() != 8) {
				CommonUtil.showToast(R.string.meeting_number_less_8,getActivity());
				return;
			}
			// 折叠软键盘
			hideInputView();
			mSearchEt.setText("");
			// mMeetHisDao has already been created by updateMeetHistory, which onResume calls.
			mMeetHisDao.insertOrUpdateMeetHistory(number);// 保存会议记录
			joinMeetingByMeetID(number); // 通过会议ID加入会议
			break;
		case R.id.nomeeting_btn:// 无会议时，开创会议

			// Starts a meeting with an empty invite list; the create broadcast then invites nobody
			// and joins.
			ArrayList<String> list = new ArrayList<String>();
			createMeet(list);

			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {//点击会议列表条目

		LogUtil.testD_JMeetingManager("会议页签点击会议列表条目");
		if (mAdapter != null) {
			MeetingItemInfo info = (MeetingItemInfo) mAdapter.getItem(position);
			if (info != null) {
				// Type 1 is joined directly; type 2 is joined only once its start time, in
				// seconds, is not in the future.
				if (info.mMeetType == 1) {
					joinMeeting(info.mMeetingNumber);
				} else if (info.mMeetType == 2) {
					int dif = DateUtil.realDateIntervalDay(Long
							.valueOf(info.mMeetingTime) * 1000, System
							.currentTimeMillis());
					if (dif > 0) {

						// For a reserved meeting that has not started, its details screen opens
						// instead of a join.
						BookMeetingExInfo meetinfo = new BookMeetingExInfo();
						meetinfo.setBookName(info.mCreatorName);
						meetinfo.setBookNube(info.mCreatorId);
						meetinfo.setMeetingRoom(info.mMeetingNumber);
						meetinfo.setMeetingTheme(info.mTopic);
						meetinfo.setMeetingTime(Long.valueOf(info.mMeetingTime) * 1000);
						meetinfo.setMeetingUrl("http://meeting.example/admin/download/");

						Intent i = new Intent(getActivity(),
								ReserveSuccessActivity.class);
						i.putExtra("book_meeting_exinfo", meetinfo);
						startActivity(i);
					} else {
						joinMeeting(info.mMeetingNumber);
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data) {

		logBegin();
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SELECT_LINK:
				if (data == null)
					break;
				Bundle selRes = data.getExtras();
				if (selRes != null) {
					ArrayList<String> selectNickNames = selRes
							.getStringArrayList("nickNames");
					ArrayList<String> selectName = selRes
							.getStringArrayList("names");
					ArrayList<String> selectNumber = selRes
							.getStringArrayList("numbers");
					ArrayList<String> receiverNumberLst = selRes
							.getStringArrayList("nubeNumbers");
					// The names, nick names and numbers lists must each match nubeNumbers in size;
					// if any is missing or its size differs, the result is only logged and no
					// meeting is created.
					if (selectName == null
							|| selectName.size() != receiverNumberLst.size()) {
						LogUtil.d("选择收件人返回数据不整合");
						break;
					}
					if (selectNickNames == null
							|| selectNickNames.size() != receiverNumberLst
									.size()) {
						LogUtil.d("选择收件人返回数据不整合");
						break;
					}

					if (selectNumber == null
							|| selectNumber.size() != receiverNumberLst.size()) {
						LogUtil.d("选择收件人返回数据不整合");
						break;
					}
					// 多人会议
					createMeet(receiverNumberLst);
				}
				break;
			default:
				break;
			}
		}
	}
}
