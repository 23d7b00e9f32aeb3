/*
 * Shows the points mall in a WebView for the signed-in user. initEvents reads the stored user id,
 * starts an asynchronous user-info request and then sets up the WebView. When the response
 * arrives, UserInfoCallback takes the phone number and cap token, signs them with md5Hex and loads
 * the mall URL. Both the header back button and the hardware back key step back through web
 * history before leaving the screen.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.control.network.NetworkChecker;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 积分商城--WebView嵌套使用活动
 */
public class IntegralMallActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;// 返回按钮
    TextView titleView;// 标题
    WebView webView;// 积分商城网页
    ProgressBar progressBar;
    private String userId;// 本地获取用户Id
    String phone;// 从服务器获取手机号码
    /**
     * Filled from the cap field of the user-info response.
     */
    String capToken;// 商城地址中的pwd参数
    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_mall;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
        // 获取本地存储的用户id
        SharedPreferences sp = getSharedPreferences("user_id", Activity.MODE_PRIVATE);
        // When no uid is stored, this is null and is still sent in the request.
        userId = sp.getString("uid", null);
        // Runs before webView is assigned below. The callback uses webView, so it depends on the
        // response arriving after this method returns.
        loadUserInfo();

        webView = (WebView) findViewById(R.id.mall_webview);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setMax(100);
        backButton = (ImageButton) findViewById(R.id.id_headerback);// 返回按钮
        titleView = (TextView) findViewById(R.id.name_headerview);// 标题控件

        backButton.setOnClickListener(this);
        setupWebView();
    }

    @Override
    protected void initExtras() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_headerback:// 返回按钮
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                this.finish();
            }
            break;
        }
    }

    // 加载用户信息
    private void loadUserInfo() {
        NetworkChecker checker = NetworkChecker.getInstance(this);
        // When offline, nothing is requested and the page stays empty.
        if (checker.isConnected()) {
            AjaxParams params = new AjaxParams();
            params.put("uid", userId);
            String url = "https://service.example/xxx/index.php/passenger_v_1_2/user/getUserInfo";
            postSecureRequest(url, params, new UserInfoCallback(this));

        }

    }

    // 字符串MD5加密
    public static String md5Hex(String message) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            // If the MD5 algorithm is unavailable, an empty string is returned instead of a hash.
            return "";
        }

        char[] charArray = message.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            // Each char is narrowed to its low 8 bits before hashing.
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = md.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking turns the signed byte into 0 to 255, so byte -1 gives 255 and "ff". Values
            // below 16 get a leading zero, so 10 gives "0a", and 16 digest bytes always yield 32
            // hex characters.
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    // 设置WebView
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows the current percentage while the page loads and is hidden once
                // progress reaches 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    // 当页面可以回退的时候，在webview中实现回退到上一页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when web history exists; otherwise default handling closes the
        // activity.
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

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

    private static class UserInfoCallback extends AjaxCallBack {
      final IntegralMallActivity activity;

      public void handleUserInfo(String obj)
      {
        super.onSuccess(obj);
        try {
          JSONObject json = new JSONObject(obj);
          String flag = json.getString("flag");
          // info is read before flag is checked, so a response without info goes to the catch
          // block and shows no toast.
          JSONObject info = json.getJSONObject("info");
          if (flag.equals("0")) {
            Toast.makeText(this.activity, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
          } else if (flag.equals("1")) {
            // Writes the values into the activity's fields, which is why the callback keeps a
            // reference to it.
            this.activity.phone = info.getString("phone");
            this.activity.capToken = info.getString("cap");
            // ckstr is the MD5 hex of phone and cap concatenated in that order.
            String toMd5 = IntegralMallActivity.md5Hex(this.activity.phone + this.activity.capToken);

            // phone and cap are placed into the path as they are, without encoding.
            String uri = "https://service.example/xxx/index.php/Shop/Shop/shop_list/phone/" + this.activity.phone + "/pwd/" + this.activity.capToken + "/ckstr/" + toMd5;
            this.activity.webView.loadUrl(uri);
            // The WebViewClient is attached right after loadUrl, so later navigation inside the
            // mall goes through MallWebViewClient.
            this.activity.webView.setWebViewClient(new MallWebViewClient(this.activity));
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }

      public void onFailure(Throwable throwable, int errorNo, String strMsg) {
        super.onFailure(throwable, errorNo, strMsg);
      }

      public void onSuccess(Object obj) {
        handleUserInfo((String)obj);
      }

      UserInfoCallback(IntegralMallActivity integralMallActivity)
      {
        super();
        this.activity=integralMallActivity;
      }
    }
}
