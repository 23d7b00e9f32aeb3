/*
 * Delayed cleanup that the cash completion step posts on the activity's handler one second after
 * opening the success page. It clears the stored order, the orderIsGetOn flag and the coupon
 * entries in the "orRecord" preferences, commits them, and then calls unregisterActivity.
 */
package com.draratra.taxi96568.wxapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

class WXPayEntryActivity$15$1
  implements Runnable
{
  final WXPayEntryActivity$15 payRunnable;

  WXPayEntryActivity$15$1(WXPayEntryActivity$15 payRunnable)
  {
    this.payRunnable = payRunnable;
  }

  @Override
  public void run()
  {
    SharedPreferences sharedPreferences = this.payRunnable.activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("orderReRecord", null);
    editor.putBoolean("orderIsGetOn", false);
    editor.putString("orRecordPar", null);
    editor.putString("couponsDes", null);
    editor.putString("couponsSimple", null);
    editor.putString("couponsVersion", null);
    editor.commit();
    this.payRunnable.activity.unregisterActivity();
    // The log reads orderReRecord back after the commit, so it shows null once the clear has taken
    // effect.
    Log.e("司机端现付SharedPreferences:", "司机端现付SharedPreferences:" + sharedPreferences.getString("orderReRecord", null));
  }
}
