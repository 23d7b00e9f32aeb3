/*
 * Lists KimsSecuritiesBean coupons as rows built in code and keeps at most one of them checked.
 * Each row holds the content, a red amount with a leading minus and an inert RadioButton. The
 * checked flag lives on the beans themselves. attachListView installs the item-click handler that
 * rewrites those flags, and getView only mirrors them, so without that call the marks never
 * change. setList swaps the whole list and redraws.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralelia.model.entity.KimsSecuritiesBean;
import com.dralelia.control.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupons of the payment screen: name, amount and a mark on the chosen one. Once attached to its
 * ListView, a tap chooses that coupon alone, and a tap on the chosen one leaves none chosen.
 */
public class KimsSecuritiesAdapter extends BaseAdapter {

	private final Context context;
	private List<KimsSecuritiesBean> kimsList;

	public KimsSecuritiesAdapter(Context context, List<KimsSecuritiesBean> kimsList) {
		this.context = context;
		// Null becomes an empty list, so getCount and the click handler never meet null. A
		// non-null list is kept as given, not copied.
		this.kimsList = kimsList == null ? new ArrayList<KimsSecuritiesBean>() : kimsList;
	}

	public void setList(List<KimsSecuritiesBean> kimsList) {
		this.kimsList = kimsList == null ? new ArrayList<KimsSecuritiesBean>() : kimsList;
		notifyDataSetChanged();
	}

	public void attachListView(ListView listView) {
		// Replaces any item-click listener the ListView already had.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KimsSecuritiesBean tapped = kimsList.get(position);
				// The new state is read before the loop clears every flag; read afterwards it
				// would always be false. Example: tapping checked coupon 2 gives choose = false,
				// so none stays chosen. Tapping unchecked coupon 1 gives choose = true, and only
				// coupon 1 ends checked.
				boolean choose = !tapped.isChecked();
				for (KimsSecuritiesBean bean : kimsList) {
					bean.setChecked(false);
				}
				tapped.setChecked(choose);
				// Rebinds every visible row so the RadioButtons show the rewritten flags.
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return kimsList.size();
	}

	@Override
	public Object getItem(int position) {
		return kimsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			int padding = CommonUtils.dpToPx(context, 10);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			TextView contentView = new TextView(context);
			contentView.setTextColor(Color.BLACK);
			TextView mountView = new TextView(context);
			mountView.setTextColor(Color.rgb(0xD3, 0x2F, 0x2F));
			mountView.setPadding(padding, 0, padding, 0);
			RadioButton checkView = new RadioButton(context);
			// With clicks and focus off, the tap reaches the ListView's item click instead of
			// toggling the button on its own.
			checkView.setClickable(false);
			checkView.setFocusable(false);
			row.addView(contentView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(mountView);
			row.addView(checkView);
			view = row;
		}
		KimsSecuritiesBean bean = kimsList.get(position);
		LinearLayout row = (LinearLayout) view;
		((TextView) row.getChildAt(0)).setText(bean.getKimsContent());
		((TextView) row.getChildAt(1)).setText("-" + bean.getKimsMount());
		((RadioButton) row.getChildAt(2)).setChecked(bean.isChecked());
		return view;
	}
}
