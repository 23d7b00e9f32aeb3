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

  public void handlePayTypeResponse(String t)
  {
    super.onSuccess(t);
    activity.hideLoading();
    String status = JSONAnalysis.getInstance().getjsonStatus(t);
    if (status.equals("1"))
    {
      String local = JSONAnalysis.getInstance().getJsonObjectData(t, "pay_type");
      String info = "";
      info = JSONAnalysis.getInstance().getJsonObjectData(t, "info");
      String budget_price = JSONAnalysis.getInstance().getJsonObjectData(info, "budget_price");
      String order_id = JSONAnalysis.getInstance().getJsonObjectData(info, "");
      String coupons = JSONAnalysis.getInstance().getJsonObjectData(t, "isVouchers");
      String coupons_version = JSONAnalysis.getInstance().getJsonObjectData(t, "coupons_version");
      String coupon_num = JSONAnalysis.getInstance().getJsonObjectData(t, "kimsCouponsNum");
      String couponsId = JSONAnalysis.getInstance().getJsonObjectData(t, "kimsId");
      if (activity.getOrderId().equals(order_id))
      {
        if ((budget_price != null) && (!budget_price.equals("")))
          activity.putString2("budgetPrice", budget_price);
        if (local.equals(String.valueOf(1)))
        {
          activity.payByAlipay(activity.moneyInput, Integer.parseInt(coupons), coupons_version, couponsId, coupon_num);
        }
        else if (local.equals(String.valueOf(2)))
        {
          activity.payByWechat(activity.moneyInput, Integer.parseInt(coupons), coupons_version, couponsId, coupon_num);
        }
        else if (local.equals(String.valueOf(3)))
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
      String msg = JSONAnalysis.getInstance().getMessage(t);
      activity.showToast(msg);
    }
  }

  @Override
  public void onFailure(Throwable t, int errorNo, String strMsg)
  {
    super.onFailure(t, errorNo, strMsg);
    activity.hideLoading();
  }

  @Override
  public void onSuccess(Object t)
  {
    handlePayTypeResponse((String)t);
  }
}
