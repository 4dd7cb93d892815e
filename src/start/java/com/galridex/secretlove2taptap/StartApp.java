/*
 * Has no assertions: the test passes once setup has taken the activity to resumed, so it serves to
 * launch and watch the app from the JVM rather than to check it.
 */
package com.galridex.secretlove2taptap;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would, with Robolectric as the host: the application from the manifest,
 * then AppActivity created, started and resumed. The app's log goes to the console. An "openurl"
 * system property is passed to the activity as its extra.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
        // Set with -Dopenurl on the JVM command line. Without it, the activity gets no extra.
        if (System.getProperty("openurl") != null) {
            intent.putExtra("openurl", System.getProperty("openurl"));
        }
        Robolectric.buildActivity(AppActivity.class, intent).setup();
    }
}
