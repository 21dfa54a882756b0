package com.bytedance.read.widget;

import android.content.Context;

/**
 * The confirm dialog builder under the name some callers use.
 */
public class CommonDialogBuilder extends ConfirmDialog {

    public CommonDialogBuilder(Context context) {
        super(context);
    }
}
