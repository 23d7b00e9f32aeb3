// Stand-in for the Alibaba feedback SDK's FeedbackAPI: no feedback service here; keeps and sends nothing.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

public class FeedbackAPI {

	public static void init(Application application, String appKey) {
	}

	public static void openFeedbackActivity() {
	}
}
