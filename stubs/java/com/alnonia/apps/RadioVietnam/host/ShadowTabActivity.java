package com.alnonia.apps.RadioVietnam.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

// Host stand-in: empty, so that the real TabActivity makes its own TabHost instead of Robolectric's
@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowActivityGroup {
}
