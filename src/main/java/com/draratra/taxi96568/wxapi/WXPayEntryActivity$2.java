/*
 * Handles the coupon reply and hides the loading indicator on both success and failure. Status "1"
 * stores the coupon version, coupons and coupon count, then continues to payDirectly with carType,
 * payType, isVouchers, coupons_version, kimsId and kimsCouponsNum. Status "0" stores the same
 * three values plus likemoney, shows the server message and calls initCouponList. Other statuses
 * do nothing more.
 */
package com.draratra.taxi96568.wxapi;

import android.util.Log;

import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

class WXPayEntryActivity$2 extends AjaxCallBack<Object>
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$2(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFailure(Throwable throwable, int errorNo, String message)
  {
    super.onFailure(throwable, errorNo, message);
    this.activity.hideLoading();
  }

  @Override
  public void onSuccess(Object object)
  {
    String result = (String)object;
    Log.e("--获取优惠券---", "result:" + result);
    super.onSuccess(result);
    this.activity.hideLoading();
    // Only null stops here, so an empty string still goes on to getjsonStatus.
    if (result == null)
      return;
    String status = JSONAnalysis.getInstance().getjsonStatus(result);
    if (status.equals("1"))
    {
      String carType = JSONAnalysis.getInstance().getJsonObjectData(result, "carType");
      String payType = JSONAnalysis.getInstance().getJsonObjectData(result, "payType");
      String isVouchers = JSONAnalysis.getInstance().getJsonObjectData(result, "isVouchers");
      String coupons = JSONAnalysis.getInstance().getJsonObjectData(result, "coupons");
      String couponsNum = JSONAnalysis.getInstance().getJsonObjectData(result, "couponsNum");
      String couponsVersion = JSONAnalysis.getInstance().getJsonObjectData(result, "coupons_version");
      String kimsId = JSONAnalysis.getInstance().getJsonObjectData(result, "kimsId");
      String kimsCouponsNum = JSONAnalysis.getInstance().getJsonObjectData(result, "kimsCouponsNum");
      // These three stores happen before payType and isVouchers are parsed, so they remain even if
      // that parsing throws.
      this.activity.putBundleString("couponsVersion", couponsVersion);
      this.activity.putBundleString("couponsStandard", coupons);
      this.activity.putBundleString("couponsNum", couponsNum);
      // payType and isVouchers must be integer text, because Integer.parseInt throws
      // NumberFormatException for a missing or non-numeric value and payDirectly is then not
      // reached.
      this.activity.payDirectly(carType, Integer.parseInt(payType), Integer.parseInt(isVouchers), couponsVersion, kimsId, kimsCouponsNum);
    }
    else if (status.equals("0"))
    {
      String message = JSONAnalysis.getInstance().getMessage(result);
      String coupons = JSONAnalysis.getInstance().getJsonObjectData(result, "coupons");
      String couponsNum = JSONAnalysis.getInstance().getJsonObjectData(result, "couponsNum");
      String couponsVersion = JSONAnalysis.getInstance().getJsonObjectData(result, "coupons_version");
      String likeMoney = JSONAnalysis.getInstance().getJsonObjectData(result, "likemoney");
      this.activity.putBundleString("couponsVersion", couponsVersion);
      this.activity.putBundleString("couponsStandard", coupons);
      this.activity.putBundleString("couponsNum", couponsNum);
      // Only the "0" path stores likemoney, under the key kimsSecurities.
      this.activity.putBundleString("kimsSecurities", likeMoney);
      this.activity.showToast(message);
      this.activity.initCouponList();
    }
  }
}
