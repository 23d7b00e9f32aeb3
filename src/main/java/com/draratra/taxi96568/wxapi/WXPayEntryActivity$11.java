/*
 * Click handler for a confirm button that closes the given AlertDialog first and then calls
 * payWithBalance on the activity.
 */
package com.draratra.taxi96568.wxapi;

import android.app.AlertDialog;
import android.view.View;

class WXPayEntryActivity$11
  implements View.OnClickListener
{
  final WXPayEntryActivity activity;
  final AlertDialog dialog;

  WXPayEntryActivity$11(WXPayEntryActivity activity, AlertDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
    this.activity.payWithBalance();
  }
}
