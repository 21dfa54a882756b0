package com.bytedance.read.base.AppLogger;

/** Another name of base.utils.DimenUtils. */
public class DimenUtils extends com.bytedance.read.base.utils.DimenUtils {
}
