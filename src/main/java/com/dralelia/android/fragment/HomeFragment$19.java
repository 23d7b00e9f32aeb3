/*
 * Reply handler for the tip request. onSuccess casts the body and calls handleResponse, while
 * onFailure only calls the base class, so a network failure shows nothing to the user.
 */
package com.dralelia.android.fragment;

import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Tip callback keyed on "flag". "0" shows a failure toast, "1" a success toast. "-1" shows the server error and
 * clears the order state.
 */
class HomeFragment$19 extends AjaxCallBack<Object> {
    final HomeFragment fragment;

    HomeFragment$19(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void handleResponse(String response) {
        super.onSuccess(response);

        try {
            JSONObject json = new JSONObject(response);
            // A non-JSON body or a missing "flag" throws into the empty catch and nothing is
            // shown. A flag not listed below is ignored.
            String flag = json.getString("flag");
            if(flag.equals("0")) {
                Toast.makeText(this.fragment.getActivity(), "添加小费失败", Toast.LENGTH_SHORT).show();
            } else if(flag.equals("1")) {
                Toast.makeText(this.fragment.getActivity(), "添加小费成功", Toast.LENGTH_SHORT).show();
            } else if(flag.equals("-1")) {
                // If "error" is absent, getString throws and clearOrderState is skipped.
                String error = json.getString("error");
                this.fragment.showToast(error);
                this.fragment.clearOrderState();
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
    public void onSuccess(Object o) {
        handleResponse((String) o);
    }
}
