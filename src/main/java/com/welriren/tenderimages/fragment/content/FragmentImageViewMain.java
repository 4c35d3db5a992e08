/*
 * Hosts a ViewPager with one FragmentImageViewPagerItem per bundled wallpaper, in the order
 * getWallpaperList returns them. It can open on a wallpaper named by a notification; that name
 * must be set through setFromNotificationBigWallpaperName before onCreateView runs, since the
 * start page is chosen there. Page changes also drive interstitial ads through AdMediator and
 * CustomAds.
 */
package com.welriren.tenderimages.fragment.content;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.welriren.tenderimages.AdMediator;
import com.welriren.tenderimages.R;
import com.welriren.tenderimages.Wallpaper;
import com.welriren.tenderimages.Wallpapers;
import com.renriza.customads.CustomAds;

import java.util.ArrayList;

public class FragmentImageViewMain  extends SherlockFragment {
	
	private ViewPager pager = null;
	/**
	 * Counts page selections over the life of this fragment instance and sets the ad cadence in
	 * onPageSelected.
	 */
	private int pageCounter = 0;
	private String fromNotificationBigWallpaperName = "";
	private AdMediator adMediator;
	
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.fragment_image_view_pager_container, container, false);
		adMediator = new AdMediator(getSherlockActivity());
		pager = (ViewPager) view.findViewById(R.id.imagePagerViewContainer);
		FragmentImageViewPagerAdapter adapter = new FragmentImageViewPagerAdapter(getChildFragmentManager());		 
		Wallpapers wallpapers = new Wallpapers(getSherlockActivity().getApplicationContext());
		ArrayList<Wallpaper> wallpaperList = wallpapers.getWallpaperList();
		int position = -1;
		int i = 0;
		for (Wallpaper wallpaper : wallpaperList) {
			adapter.addFragment(FragmentImageViewPagerItem.newInstance(wallpaper.getBigWallpaperName()));
			// Exact match on the big name; with the default "" no page matches and the pager stays
			// on page 0.
			if (wallpaper.getBigWallpaperName().equals(fromNotificationBigWallpaperName)) {
				position = i;
			}
			i++;
		}
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Example: the 5th selection loads a CustomAds interstitial, and the 10th, 20th,
				// 30th and so on show the AdMediator one.
				pageCounter++;
				if (pageCounter % 10 == 0) {
					adMediator.showTransitionInterstitial();
				}
				if (pageCounter == 5) {
					CustomAds.loadInterstitialSimple(getSherlockActivity(), true, null);
				}
			}
			
		});
		pager.setAdapter(adapter);	
		System.out.println("position: "+position);
		if (position != -1) {
			pager.setCurrentItem(position);	
		}
        return view;
	}
	
	public void setFromNotificationBigWallpaperName(String name) {
		this.fromNotificationBigWallpaperName = name;
	}
	
}
