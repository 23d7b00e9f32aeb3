/*
 * Callback for an afinal HTTP request. A successful reply is passed to handleResponse. If the
 * reply's ret field is "200" and it has a data field, that data is saved in private preferences
 * and then read as an array. For each element, the two image paths are loaded from the site's
 * Public folder unless the image is already cached. All of this needs the fragment that was passed
 * to the constructor.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.dralelia.control.util.ImageLoader;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

class HomePageFragment$8 extends AjaxCallBack<String> {
	
	 @Override
	  public void onSuccess(String response)
	  {
	    handleResponse(response);
	  }

	  @Override
	  public void onFailure(Throwable t, int errorNo, String strMsg)
	  {
	    super.onFailure(t, errorNo, strMsg);
	  }

	public void handleResponse(String response) {
		// Runs the base class onSuccess first, so its own handling still happens before parsing.
		super.onSuccess(response);
		if (response == null)
			return;// 解析ret data
		String ret = JSONAnalysis.getInstance().getJsonObjectData(response,
				"ret");
		// Any ret other than "200", or no ret at all, stops the method before anything is stored.
		if ((ret == null) || (ret.equals("")) || !ret.equals("200"))
			return;
		String data = JSONAnalysis.getInstance().getJsonObjectData(response,
				"data");
		if (data == null)
			return;
		SharedPreferences preferences = fragment
				.getActivity().getSharedPreferences(
						"taxiTypeImg",
						Context.MODE_PRIVATE);
		// commit writes the data at once. The whole array is saved, even the elements whose images
		// are already cached.
		preferences.edit().putString("taxiTypeImgData", data).commit();
		String[] jsons = JSONAnalysis.getInstance().getJsonArrData(data);
		ImageLoader loader = new ImageLoader();
		for (String json : jsons) 
		{
			String mpicUrl = JSONAnalysis.getInstance().getJsonObjectData(
					json, "mpic_url");
			String apicUrl = JSONAnalysis.getInstance().getJsonObjectData(
					json, "apic_url");
			//如果图片存在就不用请求
			if(!loader.hasCachedImage(mpicUrl)){
				mpicUrl = "https://taxi.example/xxx/Public/" + mpicUrl;
				Bitmap imgMpic = new ImageLoader().loadBitmap(mpicUrl,
						"tag100", null);
				// The bitmap is not kept. It is recycled at once to free its pixel memory, and a
				// null result is skipped.
				if (imgMpic != null)
					imgMpic.recycle();
			}
			//如果图片存在就不用请求
			if(!loader.hasCachedImage(apicUrl)){
				apicUrl = "https://taxi.example/xxx/Public/" + apicUrl;
				Bitmap imgApic = new ImageLoader().loadBitmap(apicUrl,
						"tag100", null);
				if (imgApic != null)
					imgApic.recycle();
			}
		}	
	}
	
	final HomePageFragment fragment;
	
	HomePageFragment$8(HomePageFragment fragment)
    {
      this.fragment = fragment;
    }
}
