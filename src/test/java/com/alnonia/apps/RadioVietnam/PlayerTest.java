package com.alnonia.apps.RadioVietnam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galtato.lingsPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppDriver {
	// what lingsPlayer has told the player so far, in the order the main looper delivers it
	private final List<String> said = new ArrayList<>();

	@Before
	public void listen() {
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the Broadcast_Tag extra is kept; that string is the message name.
				said.add(intent.getStringExtra(lingsPlayer.Broadcast_Tag));
			}
		}, new IntentFilter(lingsPlayer.BROADCAST_RECEIVER_NAME));
	}

	@Test
	public void playsAStationAndAnUnreachableOneStops() throws Exception {
		Tab_PlayingActivity player = play("Test FM", serve());
		assertEquals("Test FM", player.CurrentRadio.getText().toString());
		assertEquals("Test station", player.declare.getText().toString());
		// AutoScrollTextView.startScroll selects the view, and selection is what starts the
		// marquee.
		assertTrue("the title scrolls", player.CurrentRadio.isSelected());
		int width = player.getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) player.findViewById(11).getLayoutParams();
		// The button is placed at design x 110 by AdaptScreen, so on a 480-pixel-wide display
		// leftMargin is 165.
		assertEquals((int) (110 * width / 320f), place.leftMargin);
		waitFor(() -> said.contains("StopBuffer"));
		assertEquals("Playing", status());
		int connecting = said.indexOf("PlayerConnecting");
		// The three messages must arrive in the order connecting, buffering, playing.
		assertTrue(0 <= connecting && connecting < said.indexOf("BufferInt") && said.indexOf("BufferInt") < said.indexOf("StopBuffer"));
		// A station starts heading Recent Played as soon as it is played.
		assertEquals("Test FM", row(home(1), 0, R.id.title));

		play("Nowhere FM", nowhere());
		// An unreachable address ends in Stopped, not in an endless connecting state.
		waitFor(() -> status().equals("Stopped"));
	}

	@Test
	public void eachPlayerStateShowsItsBroadcastAndStatus() throws Exception {
		// The dead address leaves the player settled at Stopped, so only the states fed in below
		// change the status.
		play("Nowhere FM", nowhere());
		waitFor(() -> status().equals("Stopped"));
		// Each state is fed straight to the callback. 128 + 42 shows as 42 percent buffering, and
		// both 1024 and 1024 + 256 show Playing, but only 1024 + 256 makes isRecord true.
		int[] states = { 16, 128 + 42, 1024, 1024 + 256, 512, 0 };
		String[] broadcasts = { "PlayerConnecting", "BufferInt", "StopBuffer", "StopBuffer", "PlayerPaused", "Stopped" };
		String[] texts = { "Connecting...", "Buffering: 42%", "Playing", "Playing", "Paused", "Stopped" };
		for (int i = 0; i < states.length; i++) {
			player().stateChangeCallback(states[i]);
			// Broadcasts reach the receiver only when the main looper runs.
			idle();
			assertEquals(broadcasts[i], said.get(said.size() - 1));
			assertEquals(texts[i], status());
			assertEquals(states[i] == 1024 + 256, player().isRecord());
		}
	}

	@Test
	public void pausesResumesAndStops() throws Exception {
		Tab_PlayingActivity player = play("Test FM", serve());
		waitFor(() -> player().getPlayerState() == 1024);
		View play = player.findViewById(11);
		play.performClick();
		idle();
		assertEquals("Paused", status());
		assertEquals(R.drawable.play80, image(play));
		// Record is toggled on and off while paused. Pausing and resuming the screen afterwards
		// must still show the play icon.
		player.findViewById(13).performClick();
		player.findViewById(13).performClick();
		idle();
		playerController.pause().resume();
		assertEquals("coming back to a paused player", R.drawable.play80, image(play));
		play.performClick();
		// Clicking again resumes the stream, and the icon goes back to pause once state 1024 is
		// reached.
		waitFor(() -> player().getPlayerState() == 1024);
		idle();
		assertEquals("Playing", status());
		assertEquals(R.drawable.pause80, image(play));
		player.findViewById(12).performClick();
		waitFor(() -> status().equals("Stopped"));
		assertEquals(R.drawable.play80, image(play));
	}

	@Test
	public void recordsTheStreamIntoStorage() throws Exception {
		Tab_PlayingActivity player = play("Test FM", serve());
		waitFor(() -> player().getPlayerState() == 1024);
		View record = player.findViewById(13);
		record.performClick();
		assertEquals(R.drawable.record_press, image(record));
		// About 300 ms of stream is captured between the two clicks.
		Thread.sleep(300);
		record.performClick();
		assertEquals(R.drawable.record, image(record));
		// Recording stores the station's logo under the key title plus "_logo".
		assertEquals("bbc_e.png", BBCRadioTab.spPreferences.getString("Test FM_logo", null));

		// The file is named after the title, followed by an underscore, digits and .wavt.
		File[] files = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("Test FM_\\d+\\.wavt"));
		assertEquals(1, files.length);
		byte[] bytes = Files.readAllBytes(files[0].toPath());
		assertTrue(bytes.length > 0);
		for (int i = 1; i < bytes.length; i++)
			assertEquals("byte " + i, ((bytes[i - 1] & 0xff) + 1) % 251, bytes[i] & 0xff);
	}

	@Test
	public void recordingStopsWhenStorageRunsLow() throws Exception {
		// Storage must be mounted for recording to start at all.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Tab_PlayingActivity player = play("Test FM", serve());
		waitFor(() -> player().getPlayerState() == 1024);
		player.findViewById(13).performClick();
		assertTrue(player().isRecord());
		// Shrinking the free blocks while recording makes the recorder broadcast
		// InsufficientStorageSpaceIn and turn recording off.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 256000, 10, 10);
		waitFor(() -> said.contains("InsufficientStorageSpaceIn"));
		assertFalse(player().isRecord());
	}

	@Test
	public void sleepTimerRunsOutAndClosesTheApp() throws Exception {
		Tab_PlayingActivity player = play("Test FM", serve());
		waitFor(() -> player().getPlayerState() == 1024);
		player.findViewById(14).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.a).performClick();
		dialog.findViewById(R.id.a).performClick();
		dialog.findViewById(R.id.m).performClick();
		// Two steps up and one down leave 1 minute in the field.
		assertEquals("1", ((EditText) dialog.findViewById(R.id.edit)).getText().toString());
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		idle();
		assertEquals("sleep timer enabled", ShadowToast.getTextOfLatestToast());
		// The timer shows minutes and seconds, so one minute reads 01:00.
		assertEquals("01:00", Tab_PlayingActivity.timer.getText().toString());

		// Setting the seconds left to 0 makes the next tick run out. ACManager.exit then stops the
		// player, finishes the activities and kills the process, which the shadow records.
		BBCRadioTab.recLen = 0;
		waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
		waitFor(() -> player().getPlayerState() == 0);
		assertTrue(player.isFinishing());
		// ShadowChildActivity passes an embedded activity's finish to its parent, so the tab
		// finishes as well.
		assertTrue(tab.isFinishing());
	}

	@Test
	public void sleepDialogRefusesAnEmptyFieldCountsInMinutesAndSecondsAndDeletes() throws Exception {
		Tab_PlayingActivity player = play("Nowhere FM", nowhere());
		player.findViewById(14).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.edit);
		edit.setText("");
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("Please enter the digital", ShadowToast.getTextOfLatestToast());
		// An empty field is refused with a toast, and the dialog stays open.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.m).performClick();
		dialog.findViewById(R.id.a).performClick();
		// Starting from an empty field, a minus and then a plus leave 1 in the field.
		assertEquals("+ on an empty field", "1", edit.getText().toString());
		edit.setText("2");
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		idle();
		BBCRadioTab.recLen = 125;
		// 125 seconds after one tick is 124, which is 2 minutes 4 seconds, so the timer reads
		// 02:04.
		waitFor(() -> Tab_PlayingActivity.timer.getText().toString().equals("02:04"));

		player.findViewById(14).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// Reopening the dialog shows the minutes that were last set.
		assertEquals("2", ((EditText) dialog.findViewById(R.id.edit)).getText().toString());
		dialog.findViewById(R.id.dialog_button_delete).performClick();
		idle();
		assertFalse(BBCRadioTab.isSleep);
		assertEquals(View.INVISIBLE, Tab_PlayingActivity.timer.getVisibility());
		int left = BBCRadioTab.recLen;
		Thread.sleep(1500);
		idle();
		// After a delete, the seconds left stay unchanged across 1.5 s of looper time.
		assertEquals("a deleted timer stops counting", left, BBCRadioTab.recLen);
	}

	@Test
	public void savesAndUnsavesTheStation() throws Exception {
		Tab_PlayingActivity player = play("My FM", nowhere());
		View save = player.findViewById(15);
		// A station added by hand is saved already, so the button starts on save_ed.
		assertEquals("a station added by hand is saved", R.drawable.save_ed, image(save));
		save.performClick();
		assertEquals("Has been removed from favorite folder!", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.save, image(save));
		// Unsaving removes the station from User Added Stations; saving it again puts it back.
		assertEquals(0, list(home(2)).getCount());
		save.performClick();
		assertEquals("Has been added to favorite folder!", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.save_ed, image(save));
		assertEquals("My FM", row(home(2), 0, R.id.title));

		// Reopening after getFav.close must load the saved stations again and still show the
		// station as saved.
		getFav.close(player);
		click(home(2), 0);
		assertEquals("saved stations read again after close", R.drawable.save_ed, image(openPlayer().findViewById(15)));
	}

	@Test
	public void sharesTheAppWithItsStoreLink() throws Exception {
		Tab_PlayingActivity player = play("My FM", nowhere());
		player.findViewById(16).performClick();
		Intent chooser = shadowOf(player).getNextStartedActivity();
		// Share opens a chooser wrapping an ACTION_SEND intent that carries the subject and the
		// store link.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Radio Vietnam"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.alnonia.apps.RadioVietnam"));
	}

	@Test
	public void seekBarAndKeysSetTheVolumeAndBackCloses() throws Exception {
		Tab_PlayingActivity player = play("My FM", nowhere());
		// The listener is called directly with fromUser set, and the music stream volume follows
		// the progress value.
		shadowOf(player.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.seekBar, 3, true);
		assertEquals(3, player.am.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// Volume up raises the seek bar by one step, from 3 to 4.
		assertEquals(4, player.seekBar.getProgress());
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
	}

	@Test
	public void stationPageShowsTheTitleAndBackCloses() {
		// An empty address is enough, because the page only shows the title taken from
		// lingsPlayer.
		player().setData("Test FM", "bbc_e.png", "*", "", "", "bbc_e.png", "");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		assertEquals("Test FM", page.CurrentRadio.getText().toString());
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void programmeListOpensAndShowsNoContent() throws Exception {
		Tab_PlayingActivity player = play("My FM", nowhere());
		player.findViewById(R.id.list).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		// The station has no programme content, so the popup shows its NoContent view once loading
		// ends; its back button dismisses the popup.
		waitFor(() -> content.findViewById(R.id.NoContent).getVisibility() == View.VISIBLE);
		content.findViewById(R.id.back).performClick();
		assertFalse(popup.isShowing());
	}

	/**
	 * Iplay is static, so the status can be read without holding a reference to the screen.
	 */
	private static String status() {
		return Tab_PlayingActivity.Iplay.getText().toString();
	}
}
