package com.dralelia.android.fragment;

import android.view.View;

class HomePageFragment$7
  implements View.OnClickListener
{
  final HomePageFragment fragment;
  final DismissCallback callback;
  
  HomePageFragment$7(HomePageFragment paramHomePageFragment, DismissCallback paramDismissCallback)
  {
    this.fragment = paramHomePageFragment;
    this.callback = paramDismissCallback;
  }//框框点击事件处理

  public void onClick(View paramView)
  {
    // The prompt always closes. The callback is optional and skipped when null.
    this.fragment.promptDialog.dismiss();
    if (this.callback != null)
      this.callback.onDismiss();
  }
}
