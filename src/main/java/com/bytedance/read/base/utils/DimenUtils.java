/*
 * Converts dp and sp to whole pixels with the context's display metrics and finds the activity
 * behind a wrapped context. It also starts activities and dismisses dialogs, logging their
 * exceptions instead of throwing them, and tints or lightens the system bars on API levels that
 * support it. Several methods are other names that delegate to dpToPx or dismissQuietly, so a
 * change to either of those changes its aliases too.
 */
package com.bytedance.read.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

/**
 * Unit conversion and small window, dialog and activity helpers.
 */
public class DimenUtils {

    protected DimenUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5, plus 0.5 is 28.0, so 28 px. For negative values the
        // sum is instead truncated toward zero.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** The same as dpToPx. */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // Uses the same rounding as dpToPx, but the sp unit also follows the user's font scale.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** The activity behind a context, or null. */
    public static Activity fromContext(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears. A chain that ends without one,
        // or a null context, yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Starts an activity; a context that is not an activity gets a new task. */
    public static void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Starting from a non-activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK. The flag is added to the caller's own intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure such as no matching activity is logged, not thrown.
            Logger.error("start activity failed: %s", e);
        }
    }

    public static void dismiss(Dialog dialog) {
        dismissQuietly(dialog);
    }

    public static void dismissDialog(Dialog dialog) {
        dismissQuietly(dialog);
    }

    /** Dismisses a showing dialog, ignoring a window that is already gone. */
    public static void dismissQuietly(Dialog dialog) {
        // A null or hidden dialog is left alone.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            Logger.warn("dismiss dialog failed: %s", e);
        }
    }

    public static void setStatusBarColor(Window window, int color, int alpha) {
        // Window.setStatusBarColor exists from API 21, so older devices are skipped.
        if (window != null && Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(withAlpha(color, alpha));
        }
    }

    public static void setNavigationBarColor(Window window, int color, int alpha) {
        if (window != null && Build.VERSION.SDK_INT >= 21) {
            window.setNavigationBarColor(withAlpha(color, alpha));
        }
    }

    /** Light mode draws dark status bar icons. */
    public static void setStatusBarLightMode(Window window, boolean light) {
        // The light status bar flag exists from API 23.
        if (window == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Sets or clears only the light-status-bar bit and keeps the other visibility flags.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    private static int withAlpha(int color, int alpha) {
        // Keeps the color's RGB and replaces its alpha. For example, alpha 128 on 0xFF000000 gives
        // 0x80000000.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
