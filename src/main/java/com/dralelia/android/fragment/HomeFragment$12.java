/*
 * Acts on the server's reply to an order request according to its "ret" field. On "200" it clears
 * the saved order record, stops polling and timers, restores the map screen and home layout, and
 * shows the reply's "msg". On "11" it hands the reply to getResult. On "-1" it clears the order
 * state and recentres on the origin. Any other value only shows "msg". onSuccess casts the body to
 * a String and passes it to handleOrderResponse.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.calsaren.dralelia.service.MqttService;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.util.Iterator;

import net.tsz.afinal.http.AjaxCallBack;

class HomeFragment$12
  extends AjaxCallBack
{
  final HomeFragment fragment;

  HomeFragment$12(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * A null response is ignored. A null ret falls through to the final toast branch.
   */
  public void handleOrderResponse(String response)
  {
    super.onSuccess(response);
    if (response != null)
    {
      String ret = JSONAnalysis.getInstance().getJsonObjectData(response, "ret");
      if ((ret != null) && (ret.equals("200")))
      {
        // This call runs before the activity check, so it happens even when the fragment is
        // detached. The preferences step after it needs the activity.
        MqttService.disableReques();
        if (this.fragment.getActivity() == null) {
          return;
        }
        SharedPreferences.Editor editor = this.fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
        // Overwrites with null the order record that HomeFragment$16 stores under "orRecordPar"
        // when a release succeeds.
        editor.putString("orRecordPar", null);
        editor.commit();
        // Stops the order poll that HomeFragment$16 posts one second after a release.
        this.fragment.uiHandler2.removeCallbacks(this.fragment.orderPollTask);
        HomeFragment.ddBtnLayout.setVisibility(View.GONE);
        HomeFragment.cancelLayout.setVisibility(View.GONE);
        this.fragment.scrollView.setVisibility(View.VISIBLE);
        this.fragment.btnLocate.setTranslationY(0.0F);
        HomeFragment.driverInfoLayout.setVisibility(View.GONE);
        this.fragment.titleLayout.setVisibility(View.VISIBLE);
        // Every top menu fragment resets its destination text.
        Iterator iterator = this.fragment.topMenuFragments.iterator();
        while (iterator.hasNext())
        {
          TopMenuBaseFragment topMenuFragment = (TopMenuBaseFragment)iterator.next();
          topMenuFragment.restTvDestination();
        }
        this.fragment.centerMarkerView.setVisibility(View.VISIBLE);
        this.fragment.centerLocationLayout.setVisibility(View.VISIBLE);
        this.fragment.resetWaitingViews();
        this.fragment.setCurrentInfoVisibility(1);
        this.fragment.removeRouteOverlay();
        String artFailure = JSONAnalysis.getInstance().getJsonObjectData(response, "art_failure");
        // Only the exact text "true" in "art_failure" opens the no-operation dialog.
        if ((artFailure != null) && (artFailure.equals("true"))) {
          this.fragment.showNoOperationDialog(null, null);
        }
        this.fragment.updateSubscribeText(null);
        // Message 7 is the one HomeFragment$16 queues with the order id. Any exception from
        // removing it is ignored.
        try
        {
          this.fragment.uiHandler2.removeMessages(7);
        }
        catch (Exception e) {}
        this.fragment.uiHandler2.removeCallbacks(this.fragment.waitTimerRunnable);
        this.fragment.setLocationType(0);
        this.fragment.showPanels();
        this.fragment.getCarInfo(0);
        // Recentres on the stored origin, not on the current device location.
        this.fragment.moveCameraTo(new LatLng(this.fragment.originLat, this.fragment.originLng));
        this.fragment.showToast(JSONAnalysis.getInstance().getJsonObjectData(response, "msg"));
        return;
      }
      // getResult parses the reply with flags true and false. The layout is left as it is, and
      // only the subscription text, message 7, the wait timer and the location type are reset
      // before clickLocationBtn.
      if ((ret != null) && (ret.equals("11")))
      {
        String msg = JSONAnalysis.getInstance().getJsonObjectData(response, "msg");
        this.fragment.getResult(response, true, false);
        this.fragment.showToast(msg);
        this.fragment.updateSubscribeText(null);
        try
        {
          this.fragment.uiHandler2.removeMessages(7);
        }
        catch (Exception e) {}
        this.fragment.uiHandler2.removeCallbacks(this.fragment.waitTimerRunnable);
        this.fragment.setLocationType(0);
        this.fragment.clickLocationBtn();
        return;
      }
      // Order state is cleared through clearOrderState instead of the field-by-field reset of the
      // "200" branch, and then the map returns to the origin.
      if ((ret != null) && (ret.equals("-1")))
      {
        if (this.fragment.getActivity() == null) {
          return;
        }
        this.fragment.showToast(JSONAnalysis.getInstance().getJsonObjectData(response, "msg"));
        this.fragment.clearOrderState();
        this.fragment.uiHandler2.removeCallbacks(this.fragment.waitTimerRunnable);
        this.fragment.setLocationType(0);
        this.fragment.resetLocateState();
        this.fragment.clickLocationBtn();
        this.fragment.getCarInfo(0);
        this.fragment.moveCameraTo(new LatLng(this.fragment.originLat, this.fragment.originLng));
        return;
      }
      // Any other ret, including a null one, shows "msg" as a long toast, but only while the
      // fragment is attached.
      String msg = JSONAnalysis.getInstance().getJsonObjectData(response, "msg");
      if (this.fragment.getActivity() != null) {
        ToastUtil.show(this.fragment.getActivity(), msg, Toast.LENGTH_LONG);
      }
    }
  }
  
  @Override
  public void onFailure(Throwable t, int errorNo, String strMsg)
  {
    super.onFailure(t, errorNo, strMsg);
  }
  
  /**
   * The callback receives the body as an Object and casts it to String, so a body of another type
   * throws ClassCastException.
   */
  @Override
  public void onSuccess(Object o)
  {
    handleOrderResponse((String)o);
  }
}
