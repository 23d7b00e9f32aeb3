package com.dralelia.android.fragment;

import android.support.v4.view.ViewPager;

class HomeNavigationFragment$2 implements ViewPager.OnPageChangeListener {
    final HomeNavigationFragment fragment;

    HomeNavigationFragment$2(HomeNavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        fragment.carTypePager.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onPageSelected(int position) {
        fragment.updateDots(position % fragment.carTypePages.size(), fragment.carTypeDots,
                fragment.typeIndicatorLayout);
    }
}
