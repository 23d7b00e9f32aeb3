package com.dralelia.android.fragment;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Callback that forwards the reply with the requestType captured at creation.
 */
class HomeFragment$15
  extends AjaxCallBack
{
  final HomeFragment this$0;
  final int val$requestType;

  HomeFragment$15(HomeFragment paramHomeFragment, int paramInt)
  {
    this.this$0 = paramHomeFragment;
    this.val$requestType = paramInt;
  }
  
  public void handleResponse(String paramString)
  {
    super.onSuccess(paramString);
    // requestType lets the shared handler tell which request this reply answers. Failures only
    // reach the base class.
    this.this$0.handleCarsResponse(paramString, this.val$requestType);
  }
  
  @Override
  public void onFailure(Throwable paramThrowable, int paramInt, String paramString)
  {
    super.onFailure(paramThrowable, paramInt, paramString);
  }
  
  @Override
  public void onSuccess(Object paramObject)
  {
    handleResponse((String)paramObject);
  }
}
