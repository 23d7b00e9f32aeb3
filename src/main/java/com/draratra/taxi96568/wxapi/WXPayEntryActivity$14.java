/*
 * Handles a fare reply. When flag is "1" it reads the money, length, otime, nmoney, tmoney and et
 * fields from the nested data object. It saves them in the "orRecord" preferences and through
 * putBundleString, and shows them in the special-car views and the money input. When the top-level
 * payment field is "1", it also ends the message-32 polling loop and posts pollRunnable once. A
 * flag of "-1" shows the server's error text, and failures only reach the base class.
 */
package com.draratra.taxi96568.wxapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

class WXPayEntryActivity$14 extends AjaxCallBack<Object>
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$14(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFailure(Throwable throwable, int errorNo, String message)
  {
    super.onFailure(throwable, errorNo, message);
  }

  @Override
  public void onSuccess(Object object)
  {
    String result = (String)object;
    super.onSuccess(result);
    Log.e("--PricInfo--", "result:" + result);
    // A null or empty reply stops here, so the views and stores keep their previous values.
    if ((result == null) || (result.equals("")))
      return;
    String flag = JSONAnalysis.getInstance().getJsonObjectData(result, "flag");
    if (flag.equals("1"))
    {
      String data = JSONAnalysis.getInstance().getJsonObjectData(result, "data");
      String money = JSONAnalysis.getInstance().getJsonObjectData(data, "money");
      String length = JSONAnalysis.getInstance().getJsonObjectData(data, "length");
      String time = JSONAnalysis.getInstance().getJsonObjectData(data, "otime");
      String lengthMoney = JSONAnalysis.getInstance().getJsonObjectData(data, "nmoney");
      String timeMoney = JSONAnalysis.getInstance().getJsonObjectData(data, "tmoney");
      String end = JSONAnalysis.getInstance().getJsonObjectData(data, "et");
      // payment is read from the top level of the reply, not from data like the fields above.
      String payment = JSONAnalysis.getInstance().getJsonObjectData(result, "payment");
      // An exception anywhere in this block skips the remaining writes and view updates, but the
      // payment check after the catch still runs.
      try
      {
        // The same values go to the "orRecord" preferences and to the activity's own store through
        // putBundleString.
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
        editor.putString("endThePrici", end);
        editor.putString("speMoneyBill", money);
        editor.putString("speDistanceBill", length);
        editor.putString("speOtimeBill", time);
        editor.putString("speDistanceBillMoney", lengthMoney);
        editor.putString("speOtimeBillMoney", timeMoney);
        editor.commit();
        this.activity.putBundleString("endThePrici", end);
        this.activity.putBundleString("speMoneyBill", money);
        this.activity.putBundleString("speDistanceBill", length);
        this.activity.putBundleString("speOtimeBill", time);
        this.activity.putBundleString("speDistanceBillMoney", lengthMoney);
        this.activity.putBundleString("speOtimeBillMoney", timeMoney);
        this.activity.specialCarFareView.setText(money);
        this.activity.specialCarDistanceView.setText(length);
        this.activity.specialCarTimeView.setText(time);
        this.activity.specialCarDistanceMoneyView.setText(lengthMoney);
        this.activity.specialCarTimeMoneyView.setText(timeMoney);
        // The input shows money followed by the tv_yuan_unit string, so money "25" becomes "25"
        // plus that unit. The text is only rewritten when the trimmed current text differs.
        if (this.activity.moneyInput.getText() != null)
        {
          if (!this.activity.moneyInput.getText().toString().trim()
              .equals(money + this.activity.getString(R.string.tv_yuan_unit)))
            this.activity.moneyInput.setText(money + this.activity.getString(R.string.tv_yuan_unit));
        }
        else
        {
          this.activity.moneyInput.setText(money + this.activity.getString(R.string.tv_yuan_unit));
        }
        // The parsed value is discarded. A non-numeric et only throws into the empty catch, after
        // all stores and views are already updated.
        if ((end != null) && (!end.equals("")))
          Integer.parseInt(end);
      }
      catch (Exception e)
      {
      }
      // Once the order is paid, stop polling and refresh after a short delay
      if ((payment != null) && (!payment.equals("")) && (payment.equals("1")) && (!this.activity.isMessageHandled))
      {
        // isMessageHandled makes this run only once. Later paid replies neither touch polling again nor
        // schedule another refresh.
        this.activity.isMessageHandled = true;
        try
        {
          // Message 32 is the handler's five-second poll, which reschedules itself, so removing
          // the pending ones ends the loop. An exception here is ignored so that the delayed post
          // below still happens.
          this.activity.handler.removeMessages(32);
        }
        catch (Exception e)
        {
        }
        this.activity.handler.postDelayed(this.activity.pollRunnable, 3000L);
      }
    }
    else if (flag.equals("-1"))
    {
      // On "-1" only the server's error text is shown, and nothing is stored or changed.
      String error = JSONAnalysis.getInstance().getJsonObjectData(result, "error");
      ToastUtil.show(this.activity.getContext(), error, Toast.LENGTH_SHORT);
    }
  }
}
