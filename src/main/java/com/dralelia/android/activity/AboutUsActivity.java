/*
 * Implements the about screen: it shows the installed version name, a checkbox that saves a
 * launch-sound flag, and rows that open store, contact, feedback, help and legal pages. Tapping
 * the version row while the network is available posts a version request. Its reply is parsed in
 * versionCallback and handed to checkUpdate, which compares DownloadConfig.downloadState with the
 * server's install code. A forced update moves to UpdateAppActivity and finishes this screen; an
 * optional one shows a dialog whose button starts UpdateService and then registers
 * downloadReceiver. Progress broadcasts drive one ProgressDialog through updateProgress, and
 * onDestroy unregisters the receiver.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.draratra.taxi96568.R;
import com.dralelia.android.activity.update.UpdateAppActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.download.UpdateService;
import com.dralelia.control.util.CommonUtils;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 名  称：AboutUsActivity
 * 功  能：关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView titleView;
    private TextView versionView;
    /**
     * Download progress dialog. updateProgress creates it on a start broadcast, or on the first
     * progress broadcast when none exists, and reuses it for later progress values.
     */
    private ProgressDialog progressDialog;
    /**
     * Launch-sound flag read from preferences in initViews, true when nothing was saved yet; it
     * only seeds the checkbox state.
     */
    private boolean playLaunchSound;
    /**
     * Preferences file "launch_page", opened in initViews and written by the checkbox listener.
     */
    SharedPreferences prefs;
    /**
     * The update dialog currently shown; showUpdateDialog dismisses this instance before creating
     * the next, so repeated checks don't stack dialogs.
     */
    AlertDialog updateDialog;
    /**
     * 版本更新的回调
     */
    private UmengUpdateListener updateListener = new UmengUpdateListener() {
        @Override
        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

            // Maps update status codes to toasts: 1 means no update, 2 shows the Wi-Fi status
            // message, 3 means the request timed out, and any other code shows nothing.
            switch (updateStatus) {
                case 1:
                    showToast(getString(R.string.no_update));
                    break;

                case 2:
                    showToast(getString(R.string.wifi_status_update));
                    break;

                case 3:
                    showToast(getString(R.string.update_request_timeout));
                    break;

                default:
                    break;
            }
        }
    };
    //    请求状态回调
    private AjaxCallBack<String> checkUpdateCallback = new AjaxCallBack<String>() {

        @Override
        public void onSuccess(String t) {
            handleStatusResponse(t);
        }

        /**
         * 处理服务器返回结果
         *
         * @param result 服务器返回结果
         */
        private void handleStatusResponse(String result) {
            super.onSuccess(result);
            String jsonStatus = JSONAnalysis.getInstance().getjsonStatus(
                    result);
            // Only a status of "0" or "1" turns the server's message into a toast; any other
            // status stays silent.
            if (jsonStatus.equals("0") || jsonStatus.equals("1")) {
                String jsonMessage = JSONAnalysis.getInstance().getMessage(
                        result);
                showToast(jsonMessage);
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    };
    //    检查版本更新
    private AjaxCallBack<String> versionCallback = new AjaxCallBack<String>() {

        @Override
        public void onSuccess(String t) {
            handleVersionResponse(t);
        }

        /**
         * 处理服务器返回结果
         *
         * @param result 服务器返回的版本信息
         */
        private void handleVersionResponse(String result) {
            super.onSuccess(result);
            // A null body is ignored, and only ret "200" and "500" are handled; any other ret
            // gives the user no feedback.
            if (result != null) {
                String ret = JSONAnalysis.getInstance().getJsonObjectData(result, "ret");
                if ("200".equals(ret)) {
                    // The version fields sit in the nested "data" object, so each one is read from
                    // that extracted JSON string rather than from the outer reply.
                    String json = JSONAnalysis.getInstance().getJsonObjectData(result, "data");
                    String version = JSONAnalysis.getInstance().getJsonObjectData(json, "version_number");
                    String installCode = JSONAnalysis.getInstance().getJsonObjectData(json, "install_code");
                    // The server's install code becomes the target that checkUpdate compares
                    // against; "12" sets downloadRetries to 12. A non-numeric value makes
                    // Integer.parseInt throw NumberFormatException here.
                    DownloadConfig.downloadRetries = Integer.parseInt(installCode);
                    String stop = JSONAnalysis.getInstance().getJsonObjectData(json, "stop");
                    String urlAddress = JSONAnalysis.getInstance().getJsonObjectData(json, "url_address");
                    String versionContent = JSONAnalysis.getInstance().getJsonObjectData(json, "update_content");
                    // The update counts as forced only when the stop field equals the literal 停用;
                    // any other value, an empty one included, leads to the optional dialog.
                    if (stop.equals("停用")) {
                        checkUpdate(getContext(), urlAddress, versionContent, version, true);
                    } else {
                        checkUpdate(getContext(), urlAddress, versionContent, version, false);
                    }
                } else if ("500".equals(ret)) {
                    // On "500" the top-level msg field is shown as a toast.
                    String msg = JSONAnalysis.getInstance().getJsonObjectData(result, "msg");
                    showToast(msg);
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    };
    /**
     * 下载进度广播接收器
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The isStartDownload extra selects the step: 1 opens a fresh dialog at 0, 2 moves the
            // bar to the progress extra, and 3 sets the final progress and then closes the dialog.
            // A missing extra reads as 0 and is ignored.
            if (intent != null) {
                int isStart = intent.getIntExtra("isStartDownload", 0);
                int progress = intent.getIntExtra("progress", 0);
                if (isStart == 1) {
                    updateProgress(true, 0);
                } else if (isStart == 2) {
                    updateProgress(false, progress);
                } else if (isStart == 3) {
                    intent.getStringExtra("path");
                    updateProgress(false, progress);
                    dismissProgress();
                }
            }
        }
    };

    /**
     * 返回当前程序版本名称
     */
    private static String getVersionName(Context context) {
        // Returns "" when the package lookup throws or the version name is null or empty, so the
        // label in initEvents then shows only its prefix and build suffix.
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pi.versionName;
            int vcode = pi.versionCode;
            if ((version == null) || (version.length() <= 0)) {
                return "";
            }
        } catch (Exception e) {

        }
        return version;
    }

    //    显示版本更新对话框
    private void showUpdateDialog(String content, final String downPath, String versionNumber) {
        // Closing the earlier dialog first keeps at most one update dialog open.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        updateDialog = new AlertDialog.Builder(getContext()).create();
        updateDialog.setCanceledOnTouchOutside(false);
        // The builder sets no content, so the custom layout is put straight onto the dialog's
        // window after show().
        updateDialog.show();
        View view = LayoutInflater.from(AboutUsActivity.this.getContext()).inflate(R.layout.view_updateapp_dialog, null);
        ImageView close = (ImageView) view.findViewById(R.id.iv_right_close_update);
        TextView infoView = (TextView) view.findViewById(R.id.tv_updateapp_info);
        TextView versionView = (TextView) view.findViewById(R.id.tv_version_number);
        TextView updateButton = (TextView) view.findViewById(R.id.tv_updateapp_btn);
        // The header shows the server's version name after a fixed prefix; versionNumber "1.3.2"
        // gives "Example电召V1.3.2".
        versionView.setText("Example电召V" + versionNumber);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.dismiss();
            }
        });
        // The update notes replace the layout's default text only when they are non-null and
        // non-empty.
        if (content != null && !content.equals("")) {
            if (content == null) {
                content = "";
            }
            infoView.setText(content);
        }
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes on every tap, even when the download can't start. With no
                // network nothing else happens and no message is shown.
                if (updateDialog != null) {
                    updateDialog.dismiss();
                }
                if (NetworkChecker.getInstance(getContext()).isAvailable()) {
                    if (downPath == null || downPath.equals("")) {
                        ToastUtil.show(getContext(), "下载地址出错，请点击返回键，进入应用，或者关闭软件重启应用!", Toast.LENGTH_LONG);
                    } else {
                        // Starts the download service with the path and a title of "car" plus the
                        // server install code, such as "car12". The receiver is registered only
                        // after this start, so progress broadcasts are heard only once a download
                        // has been requested.
                        Intent intent = new Intent(getContext(), UpdateService.class);
                        intent.putExtra("titleId", "car" + DownloadConfig.downloadRetries);
                        intent.putExtra("downloadPath", downPath);
                        startService(intent);
                        registerDownloadReceiver();
                    }
                }
            }
        });
        Window window = updateDialog.getWindow();
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * 更新下载进度对话框
     */
    private synchronized void updateProgress(boolean isStart, int progress) {
        // Builds a new dialog when a start is signalled or none exists yet. For example, a step-2
        // broadcast with progress 40 and no dialog creates one at 0 and drops the 40; the next
        // broadcast with 55 then sets the bar to 55.
        if (isStart || progressDialog == null) {
            // A dialog that is still showing is dismissed before it is replaced, so a second start
            // never leaves an old dialog on screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(AboutUsActivity.this);
            progressDialog.setTitle("正在下载...");
            progressDialog.setMax(100);
            progressDialog.setIndeterminate(false);
            // The dialog can't be cancelled, and the key listener below returns true for the back
            // key, which consumes it, so the dialog stays until dismissProgress closes it.
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // 屏蔽返回键
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.setProgress(progress);
            }
        }
    }

    /**
     * 请求检查本应用新版本
     */
    private void requestVersion() {
        AjaxParams params = new AjaxParams();
        // Sends a fixed client label and the local install code, DownloadConfig.downloadState,
        // which checkUpdate later compares with the server's code. The reply goes to
        // versionCallback.
        params.put("version", "安卓乘客端");
        params.put("install_code", String.valueOf(DownloadConfig.downloadState));
        postRequest("https://taxi.example/xxx/index.php/Passenger_v_1_3/Common/getVersion", params, versionCallback);
    }

    /**
     * 注册下载进度广播接受器
     */
    final void registerDownloadReceiver() {
        // Only broadcasts carrying this action reach downloadReceiver. Registration happens on
        // each update tap, after the service is started.
        IntentFilter filter = new IntentFilter(
                "com.dralelia.android.AboutUsActivity");
        registerReceiver(downloadReceiver, filter);    // 注册广播接收器
    }

    /**
     * 隐藏进度条
     */
    final void dismissProgress() {
        // Does nothing when no progress dialog was ever created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }


    /**
     * 检测新版本，如有更新发起升级，无更新提示信息
     *
     * @param context       上下文
     * @param savePath      软件下载地址
     * @param content       更新内容
     * @param version_name  版本名称
     * @param isForcedIndex 是否强制更新
     */
    public void checkUpdate(Context context, String savePath, String content, String version_name, boolean isForcedIndex) {
        // Compares the local install code with the server's. With downloadState 11 and
        // downloadRetries 12 the update is offered; with 12 and 12, or a higher local value, only
        // the up-to-date toast appears.
        if (DownloadConfig.downloadState < DownloadConfig.downloadRetries) {
//            当前版本低于服务器版本
            if (isForcedIndex) {
                // Forced path: UpdateAppActivity gets the flag, path, notes and version name, then
                // the given context is finished through MyApplication. The cast means context must
                // be an Activity.
                Intent intent = new Intent(context, UpdateAppActivity.class);
                intent.putExtra("isForcedUpdate", isForcedIndex);
                intent.putExtra("downPath", savePath);
                intent.putExtra("updateContent", content);
                intent.putExtra("versionName", version_name);
                startActivity(intent);
                if (isForcedIndex) {
                    MyApplication.getInstance().finishActivity((Activity) context);
                }
            } else {
                // Optional path: the update dialog opens on this screen and the screen stays open.
                showUpdateDialog(content, savePath, version_name);
            }
        } else {
            showToast("已是最新版本!");
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout2:
//                版本更新
                if (NetworkChecker.getInstance(getContext()).isAvailable()) {
                    requestVersion();
                }
                break;
            case R.id.rl_five_star_praise:
//        五星好评
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.rl_contact_us:
                startActivity(new Intent(this, ContactsActivity.class));
                break;
            case R.id.rl_feed_back:
                // Feedback and help open only when isLoggedIn() returns true; otherwise the tap
                // does nothing here.
                if (isLoggedIn()) {
//        意见反馈
                    FeedbackAPI.openFeedbackActivity();
                }
                break;
            case R.id.rl_use_help:
                if (isLoggedIn()) {
//        使用帮助
                    Intent intentHelp = new Intent(this, WebActivity.class);
                    String about_help = "https://taxi.example/xxx/about/about_help.html";
                    intentHelp.putExtra("webUrl", about_help);
                    startActivity(intentHelp);
                }
                break;
            case R.id.rl_law_item:
//        法律条款
                Intent intentXy = new Intent(this, WebActivity.class);
                String xieyi = "https://taxi.example/xxx/about/xieyi.html";
                intentXy.putExtra("webUrl", xieyi);
                startActivity(intentXy);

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
        // Reads the launch-sound flag from the private launch_page file. initEvents relies on
        // prefs and playLaunchSound being loaded here first: the checkbox reads the flag and its
        // listener writes through prefs.
        prefs = getSharedPreferences("launch_page", MODE_PRIVATE);
        playLaunchSound = prefs.getBoolean("playLaunchSound", true);
    }

    @Override
    protected void initEvents() {
        backButton = (ImageButton) findViewById(R.id.id_headerback);
        titleView = (TextView) findViewById(R.id.name_headerview);
        versionView = (TextView) findViewById(R.id.tv_version_number);
        titleView.setText("关于我们");
        RelativeLayout version = (RelativeLayout) findViewById(R.id.relativeLayout2); // 版本更新
        RelativeLayout fiveStarRL = (RelativeLayout) findViewById(R.id.rl_five_star_praise); // 五星好评
        RelativeLayout feedBackRL = (RelativeLayout) findViewById(R.id.rl_feed_back); // 意见反馈
        RelativeLayout userHelpRL = (RelativeLayout) findViewById(R.id.rl_use_help); // 使用帮助
        RelativeLayout contactUsRL = (RelativeLayout) findViewById(R.id.rl_contact_us); // 联系我们
        RelativeLayout setting = (RelativeLayout) findViewById(R.id.rl_setting_item); // 设置
        RelativeLayout law = (RelativeLayout) findViewById(R.id.rl_law_item); // 法律条款
        CheckBox checkBox = (CheckBox) findViewById(R.id.cb_open_launch_sound);
        checkBox.setChecked(playLaunchSound);
        // Each toggle saves the new state with apply(), which stores it asynchronously without
        // blocking the click.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("playLaunchSound", isChecked);
                editor.apply();
            }
        });
//      版本号
        versionView.setText(getString(R.string.tv_version_number) + getVersionName(getContext()) + CommonUtils.getBuildSuffix());

        // The header back button and the seven rows all get the same inherited networkListener.
        backButton.setOnClickListener(networkListener);
        version.setOnClickListener(networkListener);
        fiveStarRL.setOnClickListener(networkListener);
        feedBackRL.setOnClickListener(networkListener);
        userHelpRL.setOnClickListener(networkListener);
        contactUsRL.setOnClickListener(networkListener);
        setting.setOnClickListener(networkListener);
        law.setOnClickListener(networkListener);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only after an update tap, so unregistering can throw when no
        // tap was made; the exception is caught and ignored.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each onPause here is matched by the analytics agent's onResume call in onResume, so the
        // agent records this screen's sessions in pairs.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
