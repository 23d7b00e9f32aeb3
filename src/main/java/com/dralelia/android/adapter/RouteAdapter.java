/*
 * Lists trip records from RouteBean items, showing each one's time, model, state and start and end
 * places. setRoutes swaps the whole list and redraws. getView recycles rows through a
 * RouteViewHolder kept in each view's tag, and colours the state by its value.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.model.entity.RouteBean;

import java.util.List;

/**
 * 名称：RouteAdapter
 * 功能：行程记录列表
 */
public class RouteAdapter extends BaseAdapter {
    List<RouteBean> routes;
    Context context;

    public RouteAdapter(List<RouteBean> routes, Context context) {
        this.routes = routes;
        this.context = context;
    }

    /**
     * Keeps the given list object itself rather than a copy and notifies the list view to redraw.
     */
    public void setRoutes(List<RouteBean> routes) {
        this.routes = routes;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int i) {
        return routes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids equal row positions.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RouteViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.view_trip_recorder, null);
            viewHolder = new RouteViewHolder(RouteAdapter.this);
            viewHolder.timeView = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.modelsView = (TextView) view.findViewById(R.id.tv_models);
            viewHolder.stateView = (TextView) view.findViewById(R.id.tv_payStatus);
            viewHolder.startView = (TextView) view.findViewById(R.id.tv_startPlace);
            viewHolder.endView = (TextView) view.findViewById(R.id.tv_endPlace);
            view.setTag(viewHolder);
        } else {
            viewHolder = (RouteViewHolder) view.getTag();
        }
        RouteBean bean = routes.get(i);
        viewHolder.timeView.setText(bean.getRoute_time());
        viewHolder.modelsView.setText(bean.getModels());
        // The states "已接" and "未付款" are shown in red (#ED1C24) and all others in grey (#D8D8D8).
        // Both branches set the colour, so a recycled row never keeps the previous row's colour.
        if (bean.getRoute_state().equals("已接") || bean.getRoute_state().equals("未付款")) {
            viewHolder.stateView.setText(bean.getRoute_state());
            viewHolder.stateView.setTextColor(Color.parseColor("#ED1C24"));
        } else {
            viewHolder.stateView.setText(bean.getRoute_state());
            viewHolder.stateView.setTextColor(Color.parseColor("#D8D8D8"));
        }
        viewHolder.startView.setText(bean.getRoute_start());
        viewHolder.endView.setText(bean.getRoute_end());
        return view;
    }
}
