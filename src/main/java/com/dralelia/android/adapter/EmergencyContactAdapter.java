package com.dralelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.draratra.taxi96568.R;
import com.dralelia.model.entity.EmergencyContact;

import java.util.List;

/**
 * Emergency contacts, one row of the given layout each: the row's RadioButton (cb_check_contact)
 * shows the name and phone. With setSelectable(true) its round mark shows too; the list's item
 * click checks it.
 */
public class EmergencyContactAdapter extends BaseAdapter {

	private final List<EmergencyContact> contacts;
	private final int itemLayout;
	private final ListView listView;
	private final LayoutInflater inflater;
	private boolean selectable = false;

	public EmergencyContactAdapter(Context context, List<EmergencyContact> contacts, int itemLayout, ListView listView) {
		this.contacts = contacts;
		this.itemLayout = itemLayout;
		this.listView = listView;
		this.inflater = LayoutInflater.from(context);
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(itemLayout, listView, false);
		}
		EmergencyContact contact = contacts.get(position);
		RadioButton checkView = (RadioButton) view.findViewById(R.id.cb_check_contact);
		checkView.setText(contact.getName() + "  " + contact.getPhoneNum());
		// The row takes the tap, so the list's item click fires.
		checkView.setClickable(false);
		checkView.setFocusable(false);
		if (!selectable) {
			checkView.setButtonDrawable(null);
		}
		return view;
	}
}
