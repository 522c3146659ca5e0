package com.alnonia.apps.RadioVietnam.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

// Host stand-in: empty, so that the real TabHost runs instead of Robolectric's, which never starts a tab's activity
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {
}
