/*
 * Radio-group listener for the activity in which every checked id falls to the default branch, so
 * a change does nothing.
 */
package com.draratra.taxi96568.wxapi;

import android.widget.RadioGroup;

class WXPayEntryActivity$26
  implements RadioGroup.OnCheckedChangeListener
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$26(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    switch (checkedId)
    {
    default:
      return;
    }
  }
}
