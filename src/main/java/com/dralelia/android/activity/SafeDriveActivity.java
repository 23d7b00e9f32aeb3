/*
 * Shows the trip safety menu: it titles the header, opens AutoShareTourActivity or
 * EmergencyHelpActivity from its two rows, and closes on the header back button. All the wiring
 * happens in initEvents, and the other template hooks are left empty.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draratra.taxi96568.R;

/**
 * Holds no state; each row starts its target screen without extras and without waiting for a
 * result.
 */
public class SafeDriveActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_drive;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {}

    @Override
    protected void onViewClick(View v) {}

    @Override
    protected void initData() {}

    @Override
    protected void initViews() {}

    @Override
    protected void initEvents() {
        TextView headerView = (TextView) findViewById(R.id.name_headerview);
        headerView.setText("行程安全");

        // 点击自动分享行程
        findViewById(R.id.rl_safe_drive_auto_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeDriveActivity.this, AutoShareTourActivity.class);
                startActivity(intent);
            }
        });

        // 点击紧急救援
        findViewById(R.id.rl_safe_drive_emergency_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeDriveActivity.this, EmergencyHelpActivity.class);
                startActivity(intent);
            }
        });

        // 返回
        findViewById(R.id.id_headerback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with finish directly, with no result set for the caller.
                finish();
            }
        });

    }

    @Override
    protected void initExtras() {}

}
