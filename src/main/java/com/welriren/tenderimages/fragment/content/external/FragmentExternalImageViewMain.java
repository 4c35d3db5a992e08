/*
 * Builds a swipeable pager with one image page for each post id in the shared list, and opens it
 * on the page whose id matches the id set before the view was created. Page selections are counted
 * to trigger ads: a transition interstitial on every tenth selection and a simple interstitial on
 * the fifth.
 */
package com.welriren.tenderimages.fragment.content.external;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.welriren.tenderimages.AdMediator;
import com.welriren.tenderimages.R;
import com.renriza.customads.CustomAds;

public class FragmentExternalImageViewMain extends SherlockFragment {
    private ViewPager pager = null;
    private AdMediator adMediator;
	private int pageCounter = 0;
	private String fromNotificationItemId = "";
	private ExternalContentManager externalContentManager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootViewGroup = (ViewGroup)inflater.inflate(R.layout.fragment_image_view_pager_container, container, false);
		
		adMediator = new AdMediator(getSherlockActivity());
		externalContentManager = new ExternalContentManager();
		
		pager = (ViewPager)rootViewGroup.findViewById(R.id.imagePagerViewContainer);
		FragmentExternalImageViewPagerAdapter adapter = new FragmentExternalImageViewPagerAdapter(getChildFragmentManager());
		
		// Stays -1 unless some post id equals the stored id, and then no page is preselected; if
		// ids repeat, the last match wins.
		int fromNotificationPosition = -1;
		int counter = 0;
		for (String postId : externalContentManager.getPostIds()) {
			adapter.addFragment(FragmentExternalImageViewPagerItem.newInstance(postId));
			if (postId.equals(fromNotificationItemId)) {
				fromNotificationPosition = counter;
			}
			counter++;
		}
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			public void onPageSelected(int position) {
				pageCounter++;
				// pageCounter counts selections, not distinct pages, so swiping back and forth
				// still counts; ads show at 10, 20, 30 and so on.
				if (pageCounter % 10 == 0) {
					adMediator.showTransitionInterstitial();
				}
				if (pageCounter == 5) {
		            CustomAds.loadInterstitialSimple(getSherlockActivity(), true, null);
		        }
			}
		});
		
		pager.setAdapter(adapter);
		
		if (fromNotificationPosition != -1) {
			pager.setCurrentItem(fromNotificationPosition);
		}
		
		return rootViewGroup;
	}
	
	/**
	 * Must be called before onCreateView, because the match is looked up only there.
	 */
	public void setFromNotificationItemId(String itemId) {
		this.fromNotificationItemId = itemId;
	}
}
