/*
 * Provides multidex support and serves as a process-wide access point through a static instance
 * set in onCreate. It holds weak references to the current activity and overlay layout, which
 * AppActivity supplies, and its getters return null when these are unset or already collected. It
 * registers itself for activity lifecycle callbacks only to log each transition.
 */
package com.galridex.secretlove2taptap;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class SmartApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Set in onCreate and cleared in onTerminate; getInstance returns null before onCreate has
     * run.
     */
    private static SmartApplication instance;

    /**
     * Weak so that this application-wide object does not keep a destroyed activity or its views in
     * memory.
     */
    private WeakReference<Activity> activity;
    private WeakReference<FrameLayout> frameLayout;

    public static SmartApplication getInstance() { return instance; }

    public void setActivity(Activity activity)
    {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity()
    {
        // Returns null both when setActivity was never called and when the activity has been
        // garbage collected.
        return this.activity != null ? this.activity.get() : null;
    }

    public void setFrameLayout(FrameLayout frameLayout)
    {
        this.frameLayout = new WeakReference<>(frameLayout);
    }

    public FrameLayout getFrameLayout()
    {
        return this.frameLayout != null ? this.frameLayout.get() : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Registering itself makes the logging callbacks below fire for every activity in the
        // process.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onTerminate()
    {
        // Android does not call onTerminate on production devices, so this reset matters mainly in
        // emulated processes.
        instance = null;
        this.activity = null;
        this.frameLayout = null;

        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each callback logs the activity's simple class name with the lifecycle step, e.g.
        // "AppActivity onResume()".
        Log.i("SmartApplication", activity.getClass().getSimpleName() + " onCreate(Bundle)");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i("SmartApplication", activity.getClass().getSimpleName() + " onStart()");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i("SmartApplication", activity.getClass().getSimpleName() + " onResume()");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i("SmartApplication", activity.getClass().getSimpleName() + " onPause()");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.i("SmartApplication", activity.getClass().getSimpleName() + " onSaveInstanceState(Bundle)");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i("SmartApplication", activity.getClass().getSimpleName() + " onStop()");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i("SmartApplication", activity.getClass().getSimpleName() + " onDestroy()");
    }
}
