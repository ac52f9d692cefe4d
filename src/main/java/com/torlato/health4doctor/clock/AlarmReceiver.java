/*
 * Handles a fired reminder alarm: it stores a system message for the alarm's user, shows a
 * notification, then looks up that user's next alarm and schedules it. Alarms are thus chained,
 * each firing arming the next through Alarms.enableAlert, and the chain ends when the database
 * returns no next alarm. The alarm's id serves both as notification id and as request code of the
 * tap intent, so a tap broadcasts the click action carrying that same id.
 */
package com.torlato.health4doctor.clock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.torlato.HealthBase.utils.TimeUtils;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.AlarmBean;
import com.torlato.health4doctor.sqlite.DatabaseManager;
import com.torlato.health4doctor.sqlite.TableColumns;

/**
 * 闹钟到点时记录系统消息、弹出通知，并设置该用户的下一个闹钟
 */

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Read under the same "bean" key that Alarms.enableAlert writes; without that extra the
		// bean is null and the next line throws.
		AlarmBean alarmBean = (AlarmBean) intent.getSerializableExtra("bean");
		String userId = alarmBean.getUserId();
		String content = alarmBean.getNotificContent();
		//消息提醒
		long millisecond = System.currentTimeMillis();
		// Only month and day are kept in the stored time text.
		String createTime = TimeUtils.getFriendlyTime(TimeUtils.DateStyle.MM_DD, millisecond);
		new DatabaseManager(context).insertSystemMsg(userId, "消息提醒", content, createTime, TableColumns.typeAlarm);
		
		int notificationId = alarmBean.getId();
		 NotificationCompat.Builder mBuilder =getBuilder(context, "会议即将开始", content,millisecond,notificationId);
		 Notification notification = mBuilder.build();
		 // Assigning these fields replaces what the builder set, so the notification is removed
		 // when tapped and uses only the default lights.
		 notification.flags = Notification.FLAG_AUTO_CANCEL;
		 notification.defaults = Notification.DEFAULT_LIGHTS;
		 NotificationManager nm = getNotificationManager(context);
		 nm.notify(notificationId, notification);
		 //设置下一个闹钟
		 DatabaseManager dbManager = new DatabaseManager(context);
		// A fresh DatabaseManager does the lookup; a null result means no later alarm, so nothing
		// is rescheduled.
		AlarmBean mAlarmBean = Alarms.getNextAlarm(dbManager, alarmBean.getUserId());
		if (mAlarmBean!=null) {
			Alarms.enableAlert(context, mAlarmBean);
		}
   }
	
	
	/**
	 * 获取默认的intent 用于点击通知时转跳
	 * @param notificationId 通知id
	 */
	private PendingIntent getDefaultIntent(Context context,int notificationId) {
		Intent intent = new Intent(NotificationClickReceiver.ACTION_NOTIFICATION_CLICK);
		intent.putExtra(NotificationClickReceiver.EXTRA_NOTIFICATION_ID, notificationId);
		// The notification's id is its request code, so each notification keeps its own id extra.
		return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	private NotificationManager getNotificationManager(Context context) {
		return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	private NotificationCompat.Builder getBuilder(Context context, String title, String content,long millisecond,int notificationId) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentTitle(title)
		.setContentText(content)
		.setContentIntent(getDefaultIntent(context,notificationId))//设置点击后转跳的页面
		.setTicker("加健康医生版")
		.setWhen(millisecond)
		.setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
		.setOngoing(false)
		.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE)
		.setSmallIcon(R.drawable.ic_launcher);
		return mBuilder;
	}
}
