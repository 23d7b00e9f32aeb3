package com.dralelia.android.fragment;

import android.support.v4.app.Fragment;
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
  final HomeFragment this$0;

  HomeFragment$1(HomeFragment paramHomeFragment)
  {
    this.this$0 = paramHomeFragment;
  }
  
  @Override
  public void onItemChecked(RadioGroup paramRadioGroup, int paramInt, float paramFloat)
  {
    // Callbacks can arrive after the fragment is detached or while the activity is closing, so
    // return before getActivity() is used.
    if ((this.this$0.getActivity() == null) || (this.this$0.getActivity().isFinishing())) {
      return;
    }
    // Every index takes the default branch. paramInt is the tab's index in the city services that
    // the tabs were built from.
    switch (paramInt)
    {
    default: 
      CityService localCityService = MyApplication.cityServices.get(paramInt);
      if (this.this$0.fragmentMap.containsKey(localCityService.getId())) {
        this.this$0.changeFragment((Fragment)this.this$0.fragmentMap.get(localCityService.getId()));
      }
      // scaleFactor is used later to scroll the service list to a chosen item (see
      // HomeFragment$11).
      this.this$0.scaleFactor = paramFloat;
      if (this.this$0.countTimeView != null) {
        this.this$0.countTimeView.setTime(0);
      }
      if (this.this$0.countTimeView.getStatue() == 2) {
        this.this$0.countTimeView.setStatue(0);
      }
      // Service id maps to a car type: "1" to 1, "2" to 2, "3" to 5 and "5" to 7. "6" and "7" keep
      // carType 1 but select 100 and 101. "4" sets only serviceType 6 and leaves carType as it
      // was.
      if (localCityService.getId().equals("1"))
      {
        this.this$0.countTimeView.setCarType(1);
        this.this$0.carType = 1;
        this.this$0.serviceType = 1;
      }
      else if (localCityService.getId().equals("2"))
      {
        this.this$0.countTimeView.setCarType(2);
        this.this$0.carType = 2;
        this.this$0.serviceType = 2;
      }
      else if (localCityService.getId().equals("3"))
      {
        this.this$0.countTimeView.setCarType(5);
        this.this$0.carType = 5;
        this.this$0.serviceType = 5;
      }
      else if (localCityService.getId().equals("5"))
      {
        this.this$0.countTimeView.setCarType(7);
        this.this$0.carType = 7;
        this.this$0.serviceType = 7;
      }
      else if ((localCityService.getId().equals("6")) || (localCityService.getId().equals("7")))
      {
        this.this$0.carType = 1;
        if (localCityService.getId().equals("6"))
        {
          this.this$0.serviceType = 100;
          this.this$0.countTimeView.setCarType(100);
        }
        else
        {
          this.this$0.serviceType = 101;
          this.this$0.countTimeView.setCarType(101);
        }
      }
      else if (localCityService.getId().equals("4"))
      {
        this.this$0.serviceType = 6;
      }
      else if (localCityService.getId().equals("3"))
      {
        this.this$0.serviceType = 5;
      }
      // Car info and the child fragments are refreshed only after carType and serviceType are
      // updated.
      this.this$0.getCarInfo(0);
      if (this.this$0.pickSbUpFragment != null) {
        this.this$0.pickSbUpFragment.searchPoiPosition();
      }
      if (this.this$0.areaCarFragment != null) {
        this.this$0.areaCarFragment.exeGetAreaInfo();
      }
      return;
    }
  }
}
