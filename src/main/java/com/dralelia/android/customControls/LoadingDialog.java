/*
 * A progress dialog that can't be cancelled, showing a message and a looping frame animation. The
 * constructor builds the dialog, starts the animation and records itself as the static instance.
 * getInstance therefore returns the most recently built dialog, or null before any is built.
 * showLoading restarts the animation and shows the dialog; hideLoading dismisses it and stops the
 * animation only if it is showing.
 */
package com.dralelia.android.customControls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratra.taxi96568.R;

public class LoadingDialog {

	public  Dialog dialog;
	
	private AnimationDrawable animation = null;
	
	// The dialog created last, for getInstance.
	private static LoadingDialog instance;
	
	public static LoadingDialog getInstance(){
		return instance;
	}
	
	public LoadingDialog(Context context, String message){
		instance = this;
		View v = LayoutInflater.from(context).inflate(R.layout.progress_view, null);
		TextView textView = (TextView)v.findViewById(R.id.progress_message);
		textView.setText(message);
		
		ImageView progressView = (ImageView)v.findViewById(R.id.progress_view);
		// The loading_animation resource must produce an AnimationDrawable, or the cast throws
		// ClassCastException.
		progressView.setImageResource(R.anim.loading_animation);
		animation = (AnimationDrawable)progressView.getDrawable();
		animation.setOneShot(false); 
		animation.start();
		
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(false);
		// Neither the back key nor an outside touch closes it; only hideLoading does.
		dialog.setCancelable(false);
		
	}
	
	public void showLoading(){
		animation.start();
		
		dialog.show();
	}
	
	public void hideLoading(){
		if(dialog.isShowing()){
			dialog.dismiss();
			animation.stop();
		}
	}
}
