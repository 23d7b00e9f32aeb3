/*
 * Click listener that closes the fragment's confirm dialog, then runs the handler method chosen by
 * the action code: 2 runs onTertiary and 3 runs onPrimary.
 */
package com.dralelia.android.fragment;

import android.view.View;

class HomePageFragment$5
  implements View.OnClickListener
{
  final HomePageFragment fragment;
  final int action;
  final ActionHandler handler;
  
  HomePageFragment$5(HomePageFragment fragment, int action, ActionHandler handler)
  {
    this.fragment = fragment;
    this.action = action;
    this.handler = handler;
  }
  
  public void onClick(View view)
  {
    this.fragment.confirmDialog.dismiss();
    // Action 1, and any code not matched below, only closes the dialog and calls no handler.
    if (this.action != 1){
    	if (this.action == 2)
	    {
	      this.handler.onTertiary();
	    }
	    else if (this.action == 3)
	    {
	      this.handler.onPrimary();
	    }
    
	    else if (this.action == 5)
	    {
	    }
    }
  }
}
