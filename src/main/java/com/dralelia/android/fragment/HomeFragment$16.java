package com.dralelia.android.fragment;

import android.content.SharedPreferences;

import com.amap.api.maps.model.LatLng;
import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Handles the reply to releasing an order, keyed on the "flag" field.
 */
class HomeFragment$16
  extends AjaxCallBack
{
  final HomeFragment this$0;

  HomeFragment$16(HomeFragment paramHomeFragment)
  {
    this.this$0 = paramHomeFragment;
  }
  
  public void handleOrderReleaseResponse(String paramString)
  {
    super.onSuccess(paramString);
    this.this$0.dismissLoading();
    // A null body is ignored. Any JSON error, including a missing field, is caught and only
    // printed.
    if (paramString != null) {
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        String str1 = localJSONObject.getString("flag");
        if (str1.equals("0"))
        {
          String str5 = localJSONObject.getString("error");
          this.this$0.showToast(str5);
          this.this$0.setLocationType(0);
        }
        else if (str1.equals("1"))
        {
          // Waiting starts only when driver info, order info or bottomLayout2 is not visible. When
          // all three are visible the success reply is ignored.
          if ((HomeFragment.driverInfoLayout.getVisibility() != 0) || (this.this$0.waitScLayout.getVisibility() != 0) || (HomeFragment.bottomLayout2.getVisibility() != 0))
          {
            this.this$0.uiHandler2.obtainMessage(2, this.this$0.carType, 0).sendToTarget();
            SharedPreferences.Editor localEditor = this.this$0.getActivity().getSharedPreferences("orRecord", 0).edit();
            // The raw reply is saved under "orRecordPar". HomeFragment$12 clears it when the order
            // ends.
            localEditor.putString("orRecordPar", paramString);
            localEditor.commit();
            this.this$0.orderId = localJSONObject.getString("or_id");
            this.this$0.parseAwardInfo(localJSONObject);
            // The first poll runs one second later.
            this.this$0.uiHandler2.postDelayed(this.this$0.orderPollTask, 1000L);
            String str4 = localJSONObject.getString("message");
            this.this$0.uiHandler2.obtainMessage(3, str4).sendToTarget();
            AjaxParams localAjaxParams = new AjaxParams();
            localAjaxParams.put("oid", this.this$0.orderId);
            // Message 7 carries oid and way "0". HomeFragment$12 removes pending message 7 when
            // the order ends.
            localAjaxParams.put("way", "0");
            this.this$0.uiHandler2.obtainMessage(7, localAjaxParams).sendToTarget();
            this.this$0.refreshAllViews(this.this$0.carType);
            this.this$0.updateGroupText(this.this$0.tipOptionGroup, this.this$0.tipButton, this.this$0.getStringById(R.string.text_home_tip));
            this.this$0.updateGroupText(this.this$0.carPoolGroup, this.this$0.carPoolButton, this.this$0.getStringById(R.string.text_home_car_pool));
            this.this$0.resetSubscribe(this.this$0.carSubscribeButton, this.this$0.carNoteButton);
            this.this$0.hidePanels();
            // A latitude or longitude of 0.0 counts as no fix, so the camera stays where it is.
            if ((MyApplication.getInstance().latitude != 0.0D) && (MyApplication.getInstance().longitude != 0.0D)) {
              this.this$0.moveCameraTo(new LatLng(MyApplication.getInstance().latitude, MyApplication.getInstance().longitude));
            }
          }
        }
        else if (str1.equals("-1"))
        {
          // "-1" clears the session, opens login and resets the publish state.
          String str3 = localJSONObject.getString("error");
          this.this$0.showToast(str3);
          this.this$0.clearUserSession();
          this.this$0.uiHandler2.sendEmptyMessage(5);
          this.this$0.setLocationType(0);
        }
        else if (str1.equals("11"))
        {
          // "11" passes the reply to getResult as HomeFragment$12 does. The publish state is left
          // unchanged.
          String str2 = JSONAnalysis.getInstance().getMessage(paramString);
          this.this$0.getResult(paramString, true, false);
          this.this$0.showToast(str2);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
  
  @Override
  public void onFailure(Throwable paramThrowable, int paramInt, String paramString)
  {
    super.onFailure(paramThrowable, paramInt, paramString);
    this.this$0.dismissLoading();
    this.this$0.showToast(this.this$0.getStringById(R.string.hint_order_release_fail));
  }
  
  @Override
  public void onSuccess(Object paramObject)
  {
    handleOrderReleaseResponse((String)paramObject);
  }
}
