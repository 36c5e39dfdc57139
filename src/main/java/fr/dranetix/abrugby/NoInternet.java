/*
 * Activity shown while there is no network. It opens an alert that cannot be cancelled, then
 * starts a thread that posts a toast and checks ConnectivityManager every 5 seconds. The loop
 * stops once a network is active or the volatile requestedToExit flag is raised by onPause, onStop
 * or onDestroy, and the activity then finishes itself.
 */
package fr.dranetix.abrugby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

public class NoInternet extends Activity 
{       
	private AlertDialog alert;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		getWindow().setFormat(PixelFormat.RGBA_8888);
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.nointernet);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// Not cancelable, so Back cannot close it; only the button dismisses it.
		builder.setMessage(getString(R.string.no_internet_msg))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.no_internet_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		})
		.setTitle(getString(R.string.no_internet_btn_title));

		alert = builder.create();
		
		alert.show();

		// Created on the UI thread, so toasts posted from the polling thread run there.
		final Handler mHandler = new Handler();
		
		 // Create runnable for posting
		final Runnable mUpdateResults = new Runnable() {
		    public void run() {
		        Toast.makeText(getApplicationContext(), getString(R.string.no_internet_toast), Toast.LENGTH_SHORT).show();
		    }
		};
		 
		Thread t = new Thread(new Runnable() 
		{
			public void run() 
			{
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				compteur = 0;
				NetworkInfo netInfo;
				// 5sec entre 2 checks, jusqu'a ce qu'un reseau soit actif
				do
				{
					// The toast is posted before the check, so one shows immediately and then once
					// per 5-second cycle.
					mHandler.post(mUpdateResults);
					compteur++;
					// A null result means no network is active.
					netInfo = cm.getActiveNetworkInfo();
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (netInfo == null && !requestedToExit);
				finish();
			}
		});
		t.start();
		
	} //onCreate

	int compteur;
	/**
	 * Volatile so the polling thread sees writes made on the UI thread.
	 */
	private volatile boolean requestedToExit = false;
	@Override
	protected void onDestroy() {
		requestedToExit = true;
		alert.dismiss();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
	
		// Leaving the screen ends polling within one 5-second sleep.
		requestedToExit = true;
		super.onPause();
	}
	
	@Override
	protected void onStop() {
	
		requestedToExit = true;
		super.onStop();
	}


}//class
