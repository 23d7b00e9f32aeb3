package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.CommonAddressActivity;

/**
 * Click handler for the address popup: the home, work and common rows, plus the close, cancel and
 * confirm buttons.
 */
class HomeFragment$13
  implements View.OnClickListener
{
  final HomeFragment this$0;

  HomeFragment$13(HomeFragment paramHomeFragment)
  {
    this.this$0 = paramHomeFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default: 
      return;
    // Home, work and common follow one pattern. An empty or null address shows a hint. "96166" or
    // "null" opens CommonAddressActivity with Type 1, 2 or 3 and request code 150. Otherwise the
    // confirmation view held in the row's tag is shown.
    case R.id.huijia_rl: 
      if ((this.this$0.homeAddress == null) || (this.this$0.homeAddress.equals("")))
      {
        this.this$0.requestUserInfo(true);
        this.this$0.showToast(this.this$0.getActivity().getString(R.string.tv_request_addr_hint));
        return;
      }
      // Address not set yet: open the address editor
      if ((this.this$0.homeAddress.equals("96166")) || (this.this$0.homeAddress.equals("null")))
      {
        Intent localIntent1 = new Intent(this.this$0.getActivity(), CommonAddressActivity.class);
        localIntent1.putExtra("Type", "1");
        localIntent1.putExtra("City", this.this$0.cityName);
        this.this$0.startActivityForResult(localIntent1, 150);
        return;
      }
      ((View)paramView.getTag()).setVisibility(0);
      // tag_two on the confirm button records which address to submit: 1 home, 2 work, 3 common.
      if (this.this$0.addressPopup != null)
      {
        TextView localTextView3 = (TextView)this.this$0.popupView.findViewById(R.id.btn_quick_release_confim);
        localTextView3.setTag(R.id.tag_two, Integer.valueOf(1));
        return;
      }
      // Without the popup the index cannot be recorded, so only a hint is shown.
      this.this$0.showToast(this.this$0.getActivity().getString(R.string.hint_commo_addr));
      return;
    case R.id.shangban_rl: 
      if ((this.this$0.workAddress == null) || (this.this$0.workAddress.equals("")))
      {
        this.this$0.requestUserInfo(true);
        this.this$0.showToast(this.this$0.getActivity().getString(R.string.tv_request_addr_hint));
        return;
      }
      if ((this.this$0.workAddress.equals("96166")) || (this.this$0.workAddress.equals("null")))
      {
        Intent localIntent2 = new Intent(this.this$0.getActivity(), CommonAddressActivity.class);
        localIntent2.putExtra("Type", "2");
        localIntent2.putExtra("City", this.this$0.cityName);
        this.this$0.startActivityForResult(localIntent2, 150);
        return;
      }
      ((View)paramView.getTag()).setVisibility(0);
      if (this.this$0.addressPopup != null)
      {
        TextView localTextView2 = (TextView)this.this$0.popupView.findViewById(R.id.btn_quick_release_confim);
        localTextView2.setTag(R.id.tag_two, Integer.valueOf(2));
        return;
      }
      this.this$0.showToast(this.this$0.getActivity().getString(R.string.hint_commo_addr));
      return;
    case R.id.changyong_rl: 
      if ((this.this$0.commonAddress == null) || (this.this$0.commonAddress.equals("")))
      {
        this.this$0.requestUserInfo(true);
        this.this$0.showToast(this.this$0.getActivity().getString(R.string.tv_request_addr_hint));
        return;
      }
      if ((this.this$0.commonAddress.equals("96166")) || (this.this$0.commonAddress.equals("null")))
      {
        Intent localIntent3 = new Intent(this.this$0.getActivity(), CommonAddressActivity.class);
        localIntent3.putExtra("Type", "3");
        localIntent3.putExtra("City", this.this$0.cityName);
        this.this$0.startActivityForResult(localIntent3, 150);
        return;
      }
      ((View)paramView.getTag()).setVisibility(0);
      if (this.this$0.addressPopup != null)
      {
        TextView localTextView1 = (TextView)this.this$0.popupView.findViewById(R.id.btn_quick_release_confim);
        localTextView1.setTag(R.id.tag_two, Integer.valueOf(3));
        return;
      }
      this.this$0.showToast(this.this$0.getActivity().getString(R.string.hint_commo_addr));
      return;
    case R.id.guanbi_rl: 
      this.this$0.addressPopup.dismiss();
      return;
    case R.id.btn_quick_release_cancel: 
      ((View)paramView.getTag()).setVisibility(8);
      return;
    case R.id.btn_quick_release_confim: 
      // Both tags are required: tag_one is the confirmation view to hide, tag_two the address
      // index.
      if ((paramView.getTag(R.id.tag_one) == null) || (paramView.getTag(R.id.tag_two) == null)) {
        return;
      }
      ((View)paramView.getTag(R.id.tag_one)).setVisibility(8);
      // toString then parseInt accepts an Integer or a numeric string. A non-numeric tag throws
      // NumberFormatException.
      int i = Integer.parseInt(paramView.getTag(R.id.tag_two).toString());
      String str1 = null;
      String str2 = null;
      switch (i)
      {
      // Index 0 means no address has been picked yet.
      case 0: 
        this.this$0.showToast(this.this$0.getActivity().getString(R.string.hint_commo_addr));
        return;
      case 1: 
        str1 = this.this$0.homeAddress;
        str2 = this.this$0.homeCoordinate;
        break;
      case 2: 
        str1 = this.this$0.workAddress;
        str2 = this.this$0.workCoordinate;
        break;
      case 3: 
        str1 = this.this$0.commonAddress;
        str2 = this.this$0.commonCoordinate;
        break;
      // An unknown index leaves the address and coordinate null and still submits.
      default: 
        break;
      }
      if (this.this$0.addressPopup != null) {
        this.this$0.addressPopup.dismiss();
      }
      // The coordinate passed on is the "lat_lon" string built in HomeFragment$14.
      long l = System.currentTimeMillis();
      this.this$0.showOrderDetail(str1, str2, false, true, false, l);
      return;
    }
  }
}
