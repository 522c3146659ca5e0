package com.alnonia.apps.RadioVietnam;

import android.app.Activity;
import android.content.Context;

import com.galtato.lingsPlayer;

import java.util.ArrayList;

// Keeps the open activities, to close the current screen or the whole app
public class ACManager {
	private static ArrayList<Activity> activities = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	// Closes the current activity
	public void exitCurrent(Activity activity) {
		activities.remove(activity);
		activity.finish();
	}

	// The sleep timer has run out: stop the player, close every activity and end the app
	public void exit(Context context) {
		lingsPlayer player = (lingsPlayer) context.getApplicationContext();
		player.pause();
		player.stop();
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
