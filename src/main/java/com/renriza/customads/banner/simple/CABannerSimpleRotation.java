package com.renriza.customads.banner.simple;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows one text block of the banner at a time and moves to the next every few seconds. The third
 * block (the detail lines) takes part only when the ad is an app.
 */
public class CABannerSimpleRotation {
	private static final long ROTATION_DELAY_MS = 4000;

	private LinearLayout[] mBlocks;
	private int            mBlockCount;
	private int            mCurrentBlock;
	private Handler        mHandler = new Handler(Looper.getMainLooper());
	private Runnable       mRotateRunnable = new Runnable() {
		@Override
		public void run() {
			showBlock((mCurrentBlock + 1) % mBlockCount);
			mHandler.postDelayed(this, ROTATION_DELAY_MS);
		}
	};

	public CABannerSimpleRotation(LinearLayout block1, LinearLayout block2, LinearLayout block3) {
		mBlocks = new LinearLayout[] { block1, block2, block3 };
	}

	/**
	 * Starts again from the first block; a rotation already running is replaced.
	 */
	public void startBannerRotation(boolean isApp) {
		pauseBannerRotation();
		mBlockCount = isApp ? 3 : 2;
		showBlock(0);
		mHandler.postDelayed(mRotateRunnable, ROTATION_DELAY_MS);
	}

	public void pauseBannerRotation() {
		mHandler.removeCallbacks(mRotateRunnable);
	}

	private void showBlock(int index) {
		mCurrentBlock = index;
		for (int i = 0; i < mBlocks.length; i++) {
			mBlocks[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}
}
