package com.dralelia.android.fragment;

/**
 * Auto scroll of the advert pager: the next page (the first after the last) every 3 s.
 */
class HomeNavigationFragment$1 implements Runnable {
    final HomeNavigationFragment fragment;

    HomeNavigationFragment$1(HomeNavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int count = fragment.advertPager.getAdapter() == null ? 0 : fragment.advertPager.getAdapter().getCount();
        if (count > 0) {
            fragment.advertPager.setCurrentItem((fragment.advertPager.getCurrentItem() + 1) % count, true);
        }
        fragment.autoScrollHandler.postDelayed(this, 3000);
    }
}
