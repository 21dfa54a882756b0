/*
 * Reads the installed version number from the "version" text file in a channel's folder, falling
 * back to 0.
 */
package com.bytedance.read.hybrid.gecko;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Reads which version of a channel's offline package is installed; 0 when there is none.
 */
public class GeckoUpdater {

    public static int getVersion(String channel) {
        // Null when GeckoManager.initGecko has not run yet or the channel is null.
        File dir = GeckoManager.getChannelDir(channel);
        File versionFile = dir == null ? null : new File(dir, "version");
        if (versionFile == null || !versionFile.isFile()) {
            return 0;
        }
        try (FileInputStream in = new FileInputStream(versionFile)) {
            // The buffer is sized to the file, so one read call is expected to fill it.
            byte[] bytes = new byte[(int) versionFile.length()];
            int read = in.read(bytes);
            // Whitespace is trimmed, so a file holding "12\n" yields 12; an empty or non-numeric
            // file throws NumberFormatException and yields 0.
            return Integer.parseInt(new String(bytes, 0, Math.max(read, 0), Charset.forName("UTF-8")).trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }
}
