/*
 * Posts, updates and cancels the app's status-bar notifications for calls, missed calls, new
 * messages, friend events, low storage and generic alerts, mostly through one NotificationManager
 * taken from P2PService.context when the class loads. The active call always uses id 10, and a
 * missed call uses the peer number itself as its id. Message and friend ids are built by appending
 * a style digit to the peer number. Missed-call, message and friend ids are kept in three
 * comma-separated static strings, so cleanNotifacationIdCache can later cancel a whole group,
 * while cancelNewMsgNotifacation removes a single id. Layouts, strings and drawables are looked up
 * by name through getId on each use.
 */
package com.galnefen.p2p.standard.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.galnefen.connectevent.utils.CommonUtil;
import com.galnefen.p2p.standard.service.P2PService;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

// 通知栏发送消息管理器
public class NotificationUtil {

	private static String TAG = "NotificationUtil";
    /**
     * Read once, when the class loads. P2PService.context must already be set the first time any
     * member here is touched, or the initializer on the next line fails. Later changes to
     * P2PService.context are not seen here.
     */
    private static Context context = P2PService.context;
    /**
     * Used by the call, missed-call, message and cache methods. Several other methods fetch their
     * own manager from the same context instead.
     */
    public static NotificationManager mNotificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // 通知栏消息类型:0未接来电,1消息，2好友
    private static final String NOTIFACATION_STYLE_NOANSWER = "0";
    /**
     * Style strings double as id suffixes. For example, number "8001" plus style "1" parses to id
     * 80011, and "10" is parsed into the fixed id of the ongoing-call notification.
     */
    private static final String NOTIFACATION_STYLE_MSG = "1";
    private static final String NOTIFACATION_STYLE_FRI = "2";
    public static final String NOTIFACATION_STYLE_ALARM = "3";
    public static final String NOTIFACATION_STYLE_UNRELATED = "4";
    public static final String NOTIFACATION_STYLE_CALL_ON = "10";
    public static final int NOTIFACATION_GROUP_MSG_BASEID = 4000;
    
    // 通知栏消息缓存.每次发送消息后,暂存通知栏ID
    private static String notification_ids = "";
    // 未读消息，通知栏条目ID
    private static String notification_msg_ids = "";
    // 好友通知栏条目ID
    private static String notification_fri_ids = "";
    
    // 消息通知的ID(不变)
    private static int NOTIFY_ID = 1001;
    
    // 消息存储空间不足通知ID
    public static int NOTIFY_NOSPACE_ID = 1005;
    
    // 音频来电时查没查看的通知栏id
    public static int NOTIFY_AUDIOCALL_ID = 1002;
    
    
    /**
     * <b>Function:</b> 点击发来过来的作为panding_intent <br/>
     *
     * @param flags
     * @param pdintent
     */
    public static PendingIntent getDefalutIntent(int flags, Intent pdintent) {
        // A null intent is replaced by an empty one, so the returned PendingIntent is never null.
        // A given intent gets a request code taken from its URI, extras included; the empty intent
        // uses 1.
        PendingIntent pendingIntent = null;
        if (pdintent != null) {
            // FLAG_UPDATE_CURRENT is always added, so a later intent with the same request code
            // updates the extras of the existing PendingIntent instead of reusing the old ones.
            pendingIntent = PendingIntent.getActivity(context, pdintent.toUri(0).hashCode(), pdintent,
                    flags | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 1, new Intent(),
                    flags);
        }
        return pendingIntent;
    }
    
    /**
     * 
     * <b>Function:</b> 发送呼入呼出通知栏 <br/>
     *
     * @param type : 0 呼出.1呼入.-1不发送
     * @param name :用户名字
     * @param number :用户妞妞号
     * @param count :2 表示已接通
     * @param callType :101 音频通话  102 视频通话 
     */

