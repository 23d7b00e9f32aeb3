/*
 * Dialog button listener that closes the dialog, then calls UPPayAssistEx.installUPPayPlugin with
 * the activity's context to install the payment plugin.
 */
package com.draratra.taxi96568.wxapi;

import android.app.AlertDialog;
import android.view.View;

import com.unionpay.UPPayAssistEx;

class WXPayEntryActivity$9
  implements View.OnClickListener
{
  final WXPayEntryActivity activity;
  final AlertDialog dialog;

  WXPayEntryActivity$9(WXPayEntryActivity activity, AlertDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    dialog.dismiss();
    UPPayAssistEx.installUPPayPlugin(activity.getContext());
  }
}
