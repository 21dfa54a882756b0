package com.bytedance.read.reader.speech;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.read.reader.speech.core.SpeechService;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.user.PrivilegeManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.ReaderServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The listening tests run against the server stand-in and do the host's part for the app's
 * started services: SpeechService gets each intent the app sends it.
 */
public class SpeechTestSupport {
    public static final String TTS_PRIVILEGE = "6703327493505422087";
    private static int port;
    private static int runs;
    private static SpeechService service;

    public static synchronized void startServer() {
        if (port == 0) {
            port = ReaderServer.start(0);
        }
        System.setProperty("dragon.server", "http://127.0.0.1:" + port);
        // Frames come only as the clock goes on, so the floating player's endless rotation does
        // not run the clock ahead.
        ShadowChoreographer.setPaused(true);
        // The app's request-rate windows are static and outlive a test while the clock starts
        // anew each test: move the clock past the windows of earlier tests.
        ShadowSystemClock.advanceBy(Duration.ofHours(++runs));
    }

    /** The listening grant that the daily first click asks the server for. */
    public static void grantListening() throws Exception {
        PrivilegeManager.getInstance().addUserPrivilege2(Long.parseLong(TTS_PRIVILEGE), 1800, 4);
        await(() -> PrivilegeManager.getInstance().hasPrivilege(TTS_PRIVILEGE));
    }

    /** A screen of the app with the floating player attached, as the main screen attaches it. */
    public static <T extends Activity> T openScreen(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls).create();
        SpeechFloatViewController.getInstance().attach(controller.get());
        return controller.start().resume().visible().get();
    }

    /** Gives other tests the frames as they were. */
    public static void finish() {
        ShadowChoreographer.setPaused(false);
    }

    /** Runs the main looper and the started services until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Lets 20 ms of the app's clock pass on the main looper, then hands on started services. */
    public static void idle() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (SpeechService.class.getName().equals(next.getComponent().getClassName())) {
                if (service == null || service.getApplication() != app) {
                    service = Robolectric.buildService(SpeechService.class, next).create().get();
                }
                service.onStartCommand(next, 0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
