/*
 * Converts a whole dp value to pixels with the Activity's display density, truncating the result;
 * for example, 50 dp at density 2.75 gives 137.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DensityUtil {

    public static  int dpToPx(Activity activity, int dp) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, metrics);
    }
}
