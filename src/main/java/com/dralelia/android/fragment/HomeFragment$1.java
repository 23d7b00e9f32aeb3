package com.dralelia.android.fragment;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.RadioGroupListener;
import com.dralelia.model.entity.CityService;

/**
 * Radio-group listener that switches the home screen to the fragment and car type of the checked
 * city service.
 */
class HomeFragment$1
  implements RadioGroupListener
{
  final HomeFragment fragment;

  HomeFragment$1(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onItemChecked(RadioGroup group, int checkedIndex, float x)
  {
    // Callbacks can arrive after the fragment is detached or while the activity is closing, so
    // return before getActivity() is used.
    if ((this.fragment.getActivity() == null) || (this.fragment.getActivity().isFinishing())) {
      return;
    }
    // Every index takes the default branch. checkedIndex is the tab's index in the city services
    // that the tabs were built from.
    switch (checkedIndex)
    {
    default: 
      CityService cityService = MyApplication.cityServices.get(checkedIndex);
      if (this.fragment.fragmentMap.containsKey(cityService.getId())) {
        this.fragment.changeFragment(this.fragment.fragmentMap.get(cityService.getId()));
      }
      // scaleFactor is used later to scroll the service list to a chosen item (see
      // HomeFragment$11).
      this.fragment.scaleFactor = x;
      if (this.fragment.countTimeView != null) {
        this.fragment.countTimeView.setTime(0);
      }
      if (this.fragment.countTimeView.getStatue() == 2) {
        this.fragment.countTimeView.setStatue(0);
      }
      // Service id maps to a car type: "1" to 1, "2" to 2, "3" to 5 and "5" to 7. "6" and "7" keep
      // carType 1 but select 100 and 101. "4" sets only serviceType 6 and leaves carType as it
      // was.
      if (cityService.getId().equals("1"))
      {
        this.fragment.countTimeView.setCarType(1);
        this.fragment.carType = 1;
        this.fragment.serviceType = 1;
      }
      else if (cityService.getId().equals("2"))
      {
        this.fragment.countTimeView.setCarType(2);
        this.fragment.carType = 2;
        this.fragment.serviceType = 2;
      }
      else if (cityService.getId().equals("3"))
      {
        this.fragment.countTimeView.setCarType(5);
        this.fragment.carType = 5;
        this.fragment.serviceType = 5;
      }
      else if (cityService.getId().equals("5"))
      {
        this.fragment.countTimeView.setCarType(7);
        this.fragment.carType = 7;
        this.fragment.serviceType = 7;
      }
      else if ((cityService.getId().equals("6")) || (cityService.getId().equals("7")))
      {
        this.fragment.carType = 1;
        if (cityService.getId().equals("6"))
        {
          this.fragment.serviceType = 100;
          this.fragment.countTimeView.setCarType(100);
        }
        else
        {
          this.fragment.serviceType = 101;
          this.fragment.countTimeView.setCarType(101);
        }
      }
      else if (cityService.getId().equals("4"))
      {
        this.fragment.serviceType = 6;
      }
      else if (cityService.getId().equals("3"))
      {
        this.fragment.serviceType = 5;
      }
      // Car info and the child fragments are refreshed only after carType and serviceType are
      // updated.
      this.fragment.getCarInfo(0);
      if (this.fragment.pickSbUpFragment != null) {
        this.fragment.pickSbUpFragment.searchPoiPosition();
      }
      if (this.fragment.areaCarFragment != null) {
        this.fragment.areaCarFragment.exeGetAreaInfo();
      }
      return;
    }
  }
}
