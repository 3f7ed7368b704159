/*
 * Drives GL2JNIActivity under Robolectric: each test starts it, takes the game view, banner and
 * web page from the content view's first three children, then acts through taps, the activity's
 * public calls, the back key and the lifecycle, checking visibility, started intents, logs, files
 * and the process kill. freshProcess first resets the activity's static flags, since the test JVM
 * keeps statics from one test to the next.
 */
package com.cynotra.sling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;

@RunWith(RobolectricTestRunner.class)
public class GL2JNIActivityTest {
	private ActivityController<GL2JNIActivity> controller;
	private GL2JNIActivity activity;
	private AdView banner;
	private WebView page;

	@Before public void freshProcess() throws Exception {
		// On a device each launch is a new process, since onDestroy kills it.
		for(String name : new String[] {"bAdLoaded", "bAdShow", "bLocalEN"}) {
			Field field = GL2JNIActivity.class.getDeclaredField(name);
			field.setAccessible(true);
			// Each flag gets its launch value: bLocalEN true, bAdLoaded and bAdShow false.
			field.set(null, name.equals("bLocalEN"));
		}
	}

	/**
	 * The casts and assertSame fix the layout order as game view, then banner, then page, so
	 * reordering the content breaks every test.
	 */
	private void views() {
		activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.mView, content.getChildAt(0));
		banner = (AdView) content.getChildAt(1);
		page = (WebView) content.getChildAt(2);
	}

	private void start() {
		// setup takes the activity through create, start, resume and visible, so the banner is
		// already in a window.
		controller = Robolectric.buildActivity(GL2JNIActivity.class).setup();
		views();
		// The GL thread's part: the surface is 400 pixels wide.
		new GL2JNIView.Renderer().onSurfaceChanged(null, 400, 600);
	}

	/**
	 * Sends down, move and up at height 10; where x falls on the 400-pixel surface that start sets
	 * decides the outcome.
	 */
	private void tap(float x) {
		for(int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
			activity.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	@Test public void startShowsTheGameAndATapOpensThePage() {
		start();
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.GONE, page.getVisibility());
		tap(250);
		assertEquals(View.VISIBLE, page.getVisibility());
	}

	@Test public void tapCodesHideAndShowTheBannerAndShareAndOthersDoNothing() {
		start();
		// By these asserts, x 150 shows the banner, 50 hides it, 450 lies past the surface's width
		// and changes nothing, and 350 shares.
		tap(150);
		assertEquals(View.VISIBLE, banner.getVisibility());
		tap(50);
		assertEquals(View.GONE, banner.getVisibility());
		tap(450);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.GONE, page.getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(350);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test public void bannerShowsOnlyOnceLoadedAndRequested() {
		// Only create runs, so the banner has no window yet and its posted load has not finished;
		// ShowADS(1) alone must not show it.
		controller = Robolectric.buildActivity(GL2JNIActivity.class).create();
		views();
		activity.ShowADS(1);
		assertEquals(View.GONE, banner.getVisibility());
		// The stand-in's load ends once the banner is in a window.
		controller.start().resume().visible();
		// The request made before the load ended is still honoured once it ends.
		assertEquals(View.VISIBLE, banner.getVisibility());
		activity.ShowADS(0);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test public void failedBannerLogsTheReason() {
		start();
		// Log entry 0 is an earlier MY_LOG message, so the two failures land at 1 and 2; an
		// unknown code such as 99 gets an empty reason.
		banner.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		banner.getAdListener().onAdFailedToLoad(99);
		assertEquals("onAdFailedToLoad: No fill", ShadowLog.getLogsForTag("MY_LOG").get(1).msg);
		assertEquals("onAdFailedToLoad: ", ShadowLog.getLogsForTag("MY_LOG").get(2).msg);
	}

	@Test public void pageLoadsOnceInTheDeviceLanguage() {
		start();
		activity.OpenURL();
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals("http://game.example/", shadowOf(page).getLastLoadedUrl());
		page.loadUrl("about:blank");
		// The page already has a URL, so a second OpenURL does not load the start page again.
		activity.OpenURL();
		assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());

		// A new activity built under the Chinese (China) locale picks the Chinese page; the static
		// flags are not reset between the two starts.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		start();
		activity.OpenURL();
		assertEquals("http://game.example/index_cn.htm", shadowOf(page).getLastLoadedUrl());
	}

	@Test public void shareSendsTheBundledImageThroughAChooser() throws Exception {
		start();
		File file = activity.getFileStreamPath("Screenshot.png");
		// Private, as a device makes it.
		Files.createFile(file.toPath(), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
		// Share writes the bundled image, 64 pixels wide, over the file and opens it to other
		// apps, which the file: URI below needs.
		activity.Share();
		assertEquals(64, BitmapFactory.decodeFile(file.getPath()).getWidth());
		assertTrue(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_READ));

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getText(R.string.title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(activity.getString(R.string.text), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test public void backClosesThePageThenAsksBeforeExit() {
		start();
		activity.OpenURL();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(View.GONE, page.getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.exit_confirm), shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The dialog's button click posts its work to the main looper, so it runs only on idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test public void destroyEndsTheProcess() {
		start();
		controller.pause().stop().destroy();
		// Destroying the activity kills its own process, which ShadowProcess records instead of
		// ending the JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
