/*
 * Binds a list of AdviceBean suggestions to rows built in code. Each row is a vertical pair of
 * TextViews: the address in black 16sp over the district in grey 13sp. getView builds a row only
 * when the list hands in no recycled view, then rebinds the texts and the click listener on every
 * call. Where a tap goes depends on the Context given to the constructor: only a
 * SearchStartActivity or a SearchEndActivity receives onAdviceSelected, and with any other context
 * a tap does nothing.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralelia.android.activity.SearchEndActivity;
import com.dralelia.android.activity.SearchStartActivity;
import com.dralelia.model.entity.AdviceBean;
import com.dralelia.control.util.CommonUtils;

import java.util.ArrayList;

/**
 * Input-tip suggestions of the start and end search screens: the address over its district.
 * Tapping a row hands the suggestion to the screen's onAdviceSelected.
 */
public class AdviceAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<AdviceBean> advices;

	public AdviceAdapter(Context context, ArrayList<AdviceBean> advices) {
		this.context = context;
		this.advices = advices;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never asked for a row of it.
		return advices == null ? 0 : advices.size();
	}

	@Override
	public Object getItem(int position) {
		return advices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The children are read back below by index, 0 the address and 1 the district, so the
		// addView order here fixes what each getChildAt means.
		if (view == null) {
			int padding = CommonUtils.dpToPx(context, 12);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			TextView addressView = new TextView(context);
			addressView.setTextColor(Color.BLACK);
			addressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			TextView districtView = new TextView(context);
			districtView.setTextColor(Color.GRAY);
			districtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			row.addView(addressView);
			row.addView(districtView);
			view = row;
		}
		final AdviceBean advice = advices.get(position);
		LinearLayout row = (LinearLayout) view;
		((TextView) row.getChildAt(0)).setText(advice.getAddress());
		TextView districtView = (TextView) row.getChildAt(1);
		districtView.setText(advice.getDistrict());
		// A null district hides its line (GONE), leaving the address alone; a recycled row that
		// had it hidden shows it again for a non-null district.
		districtView.setVisibility(advice.getDistrict() == null ? View.GONE : View.VISIBLE);
		// A new listener is set on each bind, so the captured advice is always the row's current
		// item, not the one it showed before it was recycled.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof SearchStartActivity) {
					((SearchStartActivity) context).onAdviceSelected(advice);
				} else if (context instanceof SearchEndActivity) {
					((SearchEndActivity) context).onAdviceSelected(advice);
				}
			}
		});
		return view;
	}
}
