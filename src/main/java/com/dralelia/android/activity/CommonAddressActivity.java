/*
 * Lets the user search for and store one of the saved addresses, chosen by the Type extra: 1 for
 * home, 2 for work and 3 for the common address. Text typed into the search box is passed with the
 * current city to PoiSearchHelper together with a new PositionAdapter. Picking a suggestion,
 * picking an advice entry or a geocoding result all end in saveAddress, which posts the address
 * and coordinates to the server. The callback copies the server's answer into the getuserInfoAddr
 * preferences and returns it with result code 155; a status of -1 clears the stored login data
 * instead.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.android.adapter.PositionAdapter;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.AdviceBean;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 *
 * 常用地址
 *
 */
public class CommonAddressActivity extends BaseGeocodeActivity implements TextWatcher, AdapterView.OnItemClickListener {
	private ClearEdit searchEdit;
	private TextView tipView;
	private ListView suggestList;
	private LinearLayout tipLayout;
	//保存途中查询到的地址数据集合
	private ArrayList<AdviceBean> adviceList;
	/**
	 * Current city from the cityInfo preferences; searches and advice selections are refused while
	 * it is null or empty.
	 */
	private String cityName;
	private SharedPreferences cityPreferences;
	/**
	 * The raw Type extra. It is sent to the server as the type and chooses which preference keys
	 * the callback writes.
	 */
	String addressType = null;
	/**
	 * Result code passed to setResult after a successful save.
	 */
	private final int requestCode = 155;

