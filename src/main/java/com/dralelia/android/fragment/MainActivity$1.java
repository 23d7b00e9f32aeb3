/*
 * Forwards pager events from the floating advert carousel to the activity: selecting a page moves
 * the indicator dots, and scrolling stops parent views from intercepting touches.
 */
package com.dralelia.android.fragment;

import android.support.v4.view.ViewPager;

/**
 * 广告页切换监听
 * 
 */
class MainActivity$1 implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	MainActivity$1(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// The modulo turns a page index into a dot index, e.g. page 5 with 3 adverts lights dot 2.
		activity.updateDots(position % activity.adViews.size(), activity.dotViews, activity.indicatorLayout);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		activity.advertPager.getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
