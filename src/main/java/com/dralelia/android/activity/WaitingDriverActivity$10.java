package com.dralelia.android.activity;

import android.content.SharedPreferences;

import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.EventBus;

class WaitingDriverActivity$10 extends AjaxCallBack {
   final WaitingDriverActivity this$0;

   WaitingDriverActivity$10(WaitingDriverActivity activity) {
      this.this$0 = activity;
   }

   public void handleDriverStatus(String driverInfo) {
      super.onSuccess(driverInfo);
      if(driverInfo != null) {
         String status = JSONAnalysis.getInstance().getjsonStatus(driverInfo);
         if(status != null) {
            if(status.equals("-1")) {
               this.this$0.handler.removeCallbacks(this.this$0.driverPositionTask);
               this.this$0.stopPolling = true;
               String error = JSONAnalysis.getInstance().getError(driverInfo);
               this.this$0.showToast(error);
               SharedPreferences.Editor editor = this.this$0.getSharedPreferences("orRecord", 0).edit();
               editor.putString("orderReRecord", (String)null);
               editor.putBoolean("orderIsGetOn", false);
               editor.putString("", (String)null);
               editor.putString("couponsDes", (String)null);
               editor.putString("couponsSimple", (String)null);
               editor.putString("couponsVersion", (String)null);
               editor.commit();
               this.this$0.unregisterActivity();
            } else {
               EventBus.getDefault().post(new DriverInfoEvent(driverInfo));
               this.this$0.handler.removeCallbacks(this.this$0.driverPositionTask);
            }
         }
      }

   }

   @Override
   public void onFailure(Throwable t, int errorNo, String strMsg) {
      super.onFailure(t, errorNo, strMsg);
   }

   @Override
   public void onSuccess(Object jsonObject) {
      this.handleDriverStatus((String)jsonObject);
   }
}
