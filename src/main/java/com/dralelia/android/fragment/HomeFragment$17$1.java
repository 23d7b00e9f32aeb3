/*
 * Opens WXPayEntryActivity when the dialog is confirmed, with "enter" set to "3" and the four
 * confirmed values under the "ldamagesID", "ldamount", "ldbalance" and "ldgivemoney" extras. The
 * other four callbacks do nothing.
 */
package com.dralelia.android.fragment;

import android.content.Intent;

import com.draratra.taxi96568.wxapi.WXPayEntryActivity;

class HomeFragment$17$1
  implements ActionHandler
{
  final HomeFragment$17 callback;

  HomeFragment$17$1(HomeFragment$17 callback)
  {
    this.callback = callback;
  }
  
  @Override
  public void onPrimary() {}
  
  @Override
  public void onConfirm(String damagesId, String amount, String balance, String giveMoney)
  {
    // Both the context and the fragment that starts the activity come from the enclosing
    // HomeFragment$17 callback.
    Intent intent = new Intent(this.callback.fragment.getContext(), WXPayEntryActivity.class);
    intent.putExtra("enter", "3");
    intent.putExtra("ldamagesID", damagesId);
    intent.putExtra("ldamount", amount);
    intent.putExtra("ldbalance", balance);
    intent.putExtra("ldgivemoney", giveMoney);
    this.callback.fragment.startActivity(intent);
  }
  
  @Override
  public void onSecondary() {}
  
  @Override
  public void onTertiary() {}
  
  @Override
  public void onQuaternary() {}
}
