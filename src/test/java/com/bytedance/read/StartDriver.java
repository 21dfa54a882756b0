/*
 * Drives the app under Robolectric the way a device would, for a person reading the output rather
 * than for assertions. The Runner fixes the server address in a system property before the
 * application exists; start then launches the launcher activity and hands each step line to step.
 * The driver keeps its own activity stack and service map: launch pushes, settle advances the
 * looper clock, pulls the activities and services the app started from the shadow queues and pops
 * finished activities. find and print both walk the top activity's window and then every shown
 * dialog.
 */
package com.bytedance.read;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runners.model.InitializationError;

import standin.server.ReaderServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's driver: it does the host's part and no more. Robolectric creates the manifest's
 * application, the driver launches the launcher activity, starts each activity that the app asks for,
 * then follows the steps file named by -Dsteps (one step a line):
 * open ROUTE_OR_URI | intent CLASS [key=value ...] | click ID_NAME_OR_TEXT | longclick ID_NAME_OR_TEXT
 * | type ID_NAME TEXT | swipe ID_NAME left|right|up|down | back | wait MS | set PROPERTY=VALUE
 * After each step it prints the visible screen and saves a PNG of it under target/screens/.
 * The app talks to the server stand-in: -Dserver=URL names a running one, else the runner starts one
 * in-process on a free loopback port; either way "dragon.server" is set before the app is created.
 * Its name does not end in Test, so a plain mvn test does not run it.
 */
