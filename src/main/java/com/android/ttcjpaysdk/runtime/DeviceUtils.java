package com.android.ttcjpaysdk.runtime;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DeviceUtils {

    public static int statusBarHeight = 0;

    /**
     * Reads the internal status_bar_height resource id by reflection; returns 0 for a null context
     * or when the lookup fails.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return 0;
    }

    public static boolean isMiui() {
        try {
            BuildProperties prop = BuildProperties.getInstance();
            // True if any one of the three system properties is set; failing to read them counts
            // as false.
            return prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null;
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * 判断设备是否带有SmartBar
     */
    public static boolean hasSmartBar(){
        try{
            //通过反射检查Build.hasSmartBar()是否存在
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        }catch(Exception e){}
        return false;
    }

}
