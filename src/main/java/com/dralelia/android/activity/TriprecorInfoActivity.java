/*
 * Shows one finished trip's details and lets the passenger rate it. initEvents reads the order
 * data from the launching Intent, binds every view, then sends two POST requests: loadTripInfo
 * fills the driver and fare views, and submitEvaluation sends a rating whose reply sets the rating
 * bar, tag checkboxes and evaluation button. The star count picks which of two seven-checkbox tag
 * groups is visible, and getSelectedAppraise and the reply handler both read whichever group is
 * visible at that moment. Network replies are parsed in the callback, and view updates are posted
 * with runOnUiThread.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.control.util.AmountUtil;
import com.dralelia.model.encode.CAVPHandler;

import java.text.DecimalFormat;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TriprecorInfoActivity extends BaseActivity implements View.OnClickListener {

	private String couponCode;
	private LinearLayout totalLayout;
	private LinearLayout legendLayout;
	private LinearLayout timeLongLayout;
	LinearLayout cashPayLayout;
	/**
	 * Order identifier from the "info_order" extra, sent with both the trip-info and the
	 * evaluation request.
	 */
	private String orderInfo;
	View evaluationButton;
	RatingBar bigRatingBar;
	/**
	 * Seven tag boxes each, found in initEvents by the resource names "evaluate0".."evaluate6" and
	 * "evaluate_two0".."evaluate_two6"; the first group goes with 4–5 stars, the second with 1–3.
	 */
	CheckBox[] evaluateBoxes;
	CheckBox[] evaluateTwoBoxes;
	LinearLayout voucherLayout;
	private String payment;
	private TextView cashPayText;
	LinearLayout taxiLayout;
	private TextView taxiMoneyText;
	private TextView taxiTipMoneyText;
	private TextView taxiBalanceMoneyText;
	TextView taxiBalanceText;
	LinearLayout taxiBalanceVoucherLayout;
	TextView taxiVoucherMoneyText;
	private TextView taxiPreferentialVoucherText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_scheduledetails;
	}

	LinearLayout rentalLayout;
	private ImageButton backButton;
	private TextView phoneText;
	private ImageView driverHeader;
	private TextView driverName;

	private RatingBar driverRating;
	private ImageView driverPhoneButton;
	private TextView driverPlate;
	private TextView driverNumber;
	private TextView driverOrder;
	private TextView totalMoney;
	private TextView legendText;
	private TextView legendMoney;
	private TextView timeLongText;
	private TextView timeMoney;
	private TextView voucherText;
	TextView voucherMoney;
	/**
	 * Holds the rating as text, built from a float, so 4 stars becomes "4.0"; it stays "" until
	 * the evaluation button is pressed.
	 */
	private String rating = "";
	/**
	 * Switches tag groups as the stars change; the float is compared exactly, so a value such as
	 * 3.5 or 0 matches neither branch and leaves both layouts as they were.
	 */
	RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {

			if (rating == 4 || rating == 5) {
				radioOneLayout.setVisibility(View.VISIBLE);
				radioTwoLayout.setVisibility(View.GONE);
			} else if (rating == 1 || rating == 2 || rating == 3) {
				radioOneLayout.setVisibility(View.GONE);
				radioTwoLayout.setVisibility(View.VISIBLE);
			}
		}
	};
	RelativeLayout radioOneLayout;
	RelativeLayout radioTwoLayout;
	/**
	 * Both showLoading and hideLoading check this dialog for null first, so while it is null they
	 * do nothing.
	 */
	protected LoadingDialog loadingDialog4;

	/**
	 * Writes the four already-formatted taxi amounts into their views; loadTripInfo passes the
	 * total, tip, paid amount and coupon amount in that order.
	 */
	public void showTaxiFees(String taxiMoney, String taxiTipMoney,
			String taxiBalanceMoney, String taxiPreferentialVoucher) {
		this.taxiMoneyText.setText(taxiMoney + "");
		this.taxiTipMoneyText.setText(taxiTipMoney + "");
		this.taxiBalanceMoneyText.setText(taxiBalanceMoney + "");
		this.taxiPreferentialVoucherText.setText(taxiPreferentialVoucher + "");

	}

	/**
	 * Filled from driverInfo.phone when the trip reply arrives and appended to the dial URI on a
	 * driver-phone tap; it stays "" until then.
	 */
	String driverPhone = "";

	@Override
	protected void setupViews(Bundle savedInstanceState) {

	}

	@Override
	protected void onViewClick(View v) {

	}

	private String typeNum;
	private String appointTime;

	/**
	 * Posts the rating ("level") and the semicolon-joined tags ("more") with the token encrypted
	 * by CAVPHandler; the reply's "data" code then decides whether the evaluation UI is locked,
	 * shown or hidden.
	 */
	private void submitEvaluation(String rating, String appraise) {
		AjaxParams params = new AjaxParams();
		params.put("", orderInfo);
		params.put("", getPassengerId());
		params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(getToken()));
		params.put("level", "" + rating);
		params.put("more", appraise);
		postSecureRequest("https://api.taxi.example/xxx/index.php/Sectionpa/index/evaluate", params,
				new AjaxCallBack() {
					private JSONObject jsonObject;
					private String data;
					private String msg;

					// Runs on the callback; the JSON is parsed here and only the view changes are
					// moved to the UI thread, and any exception in this outer part is caught and
					// dropped without a log.
					void handleEvaluation(String t) {
						super.onSuccess(t);
						try {
							com.orhanobut.logger.Logger.d(t);
							if (t != null) {
								jsonObject = new JSONObject(t);
								data = jsonObject.getString("data");
								msg = jsonObject.getString("msg");
								TriprecorInfoActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Code "0" locks the UI: the button is hidden, the stars
										// are disabled and set to the returned level, and the
										// returned tags are checked.
										if (data.equals("0")) {
											try {
												String more = jsonObject.getString("more");
												String levelStr = jsonObject.getString("level");
												evaluationButton.setVisibility(View.GONE);

												// Mirrors ratingListener: level "4" or "5" shows the
												// first group, "1"–"3" the second, and any other
												// level sets zero stars and leaves the groups as
												// they were.
												if (levelStr.equals("4")
														|| levelStr.equals("5")) {
													radioOneLayout
															.setVisibility(View.VISIBLE);
													radioTwoLayout
															.setVisibility(View.GONE);
													bigRatingBar.setEnabled(false);
													bigRatingBar.setProgress(Integer
															.parseInt(levelStr));
												} else if (levelStr.equals("1")
														|| levelStr.equals("2")
														|| levelStr.equals("3")) {
													radioOneLayout
															.setVisibility(View.GONE);
													radioTwoLayout
															.setVisibility(View.VISIBLE);
													bigRatingBar.setEnabled(false);
													bigRatingBar.setProgress(Integer
															.parseInt(levelStr));
												} else {
													bigRatingBar.setEnabled(false);
													bigRatingBar.setProgress(0);
												}
												// Chosen after the visibility change above, so the
												// boxes match the group the returned level selected.
												CheckBox[] evaluate;
												if (radioOneLayout.getVisibility() == View.VISIBLE) {
													evaluate = evaluateBoxes;
												} else {
													evaluate = evaluateTwoBoxes;
												}
												// With no returned tags, every box in the chosen
												// group that is not checked is made non-clickable;
												// both branches act on the same array.
												if (more.equals("")) {
													if (TriprecorInfoActivity.this.radioOneLayout
															.getVisibility() == View.VISIBLE) {
														for (CheckBox c : evaluate) {
															if (!c.isChecked()) {
																c.setClickable(false);
															}
														}
													} else {

														for (CheckBox c : evaluate) {
															if (!c.isChecked()) {
																c.setClickable(false);
															}
														}
													}
												} else {
													// For each unchecked box, its text is appended with
													// a comma, and the endsWith check then trims that
													// comma and makes the box non-clickable, so every
													// unchecked box ends up locked.
													String result = "";
													if (TriprecorInfoActivity.this.radioOneLayout
															.getVisibility() == View.VISIBLE) {
														for (CheckBox c : evaluate) {
															if (!c.isChecked()) {
																result += c.getText()
																		.toString()
																		+ ",";
															}
															if (result.endsWith(",")) {
																result = result
																		.substring(
																				0,
																				result.lastIndexOf(","));
																c.setClickable(false);
															}
														}
													} else {
														for (CheckBox c : evaluate) {
															if (!c.isChecked()) {
																result += c.getText()
																		.toString()
																		+ ",";
															}
															if (result.endsWith(",")) {
																result = result
																		.substring(
																				0,
																				result.lastIndexOf(","));
																c.setClickable(false);
															}
														}
													}
													// The returned tags are semicolon-separated, the
													// same format getSelectedAppraise builds, so a reply
													// of "A;B" checks the boxes whose text is exactly
													// "A" or "B".
													for (int i = 0; i < evaluate.length; i++) {
														String[] s = more.split(";");
														 for (int j = 0; j < s.length; j++) {
															if(s[j].equals(evaluate[i].getText().toString())){
																evaluate[i].setChecked(true);
															}
														}
													}

												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										} else if (data.equals("2")) {
											evaluationButton.setVisibility(View.VISIBLE);

										} else if (data.equals("1")) {
											evaluationButton.setVisibility(View.GONE);
										}
									}
								});
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						handleEvaluation((String) t);
					}
				});

	}

	/**
	 * Shows the loading dialog and posts the order, its type number, the passenger id and the
	 * encrypted token; the reply fills the driver header and either the taxi or the rental fare
	 * block.
	 */
	private void loadTripInfo() {
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("", orderInfo);
		params.put("typenum", typeNum);
		params.put("", getPassengerId());
		params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(getToken()));
		postSecureRequest("https://api.taxi.example/xxx/index.php/Sectionpa/index/triplistsMsg", params,
				new AjaxCallBack() {

					void handleTripInfo(String t) {
						super.onSuccess(t);
						// The dialog is hidden as soon as a reply arrives, before parsing, so a
						// parse error does not leave it on screen; onFailure hides it too.
						hideLoading();
						if (t != null) {
							try {
								com.orhanobut.logger.Logger.d(t);
								JSONObject object = new JSONObject(t);
								String state = object.getString("");
								String data = object.getString("data");
								// The "data" member is itself a JSON string, so it is parsed a
								// second time to reach driverInfo and orderInfo.
								JSONObject dataJsonObject = new JSONObject(
										data);
								JSONObject driverInfoObject = dataJsonObject
										.getJSONObject("driverInfo");
								// Assigned here on the callback before the UI runnable is posted,
								// so the phone button can dial it even if the later parsing fails.
								driverPhone = driverInfoObject.getString("phone");
								final String name = driverInfoObject
										.getString("name");
								final String dnum = driverInfoObject
										.getString("");
								final String plate = driverInfoObject
										.getString("");
								final String grade = driverInfoObject
										.getString("haopin");
								final String order = driverInfoObject
										.getString("driver_type");
								// The "license_plate" value is passed to showDriverInfo as the
								// plate and also as the prefix of the number, so the plate view
								// shows license_plate, the number view shows license_plate
								// followed by the plate field, and the order view shows dnum.
								final String pi_picture = driverInfoObject
										.getString("license_plate");
								TriprecorInfoActivity.this
										.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showDriverInfo(name, pi_picture,
														pi_picture + "" + plate,
														grade, dnum);
												
												
												// driver_type "1" or "3" shows the taxi fare block
												// and "2" shows the rental block; any other value
												// leaves both layouts as they were.
												if(order.equals("1")||order.equals("3")){
													
													rentalLayout.setVisibility(View.GONE);
													taxiLayout.setVisibility(View.VISIBLE);
													try {
														JSONObject orderInfo = dataJsonObject.getJSONObject("orderInfo");
														String amount = orderInfo.getString("amount");
														String thankTip = orderInfo.getString("thank_tip");
														String payAmount = orderInfo.getString("pay_amount");
														String couponMoney = orderInfo.getString("coumoney");
														String payment = orderInfo.getString("payment");
														String couponMoneyCheck = orderInfo.getString("coumoney");
														// Payment "1" shows only the cash layout, and any
														// other code shows the taxi layout instead.
														if(payment.equals("1")){
															
															cashPayLayout.setVisibility(View.VISIBLE);
															taxiLayout.setVisibility(View.GONE);
														}else{
						
															cashPayLayout.setVisibility(View.GONE);
															taxiLayout.setVisibility(View.VISIBLE);
															if(payment.equals("2")){
																 taxiBalanceText.setText("");
															}else if(payment.equals("3")){
																taxiBalanceText.setText("");
															}
															else if(payment.equals("4")){
																taxiBalanceText.setText("");
															}else if(payment.equals("6")){
																taxiBalanceText.setText("");
															}
															
														}
													
														// A coupon of exactly "0" hides the voucher row; any
														// other string, even "0.00", shows it with that
														// amount.
														if(couponMoneyCheck.equals("0")){
															voucherLayout.setVisibility(View.GONE);
															
														}else{
															
															taxiVoucherMoneyText.setText(couponMoneyCheck+"");
															voucherLayout.setVisibility(View.VISIBLE);
															
														}
														// The taxi total is the paid amount plus the coupon,
														// for example pay_amount "23.5" and coumoney "5"
														// give 28.5, which the "##0.00" pattern formats as
														// "28.50".
														double taxiMoney = AmountUtil.add(
																Double.valueOf(payAmount), Double.valueOf(couponMoney));
														DecimalFormat format = new DecimalFormat("##0.00");
														String taxiMoneyStr = format.format(taxiMoney);
														showTaxiFees(taxiMoneyStr + "",
																thankTip + "", payAmount + "",
																couponMoney + "");
													
														
														
													} catch (JSONException e) {
														e.printStackTrace();
													}
													
													
												}
												
												
												else if(order.equals("2")){
													
													
													rentalLayout.setVisibility(View.VISIBLE);
													taxiLayout.setVisibility(View.GONE);
													try {
													// In the rental branch the coupon is also checked
													// against "0", and a non-zero value is written to
													// voucherMoney and the voucher row is shown.
													String couponMoneyCheck = dataJsonObject.getJSONObject("orderInfo").getString("coumoney");
													if(couponMoneyCheck.equals("0")){
														
														taxiBalanceVoucherLayout.setVisibility(View.GONE);
													}else{
														
														voucherMoney.setText(couponMoneyCheck+"");
														voucherLayout.setVisibility(View.VISIBLE);
														
														
													}
														JSONObject orderInfo = dataJsonObject.getJSONObject("");
														String baseFee = orderInfo.getString("money");
														String totalkm = orderInfo.getString("length");
														String totalTime = orderInfo.getString("time");
														String legendMoney = orderInfo.getString("nmoney");
														String tiemMoney = orderInfo.getString("tmoney");
														
														
														// Distance goes to the legend text and its charge to
														// legendMoney, while duration and its charge go to
														// the time views.
														showTripFees(baseFee+"", totalkm+"", totalTime+"", legendMoney+"", tiemMoney+"");
													} catch (JSONException e) {
														e.printStackTrace();
													}
														
												}
												
												
											}
										});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// On network failure only the loading dialog is hidden; no view is changed.
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						hideLoading();
					}

					@Override
					public void onSuccess(Object t) {
						
						handleTripInfo((String) t);
					}

				});
	}

	/**
	 * The base fee is shown in the total view, and distance and duration are shown as given,
	 * without formatting.
	 */
	public void showTripFees(String baseFee, String totalkm,
			String totalTime, String legendMoneyStr, String timeMoneyStr) {
		totalMoney.setText(baseFee + "");
		legendText.setText(totalkm + "");
		legendMoney.setText(legendMoneyStr+"");
	
		timeLongText.setText(totalTime + "");
		timeMoney.setText(timeMoneyStr + "");

	}

	/**
	 * An empty grade shows zero stars; any other grade must be an integer string, because
	 * Integer.parseInt throws on values like "4.5".
	 */
	public void showDriverInfo(String name, String plate,
			String driverNum, String grade, String driverorder) {
		driverName.setText(name);
		driverPlate.setText(plate);
		driverNumber.setText(driverNum);
		driverOrder.setText(driverorder + "");
		if (!grade.equals("")) {
			driverRating.setProgress(Integer.parseInt(grade));
		} else {
			driverRating.setProgress(0);
		}
	}

	private String appraise;

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
	}

	/**
	 * Does all the setup: the extras come first because both requests read them, the views are
	 * bound before any reply can touch them, and the two requests are sent last.
	 */
	@Override
	protected void initEvents() {
		couponCode = getIntent().getStringExtra("coupon");
		payment = getIntent().getStringExtra("payment");
		orderInfo = getIntent().getStringExtra("info_order");
		typeNum = getIntent().getStringExtra("typenum");
		appointTime = getIntent().getStringExtra("yytime");
		// Both arrays are fixed at seven to match the resource names evaluate0..6 and
		// evaluate_two0..6 looked up below.
		evaluateBoxes = new CheckBox[7];
		evaluateTwoBoxes = new CheckBox[7];
		radioOneLayout = (RelativeLayout) findViewById(R.id.rl_act_radio_one);
		radioTwoLayout = (RelativeLayout) findViewById(R.id.rl_act_radio_two);
		// Each box is found by building its name from the index and resolving it with
		// getIdentifier, and both groups share checkListener for their text color.
		for (int i = 0; i < evaluateBoxes.length; i++) {
			int resId = getResources().getIdentifier("evaluate" + i, "",
					getPackageName());
			evaluateBoxes[i] = (CheckBox) findViewById(resId);
			evaluateBoxes[i].setOnCheckedChangeListener(checkListener);
			int resIds = getResources().getIdentifier("evaluate_two" + i, "",
					getPackageName());
			evaluateTwoBoxes[i] = (CheckBox) findViewById(resIds);
			evaluateTwoBoxes[i].setOnCheckedChangeListener(checkListener);
		}

		backButton = (ImageButton) findViewById(R.id.ib_back);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		backButton.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		driverHeader = (ImageView) findViewById(R.id.iv_driver_header);
		driverName = (TextView) findViewById(R.id.tv_driver_name);
		driverPlate = (TextView) findViewById(R.id.tv_driver_plate);
		driverNumber = (TextView) findViewById(R.id.tv_driver_number);
		driverRating = (RatingBar) findViewById(R.id.rb_driver_showRating);
		bigRatingBar = (RatingBar) findViewById(R.id.rb_actpaysuccess_big);
		bigRatingBar.setOnRatingBarChangeListener(ratingListener);
		driverOrder = (TextView) findViewById(R.id.tv_driver_order);
		driverPhoneButton = (ImageView) findViewById(R.id.iv_driver_phone);
		driverPhoneButton.setOnClickListener(this);
		totalMoney = (TextView) findViewById(R.id.tv_total_money);
		legendText = (TextView) findViewById(R.id.tv_legend);
		legendMoney = (TextView) findViewById(R.id.tv_legend_money);
		timeLongText = (TextView) findViewById(R.id.tv_time_long);
		timeMoney = (TextView) findViewById(R.id.tv_time_money);
		voucherText = (TextView) findViewById(R.id.tv_voucher);
		voucherMoney = (TextView) findViewById(R.id.tv_voucher_money);
		totalLayout = (LinearLayout) findViewById(R.id.ll_total);
		legendLayout = (LinearLayout) findViewById(R.id.ll_legend);
		timeLongLayout = (LinearLayout) findViewById(R.id.ll_time_long);
		voucherLayout = (LinearLayout) findViewById(R.id.ll_voucher);
		cashPayLayout = (LinearLayout) findViewById(R.id.ll_cash_pay);
		cashPayText = (TextView) findViewById(R.id.tv_cash_pay);
		evaluationButton = findViewById(R.id.btn_evaluation);

		// 是否评价
		evaluationButton.setOnClickListener(this);
		taxiLayout = (LinearLayout) findViewById(R.id.ll_car_taxi);
		rentalLayout = (LinearLayout) findViewById(R.id.ll_car_rental);
		taxiMoneyText = (TextView) findViewById(R.id.tv_taxi_money);
		taxiTipMoneyText = (TextView) findViewById(R.id.tv_taxi_tip_money);
		taxiBalanceText = (TextView) findViewById(R.id.tv_taxi_balance);
		taxiBalanceMoneyText = (TextView) findViewById(R.id.tv_taxi_balance_money);
		taxiBalanceVoucherLayout = (LinearLayout) findViewById(R.id.ll_taxi_balance_voucher);
		taxiVoucherMoneyText = (TextView) findViewById(R.id.tv_taxi_voucher_money);
		taxiPreferentialVoucherText = (TextView) findViewById(R.id.tv_taxi_preferential_voucher_money);

		loadTripInfo();

		// This first call sends rating "" and appraise still null, because neither has been set
		// yet; its reply handler then sets the rating bar, the tags and the button from the
		// server's answer.
		submitEvaluation(rating, appraise);
	}


	/**
	 * Shows a box as selected by turning its text white when checked and gray when unchecked; the
	 * checked state is what getSelectedAppraise reads.
	 */
	CheckBox.OnCheckedChangeListener checkListener = new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (isChecked) {
				buttonView.setTextColor(TriprecorInfoActivity.this
						.getResources().getColor(R.color.white));
			} else {
				buttonView.setTextColor(TriprecorInfoActivity.this
						.getResources().getColor(R.color.gray));
			}
		};
	};

	@Override
	protected void initExtras() {
	}

	/**
	 * Reads the user id saved under "uid" in the private "user_id" preferences, and returns null
	 * if it is not there.
	 */
	@Override
	protected String getPassengerId() {
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"user_id", Context.MODE_PRIVATE);
		return sharedPreferences.getString("uid", null);
	}

	/**
	 * Joins the texts of the checked boxes in the visible group with ";" and trims the last
	 * separator, so checking "A" and "C" gives "A;C" and checking none gives "".
	 */
	private String getSelectedAppraise() {
		String result = "";
		CheckBox[] evaluate;
		if (radioOneLayout.getVisibility() == View.VISIBLE) {
			evaluate = evaluateBoxes;
		} else {
			evaluate = evaluateTwoBoxes;
		}
		for (CheckBox c : evaluate) {
			if (c.isChecked()) {
				result += c.getText().toString() + ";";
			}
		}
		Log.d("tedu", "getUserAppraise: " + result);
		if (result.endsWith(";")) {
			result = result.substring(0, result.lastIndexOf(";"));
		}
		return result;
	}

	// 获取token
	@Override
	protected String getToken() {
		// Reads the same "user_id" preferences under "token" and returns null if absent; callers
		// encrypt it with CAVPHandler before sending.
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"user_id", Context.MODE_PRIVATE);
		return sharedPreferences.getString("token", null);
	}

	/**
	 * The Intent created first is never used; each case builds its own Intent where it needs one.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ib_back:
			unregisterActivity();
			break;
		case R.id.tv_phone:
			Intent mIntent = new Intent("android.intent.action.DIAL", Uri
					.parse(""));
			startActivity(mIntent);
			break;
		// Opens the dialer with driverPhone, which is still "" if the trip reply has not arrived
		// yet.
		case R.id.iv_driver_phone:
			Intent intents = new Intent("android.intent.action.DIAL", Uri
					.parse("" + driverPhone));
			startActivity(intents);
			break;
		case R.id.btn_evaluation:
			// Reads the current stars and tags only when the button is pressed, so 4 stars sends
			// level "4.0" together with the joined tags from the visible group.
			rating = bigRatingBar.getRating() + "";
			appraise = getSelectedAppraise();
			submitEvaluation(rating, appraise);
			break;
		}
	}

	@Override
	public void showLoading() {
		if (loadingDialog4 != null) {
			loadingDialog4.showLoading();
		}
	}

	@Override
	public void hideLoading() {
		if (loadingDialog4 != null) {
			loadingDialog4.hideLoading();
		}
	}

}
