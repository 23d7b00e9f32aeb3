/*
 * Holds one trip row's five text views so RouteAdapter can refill them without looking them up
 * again.
 */
package com.dralelia.android.adapter;

import android.widget.TextView;

/**
 * 名称：RouteViewHolder
 * 功能：行程记录列表项
 */
class RouteViewHolder {
    final RouteAdapter adapter;
    TextView timeView;
    TextView modelsView;
    TextView stateView;
    TextView startView;
    TextView endView;

    RouteViewHolder(RouteAdapter adapter) {
        this.adapter = adapter;
    }
}
