/*
 * Handles clicks in the quick-address popup. Tapping the home, work or common row does one of
 * three things. If that address is empty, it re-requests user info. If the address is "96166" or
 * "null", it opens CommonAddressActivity with request code 150. Otherwise it shows the row's
 * tagged view and records the row index 1, 2 or 3 in tag_two of the confirm button. Confirm later
 * reads that index, picks the matching address and its lat_lon coordinate, and calls
 * showOrderDetail.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.CommonAddressActivity;

class HomeFragment$13
  implements View.OnClickListener
{
  final HomeFragment fragment;

  HomeFragment$13(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    // This is the home row, index 1. An empty or null address only re-requests user info and shows
    // a hint; nothing is opened.
    case R.id.huijia_rl: 
      if ((this.fragment.homeAddress == null) || (this.fragment.homeAddress.equals("")))
      {
        this.fragment.requestUserInfo(true);
        this.fragment.showToast(this.fragment.getActivity().getString(R.string.tv_request_addr_hint));
        return;
      }
      // Address not set yet: open the address editor
      if ((this.fragment.homeAddress.equals("96166")) || (this.fragment.homeAddress.equals("null")))
      {
        Intent intent = new Intent(this.fragment.getActivity(), CommonAddressActivity.class);
        intent.putExtra("Type", "1");
        intent.putExtra("City", this.fragment.cityName);
        // Request code 150 is shared by all three rows; only the "Type" extra, "1", "2" or "3",
        // differs between them.
        this.fragment.startActivityForResult(intent, 150);
        return;
      }
      ((View)view.getTag()).setVisibility(View.VISIBLE);
      // If the popup does not exist, the confirm button is not tagged and a hint toast is shown
      // instead.
      if (this.fragment.addressPopup != null)
      {
        TextView confirmButton = (TextView)this.fragment.popupView.findViewById(R.id.btn_quick_release_confim);
        confirmButton.setTag(R.id.tag_two, Integer.valueOf(1));
        return;
      }
      this.fragment.showToast(this.fragment.getActivity().getString(R.string.hint_commo_addr));
      return;
    // This is the work row, index 2. It follows the same steps as the home row, using workAddress
    // and Type "2".
    case R.id.shangban_rl: 
      if ((this.fragment.workAddress == null) || (this.fragment.workAddress.equals("")))
      {
        this.fragment.requestUserInfo(true);
        this.fragment.showToast(this.fragment.getActivity().getString(R.string.tv_request_addr_hint));
        return;
      }
      if ((this.fragment.workAddress.equals("96166")) || (this.fragment.workAddress.equals("null")))
      {
        Intent intent = new Intent(this.fragment.getActivity(), CommonAddressActivity.class);
        intent.putExtra("Type", "2");
        intent.putExtra("City", this.fragment.cityName);
        this.fragment.startActivityForResult(intent, 150);
        return;
      }
      ((View)view.getTag()).setVisibility(View.VISIBLE);
      if (this.fragment.addressPopup != null)
      {
        TextView confirmButton = (TextView)this.fragment.popupView.findViewById(R.id.btn_quick_release_confim);
        confirmButton.setTag(R.id.tag_two, Integer.valueOf(2));
        return;
      }
      this.fragment.showToast(this.fragment.getActivity().getString(R.string.hint_commo_addr));
      return;
    // This is the common row, index 3. It follows the same steps, using commonAddress and Type
    // "3".
    case R.id.changyong_rl: 
      if ((this.fragment.commonAddress == null) || (this.fragment.commonAddress.equals("")))
      {
        this.fragment.requestUserInfo(true);
        this.fragment.showToast(this.fragment.getActivity().getString(R.string.tv_request_addr_hint));
        return;
      }
      if ((this.fragment.commonAddress.equals("96166")) || (this.fragment.commonAddress.equals("null")))
      {
        Intent intent = new Intent(this.fragment.getActivity(), CommonAddressActivity.class);
        intent.putExtra("Type", "3");
        intent.putExtra("City", this.fragment.cityName);
        this.fragment.startActivityForResult(intent, 150);
        return;
      }
      ((View)view.getTag()).setVisibility(View.VISIBLE);
      if (this.fragment.addressPopup != null)
      {
        TextView confirmButton = (TextView)this.fragment.popupView.findViewById(R.id.btn_quick_release_confim);
        confirmButton.setTag(R.id.tag_two, Integer.valueOf(3));
        return;
      }
      this.fragment.showToast(this.fragment.getActivity().getString(R.string.hint_commo_addr));
      return;
    case R.id.guanbi_rl: 
      this.fragment.addressPopup.dismiss();
      return;
    // Cancel hides the view stored in the button's plain tag.
    case R.id.btn_quick_release_cancel: 
      ((View)view.getTag()).setVisibility(View.GONE);
      return;
    case R.id.btn_quick_release_confim: 
      // Both keyed tags must be set. tag_two is set by the row branches above, so confirm does
      // nothing until a row has been tapped while the popup exists.
      if ((view.getTag(R.id.tag_one) == null) || (view.getTag(R.id.tag_two) == null)) {
        return;
      }
      ((View)view.getTag(R.id.tag_one)).setVisibility(View.GONE);
      // Parsing the tag's toString reads back the Integer stored by a row tap, for example 2 after
      // the work row.
      int index = Integer.parseInt(view.getTag(R.id.tag_two).toString());
      String address = null;
      String coordinate = null;
      switch (index)
      {
      // Index 0 shows the hint toast and stops, leaving the popup open.
      case 0: 
        this.fragment.showToast(this.fragment.getActivity().getString(R.string.hint_commo_addr));
        return;
      case 1: 
        address = this.fragment.homeAddress;
        coordinate = this.fragment.homeCoordinate;
        break;
      case 2: 
        address = this.fragment.workAddress;
        coordinate = this.fragment.workCoordinate;
        break;
      case 3: 
        address = this.fragment.commonAddress;
        coordinate = this.fragment.commonCoordinate;
        break;
      // Any other index leaves address and coordinate null and still calls showOrderDetail.
      default: 
        break;
      }
      if (this.fragment.addressPopup != null) {
        this.fragment.addressPopup.dismiss();
      }
      // The coordinate is the lat_lon string built in HomeFragment$14. The current time in
      // milliseconds is passed as the last argument.
      this.fragment.showOrderDetail(address, coordinate, false, true, false, System.currentTimeMillis());
      return;
    }
  }
}
