package com.dralelia.android.fragment;

import com.amap.api.maps.model.LatLng;

class HomeFragment$10
  implements Runnable
{
  final HomeFragment this$0;
  final String[] val$mLatLng;

  HomeFragment$10(HomeFragment paramHomeFragment, String[] paramArrayOfString)
  {
    this.this$0 = paramHomeFragment;
    this.val$mLatLng = paramArrayOfString;
  }
  
  @Override
  public void run()
  {
    // val$mLatLng holds latitude at index 0 and longitude at index 1 as decimal strings.
    // parseDouble throws on non-numeric text.
    this.this$0.moveCameraTo(new LatLng(Double.parseDouble(this.val$mLatLng[0]), Double.parseDouble(this.val$mLatLng[1])));
  }
}
