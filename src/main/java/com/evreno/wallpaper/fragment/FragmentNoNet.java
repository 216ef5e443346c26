/*
 * Shows only the no-network layout and has no state or callbacks of its own.
 */
package com.evreno.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evreno.wallpaper.R;

/**
 * Shown in place of a tab while no network is available.
 */
public class FragmentNoNet extends FragmentBase {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout root's own layout_ attributes are dropped.
		return inflater.inflate(R.layout.fragment_none_net, null);
	}
}
