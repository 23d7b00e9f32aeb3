/*
 * Presents an app update and drives its download. initViews reads from the intent whether the
 * update is forced, plus the download path, release notes and version name. initEvents binds the
 * views and shows either the forced or the optional wording. initExtras attaches the click
 * listeners, so it needs the views bound in initEvents. Tapping update starts UpdateService, whose
 * broadcasts reach downloadReceiver; it restyles the update button and drives a horizontal
 * progress dialog through updateProgress. For a forced update the back key is swallowed, and the
 * exit view finishes all activities instead of opening MainActivity.
 */
package com.dralelia.android.activity.update;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.BaseActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.download.UpdateService;
import com.dralelia.control.util.CommonUtils;
import com.dralelia.control.util.ToastUtil;

/**
 * Shows an available update and starts UpdateService to download it. Progress comes back through
 * the "com.dralelia.android.Update" broadcast.
 */
public class UpdateAppActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton backButton;
	private TextView titleView;
	private TextView mustUpdateView;
	private TextView versionView;
	private TextView exitView;
	TextView updateButton;
	private TextView contentView;

	private boolean forcedUpdate;
	private String downloadPath;
	private String updateContent;// 版本升级内容
	private String versionName;// 版本名字

	private ProgressDialog progressDialog;

	/**
	 * The isStartDownload extra sets the stage. 1 disables the button and opens a fresh dialog at
	 * zero. 2 reports progress. 3 re-enables the button, applies the final progress and dismisses
	 * the dialog. Any other value, including a missing extra, does nothing.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int isStartDownload = intent.getIntExtra("isStartDownload", 0);
				int rate = intent.getIntExtra("progress", 0);
				if (isStartDownload == 1) {// 开始下载
					updateButton.setClickable(false);
					updateButton.setText("正在更新");
					updateButton
							.setBackgroundResource(R.drawable.border_background_gray_gray);
					// The padding is set again after the background change, in dp converted to
					// pixels: 20 horizontal and 10 vertical.
					updateButton.setPadding(
							CommonUtils.dpToPx(getContext(), 20.0F),
							CommonUtils.dpToPx(getContext(), 10.0F),
							CommonUtils.dpToPx(getContext(), 20.0F),
							CommonUtils.dpToPx(getContext(), 10.0F));
					updateProgress(true, 0);
				} else if (isStartDownload == 2) {// 正在下载
					updateProgress(false, rate);
				} else if (isStartDownload == 3) {// 下载完毕
					updateButton.setClickable(true);
					updateButton.setText("立即更新");
					updateButton
							.setBackgroundResource(R.drawable.border_background_green_small);
					updateButton.setPadding(
							CommonUtils.dpToPx(getContext(), 20.0F),
							CommonUtils.dpToPx(getContext(), 10.0F),
							CommonUtils.dpToPx(getContext(), 20.0F),
							CommonUtils.dpToPx(getContext(), 10.0F));
					intent.getStringExtra("path");
					updateProgress(false, rate);
					dismissProgress();
				}
			}
		}
	};

	/**
	 * 显示下载进度框
	 * 
	 * @param show
	 * @param rate
	 */
	synchronized private void updateProgress(boolean show, int rate) {
		// A fresh dialog starts at 0 and returns without applying rate. So a stage-2 broadcast
		// that arrives when no dialog exists creates one at 0, and that rate shows only from the
		// next broadcast.
		if (show || progressDialog == null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The max is 100, so a rate from 0 to 100 fills the bar proportionally.
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("正在下载...");
			progressDialog.setMax(100);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setProgress(0);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
			return;
		}
		if (progressDialog != null) {
			progressDialog.setProgress(rate);
		}
	}

	/**
	 * 注册广播
	 */
	private void registerDownloadReceiver() {
		// 注册广播
		IntentFilter intentFilter = new IntentFilter("com.dralelia.android.Update");
		// Registered in initData and unregistered in onDestroy.
		registerReceiver(downloadReceiver, intentFilter);
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_update_app;
	}

	@Override
	protected void setupViews(Bundle bundle) {
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_update_exit:// 退出应用或立即使用
			if (exitView != null || exitView.getText() != null) {
				// The optional-update label set in initEvents leads on into MainActivity. The
				// forced label falls through to finishing all activities.
				if (exitView.getText().toString().trim()
						.equals(getString(R.string.text_update_app_5))) {// 立即使用
					Intent intent = new Intent(UpdateAppActivity.this, MainActivity.class);
					intent.putExtra("floatTag", true);
					startActivity(intent);
					this.unregisterActivity();
				} else {
					MyApplication.getInstance().finishAllActivities();
				}
			} else {
				MyApplication.getInstance().finishAllActivities();
				System.exit(0);
			}
			break;
		case R.id.tv_update_go_to: // 更新
			// Without a connection, tapping the update button does nothing.
			if (NetworkChecker.getInstance(this.getContext()).isConnected()) {
				if (downloadPath == null || downloadPath.equals("")) {
					ToastUtil
							.show(getContext(),
									"下载地址出错，请点击返回键，进入应用，或者关闭软件重启应用!",
									Toast.LENGTH_LONG);
				} else {
					Intent serviceIntent = new Intent(UpdateAppActivity.this, UpdateService.class);
					serviceIntent.putExtra("titleId",
							"car" + DownloadConfig.downloadRetries);
					serviceIntent.putExtra("downloadPath", downloadPath);
					startService(serviceIntent);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		registerDownloadReceiver();
		requestPermission(123);
	}

	@Override
	protected void initViews() {
		// If the extra is missing, the update is treated as optional.
		forcedUpdate = getIntent().getBooleanExtra("isForcedUpdate", false);
		downloadPath = getIntent().getStringExtra("downPath");
		updateContent = getIntent().getStringExtra("updateContent");
		versionName = getIntent().getStringExtra("versionName");
	}

	@Override
	protected void initEvents() {
		backButton = (ImageButton) findViewById(R.id.id_headerback);
		titleView = (TextView) findViewById(R.id.name_headerview);
		titleView.setText(getString(R.string.text_update_app_title));
		mustUpdateView = (TextView) findViewById(R.id.tv_must_update);
		versionView = (TextView) findViewById(R.id.tv_version_number);
		exitView = (TextView) findViewById(R.id.tv_update_exit);
		updateButton = (TextView) findViewById(R.id.tv_update_go_to);
		contentView = (TextView) findViewById(R.id.tv_update_content);
		
		backButton.setVisibility(View.GONE);
		versionView.setText("打车V" + versionName);

		// Null or empty release notes hide the content view.
		if (updateContent != null && !updateContent.equals("")) {
			contentView.setText(updateContent);
		} else {
			contentView.setVisibility(View.GONE);
		}
		if (forcedUpdate) {// 强制更新
			mustUpdateView.setVisibility(View.VISIBLE);
			exitView.setText(getString(R.string.text_update_app_4));
		} else {// 不强制更新
			mustUpdateView.setVisibility(View.GONE);
			exitView.setText(getString(R.string.text_update_app_5));
		}
	}

	@Override
	protected void initExtras() {
		exitView.setOnClickListener(this.networkListener);
		backButton.setOnClickListener(this);
		updateButton.setOnClickListener(this.networkListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_headerback: // 返回
			unregisterActivity();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering a receiver that is not registered throws, so the exception is swallowed
		// and onDestroy still completes.
		try {
			unregisterReceiver(downloadReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (forcedUpdate) {// 强制更新
				// Returning true consumes the back key, so a forced update cannot be dismissed
				// with it.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
