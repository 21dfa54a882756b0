package com.bytedance.read.reader.ad.front;

import com.bytedance.read.reader.model.Line;

/**
 * A line the user can act on; while it is not interactive the page takes no taps.
 */
public abstract class InteractiveLine extends Line {

    public abstract boolean isInteractive();
}
