/*
 * Shows a top-up success screen built from a Bundle passed under the "topupData" Intent extra.
 * initViews reads that Bundle, initEvents looks up the views and fills them from it, and
 * initExtras attaches the back button's listener. Those three must run in that order for the
 * fields to be set. Pressing the back button returns result code 1112 to the caller.
 */
package com.dralelia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratra.taxi96568.R;

/**
 * 类说明: 充值成功
 */
public class TopUpSucceedActivity extends BaseActivity {
    private TextView amountText;

    private TextView methodText;//支付方式

    private TextView moneyText;

    private RelativeLayout zsMoneyLayout;

    private TextView zsMoneyText;

    private Button backButton;
    private ImageButton headerBackButton;

    private Bundle topupBundle;

    /**
     * Name of the Bundle extra in the launching Intent. The method, money and bonus keys below are
     * read from inside that Bundle as strings.
     */
    private final String topupDataKey = "topupData";

    private final String topupAmountKey = "topupAmount";

    private final String topupMethodKey = "topupMethod";
    private final String topupMoneyKey = "topupMoney";
    private final String topupZsKey = "topupZS";

    /**
     * Passed to setResult when the back button is clicked, so the launching activity can tell the
     * screen was closed that way.
     */
    private final int resultCode = 1112;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_top_up_succeed;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_home_back:
                setResult(resultCode);
                unregisterActivity();
                break;

            default:
                break;
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // If the Intent lacks this extra, topupBundle stays null and initEvents leaves every text
        // unset.
        topupBundle = getIntent().getBundleExtra(topupDataKey);
    }

    @Override
    protected void initEvents() {

        // The views are looked up here rather than in initViews, so backButton only exists once
        // this method has run.
        amountText = (TextView) findViewById(R.id.tv_text_topup_amount);
        methodText = (TextView) findViewById(R.id.tv_topup_method_succeed);
        moneyText = (TextView) findViewById(R.id.tv_topup_money_succeed);
        zsMoneyLayout = (RelativeLayout) findViewById(R.id.rl_zs_money);
        zsMoneyText = (TextView) findViewById(R.id.tv_zs_money_succeed);
        backButton = (Button) findViewById(R.id.btn_home_back);
        headerBackButton = (ImageButton)findViewById(R.id.id_headerback);
        headerBackButton.setVisibility(View.GONE);//隐藏header处的返回按钮
        if (topupBundle != null) {
            String methodStr = topupBundle.getString(topupMethodKey);
            String moneyStr = topupBundle.getString(topupMoneyKey);
            String zsStr = topupBundle.getString(topupZsKey);

            // The money string must be numeric. A missing or non-numeric value makes parseDouble
            // throw before any text is set.
            Double amount = Double.parseDouble(moneyStr);

            if (methodStr != null && !methodStr.equals("")) {
                int methodIdx = Integer.parseInt(methodStr);
                // Only indexes 0, 1 and 2 fill the method and money rows. Any other number leaves
                // them unset, though amountText below still shows the undivided amount.
                if (methodIdx == 0 || methodIdx == 1 || methodIdx == 2) {

                    String[] methodTexts = getResources().getStringArray(
                            R.array.topup_method_text);
                    methodText.setText(methodTexts[methodIdx]);

                    // For methods 1 and 2 the amount is divided by 100, so "2500" shows as 25.0.
                    // Method 0 shows the value as given.
                    if (methodIdx == 1 || methodIdx == 2) {
                        amount = amount / 100;
                    }
                    moneyText.setText(amount
                            + getString(R.string.text_pay_succeed_amount_2));
                }
            }

            // The Double is concatenated directly, so whole amounts print with a trailing .0, for
            // example 25.0.
            amountText.setText(getResources().getString(
                    R.string.top_up_succeed_amount)
                    + amount
                    + getResources().getString(
                    R.string.text_pay_succeed_amount_2));

            if (zsStr != null && !zsStr.equals("")) {
                int zsMoney = Integer.parseInt(zsStr);
                // Zero hides the bonus row. A positive value such as 5 shows the row with "5" plus
                // the amount suffix. A negative value changes neither the row nor its text.
                if (zsMoney == 0) {
                    zsMoneyLayout.setVisibility(View.GONE);
                    zsMoneyText.setText(getString(R.string.text_loading));
                } else if (zsMoney > 0) {
                    zsMoneyLayout.setVisibility(View.VISIBLE);
                    zsMoneyText.setText(zsMoney
                            + getString(R.string.text_pay_succeed_amount_2));
                }
            }

        }
    }

    @Override
    protected void initExtras() {

        // backButton is assigned in initEvents, so this has to run after it, or the call fails on
        // null.
        backButton.setOnClickListener(networkListener);

    }

}
