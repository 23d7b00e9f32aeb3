/*
 * Callback from the time-picker dialog that writes the chosen reservation time onto a given
 * button. A value of -1 resets the button to the default label, the gray style and tag "0". Any
 * other time becomes a day offset from today and a tag prefixed 1_, 2_ or 3_ for offsets 0, 1 and
 * 2. When the callback was built with type 1, the tag is also submitted with code 770.
 */
package com.dralelia.android.fragment;

import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.jzxiang.pickerview.TimePickerDialog;
import com.dralelia.control.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class HomePageFragment$14 implements com.jzxiang.pickerview.c.a {
    final HomePageFragment fragment;
    final TextView textView;
    final int type;

    /**
     * textView is the button to update. A type of 1 marks the waiting-screen button, whose changes
     * are submitted right away.
     */
    HomePageFragment$14(HomePageFragment fragment, TextView textView, int type) {
        this.fragment = fragment;
        this.textView = textView;
        this.type = type;
    }

    @Override
    public void a(TimePickerDialog timePickerView, long millseconds) {
        // -1 resets the button to its unselected state
        if (millseconds == -1) {
            SpannableString spannableString = new SpannableString(this.fragment.getActivity().getString(R.string.text_home_car_subscribe));
            this.textView.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.black_color));
            this.textView.setBackgroundResource(R.drawable.border_background_white_gray);
            this.textView.setTag("0");
            this.textView.setGravity(17);
            this.textView.setText(spannableString);
            if (this.type == 1) {
                this.fragment.submitTip(770, "0");
            }
            return;
        }
        StringBuilder tag = new StringBuilder();
        this.fragment.textBuilder = new StringBuilder();
        // Only the day-of-month numbers are compared, so a negative difference means the month
        // rolled over, and the current month's length is added. Example: today is the 30th of a
        // 31-day month and the chosen day is the 1st, so 1-30=-29, plus 31 gives 2, and the tag
        // gets prefix 3_.
        String nowDate = new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis()));
        String choseDate = new SimpleDateFormat("dd").format(new Date(millseconds));
        String time = new SimpleDateFormat("").format(new Date(millseconds));
        if (!(nowDate == null || choseDate == null)) {
            int dayDiff = Integer.parseInt(choseDate) - Integer.parseInt(nowDate);
            if (dayDiff < 0) {
                dayDiff += Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            // Offsets above 2 match no case, which leaves both the label and the tag empty.
            switch (dayDiff) {
                case 0:
                    this.fragment.textBuilder.append("");
                    this.fragment.textBuilder.append(time);
                    tag.append("1_" + time);
                    break;
                case 1:
                    this.fragment.textBuilder.append("");
                    this.fragment.textBuilder.append(time);
                    tag.append("2_" + time);
                    break;
                case 2:
                    this.fragment.textBuilder.append("");
                    this.fragment.textBuilder.append(time);
                    tag.append("3_" + time);
                    break;
            }
        }
        SpannableString spannableString = new SpannableString(this.fragment.textBuilder);
        // The first two characters get an 11dp absolute size. Flag 18 is
        // Spanned.SPAN_INCLUSIVE_INCLUSIVE.
        spannableString.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(this.fragment.getActivity(), 11.0f)), 0, 2, 18);
        this.textView.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.white));
        this.textView.setBackgroundResource(R.drawable.border_background_white_green);
        // The tag is the StringBuilder itself rather than a String, so readers must call
        // toString() on it.
        this.textView.setTag(tag);
        this.textView.setGravity(17);
        this.textView.setText(spannableString);
        if (this.type == 1) {
            this.fragment.submitTip(770, tag.toString());
        }
    }
}
