/*
 * Broadcast receiver that relays download progress to the activity. Code 1 shows the progress
 * display at zero, and code 2 updates it with the sent progress. Code 3 updates it one last time
 * and then dismisses it.
 */
package com.dralelia.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainActivity$8 extends BroadcastReceiver {
/**
 * 广播接收下载进度消息
 */

    MainActivity$8(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Missing extras default to 0, so a broadcast without isStartDownload matches no
            // branch and is ignored.
            int isStartDownload = intent.getIntExtra("isStartDownload", 0);
            int progress = intent.getIntExtra("progress", 0);
            if (isStartDownload == 1) {
                activity.showDownloadProgress(true, 0);
            } else if (isStartDownload == 2) {


                activity.showDownloadProgress(false, progress);
            } else if (isStartDownload == 3) {
                intent.getStringExtra("path");
                activity.showDownloadProgress(false, progress);

                activity.dismissDownloadProgress();
            }
        }
    }

    final MainActivity activity;
}
