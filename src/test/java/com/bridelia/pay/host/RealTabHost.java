package com.bridelia.pay.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Lets the real TabHost run under Robolectric: its default shadow keeps tabs in a list instead of
 * adding their indicator views to the TabWidget, which MainActivity reads back.
 */
@Implements(TabHost.class)
public class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
}
