/*
 * Base activity that tells the rest of the app, by broadcast, when the app leaves or returns to
 * the foreground. onStop sends the Not_show action unless BBCRadioTab.exit is set, and onResume
 * clears that flag and sends Not_cancel. Both are gated by a scan of running processes for one
 * named after this package at foreground importance.
 */
package com.alnonia.apps.RadioVietnam;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class BaseActivity extends Activity {
	@Override
	protected void onStop() {
		super.onStop();
		if (!isAppOnForeground()) {
			if (!BBCRadioTab.exit) {
				BBCRadioTab.exit = false;
				Intent in2 = new Intent(getResources().getString(R.string.Not_show));
				sendBroadcast(in2);
			}
			
		}	
	}
	@Override
	protected void onResume() {
		super.onResume();
		BBCRadioTab.exit = false;
		if (isAppOnForeground()) {
			Intent in2 = new Intent(getResources().getString(R.string.Not_cancel));
			sendBroadcast(in2);
		}
		
	}
	public boolean isAppOnForeground() {
	    // Returns a list of application processes that are running on the device
	    
	    ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = getApplicationContext().getPackageName();
	    
	    List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    // A null list means no process information is available, so the app is treated as not in
	    // the foreground.
	    if (appProcesses == null)
	        return false;

	    for (RunningAppProcessInfo appProcess : appProcesses) {
	        if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            return true;         
	                
	        }
	    }
	    
	    return false;
	} 
}
