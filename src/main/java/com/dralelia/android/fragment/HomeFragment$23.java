/*
 * Handler on the given Looper that runs HomeFragment actions chosen by msg.what: show a result,
 * handle call status, toast, open the login screen, poll orders, hide the driver view, blur, or
 * dismiss the hint dialog. Code 33 sends one order-list request per message. Code 7 sends one and
 * schedules the next code-7 message two seconds later, so it keeps polling until those messages
 * are removed. Unknown codes are ignored.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralelia.android.activity.LoginActivity;

import net.tsz.afinal.http.AjaxParams;

class HomeFragment$23 extends Handler {
    final HomeFragment fragment;

    HomeFragment$23(HomeFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent;
        switch(msg.what) {
            case 1:
                // Codes 1 and 3 need a non-null msg.obj; otherwise toString throws a
                // NullPointerException.
                String response = msg.obj.toString();
                this.fragment.getResult(response, true, false);
                break;
            case 2:
                this.fragment.handleCallStatus(msg.arg1);
                break;
            case 3:
                this.fragment.showToast(msg.obj.toString());
                break;
            case 4:
                intent = new Intent(this.fragment.getActivity(), LoginActivity.class);
                // Code 4 waits for a result under request code 120, while code 5 starts the login
                // screen without one.
                this.fragment.startActivityForResult(intent, 120);
                break;
            case 5:
                intent = new Intent(this.fragment.getActivity(), LoginActivity.class);
                this.fragment.startActivity(intent);
                break;
            case 33: // 查询派单结果
                // For codes 33 and 7, msg.obj must be an AjaxParams, or the cast throws.
                AjaxParams sectionParams = (AjaxParams)msg.obj;
                this.fragment.requestGetWithParams("https://api.taxiservice.example/xxx/index.php/sectionpa/order/listerorder", sectionParams, this.fragment.orderListCallback);
                break;
            case 34:
                this.fragment.setDriverViewVisible(false);
                break;
            case 36:
                this.fragment.fastblur(this.fragment.getActivity(), this.fragment.mapView, 60);
                break;
            case 4656:
                this.fragment.dismissHintDialog();
                break;
            case 7: // 查询派单结果
                AjaxParams params = (AjaxParams)msg.obj;
                this.fragment.requestGetWithParams("https://api.taxiservice.example/xxx/index.php/passenger_v_1_3/order/listerorder", params, this.fragment.pollCallback);
                // The follow-up reuses the same AjaxParams and goes to uiHandler2. HomeFragment$24
                // ends the loop by calling removeMessages(7) on uiHandler2.
                Message next = this.fragment.uiHandler2.obtainMessage();
                next.obj = msg.obj;
                next.what = 7;
                this.fragment.uiHandler2.sendMessageDelayed(next, 2000L);
                break;
        }

    }
}
