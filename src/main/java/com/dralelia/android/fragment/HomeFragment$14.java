/*
 * Processes the user-info reply that carries the saved home, work and common addresses. On status
 * "1" it reads each address with its latitude and longitude from "info". It keeps them in the
 * fragment fields and in the "getuserInfoAddr" preferences as text plus lat_lon, and, when the
 * popup view exists, marks each popup row checked or unchecked. Status "0" shows the error, and
 * "-1" clears the session and shows the search view. Both success and failure dismiss the loading
 * indicator.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.draratra.taxi96568.R;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

class HomeFragment$14
  extends AjaxCallBack
{
  final HomeFragment fragment;

  HomeFragment$14(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void handleAddressResponse(String response)
  {
    super.onSuccess(response);
    this.fragment.dismissLoading();
    // A status other than "1", "0" or "-1" changes nothing beyond dismissing the loading
    // indicator.
    String status = JSONAnalysis.getInstance().getjsonStatus(response);
    if (status.equals("1"))
    {
      // The server field names differ from the fragment's: the work address is read from
      // "com_addr", "com_lat" and "com_lon".
      String info = JSONAnalysis.getInstance().getJsonObjectData(response, "info");
      String homeAddr = JSONAnalysis.getInstance().getJsonObjectData(info, "home_addr");
      String workAddr = JSONAnalysis.getInstance().getJsonObjectData(info, "com_addr");
      String commonAddr = JSONAnalysis.getInstance().getJsonObjectData(info, "common_addr");
      String homeLat = JSONAnalysis.getInstance().getJsonObjectData(info, "home_lat");
      String homeLon = JSONAnalysis.getInstance().getJsonObjectData(info, "home_lon");
      String workLat = JSONAnalysis.getInstance().getJsonObjectData(info, "com_lat");
      String workLon = JSONAnalysis.getInstance().getJsonObjectData(info, "com_lon");
      String commonLat = JSONAnalysis.getInstance().getJsonObjectData(info, "common_lat");
      String commonLon = JSONAnalysis.getInstance().getJsonObjectData(info, "common_lon");
      // Without an attached activity nothing is stored, so the fragment fields keep their old
      // values.
      if (this.fragment.getActivity() != null)
      {
        SharedPreferences.Editor editor = this.fragment.getActivity().getSharedPreferences("getuserInfoAddr", Context.MODE_PRIVATE).edit();
        // With the popup present the rules are stricter than without it: "96166" counts as unset
        // and gets the unchecked background.
        if (this.fragment.popupView != null)
        {
          RelativeLayout homeRow = (RelativeLayout)this.fragment.popupView.findViewById(R.id.huijia_rl);
          RelativeLayout workRow = (RelativeLayout)this.fragment.popupView.findViewById(R.id.shangban_rl);
          RelativeLayout commonRow = (RelativeLayout)this.fragment.popupView.findViewById(R.id.changyong_rl);
          // A usable home address gets the checked background. Coordinates join latitude and
          // longitude with an underscore, so "30.5" and "114.3" give "30.5_114.3". A null part
          // becomes the text "null".
          if ((homeAddr != null) && (!homeAddr.equals("")) && (!homeAddr.equals("96166")) && (!homeAddr.equals("null")))
          {
            this.fragment.homeAddress = homeAddr;
            this.fragment.homeCoordinate = (homeLat + "_" + homeLon);
            editor.putString("homeAddr", homeAddr);
            editor.putString("coordinateHome", homeLat + "_" + homeLon);
            homeRow.setBackgroundDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.icon_comm_home_ic_cheked));
          }
          else
          {
            // The values "96166" and "null" are still stored, which makes HomeFragment$13 open the
            // address editor for this row. An empty or null address leaves the previous value in
            // place.
            if ((homeAddr != null) && ((homeAddr.equals("96166")) || (homeAddr.equals("null"))))
            {
              this.fragment.homeAddress = homeAddr;
              this.fragment.homeCoordinate = (homeLat + "_" + homeLon);
              editor.putString("homeAddr", homeAddr);
              editor.putString("coordinateHome", homeLat + "_" + homeLon);
            }
            homeRow.setBackgroundDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.icon_comm_home_ic_uncheked));
          }
          // The work address follows the same three cases, using the company drawables and the
          // "workAddr" and "coordinateWork" keys.
          if ((workAddr != null) && (!workAddr.equals("")) && (!workAddr.equals("96166")) && (!workAddr.equals("null")))
          {
            this.fragment.workAddress = workAddr;
            this.fragment.workCoordinate = (workLat + "_" + workLon);
            editor.putString("workAddr", workAddr);
            editor.putString("coordinateWork", workLat + "_" + workLon);
            workRow.setBackgroundDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.icon_comm_company_ic_checked));
          }
          else
          {
            if ((workAddr != null) && ((workAddr.equals("96166")) || (workAddr.equals("null"))))
            {
              this.fragment.workAddress = workAddr;
              this.fragment.workCoordinate = (workLat + "_" + workLon);
              editor.putString("workAddr", workAddr);
              editor.putString("coordinateWork", workLat + "_" + workLon);
            }
            workRow.setBackgroundDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.icon_comm_company_ic_unchecked));
          }
          // The common address follows the same cases, using the "commonAddr" and "coordinateComm"
          // keys.
          if ((commonAddr != null) && (!commonAddr.equals("")) && (!commonAddr.equals("96166")) && (!commonAddr.equals("null")))
          {
            this.fragment.commonAddress = commonAddr;
            this.fragment.commonCoordinate = (commonLat + "_" + commonLon);
            editor.putString("commonAddr", commonAddr);
            editor.putString("coordinateComm", commonLat + "_" + commonLon);
            commonRow.setBackgroundDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.icon_comm_common_ic_checked));
          }
          else
          {
            if ((commonAddr != null) && ((commonAddr.equals("96166")) || (commonAddr.equals("null"))))
            {
              this.fragment.commonAddress = commonAddr;
              this.fragment.commonCoordinate = (commonLat + "_" + commonLon);
              editor.putString("commonAddr", commonAddr);
              editor.putString("coordinateComm", commonLat + "_" + commonLon);
            }
            commonRow.setBackgroundDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.icon_comm_common_ic_unchecked));
          }
        }
        else
        {
          // Without the popup, any non-empty value other than "null" is stored, including "96166",
          // and no backgrounds change.
          if ((homeAddr != null) && (!homeAddr.equals("")) && (!homeAddr.equals("null")))
          {
            this.fragment.homeAddress = homeAddr;
            this.fragment.homeCoordinate = (homeLat + "_" + homeLon);
            editor.putString("homeAddr", homeAddr);
            editor.putString("coordinateHome", homeLat + "_" + homeLon);
          }
          if ((workAddr != null) && (!workAddr.equals("")) && (!workAddr.equals("null")))
          {
            this.fragment.workAddress = workAddr;
            this.fragment.workCoordinate = (workLat + "_" + workLon);
            editor.putString("workAddr", workAddr);
            editor.putString("coordinateWork", workLat + "_" + workLon);
          }
          if ((commonAddr != null) && (!commonAddr.equals("")) && (!commonAddr.equals("null")))
          {
            this.fragment.commonAddress = commonAddr;
            this.fragment.commonCoordinate = (commonLat + "_" + commonLon);
            editor.putString("commonAddr", commonAddr);
            editor.putString("coordinateComm", commonLat + "_" + commonLon);
          }
        }
        // One commit writes every key put in either branch.
        editor.commit();
      }
    }
    else if (status.equals("0"))
    {
      this.fragment.showToast(JSONAnalysis.getInstance().getError(response));
    }
    else if (status.equals("-1"))
    {
      // Status "-1" drops the session before the search view is shown.
      this.fragment.clearUserSession();
      this.fragment.showSearchView();
    }
  }
  
  @Override
  public void onFailure(Throwable t, int errorNo, String strMsg)
  {
    super.onFailure(t, errorNo, strMsg);
    // A failure only dismisses the loading indicator; no toast is shown.
    this.fragment.dismissLoading();
  }
  
  @Override
  public void onSuccess(Object o)
  {
    handleAddressResponse((String)o);
  }
}
