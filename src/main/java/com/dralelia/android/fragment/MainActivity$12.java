/*
 * Stores the launch-page response: four fields are read from the JSON text, and each is written to
 * the "launch_page" preferences only when nothing is stored yet or the stored value differs. The
 * edits are then committed and the new image URL is passed to sendRequest. onSuccess casts the
 * result to String and delegates here, and a null result writes nothing.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

class MainActivity$12 extends AjaxCallBack {
	final MainActivity activity;

	MainActivity$12(MainActivity activity) {
		this.activity = activity;
	}

	public void handleLaunchResponse(String result) {
		super.onSuccess(result);

		if (result != null) {
			SharedPreferences store = activity
					.getSharedPreferences("launch_page", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = store.edit();
			String newDiap = JSONAnalysis.getInstance().getJsonObjectData(result,
					"diaplay");
			String newTime = JSONAnalysis.getInstance().getJsonObjectData(result,
					"time");
			String newimg = JSONAnalysis.getInstance().getJsonObjectData(result,
					"imgurl");
			String newhtt = JSONAnalysis.getInstance().getJsonObjectData(result,
					"httpurl");

			// 判断历史，如果发生变更则更新本地信息
			String oldDiap = store.getString("diaplay", null);
			String oldTime = store.getString("time", null);
			String oldimg = store.getString("imgurl", null);
			String oldhtt = store.getString("httpurl", null);

			// For example, a stored time of "5" and a new time of "5" leaves time untouched, while
			// a new "8" overwrites it.
			if (oldDiap == null || !oldDiap.equals(newDiap)) {
				editor.putString("diaplay", newDiap);
			}
			if (oldTime == null || !oldTime.equals(newTime)) {
				editor.putString("time", newTime);
			}
			if (oldimg == null || !oldimg.equals(newimg)) {
				editor.putString("imgurl", newimg);
			}
			if (oldhtt == null || !oldhtt.equals(newhtt)) {
				editor.putString("httpurl", newhtt);
			}

			editor.commit();
			// The image is passed on even when its URL matched the stored one.
			activity.sendRequest(newimg);
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
	}

	@Override
	public void onSuccess(Object t) {
		handleLaunchResponse((String) t);
	}
}
