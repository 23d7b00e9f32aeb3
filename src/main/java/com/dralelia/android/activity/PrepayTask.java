/*
 * Fetches a WeChat prepay id off the main thread and hands it back to PayBaseActivity.
 * onPreExecute replaces the activity's loading indicator with a progress dialog. doInBackground
 * builds the request body through the activity, posts it to the unified-order endpoint and parses
 * the XML reply into a map. onPostExecute dismisses the dialog and, when there is a result, stores
 * it on the activity and calls sendWxPay.
 */
package com.dralelia.android.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.draratra.taxi96568.R;
import net.sourceforge.simcpux.NetUtil;

import java.util.Map;

//后台获取微信prepayid
class PrepayTask extends AsyncTask {

	final PayBaseActivity activity;
	private ProgressDialog progressDialog;

	PrepayTask(PayBaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * 获取prepay的请求方法
	 * 
	 * @return 本次请求的prepayResult
	 */
	protected Map<String, String> requestPrepayId(Void... params) {
		// format with no arguments returns the string unchanged.
		String url = String
				.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
		String entity = activity.buildPrepayXml();
		// A null body returns null, so handlePrepayResult only dismisses the dialog and
		// sendWxPay is not called.
		if (entity == null) {
			return null;
		}

		// The body is stored on the activity before the post, so it is kept even if the post
		// fails.
		activity.payBody = entity;
		byte[] buf = NetUtil.post(url, entity);
		// The reply bytes are decoded with the platform default charset.
		String content = new String(buf);
		return activity.parseXmlToMap(content);
	}

	/**
	 * 处理prepayResult的方法
	 * 
	 * @param prepayResult
	 */
	protected void handlePrepayResult(Map<String, String> prepayResult) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Only a non-null result reaches sendWxPay.
		if (prepayResult != null) {
			activity.signLog.append("prepay_id\n"
					+ prepayResult.get("prepay_id") + "\n\n");

			// Assigned before sendWxPay so that method can read the result from the activity.
			activity.prepayResult = prepayResult;
			activity.sendWxPay();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The arguments given to execute are ignored, and requestPrepayId receives none.
		return requestPrepayId();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object o) {
		handlePrepayResult((Map<String, String>) o);
	}

	@Override
	protected void onPreExecute() {
		activity.hideLoading();
		progressDialog = ProgressDialog.show(activity,
				activity.getString(R.string.app_tip),
				activity.getString(R.string.getting_prepayid));
	}
}
