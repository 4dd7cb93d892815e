/*
 * Checks both image loaders against a local icon file and a URL that cannot be parsed, and checks
 * the dp-to-pixel conversion. All four requests deliver into one shared list, and the assertions
 * read the results by position.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.galridex.secretlove2taptap.AppTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

public class ImageLoadTest extends AppTestBase {
    /**
     * Subclasses the abstract DrawableDownloadTask so that the drawable it delivers lands in the
     * shared list.
     */
    private void download(String url, final List<Object> results) {
        new DrawableDownloadTask(url) {
            @Override
            public void onImageLoaded(Drawable drawable) {
                results.add(drawable);
            }
        }.execute();
    }

    @Test
    public void loadersDeliverTheDecodedImageOrNullForAMalformedUrl() throws Exception {
        final List<Object> results = new ArrayList<Object>();
        new BitmapLoadTask(results::add).execute(iconUrl());
        new BitmapLoadTask(results::add).execute("not a url");
        download(iconUrl(), results);
        download("not a url", results);
        // Polls for about 5 s at most until all four deliveries have arrived.
        await(() -> results.size() == 4);

        assertEquals(16, ((Bitmap) results.get(0)).getWidth());
        // A malformed URL delivers null instead of letting an exception reach the test.
        assertNull(results.get(1));
        assertEquals(16, ((Drawable) results.get(2)).getIntrinsicHeight());
        assertNull(results.get(3));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpToPxScalesByTheScreenDensity() {
        // xxhdpi has a density of 3, so 50 dp becomes 150 px.
        assertEquals(150, DensityUtil.dpToPx(activity, 50));
    }
}
