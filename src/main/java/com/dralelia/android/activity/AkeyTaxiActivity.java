/*
 * Shows the user's home, work and common addresses and lets each one be changed in
 * CommonAddressActivity. initEvents finds the views and calls loadUserInfo, which posts the uid
 * and encrypted token when online. userInfoCallback then fills the three rows from the reply, or
 * calls logout when the status is "-1". Tapping a row starts CommonAddressActivity with Type "1",
 * "2" or "3" and request code 150, and onActivityResult writes the returned address into the
 * matching row and the "getuserInfoAddr" preferences. Both logout and a 166 result from the child
 * set result 601 for this activity's caller.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 一键叫车页面 Mainly contains some commonly used Addr.
 * 
 */
public class AkeyTaxiActivity extends BaseActivity {

	private ImageButton backButton;
	private RelativeLayout homeLayout;
	private RelativeLayout workLayout;
	private RelativeLayout commonLayout;
	private TextView titleView;
	/**
	 * Request code for every CommonAddressActivity launch; onActivityResult matches it by the
	 * literal 150, because its parameter of the same name hides this field.
	 */
	private final int requestCode = 150;
	TextView homeAddrView, workAddrView, commonAddrView;
	/**
	 * Both the success and failure paths call hideLoading, balancing the showLoading in
	 * loadUserInfo.
	 */
	private AjaxCallBack<String> userInfoCallback = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String response) {
			handleUserInfo(response);
		}

		public void handleUserInfo(String response) {
			super.onSuccess(response);
			hideLoading();

			// Status "1" carries an info object with common_addr, home_addr and com_addr. Status
			// "0" carries an error shown as a toast, and "-1" logs the user out. Any other status
			// leaves the rows untouched.
			String jsonStatus = JSONAnalysis.getInstance().getjsonStatus(response);
			if (jsonStatus.equals("1")) {
				String jsonInfo = JSONAnalysis.getInstance().getJsonObjectData(
						response, "info");
				String commonAddress = JSONAnalysis.getInstance()
						.getJsonObjectData(jsonInfo, "common_addr");
				String homeAddress = JSONAnalysis.getInstance()
						.getJsonObjectData(jsonInfo, "home_addr");
				String workAddress = JSONAnalysis.getInstance()
						.getJsonObjectData(jsonInfo, "com_addr");

				// A row keeps its existing text when the value is null, empty, the literal text
				// "null" or "96166".
				if ((homeAddress != null) && !homeAddress.equals("")
						&& !homeAddress.equals("null")
						&& !homeAddress.equals("96166")) {
					homeAddrView.setText(homeAddress);
				}

				if ((workAddress != null) && !workAddress.equals("")
						&& !workAddress.equals("null")
						&& !workAddress.equals("96166")) {
					workAddrView.setText(workAddress);
				}

				if ((commonAddress != null) && !commonAddress.equals("")
						&& !commonAddress.equals("null")
						&& !commonAddress.equals("96166")) {
					commonAddrView.setText(commonAddress);
				}

			} else if (jsonStatus.equals("0")) {
				showToast(JSONAnalysis.getInstance().getError(response));
			} else if (jsonStatus.equals("-1")) {
				// logout also sets result 601 and closes this screen.
				logout();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			hideLoading();
		}
	};

	/**
	 * Nothing happens offline, so the rows keep their layout text. The uid is sent exactly as read
	 * from preferences, and the token is encrypted and sent only when non-empty.
	 */
	private void loadUserInfo() {
		if (NetworkChecker.getInstance(this.getContext()).isOnline()) {
			String token = getToken();
			SharedPreferences sp = this.getSharedPreferences("user_id",
					MODE_PRIVATE);
			String uid = sp.getString("uid", null);
			AjaxParams params = new AjaxParams();
			params.put("uid", uid);
			if (token != null && !token.equals("")) {
				token = CAVPHandler.getInstance().encryptionAlgorithm(token);
				params.put("token", token);
			}

			showLoading();
			this.postRequest("https://taxi-api.example/xxx/index.php/passenger_v_1_2/user/getUserInfo", params,
					userInfoCallback);
		}
	}

	/**
	 * Writes null or false over the user, address and order preferences instead of removing the
	 * keys. Each editor is committed synchronously before result 601 is set.
	 */
	final void logout() {
		// 清除本地用户信息
		SharedPreferences sp = getSharedPreferences("user_id", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("uid", null);
		editor.putString("us_phone", null);
		editor.putString("us_pwdCK", null);
		editor.putString("nickName", null);
		editor.putString("token", null);
		editor.commit();

		SharedPreferences addrPrefs = getSharedPreferences("getuserInfoAddr",
				MODE_PRIVATE);
		SharedPreferences.Editor addrEditor = addrPrefs.edit();
		addrEditor.putString("homeAddr", null);
		addrEditor.putString("workAddr", null);
		addrEditor.putString("commonAddr", null);
		addrEditor.commit();

		// 清除本地订单信息
		SharedPreferences recordPrefs = this.getSharedPreferences("orRecord",
				MODE_PRIVATE);
		SharedPreferences.Editor recordEditor = recordPrefs.edit();
		recordEditor.putString("orderReRecord", null);
		recordEditor.putString("orRecordPar", null);
		recordEditor.putBoolean("orderIsGetOn", false);
		recordEditor.commit();
		setResult(601);
		unregisterActivity();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_akey_taxi;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {

	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.jiating_rl:
			// Offline taps do nothing. Type "1", "2" and "3" select home, work and common, and
			// onActivityResult expects the same codes back in the "type" extra.
			if (NetworkChecker.getInstance(this.getContext()).isOnline()) {
				Intent intent = new Intent(this, CommonAddressActivity.class);
				intent.putExtra("Type", "1");
				this.startActivityForResult(intent, requestCode);
			}
			break;
		case R.id.gongzuo_rl:
			if (NetworkChecker.getInstance(this.getContext()).isOnline()) {
				Intent intent = new Intent(this, CommonAddressActivity.class);
				intent.putExtra("Type", "2");
				this.startActivityForResult(intent, requestCode);
			}
			break;
		case R.id.changyong_rl:
			if (NetworkChecker.getInstance(this.getContext()).isOnline()) {
				Intent intent = new Intent(this, CommonAddressActivity.class);
				intent.putExtra("Type", "3");
				this.startActivityForResult(intent, requestCode);
			}
			break;
		case R.id.id_headerback:
			unregisterActivity();
			break;
		}

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {
		homeLayout = (RelativeLayout) this.findViewById(R.id.jiating_rl);
		workLayout = (RelativeLayout) this.findViewById(R.id.gongzuo_rl);
		commonLayout = (RelativeLayout) this.findViewById(R.id.changyong_rl);
		backButton = (ImageButton) this.findViewById(R.id.id_headerback);
		titleView = (TextView) this.findViewById(R.id.name_headerview);
		homeAddrView = (TextView) this.findViewById(R.id.tv_taxi_home_addr);
		workAddrView = (TextView) this.findViewById(R.id.tv_taxi_work_addr);
		commonAddrView = (TextView) this
				.findViewById(R.id.tv_taxi_common_addr);
		titleView.setText("常用地址");
		// Runs after the address views are found, because the callback writes into them.
		loadUserInfo();
	}

	@Override
	protected void initExtras() {
		backButton.setOnClickListener(networkListener);
		homeLayout.setOnClickListener(networkListener);
		workLayout.setOnClickListener(networkListener);
		commonLayout.setOnClickListener(networkListener);
	}

	
	/**
	 * Reads the "token" entry from the "user_id" preferences, the same file logout clears.
	 */
	@Override
    protected String getToken() {
        SharedPreferences sp = this.getSharedPreferences("user_id",
                MODE_PRIVATE);
        return sp.getString("token", null);
    }



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// This case has no break, so after handling it falls into default and
		// super.onActivityResult also runs.
		case 150:
			if (resultCode == 155) {
				SharedPreferences addrPrefs = getSharedPreferences("getuserInfoAddr",
						MODE_PRIVATE);
				SharedPreferences.Editor addrEditor = addrPrefs.edit();
				// A missing or empty "type" leaves the whole switch, which also skips
				// super.onActivityResult.
				if (data == null || data.getStringExtra("type") == null
						|| data.getStringExtra("type").equals("")) {
					break;
				}
				String type = data.getStringExtra("type");
				// For example, type "2" with addr X sets the work row to X and stores X under
				// "workAddr"; a type outside "1" to "3" changes nothing.
				if (type.equals("1")) {
					homeAddrView.setText(data.getStringExtra("addr"));
					addrEditor.putString("homeAddr",
							data.getStringExtra("addr"));
					addrEditor.commit();
				} else if (type.equals("2")) {
					workAddrView.setText(data.getStringExtra("addr"));
					addrEditor.putString("workAddr",
							data.getStringExtra("addr"));
					addrEditor.commit();
				} else if (type.equals("3")) {
					commonAddrView.setText(data.getStringExtra("addr"));
					addrEditor.putString("commonAddr",
							data.getStringExtra("addr"));
					addrEditor.commit();
				}

			}
			// A 166 result from the child is passed on as 601, and this screen closes too.
			if (resultCode == 166) {
				setResult(601);
				unregisterActivity();
			}
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;

		}
	}

	/**
	 * Pause and resume are reported to the Umeng MobclickAgent after the superclass calls.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
