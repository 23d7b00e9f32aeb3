/*
 * Base for most screens. onCreate sets the content from getLayoutId, or through setupViews when
 * that id is 0, registers the activity with MyApplication, then builds shared tools and runs the
 * subclass hooks in a fixed order. Three HttpRequester instances (local, authenticated and SSL), a
 * JSON parser and a loading dialog back the helpers postRequest, postSecureRequest, showLoading
 * and hideLoading. The class also offers status bar colouring, image loading through imageHandler,
 * span styling, runtime permission requests and reading a serialised contact list.
 */
package com.dralelia.android.activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.calsaren.dralelia.service.MqttService;
import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.android.b.AuthHttpClient;
import com.dralelia.android.b.HttpRequester;
import com.dralelia.android.b.LocalHttpService;
import com.dralelia.android.b.SslHttpClient;
import com.dralelia.control.widget.AdvertClickListener;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.ImageLoader;
import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.dralelia.model.jsonanalysis.JSONManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * activity基类
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class BaseActivity extends Activity {

	/* JSON解析工具 */
	public JSONManager jsonManager;
	/* 与服务器网络请求交互类 */
	public HttpRequester requester;

	// 用于在主线程中设置图片
	Handler imageHandler = new Handler() {
		// Messages are ignored, and the handler is used only through post. It is created with the
		// activity, so posted work runs on the main thread, which is where loadImage and
		// ImageLoadCallback set bitmaps.
		@Override
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * storage, requester and sslRequester stay null until initComponents, which only runs when
	 * shouldCreateContent returns true.
	 */
	public HttpRequester storage;
	public HttpRequester sslRequester;
	private Handler mainHandler = new Handler();
	// 加载对话框
	private LoadingDialog loadingDialog;

	/* seesions */
	private SharedPreferences userPrefs;
	private SharedPreferences defaultPrefs;

	protected int timeoutMillis = 2000;
	/* 是否设置状态栏 */
	protected boolean useStatusBar = true;

	/**
	 * Timeout and network-off events are ignored. Clicks go to the abstract onViewClick, so
	 * subclasses handle clicks on views using this listener by implementing that method.
	 */
	protected AdvertClickListener networkListener = new AdvertClickListener() {

		@Override
		public void onTimeOutLoad() {
		}

		@Override
		public void onNetDisable() {
		}

		@Override
		protected void onViewClick(View v) {
			BaseActivity.this.onViewClick(v);
		}

	};

	/**
	 * 功能：状态栏是否透明
	 *
	 * @param activity
	 * @param on
	 * @return void
	 */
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
	 * 功能：初始化数据
	 *
	 * @return void
	 */
	protected abstract void initData();

	/**
	 * Reads "token" from the private "user_id" preferences file and returns null if none is
	 * stored.
	 */
	protected String getToken() {
		SharedPreferences preferences = getContext().getSharedPreferences("user_id", Context.MODE_PRIVATE);
		return preferences.getString("token", null);
	}

	/**
	 * A non-null bitmap returned by the loader is set at once through imageHandler.
	 * ImageLoadCallback sets any bitmap the loader delivers later.
	 */
	public void loadImage(ImageView imageView, String url) {

		Bitmap cachedBitmap;
		cachedBitmap = new ImageLoader()
				.loadBitmap(url, "tag2", new ImageLoadCallback(this, imageView));
		if (cachedBitmap != null)
			imageHandler.post(new Runnable() {
				@Override
				public void run() {
					imageView.setImageBitmap(cachedBitmap);
				}
			});

	}

	/**
	 * beforeInit runs before any tool exists. initData, initViews, initEvents and initExtras run
	 * after the preferences, requesters, jsonManager and loadingDialog are built, so they may use
	 * them.
	 */
	private void initComponents(Bundle savedInstanceState) {
		beforeInit(savedInstanceState);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		defaultPrefs.edit();
		storage = new LocalHttpService(this);
		requester = new AuthHttpClient(this);
		sslRequester = new SslHttpClient(this);
		jsonManager = new JSONAnalysis();
		loadingDialog = new LoadingDialog(this, getString(R.string.please_later_on));
		initData();
		initViews();
		initEvents();
		initExtras();

		// useStatusBar is checked last, after beforeInit and all the init hooks, so a subclass can
		// clear it in any of them to keep its own status bar.
		if (useStatusBar) {
			setupStatusBar();
		}

	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void initExtras();

	/**
	 * 功能：初始化前的准备
	 *
	 * @return void
	 */
	protected void beforeInit(Bundle savedInstanceState) {

	}

	/**
	 * Reads one serialised object from the app's private file "contactlist". It returns null if
	 * the file is missing or unreadable, or holds an unknown class. The stream is closed in
	 * finally even when reading fails.
	 */
	public static Object loadContactList() {
		Object object = null;
		try {
			FileInputStream in = MyApplication.getInstance().openFileInput("contactlist");
			try {
				ObjectInputStream oin = new ObjectInputStream(in);
				object = oin.readObject();
			} finally {
				in.close();
			}
			System.out.println("read object success!");
		} catch (IOException e) {
			System.out.println("read object failed");
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 向webService发送请求
	 */
	protected void postRequest(String url, AjaxParams params, AjaxCallBack callBack) {
		requester.post(url, params, callBack);
	}

	/**
	 * 向webService发送请求
	 */
	protected void postSecureRequest(String url, AjaxParams params, AjaxCallBack callBack) {
		sslRequester.post(url, params, callBack);
	}

	public void showToast(String message) {
		ToastUtil.show(BaseActivity.this, message, Toast.LENGTH_LONG);
	}

	/**
	 * 开启显示加载进度
	 */
	public void showLoading() {
		if (loadingDialog != null) {
			loadingDialog.showLoading();
		}
	}

	/**
	 * 隐藏加载进度
	 */
	public void hideLoading() {
		if (loadingDialog != null)
			loadingDialog.hideLoading();
	}

	/**
	 * Also keeps the "user_id" preferences in userPrefs, and returns the stored uid or null.
	 */
	protected String getPassengerId() {
		userPrefs = this.getSharedPreferences("user_id", Activity.MODE_PRIVATE);
		return userPrefs.getString("uid", null);
	}

	/**
	 * 功能：网络连接验证
	 *
	 * @return boolean
	 */
	protected boolean isLoggedIn() {
		// Reports only network connectivity from NetworkChecker; it does not look at the stored
		// uid.
		return NetworkChecker.getInstance(this).isConnected();
	}

	/**
	 * 功能：布局资源ID，为0时由setupViews创建视图
	 */
	protected abstract int getLayoutId();

	protected abstract void setupViews(Bundle savedInstanceState);

	protected abstract void onViewClick(View v);

	/**
	 * 功能：是否创建界面
	 *
	 * @return boolean
	 */
	protected boolean shouldCreateContent() {
		// Returning false makes onCreate skip content, registration and initComponents, which
		// leaves the requesters and the dialog null.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature is called before setContentView or setupViews, as the window
		// requires.
		super.onCreate(savedInstanceState);
		if (shouldCreateContent()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (getLayoutId() != 0) {
				setContentView(getLayoutId());
			} else {
				setupViews(savedInstanceState);
			}

			MyApplication.getInstance().pushActivity(this);
			initComponents(savedInstanceState);
		}
	}

	/**
	 * 功能：设置系统状态栏
	 *
	 * @return void
	 */
	protected void setupStatusBar() {
		// Picks one of three ways by API level. Level 22 and up colours the bar natively. Levels
		// 19 to 21 use a translucent bar with a SystemBarTintManager tint. Lower levels also call
		// StatusBarUtil.setColor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources()
					.getColor(R.color.green_new_backgroud));
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
				|| Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH
				|| Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			setWindowTranslucent(BaseActivity.this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(BaseActivity.this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.green_new_backgroud);
		} else {
			StatusBarUtil.setColor(BaseActivity.this, getResources()
					.getColor(R.color.green_new_backgroud));
			setWindowTranslucent(BaseActivity.this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(BaseActivity.this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.green_new_backgroud);
		}
	}

	protected SpannableStringBuilder createColoredText(String content,
													   int color, int appendSize, int start, int end) {
		// The span covers start inclusive to end exclusive, with the given colour and text size.
		// For example, content "Total 25" with start 6 and end 8 styles "25".
		// SPAN_EXCLUSIVE_INCLUSIVE means text inserted at end takes the style, but text inserted
		// at start does not. Indices outside the content make setSpan throw.
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		ColorStateList textColor = ColorStateList.valueOf(color);
		TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null,
				Typeface.NORMAL, appendSize, textColor, null);
		builder.setSpan(highlightSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return builder;
	}

	public void unregisterActivity() {
		MyApplication.getInstance().finishActivity(BaseActivity.this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

	}

	@Override
	public void finish() {
		super.finish();

	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().popActivity(this);
		super.onDestroy();
	}

	public Context getContext() {
		return this;
	}

	protected void applyActivityAnimation() {
		// Build.VERSION.SDK is the API level as a string, and every level from 5 up passes. It
		// takes effect when called right after startActivity or finish.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			this.overridePendingTransition(R.anim.open_activity_enter,
					R.anim.close_activity_exit);
		}
	}

	//Android6.0权限判断
	public synchronized void requestPermission(int code) {
		// The request code passed to requestPermissions is the code given here: 122 is contacts,
		// 123 external storage write, 125 phone state, 126 system settings write and 127 phone
		// calls. Other codes do nothing, and nothing is requested when the permission is already
		// held.
		if (code == 122) {
			int checkContactsReadPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS);
		/*
		 * 如果没有联系人权限则进行权限请求
		 */
			if (checkContactsReadPermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 122);
			}
		} else if (code == 123) {//存储权限
			int checkStoragePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		/*
		 * 如果没有存储权限则进行权限请求
		 */
			if (checkStoragePermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
			}
		}else if(code == 125){
			int checkPhoneReadPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE);
	/*
	 * 如果没有读取手机状态权限则进行权限请求，已有则启动推送服务
	 */
			if (checkPhoneReadPermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 125);
			}else {
				// MqttService is only started here when phone state permission is already held;
				// when a request is made instead, this method does not start it.
				MqttService.actionStart(this);
		}
		}else if (code == 126){
			//修改系统设置权限
			int checkSettingPermission = ContextCompat.checkSelfPermission(getContext(),Manifest.permission.WRITE_SETTINGS);
			if (checkSettingPermission != PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.WRITE_SETTINGS},126);
			}
		}else if (code == 127){
			int checkCallPhonePermission = ContextCompat.checkSelfPermission(getContext(),Manifest.permission.CALL_PHONE);
			if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.CALL_PHONE},127);
			}
		}

	}

}
