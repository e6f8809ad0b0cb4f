/*
 * Drives the BBMConnect activity under Robolectric and checks its static API as Unity would call
 * it. The URI the game was launched with is pulled through getStartingUri, and URIs from later
 * intents are pushed through UnityPlayer.UnitySendMessage, which the stub records in messages. BBM
 * support is checked by whether the package manager resolves a bbmapi intent, and URIs are sent to
 * BBM by starting an activity. The static started flag and messages outlive each test, so launch
 * resets both before building a new activity.
 */
package com.talvarel.bbmconnect;

import static com.talvarel.bbmconnect.BBMConnect.*;
import static com.unity3d.player.UnityPlayer.messages;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BBMConnectTest {

	ActivityController<BBMConnect> game;

	static Intent view(String uri) {
		// A null uri builds an intent with no data, which getStartingUri reports as "".
		return new Intent(Intent.ACTION_VIEW, uri == null ? null : Uri.parse(uri));
	}

	void launch(String uri) {
		started = false;
		messages.clear();
		game = Robolectric.buildActivity(BBMConnect.class, view(uri)).setup();
	}

	@Test
	public void unityPullsTheLaunchUri() {
		launch("game://a");
		assertEquals("game://a", getStartingUri());
		launch(null);
		assertEquals("", getStartingUri());
		assertTrue(messages.isEmpty());
	}

	@Test
	public void laterUrisArePushedToTheReceiverUnityPicks() {
		launch("game://a");
		getStartingUri();
		game.newIntent(view("game://b")).recreate();
		setReceiverObject("Inbox");
		setReceiverFunction("onLink");
		game.newIntent(view(null));
		// Before the receiver is changed, messages go to Main Camera.receive; the null-data intent
		// arrives as an empty message.
		assertEquals("[Main Camera.receive(game://b), Main Camera.receive(game://a), Inbox.onLink()]", messages.toString());
	}

	@Test
	public void findsBbmOnlyWhenAnAppHandlesIt() {
		launch(null);
		assertFalse(isBbmAPIAvailable());
		// Registers a handler only for this intent, with both categories, so availability depends
		// on the package manager.
		Intent bbm = view("bbmapi-1-1://").addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_BROWSABLE);
		Shadows.shadowOf(game.get().getPackageManager()).addResolveInfoForIntent(bbm, new android.content.pm.ResolveInfo());
		assertTrue(isBbmAPIAvailable());
		game.destroy();
		assertFalse(isBbmAPIAvailable());
	}

	@Test
	public void handsUrisToBbmWhileTheGameRuns() {
		launch(null);
		assertTrue(sendURIwithIntent("bbmapi-1-1://x"));
		// Compares toUri strings, since Intent has no value equality; the sent intent must carry
		// FLAG_ACTIVITY_NEW_TASK.
		assertEquals(view("bbmapi-1-1://x").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).toUri(0), Shadows.shadowOf(game.get()).getNextStartedActivity().toUri(0));
		// After this, starting an activity that nothing resolves throws, so the send reports
		// false.
		Shadows.shadowOf(game.get().getApplication()).checkActivities(true);
		assertFalse(sendURIwithIntent("bbmapi-1-1://x"));
		game.destroy();
		assertFalse(sendURIwithIntent("bbmapi-1-1://x"));
	}
}
