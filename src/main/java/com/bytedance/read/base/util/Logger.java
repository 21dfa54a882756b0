package com.bytedance.read.base.util;

/** Another name of the app's logger. */
public class Logger extends com.bytedance.read.base.utils.Logger {
}
