/*
 * Callback with a single method that receives a share response as a string.
 */
package com.dralelia.android.view;

/**
 * Share回调函数
 */
public interface ShareCallback {
    void onResult(String responseStr);
}
