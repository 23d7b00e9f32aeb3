package com.dralelia.android.fragment;

import com.dralelia.model.entity.AreaPositionBean;

/**
 * What the buttons of HomePageFragment's confirm dialog do. The dialog's mode picks the method
 * (HomePageFragment$5 for the cancel button, $6 for the confirm button); mode 5 hands the four
 * texts given to the dialog to onConfirm.
 */
public interface ActionHandler {

    void onPrimary();

    void onSecondary();

    void onTertiary();

    void onQuaternary();

    void onConfirm(String text1, String text2, String text3, String text4);

    /**
     * Mode 5's answer from showConfirmDialog's own buttons: confirmed or not, with the area picked.
     */
    default void updateView(boolean confirmed, AreaPositionBean area) {
    }
}
