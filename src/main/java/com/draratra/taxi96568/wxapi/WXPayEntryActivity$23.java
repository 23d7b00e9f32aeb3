/*
 * Dialog button listener that closes the dialog it was clicked in, whichever button was pressed.
 */
package com.draratra.taxi96568.wxapi;

import android.content.DialogInterface;

class WXPayEntryActivity$23
  implements DialogInterface.OnClickListener
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$23(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
