/*
 * Receiver tied to one badge TextView; each broadcast either shows the unread count in it or hides
 * it.
 */
package com.torlato.health4doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torlato.health4doctor.finals.ConstantValues;

/**
 * 未读消息数广播（com.torlato.health4doctor.unread）：数量大于 0 时显示在给定的 TextView 上，否则隐藏
 */
public class UnreadReceiver extends BroadcastReceiver {

    private final TextView tv_unread;

    public UnreadReceiver(TextView tv_unread) {
        this.tv_unread = tv_unread;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0 and hides the badge.
        int unread = intent.getIntExtra(ConstantValues.unread, 0);
        if (unread > 0) {
            tv_unread.setText(String.valueOf(unread));
            tv_unread.setVisibility(View.VISIBLE);
        } else {
            // GONE frees the badge's space; the old text stays until a later positive count
            // overwrites it.
            tv_unread.setVisibility(View.GONE);
        }
    }
}
