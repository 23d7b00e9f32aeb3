package com.dralelia.android.fragment;

import android.content.SharedPreferences;

import com.amap.api.maps.model.LatLng;
import com.calsaren.dralelia.service.MqttService;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.util.Iterator;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Handles the server reply to an order request. It branches on the "ret" field.
 */
class HomeFragment$12
  extends AjaxCallBack
{
  final HomeFragment this$0;

  HomeFragment$12(HomeFragment paramHomeFragment)
  {
    this.this$0 = paramHomeFragment;
  }
  
  public void handleOrderResponse(String paramString)
  {
    super.onSuccess(paramString);
    // A null body does nothing.
    if (paramString != null)
    {
      String str1 = JSONAnalysis.getInstance().getJsonObjectData(paramString, "ret");
      // On "200" the order ends on the client. MQTT requests stop, the saved order record is
      // cleared, polling stops and the idle home layout returns before the map re-centres.
      if ((str1 != null) && (str1.equals("200")))
      {
        MqttService.disableReques();
        if (this.this$0.getActivity() == null) {
          return;
        }
        SharedPreferences.Editor localEditor = this.this$0.getActivity().getSharedPreferences("orRecord", 0).edit();
        // Storing null clears the "orRecordPar" entry that HomeFragment$16 writes when an order is
        // released.
        localEditor.putString("orRecordPar", null);
        localEditor.commit();
        // Removing orderPollTask first keeps a pending poll from firing after the layout is reset.
        this.this$0.uiHandler2.removeCallbacks(this.this$0.orderPollTask);
        HomeFragment.ddBtnLayout.setVisibility(8);
        HomeFragment.cancelLayout.setVisibility(8);
        this.this$0.scrollView.setVisibility(0);
        this.this$0.btnLocate.setTranslationY(0.0F);
        HomeFragment.driverInfoLayout.setVisibility(8);
        this.this$0.titleLayout.setVisibility(0);
        Iterator localIterator = this.this$0.topMenuFragments.iterator();
        while (localIterator.hasNext())
        {
          TopMenuBaseFragment localTopMenuBaseFragment1 = (TopMenuBaseFragment)localIterator.next();
          localTopMenuBaseFragment1.restTvDestination();
        }
        this.this$0.centerMarkerView.setVisibility(0);
        this.this$0.centerLocationLayout.setVisibility(0);
        this.this$0.resetWaitingViews();
        this.this$0.setCurrentInfoVisibility(1);
        this.this$0.removeRouteOverlay();
        String str3 = JSONAnalysis.getInstance().getJsonObjectData(paramString, "art_failure");
        // The failure dialog is shown only for the exact string "true".
        if ((str3 != null) && (str3.equals("true"))) {
          this.this$0.showNoOperationDialog(null, null);
        }
        this.this$0.updateSubscribeText(null);
        // Message 7 is the one HomeFragment$16 posts with the order id. The catch lets the
        // remaining reset steps still run.
        try
        {
          this.this$0.uiHandler2.removeMessages(7);
        }
        catch (Exception localException1) {}
        this.this$0.uiHandler2.removeCallbacks(this.this$0.waitTimerRunnable);
        this.this$0.setLocationType(0);
        this.this$0.showPanels();
        this.this$0.getCarInfo(0);
        this.this$0.moveCameraTo(new LatLng(this.this$0.originLat, this.this$0.originLng));
        String str4 = JSONAnalysis.getInstance().getJsonObjectData(paramString, "msg");
        this.this$0.showToast(str4);
        return;
      }
      // On "11" the reply goes to getResult and the message is shown, but the idle layout is not
      // restored here.
      if ((str1 != null) && (str1.equals("11")))
      {
        String str2 = JSONAnalysis.getInstance().getJsonObjectData(paramString, "msg");
        this.this$0.getResult(paramString, true, false);
        this.this$0.showToast(str2);
        this.this$0.updateSubscribeText(null);
        try
        {
          this.this$0.uiHandler2.removeMessages(7);
        }
        catch (Exception localException2) {}
        this.this$0.uiHandler2.removeCallbacks(this.this$0.waitTimerRunnable);
        this.this$0.setLocationType(0);
        this.this$0.clickLocationBtn();
        return;
      }
      if ((str1 != null) && (str1.equals("-1")))
      {
        if (this.this$0.getActivity() == null) {
          return;
        }
        String str2 = JSONAnalysis.getInstance().getJsonObjectData(paramString, "msg");
        this.this$0.showToast(str2);
        this.this$0.clearOrderState();
        this.this$0.uiHandler2.removeCallbacks(this.this$0.waitTimerRunnable);
        this.this$0.setLocationType(0);
        this.this$0.resetLocateState();
        this.this$0.clickLocationBtn();
        this.this$0.getCarInfo(0);
        this.this$0.moveCameraTo(new LatLng(this.this$0.originLat, this.this$0.originLng));
        return;
      }
      // Any other ret value, including a missing one, only shows "msg" as a long toast.
      String str2 = JSONAnalysis.getInstance().getJsonObjectData(paramString, "msg");
      if (this.this$0.getActivity() != null) {
        ToastUtil.show(this.this$0.getActivity(), str2, 1);
      }
    }
  }
  
  @Override
  public void onFailure(Throwable paramThrowable, int paramInt, String paramString)
  {
    super.onFailure(paramThrowable, paramInt, paramString);
  }
  
  @Override
  public void onSuccess(Object paramObject)
  {
    handleOrderResponse((String)paramObject);
  }
}
