/*
 * ActionHandler with four choices for the current order. onSecondary sends a GET request to the
 * peopleHelp endpoint, with or_id and uid sent as empty strings when null, and handles the reply
 * with evaluateCallback. onPrimary and onTertiary call sendPushMessage(0, orderId, false) for
 * every carType and then refresh the type buttons. onQuaternary sets selectedTip to 0 and calls
 * submitOrder2 again with lastOrderId and lastOrderTime. onConfirm does nothing.
 */
package com.dralelia.android.fragment;

import net.tsz.afinal.http.AjaxParams;

class HomeFragment$45 implements ActionHandler {
    final HomeFragment fragment;

    HomeFragment$45(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSecondary() {
        AjaxParams params = new AjaxParams();
        String orderId = fragment.orderId == null ? "" : fragment.orderId;
        String uid = fragment.getUserId() == null ? "" : fragment.getUserId();
        params.put("or_id", orderId);
        params.put("uid", uid);
        fragment.requestGetWithParams("https://app-host.example/xxx/index.php/Sectionpa/order/peopleHelp", params, fragment.evaluateCallback);
    }

    @Override
    public void onPrimary() {
        if (fragment.carType == 1) {
            fragment.sendPushMessage(0, fragment.orderId, false);
        } else {
            fragment.sendPushMessage(0, fragment.orderId, false);
        }
        fragment.updateTypeButtons();
    }

    @Override
    public void onTertiary() {
        if (fragment.carType == 1) {
            fragment.sendPushMessage(0, fragment.orderId, false);
        } else {
            fragment.sendPushMessage(0, fragment.orderId, false);
        }
        fragment.updateTypeButtons();
    }

    @Override
    public void onConfirm(String orderId2, String orderTime, String calType, String cartype) {
    }

    @Override
    public void onQuaternary() {
        fragment.selectedTip = 0;
        fragment.submitOrder2(-1, true, null, null, null, null, null, null, fragment.lastOrderId, fragment.lastOrderTime);
    }
}
