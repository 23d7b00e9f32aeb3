/*
 * Processes the reply to an order release according to its "flag" field. Flag "1" starts the
 * waiting state. It saves the reply as the order record, keeps "or_id", schedules polling, queues
 * handler messages 2, 3 and 7, and resets the order panels. Flags "0" and "-1" report the error,
 * and "-1" also clears the session. Flag "11" goes to getResult. A failed request dismisses
 * loading and shows a release-failed toast.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

class HomeFragment$16
  extends AjaxCallBack
{
  final HomeFragment fragment;

  HomeFragment$16(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void handleOrderReleaseResponse(String response)
  {
    super.onSuccess(response);
    // Loading is dismissed first, so it closes even when the body is null or cannot be parsed.
    this.fragment.dismissLoading();
    if (response != null) {
      try
      {
        JSONObject json = new JSONObject(response);
        // getString throws JSONException when a key is missing. The catch below then stops the
        // handling partway, after any steps already done.
        String flag = json.getString("flag");
        if (flag.equals("0"))
        {
          this.fragment.showToast(json.getString("error"));
          this.fragment.setLocationType(0);
        }
        else if (flag.equals("1"))
        {
          // The waiting state is entered unless the driver info, wait and second bottom layouts
          // are all visible, so nothing happens while all three are already showing.
          if ((HomeFragment.driverInfoLayout.getVisibility() != View.VISIBLE) || (this.fragment.waitScLayout.getVisibility() != View.VISIBLE) || (HomeFragment.bottomLayout2.getVisibility() != View.VISIBLE))
          {
            // Message 2 carries the car type as arg1, for example 5 after the service with id "3"
            // was chosen in HomeFragment$1.
            this.fragment.uiHandler2.obtainMessage(2, this.fragment.carType, 0).sendToTarget();
            SharedPreferences.Editor editor = this.fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
            // HomeFragment$12 overwrites this record with null when the order ends with ret "200".
            editor.putString("orRecordPar", response);
            editor.commit();
            this.fragment.orderId = json.getString("or_id");
            this.fragment.parseAwardInfo(json);
            // The poll starts one second later and is removed again by HomeFragment$12.
            this.fragment.uiHandler2.postDelayed(this.fragment.orderPollTask, 1000L);
            String message = json.getString("message");
            this.fragment.uiHandler2.obtainMessage(3, message).sendToTarget();
            AjaxParams params = new AjaxParams();
            params.put("oid", this.fragment.orderId);
            params.put("way", "0");
            // Message 7 carries the order id with way "0". HomeFragment$12 removes any that are
            // still pending.
            this.fragment.uiHandler2.obtainMessage(7, params).sendToTarget();
            this.fragment.refreshAllViews(this.fragment.carType);
            this.fragment.updateGroupText(this.fragment.tipOptionGroup, this.fragment.tipButton, this.fragment.getStringById(R.string.text_home_tip));
            this.fragment.updateGroupText(this.fragment.carPoolGroup, this.fragment.carPoolButton, this.fragment.getStringById(R.string.text_home_car_pool));
            this.fragment.resetSubscribe(this.fragment.carSubscribeButton, this.fragment.carNoteButton);
            this.fragment.hidePanels();
            // A zero latitude or longitude is treated as no fix, and the camera stays where it is.
            if ((MyApplication.getInstance().latitude != 0.0D) && (MyApplication.getInstance().longitude != 0.0D)) {
              this.fragment.moveCameraTo(new LatLng(MyApplication.getInstance().latitude, MyApplication.getInstance().longitude));
            }
          }
        }
        else if (flag.equals("-1"))
        {
          this.fragment.showToast(json.getString("error"));
          this.fragment.clearUserSession();
          // Message 5 is queued after the session is cleared.
          this.fragment.uiHandler2.sendEmptyMessage(5);
          this.fragment.setLocationType(0);
        }
        else if (flag.equals("11"))
        {
          String message = JSONAnalysis.getInstance().getMessage(response);
          this.fragment.getResult(response, true, false);
          this.fragment.showToast(message);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  @Override
  public void onFailure(Throwable t, int errorNo, String strMsg)
  {
    super.onFailure(t, errorNo, strMsg);
    this.fragment.dismissLoading();
    this.fragment.showToast(this.fragment.getStringById(R.string.hint_order_release_fail));
  }
  
  @Override
  public void onSuccess(Object o)
  {
    handleOrderReleaseResponse((String)o);
  }
}
