/*
 * Runs contact import and data sync jobs for the app. Broadcasts and start intents both go through
 * mReceiver, which submits work objects to a single-thread executor and records their futures in
 * requestQueue under a fixed key per job kind. An import's completion callback can submit a
 * follow-up sync, so a login runs import then sync. Work objects report progress to
 * ServiceHandler, whose stored status fields the ServerHelper binder hands back to clients. A
 * contacts observer re-runs the import on its own thread until changes stop arriving.
 */
package com.valmezo.biz;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.valmezo.biz.work.DataImportWork;
import com.valmezo.biz.work.DataSyncWork;
import com.valmezo.biz.work.HouseKeepingUpdateWork;
import com.valmezo.biz.work.UpdateOnlineWork;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.asyncTask.QueryRelatingNumberTask;
import com.valmezo.netphone.commom.ThreadPoolManger;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.sip.constant.CallManageConstant;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BizServices extends Service{

	/**数据服务类*/
	private BizServerHelper dataServer = new ServerHelper(this);
	/**同步线程*/
	private ExecutorService executeSvc;
	/**线程队列*/
	private Map<String, Future<?>> requestQueue;
	/**消息处理器*/
	private Handler myHandler;
	
	/**
	 * Registered in onCreate on ContactsContract.Data with descendants included, and unregistered
	 * in onDestroy.
	 */
	private ContactObserver observer;
	
	public static final String ACCESS_DEVNET_OFF = "false";
	public static final String ACCESS_DEVNET_ON = "true";

	/**同步状态改变消息*/
	public static final int SYNC_STATUS_MESSAGE = 1;
	/**导入状态改变消息*/
	public static final int IMPORT_STATUS_MESSAGE = 2;
	/**数据同步触发时机*/
	public static final int SYNC_OPERATE_MESSAGE = 3;
	
	/**toast提示消息*/
	public static final int ATTACH_MESSAGE = 4;
	
	/**
	 * sync状态
	 */
	private int syncStatus= -99;
	
	/**
	 * import状态
	 */
	private int importStatus= -99;

	/**
	 * Set to true by every sync completion callback (through subFriendStatus) and by the
	 * invalid-network branch.
	 */
	private boolean registerFriend = false;
	
	/**
	 * Written from SYNC_OPERATE_MESSAGE on the handler thread and read by binder callers through
	 * getSync; false until the first such message.
	 */
	private boolean isRunning = false;
	
	/**关联设备信息同步线程*/
	private HouseKeepingUpdateWork hkWork = null;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.begin("");		
		// Created on the thread running onCreate, which for a Service is the main thread, so
		// status messages from the work objects are handled there.
		myHandler = new ServiceHandler();
		// 创建线程池
		executeSvc = new ThreadPoolExecutor(1,1,0,TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>(),Executors.defaultThreadFactory(),new ThreadPoolExecutor.DiscardPolicy());
		// Keys are "sync_action_id", "import_action_id" and "online_action_id". A new job of the
		// same kind replaces the stored future without cancelling the older one. The executor
		// above has one thread and an unbounded queue, so jobs run one at a time in submission
		// order. The discard policy applies only after shutdown.
		requestQueue = new ConcurrentHashMap<String, Future<?>>();		
		// Only senders holding this package's INNER_BROADCAST permission reach the receiver. With
		// no handler given, onReceive runs on the main thread.
		registerReceiver(mReceiver, getFilter(), getPackageName() + ".permission.INNER_BROADCAST", null);
		observer = new ContactObserver(new Handler());
		getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI, true, observer);
		LogUtil.end("");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getAction() != null) {
			// A start intent with an action goes through the same dispatch as a broadcast. An
			// action that matches no branch does nothing.
			mReceiver.onReceive(this, intent);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.d("BizServices onBind start");
		// Every bound client receives the same helper instance.
		return dataServer;
	}	
	
	/**
	 * The result code is ignored; any completed sync just marks registerFriend.
	 */
	private void subFriendStatus(Integer resultInfo){
		registerFriend = true;
	}
	
	private void startHKWork(int actionType){
		// Runs on its own new thread, not on executeSvc, so it is not serialized with import and
		// sync jobs; the previous work reference is replaced.
		hkWork = new HouseKeepingUpdateWork(this,actionType);
		new Thread(hkWork).start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.begin("");
		unregisterReceiver(mReceiver);
		getContentResolver().unregisterContentObserver(observer);
		// shutdown lets queued and running jobs finish without interrupting them; later
		// submissions are dropped by the discard policy.
		if(!executeSvc.isShutdown()){
			executeSvc.shutdown();
		}
		if(hkWork!=null){
			// Only asks the housekeeping thread to stop; it is not joined.
			hkWork.setFinish(true);
		}
		LogUtil.end("");
	}
	
	/**
	 * 获取拦截的过滤器
	 * @return
	 */
	private IntentFilter filter = null;
	private IntentFilter getFilter() {
		// Built once and reused, so onCreate always registers the same action set.
		if (filter == null) {
			filter = new IntentFilter();
			filter.addAction(BizConstant.SYNC_START_ACTION);
			filter.addAction(BizConstant.IMPORT_LOCTION_DATA_ACTION);
			filter.addAction(BizConstant.LOGIN_RESET_DATA_ACTION);
			filter.addAction(BizConstant.LOGIN_INITIALIZE_ACTION);
			filter.addAction("send_invite_friend");
			filter.addAction("action_kill_bizservice");
			filter.addAction(BizConstant.SYNC_FINISH_ACTION);
			filter.addAction(BizConstant.ONEKEYVISIT_INIT_ACTION);	
			filter.addAction(BizConstant.HOUSE_KEEPING_ACTION);	//关联设备信息同步
			filter.addAction(CallManageConstant.PRESENCE_ACTION);
			filter.addAction(CallManageConstant.INVALID_NETWORK_ACTION);
		}
		return filter;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			//功能: 开启同步数据
			if(action.equals(BizConstant.SYNC_START_ACTION)){
				if(intent!=null){
					LogUtil.d("BizServices中，提交同步任务，开始 执行同步方法");
					DataSyncWork work = new DataSyncWork(BizServices.this, myHandler);
					work.setSyncPostCallBackListener(new DataSyncWork.SyncPostCallBackListener(){
						@Override
						public void doPostCallBack(Integer resultInfo) {
							subFriendStatus(resultInfo);
						}						
					});
					// With one worker thread, this sync waits behind any import or sync already
					// queued.
					Future<?> request = executeSvc.submit(work);
					requestQueue.put("sync_action_id",request);
				}
			}
			//同步完成时不做处理
			else if(action.equals(BizConstant.SYNC_FINISH_ACTION)){

			}
			//功能: 一键回家数据初始化
			else if(action.equals(BizConstant.ONEKEYVISIT_INIT_ACTION)){
				LogUtil.d("BizServices中，一键回家数据初始化");
				// A missing preference reads as "0", so an absent key counts as a first login.
				String firstLogin = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.ONEKEYVISIT_FIRST_LOGIN, "0");
				if("0".equals(firstLogin)){
					LogUtil.d("BizServices中，首次登录使用的场景");
					QueryRelatingNumberTask task = new QueryRelatingNumberTask(BizServices.this);
					// Uses the ThreadPoolManger executor rather than executeSvc, so it can run
					// alongside import and sync jobs.
					task.executeOnExecutor(ThreadPoolManger.THREAD_POOL_EXECUTOR, new String[]{""});//首次发出请求
				}
			}
			//功能: 导入本地好友
			else if(action.equals(BizConstant.IMPORT_LOCTION_DATA_ACTION)){
				if(intent!=null){
					LogUtil.d("BizServices中，提交导入本地好友任务，开始导入本地好友方法");
					Future<?> request = executeSvc.submit(new DataImportWork(BizServices.this, myHandler));
					requestQueue.put("import_action_id",request);
				}
			}
			//登录重置数据触发
			else if(intent.getAction().equals(BizConstant.LOGIN_RESET_DATA_ACTION)){
				//先导入本地数据，完成后再同步数据
				LogUtil.d("BizServices中，用户登陆,重置数据广播");
				boolean isAttached = false;
				Bundle bundle = intent.getExtras();
				// Only the key's presence matters; its value is not read.
				if(bundle!=null&&bundle.containsKey("key_attached_ui")){
					isAttached = true;
				}
				// Holding requestQueue's lock stops doSync, doSyncAndSip and doMomentFindFriend
				// from cancelling and clearing the map midway. The reponseResult callback runs
				// later, outside this lock.
				synchronized(requestQueue){
					DataImportWork importWork = new DataImportWork(BizServices.this, myHandler, isAttached);
					importWork.setdoPostImport(new DataImportWork.DoPostImport(){

						@Override
						public void reponseResult(List<String> list,
								Boolean mark) {
							// The reset path passes false where LOGIN_INITIALIZE_ACTION passes
							// true; the mark from the import is forwarded unchanged.
							DataSyncWork work = new DataSyncWork(BizServices.this, myHandler, false, mark);
							work.setSyncPostCallBackListener(new DataSyncWork.SyncPostCallBackListener(){
								@Override
								public void doPostCallBack(Integer resultInfo) {
									subFriendStatus(resultInfo);
								}
								
							});
							// The sync is submitted only when the import invokes its callback, so
							// it queues behind any jobs submitted in the meantime.
							Future<?> syncData = executeSvc.submit(work);
							requestQueue.put("sync_action_id",syncData);
						}						
					});
					Future<?> request = executeSvc.submit(importWork);
					requestQueue.put("import_action_id",request);
				}
			}
			//登录初始化触发
			else if(intent.getAction().equals(BizConstant.LOGIN_INITIALIZE_ACTION)){
				LogUtil.d("BizServices中，登陆初始化，开始数据服务");
				boolean isAttached = false;
				Bundle bundle = intent.getExtras();
				if(bundle!=null&&bundle.containsKey("key_attached_ui")){
					isAttached = true;
				}
				synchronized(requestQueue){
					DataImportWork importWork = new DataImportWork(BizServices.this, myHandler, isAttached);
					importWork.setdoPostImport(new DataImportWork.DoPostImport(){

						@Override
						public void reponseResult(List<String> list,
								Boolean mark) {
							DataSyncWork work = new DataSyncWork(BizServices.this, myHandler, true, mark);
							work.setSyncPostCallBackListener(new DataSyncWork.SyncPostCallBackListener(){
								@Override
								public void doPostCallBack(Integer resultInfo) {
									subFriendStatus(resultInfo);
								}
								
							});
							Future<?> syncData = executeSvc.submit(work);
							requestQueue.put("sync_action_id",syncData);
						}						
					});
					Future<?> request = executeSvc.submit(importWork);
					requestQueue.put("import_action_id",request);
				}
			}
			//功能：好友在线状态变更
			else if(action.equals(CallManageConstant.PRESENCE_ACTION)){
				LogUtil.d("BizServices中， 好友状态变更");	
				if(intent!=null){
					String body = intent.getStringExtra("KEY_BROADCAST_INTENT_DATA");
					LogUtil.d("BizServices 好友状态变更 body:"+body);
					
					// A missing or empty body submits nothing.
					if(!TextUtils.isEmpty(body)){
						Future<?> request = executeSvc.submit(new UpdateOnlineWork(BizServices.this, body));
						requestQueue.put("online_action_id",request);
					}
				}
			}
			//功能：网络不可用
			else if(action.equals(CallManageConstant.INVALID_NETWORK_ACTION)){
				LogUtil.d("BizServices  网络不可用场景下，下线处理");
				// Runs the DAO calls directly on the receiver's thread rather than on executeSvc.
				// The update broadcast is sent only when at least one contact is counted online.
				int count = dataServer.queryOnlineConunt();
				registerFriend = true;
				if(count>0){
					dataServer.batchUpdateOnlineStatus();
					Intent intents = new Intent();
					//功能：将用户所有在线改为离线
					intents.setAction(BizConstant.NUBE_DATA_UPDATE_ACTION);
					sendBroadcast(intents);
					LogUtil.d("发送BizConstant.NUBE_DATA_UPDATE_ACTION");
				}
				
			}
			else if(action.equals("action_kill_bizservice")){
				LogUtil.d("BizServices ACTION_KILL_BIZSERVICE");
				// Stops the started state; while clients stay bound, the service is not destroyed
				// until they unbind.
				stopSelf();
			}
			else if(action.equals(BizConstant.HOUSE_KEEPING_ACTION)){
				LogUtil.d("BizServices中，将关联设备信息同步到联系人表");
				
				// A missing extra reads as 0, and only types 1 and 2 start work. For example, with
				// an existing work whose status is 0 and actionType 2, the old work is told to
				// finish and a new one starts with 2. A work reporting status 1 is left running
				// and the request is dropped.
				int actionType = intent.getIntExtra("actionType",0);
				LogUtil.d("BizServices中，actionType:"+String.valueOf(actionType));
				if(actionType==1||actionType==2){
					if(hkWork!=null){
						if(hkWork.getStatus()!=1){
							hkWork.setFinish(true);
							startHKWork(actionType);
						}
					}else{
						startHKWork(actionType);
					}
				}
				
			}
		}
	};
	
	/**
	 * 联系人观察者
	 * 
	 */
	private class ContactObserver extends ContentObserver{

		/**
		 * True from submitting an import in responsdeSystemData until that import's callback runs;
		 * the inner poll loop waits on it.
		 */
		private volatile boolean isOpenTask = false;
		/**
		 * Counts onChange calls since the last settled import; compared against a snapshot to
		 * detect changes that arrived during an import.
		 */
		private volatile int changeCount = 0;
		/**
		 * Poll interval in milliseconds for both wait loops.
		 */
		private int sleepTime = 3000;
		private volatile boolean isChanged = false;
		/** 是否在线程池中 */
		private volatile boolean isOperateInPool= false;
		
		/**
		 * The handler passed in onCreate belongs to the main thread, so onChange is delivered
		 * there.
		 */
		public ContactObserver(Handler handler) {
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			LogUtil.d("Contact onchange");
			changeCount ++;
			isChanged = true;		
			// Only one drain thread runs at a time; later notifications just raise the counter and
			// flag, which the running loop picks up.
			if(!isOperateInPool){
				isOperateInPool=true;
				new Thread(new Runnable(){
					@Override
					public void run() {
						responsdeSystemData();
					}
				}).start();
			}
		}
		
		/**
		 * 响应系统数据变化
		 */
		private void responsdeSystemData(){
			LogUtil.d("responsdeSystemData start");	
			
			isOperateInPool=true;
			// Repeats until an import finishes with no new change. Example: three changes give
			// triggerCount 3; if two more arrive before the callback, changeCount is 5, isChanged
			// stays true and another import runs. If none arrive, both reset and the loop exits.
			while(isChanged){
				// An import already submitted by a login or friend discovery is polled every 3 s
				// until done, then its entry is removed before a new one is submitted.
				if(requestQueue.containsKey("import_action_id")){
					Future<?> task = requestQueue.get("import_action_id");
					if(task!=null){
						if(!task.isDone()){
							LogUtil.d("当前正在响应系统数据变化");
							try {
								Thread.sleep(sleepTime);
							} catch (Exception e) {
								LogUtil.e("Thread.sleep Exception", e);
							}
							continue;
						}else{
							requestQueue.remove("import_action_id");
						}
					}
				}
				// Snapshot taken before submission, so changes arriving during the import make the
				// counts differ.
				final int triggerCount = changeCount;
				isOpenTask=true;
				DataImportWork work = new DataImportWork(BizServices.this,myHandler);
				work.setdoPostImport(new DataImportWork.DoPostImport(){
					
					@Override
					public void reponseResult(List<String> list, Boolean mark) {						
						if(triggerCount==changeCount){							
							LogUtil.d("triggerCount == changeCount :"+triggerCount);
							isChanged = false;
							changeCount = 0;							
						}else{
							LogUtil.d("triggerCount:"+triggerCount+"  changeCount:"+changeCount);
						}
						// Cleared whether or not the counts matched, which ends the poll below.
						isOpenTask = false;
					}
				});
				Future<?> request = executeSvc.submit(work);
				requestQueue.put("import_action_id",request);
				// Sleeps at least once (3 s), even if the callback has already run.
				do{
					try {
						Thread.sleep(sleepTime);
					} catch (Exception e) {
						LogUtil.e("Thread.sleep Exception", e);
					}
				}while(isOpenTask);
			}
			isOperateInPool = false;
			LogUtil.d("responsdeSystemData end");	
		}
	};


	/**
	 * msg.obj must be an Integer for the two status codes, a Boolean for SYNC_OPERATE_MESSAGE and
	 * a String for ATTACH_MESSAGE; any other type throws ClassCastException. ATTACH_MESSAGE falls
	 * through to default, which only breaks.
	 */
	class ServiceHandler extends Handler{
		public void handleMessage(Message msg){
			switch (msg.what) {
				//同步状态改变消息
				case SYNC_STATUS_MESSAGE:	
					syncStatus = (Integer)msg.obj;
					LogUtil.d("当前同步状态码："+syncStatus);					
					break;
				case IMPORT_STATUS_MESSAGE:
					importStatus = (Integer)msg.obj;		
					LogUtil.d("当前导入数据状态码："+importStatus);
					break;		
				case SYNC_OPERATE_MESSAGE:
					isRunning = (Boolean)msg.obj;
					LogUtil.d("当前是否再同步中 ："+isRunning);					
					break;	
				case ATTACH_MESSAGE:
					String message = (String)msg.obj;
					CommonUtil.showToast(message);
					LogUtil.d("Toast:"+message);
				default:
					break;
			}
		}
	}

	/**
	 * 对外提供的数据服务实现
	 *
	 */
	class ServerHelper extends BizServerHelper {
		public ServerHelper(Context vo) {
			super(vo);
		}

		/**
		 * 获取同步状态码
		 */
		@Override
		public int getIsSync() {
			// Returns -99 until the first SYNC_STATUS_MESSAGE arrives.
			return syncStatus;
		}

		/**
		 * 提交同步任务
		 */
		@Override
		public void doSync() {
			LogUtil.d("BizServices中，立刻执行同步方法");
			// Interrupts running jobs and unschedules queued ones, then clears the map, so only
			// the new sync stays tracked.
			synchronized(requestQueue){
				if(requestQueue.size()>0){
					for(Future<?> task : requestQueue.values()){
						if(task != null)
							task.cancel(true);
					}
				}
				requestQueue.clear();
				DataSyncWork work = new DataSyncWork(BizServices.this, myHandler, false);
				work.setSyncPostCallBackListener(new DataSyncWork.SyncPostCallBackListener(){
					@Override
					public void doPostCallBack(Integer resultInfo) {
						subFriendStatus(resultInfo);
					}						
				});
				Future<?> request = executeSvc.submit(work);
				requestQueue.put("sync_action_id",request);
			}
		}
		
		/**
		 * 提交同步任务
		 */
		@Override
		public void doSyncAndSip(String _phone) {
			LogUtil.d("BizServices中，立刻执行同步方法[sip信息]");
			synchronized(requestQueue){
				if(requestQueue.size()>0){
					for(Future<?> task : requestQueue.values()){
						if(task != null)
							task.cancel(true);
					}
				}
				requestQueue.clear();
				// Built with the two-argument constructor, like the SYNC_START_ACTION job.
				DataSyncWork work = new DataSyncWork(BizServices.this, myHandler);
				work.setSyncPostCallBackListener(new DataSyncWork.SyncPostCallBackListener(){
					@Override
					public void doPostCallBack(Integer resultInfo) {
						subFriendStatus(resultInfo);
					}
				});
				Future<?> request = executeSvc.submit(work);
				requestQueue.put("sync_action_id",request);
			}
		}

		@Override
		public boolean getSync() {
			return isRunning;
		}

		@Override
		public void doMomentFindFriend() {
			LogUtil.d("BizServices中，立刻执行发现好友");	
			synchronized(requestQueue){
				if(requestQueue.size()>0){
					for(Future<?> task : requestQueue.values()){
						if(task != null)
						task.cancel(true);
					}
				}
				requestQueue.clear();
				// Runs the same import-then-sync chain as a login reset with attached UI, after
				// first cancelling every tracked job.
				DataImportWork importWork = new DataImportWork(BizServices.this, myHandler, true);
				importWork.setdoPostImport(new DataImportWork.DoPostImport(){
					
					@Override
					public void reponseResult(List<String> list, Boolean mark) {
						DataSyncWork work = new DataSyncWork(BizServices.this, myHandler, false, mark);
						work.setSyncPostCallBackListener(new DataSyncWork.SyncPostCallBackListener(){
							@Override
							public void doPostCallBack(Integer resultInfo) {
								subFriendStatus(resultInfo);
							}
						});
						Future<?> syncData = executeSvc.submit(work);
						requestQueue.put("sync_action_id",syncData);						
					}						
				});
				Future<?> request = executeSvc.submit(importWork);
				requestQueue.put("import_action_id",request);
			}
		}

	}
}
