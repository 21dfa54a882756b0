// Stand-in for the exciting-video (dark ad) SDK: the screen that plays a video ad.
package com.ss.android.excitingvideo;

import android.app.Activity;

public class ExcitingVideoActivity extends Activity {
}
