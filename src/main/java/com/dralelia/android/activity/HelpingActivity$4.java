package com.dralelia.android.activity;

import android.telephony.SmsManager;

import com.dralelia.model.entity.EmergencyContact;

import java.util.ArrayList;
import java.util.Iterator;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class HelpingActivity$4 extends AjaxCallBack {
  final HelpingActivity activity;

  public void sendHelpSms(String obj) {
    super.onSuccess(obj);
    String totalString = "我正在紧急求助";
    try {
      totalString = totalString + new JSONObject(obj).getString("url");
    }
    catch (JSONException e) { e.printStackTrace(); }
    SmsManager smsManager = SmsManager.getDefault();
    ArrayList<String> messages = smsManager.divideMessage(totalString);
    Iterator iterator = activity.contacts.iterator();
    while (iterator.hasNext()) {
      smsManager.sendMultipartTextMessage(((EmergencyContact) iterator.next()).getPhoneNum(), null, messages, null, null);
    }
  }

  public void onSuccess(Object obj) {
    sendHelpSms((String)obj);
  }

  HelpingActivity$4(HelpingActivity helpingActivity)
  {
    super();
    this.activity=helpingActivity;
  }
}