	//推荐map的适配器
	private PositionAdapter suggestAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_address;
	}

	/**
	 * 保存地址信息
	 *
	 * @param addrString //输入的地址
	 * @param lat        //纬度
	 * @param lng        //经度
	 */
	private void saveAddress(String addrString, String lat, String lng) {
		// When the device is offline, nothing is sent and no message is shown.
		if (NetworkChecker.getInstance(getContext()).isConnected()) {
			SharedPreferences sharedPreferences = getSharedPreferences("user_id", MODE_PRIVATE);
			// uid may be null when no user is stored, and it is sent as it is.
			String uid = sharedPreferences.getString("uid", null);
			String token = getToken();
			AjaxParams params = new AjaxParams();
			params.put("uid", uid);
			params.put("type", addressType);
			params.put("address", addrString);
			params.put("address_lat", lat);
			params.put("address_lon", lng);
			// The token is added only when one is stored and non-empty, and only in the form
			// produced by CAVPHandler.encryptionAlgorithm.
			if (token == null || token.equals("")) {

			} else {
				params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(token));
			}
			// The loading indicator shown here is hidden by callback on both success and failure.
			showLoading();
			postRequest("https://api.taxi.example/xxx/index.php/passenger_v_1_2/user/address", params, callback);
		}

	}

	/**
	 * Status "1" stores the address under the key for its type and closes the screen. Status "0"
	 * shows the server message. Status "-1" clears the login data through logoutAndFinish.
	 */
	private AjaxCallBack<String> callback = new AjaxCallBack<String>() {

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			hideLoading();
			// Statuses other than 1, 0 and -1 have no effect beyond hiding the loading indicator.
			String status = JSONAnalysis.getInstance().getjsonStatus(t);
			if (status.equals("1")) {
				// The values saved below come from the server response, not from the arguments
				// given to saveAddress.
				String addr = JSONAnalysis.getInstance().getJsonObjectData(t, "address");
				String lat = JSONAnalysis.getInstance().getJsonObjectData(t, "address_lat");
				String lng = JSONAnalysis.getInstance().getJsonObjectData(t, "address_lon");
				int addrType = getIntent().getIntExtra("addrType", 0);
				Intent intent = new Intent();
				intent.putExtra("type", addressType);
				intent.putExtra("addr", addr);
				// Coordinates travel as one string, latitude then longitude joined by an
				// underscore; for example, 38.47 and 106.27 become 38.47_106.27. The same format
				// is stored in the preferences.
				intent.putExtra("coordinateAddr", lat + "_" + lng);
				intent.putExtra("addrType", addrType);

				//把type的类型保存在sp中
				SharedPreferences sp = getSharedPreferences("getuserInfoAddr", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Unless the response has an address and a Type extra was given, nothing is
				// stored, no result is set and the screen stays open. A Type other than 1, 2 or 3
				// skips the preferences but still returns the result and closes the screen.
				if (addr != null) {
					if (addressType != null) {
						if (addressType.equals("1")) {
							//如果保存到1的type，保存到家的地址和家的经纬度
							editor.putString("homeAddr", addr);
							editor.putString("coordinateHome", lat + "_" + lng);
							editor.commit();
						} else if (addressType.equals("2")) {
							//如果保存到2的type，保存到公司的地址和公司的经纬度
							editor.putString("workAddr", addr);
							editor.putString("coordinateWork", lat + "_" + lng);
							editor.commit();
						} else if (addressType.equals("3")) {
							//如果保存到3的type，保存到常用地址的地址和常用地址的经纬度
							editor.putString("commonAddr", addr);
							editor.putString("coordinateComm", lat + "_" + lng);
							editor.commit();
						}

						setResult(requestCode, intent);
						unregisterActivity();
						showToast(JSONAnalysis.getInstance().getMessage(t));
					}
				}
			} else if (status.equals("0")) {
				showToast(JSONAnalysis.getInstance().getMessage(t));
			} else if (status.equals("-1")) {
				logoutAndFinish();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			hideLoading();
		}

	};


	/**
	 * Signs the user out locally. Storing null for a SharedPreferences key removes it, so this
	 * deletes the login fields, the home, work and common address names and the order record
	 * strings. It also resets orderIsGetOn to false and returns result code 166 before the screen
	 * closes.
	 */
	final void logoutAndFinish() {
		// 清空个人信息的sp
		SharedPreferences userPrefs = getSharedPreferences("user_id", MODE_PRIVATE);
		SharedPreferences.Editor editor = userPrefs.edit();
		editor.putString("uid", null);
		editor.putString("us_phone", null);
		editor.putString("us_pwdCK", null);
		editor.putString("nickName", null);
		editor.putString("token", null);
		editor.commit();
		//清空个人地址信息的sp
		SharedPreferences userInfoAddr = getSharedPreferences("getuserInfoAddr", MODE_PRIVATE);
		SharedPreferences.Editor addrEditor = userInfoAddr.edit();
		addrEditor.putString("homeAddr", null);
		addrEditor.putString("workAddr", null);
		addrEditor.putString("commonAddr", null);
		addrEditor.commit();
		//		清空订单sp保存的信息
		SharedPreferences recordPrefs = getSharedPreferences("orRecord", MODE_PRIVATE);
		SharedPreferences.Editor recordEditor = recordPrefs.edit();
		recordEditor.putString("orderReRecord", null);
		recordEditor.putString("orRecordPar", null);
		recordEditor.putBoolean("orderIsGetOn", false);
		recordEditor.commit();
		setResult(166);
		unregisterActivity();
	}

	@Override
	protected void initViews() {
		// cityPreferences is assigned in initData, so this relies on initData having run first.
		cityName = cityPreferences.getString("crruCity", null);
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {


	}

	@Override
	protected void initData() {
		adviceList = new ArrayList<AdviceBean>();
		// Must be set before initViews, which reads the current city from these preferences.
		cityPreferences = getSharedPreferences("cityInfo", MODE_PRIVATE);

	}

	@Override
	protected void initEvents() {
		// The views found here are used by initExtras and by the text and selection handlers, so
		// this method has to run before them.
		searchEdit = (ClearEdit) findViewById(R.id.search_cet);
		tipView = (TextView) findViewById(R.id.tixing_tv);
		suggestList = (ListView) findViewById(R.id.lianxiang_lv);
		tipLayout = (LinearLayout) findViewById(R.id.tixing_ll);
		ImageButton ibHeaderback = (ImageButton) findViewById(R.id.ib_fanhui);
		// The back button gets the base class's networkListener, and onViewClick handles its id.
		ibHeaderback.setOnClickListener(networkListener);
		// The Type extra must be present, because equals is called on it directly below; its value
		// picks the hint and the explanatory text.
		addressType = getIntent().getStringExtra("Type");
		//根据type设置编辑框的hint
		if (addressType.equals("1")) {

			searchEdit.setHint(getString(R.string.text_home_comm));
			tipView.setText(getString(R.string.text_home_comm_1));
		} else if (addressType.equals("2")) {

			searchEdit.setHint(getString(R.string.text_company_comm));
			tipView.setText(getString(R.string.text_company_comm_1));
		} else {

			searchEdit.setHint(getString(R.string.text_comm_comm));
			tipView.setText(getString(R.string.text_comm_comm_1));
		}
	}

	@Override
	protected void initExtras() {
		// searchEdit must already have been found by initEvents before this watcher can be
		// attached.
		searchEdit.addTextChangedListener(this);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {

			case R.id.ib_fanhui:
				unregisterActivity();
				break;

			default:
				break;
		}

	}

	@Override
	protected void onRegeocodeAddress(String provinceName, String formatAddress, String building, double latitude,
	                                  double longitude) {
	}

	@Override
	protected void onGeocodeAddress(String provinceName, String formatAddress, String building, double latitude, double longitude) {
		// Removes the first occurrence of the province name, and then of the region string, from
		// the formatted address before saving. replaceFirst treats both as regular expressions.
		Intent intent = new Intent();
		/*
		 * 保存形象的地址信息
		 */
		String newAddress = formatAddress.replaceFirst(provinceName, "")
				.replaceFirst(getString(R.string.ningxia_hui_autonomous_region), "");
		intent.putExtra("neirong", newAddress);
		intent.putExtra("latitude", latitude + "");
		intent.putExtra("longitude", longitude + "");
		// Latitude and longitude are sent in Java's default double-to-string form.
		saveAddress(newAddress, String.valueOf(latitude), String.valueOf(longitude));
	}

	/**
	 * 编辑框内容改变事件
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit. Without a known city, a hint toast is shown and the suggestion list
		// is left untouched. Offline, the list is made visible but no search starts.
		if (cityName != null && !cityName.equals("")) {
			tipLayout.setVisibility(View.GONE);
			suggestList.setVisibility(View.VISIBLE);
			if (NetworkChecker.getInstance(getContext()).isConnected()) {
				if (cityName == null) {
					showToast(getString(R.string.tv_city_incomplete_hint_1));
				} else {

					// 输入的地址
					String newTran = s.toString().trim();
					// Each change installs a new adapter, so earlier suggestions are no longer
					// shown. The raw, untrimmed text is what goes to the keyword search.
					suggestAdapter = new PositionAdapter(this);
					suggestList.setAdapter(suggestAdapter);
					suggestList.setOnItemClickListener(this);
					PoiSearchHelper.getInstance(this, suggestAdapter).searchKeyword(s.toString(), cityName, false);
				}

			}
		} else {
			showToast(getString(R.string.tv_city_incomplete_hint));
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected String getToken() {
		// Reads the stored token on each call, so a logout that removes it takes effect at once.
		return getSharedPreferences("user_id", MODE_PRIVATE).getString("token", null);
	}

	public void onAdviceSelected(AdviceBean advice) {
		String address = advice.getAddress();
		String district = advice.getDistrict();

		String latitude = advice.getLatitude();
		String longtitude = advice.getLongtitude();
		// setText also fires onTextChanged, which starts a new suggestion search for this address.
		searchEdit.setText(address);

		// When offline, nothing is saved and no message is shown.
		if (NetworkChecker.getInstance(getContext()).isConnected()) {
			if (cityName == null || cityName.equals("")) {
				ToastUtil.show(this, getString(R.string.search_hint), Toast.LENGTH_LONG);
			} else {
				// The pick is rejected when the address is empty or a coordinate is missing or
				// exactly zero. A coordinate that is not a number makes parseDouble throw
				// NumberFormatException.
				if (address == null || address.toString().equals("") || latitude == null || longtitude == null
						|| Double.parseDouble(latitude) == 0.0 || Double.parseDouble(longtitude) == 0.0) {
					ToastUtil.show(this, getString(R.string.search_addr_hint), Toast.LENGTH_LONG);
				} else {
					String formatAddr = null;
					// Without a district, the address is saved as it is. Otherwise both parts pass
					// through stripProvinceName and are joined by combineAddress.
					if (district == null) {
						formatAddr = address;
					} else {
						String addr = stripProvinceName(address);
						String strippedDistrict = stripProvinceName(district);
						formatAddr = combineAddress(strippedDistrict, addr);
					}
					Intent intent = new Intent();
					intent.putExtra("neirong", formatAddr);
					intent.putExtra("latitude", latitude + "");
					intent.putExtra("longitude", longtitude + "");
					saveAddress(formatAddr, String.valueOf(latitude), String.valueOf(longtitude));
				}
			}
		}
	}

	/**
	 * 推荐列表里面的listView
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped suggestion is saved directly with its title and coordinates, and the search
		// box is left unchanged.
		PositionBean positionBean = (PositionBean) suggestAdapter.getItem(position);
		saveAddress(positionBean.title, String.valueOf(positionBean.latitue), String.valueOf(positionBean.longitude));

	}

	@Override
	public void onPause() {
		super.onPause();
		// Every pause and resume is reported to MobclickAgent, so each call stays paired with its
		// lifecycle callback.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
