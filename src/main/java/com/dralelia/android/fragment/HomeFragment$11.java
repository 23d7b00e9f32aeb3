package com.dralelia.android.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

class HomeFragment$11
  implements AdapterView.OnItemClickListener
{
  final HomeFragment this$0;

  HomeFragment$11(HomeFragment paramHomeFragment)
  {
    this.this$0 = paramHomeFragment;
  }
  
  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    ((RadioButton)this.this$0.orderTypeGroup.findViewById(paramInt)).setChecked(true);
    // For example, position 3 with scaleFactor 120 scrolls to x=240. The int cast truncates any
    // fraction.
    this.this$0.scrollView.smoothScrollTo((int)((paramInt - 1) * this.this$0.scaleFactor), 0);
    this.this$0.hideAllserVice();
  }
}
