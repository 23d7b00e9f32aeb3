package com.dralelia.android.fragment;

import com.amap.api.maps.model.LatLng;

class HomeFragment$10
  implements Runnable
{
  final HomeFragment fragment;
  final String[] latLng;

  HomeFragment$10(HomeFragment fragment, String[] latLng)
  {
    this.fragment = fragment;
    this.latLng = latLng;
  }
  
  @Override
  public void run()
  {
    // latLng holds latitude at index 0 and longitude at index 1 as decimal strings.
    // parseDouble throws on non-numeric text.
    this.fragment.moveCameraTo(new LatLng(Double.parseDouble(this.latLng[0]), Double.parseDouble(this.latLng[1])));
  }
}
