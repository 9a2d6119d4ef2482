/*
 * Starts outgoing calls on TV devices and checks whether a call screen is already running. It also
 * applies for and releases the camera by broadcast. The three makeNormalCall variants share one
 * flow. An empty number only shows a toast. Otherwise checkCameraResouse runs first, then
 * TvConnectedActivity starts in a new task with a Bundle of call extras. Call-page and camera
 * state are read from a settings content provider through getUserParmForExterl. That helper
 * returns a caller-given default whenever the value cannot be read. The constants are the action
 * names and extra keys these intents use.
 */
package com.galnefen.p2p.standard.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

public class OutCallUtilForTv {

    /****************************
     * butel申请X1摄像头资源广播
     **************************************/
    private static final String ACTION_GALNEFEN_APPLY_CAMERY = "valmezo.intent.action.ACTION_GALNEFEN_APPLY_CAMERY";
    /****************************
     * butel归还X1摄像头资源广播
     **************************************/
    private static final String ACTION_GALNEFEN_RELEASE_CAMERY = "valmezo.intent.action.ACTION_GALNEFEN_RELEASE_CAMERY";

    /**
     * 呼叫中
     */
    public static final int call_status = 0;
    /**
     * 通话中
     */
    public static final int connect_status = 1;
    public static final int CALL_IN = 1;
    public static final int CALL_OUT = 0;
    public static final String MODEL_M1 = "M1";
    public static final String MODEL_X1 = "X1";
    public static final String MODEL_X1P = "X1P";

    public static final String BRAND_X1 = "Galnefen";
    public static final int DISCONNECTED_4_MONITOR_CALL_RUNNING = 60003;//监控界面，正在通话中
    public static final String KEY_NEED_CAMEARA = "isNeedCamera";

    public static final String SIPEVENT_ACTION_DISCONNECTED = "com.valmezo.netphoneiptv.action.DISCONNECTED";
    public static final String TV_PHONE_STATUS = "tv_phone_status";

    public static final String CUSTOMER_NUMBERS = "customerNumbers";
    public static final String CONSTONT_MAKE_CALL_SINGLE_INTERNAL = "0";
    public static final String CONSTONT_MAKE_CALL_SINGLE_EXTERNAL = "1";

    public static final String EXTERNAL_MAKE_CALL_ACTION = "com.valmezo.netphoneip.external.makecall.action";//外呼界面广播
    public static final String ACTION_MONITOR_STOP = "valmezo.intent.action.ACTION_MONITOR_STOP";

    public static final String CALL_TYPE = "com.valmezo.netphone.ui.activity.ipcall.type";
    public static final String CALL_NAME = "com.valmezo.netphone.ui.activity.ipcall.name";
    public static final String CALL_NUMBER = "com.valmezo.netphone.ui.activity.ipcall.number";
    public static final String CALL_ACTION = "com.valmezo.netphone.ui.activity.ipcall.makecall";
    public static final String CALL_SCENE = "com.valmezo.netphone.ui.activity.ipcall.scene";
    public static final String CLASSNAME_MAKE_CALL = "com.galnefen.p2p.standard.activity.TvConnectedActivity"; //直接外呼

    //外呼类型
    public static final String EXTERNAL_MAKE_CALL_TYPE = "external_make_call_type";
    //拨打人昵称
    public static final String EXTERNAL_MAKE_CALL_NAME = "external_make_call_name";
    //拨打人号码
    public static final String EXTERNAL_MAKE_CALL_NUMBER = "external_make_call_number";
    public static final String IS_DIAL_CUSTOMER = "isDialCustomer";
    //呼叫类型
    public static final String CALL_STATE_TYPE = "call_state_type";

    //通过手机外呼
    public static final String CALL_CONTACT_BY_MOBILE = "call_contact_by_mobile";


