/*
 * Hosts the main screen: it adds the home and menu fragments, keeps the left drawer locked closed
 * except while open, and starts a district search, a launch-page request and a version request
 * from initViews. checkUpdate turns version data into a forced update screen, an optional dialog
 * or, once downloadState reaches downloadRetries, an advert request. showAdverts builds the
 * floating carousel, whose ticks run through handler message 4. The handler, advert lists, pager
 * and drawer are package-visible so the numbered listener classes can read them directly. Activity
 * results for contacts, fees and car type are routed into HomeFragment.
 */
package com.dralelia.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearch.OnDistrictSearchListener;
import com.amap.api.services.district.DistrictSearchQuery;
import com.android.volley.toolbox.ImageLoader;
import com.calsaren.dralelia.service.MqttService;
import com.draratra.taxi96568.R;
import com.dralelia.android.adapter.ViewPagerAdapter;
import com.dralelia.android.activity.update.UpdateAppActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.b.AuthHttpClient;
import com.dralelia.android.b.ImageCache;
import com.dralelia.android.customControls.MessageDialog;
import com.dralelia.android.view.UiListenerProvider;
import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.widget.AdvertClickListener;
import com.dralelia.model.entity.AllServicesEvent;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.entity.NavigationImgBean;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements
		OnDistrictSearchListener, HomeActivityHost, UiListenerProvider {

	boolean flag = true;
	private boolean carouselEnabled = true;
	/**
	 * Taken from the starting intent's "floatTag" extra in initViews; showAdverts builds nothing
	 * while it is false.
	 */
	private boolean floatAdMode = false; // 广告显示模式标记
	/**
	 * Holds a value from System.currentTimeMillis; onKeyDown exits only if the next back press
	 * comes within 2000 ms of it.
	 */
	private long lastBackPressTime = 0; // 上次按返回键的时间
	/**
	 * Cleared by playAdverts just before it posts carousel message 4 immediately.
	 */
	boolean carouselRunning = true;
	AlertDialog updateDialog; // 升级提示对话框
	private boolean isUpdate = false; // 升级flag
	private String updateInfo = null;
	private String updateLink = null;

	/**
	 * Carries the carousel tick as message 4; every sender in this class removes pending 4s first,
	 * so repeated calls do not stack ticks.
	 */
	public Handler handler = new MainActivity$3(this);

	HomeFragment homeFragment;
	MenuFragment menuFragment;
	MessageDialog customControl;
	private ProgressDialog downloadProgressDialog;

	private ImageLoader.ImageCache imageCache;
	/**
	 * Holds at most 20 bitmaps, because the default LruCache sizeOf counts each entry as one
	 * rather than by bytes.
	 */
	android.support.v4.util.LruCache<String, Bitmap> imageLruCache;
	private FinalBitmap bitmapUtils;

	private ViewPagerAdapter advertAdapter;
	List<View> adViews;
	List<NavigationImgBean> adImages; // 广告数据模型集合
	ImageView[] dotViews; // 广告点

	// 浮窗dialog
	View floatAdView;
	ViewPager advertPager; // 广告视图滚动Pager
	LinearLayout indicatorLayout; // 广告指示器

	DrawerLayout drawerLayout;

	private TextView loginTextView;
	private ImageView exitTextView;

	private void initAdCache() {
		imageLruCache = new android.support.v4.util.LruCache<String, Bitmap>(20);
		imageCache = new MainActivity$11(this);
	}

	private final String homeTag = "home"; // HomeFragment标记
	private final String menuTag = "menu"; // MenuFragment标记

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void openLeftDrawer(int width) {
		if (drawerLayout != null) {
			drawerLayout.openDrawer(Gravity.LEFT);
		}
	}

	@Override
	public void closeLeftDrawer() {
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
	}

	@Override
	public void playAdverts(int index) {
		if (adImages != null && adImages.size() > 0) {
			carouselRunning = false;
			// 立即触发广告轮播消息
			handler.removeMessages(4);
			handler.sendEmptyMessage(4);
		}
	}

	@Override
	protected void bindDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_main);
		drawerLayout.setDrawerListener(new MainActivity$10(this));
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	/**
	 * 根据版本信息处理升级
	 */
	public void checkUpdate(Context context, String url, String content,
			String version, boolean isUpdate) {
		// When downloadState has reached downloadRetries, no upgrade is offered and adverts are
		// requested instead, e.g. with 3 retries a state of 3 goes straight to requestAdvertising.
		if (DownloadConfig.downloadState < DownloadConfig.downloadRetries) {
			// A forced upgrade opens UpdateAppActivity with the four extras and then finishes
			// context through MyApplication, so context must be an Activity or the cast fails.
			if (isUpdate) {
				Intent intent = new Intent(context, UpdateAppActivity.class);
				intent.putExtra("isForcedUpdate", isUpdate);
				intent.putExtra("downPath", url);
				intent.putExtra("updateContent", content);
				intent.putExtra("versionName", version);
				startActivity(intent);
				if (isUpdate) {
					MyApplication.getInstance().finishActivity((Activity) context);
				}
			} else {
				// 显示可选升级对话框
				showUpdateDialog(content, url, version);
			}
		} else {
			requestAdvertising();
		}
	}

	@Override
	protected void initFragments(Bundle savedInstanceState) {
		// 初始化主Fragment
		FragmentManager fm = getSupportFragmentManager();
		// Home goes into content_frame tagged "home" and the menu into left_drawer tagged "menu",
		// each in its own committed transaction.
		FragmentTransaction ft = fm.beginTransaction();
		// A homeFragment left from an earlier call is dropped from the manager's list before a new
		// instance replaces the field.
		if (null != homeFragment && fm.getFragments().contains(homeFragment)) {
			fm.getFragments().remove(homeFragment);
		}
		homeFragment = new HomeFragment();
		ft.add(R.id.content_frame, homeFragment, homeTag);
		ft.commit();
		// 初始化左侧菜单
		FragmentTransaction menuTransaction = getSupportFragmentManager().beginTransaction();
		menuFragment = new MenuFragment();
		menuTransaction.add(R.id.left_drawer, menuFragment, menuTag);
		menuTransaction.commit();
	}

	@Override
	protected void onViewCreated(View app) {
	}

	protected void request(String url, AjaxCallBack callBack) {
		// Sends a GET through AuthHttpClient bound to this activity; requestLaunch uses it, while
		// the advert and version calls use postRequest.
		new AuthHttpClient(this).get(url, callBack);
	}

	/**
	 * showAdverts depends on floatAdMode, advertAdapter, advertPager and indicatorLayout being set
	 * here, so no advert can be shown before this runs; the version request is sent last, after
	 * the float view exists.
	 */
	@Override
	protected void initViews() {
		// Permission results walk 123, 125, 126 and 127 in onRequestPermissionsResult; 129 is not
		// one of its cases, so its result goes to the superclass.
		requestPermission(129);
		finishOnBack = false;
		searchDistrict();

		floatAdMode = getIntent().getBooleanExtra("floatTag", false);
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);
		updateInfo = getIntent().getStringExtra("updateInfo");
		updateLink = getIntent().getStringExtra("updateLink");
		initAdCache();
		requestLaunch();

		bitmapUtils = FinalBitmap.create(getContext());
		// The adapter receives whatever adViews holds at this point; showAdverts later swaps the
		// real pages in with setViews.
		advertAdapter = new ViewPagerAdapter(adViews);

		floatAdView = LayoutInflater.from(this).inflate(
				R.layout.view_dialog_float_advertising, null);

		// The pager and indicator belong to the inflated float view, not the activity layout, so
		// they are looked up on floatAdView.
		indicatorLayout = (LinearLayout) floatAdView
				.findViewById(R.id.ll_dialog_indicate);
		advertPager = (ViewPager) floatAdView
				.findViewById(R.id.vp_dialog_advertising);

		ImageView closeDialogButton = (ImageView) floatAdView
				.findViewById(R.id.iv_dialog_close);

		closeDialogButton.setOnClickListener(closeDialogListener);

		if (isUpdate && updateLink != null) {
		}
		requestVersion();
	}

	private View.OnClickListener closeDialogListener = new MainActivity$14(this);

	@Override
	protected void onExtra() {
	}

	@SuppressLint("InflateParams")
	private void showUpdateDialog(String content, final String url,
			String version) {
		if (updateDialog != null) {
			updateDialog.dismiss();
		}
		// 创建对话框
		updateDialog = new AlertDialog.Builder(getContext()).create();
		updateDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before its window content is set, because showing installs the
		// dialog's own layout, which would replace a view set earlier.
		updateDialog.show();

		// 填充布局
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.view_updateapp_dialog, null);

		// 关闭按钮
		final ImageView closeDialogButton = (ImageView) v
				.findViewById(R.id.iv_right_close_update);
		// 升级信息内容
		final TextView descTextview = (TextView) v
				.findViewById(R.id.tv_updateapp_info);
		// 版本号
		final TextView versionNumber = (TextView) v
				.findViewById(R.id.tv_version_number);
		// 升级按钮
		final TextView updatePresset = (TextView) v
				.findViewById(R.id.tv_updateapp_btn);
		versionNumber.setText("打车V" + version);
		
		closeDialogButton.setOnClickListener(new MainActivity$4(this));

		String desIntro = "";
		// The text is replaced only for non-empty content; null or "" keeps the layout's own text.
		if (content != null && !content.equals("")) {
			desIntro = content == null ? "" : content;
			descTextview.setText(desIntro);
		}

		updatePresset.setOnClickListener(new MainActivity$5(this, url));

		Window win = updateDialog.getWindow();
		win.setContentView(v);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets views in this custom layout receive the soft
		// keyboard.
		win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	void showAdverts(final List<NavigationImgBean> ads) {
		// ads must be non-null. One dot and one page are built per entry in the same order, so dot
		// i matches page i and updateDots can index the children by page.
		if (floatAdMode) {
			dotViews = new ImageView[ads.size()];
			indicatorLayout.removeAllViews();
			// 创建广告视图指示点
			for (int i = 0; i < dotViews.length; i++) {
				ImageView img = new ImageView(this);
				// These 10 by 10 params are replaced when addView below passes the wrap-content
				// params, which leaves the size to the dot drawable.
				img.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
				dotViews[i] = img;
			}
			// 设置第一个指示点为绿色
			for (int i = 0; i < dotViews.length; i++) {
				if (i == 0) {
					dotViews[i]
							.setBackgroundResource(R.drawable.icon_dot_green);
				} else {
					dotViews[i].setBackgroundResource(R.drawable.icon_dot_gray);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 4;
				layoutParams.rightMargin = 4;
				indicatorLayout.addView(dotViews[i], layoutParams);
			}
			adViews = new ArrayList<View>();
			for (int i = 0; i < ads.size(); i++) {
				View v = LayoutInflater.from(this).inflate(
						R.layout.view_advertising_image_controls, null);
				RoundedImageView img = (RoundedImageView) v
						.findViewById(R.id.iv_float_advert);
				img.setAdjustViewBounds(true);
				NavigationImgBean ad = ads.get(i);
				img.setOnClickListener(advertClickListener);
				// A null entry still gets a blank page, which keeps the page and dot counts equal.
				if (null != ad) {
					img.setTag(ad);
					img.setType(1);
					loadImage(img, ad.getImg());
				}
				adViews.add(v);
			}

			advertAdapter.setViews(adViews);

			advertPager.setAdapter(advertAdapter);
			advertPager.setOnTouchListener(advertTouchListener);
			advertPager.setOnPageChangeListener(pageChangeListener);
			onViewCreated(advertPager);

			// Jumps back to the first page and schedules the first tick 2000 ms out, after
			// clearing any tick left from an earlier call.
			advertPager.setCurrentItem(0, true);
			handler.removeMessages(4);
			handler.sendEmptyMessageDelayed(4, 2000);
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView
	 * @param uri
	 */
	private void loadImage(ImageView imageView, String uri) {
		FinalBitmap finalBitmap = FinalBitmap.create(this);
		finalBitmap.display(imageView, uri);
	}

	/**
	 * 处理启动页图片地址
	 */
	void sendRequest(String imageUrl) {
		// Hands the URL to a new ImageCache on each call; the launch callback calls it with the
		// freshly parsed image address.
		new ImageCache().cacheImage(imageUrl);
	}

	private AdvertClickListener advertClickListener = new MainActivity$15(this);

	private View.OnTouchListener advertTouchListener = new MainActivity$16(this);

	private ViewPager.OnPageChangeListener pageChangeListener = new MainActivity$1(this);

	private AjaxCallBack<String> advertCallback = new MainActivity$2(this);

	/**
	 * Its success handler saves any changed launch fields to the "launch_page" preferences and
	 * then calls sendRequest.
	 */
	private AjaxCallBack<String> launchCallback = new MainActivity$12(this);

	private AjaxCallBack<String> versionCallback = new MainActivity$6(this);

	/**
	 * 初始化下载进度条
	 * 
	 * @param create
	 * @param percent
	 */
	synchronized void showDownloadProgress(boolean create, int percent) {
		// With create false and a dialog present, only the percentage changes. Any other call
		// dismisses a showing dialog and builds a new horizontal one running from 0 to 100, so
		// create false before any dialog exists also creates one.
		if (!create && downloadProgressDialog != null) {
			if (null != downloadProgressDialog) {
				downloadProgressDialog.setProgress(percent);
			}
		} else {
			if (downloadProgressDialog != null
					&& downloadProgressDialog.isShowing()) {
				downloadProgressDialog.dismiss();
			}
			downloadProgressDialog = new ProgressDialog(MainActivity.this);
			downloadProgressDialog.setTitle("正在下载...");
			downloadProgressDialog.setMax(100);
			downloadProgressDialog.setIndeterminate(false);
			// The dialog is not cancelable, so back cannot dismiss it; key events go to the
			// listener set below.
			downloadProgressDialog.setCancelable(false);
			downloadProgressDialog.setProgress(0);
			downloadProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downloadProgressDialog.setOnKeyListener(new MainActivity$9(this));
			downloadProgressDialog.show();
		}
	}

	/**
	 * 请求广告
	 */
	final void requestAdvertising() {
		// 检查网络
		if (NetworkChecker.getInstance(this).isAvailable()) {
			// With no network nothing is sent, and no retry is scheduled here.
			AjaxParams params = new AjaxParams();
			params.put("type", "4");
			postRequest(
					"https://taxi-api.example/xxx/index.php/passenger_v_1_2/index/advertising",
					params, advertCallback);
		}
	}

	/**
	 * 检查版本更新
	 */
	private void requestVersion() {
		AjaxParams params = new AjaxParams();
		params.put("version", "安卓乘客端");
		// The current downloadState travels to the server as install_code.
		params.put("install_code", String.valueOf(DownloadConfig.downloadState));
		postRequest(
				"https://taxi-api.example/xxx/index.php/Passenger_v_1_3/Common/getVersion",
				params, versionCallback);
	}

	/**
	 * 消除下载进度条
	 */
	final void dismissDownloadProgress() {
		if (downloadProgressDialog != null) {
			downloadProgressDialog.dismiss();
		}
	}

	public HomeFragment getHomeFragment() {
		return homeFragment;
	}

	public void requestLaunch() {
		request("https://taxi-api.example/xxx/launch.php", launchCallback);

	}

	public void searchDistrict() {

		DistrictSearch districtSearch = new DistrictSearch(this);
		DistrictSearchQuery districtSearchQuery = new DistrictSearchQuery();
		// The province-level query asks for boundary data too; results come back asynchronously in
		// onDistrictSearched.
		districtSearchQuery.setKeywords("重庆");
		districtSearchQuery.setKeywordsLevel(DistrictSearchQuery.KEYWORDS_PROVINCE);
		districtSearchQuery.setShowBoundary(true);
		districtSearch.setQuery(districtSearchQuery);
		districtSearch.setOnDistrictSearchListener((OnDistrictSearchListener) this);
		districtSearch.searchDistrictAnsy();// 异步搜索

	}

	@Override
	public void onDistrictSearched(DistrictResult districtResult) {
		// Any result but a successful one is ignored.
		if (districtResult.getAMapException().getErrorCode() == AMapException.CODE_AMAP_SUCCESS) {
			ArrayList<DistrictItem> district = districtResult.getDistrict();
			// The loops walk three levels (province, its sub-districts and theirs) and need each
			// getSubDistrict list to be non-null.
			for (int i = 0; i < district.size(); i++) {
				district.get(i).getAdcode();
				district.get(i).getName();
				List<DistrictItem> subdistrict = district.get(i).getSubDistrict();
				for (int j = 0; j < subdistrict.size(); j++) {
					subdistrict.get(j).getAdcode();
					subdistrict.get(j).getName();
					List<DistrictItem> submmit = subdistrict.get(j).getSubDistrict();
					for (int k = 0; k < submmit.size(); k++) {
						submmit.get(k).getAdcode();
						submmit.get(k).getName();

					}
				}
			}
		}
	}

	public void checkVersionAgain() {
		requestVersion();
	}

	@Override
	protected void reloadLaunchPage() {
		requestLaunch();
	}

	public void registerExitReceiver() {
		// The receiver is registered only when this is called; onDestroy unregisters it inside a
		// try, so a receiver that was never registered does not crash teardown.
		IntentFilter intentFilter = new IntentFilter("com.dralelia.android.MainActivity");
		registerReceiver(exitReceiver, intentFilter);
	}

	private BroadcastReceiver exitReceiver = new MainActivity$8(this);

	/*********************************** QQ登录相关 ************************************/

	public com.tencent.tauth.b tencentAuth = new MainActivity$7(this);

	@Override
	public com.tencent.tauth.b getUiListener() {
		return tencentAuth;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		com.tencent.tauth.c.a(requestCode, resultCode, data, tencentAuth);

		// 读取通信簿
		if (requestCode == 4095) {

			// A contact was picked for sharing, and data must be non-null here; the contact's
			// mobile number becomes the SMS recipient and the home fragment's share info becomes
			// the body.
			if (resultCode == Activity.RESULT_OK) {

				Uri uri = data.getData();

				// A managed cursor is closed by the activity, so it is not closed here.
				Cursor cursor = managedQuery(uri, null, null, null, null);
				cursor.moveToFirst();

				// When the contact has no mobile entry the phone is "", and the intent is built as
				// plain "smsto:".
				String phone = getContactPhone(this, cursor);
				
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
				sendIntent.setData(Uri.parse("smsto:" + phone));
				sendIntent.putExtra("sms_body", homeFragment.getShareInfo().toString());
				startActivity(sendIntent);
			}

		} else if (requestCode == 8738) {
			// Only result code 8739 with a non-empty toPayFeeResult opens the drawer and passes
			// the text to the home fragment.
			if (resultCode == 8739) {
				String result = data.getStringExtra("toPayFeeResult");
				if (result != null && !result.equals("")) {
					if (homeFragment != null) {
						openLeftDrawer(0);
						homeFragment.toPayFeeInfo(result);
					}
				}

			}
		} else if (requestCode == HomePageFragment.REQUEST_CODE_CAR_TYPE) {
			if (resultCode == HomePageFragment.RESPONSE_CODE_CAR_TYPE) {
				if (homeFragment != null) {
					// cartype,distanceNum,time

					Serializable cartype = data.getSerializableExtra("car_type");
					// Missing extras read as 0 distance and 0 time; a missing car_type skips the
					// update.
					float oldDistance = data.getFloatExtra("distanceNum", 0);
					long time = data.getLongExtra("time", 0);

					if (cartype != null) {
						CarType car = (CarType) cartype;
						homeFragment.chooseCarInfo(car, oldDistance, time);
					}
				}
			}
		} else {
			if (resultCode == RESULT_OK) {
				// Request 0 is the contact picker started by case 128 in
				// onRequestPermissionsResult.
				if (requestCode == 0) {
					Cursor cursor = null;
					Cursor phones = null;
					// Any failure, such as an empty result or a missing column, is swallowed; the
					// finally block still closes whichever cursors were opened.
					try {
						ContentResolver contentResolver = getContentResolver();
						// 获取联系人的Uri
						Uri contactData = data.getData();
						// 查询获取联系人
						cursor = getContentResolver().query(contactData, null, null, null, null);
						cursor.moveToFirst();
						// 联系人名字
						cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						// 条件为联系人ID
						String contactId = cursor.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
						// 获得DATA表中的电话号码，条件为联系人ID
						phones = contentResolver.query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null,
								null);
						while (phones.moveToNext()) {
							String userNumber = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

							// The first non-empty number of the contact fills the user phone
							// field, and later numbers are ignored.
							if (userNumber != null && !userNumber.equals("")) {
								if (homeFragment != null)
									homeFragment.fillUserPhone(userNumber);
								break;
							}
						}
					} catch (Exception e) {

					} finally {
						if (cursor != null) cursor.close();
						if (phones != null) phones.close();
					}

				}
			}
		}
	}

	/**
	 * The cursor must sit on a contacts row. A HAS_PHONE_NUMBER of 0 returns "" without a query;
	 * otherwise every phone row is scanned and the last one of TYPE 2 (mobile) wins, e.g. home,
	 * mobile A, mobile B yields B.
	 */
	public static String getContactPhone(Context context, Cursor cursor) {
		int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
					null,
					null);
			if (phone.moveToFirst()) {
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phone.getInt(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					String phoneNumber = phone.getString(index);
					switch (typeindex) {
					case 1:
						break;
					case 2:
						// 只取手机号码
						result = phoneNumber;
						break;
					case 3:
						break;
					default:
					}
				}
			}
			if (!phone.isClosed()) {
				phone.close();
			}
		}
		return result;
	}

	/**
	 * Because super is not called, the framework saves no view or fragment state for this
	 * activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * EventBus keeps the sticky event, so subscribers that register after this activity is gone
	 * still receive it.
	 */
	@Override
	protected void onDestroy() {
		MobclickAgent.onKillProcess(this);
		if (homeFragment != null) {
			homeFragment.onDestoryMap();
		}
		try {
			unregisterReceiver(exitReceiver);
		} catch (Exception e) {

		}

		EventBus.getDefault().postSticky(new AllServicesEvent(true, null));
		super.onDestroy();
	}

	private boolean pending_location = false;

	/**
	 * Returns false for every key and never calls super. On back with the home fragment present,
	 * an order page returns at once and an open popup is dismissed. When the top bar or title is
	 * showing, a second press within 2000 ms exits: presses at 1000 and 2500 ms exit, while
	 * presses at 1000 and 3500 ms only show the toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			// onResume consumes this flag by calling clickLocationBtn.
			pending_location = true;
			break;

		case KeyEvent.KEYCODE_BACK: {
			long currentTime = System.currentTimeMillis();
			if (homeFragment != null) {
				if (homeFragment.isToOrderPage()) {
					return false;
				}
				if (homeFragment.pop() != null && homeFragment.pop().isShowing()) {
					homeFragment.pop().dismiss();
					return false;

				}
				if (homeFragment.DingBu().getVisibility() != View.GONE
						|| homeFragment.getTitle().getVisibility() != View.GONE) {
					if (currentTime - lastBackPressTime > 2000) {
						Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
						lastBackPressTime = currentTime;
					} else {
						if (null != homeFragment) {
							homeFragment.closeDrivingRouteOVerlayHome();
						}
						MyApplication.getInstance().finishActivity(this);
						System.exit(0);
					}
				} else {
					if (homeFragment.DD_DingBu().getVisibility() == View.VISIBLE) {
						homeFragment.dialog();
					} else {
						homeFragment.XianShi();
					}
				}
			} else {
				if (currentTime - lastBackPressTime > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					lastBackPressTime = currentTime;
				} else {
					MyApplication.getInstance().finishActivity(this);
					System.exit(0);

				}
			}
		}
			break;
		}
		return false;
	}

	/**
	 * 更新指示点状态
	 * 
	 * @param position
	 *            当前位置索引
	 * @param dots
	 *            指示点视图数组
	 * @param layout
	 *            容器
	 */
	void updateDots(int position, ImageView[] dots, LinearLayout layout) {
		// Grays the first dots.length children and then lights the one at position; position must
		// be below that count, which the one-dot-per-ad layout in showAdverts provides.
		int index = position;
		for (int i = 0; i < dots.length; i++) {
			ImageView iv = (ImageView) layout.getChildAt(i);
			iv.setImageResource(R.drawable.icon_dot_gray);
		}
		((ImageView) layout.getChildAt(index))
				.setImageResource(R.drawable.icon_dot_green);
		layout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// homeFragment must already exist; only a status equal to the
		// triprecorderActivity_has_accepter string passes the driver extra on.
		String nOrderID = intent.getStringExtra("status");
		String driver = intent.getStringExtra("driver");

		if (nOrderID != null
				&& nOrderID.equals(getString(R.string.triprecorderActivity_has_accepter))) {
			homeFragment.getResult(driver, true, false); // 已有司机接单直接显示司机信息
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(getContext());
		MobclickAgent.onPause(this);
		if (homeFragment != null) {
			homeFragment.onPauseMap();
		}
	}

	/**
	 * Each step of the 123 to 127 chain requests the next permission whatever the outcome. A 0 in
	 * grantResults means granted, so 125 starts MqttService only when allowed. Case 128 opens the
	 * contact picker with request code 0 without checking the grant.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 123:
			if (grantResults.length == 0 || grantResults[0] != 0) {
				Toast.makeText(MainActivity.this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
			}
			requestPermission(125);
			break;
		case 125:
			if (grantResults.length > 0 && grantResults[0] == 0) {
				MqttService.actionStart(MainActivity.this);
			}
			requestPermission(126);
			break;
		case 126:
			requestPermission(127);
			break;
		case 127:
			break;
		case 128:// 读取联系人
			Intent contactsintent = new Intent(Intent.ACTION_PICK);
			contactsintent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(contactsintent, 0);
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		// The is_exit preference picks which title control shows: true shows the exit control with
		// a click listener, and false shows login.
		boolean isExit = getSharedPreferences("is_exit",
				Context.MODE_PRIVATE).getBoolean("is_exit", false);
	
		if (homeFragment != null) {
			// The flag is cleared only after clickLocationBtn returns, so a thrown exception
			// leaves it set and the next resume tries again.
			if (pending_location) {
				try {
					homeFragment.clickLocationBtn();
					pending_location = false;
				} catch (Exception e) {

				}
			}
			loginTextView = homeFragment.Login_tv();
			exitTextView = homeFragment.textview();
			if(isExit){
				loginTextView.setVisibility(View.GONE);
				exitTextView.setVisibility(View.VISIBLE);
				exitTextView.setOnClickListener(new MainActivity$13(this));
			}else{
				loginTextView.setVisibility(View.VISIBLE);
				exitTextView.setVisibility(View.GONE);
			}
			homeFragment.onResumeMap();
		}
		JPushInterface.onResume(this);
	}

}
