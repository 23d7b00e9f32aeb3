package com.dralelia.android.activity;

import android.text.TextUtils;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.dralelia.android.adapter.AdviceAdapter;
import com.dralelia.model.entity.AdviceBean;

import java.util.List;

/**
 * Tip handler for typed searches in SearchEndActivity. It rebuilds the shared adviceList and the
 * list adapter.
 */
class SearchEndActivity$4 implements Inputtips.InputtipsListener {

    final SearchEndActivity activity;

    SearchEndActivity$4(SearchEndActivity searchEndActivity) {
        activity = searchEndActivity;
    }

    @Override
    public void onGetInputtips(List<Tip> list, int resultCode)
    {
        // Other codes leave the previous suggestions on screen.
        if (resultCode == 0)
        {
            activity.adviceList.clear();
            for (Tip tip : list)
            {
                // Tips without a name are skipped. An empty district is stored as null so
                // onAdviceSelected skips the district prefix.
                if (tip.getName() != null)
                {
                    AdviceBean adviceBean = new AdviceBean(tip.getName(), "40");
                    if (TextUtils.isEmpty(tip.getDistrict().toString()))
                        adviceBean.setDistrict(null);
                    else
                        adviceBean.setDistrict(tip.getDistrict().toString());
                    activity.adviceList.add(adviceBean);
                }
            }
            // A new adapter is set on every response rather than refreshing the old one.
            AdviceAdapter adviceAdapter = new AdviceAdapter(activity.getContext(), activity.adviceList);
            activity.resultListView.setAdapter(adviceAdapter);
        }
    }
}
