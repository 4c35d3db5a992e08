/*
 * A separate type for the external image pager; it adds nothing, so paging works exactly as in
 * FragmentImageViewPagerAdapter.
 */
package com.welriren.tenderimages.fragment.content.external;

import android.support.v4.app.FragmentManager;

import com.welriren.tenderimages.fragment.content.FragmentImageViewPagerAdapter;

public class FragmentExternalImageViewPagerAdapter extends FragmentImageViewPagerAdapter {

	public FragmentExternalImageViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
