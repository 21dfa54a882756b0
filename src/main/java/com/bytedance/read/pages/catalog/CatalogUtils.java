package com.bytedance.read.pages.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * Helpers of the catalog page: the order icon and the serial status line.
 */
public class CatalogUtils {

    /**
     * The drawable resource turned half a circle, e.g. the ascending icon as the descending one.
     */
    public static Drawable getRotatedDrawable(Context context, int resId) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        Matrix matrix = new Matrix();
        matrix.postRotate(180);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return new BitmapDrawable(context.getResources(), rotated);
    }

    /**
     * "已完结 共N章" for a finished book, "连载至 N章" for one still being written.
     */
    public static CharSequence formatSerialStatus(boolean finished, int serialCount) {
        return finished ? String.format(Locale.getDefault(), "已完结 共%d章", serialCount)
                : String.format(Locale.getDefault(), "连载至 %d章", serialCount);
    }
}
