package com.draratra.taxi96568.wxapi;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Hides hideOnCheckView while the button is checked and shows it when unchecked.
 */
class WXPayEntryActivity$22
  implements CompoundButton.OnCheckedChangeListener
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$22(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    if (isChecked)
      this.activity.hideOnCheckView.setVisibility(View.GONE);
    else
      this.activity.hideOnCheckView.setVisibility(View.VISIBLE);
  }
}
