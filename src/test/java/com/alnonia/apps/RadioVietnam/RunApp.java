/*
 * Walks the view tree depth-first from the window's decor view and prints each non-empty TextView
 * text. Invisible views are skipped along with everything under them. For a ListView, each row is
 * built from its adapter and walked the same way, so rows print even when the list has laid out no
 * children.
 */
package com.alnonia.apps.RadioVietnam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start: runs the launcher BBCRadioTab in Robolectric and prints the texts the screen shows,
// down through the embedded screens. `mvn -q test -Dtest=RunApp`
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void start() {
		BBCRadioTab tab = Robolectric.buildActivity(BBCRadioTab.class).setup().get();
		// Running the main looper lets posted work fill the screen before printing.
		shadowOf(Looper.getMainLooper()).idle();
		print(tab.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			// Rows are built with no recycled view, one per adapter position.
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				print(list.getAdapter().getView(i, null, list));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
