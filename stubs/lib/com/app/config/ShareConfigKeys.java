// Stand-in for a config-keys class of unknown origin: the key's value is not shown by the code, so it is an empty placeholder.
package com.app.config;

public class ShareConfigKeys {
	public static final String AUTO_SHARE_KEY = "";
}
