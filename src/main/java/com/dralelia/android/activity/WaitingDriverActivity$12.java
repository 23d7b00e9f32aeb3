package com.dralelia.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.draratra.taxi96568.wxapi.WXPayEntryActivity;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

class WaitingDriverActivity$12 extends AjaxCallBack {
   final WaitingDriverActivity this$0;

   WaitingDriverActivity$12(WaitingDriverActivity activity) {
      this.this$0 = activity;
   }

   public void handleGetOnResult(String data) {
      Log.e("requestGetOn", "requestGetOn:" + data);
      super.onSuccess(data);
      this.this$0.hideLoading();
      JSONAnalysis.getInstance().getjsonStatus(data);
      String err = JSONAnalysis.getInstance().getJsonObjectData(data, "");
      if(err.equals("200")) {
         String dataStr = JSONAnalysis.getInstance().getJsonObjectData(data, "data");
         if(dataStr != null && !dataStr.equals("0")) {
            String ostatus = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "status");
            if(ostatus.equals("1") || ostatus.equals("2")) {
               SharedPreferences prefs = this.this$0.getSharedPreferences("orRecord", 0);
               String orderRecord = prefs.getString("orderReRecord", (String)null);
               SharedPreferences.Editor editor = prefs.edit();
               String couponsNum = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "coupons");
               String couponsDes = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "coupons_description");
               String couponsSimple = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "coupons_simple");
               String couponsStandard = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "coupons_standard");
               String couponsVersion = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "coupons_version");
               String budget = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "budget_price");
               String detuctibleBalance = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "likemoney");
               String balance = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "balance");
               String giveMondey = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "givemoney");
               String time = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "usetime");
               String thepayBill = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "");
               String driver_info = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "driver_info");
               String score = JSONAnalysis.getInstance().getJsonObjectData(driver_info, "haopin");
               String num = JSONAnalysis.getInstance().getJsonObjectData(driver_info, "");
               String type = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "type");
               this.this$0.handler.removeCallbacks(this.this$0.driverPositionTask);
               this.this$0.stopPolling = true;
               if(orderRecord != null) {
                  Intent intent = new Intent(this.this$0.getContext(), WXPayEntryActivity.class);
                  Bundle bundle = new Bundle();
                  int typeInt = type != null?Integer.parseInt(type):0;
                  if(typeInt == 1) {
                     String speMoneyBill = JSONAnalysis.getInstance().getJsonObjectData(data, "money");
                     String speDistanceBill = JSONAnalysis.getInstance().getJsonObjectData(data, "length");
                     String speDistanceBillMoney = JSONAnalysis.getInstance().getJsonObjectData(data, "nmoney");
                     String speOtimeBill = JSONAnalysis.getInstance().getJsonObjectData(data, "otime");
                     String speOtimeBillMoney = JSONAnalysis.getInstance().getJsonObjectData(data, "tmoney");
                     String totalbill = JSONAnalysis.getInstance().getJsonObjectData(data, "");
                     editor.putString("endThePrici", totalbill);
                     editor.putString("speMoneyBill", speMoneyBill);
                     editor.putString("speDistanceBill", speDistanceBill);
                     editor.putString("speDistanceBillMoney", speDistanceBillMoney);
                     editor.putString("speOtimeBill", speOtimeBill);
                     editor.putString("speOtimeBillMoney", speOtimeBillMoney);
                     bundle.putString("endThePrici", totalbill);
                     bundle.putString("speMoneyBill", speMoneyBill);
                     bundle.putString("speDistanceBill", speDistanceBill);
                     bundle.putString("speDistanceBillMoney", speDistanceBillMoney);
                     bundle.putString("speOtimeBill", speOtimeBill);
                     bundle.putString("speOtimeBillMoney", speOtimeBillMoney);
                  }

                  editor.putBoolean("orderIsGetOn", true);
                  editor.putString("couponsNum", couponsNum);
                  editor.putString("couponsDes", couponsDes);
                  editor.putString("couponsSimple", couponsSimple);
                  editor.putString("couponsStandard", couponsStandard);
                  editor.putString("couponsVersion", couponsVersion);
                  editor.putString("budgetPrice", budget);
                  editor.putString("balance", balance);
                  editor.putString("kimsSecurities", detuctibleBalance);
                  editor.putString("giveMoney", giveMondey);
                  editor.putString("usetime", time);
                  editor.putString("", thepayBill);
                  editor.putString("starLevel", score);
                  editor.putString("orderNumber", num);
                  editor.commit();
                  bundle.putString("orderReRecord", orderRecord);
                  bundle.putString("couponsNum", couponsNum);
                  bundle.putString("couponsDes", couponsDes);
                  bundle.putString("couponsSimple", couponsSimple);
                  bundle.putString("couponsStandard", couponsStandard);
                  bundle.putString("couponsVersion", couponsVersion);
                  bundle.putString("budgetPrice", budget);
                  bundle.putString("balance", balance);
                  bundle.putString("kimsSecurities", detuctibleBalance);
                  bundle.putString("giveMoney", giveMondey);
                  bundle.putString("usetime", time);
                  bundle.putString("", thepayBill);
                  bundle.putString("starLevel", score);
                  bundle.putString("orderNumber", num);
                  intent.putExtra("", bundle);
                  this.this$0.startActivityForResult(intent, 159);
                  this.this$0.unregisterActivity();
               }
            }

            String msg = JSONAnalysis.getInstance().getJsonObjectData(data, "msg");
            if(msg != null) {
               this.this$0.showToast(msg);
            }

            this.this$0.setInfoVisibility(0);
            this.this$0.cameraFollow = false;
         } else {
            String msg = JSONAnalysis.getInstance().getJsonObjectData(data, "msg");
            this.this$0.showToast(msg);
         }
      }

   }

   @Override
   public void onFailure(Throwable t, int errorNo, String strMsg) {
      super.onFailure(t, errorNo, strMsg);
      this.this$0.hideLoading();
   }

   @Override
   public void onSuccess(Object data) {
      this.handleGetOnResult((String)data);
   }
}
