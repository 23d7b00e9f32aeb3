/*
 * Logs a user in by phone number and verification code. The user enters an 11-character number,
 * asks for an SMS or voice code, types the 4-character code and submits. initEvents finds the
 * views and adds two text watchers that enable the confirm button only when both fields have the
 * right lengths. initExtras wires the clicks and builds the 60-second resend countdown; it uses
 * views found in initEvents, so initEvents must already have run. onViewClick routes clicks to
 * sendCaptcha or submitLogin, and the "is_exit" preference links a successful login to onResume,
 * which consumes that flag once.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.draratra.taxi96568.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * @dec 快速登录
 */
public class LoginActivity extends BaseActivity {

	private RequestQueue requestQueue;
	private boolean loggingIn = false; // 登录

	// 头部
	private ImageButton backButton;

	private TextView titleView; // 标头
	// 登录区
	EditText phoneEdit; // 手机号码
	EditText captchaEdit; // 验证码
	TextView captchaButton; // 获取验证码
	private TextView voiceCodeView; // 语音验证码
	private TextView voiceHintView; // 小灯泡提示
	Button confirmButton; // 确定
	private CheckBox agreeCheckBox; // 阅读协议

	private TextView serviceAgreementView; // 服务协议

	private CountDownTimer countDownTimer; // 验证码倒计时
	/**
	 * Device identifier sent with login requests, built in initData as "p" followed by the
	 * TelephonyManager device id. sendCaptcha falls back to the JPush registration id only when it
	 * is null or empty.
	 */
	private String deviceToken; // 设备token
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.id_headerback: // 返回按钮
				unregisterActivity();
			
			break;
		case R.id.yzm_tv: // 自动发送短信验证码
			String phoneStr = phoneEdit.getText().toString().trim(); // 手机号码
			// The trimmed number must be exactly 11 characters; anything else shows the
			// phone_number_11 toast and sends nothing.
			if (phoneStr == null || phoneStr.equals("")
					|| phoneStr.length() != 11) {
				showToast(getString(R.string.phone_number_11));
				return;
			}else{
				// The SMS path starts the 60-second countdown before the request, so the button
				// stays locked even if the request fails. The voice path below starts no
				// countdown.
				countDownTimer.start(); // 自动发送短息验证码倒计时
				sendCaptcha(1); // 发送验证码
			}
			break;
		case R.id.tv_voice_verification: // 语音验证码
			String voicePhoneStr = phoneEdit.getText().toString().trim(); // 手机号码
			if (voicePhoneStr == null || voicePhoneStr.equals("")
					|| voicePhoneStr.length() != 11) { // 检测手机号是否填写
				showToast(getString(R.string.phone_number_11));
				return;
			} else {
				sendCaptcha(2); // 发送语音验证码
			}
			break;

		case R.id.confirm_btn: // 确定 ---> 登录
			submitLogin();
			break;

		case R.id.tv_service_agreement: // 服务协议
			Intent intent = new Intent(getContext(), WebActivity.class); // 跳转
			// Opens the agreement page bundled in the app's assets inside WebActivity.
			intent.putExtra("webUrl", "file:///android_asset/useragreement.html");
			startActivity(intent);
			break;
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initData() {
		requestQueue = Volley.newRequestQueue(this);
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(this.TELEPHONY_SERVICE);
		deviceToken = "p" + tm.getDeviceId();

	}


	@Override
	protected void initViews() {

	}


	@Override
	protected void initEvents() {
		// - - - - - - - - - - - - - - - - - -初始化控件- - - - - - - - - - - - - - -
		phoneEdit = (EditText) findViewById(R.id.phone_et);
		captchaEdit = (EditText) findViewById(R.id.yzm_et);
		backButton = (ImageButton) findViewById(R.id.id_headerback);
		captchaButton = (TextView) findViewById(R.id.yzm_tv); // 自动发送验证码
		voiceCodeView = (TextView) findViewById(R.id.tv_voice_verification); // 语音验证码
		voiceHintView = (TextView) findViewById(R.id.tv_voice_or); 

		confirmButton = (Button) findViewById(R.id.confirm_btn); // 确定--->登录
		agreeCheckBox = (CheckBox) findViewById(R.id.checkBox); // 复选框

		titleView = (TextView) findViewById(R.id.name_headerview); // 标头
		titleView.setText(getText(R.string.loginactivity_onkey_login)); 

		serviceAgreementView = (TextView) findViewById(R.id.tv_service_agreement); // 服务协议

		// Starts unclickable; only the two text watchers make it clickable again.
		confirmButton.setClickable(false); // 登录按钮不可点击
	}

