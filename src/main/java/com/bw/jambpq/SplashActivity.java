package com.bw.jambpq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;

import com.bw.jambpq.entity.Setting;

public class SplashActivity extends Activity {
	private Thread mSplashThread;
	PracticeJambDataHelper db; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		db = new PracticeJambDataHelper(this);
		final SplashActivity activity = this;
		
		mSplashThread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized(this) {
						// Wait given period of time or goto next screen on user touch
						wait(3500);
					}
				}
				catch(InterruptedException ex) {}
				
				// Left with back during the wait: open nothing
				if (isFinishing()) return;
				finish();
				
				
				Setting savedSetting = db.getSettingByName("setup_complete");
				
				if (savedSetting != null) {
					// Run next activity
					Intent intent = new Intent();
					intent.setClass(activity, HomeActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, SetupActivity.class);
					startActivity(intent);
				}
			}
		};
		mSplashThread.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		if(evt.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized(mSplashThread){
				mSplashThread.notifyAll();
			}
		}
		return true;
	}
}
