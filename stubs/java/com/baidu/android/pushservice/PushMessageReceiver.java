package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the receiver that Baidu push has apps extend: it turns the stand-in PushManager's
 * broadcasts (action com.baidu.android.pushservice.action.RECEIVE) into onBind and onUnbind, and
 * those of a notification that the push service shows (extras title, description and
 * custom_content, a JSON text) into onNotificationArrived and, when it is tapped,
 * onNotificationClicked.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String requestId = String.valueOf(System.currentTimeMillis());
        if ("bind".equals(intent.getStringExtra("method"))) {
            String channelId = intent.getStringExtra("channelId");
            // The channel id is passed as userId too, whereas Baidu push gives userId and
            // channelId as separate ids.
            onBind(context, 0, intent.getStringExtra("appid"), channelId, channelId, requestId);
        } else if ("unbind".equals(intent.getStringExtra("method"))) {
            onUnbind(context, 0, requestId);
        } else if ("notification_arrived".equals(intent.getStringExtra("method"))) {
            onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom_content"));
        } else if ("notification_clicked".equals(intent.getStringExtra("method"))) {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom_content"));
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);
}
