package com.galridex.gameengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/** <p>Asynchronous bitmap loader needed if Bitmap is downloaded from the network.</p> */
public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap>
{
    /** <p>Lifecycle callback for bitmap loading result.</p> */
    public interface BitmapCallback
    {
        /** <p>Notifies asynchronous image loading result.</p>
         *
         * @param bitmap - loaded bitmap instance, if any.
         */
        void onLoaded( Bitmap bitmap );
    }

    /** <p>Owner of the loading callback.</p> */
    private final BitmapCallback callback;

    @Override
    protected Bitmap doInBackground(String... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        // Runs on the UI thread, so the callback may touch views.
        onBitmapLoaded(bitmap);
    }

    /** <p>Builds bitmap loader for specific bitmap requester.</p>
     *
     * @param callback - bitmap requester (owner).
     */
    public BitmapLoadTask( BitmapCallback callback )
    {
        this.callback = callback;
    }

    /** <p>Add all what needed to be done in background thread.</p>
     *
     * <p>Default configuration downloads image by URL specified from
     * the network.</p>
     *
     * @param url - URL for image resource to be loaded.
     *
     * @return loaded image or <b>null</b> if failed.
     */
    protected Bitmap loadBitmap( String... url )
    {
        try (InputStream stream = new URL(url[0]).openStream()) {
            // Only the first argument is used. A bad URL or an I/O error is printed and yields
            // null, and data that cannot be decoded also yields null.
            return BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** <p>Delivers loaded image to the callback owner.</p>
     *
     * @param bitmap - result of the loading task.
     */
    protected void onBitmapLoaded( Bitmap bitmap )
    {
        if( callback != null ) {
            callback.onLoaded(bitmap);
        }
    }
}
