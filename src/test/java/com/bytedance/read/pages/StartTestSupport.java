package com.bytedance.read.pages;

import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the start-flow tests share: a fresh account per test, waiting for work, finding views. */
public class StartTestSupport {

    /** Robolectric keeps static fields between tests while each test gets a new application. */
    public static void resetAccount() throws Exception {
        Field instance = Class.forName("com.bytedance.read.user.AccountManager").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the answer is not null, for up to fifteen seconds. */
    public static <T> T settle(Callable<T> answer) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T value;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            value = answer.call();
            if (value == null) {
                Thread.sleep(20);
            }
        } while (value == null && System.currentTimeMillis() < end);
        if (value == null) {
            throw new AssertionError("nothing came within fifteen seconds");
        }
        return value;
    }

    /** The TextView showing the given text, or the one with spans when text is null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (text == null ? shown instanceof Spanned : text.contentEquals(shown)) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
