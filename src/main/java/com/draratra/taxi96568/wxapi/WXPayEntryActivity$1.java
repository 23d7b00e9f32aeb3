/*
 * Click handler that opens MeterInfoActivity, using the activity it was built with both as the
 * Intent context and as the starter.
 */
package com.draratra.taxi96568.wxapi;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.MeterInfoActivity;

class WXPayEntryActivity$1
  implements View.OnClickListener
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$1(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.startActivity(new Intent(this.activity, MeterInfoActivity.class));
  }
}
