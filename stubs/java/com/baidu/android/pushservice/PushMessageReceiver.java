package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the receiver that Baidu push has apps extend: it turns the stand-in PushManager's
 * broadcasts (action com.baidu.android.pushservice.action.RECEIVE) into onBind and onUnbind.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String requestId = String.valueOf(System.currentTimeMillis());
        if ("bind".equals(intent.getStringExtra("method"))) {
            String channelId = intent.getStringExtra("channelId");
            onBind(context, 0, intent.getStringExtra("appid"), channelId, channelId, requestId);
        } else if ("unbind".equals(intent.getStringExtra("method"))) {
            onUnbind(context, 0, requestId);
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);
}
