/*
 * Runs the app once under Robolectric with -Dstart.* settings and reports what it shows instead of
 * asserting. Settings are stored through Preferences and Constants.MainUrl is pointed at a local
 * ImpressionBackend before MainActivity is built, so start-up reads them. The main looper is then
 * advanced by start.wait seconds, and any credit request is waited for before the screen is read
 * and drawn.
 */
package com.shop.walapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;

import com.shop.walapp.activity.MainActivity;
import com.shop.walapp.fragment.DetailFragment;
import com.shop.walapp.utils.Constants;
import com.shop.walapp.utils.Preferences;
import com.shop.walapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import backend.ImpressionBackend;

/**
 * The README's start: saves the settings given as -Dstart.* properties, starts the backend stand-in,
 * launches MainActivity as a tap on its icon does, waits, prints the screen and writes a PNG of it.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ImpressionBackend backend = new ImpressionBackend(0);
		Constants.MainUrl = backend.url();
		// Each setting falls back to its default when its property is absent.
		Preferences.setURL(System.getProperty("start.url", "https://www.example.com/"));
		Preferences.setBannerKeyList(keys("start.banner"));
		Preferences.setFullScreenKeyList(keys("start.fullscreen"));
		// start.impression is given in seconds; Preferences keeps it as milliseconds.
		Preferences.setImpressionSecond(Long.getLong("start.impression", 10));
		Preferences.setuserstatus(System.getProperty("start.userstatus", "1"));

		// The device: phone-state permission given, and its id
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = System.getProperty("start.imei", "356938035643809");
		shadowOf(phone).setDeviceId(imei);
		// The plain id and the slot-0 id are both set, so either lookup returns the same value.
		shadowOf(phone).setDeviceId(0, imei);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		// The paused looper runs timers only when the clock moves. A start.wait of 10 advances 10
		// s, enough for a 10 s countdown to end. The default of 0 runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("start.wait", 0)));
		// The credit request runs off the main thread: give it up to ten seconds to finish
		for (int i = 0; i < 100 && MainActivity.impressionApiCall && Utils.isImpressionRun; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println("Toolbar title: " + MainActivity.toolbar.getTitle());
		System.out.println("Countdown item: \"" + MainActivity.counter.getTitle() + "\""
				+ (MainActivity.counter.isVisible() ? "" : " (hidden)"));
		Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
		for (int i = 0; i < drawer.size(); i++) {
			System.out.println("Drawer item: " + drawer.getItem(i).getTitle());
		}
		System.out.println("Web view asked to load: " + shadowOf(DetailFragment.webview).getLastLoadedUrl());

		View screen = activity.getWindow().getDecorView();
		// The window is drawn at its laid-out size; NATIVE graphics mode gives real pixels in the
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		String png = System.getProperty("start.png", "target/walapp.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
		// The backend is stopped only after everything else, so a late credit request can still
		// reach it.
		backend.stop();
	}

	private static ArrayList<String> keys(String property) {
		String value = System.getProperty(property, "");
		// An absent or empty property gives an empty list, not one empty key; "a,b" gives [a, b].
		return value.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(",")));
	}
}
