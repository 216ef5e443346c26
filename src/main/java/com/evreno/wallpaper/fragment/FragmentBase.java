/*
 * Shared support Fragment base for the screens below; adds no behavior of its own.
 */
package com.evreno.wallpaper.fragment;

import android.support.v4.app.Fragment;

public class FragmentBase extends Fragment {

	public FragmentBase() {
		super();
	}
}
