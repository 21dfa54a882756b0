package com.bytedance.read.base.util;

/** Unit conversion under the name ScreenUtils; the work is in base.utils.DimenUtils. */
public class ScreenUtils extends com.bytedance.read.base.utils.DimenUtils {
}
