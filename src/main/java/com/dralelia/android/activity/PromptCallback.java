package com.dralelia.android.activity;

/**
 * Told when the prompt dialog of BaseMapActivity.showPromptDialog is closed with its cancel button.
 */
public interface PromptCallback {

	void onCancel();
}
