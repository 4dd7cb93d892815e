/*
 * Runs the game's Cocos2d-x activity and forwards each lifecycle event, activity result, back
 * press and permission result to SDKBox and CommonFunction. During the first creation in a task it
 * registers itself and an extra overlay layout with SmartApplication. It also opens a browser when
 * started or re-delivered an intent carrying an "openurl" extra.
 */
package com.galridex.secretlove2taptap;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.FrameLayout;

import com.galridex.gameengine.CommonFunction;
import com.sdkbox.plugin.SDKBox;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs in attachBaseContext so classes in secondary dex files can load
		// before onCreate.
		MultiDex.install(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setEnableVirtualButton(false);
		super.onCreate(savedInstanceState);

		// When this instance is not the task root, setup stops after the base creation: SDKBox and
		// CommonFunction are not initialized and any openurl extra is ignored.
		if (!isTaskRoot()) {
			return;
		}

		SmartApplication.getInstance().setActivity(this);

		// A non-focusable layout added on top of the Cocos2d-x frame; SmartApplication keeps only
		// a weak reference to it.
		FrameLayout framelayout = new FrameLayout(this);
		framelayout.setFocusable(false);
		mFrameLayout.addView(framelayout);
		SmartApplication.getInstance().setFrameLayout(framelayout);
		getGLSurfaceView().setMultipleTouchEnabled(false);

		SDKBox.init(this);
		
		CommonFunction.getInstance().initInstance(this, mFrameLayout);
		CommonFunction.getInstance().onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		if(extras != null)
		{
			for (String key : extras.keySet())
			{
				// Logs every launch extra with its value.
				Log.d("AppActivity", "DBUG onCreate key[" + key + "] value[" + extras.get(key) + "]");
			}
		}

		// Extras are handled both here at creation and in onNewIntent, so an openurl extra works
		// for a cold start and for an already running activity.
		handleOpenUrl(extras);

		try {
			ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			ai.metaData.getBoolean("debug_build", false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		handleOpenUrl(extras);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKBox.onStart();
		CommonFunction.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKBox.onResume();
		CommonFunction.getInstance().onResume();

		NotificationManager notifManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Clears all of this app's notifications each time the activity returns to the foreground.
		notifManager.cancelAll();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKBox.onPause();
		CommonFunction.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKBox.onStop();
		CommonFunction.getInstance().onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CommonFunction.getInstance().onDestroy();
		// Ends the whole process after cleanup, so no in-memory state, including
		// SmartApplication's static instance, outlives the destroyed activity.
		android.os.Process.killProcess(android.os.Process.myPid()); 
	}
	
	@Override
	public void onBackPressed() {
		// Back is offered to SDKBox first. If SDKBox does not consume it and the GL view lacks
		// focus, the press only gives the view focus, and a later press reaches the default
		// handler.
		if(!SDKBox.onBackPressed())
		{
			if(!Cocos2dxGLSurfaceView.getInstance().hasFocus())
			{
				Cocos2dxGLSurfaceView.getInstance().requestFocus();
			}
			else
			{
				super.onBackPressed();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results consumed by SDKBox reach neither the base class nor CommonFunction.
		if(!SDKBox.onActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
			CommonFunction.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		CommonFunction.getInstance().onSaveInstanceState(outState);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		CommonFunction.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void handleOpenUrl(Bundle extras)
	{
		// Acts only when the key is present. The default URL is used when the key maps to null or
		// to a non-String value, because that is when Bundle.getString returns its default.
		if(extras != null && extras.containsKey("openurl"))
		{
			String defaultURL = "http://page.example/studio/";
			String openurl = extras.getString("openurl", defaultURL);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			// Clearing component and selector leaves the intent to be resolved by the VIEW action
			// and BROWSABLE category, and setFlags replaces any earlier flags so the opened page
			// stays out of recents.
			i.setComponent(null);
			i.setSelector(null);
			i.setData(Uri.parse(openurl));
			i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(i);
		}
	}
}
