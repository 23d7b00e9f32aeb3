/*
 * WebView that holds the title views and the DrawerHost callback that its chrome client writes to.
 * After construction, callers set these with bindTitleViews and setCallBack, then call
 * bindClients. bindClients installs a ProgressWebViewClient and a ProgressChromeClient, both
 * pointing back at this view.
 */
package com.dralelia.android.customControls;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralelia.android.fragment.DrawerHost;

public class ProgressWebView extends WebView
{
	Context context;
	DrawerHost callback;
	
	private boolean loadingFlag = false;
	int progressValue = 0;
	
	private TextView subtitleView;
	
	private ImageButton backButton;
	
	private String titleTag = "title";
	TextView titleView;
	
	public ProgressWebView (Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}
	
	public void bindClients () {
		this.setWebViewClient(new ProgressWebViewClient(this));
		this.setWebChromeClient(new ProgressChromeClient(this));
	}
	
	public void setProgressBar(ProgressBar pb) {

	}

	/**
	 * The Activity must implement DrawerHost, or this cast throws ClassCastException.
	 */
	public void setCallBack(Activity callback) {
		this.callback = (DrawerHost) callback;
	}
	
	public void bindTitleViews(TextView titleView, TextView subtitleView){
		this.titleView = titleView;
		this.subtitleView = subtitleView;
	}
	
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
    }
    
    public void setBackVisibility(ImageButton ib){
    	this.backButton = ib;
    }
    
    
}
