/*
 * Checks what the launch in AppTestBase sets up: the links between application and activity, where
 * the overlay frame layout sits, clearing notifications on resume, and the process kill on
 * destroy. It also checks that a second activity that is not the task root does not take over the
 * application's link.
 */
package com.galridex.secretlove2taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Process;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

public class LaunchTest extends AppTestBase {
    @Test
    public void launchPublishesTheOverlayClearsNotificationsAndKillsTheProcessOnDestroy() {
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertSame(activity, app.getActivity());
        // The overlay frame layout is expected to be a sibling of the GL view, under the same
        // parent.
        assertSame(activity.getGLSurfaceView().getParent(), app.getFrameLayout().getParent());
        assertFalse(activity.getGLSurfaceView().isMultipleTouchEnabled());

        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        notifications.notify(1, new Notification.Builder(activity, "news").build());
        // Resuming clears every posted notification, and the SmartApplication tag records the
        // pause and resume in order.
        controller.pause().resume();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(Arrays.asList("AppActivity onPause()", "AppActivity onResume()"), logs("SmartApplication"));

        controller.pause().stop().destroy();
        // ShadowProcess records the kill instead of ending the JVM running the tests.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void anActivityThatIsNotTheTaskRootLeavesTheAppBoundToTheRoot() {
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        // Marked as not the task root before setup, so its onCreate already sees that.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();
        assertSame(activity, app.getActivity());
    }
}
