/*
 * Click handler that only closes the AlertDialog passed to its constructor and leaves the activity
 * as it is.
 */
package com.draratra.taxi96568.wxapi;

import android.app.AlertDialog;
import android.view.View;

class WXPayEntryActivity$13
  implements View.OnClickListener
{
  final WXPayEntryActivity activity;
  final AlertDialog dialog;

  WXPayEntryActivity$13(WXPayEntryActivity activity, AlertDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
