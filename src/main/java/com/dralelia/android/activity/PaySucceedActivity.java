/*
 * Shows the result of a finished payment using a Bundle passed under paySucceedKey. It first fills
 * the driver details: name, plate and car, order count, rating, order id and avatar. It then shows
 * either a cash notice or the online payment method, amount and kimss amount. The field constants
 * are the key strings the sender must use. Any value missing from the Bundle comes back as null
 * and is handled field by field.
 */
package com.dralelia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.control.util.CommonUtils;

/**
 * 类说明: 支付成功，显示付款结果和司机信息
 */
public class PaySucceedActivity extends BaseActivity {
	private final String paySucceedKey = "paySucceed";
	private final String paySucceedDataCashKey = "paySucceedDataCash";
	private final String paySucceedLpKey = "paySucceedLp";
	private final String paySucceedCarNameKey = "paySucceedCarName";
	private final String paySucceedNameKey = "paySucceedName";
	private final String paySucceedMoneyKey = "paySucceedMoney";
	private final String paySucceedKimssKey = "paySucceedKimss";
	private final String paySucceedEvaluationKey = "PaySucceedEvaluation";
	private final String paySucceedOrderCountKey = "PaySucceedOrderCount";
	private final String paySucceedOrderIdKey = "PaySucceedOrderId";
	private final String paySucceedModeKey = "paySucceedMode";
	private final String paySucceedCarTypeKey = "PaySucceedCarType";
	private final String paySucceedDriverHeadKey = "paySucceedDriverHead";

	private Bundle payBundle;
	private Button backButton;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay_succeed;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {

	}

	@Override
	protected void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.btn_home_back:
				// The home button leaves through unregisterActivity, not finish.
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
		// A missing extra leaves payBundle null, and initEvents then stops after wiring the
		// header.
		payBundle = getIntent().getBundleExtra(paySucceedKey);
	}

	@Override
	protected void initEvents() {
		// The button is looked up before the null check below, so initExtras can still attach its
		// listener when no Bundle was passed.
		backButton = (Button) findViewById(R.id.btn_home_back);
		findViewById(R.id.id_headerback).setVisibility(View.GONE);
		if (payBundle == null) {
			return;
		}
		String carName = payBundle.getString(paySucceedCarNameKey);
		String plate = payBundle.getString(paySucceedLpKey);
		((TextView) findViewById(R.id.tv_driver_name)).setText(payBundle.getString(paySucceedNameKey));
		TextView plateText = (TextView) findViewById(R.id.tv_lp_number);
		// Example: plate "A12345" with car "Sedan" shows "A12345 · Sedan". A null car drops the
		// separator, and a null plate shows only the car part.
		plateText.setText((plate == null ? "" : plate) + (carName == null ? "" : " · " + carName));
		// 代驾没有车牌
		if ("7".equals(payBundle.getString(paySucceedCarTypeKey))) {
			plateText.setVisibility(View.GONE);
		}
		String orderCount = payBundle.getString(paySucceedOrderCountKey);
		((TextView) findViewById(R.id.tv_driver_order)).setText(
				(orderCount == null ? "0" : orderCount) + getString(R.string.text_order_unit));
		String evaluation = payBundle.getString(paySucceedEvaluationKey);
		// A missing rating makes Float.parseFloat throw, as does unparseable text. The catch
		// swallows both, so the RatingBar keeps its layout value.
		try {
			((RatingBar) findViewById(R.id.rb_driver_showRating)).setRating(Float.parseFloat(evaluation));
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.tv_pay_succeed_order_id)).setText(payBundle.getString(paySucceedOrderIdKey));
		String head = payBundle.getString(paySucceedDriverHeadKey);
		// The avatar value is a file name appended to the upload path. An empty or absent value
		// skips the image load.
		if (head != null && !head.equals("")) {
			loadImage((ImageView) findViewById(R.id.ivDriver_header),
					"https://taxi-app.example/xxx/Public/upload/" + head);
		}

		// 现金支付：司机已收款，没有线上金额
		if (payBundle.getBoolean(paySucceedDataCashKey, false)) {
			// Cash payment shows the cash note, hides the whole online block and returns early, so
			// no method, amount or kimss is filled in.
			findViewById(R.id.tv_pay_succeed_cash).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_pay_succeed_online).setVisibility(View.GONE);
			return;
		}
		String mode = payBundle.getString(paySucceedModeKey);
		// The mode string is an index into topup_method_text. Empty or absent gives -1, and any
		// index outside the array leaves the method text unchanged.
		int modeIdx = mode == null || mode.equals("") ? -1 : Integer.parseInt(mode);
		String[] methodTexts = getResources().getStringArray(R.array.topup_method_text);
		if (modeIdx >= 0 && modeIdx < methodTexts.length) {
			((TextView) findViewById(R.id.tv_pay_succeed_method)).setText(methodTexts[modeIdx]);
		}
		String money = payBundle.getString(paySucceedMoneyKey);
		if (money != null && !money.equals("")) {
			double amount = Double.parseDouble(money);
			// 方式1、2的金额以分为单位
			if (modeIdx == 1 || modeIdx == 2) {
				// Example: mode 1 with money "1250" becomes 12.5 before formatting. Any other mode
				// uses the value as sent.
				amount = amount / 100;
			}
			((TextView) findViewById(R.id.tv_pay_succeed_money)).setText(
					CommonUtils.formatDecimal(amount) + getString(R.string.text_pay_succeed_amount_2));
		}
		String kimss = payBundle.getString(paySucceedKimssKey);
		// The kimss row appears only when the parsed value is above zero, so "0" keeps it hidden.
		if (kimss != null && !kimss.equals("") && Double.parseDouble(kimss) > 0) {
			findViewById(R.id.rl_pay_succeed_kimss).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_pay_succeed_kimss)).setText(
					CommonUtils.formatDecimal(Double.parseDouble(kimss)) + getString(R.string.text_pay_succeed_amount_2));
		}
	}

	@Override
	protected void initExtras() {
		// Relies on initEvents having already found backButton; the listener is networkListener,
		// inherited from the base class.
		backButton.setOnClickListener(networkListener);
	}
}
