/*
 * Afinal HTTP callback that reads the chosen payment route from the JSON reply and starts it. For
 * status 1 it matches the order id in the info object against the activity's order and stores a
 * non-empty budget price. It then calls payByAlipay, payByWechat or payByUnionPay for pay_type 1,
 * 2 or 3, passing the money input and the coupon fields. Any other type shows a notice. Status 0
 * shows the server message, and a failed request only hides the loading indicator.
 */
package com.draratra.taxi96568.wxapi;

import com.draratra.taxi96568.R;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

class WXPayEntryActivity$6 extends AjaxCallBack<Object>
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$6(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  public void handlePayTypeResponse(String response)
  {
    super.onSuccess(response);
    activity.hideLoading();
    String status = JSONAnalysis.getInstance().getjsonStatus(response);
    if (status.equals("1"))
    {
      // info is itself JSON text, so budget_price and the order id are read from it in a second
      // lookup.
      String payType = JSONAnalysis.getInstance().getJsonObjectData(response, "pay_type");
      String info = JSONAnalysis.getInstance().getJsonObjectData(response, "info");
      String budget_price = JSONAnalysis.getInstance().getJsonObjectData(info, "budget_price");
      String order_id = JSONAnalysis.getInstance().getJsonObjectData(info, "");
      String coupons = JSONAnalysis.getInstance().getJsonObjectData(response, "isVouchers");
      String coupons_version = JSONAnalysis.getInstance().getJsonObjectData(response, "coupons_version");
      String coupon_num = JSONAnalysis.getInstance().getJsonObjectData(response, "kimsCouponsNum");
      String couponsId = JSONAnalysis.getInstance().getJsonObjectData(response, "kimsId");
      // When the reply's order id differs from the activity's order, nothing is paid and no notice
      // is shown.
      if (activity.getOrderId().equals(order_id))
      {
        // An empty or missing budget price leaves the stored bundle value unchanged.
        if ((budget_price != null) && (!budget_price.equals("")))
          activity.putBundleString("budgetPrice", budget_price);
        // pay_type is compared as text with "1", "2" and "3". isVouchers is parsed with
        // Integer.parseInt for the coupon argument, so a non-numeric value throws before any
        // payment method runs.
        if (payType.equals(String.valueOf(1)))
        {
          activity.payByAlipay(activity.moneyInput, Integer.parseInt(coupons), coupons_version, couponsId, coupon_num);
        }
        else if (payType.equals(String.valueOf(2)))
        {
          activity.payByWechat(activity.moneyInput, Integer.parseInt(coupons), coupons_version, couponsId, coupon_num);
        }
        else if (payType.equals(String.valueOf(3)))
        {
          activity.payByUnionPay(activity.moneyInput, Integer.parseInt(coupons), coupons_version, couponsId, coupon_num);
        }
        else
        {
          activity.showToast(activity.getString(R.string.pay_genre_car));
        }
        return;
      }
    }
    else if (status.equals("0"))
    {
      // Status values other than 1 and 0 are ignored.
      String msg = JSONAnalysis.getInstance().getMessage(response);
      activity.showToast(msg);
    }
  }

  @Override
  public void onFailure(Throwable throwable, int errorNo, String message)
  {
    super.onFailure(throwable, errorNo, message);
    activity.hideLoading();
  }

  @Override
  public void onSuccess(Object object)
  {
    handlePayTypeResponse((String)object);
  }
}
