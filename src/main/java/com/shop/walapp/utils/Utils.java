/*
 * Holds shared static helpers and state for the ad and impression flow. Device ids and the
 * advertising id sit in static fields, and banner and full-screen ads are built from the key lists
 * stored in Preferences. A loaded banner signals MainActivity to start counting.
 * ImpressionCreditRequest then posts the counted seconds. isImpressionRun is set when a banner
 * starts the countdown and cleared when the credit's reply arrives. Other helpers check
 * connectivity and foreground state, and send the user to the home screen.
 */
package com.shop.walapp.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.shop.walapp.MyApplication;
import com.shop.walapp.activity.MainActivity;
import com.shop.walapp.utils.https.RestClient;

import org.json.JSONException;
import org.json.JSONStringer;

import java.util.ArrayList;
import java.util.List;

public class Utils {
	public static String english = "english";
	public static String IMEI1 = "";
	public static String IMEI2 = "";
	public static String googleAdvertiseId = "";
	/** Set while a DetailFragment is resumed: only then are full-screen ads shown. */
	public static boolean checkFullscreen = false;
	public static boolean isImpressionRun = false;
	public static int impressionSecond = 1;

	public static String getGoogleAdvertiseId() {
		try {
			// Play services blocks during the lookup, so this must not run on the main thread. Any
			// failure gives an empty string.
			return AdvertisingIdClient.getAdvertisingIdInfo(MyApplication.getAppContext()).getId();
		} catch (Exception e) {
			return "";
		}
	}

	public static void goHomeScreen() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK is required because the application context, not an Activity, starts the
		// launcher.
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getAppContext().startActivity(home);
	}

	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// The system can return null here; with no list, the app counts as not in the foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only a process named after this package with foreground importance counts. The first
			// match ends the search.
			if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& process.processName.equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// No active network, or one that is still connecting, counts as offline.
		return network != null && network.isConnected();
	}

	/** The ad key at index of the stored banner or full-screen list, or null when there is none. */
	private static String adKey(boolean banner, int index) {
		try {
			// For example, with one stored banner key, index 0 gives that key and index 1 gives
			// null. Any exception while reading the list also gives null, so callers skip the ad.
			ArrayList<String> keys = banner ? Preferences.getBannerKeyList() : Preferences.getFullScreenKeyList();
			return index < keys.size() ? keys.get(index) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The first banner that loads while no impression is counting or being credited starts the
	 * countdown through MainActivity's "mainactivity" receiver.
	 */
	public static void BannerAdLoad(int index, LinearLayout layout, final Context context) {
		String key = adKey(true, index);
		// With no key for this slot, no AdView is created or added.
		if (key == null) {
			return;
		}
		AdView adView = new AdView(context);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(key);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Only the first load starts a countdown, because bannerTimerChecker stays set
				// afterwards. No countdown starts once impressionApiCall is set either.
				if (!MainActivity.bannerTimerChecker && !MainActivity.impressionApiCall) {
					MainActivity.bannerTimerChecker = true;
					isImpressionRun = true;
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("mainactivity"));
				}
			}
		});
		layout.addView(adView);
		// The view is added to the layout before loading, so the ad appears in place once it
		// arrives.
		adView.loadAd(new AdRequest.Builder().build());
	}

	public static void ShowFullAds(Activity activity) {
		// checkFullscreen is false outside a resumed DetailFragment, so nothing loads there. Only
		// the first full-screen key is ever used.
		String key = checkFullscreen ? adKey(false, 0) : null;
		if (key == null) {
			return;
		}
		final InterstitialAd interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(key);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Shows as soon as loading finishes, so each call displays at most one
				// interstitial.
				interstitialAd.show();
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Posts the finished impression, its length in seconds, for this device to the backend.
	 */
	public static class ImpressionCreditRequest extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				// second is MainActivity.timer divided by 1000; for example, a timer of 3000 gives
				// 3.
				JSONStringer json = new JSONStringer().object()
						.key(Constants.mob_imei).value(IMEI1)
						.key(Constants.mob_imei2).value(IMEI2)
						.key(Constants.advertising_id).value(googleAdvertiseId)
						.key(Constants.package_name).value(MyApplication.getAppContext().getPackageName())
						.key(Constants.second).value(MainActivity.timer / 1000)
						.endObject();
				return RestClient.getInstance().postRequestToServer(Constants.MainUrl + Constants.impression_view, json);
			} catch (JSONException e) {
				// A JSON failure skips the request but still reaches onPostExecute with an empty
				// string.
				return "";
			}
		}

		@Override
		protected void onPostExecute(String response) {
			Log.d("ImpressionCredit", response);
			// onPostExecute runs on the main thread, so the flag is cleared there after every
			// attempt, answered or not.
			isImpressionRun = false;
		}
	}
}
