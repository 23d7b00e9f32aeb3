/*
 * Handles the share-link reply. A status of 1 builds a ShareInfo from the title and url fields,
 * stores a new SharePopupWindow in the activity's shareDialog and shows it for the
 * activity_pay_bill layout. Any other status shows a short failure toast.
 */
package com.draratra.taxi96568.wxapi;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.android.view.SharePopupWindow;
import com.dralelia.model.entity.ShareInfo;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class WXPayEntryActivity$21 extends AjaxCallBack<Object>
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$21(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFailure(Throwable throwable, int errorNo, String message)
  {
    super.onFailure(throwable, errorNo, message);
  }

  @Override
  public void onSuccess(Object object)
  {
    String result = (String)object;
    try
    {
      Log.d("tedu", "onSuccess: " + result);
      JSONObject json = new JSONObject(result);
      // getInt and getString throw JSONException when a field is missing, which skips both the
      // popup and the toast and only prints the trace.
      if (json.getInt("status") == 1)
      {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(json.getString("title"));
        shareInfo.setUrl(json.getString("url"));
        // Each successful reply replaces shareDialog with a new popup.
        this.activity.shareDialog = new SharePopupWindow(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, null, this.activity);
        this.activity.shareDialog.setShareInfo(shareInfo);
        this.activity.shareDialog.showAtLayout(R.layout.activity_pay_bill);
        return;
      }
      Toast.makeText(this.activity, "获取网址失败", Toast.LENGTH_SHORT).show();
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
