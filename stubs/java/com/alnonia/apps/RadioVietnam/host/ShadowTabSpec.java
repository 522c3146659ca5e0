package com.alnonia.apps.RadioVietnam.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

// Host stand-in: empty, so that the real TabHost.TabSpec runs instead of Robolectric's
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {
}
