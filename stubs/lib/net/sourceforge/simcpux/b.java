// Stand-in for the WeChat-pay sample's shrunk URL helper: a(s, charset) URL-encodes like UrlUtils.encode.
package net.sourceforge.simcpux;

public class b {

	public static String a(String s, String charset) {
		return UrlUtils.encode(s, charset);
	}
}
