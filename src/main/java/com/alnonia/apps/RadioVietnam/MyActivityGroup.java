/*
 * Hosts a stack of child activities inside one container that the subclass supplies through
 * getMainView. addView starts an intent as an embedded activity, swaps its window into the
 * container and pushes the intent. pop drops the top intent and restarts the one beneath it, so
 * each pop needs an earlier addView below it. Key events go to the current child activity when
 * there is one.
 */
package com.alnonia.apps.RadioVietnam;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Stack;
import java.util.UUID;

public abstract class MyActivityGroup extends ActivityGroup{
	Stack<Intent> stack2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stack2 = new Stack<Intent>();
	}

	void addView(Intent intent) {
		// A fresh random tag on each call makes the local activity manager start a new instance
		// rather than reuse an earlier one.
		String tag = UUID.randomUUID().toString();
		getMainView().removeAllViews();
		View view = getLocalActivityManager().startActivity(tag, intent.
				addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		getMainView().addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		getMainView().requestFocus();
		stack2.add(intent);
		
	}
	
	void pop() {
		stack2.pop();
		Intent last = stack2.lastElement();
		String tag = UUID.randomUUID().toString();
		getMainView().removeAllViews();
		View view = getLocalActivityManager().startActivity(
				tag,
				last.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		getMainView().addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		getMainView().requestFocus();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return getCurrentActivity() != null ? getCurrentActivity()
				.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
	}
	abstract LinearLayout getMainView();
}
