package com.dralelia.android.activity;

import android.content.Intent;
import android.net.Uri;

/**
 * Hands a signed order string from the pay server to the wallet app, which answers the calling
 * screen through onActivityResult.
 */
public class AlipayUtils {

	public static Intent payForString(String orderInfo) {
		if (orderInfo == null || orderInfo.trim().equals("")) {
			throw new IllegalArgumentException("empty order string");
		}
		Uri uri = new Uri.Builder().scheme("wallet").authority("pay")
				.appendQueryParameter("orderInfo", orderInfo.trim()).build();
		return new Intent(Intent.ACTION_VIEW, uri);
	}
}
