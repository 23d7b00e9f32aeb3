/*
 * initView binds the header and the menu rows, and initListener makes this fragment the click
 * listener of each of them, with onClickListener choosing the screen by the clicked view's id.
 * requestUserInfo fills the header from the "user_id" preferences, both in initData and again in
 * every onResumeView. The login state is read afresh on each click, so a login or logout made
 * elsewhere takes effect without rebuilding the menu.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.AboutUsActivity;
import com.dralelia.android.activity.IntegralMallActivity;
import com.dralelia.android.activity.LoginActivity;
import com.dralelia.android.activity.MeterInfoRuleActivity;
import com.dralelia.android.activity.Notification_CenterActivity;
import com.dralelia.android.activity.SafeDriveActivity;
import com.dralelia.android.activity.TriprecorderActivity;
import com.dralelia.android.activity.UserInformationActivity;

/**
 * The side menu in MainActivity's left drawer: who is logged in, and the screens of the account.
 * The entries that show the user's own data send a logged-out user to LoginActivity instead.
 */
public class MenuFragment extends BaseFragment {

    /**
     * All views stay null until initView runs; requestUserInfo tests userNameText to know whether
     * they exist yet.
     */
    private TextView userNameText;
    private TextView userPhoneText;
    private View userLayout;
    private View accountItem;
    private View tripRecordsItem;
    private View pointsMallItem;
    private View notificationItem;
    private View safeDriveItem;
    private View aboutUsItem;
    private View fareRulesItem;

    @Override
    public void initCreate() {
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached to the container by the
        // fragment machinery, not here.
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        userLayout = view.findViewById(R.id.ll_menu_user);
        userNameText = (TextView) view.findViewById(R.id.tv_menu_user_name);
        userPhoneText = (TextView) view.findViewById(R.id.tv_menu_user_phone);
        accountItem = view.findViewById(R.id.tv_menu_account);
        tripRecordsItem = view.findViewById(R.id.tv_menu_trip_records);
        pointsMallItem = view.findViewById(R.id.tv_menu_points_mall);
        notificationItem = view.findViewById(R.id.tv_menu_notification_center);
        safeDriveItem = view.findViewById(R.id.tv_menu_safe_drive);
        aboutUsItem = view.findViewById(R.id.tv_menu_about_us);
        fareRulesItem = view.findViewById(R.id.tv_menu_fare_rules);
        return view;
    }

    @Override
    public void init() {
    }

    @Override
    public void initData() {
        requestUserInfo();
    }

    @Override
    public void initListener() {
        // The header row and the account row both lead to the same screen; see onClickListener.
        userLayout.setOnClickListener(this);
        accountItem.setOnClickListener(this);
        tripRecordsItem.setOnClickListener(this);
        pointsMallItem.setOnClickListener(this);
        notificationItem.setOnClickListener(this);
        safeDriveItem.setOnClickListener(this);
        aboutUsItem.setOnClickListener(this);
        fareRulesItem.setOnClickListener(this);
    }

    /**
     * Shows the stored user: nickname (or phone) and phone when logged in, the login hint when not.
     */
    public void requestUserInfo() {
        // requestUserInfo may run before the view is built or after the fragment has left its
        // activity; in either case it does nothing, instead of failing on a null view or activity.
        if (userNameText == null || getActivity() == null) {
            return;
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
        if (isLoggedIn()) {
            String phone = preferences.getString("us_phone", "");
            String nickName = preferences.getString("nickName", "");
            // With no stored nickname (default ""), the name line falls back to the phone, so the
            // phone shows on both lines; if neither key is stored, both lines are empty.
            userNameText.setText(nickName.equals("") ? phone : nickName);
            userPhoneText.setText(phone);
            userPhoneText.setVisibility(View.VISIBLE);
        } else {
            userNameText.setText(getString(R.string.menu_login_hint));
            // Only the hint line stays, so a logged-out header never shows an old phone number.
            userPhoneText.setVisibility(View.GONE);
        }
    }

    private boolean isLoggedIn() {
        // A missing uid (null) and an empty uid both count as logged out.
        String uid = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
        return uid != null && !uid.equals("");
    }

    @Override
    public void onClickListener(View view) {
        int id = view.getId();
        // The first three rows open for anyone. Only then is the login test made, so every later
        // row sends a logged-out user to LoginActivity; moving a row above the test would skip
        // that check.
        if (id == R.id.tv_menu_notification_center) {
            startActivity(new Intent(getActivity(), Notification_CenterActivity.class));
        } else if (id == R.id.tv_menu_about_us) {
            startActivity(new Intent(getActivity(), AboutUsActivity.class));
        } else if (id == R.id.tv_menu_fare_rules) {
            // The taxi's rules (order type 1).
            Intent intent = new Intent(getActivity(), MeterInfoRuleActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
        } else if (!isLoggedIn()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (id == R.id.ll_menu_user || id == R.id.tv_menu_account) {
            // Reached from both the header layout and the account row.
            startActivity(new Intent(getActivity(), UserInformationActivity.class));
        } else if (id == R.id.tv_menu_trip_records) {
            // MainActivity takes the record screen's answer (8738 / 8739 with toPayFeeResult).
            getActivity().startActivityForResult(new Intent(getActivity(), TriprecorderActivity.class), 8738);
        } else if (id == R.id.tv_menu_points_mall) {
            startActivity(new Intent(getActivity(), IntegralMallActivity.class));
        } else if (id == R.id.tv_menu_safe_drive) {
            startActivity(new Intent(getActivity(), SafeDriveActivity.class));
        }
    }

    @Override
    public void onPauseView() {
    }

    @Override
    public void onResumeView() {
        // Called on every resume, so a nickname change, login or logout made in another screen
        // shows up when this screen returns.
        requestUserInfo();
    }
}
