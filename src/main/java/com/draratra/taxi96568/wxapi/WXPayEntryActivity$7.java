/*
 * Broadcast receiver that handles the MessageReceiver action. It stores the message extra in the
 * activity's payMessage field and, if that text is non-empty, passes it to checkOrderSum; other
 * actions are ignored.
 */
package com.draratra.taxi96568.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WXPayEntryActivity$7 extends BroadcastReceiver
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$7(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if ("android.intent.category.MessageReceiver".equals(intent.getAction()))
    {
      // The field is overwritten on every matching broadcast, including with null when the extra
      // is missing.
      activity.payMessage = intent.getStringExtra("android.intent.message.me");
      if ((activity.payMessage != null) && (!activity.payMessage.equals("")))
        activity.checkOrderSum(activity.payMessage);
    }
  }
}
