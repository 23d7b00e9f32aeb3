/*
 * Lets the passenger choose one emergency contact, a daily start and end hour, and an on/off
 * switch for automatic trip sharing, then posts these to the server when the screen is destroyed.
 * initViews reads the stored hours and contact index from the "autoshare" preferences and loads
 * the contact list. initEvents builds the list, the switch and the hour-picker dialog from those
 * values, and onViewClick saves the picked hours. onDestroy posts the current state unless there
 * is no contact or the hours match, and each ChangeContactEvent reloads the contacts between the
 * EventBus register and unregister calls.
 */
package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.config.ShareConfigKeys;
import com.draratra.taxi96568.R;
import com.jzxiang.pickerview.adapters.NumericWheelAdapter;
import com.jzxiang.pickerview.wheel.WheelView;
import com.dralelia.android.adapter.EmergencyContactAdapter;
import com.dralelia.model.entity.ChangeContactEvent;
import com.dralelia.model.entity.EmergencyContact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoShareTourActivity extends BaseActivity {

    CheckBox autoShareCheckBox;

    /**
     * Hour pickers inside periodDialog, created on the first tap of the period row and reused
     * after that.
     */
    WheelView startTimeWheel;
    WheelView endTimeWheel;
    AlertDialog periodDialog;
    private TextView startTimeText;
    private TextView endTimeText;
    /**
     * Preferences named "autoshare" holding starttime and endtime as wheel hours and pre as the
     * chosen contact index.
     */
    SharedPreferences periodPrefs;
    /**
     * Hours last loaded or saved; the picker opens on them and onDestroy compares them with
     * equals.
     */
    Integer startHour;
    Integer endHour;
    /**
     * Preferences named CONFIG_AUTO_SHARE, read here only for the switch's initial state.
     */
    SharedPreferences autoSharePrefs;

    ListView contactList;
    List<EmergencyContact> contacts;
    private EmergencyContactAdapter contactAdapter;
    /**
     * Index into contacts of the chosen contact, persisted as pre; onDestroy sends the phone
     * number at this index.
     */
    int selectedIndex;
    private RelativeLayout periodLayout;
    /**
     * Divider that onResume shows only when exactly five contacts are listed.
     */
    private View bottomLine;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_share_tour;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // The wheels hold hours 0 to 24 starting at 0, so an item index is the hour
                // itself. Equal start and end are rejected, and break skips the dismiss below, so
                // the dialog stays open.
                if (startTimeWheel.getCurrentItem() == endTimeWheel.getCurrentItem()) {
                    Toast.makeText(this, "起止时间相同请重新选择", Toast.LENGTH_SHORT).show();
                    break;
                }
                startTimeText.setText(startTimeWheel.getCurrentItem() + ":00");
                endTimeText.setText(endTimeWheel.getCurrentItem() + ":00");
                // The picked values are saved and also copied into startHour and endHour, so
                // reopening the picker and onDestroy both see the new period; picking 8 and 20
                // shows "8:00" and "20:00".
                SharedPreferences.Editor editor = periodPrefs.edit();
                editor.putInt("starttime", startTimeWheel.getCurrentItem()).putInt("endtime", endTimeWheel.getCurrentItem());
                startHour = startTimeWheel.getCurrentItem();
                endHour = endTimeWheel.getCurrentItem();
                editor.commit();
                // 保存后与取消一样关闭对话框
            default:
                periodDialog.dismiss();
                break;
        }
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        periodPrefs = getSharedPreferences("autoshare", Context.MODE_PRIVATE);
        // Both default to 0, so with no stored period start equals end and onDestroy skips the
        // upload unless a period is chosen. onDestroy compares these values, updated on save.
        startHour = Integer.valueOf(periodPrefs.getInt("starttime", 0));
        endHour = Integer.valueOf(periodPrefs.getInt("endtime", 0));
        // Falls back to the first contact when no choice was stored.
        selectedIndex = periodPrefs.getInt("pre", 0);
        // A null result is replaced by an empty list, because initEvents, onResume, onDestroy and
        // the event handler all call methods on contacts.
        contacts = (List) loadContactList();
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        // Paired with the unregister in onDestroy; the subscriber below receives its events on the
        // main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initEvents() {
        TextView titleText = (TextView) findViewById(R.id.name_headerview);
        bottomLine = findViewById(R.id.view_bottmo_line);
        contactList = (ListView) findViewById(R.id.lv_emergency_contact);
        contactAdapter = new EmergencyContactAdapter(this, contacts, R.layout.item_emrgency_contact, contactList);
        contactAdapter.setSelectable(true);
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already chosen row does nothing. Otherwise the radio buttons in the
                // two row views are swapped by child position, and the new index is stored at once
                // as pre.
                if (position != selectedIndex) {
                    ((RadioButton) contactList.getChildAt(position).findViewById(R.id.cb_check_contact)).setChecked(true);
                    ((RadioButton) contactList.getChildAt(selectedIndex).findViewById(R.id.cb_check_contact)).setChecked(false);
                    selectedIndex = position;
                    periodPrefs.edit().putInt("pre", selectedIndex).apply();
                }
            }
        });
        // Posted so it runs after the list has laid out its rows. It restores the check on the
        // saved row, or on the first row when the saved index is past the rows: index 3 with two
        // rows gives 2 < 4. That reset is kept in memory only, and pre is not rewritten here.
        contactList.post(new Runnable() {
            @Override
            public void run() {

                if (contactList.getChildCount() == 0) {
                    return;
                }
                if (contactList.getChildCount() < selectedIndex + 1) {
                    (((RadioButton) contactList.getChildAt(0).findViewById(R.id.cb_check_contact))).setChecked(true);
                    selectedIndex = 0;
                } else {
                    ((RadioButton) contactList.getChildAt(selectedIndex).findViewById(R.id.cb_check_contact)).setChecked(true);
                }
            }
        });
        periodLayout = (RelativeLayout) findViewById(R.id.rl_auto_share_set_period_time);
        titleText.setText("自动分享行程");
        autoSharePrefs = getSharedPreferences("CONFIG_AUTO_SHARE", Context.MODE_PRIVATE);
        boolean pre_checked = autoSharePrefs.getBoolean(ShareConfigKeys.AUTO_SHARE_KEY, false);
        autoShareCheckBox = (CheckBox) findViewById(R.id.cb_auto_share);
        // The switch starts on only when the stored flag is set and at least one contact exists.
        autoShareCheckBox.setChecked(!contacts.isEmpty() && pre_checked);
        autoShareCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With an empty list, turning the switch on calls setChecked(false) from inside
                // this listener. That fires the listener again with false, which changes nothing,
                // so the switch springs back off.
                autoShareCheckBox.setChecked(isChecked && !contacts.isEmpty());
            }
        });

        startTimeText = (TextView) findViewById(R.id.tv_auto_share_starttime);
        startTimeText.setText(startHour + ":00");
        endTimeText = (TextView) findViewById(R.id.tv_auto_share_endtime);
        endTimeText.setText(endHour + ":00");
        periodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built only on the first tap and shown again on later taps, so the
                // wheels keep wherever they were last left.
                if (periodDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AutoShareTourActivity.this);
                    periodDialog = builder.create();
                    periodDialog.show();
                    View pickerView = LayoutInflater.from(AutoShareTourActivity.this).inflate(R.layout.timepicker_layout_period, null);
                    pickerView.findViewById(R.id.tv_cancel).setOnClickListener(networkListener);
                    pickerView.findViewById(R.id.tv_sure).setOnClickListener(networkListener);
                    startTimeWheel = (WheelView) pickerView.findViewById(R.id.start_time);
                    // One adapter is shared by both wheels; it covers hours 0 through 24, shown as
                    // two digits with the 时 suffix.
                    NumericWheelAdapter hourAdapter = new NumericWheelAdapter(AutoShareTourActivity.this, 0, 24, "%02d", "时");
                    startTimeWheel.setViewAdapter(hourAdapter);
                    // Opening on the saved hours works because the index equals the hour when the
                    // minimum is 0.
                    startTimeWheel.setCurrentItem(startHour);
                    endTimeWheel = (WheelView) pickerView.findViewById(R.id.end_time);
                    endTimeWheel.setViewAdapter(hourAdapter);
                    endTimeWheel.setCurrentItem(endHour);
                    Window window = periodDialog.getWindow();
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);  //设置窗体大小
                    window.setWindowAnimations(R.style.AnimationPicker);//设置窗体动画
                    window.setGravity(Gravity.BOTTOM);  //设置对话框显示在底部
                    window.setContentView(pickerView);
                } else {
                    periodDialog.show();
                }
            }
        });
        findViewById(R.id.id_headerback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rl_auto_share_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Nothing is sent without a contact, or while the current start and end hours
        // are equal.
        if (contacts.isEmpty() || startHour.equals(endHour)) {
            return;
        }
        // The request is sent after super.onDestroy, and its callback only logs the reply. The
        // hours go as the displayed text, such as "8:00", together with the phone number at
        // selectedIndex and auto as 1 or 0 from the switch.
        AjaxParams params = new AjaxParams();
        params.put("p_id", getPassengerId());
        params.put("stime", startTimeText.getText().toString());
        params.put("etime", endTimeText.getText().toString());
        params.put("phone", contacts.get(selectedIndex).getPhoneNum());
        params.put("auto", autoShareCheckBox.isChecked() ? String.valueOf(1) : String.valueOf(0));
        postRequest("https://api.example/xxx/index.php/Sectionpa/index/addshare", params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String respResult) {
                com.orhanobut.logger.Logger.d(respResult);
                super.onSuccess(respResult);

            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeContactEvent(ChangeContactEvent event) {
        // The list is refilled in place, so the adapter is only told that its data changed.
        contacts.clear();
        contacts.addAll((Collection) loadContactList());
        contactAdapter.notifyDataSetChanged();
        // If the reloaded list no longer reaches the chosen index, such as index 2 with two
        // contacts, selection falls back to the first row; otherwise the old index is kept.
        if (contacts.size() < selectedIndex + 1) {
            selectedIndex = 0;
            ((RadioButton) contactList.getChildAt(selectedIndex).findViewById(R.id.cb_check_contact)).setChecked(true);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Exactly five contacts show the divider; any other count hides it.
        if (contacts.size() == 5) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }
    }
}
