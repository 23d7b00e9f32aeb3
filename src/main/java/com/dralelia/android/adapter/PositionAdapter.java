/*
 * Supplies rows for an address list built from PositionBean items; each row shows the item's
 * title, its name and an icon chosen by its icon code. updatePositions either appends to the held
 * list or swaps in the caller's list, then tells the list view to redraw. getView recycles rows by
 * keeping a PositionViewHolder in each view's tag.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.model.entity.PositionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 名  称：PositionAdapter
 * 功  能：地址列表
 */
public class PositionAdapter extends BaseAdapter {
    private List<PositionBean> positions = new ArrayList<PositionBean>();
    private LayoutInflater inflater;

    public PositionAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Append copies the new items into the held list. Replace keeps the caller's list object
     * itself, so a later append adds items to that same list.
     */
    public void updatePositions(List<PositionBean> positionsList, boolean isAppend) {
        if (isAppend) {
            positions.addAll(positionsList);
        } else {
            positions = positionsList;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        return positions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, whatever its position.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final PositionViewHolder viewHolder;
        if (view == null) {
            // Child views are looked up only when a row is first inflated; recycled rows get them
            // back from the tag.
            viewHolder = new PositionViewHolder(PositionAdapter.this);
            view = inflater.inflate(R.layout.jianyi_item, null);
            viewHolder.addressView = (TextView) view.findViewById(R.id.item_address);
            viewHolder.poiView = (TextView) view.findViewById(R.id.item_poi);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.item_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PositionViewHolder) view.getTag();
        }
        final int icon = positions.get(position).icon;
        // Icon code 0 shows the search icon, 1 the history icon and 2 the hot-spot icon. Any other
        // code leaves the image unchanged, which on a recycled row is the previous item's icon.
        if (icon == 0) {
            viewHolder.iconView.setImageResource(R.drawable.address_icon_search);
        } else if (icon == 1) {
            viewHolder.iconView.setImageResource(R.drawable.icon_historical_record);
        } else if (icon == 2) {
            viewHolder.iconView.setImageResource(R.drawable.icon_hot_poin);
        }
        viewHolder.addressView.setText(positions.get(position).title);
        viewHolder.poiView.setText(positions.get(position).name);
        return view;
    }
}
