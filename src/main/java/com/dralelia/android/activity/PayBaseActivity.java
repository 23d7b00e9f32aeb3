/*
 * Runs a payment through WeChat, Alipay or UnionPay, either for the stored ride order or for a
 * fixed amount passed in by a subclass. Each entry method checks the network, the stored uid and
 * the amount, then builds a JSON attach string with buildPayParams. Alipay and UnionPay then post
 * it to the backend and act on the reply in payCallback or appConsumeCallback. The WeChat entries
 * store the inputs in fields and start PrepayTask; buildPrepayXml reads those fields later, and
 * sendWxPay reads the prepay_id that replyHandler stored in prepayResult. Order details come from
 * the "orderReRecord" JSON in the "orRecord" preferences, which onPayFinished clears after routing
 * on getPayType.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.AmountUtil;
import com.dralelia.control.util.CommonUtils;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.io.StringReader;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Implements IWXAPIEventHandler so that wxApi.handleIntent in initWxApi and onNewIntent can
 * deliver WeChat callbacks to this activity; subclasses supply the pay-type routing and the finish
 * hooks.
 */
public abstract class PayBaseActivity extends BaseActivity implements
        IWXAPIEventHandler {
	/**
	 * Chooses the attach layout in buildPayParams: 1, 2 and 3 give fixed-amount layouts, and any
	 * other value gives the order-based layout. payByWechat resets it to 1 and payWechatWithParams
	 * overwrites it.
	 */
	private int	payMode = 1;
	private String payAmountStr;
	private String attachName, attachDetail;
	// 微信支付
	private PayReq payRequest;
	/**
	 * Collects each signing string and signature for one WeChat payment; both WeChat entry methods
	 * replace it with a new buffer.
	 */
	protected StringBuffer signLog = null;
	protected final IWXAPI wxApi;
	/**
	 * Both UnionPay entry methods reset these to null before a new request is built.
	 */
	protected String tradeOrderId = null, tradeAmount = null, tradeRemark = null;
	protected String orderId = null;

	private ProgressDialog progressDialog ;
	/**
	 * Non-null only in input-driven flows; buildPrepayXml treats null as the fixed-amount flow
	 * that uses totalAmount.
	 */
	private EditText amountInput;
	private int payType;
	/**
	 * Kept in fields because buildPrepayXml runs after the WeChat entry method has returned and
	 * reads them then, so they must be set before PrepayTask starts.
	 */
	private String kimsId,couponsVersion,priceLimit,totalAmount;
	protected String payBody;
	public String carName;
	private final String defaultVersion = "00";
	protected View.OnClickListener clickListener = networkListener;

	public PayBaseActivity() {
		wxApi = WXAPIFactory.createWXAPI(this, null);
	}

	/**
	 * Bound to the main looper, so a message with what == 1 shows its String obj as a toast and
	 * hides the progress dialog on the main thread, whichever thread posted it. Other what values
	 * are ignored.
	 */
	private Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					showToast((String)msg.obj);
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					break;
			}
		}
	};

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	public void dismissLoading(){
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	/**
	 * Creates a fresh request and log buffer, registers the app with WeChat, and passes the
	 * current intent to handleIntent so a launching WeChat callback reaches this handler.
	 */
	protected void initWxApi() {
		payRequest = new PayReq();
		signLog = new StringBuffer();
		// 将该app注册到微信
		wxApi.registerApp("YOUR_WX_APP_ID");

		wxApi.handleIntent(getIntent(), this);
	}

	/**
	 * Precondition: prepayResult must already hold the prepay reply, because fillPayRequest reads
	 * prepay_id from it.
	 */
	void sendWxPay() {
		fillPayRequest();

		wxApi.registerApp("YOUR_WX_APP_ID");
		// sendReq returning false means the request did not reach WeChat, and the user gets a
		// failure toast.
		if (!wxApi.sendReq(payRequest)) {
			showToast(getString(R.string.weixin_pay_fail));
		}
	}

	/**
	 * Concatenates a random number in 0–9999 with the current milliseconds and hashes the bytes
	 * through the simcpux helper. Two calls in the same millisecond can still differ because of
	 * the random part.
	 */
	private String createNonceStr() {
		String nonceStr = String.valueOf(new Random().nextInt(10000))
				+ getMillis();
		return net.sourceforge.simcpux.a.a(nonceStr.getBytes());
	}

	private String createOutTradeNo() {
		String outTradeNo = String.valueOf(new Random().nextInt(10000))
				+ getMillis();
		return net.sourceforge.simcpux.a.a(outTradeNo.getBytes());
	}

	/**
	 * Concatenates the MMddHHmmss timestamp (10 characters) with a random int and keeps the first
	 * 15 characters. The random part is cut to its first 5 characters, and a negative value keeps
	 * its minus sign.
	 */
	public String  createAlipayOrderNo() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		String orderNo = simpleDateFormat.format(new Date()) + new Random().nextInt();
		return orderNo.substring(0, 15);
	}

	/**
	 * Returns null when no token has been saved in the "user_id" preferences.
	 */
	@Override
	protected String getToken() {
		return getSharedPreferences("user_id", Context.MODE_PRIVATE).getString(
				"token", null);
	}

	// @return millis
	private long getMillis() {
		return System.currentTimeMillis();
	}

	// @return seconds
	private long getUnixSeconds() {
		return System.currentTimeMillis() / 1000;
	}


	/**
	 * Wraps each pair in a tag named after its key, inside a single <xml> root, in list order.
	 * Values are inserted as they stand, e.g. [(a,1),(b,x)] gives <xml><a>1</a><b>x</b></xml>.
	 */
	private String toXmlString(List<NameValuePair> paramsList) {
		StringBuilder builder = new StringBuilder();
		builder.append("<xml>");

		for (int i = 0; i < paramsList.size(); i++) {
			builder.append("<" + paramsList.get(i).getName() + ">");
			builder.append(paramsList.get(i).getValue());
			builder.append("</" + paramsList.get(i).getName() + ">");
		}

		builder.append("</xml>");
		return builder.toString();
	}

	/**
	 * Same string as signParams but also appended to signLog: "k1=v1&k2=v2&key=<api key>", hashed
	 * by the simcpux helper and upper-cased. The order of the list decides the string, so callers
	 * add keys in alphabetical order.
	 */
	private String signParamsWithLog(List<NameValuePair> paramsList) {
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < paramsList.size(); i++) {
			builder.append(paramsList.get(i).getName());
			builder.append('=');
			builder.append(paramsList.get(i).getValue());
			builder.append('&');
		}
		builder.append("key=");
		builder.append("YOUR_WX_API_KEY");

		signLog.append("sign str\n" + builder.toString() + "\n\n");
		String result = net.sourceforge.simcpux.a.a(builder.toString().getBytes());
		return result.toUpperCase();
	}

	/**
	 * Builds "name=value&" for each pair in list order, appends key=<api key>, hashes the bytes
	 * with the simcpux helper and upper-cases the result. For example, [(a,1),(b,2)] is signed as
	 * "a=1&b=2&key=…".
	 */
	private String signParams(List<NameValuePair> paramsList) {
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < paramsList.size(); i++) {
			builder.append(paramsList.get(i).getName());
			builder.append('=');
			builder.append(paramsList.get(i).getValue());
			builder.append('&');
		}
		builder.append("key=");
		builder.append("YOUR_WX_API_KEY");

		String result = net.sourceforge.simcpux.a.a(builder.toString().getBytes());
		return result.toUpperCase();
	}
	
	/**
	 * Builds the signed WeChat prepay XML from the fields set by payByWechat or
	 * payWechatWithParams. It returns null after a toast for a missing, zero or unparsable amount,
	 * and null when buildPayParams finds no order.
	 */
	String buildPrepayXml() {
		StringBuffer xmlbuff = new StringBuffer();
		String result = null;
		try {
			String prepayTotalStr = null;
			String bodyTotalStr = null;
			String payParams = null;
			int isCitevalue = 0;

			// amountInput 这个文本框为null,就是不是自定义金额
			if (amountInput == null && totalAmount!= null && !totalAmount.equals("")) {
				bodyTotalStr = totalAmount;
				payParams = buildPayParams(bodyTotalStr, 0, "0", "0",payMode,attachName,attachDetail);
				prepayTotalStr = bodyTotalStr;
				isCitevalue = 1;
			} else if (amountInput != null){
				// 自定义金额支付
				// 获取自定义的金额
				prepayTotalStr = getAmountFromInput(amountInput, payType,
						priceLimit);
				// 获取自定义金额的 payParams参数
				payParams = buildPayParams(prepayTotalStr, payType,
						couponsVersion, kimsId, 0,null,null);
				xmlbuff.append("90000电召车费金额:");
				// 获取订单描述中显示的金额
				bodyTotalStr = getAmountFromInput(amountInput, payType,
						priceLimit);
				isCitevalue = 0;
			}

			// "0" is checked as text, so getAmountFromInput's "0" (amount below priceLimit) gets
			// its own message. A value such as "0.00" passes here and is stopped by the <= 0 check
			// below.
			if (prepayTotalStr == null || prepayTotalStr.equals("")) {
				showToast(getString(R.string.pay_no_Amount));
				return null;
			} else if (prepayTotalStr.equals("0")) {
				showToast(getString(R.string.pay_no_Amount_one));
				return null;
			}

			// 获取额外携带的参数
			if (payParams == null) {
				return null;
			}

			// total_fee is sent in cents, e.g. "12.5" becomes "1250".
			String payTotal = toCents(prepayTotalStr);
			if (payTotal == null || payTotal.equals("")) {
				showToast(getString(R.string.pay_no_Amount));
				return null;
			}

			 final String nonceStr = createNonceStr();
			 final String outTradeNo = createOutTradeNo();
			 String payTotalText = payTotal+"元";
			xmlbuff.append("</xml>");

			// Catches amounts that are not "0" as text but still come to zero or less in cents,
			// e.g. "0.001" gives "0".
			if (Double.parseDouble(payTotal) <= 0) {
				return null;
			}

			// Only a warning: with no stored order type in the input-driven flow, the prepay XML
			// is still built and returned.
			if(getOrderType() == null&&isCitevalue==0){
				ToastUtil.show(getContext(), "支付信息有误请联系平台客服,或者从行程记录进入支付", Toast.LENGTH_LONG);
			}
			URLDecoder.decode(payTotalText, "GBK");
			
			// Keys are added in alphabetical order, and signParams signs them in list order, so a
			// new key must be inserted at its sorted position to keep the signature input in that
			// order.
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
			packageParams.add(new BasicNameValuePair("attach", payParams));
			packageParams.add(new BasicNameValuePair("body", "money:"+bodyTotalStr+"yuan"));
			packageParams.add(new BasicNameValuePair("mch_id", "YOUR_WX_MCH_ID"));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams.add(new BasicNameValuePair("notify_url", "https://pay.example/xxx/index.php/sectionpa/wxpay/notifyurl"));
			packageParams.add(new BasicNameValuePair("out_trade_no", outTradeNo));
			packageParams.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));
			packageParams.add(new BasicNameValuePair("total_fee", payTotal));
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));
			// The signature is computed before "sign" is added, so the sign field is never part of
			// its own input.
			final String packageSign = signParams(packageParams);

			packageParams.add(new BasicNameValuePair("sign", packageSign));
			result = toXmlString(packageParams);

			return result;
		} catch (Exception e) {
			messageHandler.obtainMessage(1, getString(R.string.pay_error)).sendToTarget();
		}

		return result;
	}

	/**
	 * Builds the client-side WeChat pay request from the stored prepay reply. It uses a new nonce
	 * and the current Unix seconds, and it signs the six fields in alphabetical key order.
	 */
	private void fillPayRequest() {
		payRequest.appId = "YOUR_WX_APP_ID";
		payRequest.partnerId = "YOUR_WX_MCH_ID";
		// prepayResult is filled by replyHandler; if it is null here the call throws before
		// anything is sent.
		payRequest.prepayId = prepayResult.get("prepay_id");
		payRequest.packageValue = "Sign=WXPay";
		payRequest.nonceStr = createNonceStr();
		payRequest.timeStamp = String.valueOf(getUnixSeconds());
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", payRequest.appId));
		signParams.add(new BasicNameValuePair("noncestr", payRequest.nonceStr));
		signParams
				.add(new BasicNameValuePair("package", payRequest.packageValue));
		signParams.add(new BasicNameValuePair("partnerid",
				payRequest.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", payRequest.prepayId));
		signParams.add(new BasicNameValuePair("timestamp",
				payRequest.timeStamp));
		payRequest.sign = signParamsWithLog(signParams);
		signLog.append("sign\n" + payRequest.sign + "\n\n");
	}

	/**
	 * Reads the typed amount, drops "元" and surrounding spaces, and subtracts priceLimit when one
	 * is given. For example, "30元" with limit "10" gives the string form of 20, and "5" with limit
	 * "10" gives "0". An empty field returns null.
	 */
	private String getAmountFromInput(EditText amountInput, int payType,
                                      String priceLimit) {
		String amountStr = null;
		String payTotalStr = null;

		amountStr = amountInput.getText().toString().trim();
		if (amountStr == null || amountStr.equals("")) {
			messageHandler.obtainMessage(1,
					getResources().getString(R.string.tv_input_money_hint));
			return null;
		} else {
			amountStr = amountStr.replaceAll("元", "");
			amountStr = amountStr.trim();
			// Text that was only "元" ends up empty and is returned as "", which callers treat like
			// a missing amount.
			if (amountStr == null || amountStr.equals("")) {
				return amountStr;
			} else if (priceLimit != null && !priceLimit.equals("")) {

				double priceLimitValue = Double.parseDouble(priceLimit);
				double amountStrValue = Double.parseDouble(amountStr);

				// Equal amounts go into this branch, so 10 with limit 10 yields the difference 0
				// rather than "0". A limit of zero or less never reaches the "0" branch.
				if (amountStrValue >= priceLimitValue) {
					payTotalStr = String
							.valueOf(AmountUtil.subtract(amountStrValue,
									priceLimitValue));
				} else if ((priceLimitValue > 0)
						&& AmountUtil.subtract(amountStrValue, priceLimitValue) < 0) {

					payTotalStr = "0";
				} else {
					payTotalStr = amountStr;
				}
				return payTotalStr;
			} else {
				return amountStr;
			}
		}
	}

	/**
	 * Converts a yuan amount string to whole cents via AmountUtil.multiply, returning null for
	 * null, empty or exactly "0". A non-numeric string throws NumberFormatException to the caller.
	 */
	private String toCents(String amountStr) {
		String result = null;
		if (amountStr == null || amountStr.equals("") || amountStr.equals("0")) {
			messageHandler.obtainMessage(1,
					getResources().getString(R.string.tv_input_money_hint));
			return result;
		}

		double numValue = Double.parseDouble(amountStr);

		double totalValue = AmountUtil.multiply(numValue, 100);

		// The int cast drops any fraction of a cent, e.g. 12.345 yuan gives "1234".
		result = String.valueOf((int) totalValue);

		return result;
	}

	/**
	 * Maps each element under the root to its text, e.g. <xml><a>1</a><b>2</b></xml> gives {a=1,
	 * b=2}. A repeated tag keeps its last value, and malformed input returns null.
	 */
	protected Map<String, String> parseXmlToMap(String xml) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();

			parser.setInput(new StringReader(xml));

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (eventType) {
					case XmlPullParser.START_TAG :
						// nextText moves the parser to the element's end tag, so the following
						// next() continues with the next sibling.
						if (!"xml".equals(nodeName)) {
							map.put(nodeName, parser.nextText());
						}
						break;
				}
				eventType = parser.next();
			}
			return map;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Handles the backend's signing reply for Alipay: the whole response text is turned into a
	 * launch Intent by AlipayUtils and started with request code 0x11. If building or starting it
	 * throws, a toast is shown.
	 */
	AjaxCallBack<String> payCallback = new AjaxCallBack<String>() {

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			hideLoading();
			// 支付宝的支付
			try {
				Intent intent =AlipayUtils.payForString(t);
				startActivityForResult(intent,0x11);  
			} catch (Exception e) {
				showToast(getString(R.string.webwxnewloadidnow));
			}

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			hideLoading();
			showToast(getString(R.string.pay_error));
		}
	};

	/**
	 * Pays the stored order through UnionPay: it checks the network, uid and amount, builds the
	 * order-based attach, converts to cents and posts with payType "0". It returns silently when
	 * offline, when no uid is stored, or when there is no order record.
	 */
	public void payByUnionPay(EditText eText,int payType,
                              String couponsVersion, String kimsId,String priceLimit) {
		if (!NetworkChecker.getInstance(getContext()).isConnected()) {
			return;
		}
		
		// Saved to fields as in the other flows, although this path passes the values straight
		// through as arguments.
		this.amountInput = eText;
		this.payType = payType;
		this.couponsVersion = couponsVersion;
		this.kimsId = kimsId;
		this.priceLimit = priceLimit;
		this.tradeOrderId = null;
		this.tradeAmount = null;
		this.tradeRemark = null;

		String uid = getSharedPreferences("user_id", Context.MODE_PRIVATE)
				.getString("uid", null);
		if (uid == null || uid.equals("")) {
			return;
		}
		// 获得支付的金额
		String amountControl = getAmountFromInput(eText, this.payType, priceLimit);
		if (amountControl == null || amountControl.equals("")) {
			showToast(getString(R.string.pay_no_Amount));
			return;
		} else if (amountControl.equals("0")) {
			showToast(getString(R.string.pay_no_Amount_one));
			return;
		}
		// 构造用于上送的投入
		String payParams = buildPayParams(amountControl, this.payType,
				this.couponsVersion, this.kimsId, 0,null,null);
		if (payParams == null) {
			return;
		}
		// The backend receives cents; reqReserved carries the JSON attach and or_id the stored
		// order id, which may be null.
		String payTotal = toCents(amountControl);
		if (payTotal == null || payTotal.equals("")) {
			showToast(getString(R.string.pay_no_Amount));
			return;
		}
		// 获得token值以做加密操作
		String tokenStr = getToken();
		
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		params.put("or_id", getOrderId());
		params.put("amount", payTotal);
		params.put("payType", "0");
		params.put("reqReserved", payParams);
		// The token is sent only when present, and only after CAVPHandler's encryptionAlgorithm
		// has been applied to it.
		if (tokenStr != null && !tokenStr.equals("")) {
			tokenStr = CAVPHandler.getInstance().encryptionAlgorithm(tokenStr);

			params.put("token", tokenStr);
		}
		// 显示对话框
		showLoading();

		// Warns but still posts the request when the stored order has no type.
		if(getOrderType() == null){
			ToastUtil.show(getContext(), "支付信息有误请联系平台客服,或者从行程记录进入支付", Toast.LENGTH_LONG);
		}
		// 发送请求
		postRequest("https://pay.example/xxx/index.php/Sectionpa/Upacp/appConsume_v5", params,
				appConsumeCallback);
	}

	/**
	 * Fixed-amount UnionPay payment: it ignores any input field, builds the attach from payMode
	 * and the extra details, and posts with payType "1".
	 */
	protected void payUnionPayWithParams(String amount, String title, int payMode, String infoName, String payDetail) {
		if (!NetworkChecker.getInstance(getContext()).isConnected()) {
			return;
		}

		amountInput = null;
		priceLimit = null;
		this.tradeOrderId = null;
		this.tradeAmount = null;
		this.tradeRemark = null;

		String uid = getSharedPreferences("user_id", Context.MODE_PRIVATE)
				.getString("uid", null);
		if (uid == null || uid.equals("")) {
			return;
		}
		// 获得支付的金额
		if (amount == null || amount.equals("")) {
			showToast(getString(R.string.pay_no_Amount));
			return;
		}

		String payParams = buildPayParams(amount, 0,
				"0", "0", payMode, infoName, payDetail);
		if (payParams == null) {
			return;
		}
		String payTotal = toCents(amount);
		if (payTotal == null || payTotal.equals("")) {
			showToast(getString(R.string.pay_no_Amount));
			return;
		}
		// 获得token值以做加密操作
		String tokenStr = getToken();

		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		// 按支付模式选择虚拟订单号
		String orderIdValue = "-100";
		if (payMode == 1) {
			orderIdValue = "-100";
		} else if (payMode == 2) {
			orderIdValue = "-200";
		} else if (payMode == 3) {
			orderIdValue = "-300";
		}
		params.put("or_id", orderIdValue);
		params.put("amount", payTotal);
		params.put("payType", "1");
		params.put("reqReserved", payParams);
		if (tokenStr != null && !tokenStr.equals("")) {
			params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(tokenStr));
		}
		// 显示对话框
		showLoading();
		// 发送请求
		postRequest("https://pay.example/xxx/index.php/Sectionpa/Upacp/appConsume_v5", params,
				appConsumeCallback);
	}

	/**
	 * Pays the stored order through Alipay: it validates the typed amount, formats it with
	 * CommonUtils.formatDecimal, builds the order string and asks the backend to sign it.
	 * payCallback handles the reply.
	 */
	public void payByAlipay(EditText eText,int payType, String couponsVersion, String kimsId, String priceLimit){
		if (!NetworkChecker.getInstance(getContext()).isConnected()) {
			return;
		}
		amountInput = eText ;
		this.payType = payType;
		this.couponsVersion = couponsVersion;
		this.kimsId = kimsId;
		this.priceLimit = priceLimit;
		
		String uid = getSharedPreferences("user_id", Context.MODE_PRIVATE)
				.getString("uid", null);
		if (uid == null || uid.equals("")) {
			return;
		}
		// 获得支付的金额
		String amountControl = getAmountFromInput(eText, payType, priceLimit);
		if (amountControl == null || amountControl.equals("")) {
			showToast(getString(R.string.pay_no_Amount));
			return;
		} else if (amountControl.equals("0")) {
			showToast(getString(R.string.pay_no_Amount_one));
			return;
		}
		
		// Formatting happens after the "0" check and before the attach is built, so the attach
		// total and total_fee carry the same formatted text.
		amountControl = CommonUtils.formatDecimal(Double.parseDouble(amountControl));

		String payParams = buildPayParams(amountControl, payType,
				couponsVersion, kimsId, 0,null,null);
		
		// 没有携带参数的参数则无法支付宝交互
		if (payParams == null) {
			return;
		}
		
		// isCitevalue false keeps the no-order-type warning active for this order-based flow.
		String orderInfo = buildAlipayOrderString("90000电召车费",
				payParams, amountControl,false);
		AjaxParams params = new AjaxParams();
		params.put("partner", "YOUR_ALIPAY_PARTNER_ID");
		params.put("service", "mobile.securitypay.pay");
		
		params.put("para", orderInfo);
		// 显示对话框
		showLoading();
		postSecureRequest("https://pay.example/xxx/index.php/sectionpa/pay/signatures",
				params, payCallback);
		
	}

	/**
	 * Fixed-amount Alipay payment with a caller-supplied subject. The input fields are cleared
	 * before the network check, so they are cleared even when the method returns early.
	 */
	protected void payAlipayWithParams(String amount,String title,int payMode,String infoName,String payDetail){
		amountInput = null;
		priceLimit = null;

		if (!NetworkChecker.getInstance(getContext()).isConnected()) {
			return;
		}
		
		String uid = getSharedPreferences("user_id", Context.MODE_PRIVATE)
				.getString("uid", null);
		if (uid == null || uid.equals("")) {
			return;
		}
		// 获得支付的金额
		String amountControl = amount;
		if (amountControl == null || amountControl.equals("")) {
			showToast(getString(R.string.pay_no_Amount));
			return;
		}


		String payParams = buildPayParams(amountControl, 0,
				"0", "0", payMode,infoName,payDetail);
		
		// 没有携带参数的参数则无法支付宝交互
		if (payParams == null) {
			return;
		}
		
		// Passing true suppresses the missing-order-type warning, since this flow does not rely on
		// a stored order.
		String orderInfo = buildAlipayOrderString(title,
				payParams, amountControl,true);
		AjaxParams params = new AjaxParams();
		params.put("partner", "YOUR_ALIPAY_PARTNER_ID");
		params.put("service", "mobile.securitypay.pay");
		
		params.put("para", orderInfo);
		// 显示对话框
		showLoading();
		postSecureRequest("https://pay.example/xxx/index.php/sectionpa/pay/signatures",
				params, payCallback);
	}
	/**
	 * 微信支付的按钮点击
	 * @param amount
	 * @param packageName
     */
	protected synchronized void payWechatWithParams(String amount,String packageName,int payMode,String attachName,String attachDetail){

		if (!NetworkChecker.getInstance(getContext()).isConnected()) {
			return;
		}

		// Lazily registers with WeChat on first use, or when the request or log is missing.
		if(payRequest == null || signLog == null || wxApi == null) {
			initWxApi();
		}

		if (wxApi != null) {
			// 获取支付类型的支持情况
			if (!wxApi.isWXAppInstalled()) {
				showToast(getString(R.string.weixin_pay_fail_1));
			} else {
				// 显示对话框
				showLoading();

				// Resets the per-payment state and switches to the fixed-amount branch of
				// buildPrepayXml: amountInput is null and totalAmount holds the amount.
				signLog = new StringBuffer();
				payRequest = new PayReq();
				totalAmount = amount;
				payAmountStr = packageName;
				this.payMode = payMode;
				this.attachName = attachName;
				this.amountInput = null;
				this.priceLimit = null;
				this.attachDetail = attachDetail;
				// Starts the background prepay step. Nothing else is done here, and the request is
				// sent later by sendWxPay.
				new PrepayTask(PayBaseActivity.this).execute();
			}
		}
	}
		/**
		 * Input-driven WeChat payment for the stored order. It stores the field, coupon and limit
		 * values for buildPrepayXml and resets the fixed-amount state, so payMode 1 with no attach
		 * details is kept until the next payment sets them.
		 */
		public synchronized void payByWechat(EditText eText,
			int payType, String couponsVersion, String kimsId,String priceLimit) {
		if (!NetworkChecker.getInstance(getContext()).isConnected()) {
			return;
		}

		if(payRequest == null || signLog == null || wxApi == null) {
			initWxApi();
		}

		if (wxApi != null) {
			// 获取支付类型的支持情况
			if (!wxApi.isWXAppInstalled()) {
				showToast(getString(R.string.weixin_pay_fail_1));
			} else {
				// 显示对话框
				showLoading();

				signLog = new StringBuffer();
				payRequest = new PayReq();
				payBody = new String();
				amountInput = eText;
				this.payType = payType;
				this.couponsVersion = couponsVersion;
				this.kimsId = kimsId;
				this.priceLimit = priceLimit;
				payAmountStr ="";
				this.payMode = 1;
				this.attachName = null;
				this.attachDetail = null;
				new PrepayTask(PayBaseActivity.this).execute();
			}
		}
	}

	/**
	 * Holds the latest prepay reply as a tag-to-text map. fillPayRequest reads its "prepay_id".
	 */
	Map<String, String> prepayResult;
	/**
	 * Accepts a what == 0 reply only when nothing is stored yet and the reply is non-empty. In
	 * every other case, including a second reply while one is already stored, it clears
	 * prepayResult.
	 */
	Handler replyHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				final Map<String, String> prepayReply = (Map<String, String>) msg.obj;
				if ((prepayResult == null || prepayResult.size() == 0)
						&& prepayReply != null && prepayReply.size() > 0) {
					prepayResult = prepayReply;
				} else {
					prepayResult = null;
				}
			}
		}
	};

	/**
	 * setIntent makes later getIntent calls return the new intent, and handleIntent passes any
	 * WeChat result it carries to this handler.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	/**
	 * Pairs with onResume so the MobclickAgent analytics session covers only the time this
	 * activity is in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Called from onPayFinished(String, String, String, int) when getPayType returns 2.
	 */
	protected abstract void onPayFinished();

	/**
	 * Builds the unsigned Alipay order string as key="value" pairs joined by "&". out_trade_no is
	 * new on each call, body carries the JSON attach, and the payment times out after 30 minutes.
	 */
	public String buildAlipayOrderString(String subject,
			String payParams,String totalFee,boolean isCitevalue) {
		String result = null;
		// Only a warning toast; the order string is still built and returned.
		if(getOrderType() == null&&!isCitevalue){
			ToastUtil.show(getContext(), "支付信息有误请联系平台客服,或者从行程记录进入支付", Toast.LENGTH_LONG);
		}
		result = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";
		result += "&seller_id=" + "\"" + "seller@mail.example" + "\"";
		result += "&out_trade_no=" + "\"" + createAlipayOrderNo() + "\"";
		// 名称
		result += "&subject=" + "\"" + subject + "\"";
		result += "&body=" + "\"" + payParams + "\"";
		result += "&total_fee=" + "\"" + totalFee + "\"";
		result += "&notify_url="
				+ "\""
				+ "https://pay.example/xxx/index.php/sectionpa/pay/notifyurl"
				+ "\"";
		result += "&service=" + "\"" + "mobile.securitypay.pay" + "\"";
		result += "&payment_type=" + "\"" + "1" + "\"";
		result += "&_input_charset=" + "\"" + "utf-8" + "\"";
		result += "&it_b_pay=" + "\"" + "30m" + "\"";
		result += "&return_url=" + "\"" + "m.alipay.com" + "\"";
		return result;
	}

	/**
	 * Reads the nested "date" object from the stored order record and returns its "phone".
	 */
	public String getOrderPhone() {
		SharedPreferences sharedPreferences = getSharedPreferences("orRecord",
				Context.MODE_PRIVATE);

		String orderReRecordValue = sharedPreferences.getString("orderReRecord",
				null);
		String dateValue = JSONAnalysis.getInstance().getJsonObjectData(
				orderReRecordValue, "date");
		return JSONAnalysis.getInstance().getJsonObjectData(
				dateValue, "phone");
	}
	

	public String getOrderName() {
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(
				"orRecord", Context.MODE_PRIVATE);

		String orderReRecordValue = sharedPreferences.getString("orderReRecord",
				null);
		String dateValue = JSONAnalysis.getInstance().getJsonObjectData(
				orderReRecordValue, "date");
		return JSONAnalysis.getInstance().getJsonObjectData(
				dateValue, "name");
	}

	public String getOrderLicensePlate() {
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(
				"orRecord", Context.MODE_PRIVATE);

		String orderReRecordValue = sharedPreferences.getString("orderReRecord",
				null);
		String dateValue = JSONAnalysis.getInstance().getJsonObjectData(
				orderReRecordValue, "date");
		return JSONAnalysis.getInstance().getJsonObjectData(
				dateValue, "license_plate");
	}


	
    /**
     * Defaults to "5" when no rating has been stored.
     */
    public String getStarLevel() {
    	SharedPreferences sharedPreferences = getContext().getSharedPreferences(
				"orRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString(
                		"starLevel", "5");

    }
    
    /**
     * Defaults to "0" when no count has been stored.
     */
    public String getOrderNumber() {
    	SharedPreferences sharedPreferences = getContext().getSharedPreferences(
				"orRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString(
                		"orderNumber", "0");
    }
    /*
     * 构造要携带的参数 参数1: 携带的金额 参数2: 优惠劵是否使用,参数3: 优惠劵版本（此属性是调用第三方优惠劵是使用) 参数4:
     * 代金券编号
     */
	public String buildPayParams(String amount, int payType,
			String couponsVersion, String kimsId, int payMode, String attachName, String detail) {
		String result = null;

		// Modes 1–3 need no stored order: they return uid, total and isTopUp set to the mode
		// number. Mode 2 adds number (attachName, or "" when null) and mode 3 adds or_id from
		// detail.
		if (payMode == 1) {
			String uid = getSharedPreferences("user_id", Context.MODE_PRIVATE)
					.getString("uid", null);
			String isTopUp = "1";
			String money = amount;
			String uidName = "uid";
			String totalName = "total";
			String isTopUpName = "isTopUp";

			String[] keys = new String[]{uidName, totalName, isTopUpName};
			String[] values = new String[]{uid, money, isTopUp};

			result = JSONAnalysis.getInstance()
					.writeJsonObjectData(keys, values);

			return result;
		} else if (payMode == 2){
			String uid = getSharedPreferences("user_id", Context.MODE_PRIVATE)
					.getString("uid", null);
			String isTopUp = "2";
			String money = amount;
			String uidName = "uid";
			String totalName = "total";
			String isTopUpName = "isTopUp";
			String number = "number";
			
			String[] keys = new String[]{uidName, totalName, isTopUpName,number};
			String[] values = new String[]{uid, money, isTopUp,attachName==null?"":attachName};

			result = JSONAnalysis.getInstance()
					.writeJsonObjectData(keys, values);

			return result;
		} else if (payMode == 3) {
			String uid = getSharedPreferences("user_id", Context.MODE_PRIVATE)
					.getString("uid", null);
			String isTopUp = "3";
			String money = amount;
			String uidName = "uid";
			String totalName = "total";
			String isTopUpName = "isTopUp";
			String order_idstr = "or_id";
			
			String[] keys = new String[]{uidName, totalName, isTopUpName, order_idstr};
			String[] values = new String[]{uid, money, isTopUp, detail};
			result = JSONAnalysis.getInstance()
					.writeJsonObjectData(keys, values);

			return result;
		}

		// Order-based attach: payType 1 marks a coupon and 2 a kims voucher, and any other value
		// leaves both flags "0". For example, payType 2 with kimsId "K" gives isCoupons "0",
		// isKims "1", kims_id "K".
		String couponsValue = "0";
		String kimsValue = "0";
		if(payType == 0){
			// 什么都没有执行
		}else if(payType ==1){
			couponsValue = "1";
		}else if( payType ==2){
			kimsValue = "1";
		}

		SharedPreferences sharedPreferences = getSharedPreferences("orRecord",
				Context.MODE_PRIVATE);

		// 如果UnionPay日志记录为空
		String orderReRecordValue = sharedPreferences.getString("orderReRecord",
				null);
		// With no stored order record or oid, it returns null and every caller stops the payment
		// silently.
		if (orderReRecordValue == null || orderReRecordValue.equals("")) {
			return null;
		}
		// 获得订单编号
		String oidValue = JSONAnalysis.getInstance().getJsonObjectData(
				orderReRecordValue, "oid");
		if (oidValue == null || oidValue.equals("")) {
			return null;
		}

		// 获得依次排序的key参数
		String[] keys = new String[]{"or_id", "total", "isTopUp", "isCoupons",
				"coupons_version", "isKims", "kims_id"};

		// 设置依次排序的value值
		String[] values = new String[]{oidValue, amount, "0",
				couponsValue, couponsVersion, kimsValue,
				kimsId};

		result = JSONAnalysis.getInstance().writeJsonObjectData(keys, values);

		return result;
 
	}

	/**
	 * 获得orderId
	 * 
	 * @return
     */
	public String getOrderId() {
		// Returns the "oid" of the stored order record, or null when the record or the oid is
		// missing or empty.
		SharedPreferences sharedPreferences = getSharedPreferences("orRecord",
				Context.MODE_PRIVATE);

		// 如果UnionPay日志记录为空
		String orderReRecordValue = sharedPreferences.getString("orderReRecord",
				null);
		if (orderReRecordValue == null || orderReRecordValue.equals("")) {
			return null;
		}
		// 获得订单编号
		String oidValue = JSONAnalysis.getInstance().getJsonObjectData(
				orderReRecordValue, "oid");
		if (oidValue == null || oidValue.equals("")) {
			return null;
		}

		// Also caches the oid in the orderId field each time it is read.
		orderId = oidValue;
		return orderId;
	}


	/**
	 * Returns the "type" from the record's "date" object, or null when it is missing or empty. The
	 * payment flows show their warning toast on null.
	 */
	public String getOrderType(){
		SharedPreferences sharedPreferences = getSharedPreferences("orRecord",
				Context.MODE_PRIVATE);

		// 如果UnionPay日志记录为空
		String orderReRecordValue = sharedPreferences.getString("orderReRecord",
				null);
		if (orderReRecordValue == null || orderReRecordValue.equals("")) {
			return null;
		}
		String dateValue = JSONAnalysis.getInstance().getJsonObjectData(
				orderReRecordValue, "date");
		String typeStr = JSONAnalysis.getInstance().getJsonObjectData(dateValue, "type");
		if(typeStr==null ||typeStr.equals("")){
			return null;
		}
		return typeStr;
	}

	/**
	 * Returns null unless the stored record has a "date" object with a non-empty "head".
	 */
	public String getDriverHead(){
		String result = null;
		SharedPreferences sharedPreferences = getApplication().getSharedPreferences(
				"orRecord", Context.MODE_PRIVATE);

		// 获取之前下订单的信息
		String logData = sharedPreferences.getString("orderReRecord", null);
		if (logData != null) {
			String dateData = JSONAnalysis.getInstance()
					.getJsonObjectData(logData, "date");
			if (dateData != null) {
				String headData = JSONAnalysis.getInstance()
						.getJsonObjectData(dateData, "head");

				if (!headData.equals("")) {
					result = headData;
				}
			}
		}
		return result;
	}

	/**
	 * Implemented by subclasses.
	 */
	public abstract void startPay(Activity activity, String tn, String mode);

	//调转到支付结果的页面   参数说明: payAmount 交易的金额， payAttach 附加的信息, giftAmount 充值赠送的金额, payTypeValue 支付方式
	public synchronized void onPayFinished(String payAmount, String payAttach,String giftAmount,int payTypeValue) {
		// Routes on getPayType. 0 opens the order success page and clears the order record, 1
		// opens the top-up result page when the attach has isTopUp "1", 2 calls the no-argument
		// hook, and 3 just unregisters. Other values do nothing.
		if (getPayType() == 0) {

			String orderType = getOrderType();

			Bundle data = new Bundle();
			data.putString(paySucceedCarNameKey, carName);
			data.putBoolean(paySucceedDataCashKey, false);
			data.putString(paySucceedModeKey, String.valueOf(payTypeValue));
			data.putString(paySucceedLpKey, getOrderLicensePlate());
			data.putString(paySucceedNameKey, getOrderName());
			data.putString(paySucceedPhoneKey, getOrderPhone());
			data.putString(paySucceedEvaluationKey, getStarLevel());
			data.putString(paySucceedOrderCountKey, getOrderNumber());
			data.putString(paySucceedOrderIdKey, getOrderId());
			data.putString(paySucceedCarTypeKey, orderType);
			data.putString(paySucceedDriverHeadKey,
					getDriverHead());
			// The amount keys are set only when both the amount and the attach are known;
			// getTradeAmount comes from the subclass.
			if (payAmount != null&&payAttach!=null) {
				data.putString(paySucceedMoneyKey, payAmount);
				data.putString(paySucceedKimssKey, getTradeAmount());
			}

			SharedPreferences sharedPreferences = getSharedPreferences(
					"orRecord", Context.MODE_PRIVATE);

			String orderReRecordValue = sharedPreferences.getString(
					"orderReRecord", null);
			// With no stored order, it returns before setResult and unregisterActivity, so the
			// screen stays open.
			if (orderReRecordValue == null || orderReRecordValue.equals("")) {
				return;
			} else {
				// 支付成功的跳转
				Intent intent = new Intent(getContext(),
						PaySucceedActivity.class);

				intent.putExtra(paySucceedKey, data);
				startActivityOnce(intent);

				// Clears the order and coupon data after the success page starts, so a repeated
				// call finds no record and stops at the check above.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("orderReRecord", null);
				editor.putBoolean("orderIsGetOn", false);
				editor.putString("orRecordPar", null);
				editor.putString("couponsDes", null);
				editor.putString("couponsSimple", null);
				editor.putString("couponsVersion", null);
				editor.commit();
				saveTaxiFeePush(null);
			}
			// 返回主页面
			setResult(0xA0);
			unregisterActivity();
		}else if(getPayType() == 1){

			// Any exception in this branch, including a failed isTopUp lookup, is swallowed, and
			// no result page opens.
			try {
				Boolean isTopUp = false;

				if (payAmount != null && payAttach != null) {

                    //判断是不是充值操作
					isTopUp = JSONAnalysis.getInstance()
							.getJsonObjectData(payAttach, "isTopUp").equals("1");

					if(isTopUp){
						JSONAnalysis.getInstance()
								.getJsonObjectData(payAttach, "total");

						Bundle data = new Bundle();
						data.putString(topUpAmountKey, payAmount);
						data.putString(topUpMethodKey, String.valueOf(payTypeValue));
						data.putString(topUpMoneyKey, payAmount);
						data.putString(topUpZsKey, giftAmount);
						// 支付成功的跳转
						Intent intent = new Intent(getContext(),
								TopUpSucceedActivity.class);
						intent.putExtra(topUpDataKey, data);

						// Started for a result under topUpRequestCode, and the order record is
						// cleared while the coupon keys are left in place.
						startActivityForResult(intent,topUpRequestCode);

						SharedPreferences sharedPreferences = getSharedPreferences(
								"orRecord", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("orderReRecord", null);
						editor.putBoolean("orderIsGetOn", false);
						editor.putString("orRecordPar", null);
						editor.commit();
					}
				}

			} catch (Exception e) {

			}
		}else if(getPayType() == 2){
			onPayFinished();
		}else if(getPayType() == 3){
			unregisterActivity();
		}
	}
	/**
	 * Bundle keys written by onPayFinished for PaySucceedActivity, all inside the Bundle stored
	 * under paySucceedKey.
	 */
	protected final String paySucceedDataCashKey = "paySucceedDataCash";
	protected final String paySucceedKey = "paySucceed";
	protected final String paySucceedLpKey ="paySucceedLp";
	protected final String paySucceedCarNameKey ="paySucceedCarName";
	protected final String paySucceedNameKey ="paySucceedName";
	protected final String paySucceedPhoneKey ="paySucceedPhone";
	protected final String paySucceedMoneyKey ="paySucceedMoney";
	protected final String paySucceedKimssKey ="paySucceedKimss";
	protected final String paySucceedEvaluationKey ="PaySucceedEvaluation";
	protected final String paySucceedOrderCountKey ="PaySucceedOrderCount";
	protected final String paySucceedOrderIdKey ="PaySucceedOrderId";
	protected final String paySucceedKimssContentKey ="paySucceedKimssContent";
	protected final String paySucceedModeKey ="paySucceedMode";
	protected final String paySucceedCarTypeKey ="PaySucceedCarType";
	protected final String paySucceedDriverHeadKey ="paySucceedDriverHead";
	/**
	 * Keys for the top-up result Bundle, which is stored in the intent under topUpDataKey.
	 */
	private final String topUpDataKey ="topupData";
	private final String topUpAmountKey ="topupAmount";
	private final String topUpMethodKey ="topupMethod";
	private final String topUpMoneyKey ="topupMoney";
    private final String topUpZsKey ="topupZS";

    /**
     * Request code used when TopUpSucceedActivity is started from onPayFinished.
     */
    protected final int topUpRequestCode = 2020;
    protected final int payRequestCode = 1112;
    protected final int payAgainRequestCode = 1222;
	// 提示框：按下确定时把确定按钮交给 listener
	protected void showDialog(int titleId, int okId, int cancelId, String message,
			final onPositiveClickListener listener) {
		// The positive button passes the clicked Button to listener; cancel only closes the
		// dialog.
		new AlertDialog.Builder(getContext()).setTitle(titleId).setMessage(message)
				.setPositiveButton(okId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(((AlertDialog) dialog).getButton(which));
					}
				}).setNegativeButton(cancelId, null).show();
	}

	// 支付成功页面未打开时才启动
	public synchronized void startActivityOnce(Intent intent){
		// Skips the launch while MyApplication reports PaySucceedActivity as open, even when the
		// intent targets another activity.
		if (!MyApplication.getInstance().isActivityOpen(PaySucceedActivity.class)) {

			startActivity(intent);
		}
	}

	/**
	 * Parses the backend's UnionPay reply, which must start with <UPACP> and wrap a CDATA section.
	 * It checks respCode in the JSON payload and launches the UnionPay plugin with the extracted
	 * text, offering installation when the plugin needs it. Any parsing error gives the pay_error
	 * toast.
	 */
	private AjaxCallBack<String> appConsumeCallback = new AjaxCallBack<String>() {

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			hideLoading();

			try {
				String headStr = "<UPACP>";
				String footStr = "</UPACP>";
				String srcLog = t;
				int index = t.indexOf(headStr);
				// A reply not starting exactly with <UPACP> is shown to the user as raw text.
				if (index != 0) {
					showToast(t);
					return;
				}

				// Cuts t to the inner text between the last ']' and the first '[' left after
				// removing the <UPACP> wrapper; this text is what is passed to the plugin.
				int lastIndex = t.lastIndexOf(footStr);
				t = t.substring("<UPACP>".length(), lastIndex);
				t = t.substring(t.indexOf("[CDATA[") + 6,
						t.lastIndexOf("]"));
				t = t.substring(t.indexOf("[") + 1, t.lastIndexOf("]"));

				// Cuts the CDATA payload, skipping the 7 characters of "[CDATA[" and stopping at
				// the last "]]>", and parses it as JSON.
				String respJson = srcLog.substring(srcLog.indexOf("<UPACP>"),
						srcLog.lastIndexOf("</UPACP>"));
				respJson = respJson.substring(
						respJson.indexOf("[CDATA[") + 7,
						respJson.lastIndexOf("]]>"));
				JSONObject obj = new JSONObject(respJson);

				// Any respCode other than "00" stops here, with respMsg shown when present.
				if (!"00".equals(obj.getString("respCode"))) {
					try {
						String message = obj.getString("respMsg");
						showToast(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return;
				}

				// 如果是严重错误，不加载支付插件
				if (UPPayAssistEx.VERIFY_SIGN_FAILED.equals(t)
						|| UPPayAssistEx.PARAMETER_ERROR.equals(t)
						|| UPPayAssistEx.PLATFORM_ERROR.equals(t)) {
					// An extracted value equal to one of the plugin's error constants ends here,
					// without a message.
					return;
				}

				hideLoading();
				// "00" is passed as the mode argument of UPPayAssistEx.startPay, and its return
				// code decides whether the plugin must be installed.
				int ret = UPPayAssistEx.startPay(getContext(), null, null, t,
						"00");

				// 如果没有安装支付控件
				if (ret == UPPayAssistEx.PLUGIN_NEED_UPGRADE) {
					// When the return code is PLUGIN_NEED_UPGRADE, the user is asked first and
					// installation starts only after confirming.
					showDialog(
							R.string.tip,
							R.string.button_ok,
							R.string.button_cancel,
							getString(R.string.unionpayNeedInstall),
							new onPositiveClickListener() {
								@Override
								public void onClick(View view) {

									// 首先执行前台自动安装的代码
									UPPayAssistEx
											.installUPPayPlugin(getContext());
									Log.e("PayBaseActivity", "安装支付控件");
								}
							});

					// 当前控件时需要更新的
				} else if (ret == UPPayAssistEx.PLUGIN_NEED_UPGRADE_FORCE) {
					// When the return code is PLUGIN_NEED_UPGRADE_FORCE, installation starts
					// without asking.
					UPPayAssistEx
							.installUPPayPlugin(getContext());
					Log.e("PayBaseActivity", "安装支付控件");
				}

			} catch (Exception e) {
				showToast(getString(R.string.pay_error));
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			hideLoading();
			showToast(getString(R.string.pay_error));
		}
	};
	/**
	 * Supplied by subclasses: getPayType selects the branch in onPayFinished, and getTradeAmount
	 * fills the voucher amount on the success page.
	 */
	protected abstract int getPayType();
	protected abstract String getTradeRemark();
	protected abstract String getTradeAmount();

	//向行程记录写入数据
	public void saveTaxiFeePush(String taxiFeePush){
		// Writes through the Application context into the same "orRecord" file as the order
		// record; passing null clears the value.
		Application application = getApplication();
		SharedPreferences sharedPreferences = application.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
		// 设置新的数据
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("taxiFeePush", taxiFeePush);
		editor.commit();
	}

	/**
	 * Compares currentType as text with the string form of each int in R.array.inter_special_type.
	 * For example, with {3, 5}, "5" matches, while " 5" and null do not.
	 */
	protected boolean isSpecialType(String currentType){
		boolean result = false;
		int[] specialType = getResources().getIntArray(R.array.inter_special_type);
		for(int type : specialType){
			if(String.valueOf(type).equals(currentType)){
				result = true;
				break;
			}
		}
		return result;
	}
}
