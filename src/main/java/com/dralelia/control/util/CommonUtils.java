/*
 * Stateless static helpers for pixel sizing, text formatting, MD5 hex digests, WebView input focus
 * and a connectivity check; any of them can be called independently.
 */
package com.dralelia.control.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

/**
 * 工具类
 */
public class CommonUtils {

	public static final int dpToPx(Context context,float f){  
		// Adding 0.5 before the cast rounds positive results to the nearest pixel. For example,
		// density 2.75 and f 3 give 8.25 + 0.5 = 8.75, which becomes 8.
		return (int) (context.getResources().getDisplayMetrics().density * f + 0.5f);  
	}  

	/**
	 * <p>
	 * 获取系统版本
	 * </p>
	 *
	 * @return
	 */
	public static final String getOsVersion() {
		String result =Build.VERSION.RELEASE;
		if(result == null) result = "";
		return result;
	}


	/**
	 * 2个小数点，采用的是四舍五入的方式。
	 * @param d
	 * @return
	 */
	public static String formatDecimal(double d){
		// DecimalFormat rounds HALF_EVEN by default, and the "#0" part keeps a leading zero, so
		// 0.5 becomes "0.50".
		return new DecimalFormat("#0.00").format(d);
	}

	/**
	 * 获取小版本号
	 *
	 * @return
	 */
	public static final String getBuildSuffix() {
		return ".170412";
	}

	/**
	 * Md5加密
	 * @param val 需要加密的字符串
	 * @return
	 */
	public static String md5(String val) {
		MessageDigest md5 = null;
		String md5String = new String();
		try {
			md5 = MessageDigest.getInstance("MD5");
			// Hashes the bytes in the platform default charset; a null val throws
			// NullPointerException.
			md5.update(val.getBytes());
			byte[] m = md5.digest();// 加密
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < m.length; i++) {
				int bt = m[i];

				// Java bytes are signed, so adding 256 maps -1 to 255. The zero pad below gives
				// every byte two hex digits, 32 characters in all.
				if (bt < 0) {
					bt += 256;
				}
				if (bt < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(bt));

			}
			md5String = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// The method then returns the empty string it started with.
			e.printStackTrace();
		}

		return md5String;

	}

	/**
	 * 让webview能弹出键盘，让webview在输入框获得焦点时弹出输入法
	 * @param webview
	 */
	public static void setTouchFocus(WebView webview) {
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_DOWN:
						// Taking focus on both down and up lets a focused input field in the page
						// bring up the keyboard. Returning false still lets the WebView handle the
						// touch itself.
						v.requestFocusFromTouch();
						break;
				}
				return false;
			}
		});
	}
	/**
	 * 检查网络是否可用
	 *
	 * @param mContext
	 * @return
	 */
	public static boolean isNetworkConnected(Context mContext) {
		boolean result = false;
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// True as soon as any reported network is CONNECTED; false if the service or
					// the list is missing.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	}
