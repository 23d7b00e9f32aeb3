/*
 * Lists the car types from a JSON price estimate passed by the caller and returns the one the user
 * taps. loadCarTypes reads the estimate and any previously checked CarType from the intent extras.
 * It builds one CarType per entry of the "price" array, marks one as chosen and binds the list to
 * a CarTypeAdapter. onItemClick moves the chosen mark to the tapped item, adds the distance and
 * time converted from the estimate, sets the result and closes the screen.
 */
package com.dralelia.android.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.draratra.taxi96568.R;
import com.dralelia.android.adapter.CarTypeAdapter;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择车型
 */
public class ChooseCarActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView listView;
	private ImageView closeButton;
	private ArrayList<CarType> carTypes;
	private CarType checkedCarType;
	private CarTypeAdapter adapter;

	// 上一个页面传入的预估信息(JSON)
	private String carInfo = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载车辆型号信息
	 */
	private void loadCarTypes() {

		carInfo = getIntent().getStringExtra("spTypeInfo");
		// Null when the caller made no earlier selection.
		Serializable sCarType = getIntent().getSerializableExtra("spTypeChecked");
		/*获取当前选中的车辆type*/
		if (sCarType == null) {
			checkedCarType = null;
		} else {
			checkedCarType = (CarType) sCarType;
		}

		if(carInfo == null) {
			//没有预估信息时关闭页面
			finish();
		}

		String[] data = JSONAnalysis.getInstance().getJsonArrData(carInfo, "price");
		carTypes = new ArrayList<CarType>();
		int i = 0;
		boolean hasChecked = false;
		for(String temp : data){
			String car_type = JSONAnalysis.getInstance().getJsonObjectData(temp, "cartype");
			String name = JSONAnalysis.getInstance().getJsonObjectData(temp, "name");
			String start_price = JSONAnalysis.getInstance().getJsonObjectData(temp, "start_price");
			String tmoney = JSONAnalysis.getInstance().getJsonObjectData(temp, "tmoney");
			String nmoney = JSONAnalysis.getInstance().getJsonObjectData(temp, "nmoney");
			String money = JSONAnalysis.getInstance().getJsonObjectData(temp, "money");
			String num = JSONAnalysis.getInstance().getJsonObjectData(temp, "number");
			String notice = JSONAnalysis.getInstance().getJsonObjectData(temp, "notice");
			boolean choose = false;
			// With a previous selection, each entry whose name equals it is marked; without one,
			// only the first entry is marked.
			if(checkedCarType != null){
				if(checkedCarType.getName().equals(name)){
					hasChecked = true;
					choose = true;
				}
			}else{
				if(i == 0){
					hasChecked = true;
					choose = true;
				}
			}

			CarType carType = new CarType(car_type, name, start_price, tmoney, nmoney, money, choose, num, notice);
			carTypes.add(carType);
			i++;
		}
		// Covers a previous selection whose name is no longer in the list, so the first entry is
		// still chosen. An empty list leaves nothing chosen.
		if(!hasChecked && (carTypes != null && carTypes.size() > 0)){
			carTypes.get(0).setChoose(true); //确保默认选中第一个
		}

		listView = (ListView) findViewById(R.id.listView);
		closeButton = (ImageView) findViewById(R.id.iv_close);

		adapter = new CarTypeAdapter(this, carTypes);
		closeButton.setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_car);

		loadCarTypes();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CarType carType = carTypes.get(position);
		for (CarType temp : carTypes) {
			// Compares references, so only the tapped object is marked even if two types share a
			// name.
			if(temp == carType){
				temp.setChoose(true);
			}else{
				temp.setChoose(false);
			}
		}
		adapter.notifyDataSetChanged();

		Intent intent = new Intent();
		intent.putExtra("car_type", carType);
		if(carInfo != null) {
			String distanceNum = JSONAnalysis.getInstance().getJsonObjectData(
					carInfo, "distanceNum");
			String time = JSONAnalysis.getInstance().getJsonObjectData(carInfo,"time");
			// The cast applies before the division. So distanceNum "12345.6" becomes 12345, then
			// 123 by integer division, and then 12.3 on the next line.
			int hectometres = (int) Double.parseDouble(distanceNum) / 100;
			double distanceKm = hectometres / 10.0;
			// Integer division truncates, so "185" gives 3.
			long minutes = Long.parseLong(time) / 60;
			intent.putExtra("distanceNum", (float) distanceKm);
			intent.putExtra("time", minutes);
		}
		//设置返回
		setResult(39220, intent);
		finish();
	}
}
