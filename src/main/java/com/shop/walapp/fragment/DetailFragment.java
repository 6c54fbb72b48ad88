/*
 * Shows the page whose URL is stored by Preferences.getURL in a WebView inside a pull-to-refresh
 * layout, with a banner ad below it. onCreateView wires the views, resets the shared
 * MainActivity.searchHistory list and calls LoadWebView. The WebView client drives the refresh
 * spinner from page start and finish and records each distinct started URL in that list. Link taps
 * load in the same WebView, and any target other than the stored URL sets MainActivity.isBackFlag
 * and asks Utils for a full-screen ad. onStart and onStop add and remove the scroll listener that
 * gates refresh.
 */
package com.shop.walapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.shop.walapp.R;
import com.shop.walapp.activity.MainActivity;
import com.shop.walapp.utils.Preferences;
import com.shop.walapp.utils.Utils;

import java.util.ArrayList;

/**
 * A recreated fragment goes through the no-argument constructor, so isFavourite is null in that
 * case.
 */
@SuppressLint("ValidFragment")
public class DetailFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Held statically, so it always refers to the WebView inflated by the most recent
	 * onCreateView.
	 */
	public static WebView webview;
	SwipeRefreshLayout swipe;
	private ProgressBar prg_load;
	Context ctx;
	static boolean IsRefresh = false;
	boolean check = false;
	private int checkFullscreen = 1;
	private LinearLayout llytAddView;
	private String isFavourite;
	private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

	public DetailFragment(String isFavouriteMainList) {
		isFavourite = isFavouriteMainList;
	}

	public DetailFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.detail_fragment, container,
				false);
		ctx = getActivity();
		// Each new view starts an empty history, dropping URLs recorded by any earlier instance;
		// onPageStarted appends to this list.
		MainActivity.searchHistory = new ArrayList<String>();
		webview = view.findViewById(R.id.webview);

		swipe = view.findViewById(R.id.swipe);
		swipe.setOnRefreshListener(this);
		swipe.setColorSchemeResources(R.color.colorOrange, R.color.colorGreen,
				R.color.colorRed);
		prg_load = view.findViewById(R.id.prg_load);
		llytAddView = view.findViewById(R.id.llytAddView);
		Utils.BannerAdLoad(0, llytAddView, getActivity().getApplicationContext());

		LoadWebView();
		return view;
	}

	public void LoadWebView() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The spinner is shown for every page start, including link taps and reloads;
				// onPageFinished clears it.
				swipe.setRefreshing(true);
				// A linear scan keeps the list free of duplicates: a URL already present returns
				// early, so visiting A, B, A leaves [A, B].
				for (int i = 0; i < MainActivity.searchHistory.size(); i++) {
					if (MainActivity.searchHistory.get(i).equals(url)) {
						return;
					}
				}
				MainActivity.searchHistory.add(url);
			}

			@Override
			public void onReceivedError(WebView view,
										WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				Log.d("Error", "ERROR");
			}

			@Override
			public void onPageFinished(WebView view, final String url) {
				super.onPageFinished(view, url);
				swipe.setRefreshing(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				String geturl = Preferences.getURL();
				// A link back to the stored start URL shows no full-screen ad; any other target
				// sets the back flag and requests one.
				if (!url.equals(geturl)) {
					MainActivity.isBackFlag = true;
					Utils.ShowFullAds(getActivity());
				}

				return true;
			}
		});

		// The first page is the URL saved in preferences, the same value shouldOverrideUrlLoading
		// compares against.
		String url = Preferences.getURL();
		webview.loadUrl(url);
	}

	@Override
	public void onResume() {
		// The shared Utils.checkFullscreen flag is set on every resume but cleared only in
		// onDestroy, not on pause.
		Utils.checkFullscreen = true;
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Utils.checkFullscreen = false;
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		IsRefresh = true;
		if (Utils.isOnline(ctx)) {
			// The reload runs as JavaScript in the current page, so it re-requests whatever page
			// is showing rather than the stored start URL.
			webview.loadUrl("javascript:window.location.reload( true )");
		} else {
			Toast.makeText(ctx, "Please check your internet connection", Toast.LENGTH_SHORT).show();
			// The pull gesture started the spinner, and no page load will stop it
			swipe.setRefreshing(false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Pull-to-refresh is only enabled while the page is scrolled to the top
		swipe.getViewTreeObserver().addOnScrollChangedListener(
				mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

					@Override
					public void onScrollChanged() {
						if (webview.getScrollY() == 0) {
							swipe.setEnabled(true);
						} else
							swipe.setEnabled(false);

					}
				});
	}

	@Override
	public void onStop() {

		// Removing the same instance that onStart registered keeps listeners from piling up across
		// start and stop cycles.
		swipe.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
		super.onStop();
	}

}
