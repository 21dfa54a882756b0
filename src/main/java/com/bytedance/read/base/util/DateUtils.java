package com.bytedance.read.base.util;

/** Another name of base.utils.DateUtils. */
public class DateUtils extends com.bytedance.read.base.utils.DateUtils {
}
