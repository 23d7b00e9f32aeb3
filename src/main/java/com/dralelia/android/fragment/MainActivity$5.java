/*
 * Confirm-button listener for the update dialog. It dismisses the dialog and requests adverts.
 * When the network is connected and the download URL given at construction is usable, it starts
 * UpdateService to download that URL.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.download.UpdateService;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.ToastUtil;

/**
 * Updating Dialog Sure Button
 */

class MainActivity$5 implements
        View.OnClickListener {

    MainActivity$5(MainActivity activity, String downloadUrl) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void onClick(View v) {
        if (activity.updateDialog != null) {
            activity.updateDialog.dismiss();
        }

        // Adverts are requested before the network check, so they load even when no download
        // starts.
        activity.requestAdvertising();
        boolean netConnect = NetworkChecker.getInstance(activity.getContext()).isConnected();// 网络是否连接
        // With no connection, the click does nothing beyond the dismissal and the advert request.
        if (netConnect) {
            // A null or empty URL only shows a long toast saying the download address is wrong.
            if (downloadUrl == null || downloadUrl.equals("")) {
                ToastUtil.show(activity.getContext(), "下载地址出错，请点击返回键，进入应用，或者关闭软件重启应用!", Toast.LENGTH_LONG);
            } else {
                Intent intent = new Intent(activity, UpdateService.class);
                // The title id joins "car" with the retry count stored from the version response's
                // install_code; for example, 3 gives "car3".
                intent.putExtra("titleId",
                        "car" + DownloadConfig.downloadRetries);
                intent.putExtra("downloadPath", downloadUrl);
                activity.startService(intent);
                activity.registerExitReceiver();
            }
        }
    }

    final MainActivity activity;
    final String downloadUrl;
}
