/*
 * Handles a fare reply that can lead to payment. It hides the loading indicator, and on flag "1"
 * it saves and shows the fare fields the same way as WXPayEntryActivity$14, then decides whether
 * to pay. Payment needs both a saved fare and a shown fare, et parsing to a positive integer, and
 * both fares equal to the server's money. Otherwise a toast appears or nothing happens, and a flag
 * of "-1" shows the server's error text.
 */
package com.draratra.taxi96568.wxapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

class WXPayEntryActivity$16 extends AjaxCallBack<Object>
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$16(WXPayEntryActivity activity)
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
    // The loading indicator is hidden before the empty check, so an empty reply still clears it.
    this.activity.hideLoading();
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
      // Both amounts are read before the stores below are overwritten, so they hold the values
      // from before this reply. The unit string is stripped, so input "25" plus tv_yuan_unit gives
      // "25".
      String shownMoney = this.activity.moneyInput.getText().toString().trim().replaceAll(this.activity.getString(R.string.tv_yuan_unit), "");
      String savedMoney = this.activity.getBundleString("speMoneyBill");
      try
      {
        // A failure in this block skips the rest of the writes and view updates, but not the
        // payment decision below.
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
        // As in the fare query reply, the parsed value is discarded, and a non-numeric et only
        // ends in the empty catch.
        if ((end != null) && (!end.equals("")))
          Integer.parseInt(end);
      }
      catch (Exception e)
      {
      }
      // Both old amounts present with et positive go to the match check. Both present with et not
      // positive give the text_special_car_unfinished toast. Either one missing with et positive
      // gives text_hint_new_bill_data, and either one missing with et not positive gives
      // text_special_car_unfinished_update.
      if ((savedMoney != null) && (!savedMoney.equals("")) && (shownMoney != null) && (!shownMoney.equals("")))
      {
        // isPositiveInt rejects "0", "-3" and "abc" alike, so each of them leads to the unfinished
        // toast.
        if ((end != null) && (!end.equals("")) && isPositiveInt(end))
        {
          // Pay only when the stored, shown and server fares agree
          if ((savedMoney.equals(shownMoney)) && (shownMoney.equals(money)))
          {
            // Server payType 0, 1 and 2 map to payWithKims modes 1, 2 and 3, and 3 goes to
            // showBalancePayDialog. Other values, or any mismatch of the three amounts, do nothing and
            // show no message.
            String payType = JSONAnalysis.getInstance().getJsonObjectData(data, "payType");
            // The order type is passed unchanged to payWithKims, and only the mode number differs
            // between branches.
            String orderType = this.activity.getOrderType();
            if (payType.equals("0"))
              this.activity.payWithKims(orderType, 1);
            else if (payType.equals("1"))
              this.activity.payWithKims(orderType, 2);
            else if (payType.equals("2"))
              this.activity.payWithKims(orderType, 3);
            else if (payType.equals("3"))
              this.activity.showBalancePayDialog();
          }
        }
        else
        {
          ToastUtil.show(this.activity.getContext(), this.activity.getString(R.string.text_special_car_unfinished), Toast.LENGTH_LONG);
        }
      }
      else if ((end != null) && (!end.equals("")) && isPositiveInt(end))
      {
        ToastUtil.show(this.activity.getContext(), this.activity.getString(R.string.text_hint_new_bill_data), Toast.LENGTH_LONG);
      }
      else
      {
        ToastUtil.show(this.activity.getContext(), this.activity.getString(R.string.text_special_car_unfinished_update), Toast.LENGTH_LONG);
      }
    }
    else if (flag.equals("-1"))
    {
      // On "-1" the error text is shown, and the fare values above are neither stored nor shown.
      String error = JSONAnalysis.getInstance().getJsonObjectData(result, "error");
      ToastUtil.show(this.activity.getContext(), error, Toast.LENGTH_SHORT);
    }
  }

  /**
   * Returns true only for text that parses to an int above zero. Null, empty, non-numeric or
   * out-of-range text throws NumberFormatException and gives false.
   */
  private static boolean isPositiveInt(String value)
  {
    try
    {
      return Integer.parseInt(value) > 0;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }
}
