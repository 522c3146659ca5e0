package com.alnonia.apps.RadioVietnam;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

// The station title scrolling along the title bar, with TextView's own marquee
public class AutoScrollTextView extends TextView {

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Readies the scrolling for the current text
	public void init(WindowManager windowManager) {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	// Starts the scrolling
	public void startScroll() {
		setSelected(true);
	}
}
