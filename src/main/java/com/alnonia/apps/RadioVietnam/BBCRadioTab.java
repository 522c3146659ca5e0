/*
 * Launches the app's single-tab host, holds static state that other screens read and write, and
 * owns a status-bar notification. Broadcasts switch the notification on and off, and play or stop
 * broadcasts refresh its text only while it is shown. Other screens start activities through the
 * static reference to the latest instance, so onCreate must have run before execAdsAction is
 * called.
 */
package com.alnonia.apps.RadioVietnam;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TabHost;

import com.galtato.lingsPlayer;

// The launcher: its one tab holds Root_Tab_Activity, the group of the home screens
public class BBCRadioTab extends TabActivity {
	static boolean exit, isPlay, isSleep, isBack;
	static int recLen;
	static SharedPreferences spPreferences;
	private static BBCRadioTab tab;
	/**
	 * A single id, so each notify replaces the earlier notification instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1;
	private boolean notificationShown;

	// Not_show and Not_cancel come from BaseActivity, play and stop from the player
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(getString(R.string.Not_show))) {
				notificationShown = true;
				showNotification();
			} else if (action.equals(getString(R.string.Not_cancel))) {
				notificationShown = false;
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
			} else if (notificationShown) {
				showNotification();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// execAdsAction starts activities through this reference, and a later onCreate replaces
		// it.
		tab = this;
		spPreferences = getSharedPreferences("RadioVietnam", MODE_PRIVATE);
		new ACManager().addActivity(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(getString(R.string.Not_show));
		filter.addAction(getString(R.string.Not_cancel));
		filter.addAction(getString(R.string.play));
		filter.addAction(getString(R.string.stop));
		// The receiver hears only these four actions and is unregistered in onDestroy.
		registerReceiver(receiver, filter);

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("home").setIndicator("Home")
				.setContent(new Intent(this, Root_Tab_Activity.class)));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	// Every list opens the player through here
	static void execAdsAction(Intent intent) {
		tab.startActivity(intent);
	}

	private void showNotification() {
		lingsPlayer player = (lingsPlayer) getApplicationContext();
		// Tapping the notification brings back this launcher activity.
		PendingIntent back = PendingIntent.getActivity(this, 0, new Intent(this, BBCRadioTab.class), 0);
		// The text joins the player's title and the shared isPlay flag; for example, a title of
		// News with isPlay true gives News - Playing.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.bbc4e)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(player.getTitle() + " - " + (isPlay ? "Playing" : "Stopped"))
				.setContentIntent(back)
				.getNotification();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
	}
}
