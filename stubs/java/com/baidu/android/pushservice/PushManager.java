/*
 * Baidu push registers with its server; this stub instead makes a random channel id, keeps it in
 * shared preferences and broadcasts bind or unbind straight to the app's receiver.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Baidu push (not served by any registry). startWork binds this install and hands
 * the app its channel id through the app's {@link PushMessageReceiver}; stopWork unbinds the same
 * way. No push server is reached.
 */
public class PushManager {
    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    private static final String PREFS = "standin_push";

    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = prefs(context);
        String channelId = prefs.getString("channelId", null);
        if (channelId == null) {
            channelId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
        }
        prefs.edit().putBoolean("enabled", true).putString("channelId", channelId).commit();
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        intent.putExtra("method", "bind");
        intent.putExtra("appid", apiKey);
        intent.putExtra("channelId", channelId);
        context.sendBroadcast(intent);
    }

    public static void stopWork(Context context) {
        prefs(context).edit().putBoolean("enabled", false).commit();
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        intent.putExtra("method", "unbind");
        context.sendBroadcast(intent);
    }

    public static void resumeWork(Context context) {
        prefs(context).edit().putBoolean("enabled", true).commit();
    }

    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean("enabled", false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
