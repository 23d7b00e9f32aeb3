/*
 * Activity that, when created, only sets activity_main_in as its content view.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.draratra.taxi96568.R;

public class MainAty extends Activity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_in);
		
		
		
	}

	
}
