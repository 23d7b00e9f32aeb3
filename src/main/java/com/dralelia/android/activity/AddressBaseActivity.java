/*
 * Base for address-picking screens. It loads the passenger's saved home, work and common
 * addresses, and either hands the chosen one back to the calling screen or opens
 * CommonAddressActivity for it. onCreate registers the activity with MyApplication and builds the
 * preferences, loading dialog and AuthHttpClient, and only after that calls the subclass's
 * initLayout. When a chosen address is missing, fetchUserInfo posts a request, and
 * UserInfoCallback writes the six address and coordinate fields back into this object for the next
 * selection. Search history is kept locally in FinalDb.
 */
package com.dralelia.android.activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.android.b.AuthHttpClient;
import com.dralelia.android.b.HttpRequester;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.HisRecordBean;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public abstract class AddressBaseActivity extends Activity {
	protected LinearLayout headerLayout;
	protected LinearLayout footerLayout;
	protected LinearLayout bodyLayout;
	/* 网络请求与服务器通信辅助类 */
	protected HttpRequester requester;
	/* 家、公司、常用地址 */
	protected String homeAddress;
	protected String workAddress;
	protected String commonAddress;
	protected String homeCoordinate;
	protected String workCoordinate;
	protected String commonCoordinate;
	/* 加载对话框 */
	protected LoadingDialog progressDialog;
	protected SharedPreferences userPrefs;
	protected String city;
	/**
	 * This is built at field initialisation, so it already refers to this activity before onCreate
	 * runs. It fills the address fields and hides progressDialog when the response arrives.
	 */
	private AjaxCallBack<String> userInfoCallback = new UserInfoCallback(this);

	/**
	 * This equals the request code onAddressSelected passes when it opens CommonAddressActivity,
	 * so a result handler can match on it.
	 */
	protected final int requestCodeCommonAddr = 150;

	protected final int requestCodeSearch = 155;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setWindowTranslucent(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * This must run before initLayout, because it creates progressDialog and requester, which
	 * showLoading and postRequest use.
	 */
	private void initLocalState() {
		userPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		progressDialog = new LoadingDialog(this, getString(R.string.please_later_on));
		requester = new AuthHttpClient(this);
		setupStatusBar();
	}

	protected abstract void initLayout();

	/**
	 * Does nothing when offline or when no uid is stored. Any stored token is encrypted by
	 * CAVPHandler before it is sent. UserInfoCallback hides the loading dialog shown here on both
	 * success and failure.
	 */
	private void fetchUserInfo() {
		if (NetworkChecker.getInstance(this).isConnected()) {
			SharedPreferences preferences = this.getSharedPreferences("user_id", Activity.MODE_PRIVATE);
			String userId = preferences.getString("uid", null);
			if (userId != null && !userId.equals("")) {
				String token = getToken();
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("uid", userId);
				if (token != null && !token.equals(""))
					ajaxParams.put("token", CAVPHandler.getInstance().encryptionAlgorithm(token));
				showLoading();
				postRequest("https://server.example/xxx/index.php/passenger_v_1_2/user/getUserInfo", ajaxParams, userInfoCallback);
			}
		}
	}

	@SuppressLint("InflateParams")
	protected void onAddressSelected(int addressType, boolean isEndAddr) {
		String userId = getPassengerId();
		if (userId == null || userId.equals("")) {
			startActivity(new Intent(AddressBaseActivity.this, LoginActivity.class));
			return;
		} else {
			switch (addressType) {
				case 1:
					if (homeAddress != null && homeCoordinate != null && !homeAddress.equals("") && !homeCoordinate.equals("")) {
						// The literal "96166" is not handed back as an address. Instead,
						// CommonAddressActivity is opened for this address type with the city,
						// under request code 150.
						if (homeAddress.equals("96166")) {
							Intent intent = new Intent(getActivity(), CommonAddressActivity.class);
							intent.putExtra("Type", "1");
							intent.putExtra("City", city);
							intent.putExtra("addrType", 1);
							this.startActivityForResult(intent, 150);
						} else {
							// Result code 171 carries all three addresses and coordinates, not
							// just the selected one, plus isEndAddr and addrType so the receiver
							// knows which entry was picked. The activity is then finished through
							// MyApplication.
							Intent intent = new Intent();
							intent.putExtra("tvHomeAddr", homeAddress);
							intent.putExtra("tvWorkAddr", workAddress);
							intent.putExtra("tvCommonAddr", commonAddress);
							intent.putExtra("coordinateHome", homeCoordinate);
							intent.putExtra("coordinateWork", workCoordinate);
							intent.putExtra("coordinateComm", commonCoordinate);
							intent.putExtra("isEndAddr", isEndAddr);
							intent.putExtra("addrType", 1);
							this.setResult(171, intent);
							MyApplication.getInstance().finishActivity(this.getActivity());
						}
					} else {
						// This call does not retry the selection, so the user picks again once
						// UserInfoCallback has filled the fields.
						this.fetchUserInfo();
					}
					break;
				case 2:
					if (this.workAddress != null && this.workCoordinate != null && !this.workAddress.equals("") && !this.workCoordinate.equals("")) {
						if (this.workAddress.equals("96166")) {
							Intent intent = new Intent(this.getActivity(), CommonAddressActivity.class);
							intent.putExtra("Type", "2");
							intent.putExtra("City", city);
							intent.putExtra("addrType", 2);
							this.startActivityForResult(intent, 150);
						} else {
							Intent intent = new Intent();
							intent.putExtra("tvHomeAddr", this.homeAddress);
							intent.putExtra("tvWorkAddr", this.workAddress);
							intent.putExtra("tvCommonAddr", this.commonAddress);
							intent.putExtra("coordinateHome", this.homeCoordinate);
							intent.putExtra("coordinateWork", this.workCoordinate);
							intent.putExtra("coordinateComm", this.commonCoordinate);
							intent.putExtra("isEndAddr", isEndAddr);
							intent.putExtra("addrType", 2);
							this.setResult(171, intent);
							MyApplication.getInstance().finishActivity(this.getActivity());
						}
					} else {
						this.fetchUserInfo();
					}
					break;
				case 3:
					if (this.commonAddress != null && this.commonCoordinate != null && !this.commonAddress.equals("") && !this.commonCoordinate.equals("")) {
						if (this.commonAddress.equals("96166")) {
							Intent intent = new Intent(this.getActivity(), CommonAddressActivity.class);
							intent.putExtra("Type", "3");
							intent.putExtra("City", city);
							intent.putExtra("addrType", 3);
							this.startActivityForResult(intent, 150);
						} else {
							Intent intent = new Intent();
							intent.putExtra("tvHomeAddr", this.homeAddress);
							intent.putExtra("tvWorkAddr", this.workAddress);
							intent.putExtra("tvCommonAddr", this.commonAddress);
							intent.putExtra("coordinateHome", this.homeCoordinate);
							intent.putExtra("coordinateWork", this.workCoordinate);
							intent.putExtra("coordinateComm", this.commonCoordinate);
							intent.putExtra("isEndAddr", isEndAddr);
							intent.putExtra("addrType", 3);
							this.setResult(171, intent);
							MyApplication.getInstance().finishActivity(this.getActivity());
						}

					} else {
						this.fetchUserInfo();
					}
					break;
			}
		}
	}

	protected void showToast(String message) {
		ToastUtil.show(AddressBaseActivity.this, message, Toast.LENGTH_LONG);
	}

	/**
	 * Rows with the same title and detail address are deleted before saving, which keeps one
	 * record per place. The new row is then listed by its own id in loadHistoryRecords, which
	 * sorts by id descending.
	 */
	protected void saveHistoryRecord(String title, double latitude, double longitude, String address) {
		HisRecordBean hisRecord = new HisRecordBean();
		hisRecord.setAddress(title);
		hisRecord.setLat(latitude);
		hisRecord.setLng(longitude);
		hisRecord.setDetAddress(address);
		FinalDb finalDb = FinalDb.create(this);
		finalDb.deleteByWhere(HisRecordBean.class,
				"address ='" + escapeSql(title) + "' and detAddress ='" + escapeSql(address)
						+ "'");
		finalDb.save(hisRecord);
	}

	// 转义单引号，防止拼接出的SQL条件被破坏
	private static String escapeSql(String value) {
		// For example, O'Neil becomes O''Neil; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 向webService发送请求
	 */
	protected void postRequest(String url, AjaxParams params, AjaxCallBack callBack) {
		requester.post(url, params, callBack);
	}

	/**
	 * Picks one of three ways by API level. Level 22 and up clears the translucent flag and
	 * colours the bar natively. Levels 19 to 21 make the bar translucent and tint it through
	 * SystemBarTintManager. Lower levels also call StatusBarUtil.setColor first.
	 */
	protected void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Window window = getWindow();
			window.clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources()
					.getColor(R.color.green_new_backgroud));
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
				|| Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH
				|| Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			setWindowTranslucent(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.green_new_backgroud);

		} else {
			StatusBarUtil.setColor(this, getResources()
					.getColor(R.color.green_new_backgroud));
			setWindowTranslucent(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.green_new_backgroud);
		}
	}

	/**
	 * Returns every stored record, highest id first.
	 */
	protected List<HisRecordBean> loadHistoryRecords() {
		FinalDb db = FinalDb.create(this);
		return db.findAll(HisRecordBean.class, "id desc");
	}

	/**
	 * progressDialog stays null until initLocalState runs, so earlier calls are ignored.
	 */
	protected void showLoading() {
		if (progressDialog != null) {
			progressDialog.showLoading();
		}
	}

	protected void hideLoading() {
		if (progressDialog != null) {
			progressDialog.hideLoading();
		}
	}

	protected Activity getActivity() {
		return this;
	}

	/**
	 * 功能：用户ID
	 *
	 * @return String
	 */
	protected String getPassengerId() {
		final SharedPreferences sessionsFile = this.getSharedPreferences("user_id", Activity.MODE_PRIVATE);
		return sessionsFile.getString("uid", null);
	}

	/**
	 * 功能：用户Token
	 */
	protected String getToken() {
		SharedPreferences preferences = this.getSharedPreferences("user_id", Activity.MODE_PRIVATE);
		return preferences.getString("token", null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加入Activity栈中
		MyApplication.getInstance().pushActivity(this);
		initLocalState();
		initLayout();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().popActivity(this);
		super.onDestroy();
	}
}
