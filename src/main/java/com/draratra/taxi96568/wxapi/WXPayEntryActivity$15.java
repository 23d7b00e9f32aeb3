package com.draratra.taxi96568.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralelia.android.activity.PaySucceedActivity;

/**
 * Cash completion step. It acts only when getPayType() is 0 and isCashPaidHandled is still false.
 * Setting isCashPaidHandled at the end makes any later run do nothing.
 */
class WXPayEntryActivity$15
  implements Runnable
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$15(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    if ((this.activity.getPayType() == 0) && (!this.activity.isCashPaidHandled))
    {
      Intent intent = new Intent(this.activity.getContext(), PaySucceedActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("paySucceedCarName", this.activity.carName);
      bundle.putString("paySucceedLp", this.activity.getOrderLicensePlate());
      bundle.putString("paySucceedName", this.activity.getOrderName());
      bundle.putString("paySucceedPhone", this.activity.getOrderPhone());
      bundle.putString("PaySucceedEvaluation", this.activity.getStarLevel());
      bundle.putString("PaySucceedOrderCount", this.activity.getOrderNumber());
      bundle.putString("PaySucceedOrderId", this.activity.getOrderId());
      // Tells the success screen that it was reached through cash payment.
      bundle.putBoolean("paySucceedDataCash", true);
      bundle.putString("PaySucceedCarType", this.activity.getOrderType());
      bundle.putString("paySucceedDriverHead", this.activity.getDriverHead());
      intent.putExtra("paySucceed", bundle);
      this.activity.startActivity(intent);
      Log.e("司机端现付:", "司机端现付:160");
      // Result code 160 is what the caller receives when this activity finishes.
      this.activity.setResult(160);
      // Clear the stored order shortly after leaving for the success page
      this.activity.handler.postDelayed(new WXPayEntryActivity$15$1(this), 1000L);
      // The cash confirm view is disabled so it cannot be pressed again.
      if (this.activity.cashOkView != null)
        this.activity.cashOkView.setEnabled(false);
      this.activity.isCashPaidHandled = true;
    }
  }
}
