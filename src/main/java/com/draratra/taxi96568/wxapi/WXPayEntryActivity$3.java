/*
 * AdvertClickListener for a dialog button that closes the dialog, then asks the activity to submit
 * the cash payment.
 */
package com.draratra.taxi96568.wxapi;

import android.app.AlertDialog;
import android.view.View;

import com.dralelia.control.widget.AdvertClickListener;

class WXPayEntryActivity$3 extends AdvertClickListener
{
  final WXPayEntryActivity activity;
  final AlertDialog dialog;

  WXPayEntryActivity$3(WXPayEntryActivity activity, AlertDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  protected void onViewClick(View view)
  {
    dialog.dismiss();
    // Runs after the dismiss, so the dialog is already closed while the payment is submitted.
    activity.submitCashPayment();
  }
}
