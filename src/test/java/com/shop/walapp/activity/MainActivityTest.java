/*
 * Drives MainActivity under Robolectric through launch, drawer navigation, back-key handling, the
 * banner countdown and its credit, leaving the app, and the phone-state permission flow. Each test
 * launches with the launcher intent and idles the paused main looper so that posted commits and
 * timers run before checks. Results are read from MainActivity's static fields, DetailFragment's
 * static web view and the shadow application's record of started intents. The countdown test
 * points Constants.MainUrl at a local ImpressionBackend and checks the seconds it totals for the
 * device.
 */
package com.shop.walapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import com.shop.walapp.R;
import com.shop.walapp.fragment.AboutUsFragment;
import com.shop.walapp.fragment.DetailFragment;
import com.shop.walapp.utils.Constants;
import com.shop.walapp.utils.Preferences;
import com.shop.walapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import backend.ImpressionBackend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The shadow of this application records the activities started and the broadcasts sent during
	 * a test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private ActivityController<MainActivity> launch() {
		// The slot-0 device id is set before onCreate, so a permitted read finds a value.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(0, "356938035643809");
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs create, start, post-create, resume and visible, as a real launch does.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		// Idling finishes work posted during start-up, such as fragment commits, before any check.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private Fragment content(MainActivity activity) {
		// A navigation call can leave its commit pending, so the looper is idled before the
		// lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe);
	}

	private void assertWentHome() {
		// Removes one started intent from the shadow's record and requires it to be a home-screen
		// intent.
		Intent home = shadowOf(app).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void launchShowsHomeWithTheStartPage() {
		// The URL must be stored before launch, because the start page loads while the activity is
		// set up.
		Preferences.setURL("https://start.example/");
		MainActivity activity = launch().get();
		assertEquals("walapp", MainActivity.toolbar.getTitle().toString());
		assertTrue(content(activity) instanceof DetailFragment);
		assertEquals("https://start.example/", shadowOf(DetailFragment.webview).getLastLoadedUrl());
	}

	@Test
	public void drawerItemsSwitchContentOrGoHomeFirst() {
		MainActivity activity = launch().get();
		NavigationView drawer = activity.findViewById(R.id.nav_view);
		// Calling the listener directly acts as a drawer tap. Favourite and Home show a
		// DetailFragment, About us its own fragment, each with its own toolbar title.
		activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_Favourite));
		assertTrue(content(activity) instanceof DetailFragment);
		assertEquals("Favourite", MainActivity.toolbar.getTitle().toString());
		activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_Aboutus));
		assertTrue(content(activity) instanceof AboutUsFragment);
		assertEquals("About us", MainActivity.toolbar.getTitle().toString());
		activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_Home));
		assertTrue(content(activity) instanceof DetailFragment);
		assertEquals("walapp", MainActivity.toolbar.getTitle().toString());

		// Started intents come back newest first: each one's home comes after it
		activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_Moreapp));
		// More apps starts the activity's own more-apps intent, and a home-screen intent follows.
		assertEquals(activity.getMoreAppsIntent().getData(), shadowOf(app).getNextStartedActivity().getData());
		assertWentHome();
		activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_Rateus));
		// Rate us opens this package's store page through a market: URI.
		assertEquals("market://details?id=com.shop.walapp", shadowOf(app).getNextStartedActivity().getDataString());
		assertWentHome();
		activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_share));
		// Share starts a chooser whose wrapped intent carries the store's web link as its text.
		Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.shop.walapp", share.getStringExtra(Intent.EXTRA_TEXT));
		assertWentHome();

		// The static helper swaps the content and sets the title without any menu item.
		MainActivity.makeFragmentVisibleNew(new AboutUsFragment(), "About");
		assertTrue(content(activity) instanceof AboutUsFragment);
		assertEquals("About", MainActivity.toolbar.getTitle().toString());
	}

	@Test
	public void backStepsBackOnePageThenLeaves() {
		MainActivity activity = launch().get();
		// Feeding page starts into the activity's WebViewClient fills MainActivity.searchHistory
		// as browsing would.
		WebViewClient browser = shadowOf(DetailFragment.webview).getWebViewClient();
		for (String url : new String[]{"https://a/", "https://b/", "https://c/", "https://d/"}) {
			browser.onPageStarted(DetailFragment.webview, url, null);
		}
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Each back press is handled (true) and loads the page before the current one: from d,
		// back gives c, then b, then a.
		for (String previous : new String[]{"https://c/", "https://b/", "https://a/"}) {
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			assertEquals(previous, shadowOf(DetailFragment.webview).getLastLoadedUrl());
		}
		// After three steps back, only the first page is left in the history.
		assertEquals(Collections.singletonList("https://a/"), MainActivity.searchHistory);
		// A key other than back leaves the activity running.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(activity.isFinishing());
		// Back with the drawer open only closes the drawer
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		// false opens the drawer without animation, so it is open at once.
		drawer.openDrawer(GravityCompat.START, false);
		shadowOf(Looper.getMainLooper()).idle();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		// The host draws no frames: one drawn after the slide's time ends it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		// With one page left and the drawer closed, back finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadedBannerCountsDownAndTheEndCreditsUserStatusOneOnly() throws Exception {
		// Port 0 picks a free port; url() is the base that the impression path is added to.
		ImpressionBackend backend = new ImpressionBackend(0);
		Constants.MainUrl = backend.url();
		// One banner key lets BannerAdLoad build an ad, and its load starts the countdown.
		Preferences.setBannerKeyList(new ArrayList<>(Collections.singletonList("banner-key")));
		// timer is in milliseconds: 3000 gives a 3 s countdown and, if credited, 3 seconds.
		MainActivity.timer = 3000;
		Utils.IMEI1 = "device-1";
		// With user status 0, the countdown runs but ends without a credit call.
		Preferences.setuserstatus("0");
		MainActivity activity = launch().get();
		assertTrue(MainActivity.counter.isVisible());
		// Whole seconds left of 3; the first tick may come a frame after the start
		long shown = Long.parseLong(MainActivity.counter.getTitle().toString());
		assertTrue(shown == 3 || shown == 2);
		// One second later the shown value drops by exactly one, for example from 3 to 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(String.valueOf(shown - 1), MainActivity.counter.getTitle().toString());
		// Three more seconds pass the end of the countdown, and with status 0 no credit call is
		// flagged.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(MainActivity.impressionApiCall);

		// Home again loads a new banner, whose countdown now ends in a credit
		Preferences.setuserstatus("1");
		NavigationView drawer = activity.findViewById(R.id.nav_view);
		// Choosing Home again builds a new banner, whose load restarts the countdown.
		activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_Home));
		// Four seconds cover the 3 s countdown plus a possible one-frame delay before the first
		// tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(MainActivity.impressionApiCall);
		// The request runs on an AsyncTask thread. Each idle lets its onPostExecute run, waiting
		// at most about five seconds.
		for (int i = 0; i < 100 && Utils.isImpressionRun; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(Utils.isImpressionRun);
		// Only the second countdown was credited: 3000 ms / 1000 gives 3 seconds for device-1.
		assertEquals(3, backend.total("device-1"));
		backend.stop();
	}

	@Test
	public void homeKeyScreenOffAndAnotherTaskInFrontLeave() {
		ActivityController<MainActivity> controller = launch();
		// Both reasons that HomeWatcher reacts to, a press and a long press of Home, send the app
		// home.
		for (String reason : new String[]{"homekey", "recentapps"}) {
			app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
			shadowOf(Looper.getMainLooper()).idle();
			assertWentHome();
		}

		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// This package is listed as a running process (pid 1) while the screen is off, and then
		// the activity is paused.
		shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null)));
		// The flag is set by hand so the pause can be seen clearing it.
		Utils.isImpressionRun = true;
		controller.pause();
		assertWentHome();
		assertFalse(Utils.isImpressionRun);

		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
		// With another app's activity on top of the only listed task, stopping finishes
		// MainActivity.
		shadowOf(am).setTasks(Collections.singletonList(other));
		controller.stop();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void deviceIdAsksPermissionUntilGrantedThenReadsIt() {
		// The ids are cleared so the checks below see only what these launches read.
		Utils.IMEI1 = "";
		Utils.IMEI2 = "";
		// Android 10 and later give this target no id, and the app still resumes
		Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Without phone-state permission, the launch asks with request code 100 and leaves IMEI1
		// null.
		shadowOf(phone).setReadPhoneStatePermission(false);
		MainActivity activity = launch().get();
		ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
		assertEquals(100, first.requestCode);
		assertNull(Utils.IMEI1);

		// With both answers denied, the activity asks again with the same code.
		answerPermissions(activity, first.requestedPermissions, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
		assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
		assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

		// Phone state alone is what reading the id needs
		shadowOf(phone).setReadPhoneStatePermission(true);
		// Results follow the order of requestedPermissions, so only the second entry is granted
		// here.
		answerPermissions(activity, first.requestedPermissions, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
		assertEquals("356938035643809", Utils.IMEI1);
	}

	// As the system hands back the user's answer to a permission request
	private static void answerPermissions(MainActivity activity, String[] names, int... results) {
		// The names and results extras are what Activity reads back when it hands the answer to
		// onRequestPermissionsResult.
		Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		// The hidden dispatch method is reached by reflection, with request code 100 to match the
		// request.
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
				ClassParameter.from(int.class, 100), ClassParameter.from(Intent.class, answer));
	}
}
