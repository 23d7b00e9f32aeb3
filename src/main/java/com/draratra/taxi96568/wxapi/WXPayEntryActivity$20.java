/*
 * Click handler that closes the activity's cashDialog without confirming, unlike the cash
 * confirmation click that also starts the payment.
 */
package com.draratra.taxi96568.wxapi;

import android.view.View;

class WXPayEntryActivity$20
  implements View.OnClickListener
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$20(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.cashDialog.dismiss();
  }
}
