/*
 * Checks behaviour that lives in the lingsPlayer application rather than in a screen. The phone
 * state drives the music volume. The process importance that ActivityManager reports decides
 * whether pausing the player screen posts a notification for the station. The bandwidth text sets
 * the stream type. setImportance writes one process entry with this process's pid through the
 * ActivityManager shadow, and it must run before the screen's lifecycle calls that read it.
 */
package com.alnonia.apps.RadioVietnam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.galtato.lingsPlayer;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class LibraryTest extends AppDriver {
	@Test
	public void callsSilenceTheMusicUntilIdle() {
		Application app = RuntimeEnvironment.getApplication();
		AudioManager audio = app.getSystemService(AudioManager.class);
		// A ringing call and an answered call both keep the music at 0. Going back to idle
		// restores the level the call found, here 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		idle();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void leavingTheAppPostsTheStationUntilItComesBack() throws Exception {
		play("Test FM", serve());
		// State 1024 is the one that shows Playing (see PlayerTest), so the notification text
		// below reads "Playing".
		waitFor(() -> player().getPlayerState() == 1024);
		Application app = RuntimeEnvironment.getApplication();
		setImportance(RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		// The background importance is set before the screen stops, so stopping it counts as
		// leaving the app.
		playerController.pause().stop();
		idle();
		ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
		assertEquals(1, notifications.size());
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("Radio Vietnam", shadowOf(notification).getContentTitle().toString());
		assertEquals("Test FM - Playing", shadowOf(notification).getContentText().toString());
		// Tapping the notification opens the launcher tab, not the player screen.
		assertEquals(BBCRadioTab.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		player().stop();
		waitFor(() -> !BBCRadioTab.isPlay);
		// While the app is in the background, the same single notification is updated in place to
		// "Stopped".
		assertEquals("Test FM - Stopped", shadowOf(notifications.getAllNotifications().get(0)).getContentText().toString());

		setImportance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		playerController.restart().resume();
		idle();
		// Back in the foreground, restarting the screen removes the notification.
		assertEquals(0, notifications.size());
	}

	@Test
	public void bandwidthWithoutDigitsFallsBackToThePlaylistType() {
		lingsPlayer player = player();
		// The leading digits of "128kbps" become the type 128.
		player.setData("A", "a.png", "128kbps", "http://a/", "", "a.png", "");
		assertEquals(Integer.valueOf(128), player.getType());
		player.setData("B", "b.png", "*", "http://b/", "", "b.png", "");
		// Text with no digits falls back to Type_playlist, and the stored bandwidth becomes "0".
		assertEquals(Integer.valueOf(lingsPlayer.Type_playlist), player.getType());
		assertTrue(player.getBandWidth().equals("0"));
	}

	private static void setImportance(int importance) {
		Application app = RuntimeEnvironment.getApplication();
		RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		process.importance = importance;
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
	}
}
