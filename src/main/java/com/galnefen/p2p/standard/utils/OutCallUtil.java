/*
 * Posts call notifications through NotificationUtil and offers a short vibration and a
 * confirmation dialog. Each notification method branches on call type 101 or 102. It uses the
 * old-style sender below API level 14 and the newer sender otherwise. String resources are looked
 * up by name through getId, against the static P2PService.context. That field must already be set
 * before any method here runs, since the intents, resource lookups and vibrator service all go
 * through it.
 */
package com.galnefen.p2p.standard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import com.galnefen.connectevent.base.CallingData;
import com.galnefen.p2p.standard.service.P2PService;

public class OutCallUtil {

    /**
     * 通知栏显示需要再进入
     */
    public static void pushNotifacation(int calltype, int state, String shortname, String number,
            Class<?> calss, boolean isMute) {
        // The intent opens the caller-supplied activity class, built on P2PService.context, and
        // always carries re_entry set to true.
        Intent pdintent = new Intent(P2PService.context, calss);
        pdintent.putExtra("re_entry", true);
        // Only 101 and 102 post anything; any other calltype returns silently. For 102 the newer
        // sender is used even below API 14.
        if (calltype == 101) {
            if (Build.VERSION.SDK_INT < 14) {
                // The old-style sender gets the audio title and the fixed NOTIFY_AUDIOCALL_ID. The
                // content argument is empty.
                NotificationUtil.sendNotifacationForCall_Old(ResourceUtil.getString(
                                getId("string",
                                        "butelconnect_call_util_notication_title_audio")),
                        state, shortname, number, "",
                        NotificationUtil.NOTIFY_AUDIOCALL_ID, 0, pdintent);
            } else {
                NotificationUtil.sendNotifacationForCall(state, shortname, number, 0, calltype, pdintent);
            }
        } else if (calltype == 102) {
            NotificationUtil.sendNotifacationForCall(state, shortname, number, 0, calltype, pdintent);
        }
    }

    /**
     * Same branching as pushNotifacation, with three differences. The old-style path uses the
     * caller's sourceId as the notification id. It passes 2 where pushNotifacation passes 0. Video
     * calls below API 14 also go through the old-style sender.
     */
    public static void pushNotifacationForCallOn(int sourceId, int calltype, int state,
            String shortname, String number, Class<?> calss, boolean isMute) {

        Intent pdintent = new Intent(P2PService.context, calss);
        pdintent.putExtra("re_entry", true);
        if (calltype == 101) {
            if (Build.VERSION.SDK_INT < 14) {
                NotificationUtil.sendNotifacationForCall_Old(ResourceUtil.getString(
                                getId("string",
                                        "butelconnect_call_util_notication_title_audio")),
                        state, shortname, number, "",
                        sourceId, 2, pdintent);
            } else {
                NotificationUtil.sendNotifacationForCall(state, shortname, number, 2, calltype, pdintent);
            }
        } else if (calltype == 102) {
            // The title is chosen by CallingData.isMonitorX1(), but only the old-style call reads
            // it. The newer sender receives calltype instead.
            String title;
            if (CallingData.isMonitorX1()) {
                title = ResourceUtil.getString(getId("string",
                        "butelconnect_call_util_notication_title_Isee"));
            } else {
                title = ResourceUtil.getString(getId("string",
                        "butelconnect_call_util_notication_title_vedio"));
            }
            if (Build.VERSION.SDK_INT < 14) {
                NotificationUtil.sendNotifacationForCall_Old(title, state, shortname, number, "",
                        sourceId, 2, pdintent);
            } else {
                NotificationUtil.sendNotifacationForCall(state, shortname, number, 2, calltype, pdintent);
            }
        }
    }

    /**
     * 呼叫界面无应答通知栏显示呼叫记录
     *
     * @param name
     * @param number
     */
    public static void pushNotifacationForNoAnswer(int state, int calltype, String name, String number) {
        // This intent is built from an action string, package name plus ".ChatActivity", not from
        // a class. The extras carry the number and name for the conversation screen.
        Intent pdintent = new Intent(P2PService.context.getPackageName() + ".ChatActivity");
        pdintent.putExtra("key_notice_frame_type", 3);

        pdintent.putExtra("key_conversation_nubes", number);
        pdintent.putExtra("key_conversation_shortname", name);
        pdintent.putExtra("key_conversation_type", 1);

        String title = ResourceUtil.getString(getId("string", "butelconnect_call_util_notication_title_missedcall"));
        String content = ResourceUtil.getString(getId("string", "butelconnect_call_util_notication_content_missedcall"));

        // Nothing is posted when state is 0 or calltype is not 101 or 102. Both types take
        // identical paths. Below API 14 they use the missed-call title and content under
        // NOTIFY_AUDIOCALL_ID.
        if (calltype == 101 && state != 0) {
            if (Build.VERSION.SDK_INT < 14) {
                NotificationUtil.sendNotifacationForCall_Old(title, state, name, number, content,
                        NotificationUtil.NOTIFY_AUDIOCALL_ID, calltype, pdintent);
            } else {
                NotificationUtil.sendNotifacationForNoAnswer(name, number, calltype, pdintent);
            }
        } else if (calltype == 102 && state != 0) {
            if (Build.VERSION.SDK_INT < 14) {
                NotificationUtil.sendNotifacationForCall_Old(title, state, name, number, content,
                        NotificationUtil.NOTIFY_AUDIOCALL_ID, calltype, pdintent);
            } else {
                NotificationUtil.sendNotifacationForNoAnswer(name, number, calltype, pdintent);
            }
        }

    }

    /**
     * 通话结束时震动一下
     */
    public static void vibratorWhenEndCall() {
        Vibrator vib = (Vibrator) P2PService.context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 200 milliseconds.
        vib.vibrate(200);
    }

    private static int getId(String type, String name) {
        // Resolves an id at runtime from its type and name, so the resource name must exist in the
        // package of P2PService.context.
        return ResourceUtil.getIdByName(P2PService.context, type, name);

    }

    /**
     * The dialog cannot be dismissed by back and shows only the OK button wired to btnOkLister.
     * mContext is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public static void alertPermissionDialog(
            final Context mContext, CommonAlertDialog.BtnClickedListener btnOkLister, CommonAlertDialog.BtnClickedListener btnCancleLister, int id) {

        LogUtil.begin("show 非Wifi网络下，流量使用确认对话框");
        final CommonAlertDialog dialog = new CommonAlertDialog(mContext, ((Activity) mContext).getLocalClassName(), 301);

        dialog.setMessage(id);
        dialog.setCancelable(false);
        dialog.setPositiveButton(btnOkLister, "确定");

        dialog.showDialog();
    }
}
