package com.dralelia.android.fragment;

import android.widget.Toast;

import com.dralelia.control.util.ToastUtil;
import com.tencent.tauth.UiError;

/**
 * QQ share result listener of MainActivity: tells the user how the share ended.
 */
class MainActivity$7 extends com.tencent.tauth.b {

	final MainActivity activity;

	MainActivity$7(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		ToastUtil.show(activity, "分享成功", Toast.LENGTH_SHORT);
	}

	@Override
	public void onError(UiError error) {
		ToastUtil.show(activity, "分享失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onCancel() {
		ToastUtil.show(activity, "分享已取消", Toast.LENGTH_SHORT);
	}
}
