/*
 * Each test starts with a resumed AppActivity and an emptied log, so luaCalls and logs see only
 * what the test itself causes. idle and await drive the main looper, so posted SDK events, retries
 * and callbacks run only when a test calls them.
 */
package com.galridex.secretlove2taptap;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Launches AppActivity from the manifest before each test, as Android starts the app, and reads
 * what reaches the game through the engine's Lua bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    protected SmartApplication app;

    @Before
    public void launch() {
        // setup() takes the activity through create, start, post-create, resume and visible.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        app = SmartApplication.getInstance();
        // Clears what the launch itself logged, so a test's first read of luaCalls sees only that
        // test's own calls.
        ShadowLog.clear();
    }

    /** The Lua globals called since the last clear, each as "name value", trimmed. */
    protected static List<String> luaCalls() {
        return logs("Cocos2dxLuaJavaBridge");
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Trimmed because a callback with an empty value logs "name " with a trailing space,
            // and the test compares against plain "name".
            messages.add(item.msg.trim());
        }
        return messages;
    }

    /** Runs what is due on the main thread, after moving its clock on by the given seconds. */
    protected static void idle(long seconds) {
        // idleFor moves the looper clock on and runs every task due by then, including delayed
        // retries. idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for background work, such as an image download, to deliver on the main thread. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, about 5 s, without failing, so the caller's next
        // assertion is what reports a timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
    }

    /**
     * A file: URL of a small image. Its name gives it the type application/octet-stream, so that
     * URLConnection.getContent hands over its bytes, as on Android, and no desktop image object.
     */
    protected String iconUrl() throws java.io.IOException {
        // The file is copied again on every call, replacing the previous copy.
        java.io.File icon = new java.io.File(activity.getCacheDir(), "icon.bin");
        java.nio.file.Files.copy(activity.getAssets().open("share.png"), icon.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return icon.toURI().toString();
    }

    /** Drops a singleton, so that the test starts from a fresh one. */
    protected static void fresh(Class<?> singleton) throws ReflectiveOperationException {
        // Works only on classes with a static field named instance. The next getInstance then
        // builds a new object.
        java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
