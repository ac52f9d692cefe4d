/*
 * Schedules and cancels reminder alarms through AlarmManager. Every alarm uses the same broadcast
 * identity, action ALARM_ALERT_ACTION with request code 0, so at most one is pending: enableAlert
 * replaces the previous one and cancelAlarm removes whichever is set.
 */
package com.torlato.health4doctor.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torlato.HealthBase.utils.LogTool;
import com.torlato.health4doctor.bean.AlarmBean;
import com.torlato.health4doctor.sqlite.DatabaseManager;

/**
 * 闹钟的设置、查询与取消
 */

public class Alarms {
	public static final String ALARM_ALERT_ACTION = "com.torlato.health4doctor.ALARM_ALERT";
    private static LogTool log = new LogTool(Alarms.class);
	/**
     * 按闹钟数据中的时间设置闹钟，到点时发出ALARM_ALERT_ACTION广播
     */
	public static void enableAlert(Context context, AlarmBean bean) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(ALARM_ALERT_ACTION);
        i.putExtra("bean", bean);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);//FLAG_CANCEL_CURRENT保证数据的刷新
        // RTC_WAKEUP treats the bean's time as wall-clock milliseconds since the epoch and wakes
        // the device when it is reached.
        am.set(AlarmManager.RTC_WAKEUP, bean.getMillisecond(), sender);
    }
	  
	   /**
	    * 传入一userId获取该用户的下一个闹钟对象数据
	    
	    * @return AlarmBean
	    */
	   public static AlarmBean getNextAlarm(DatabaseManager manager,String userId) {
		  // Delegates to the database query; AlarmReceiver treats a null result as no further
		  // alarm.
		  return manager.selectNextAlarms(userId);
	   }
		
	  /**
	    * 取消已设置的闹钟
	  */
	    public static void cancelAlarm(Context context) {
	    	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        Intent intent = new Intent(ALARM_ALERT_ACTION);
	        // 只需与设置时的Intent匹配即可取消
	        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
	        am.cancel(sender);
	    }
}
