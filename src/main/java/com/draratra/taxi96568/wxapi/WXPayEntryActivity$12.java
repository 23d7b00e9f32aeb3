/*
 * Cash confirmation click that closes the activity's cashDialog, shows the loading indicator and
 * then calls confirmCashPayment, in that order.
 */
package com.draratra.taxi96568.wxapi;

import android.view.View;

class WXPayEntryActivity$12
  implements View.OnClickListener
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$12(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.cashDialog.dismiss();
    this.activity.showLoading();
    this.activity.confirmCashPayment();
  }
}
