/*
 * Shows the fare rules for a city and order type, fetched from the server rather than passed in.
 * The order type comes from the intent extra "type" in initViews. initEvents binds the views and
 * starts requestRuleInfo, and the response callback parses the JSON and fills the labels through
 * showRuleInfo. The close icon finishes the screen.
 */
package com.dralelia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 计费组件规则提示信息
 */
public class MeterInfoRuleActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_close;
	private TextView tv_meter_rule_waiting_charge, tv_start_money, tv_all_time, tv_all_mileage, tv_all_long;
	//部分价格计息规则接口参数
	private String orderType;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_meter_rule_info;
	}

	@Override
	protected void initData() {
		useStatusBar = false;
	}

	@Override
	protected void initViews() {
		//获取其他界面传递过来的参数
		orderType = getIntent().getStringExtra("type");
	}

	@Override
	protected void initEvents() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
		tv_meter_rule_waiting_charge = (TextView) findViewById(R.id.tv_meter_rule_waiting_charge);
		tv_start_money = (TextView) findViewById(R.id.tv_start_money);
		tv_all_time = (TextView) findViewById(R.id.tv_all_time);
		tv_all_mileage = (TextView) findViewById(R.id.tv_all_mileage);
		tv_all_long = (TextView) findViewById(R.id.tv_all_long);
		//请求页面加载所需要的数据
		requestRuleInfo();
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		//设置按钮监听监听器
		iv_close.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(View view) {

	}

	//请求计费规则信息
	private void requestRuleInfo() {
		// Sends the city id from MyApplication's static field and the order type as request
		// parameters, and the response body arrives as a String in onSuccess.
		AjaxParams params = new AjaxParams();
		MyApplication.getInstance();
		params.put("cityid", String.valueOf(MyApplication.cityId));
		params.put("o_type", orderType);
		postRequest("https://taxi-service.example/xxx/index.php/Sectionpa/order/fee_rulee", params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object response) {
				handleResponse((String) response);
			}

			//处理请求获得响应返回值进行相应的显示解析
			private void handleResponse(String response) {
				// Here super refers to the anonymous AjaxCallBack, not to the activity.
				super.onSuccess(response);
				//当flag为成功的时候进行返回参数的提取
				String flag = JSONAnalysis.getInstance().getJsonObjectData(response, "flag");
				// Only flag "1" fills the labels and only flag "0" shows the server message. Any
				// other flag, or a missing one, leaves the screen unchanged with no feedback.
				if (flag != null && !flag.equals("") && flag.equals("1")) {
					// The rule fields are looked up in the "data" string, not in the top-level
					// response.
					String data = JSONAnalysis.getInstance().getJsonObjectData(response, "data");
					String wait_fee_rate = JSONAnalysis.getInstance().getJsonObjectData(data, "wait_fee_rate");
					String start_price = JSONAnalysis.getInstance().getJsonObjectData(data, "start_price");
					String rate = JSONAnalysis.getInstance().getJsonObjectData(data, "rate");
					String time_rate = JSONAnalysis.getInstance().getJsonObjectData(data, "time_rate");
					String long_fee = JSONAnalysis.getInstance().getJsonObjectData(data, "long_fee");
					String long_fee_rate = JSONAnalysis.getInstance().getJsonObjectData(data, "long_fee_rate");
					//显示计费规则提示信息
					showRuleInfo(wait_fee_rate, start_price, time_rate, rate, long_fee_rate, long_fee);
				} else if (flag != null && !flag.equals("") && flag.equals("0")) {
					String message = JSONAnalysis.getInstance().getJsonObjectData(response, "message");
					// A null message becomes an empty toast instead of passing null to ToastUtil.
					ToastUtil.show(getContext(), message == null ? "" : message, Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request only reaches the base callback, so the labels keep whatever
				// text they already had.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	public void showRuleInfo(String wait_fee_rate, String start_price, String time_rate, String rate, String long_fee_rate, String long_fee) {
		// The waiting-charge text is a string resource followed by the rate: wait_fee_rate "0.5"
		// appends "0.5/分钟）".
		tv_meter_rule_waiting_charge.setText(getString(R.string.text_meter_rule_info_waiting_charge) + wait_fee_rate + "/分钟）");
		tv_start_money.setText("起步价￥" + start_price);

		tv_all_time.setText("+ 时长费（N*￥" + time_rate + "/分钟）");
		tv_all_mileage.setText("+ 里程费（N*￥" + rate + "/公里）");
		tv_all_long.setText("+ 远途费（N*￥" + long_fee_rate + "/分钟）（" + long_fee + "公里以上）");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_close:
				this.finish();
				break;
		}
	}
}
