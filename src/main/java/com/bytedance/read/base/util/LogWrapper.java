package com.bytedance.read.base.util;

/** Another name of the app's logger. */
public class LogWrapper extends com.bytedance.read.base.utils.Logger {
}
