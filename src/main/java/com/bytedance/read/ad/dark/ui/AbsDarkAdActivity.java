package com.bytedance.read.ad.dark.ui;

import com.bytedance.read.base.AbsActivity;

/**
 * The base of the dark ad's own pages; the floating player stays off them.
 */
public abstract class AbsDarkAdActivity extends AbsActivity {
}
