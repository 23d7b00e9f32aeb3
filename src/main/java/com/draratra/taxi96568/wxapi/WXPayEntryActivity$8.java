/*
 * Broadcast receiver for the MessageHint action that turns the payStatus extra into a notice. -1
 * shows the pay-failed string and -2 the pay-cancelled string, while null, 0 and any other value
 * show nothing.
 */
package com.draratra.taxi96568.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draratra.taxi96568.R;

class WXPayEntryActivity$8 extends BroadcastReceiver
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$8(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Shown for every broadcast, before the action is checked.
    activity.showToast("BroadCaset");
    if ("android.intent.category.MessageHint".equals(intent.getAction()))
    {
      String payStatus = intent.getStringExtra("payStatus");
      if ((payStatus != null) && (!payStatus.equals("0")))
        if (payStatus.equals("-1"))
          activity.showToast(activity.getString(R.string.weixin_pay_fail));
        else if (payStatus.equals("-2"))
          activity.showToast(activity.getString(R.string.weixin_pay_cancel));
    }
  }
}
