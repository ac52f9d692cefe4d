/*
 * Turns push SDK callbacks into app state and broadcasts. A successful bind stores the channel id
 * in preferences and announces it, and both bind and unbind broadcast whether push is now on. An
 * arriving notification is stored as a system message for the logged-in user, and an
 * unread-refresh broadcast follows. A click starts HomeActivity with a marker extra.
 */
package com.torlato.health4doctor.receiver;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.torlato.HealthBase.utils.PreferencesUtils;
import com.torlato.HealthBase.utils.TimeUtils;
import com.torlato.health4doctor.activity.HomeActivity;
import com.torlato.health4doctor.base.MyApplication;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.sqlite.DatabaseManager;

import org.json.JSONObject;

/**
 * 百度推送：绑定成功时保存 ChannelId 并通知首页上传；绑定、解绑后都把推送是否开启广播给设置页；
 * 推送来的消息存为登录医生的系统消息，点击通知打开首页
 */
public class BaiduPushReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId) {
        // The SDK reports success as errorCode 0; any other code counts as not bound.
        boolean bound = errorCode == 0;
        if (bound) {
            // Stored before the bind broadcast, so a receiver of action_OnBaiduPushBind can
            // already read the channel id from preferences.
            PreferencesUtils.putString(context, ConstantValues.sp_channelId, channelId);
            context.sendBroadcast(new Intent(ConstantValues.action_OnBaiduPushBind));
        }
        // Also sent on failure, with false, so the settings screen shows push as off.
        sendPushState(context, bound);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // 解绑成功则推送已关闭
        sendPushState(context, errorCode != 0);
    }

    /**
     * 通知到达：custom_content 带 type（见 SystemMsgActivity）、url 和 orderId
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description,
            String customContentString) {
        UserBean userBean = ((MyApplication) context.getApplicationContext()).getUserBean();
        // Messages that arrive while nobody is logged in are dropped, because each stored message
        // is keyed by the user id.
        if (userBean == null) {
            return;
        }
        String url = "";
        String orderId = "";
        // These defaults stay if the custom content is missing or malformed: empty url and
        // orderId, and type 4. optInt also falls back to 4 when "type" is absent or not a number.
        int type = 4;
        try {
            JSONObject customContent = new JSONObject(customContentString);
            url = customContent.optString("url");
            orderId = customContent.optString("orderId");
            type = customContent.optInt("type", type);
        } catch (Exception e) {
            // A parse failure is only printed; the message is still stored with the defaults.
            e.printStackTrace();
        }
        // The stored date is the month-day display text for the moment of arrival, not a
        // timestamp.
        String date = TimeUtils.getFriendlyTime(TimeUtils.DateStyle.MM_DD, System.currentTimeMillis());
        new DatabaseManager(context).insertSystemMsg(userBean.getId(), title, description, date, url, orderId, type);
        // Sent after the insert, so listeners recount unread messages including this one.
        context.sendBroadcast(new Intent(ConstantValues.action_UnReadMsgRefreshReceiver));
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description,
            String customContentString) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("FROMBAIDUPUSH", true);
        // A receiver's context is not an Activity, and starting an activity from it needs a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Broadcasts the on/off flag as a boolean extra under the sp_isPush key.
     */
    private void sendPushState(Context context, boolean isPush) {
        Intent intent = new Intent(ConstantValues.action_IsPushReceiver);
        intent.putExtra(ConstantValues.sp_isPush, isPush);
        context.sendBroadcast(intent);
    }
}
