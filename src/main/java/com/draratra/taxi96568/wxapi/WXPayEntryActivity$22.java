package com.draratra.taxi96568.wxapi;

import android.widget.CompoundButton;

/**
 * Hides hideOnCheckView while the button is checked and shows it when unchecked; 8 is GONE and 0
 * is VISIBLE.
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
      this.activity.hideOnCheckView.setVisibility(8);
    else
      this.activity.hideOnCheckView.setVisibility(0);
  }
}
