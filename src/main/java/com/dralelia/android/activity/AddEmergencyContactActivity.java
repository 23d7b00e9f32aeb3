/*
 * Collects a contact's name and phone number and adds them to the saved emergency contact list.
 * BaseActivity drives the screen through its hooks. initViews looks up the two input fields.
 * initEvents sets the header title and sends both the back and save buttons through one listener
 * to onViewClick. saveContact validates the input, reads the stored list, appends the new contact,
 * rewrites the file and then notifies other screens.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.entity.ChangeContactEvent;
import com.dralelia.model.entity.EmergencyContact;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加紧急联系人: adds one contact to the list kept in the private file "contactlist" (read by
 * BaseActivity.loadContactList).
 */
public class AddEmergencyContactActivity extends BaseActivity {

	private EditText nameEdit;
	private EditText phoneEdit;

	/**
	 * One listener serves both the back and save buttons; it forwards to onViewClick, where the
	 * switch on the view id picks the action.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onViewClick(v);
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_emergency_contact;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.id_headerback:
			finish();
			break;
		case R.id.btn_save_emergency_contact:
			saveContact();
			break;
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		nameEdit = (EditText) findViewById(R.id.et_emergency_contact_name);
		phoneEdit = (EditText) findViewById(R.id.et_emergency_contact_phone);
	}

	@Override
	protected void initEvents() {
		TextView titleText = (TextView) findViewById(R.id.name_headerview);
		titleText.setText("添加紧急联系人");
		findViewById(R.id.id_headerback).setOnClickListener(clickListener);
		findViewById(R.id.btn_save_emergency_contact).setOnClickListener(clickListener);
	}

	@Override
	protected void initExtras() {
	}

	/**
	 * Appends the contact to the stored list and writes the whole list back, then tells the
	 * screens that show the list (ChangeContactEvent) and closes.
	 */
	@SuppressWarnings("unchecked")
	private void saveContact() {
		// Both fields are trimmed, so input made only of spaces counts as empty and is rejected
		// with a toast before the stored list is touched.
		String name = nameEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		if (name.equals("") || phone.equals("")) {
			showToast("请输入联系人姓名和手机号");
			return;
		}
		// The cast assumes the stored object is a List of EmergencyContact, which is the shape
		// this method writes. A null result starts a new empty list.
		List<EmergencyContact> contacts = (List<EmergencyContact>) loadContactList();
		if (contacts == null) {
			contacts = new ArrayList<EmergencyContact>();
		}
		// Nothing checks for duplicates, so saving the same name and phone twice stores two
		// entries.
		contacts.add(new EmergencyContact(name, phone));
		try {
			// MODE_PRIVATE replaces the file's contents, so the whole list (old entries plus the
			// new one) is serialized again rather than appended.
			ObjectOutputStream out = new ObjectOutputStream(MyApplication.getInstance()
					.openFileOutput("contactlist", Context.MODE_PRIVATE));
			out.writeObject(contacts);
			out.close();
		} catch (IOException e) {
			// On a write failure the screen stays open and no event is posted, so listening
			// screens keep showing their previous list.
			e.printStackTrace();
			showToast("保存失败");
			return;
		}
		// The event is posted only after the write has finished, so a subscriber that reloads the
		// file sees the new contact.
		EventBus.getDefault().post(new ChangeContactEvent());
		finish();
	}
}
