/*
 * Shows the splash layout in portrait, then a background thread waits about one second, starts the
 * activity for the CLEARSCREEN action and closes this one.
 */
package com.valrafen.mobil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belrabex.sicemobil.R;

public class MobilTimeActivity extends Activity {
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Thread carga = new Thread(){
			@Override
			public void run(){
				int carga =0;
				try {
					while (carga <1000){
						sleep(100);
						carga = carga + 100;
					}
					startActivity(new Intent("com.valrafen.mobil.CLEARSCREEN"));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				finally {
					// Runs after both a full wait and an interruption, so the splash screen is
					// closed either way.
					finish();
				}
			}
		};
		
		carga.start();
	}
	
}
