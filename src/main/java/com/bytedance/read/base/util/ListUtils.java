package com.bytedance.read.base.util;

/** Another name of base.utils.ListUtils. */
public class ListUtils extends com.bytedance.read.base.utils.ListUtils {
}
