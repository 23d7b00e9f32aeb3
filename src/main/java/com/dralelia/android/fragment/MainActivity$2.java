/*
 * Response callback for the navigation image request. onSuccess casts the result to String and
 * passes it to parseNavigationImages, which parses it into image/link beans kept in the activity's
 * adImages list. The activity then shows those beans as adverts. A status other than "1" restarts
 * the home fragment's carousel instead. Failures only reach the base class.
 */
package com.dralelia.android.fragment;

import com.dralelia.model.entity.NavigationImgBean;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

class MainActivity$2 extends AjaxCallBack {

    MainActivity$2(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void parseNavigationImages(String t) {
        super.onSuccess(t);
        // Null, empty or HTML-page responses are ignored, so no list is built and nothing is
        // shown.
        if (t != null && !t.equals("") && !t.startsWith("<!DOCTYPE html PUBLIC")) {
            String jsonStatus = JSONAnalysis.getInstance().getjsonStatus(t);
            // The list is replaced before the status check, so earlier adverts are dropped even
            // when this response carries none.
            activity.adImages = new ArrayList();
            if (jsonStatus.equals("1")) {
                String[] jsonArrData = JSONAnalysis.getInstance().getJsonArrData(t, "data");
                // A status of "1" with a missing or empty data array returns early, skipping both
                // the carousel restart and showAdverts.
                if (jsonArrData == null || jsonArrData.length == 0) {
                    return;
                }
                int length = jsonArrData.length;
                for (int i = 0; i < length; ++i) {
                    String item = jsonArrData[i];

                    String img = JSONAnalysis.getInstance().getJsonObjectData(item, "img");
                    String link = JSONAnalysis.getInstance().getJsonObjectData(item, "link");
                    NavigationImgBean navigationImgBean = new NavigationImgBean();
                    navigationImgBean.setImg(img);
                    navigationImgBean.setLink(link);
                    activity.adImages.add(navigationImgBean);
                }
            } else if (this.activity.homeFragment != null) {
                this.activity.homeFragment.startCarousel(this.activity.getContext());
            }
            // Adverts are shown only when at least one item was parsed; for example, three data
            // items give three beans passed to showAdverts.
            if (this.activity.adImages.size() > 0) {
                this.activity.showAdverts(this.activity.adImages);
            }
        }
    }

    final MainActivity activity;

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(Object t) {
        this.parseNavigationImages((String) t);
    }
}
