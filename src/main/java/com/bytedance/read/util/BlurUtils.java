package com.bytedance.read.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;

import com.bytedance.read.base.utils.AppLogger;

import java.io.ByteArrayOutputStream;

/**
 * The RenderScript instance is created once from the first context passed and reused for every
 * later blur.
 */
public class BlurUtils {
    private static RenderScript renderScript;

    /**
     * 高斯模糊
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius, float scale) {
        // Blurs a scaled copy and recycles the input unless it is returned, so callers must use only the result.
        // Scale 0.25 on 1080×1920 blurs a 270×480 bitmap. ScriptIntrinsicBlur accepts a radius
        // only in (0, 25].
        long startTime = System.currentTimeMillis();
        AppLogger.debug("origin size:" + bitmap.getWidth() + "*"
                + bitmap.getHeight());

        //缩放后进行模糊处理
        Bitmap outputBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), false);

        if (renderScript == null) {
            //Instantiate a new renderscript
            renderScript = RenderScript.create(context);
        }

        AppLogger.debug("scale size:" + outputBitmap.getWidth() + "*"
                + outputBitmap.getHeight());

        //Create the in/out Allocations with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(renderScript, outputBitmap);
        // The output allocation shares the input's type, so the result can be copied back into
        // outputBitmap in place.
        Allocation allOut = Allocation.createTyped(renderScript, allIn.getType());

        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        //Perform the Renderscript
        blurScript.setInput(allIn);

        //Set the radius of the blur
        blurScript.setRadius(radius);

        blurScript.forEach(allOut);

        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outputBitmap);
        allIn.destroy();
        allOut.destroy();
        blurScript.destroy();
        if (outputBitmap != bitmap) {
            bitmap.recycle();
        }
        AppLogger.debug("blur total time: %1s ms", System.currentTimeMillis() - startTime);
        return outputBitmap;
    }

    @NonNull
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        // Null yields an empty array, never null, matching @NonNull.
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
