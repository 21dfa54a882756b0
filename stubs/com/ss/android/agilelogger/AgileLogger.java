// Stand-in for the SDK's AgileLogger: the folder of the app's log files; flush and sync have
// nothing buffered here.
package com.ss.android.agilelogger;

import java.io.File;

public class AgileLogger {
    public static final Config config = new Config();

    public static class Config {
        public String getLogDirPath() {
            return new File(System.getProperty("java.io.tmpdir"), "agilelog").getAbsolutePath();
        }
    }

    public static void flush() {
        System.out.flush();
    }

    public static void forceSync() {
        System.err.flush();
    }
}
