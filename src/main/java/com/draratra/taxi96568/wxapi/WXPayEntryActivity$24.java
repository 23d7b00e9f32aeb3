/*
 * Afinal HTTP callback that hides the loading indicator and branches on the flag field of the JSON
 * reply. Flag 0 stores the returned balance and gift amount in the activity's bundle, refreshes
 * the balance option from the typed amount and shows the error text. Flag 1 shows the message,
 * builds pay parameters from the amount and remark code, and passes them to onPayFinished with the
 * constant 3. Flag -1 shows the parsed server error. A failed request only hides the loading
 * indicator.
 */
package com.draratra.taxi96568.wxapi;

import android.util.Log;

import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

class WXPayEntryActivity$24 extends AjaxCallBack<Object>
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$24(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Any JSON, key or number-parsing exception in this method is caught by the empty catch below,
   * so the rest of the branch is skipped without notice.
   */
  public void handlePayCheckResponse(String response)
  {
    super.onSuccess(response);
    Log.e("", response + "");
    activity.hideLoading();
    try
    {
      JSONObject json = new JSONObject(response);
      String flag = json.getString("flag");
      if (flag.equals("0"))
      {
        String error = json.getString("error");
        String balance = json.getString("balance");
        String giveMoney = json.getString("givemoney");
        activity.putBundleString("balance", balance);
        activity.putBundleString("giveMoney", giveMoney);
        // The amount comes from the activity's input field, not from the reply; empty or
        // non-numeric text throws in parseDouble, so the balance option is not refreshed and no
        // toast is shown.
        String moneyText = activity.moneyInput.getText().toString().trim();
        activity.refreshBalanceOption(Double.parseDouble(moneyText), true);
        activity.showToast(error);
      }
      else if (flag.equals("1"))
      {
        String message = json.getString("message");
        activity.showToast(message);
        String paytotal = json.getString("paytotal");
        String amount = json.getString("amount");
        String likemoney = json.getString("likemoney");
        String remarks = json.getString("");
        // The remark text must parse as an int or the branch stops here, before onPayFinished.
        int res = 0;
        if (remarks != null)
          res = Integer.parseInt(remarks);
        // positive value maps to 2, negative to 1, zero to 0
        int status = 0;
        if (res != 0)
          if (res <= 0) {
            if (res < 0)
              status = 1;
          } else status = 2;
        
        // Worked case: a remark of -3 gives status 1, and both 1 and the raw text -3 go to
        // buildPayParams.
        String remarkString = activity.buildPayParams(amount, status, "", remarks, 0, null, null);
        activity.onPayFinished(amount, remarkString, activity.getTradeRemark(), 3);
      }
      else if (flag.equals("-1"))
      {
        String error = JSONAnalysis.getInstance().getError(response);
        activity.showToast(error);
      }
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public void onFailure(Throwable throwable, int statusCode, String message)
  {
    super.onFailure(throwable, statusCode, message);
    activity.hideLoading();
  }

  /**
   * The response is cast to String, so the request is expected to deliver its body as text.
   */
  @Override
  public void onSuccess(Object object)
  {
    handlePayCheckResponse((String)object);
  }
}
