/*
 * Answers a few device questions and adjusts windows. It detects a miui.os.Build class once and
 * caches the answer, sets a status-bar dark-mode flag through reflection, matches the manufacturer
 * string, and reads the default display size. Only isMiui keeps state between calls.
 */
package com.bytedance.read.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DeviceWindowUtils {

    private static boolean miuiChecked;
    private static boolean isMiui;

    public static boolean isMiui() {
        // The first call probes the class and sets miuiChecked, so later calls return the cached
        // isMiui. A missing class throws and leaves isMiui false.
        if (!miuiChecked){
            try {
                Class<?> clz = Class.forName("miui.os.Build");
                if (clz != null) {
                    isMiui = true;
                }
            } catch (Exception e) {        //ignore
            }
            miuiChecked = true;
        }
        return isMiui;
    }

    private static int defaultFlag = -1;
    private static int extraFlags;

    public static void setStatusBarDarkMode(boolean darkmode, Window window) {
        try {
            Class<? extends Window> clazz = window.getClass();

            // The flag value is read from a static field by reflection. setExtraFlags then gets
            // that flag as its value in dark mode, or 0 otherwise, with the flag as mask, so only
            // that bit changes. A missing class, field or method is caught and printed.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkmodeFlag = field.getInt(layoutParams);

            //动态调用Window的setExtraFlags方法，修改小米系统状态栏
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

            //修改MIUI状态栏字体颜色
            extraFlagField.invoke(window, darkmode ? darkmodeFlag : 0, darkmodeFlag);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static int defaultValue = -1;

    public static boolean isOppo() {
        String manu = android.os.Build.MANUFACTURER;
        return manu.toLowerCase().contains("oppo");
    }

    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the point stays at (0, 0).
        if (wm != null) {
            wm.getDefaultDisplay().getSize(point);
        }
        return point;
    }
}
