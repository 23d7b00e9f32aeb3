/*
 * Lists the user's emergency contacts and links to adding a contact and to a guide screen.
 * contacts is created in initViews and given to the adapter in initEvents, then refilled from
 * loadContactList on every onResume, so the adapter shows new entries after the add screen
 * returns. The add button opens AddEmergencyContactActivity only while fewer than five contacts
 * are stored, and the bottom line is shown exactly when five are stored.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.adapter.EmergencyContactAdapter;
import com.dralelia.model.entity.EmergencyContact;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 紧急求助
 *
 */
public class EmergencyHelpActivity extends BaseActivity {
	//联系人数组
	private List<EmergencyContact> contacts;
	//适配器
	private EmergencyContactAdapter contactAdapter;
	//底线
	private View bottomLine;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_emergency_help;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {

	}

	@Override
	protected void onViewClick(View v) {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		// Must run before initEvents, which passes this list to the adapter.
		contacts = new ArrayList<EmergencyContact>();
	}

	@Override
	protected void initEvents() {
		TextView titleText = (TextView) findViewById(R.id.name_headerview); //textview 显示名字
		bottomLine = findViewById(R.id.view_bottmo_line);//文字下的条条
		ListView listView = (ListView) findViewById(R.id.lv_emergency_contact);//listview
		//适配
		contactAdapter = new EmergencyContactAdapter(this, contacts, R.layout.item_emrgency_contact, listView);
		listView.setAdapter(contactAdapter);
		titleText.setText("紧急求助");
		//返回按钮的点击事件
		findViewById(R.id.id_headerback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EmergencyHelpActivity.this.finish();
			}
		});
		//添加紧急联系人的点击事件
		findViewById(R.id.rl_emegency_help_add_emergency_contact).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with 4 stored contacts the add screen opens; with 5 or more, a limit
				// message is shown instead.
				int size = contacts.size();
				if (size < 5) {//当存入的联系人小于5个时，就可以保存
					Intent intent = new Intent(EmergencyHelpActivity.this, AddEmergencyContactActivity.class);
					startActivity(intent);
				} else {//大于5个时就提示不可以保存
					showToast(getString(R.string.tv_emergency_contact_number_limit));
				}

			}
		});
		//获取紧急联系人方案的点击事件
		findViewById(R.id.rl_emegency_help_course).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EmergencyHelpActivity.this, GuideActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is cleared even when loadContactList returns null, so a null load shows no
		// contacts.
		if (contacts != null) {
			contacts.clear();
			if (loadContactList() != null)
				contacts.addAll((List<EmergencyContact>) loadContactList());
		}

		// contactAdapter is created in initEvents, which must have run before the first onResume.
		contactAdapter.notifyDataSetChanged();
		// The line under the list appears only when there are exactly 5 contacts.
		if (contacts.size() == 5) {
			bottomLine.setVisibility(View.VISIBLE);
		} else {
			bottomLine.setVisibility(View.GONE);
		}
	}
}
