/*
 * Click handler that closes the AlertDialog passed to its constructor and does nothing else when
 * clicked.
 */
package com.draratra.taxi96568.wxapi;

import android.app.AlertDialog;
import android.view.View;

class WXPayEntryActivity$10
  implements View.OnClickListener
{
  final WXPayEntryActivity activity;
  final AlertDialog dialog;

  WXPayEntryActivity$10(WXPayEntryActivity activity, AlertDialog dialog)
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
