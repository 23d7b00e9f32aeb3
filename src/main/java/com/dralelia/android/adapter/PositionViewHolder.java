/*
 * Holds one address row's three child views so PositionAdapter can reuse them through the row's
 * tag.
 */
package com.dralelia.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 名  称：PositionViewHolder
 * 功  能：地址列表项
 */
class PositionViewHolder {

    final PositionAdapter adapter;
    TextView addressView;
    TextView poiView;
    ImageView iconView;

    PositionViewHolder(PositionAdapter adapter) {
        this.adapter = adapter;
    }
}
