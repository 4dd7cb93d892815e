/*
 * Checks ShareManager's share sheet and mail against apps installed in Robolectric's package
 * manager. The sheet offers only some packages: with only an unrelated app that handles SEND, no
 * chooser starts. The two added later appear as initial intents, each a SEND with the text lines
 * joined and, when an image is named, a content URI to its copy in the files directory.
 */
package com.galridex.secretlove2taptap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcelable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ShareManagerTest extends AppTestBase {
    /**
     * Registers an activity that accepts SEND for any MIME type, so that a package manager query
     * for SEND finds it.
     */
    private void installSendTarget(String packageName, String activityName) throws Exception {
        ComponentName component = new ComponentName(packageName, activityName);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("*/*");
        packageManager.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void shareSheetOffersTheMatchingAppsWithTextAndTheCopiedImage() throws Exception {
        ShareManager share = ShareManager.getInstance();
        installSendTarget("com.example.notes", "com.example.notes.ShareActivity");
        share.setInfo("Hi", "Play", "u", "share.png");
        share.showSheet();
        // With only that unrelated package installed, no chooser is started at all.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        installSendTarget("com.twitter.android", "com.twitter.composer.ComposerActivity");
        installSendTarget("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        share.showSheet();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started for result with 13579, the code that AppActivityTest feeds back
        // as a share result.
        assertEquals(13579, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Parcelable[] targets = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Set<String> packages = new HashSet<String>();
        for (Parcelable target : targets) {
            Intent send = (Intent) target;
            packages.add(send.getPackage());
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            // The first three setInfo values are joined by newlines: "Hi", "Play" and "u" give
            // "Hi\nPlay\nu".
            assertEquals("Hi\nPlay\nu", send.getStringExtra(Intent.EXTRA_TEXT));
            // The URI uses the GameShare authority and the files root, so it points at the copy
            // made in getFilesDir.
            assertEquals(Uri.parse("content://com.galridex.secretlove2taptap.GameShare/files/share.png"),
                    send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        assertEquals(new HashSet<String>(Arrays.asList("com.twitter.android", "com.google.android.gm")), packages);
        // 79 bytes is the length of the bundled share.png, so the whole file was copied.
        assertEquals(79, new File(activity.getFilesDir(), "share.png").length());

        // An empty image name gives a text/plain share with no stream.
        share.setInfo("Hi", "Play", "u", "");
        share.showSheet();
        Intent textOnly = (Intent) shadowOf(activity).getNextStartedActivityForResult().intent
                .getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("text/plain", textOnly.getType());
        assertNull(textOnly.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void mailGoesToTheMailAppOrElseToItsStorePage() throws Exception {
        // The Gmail package is not installed yet, so the store page for it opens instead.
        ShareManager.getInstance().showMail("a@b.c", "Subject", "Body");
        assertEquals("market://details?id=com.google.android.gm", shadowOf(activity).getNextStartedActivity().getDataString());

        installSendTarget("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        ShareManager.getInstance().showMail("a@b.c", "Subject", "Body");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Once Gmail is installed, the mail goes straight to that package, with the recipient,
        // subject and body as extras.
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
        assertArrayEquals(new String[] {"a@b.c"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
