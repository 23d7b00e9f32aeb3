package com.dralelia.android.fragment;

/**
 * Host of a ProgressWebView: told of the page's load progress (0-100), of a load error and of the
 * end of a load. ProgressWebView.setCallBack casts its Activity to this type.
 */
public interface DrawerHost {

	void onProgressChanged(int newProgress);

	void onLoadError(int errorCode);

	void onPageLoaded();
}