    /**
     * 直接外呼
     *
     * @param context
     * @param nubeNum
     */
    public static void makeNormalCall(Context context, String nubeNum, int calltype) {
        // calltype 1 maps to 101 and any other value to 102; for example 2 or 0 both give 102. A
        // null or empty number returns after the toast, and no camera broadcast is sent.
        LogUtil.d("nubeNum = " + nubeNum);

        if (TextUtils.isEmpty(nubeNum)) {

            Toast.makeText(context, "呼叫的号码不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Runs before startActivity, so the monitor-stop broadcast and sticky-broadcast
            // removal are issued before the call screen opens.
            checkCameraResouse(context);
            Intent intent = new Intent();
            ComponentName com1 = new ComponentName(context.getPackageName(),
                    CLASSNAME_MAKE_CALL);
            intent.setComponent(com1);
            // NEW_TASK lets this start from a non-Activity context, such as a service or the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();

            bundle.putString(CALL_NUMBER, nubeNum);
            // EXTERNAL_MAKE_CALL_TYPE is always "0" here. TV_PHONE_STATUS and CALL_STATE_TYPE
            // below are both 0, marking a call being placed in the outgoing direction.
            bundle.putString(EXTERNAL_MAKE_CALL_TYPE, OutCallUtilForTv.CONSTONT_MAKE_CALL_SINGLE_INTERNAL);

            bundle.putInt(CALL_TYPE, calltype == 1 ? 101 : 102);
            bundle.putInt(TV_PHONE_STATUS, OutCallUtilForTv.call_status);
            bundle.putInt(CALL_STATE_TYPE, OutCallUtilForTv.CALL_OUT);
            intent.putExtras(bundle);

            context.startActivity(intent);

        }

    }

    /**
     * 直接外呼
     *
     * @param context
     * @param nubeNum
     */
    public static void makeNormalCall(Context context, String nubeNum, String nickName, int calltype) {
        // Identical to the three-argument overload except that nickName is added under
        // EXTERNAL_MAKE_CALL_NAME. A null nickName is stored as null.
        LogUtil.d("nubeNum = " + nubeNum);

        if (TextUtils.isEmpty(nubeNum)) {

            Toast.makeText(context, "呼叫的号码不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else {
            checkCameraResouse(context);
            Intent intent = new Intent();
            ComponentName com1 = new ComponentName(context.getPackageName(),
                    CLASSNAME_MAKE_CALL);
            intent.setComponent(com1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();

            bundle.putString(EXTERNAL_MAKE_CALL_NAME, nickName);
            bundle.putString(CALL_NUMBER, nubeNum);
            bundle.putString(EXTERNAL_MAKE_CALL_TYPE, OutCallUtilForTv.CONSTONT_MAKE_CALL_SINGLE_INTERNAL);

            bundle.putInt(CALL_TYPE, calltype == 1 ? 101 : 102);
            bundle.putInt(TV_PHONE_STATUS, OutCallUtilForTv.call_status);
            bundle.putInt(CALL_STATE_TYPE, OutCallUtilForTv.CALL_OUT);
            intent.putExtras(bundle);
            context.startActivity(intent);

        }

    }

    /**
     * 直接外呼
     *
     * @param context
     * @param nubeNum
     */
    public static void makeNormalCallByMobile(Context context, String nubeNum, int calltype) {
        // Identical to the three-argument makeNormalCall plus the CALL_CONTACT_BY_MOBILE extra.
        // Its value is its own key string, so the receiver can test for its presence.
        LogUtil.d("nubeNum = " + nubeNum);

        if (TextUtils.isEmpty(nubeNum)) {

            Toast.makeText(context, "呼叫的号码不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else {
            checkCameraResouse(context);
            Intent intent = new Intent();
            ComponentName com1 = new ComponentName(context.getPackageName(),
                    CLASSNAME_MAKE_CALL);
            intent.setComponent(com1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();

            bundle.putString(CALL_NUMBER, nubeNum);
            bundle.putString(EXTERNAL_MAKE_CALL_TYPE, OutCallUtilForTv.CONSTONT_MAKE_CALL_SINGLE_INTERNAL);

            bundle.putInt(CALL_TYPE, calltype == 1 ? 101 : 102);
            bundle.putInt(TV_PHONE_STATUS, OutCallUtilForTv.call_status);
            bundle.putInt(CALL_STATE_TYPE, OutCallUtilForTv.CALL_OUT);
            bundle.putString(CALL_CONTACT_BY_MOBILE, CALL_CONTACT_BY_MOBILE);
            intent.putExtras(bundle);

            context.startActivity(intent);

        }

    }

    /**
     * 检查是否正在通话中，是则打开对应的通话界面
     */
    public static boolean checkPageIsCalling(Context context) {
        // PHONE_CALL_RUNNING must read exactly "true". A missing value becomes "false" and the
        // method returns false.
        if (getUserParmForExterl(context, "PHONE_CALL_RUNNING", "false").equals("true")) {

            // If CALL_PAGE_SATTUS is "0", the incoming-call screen action starts; if "1", the
            // external-call action starts. Any other value, including the default "-99" when it is
            // missing, launches nothing and returns false.
            String pagesatus = getUserParmForExterl(context, "CALL_PAGE_SATTUS", "-99");

            if ("0".equals(pagesatus)) {
                Intent intent = new Intent("com.valmezo.netphoneip.externalcall.comein.action");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } else if ("1".equals(pagesatus)) {
                Intent intent = new Intent("com.valmezo.netphoneip.externalcall.action");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }


    /*******************************************butel摄像头处理********************************************************************/
    /**
     * 申请butel摄像头资源，发送广播后等待1.5秒
     */
    public static void applyGalnefenCamery(Context context) {
        // After the broadcast the calling thread sleeps 1500 ms, so on the main thread the UI
        // stalls for that time. An interrupt ends the wait early and is only logged.
        context.sendBroadcast(new Intent(ACTION_GALNEFEN_APPLY_CAMERY));
        LogUtil.d("发送广播:" + ACTION_GALNEFEN_APPLY_CAMERY);
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 归还butel摄像头资源
     */
    public static void releaseGalnefenCamery(Context context) {
        LogUtil.d("发送广播:" + ACTION_GALNEFEN_RELEASE_CAMERY);
        // Unlike applyGalnefenCamery, this returns without waiting.
        context.sendBroadcast(new Intent(ACTION_GALNEFEN_RELEASE_CAMERY));
    }

    /**
     * On X1-family devices this broadcasts ACTION_MONITOR_STOP with type 60003 and isNeedCamera
     * set to the string "true", not a boolean.
     */
    private static void checkCameraResouse(Context context) {
        if (isX1Device()) {
            Intent stopMonitorIntent = new Intent(ACTION_MONITOR_STOP);
            stopMonitorIntent.putExtra("type", DISCONNECTED_4_MONITOR_CALL_RUNNING);
            stopMonitorIntent.putExtra(KEY_NEED_CAMEARA, "true");
            context.sendBroadcast(stopMonitorIntent);
        }
        // On every device the sticky disconnect broadcast is removed. Without that, receivers
        // registered later would still get the last disconnect. removeStickyBroadcast needs the
        // BROADCAST_STICKY permission.
        Intent disconnectStickyIntent = new Intent(SIPEVENT_ACTION_DISCONNECTED);
        context.removeStickyBroadcast(disconnectStickyIntent);
    }

    /**
     * 获取butel摄像头状态
     */
    public static boolean getGalnefenCameraStatus(Context context) {
        // Returns true only when the stored value is exactly "1". A missing value becomes "0",
        // giving false.
        return getUserParmForExterl(context, "GALNEFEN_CAMERA_STATUS", "0").equals("1");
    }

    public static boolean isX1Device() {
        // M1 matches on model alone; X1 and X1P must also report the brand "Galnefen". All
        // comparisons are case-sensitive.
        if (MODEL_M1.equals(android.os.Build.MODEL)) {
            return true;
        }
        if ((MODEL_X1.equals(android.os.Build.MODEL) || MODEL_X1P.equals(android.os.Build.MODEL)) && BRAND_X1.equals(android.os.Build.BRAND)) {

            return true;
        }
        return false;
    }

    /**
     * Selects the row where userId is "ALL" and CommonKey matches. Only the first row is read;
     * extra rows are ignored. The default is returned when the key is empty, the cursor is null or
     * empty, the value is empty, or the query throws. For example, an absent PHONE_CALL_RUNNING
     * yields "false".
     */
    private static String getUserParmForExterl(Context mContext, String CommomKey, String defaultValue) {
        String CommonValue = "";
        if (!TextUtils.isEmpty(CommomKey)) {
            Uri querytUri = Uri.parse("content://com.valmezo.android.setting.provider/GET_USER_PARM");
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(querytUri, new String[]{"CommonKey", "CommonValue"},
                        "userId=? and CommonKey=?", new String[]{"ALL", CommomKey}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Index 1 is the second projected column, CommonValue.
                    CommonValue = cursor.getString(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed in finally, so it is released even when the query or read
                // throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (!TextUtils.isEmpty(CommonValue)) {
            return CommonValue;
        }
        return defaultValue;
    }

}
