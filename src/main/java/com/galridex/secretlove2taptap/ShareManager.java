/*
 * Builds share and e-mail intents through a lazily created singleton. init must be called with an
 * activity first; until then setInfo, showSheet and showMail only log and return. showSheet copies
 * an asset image into app storage, then shows a chooser limited to a fixed set of composer
 * activities. onActivityResult reports the chooser outcome to CommonFunction under request code
 * 13579. showMail opens a matching mail app, or the store page for the Gmail package when none is
 * installed.
 */
package com.galridex.secretlove2taptap;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import com.galridex.gameengine.CommonFunction;
import com.galridex.gameengine.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareManager {
	private static ShareManager instance;
	private Activity activity;

	private String shareText;
	private String imagePath;
	/**
	 * Stays false until init runs and guards every public entry point except onActivityResult.
	 */
	private boolean inited;

	private ShareManager () {
		inited = false;
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized ShareManager getInstance() {
		if (ShareManager.instance == null) {
			ShareManager.instance = new ShareManager();
		}
		return ShareManager.instance;
	}

	/**
	 * Resets the share text and image path, so data from an earlier share does not carry over
	 * after a re-init.
	 */
	public void init(Activity activityReceived) {
		activity = activityReceived;
		shareText = "";
		imagePath = "";
		inited = true;
	}

	public void setInfo(String title, String message, String shareUrl, String imgPath) {
		if (!inited) {
			Log.d("GameShare", "setInfo return [NotInited]");
			return;
		}
		// Parts are joined by newlines, e.g. "Hi", "Play now", "u" gives "Hi\nPlay now\nu"; a null
		// argument is appended as the text "null".
		shareText = title + "\n" + message + "\n" + shareUrl;
		imagePath = imgPath;
	}

	public void showSheet() {
		if (!inited) {
			Log.d("GameShare", "showSheet return [NotInited]");
			return;
		}
		File imgPath = null;
		String type = "text/plain";
		// Null, empty and whitespace-only paths all mean no image, and the type stays text/plain.
		if (imagePath != null && !this.imagePath.trim().equals("") && !this.imagePath.isEmpty()) {
			type = "image/*";

			// The name is tried as an asset first; if copying fails, for example because no asset
			// has that name, it is used as a file-system path as given.
			imgPath = copyAssetToCache(this.imagePath);
			if (imgPath == null) {
				imgPath = new File(this.imagePath);
			}
		}
		// The probe intent carries only the MIME type, and every activity it resolves to is
		// checked against the name filters below.
		final Intent intent = new Intent();
		intent.setType(type);

		List<Intent> targetShareIntents = new ArrayList<Intent>();

		List<ResolveInfo> resInfos = null;
		try {
			resInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
		} catch (Exception e) {
			resInfos = null;
		}
		if (resInfos != null) {
			for (ResolveInfo resInfo : resInfos)
			{
				String packageName = resInfo.activityInfo.packageName;
				String name = resInfo.activityInfo.name;
				Log.i("Package Name", packageName);
				Log.i("Target Name", name);

				// Targets match by substring of the activity class name, or by a package name
				// containing "android.email".
				if (    name.contains("com.twitter.composer")
						|| name.contains("com.facebook.composer.shareintent")
						|| name.contains("com.google.android.gm.Compose")
						|| packageName.contains("android.email")
						|| name.contains("com.sina.weibo.composerinde")
						|| name.contains("com.tencent.mm.ui.tools.ShareToTimeLineUI")
						)
				{
					// Each match gets its own explicit SEND intent, with read-URI permission so
					// the target can open the provider URI of the image.
					final Intent intentCan = new Intent(Intent.ACTION_SEND);
					intentCan.setComponent(new ComponentName(packageName, name));
					intentCan.setType(type);
					intentCan.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intentCan.putExtra(Intent.EXTRA_TEXT, shareText);
					if (imgPath != null) {
						Log.d("GameShare", "shareImage " + imgPath.toString());
						Uri imgUri = FileProvider.getUriForFile(activity, "com.galridex.secretlove2taptap.GameShare", imgPath);
						if (imgUri != null) {
							intentCan.putExtra(Intent.EXTRA_STREAM, imgUri);
						}
					}
					intentCan.setPackage(packageName);
					targetShareIntents.add(intentCan);
				}
			}
			// When nothing matched, no chooser is shown and no GameShare callback is sent.
			if (!targetShareIntents.isEmpty()) {
				// The chooser wraps an empty intent, so its listed targets come from
				// EXTRA_INITIAL_INTENTS.
				Intent chooserIntent = Intent.createChooser(new Intent(), activity.getText(R.string.share_via));
				chooserIntent.putExtra(
						Intent.EXTRA_INITIAL_INTENTS,
						targetShareIntents.toArray(new Parcelable[] {}));
				activity.startActivityForResult(chooserIntent, 13579);
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 13579, the one used by showSheet, is handled. "1" is sent only for
		// RESULT_OK with non-null data; every other outcome sends "0".
		if (requestCode == 13579) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				CommonFunction.onCommonCallback("GameShare", "1");
			}
			else {
				CommonFunction.onCommonCallback("GameShare", "0");
			}
		}
	}

	public void showMail (String subject, String title, String message) {
		if (!inited) {
			Log.d("GameShare", "showMail return [NotInited]");
			return;
		}
		sendMail(subject, title, message);
	}
	
	private void sendMail(String subject, String title, String message) {
		try {
			// Look for an installed Gmail or e-mail app
			String [] packageList = new String[2];
			packageList[0] = "com.google.android.gm";
			packageList[1] = "android.email";
			Intent intentMail = findSendIntent(packageList, "text/plain");
			// With no matching app installed, the store page for the Gmail package opens instead.
			if (intentMail == null) {
				Intent intentGoogleStore = new Intent(Intent.ACTION_VIEW);
				intentGoogleStore.setData(Uri.parse("market://details?id="+packageList[0]));
				activity.startActivity(intentGoogleStore);
			}
			else {
				intentMail.putExtra(Intent.EXTRA_TEXT, message);
				intentMail.putExtra(Intent.EXTRA_SUBJECT, title);
				// The subject argument becomes the one-entry recipient list, and title becomes the
				// e-mail subject.
				intentMail.putExtra(Intent.EXTRA_EMAIL, new String[]{subject});
				activity.startActivity(intentMail);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes into getFilesDir under the same relative name, overwriting any existing file. Returns
	 * null on IOException, e.g. when the asset is missing or the name contains a directory that
	 * does not exist there.
	 */
	private File copyAssetToCache(String fileName) {
		File outFile = new File(activity.getFilesDir(), fileName);
		try {
			InputStream is = activity.getAssets().open(fileName);
			try {
				FileOutputStream os = new FileOutputStream(outFile);

				byte[] buffer = new byte[1024];
				int length;
				try {
					while ((length = is.read(buffer)) > 0) {
						os.write(buffer, 0, length);
					}
				} finally {
					os.close();
				}
			} finally {
				is.close();
			}
		} catch (IOException e) {
			return null;
		}
		return outFile;
	}
	
	/**
	 * Returns a SEND intent aimed at the first resolved activity whose package name contains any
	 * entry of packageList, checked in resolution order. Returns null when nothing matches or the
	 * query throws.
	 */
	private Intent findSendIntent(String[] packageList, String type) {
		// Create Implicit Intent for sending an e-mail
		Intent intentMail = new Intent(Intent.ACTION_SEND);
		intentMail.setType(type);

		// Check if the selected application is actually installed on the device
		List<ResolveInfo> resInfos;
		try {
			resInfos = activity.getPackageManager().queryIntentActivities(intentMail, 0);
		} catch (Exception e) {
			resInfos = null;
		}

		if (resInfos != null) {

			for (ResolveInfo resInfo : resInfos)
			{
				for (int i = 0; i < packageList.length; i++) {
					if (resInfo.activityInfo.packageName.contains(packageList[i]))
					{
						// Set Name and Package Name of the selected application
						intentMail.setClassName(resInfo.activityInfo.packageName,  resInfo.activityInfo.name);
						intentMail.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						return intentMail;
					}
				}
			}
		}
		return null;
	}
}
