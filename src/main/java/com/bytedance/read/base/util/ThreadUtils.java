package com.bytedance.read.base.util;

/** Another name of base.utils.ThreadUtils. */
public class ThreadUtils extends com.bytedance.read.base.utils.ThreadUtils {
}
