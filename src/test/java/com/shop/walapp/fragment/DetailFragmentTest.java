/*
 * Checks DetailFragment's web view client, pull-to-refresh and scroll handling inside a launched
 * MainActivity. Links are fed to the client's shouldOverrideUrlLoading, and refresh is called on
 * the fragment held in MainActivity.currentFragment. Connectivity and scroll position are set
 * through Robolectric shadows, and the looper is idled before results are read.
 */
package com.shop.walapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.shop.walapp.R;
import com.shop.walapp.activity.MainActivity;
import com.shop.walapp.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest {

	private MainActivity launch() {
		// setupActivity builds the activity without a launch intent; idling runs the fragment
		// commit so DetailFragment.webview exists.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void aLinkToAnotherPageLoadsInsideAndShowsAFullScreenAd() throws Exception {
		Preferences.setURL("https://start.example/");
		Preferences.setFullScreenKeyList(new ArrayList<>(Collections.singletonList("full-key")));
		launch();
		WebViewClient browser = shadowOf(DetailFragment.webview).getWebViewClient();
		// A link to the start page is handled (true) and shows no full-screen dialog.
		assertTrue(browser.shouldOverrideUrlLoading(DetailFragment.webview, "https://start.example/"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());

		// A different URL loads in the same web view and triggers the interstitial. The
		// interstitial appears as a dialog whose text includes its ad key.
		browser.shouldOverrideUrlLoading(DetailFragment.webview, "https://other.example/");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://other.example/", shadowOf(DetailFragment.webview).getLastLoadedUrl());
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		TextView shown = (TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shown.getText().toString().contains("full-key"));
	}

	@Test
	public void pullToRefreshReloadsOnlineWarnsOfflineAndWorksOnlyAtTheTop() {
		MainActivity activity = launch();
		DetailFragment fragment = (DetailFragment) MainActivity.currentFragment;
		fragment.onRefresh();
		// When online, refresh has the page reload itself through JavaScript rather than loading
		// the URL again.
		assertEquals("javascript:window.location.reload( true )", shadowOf(DetailFragment.webview).getLastLoadedUrl());

		// A null active network makes Utils.isOnline return false.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
		// The pull gesture shows the spinner before it calls onRefresh
		swipe.setRefreshing(true);
		fragment.onRefresh();
		assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
		assertFalse(swipe.isRefreshing());

		// As the view root does when a scroll is drawn
		DetailFragment.webview.scrollTo(0, 100);
		ReflectionHelpers.callInstanceMethod(swipe.getViewTreeObserver(), "dispatchOnScrollChanged");
		// Scrolled down, the swipe layout is disabled so a pull scrolls the page; back at the top,
		// it is enabled again.
		assertFalse(swipe.isEnabled());
		DetailFragment.webview.scrollTo(0, 0);
		ReflectionHelpers.callInstanceMethod(swipe.getViewTreeObserver(), "dispatchOnScrollChanged");
		assertTrue(swipe.isEnabled());
	}
}
