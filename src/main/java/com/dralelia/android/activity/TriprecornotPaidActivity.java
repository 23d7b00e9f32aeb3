/*
 * Shows the driver of one order and lets the passenger confirm payment. initEvents reads the order
 * id and type number from the intent, binds the views and calls loadOrderInfo. That call posts
 * these values, the passenger id and a transformed token to fetch driver details, which
 * showDriverInfo writes to the panel. The pay button posts the order and city to a status-update
 * endpoint. A "200" reply with non-empty data is returned under "toPayFeeResult" with result code
 * 13108, and the screen closes. The phone views dial either a fixed service number or the driver's
 * number from the last driver response.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TriprecornotPaidActivity extends BaseActivity implements
        OnClickListener {
    private ImageButton backButton;
    private ImageView driverHeader;
    private TextView nameText, plateText, numberText, orderText;
    private RatingBar ratingBar;
    private ImageView phoneImage;
    private Button payButton;
    private TextView phoneText;
    private String orderId;
    private String typeNum;
    /**
     * Set only while parsing the driver response and null until then, so the driver-phone tap
     * builds "tel:null" before a load succeeds.
     */
    private String driverPhone;
    /**
     * showLoading and hideLoading go through this field and do nothing while it is null.
     */
    protected LoadingDialog loadingDialog6;
    private final int requestCode = 531;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notpayinfo;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
    }

    @Override
    protected void onViewClick(View v) {
    }

    /**
     * The name goes to nameText, the plate to plateText and the car name to numberText. The order
     * count is shown with "单" appended.
     */
    public void showDriverInfo(String name, String plate, String carName, String rate, String orderCount) {
        nameText.setText(name);
        plateText.setText(plate);
        numberText.setText(carName);
        orderText.setText(orderCount + "单");
        // rate must be empty or an integer string: "" clears the bar, "4" sets progress 4, and
        // "4.5" makes parseInt throw.
        if (!rate.equals("")) {
            ratingBar.setProgress(Integer.parseInt(rate));
        } else {
            ratingBar.setProgress(0);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
        // Both extras are read before the views are bound. loadOrderInfo sends them, and the pay
        // button checks orderId.
        orderId = getIntent().getStringExtra(
                "info_order");
        typeNum = getIntent().getStringExtra(
                "typenum");
        backButton = (ImageButton) findViewById(R.id.ib_back);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        backButton.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        driverHeader = (ImageView) findViewById(R.id.iv_driver_header);
        nameText = (TextView) findViewById(R.id.tv_driver_name);
        plateText = (TextView) findViewById(R.id.tv_driver_plate);
        numberText = (TextView) findViewById(R.id.tv_driver_number);
        ratingBar = (RatingBar) findViewById(R.id.rb_driver_showRating);
        orderText = (TextView) findViewById(R.id.tv_driver_order);
        phoneImage = (ImageView) findViewById(R.id.iv_driver_phone);
        phoneImage.setOnClickListener(this);
        payButton = (Button) findViewById(R.id.btn_verifypay);
        payButton.setOnClickListener(this);
        // Called last so every view that showDriverInfo writes to is already assigned.
        loadOrderInfo();

    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected String getPassengerId() {
        // Same preferences file and key as the trip list screen; returns null if nothing is
        // stored.
        SharedPreferences sharedPreferences = getSharedPreferences("user_id",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("uid", null);
    }

    @Override
    protected String getToken() {
        // The raw token is transformed by CAVPHandler before each request that sends it.
        SharedPreferences sharedPreferences = getSharedPreferences("user_id",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("token", null);
    }


    /**
     * Sends only when NetworkChecker reports connectivity. Otherwise the tap has no effect and no
     * message appears.
     */
    private void requestPayStatus(String orderId) {
        if (NetworkChecker.getInstance(this).isNetworkAvailable()) {
            AjaxParams params = new AjaxParams();
            params.put("p_id", getPassengerId());
            params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(getToken()));
            params.put("or_id", orderId);
            // Reads the city id from the application-wide field at send time and converts it to a
            // string.
            params.put("cityid", String.valueOf(MyApplication.cityId));
            String url = "https://api.service.example/xxx/index.php/sectionpa/order/updatePsgStatus_v3";
            postRequest(url, params, callback);
        }
    }

    /**
     * One shared callback instance, reused for every pay-button press.
     */
    private AjaxCallBack<String> callback = new AjaxCallBack() {
        // Calls super.onSuccess and hides loading before posting to the UI thread. A null response
        // only shows the error toast.
        public void handleStatus(final String response) {
            super.onSuccess(response);
            hideLoading();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (response == null) {
                        TriprecornotPaidActivity.this.showToast(TriprecornotPaidActivity.this.getString(R.string.error_info_data));
                    } else {
                        com.orhanobut.logger.Logger.d(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // "ret" is read as an int and turned back into text, e.g. 200 becomes
                            // "200". A non-integer "ret" throws JSONException, which is only
                            // printed.
                            String ret = jsonObject.getInt("ret") + "";
                            if (ret.equals("200")) {

                                String data = JSONAnalysis.getInstance()
                                        .getJsonObjectData(response, "data");

                                // Only non-empty data sets result 13108, which
                                // TriprecorderActivity matches in onActivityResult. Otherwise the
                                // screen stays open with no message.
                                if (data != null && !data.equals("")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("toPayFeeResult", data);
                                    TriprecornotPaidActivity.this.setResult(13108, intent);
                                    TriprecornotPaidActivity.this.unregisterActivity();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // On failure, loading is hidden and the error toast is shown on the UI thread.
            super.onFailure(t, errorNo, strMsg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TriprecornotPaidActivity.this.hideLoading();
                    TriprecornotPaidActivity.this.showToast(TriprecornotPaidActivity.this.getString(R.string.error_info_data));
                }
            });
        }

        @Override
        public void onSuccess(Object t) {
            handleStatus((String) t);
        }
    };

    /**
     * @method 向远程服务器发送请求。
     */
    private void loadOrderInfo() {
        // Every path through the callback below, success, null response or failure, calls
        // hideLoading to match this call.
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("id", orderId);
        params.put("typenum", typeNum);
        params.put("p_id", getPassengerId());
        String authCode = CAVPHandler.getInstance().encryptionAlgorithm(
                getToken());
        params.put("token", authCode);
        String url = "https://api.service.example/xxx/index.php/Sectionpa/index/triplistsMsg";
        // Fills the driver panel for this order. Any missing key in data.driverInfo throws before
        // the UI update, so the panel stays blank and an error message is shown.
        postSecureRequest(url, params, new AjaxCallBack() {

            public void parseDriverInfo(String info) {
                // Calls super.onSuccess and hides loading before parsing; a null response stops
                // there.
                super.onSuccess(info);
                hideLoading();
                if (info != null) {
                    try {
                        com.orhanobut.logger.Logger.d(info);
                        JSONObject jsonObject = new JSONObject(info);
                        jsonObject.getString("ret");
                        // "data" is read as text and parsed again to reach "driverInfo". This
                        // works whether the server sends it as a nested object or as an encoded
                        // string.
                        String driverInfo = jsonObject.getString("data");
                        JSONObject driverObject = new JSONObject(driverInfo).getJSONObject("driverInfo");
                        // Stored before the other keys are read, so the driver number can update
                        // even if a later key is missing.
                        driverPhone = driverObject.getString("phone");
                        final String name = driverObject.getString("name");
                        final String carBrand = driverObject.getString("carName");
                        final String carPlate = driverObject.getString("license_plate");
                        final String orderCount = driverObject.getString("oc");
                        final String rating = driverObject.getString("haopin");
                        // The panel is written inside runOnUiThread; the values are captured as
                        // final locals for the Runnable.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showDriverInfo(name, carPlate, carBrand, rating, orderCount);
                            }
                        });
                        // "msg" must also be present. If it is missing, the exception comes after
                        // the panel update was posted, so both the panel and the error toast
                        // appear.
                        jsonObject.getString("msg");
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                TriprecornotPaidActivity.this.showToast(TriprecornotPaidActivity.this.getString(R.string.error_info_data));
                            }
                        });
                    }

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failure only hides loading; the panel stays blank.
                hideLoading();
            }

            @Override
            public void onSuccess(Object t) {
                parseDriverInfo((String) t);

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 531 with result code 1222 closes this screen; other results only reach the
        // superclass.
        switch (requestCode) {
            case 531:
                if (resultCode == 1222) unregisterActivity();
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // One intent is built up front and configured per case; the back and pay cases do not use
        // it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ib_back:
                unregisterActivity();
                break;
            case R.id.tv_phone:
                // ACTION_CALL places the call directly, so the app needs the CALL_PHONE
                // permission.
                intent.setAction(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + "0000-55501");
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.iv_driver_phone:
                intent.setAction(Intent.ACTION_CALL);
                // Dials the driver phone read from the last loaded driver info.
                Uri dataU = Uri.parse("tel:"
                        + driverPhone);
                intent.setData(dataU);
                startActivity(intent);
                break;
            case R.id.btn_verifypay:
                // The pay request is sent only with a non-empty order id; a missing "info_order"
                // extra leaves it null and the tap does nothing.
                if (orderId != null && !orderId.equals("")) {
                    requestPayStatus(orderId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        // Guarded by the null check, matching hideLoading below.
        if (loadingDialog6 != null) loadingDialog6.showLoading();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog6 != null) loadingDialog6.hideLoading();
    }
}
