// Stand-in for the QQ SDK's shrunk default listener: an IUiListener that does nothing.
package com.tencent.tauth;

public class b implements IUiListener {

	@Override
	public void onComplete(Object response) {
	}

	@Override
	public void onError(UiError error) {
	}

	@Override
	public void onCancel() {
	}
}
