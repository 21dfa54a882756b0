package com.bytedance.read.base.util;

/** Another name of base.utils.DimenUtils. */
public class DimenUtils extends com.bytedance.read.base.utils.DimenUtils {
}
