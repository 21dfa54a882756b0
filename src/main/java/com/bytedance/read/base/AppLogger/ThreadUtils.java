package com.bytedance.read.base.AppLogger;

/** Another name of base.utils.ThreadUtils. */
public class ThreadUtils extends com.bytedance.read.base.utils.ThreadUtils {
}
