package com.dralelia.android.fragment;

/**
 * The activity that holds the home fragments (MainActivity): its left drawer and its advert
 * carousel.
 */
public interface HomeActivityHost {

    void openLeftDrawer(int width);

    void closeLeftDrawer();

    void playAdverts(int index);
}
