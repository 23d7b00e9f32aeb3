/*
 * Shows the contact screen with a fixed title and a version line built from a string resource, the
 * installed versionName and CommonUtils.getBuildSuffix(). initEvents finds the views and fills in
 * the text, and initExtras then attaches the back button, so initEvents has to run first. A back
 * click that reaches onViewClick closes the screen.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.control.util.CommonUtils;

/**
 *
 * 联系方式页面
 *
 */
public class ContactsActivity extends BaseActivity {
	private ImageButton backButton;
	private TextView titleView;
	//显示版本的
	private TextView versionView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_contacts;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {
		backButton = (ImageButton) findViewById(R.id.id_headerback);
		titleView = (TextView) findViewById(R.id.name_headerview);
		titleView.setText(getString(R.string.text_contacts_title));
		versionView = (TextView) findViewById(R.id.tv_version_number);
		versionView.setText(getString(R.string.tv_version_number)+getAppVersionName(getContext())+ CommonUtils.getBuildSuffix());

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.id_headerback:
				unregisterActivity();
				break;

			default:
				break;
		}
	}

	@Override
	protected void initExtras() {
		backButton.setOnClickListener(networkListener);
	}

	/**
	 * Looks up this app's own package and returns its versionName. It returns an empty string when
	 * the name is null or empty, or when the lookup throws.
	 */
	private static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            int versioncode = pi.versionCode;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

}
