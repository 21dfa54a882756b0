package com.bytedance.read.base.utils;

/** Another name of the app's logger. */
public class AppLogger extends com.bytedance.read.base.utils.Logger {
}
