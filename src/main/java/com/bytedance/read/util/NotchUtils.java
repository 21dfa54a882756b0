/*
 * Detects a display notch by device brand and reports its height, caching the result in static
 * fields. The first hasNotch call with a non-null context runs detection and sets detected; later
 * calls return the cached notched value whatever context they get. Huawei/Honor and Xiaomi query
 * vendor APIs for both presence and height, OPPO and vivo only for presence, and other brands are
 * recorded as not notched. getNotchHeight reads the cached height once detection has run, and the
 * live status-bar height before that.
 */
package com.bytedance.read.util;

import android.content.Context;
import android.os.Build;

import com.bytedance.article.common.monitor.exception.ExceptionReporter;
import com.bytedance.common.utility.DebugLog;
import com.bytedance.common.utility.DensityUtils;

import java.lang.reflect.Method;

public class NotchUtils {

    /**
     * Set to the status-bar height when detection runs and overwritten only for notched
     * Huawei/Honor or Xiaomi devices, so OPPO and vivo keep the status-bar height.
     */
    private static float notchHeight = 0f;
    private static boolean detected = false;
    private static boolean notched = false;

    public static boolean hasNotch(Context context) {
        // A null context skips detection without setting detected, so a later call can still run
        // it.
        if (context != null && !detected) {
            String manufacturer = Build.BRAND;
            notchHeight = DensityUtils.getStatusBarHeight(context);
            if (manufacturer.equalsIgnoreCase("Honor") || manufacturer.equalsIgnoreCase("huawei")) {
                notched = hasHuaweiNotch(context);
                if (notched) {
                    notchHeight = getHuaweiNotchHeight(context);
                }
            } else if (manufacturer.equalsIgnoreCase("Xiaomi")) {
                notched = hasMiuiNotch();
                if (notched) {
                    notchHeight = getMiuiNotchHeight(context);
                }
            } else if (manufacturer.equalsIgnoreCase("OPPO")) {
                // Orientation 1 is Configuration.ORIENTATION_PORTRAIT.
                boolean isPort = context.getResources().getConfiguration().orientation == 1;
                notched = hasOppoScreen(context, isPort);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                notched = isSpecialScreen(context);
            }
            detected = true;
        }
        return notched;
    }

    private static float pxToDp(Context context, float originPx) {
        float density = context.getResources().getDisplayMetrics().density;
        return originPx / density;
    }

    public static float getNotchHeight(Context context, boolean inDp) {
        if (context == null) {
            return 0f;
        } else {
            if (detected) {
                // Example: a cached height of 84 px on a density-3.0 screen returns 28 when inDp
                // is true.
                return inDp ? pxToDp(context, notchHeight) : notchHeight;
            } else {
                return inDp ? pxToDp(context, DensityUtils.getStatusBarHeight(context)) : DensityUtils.getStatusBarHeight(context);
            }
        }
    }

    public static boolean isSpecialScreen(Context context) {

        // vivo counts as notched if either its feature flag or the OPPO heteromorphism feature
        // reports support.
        return hasFtFeature() || hasOppoHeteromorphism(context);
    }


    public static boolean hasFtFeature() {
        boolean isSupport = false;
        try {
            // Looks up android.util.FtFeature by reflection; on devices without it the lookup
            // throws, the error is printed and reported, and false is returned.
            Class<?> ftFeatureCls = Class.forName("android.util.FtFeature");
            Method method = ftFeatureCls.getDeclaredMethod("isFeatureSupport", int.class);
            isSupport = (Boolean) method.invoke(ftFeatureCls, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionReporter.report(e);
            return isSupport;
        }

        return isSupport;
    }

    public static boolean hasOppoHeteromorphism(Context context) {
        return hasOppoScreen(context, true);
    }

    public static boolean hasOppoScreen(Context context, boolean isPort) {
        try {
            try {
                // Asks the package manager for the OPPO screen feature; any Throwable is reported
                // and the method returns false.
                return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            } catch (Throwable e) {
                ExceptionReporter.report(e);
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static boolean hasHuaweiNotch(Context context) {
        try {
            try {
                ClassLoader classLoader = context.getClassLoader();
                // Reflects into the Huawei HwNotchSizeUtil class; a missing class or method, or
                // any failed call, is logged, reported and results in false.
                Class<?> cls = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method method = cls.getMethod("hasNotchInScreen");
                return (Boolean) method.invoke(cls);
            } catch (ClassNotFoundException e) {
                DebugLog.e("test", "hasNotchInScreen ClassNotFoundException");
                ExceptionReporter.report(e);
            } catch (NoSuchMethodException e) {
                DebugLog.e("test", "hasNotchInScreen NoSuchMethodException");
                ExceptionReporter.report(e);
            } catch (Exception e) {
                DebugLog.e("test", "hasNotchInScreen Exception");
                ExceptionReporter.report(e);
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static int getHuaweiNotchHeight(Context context) {
        int[] ret = getHuaweiNotchSize(context);
        // The second element of the vendor array is taken as the height; when it is zero or
        // negative, 28 dp converted to pixels is used instead, for example 84 px at density 3.0.
        return ret[1] <= 0 ? (int) DensityUtils.dip2Px(context, 28.0f) : ret[1];
    }

    private static int[] getHuaweiNotchSize(Context context) {
        // Returned as {0, 0} for a null context or any reflection failure, which makes
        // getHuaweiNotchHeight use its 28 dp fallback.
        int[] ret = new int[]{0, 0};
        if (context == null) {
            return ret;
        } else {
            try {
                try {
                    ClassLoader classLoader = context.getClassLoader();
                    Class<?> cls = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method method = cls.getMethod("getNotchSize");
                    return (int[]) method.invoke(cls);
                } catch (ClassNotFoundException e) {
                    DebugLog.e("test", "getNotchSize ClassNotFoundException");
                    ExceptionReporter.report(e);
                } catch (NoSuchMethodException e) {
                    DebugLog.e("test", "getNotchSize NoSuchMethodException");
                    ExceptionReporter.report(e);
                } catch (Exception e) {
                    DebugLog.e("test", "getNotchSize Exception");
                    ExceptionReporter.report(e);
                }
            } catch (Throwable e) {
            }

            return ret;
        }
    }

    public static boolean hasMiuiNotch() {
        if (!DeviceWindowUtils.isMiui()) {
            return false;
        } else {
            boolean ret = false;
            try {
                // Reads the system property ro.miui.notch through the hidden SystemProperties
                // class; only the string "1" means notched, and any failure leaves false.
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method m = c.getMethod("get", String.class);
                ret = "1".equals((String) m.invoke(c, "ro.miui.notch"));
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }

            return ret;
        }
    }

    public static int getMiuiNotchHeight(Context context) {
        // Re-runs the MIUI check, so it returns 0 when called directly on a device without a
        // notch; otherwise the height is the system status_bar_height dimension, or 0 if that
        // resource is missing.
        if (!hasMiuiNotch()) {
            return 0;
        } else {
            int status_bar_height = 0;
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                status_bar_height = context.getResources().getDimensionPixelSize(resourceId);
            }

            return status_bar_height;
        }
    }

}
