// Stand-in for the exciting-video (dark ad) SDK: the host's image loader (the stand-in shows no pictures).
package com.ss.android.excitingvideo;

public interface ImageLoadFactory {
}