	@Override
	protected void initExtras() {
		// - - - - - - - - - - - - - - - - 设置控件点击事件- - - - - - - - - - - - - - - - -
		backButton.setOnClickListener(networkListener); // 后退按钮
		confirmButton.setOnClickListener(networkListener); // 确定-->登录
		captchaButton.setOnClickListener(networkListener); // 自动发送验证码
		voiceCodeView.setOnClickListener(networkListener); // 语音验证码
		serviceAgreementView.setOnClickListener(networkListener); // 服务协议
		
		// 倒计时
		countDownTimer = new CountDownTimer(60000, 1000) {
			// Runs every 1000 ms during the 60000 ms countdown. The label shows whole seconds by
			// integer division, so 45500 ms left shows 45, and the button stays unclickable and
			// gray.
			@Override
			public void onTick(long millisUntilFinished) {
				captchaButton.setClickable(false);
				captchaButton.setText(millisUntilFinished / 1000 + "秒后点击");
				// 设置时间过程中文字的颜色
				captchaButton.setTextColor(getResources().getColor(
						R.color.gray_color));
			}

			@Override
			public void onFinish() {
				// When the countdown ends, the button is clickable again and returns to its
				// original label and black text.
				captchaButton.setClickable(true); // 可以点
				captchaButton.setText("获取验证码");
				captchaButton.setTextColor(getResources().getColor(
						R.color.black_color));
			}
		};

		// 电话号码回调监听-
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Confirm is enabled only when this field trims to 11 characters and the code
				// field trims to 4. An 11-character number with a 3-character code keeps it gray
				// and unclickable. The code watcher below applies the same rule from the other
				// field, so typing in either field re-checks both.
				if (s != null && s.toString().trim().length() == 11) {
					if (captchaEdit.getText() != null
							&& captchaEdit.getText().toString().trim()
									.length() == 4) {
						confirmButton
								.setBackgroundResource(R.drawable.car_now_btn_radio);
						confirmButton.setClickable(true); // 可以点击
					} else {
						confirmButton
								.setBackgroundResource(R.drawable.border_background_gray_dark);
						confirmButton.setClickable(false); // 不可点击
					}
				} else {
					confirmButton
							.setBackgroundResource(R.drawable.border_background_gray_dark);
					confirmButton.setClickable(false); // 不可点击
				}
			}
		});

		// 监听--验证码
		captchaEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rule as the phone watcher, checked in the opposite order: 4 characters here
				// and 11 in the phone field.
				if (s != null && s.toString().trim().length() == 4) {
					if (phoneEdit.getText() != null
							&& phoneEdit.getText().toString().trim().length() == 11) {
						confirmButton
								.setBackgroundResource(R.drawable.car_now_btn_radio);
						confirmButton.setClickable(true); // 可以点击
					} else {
						confirmButton
								.setBackgroundResource(R.drawable.border_background_gray_dark);
						confirmButton.setClickable(false); // 不可点击
					}
				} else {
					confirmButton
							.setBackgroundResource(R.drawable.border_background_gray_dark);
					confirmButton.setClickable(false); // 不可点击
				}
			}
		});
	}
	
	// ------------------------登录请求回调------------------------
	private AjaxCallBack<String> loginCallback = new AjaxCallBack<String>() {
		// Parses the body with JSONObject. A "flag" of "0" shows the server's "error" text; any
		// other flag counts as success. A missing key or bad JSON throws, and the catch below only
		// prints it, so the user sees nothing.
		public void handleLogin(String t) {
			super.onSuccess(t);
			try {
				// 1、转化成json对象
				JSONObject jsonobject = new JSONObject(t);
				final String loginflag = jsonobject.getString("flag");
				if (loginflag.equals("0")) { // 请求错误码
					String error = jsonobject.getString("error");
					showToast(error);
				} else { // 验证码正确
					// 获取解析内容
					String nickname = jsonobject.getString("nickname");
					String uid = jsonobject.getString("uid");
					String phone = jsonobject.getString("phone");
					String valcode = jsonobject.getString("valcode");
					String token = jsonobject.getString("token");
					// 验证码成功信息写入文件
					SharedPreferences shared = getSharedPreferences("user_id",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = shared.edit();
					editor.putString("uid", uid); // 用户ID
					editor.putString("us_phone", phone); // 用户电话
					editor.putString("us_pwdCK", valcode); // 用户验证码
					editor.putString("token", token); // 用户token
					// The nickname is stored only when non-empty, so a nickName already stored is
					// kept when the server returns an empty one.
					if (!nickname.equals("")) { // 用户昵称
						editor.putString("nickName", nickname);
					} 
					editor.commit(); // 提交修改
					
					
					// An empty nickname opens RegistNameActivity with the uid and isLogin true.
					// Otherwise the is_exit flag is committed as true before this screen closes.
					if (nickname.equals("")) { // 跳转到注册昵称
						
						Intent intent = new Intent(LoginActivity.this, RegistNameActivity.class); // 跳转
						intent.putExtra("Uid", uid);
						intent.putExtra("isLogin", true);
						startActivity(intent); // 传递登录成功用户id
						unregisterActivity();
					} else {
							// 本地存储退出标签
							SharedPreferences exitPrefs = getSharedPreferences("is_exit", Context.MODE_PRIVATE);
							SharedPreferences.Editor exitEditor = exitPrefs.edit();
							// onResume reads this stored true, resets it, and closes the screen
							// when it sees it.
							exitEditor.putBoolean("is_exit", true);
							exitEditor.commit();
						
							applyActivityAnimation();
							unregisterActivity();
						
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onSuccess(String t) {
			handleLogin(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	};
			
	// ------------------------登录请求 end------------------------

	
	/**
	 * @dec 登录请求
	 */
	private void submitLogin() {
		// Sends only when isLoggedIn() returns true. The untrimmed field texts are posted with the
		// city id from MyApplication and, under "decode", the device token behind a fixed prefix.
		if (isLoggedIn()) {
			String phone = phoneEdit.getText().toString();
			String valcode = captchaEdit.getText().toString();
			AjaxParams map = new AjaxParams();
			map.put("phone", phone);
			map.put("valcode", valcode);
			map.put("cityid", String.valueOf(MyApplication.getInstance().cityId)); // 城市id
			map.put("decode", "$96568/" + deviceToken); // 设备id
			postRequest("https://api.taxi.example/xxx/index.php/passenger_v_1_2/user/login", map,
					loginCallback);
		}
	}

	/**
	 * @param type
	 *            1：发送短信验证码 2：发送语音验证码
	 * @dec 发送验证码
	 */
	private void sendCaptcha(final int type) {
		// Both code types use the same endpoint and parameters except "type": "1" for SMS with
		// captchaCallback, "2" for voice with voiceCaptchaCallback. Any other type posts nothing.
		if (isLoggedIn()) {
			if (deviceToken == null || deviceToken.equals("")) {
				deviceToken = JPushInterface.getRegistrationID(this);
			}
			AjaxParams map = new AjaxParams();
			String phone = phoneEdit.getText().toString();
			String captcha = captchaEdit.getText().toString();
			map.put("phone", phone);
			// The "token" parameter is the result of CAVPHandler.encryptionAlgorithm applied to a
			// fixed string.
			map.put("token", CAVPHandler.getInstance().encryptionAlgorithm(
					"YOUR_APP_SECRET"));
			if (type == 1) { // 发送短信验证码
				map.put("type", "1");
				postRequest("https://api.taxi.example/xxx/index.php/passenger_v_1_2/user/sendCaptcha",
						map, captchaCallback);
			} else if (type == 2) { // 语音验证码
				map.put("type", "2");
				postRequest("https://api.taxi.example/xxx/index.php/passenger_v_1_2/user/sendCaptcha",
						map, voiceCaptchaCallback);
			}
		}
	}

	/**
	 * @dec 短信验证码返回信息
	 */
	private AjaxCallBack<String> captchaCallback = new AjaxCallBack<String>() {

		public void handleCaptchaResponse(String t) {
			super.onSuccess(t);
			// A status of "1" or "0" shows the response's message and "-1" shows its error; any
			// other status shows nothing.
			String jsonStatus = JSONAnalysis.getInstance().getjsonStatus(t);

			if (jsonStatus.equals("1") || jsonStatus.equals("0")) {
				String message = JSONAnalysis.getInstance().getMessage(t);
				showToast(message);
			} else if (jsonStatus.equals("-1")) {
				String error = JSONAnalysis.getInstance().getError(t);
				showToast(error);
			}
		}

		public void onSuccess(String t) {
			handleCaptchaResponse(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	};

	/**
	 * @dec 语音验证码返回信息
	 */
	private AjaxCallBack<String> voiceCaptchaCallback = new AjaxCallBack<String>() {
		// Same status handling as captchaCallback, applied to the voice-code request.
		public void handleVoiceCaptchaResponse(String t) {
			super.onSuccess(t);
			String jsonStatus = JSONAnalysis.getInstance().getjsonStatus(t);
			if (jsonStatus.equals("1") || jsonStatus.equals("0")) {
				String message = JSONAnalysis.getInstance().getMessage(t);
				showToast(message);
			} else if (jsonStatus.equals("-1")) {
				String error = JSONAnalysis.getInstance().getError(t);
				showToast(error);
			}
		}

		public void onSuccess(String t) {
			handleVoiceCaptchaResponse(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	};

	/**
	 * @dec 统计时长PAUSE
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume to record the time spent on this screen.
		MobclickAgent.onPause(this);
	}

	/**
	 * @dec 统计时长RESUME
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 本地存储退出标签 true -- 退出 --- false没有退出
		SharedPreferences spf = getSharedPreferences("is_exit", Context.MODE_PRIVATE);
		// The flag is read and then reset to false at once, so a true value closes the screen on
		// this resume only and later resumes stay open.
		boolean isExit = spf.getBoolean("is_exit", false);
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean("is_exit", false);
		edit.commit();
		if (isExit) {
			applyActivityAnimation();
			unregisterActivity();
		}
	}

}
