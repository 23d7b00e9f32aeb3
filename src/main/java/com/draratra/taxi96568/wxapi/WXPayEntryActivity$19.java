package com.draratra.taxi96568.wxapi;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Listener for the Tencent tauth IUiListener callbacks that ignores every outcome: completion,
 * cancellation and errors all return without any action.
 */
class WXPayEntryActivity$19
  implements IUiListener
{
  final WXPayEntryActivity activity;

  WXPayEntryActivity$19(WXPayEntryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCancel()
  {
  }

  @Override
  public void onComplete(Object response)
  {
  }

  @Override
  public void onError(UiError error)
  {
  }
}
