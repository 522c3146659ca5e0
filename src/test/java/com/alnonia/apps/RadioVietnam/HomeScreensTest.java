/*
 * Checks the three home lists through AppDriver's helpers, clicking rows and long-press menus the
 * way a user would. Most stations point at nowhere(), so each play only records the station and
 * opens the player screen; no stream is needed. Recent Played and User Added Stations are each
 * checked to list newest first, hold at most twenty rows and keep one row per title. The last test
 * plays a served stream, so that pressing back on the home list can be seen stopping the player.
 */
package com.alnonia.apps.RadioVietnam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * AppDriver.startApp runs before each test and clears the static state, so every test starts on
 * the home list of a fresh BBCRadioTab.
 */
public class HomeScreensTest extends AppDriver {
	@Test
	public void startShowsTheHomeList() {
		Activity home = screen();
		assertEquals("Radio Vietnam", text(home, R.id.CurrentTitle));
		assertEquals("Local", row(home, 0, R.id.textSeparator));
		assertEquals("Recent Played", row(home, 1, R.id.textSeparator));
		assertEquals("User Added Stations", row(home, 2, R.id.textSeparator));
	}

	@Test
	public void localOpensFoldersAndListsStations() {
		Activity local = home(0);
		assertEquals("Local", text(local, R.id.CurrentTitle));
		assertEquals("VOV - Voice of Vietnam", row(local, 0, R.id.textSeparator));
		// Folder rows and station rows report different view types, so a recycled row view is only
		// reused for a row of the same kind.
		assertEquals("a folder row is recycled only as a folder", 0, list(local).getAdapter().getItemViewType(0));
		click(local, 0);
		Activity vov = screen();
		assertEquals("VOV - Voice of Vietnam", text(vov, R.id.CurrentTitle));
		assertEquals("VOV1", row(vov, 0, R.id.title));
		assertEquals("64kbps", row(vov, 0, R.id.count));
		assertEquals("a station row is recycled only as a station", 1, list(vov).getAdapter().getItemViewType(0));
		ListView list = list(vov);
		assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.rdicon).getBackground());
		// getNextStartedActivity removes the intent it returns, so null here means the folder
		// click started nothing.
		assertNull("a folder opens no player", shadowOf(tab).getNextStartedActivity());

		click(vov, 2);
		// Station rows start the player through the tab activity, so the intent is recorded on tab
		// rather than on the list screen.
		Intent player = shadowOf(tab).getNextStartedActivity();
		assertEquals(Tab_PlayingActivity.class.getName(), player.getComponent().getClassName());
		// The chosen station is already in lingsPlayer before any player screen is built.
		assertEquals("VOV3", player().getTitle());

		// The screen's own back button and the hardware back key each go up one level.
		vov.findViewById(R.id.back).performClick();
		assertEquals("Local", text(screen(), R.id.CurrentTitle));
		back();
		assertEquals("Radio Vietnam", text(screen(), R.id.CurrentTitle));
	}

	@Test
	public void recentPlayedListsPlayedStationsAndDeletes() throws Exception {
		String url = nowhere();
		play("First FM", url);
		play("Second FM", url);
		Activity recent = home(1);
		// Both stations share one address but have different titles, and each gets its own row;
		// the newest is first.
		assertEquals(2, list(recent).getCount());
		assertEquals("Second FM", row(recent, 0, R.id.title));

		// Deleting the top row leaves the older station in its place.
		longPress(recent, 0, "delect");
		assertEquals(1, list(recent).getCount());
		assertEquals("First FM", row(recent, 0, R.id.title));

		click(recent, 0);
		assertEquals("First FM", openPlayer().CurrentRadio.getText().toString());
	}

	@Test
	public void recentPlayedKeepsTwentyNewestWithoutRepeats() throws Exception {
		String url = nowhere();
		// Stations 0 to 20 make 21 plays. Station 0 falls off when the cap of twenty is reached.
		// Replaying Station 5 moves it to the top instead of adding a second row, so the list
		// reads 5, 20, 19 … 1 with twenty rows.
		for (int i = 0; i <= 20; i++)
			playFromRecord("Station " + i, url);
		playFromRecord("Station 5", url);
		Activity recent = home(1);
		assertEquals(20, list(recent).getCount());
		assertEquals("Station 5", row(recent, 0, R.id.title));
		assertEquals("Station 20", row(recent, 1, R.id.title));
		assertEquals("Station 1", row(recent, 19, R.id.title));
	}

	@Test
	public void userAddedAddsEditsDeletesAndPlays() throws Exception {
		String url = nowhere();
		home(2).findViewById(R.id.add).performClick();
		// An empty title is refused with a toast, and the list stays empty.
		fillDialog("", url, "");
		assertEquals("Title is null", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(screen()).getCount());

		addStation("My FM", url);
		Activity added = screen();
		assertEquals("My FM", row(added, 0, R.id.title));

		longPress(added, 0, "Edit");
		// Editing replaces the row in place; the count stays at one.
		fillDialog("Our FM", url, "Edited");
		assertEquals(1, list(added).getCount());
		assertEquals("Our FM", row(added, 0, R.id.title));

		click(added, 0);
		Tab_PlayingActivity player = openPlayer();
		assertEquals("Our FM", player.CurrentRadio.getText().toString());
		// The description entered in the dialog is what the player shows under the title.
		assertEquals("Edited", player.declare.getText().toString());

		longPress(home(2), 0, "Delete");
		assertEquals(0, list(screen()).getCount());
	}

	@Test
	public void userAddedKeepsTwentyAndEditReplacesByTitle() throws Exception {
		String url = nowhere();
		// Twenty-one additions leave Stations 20 down to 1, newest first.
		for (int i = 0; i <= 20; i++)
			addStation("Station " + i, url);
		Activity added = home(2);
		assertEquals(20, list(added).getCount());
		assertEquals("Station 20", row(added, 0, R.id.title));
		assertEquals("Station 1", row(added, 19, R.id.title));

		longPress(added, 19, "Edit");
		// Renaming Station 1 to the title of the existing Station 7 leaves one Station 7, placed
		// at the top, so the count drops from 20 to 19.
		fillDialog("Station 7", url, "");
		assertEquals(19, list(added).getCount());
		assertEquals("Station 7", row(added, 0, R.id.title));
	}

	@Test
	public void backOnHomeStopsThePlayerAndClosesTheApp() throws Exception {
		play("Test FM", serve());
		waitFor(() -> player().getPlayerState() != 0);
		// The timer flag is set so the test can check that closing from the home list clears it.
		BBCRadioTab.isSleep = true;
		home();
		// Back on the home list, with nothing left on the group's stack, stops the player and
		// finishes the tab activity.
		back();
		waitFor(() -> player().getPlayerState() == 0);
		assertTrue(tab.isFinishing());
		assertTrue(!BBCRadioTab.isSleep);
	}

	// opens the player for a station as the lists do, without the list
	private void playFromRecord(String title, String url) {
		// The "*" bandwidth has no digits, so lingsPlayer treats the station as a playlist, as
		// LibraryTest shows.
		player().setData(title, "bbc_e.png", "*", url, "", "bbc_e.png", "");
		// The flag is cleared before every open so each call goes through the same path as the
		// first.
		Tab_PlayingActivity.isRecordPlay = false;
		BBCRadioTab.execAdsAction(new Intent(tab, Tab_PlayingActivity.class));
		openPlayer();
	}

	// long-press on a row, then the context menu's item
	private static void longPress(Activity activity, int position, String item) {
		ListView list = list(activity);
		// Selecting the row and laying out a tall list makes sure the row has a child view; child
		// indexes count from the first visible position.
		list.setSelection(position);
		list.layout(0, 0, 320, 4000);
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		// Menu items are matched on trimmed text, and every item that matches is clicked.
		for (int i = 0; i < items.getCount(); i++)
			if (items.getAdapter().getItem(i).toString().trim().equals(item))
				shadowOf(menu).clickOnItem(i);
		idle();
	}
}
