package com.torlato.health4doctor.receiver;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.torlato.HealthBase.utils.PreferencesUtils;
import com.torlato.health4doctor.finals.ConstantValues;

/**
 * 百度推送的绑定结果：绑定成功时保存 ChannelId 并通知首页上传；
 * 绑定、解绑后都把推送是否开启广播给设置页
 */
public class BaiduPushReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId) {
        boolean bound = errorCode == 0;
        if (bound) {
            PreferencesUtils.putString(context, ConstantValues.sp_channelId, channelId);
            context.sendBroadcast(new Intent(ConstantValues.action_OnBaiduPushBind));
        }
        sendPushState(context, bound);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // 解绑成功则推送已关闭
        sendPushState(context, errorCode != 0);
    }

    private void sendPushState(Context context, boolean isPush) {
        Intent intent = new Intent(ConstantValues.action_IsPushRecevier);
        intent.putExtra(ConstantValues.sp_isPush, isPush);
        context.sendBroadcast(intent);
    }
}
