/*
 * Abstract activity base whose onCreate hides the title, registers the activity with MyApplication
 * and creates a loading dialog. It then calls the subclass hooks reloadLaunchPage, bindDrawer and
 * onExtra in that order. Unlike BaseActivity, it sets no layout, HTTP clients or status bar
 * colour.
 */
package com.dralelia.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.control.widget.AdvertClickListener;

public abstract class BaseSlidingActivity extends com.jeremyfeinstein.slidingmenu.lib.a.b {
    private LoadingDialog loadingDialog;

    protected AdvertClickListener advertClickListener = new AdvertClickListener() {
        @Override
        public void onAdvertClicked(String link) {
        }
    };

    private void initialize() {
        reloadLaunchPage();
        bindDrawer();
        onExtra();
    }

    protected abstract void onViewCreated(View view);

    protected abstract void reloadLaunchPage();

    protected abstract void bindDrawer();

    protected abstract void onExtra();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested right after super.onCreate, before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        MyApplication.getInstance().pushActivity(this);
        loadingDialog = new LoadingDialog(this, getString(R.string.please_later_on));

        // Runs last, so the hooks see the activity already registered and the dialog created.
        initialize();
    }
}
