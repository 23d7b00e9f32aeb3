/*
 * Click handler for the prompt dialog's cancel text: it dismisses the activity's shared
 * promptDialog, then notifies the callback if one was given.
 */
package com.dralelia.android.activity;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final BaseMapActivity activity;
    final PromptCallback callback;
    DialogCancelListener(BaseMapActivity activity, PromptCallback callback){
        this.activity=activity;
        this.callback=callback;
    }
    @Override
    public void onClick(View view) {
        activity.promptDialog.dismiss();
        if(null!=callback) callback.onCancel();
    }
}
