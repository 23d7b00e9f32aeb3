/*
 * Handles the reply to a share-link request. With status 1 it builds a ShareInfo from "title" and
 * "url" and shows it in the fragment's custom dialog over the activity_main layout. Any other
 * status shows a fixed toast.
 */
package com.dralelia.android.fragment;

import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.model.entity.ShareInfo;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class HomeFragment$2 extends AjaxCallBack<Object> {
    final HomeFragment fragment;

    HomeFragment$2(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void handleResponse(String response) {
        try {
            // The loading dialog is hidden before parsing, so it closes even when the JSON is bad.
            this.fragment.hideLoadingDialog();
            JSONObject json = new JSONObject(response);
            // getInt throws if "status" is missing or not numeric. Only JSONException is caught,
            // so in that case neither the dialog nor the toast appears.
            int status = json.getInt("status");
            if(status == 1) {
                ShareInfo info = new ShareInfo();
                info.setTitle(json.getString("title"));
                info.setUrl(json.getString("url"));
                this.fragment.customDialog.setShareInfo(info);
                this.fragment.customDialog.showAtLayout(R.layout.activity_main);
                // The return keeps the toast below from also showing after a successful share.
                return;
            }

            Toast.makeText(this.fragment.getActivity(), "获取网址失败", Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        // The failure path also hides the loading dialog, before calling the base handler.
        this.fragment.hideLoadingDialog();
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(Object o) {
        handleResponse((String) o);
    }
}
