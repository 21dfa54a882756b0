// Stand-in for the Polaris (welfare tasks) SDK: its web screen.
package com.bytedance.polaris.browser;

import android.app.Activity;

public class PolarisBrowserActivity extends Activity {
}
