/*
 * Connects an Android activity hosting a Unity player to Unity script code by forwarding the URI
 * that launched or re-launched the activity as a string message to a configurable Unity object and
 * method. The URI is kept in a static field, so static methods called from Unity can read it,
 * check whether a bbmapi-1-1 view intent resolves, and open URIs. Those methods act only while an
 * activity instance is live. Once getStartingUri has run, later onCreate calls push their URI to
 * Unity themselves.
 */
package com.talvarel.bbmconnect;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

public class BBMConnect extends UnityPlayerActivity {

	/**
	 * Stays false until Unity pulls the launch URI with getStartingUri; before that, onCreate only
	 * stores the URI.
	 */
	static public boolean started = false;
	static public BBMConnect instance = null;
	static public String receiverObject = "Main Camera";
	static public String receiverFunction = "receive";
	static public Uri uri = null;


	static public void sendToUnity(String message) {
		UnityPlayer.UnitySendMessage(receiverObject, receiverFunction, message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uri = getIntent().getData();
		instance = this;
		if(started) {
			// A launch without data is sent as an empty string rather than skipped.
			sendToUnity(uri==null?"":uri.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		uri = intent.getData();
		sendToUnity(uri==null?"":uri.toString());
	}

	static public boolean isBbmAPIAvailable() {
		// The Intent we'll use to see whether it's available on this device or not.
		boolean available = false;
		if(instance != null) {
			Intent providerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("bbmapi-1-1://"));
			providerIntent.addCategory(Intent.CATEGORY_DEFAULT);
			providerIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			
			final PackageManager packageManager = instance.getPackageManager();
			List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(providerIntent, 0);
			// One resolving activity is enough to report the API as available.
			if (resolveInfo.size() > 0) {
				available = true;
			}
		}
		return available;
	}

	static public boolean sendURIwithIntent(String uri) {
		boolean failed = true;
		if(instance != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				instance.startActivity(intent);
				failed = false;
			} catch(ActivityNotFoundException e) {}
		}
		// False when no activity instance is live or no app handles the URI.
		return !failed;
	}

	static public void setReceiverObject(String rc) {
		receiverObject = rc;
	}

	static public void setReceiverFunction(String rc) {
		receiverFunction = rc;
	}

	static public String getStartingUri() {
		started = true;
		// Returns an empty string when the launching intent carried no data URI.
		return uri==null?"":uri.toString();
	}
}
