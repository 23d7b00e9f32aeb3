// Stand-in for the WeChat SDK's WXAPIFactory: no WeChat here; requests are recorded and answered "cancelled" (payments unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	private static final List<BaseReq> SENT = new ArrayList<BaseReq>();

	/** For tests only: the requests sent so far (payments and shares). */
	public static synchronized List<BaseReq> sentRequests() {
		return new ArrayList<BaseReq>(SENT);
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			private IWXAPIEventHandler handler;

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
				handler = eventHandler;
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				final BaseResp resp;
				synchronized (WXAPIFactory.class) {
					SENT.add(req);
					// 5 is the payment answer's type that the app checks; 2 stands for a share.
					final int type = req instanceof PayReq ? 5 : 2;
					resp = new BaseResp() {
						@Override
						public int getType() {
							return type;
						}
					};
					resp.errCode = -2;
				}
				final IWXAPIEventHandler target = handler;
				if (target != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							target.onResp(resp);
						}
					});
				}
				return true;
			}
		};
	}
}
