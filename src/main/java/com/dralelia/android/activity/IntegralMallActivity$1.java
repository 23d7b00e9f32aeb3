package com.dralelia.android.activity;

import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

class IntegralMallActivity$1 extends AjaxCallBack {
  final IntegralMallActivity activity;

  public void handleUserInfo(String obj)
  {
    super.onSuccess(obj);
    try {
      JSONObject json = new JSONObject((String)obj);
      String flag = json.getString("flag");
      JSONObject info = json.getJSONObject("info");
      if (flag.equals("0")) {
        Toast.makeText(this.activity, "请检查网络连接是否正常", 0).show();
      } else if (flag.equals("1")) {
        this.activity.phone = info.getString("phone");
        this.activity.capToken = info.getString("cap");
        String toMd5 = IntegralMallActivity.md5Hex(this.activity.phone + this.activity.capToken);

        String uri = "https://service.example/xxx/index.php/Shop/Shop/shop_list/phone/" + this.activity.phone + "/pwd/" + this.activity.capToken + "/ckstr/" + toMd5;
        this.activity.webView.loadUrl(uri);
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

  IntegralMallActivity$1(IntegralMallActivity integralMallActivity)
  {
    super();
    this.activity=integralMallActivity;
  }
}
