// Stand-in for the WeChat SDK's WXMediaMessage: the shared message (a web page with title, text and thumbnail).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	final WXWebpageObject page;

	public WXMediaMessage(WXWebpageObject page) {
		this.page = page;
	}
}
