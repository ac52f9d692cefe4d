/*
 * Reacts to taps on reminder notifications: if the app is not in the foreground it opens the
 * package's launch activity, otherwise it dismisses the tapped notification by the id carried in
 * the intent.
 */
package com.torlato.health4doctor.clock;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlato.health4doctor.utils.Utility;

public class NotificationClickReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_CLICK = "com.torlato.health4doctor.NOTICATION_CLICK";
	public static final String EXTRA_NOTIFICATION_ID = "NotificationId";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		  if (Utility.isRunningInForeground(context) == false) {
			  	Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				context.startActivity(launchIntent);
		 } else {
			// -1 stands for a missing id, in which case nothing is cancelled.
			int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
			if (notificationId != -1) {
					NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
					nm.cancel(notificationId);
				}
		}
	}

}
