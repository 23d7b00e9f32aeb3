// Stand-in for afinal's AjaxCallBack: the callbacks that FinalHttp calls on the main thread.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
