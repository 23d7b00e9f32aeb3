/*
 * Shows one travel-record row per string in the list, though no row displays its string. getItem
 * and getItemId both return the row index. Tapping a row's layout opens TriprecorInfoActivity with
 * no extras, so every row leads to the same screen.
 */
package com.dralelia.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.TriprecorInfoActivity;

import java.util.List;

public class RecordAdapter extends BaseAdapter {

    Context context;
    List<String> items;
    LayoutInflater inflater;
    private LinearLayout recordLayout;

    public RecordAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.travel_record_item, null);
            recordLayout = (LinearLayout) view.findViewById(R.id.travel_record_ll);
        }
        // A new listener is set on each getView call, replacing the earlier one, and it carries no
        // row data.
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TriprecorInfoActivity.class);
                context.startActivity(intent);
            }
        });

        return view;
    }
}
