package com.bytedance.read.reader;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.read.R;
import com.bytedance.read.reader.model.Line;
import com.bytedance.read.reader.model.LineText;
import com.bytedance.read.reader.model.SinglePageData;
import com.bytedance.read.reader.widget.PageView2;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.server.ReaderServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the reader's tests against the server stand-in, started on a free loopback port before the
 * application is created, and waits for the reader's background work.
 */
public class ReaderTestSupport {

    public static class Runner extends RobolectricTestRunner {
        private static int port;

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            // Other tests may have pointed the app elsewhere, so the property is always set.
            synchronized (Runner.class) {
                if (port == 0) {
                    port = ReaderServer.start(0);
                }
            }
            System.setProperty("dragon.server", "http://127.0.0.1:" + port);
        }
    }

    /**
     * Runs the main looper until the condition holds (background threads keep working meanwhile).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The page on top of the reader's page container.
     */
    public static SinglePageData currentPage(ReaderActivity activity) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.reader_page_container);
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child instanceof PageView2 && child.getVisibility() == View.VISIBLE) {
                return ((PageView2) child).getPageData();
            }
        }
        return null;
    }

    public static String text(SinglePageData page) {
        StringBuilder sb = new StringBuilder();
        if (page != null) {
            for (Line line : page.getLineList()) {
                if (line instanceof LineText) {
                    sb.append(((LineText) line).getText());
                }
            }
        }
        return sb.toString();
    }
}
