/*
 * Posts an "updated" notification when a load brought new data, at most once per 24 hours. The
 * last notice time sits in the default preferences under the given key, which also names the
 * channel and, hashed, gives the notification id.
 */
package mdr.stock.commons;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import mdr.bonds.R;

/**
 * Tells the user that the list was updated, at most once a day. The time of the last notice is
 * kept under the pref key.
 */
public class StockNotiObject {
	private static final long DAY_MS = 24 * 60 * 60 * 1000L;

	private final Context context;
	private final String prefKey;

	public StockNotiObject(Context context, String prefKey) {
		// The application context is held rather than the caller's, so the object keeps no
		// activity alive.
		this.context = context.getApplicationContext();
		this.prefKey = prefKey;
	}

	public void checkForNotification(boolean updated) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long now = System.currentTimeMillis();
		// A missing pref reads as 0, so the first update always notifies; after a notice at 10:00,
		// an update at 09:00 the next day is 23 hours later and is skipped.
		if (!updated || now - prefs.getLong(prefKey, 0) < DAY_MS) {
			return;
		}
		prefs.edit().putLong(prefKey, now).apply();
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		manager.createNotificationChannel(new NotificationChannel(prefKey, context.getString(R.string.app_name),
				NotificationManager.IMPORTANCE_DEFAULT));
		// One fixed id per key means a later notice replaces the earlier one instead of stacking.
		manager.notify(prefKey.hashCode(), new Notification.Builder(context, prefKey)
				.setSmallIcon(android.R.drawable.stat_notify_sync).setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.noti_updated)).build());
	}
}
