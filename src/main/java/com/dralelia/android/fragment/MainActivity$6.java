/*
 * Callback for the version check request. onSuccess casts the response to String and passes it to
 * handleVersionResponse. That method reads the version, install code, stop marker, download URL
 * and update notes, then passes them to checkUpdate, or falls back to requesting adverts. Advert
 * requests are posted to the activity's handler rather than run inside the callback. onFailure
 * also posts an advert request.
 */
package com.dralelia.android.fragment;

import com.dralelia.control.download.DownloadConfig;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

class MainActivity$6 extends AjaxCallBack {

    MainActivity$6(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleVersionResponse(String t) {
        super.onSuccess(t);
        // A null body skips version handling and goes straight to the advert request.
        if (t == null) {
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.requestAdvertising();
                }
            });
        } else if (JSONAnalysis.getInstance().getJsonObjectData(t, "ret").equals("200")) {
            String data = JSONAnalysis.getInstance().getJsonObjectData(t, "data");
            String versionNumber = JSONAnalysis.getInstance().getJsonObjectData(data, "version_number");
            // install_code is parsed as an integer and stored in the shared DownloadConfig field
            // that the update confirm listener uses to build its title id; a non-numeric value
            // makes parseInt throw NumberFormatException.
            DownloadConfig.downloadRetries = Integer.parseInt(JSONAnalysis.getInstance().getJsonObjectData(data, "install_code"));
            String stop = JSONAnalysis.getInstance().getJsonObjectData(data, "stop");
            String urlAddress = JSONAnalysis.getInstance().getJsonObjectData(data, "url_address");
            String updateContent = JSONAnalysis.getInstance().getJsonObjectData(data, "update_content");
            // When stop equals the "停用" (disabled) marker, an advert request is posted and
            // checkUpdate gets true as its last argument; otherwise checkUpdate gets false and no
            // request is posted here.
            if (stop.equals("停用")) {
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.requestAdvertising();
                    }
                });
                activity.checkUpdate(activity.getContext(), urlAddress, updateContent, versionNumber, true);
            } else {
                //检查是否需要更新
                activity.checkUpdate(activity.getContext(), urlAddress, updateContent, versionNumber, false);
            }
        } else {
            // Any other ret value falls back to the advert request, as a null body does.
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.requestAdvertising();
                }
            });
        }
    }

    final MainActivity activity;

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.requestAdvertising();
            }
        });
    }

    @Override
    public void onSuccess(Object t) {
        this.handleVersionResponse((String) t);
    }
}
