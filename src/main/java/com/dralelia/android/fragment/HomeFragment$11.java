/*
 * Checks the tab whose view id equals the tapped position, scrolls the tab strip to it and hides
 * the service list.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

class HomeFragment$11
  implements AdapterView.OnItemClickListener
{
  final HomeFragment fragment;

  HomeFragment$11(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    ((RadioButton)this.fragment.orderTypeGroup.findViewById(position)).setChecked(true);
    // Position 3 with a scaleFactor of 120 scrolls to x = 240.
    this.fragment.scrollView.smoothScrollTo((int)((position - 1) * this.fragment.scaleFactor), 0);
    this.fragment.hideAllserVice();
  }
}
