/*
 * Adds, detaches and reattaches the pager's fragments through one transaction. instantiateItem and
 * destroyItem open it on first need, and finishUpdate commits it. A fragment taken off screen is
 * detached, so it stays in the manager and is reattached, not added again, when it returns.
 */
package com.evreno.wallpaper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of fragments. The tabs share one fragment manager and one pager id, so
 * each page is this adapter's own fragment object, never one found by pager id and position.
 */
public class FragmentAdapter extends PagerAdapter {

	private FragmentManager fragmentManager;

	private List<Fragment> fragments;

	/**
	 * Stays open between calls until finishUpdate; null means nothing is pending.
	 */
	private FragmentTransaction transaction;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		this.fragmentManager = fm;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// A fragment that is already attached is returned as it is, with nothing queued.
		if (fragment.isDetached()) {
			transaction.attach(fragment);
		} else if (!fragment.isAdded()) {
			transaction.add(container.getId(), fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		transaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			// Runs the commit now, so each page's view exists by the time isViewFromObject
			// compares it.
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
