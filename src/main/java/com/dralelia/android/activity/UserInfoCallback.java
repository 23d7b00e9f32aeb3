/*
 * Handles the getUserInfo response for AddressBaseActivity and hides its loading dialog. On status
 * "1" it copies the home, work and common addresses and their lat_lon coordinates into the owner's
 * fields and into the "getuserInfoAddr" preferences. On status "0" it shows the server's error
 * message; a failure only hides the dialog.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

class UserInfoCallback extends AjaxCallBack {
	final AddressBaseActivity owner;

	UserInfoCallback(AddressBaseActivity owner) {
		this.owner = owner;
	}

	public void handleUserInfo(String response) {
		super.onSuccess(response);
		this.owner.hideLoading();
		String status = JSONAnalysis.getInstance().getjsonStatus(response);
		if (status.equals("1")) {
			String info = JSONAnalysis.getInstance().getJsonObjectData(response, "info");
			String homeAddr = JSONAnalysis.getInstance().getJsonObjectData(info, "home_addr");
			String workAddr = JSONAnalysis.getInstance().getJsonObjectData(info, "com_addr");
			String commonAddr = JSONAnalysis.getInstance().getJsonObjectData(info, "common_addr");
			String homeLat = JSONAnalysis.getInstance().getJsonObjectData(info, "home_lat");
			String homeLon = JSONAnalysis.getInstance().getJsonObjectData(info, "home_lon");
			String workLat = JSONAnalysis.getInstance().getJsonObjectData(info, "com_lat");
			String workLon = JSONAnalysis.getInstance().getJsonObjectData(info, "com_lon");
			String commonLat = JSONAnalysis.getInstance().getJsonObjectData(info, "common_lat");
			String commonLon = JSONAnalysis.getInstance().getJsonObjectData(info, "common_lon");
			SharedPreferences.Editor editor = this.owner.getSharedPreferences("getuserInfoAddr", Activity.MODE_PRIVATE).edit();
			// Both branches store the same values, so any non-null, non-empty address, "96166"
			// included, is kept. A null or empty address leaves both the field and its preference
			// untouched. Coordinates join latitude and longitude with "_", so lat 30.1 and lon
			// 120.2 give "30.1_120.2".
			if (homeAddr != null && !homeAddr.equals("") && !homeAddr.equals("96166")) {
				owner.homeAddress = homeAddr;
				owner.homeCoordinate = homeLat + "_" + homeLon;
				editor.putString("homeAddr", homeAddr);
				editor.putString("coordinateHome", homeLat + "_" + homeLon);
			} else if (homeAddr != null && homeAddr.equals("96166")) {
				owner.homeAddress = homeAddr;
				owner.homeCoordinate = homeLat + "_" + homeLon;
				editor.putString("homeAddr", homeAddr);
				editor.putString("coordinateHome", homeLat + "_" + homeLon);
			}
			if (workAddr != null && !workAddr.equals("") && !workAddr.equals("96166")) {
				owner.workAddress = workAddr;
				owner.workCoordinate = workLat + "_" + workLon;
				editor.putString("workAddr", workAddr);
				editor.putString("coordinateWork", workLat + "_" + workLon);
			} else if (workAddr != null && workAddr.equals("96166")) {
				owner.workAddress = workAddr;
				owner.workCoordinate = workLat + "_" + workLon;
				editor.putString("workAddr", workAddr);
				editor.putString("coordinateWork", workLat + "_" + workLon);
			}
			if (commonAddr != null && !commonAddr.equals("") && !commonAddr.equals("96166")) {
				owner.commonAddress = commonAddr;
				owner.commonCoordinate = commonLat + "_" + commonLon;
				editor.putString("commonAddr", commonAddr);
				editor.putString("coordinateComm", commonLat + "_" + commonLon);
			} else if (commonAddr != null && commonAddr.equals("96166")) {
				owner.commonAddress = commonAddr;
				owner.commonCoordinate = commonLat + "_" + commonLon;
				editor.putString("commonAddr", commonAddr);
				editor.putString("coordinateComm", commonLat + "_" + commonLon);
			}

			// commit writes synchronously, once all three entries are set, so the preferences
			// change together.
			editor.commit();
			ToastUtil.show(owner.getActivity(), "快捷地址数据已更新", Toast.LENGTH_LONG);
		} else {
			// For status "-1" or any other value, nothing is shown and nothing is stored.
			if (status.equals("0")) {
				owner.showToast(JSONAnalysis.getInstance().getError(response));
				return;
			}
			if (status.equals("-1")) {
			}
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		// Hides the dialog shown by fetchUserInfo; the fields and preferences stay as they were.
		this.owner.hideLoading();
	}

	@Override
	public void onSuccess(Object result) {
		// Delegates to handleUserInfo, which expects the response body as a String.
		this.handleUserInfo((String) result);
	}
}
