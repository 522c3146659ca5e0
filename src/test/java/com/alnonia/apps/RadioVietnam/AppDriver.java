package com.alnonia.apps.RadioVietnam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtato.lingsPlayer;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

// Drives the app as a user would: starts BBCRadioTab, clicks through its screens, serves streams on 127.0.0.1
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
	Activity tab;
	ActivityController<Tab_PlayingActivity> playerController;
	private HttpServer server;

	@Before
	public void startApp() {
		// the app's static state outlives a test in Robolectric: start each test as a fresh app
		ReflectionHelpers.setStaticField(getFav.class, "ga", null);
		if (Tab_PlayingActivity.mt != null)
			Tab_PlayingActivity.mt.stop();
		Tab_PlayingActivity.mt = null;
		// All three flags start false in each test; one that sets isSleep or exit would otherwise
		// leak into the next.
		BBCRadioTab.isSleep = BBCRadioTab.isPlay = BBCRadioTab.exit = false;
		tab = Robolectric.buildActivity(BBCRadioTab.class).setup().get();
		idle();
	}

	@After
	public void stopPlayer() {
		// State 0 is taken as stopped, as in the waits of the tests; stop(0) closes the server
		// without waiting for open exchanges.
		if (player().getPlayerState() != 0)
			player().stop();
		if (server != null)
			server.stop(0);
	}

	static void idle() {
		// Runs every task queued on the paused main looper, which Robolectric does not run by
		// itself.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 10 s, idling the main looper between polls so that
		// broadcasts and callbacks posted from the player's threads get delivered.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle();
		}
	}

	static lingsPlayer player() {
		// The application itself is the player, so one player is shared by every activity of a
		// test.
		return (lingsPlayer) RuntimeEnvironment.getApplication();
	}

	// the screen that the home tab shows now
	static Activity screen() {
		return Root_Tab_Activity.group.getCurrentActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static ListView list(Activity activity) {
		return (ListView) ((LinearLayout) activity.findViewById(R.id.linearLayoutListView)).getChildAt(0);
	}

	static String row(Activity activity, int position, int id) {
		ListView list = list(activity);
		// Builds a fresh row from the adapter rather than reading a laid-out child, so rows off
		// screen work too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int position) {
		ListView list = list(activity);
		// Clicks through the adapter with a fresh view, so no layout pass is needed; the position
		// doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	static void back() {
		Root_Tab_Activity.group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	// goes back to the home list
	static Activity home() {
		// Stops at one entry, the home list; a back there would close the app.
		while (Root_Tab_Activity.group.stack2.size() > 1)
			back();
		return screen();
	}

	// opens a row of the home list: 0 Local, 1 Recent Played, 2 User Added Stations
	static Activity home(int position) {
		click(home(), position);
		return screen();
	}

	static int image(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	// User Added Stations: the add button and its dialog
	static void addStation(String title, String url) {
		home(2).findViewById(R.id.add).performClick();
		fillDialog(title, url, "Test station");
	}

	static void fillDialog(String title, String url, String description) {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(title);
		((EditText) dialog.findViewById(R.id.editText2)).setText(url);
		((EditText) dialog.findViewById(R.id.editText3)).setText(description);
		dialog.findViewById(R.id.button1).performClick();
		idle();
	}

	// the player that a list's row started through BBCRadioTab.execAdsAction
	Tab_PlayingActivity openPlayer() {
		// Robolectric does not start a requested activity; it is built here from the recorded
		// intent, which is taken, so each started player can be opened once.
		playerController = Robolectric.buildActivity(Tab_PlayingActivity.class, shadowOf(tab).getNextStartedActivity()).setup();
		idle();
		return playerController.get();
	}

	// adds a station by hand and plays it from User Added Stations
	Tab_PlayingActivity play(String title, String url) {
		addStation(title, url);
		click(home(2), 0);
		return openPlayer();
	}

	// an address where nothing listens
	static String nowhere() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}

	// a stream on 127.0.0.1 whose byte i is i % 251, served slowly for at most 20 s
	String serve() throws Exception {
		// Port 0 lets the system pick a free port; backlog 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("icy-name", "Test FM");
			// Length 0 means chunked transfer with no set end, as a live stream has.
			exchange.sendResponseHeaders(200, 0);
			byte[] chunk = new byte[4096];
			try (OutputStream out = exchange.getResponseBody()) {
				for (long i = 0, end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
					for (int j = 0; j < chunk.length; j++, i++)
						chunk[j] = (byte) (i % 251);
					out.write(chunk);
					out.flush();
					// About 4 KB every 5 ms, so at most some 800 KB a second.
					Thread.sleep(5);
				}
			} catch (Exception e) {
				// the player hung up
			}
		});
		server.start();
		// The handler serves every path under /, so /stream is only a name.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/stream";
	}
}
