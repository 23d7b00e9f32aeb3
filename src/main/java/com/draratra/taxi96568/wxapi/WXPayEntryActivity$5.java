/*
 * Afinal HTTP callback for an order request that hides the loading indicator and branches on the
 * status field of the JSON reply. Status 1 acts only when the activity's pay type is 0 and the
 * stored orderReRecord preference is non-empty. It then opens PaySucceedActivity with the order
 * and driver details, sets result 160, clears the stored order and coupon preferences, shows the
 * server msg and disables the cash confirm view. Status 0 shows msg, -1 shows the error and logs
 * out, and -2 shows msg and locks the coupon checkbox. A failed request re-enables the cash
 * confirm view.
 */
package com.draratra.taxi96568.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

class WXPayEntryActivity$5 extends AjaxCallBack<Object>
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$5(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Synchronized on this callback object, so two calls on the same instance cannot overlap. A null
   * response skips every branch once the loading indicator is hidden.
   */
  public synchronized void handleOrderStatusResponse(String response)
  {
    super.onSuccess(response);
    activity.hideLoading();
    if (response != null)
    {
      String status = JSONAnalysis.getInstance().getjsonStatus(response);
      if ((status != null) && (status.equals("1")))
      {
        if (activity.getPayType() == 0)
        {
          SharedPreferences prefs = activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
          // A null value and an empty string both mean no recorded order. In that case status 1
          // does nothing beyond hiding the loading indicator.
          if ((prefs.getString("orderReRecord", null) != null) && (!prefs.getString("orderReRecord", null).equals("")))
          {
            Intent intent = new Intent(activity.getContext(), PaySucceedActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("paySucceedCarName", activity.carName);
            bundle.putString("paySucceedLp", activity.getOrderLicensePlate());
            bundle.putString("paySucceedName", activity.getOrderName());
            bundle.putString("paySucceedPhone", activity.getOrderPhone());
            bundle.putString("PaySucceedEvaluation", activity.getStarLevel());
            bundle.putString("PaySucceedOrderCount", activity.getOrderNumber());
            bundle.putString("PaySucceedOrderId", activity.getOrderId());
            bundle.putBoolean("paySucceedDataCash", true);
            bundle.putString("PaySucceedCarType", activity.getOrderType());
            bundle.putString("paySucceedDriverHead", activity.getDriverHead());
            // All values travel in one nested Bundle under the extra key paySucceed, so the
            // receiving screen must read that key first.
            intent.putExtra("paySucceed", bundle);
            activity.startActivityOnce(intent);
            Log.e("", "");
            // Result code 160 is delivered to the activity that started this one when it finishes.
            activity.setResult(160);
            // Putting null for a key through SharedPreferences.Editor removes that entry; commit
            // writes the changes synchronously before the code below reads the preferences again.
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("orderReRecord", null);
            edit.putBoolean("orderIsGetOn", false);
            edit.putString("", null);
            edit.putString("couponsDes", null);
            edit.putString("couponsSimple", null);
            edit.putString("couponsVersion", null);
            edit.commit();
            activity.saveTaxiFeePush(null);
            String msg = JSONAnalysis.getInstance().getJsonObjectData(response, "msg");
            activity.showToast(msg);
            // cashOkView may be null, so it is checked here and in onFailure.
            if (activity.cashOkView != null)
              activity.cashOkView.setEnabled(false);
            // Logged after commit, so a successful clear prints null.
            Log.e("清空后的司机:", "" + prefs.getString("orderReRecord", null));
            activity.unregisterActivity();
          }
        }
      }
      else if ((status != null) && (status.equals("0")))
      {
        String msg = JSONAnalysis.getInstance().getJsonObjectData(response, "msg");
        activity.showToast(msg);
      }
      else if ((status != null) && (status.equals("-1")))
      {
        String error = JSONAnalysis.getInstance().getError(response);
        activity.showToast(error);
        activity.logoutAndFinish();
      }
      else if ((status != null) && (status.equals("-2")))
      {
        String msg = JSONAnalysis.getInstance().getJsonObjectData(response, "msg");
        activity.showToast(msg);
        // Status -2 unchecks the coupon box, stops it from being clicked and grays its text, so
        // the coupon cannot be chosen again on this screen.
        activity.couponCheckBox.setChecked(false);
        activity.couponCheckBox.setClickable(false);
        activity.couponCheckBox.setTextColor(activity.getResources().getColor(R.color.gray));
      }
    }
  }

  @Override
  public void onFailure(Throwable throwable, int errorNo, String message)
  {
    super.onFailure(throwable, errorNo, message);
    activity.hideLoading();
    // A failed request enables the view again, while the status 1 path above disables it.
    if (activity.cashOkView != null)
      activity.cashOkView.setEnabled(true);
  }

  @Override
  public void onSuccess(Object object)
  {
    handleOrderStatusResponse((String)object);
  }
}
