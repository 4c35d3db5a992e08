/*
 * Holds fragment instances in a list and gives the pager the same instance for each position;
 * getCount grows with each addFragment.
 */
package com.welriren.tenderimages.fragment.content;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages over the fragments added to it, in the order they were added.
 */
public class FragmentImageViewPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public FragmentImageViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Does not notify the pager; adding a fragment after the adapter is set needs a
	 * notifyDataSetChanged call.
	 */
	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
