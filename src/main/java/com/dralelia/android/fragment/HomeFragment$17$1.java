package com.dralelia.android.fragment;

import android.content.Intent;

import com.draratra.taxi96568.wxapi.WXPayEntryActivity;

/**
 * Dialog action handler. Only the damages payment does anything; every other action is empty.
 */
class HomeFragment$17$1
  implements ActionHandler
{
  final HomeFragment$17 this$1;

  HomeFragment$17$1(HomeFragment$17 param17)
  {
    this.this$1 = param17;
  }
  
  @Override
  public void onPrimary() {}
  
  @Override
  public void onConfirm(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    // Opens the payment screen with enter "3". The four strings are passed in order as damages id,
    // amount, balance and given money.
    Intent localIntent = new Intent(this.this$1.fragment.getContext(), WXPayEntryActivity.class);
    localIntent.putExtra("enter", "3");
    localIntent.putExtra("ldamagesID", paramString1);
    localIntent.putExtra("ldamount", paramString2);
    localIntent.putExtra("ldbalance", paramString3);
    localIntent.putExtra("ldgivemoney", paramString4);
    this.this$1.fragment.startActivity(localIntent);
  }
  
  @Override
  public void onSecondary() {}
  
  @Override
  public void onTertiary() {}
  
  @Override
  public void onQuaternary() {}
}
