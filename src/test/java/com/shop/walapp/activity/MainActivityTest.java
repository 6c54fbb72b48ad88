package com.shop.walapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.shop.walapp.R;
import com.shop.walapp.fragment.DetailFragment;
import com.shop.walapp.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchShowsHomeWithTheStartPage() {
		Preferences.setURL("https://start.example/");
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.shop.walapp");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("walapp", MainActivity.toolbar.getTitle().toString());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof DetailFragment);
		assertEquals("https://start.example/", shadowOf(DetailFragment.webview).getLastLoadedUrl());
	}
}
