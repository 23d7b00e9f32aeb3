/*
 * Reply handler for the section order poll. When "status" is 3 or more, it removes pending code-33
 * messages and waitTimerRunnable from uiHandler2 and passes "date" to getResult. A lower, missing,
 * empty or "null" status changes nothing.
 */
package com.dralelia.android.fragment;

import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

class HomeFragment$25 extends AjaxCallBack<Object> {
    final HomeFragment fragment;

    HomeFragment$25(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void handleResponse(String response) {
        super.onSuccess(response);
        if(response != null) {
            String status = JSONAnalysis.getInstance().getJsonObjectData(response, "status");
            String date = JSONAnalysis.getInstance().getJsonObjectData(response, "date");
            // For example, "2" keeps polling and "3" stops it. A non-numeric status such as "x"
            // makes parseInt throw out of this callback, because no catch surrounds it.
            if(status != null && !status.equals("") && !status.equals("null") && Integer.parseInt(status) >= 3) {
                // Each removal has its own try, so if the first removal fails the timer is still
                // removed.
                try {
                    this.fragment.uiHandler2.removeMessages(33);
                } catch (Exception e) {
                    ;
                }

                try {
                    this.fragment.uiHandler2.removeCallbacks(this.fragment.waitTimerRunnable);
                } catch (Exception e) {
                    ;
                }

                this.fragment.getResult(date, true, false);
            }

        }

    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(Object o) {
        handleResponse((String)o);
    }
}
