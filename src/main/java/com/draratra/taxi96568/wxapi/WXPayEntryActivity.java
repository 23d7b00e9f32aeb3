/*
 * Runs the payment screen for a driver order and, depending on the "enter" extra, also wallet
 * top-up ("1"), an embedded web page ("2") and penalty payment ("3"). initData must run first: it
 * fills payBundle from the intent or from orRecord preferences and creates the coupon lists and
 * adapters. initViews then fills those lists through initCouponList, and initEvents builds the
 * views from them. On the order screen, the first checked entry of kimsList sets the amount on the
 * confirm button and feeds every payment path, which ends in the Alipay, WeChat or UnionPay
 * helpers or a server balance payment. onResp, onActivityResult and onPayFinished handle results,
 * and exits clear the stored order keys.
 */
package com.draratra.taxi96568.wxapi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.HelpingActivity;
import com.dralelia.android.activity.PayBaseActivity;
import com.dralelia.android.adapter.KimsSecuritiesAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.ProgressWebView;
import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.android.fragment.DrawerHost;
import com.dralelia.android.view.SharePopupWindow;
import com.dralelia.android.view.UiListenerProvider;
import com.dralelia.android.c.JsInterface;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.AmountUtil;
import com.dralelia.control.util.CommonUtils;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.DriverCashInfoEvent;
import com.dralelia.model.entity.KimsSecuritiesBean;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.tauth.b;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.simcpux.UrlUtils;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付界面
 */
public class WXPayEntryActivity extends PayBaseActivity implements TextWatcher, DrawerHost, UiListenerProvider {

    /**
     * Exposed to page scripts under the name JSInterface in initEvents, with a
     * WebPayInvoiceListener bound to this activity as its click listener; it is wired up only in
     * web mode (enterType "2").
     */
    private JsInterface jsBridge = new JsInterface();
    /**
     * Read in initData and again lazily by getPayType, and always compared as a string, so null
     * falls into the order-payment branches just as any unknown value does.
     */
    private String enterType; // 进入类型 1:充值 2:网页 3:违约金 其它:订单支付
    /**
     * Loaded only when it starts with "/", in which case it is appended to the service host and
     * sent with requestHeaders; any other value leaves the web view blank.
     */
    private String webUrl; // 网址参数
    private RelativeLayout webLayout;
    private ProgressWebView webView;
    ProgressBar webProgressBar;

    private ImageButton backButton;
    // 标题
    private TextView titleView;
    // 更多
    TextView moreButton;

    // 顶部司机信息条
    private TextView plateNumberView; // 车牌
    private TextView driverNameView; // 司机名字
    private TextView driverNumberView; // 车辆信息
    private RatingBar ratingBar; // 评分
    private TextView driverOrderView; // 订单数

    private RelativeLayout paymentLayout;

    private TextView tipAmountView; // 小费、夜间加价介绍

    private TextView chargeRuleView; // 计费规则

    EditText moneyInput; // 输入费用
    CheckBox couponCheckBox; // 优惠券checkBox

    PopupWindow morePopup; // 更多下拉
    // 充值界面
    private View topUpView; // 充值框
    private EditText topUpMoneyInput; // 充值金额
    private RadioGroup payTypeGroup; // 支付类型
    private RadioButton topUpAlipayButton; // 充值类型按钮
    private RadioButton topUpWechatButton;
    private RadioButton topUpUnionpayButton;
    private Button topUpConfirmButton; // 充值确定

    /**
     * Holds the order parameters as strings, plus the int "way" and the float "price". It is the
     * intent's "onCarCall" bundle, or is filled from orRecord preferences by initData when that
     * bundle lacks balance or speMoneyBill. It stays null in top-up, web and penalty modes, where
     * getBundleString returns "" instead.
     */
    private Bundle payBundle;
    /**
     * Raw amount extra from the calling screen; confirmTopUp strips the yuan-font string before
     * paying, and initEvents shows only its integer part.
     */
    private String topUpMoney; // 充值金额
    /**
     * Bonus amount for the top-up, returned as the trade remark by getTradeRemark, or "0" when
     * absent or empty.
     */
    private String topUpGiveMoney; // 充值赠送金额

    private EditText damagesInput; // 违约金金额
    private RadioGroup damagesTypeGroup; // 支付方式
    private RadioButton damagesBalanceButton; // 余额支付按钮

    private Button damagesConfirmButton; // 支付确定

    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;

    TextView cashOkView; // 现金支付确认界面
    private TextView cashCancelView;

    Dialog cashDialog;

    SharePopupWindow shareDialog;

    // 订单支付界面
    private View payFeeLayout;
    private RadioGroup payFeeTypeGroup;
    private TextView spreadMoreButton;
    private RelativeLayout otherHintLayout;
    private LinearLayout kimsSecuritiesLayout;
    private ListView kimsSecuritiesList;
    private TextView kimsMoreCouponsView;
    private Button payFeeConfirmButton;
    private TextView kimsTitleView;
    private RadioButton balanceRadioButton;
    private ImageView driverPhoneIcon;
    private RelativeLayout specialCarDetailsLayout;
    TextView specialCarFareView;
    TextView specialCarDistanceView;
    TextView specialCarDistanceMoneyView;
    TextView specialCarTimeView;
    TextView specialCarTimeMoneyView;

    // 优惠券
    private KimsSecuritiesAdapter kimsAdapter;
    /**
     * Backs the short list shown by default; initEvents binds it to kimsSecuritiesList, and
     * tapping the more-coupons link swaps in kimsAdapter, which holds every entry.
     */
    private KimsSecuritiesAdapter selectedKimsAdapter;
    /**
     * Holds all coupon and card entries. Each payment method takes only the first entry whose
     * checked flag is set. Id "-1" is the platform coupon, "0" means no coupon, and a positive id
     * is a card.
     */
    private List<KimsSecuritiesBean> kimsList;
    /**
     * The subset shown before expanding: the platform coupon if one qualifies, plus the first two
     * cards. It shares the same bean objects as kimsList, so a check made through either adapter
     * is seen by both.
     */
    private List<KimsSecuritiesBean> selectedKimsList;

    /**
     * 车牌号码
     */
    private String plateNumber;
    /**
     * 司机姓名
     */
    private String driverName;
    /**
     * 司机联系手机
     */
    private String driverPhone;
    /**
     * 司机评分
     */
    private String driverRating;
    /**
     * 司机的订单量
     */
    private String driverOrderCount;

    String payMessage;
    View hideOnCheckView; // 勾选优惠券时隐藏的视图

    /**
     * Filled by initViews with a Basic Authorization header and sent only with the first web page
     * load.
     */
    private HashMap<String, String> requestHeaders = new HashMap<String, String>();

