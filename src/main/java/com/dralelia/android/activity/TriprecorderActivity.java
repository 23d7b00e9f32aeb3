/*
 * Shows the passenger's trip list and routes each tapped trip to the right follow-up screen.
 * initEvents binds the views and calls loadRoutes, which posts the stored user id and a
 * CAVPHandler-transformed token to the trip-list endpoint. The callback turns each returned entry
 * into a RouteBean and hands the list to RouteAdapter. A row tap branches on the route's state
 * string: it opens TriprecornotPaidActivity for a result, opens TriprecorInfoActivity or
 * MainActivity, or first queries an order-status endpoint. The adapter is created in initData and
 * used by the load that initEvents starts, so it must exist before initEvents runs.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.android.adapter.RouteAdapter;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.RouteBean;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 行程记录
 */
public class TriprecorderActivity extends BaseActivity implements
        OnClickListener, OnItemClickListener {
    /**
     * The list view shows this image only after the server reports no trips, that is, when data is
     * the literal "null".
     */
    ImageView emptyView;
    private ImageButton backButton;
    /**
     * Replaced with a fresh list on each successful load. onItemClick indexes into it by row
     * position, so it must hold the same items the adapter displays.
     */
    List<RouteBean> routes;
    /**
     * Scratch holder for the RouteBean most recently built in the parse loop.
     */
    RouteBean route;
    ListView listView;
    RouteAdapter adapter;
    /**
     * Created in loadRoutes. showLoading and hideLoading do nothing while it is null.
     */
    protected LoadingDialog loadingDialog5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_distance;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void initData() {
        // Starts empty so the adapter has a non-null list before any response arrives.
        routes = new ArrayList<RouteBean>();
        adapter = new RouteAdapter(routes, getContext());

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
        listView = (ListView) findViewById(R.id.xingcheng_lv);
        listView.setOnItemClickListener(this);
        emptyView = (ImageView) findViewById(R.id.iv_no_travel_record);
        backButton = (ImageButton) findViewById(R.id.id_headerback);
        backButton.setOnClickListener(this);
        // Runs after listView and emptyView are assigned, because the load callback sets the
        // adapter and empty view on them.
        loadRoutes();
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected String getPassengerId() {
        // Reads "uid" from the private "user_id" preferences. Returns null when no value has been
        // stored.
        SharedPreferences sharedPreferences = getSharedPreferences("user_id",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("uid", null);
    }

    @Override
    protected String getToken() {
        // Reads "token" from the same preferences file. Callers transform it with CAVPHandler
        // before sending it.
        SharedPreferences sharedPreferences = getSharedPreferences("user_id",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("token", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 13107 is the request code onItemClick uses to open TriprecornotPaidActivity. 13108 is
        // the result code that activity sets after its pay-status call returns data. Any other
        // pair only reaches the superclass.
        if (requestCode == 13107 && resultCode == 13108) {
            // The pay screen always attaches an intent when it sets 13108, so data is present for
            // this pair.
            String payStatus = data.getStringExtra("toPayFeeResult");
            Intent intent = new Intent();
            intent.putExtra("toPayFeeResult", payStatus);
            // Passes the pay result up under the same key with code 8739, so the screen that
            // opened this list receives it.
            this.setResult(8739, intent);
            unregisterActivity();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadRoutes() {
        // The dialog is rebuilt on every load, and it is created before showLoading because
        // showLoading is a no-op while the field is null.
        loadingDialog5 = new LoadingDialog(this,
                getString(R.string.please_later_on));
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("p_id", getPassengerId());
        String authCode = CAVPHandler.getInstance().encryptionAlgorithm(
                getToken());
        params.put("token", authCode);
        String url = "https://api.service.example/xxx/index.php/Sectionpa/index/triplists";
        // The response reaches parseRoutes only through onSuccess below, which casts it to String.
        postSecureRequest(url, params, new AjaxCallBack() {
            // Hides the dialog first, then acts on "ret". "200" either shows the empty view or
            // builds the route list; "500" toasts "msg". Any exception, such as a missing key in
            // one entry, is caught, and the list view is not rebound.
            public void parseRoutes(String history) {
                //关闭数据进度条
                if (loadingDialog5 != null) {
                    loadingDialog5.hideLoading();
                }
                try {
                    com.orhanobut.logger.Logger.d(history);

                    String ret = null;
                    // A null response returns here, so super.onSuccess at the end is skipped.
                    if (history == null) return;
                    JSONObject retObject = new JSONObject(history);
                    ret = retObject.getString("ret");
                    if (ret != null && ret.equals("200")) {
                        String data = retObject.getString("data");
                        // The server sends the literal string "null" when there are no trips. The
                        // empty view is registered and the adapter attached so the list can switch
                        // to that view; this return also skips super.onSuccess.
                        if (data.equals("null")) {
                            listView.setEmptyView(emptyView);
                            listView.setAdapter(adapter);
                            return;
                        } else {
                            JSONArray routesArray = new JSONArray(data);
                            // A new list on each load keeps repeated loads from appending to
                            // earlier results.
                            routes = new ArrayList<RouteBean>();
                            for (int i = 0; i < routesArray.length(); i++) {
                                JSONObject rObject = (JSONObject) routesArray
                                        .get(i);
                                // Every listed key must be present in each entry, or getString
                                // throws and the whole parse stops.
                                final String id = rObject.getString("id");
                                final String time = rObject
                                        .getString("time");
                                final String type = rObject
                                        .getString("type");
                                final String status = rObject
                                        .getString("status");
                                final String start_addr = rObject
                                        .getString("start_addr");
                                final String end_addr = rObject
                                        .getString("end_addr");
                                final String typeNum = rObject
                                        .getString("typenum");
                                final String yyTime = rObject.getString("yytime");
                                route = new RouteBean(id, time, type,
                                        status, start_addr, end_addr, "",
                                        null, typeNum, yyTime);
                                // 集合添加元素
                                routes.add(route);
                                runOnUiThread(new Runnable() {

                                    public void run() {
                                    }
                                });
                            }
                            // The adapter gets the new list and is then attached again, so the
                            // ListView redraws from it.
                            adapter.setRoutes(routes);
                            listView.setAdapter(adapter);
                        }
                    } else if (ret != null && ret.equals("500")) {// 获取数据失败
                        // If "msg" is absent, getString throws and no toast appears.
                        String msg = retObject.getString("msg");
                        if (msg == null) msg = "";
                        ToastUtil.show(getContext(), msg, Toast.LENGTH_LONG);
                    }

                } catch (Exception e) {
                }

                // Reached after the list is bound, after the "500" branch, or after a caught
                // exception.
                super.onSuccess(history);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failure only hides the dialog; no message is shown and the list keeps its
                // previous contents.
                super.onFailure(t, errorNo, strMsg);
                if (loadingDialog5 != null) {
                    loadingDialog5.hideLoading();
                }
            }

            @Override
            public void onSuccess(Object t) {
                parseRoutes((String) t);

            }
        });
    }

    /**
     * Set from the tapped route in onItemClick and passed as extras to the detail screen.
     */
    private String orderId;
    private String payment;
    private String coupon;

    @Override
    public void onClick(View v) {
        // Only the header back button is handled; finish closes the screen without setting a
        // result.
        switch (v.getId()) {
            case R.id.id_headerback:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            final long id) {
        // 获取选择的记录
        final RouteBean selectedRoute = routes.get(position);
        orderId = selectedRoute.getId();
        payment = selectedRoute.getPayment();
        coupon = selectedRoute.getCoupon();
        String typenum = selectedRoute.getTypeNum();
        String yyTime = selectedRoute.getYyTime();
        // The branches test the route state string in order. A "未付款" route opens
        // TriprecornotPaidActivity with request code 13107, so its pay result returns to
        // onActivityResult.
        if (selectedRoute.getRoute_state().equals("未付款")) {
            Intent intent = new Intent(this, TriprecornotPaidActivity.class);
            intent.putExtra("info_order", orderId);
            intent.putExtra("typenum", typenum);
            this.startActivityForResult(intent, 13107);
        } else if (selectedRoute.getRoute_state().equals("已完成") || selectedRoute.getRoute_state().equals("已付款") || selectedRoute.getRoute_state().equals("未付款")) {
            Intent intent = new Intent(this, TriprecorInfoActivity.class);
            intent.putExtra("coupon", coupon);
            intent.putExtra("payment", payment);
            intent.putExtra("info_order", orderId);
            intent.putExtra("typenum", typenum);
            intent.putExtra("yytime", yyTime);
            startActivity(intent);

        } else if (selectedRoute.getRoute_state().equals("新增")) {
            // A "新增" route reopens MainActivity and passes the whole RouteBean as the "orderinfo"
            // extra.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("orderinfo", selectedRoute);
            startActivity(intent);

        } else if (selectedRoute.getRoute_state().equals(getString(R.string.triprecorderActivity_has_accepter))) {
            // For the state matching the accepted-order string resource, asks the order endpoint
            // for the current status of this order id, with way set to "0".
            AjaxParams params = new AjaxParams();
            params.put("oid", selectedRoute.getId());
            params.put("way", "0");
            postRequest("https://api.service.example/xxx/index.php/sectionpa/order/listerorder", params, new AjaxCallBack() {

                // Calls super.onSuccess first, then reads "status". Only a numeric status of 3 or
                // more opens MainActivity with the route state and the "date" value as "driver".
                // For example, "2" does nothing and "4" opens the map; a non-numeric status makes
                // parseInt throw.
                public void handleStatus(String response) {
                    super.onSuccess(response);
                    if (response != null) {
                        String state = JSONAnalysis.getInstance().getJsonObjectData(response, "status");
                        JSONAnalysis.getInstance().getJsonObjectData(response, "date");
                        if (state != null && !state.equals("") && !state.equals("null")) {
                            if (Integer.parseInt(state) >= 3) {
                                Intent intent = new Intent(TriprecorderActivity.this, MainActivity.class);
                                intent.putExtra("status", selectedRoute.getRoute_state());
                                intent.putExtra("driver", JSONAnalysis.getInstance().getJsonObjectData(response, "date"));
                                startActivity(intent);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // A failure is only passed to the superclass; the user gets no feedback.
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onSuccess(Object t) {
                    handleStatus((String) t);
                }
            });
        }
    }

    @Override
    public void showLoading() {
        // Guarded because loadingDialog5 exists only after loadRoutes has run.
        if (loadingDialog5 != null) loadingDialog5.showLoading();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog5 != null) loadingDialog5.hideLoading();
    }

}
