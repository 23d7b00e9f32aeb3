// Stand-in for the QQ SDK's UiError: the error handed to IUiListener.onError (never produced here).
package com.tencent.tauth;

public class UiError {
}
