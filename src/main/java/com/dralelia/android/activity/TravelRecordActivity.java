/*
 * Shows a trip-record screen made of a header, with a title and a back button, and a ListView
 * backed by a RecordAdapter. onCreate removes the window title, sets the layout, then builds the
 * header and the list. The activity also reports page pause and resume to Umeng analytics.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.adapter.RecordAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明: 行程记录
 */
public class TravelRecordActivity extends Activity implements OnClickListener {
    private ImageButton backButton;// 后退按钮
    private TextView titleView;// 标题

    /**
     * 初始化标题栏
     */
    private void initHeader() {
        backButton = (ImageButton) findViewById(R.id.id_headerback);
        titleView = (TextView) findViewById(R.id.name_headerview);
        titleView.setText("行程记录");

        backButton.setOnClickListener(this);
    }

    /**
     * 显示行程记录
     */
    private void initList() {
        // Three empty strings go into the list after the adapter is made and before setAdapter, so
        // the ListView gets three rows whose look depends on how RecordAdapter renders an empty
        // string.
        ListView listView = (ListView) findViewById(R.id.xingcheng_lv);
        List<String> list = new ArrayList<String>();
        RecordAdapter adapter = new RecordAdapter(TravelRecordActivity.this,
                list);
        list.add("");
        list.add("");
        list.add("");
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header back button closes this screen with finish().
            case R.id.id_headerback:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_travel_record);
        initHeader();
        initList();
    }

    /**
     * Each onPause is paired with the onResume call below so Umeng can measure the time spent on
     * this screen.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
