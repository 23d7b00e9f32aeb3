package com.dralelia.android.fragment;

import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.draratra.taxi96568.R;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Callback for the user's saved addresses. It fills the home, work and common address and
 * coordinate fields, saves them to "getuserInfoAddr" preferences and updates the popup row icons.
 */
class HomeFragment$14
  extends AjaxCallBack
{
  final HomeFragment this$0;

  HomeFragment$14(HomeFragment paramHomeFragment)
  {
    this.this$0 = paramHomeFragment;
  }
  
  public void handleAddressResponse(String paramString)
  {
    super.onSuccess(paramString);
    // Loading is dismissed before parsing, whatever the status.
    this.this$0.dismissLoading();
    // Status "1" is success, "0" shows the error and "-1" ends the session. Other values do
    // nothing. The status is compared with equals, so it must not be null.
    String str1 = JSONAnalysis.getInstance().getjsonStatus(paramString);
    if (str1.equals("1"))
    {
      String str2 = JSONAnalysis.getInstance().getJsonObjectData(paramString, "info");
      String str3 = JSONAnalysis.getInstance().getJsonObjectData(str2, "home_addr");
      String str4 = JSONAnalysis.getInstance().getJsonObjectData(str2, "com_addr");
      String str5 = JSONAnalysis.getInstance().getJsonObjectData(str2, "common_addr");
      String str6 = JSONAnalysis.getInstance().getJsonObjectData(str2, "home_lat");
      String str7 = JSONAnalysis.getInstance().getJsonObjectData(str2, "home_lon");
      String str8 = JSONAnalysis.getInstance().getJsonObjectData(str2, "com_lat");
      String str9 = JSONAnalysis.getInstance().getJsonObjectData(str2, "com_lon");
      String str10 = JSONAnalysis.getInstance().getJsonObjectData(str2, "common_lat");
      String str11 = JSONAnalysis.getInstance().getJsonObjectData(str2, "common_lon");
      // If the fragment is detached, the parsed values are dropped and nothing is saved.
      if (this.this$0.getActivity() != null)
      {
        SharedPreferences.Editor localEditor = this.this$0.getActivity().getSharedPreferences("getuserInfoAddr", 0).edit();
        if (this.this$0.popupView != null)
        {
          RelativeLayout localRelativeLayout1 = (RelativeLayout)this.this$0.popupView.findViewById(R.id.huijia_rl);
          RelativeLayout localRelativeLayout2 = (RelativeLayout)this.this$0.popupView.findViewById(R.id.shangban_rl);
          RelativeLayout localRelativeLayout3 = (RelativeLayout)this.this$0.popupView.findViewById(R.id.changyong_rl);
          // With the popup present, a real address sets the field and the checked icon. "96166" or
          // "null" is still stored, so the click handler opens the editor, but the row shows the
          // unchecked icon. An empty or missing value leaves the field untouched.
          if ((str3 != null) && (!str3.equals("")) && (!str3.equals("96166")) && (!str3.equals("null")))
          {
            this.this$0.homeAddress = str3;
            // Coordinates are stored as lat_lon, e.g. "30.1_120.2". A null part concatenates as
            // the text "null".
            this.this$0.homeCoordinate = (str6 + "_" + str7);
            localEditor.putString("homeAddr", str3);
            localEditor.putString("coordinateHome", str6 + "_" + str7);
            localRelativeLayout1.setBackgroundDrawable(this.this$0.getActivity().getResources().getDrawable(R.drawable.icon_comm_home_ic_cheked));
          }
          else
          {
            if ((str3 != null) && ((str3.equals("96166")) || (str3.equals("null"))))
            {
              this.this$0.homeAddress = str3;
              this.this$0.homeCoordinate = (str6 + "_" + str7);
              localEditor.putString("homeAddr", str3);
              localEditor.putString("coordinateHome", str6 + "_" + str7);
            }
            localRelativeLayout1.setBackgroundDrawable(this.this$0.getActivity().getResources().getDrawable(R.drawable.icon_comm_home_ic_uncheked));
          }
          if ((str4 != null) && (!str4.equals("")) && (!str4.equals("96166")) && (!str4.equals("null")))
          {
            this.this$0.workAddress = str4;
            this.this$0.workCoordinate = (str8 + "_" + str9);
            localEditor.putString("workAddr", str4);
            localEditor.putString("coordinateWork", str8 + "_" + str9);
            localRelativeLayout2.setBackgroundDrawable(this.this$0.getActivity().getResources().getDrawable(R.drawable.icon_comm_company_ic_checked));
          }
          else
          {
            if ((str4 != null) && ((str4.equals("96166")) || (str4.equals("null"))))
            {
              this.this$0.workAddress = str4;
              this.this$0.workCoordinate = (str8 + "_" + str9);
              localEditor.putString("workAddr", str4);
              localEditor.putString("coordinateWork", str8 + "_" + str9);
            }
            localRelativeLayout2.setBackgroundDrawable(this.this$0.getActivity().getResources().getDrawable(R.drawable.icon_comm_company_ic_unchecked));
          }
          if ((str5 != null) && (!str5.equals("")) && (!str5.equals("96166")) && (!str5.equals("null")))
          {
            this.this$0.commonAddress = str5;
            this.this$0.commonCoordinate = (str10 + "_" + str11);
            localEditor.putString("commonAddr", str5);
            localEditor.putString("coordinateComm", str10 + "_" + str11);
            localRelativeLayout3.setBackgroundDrawable(this.this$0.getActivity().getResources().getDrawable(R.drawable.icon_comm_common_ic_checked));
          }
          else
          {
            if ((str5 != null) && ((str5.equals("96166")) || (str5.equals("null"))))
            {
              this.this$0.commonAddress = str5;
              this.this$0.commonCoordinate = (str10 + "_" + str11);
              localEditor.putString("commonAddr", str5);
              localEditor.putString("coordinateComm", str10 + "_" + str11);
            }
            localRelativeLayout3.setBackgroundDrawable(this.this$0.getActivity().getResources().getDrawable(R.drawable.icon_comm_common_ic_unchecked));
          }
        }
        else
        {
          // Without the popup the rule is looser: "96166" is kept like a real address, and only
          // empty values and "null" are skipped.
          if ((str3 != null) && (!str3.equals("")) && (!str3.equals("null")))
          {
            this.this$0.homeAddress = str3;
            this.this$0.homeCoordinate = (str6 + "_" + str7);
            localEditor.putString("homeAddr", str3);
            localEditor.putString("coordinateHome", str6 + "_" + str7);
          }
          if ((str4 != null) && (!str4.equals("")) && (!str4.equals("null")))
          {
            this.this$0.workAddress = str4;
            this.this$0.workCoordinate = (str8 + "_" + str9);
            localEditor.putString("workAddr", str4);
            localEditor.putString("coordinateWork", str8 + "_" + str9);
          }
          if ((str5 != null) && (!str5.equals("")) && (!str5.equals("null")))
          {
            this.this$0.commonAddress = str5;
            this.this$0.commonCoordinate = (str10 + "_" + str11);
            localEditor.putString("commonAddr", str5);
            localEditor.putString("coordinateComm", str10 + "_" + str11);
          }
        }
        // A single commit after all three fields writes them together.
        localEditor.commit();
      }
    }
    else if (str1.equals("0"))
    {
      String str12 = JSONAnalysis.getInstance().getError(paramString);
      this.this$0.showToast(str12);
    }
    else if (str1.equals("-1"))
    {
      // "-1" clears the user session and returns to the search view.
      this.this$0.clearUserSession();
      this.this$0.showSearchView();
    }
  }
  
  @Override
  public void onFailure(Throwable paramThrowable, int paramInt, String paramString)
  {
    super.onFailure(paramThrowable, paramInt, paramString);
    // On failure the loading indicator is only dismissed.
    this.this$0.dismissLoading();
  }
  
  @Override
  public void onSuccess(Object paramObject)
  {
    handleAddressResponse((String)paramObject);
  }
}
