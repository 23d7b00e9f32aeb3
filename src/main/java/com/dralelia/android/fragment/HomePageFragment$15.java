/*
 * HTTP callback that parses the server's reply to an order-option submission and shows the result
 * on the fragment. The reply's "flag" selects the path. "0" shows the message, and "-1" shows the
 * error and resets the selected marker. "1" reads a nested message object whose "modetype" names
 * the accepted option, and the matching control is updated. onSuccess hands the body string to
 * parseResponse, while failures only defer to the base class.
 */
package com.dralelia.android.fragment;

import com.draratra.taxi96568.R;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

class HomePageFragment$15 extends AjaxCallBack {
    final HomePageFragment fragment;

    HomePageFragment$15(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    public void parseResponse(String response) {
        String objectJSON;
        // A null or empty body is ignored, so no toast or control update happens.
        if (response != null && !response.equals("")) {
            super.onSuccess(response);
            String flag = JSONAnalysis.getInstance().getJsonObjectData(response, "flag");
            if (flag.equals("0")) {
                this.fragment.showToast(JSONAnalysis.getInstance().getJsonObjectData(response, "message"));
            } else if (flag.equals("1")) {
                // The "message" field holds a JSON string of its own. It is parsed again for the
                // text to show and for "modetype".
                objectJSON = JSONAnalysis.getInstance().getJsonObjectData(response, "message");
                this.fragment.showToast(JSONAnalysis.getInstance().getJsonObjectData(objectJSON, "message"));
                String modeType = JSONAnalysis.getInstance().getJsonObjectData(objectJSON, "modetype");
                if (modeType != null && !modeType.equals("-1")) {
                    // Modes 1 and 2 tick the waiting-screen note radios and set the flags that
                    // HomePageFragment$10 checks before it submits a note again.
                    if (modeType.equals(String.valueOf(1))) {
                        this.fragment.noteRadioOneWait.setChecked(true);
                        this.fragment.noteOneChecked = true;
                    } else if (modeType.equals(String.valueOf(2))) {
                        this.fragment.noteRadioTwoWait.setChecked(true);
                        this.fragment.noteTwoChecked = true;
                    } else if (modeType.equals(String.valueOf(3))) {
                        objectJSON = JSONAnalysis.getInstance().getJsonObjectData(objectJSON, "");
                        this.fragment.updateTipButton(objectJSON + this.fragment.getString(R.string.tv_yuan_unit));
                    } else if (modeType.equals(String.valueOf(4))) {
                        String person = JSONAnalysis.getInstance().getJsonObjectData(objectJSON, "number");
                        String[] mCarPoolText = this.fragment.getResources().getStringArray(R.array.text_car_pool);
                        // Maps the rider count onto the car_pool string array in reverse order: 3
                        // gives index 0 and 2 gives index 1. A count of 1, an empty or missing
                        // count, or any other value gives index 2.
                        if (person == null || person.equals("") || Integer.parseInt(person) == 1) {
                            objectJSON = mCarPoolText[2];
                        } else if (Integer.parseInt(person) == 2) {
                            objectJSON = mCarPoolText[1];
                        } else if (Integer.parseInt(person) == 3) {
                            objectJSON = mCarPoolText[0];
                        } else {
                            objectJSON = mCarPoolText[2];
                        }
                        this.fragment.updateCarPoolButton(objectJSON);
                    } else if (modeType.equals(String.valueOf(5))) {
                        String subscribeTime = JSONAnalysis.getInstance().getJsonObjectData(objectJSON, "yytime");
                        this.fragment.updateSubscribeTime(subscribeTime);
                    } else if (modeType.equals(String.valueOf(6))) {
                        String notes = JSONAnalysis.getInstance().getJsonObjectData(objectJSON, "saymore");
                        this.fragment.updateNoteText(notes);
                    }
                }
            } else if (flag.equals("-1")) {
                this.fragment.showToast(JSONAnalysis.getInstance().getJsonObjectData(response, "error"));
                this.fragment.resetSelectedMarker();
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(Object s) {
        // The cast means the base class must deliver the body as a String.
        parseResponse((String) s);
    }
}