    public static void sendNotifacationForCall(int type, String name, String number, int count, int callType, Intent intent) {
    	LogUtil.d("type="+type+"|name="+name+"|number="+number+"|count="+count+"|callType="+callType);
        // -1 means no notification at all: nothing is cancelled or posted.
        if (type == -1){
            return;
        }

        // 通话中默认ID:10(固定)
        String notifacationIdForCall = NOTIFACATION_STYLE_CALL_ON;
        // Removes any missed-call entry posted for this same number, since
        // sendNotifacationForNoAnswer uses the number as its id. The previous call entry on id 10
        // is then removed, so only one call entry ever shows.
        cancelNotifacationById(number);
        // 取消正在通话 id=10的. 重新创建
        cancelNotifacationById(notifacationIdForCall);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Same layout as the missed-call notification. Each branch below fills or hides its title,
        // prefix, content and time views.
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), getId("layout", "butelconnect_call_notice"));
    	String titleString = "";
        String TitleFirst = "";
        
        // callType 101 selects the audio labels and 102 the video labels. Any other value leaves
        // TitleFirst empty, and when the call is connected it also leaves the ticker empty.
        if (callType == 101){
        	TitleFirst = getString(getId("string", "butelconnect_call_util_notication_audio"));
        	if (count == 2){
                titleString  = getString(getId("string", "butelconnect_call_util_notication_audio_calling"));
        	}
        }else if (callType == 102){
        	TitleFirst = getString(getId("string", "butelconnect_call_util_notication_vedio"));
        	if (count == 2){
        		titleString  = getString(getId("string", "butelconnect_call_util_notication_vedio_calling"));
        	}
        }

        // The peer shown is the number unless a non-blank name is given. In that case the trimmed
        // name is passed through CommonUtil.getFormatString with 6.
        String temp = getDisplayNumber(number);
		if(name != null && !TextUtils.isEmpty(name.trim())){
            name = CommonUtil.getFormatString(name.trim(),6);
            temp = name;
        }
        
        // The connected state (count 2) is tested before direction, so a connected call looks the
        // same whether it came in or went out. Time and prefix views are hidden and the title
        // becomes the audio or video label plus the calling suffix.
        if (count == 2) {
        	LogUtil.d("弹出接通界面通知栏sendNotifacationForCall");
        	mRemoteViews.setViewVisibility(getId("id","galnefen_notification_time"), View.GONE);
        	mRemoteViews.setViewVisibility(getId("id","content_prefix"), View.GONE);
        	TitleFirst += getString(getId("string", "butelconnect_call_util_notication_calling"));
        	mRemoteViews.setTextViewText(getId("id", "galnefen_notification_title"), TitleFirst);
        	mRemoteViews.setTextViewText(getId("id", "content"), temp);
        } else if (type == 1) {// 呼入
        	LogUtil.d("弹出呼入界面通知栏sendNotifacationForCall");
            // Incoming call: the ticker reads "<peer> <incoming text>" and the prefix view shows
            // the come-from label.
            titleString = temp + " " + getString(getId("string", "butelconnect_call_util_notication_ining"));
            mRemoteViews.setViewVisibility(getId("id","galnefen_notification_time"), View.GONE);
            TitleFirst =  TitleFirst + getString(getId("string", "butelconnect_call_util_notication_call"));
        	mRemoteViews.setTextViewText(getId("id", "galnefen_notification_title"), TitleFirst);
        	mRemoteViews.setTextViewText(getId("id", "content_prefix"), getString(getId("string", "butelconnect_call_util_notication_come_from")));
        	mRemoteViews.setTextViewText(getId("id", "content"), temp);
        } else if (type == 0) {// 呼出
            LogUtil.d("弹出外呼界面通知栏sendNotifacationForCall");
            // Outgoing call: the ticker is the outgoing text and the prefix view shows the
            // calling-to label.
            titleString = getString(getId("string", "butelconnect_call_util_notication_outing"));
        	mRemoteViews.setViewVisibility(getId("id","galnefen_notification_time"), View.GONE);
            TitleFirst =  TitleFirst + getString(getId("string", "butelconnect_call_util_notication_call"));
        	mRemoteViews.setTextViewText(getId("id", "galnefen_notification_title"), TitleFirst);
        	mRemoteViews.setTextViewText(getId("id", "content_prefix"), getString(getId("string", "butelconnect_call_util_notication_calling_to")));
        	mRemoteViews.setTextViewText(getId("id", "content"), temp);
        } 

        
        // When count is not 2 and type is neither 0 nor 1, no branch above ran, so the layout
        // keeps its own default texts and the ticker is empty. A null intent still yields a
        // PendingIntent, via getDefalutIntent.
        builder.setContent(mRemoteViews)
        .setContentIntent(getDefalutIntent(Notification.FLAG_ONGOING_EVENT,intent))
        .setWhen(System.currentTimeMillis())
        .setTicker(titleString)
        .setPriority(Notification.PRIORITY_DEFAULT)
        .setOngoing(true)
        .setAutoCancel(true)
        .setSmallIcon(getId("drawable", "butelconnect_notifycation_id"));
        
        Notification notify = builder.build();

        
		
        // Assigning flags replaces whatever the builder set, so the auto-cancel from setAutoCancel
        // is dropped. The entry stays ongoing until it is cancelled by id.
        notify.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
        notify.ledARGB = Color.GREEN;
        notify.ledOnMS = 1;
        notify.ledOffMS = 1;
        // Always posted under id 10, so a new call state replaces the previous one.
        NotificationUtil.mNotificationManager.notify(Integer.parseInt(notifacationIdForCall), notify);
        LogUtil.end("");
    }
    
    /**
     * Older variant built with the deprecated Notification constructor and setLatestEventInfo. It
     * uses the same fixed call id and the same cancel-first order as sendNotifacationForCall.
     */
    public static void sendNotifacationForCall_Old(String titleString, int type, String name, String number, String contextSting, int sourceId, int count, Intent intent) {
        LogUtil.begin("");
        String notifacationIdForCall = NOTIFACATION_STYLE_CALL_ON;
        cancelNotifacationById(number);
        cancelNotifacationById(notifacationIdForCall);
        int icoId = getId("drawable", "butelconnect_notifycation_id");
        Notification notify = new Notification(icoId, titleString,System.currentTimeMillis());
        // If the title equals the missed-call title resource, it is swapped for the missed-call
        // text resource.
        if(getString(getId("string", "butelconnect_notification_no_answer_titleString")).equals(titleString)){
        	titleString = getString(getId("string", "butelconnect_notification_no_answer"));
        }
        // Missed-call content gets auto-cancel and drops the intent. pIntent then stays null, and
        // setLatestEventInfo below is skipped for this case.
        if(getString(getId("string", "butelconnect_notification_no_answer")).equals(contextSting)){
        	notify.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
            notify.ledARGB = Color.GREEN;
            notify.ledOnMS = 1;
            notify.ledOffMS = 1;
            intent = null;
        }else{
        	notify.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
            notify.ledARGB = Color.GREEN;
            notify.ledOnMS = 1;
            notify.ledOffMS = 1;
        }
		
        PendingIntent pIntent = null;
        if (intent != null) {
            // Request code 0 with FLAG_CANCEL_CURRENT: each call cancels the previous
            // PendingIntent made for an equal intent with code 0.
            pIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        String temp = name;
        if(name != null && !TextUtils.isEmpty(name.trim())){
            name = CommonUtil.getFormatString(name.trim(),6) + "  ";
            temp = name;
        }
        // temp is always replaced by the number. The text is therefore the formatted name, two
        // spaces and the number, or the number alone when no name is given.
        temp = getDisplayNumber(number);
        
        if (pIntent != null) {
            notify.setLatestEventInfo(context, titleString, (name != null ? name : "") + temp,pIntent);
        }
        NotificationUtil.mNotificationManager.notify(Integer.parseInt(notifacationIdForCall), notify);
        LogUtil.end("");
    }
    

    /**
     * The number must parse as an int, because it becomes the notification id below. The call
     * notification clears it again with cancelNotifacationById(number).
     */
    public static void sendNotifacationForNoAnswer(String name, String number, int callType, Intent intent){
    	LogUtil.begin("sendNotifacationForNoAnswer start");
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        String temp = getDisplayNumber(number);
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), getId("layout", "butelconnect_call_notice"));
    	String titleString = "";
        // callType 101 gives the audio missed-call title and 102 the video one. Other values leave
        // the title empty.
        if (callType == 101){
        	titleString  = getString(getId("string", "butelconnect_call_util_notication_audio_miscall"));
        }else if (callType == 102){
        	titleString  = getString(getId("string", "butelconnect_call_util_notication_vedio_miscall"));
        }
        String tempname = temp;
        if(name != null && !TextUtils.isEmpty(name.trim())){
            name = CommonUtil.getFormatString(name.trim(), 6);
            tempname = name;
        }
        // 定义一个格式化格式的对象，格式化好了再输出
        SimpleDateFormat sdformat = new SimpleDateFormat("hh:mm a", Locale.US);
        String LgTime = sdformat.format(new Date());
    	mRemoteViews.setTextViewText(getId("id", "content_prefix"), getString(getId("string", "butelconnect_call_util_notication_come_from")));
    	mRemoteViews.setTextViewText(getId("id", "galnefen_notification_time"), LgTime);
    	mRemoteViews.setTextViewText(getId("id", "galnefen_notification_title"), titleString);
    	mRemoteViews.setTextViewText(getId("id", "content"), tempname);
    
        builder.setContent(mRemoteViews)
        .setContentIntent(getDefalutIntent(Notification.FLAG_ONGOING_EVENT,intent))
        .setWhen(System.currentTimeMillis())
        .setTicker(getString(getId("string", "butelconnect_call_util_notication_a_miscall")))
        .setPriority(Notification.PRIORITY_DEFAULT)
        .setOngoing(false)
        .setAutoCancel(true)
        .setSmallIcon(getId("drawable", "butelconnect_notifycation_id"));
        
        Notification notify = builder.build();
        // Replaces the builder's flags. This entry is auto-cancelled and not ongoing, unlike the
        // call notification.
        notify.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notify.ledARGB = Color.GREEN;
        notify.ledOnMS = 1;
        notify.ledOffMS = 1;
        // A number such as "8001" gives id 8001. A non-numeric or out-of-range number throws
        // NumberFormatException here, before anything is posted or cached.
        NotificationUtil.mNotificationManager.notify(Integer.parseInt(number), notify);
        // Recorded under style "0", so cancelNotifacationForNoAnswer can clear all missed calls at
        // once.
        updateNotifacationIdCache(NOTIFACATION_STYLE_NOANSWER, Integer.parseInt(number), false);
        LogUtil.begin("sendNotifacationForNoAnswer end");
    }
    
    /**
     * 清除所有通知栏
     * <b>Function:</b> @methodName: NotificationUtil.cancelAllNotifacation <br/>
     *
     */
    public static void cancelAllNotifacation(){
    	LogUtil.begin("");
    	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	// Cancels every notification this app posted, but the three id caches keep their entries.
    	// A later cache clean still walks those ids.
    	mNotificationManager.cancelAll();
    	LogUtil.end("");
    }
    
    /**
     * <b>Function:</b> 消除所有未接 <br/>
     *
     */
	public static void cancelNotifacationForNoAnswer(){
    	// Clears every id recorded by sendNotifacationForNoAnswer and empties that cache.
    	cleanNotifacationIdCache(NOTIFACATION_STYLE_NOANSWER);
    }

	/**
	 * <b>Function:</b> 取消所有未读消息通知栏 <br/>
	 *
	 */
	public static void cancelNotifacationForMsg(){
    	// Clears ids recorded with style "1" by the message senders, then empties that cache.
    	cleanNotifacationIdCache(NOTIFACATION_STYLE_MSG);
    }

    public static void cancelNotifacationForFriend(){
    	// Clears ids recorded with style "2" by sendNotifacationForSmallIcoMSG and
    	// sendNotifacationForMSG. sendNewFriNotifacationForOld never records its id, so its entry
    	// is not reached here.
    	cleanNotifacationIdCache(NOTIFACATION_STYLE_FRI);
    }

    /**
     *
     * <b>Function:</b> 清除通知栏ID缓存 <br/>
     *
     * @param msgstyle
     */
	private static void cleanNotifacationIdCache(String msgstyle){
    	// Only styles "0", "1" and "2" map to a cached id list; any other style cancels nothing.
    	LogUtil.begin("msgstyle="+msgstyle);
    	String ids = "";
    	if(NOTIFACATION_STYLE_NOANSWER.equals(msgstyle)){
    		ids = notification_ids;
    	}
    	if(NOTIFACATION_STYLE_MSG.equals(msgstyle)){
    		ids = notification_msg_ids;
    	}
    	if(NOTIFACATION_STYLE_FRI.equals(msgstyle)){
    		ids = notification_fri_ids;
    	}
    	
    	// With a null manager, nothing is cancelled, but the cache is still emptied below.
    	if (!TextUtils.isEmpty(ids) && mNotificationManager != null) {
    		Log.d(TAG, "通知栏消息ids:" + ids);
    		String[] idArray = ids.split(",");
    		if (idArray != null && idArray.length > 0) {
    			for (String id : idArray) {
    				Log.d(TAG, "遍历通知栏消息id:" + id);
    				try {
                        // Each id has its own try, so one entry that fails to parse or cancel does
                        // not stop the rest.
                        mNotificationManager.cancel(Integer.parseInt(id));
                    } catch (Exception e) {
                        LogUtil.e("清除通知栏消息异常.消息ID："+id,e);
                    }
    			}
    		}
    		
    	}
    	// The cache is reset after the loop even when nothing was cancelled, so the next send
    	// starts a fresh list.
    	if(NOTIFACATION_STYLE_NOANSWER.equals(msgstyle)){
    		notification_ids = "";
    	}
    	if(NOTIFACATION_STYLE_MSG.equals(msgstyle)){
    		notification_msg_ids = "";
    	}
    	if(NOTIFACATION_STYLE_FRI.equals(msgstyle)){
    		notification_fri_ids = "";
    	}
    	LogUtil.end("");
    }

    /**
     * <b>Function:</b>@methodName: NotificationUtil.updateNotifacationIdCache
     *
     * @param msgstyle style运行说明:消息通知栏类型 0未接,1消息,2好友
     * @param id int 运行说明:消息通知栏ID
     * @param isCancel boolean 运行说明：清除消息   false增加缓存
     */
	private static void updateNotifacationIdCache(String msgstyle,int id, boolean isCancel){
    	// The cache is a comma-separated list of ids, e.g. "80011,80021". Only styles "0", "1" and
    	// "2" have a cache; any other style reads and writes nothing.
    	LogUtil.begin("");
    	String ids = "";
    	if(NOTIFACATION_STYLE_NOANSWER.equals(msgstyle)){
    		ids = notification_ids;
    	}
    	if(NOTIFACATION_STYLE_MSG.equals(msgstyle)){
    		ids = notification_msg_ids;
    	}
    	if(NOTIFACATION_STYLE_FRI.equals(msgstyle)){
    		ids = notification_fri_ids;
    	}
    	if(isCancel){
        	if (!TextUtils.isEmpty(ids)) {
        		// Wrapping in commas makes only whole entries match. Removing 80011 from
        		// "80011,80021" turns ",80011,80021," into ",80021,".
        		ids = (","+ids+",").replace(","+id+",", ",");
        		// Trims the wrapping commas again. ",80021," becomes "80021", and removing the
        		// only entry turns "," into "".
        		ids = ids.replaceAll("^,+|,+$", "");
        	}
    	}else{
    		if(TextUtils.isEmpty(ids)){
    			ids = ""+id;
    		}else{
    			// The comma-wrapped check keeps 8001 from matching inside 80011 and stops the same
    			// id from being added twice.
    			if(!(","+ids+",").contains(","+id+",")){//防止重复
    				ids = ids + ","+id;
    			}
    		}
    	}
    	// Writes the edited list back to the same cache it was read from.
    	if(NOTIFACATION_STYLE_NOANSWER.equals(msgstyle)){
    		notification_ids = ids;
    	}
    	if(NOTIFACATION_STYLE_MSG.equals(msgstyle)){
    		notification_msg_ids = ids;
    	}
    	if(NOTIFACATION_STYLE_FRI.equals(msgstyle)){
    		notification_fri_ids = ids;
    	}
    	LogUtil.end("");
    }
    
    /**
     * New messages use the small-icon builder with style "1" and sound on.
     */
    public static void sendNewMsgNotifacation(String titleString, String name, String number, String contextSting, Intent intent){
    	sendNotifacationForSmallIcoMSG(titleString, name, number, contextSting, intent, NOTIFACATION_STYLE_MSG);
    }
    
    /**
     * Friend notice built with the deprecated constructor. Its id is the number plus "2", and it
     * is not added to the friend cache.
     */
    public static void sendNewFriNotifacationForOld(String titleString, String name, String number, String contextSting, Intent intent){
    	LogUtil.begin("");
        int icoId = getId("drawable", "butelconnect_nube_phone_icon");
        
        Notification notify = new Notification(icoId, titleString,System.currentTimeMillis());
        notify.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notify.defaults = Notification.DEFAULT_SOUND;
        notify.ledARGB = Color.GREEN;
        notify.ledOnMS = 1;
        notify.ledOffMS = 1;
		
        PendingIntent pIntent = null;
        if (intent != null) {
            // The request code is the hash of the number's string form. A null number hashes
            // "null".
            pIntent = PendingIntent.getActivity(context, String.valueOf(number).hashCode(), intent,PendingIntent.FLAG_CANCEL_CURRENT);
        }
    	// pIntent may be null here when no intent was passed.
    	notify.setLatestEventInfo(context, name, contextSting, pIntent);
		// Fallback id when number plus "2" fails to parse. For example, a null number gives
		// "null2" and falls back to 2.
		int id = 2;
		try{
			id = Integer.parseInt(number + NOTIFACATION_STYLE_FRI);
		}catch(NumberFormatException e){
			e.printStackTrace();
    	}
    	Log.d(TAG, "sendNewFriNotifacation id"+id);
    	NotificationUtil.mNotificationManager.notify(id, notify);
    	LogUtil.end("");
    }
    
    public static void cancelNewMsgNotifacation(String nubeNumber){
    	LogUtil.begin("");
    	// A null or empty number cancels nothing.
    	if (NotificationUtil.mNotificationManager != null && !TextUtils.isEmpty(nubeNumber)) {
    		int id = 1;
    		try{
    			// Same id rule as the message senders. "8001" gives 80011, and an unparsable or
    			// overflowing number falls back to 1, the same fallback
    			// sendNotifacationForSmallIcoMSG uses.
    			id = Integer.parseInt(nubeNumber + NOTIFACATION_STYLE_MSG);
    		}catch(NumberFormatException e){
    			e.printStackTrace();
        	}
    		NotificationUtil.mNotificationManager.cancel(id);
    		// Drops that one id from the message cache so a later bulk clean does not cancel it
    		// again.
    		updateNotifacationIdCache(NOTIFACATION_STYLE_MSG, id, true);
    	}
    	LogUtil.end("");
    }

    public static void sendNewFriNotifacation(String titleString, String name, String number, String contextSting, Intent intent){
    	// Friend notices share the message path, differing only in style "2".
    	sendNotifacationForSmallIcoMSG(titleString, name, number, contextSting, intent, NOTIFACATION_STYLE_FRI);
    }

    public static void sendNotifacationForSmallIcoMSG(String titleString, String name, String number, String contextSting, Intent intent, String msgStyle){
    	// Sound is on by default. Callers that want silence use the overload with sound false.
    	sendNotifacationForSmallIcoMSG(titleString, name, number, contextSting, intent, msgStyle, true);
    }

    public static void sendNotifacationForSmallIcoMSG(String titleString, String name, String number, String contextSting, Intent intent, String msgStyle, boolean sound){
    	 LogUtil.begin("");
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Fallback used when number plus style does not parse. For example, "300000000" plus "1"
        // is 3000000001, past Integer.MAX_VALUE, so the id stays 1 and every such peer shares it
        // for every style.
        int id = 1;
    	try{
			id = Integer.parseInt(number + msgStyle);
		}catch(NumberFormatException e){
			e.printStackTrace();
    	}
        PendingIntent pIntent = null;
        if (intent != null) {
            // Using the id as request code keeps different peers' PendingIntents apart.
            // FLAG_CANCEL_CURRENT replaces the older one for the same peer.
            pIntent = PendingIntent.getActivity(context, id, intent,PendingIntent.FLAG_CANCEL_CURRENT);
        }
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), getId("drawable", "butelconnect_nube_phone_icon"));
        // setContentIntent is called twice in this chain. The later call, with pIntent, wins, so
        // the content intent is null when intent is null.
        builder.setContentText(contextSting)
        .setContentIntent(getDefalutIntent(Notification.FLAG_ONGOING_EVENT,intent))
        .setWhen(System.currentTimeMillis())
        .setTicker(titleString)
        .setPriority(Notification.PRIORITY_DEFAULT)
        .setOngoing(false)
        .setAutoCancel(true)
        .setLargeIcon(bm)
        .setContentTitle(name)
        .setContentIntent(pIntent)
        .setSmallIcon(getId("drawable", "butelconnect_notifycation_id"));

        Notification notify = builder.build();
        notify.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        // With sound false, defaults is 0, so no default sound, vibration or light is requested.
        notify.defaults = sound ? Notification.DEFAULT_SOUND : 0;
        notify.ledARGB = Color.GREEN;
        notify.ledOnMS = 1;
        notify.ledOffMS = 1;
    	NotificationUtil.mNotificationManager.notify(id, notify);
    	// Recorded under msgStyle. Styles other than "0", "1" and "2" are posted but never cached.
    	updateNotifacationIdCache(msgStyle, id, false);
        
        LogUtil.end("");
    }

    public static void sendNotifacationForMSG(String titleString, String name, String number, String contextSting, Intent intent, String msgStyle){
        LogUtil.begin("");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Custom-layout variant. It shows icon, name or number, content text and a time stamp, and
        // it has a separate clickable area.
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), getId("layout", "butelconnect_notice_for_send_msg"));

        // 指定个性化视图
        mRemoteViews.setImageViewResource(getId("id", "galnefen_notification_icon"), getId("drawable", "butelconnect_nube_phone_icon"));
        mRemoteViews.setTextViewText(getId("id", "galnefen_notification_name"), contextSting);
        
        // The title is the raw number unless a non-blank name is given. The name is used untrimmed
        // and unformatted here.
        String temp = number;
        if(name != null && !TextUtils.isEmpty(name.trim())){
            temp = name;
        }
    	mRemoteViews.setTextViewText(getId("id", "galnefen_notification_title"), temp);

    	// 显示时间
    	mRemoteViews.setViewVisibility(getId("id","galnefen_notification_time_msg"), View.VISIBLE);
    	// Month-day and 24-hour time in the device's default locale.
    	SimpleDateFormat sdformat = new SimpleDateFormat("MM-dd HH:mm");
    	 String nowTime = sdformat.format(new Date(System.currentTimeMillis()));
    	mRemoteViews.setTextViewText(getId("id", "galnefen_notification_time_msg"), nowTime);
    	
        int id = 1;
    	try{
			// Same number-plus-style id rule as sendNotifacationForSmallIcoMSG, with fallback 1 on
			// parse failure.
			id = Integer.parseInt(number + msgStyle);
		}catch(NumberFormatException e){
			e.printStackTrace();
    	}
        PendingIntent pIntent = null;
        if (intent != null) {
            pIntent = PendingIntent.getActivity(context, id, intent,PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // 指定处理 事件
    	mRemoteViews.setOnClickPendingIntent(getId("id", "ll_custom_button"), pIntent);
    
        builder.setContent(mRemoteViews)
        .setContentIntent(getDefalutIntent(Notification.FLAG_ONGOING_EVENT,intent))
        .setWhen(System.currentTimeMillis())
        .setTicker(titleString)
        .setPriority(Notification.PRIORITY_DEFAULT)
        .setOngoing(false)
        .setAutoCancel(true)
        .setSmallIcon(getId("drawable", "butelconnect_notifycation_id"));
        Notification notify = builder.build();
        notify.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notify.ledARGB = Color.GREEN;
        notify.ledOnMS = 1;
        notify.ledOffMS = 1;
    	NotificationUtil.mNotificationManager.notify(id, notify);
        
    	// Message and friend ids are kept for bulk cancel in
    	// updateNotifacationIdCache.
    	if(NOTIFACATION_STYLE_MSG.equals(msgStyle)){
    		// Styles other than "1" and "2" are posted but not tracked, so the group cancel
    		// methods cannot reach them.
    		updateNotifacationIdCache(NOTIFACATION_STYLE_MSG, id, false);
    	}else if(NOTIFACATION_STYLE_FRI.equals(msgStyle)){
    		updateNotifacationIdCache(NOTIFACATION_STYLE_FRI, id, false);
    	}
        LogUtil.end("");
    }
    
    /**
     * <b>Function:</b> 消除指定id的消息提示 <br/>
     *
     * @param notifyid
     */
    public static void cancelNotifacationById(String notifyid){
        LogUtil.begin("");
        // Null or empty ids cancel nothing.
        if(!TextUtils.isEmpty(notifyid)){
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int i = -1;
            String str = notifyid;
            // Digits only. Anything else, including a negative such as "-1", cancels the id equal
            // to the app-name string resource instead.
            Pattern pattern = Pattern.compile("^[0-9]*$");
            if(!pattern.matcher(str).matches()){
                //防止传字符串
                nm.cancel(getId("string", "butelconnect_app_name"));
            }else {
                try {
                    // An all-digit string too large for int, such as "99999999999", fails to
                    // parse. It leaves i at -1 and returns without cancelling.
                    i = Integer.parseInt(notifyid);
                } catch (NumberFormatException e) {
                }//防止传入非法int型字符
                if(i == -1)
                    return;
                nm.cancel(i);
            }
            LogUtil.end("");
        }
    }

	/**
	 *
     * <b>Function:</b> 存储空间不足通知栏  <br/>
     *
     */
	public static void sendNoSpaceNotifacation() {
		LogUtil.begin("");
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Empty intent with request code 0, so the notice has a content intent that carries no
		// target.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		Notification notify = new Notification(getId("drawable", "butelconnect_notifycation_id"), getString(getId("string", "butelconnect_notification_no_space")), System.currentTimeMillis());
		notify.flags = Notification.FLAG_AUTO_CANCEL|Notification.FLAG_SHOW_LIGHTS;
		notify.ledARGB = Color.GREEN;
        notify.ledOnMS = 1;
        notify.ledOffMS = 1;
		notify.setLatestEventInfo(context, getString(getId("string", "butelconnect_notification_no_space")), getString(getId("string", "butelconnect_notification_no_space_content")), pIntent);
		// Fixed id 1005, so a repeated low-storage notice replaces the earlier one.
		mNotificationManager.notify(NOTIFY_NOSPACE_ID, notify);
		LogUtil.end("");
	} 

    /**
     * <b>Function:</b> 发送状态栏提示消息 <br/>
     *
     * @param titleString
     * @param contextSting
     * @param count
     * @param intent
     */
    public static void sendNotifacation(String titleString, String contextSting, int count, Intent intent) {
        LogUtil.begin("");
        // Clears any earlier alert on NOTIFY_ID (1001) before posting under the same id, so only
        // one such alert shows.
        cancelNotifacation();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFY_ID);
        
        int icoId = getId("drawable", "butelconnect_notifycation_id");
        Notification notify = new Notification(icoId, titleString,System.currentTimeMillis());
		
        notify.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        // Plays the default sound, unlike the overload that takes a notifyid.
        notify.defaults = Notification.DEFAULT_SOUND;
        notify.ledARGB = Color.GREEN;
        notify.ledOnMS = 1;
        notify.ledOffMS = 1;
		if(intent != null){
            // Request code 0 with FLAG_CANCEL_CURRENT, shared with sendNotifacation(..., notifyid,
            // ...) and sendNotifacationForCall_Old. An equal intent from any of them cancels the
            // previous PendingIntent.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    	notify.setLatestEventInfo(context, titleString, contextSting, pIntent);
		}else{
			notify.setLatestEventInfo(context, titleString, contextSting, null);
		}
        //通知更新
        mNotificationManager.notify(NOTIFY_ID, notify);
        LogUtil.end("");
    }
    
    public static void cancelNotifacation(){
    	LogUtil.begin("");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only removes the 1001 alert. Ids in the three caches are untouched.
        mNotificationManager.cancel(NOTIFY_ID);
        LogUtil.end("");
    }
    
    /**
     * <b>Function:</b> 发送状态栏提示消息 <br/>
     *
     * @param titleString
     * @param contextSting
     * @param notifyid
     * @param count
     * @param intent new Intent
     */
    public static void sendNotifacation(String titleString, String contextSting, int notifyid, int count, Intent intent) {
        LogUtil.begin("");
        // The caller's id is cancelled first through the string route, so a negative notifyid
        // instead cancels the app-name resource id.
        cancelNotifacationById(String.valueOf(notifyid));
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pIntent = null;
        if (intent != null) {
            pIntent = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT);
        }
        int icoId = getId("drawable", "butelconnect_notifycation_id");
        Notification notify = new Notification(icoId, titleString,System.currentTimeMillis());
        // Ongoing and not auto-cancelled, so this entry stays until cancelNotifacationById or
        // cancelAllNotifacation removes it.
        notify.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
        notify.ledARGB = Color.GREEN;
        notify.ledOnMS = 1;
        notify.ledOffMS = 1;
        notify.setLatestEventInfo(context, titleString, contextSting, pIntent); 
        //通知更新
        mNotificationManager.notify(notifyid, notify);
        LogUtil.end("");
    }

    /**
     * <b>Function:</b> 返回用于显示的号码 <br/>
     *
     * @param nubeNumber
     */
    private static String getDisplayNumber(String nubeNumber){
        // Returns the number unchanged. Every display path passes through here, so display
        // formatting can change in one place.
        return nubeNumber;
    }

    public static String getString(int id){
        // Reads P2PService.context at call time instead of using the field cached at class load.
        return P2PService.context.getString(id);
    }

	/**
	 * Function: 收起状态栏
	 *
	 */
    public static boolean collapseStatusBar(Context context) {
		boolean flag = false;
		// Looked up by its raw service name "statusbar". A null service skips the reflection and
		// returns false.
		Object statusService = context.getSystemService("statusbar");
		if(statusService != null) {
			try {
				Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
				if(statusbarManager != null) {
					Method collapse;
					// collapsePanels is used from API 17 on, and collapse before that.
					if(Build.VERSION.SDK_INT >= 17) {
						collapse = statusbarManager.getMethod("collapsePanels");
					} else {
						collapse = statusbarManager.getMethod("collapse");
					}
					// getMethod throws rather than returning null, so a missing method lands in
					// the catch. Any failure, including one raised by invoke, returns false.
					if(collapse != null) {
						collapse.invoke(statusService);
						flag = true;
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	private static int getId(String typeName,String name){
        // Resolves a resource id by type and name through ResourceUtil with the context cached at
        // class load, once per call.
        return ResourceUtil.getIdByName(context, typeName, name);
    }

}
