/*
 * Static help screen for the emergency contact and emergency help features. It puts a fixed title
 * in the header and fixed numbered instructions in a text view, and the header back button closes
 * it.
 */
package com.dralelia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draratra.taxi96568.R;

/**
 * 紧急求助使用说明: explains how emergency contacts and emergency help work.
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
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
	}

	@Override
	protected void initEvents() {
		TextView titleText = (TextView) findViewById(R.id.name_headerview);
		titleText.setText("紧急求助说明");
		TextView contentText = (TextView) findViewById(R.id.tv_guide_content);
		// The instructions are built in code from lines joined with newline characters, not loaded
		// from a resource. The limit of five contacts appears here only as text.
		contentText.setText("1. 在紧急求助页面添加紧急联系人，最多可添加5位。\n"
				+ "2. 行程中遇到危险时点击紧急求助，我们会把您的行程链接以短信发送给全部紧急联系人。\n"
				+ "3. 求助页面可开启麦克风录音，关闭麦克风后录音会连同您的位置一起上传。");
		findViewById(R.id.id_headerback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initExtras() {
	}
}
