package com.dralelia.android.activity;

import android.text.TextUtils;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.dralelia.android.adapter.AdviceAdapter;
import com.dralelia.model.entity.AdviceBean;

import java.util.List;

/**
 * Tip handler for SearchStartActivity, tagging entries "50". It replaces the list contents on each
 * successful response.
 */
class SearchStartActivity$1 implements Inputtips.InputtipsListener {

    final SearchStartActivity activity;

    SearchStartActivity$1(SearchStartActivity searchStartActivity) {
        activity = searchStartActivity;
    }

    @Override
    public void onGetInputtips(List<Tip> list, int resultCode)
    {
        // Any code other than 0 keeps the earlier suggestions.
        if (resultCode == 0)
        {
            activity.adviceList.clear();
            for (Tip tip : list)
            {
                if (tip.getName() != null)
                {
                    AdviceBean adviceBean = new AdviceBean(tip.getName(), "50");
                    // An empty district becomes null, which makes onAdviceSelected use the address
                    // unchanged.
                    if (TextUtils.isEmpty(tip.getDistrict().toString()))
                        adviceBean.setDistrict(null);
                    else
                        adviceBean.setDistrict(tip.getDistrict().toString());
                    activity.adviceList.add(adviceBean);
                }
            }
            AdviceAdapter adviceAdapter = new AdviceAdapter(activity.getContext(), activity.adviceList);
            activity.resultListView.setAdapter(adviceAdapter);
        }
    }
}
