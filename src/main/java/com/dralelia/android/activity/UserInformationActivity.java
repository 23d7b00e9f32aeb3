/*
 * Shows the signed-in passenger's account screen, fills it from stored login data and a server
 * request, and routes taps to editing, sharing, safety screens and logout. initViews opens the
 * "user_id" preferences that initEvents, onResume and getPassengerId then read. Each onResume
 * posts a user-info request whose callback fills the coupon, balance, address and head-photo
 * views. Logging out, a server status of "-1", or a profile editor returning 601 all finish the
 * screen with result 502. Requests started with code 600 or 4095 come back through
 * onActivityResult.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.android.view.SharePopupWindow;
import com.dralelia.android.view.UiListenerProvider;
import com.dralelia.control.util.AmountUtil;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.ShareInfo;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Account screen that also serves as the share popup's listener provider through
 * UiListenerProvider.
 */
public class UserInformationActivity extends BaseActivity implements
		UiListenerProvider {

	private SharePopupWindow sharePopup;
	private ImageButton backButton;
	private TextView titleText;
	private Button exitButton;
	private SharedPreferences prefs;
	private TextView nicknameText,phoneText,nicknameOneText;
	TextView couponText;
	TextView balanceText;
	private RelativeLayout nicknameLayout,emergencyContactLayout,safeDriveLayout;
	private TextView rightText;
	ImageView headPhoto, commonAddrImage, homeAddrImage, workAddrImage;
	String headImgUrl;
	FinalBitmap bitmapLoader;
	/**
	 * Every clickable view on the screen is given this one listener instance, taken from the
	 * inherited networkListener.
	 */
	private View.OnClickListener onClickListener = networkListener;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_information;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
	}

	/**
	 * Chooses the action by the tapped view's id; ids not listed here do nothing.
	 */
	@Override
	protected void onViewClick(View v) {
		String uid;
		switch (v.getId()) {
		// The edit button, head photo and nickname row all open the same profile editor.
		case R.id.tv_btn_right:
		case R.id.iv_head_photo:
		case R.id.rl_user_infor_nickname:
			uid = prefs.getString("uid", null);
			Intent nicknameIntent = new Intent(getContext(),
					RegistNameActivity.class);
			nicknameIntent.putExtra("isLogin", false);
			nicknameIntent.putExtra("Uid", uid);
			nicknameIntent.putExtra("nickName",
					prefs.getString("nickName", null));
			nicknameIntent.putExtra("usPhone",
					prefs.getString("us_phone", null));
			// headImgUrl is null until the first user-info response has set it, so the editor may
			// receive null here.
			nicknameIntent
					.putExtra("headimg",
							headImgUrl);
			// Request code 600 is checked in onActivityResult, where result 601 closes this screen
			// with 502.
			startActivityForResult(nicknameIntent, 600);
			break;
		case R.id.id_headerback:
			unregisterActivity();
			break;
		case R.id.btn_user_infor_is_exit:
			// Logout clears the same keys, in the same order, as clearLoginData, then returns
			// result 502 to the caller.
			SharedPreferences.Editor editor = getSharedPreferences(
					"user_id", MODE_PRIVATE).edit();
			editor.putString("uid", null);
			editor.putString("us_phone", null);
			editor.putString("us_pwdCK", null);
			editor.putString("nickName", null);
			editor.putString("token", null);
			editor.commit();
			SharedPreferences.Editor addrEditor = getSharedPreferences(
					"getuserInfoAddr", MODE_PRIVATE).edit();
			addrEditor.putString("homeAddr", null);
			addrEditor.putString("workAddr", null);
			addrEditor.putString("commonAddr", null);
			addrEditor.commit();

			SharedPreferences.Editor recordEditor = getSharedPreferences("orRecord",
					MODE_PRIVATE).edit();
			recordEditor.putString("orderReRecord", null);
			recordEditor.putString("orRecordPar", null);
			recordEditor.putBoolean("orderIsGetOn", false);
			recordEditor.commit();
			getSharedPreferences("is_exit", MODE_PRIVATE).edit().putBoolean("is_exit", false).commit();
			setResult(502);
			unregisterActivity();
			break;
		case R.id.rl_cydz_rl:
			Intent intent = new Intent(getContext(), AkeyTaxiActivity.class);
			startActivityForResult(intent, 600);
			break;
		case R.id.rl_user_infor_emergency_contatc:
			startActivity(new Intent(UserInformationActivity.this,EmergencyHelpActivity.class));
			break;
		case R.id.rl_user_infor_safe_drive:
			startActivity(new Intent(UserInformationActivity.this,SafeDriveActivity.class));
			break;
		case R.id.rl_user_info_share:
			String oldPhone = prefs.getString("us_phone", null);
			// Sharing needs the stored phone; a missing or blank one returns without showing a
			// popup.
			if(null == oldPhone || oldPhone.trim().equals("")){
				return;
			}
			// The field is replaced below, and onActivityResult reads share info from whichever
			// popup it holds, so the older popup is closed first.
			if(null != sharePopup){
				sharePopup.dismiss();
			}
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.setTitle("00000电召");
			// The stored phone is appended unencoded as the old_phone query value.
			shareInfo.setUrl("https://taxi.example/xxx/index.php/Home/recommend/redbox/?old_phone=" + oldPhone);
			shareInfo.setDefaultDescription("点击可领取00000红包");
			sharePopup = new SharePopupWindow(null, WindowManager.LayoutParams.MATCH_PARENT, 
					 WindowManager.LayoutParams.WRAP_CONTENT, true, null,this);
			sharePopup.setShareInfo(shareInfo);
			sharePopup.showAtLayout(R.layout.activity_pay_bill);
			break;
		}
	}

	@Override
	protected void initViews() {
		// Set here because initEvents, getPassengerId and onResume all read it.
		prefs = getSharedPreferences("user_id", MODE_PRIVATE);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void initEvents() {
		String nickName = prefs.getString("nickName", null);
		String phone = prefs.getString("us_phone", null);
		nicknameLayout = (RelativeLayout) findViewById(R.id.rl_user_infor_nickname);
		exitButton = (Button) findViewById(R.id.btn_user_infor_is_exit);

		RelativeLayout commonAddrLayout = (RelativeLayout) findViewById(R.id.rl_cydz_rl);
		nicknameText = (TextView) findViewById(R.id.tv_us_nickname);
		phoneText = (TextView) findViewById(R.id.tv_us_phone);
		nicknameOneText = (TextView) findViewById(R.id.tv_us_nickname_one);
		couponText = (TextView) findViewById(R.id.tv_us_coupon_one);
		balanceText = (TextView) findViewById(R.id.tv_us_balance_one);
		backButton = (ImageButton) findViewById(R.id.id_headerback);
		titleText = (TextView) findViewById(R.id.name_headerview);
		headPhoto = (ImageView) findViewById(R.id.iv_head_photo);
		emergencyContactLayout = (RelativeLayout) findViewById(R.id.rl_user_infor_emergency_contatc);
		safeDriveLayout = (RelativeLayout) findViewById(R.id.rl_user_infor_safe_drive);
		rightText = (TextView) findViewById(R.id.tv_btn_right);
		commonAddrImage = (ImageView) findViewById(R.id.iv_common_addr_common);
		homeAddrImage = (ImageView) findViewById(R.id.iv_common_addr_home);
		workAddrImage = (ImageView) findViewById(R.id.iv_common_addr_work);
		RelativeLayout share = (RelativeLayout) findViewById(R.id.rl_user_info_share);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("编辑资料");
		titleText.setText("账户信息");
		nicknameText.setText(nickName);
		// Masks the phone by keeping the first three characters and everything from index 7 on,
		// e.g. "12345678901" becomes "123****8901".
		phoneText.setText(phone.substring(0, 3) + "****"
				+ phone.substring(7, phone.length()));
		nicknameOneText.setText(nickName);
		backButton.setOnClickListener(onClickListener);
		commonAddrLayout.setOnClickListener(onClickListener);
		nicknameLayout.setOnClickListener(onClickListener);
		exitButton.setOnClickListener(onClickListener);
		headPhoto.setOnClickListener(onClickListener);
		rightText.setOnClickListener(onClickListener);
		emergencyContactLayout.setOnClickListener(onClickListener);
		safeDriveLayout.setOnClickListener(onClickListener);
		share.setOnClickListener(onClickListener);
		// The spinner stays up until the user-info callback hides it on success or failure.
		showLoading();
	}

	@Override
	protected String getPassengerId() {
		// Returns null when no uid is stored, such as after logout.
		return prefs.getString("uid", null);
	}

	@Override
	protected String getToken() {
		// Reads a fresh handle on the same "user_id" file instead of the prefs field.
		SharedPreferences preferences = getContext().getSharedPreferences(
				"user_id", MODE_PRIVATE);
		return preferences.getString("token", null);
	}

	/**
	 * Sends the uid as stored and the token only after passing it through CAVPHandler's
	 * encryption; userInfoCallBack handles the reply.
	 */
	private void loadUserInfo() {
		String token = getToken();
		AjaxParams params = new AjaxParams();
		params.put("uid", getPassengerId());
		params.put("token", CAVPHandler.getInstance()
				.encryptionAlgorithm(token));
		postRequest("https://taxi.example/xxx/index.php/passenger_v_1_2/user/getUserInfo", params, userInfoCallBack);
	}

	/**
	 * Status "1" fills the views, "0" shows the server error, and "-1" shows it and logs the user
	 * out; any other status, or a null body, only hides the spinner.
	 */
	private AjaxCallBack<String> userInfoCallBack = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			hideLoading();
			if (t != null) {
				com.orhanobut.logger.Logger.d(t);
				String jsonStatus = JSONAnalysis.getInstance().getjsonStatus(t);
				if (jsonStatus.equals("1")) {
					String info = JSONAnalysis.getInstance().getJsonObjectData(t, "info");
					String coupons = JSONAnalysis.getInstance().getJsonObjectData(info, "coupons");
					String balance = JSONAnalysis.getInstance().getJsonObjectData(info, "balance");
					String giveMoney = JSONAnalysis.getInstance().getJsonObjectData(info, "givemon");
					couponText.setText(coupons + "元");
					// The displayed balance is AmountUtil.sum of the balance and givemon fields,
					// with "元" appended.
					balanceText.setText(AmountUtil.sum(balance, giveMoney) + "元");
					
					String homeAddr = JSONAnalysis.getInstance().getJsonObjectData(info, "home_addr");
					// An empty address string or "96166" (none) leaves its icon unselected; any
					// other value marks that address as set.
					homeAddrImage.setSelected(!homeAddr.equals("") && !homeAddr.equals("96166"));

					String workAddr = JSONAnalysis.getInstance().getJsonObjectData(info, "com_addr");
					workAddrImage.setSelected(!workAddr.equals("") && !workAddr.equals("96166"));

					String commonAddr = JSONAnalysis.getInstance().getJsonObjectData(info, "common_addr");
					commonAddrImage.setSelected(!commonAddr.equals("") && !commonAddr.equals("96166"));

				    // Kept in a field so a later profile-editor launch can pass it on as
				    // "headimg".
				    headImgUrl =JSONAnalysis.getInstance().getJsonObjectData(info, "head_img");
					if (!headImgUrl.equals("")) {

						// A new FinalBitmap is created on each response that has a head image, and
						// the relative path is appended to the thumbnail URL.
						bitmapLoader = FinalBitmap
								.create(UserInformationActivity.this);
						bitmapLoader
								.display(
										headPhoto,
										"https://taxi.example/xxx/timthumb/timthumb.php?src=/xxx/Public/"
												+ headImgUrl);
						Log.d("tedu", "onSuccess: https://taxi.example/xxx/timthumb/timthumb.php?src=/xxx/Public/" + headImgUrl);
					}

				} else if (jsonStatus.equals("0")) {
					String errorTxt = JSONAnalysis.getInstance().getError(t);
					showToast(errorTxt);
				} else if (jsonStatus.equals("-1")) {
					String errorTxt = JSONAnalysis.getInstance().getError(t);
					showToast(errorTxt);
					clearLoginData();
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			hideLoading();
		}
	};

	/**
	 * Does the same clearing as the logout button: empties login, address and order-record
	 * preferences, resets is_exit to false, returns 502 and unregisters this activity.
	 */
	final void clearLoginData() {
		SharedPreferences.Editor editor = getSharedPreferences("user_id",
				MODE_PRIVATE).edit();
		editor.putString("uid", null);
		editor.putString("us_phone", null);
		editor.putString("us_pwdCK", null);
		editor.putString("nickName", null);
		editor.putString("token", null);
		editor.commit();
		SharedPreferences.Editor addrEditor = getSharedPreferences(
				"getuserInfoAddr", MODE_PRIVATE).edit();
		addrEditor.putString("homeAddr", null);
		addrEditor.putString("workAddr", null);
		addrEditor.putString("commonAddr", null);
		addrEditor.commit();

		SharedPreferences.Editor recordEditor = getSharedPreferences("orRecord",
				MODE_PRIVATE).edit();
		recordEditor.putString("orderReRecord", null);
		recordEditor.putString("orRecordPar", null);
		recordEditor.putBoolean("orderIsGetOn", false);
		recordEditor.commit();
		getSharedPreferences("is_exit", MODE_PRIVATE).edit().putBoolean("is_exit", false).commit();
		setResult(502);
		unregisterActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 601 from the screens started with code 600 closes this screen in turn, passing 502
		// upward.
		if (requestCode == 600 && resultCode == 601) {
			setResult(502);
			unregisterActivity();
		} else if (requestCode == 4095 && resultCode == RESULT_OK) {
			// The share popup's SMS button: write the share to the picked contact, as MainActivity does.
			Cursor cursor = managedQuery(data.getData(), null, null, null, null);
			// The contact phone is read from the first row of the picked contact's cursor.
			cursor.moveToFirst();
			String phone = MainActivity.getContactPhone(this, cursor);
			// The SMS body is the current popup's ShareInfo in its toString form.
			startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone))
					.putExtra("sms_body", sharePopup.getShareInfo().toString()));
		}
		// The superclass still receives every result, including the two handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Built once with this activity; getUiListener returns the same instance on every call.
     */
    private com.tencent.tauth.b shareListener = new ShareListener(this);

    @Override
    public com.tencent.tauth.b getUiListener() {
        return shareListener;
    }

    @Override
	public void onPause() {
		super.onPause();
		// umeng sdk onPause
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// umeng sdk onResume
		MobclickAgent.onResume(this);
		String nickName = prefs.getString("nickName", null);
		String phone = prefs.getString("us_phone", null);
		// The views are set in initEvents, so the null checks skip the refresh if that has not run
		// yet.
		if(null != nicknameText && null != phoneText && null != nicknameOneText
				){
		nicknameText.setText(nickName);
		phoneText.setText(phone.substring(0, 3) + "****"
				+ phone.substring(7, phone.length()));
		nicknameOneText.setText(nickName);}
		// Runs on every resume, so coupons, balance, addresses and photo are fetched again after
		// returning from the editor or other screens.
		loadUserInfo();
	}

}