@RunWith(StartDriver.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

    /** Points the app at the server before Robolectric creates the application. */
    public static class Runner extends RobolectricTestRunner {
        /**
         * Runs in the runner's constructor, so the property is set before the application is
         * created; with port 0 ReaderServer.start picks the port, and its return value becomes the
         * URL's port.
         */
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            String server = System.getProperty("server", "");
            if (server.isEmpty()) {
                server = "http://127.0.0.1:" + ReaderServer.start(0);
            }
            System.setProperty("dragon.server", server);
            System.out.println("== server " + server);
        }
    }

    /**
     * Activity controllers in launch order; the last one is the top, and settle removes finished
     * ones.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * One service per class name, so repeated starts reuse the instance.
     */
    private final Map<String, Service> services = new HashMap<>();
    /**
     * Numbers the PNG files; print raises it once per screen.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new AssertionError("the manifest names no launcher activity");
        }
        System.out.println("== application " + app.getClass().getName() + " started");
        // Frames come as the clock goes on, so an endless animation does not run the clock ahead.
        ShadowChoreographer.setPaused(true);
        launch(launch);
        // Half a second lets the first screen's posted and delayed work run before the first
        // print.
        settle(500);
        print("start");
        // Without -Dsteps the run ends after the first screen.
        String steps = System.getProperty("steps", "");
        if (steps.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("== step: " + line);
            step(line);
            settle(300);
            print(line);
        }
    }

    private void step(String line) throws Exception {
        // Splits off only the command word, so the argument keeps its inner spaces, which typed
        // text needs.
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "open":
                String uri = arg.startsWith("//") ? "dragon1967:" + arg : arg;
                launch(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                break;
            case "intent":
                String[] words = arg.split("\\s+");
                Intent intent = new Intent();
                intent.setClassName(RuntimeEnvironment.getApplication(), words[0]);
                for (int i = 1; i < words.length; i++) {
                    String[] kv = words[i].split("=", 2);
                    // Every extra is a string; a word without = becomes a key with an empty value.
                    intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                }
                launch(intent);
                break;
            case "click":
                View target = find(arg);
                if (target == null) {
                    throw new AssertionError("no view to click: " + arg);
                }
                // A label often sits inside a clickable row, so the click goes to the nearest
                // clickable ancestor, or to the root if none is.
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                // A disabled view ignores the tap, as on a device.
                if (target.isEnabled()) {
                    target.performClick();
                }
                break;
            case "longclick":
                View pressed = find(arg);
                // Same climb as click, but a press that nothing handles fails the step.
                while (pressed != null && !pressed.isLongClickable() && pressed.getParent() instanceof View) {
                    pressed = (View) pressed.getParent();
                }
                if (pressed == null || !pressed.performLongClick()) {
                    throw new AssertionError("no view to long-press: " + arg);
                }
                break;
            case "type":
                // The first word names the field; the rest, spaces included, becomes its text, or
                // empty if absent.
                String[] typed = arg.split("\\s+", 2);
                View field = find(typed[0]);
                if (!(field instanceof EditText)) {
                    throw new AssertionError("no text field: " + typed[0]);
                }
                ((EditText) field).setText(typed.length > 1 ? typed[1] : "");
                break;
            case "swipe":
                String[] swipe = arg.split("\\s+");
                View surface = find(swipe[0]);
                if (surface == null) {
                    throw new AssertionError("no view to swipe: " + swipe[0]);
                }
                // A finger drawn across the middle of the view, half its width or height long.
                float cx = surface.getWidth() / 2f, cy = surface.getHeight() / 2f;
                // For a 1080 by 1920 view swiped left, cx is 540 and dx is -270, so the finger
                // goes from x 810 to x 270 at y 960.
                float dx = "left".equals(swipe[1]) ? -cx / 2 : "right".equals(swipe[1]) ? cx / 2 : 0;
                float dy = "up".equals(swipe[1]) ? -cy / 2 : "down".equals(swipe[1]) ? cy / 2 : 0;
                long downTime = SystemClock.uptimeMillis();
                // Only down and up are sent, 100 ms apart, with no move events between them.
                MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, cx - dx, cy - dy, 0);
                MotionEvent up = MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_UP, cx + dx, cy + dy, 0);
                surface.dispatchTouchEvent(down);
                surface.dispatchTouchEvent(up);
                down.recycle();
                up.recycle();
                break;
            case "back":
                // A showing dialog takes back first; otherwise the top activity gets it, and
                // settle pops the activity if it finishes.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else if (top() != null) {
                    top().onBackPressed();
                }
                break;
            case "set":
                // A system property that a stand-in reads, such as standin.ads=fill.
                String[] property = arg.split("=", 2);
                // Key and value are trimmed; a key without = gets an empty value.
                System.setProperty(property[0].trim(), property.length > 1 ? property[1].trim() : "");
                break;
            case "wait":
                // Waits through settle, so the app keeps working during the pause.
                settle(Long.parseLong(arg.trim()));
                break;
            default:
                throw new AssertionError("unknown step: " + line);
        }
    }

    /** Starts the activity that Android would start for the intent, on top of the stack. */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        // An implicit intent, such as one from open, is resolved through the package manager; one
        // that nothing handles is printed and skipped rather than failing the run.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                System.out.println("!! nothing handles " + intent);
                return;
            }
            ActivityInfo activityInfo = info.activityInfo;
            component = new ComponentName(activityInfo.packageName, activityInfo.name);
            intent.setComponent(component);
        }
        Class<? extends Activity> cls;
        try {
            // The manifest can name an activity the classpath lacks; that fails the run with its
            // name.
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(component.getClassName() + " is not in the build yet");
        }
        Activity previous = top();
        // Follows Android's order: the old top pauses, setup creates, starts and resumes the new
        // one, and only then is the old one stopped.
        if (previous != null) {
            stackTop().pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        if (previous != null) {
            stack.get(stack.size() - 2).stop();
        }
    }

    /** Runs the main looper and lets background work go on; starts and finishes activities as asked. */
    private void settle(long millis) throws Exception {
        // The loop runs at least once, so wait 0 still does one round.
        long end = System.currentTimeMillis() + millis;
        do {
            // The app's clock goes on with the real one, so delayed work (playback, timers) runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next;
            // Each started activity is launched in turn, and its posted work runs before the next
            // one is taken from the queue.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                launch(next);
                shadowOf(Looper.getMainLooper()).idle();
            }
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                startService(next);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Walks from the top down, so a removal does not shift the entries still to visit.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing() || controller.get().isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    // An activity that is finishing but not yet destroyed is taken through the
                    // rest of its lifecycle.
                    if (!controller.get().isDestroyed()) {
                        controller.pause().stop().destroy();
                    }
                    if (wasTop && !stack.isEmpty()) {
                        // The new top comes back through restart, start and resume, as after
                        // returning from another screen.
                        stackTop().restart().start().resume();
                    }
                }
            }
            // Real sleep keeps the pace near the looper time advanced, 20 ms of each per round.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // A last idle runs whatever the final round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates a started service once, as Android would, and hands it each intent sent to it. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        // An intent without a component gives the empty name, which Class.forName rejects and the
        // catch reports.
        String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        try {
            Service service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
                services.put(name, service);
            }
            // Flags are 0 and the start id is 1 on every start.
            service.onStartCommand(intent, 0, 1);
        } catch (Exception e) {
            // Failures are printed, so one broken service does not stop the run.
            System.out.println("!! service " + name + " failed: " + e);
        }
    }

    private ActivityController<? extends Activity> stackTop() {
        return stack.get(stack.size() - 1);
    }

    private Activity top() {
        return stack.isEmpty() ? null : stackTop().get();
    }

    /**
     * The top activity's decor view comes first, then each showing dialog's, in the order the
     * dialog shadow lists them.
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    /** The last shown view whose id name or text is the given one. */
    private View find(String key) {
        // Views are visited depth-first with the activity before the dialogs, and each later match
        // replaces the earlier one, so a dialog's view wins over one on the page beneath.
        View found = null;
        List<View> all = new ArrayList<>();
        for (View root : roots()) {
            collect(root, all);
        }
        for (View view : all) {
            // Hidden views, and views under a hidden parent, are never matched.
            if (!view.isShown()) {
                continue;
            }
            // Matches the id's entry name or the exact full text of a TextView, which includes
            // buttons.
            if (key.equals(idName(view))
                    || (view instanceof TextView && key.equals(String.valueOf(((TextView) view).getText())))) {
                found = view;
            }
        }
        return found;
    }

    /**
     * Pre-order walk that collects every view, hidden ones too; find filters them.
     */
    private void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private String idName(View view) {
        // Views without an id, or with an id the resources lack, give the empty name.
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }

    private void print(String title) throws Exception {
        Activity top = top();
        System.out.println("== screen after [" + title + "]: " + (top == null ? "no activity" : top.getClass().getName()));
        List<View> roots = roots();
        for (View root : roots) {
            // With no activity open, the first root is also a dialog, so every root gets the
            // marker.
            if (root != roots.get(0) || top == null) {
                System.out.println("-- dialog");
            }
            dump(root, 1);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            // A root not laid out yet has no size for a bitmap; it is left out of the PNGs but
            // stays in the text dump.
            if (root.getWidth() <= 0 || root.getHeight() <= 0) {
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // White under the drawing, so transparent windows such as dialogs show on a plain
            // ground.
            bitmap.eraseColor(Color.WHITE);
            root.draw(new Canvas(bitmap));
            // Named by shot and root: shot 3 gives 03.png for the page and 03-dialog1.png for the
            // first dialog.
            File file = new File(dir, String.format("%02d%s.png", shot, i == 0 ? "" : "-dialog" + i));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + file.getPath());
        }
        shot++;
    }

    private void dump(View view, int depth) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        String id = idName(view);
        if (!id.isEmpty()) {
            line.append(" #").append(id);
        }
        // Text is printed only when it is non-empty, after the id.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1);
            }
        }
    }
}
