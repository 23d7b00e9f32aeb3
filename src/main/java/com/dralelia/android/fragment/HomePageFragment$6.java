/*
 * Click listener that closes the fragment's confirm dialog, then sends the click to one handler
 * method picked by the action code: 1 runs onPrimary, 2 runs onSecondary, 3 runs onQuaternary and
 * 5 runs onConfirm. Any other code only closes the dialog.
 */
package com.dralelia.android.fragment;

import android.view.View;

class HomePageFragment$6
  implements View.OnClickListener
{
  final HomePageFragment fragment;
  final int action;
  final ActionHandler handler;
  final String text1;
  final String text2;
  final String text3;
  final String text4;
  
  /**
   * The four strings are held only so that action 5 can pass them to the handler.
   */
  HomePageFragment$6(HomePageFragment fragment, int action, ActionHandler handler, String text1, String text2, String text3, String text4)
  {
    this.fragment = fragment;
    this.action = action;
    this.handler = handler;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
  }

  
  public void onClick(View view)
  {
    this.fragment.confirmDialog.dismiss();
    if (this.action == 1)
    {
      this.handler.onPrimary();
    }
    else if (this.action == 2)
    {
      this.handler.onSecondary();
    }
    else if (this.action == 3)
    {
      this.handler.onQuaternary();
    }
   
    else if (this.action == 5)
    {
      // The four strings go to onConfirm in the order they were given to the constructor.
      this.handler.onConfirm(this.text1, this.text2, this.text3, this.text4);
    }
  }
}
