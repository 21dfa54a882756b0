package com.bytedance.read.base.util;

/** Another name of base.utils.CollectionUtils. */
public class CollectionUtils extends com.bytedance.read.base.utils.CollectionUtils {
}
