// Stand-in for the common utility FileUtils: the app's files folder and a stream copy.
package com.bytedance.common.utility.io;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static String a(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** Copies in to dir/name, making dir; false on failure. The stream is closed. */
    public static boolean a(InputStream in, String dir, String name) {
        try {
            File d = new File(dir);
            if (!d.isDirectory() && !d.mkdirs()) return false;
            OutputStream out = new FileOutputStream(new File(d, name));
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
