/*
 * Shows a fare breakdown for a trip. onCreate inflates the layout, binds the views in initViews,
 * then takes a MileInfo from the launching intent or, failing that, from
 * MileInfo.readObjectFromFile. It passes that object's getter strings to showMeterInfo. Only the
 * close icon is wired, and tapping it finishes the screen.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.model.entity.MileInfo;

/**
 * 计费组件提示信息
 */
public class MeterInfoActivity extends Activity implements View.OnClickListener {

	private ImageView iv_close;
	private TextView tv_all_money, tv_distance, tv_distance_money, tv_time, tv_time_money, tv_tip_money, tv_start_money;
	private MileInfo mileInfo;
	private TextView tv_all_time;
	private TextView tv_all_mileage;
	private TextView tv_all_long;

	/**
	 * Must run after setContentView and before showMeterInfo, because showMeterInfo writes into
	 * the fields assigned here.
	 */
	private void initViews() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
		tv_all_money = (TextView) findViewById(R.id.tv_all_money);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_distance_money = (TextView) findViewById(R.id.tv_distance_money);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time_money = (TextView) findViewById(R.id.tv_time_money);
		tv_tip_money = (TextView) findViewById(R.id.tv_tip_money);
		tv_start_money = (TextView) findViewById(R.id.tv_start_money);
		tv_all_time = (TextView) findViewById(R.id.tv_all_time);
		tv_all_mileage = (TextView) findViewById(R.id.tv_all_mileage);
		tv_all_long = (TextView) findViewById(R.id.tv_all_long);
		// 设置监听器
		iv_close.setOnClickListener(this);
	}

	/**
	 * Adds units and currency to the raw strings without parsing them, so distance "3.2" shows as
	 * "（3.2公里）" and money "25" as "25元".
	 */
	public void showMeterInfo(String money, String distance, String nMoney, String time, String tMoney,
			String start_price, String time_rate, String rate, String long_fee_rate, String long_fee, String tipMoney) {
		tv_all_money.setText(money + "元");
		tv_distance.setText("（" + distance + "公里）");
		tv_distance_money.setText(nMoney + "元");
		tv_time.setText("（" + time + "分钟）");
		tv_time_money.setText(tMoney + "元");
		tv_tip_money.setText(tipMoney + "元");
		tv_start_money.setText("起步价￥" + start_price);

		tv_all_time.setText("+ 时长费（N*￥" + time_rate + "/分钟）");
		tv_all_mileage.setText("+ 里程费（N*￥" + rate + "/公里）");
		// The long-distance line combines two values: long_fee_rate "2" and long_fee "15" give "+
		// 远途费（N*￥2/分钟）（15公里以上）".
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meter_info);

		initViews();

		// The intent extra under key "meterinfo" takes priority, and the stored copy is read only
		// when that extra is absent.
		mileInfo = (MileInfo) this.getIntent().getSerializableExtra("meterinfo");
		if (mileInfo == null) {
			mileInfo = (MileInfo) MileInfo.readObjectFromFile();
		}

		showMeterInfo(mileInfo.getMoney(), mileInfo.getDistance(), mileInfo.getnMoney(), mileInfo.getTime(),
				mileInfo.gettMoney(), mileInfo.getStart_price(), mileInfo.getTime_rate(), mileInfo.getRate(),
				mileInfo.getLong_fee_rate(), mileInfo.getLong_fee(), mileInfo.getTipMoney());
	}
}
