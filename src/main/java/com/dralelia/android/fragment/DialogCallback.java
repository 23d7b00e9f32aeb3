package com.dralelia.android.fragment;

/**
 * A DismissCallback under the name HomeFragment passes to showNoOperationDialog.
 */
public interface DialogCallback extends DismissCallback {
}
