package com.alnonia.apps.RadioVietnam.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

// Host stand-in: Robolectric's finish() only marks an activity finished; on a device an embedded
// activity's finish() goes to its parent group, which finishes too.
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implementation
	protected void finish() {
		// Also marks the child finished, which Android leaves to the parent.
		super.finish();
		if (activity.getParent() != null)
			activity.getParent().finishFromChild(activity);
	}
}
