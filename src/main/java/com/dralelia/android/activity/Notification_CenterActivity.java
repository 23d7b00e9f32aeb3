/*
 * Hosts a WebView that loads a customer-service page for the signed-in user and lets them browse
 * inside it. initViews binds the header, progress bar and WebView, then initWebView configures and
 * loads the page. The header back button and the hardware back key both step back through the
 * WebView history before closing the screen. onPause and onResume report the screen to
 * MobclickAgent analytics.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.umeng.analytics.MobclickAgent;

public class Notification_CenterActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    ProgressBar progressBar;
    TextView titleView;
    private ImageButton backButton;

    //控件初始化
    private void initViews() {
        backButton = (ImageButton) this.findViewById(R.id.id_headerback);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        // Matches the 0–100 scale on which WebChromeClient reports progress.
        progressBar.setMax(100);
        webView = (WebView) this.findViewById(R.id.mall_webview);
        titleView = (TextView) this.findViewById(R.id.name_headerview);
        // 注册监听器
        backButton.setOnClickListener(this);
       initWebView();
    }

    /**
     * 初始化 WebView
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient() {
            // 显示页面加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once loading reaches 100 and shown for any lower value.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });

        // The user id is read from the "user_id" preferences under key "uid" and appended to the
        // path. With no stored id, the path ends in an empty segment.
        webView.loadUrl("https://taxi-service.example/xxx/index.php/service/Index/custom_service/id/"
                + getSharedPreferences("user_id", MODE_PRIVATE).getString("uid", ""));

        webView.setWebViewClient(new NotificationWebViewClient(Notification_CenterActivity.this
        ));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_headerback:
                // Follows the same rule as onKeyDown: go back in page history first, and finish
                // only when there is no history.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notification__center);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Other keys, and back with no history, get the default handling.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call so that MobclickAgent sees each visible period of this
        // screen.
        MobclickAgent.onPause(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
