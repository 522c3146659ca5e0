/*
 * Unlike Android's LocalActivityManager, this ignores the id, builds a new activity on every call
 * and keeps only the latest one as current.
 */
package com.alnonia.apps.RadioVietnam.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

// Host stand-in: Robolectric's LocalActivityManager can't start an embedded activity on SDK 35,
// so this builds it with Robolectric, under its parent group, as a device's would.
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	@RealObject
	private LocalActivityManager manager;
	private Activity current;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		Activity parent = ReflectionHelpers.getField(manager, "mParent");
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		Activity activity = controller.get();
		Shadows.shadowOf(activity).setParent(parent);
		controller.create();
		ReflectionHelpers.setField(Activity.class, activity, "mParent", parent);
		controller.start().postCreate(null).resume();
		current = activity;
		return activity.getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current;
	}
}
