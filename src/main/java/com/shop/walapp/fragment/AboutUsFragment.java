/*
 * Shows the static About us page: the fragment only inflates its layout, with no state or
 * callbacks of its own.
 */
package com.shop.walapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.shop.walapp.R;

public class AboutUsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.about_us_fragment, container, false);
	}
}
