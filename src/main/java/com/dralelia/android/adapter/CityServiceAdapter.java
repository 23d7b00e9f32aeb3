/*
 * Keeps its own copy of a CityService list and feeds a GridView centred TextView cells, each
 * showing a service's name. Callers replace the data with setServices or setData, then call
 * refresh. Setting the data alone does not redraw the grid.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dralelia.model.entity.CityService;
import com.dralelia.control.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The all-services grid of the home page: one cell per city service, showing its name.
 */
public class CityServiceAdapter extends BaseAdapter {

	private final Context context;
	private final GridView gridView;
	private List<CityService> services = new ArrayList<CityService>();

	public CityServiceAdapter(Context context, List<CityService> services, GridView gridView) {
		this.context = context;
		this.gridView = gridView;
		setServices(services);
	}

	/**
	 * Raw-typed entry point that hands its list to setServices through an unchecked cast; getView
	 * later reads each element as a CityService.
	 */
	public void setData(List services) {
		setServices((List<CityService>) services);
	}

	public void setServices(List<CityService> services) {
		// Copies the given list, so later changes to the caller's list do not reach the grid until
		// setServices runs again; null becomes an empty list.
		this.services = services == null ? new ArrayList<CityService>() : new ArrayList<CityService>(services);
	}

	/**
	 * Shows the current services in the grid.
	 */
	public void refresh() {
		// The first refresh attaches this adapter, which makes the grid ask for every cell; after
		// that, a notify is enough to rebind.
		if (gridView.getAdapter() != this) {
			gridView.setAdapter(this);
		} else {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView cell = (TextView) view;
		if (cell == null) {
			int padding = CommonUtils.dpToPx(context, 10);
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(padding, padding, padding, padding);
			cell.setTextColor(Color.DKGRAY);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}
		cell.setText(services.get(position).getName());
		return cell;
	}
}
