/*
 * Dialog that lists car types parsed from a JSON string and reports the one chosen. showCarTypes
 * inflates the layout, shows the dialog, stretches it to screen width and then calls loadCarTypes,
 * which builds a CarType for each entry in the "price" array and marks which is chosen. Tapping a
 * row moves the chosen mark to that row. When the caller is a HomePageFragment, the tap also
 * passes the car type, distance and minutes from the same JSON to the caller as a
 * CarChooseListener, and then the dialog closes.
 */
package com.dralelia.android.customControls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.draratra.taxi96568.R;
import com.dralelia.android.adapter.CarTypeAdapter;
import com.dralelia.android.fragment.HomeFragment;
import com.dralelia.android.fragment.HomePageFragment;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.util.ArrayList;

/**
 * 车型选择
 */
public class CarTypeDialog extends AlertDialog implements AdapterView.OnItemClickListener {

	private ArrayList<CarType> carTypes;
	private ListView listView;
	private CarTypeAdapter adapter;
	private CarType selectedCarType;
	private ImageView closeButton;
	private String jsonData = null;

	private Activity activity;
	
	public CarTypeDialog(Context context, int theme) {
		super(context, theme);
	}

	private Object caller;

	/**
	 * Sets the width to the full display width in pixels. It uses the activity's window manager,
	 * so activity must be set before this runs, which showCarTypes does.
	 */
	private void adjustWidth(ViewGroup.LayoutParams params) {
		WindowManager wm = activity.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		Rect visibleRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);

		params.width = dm.widthPixels;

	}

	/**
	 * Marks each row whose name equals the selected type's name; with no selected type, only row 0
	 * is marked. If a type was given but no name matched, the check after the loop marks row 0. A
	 * null jsonString only dismisses the dialog and leaves the list untouched.
	 */
	private void loadCarTypes(String jsonString, CarType selectedCarType) {
		jsonData = jsonString;
		if (selectedCarType == null) {
			this.selectedCarType = null;
		}else{
			this.selectedCarType =selectedCarType;
		}
	    if (jsonData == null) {
	    	dismiss();
		}else{
		String[] priceArray = JSONAnalysis.getInstance()
				.getJsonArrData(jsonData, "price");
		carTypes =new ArrayList<>();
		int i =0;
		boolean isSelected = false;
		for (String price : priceArray) {
		String cartype = JSONAnalysis.getInstance().getJsonObjectData(price, "cartype");
		String name = JSONAnalysis.getInstance().getJsonObjectData(price, "name");
		String start_price = JSONAnalysis.getInstance().getJsonObjectData(price, "start_price");
		String tmoney = JSONAnalysis.getInstance().getJsonObjectData(price, "tmoney");
		String nmoney = JSONAnalysis.getInstance().getJsonObjectData(price, "nmoney");
		String money = JSONAnalysis.getInstance().getJsonObjectData(price, "money");
		String number = JSONAnalysis.getInstance().getJsonObjectData(price, "number");
		String notice =JSONAnalysis.getInstance().getJsonObjectData(price, "notice");
		boolean isChoose = false;
		if(this.selectedCarType != null){
			if (this.selectedCarType.getName().equals(name)) {
    			isChoose = true;
    			isSelected = true;
    		}else {
    			isChoose = false;
    		}
		}else if(i==0){
			isChoose =true;
			isSelected = true;
		}else{
			isChoose= false;
		}
		  
   		CarType carType =new CarType(cartype, name, start_price, tmoney, nmoney, money, isChoose, number, notice);
   		carTypes.add(carType);
		i++;
		}
		// For example, if the selected type "X" no longer appears in the JSON, isSelected stays
		// false and the first entry becomes the chosen one.
		if (!isSelected && carTypes != null && carTypes.size() > 0){
			carTypes.get(0).setChoose(true);
		}
		
		// findViewById finds these views only because showCarTypes set the window content before
		// calling this method.
		listView = (ListView) findViewById(R.id.listView);
		closeButton = (ImageView) findViewById(R.id.iv_close);
		
		adapter = new CarTypeAdapter(getContext(), carTypes);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		}
		
	}

	public void showCarTypes(String jsonString, CarType selectedCarType, Object caller, Activity activity) {
		try{
			// Dismissing first lets the method run again while the dialog is already showing; any
			// exception from dismiss is ignored.
			this.dismiss();
		}catch(Exception e){
		}
		this.activity = activity;
		this.caller = caller;
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.activity_choose_car, null);
		listView = (ListView)v.findViewById(R.id.listView);
		ImageView closeButton = (ImageView)v.findViewById(R.id.iv_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// show() comes before the window is changed, because AlertDialog installs its own layout
		// when first shown and would replace content set earlier.
		this.show();
		
		Window w = this.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		adjustWidth(lp);
		w.setAttributes(lp);
		w.setContentView(v);
	
		loadCarTypes(jsonString, selectedCarType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Log.e("ChooseCarDialog", "onItemClick: " + position);

		// position indexes carTypes directly, since the adapter was built from this same list.
		CarType carType = carTypes.get(position);
		for (CarType temp : carTypes) {
    		// Comparing references means only the tapped row is marked, even when two types share
    		// a name.
    		if (temp ==carType) {
    			temp.setChoose(true);
    		}else {
    			temp.setChoose(false);
    		}
		}

		adapter.notifyDataSetChanged();

		Intent data = new Intent();
		data.putExtra("car_type", carType);
			Log.e("ChooseCarDialog", "onItemClick: " + caller);
			Log.e("ChooseCarDialog", "onItemClick: " + caller.getClass());
			Log.e("ChooseCarDialog", "onItemClick: " + HomePageFragment.class);
			Log.e("ChooseCarDialog", "onItemClick: " + ( caller instanceof  HomePageFragment));
			Log.e("ChooseCarDialog", "onItemClick: " + caller.getClass().isInstance(HomeFragment.class));
			Log.e("ChooseCarDialog", "onItemClick: " + jsonData);

		// Only a HomePageFragment caller with non-null JSON gets the listener call; for any other
		// caller the dialog simply closes. The cast requires that HomePageFragment implements
		// CarChooseListener.
		if(caller != null && caller instanceof HomePageFragment && jsonData != null) {
			String distanceNum = JSONAnalysis.getInstance().getJsonObjectData(jsonData,"distanceNum");
			String time = JSONAnalysis.getInstance().getJsonObjectData(jsonData,"time");
			// Example: distanceNum "12345.6" becomes 12345, then integer division by 100 gives
			// 123, and dividing by 10.0 gives 12.3. A time of "1500" gives 25, and integer
			// division drops the remainder, so 119 gives 1. A value that can't be parsed throws
			// NumberFormatException out of onItemClick.
			float distance = (float) ((int) Double.parseDouble(distanceNum) / 100 / 10.0);
			long minutes = Long.parseLong(time) / 60;
			((CarChooseListener) caller).chooseCarInfo(carType,distance, minutes);

		}

		this.dismiss();
	}
}
