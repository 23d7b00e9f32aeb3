/*
 * Click listener for the fragment's prompt dialog: it closes the dialog, then tells the caller
 * through an optional callback.
 */
package com.dralelia.android.fragment;

import android.view.View;

class HomePageFragment$7
  implements View.OnClickListener
{
  final HomePageFragment fragment;
  final DismissCallback callback;
  
  HomePageFragment$7(HomePageFragment fragment, DismissCallback callback)
  {
    this.fragment = fragment;
    this.callback = callback;
  }//框框点击事件处理

  public void onClick(View view)
  {
    this.fragment.promptDialog.dismiss();
    // A null callback is allowed, and then the click only closes the dialog.
    if (this.callback != null)
      this.callback.onDismiss();
  }
}
