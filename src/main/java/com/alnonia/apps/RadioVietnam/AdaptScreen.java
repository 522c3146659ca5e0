/*
 * Converts sizes and positions given on a 320 x 480 design grid into pixels for the current
 * display. The constructor reads the two scale factors once. Each public add method first sets the
 * view's look (background, and for buttons padding and text size), then passes the view to add,
 * which builds scaled margins and size and attaches the view.
 */
package com.alnonia.apps.RadioVietnam;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

// Scales views laid out for a 320 x 480 screen to this screen and adds them to a RelativeLayout
public class AdaptScreen {
	private float scaleX, scaleY;

	public AdaptScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// On a 720 x 1280 display this gives scaleX 2.25 and scaleY about 2.67; the factors are
		// not recomputed after construction.
		scaleX = dm.widthPixels / 320f;
		scaleY = dm.heightPixels / 480f;
	}

	public void addButton(Button button, int drawable, int w, int h, int x, int y, RelativeLayout layout) {
		button.setBackgroundResource(drawable);
		button.setPadding(0, 0, 0, 0);// the word fits the button's own size
		// The size is in raw pixels and follows the vertical factor, so 8 design pixels become
		// about 21 px on a 1280-high display.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * scaleY);
		add(button, w, h, x, y, layout);
	}

	public void addTextView(TextView textView, int colour, int w, int h, int x, int y, RelativeLayout layout) {
		textView.setBackgroundColor(colour);
		add(textView, w, h, x, y, layout);
	}

	public void addLinearLayout(LinearLayout linearLayout, int colour, int w, int h, int x, int y, RelativeLayout layout) {
		linearLayout.setBackgroundColor(colour);
		add(linearLayout, w, h, x, y, layout);
	}

	public void addProgressBar(ProgressBar progressBar, int w, int h, int x, int y, RelativeLayout layout) {
		add(progressBar, w, h, x, y, layout);
	}

	public void addSeekBar(SeekBar seekBar, int w, int h, int x, int y, RelativeLayout layout) {
		add(seekBar, w, h, x, y, layout);
	}

	private void add(View view, int w, int h, int x, int y, RelativeLayout layout) {
		// The casts truncate: on a 720 x 1280 display, a 100 x 40 view at x 110 becomes 225 x 106
		// with leftMargin 247.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (w * scaleX), (int) (h * scaleY));
		params.leftMargin = (int) (x * scaleX);
		params.topMargin = (int) (y * scaleY);
		layout.addView(view, params);
	}
}
