package com.dralelia.android.fragment;

/**
 * Told when the one-button prompt of HomePageFragment.showNoOperationDialog is closed.
 */
public interface DismissCallback {

    void onDismiss();
}