    private CompoundButton.OnCheckedChangeListener couponCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };

    /**
     * Response handler for the balance-pay request sent by submitBalancePay, including the
     * zero-amount submissions that checkPayAmount makes when a card covers the whole fare.
     */
    private AjaxCallBack<Object> balancePayCallback = new WXPayEntryActivity$24(this);

    private AjaxCallBack<String> damagesBalancePayCallback = new AjaxCallBack<String>() {
    };

    private RadioGroup.OnCheckedChangeListener damagesTypeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        }
    };

    /**
     * Response handler for the coupon confirmation posted by confirmCoupons before a coupon or
     * card payment.
     */
    private AjaxCallBack<Object> confirmCouponsCallback = new WXPayEntryActivity$2(this);

    /**
     * Handles the reply to submitCashPayment, which disables cashOkView just before posting.
     */
    private AjaxCallBack<Object> cashPayCallback = new WXPayEntryActivity$5(this);

    private AjaxCallBack<String> extraCallback = new AjaxCallBack<String>() {
    };

    /**
     * Registered with priority 1000 by registerReceivers only for car types 2, 3, 4, 5, 7 and
     * special types; onDestroy unregisters it inside a try block because other modes never
     * register it.
     */
    private BroadcastReceiver messageReceiver = new WXPayEntryActivity$7(this);

    /**
     * Registered alongside messageReceiver under the same conditions and priority, and
     * unregistered with it in onDestroy.
     */
    private BroadcastReceiver messageHintReceiver = new WXPayEntryActivity$8(this);

    boolean isMessageHandled = false;

    private AjaxCallBack<String> everMoneyCallback = new AjaxCallBack<String>() {
    };

    boolean isCashPaidHandled = false;

    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Handler for requestEverMoney in mode 1, the path sendWxPay takes for car types 2, 3, 4, 7
     * and special types.
     */
    private AjaxCallBack<Object> everMoneyPayCallback = new WXPayEntryActivity$16(this);

    int lastProgress = 0;

    /**
     * Runs on the main looper. onProgressChanged posts what=1 messages carrying the page progress
     * in arg1; messages with any other what value pass through without effect.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateProgress(webProgressBar, msg.arg1);
            }
        }
    };

    private b uiListener = new b() {
    };

    /**
     * 初始化优惠券列表
     */
    final void initCouponList() {

        // Any parse failure, such as a card object missing id, name or denomination or a
        // non-numeric couponsNum, stops the rest of the parsing; entries added before the failure
        // stay in the lists.
        try {
            String couponsNum = getBundleString("couponsNum");
            String couponsStandard = getBundleString("couponsStandard");

            // kimsList is replaced here, so kimsAdapter, which was created on the earlier list in
            // initData, only sees these entries through setList at the end. selectedKimsList is
            // not replaced and must already exist, which initData ensures.
            kimsList = new ArrayList<KimsSecuritiesBean>();

            // 优惠券字符串可解析类
            String kimsSecurities = getBundleString("kimsSecurities");
            BigDecimal couponsNumAmount = new BigDecimal(couponsNum == null || couponsNum.equals("") ? "0" : couponsNum);
            BigDecimal couponsStandardAmount = new BigDecimal(couponsStandard == null || couponsStandard.equals("") ? "0" : couponsStandard);
            if (!(couponsNum == null || couponsNum.equals("")
                    || couponsNum.equals("0") || couponsNumAmount.subtract(couponsStandardAmount).doubleValue() < 0)
                    || !(kimsSecurities == null || kimsSecurities.equals("") || kimsSecurities
                    .equals("null"))) {
                KimsSecuritiesBean k = new KimsSecuritiesBean();
                k.setChecked(true);
                k.setKimsId("0");
                k.setKimsContent(getString(R.string.text_do_not_use_coupons));
                k.setKimsMount("0");
            }

            // count is taken before anything is added, and kimsList was just replaced by an empty
            // list, so it is 0 and the platform coupon, when present, starts checked. The coupon
            // qualifies when couponsNum is non-empty, not "0" and not below couponsStandard: "10"
            // against "5" gives 5 and qualifies, while "3" against "5" gives −2 and does not.
            int count = kimsList == null ? 0 : kimsList.size();
            // 优惠券
            if (!(couponsNum == null || couponsNum.equals("")
                    || couponsNum.equals("0") || couponsNumAmount.subtract(couponsStandardAmount).doubleValue() < 0)
                    ) {
                KimsSecuritiesBean k = new KimsSecuritiesBean();
                if(count>0){
                    k.setChecked(false);
                }else{
                    k.setChecked(true);
                }
                // Id "-1" marks the platform coupon; payWithBalance, payWithKims and
                // checkPayAmount map it to coupon type 1 and send couponsVersion only for it. Its
                // amount and label both come from couponsStandard, so "5" gives mount "5".
                k.setKimsId("-1");
                k.setKimsContent("优惠券" + couponsStandard + "元");
                k.setKimsMount(couponsStandard);
                kimsList.add(k);
                selectedKimsList.add(k);
            }

            // 卡劵
            if (!(kimsSecurities == null || kimsSecurities.equals("") || kimsSecurities
                    .equals("null"))) {
                // kimsSecurities is a JSON array of objects, each holding id, name and
                // denomination; the literal string "null" is treated like an empty value and
                // skipped above.
                JSONArray array = new JSONArray(kimsSecurities);
                for (int i = 0; i < array.length(); i++) {
                    // count2 is read again for every card, so a card starts checked only when it
                    // is the very first entry. With a qualifying platform coupon no card is
                    // checked; otherwise only the first card is.
                    int count2 = kimsList == null ? 0 : kimsList.size();
                    JSONObject object = array.getJSONObject(i);
                    String kId = object.getString("id");
                    String kContent = object.getString("name");
                    String kMount = object.getString("denomination");
                    KimsSecuritiesBean k = new KimsSecuritiesBean();
                    if(count2>0){
                        k.setChecked(false);
                    }else{
                        k.setChecked(true);
                    }
                    k.setKimsContent(kContent);
                    k.setKimsMount(kMount);
                    k.setKimsId(kId);
                    kimsList.add(k);
                    // Only the first two cards join the default short list: with a coupon and
                    // three cards, kimsList has 4 entries and selectedKimsList has 3.
                    if (i < 2) {
                        selectedKimsList.add(k);
                    }
                }
            }
        } catch (Exception e) {
            // On failure the user gets a toast, but both adapters are still refreshed below with
            // whatever was parsed.
            Log.e("dev", "优惠券解析失败", e);
            showToast("优惠券加载失败");
        }
        selectedKimsAdapter.setList(selectedKimsList); // 默认显示的卡券
        kimsAdapter.setList(kimsList); // 全部卡券
    }

    /**
     * 获取选中的卡券
     */
    private KimsSecuritiesBean getCheckedCoupon() {
        // Walks kimsList in order and returns the first checked entry, or null when none is
        // checked; showAmountToPay and refreshBalanceOption subtract or add its value.
        if (kimsList != null || kimsList.size() > 1) {
            Iterator<KimsSecuritiesBean> iter = kimsList.iterator();
            while (iter.hasNext()) {
                KimsSecuritiesBean k = iter.next();
                if (k.isChecked()) {
                    return k;
                }
            }
        }
        return null;
    }

    /**
     * 优惠券说明
     */
    private void showCouponsDescription() {
        // The message is the couponsDes value from payBundle, or empty when no bundle exists;
        // touching outside or pressing the button closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setTitle("提示");
        dialog.setMessage(payBundle == null ? "" : payBundle.getString("couponsDes"));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 根据选择的支付方式支付
     */
    private void sendWxPay() {
        // Car types 2, 3, 4, 7 and special types ask the server for the payable amount through
        // requestEverMoney in mode 1. Types 1 and 5 pay directly with the selected coupon through
        // payWithKims, and any other type does nothing. The two paths number channels differently:
        // evermoney payType is 1 WeChat, 0 Alipay, 2 UnionPay, 3 balance, while payWithKims uses 1
        // Alipay, 2 WeChat, 3 UnionPay.
        String carType = getOrderType();
        // Switches on the checked radio button of the order page, so an unchecked group falls to
        // default and nothing is sent.
        switch (payFeeTypeGroup.getCheckedRadioButtonId()) {
            case R.id.rbtn_pay_wechat_btn:
                if (!carType.equals(String.valueOf(2)) && !carType.equals(String.valueOf(3))
                        && !carType.equals(String.valueOf(4)) && !carType.equals(String.valueOf(7))
                        && !isSpecialType(carType)) {
                    if (!carType.equals(String.valueOf(1)) && !carType.equals(String.valueOf(5))) {
                        break;
                    }
                    payWithKims(carType, 2);
                    break;
                }
                requestEverMoney(1, 1);
                break;
            case R.id.rbtn_pay_alipay_btn:
                if (!carType.equals(String.valueOf(2)) && !carType.equals(String.valueOf(3))
                        && !carType.equals(String.valueOf(4)) && !carType.equals(String.valueOf(7))
                        && !isSpecialType(carType)) {
                    if (!carType.equals(String.valueOf(1)) && !carType.equals(String.valueOf(5))) {
                        break;
                    }
                    payWithKims(carType, 1);
                    break;
                }
                requestEverMoney(1, 0);
                break;
            case R.id.rbtn_pay_unionpay_btn:
                if (!carType.equals(String.valueOf(2)) && !carType.equals(String.valueOf(3))
                        && !carType.equals(String.valueOf(4)) && !carType.equals(String.valueOf(7))
                        && !isSpecialType(carType)) {
                    if (!carType.equals(String.valueOf(1)) && !carType.equals(String.valueOf(5))) {
                        break;
                    }
                    payWithKims(carType, 3);
                    break;
                }
                requestEverMoney(1, 2);
                break;
            // For types 1 and 5, balance payment first asks for confirmation in
            // showBalancePayDialog, which then calls payWithBalance.
            case R.id.rbtn_pay_balance_btn:
                if (!carType.equals(String.valueOf(2)) && !carType.equals(String.valueOf(3))
                        && !carType.equals(String.valueOf(4)) && !carType.equals(String.valueOf(7))
                        && !isSpecialType(carType)) {
                    if (!carType.equals(String.valueOf(1)) && !carType.equals(String.valueOf(5))) {
                        break;
                    }
                    showBalancePayDialog();
                    break;
                }
                requestEverMoney(1, 3);
                break;
            default:
                break;
        }
    }

    /**
     * 余额支付
     */
    final void payWithBalance() {
        // Runs only when the user is logged in and the balance option is still checked;
        // refreshBalanceOption unchecks and disables that option when funds are short.
        if (isLoggedIn() && balanceRadioButton.isChecked()) {
            // kimsId stays 0 and kimsMount stays null when no entry is checked, which maps to type
            // 0 and a full-price payment.
            int kimsId = 0;
            String kimsMount = null;
            for (KimsSecuritiesBean bean : kimsList) {
                if (bean.isChecked()) {
                    kimsId = Integer.parseInt(bean.getKimsId());
                    kimsMount = bean.getKimsMount();
                    break;
                }
            }
            String couponsVersion = kimsId == -1 ? getBundleString("couponsVersion") : "";
            // Type 1 for the platform coupon (-1), 2 for a card (positive id), 0 otherwise.
            int kimsType = kimsId == -1 ? 1 : kimsId > 0 ? 2 : 0;
            // The special flag is true for every order type except "0". checkPayAmount returns
            // false both for bad input and when it has already submitted a zero-amount payment
            // because a card covers the fare, so in either case nothing more is sent here.
            if (checkPayAmount(!getOrderType().equals("0"), kimsType, String.valueOf(kimsId))) {
                String total = moneyInput.getText().toString().trim();
                if (total != null) {
                    total = total.replaceAll("元", "").trim();
                }
                double amount;
                // The charge is the entered total minus the coupon value, floored at zero: total
                // "30元" with mount "5" gives 25.0, and with mount "40" gives 0.0. total keeps the
                // entered value and is sent alongside it.
                if (kimsMount != null && !kimsMount.equals("")) {
                    double mount = Double.parseDouble(kimsMount);
                    amount = Double.parseDouble(total) <= mount ? 0.0 : AmountUtil.subtract(total, kimsMount);
                } else {
                    amount = Double.parseDouble(total);
                }
                submitBalancePay(amount, total, couponsVersion, kimsId);
            }
        }
    }

    /**
     * 充值
     */
    private void confirmTopUp() {
        // Every top-up uses type code 1 with no attach or id. confirmLiquidatedDamages uses 3 with
        // the penalty id, and dispatchPay uses 2, so these codes tell the shared pay helpers which
        // kind of payment is being made.
        int checkedId = payTypeGroup.getCheckedRadioButtonId();
        // Removes the text_yuan_font string so only the number reaches the payment helpers.
        String money = topUpMoney.replaceAll(getString(R.string.text_yuan_font), "").trim();
        switch (checkedId) {
            case R.id.tv_top_up_alipay_btn:
                payAlipayWithParams(money, "55555电召充值", 1, null, null);
                break;
            case R.id.tv_top_up_wechat_btn:
                payWechatWithParams(money, "55555电召充值", 1, null, null);
                break;
            case R.id.tv_top_up_unionpay_btn:
                payUnionPayWithParams(money, "55555电召充值", 1, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * 违约金支付
     */
    private void confirmLiquidatedDamages() {
        String money;
        if (damagesInput.getText() != null) {
            money = damagesInput.getText().toString().trim();
        } else {
            money = null;
        }
        // Empty input or exactly "0" after the unit is removed sends nothing and shows no message;
        // "0" followed by the unit becomes "0" and is rejected.
        if (money != null) {
            money = money.replaceAll(getString(R.string.tv_yuan_unit), "");
            // The penalty record id comes from the "ldamagesID" extra. It is passed to each
            // channel as its id argument, or as orid for balance payment.
            String damagesId = getIntent().getStringExtra("ldamagesID");
            int checkedId = damagesTypeGroup.getCheckedRadioButtonId();
            if (money != null && !money.equals("") && !money.equals("0")) {
                switch (checkedId) {
                    case R.id.tv_liquidated_damages_alipay_btn:
                        payAlipayWithParams(money, "55555电召违约金支付", 3, null, damagesId);
                        break;
                    case R.id.tv_liquidated_damages_wechat_btn:
                        payWechatWithParams(money, "55555电召违约金支付", 3, null, damagesId);
                        break;
                    case R.id.tv_liquidated_damages_unionpay_btn:
                        payUnionPayWithParams(money, "55555电召违约金支付", 3, null, damagesId);
                        break;
                    case R.id.rbtn_liquidated_damages_balance_btn:
                        submitDamagesBalancePay(money, damagesId);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 现金支付，选了优惠券时先提示
     */
    final void confirmCashPayment() {
        // Does nothing, and shows no message, when there is no network connection.
        if (NetworkChecker.getInstance(getContext()).isConnected()) {
            boolean hasChecked = false;
            if (kimsList != null) {
                for (KimsSecuritiesBean bean : kimsList) {
                    if (bean.isChecked()) {
                        hasChecked = true;
                        break;
                    }
                }
            }
            // Any checked entry, whatever its id, triggers the warning dialog; confirming it still
            // submits the cash payment.
            if (kimsList != null && kimsList.size() != 0 && hasChecked) {
                final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_view, null);
                TextView tv_dialog_prompt_info = (TextView) inflate
                        .findViewById(R.id.tv_dialog_prompt_info);
                TextView tv_dialog_prompt_ok = (TextView) inflate
                        .findViewById(R.id.tv_dialog_prompt_ok);
                TextView tv_dialog_prompt_cannel = (TextView) inflate
                        .findViewById(R.id.tv_dialog_prompt_cannel);
                tv_dialog_prompt_info.setText(getString(R.string.text_cash_no_coupons));
                tv_dialog_prompt_ok.setText(getString(R.string.tape_set_affirm));
                tv_dialog_prompt_cannel.setText(getString(R.string.tape_set_cancel));
                tv_dialog_prompt_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        submitCashPayment();
                    }
                });
                tv_dialog_prompt_cannel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // setContentView comes after show() because an AlertDialog builds its own window
                // content when it is first shown; setting the custom layout afterwards replaces
                // that content.
                dialog.getWindow().setContentView(inflate);
            } else {
                submitCashPayment();
            }
        }
    }

    /**
     * 提交现金支付
     */
    final void submitCashPayment() {
        // Needs both a stored uid and an orderReRecord in preferences and returns silently without
        // either; the order id is the "oid" field of that record.
        String uid = getSharedPreferences("user_id", MODE_PRIVATE).getString("uid", null);
        if (uid != null && !uid.equals("")) {
            String orderReRecord = getSharedPreferences("orRecord", MODE_PRIVATE).getString("orderReRecord", null);
            if (orderReRecord != null && !orderReRecord.equals("")) {
                String money = moneyInput.getText().toString().trim();
                String token = getToken();
                String oid = JSONAnalysis.getInstance().getJsonObjectData(orderReRecord, "oid");
                AjaxParams params = new AjaxParams();
                // The same oid goes out under both or_id and orid, and token is put twice with the
                // same encrypted value.
                params.put("or_id", oid);
                params.put("money", money);
                if (uid != null && !uid.equals("")) {
                    params.put("uid", uid);
                }
                if (token != null && !token.equals("")) {
                    params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(token));
                }
                getOrderType();
                params.put("p_id", getPassengerId() == null ? "" : getPassengerId());
                params.put("orid", oid);
                if (token != null && !token.equals("")) {
                    params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(token));
                }
                // Disabling the confirm text before posting stops repeated taps from sending a
                // second cash request; the view is non-null only after hasPayedCash has built its
                // dialog.
                if (cashOkView != null) {
                    cashOkView.setEnabled(false);
                }
                postRequest("https://taxi-app.example/xxx/index.php/sectionpa/money/money", params, cashPayCallback);
            }
        }
    }

    private void registerReceivers() {
        // Both actions use priority 1000, which places these receivers ahead of lower-priority
        // ones for ordered broadcasts. initEvents calls this only for car types 2, 3, 4, 5, 7 and
        // special types.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.category.MessageReceiver");
        filter.setPriority(1000);
        registerReceiver(messageReceiver, filter);
        IntentFilter hintFilter = new IntentFilter();
        hintFilter.addAction("android.intent.category.MessageHint");
        hintFilter.setPriority(1000);
        registerReceiver(messageHintReceiver, hintFilter);
    }

    /**
     * 清除用户信息
     */
    private void clearUserInfo() {
        // Writing null with putString removes the key, so later reads fall back to their defaults,
        // such as the null uid that getPassengerId and submitCashPayment then see; commit() writes
        // synchronously.
        SharedPreferences.Editor userEditor = getSharedPreferences("user_id", MODE_PRIVATE).edit();
        userEditor.putString("uid", null);
        userEditor.putString("us_phone", null);
        userEditor.putString("us_pwdCK", null);
        userEditor.putString("nickName", null);
        userEditor.putString("token", null);
        userEditor.commit();
        SharedPreferences.Editor addrEditor = getSharedPreferences("getuserInfoAddr", MODE_PRIVATE).edit();
        addrEditor.putString("homeAddr", null);
        addrEditor.putString("workAddr", null);
        addrEditor.putString("commonAddr", null);
        addrEditor.commit();
        SharedPreferences.Editor recordEditor = getSharedPreferences("orRecord", MODE_PRIVATE).edit();
        recordEditor.putString("orderReRecord", null);
        recordEditor.putString("orRecordPar", null);
        recordEditor.putBoolean("orderIsGetOn", false);
        recordEditor.putString("couponsDes", null);
        recordEditor.putString("couponsSimple", null);
        recordEditor.putString("couponsStandard", null);
        recordEditor.putString("couponsVersion", null);
        recordEditor.commit();
    }

    /**
     * 清除登录和订单信息并退出
     */
    final void logoutAndFinish() {
        // Clears the user and order data, returns result code 160 to the caller, clears the
        // orRecord order keys once more, and then closes through unregisterActivity.
        clearUserInfo();
        setResult(160);
        SharedPreferences.Editor editor = getSharedPreferences("orRecord", MODE_PRIVATE).edit();
        editor.putString("orderReRecord", null);
        editor.putBoolean("orderIsGetOn", false);
        editor.putString("orRecordPar", null);
        editor.putString("couponsDes", null);
        editor.putString("couponsSimple", null);
        editor.putString("couponsStandard", null);
        editor.putString("couponsVersion", null);
        editor.commit();
        unregisterActivity();
    }

    /**
     * 获取输入金额，为空或为0时提示
     */
    private String getInputMoney(EditText input) {
        // Returns the numeric text with "元" removed, or null after a toast when the field is
        // empty, not a number or zero: "12.5元" gives "12.5", while "0元" and "abc" give null.
        // Negative numbers are returned as they are, and checkPayAmount rejects them next.
        String money = null;
        String text = input.getText().toString().trim();
        if (text != null && !text.equals("")) {
            String value = text.replaceAll("元", "").trim();
            try {
                if (Double.parseDouble(value) == 0.0) {
                    showToast(getContext().getResources().getString(R.string.tv_input_money_hint));
                } else {
                    money = value;
                }
            } catch (NumberFormatException e) {
                showToast(getContext().getResources().getString(R.string.tv_input_money_hint));
            }
        } else {
            showToast(getContext().getResources().getString(R.string.tv_input_money_hint));
        }
        return money;
    }

    /**
     * 违约金界面的余额支付按钮
     */
    void updateBalanceButton(double balance, double giveMoney, boolean refresh) {
        // setCompoundDrawables draws each drawable only within its bounds, so every icon gets its
        // minimum size first; without setBounds the icons would not appear.
        Drawable checkDrawable = getResources().getDrawable(R.drawable.selector_button_checked_pay);
        Drawable disableDrawable = getResources().getDrawable(R.drawable.iconfont_zhanghuyue_disable);
        Drawable enableDrawable = getResources().getDrawable(R.drawable.iconfont_zhanghuyue);
        checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
        disableDrawable.setBounds(0, 0, disableDrawable.getMinimumWidth(), disableDrawable.getMinimumHeight());
        enableDrawable.setBounds(0, 0, enableDrawable.getMinimumWidth(), enableDrawable.getMinimumHeight());
        Log.e("dev", "余额是：" + getBundleString("balance"));
        String money;
        // Compares the penalty amount with balance plus gift. For 50 against 30 + 10 the
        // difference is 10 > 0, so the balance option is greyed, unchecked and disabled; for 35 it
        // is −5 and the option stays enabled. An empty amount also leaves it enabled.
        if (damagesInput.getText() != null) {
            money = damagesInput.getText().toString().trim();
        } else {
            money = null;
        }
        if (money != null) {
            money = money.replaceAll(getString(R.string.tv_yuan_unit), "");
            if (money != null && !money.equals("")) {
                if (AmountUtil.subtract(Double.valueOf(money).doubleValue(), AmountUtil.add(balance, giveMoney)) > 0.0) {
                    // 余额不足
                    String title = getString(R.string.tv_balance_pay_top);
                    String detail = "  (余额:" + balance + "元、赠送:" + giveMoney + "元)";
                    damagesBalanceButton.setCompoundDrawables(disableDrawable, null, checkDrawable, null);
                    // createColoredText returns styled text, but joining the two results with
                    // toString() drops the styling, so the disabled label is plain text coloured
                    // only by setTextColor.
                    SpannableStringBuilder titleText = createColoredText(title,
                            getResources().getColor(R.color.gray_color), DensityUtil.dip2px(15.0F), 0,
                            title.length());
                    SpannableStringBuilder detailText = createColoredText(detail,
                            getResources().getColor(R.color.gray_color), 23, 0, detail.length());
                    Log.e("dev", "余额支付无钱" + titleText.toString() + detailText.toString());
                    damagesBalanceButton.setText(titleText.toString() + detailText.toString());
                    damagesBalanceButton.setTextColor(getResources().getColor(R.color.gray_color));
                    damagesBalanceButton.setChecked(false);
                    damagesBalanceButton.setEnabled(false);
                } else {
                    String text = getString(R.string.tv_balance_pay_top) + "  (余额:"
                            + balance + "元、赠送:" + giveMoney + "元)";
                    damagesBalanceButton.setCompoundDrawables(enableDrawable, null, checkDrawable, null);
                    damagesBalanceButton.setText(createColoredText(text, getResources().getColor(R.color.gray_color), 23, 6,
                            text.length()));
                    damagesBalanceButton.setTextColor(getResources().getColor(R.color.black_color));
                    damagesBalanceButton.setEnabled(true);
                }
            } else {
                String text = getString(R.string.tv_balance_pay_top) + "  (余额:" + balance
                        + "元、赠送:" + giveMoney + "元)";
                damagesBalanceButton.setCompoundDrawables(enableDrawable, null, checkDrawable, null);
                damagesBalanceButton.setText(createColoredText(text, getResources().getColor(R.color.gray_color), 23, 6,
                        text.length()));
                damagesBalanceButton.setTextColor(getResources().getColor(R.color.black_color));
                damagesBalanceButton.setEnabled(true);
            }
        }
    }

    /**
     * 提交余额支付
     */
    private void submitBalancePay(double amount, String total, String couponsVersion, int kimsId) {
        // amount is what the balance should be charged after the card or coupon, total is the
        // entered fare, couponsVer is filled only for the platform coupon, and kid is the selected
        // id (0 for none, -1 for the coupon). uid and token are put again below with empty-string
        // fallbacks for a missing id or token.
        AjaxParams params = new AjaxParams();
        params.put("uid", getPassengerId());
        params.put("orid", getOrderId());
        params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(getToken()));
        params.put("amount", String.valueOf(amount));
        params.put("total", total);
        params.put("couponsVer", couponsVersion);
        params.put("kid", String.valueOf(kimsId));
        showLoading();
        Log.e("余额支付参数", "amount:" + amount);
        Log.e("余额支付参数:", "total:" + total);
        params.put("uid", getPassengerId() == null ? "" : getPassengerId());
        params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(getToken() == null ? "" : getToken()));
        postRequest("https://taxi-app.example/xxx/index.php/sectionpa/Balance/balancepay", params, balancePayCallback);
    }

    /**
     * 订单界面的余额支付选项
     */
    void refreshBalanceOption(double payAmount, boolean refresh) {
        Drawable checkDrawable = getResources().getDrawable(R.drawable.selector_button_checked_pay);
        Drawable disableDrawable = getResources().getDrawable(R.drawable.iconfont_zhanghuyue_disable);
        Drawable enableDrawable = getResources().getDrawable(R.drawable.iconfont_zhanghuyue);
        checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
        disableDrawable.setBounds(0, 0, disableDrawable.getMinimumWidth(), disableDrawable.getMinimumHeight());
        enableDrawable.setBounds(0, 0, enableDrawable.getMinimumWidth(), enableDrawable.getMinimumHeight());
        Log.e("dev", "余额是：" + getBundleString("balance"));
        // The first branch needs a balance that is present, non-empty, not "0" and not numerically
        // zero; "0.00" fails the numeric test and goes to the disabled branch.
        double balanceValue = payBundle != null && getBundleString("balance") != null
                ? Double.parseDouble(getBundleString("balance")) : 0.0;
        if (payBundle != null && getBundleString("balance") != null && !getBundleString("balance").equals("")
                && !getBundleString("balance").equals("0") && balanceValue != 0.0) {
            double giveMoney = Double.parseDouble(getBundleString("giveMoney"));
            double balance = Double.parseDouble(getBundleString("balance"));
            // The option is enabled when balance, gift and the selected coupon or card together
            // reach payAmount: balance 20, gift 5 and a card of 10 give 35, which is enough for 30
            // but not for 40. initEvents passes 0, so there any nonzero balance enables the
            // option.
            double total = AmountUtil.add(giveMoney, balance);
            KimsSecuritiesBean bean = getCheckedCoupon();
            double kimsMoney;
            if (bean != null) {
                String kimsId = bean.getKimsId();
                // The no-coupon id "0" and any other negative id add nothing; -1 and positive ids
                // add their mount.
                if (kimsId == null || kimsId.equals("") || kimsId.equals("0")) {
                    kimsMoney = 0.0;
                } else if (kimsId.equals("-1") || Integer.parseInt(kimsId) > 0) {
                    kimsMoney = Double.parseDouble(bean.getKimsMount());
                } else {
                    kimsMoney = 0.0;
                }
            } else {
                kimsMoney = 0.0;
            }
            String text = getString(R.string.tv_balance_pay_top) + "  (余额:"
                    + balance + "元、赠送:" + giveMoney + "元)";
            if (AmountUtil.add(total, kimsMoney) >= payAmount) {
                balanceRadioButton.setCompoundDrawables(enableDrawable, null, checkDrawable, null);
                balanceRadioButton.setText(createColoredText(text, getResources().getColor(R.color.gray_color), 23, 6, text.length()));
                balanceRadioButton.setTextColor(getResources().getColor(R.color.black_color));
                balanceRadioButton.setEnabled(true);
            } else {
                balanceRadioButton.setCompoundDrawables(disableDrawable, null, checkDrawable, null);
                balanceRadioButton.setText(createColoredText(text, getResources().getColor(R.color.gray_color), 23, 6, text.length()));
                balanceRadioButton.setTextColor(getResources().getColor(R.color.gray_color));
                balanceRadioButton.setEnabled(false);
            }
        } else {
            // Shows the stored values, each defaulting to "0", greyed and unchecked so that
            // balance cannot be chosen.
            String balance = payBundle != null && !payBundle.equals("") && getBundleString("balance") != null
                    && !getBundleString("balance").equals("") ? getBundleString("balance") : "0";
            String giveMoney = payBundle != null && !payBundle.equals("") && getBundleString("giveMoney") != null
                    && !getBundleString("giveMoney").equals("") ? getBundleString("giveMoney") : "0";
            String title = getString(R.string.tv_balance_pay_top);
            String detail = "  (余额:" + balance + "元、赠送:" + giveMoney + "元)";
            balanceRadioButton.setCompoundDrawables(disableDrawable, null, checkDrawable, null);
            SpannableStringBuilder titleText = createColoredText(title,
                    getResources().getColor(R.color.gray_color), DensityUtil.dip2px(15.0F), 0,
                    title.length());
            SpannableStringBuilder detailText = createColoredText(detail,
                    getResources().getColor(R.color.gray_color), 23, 0, detail.length());
            Log.e("dev", "余额支付无钱" + titleText.toString() + detailText.toString());
            balanceRadioButton.setText(titleText.toString() + detailText.toString());
            balanceRadioButton.setTextColor(getResources().getColor(R.color.gray_color));
            balanceRadioButton.setChecked(false);
            balanceRadioButton.setEnabled(false);
        }
    }

    /**
     * Asks the evermoney endpoint, with payType naming the chosen channel (0 Alipay, 1 WeChat, 2
     * UnionPay, 3 balance, as sendWxPay sends them). uid, or_id and token are added only when
     * present. Mode 0 replies go to everMoneyCallback and mode 1 replies to everMoneyPayCallback;
     * any other mode posts nothing but still shows the loading indicator.
     */
    private void requestEverMoney(int mode, int payType) {
        AjaxParams params = new AjaxParams();
        if (getPassengerId() != null) {
            params.put("uid", getPassengerId());
        }
        if (getOrderId() != null) {
            params.put("or_id", getOrderId());
        }
        String token = getToken();
        if (token != null && !token.equals("")) {
            params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(token));
        }
        params.put("payType", String.valueOf(payType));
        showLoading();
        if (mode == 0) {
            postRequest("https://taxi-app.example/xxx/index.php/Sectionpa/order/evermoney", params, everMoneyCallback);
        } else if (mode == 1) {
            postRequest("https://taxi-app.example/xxx/index.php/Sectionpa/order/evermoney", params, everMoneyPayCallback);
        }
    }

    /**
     * Sets the bar's value from a short-lived background thread rather than on the handler's main
     * thread.
     */
    private void updateProgress(final ProgressBar bar, final int progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                bar.setProgress(progress);
            }
        }).start();
    }
    // 进度到100时在后台线程把进度条走完，结束后由handler隐藏
    final void finishProgress(ProgressBar bar, int startProgress) {
        new Thread(new WXPayEntryActivity$18(this, startProgress, bar)).start();
    }


    /**
     * Leaves out a null or empty content but keeps the prefix and suffix: prefix "", content null
     * and suffix "·X" show "·X".
     */
    private void setJoinedText(TextView view, String prefix, String content, String suffix) {
        if (content != null && !content.equals("")) {
            view.setText(prefix + content + suffix);
        } else {
            view.setText(prefix + suffix);
        }
    }

    /**
     * 按支付方式发起支付 1:支付宝 2:微信 3:银联
     */
    synchronized void dispatchPay(String payWay, double amount, String body, String attach) {
        // Only "1", "2" and "3" start a payment; any other payWay does nothing. The amount is sent
        // via String.valueOf(double), so 12 becomes "12.0" and 12.5 becomes "12.5"; type code 2
        // marks an order payment, and attach is passed through. The method is synchronized, so two
        // calls on this activity cannot run it at once.
        if (payWay.equals("1")) {
            payAlipayWithParams(String.valueOf(amount), body, 2, attach, null);
        } else if (payWay.equals("2")) {
            payWechatWithParams(String.valueOf(amount), body, 2, attach, null);
        } else if (payWay.equals("3")) {
            payUnionPayWithParams(String.valueOf(amount), body, 2, attach, null);
        }
    }

    /**
     * Creates payBundle on first use, so values read from preferences have somewhere to go even
     * when the intent carried no bundle.
     */
    private void putFloat(String key, float value) {
        if (payBundle == null) {
            payBundle = new Bundle();
        }
        if (payBundle != null) {
            payBundle.putFloat(key, value);
        }
    }

    /**
     * 根据选中的卡券支付
     */
    void payWithKims(String carType, int payWay) {
        // Uses the first checked entry: id "-1" gives type 1, any other id except "0" gives type
        // 2, and "0" or no checked entry keeps type 0 with a null id.
        String kimsMount = null;
        String kimsId = null;
        int kimsType = 0;
        for (KimsSecuritiesBean bean : kimsList) {
            if (!bean.isChecked()) {
                continue;
            }
            kimsId = bean.getKimsId();
            if (bean.getKimsId().equals("-1")) {
                kimsType = 1;
            } else if (!kimsId.equals("0")) {
                kimsType = 2;
            }
            kimsMount = bean.getKimsMount();
            break;
        }
        Log.e("----去支付时:---", "去支付时:" + kimsType + "kimsId:" + kimsId);
        // Type 0 goes straight to payDirectly; types 1 and 2 go to confirmCoupons so the server
        // confirms the coupon before payment starts.
        if (kimsType != 1 && kimsType != 2) {
            payDirectly(carType, payWay, kimsType, getBundleString("couponsVersion"), kimsId, kimsMount);
        } else {
            confirmCoupons(carType, payWay, kimsType, getBundleString("couponsVersion"), kimsId, kimsMount);
        }
    }

    /**
     * 检查金额后直接发起支付
     */
    final void payDirectly(String carType, int payWay, int kimsType, String couponsVersion, String kimsId,
                           String kimsMount) {
        // Types 1 and 5 check the amount as non-special, and other unlisted types send nothing.
        // Types 2, 3, 4, 7 and special types check it as special and use the special-car
        // small-amount message.
        if (!carType.equals(String.valueOf(2)) && !carType.equals(String.valueOf(3))
                && !carType.equals(String.valueOf(4)) && !carType.equals(String.valueOf(7))
                && !isSpecialType(carType)) {
            if ((carType.equals(String.valueOf(1)) || carType.equals(String.valueOf(5)))
                    && checkPayAmount(false, kimsType, kimsId)) {
                String input = moneyInput.getText().toString().trim();
                // Rejects exactly "0", "" and "0元"; other text has 元 removed and must reach 0.01,
                // so "0.005" is refused while "0.01" goes on to the channel chosen by payWay (1
                // Alipay, 2 WeChat, 3 UnionPay).
                if (!input.equals("0") && !input.equals("") && !input.equals("0元")) {
                    if (Double.parseDouble(input.replaceAll("元", "").trim()) < 0.01) {
                        showToast(getString(R.string.a_small_amount));
                    } else if (payWay == 1) {
                        payByAlipay(moneyInput, kimsType, couponsVersion, kimsId, kimsMount);
                    } else if (payWay == 2) {
                        payByWechat(moneyInput, kimsType, couponsVersion, kimsId, kimsMount);
                    } else if (payWay == 3) {
                        payByUnionPay(moneyInput, kimsType, couponsVersion, kimsId, kimsMount);
                    }
                } else {
                    showToast(getString(R.string.input_correct_amount));
                }
            }
        } else if (checkPayAmount(true, kimsType, kimsId)) {
            String input = moneyInput.getText().toString().trim();
            if (!input.equals("0") && !input.equals("") && !input.equals("0元")) {
                if (Double.parseDouble(input.replaceAll("元", "").trim()) < 0.01) {
                    showToast(getString(R.string.text_special_car_small_amount));
                } else if (payWay == 1) {
                    payByAlipay(moneyInput, kimsType, couponsVersion, kimsId, kimsMount);
                } else if (payWay == 2) {
                    payByWechat(moneyInput, kimsType, couponsVersion, kimsId, kimsMount);
                } else if (payWay == 3) {
                    payByUnionPay(moneyInput, kimsType, couponsVersion, kimsId, kimsMount);
                }
            } else {
                showToast(getString(R.string.text_special_car_small_amount));
            }
        }
    }

    /**
     * 违约金余额支付
     */
    private void submitDamagesBalancePay(String money, String damagesId) {
        // Reuses the order balance-pay endpoint: orid carries the penalty id, amount and total are
        // both the entered money, kid is "0" for no coupon, and weiyue is set to "1".
        AjaxParams params = new AjaxParams();
        params.put("orid", damagesId);
        params.put("amount", String.valueOf(money));
        params.put("total", String.valueOf(money));
        params.put("kid", "0");
        params.put("weiyue", "1");
        showLoading();
        Log.e("余额支付参数", "amount:" + money);
        params.put("uid", getPassengerId() == null ? "" : getPassengerId());
        params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(getToken() == null ? "" : getToken()));
        postRequest("https://taxi-app.example/xxx/index.php/sectionpa/Balance/balancepay", params, damagesBalancePayCallback);
    }

    /**
     * 检查支付金额，卡券可抵扣全部金额时直接提交余额支付并返回false
     */
    private boolean checkPayAmount(boolean isSpecial, int kimsType, String kimsId) {
        // kimsType 1 (platform coupon) sets useCoupons, 2 (card) sets useKims, and anything else
        // sets neither.
        String useCoupons;
        String useKims;
        if (kimsType == 1) {
            useCoupons = "1";
            useKims = "0";
        } else if (kimsType == 2) {
            useCoupons = "0";
            useKims = "1";
        } else {
            useCoupons = "0";
            useKims = "0";
        }
        String money = getInputMoney(moneyInput);
        boolean result;
        if (money == null) {
            result = false;
        } else {
            // Only a card's value is looked up, by matching kimsId in kimsList; for the platform
            // coupon, for no selection, or for an id that isn't found, kimsMount ends as "0".
            String kimsMount = null;
            if (useKims.equals("1")) {
                for (KimsSecuritiesBean bean : kimsList) {
                    if (bean.getKimsId().equals(kimsId)) {
                        kimsMount = bean.getKimsMount();
                        break;
                    }
                }
            }
            if (kimsMount == null || kimsMount.equals("")) {
                kimsMount = "0";
            }
            // In the special branch a zero-amount balance payment is sent only for a card whose
            // value covers the fare; with a platform coupon or no selection, the method returns
            // true once the amount reaches 0.01.
            if (isSpecial) {
                Double amount = Double.parseDouble(money);
                if (amount < 0.01) {
                    showToast(getString(R.string.pay_no_Amount_two));
                    result = false;
                } else if (!useCoupons.equals("1") && !useKims.equals("1")
                        || !(AmountUtil.subtract(amount.doubleValue(), Double.parseDouble(kimsMount)) <= 0.0)) {
                    result = true;
                } else {
                    submitBalancePay(0.0, money, kimsId.equals("-1") ? getBundleString("couponsVersion") : "",
                            Integer.parseInt(kimsId));
                    result = false;
                }
            } else {
                // The non-special branch subtracts the same way, with kimsMount "0" unless a card
                // is chosen. A fare of 8 with a card of 10 gives −2, so the balance endpoint gets
                // amount 0.0 and total "8", and false is returned; a fare of 12 gives 2 and true
                // is returned.
                double amount = Double.parseDouble(money);
                if (amount < 0.01) {
                    showToast(getString(R.string.pay_no_Amount_two));
                    result = false;
                } else if (AmountUtil.subtract(amount, Double.parseDouble(kimsMount)) <= 0.0) {
                    submitBalancePay(0.0, money, kimsId.equals("-1") ? getBundleString("couponsVersion") : "",
                            Integer.parseInt(kimsId));
                    result = false;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    private void putInt(String key, int value) {
        if (payBundle == null) {
            payBundle = new Bundle();
        }
        if (payBundle != null) {
            payBundle.putInt(key, value);
        }
    }

    /**
     * 使用优惠券或卡券时先向服务器确认
     */
    private void confirmCoupons(String carType, int payWay, int kimsType, String couponsVersion, String kimsId,
                                String kimsMount) {
        // Only car types "1" and "2" are checked as special here, unlike payDirectly, which treats
        // "1" as non-special. Nothing is sent when the user is not logged in, or when the check
        // fails or has already submitted a zero payment.
        boolean isSpecial = false;
        if (isLoggedIn()) {
            if (carType.equals("1") || carType.equals("2")) {
                isSpecial = true;
            }
            if (checkPayAmount(isSpecial, kimsType, kimsId)) {
                String token = getToken();
                AjaxParams params = new AjaxParams();
                params.put("uid", getPassengerId());
                params.put("carType", carType);
                params.put("payType", String.valueOf(payWay));
                // isVouchers carries kimsType (1 platform coupon, 2 card), coupons_version the
                // stored couponsVersion and kimsCouponsNum the selected value. uid and token are
                // put again with empty-string fallbacks, and p_id repeats the passenger id.
                params.put("isVouchers", String.valueOf(kimsType));
                params.put("coupons_version", couponsVersion);
                params.put("kimsId", kimsId);
                params.put("kimsCouponsNum", kimsMount);
                params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(token));
                showLoading();
                params.put("uid", getPassengerId() == null ? "" : getPassengerId());
                params.put("p_id", getPassengerId() == null ? "" : getPassengerId());
                params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(getToken() == null ? "" : getToken()));
                postRequest("https://taxi-app.example/xxx/index.php/Sectionpa/order/comfirmCoupons_v3", params,
                        confirmCouponsCallback);
            }
        }
    }

    /**
     * Creates payBundle on first use, as putFloat and putInt do; initData relies on this when
     * copying preference values.
     */
    void putBundleString(String key, String value) {
        if (payBundle == null) {
            payBundle = new Bundle();
        }
        if (payBundle != null) {
            payBundle.putString(key, value);
        }
    }

    /**
     * Sends the same evermoney request as requestEverMoney but with payType "-1" and no loading
     * indicator, and replies in both modes go to everMoneyCallback. An exception from token
     * encryption is swallowed, and the request then goes without a token.
     */
    private void refreshEverMoney(int mode) {
        AjaxParams params = new AjaxParams();
        if (getPassengerId() != null) {
            params.put("uid", getPassengerId());
        }
        if (getOrderId() != null) {
            params.put("or_id", getOrderId());
        }
        String token = getToken();
        if (token != null) {
            try {
                if (!token.equals("")) {
                    params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(token));
                }
            } catch (Exception e) {
            }
        }
        params.put("payType", "-1");
        if (mode == 0) {
            postRequest("https://taxi-app.example/xxx/index.php/Sectionpa/order/evermoney", params, everMoneyCallback);
        } else if (mode == 1) {
            postRequest("https://taxi-app.example/xxx/index.php/Sectionpa/order/evermoney", params, everMoneyCallback);
        }
    }

    /**
     * Acts only when an order id is set and message is a reply whose JSON status is "12" with a
     * non-empty data object; it then reads oid and sum and compares oid with orderId.
     */
    final void checkOrderSum(String message) {
        if (orderId != null && !orderId.equals("") && message != null && !message.equals("")
                && JSONAnalysis.getInstance().getjsonStatus(message).equals("12")) {
            String data = JSONAnalysis.getInstance().getJsonObjectData(message, "data");
            if (data != null && !data.equals("")) {
                String oid = JSONAnalysis.getInstance().getJsonObjectData(data, "oid");
                JSONAnalysis.getInstance().getJsonObjectData(data, "length");
                String sum = JSONAnalysis.getInstance().getJsonObjectData(data, "sum");
                if (orderId.equals(oid) && moneyInput != null && sum != null && !sum.equals("")) {
                }
            }
        }
    }

    /** 获取订单参数
     * @return
     */
    final String getBundleString(String key) {
        // Returns "" when no bundle exists, otherwise the stored value, which is null for a
        // missing key; callers therefore test for both null and "".
        if (payBundle == null) {
            return "";
        }
        return payBundle.getString(key) == null ? payBundle.getString(key)
                : payBundle.getString(key);

    }

    /**
     * Returns 0 when no bundle exists; Bundle.getInt also returns 0 for a missing key, so "way" 0
     * means no surcharge line.
     */
    private int getBundleInt(String key) {
        if (payBundle == null) {
            return 0;
        }
        return payBundle.getInt(key);

    }

    /**
     * Returns 0 when no bundle exists, and Bundle.getFloat returns 0 for a missing "price".
     */
    private float getBundleFloat(String key) {
        if (payBundle == null) {
            return 0;
        }
        return payBundle.getFloat(key);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_bill;
    }


    @Override
    public void onProgressChanged(int gotoStep) {
        // Forwards page progress to the main-thread handler as message 1, with the step in arg1.
        handler.obtainMessage(1, gotoStep, 0).sendToTarget();
    }

    // 启动银联支付，未安装控件时提示安装
    @Override
    public void startPay(Activity activity, String data, String mode) {
        // Passes the prepared order data and mode to the UnionPay helper. A return of
        // PLUGIN_NEED_UPGRADE or -1 opens a dialog offering to install the payment plugin, and
        // confirming calls installUPPayPlugin.
        int ret = UPPayAssistEx.startPay(this, null, null, data, mode);
        if (ret == UPPayAssistEx.PLUGIN_NEED_UPGRADE || ret == -1) {
            final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_view, null);
            TextView tv_dialog_prompt_info = (TextView) inflate
                    .findViewById(R.id.tv_dialog_prompt_info);
            TextView tv_dialog_prompt_ok = (TextView) inflate
                    .findViewById(R.id.tv_dialog_prompt_ok);
            TextView tv_dialog_prompt_cannel = (TextView) inflate
                    .findViewById(R.id.tv_dialog_prompt_cannel);
            tv_dialog_prompt_info.setText("完成购买需要安装银联支付控件，是否安装？");
            tv_dialog_prompt_ok.setText(getString(R.string.tape_set_affirm));
            tv_dialog_prompt_cannel.setText(getString(R.string.tape_set_cancel));
            tv_dialog_prompt_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    UPPayAssistEx.installUPPayPlugin(getContext());
                }
            });
            tv_dialog_prompt_cannel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            dialog.getWindow().setContentView(inflate);
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    //点击事件的实现
    @Override
    protected void onViewClick(View v) {
        // carType is read once for the pay buttons below, and payWithKims receives it for every
        // car type.
        String carType = getOrderType();

        switch (v.getId()) {
            // 优惠券说明
            case R.id.iv_pay_bill_apostrophe:
                showCouponsDescription();
                break;
            case R.id.id_headerback:

                // In web mode, back steps through the page history; at the first page it closes
                // the screen and loads an empty URL.
                if(enterType != null && enterType.equals("2")){
                    if (webView != null) {
                        int stepNum = webView.copyBackForwardList().getCurrentIndex();
                        if (stepNum > 0) {
                            webView.goBack();//返回上一页面
                        }else {
                            unregisterActivity();
                            webView.loadUrl("");
                        }
                    }
                }else if(enterType != null && enterType.equals("3")){
                    unregisterActivity();
                }else if (enterType != null && enterType.equals("1")) { //钱包界面进入,销毁当前Activity
                    unregisterActivity();
                } else {

                    // For order payment the screen stays open while a stored order record exists
                    // and orderIsGetOn is true; otherwise the order keys are cleared and the
                    // screen closes.
                    SharedPreferences orRecordSP = getSharedPreferences("orRecord",
                            Activity.MODE_PRIVATE);
                    String orderReRecord = orRecordSP.getString("orderReRecord", null);
                    boolean orderIsGetOn = orRecordSP.getBoolean("orderIsGetOn", false);
                    if (orderReRecord != null && orderIsGetOn) {
                    } else {
                        SharedPreferences.Editor orRecordSPe = orRecordSP
                                .edit();
                        orRecordSPe.putString("orderReRecord", null);
                        orRecordSPe.putBoolean("orderIsGetOn", false);
                        orRecordSPe.putString("orRecordPar", null);
                        orRecordSPe.putString("couponsDes", null);
                        orRecordSPe.putString("couponsSimple", null);
                        orRecordSPe.putString("couponsStandard", null);
                        orRecordSPe.putString("couponsVersion", null);
                        orRecordSPe.commit();
                        unregisterActivity();
                    }
                }
                break;
            case R.id.tv_btn_right:
                // 弹出窗口
                View dropDown = LayoutInflater.from(this).inflate(
                        R.layout.popupwindow_more, null);
                morePopup = new PopupWindow(this);
                // 设置popupwindow的视图
                morePopup.setContentView(dropDown);
                morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                morePopup.setOutsideTouchable(true);
                // 设置popupwindow实例的动画风格
                morePopup.setAnimationStyle(R.style.moreMenuAnim);
                // A background drawable is needed for setOutsideTouchable to dismiss the popup on
                // older platform versions; a transparent one keeps the layout's own look.
                ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                morePopup.setBackgroundDrawable(dw);
                // 设置popupwindow可获得焦点
                morePopup.setFocusable(true);
                // 在按钮下方弹出
                morePopup.showAsDropDown(moreButton, 0, 0);

                break;
            case R.id.iv_driver_phone:
                // 拨打司机电话
                SharedPreferences orRecordSP0 = getSharedPreferences("orRecord",
                        Activity.MODE_PRIVATE);
                // The phone number sits in the "date" object of the stored order record; if the
                // record or the field is missing, the exception is printed and no dialer opens.
                String orderReRecord = orRecordSP0.getString("orderReRecord", null);
                String date = JSONAnalysis.getInstance().getJsonObjectData(orderReRecord, "date");
                try {
                    JSONObject object = new JSONObject(date);
                    String phone = object.getString("phone");
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // 支付宝支付
            case R.id.tv_alipay_btn:
                payWithKims(carType, 1);

                break;
            // 微信支付
            case R.id.tv_wechat_btn:
                payWithKims(carType, 2);

                break;
            // 银联支付
            case R.id.tv_unionpay_btn:
                payWithKims(carType, 3);

                break;
            case R.id.btn_liquidated_damages_cofirm: // 违约金支付
                confirmLiquidatedDamages();

                break;
            // 显示更多支付方式
            case R.id.tv_speread_more_btn:
                // Reveals the fourth child of the pay-type group (index 3) and hides the link
                // itself.
                RadioButton radioButton = (RadioButton) payFeeTypeGroup.getChildAt(3);
                radioButton.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
                break;
            // 更多优惠券
            case R.id.tv_kims_more_coupons:
                // Switches the list from the short default adapter to the full one and hides the
                // link; the beans are shared, so a selection already made carries over.
                kimsSecuritiesList.setAdapter(kimsAdapter);
                kimsAdapter.attachListView(kimsSecuritiesList);
                v.setVisibility(View.GONE);
                break;
            // 确定支付按钮
            case R.id.btn_pay_fee_cofirm:
                // 判断用户点击选择的付款方式
                sendWxPay();
                break;
            // 充值页面 确定充值按钮
            case R.id.btn_top_cofirm:
                confirmTopUp();
                break;
            default:
                break;
        }
    }

    /**
     * 计算扣除卡券后的支付金额并显示在确认按钮上
     *
     */
    public void showAmountToPay(String money) {
        // A non-empty money argument takes precedence; otherwise the text of moneyInput is used,
        // and empty text becomes null, so 0 is shown.
        String num = null;

        if (money != null && !money.trim().equals("")) {
            num = money.replaceAll(getString(R.string.tv_yuan_unit),
                    "").trim();

        } else {
            num = moneyInput.getText() == null ? null
                    : moneyInput.getText().toString();
            num = num == null ? null : num.replaceAll(
                    getString(R.string.tv_yuan_unit), "").trim();
            if (num != null && num.trim().equals("")) {
                num = null;
            }
        }

        // The "#.00" pattern drops the leading zero for values under 1, which the check below
        // restores: 0 formats as ".00" and becomes "0.00", and 0.5 becomes "0.50".
        DecimalFormat format = new DecimalFormat("#.00");

        if (num != null) {
            // Subtracts the first checked entry's value and clamps at zero: 25 with a card of 10
            // shows 15.00, and with a card of 30 shows 0.00.
            double amount = Double.parseDouble(num);
            // 获取优惠券 币额数目
            KimsSecuritiesBean securitiesBean = getCheckedCoupon();
            if (securitiesBean != null) {
                String kimsMoney = securitiesBean.getKimsMount();
                amount = AmountUtil.subtract(amount,
                        kimsMoney != null && !kimsMoney.equals("") ? Double.parseDouble(kimsMoney) : 0.0);
                if (amount < 0.00) {
                    num = format.format(0);
                } else {
                    num = format.format(amount);
                }
            } else {
                num = format.format(amount);
            }

        } else {
            num = format.format(0);
        }

        if (num.startsWith(".")) {
            num = "0" + num;
        }

        payFeeConfirmButton.setText("确认共计支付"
                + num + getString(R.string.tv_yuan_unit));
    }

    @Override
    protected void initData() {
        initWxApi();
        // 进入支付界面
        enterType = getIntent().getStringExtra("enter");
        webUrl = getIntent().getStringExtra("webUrl");
        // Top-up mode reads only the amount and bonus extras; web and penalty modes skip order
        // loading entirely and leave payBundle null.
        if (enterType != null && enterType.equals("1")) {
            topUpMoney = getIntent().getStringExtra("money");// 充值金额
            topUpGiveMoney = getIntent().getStringExtra("giveMoneyTopUp");
        } else if ((enterType == null || !enterType.equals("2")) && (enterType == null || !enterType.equals("3"))) {
            // 当前订单进入
            getOrderId();
            payBundle = getIntent().getBundleExtra("onCarCall");
            // The intent bundle is kept only if it has both a non-empty balance and speMoneyBill;
            // otherwise every order value is copied from orRecord preferences into payBundle.
            // There balance defaults to "0", the other strings to "", and way and price to 0.
            if (payBundle == null || payBundle.getString("balance") == null
                    || payBundle.getString("balance").equals("") || payBundle.getString("speMoneyBill") == null ||
                    payBundle.getString("speMoneyBill").equals("")) {
                // 从本地记录获取订单参数
                SharedPreferences sp = getContext().getSharedPreferences("orRecord",
                        Activity.MODE_PRIVATE);
                String orderReRecord = sp.getString("orderReRecord", null);
                String couponsNum = sp.getString("couponsNum", "");
                String couponsDes = sp.getString("couponsDes", "");
                String couponsSimple = sp.getString("couponsSimple", "");
                String couponsStandard = sp.getString("couponsStandard", "");
                String couponsVersion = sp.getString("couponsVersion", "");
                String budgetPrice = sp.getString("budgetPrice", "");
                String balance = sp.getString("balance", "0");
                // 优惠券字符串可解析类
                String kimsSecurities = sp.getString("kimsSecurities", "");
                String giveMoney = sp.getString("giveMoney", "");
                String usetime = sp.getString("usetime", "");
                String tipD = sp.getString("tipD", "");
                String starLevel = sp.getString("starLevel", "");
                String orderNumber = sp.getString("orderNumber", "");
                String endThePrici = sp.getString("endThePrici", "");
                // 专车费用明细
                String speMoneyBill = sp.getString("speMoneyBill", "");
                String speDistanceBill = sp.getString("speDistanceBill", "");
                String speDistanceBillMoney = sp.getString("speDistanceBillMoney", "");
                String speOtimeBill = sp.getString("speOtimeBill", "");
                String speOtimeBillMoney = sp.getString("speOtimeBillMoney", "");
                String amountMoney = sp.getString("amountMoney", "");
                int way = sp.getInt("way", 0);
                float price = sp.getFloat("price", 0);

                putBundleString("orderReRecord", orderReRecord);
                putBundleString("couponsNum", couponsNum);
                putBundleString("couponsDes", couponsDes);
                putBundleString("couponsSimple", couponsSimple);
                putBundleString("couponsStandard", couponsStandard);
                putBundleString("couponsVersion", couponsVersion);
                putBundleString("budgetPrice", budgetPrice);
                putBundleString("balance", balance);
                putBundleString("kimsSecurities", kimsSecurities);
                putBundleString("giveMoney", giveMoney);
                putBundleString("usetime", usetime);
                putBundleString("tipD", tipD);
                putBundleString("starLevel", starLevel);
                putBundleString("orderNumber", orderNumber);
                putBundleString("endThePrici", endThePrici);
                putBundleString("speMoneyBill", speMoneyBill);
                putBundleString("speDistanceBill", speDistanceBill);
                putBundleString("speDistanceBillMoney", speDistanceBillMoney);
                putBundleString("speOtimeBill", speOtimeBill);
                putBundleString("speOtimeBillMoney", speOtimeBillMoney);
                putInt("way", way);
                putFloat("price", price);
                putBundleString("amountMoney", amountMoney);
            }
            // 司机等信息初始化
            String orderReRecordStr = getBundleString("orderReRecord");
            // Driver details come from the "date" JSON object inside orderReRecord. If the record
            // is missing or a field is absent, the remaining fields are skipped and stay null, and
            // initEvents falls back to defaults; on success the order count is also stored under
            // orderNumber.
            try {
                JSONObject orderReRecord = new JSONObject(orderReRecordStr);
                String date = orderReRecord.getString("date");

                JSONObject dateObj = new JSONObject(date);
                // 司机名字
                driverName = dateObj.getString("name");
                // 车型
                carName = dateObj.getString("carName");
                // 车牌号
                plateNumber = dateObj.getString("license_plate");
                driverPhone = dateObj.getString("phone");
                // 司机评分
                driverRating = dateObj.getString("haopin");
                // 司机订单数
                driverOrderCount = dateObj.getString("oc");
                // 记录司机订单数
                getContext().getSharedPreferences("orRecord", Activity.MODE_PRIVATE)
                        .edit().putString("orderNumber", driverOrderCount)
                        .commit();

            } catch (Exception e) {
            }
        }


        // 创建优惠券
        kimsList = new ArrayList<KimsSecuritiesBean>();
        // The lists and adapters are created in every mode; initCouponList, called later from
        // initViews, needs selectedKimsList and both adapters to exist.
        selectedKimsList = new ArrayList<KimsSecuritiesBean>();
        kimsAdapter = new KimsSecuritiesAdapter(getContext(), kimsList);
        selectedKimsAdapter = new KimsSecuritiesAdapter(getContext(),
                selectedKimsList);

    }

    @Override
    public void onLoadError(int newState) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void initViews() {
        // Builds a Basic Authorization value from the stored phone number joined to everything
        // after its seventh character. An 11-character number contributes its last 4 characters,
        // and a number of 7 characters or fewer contributes an empty tail.
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(
                "user_id", MODE_PRIVATE);
        // 电话后四位经过两次URL编码
        String phone = sp.getString("us_phone", "");
        String phoneTail = UrlUtils.encode(phone.length() > 7 ? phone.substring(7) : "", "UTF-8");
        String encodedTail = UrlUtils.encode(phoneTail, "UTF-8");
        // NO_WRAP keeps the Base64 value on a single line, as an HTTP header value requires.
        String credentials = Base64.encodeToString((sp.getString("us_phone", "") + ":" + encodedTail).getBytes(), Base64.NO_WRAP);
        requestHeaders.put("Authorization", "Basic " + credentials);


        // 初始化优惠券列表
        initCouponList();


    }

    /**
     * Wires the views for the mode set in initData: "1" shows top-up, "2" the web page, and
     * everything else the order screen. "3" adds the penalty panel while still running the shared
     * driver, tip and coupon setup below.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void initEvents() {
        // 初始化顶部标题
        backButton = (ImageButton) findViewById(R.id.id_headerback);
        titleView = (TextView) findViewById(R.id.name_headerview);
        moreButton = (TextView) findViewById(R.id.tv_btn_right);
        // 充值
        topUpView = findViewById(R.id.include_top_up_money);
        tipAmountView = (TextView) findViewById(R.id.tv_show_tip_amount);

        paymentLayout = (RelativeLayout) findViewById(R.id.rl_payment_layout);

        webLayout = (RelativeLayout) findViewById(R.id.rl_pay_web_to); //加载H5界面
        payFeeLayout = findViewById(R.id.include_pay_fee_to);

        topUpMoneyInput = (EditText) findViewById(R.id.et_money_top);
        topUpAlipayButton = (RadioButton) findViewById(R.id.tv_top_up_alipay_btn);
        topUpWechatButton = (RadioButton) findViewById(R.id.tv_top_up_wechat_btn);
        topUpUnionpayButton = (RadioButton) findViewById(R.id.tv_top_up_unionpay_btn);
        topUpConfirmButton = (Button) findViewById(R.id.btn_top_cofirm);


        payTypeGroup = (RadioGroup) findViewById(R.id.rg_pay_type); //支付方式
        driverPhoneIcon = (ImageView) findViewById(R.id.iv_driver_phone);
        chargeRuleView = (TextView) findViewById(R.id.tv_pay_charge_rule);
        RelativeLayout taxiFeeInfoLayout = (RelativeLayout) findViewById(R.id.rl_taxi_fee_info); //出租车费用信息


        // 计费规则
        chargeRuleView.setOnClickListener(new WXPayEntryActivity$1(this));

        backButton.setVisibility(View.GONE);

        titleView.setText(getString(R.string.tv_title_pay));


        // 进入充值
        if (enterType != null && enterType.equals("1")) {
            topUpMoney = getIntent().getStringExtra("money");// 充值金额
            payFeeLayout.setVisibility(View.GONE);
            webLayout.setVisibility(View.GONE);
            topUpView.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.top_up_money));
            moreButton.setVisibility(View.GONE);

            if (topUpMoney != null) {
                // Shows only the integer part, so "100.8" becomes 100 followed by the yuan-font
                // string.
                int dMoney = (int) Double.parseDouble(topUpMoney);
                topUpMoneyInput.setText(String.valueOf(dMoney) + getString(R.string.text_yuan_font));
            }

        } else if (enterType != null && enterType.equals("2")) { // 网页进入
            payFeeLayout.setVisibility(View.GONE);
            topUpView.setVisibility(View.GONE);
            webLayout.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);

            webView = (ProgressWebView) findViewById(R.id.custom_progress_webv);
            webProgressBar = (ProgressBar) findViewById(R.id.pbar_my_web);
            titleView.setText("");
            webView.bindTitleViews(titleView, null);//与界面标题绑定
            backButton.setVisibility(View.VISIBLE);     //显示返回按钮
            webView.setBackVisibility(backButton);

            webView.setProgressBar(webProgressBar);     //设置H5界面的进度条
            webView.setCallBack(this);
            webView.bindClients();
            WebSettings webSettings = webView.getSettings();
            // Turns caching off and JavaScript and DOM storage on, and allows file and content
            // access; the page talks back through jsBridge, registered as JSInterface.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            getCacheDir().getAbsolutePath();
            webSettings.setAppCacheEnabled(false);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setAppCachePath(null);
            webSettings.setNeedInitialFocus(false);
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            webSettings.setDefaultTextEncodingName("utf-8");

            webView.addJavascriptInterface(jsBridge, "JSInterface");
            jsBridge.setWvClientClickListener(new WebPayInvoiceListener(this));
            CommonUtils.setTouchFocus(webView);//设置点击焦点

            // The page loads only for a logged-in user and a path starting with "/", joined to the
            // service host and sent with requestHeaders; otherwise the web view stays empty.
            if (isLoggedIn() && webUrl != null && webUrl.startsWith("/")) {
                webView.loadUrl("https://taxi-app.example" + webUrl, requestHeaders);
            }
        } else {
            if (enterType != null && enterType.equals("3")) {
                moreButton.setVisibility(View.GONE);
                // 违约金支付
                View liquidatedDamagesTo = findViewById(R.id.include_liquidated_damages_to);
                damagesInput = (EditText) findViewById(R.id.et_money_liquidated_damages);
                damagesTypeGroup = (RadioGroup) findViewById(R.id.rg_liquidated_damages_type);


                damagesBalanceButton = (RadioButton) findViewById(R.id.rbtn_liquidated_damages_balance_btn);
                titleView.setText("违约金支付");
                backButton.setVisibility(View.VISIBLE);
                damagesConfirmButton = (Button) findViewById(R.id.btn_liquidated_damages_cofirm);

                // 初始化界面
                String ldamount = getIntent().getStringExtra("ldamount");
                String ldbalance = getIntent().getStringExtra("ldbalance");
                String ldgivemoney = getIntent().getStringExtra("ldgivemoney");
                // Missing balance or gift extras count as 0. updateBalanceButton runs before the
                // amount is written into damagesInput, so it judges whatever the field held
                // before, and an empty field leaves the option enabled.
                double balance = ldbalance != null ? Double.valueOf(ldbalance) : 0;
                double giveMoney = ldgivemoney != null ? Double.valueOf(ldgivemoney) : 0;
                updateBalanceButton(balance, giveMoney, false);
                damagesInput.setText(ldamount + getString(R.string.tv_yuan_unit));
                // 支付方式改变
                damagesTypeGroup
                        .setOnCheckedChangeListener(damagesTypeListener);
                // 确定金额输入
                damagesConfirmButton.setOnClickListener(clickListener);

                payFeeLayout.setVisibility(View.GONE);
                liquidatedDamagesTo.setVisibility(View.VISIBLE);

            } else {


                payFeeLayout.setVisibility(View.VISIBLE);
                topUpView.setVisibility(View.GONE);
                webLayout.setVisibility(View.GONE);

                moreButton.setVisibility(View.VISIBLE);

            }

            //设置司机头像
            RoundedImageView logo = (RoundedImageView) findViewById(R.id.ivDriver_header);
            // The driver photo is loaded from the service's upload folder only when a head image
            // name is known; the car-type block below may replace it with a fixed icon.
            if (getDriverHead() != null) {

                loadImage(logo, "https://taxi-app.example/xxx/Public/upload/" + getDriverHead());
            }
            // 司机车牌号
            plateNumberView = (TextView) findViewById(R.id.tv_lp_number);
            // 司机名字
            driverNameView = (TextView) findViewById(R.id.tv_driver_name);
            // 车辆信息
            driverNumberView = (TextView) findViewById(R.id.tv_driver_number);
            // 司机评分
            ratingBar = (RatingBar) findViewById(R.id.rb_driver_showRating);

            // 司机订单量
            driverOrderView = (TextView) findViewById(R.id.tv_driver_order);
            // 支付金额
            moneyInput = (EditText) findViewById(R.id.et_input_money);

            couponCheckBox = (CheckBox) findViewById(R.id.cb_pay_bill_coupon_sel);
            // 卡券标题
            kimsTitleView = (TextView) findViewById(R.id.tv_kims_securities_title);
            // 支付方法RadioGroup
            payFeeTypeGroup = (RadioGroup) findViewById(R.id.rg_pay_fee_type);
            // 更多按钮
            spreadMoreButton = (TextView) findViewById(R.id.tv_speread_more_btn);
            // 优惠卡券显示部分
            otherHintLayout = (RelativeLayout) findViewById(R.id.rl_other_hint);
            kimsSecuritiesLayout = (LinearLayout) findViewById(R.id.ll_kims_securities);
            kimsSecuritiesList = (ListView) findViewById(R.id.lv_kims_securities);
            kimsMoreCouponsView = (TextView) findViewById(R.id.tv_kims_more_coupons);
            // 确定支付按钮
            payFeeConfirmButton = (Button) findViewById(R.id.btn_pay_fee_cofirm);

            balanceRadioButton = (RadioButton) findViewById(R.id.rbtn_pay_balance_btn);

            // 专车费用明细
            specialCarDetailsLayout = (RelativeLayout) findViewById(R.id.rl_special_car_bill_details);
            specialCarFareView = (TextView) findViewById(R.id.tv_specialcar_car_fare);

            specialCarDistanceView = (TextView) findViewById(R.id.tv_window_specialcar_distance);
            specialCarDistanceMoneyView = (TextView) findViewById(R.id.tv_window_specialcar_distance_money);
            specialCarTimeView = (TextView) findViewById(R.id.tv_specialcar_minutes_time);
            specialCarTimeMoneyView = (TextView) findViewById(R.id.tv_specialcar_minutes_time_money);

            // 初始化小费
            String tipD = getBundleString("tipD");
            int way = getBundleInt("way");
            float price = getBundleFloat("price");

            // A positive tip shows a tip line, plus a surcharge line when way is nonzero;
            // otherwise only the surcharge line shows, and with way 0 the view is hidden. way 1
            // prints the price followed by the yuan-font string, way 2 the price followed by
            // text_get_peak_fee_3, so a price of 1.5 with way 1 gives "1.5" plus that string
            // inside the peak-fee wording.
            if (tipD != null && !tipD.equals("")) {

                if (Double.parseDouble(tipD) > 0) {

                    setJoinedText(tipAmountView,
                            getResources().getString(R.string.text_pay_tip_amount),
                            tipD + getString(R.string.text_pay_succeed_amount_2),
                            "");

                    if (way != 0) {
                        String s = "";

                        if (way == 1) {
                            s = price + getString(R.string.text_yuan_font);
                        } else if (way == 2) {
                            s = price + getString(R.string.text_get_peak_fee_3);
                        }

                        s = getString(R.string.text_get_peak_fee_1) + s
                                + getString(R.string.text_get_peak_fee_2);

                        setJoinedText(
                                tipAmountView,
                                getResources()
                                        .getString(R.string.text_pay_tip_amount),
                                tipD + getString(R.string.text_pay_succeed_amount_2),
                                "\n" + s);
                    }

                    tipAmountView.setVisibility(View.VISIBLE);

                } else {
                    if (way != 0) {
                        String s = "";
                        String tipTitle = getResources().getString(
                                R.string.text_pay_warm_prompt);

                        if (way == 1) {
                            s = price + getString(R.string.text_yuan_font);
                        } else if (way == 2) {
                            s = price + getString(R.string.text_get_peak_fee_3);
                        }

                        s = getString(R.string.text_get_peak_fee_1) + s
                                + getString(R.string.text_get_peak_fee_2);

                        setJoinedText(tipAmountView, tipTitle, s, "");

                        tipAmountView.setVisibility(View.VISIBLE);
                    } else {
                        tipAmountView.setVisibility(View.GONE);
                    }

                }

            } else {
                if (way != 0) {
                    String s = "";
                    String tipTitle = getResources().getString(
                            R.string.text_pay_warm_prompt);

                    if (way == 1) {
                        s = price + getString(R.string.text_yuan_font);
                    } else if (way == 2) {
                        s = price + getString(R.string.text_get_peak_fee_3);
                    }

                    s = getString(R.string.text_get_peak_fee_1) + s
                            + getString(R.string.text_get_peak_fee_2);

                    setJoinedText(tipAmountView, tipTitle, s, "");

                    tipAmountView.setVisibility(View.VISIBLE);
                } else {
                    tipAmountView.setVisibility(View.GONE);
                }

            }

            setJoinedText(moreButton, "", "更多", "");
            setJoinedText(driverNameView, "", driverName, "");
            // Runs when either value is known, so a missing plate shows only the dot and the car
            // name.
            if (plateNumber != null || carName != null) {
                setJoinedText(driverNumberView, "", plateNumber, "·" + carName);
            }
            int orderCount = 0;
            // Order count defaults to 0 and rating to 5 when the driver record lacks them; when
            // present, both must be whole numbers.
            if (driverOrderCount != null && !driverOrderCount.equals("")) {
                orderCount = Integer.parseInt(driverOrderCount);
            }
            setJoinedText(driverOrderView, "", String.valueOf(orderCount),
                    getString(R.string.text_order_unit));

            int driverRate = 5;
            if (driverRating != null && !driverRating.equals("")) {
                driverRate = Integer.parseInt(driverRating);
            }
            // After the rating is set, the text listener is attached before moneyInput is filled
            // below, so every later setText refreshes the confirm button through onTextChanged.
            ratingBar.setRating(driverRate);
            // 添加变化监听器
            moneyInput.addTextChangedListener(this);

            // 计算余额
            refreshBalanceOption(0, true);

            // 更新优惠卡劵界面
            if (kimsList == null || kimsList.size() == 0) {
                otherHintLayout.setVisibility(View.GONE);
                kimsMoreCouponsView.setVisibility(View.GONE);
            } else {
                // The more-coupons link appears only when kimsList has more than two entries; in
                // every case the short adapter is shown first.
                if (kimsList != null && kimsList.size() > 2) {
                    otherHintLayout.setVisibility(View.VISIBLE);
                    kimsMoreCouponsView.setVisibility(View.VISIBLE);
                    kimsSecuritiesList.setAdapter(selectedKimsAdapter);
                } else {
                    otherHintLayout.setVisibility(View.VISIBLE);
                    kimsMoreCouponsView.setVisibility(View.GONE);
                    kimsSecuritiesList.setAdapter(selectedKimsAdapter);

                }
            }

            kimsSecuritiesList.setAdapter(selectedKimsAdapter);
            // The whole coupon block is hidden when there are no entries.
            if (kimsList != null && kimsList.size() > 0) {
                otherHintLayout.setVisibility(View.VISIBLE);
                kimsSecuritiesLayout.setVisibility(View.VISIBLE);
            } else {
                otherHintLayout.setVisibility(View.GONE);
                kimsSecuritiesLayout.setVisibility(View.GONE);
            }

            selectedKimsAdapter.attachListView(kimsSecuritiesList);


            // 按车型初始化支付界面
            String type = getOrderType();

            // Car types 2, 3, 4, 5, 7 and special types show a read-only fare taken from the
            // bundle. Type 1 is read-only and filled from amountMoney when that is nonzero. Type 6
            // only gets its title and keeps an editable amount. An empty type is read-only and
            // left unfilled.
            if (type != null && !type.equals("")) {

                if (type.equals(String.valueOf(2))
                        || type.equals(String.valueOf(3))
                        || type.equals(String.valueOf(4))
                        || type.equals(String.valueOf(7))
                        || isSpecialType(type)
                        || type.equals(String.valueOf(5))) {

                    if (type.equals(String.valueOf(7))) {
                        titleView.setText(getString(R.string.text_generation_driving_train_to_pay));
                        driverNumberView.setVisibility(View.GONE);
                        logo.setImageResource(R.drawable.icon_designated_driver_head);
                    } else if (type.equals(String.valueOf(5))) {
                        titleView.setText(getString(R.string.text_local_train_to_pay));
                        driverNumberView.setVisibility(View.VISIBLE);
                        logo.setImageResource(R.drawable.header);
                    } else {
                        titleView.setText(getString(R.string.text_special_train_to_pay));
                        driverNumberView.setVisibility(View.VISIBLE);
                        logo.setImageResource(R.drawable.header);
                    }
                    moreButton.setVisibility(View.VISIBLE);
                    moneyInput.setHint(getString(R.string.input_price_update));
                    moneyInput.setFocusable(false);
                    moneyInput.setBackground(null);
                    moneyInput.setFocusableInTouchMode(false);
                    // Each fee field falls back to a zero string when the bundle holds an empty
                    // value.
                    String speMoneyBill = "0.00";

                    if (payBundle != null) {

                        if (!payBundle.getString("speMoneyBill").equals("")) {
                            speMoneyBill = payBundle
                                    .getString("speMoneyBill");
                        }
                    }


                    specialCarFareView.setText(speMoneyBill);
                    String speDistanceBill = "0.0";
                    if (payBundle != null) {
                        if (!payBundle.getString("speDistanceBill").equals("")) {
                            speDistanceBill = payBundle
                                    .getString("speDistanceBill");
                        }
                    }
                    specialCarDistanceView.setText(speDistanceBill);
                    String speDistanceBillMoney = "0.0";
                    if (payBundle != null) {
                        if (!payBundle.getString("speDistanceBillMoney").equals("")) {
                            speDistanceBillMoney = payBundle
                                    .getString("speDistanceBillMoney");
                        }
                    }
                    specialCarDistanceMoneyView.setText(speDistanceBillMoney);
                    String speOtimeBill = "0";
                    if (payBundle != null) {
                        if (!payBundle.getString("speOtimeBill", "").equals("")) {
                            speOtimeBill = payBundle
                                    .getString("speOtimeBill");
                        }
                    }
                    specialCarTimeView.setText(speOtimeBill);
                    String speOtimeBillMoney = "0.0";
                    if (payBundle != null) {
                        if (!payBundle.getString("speOtimeBillMoney", "").equals("")) {
                            speOtimeBillMoney = payBundle
                                    .getString("speOtimeBillMoney");
                        }
                    }
                    specialCarTimeMoneyView.setText(speOtimeBillMoney);

                    // Type 5 charges amountMoney and hides the taxi fee panel; the other types
                    // charge speMoneyBill.
                    if (type.equals(String.valueOf(5))) {
                        taxiFeeInfoLayout.setVisibility(View.GONE);
                        String amountMoney = "0.00";
                        if (payBundle != null) {
                            if (!payBundle.getString("amountMoney").equals("")) {
                                amountMoney = payBundle
                                        .getString("amountMoney");
                            }
                        }
                        moneyInput.setText(amountMoney + getString(R.string.tv_yuan_unit));

                    } else {
                        handler.sendEmptyMessage(32);
                        moneyInput.setText(speMoneyBill
                                + getString(R.string.tv_yuan_unit));
                    }
                    // Receivers are registered only here, which is why onDestroy tolerates
                    // failures when unregistering them.
                    registerReceivers();

                } else if (type.equals(String.valueOf(1))) {
                    titleView.setText(getString(R.string.text_taxi_to_pay));
                    moneyInput.setFocusable(false);
                    moneyInput.setFocusableInTouchMode(false);
                    taxiFeeInfoLayout.setVisibility(View.GONE);

                    if (getBundleString("amountMoney") != null && !getBundleString("amountMoney").equals("") && Double.parseDouble(getBundleString("amountMoney")) != 0) {
                        moneyInput.setText(CommonUtils.formatDecimal(Double.parseDouble(getBundleString("amountMoney"))));
                        moneyInput.setFocusable(false);
                        moneyInput.setFocusableInTouchMode(false);
                    }


                } else if (type.equals(String.valueOf(6))) {

                    titleView.setText(getString(R.string.text_city_express_to_pay));

                }

            } else {

                moneyInput.setFocusable(false);
                moneyInput.setFocusableInTouchMode(false);
                taxiFeeInfoLayout.setVisibility(View.GONE);


            }
            // Refreshes the confirm button from the current field text, covering types whose
            // amount was never set above.
            showAmountToPay(null);
            // EventBus registration happens only on the order and penalty screens; because
            // setTaxiFeePush is sticky, an event posted earlier is delivered during this call.
            EventBus.getDefault().register(this);
        }
    }

    public void doComplaint(View view) {

        // Must run only after the more button has created morePopup; it dismisses the popup and
        // opens the dialer with the support number.
        morePopup.dismiss();
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:0300000000"));// 客服电话
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void initExtras() {
        // Attaches the shared clickListener according to mode; on the order screen the back button
        // gets no listener, and initEvents has already hidden it.
        if (enterType != null && (enterType.equals("2") || enterType.equals("3"))) {
            backButton.setOnClickListener(clickListener);
        } else if (enterType != null && enterType.equals("1")) {
            topUpAlipayButton.setOnClickListener(clickListener);
            topUpWechatButton.setOnClickListener(clickListener);
            topUpUnionpayButton.setOnClickListener(clickListener);
            topUpConfirmButton.setOnClickListener(clickListener);
            backButton.setOnClickListener(clickListener);
        } else {
            backButton.setOnClickListener(null);
            moreButton.setOnClickListener(clickListener);
            payFeeConfirmButton.setOnClickListener(clickListener);
            driverPhoneIcon.setOnClickListener(clickListener);
            kimsMoreCouponsView.setOnClickListener(clickListener);
            spreadMoreButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onPageLoaded() {

    }

    public void forEmergencyHelp(View view) {

        // Requires morePopup to exist; it passes the passenger id (or ""), the order id and the
        // application's last known position as "latitude,longitude" to HelpingActivity.
        morePopup.dismiss();
        Intent intent = new Intent(WXPayEntryActivity.this, HelpingActivity.class);
        intent.putExtra("p_id", getPassengerId() == null ? "" : getPassengerId());
        intent.putExtra("or_id", getOrderId());
        intent.putExtra("lat_lon", MyApplication.getInstance().latitude + "," + MyApplication.getInstance().longitude);
        startActivity(intent);
    }

    @Override
    protected String getPassengerId() {
        // Reads uid from user_id preferences, and returns null when none is stored, for example
        // after clearUserInfo.
        SharedPreferences sp = getSharedPreferences("user_id",
                MODE_PRIVATE);
        return sp.getString("uid", null);
    }

    @Override
    protected String getToken() {
        SharedPreferences sp = getSharedPreferences("user_id", MODE_PRIVATE);
        return sp.getString("token", null);
    }

    public void hasPayedCash(View view) {

        // Builds the cash-paid dialog and keeps its confirm view in cashOkView so
        // submitCashPayment can disable it. Confirming runs confirmCashPayment, which may show a
        // second coupon warning, and this dialog is not dismissed on confirm.
        cashDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        View inflate = LayoutInflater.from(this)
                .inflate(R.layout.dlg_more_payed_cash, null);

        cashOkView = (TextView) inflate
                .findViewById(R.id.tv_dialog_prompt_ok);

        cashCancelView = (TextView) inflate
                .findViewById(R.id.tv_dialog_prompt_cannel);

        cashOkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                confirmCashPayment();


            }

        });


        cashCancelView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                cashDialog.dismiss();
            }
        });
        cashDialog.show();

        cashDialog.getWindow().setContentView(inflate);
    }

    @Override
    protected int getPayType() {
        // Falls back to the intent extra when enterType is unset, so it gives the same answer
        // before initData runs: "1" gives 1, "2" gives 2, "3" gives 3, and anything else gives 0.
        if (enterType == null) {
            enterType = getIntent().getStringExtra("enter");
        }
        return enterType != null && enterType.equals("1") ? 1 : enterType != null && enterType.equals("2") ? 2 : enterType != null && enterType.equals("3") ? 3 : 0;
    }

    @Override
    protected String getTradeAmount() {

        // Returns the first checked entry's value, or "0" when nothing is checked or the value is
        // empty; the platform coupon and cards are handled the same way.
        String kimsMount = null;

        Iterator<KimsSecuritiesBean> iter = kimsList.iterator();

        while (iter.hasNext()) {
            KimsSecuritiesBean k = iter.next();
            if (k.isChecked()) {
                String kId = k.getKimsId();
                if (k.getKimsId().equals("-1") || !kId.equals("0")) {
                }
                kimsMount = k.getKimsMount();
                break;
            }
        }

        if(kimsMount==null || kimsMount.equals("")){
            kimsMount = "0";
        }

        return kimsMount;
    }

    @Override
    protected String getTradeRemark() {
        // Returns the top-up bonus, or "0" when none was passed.
        return topUpGiveMoney != null && !topUpGiveMoney.equals("") ? topUpGiveMoney : "0";
    }

    public void showBalancePayDialog() {
        // 余额支付确认对话框
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        View inflate = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_view, null);
        TextView tv_dialog_prompt_info = (TextView) inflate
                .findViewById(R.id.tv_dialog_prompt_info);
        TextView tv_dialog_prompt_ok = (TextView) inflate
                .findViewById(R.id.tv_dialog_prompt_ok);
        TextView tv_dialog_prompt_cannel = (TextView) inflate
                .findViewById(R.id.tv_dialog_prompt_cannel);
        tv_dialog_prompt_ok.setText("继续操作");
        tv_dialog_prompt_cannel.setText("取消");
        // payWithBalance runs before the dialog is dismissed, and it sends nothing when its login,
        // selection or amount checks fail.
        tv_dialog_prompt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payWithBalance();
                dialog.dismiss();
            }

        });

        tv_dialog_prompt_cannel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.getWindow().setContentView(inflate);

    }

    @Override
    public b getUiListener() {
        return uiListener;
    }

    @Override
    protected void onPayFinished() {
        // In web mode a finished payment is reported to the page by calling its successPay()
        // script function.
        if (webView != null && getPayType() == 2) {
            webView.loadUrl("javascript:successPay()");
        }
    }

    /**
     * 接收银联处理结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 网页支付成功返回
        if (requestCode == 2020 && resultCode == 1112) {

            // Request 2020 with result 1112 passes result 1222 back to the caller and closes the
            // screen.
            setResult(1222);
            unregisterActivity();
        } else if (data != null) {
            // 银联支付返回结果
            String payResult = data.getExtras().getString("pay_result");
            if (payResult.equalsIgnoreCase("success")) {
                onPayFinished(tradeAmount,
                        tradeRemark, getTradeRemark(), 2);

            } else if (payResult.equalsIgnoreCase("fail")) {
                showToast("支付失败！");
            } else if (payResult.equalsIgnoreCase("cancel")) {
                showToast("您已取消了支付");
            }
        }

    }


    @Override
    protected void onDestroy() {
        try {
            // Clears the stored order keys, except couponsStandard, before unregistering, so the
            // preference changes are committed even if unregistering throws.
            SharedPreferences sp = getSharedPreferences("orRecord",
                    Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("orderReRecord", null);
            editor.putBoolean("orderIsGetOn", false);
            editor.putString("orRecordPar", null);
            editor.putString("couponsDes", null);
            editor.putString("couponsSimple", null);
            editor.putString("couponsVersion", null);
            editor.commit();
            // The receivers are registered only for some car types, so unregistering can throw
            // here; the empty catch lets onDestroy go on to unregister from EventBus and call
            // super.
            unregisterReceiver(messageReceiver);
            unregisterReceiver(messageHintReceiver);
        } catch (Exception e) {
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Back in web mode walks the page history as the header back button does, and
                // penalty mode closes. Every other mode, including top-up, goes through the
                // order-record check, so a screen with an active order record stays open.
                if (enterType != null && enterType.equals("2")) { // 网页进入

                    if (webView != null) {
                        int stepNum = webView.copyBackForwardList().getCurrentIndex();
                        if (stepNum > 0) {
                            webView.goBack();//返回上一页面
                        }else {
                            unregisterActivity();
                            webView.loadUrl("");
                        }
                    }

                }else if(enterType != null && enterType.equals("3")){
                    unregisterActivity();
                } else {

                    SharedPreferences orRecordSP = getSharedPreferences(
                            "orRecord", Activity.MODE_PRIVATE);
                    String orderReRecord = orRecordSP.getString("orderReRecord",
                            null);
                    boolean orderIsGetOn = orRecordSP.getBoolean(
                            "orderIsGetOn", false);
                    if (orderReRecord != null && orderIsGetOn) {
                    } else {
                        SharedPreferences.Editor orRecordSPe = orRecordSP
                                .edit();
                        orRecordSPe.putString("orderReRecord", null);
                        orRecordSPe.putBoolean("orderIsGetOn", false);
                        orRecordSPe.putString("orRecordPar", null);
                        orRecordSPe.putString("couponsDes", null);
                        orRecordSPe.putString("couponsSimple", null);
                        orRecordSPe.putString("couponsStandard", null);
                        orRecordSPe.putString("couponsVersion", null);
                        orRecordSPe.commit();
                        unregisterActivity();
                    }
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Back is consumed here without calling super, so the screen closes only through
        // unregisterActivity.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 微信支付结果
        if (resp.getType() == 5) {
            // Reached only for response type 5, the WeChat pay response: errCode 0 is success, -1
            // an error and -2 a user cancel, and other codes show nothing.
            if (resp.errCode == 0) {
                // signLog must hold a non-blank value from a started payment, and clearing it
                // before reporting means a repeated success response is reported only once. Amount
                // and attach come from the total_fee and attach fields of the XML in payBody, and
                // channel code 1 marks WeChat.
                if (signLog != null && !signLog.toString().trim().equals("")
                        && signLog.toString().length() > 0) {
                    signLog = null;
                    onPayFinished(parseXmlToMap(payBody).get("total_fee"),
                            parseXmlToMap(payBody).get("attach"),
                            getTradeRemark(), 1);
                }

            } else if (resp.errCode == -1) {
                showToast(getString(R.string.weixin_pay_fail));
            } else if (resp.errCode == -2) {
                showToast(getString(R.string.weixin_pay_cancel));
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initWxApi();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 获取输入金额
        double amount = 0;
        // Text that can't be parsed counts as 0: "25元" gives 25.0 and sends "25.0" to
        // showAmountToPay, while "abc" sends "0.0".
        String text = s == null || s.toString().equals("") ? "0" : s
                .toString();
        if (text == null || text.equals("")) {
            amount = 0;
        } else {
            text = text.trim();
            text = text.replaceAll("元", "");
            text = text.trim();
            try {
                amount = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                amount = 0;
            }
        }

        showAmountToPay(amount + "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /** The driver confirmed the fare was paid in cash (push pa 6). */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void setTaxiFeePush(DriverCashInfoEvent info) {
        // run() is called directly, so the work happens on the main thread the subscription asks
        // for; sticky delivery means an event posted before registration still arrives.
        new WXPayEntryActivity$15(this).run();
    }


    /**
     * 分享行程
     *
     * @param view
     */
    public void shareTour(View view) {
        // Requires morePopup from the more button; it posts the order id to the share endpoint and
        // creates the share popup with this activity as its context.
        morePopup.dismiss();
        AjaxParams params = new AjaxParams();
        params.put("or_id", getOrderId());
        postRequest("https://taxi-app.example/xxx/index.php/General/index/shares", params, new WXPayEntryActivity$21(this));
        new SharePopupWindow(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true, null, this);
    }

}
