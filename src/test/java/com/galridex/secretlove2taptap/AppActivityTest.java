/*
 * Checks how AppActivity handles the openurl extra, the back key and share results, using the
 * activity that AppTestBase launched. Started activities and Lua calls are read back from
 * Robolectric's shadows and the log.
 */
package com.galridex.secretlove2taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class AppActivityTest extends AppTestBase {
    @Test
    public void openUrlExtraOpensTheBrowserAtLaunchAndInANewIntent() {
        // With the extra at launch, the browser intent must carry VIEW, BROWSABLE,
        // exclude-from-recents and the same URL.
        Intent launch = new Intent(app, AppActivity.class).putExtra("openurl", "http://localhost/news");
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, view.getFlags());
        assertEquals("http://localhost/news", view.getDataString());

        // An openurl extra that is present but null is expected to open a fixed default page
        // instead.
        controller.newIntent(new Intent().putExtra("openurl", (String) null));
        assertEquals("http://page.example/studio/", shadowOf(app).getNextStartedActivity().getDataString());

        // An intent without openurl starts nothing.
        controller.newIntent(new Intent().putExtra("other", "x"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backGivesTheGameViewFocusBeforeItLeaves() {
        EditText field = new EditText(activity);
        app.getFrameLayout().addView(field);
        field.requestFocus();

        // The first back press only moves focus from the text field to the game view. The second
        // finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.getGLSurfaceView().hasFocus());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareResultReachesTheGame() {
        // 13579 is the share request code. OK with an intent gives GameShare 1; OK with no intent,
        // or a cancel, gives 0; another request code gives no call.
        activity.onActivityResult(13579, Activity.RESULT_OK, new Intent());
        activity.onActivityResult(13579, Activity.RESULT_OK, null);
        activity.onActivityResult(13579, Activity.RESULT_CANCELED, new Intent());
        activity.onActivityResult(2468, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("GameShare 1", "GameShare 0", "GameShare 0"), luaCalls());
    }
}
