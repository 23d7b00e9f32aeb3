/*
 * Passes a successful car query reply, as a String, to handleCarsResponse together with the
 * requestType fixed at construction. Failures only reach the base callback, so handleCarsResponse
 * is not called for them.
 */
package com.dralelia.android.fragment;

import net.tsz.afinal.http.AjaxCallBack;

class HomeFragment$15
  extends AjaxCallBack
{
  final HomeFragment fragment;
  final int requestType;

  HomeFragment$15(HomeFragment fragment, int requestType)
  {
    this.fragment = fragment;
    this.requestType = requestType;
  }
  
  public void handleResponse(String response)
  {
    super.onSuccess(response);
    this.fragment.handleCarsResponse(response, this.requestType);
  }
  
  @Override
  public void onFailure(Throwable t, int errorNo, String strMsg)
  {
    super.onFailure(t, errorNo, strMsg);
  }
  
  @Override
  public void onSuccess(Object o)
  {
    handleResponse((String)o);
  }
}
