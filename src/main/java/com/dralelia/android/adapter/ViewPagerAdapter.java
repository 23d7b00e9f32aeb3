/*
 * Feeds a ViewPager from a list of ready-made views. instantiateItem adds the list's view to the
 * container and returns that same view as the page key, isViewFromObject matches by identity, and
 * destroyItem removes it again.
 */
package com.dralelia.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 名  称：ViewPagerAdapter
 * 功  能：ViewPager页面适配器
 */

public class ViewPagerAdapter extends PagerAdapter {

    public List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * Only swaps the list; the pager sees the change only after the caller calls
     * notifyDataSetChanged.
     */
    public void setViews(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (views == null) {
            return 0;
        }
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
}
