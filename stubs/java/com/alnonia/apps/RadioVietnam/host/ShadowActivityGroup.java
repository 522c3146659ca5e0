package com.alnonia.apps.RadioVietnam.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

// Host stand-in: empty, so that the real ActivityGroup runs (its current activity comes from
// ShadowLocalActivityManager) and its finish() reaches its own parent as ShadowChildActivity's does
@Implements(ActivityGroup.class)
public class ShadowActivityGroup extends ShadowChildActivity {
}
