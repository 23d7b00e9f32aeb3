/*
 * Handles clicks in the fragment's order-option area: the tip and car-pool toggle buttons, their
 * radio choices, and the reservation time and note buttons, plus their counterparts on the waiting
 * screen. Each panel's open state is kept in its button's tag and read through tagToState, and
 * animateOption performs the animation. Toggling one panel first animates the other whenever the
 * other's state is 'W', restoring that button's label and style from its checked radio. Radio
 * choices and waiting-screen note actions are sent through submitTip with a numeric code.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.AddNotesActivity;

class HomePageFragment$10 implements View.OnClickListener {
    final HomePageFragment fragment;

    HomePageFragment$10(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Both scan loops share i, but only one case runs per click, so the loop that runs always
        // starts from 0.
        int i = 0;
        Intent intent;
        String mode;
        String text_mode;
        switch (v.getId()) {
            case R.id.tv_tip_btn:
                // A button with no tag is treated as state "1".
                if (this.fragment.carPoolButton.getTag() == null) {
                    mode = "1";
                } else {
                    mode = this.fragment.carPoolButton.getTag().toString().trim();
                }
                if (this.fragment.tagToState(mode) == 'W') {
                    text_mode = "";
                    if (this.fragment.carPoolGroup.getCheckedRadioButtonId() == 0) {
                        text_mode = this.fragment.getString(R.string.text_home_car_pool);
                    } else {
                        // Scans the car-pool radios for the checked one. A match takes its label
                        // and the green selected style and stops the loop. If the last child is
                        // reached without a match, the default car-pool label and the gray style
                        // are used instead. Example: with three children and the second one
                        // checked, the loop stops at i=1 with that radio's text.
                        while (i < this.fragment.carPoolGroup.getChildCount()) {
                            if (this.fragment.carPoolGroup.getChildAt(i).getId() == this.fragment.carPoolGroup.getCheckedRadioButtonId()) {
                                text_mode = ((RadioButton) this.fragment.carPoolGroup.getChildAt(i)).getText().toString().trim();
                                this.fragment.carPoolButton.setTextColor(this.fragment.getResources().getColor(R.color.white));
                                this.fragment.carPoolButton.setBackgroundResource(R.drawable.border_background_white_green);
                                break;
                            } else if (i == this.fragment.carPoolGroup.getChildCount() - 1) {
                                text_mode = this.fragment.getString(R.string.text_home_car_pool);
                                this.fragment.carPoolButton.setTextColor(this.fragment.getResources().getColor(R.color.black_color));
                                this.fragment.carPoolButton.setBackgroundResource(R.drawable.border_background_white_gray);
                            }
                            i++;
                        }
                    }
                    // Animates the car-pool panel using its own tag state and the label chosen
                    // above.
                    this.fragment.animateOption(this.fragment.tagToState(mode), this.fragment.carPoolLay, this.fragment.carPoolButton, text_mode);
                }
                if (this.fragment.tipButton.getTag() == null) {
                    mode = "1";
                } else {
                    mode = this.fragment.tipButton.getTag().toString().trim();
                }
                // The label is read so that a cancel label can clear the tip group before the
                // style is picked. That order keeps the style in step with the cleared group.
                if (this.fragment.tipButton.getText() == null) {
                    text_mode = "";
                } else {
                    text_mode = this.fragment.tipButton.getText().toString().trim();
                }
                if (!text_mode.equals("") && text_mode.equals(this.fragment.getString(R.string.tape_set_cancel))) {
                    this.fragment.clearGroup(this.fragment.tipOptionGroup);
                }
                // The button turns green when any tip radio is checked, and gray otherwise.
                if (this.fragment.hasChecked(this.fragment.tipOptionGroup)) {
                    this.fragment.tipButton.setTextColor(this.fragment.getResources().getColor(R.color.white));
                    this.fragment.tipButton.setBackgroundResource(R.drawable.border_background_white_green);
                } else {
                    this.fragment.tipButton.setTextColor(this.fragment.getResources().getColor(R.color.black_color));
                    this.fragment.tipButton.setBackgroundResource(R.drawable.border_background_white_gray);
                }
                // The tip panel always animates with the fixed tip label, whatever choice is
                // checked.
                this.fragment.animateOption(this.fragment.tagToState(mode), this.fragment.tipOptionLayout, this.fragment.tipButton, this.fragment.getString(R.string.text_home_tip));
                break;
            case R.id.tv_car_pool_btn:
                // Mirrors the tip case with the roles swapped: the tip panel is settled first,
                // then the car-pool panel is toggled.
                if (this.fragment.tipButton.getTag() == null) {
                    mode = "1";
                } else {
                    mode = this.fragment.tipButton.getTag().toString().trim();
                }
                if (this.fragment.tagToState(mode) == 'W') {
                    text_mode = "";
                    if (this.fragment.tipOptionGroup.getCheckedRadioButtonId() == 0) {
                        text_mode = this.fragment.getString(R.string.text_home_tip);
                    } else {
                        while (i < this.fragment.tipOptionGroup.getChildCount()) {
                            if (this.fragment.tipOptionGroup.getChildAt(i).getId() == this.fragment.tipOptionGroup.getCheckedRadioButtonId()) {
                                text_mode = ((RadioButton) this.fragment.tipOptionGroup.getChildAt(i)).getText().toString().trim();
                                this.fragment.tipButton.setTextColor(this.fragment.getResources().getColor(R.color.white));
                                this.fragment.tipButton.setBackgroundResource(R.drawable.border_background_white_green);
                                break;
                            } else if (i == this.fragment.tipOptionGroup.getChildCount() - 1) {
                                text_mode = this.fragment.getString(R.string.text_home_tip);
                                this.fragment.tipButton.setTextColor(this.fragment.getResources().getColor(R.color.black_color));
                                this.fragment.tipButton.setBackgroundResource(R.drawable.border_background_white_gray);
                            }
                            i++;
                        }
                    }
                    this.fragment.animateOption(this.fragment.tagToState(mode), this.fragment.tipOptionLayout, this.fragment.tipButton, text_mode);
                }
                if (this.fragment.carPoolButton.getTag() == null) {
                    mode = "1";
                } else {
                    mode = this.fragment.carPoolButton.getTag().toString().trim();
                }
                if (this.fragment.carPoolButton.getText() == null) {
                    text_mode = "";
                } else {
                    text_mode = this.fragment.carPoolButton.getText().toString().trim();
                }
                if (!text_mode.equals("") && text_mode.equals(this.fragment.getString(R.string.tape_set_cancel))) {
                    this.fragment.clearGroup(this.fragment.carPoolGroup);
                }
                if (this.fragment.hasChecked(this.fragment.carPoolGroup)) {
                    this.fragment.carPoolButton.setTextColor(this.fragment.getResources().getColor(R.color.white));
                    this.fragment.carPoolButton.setBackgroundResource(R.drawable.border_background_white_green);
                } else {
                    this.fragment.carPoolButton.setTextColor(this.fragment.getResources().getColor(R.color.black_color));
                    this.fragment.carPoolButton.setBackgroundResource(R.drawable.border_background_white_gray);
                }
                this.fragment.animateOption(this.fragment.tagToState(mode), this.fragment.carPoolLay, this.fragment.carPoolButton, this.fragment.getString(R.string.text_home_car_pool));
                break;
            // All five tip choices send code 768 with an empty value, and the three car-pool
            // choices send 769. The click does not pass which option was picked.
            case R.id.tv_tip_option_group_20:
                this.fragment.submitTip(768, "");
                break;
            case R.id.tv_tip_option_group_15:
                this.fragment.submitTip(768, "");
                break;
            case R.id.tv_tip_option_group_10:
                this.fragment.submitTip(768, "");
                break;
            case R.id.tv_tip_option_group_5:
                this.fragment.submitTip(768, "");
                break;
            case R.id.tv_tip_option_group_3:
                this.fragment.submitTip(768, "");
                break;
            case R.id.tv_car_pool_group_1:
                this.fragment.submitTip(769, "");
                break;
            case R.id.tv_car_pool_group_2:
                this.fragment.submitTip(769, "");
                break;
            case R.id.tv_car_pool_group_3:
                this.fragment.submitTip(769, "");
                break;
            case R.id.tv_car_subscribe:
                // Type 0 is the order form and type 1 is the waiting screen. HomePageFragment$14
                // submits the picked time with code 770 only for type 1.
                this.fragment.showTimePicker(this.fragment.carSubscribeButton, 0);
                break;
            case R.id.tv_car_note:
                intent = new Intent(this.fragment.getActivity(), AddNotesActivity.class);
                // noteType 0 or 1 tells the note screen which form it serves. Both note buttons
                // use request code 50 on the fragment, so the result comes back to the fragment's
                // onActivityResult.
                intent.putExtra("noteType", 0);
                this.fragment.startActivityForResult(intent, 50);
                break;
            case R.id.tv_tip_btn_wait:
                this.fragment.refreshTipWait();
                break;
            case R.id.tv_car_pool_btn_wait:
                this.fragment.refreshCarPoolWait();
                break;
            case R.id.cb_notes_one_wait_btn:
                // Submits only while note one is unchecked. HomePageFragment$15 sets
                // noteOneChecked after the server accepts mode 1, which blocks a repeat
                // submission.
                if (!this.fragment.noteOneChecked) {
                    this.fragment.submitTip(1, null);
                    break;
                }
                break;
            case R.id.cb_notes_two_wait_btn:
                // Follows the same rule for note two, guarded by noteTwoChecked.
                if (!this.fragment.noteTwoChecked) {
                    this.fragment.submitTip(2, null);
                    break;
                }
                break;
            case R.id.tv_car_subscribe_wait:
                this.fragment.showTimePicker(this.fragment.carSubscribeButtonWait, 1);
                break;
            case R.id.tv_car_note_wait:
                intent = new Intent(this.fragment.getActivity(), AddNotesActivity.class);
                intent.putExtra("noteType", 1);
                this.fragment.startActivityForResult(intent, 50);
                break;
        }
    }
}
