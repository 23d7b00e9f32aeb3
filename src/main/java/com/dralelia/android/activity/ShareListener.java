package com.dralelia.android.activity;

import com.tencent.tauth.UiError;

/**
 * QQ share result listener of UserInformationActivity: tells the user how the share ended.
 */
class ShareListener extends com.tencent.tauth.b {

	final UserInformationActivity activity;

	ShareListener(UserInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		activity.showToast("分享成功");
	}

	@Override
	public void onError(UiError error) {
		activity.showToast("分享失败");
	}

	@Override
	public void onCancel() {
		activity.showToast("分享已取消");
	}
}
