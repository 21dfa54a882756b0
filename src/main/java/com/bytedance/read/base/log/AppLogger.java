package com.bytedance.read.base.log;

/** Another name of the app's logger. */
public class AppLogger extends com.bytedance.read.base.utils.Logger {
}
