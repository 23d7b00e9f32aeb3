/*
 * Lets the host Activity supply the listener for QQ share results.
 */
package com.dralelia.android.view;

import com.tencent.tauth.IUiListener;

public interface UiListenerProvider {
    IUiListener getUiListener();
}
