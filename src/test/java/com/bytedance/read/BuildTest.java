/*
 * A single test on the plain Application that reads two resources, so a failure points at resource
 * packaging rather than at app code.
 */
package com.bytedance.read;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The build's resources reach Robolectric: the ids that the code writes as numbers resolve. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest {

    @Test
    public void pinnedIdsResolveInTheResourceApk() {
        Application app = RuntimeEnvironment.getApplication();
        // Two R classes from different packages must name the same app_name string.
        assertEquals(app.getString(R.string.app_name), app.getString(com.tt.filengine.R.string.app_name));
        // If the build gives this entry another id, the lookup returns a different name or throws.
        assertEquals("pic_default_avatar", app.getResources().getResourceEntryName(0x7f0800d5));
    }
}
