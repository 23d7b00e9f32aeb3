/*
 * Shows GroupMemberBean names in a vertical list, with a grey letter header on the first row of
 * each sort letter. getPositionForSection scans from the top for the first member whose
 * upper-cased sort letter matches. getView uses that scan to decide whether the current row owns
 * the header. Each letter gets a single header, at its first row, so a list not grouped by letter
 * shows later rows of that letter without one.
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

import com.dralelia.model.entity.GroupMemberBean;
import com.dralelia.control.util.CommonUtils;

import java.util.List;

/**
 * Alphabetical place list: each row shows the place name, and the first row of each letter shows
 * the letter above it.
 */
public class GroupMemberAdapter extends BaseAdapter {

	private final Context context;
	private final List<GroupMemberBean> members;

	public GroupMemberAdapter(Context context, List<GroupMemberBean> members) {
		this.context = context;
		this.members = members;
	}

	private static char letterOf(GroupMemberBean member) {
		// Upper-cases the whole sort string and takes its first char; an empty sort string throws
		// here.
		return member.getSortLetters().toUpperCase().charAt(0);
	}

	/**
	 * The first row whose sort letter is the given one (ignoring case), or -1.
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, run once for every row getView binds. The int section is
		// compared against a char, so callers pass an upper-case character code. Example: with
		// letters A, A, B, section 'B' gives 2 and 'C' gives -1.
		for (int i = 0; i < getCount(); i++) {
			if (letterOf(members.get(i)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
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
			row.setOrientation(LinearLayout.VERTICAL);
			TextView letterView = new TextView(context);
			letterView.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
			letterView.setTextColor(Color.DKGRAY);
			letterView.setPadding(padding, padding / 3, padding, padding / 3);
			TextView nameView = new TextView(context);
			nameView.setTextColor(Color.BLACK);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			nameView.setPadding(padding, padding, padding, padding);
			row.addView(letterView);
			row.addView(nameView);
			view = row;
		}
		GroupMemberBean member = members.get(position);
		LinearLayout row = (LinearLayout) view;
		TextView letterView = (TextView) row.getChildAt(0);
		char letter = letterOf(member);
		// Only the first row of its letter shows the header; the else branch must hide it, because
		// a recycled row may still carry one.
		if (getPositionForSection(letter) == position) {
			letterView.setText(String.valueOf(letter));
			letterView.setVisibility(View.VISIBLE);
		} else {
			letterView.setVisibility(View.GONE);
		}
		((TextView) row.getChildAt(1)).setText(member.getName());
		return view;
	}
}
