package com.dralelia.android.activity;

import com.amap.api.maps.model.LatLng;
import com.dralelia.control.util.CoordinateConverter;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

class WaitingDriverActivity$11 extends AjaxCallBack {
   final WaitingDriverActivity this$0;

   WaitingDriverActivity$11(WaitingDriverActivity activity) {
      this.this$0 = activity;
   }

   public void handleLocationUpdate(String map) {
      super.onSuccess(map);

      try {
         if(map != null) {
            String status = JSONAnalysis.getInstance().getjsonStatus(map);
            if(status.equals("1")) {
               String dataStr = JSONAnalysis.getInstance().getJsonObjectData(map, "data");
               String lat = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "lat");
               String lon = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "lon");
               String type = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "type");
               String pStatus = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "p_status");
               String message = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "");
               String yyTime = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "yytime");
               if(lat != null && lon != null) {
                  if(pStatus != null && pStatus.equals("1") && WaitingDriverActivity.tripState != 1) {
                     WaitingDriverActivity.tripState = 1;
                     if(this.this$0.rightButtonView != null) {
                        this.this$0.rightButtonView.setVisibility(8);
                     }

                     ToastUtil.show(this.this$0.getContext(), message != null ? message : "", 1);
                  }

                  if(pStatus != null && pStatus.equals("2") && WaitingDriverActivity.tripState != 2) {
                     WaitingDriverActivity.tripState = 2;
                     if(this.this$0.rightButtonView != null) {
                        this.this$0.rightButtonView.setVisibility(8);
                     }

                     ToastUtil.show(this.this$0.getContext(), message == null ? "" : message, 1);
                  }

                  double[] latLon = CoordinateConverter.convert(Double.parseDouble(lat), Double.parseDouble(lon));
                  ArrayList<LatLng> latLngList = new ArrayList<>();
                  LatLng driverLoc = new LatLng(latLon[0], latLon[1]);
                  latLngList.add(driverLoc);
                  if(type != null && !type.equals("")) {
                     if(!type.equals("3") && !type.equals("4") && !type.equals("5") && !type.equals("6")) {
                        this.this$0.driverType = Integer.parseInt(type);
                     } else {
                        this.this$0.driverType = 1;
                        type = "";
                     }
                  } else {
                     type = "";
                  }

                  String pendingStatus = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "start");
                  if(type.equals("0")) {
                     this.this$0.orderState = 341;
                     if(pendingStatus != null && !pendingStatus.equals("") && !pendingStatus.equals("0")) {
                        if(Integer.parseInt(pendingStatus) > 0) {
                           this.this$0.showInfoWindow(new LatLng(latLon[0], latLon[1]), this.this$0.carIcon, 0, false, "", "", "", "", "", true, yyTime);
                        }
                     } else {
                        this.this$0.showInfoWindow(new LatLng(latLon[0], latLon[1]), this.this$0.carIcon, 0, false, "", "", "", "", "", false, yyTime);
                     }
                  } else if(!type.equals("1") && !type.equals("2")) {
                     if(type.equals("10")) {
                        this.this$0.orderState = 341;
                        if(pendingStatus != null && !pendingStatus.equals("") && !pendingStatus.equals("0")) {
                           if(Integer.parseInt(pendingStatus) > 0) {
                              this.this$0.showInfoWindow(new LatLng(latLon[0], latLon[1]), this.this$0.carIcon, 10, false, "", "", "", "", "", true, yyTime);
                           }
                        } else {
                           this.this$0.showInfoWindow(new LatLng(latLon[0], latLon[1]), this.this$0.carIcon, 10, false, "", "", "", "", "", false, yyTime);
                        }
                     }
                  } else if(pendingStatus != null && pendingStatus.equals("1")) {
                     String money = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "money");
                     String length = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "length");
                     String otime = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "otime");
                     String nmoney = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "nmoney");
                     String tmoney = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "tmoney");
                     this.this$0.orderState = 342;
                     this.this$0.showInfoWindow(new LatLng(latLon[0], latLon[1]), this.this$0.businessCarIcon, Integer.parseInt(type), true, money, nmoney, tmoney, length, otime, false, yyTime);
                  } else if(pendingStatus == null || pendingStatus.equals("0")) {
                     this.this$0.orderState = 341;
                     this.this$0.showInfoWindow(new LatLng(latLon[0], latLon[1]), this.this$0.businessCarIcon, Integer.parseInt(type), false, "", "", "", "", "", false, yyTime);
                  }

                  this.this$0.firstLocation = false;
                  if(lat != null && lon != null && this.this$0.cameraFollow) {
                     this.this$0.moveCameraTo(new LatLng(latLon[0], latLon[1]));
                  }
               }
            } else if(status.equals("-1")) {
               this.this$0.handler.removeCallbacks(this.this$0.driverPositionTask);
               this.this$0.unregisterActivity();
               this.this$0.stopPolling = true;
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   @Override
   public void onFailure(Throwable t, int errorNo, String strMsg) {
      super.onFailure(t, errorNo, strMsg);
   }

   @Override
   public void onSuccess(Object jsonObject) {
      this.handleLocationUpdate((String)jsonObject);
   }
}
