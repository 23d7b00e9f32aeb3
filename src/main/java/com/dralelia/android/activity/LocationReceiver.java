/*
 * Listens for the activity's location broadcast. When the intent carries locationChange=true and
 * the activity is following location, it moves the location marker to the position held by
 * MyApplication. The intent carries only the flag, so the application singleton must be updated
 * before the broadcast is sent.
 */
package com.dralelia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dralelia.android.application.MyApplication;

class LocationReceiver extends BroadcastReceiver {
    final BaseMapActivity activity;
    LocationReceiver(BaseMapActivity activity){
        this.activity=activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as false, so other intents with this action are ignored.
        if (intent != null&& intent.getBooleanExtra("locationChange", false)) {
            Log.e("-en-location---", "location:" + MyApplication.getInstance().latitude);
            if (activity.followLocation) {
                String city = MyApplication.getInstance().city;
                double latitude = MyApplication.getInstance().latitude;
                double longitude = MyApplication.getInstance().longitude;
                activity.updateLocationMarker(city, latitude, longitude);
            }
        }
    }
}
