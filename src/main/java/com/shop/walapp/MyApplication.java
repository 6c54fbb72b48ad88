package com.shop.walapp;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that runs without an Activity, such as Preferences.
 */
public class MyApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only in onCreate, so getAppContext returns null until the application has been
		// created.
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}
