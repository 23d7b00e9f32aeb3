package com.dralelia.android.fragment;

/**
 * Type of HomeFragment.homeCallback; no member of it is called.
 */
public interface HomeFragmentCallback {
}
