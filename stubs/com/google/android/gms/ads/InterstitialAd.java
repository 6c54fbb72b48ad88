// Stand-in for the Google Mobile Ads full-screen ad, which is not rebuilt here: a plain full-screen
// dialog showing its ad key.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Each load reports success on the main thread and ignores the request, unlike the real SDK, whose
 * network fetch can fail.
 */
public final class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener listener;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public void show() {
		TextView text = new TextView(context);
		text.setText("Ad " + adUnitId);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(0xFF3F51B5);
		text.setGravity(Gravity.CENTER);
		Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(text);
		dialog.show();
	}
}
