package com.dralelia.android.activity;

import android.view.MotionEvent;
import android.view.View;

import com.draratra.taxi96568.R;

/**
 * Press-and-hold recorder: press starts recording, release stops it.
 */
class SearchEndActivity$1 implements View.OnTouchListener {

    final SearchEndActivity activity;

    SearchEndActivity$1(SearchEndActivity searchEndActivity) {
        activity = searchEndActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        switch (motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                activity.recordHint.setText("\u677e\u5f00\u7ed3\u675f\u5f55\u97f3");
                activity.recordHint.setTextColor(activity.getResources().getColor(R.color.aduio_icon_orange));
                activity.recordIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.iconfont_yuanquanyuyin_orange));
                activity.recordFunc.startRecordAndFile();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.recordHint.setText("\u6309\u4f4f\u8bed\u97f3\u6253\u8f66");
                activity.recordHint.setTextColor(activity.getResources().getColor(R.color.aduio_icon_green));
                activity.recordIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.iconfont_yuanquanyuyin_green));
                // Recording stops on ACTION_UP or ACTION_CANCEL. Other actions reach
                // default and leave it running.
                if (activity.recordFunc != null) {
                    activity.recordFunc.stopRecordAndFile();
                }
                break;
            default:
                break;
        }
        // Returning true consumes the press, which is needed to keep getting ACTION_UP for the
        // same gesture.
        return true;
    }
}
