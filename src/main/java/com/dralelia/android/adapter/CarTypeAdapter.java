/*
 * Binds CarType entries to horizontal rows built in code: the name, the predicted money, then a
 * RadioButton that mirrors isChoose. The adapter only reads the choose flag. Whatever changes that
 * flag on the CarType objects must also call notifyDataSetChanged, or the marks will not move. A
 * row is built once per missing view and rebound on every call.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralelia.model.entity.CarType;
import com.dralelia.control.util.CommonUtils;

import java.util.ArrayList;

/**
 * Car-type choices: name, estimated fare and a mark on the chosen one. The list's own item click
 * does the choosing.
 */
public class CarTypeAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<CarType> carTypes;

	public CarTypeAdapter(Context context, ArrayList<CarType> carTypes) {
		this.context = context;
		this.carTypes = carTypes;
	}

	@Override
	public int getCount() {
		// A null list means no rows, so getItem and getView are never reached for it.
		return carTypes == null ? 0 : carTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return carTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			int padding = CommonUtils.dpToPx(context, 12);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			TextView nameView = new TextView(context);
			nameView.setTextColor(Color.BLACK);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			TextView moneyView = new TextView(context);
			moneyView.setTextColor(Color.DKGRAY);
			moneyView.setPadding(padding, 0, padding, 0);
			// Only a mark: the row, not the button, takes the tap.
			RadioButton chooseView = new RadioButton(context);
			chooseView.setClickable(false);
			chooseView.setFocusable(false);
			// Width 0 with weight 1 gives the name all the space the money and the button leave,
			// which pushes those two to the right edge.
			row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(moneyView);
			row.addView(chooseView);
			view = row;
		}
		// Children 0, 1 and 2 are read back by index, so the addView order above decides which
		// view gets the name, the money and the mark.
		CarType carType = carTypes.get(position);
		LinearLayout row = (LinearLayout) view;
		((TextView) row.getChildAt(0)).setText(carType.getName());
		((TextView) row.getChildAt(1)).setText(carType.getPredict_money());
		((RadioButton) row.getChildAt(2)).setChecked(carType.isChoose());
		return view;
	}
}
