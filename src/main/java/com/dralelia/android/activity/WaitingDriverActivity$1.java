package com.dralelia.android.activity;

import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.model.entity.ShareInfo;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class WaitingDriverActivity$1 extends AjaxCallBack {
   final WaitingDriverActivity this$0;

   WaitingDriverActivity$1(WaitingDriverActivity activity) {
      this.this$0 = activity;
   }

   public void parseShareInfo(String jsonString) {
      try {
         this.this$0.hideLoading();
         JSONObject json = new JSONObject(jsonString);
         if (json.getInt("status") == 1) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(json.getString("title"));
            shareInfo.setUrl(json.getString("url"));
            this.this$0.infoPopup.setShareInfo(shareInfo);
            this.this$0.infoPopup.showAtLayout(R.layout.activity_main);
         } else {
            Toast.makeText(this.this$0.getContext(), "", 0).show();
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onFailure(Throwable t, int errorNo, String strMsg) {
      this.this$0.hideLoading();
      super.onFailure(t, errorNo, strMsg);
   }

   @Override
   public void onSuccess(Object jsonString) {
      this.parseShareInfo((String)jsonString);
   }
}
