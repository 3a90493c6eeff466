/*
 * Shows a splash screen while the game starts and later removes it. A lazily created singleton
 * builds a frame with a stretched background and a centered logo. showSplash attaches the frame to
 * the activity's flipper. onHideSplash is called repeatedly and counts steps: it requests removal
 * after a short grace period and closes the app if the splash is still up after 100 calls. Removal
 * always happens on the UI thread after a 400 ms delay, so mSplashShowing stays true until then.
 */
package com.zallatro.puzzleisland;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Splash {
	boolean mSplashShowing = false; 
	boolean mIsFirstStart = true;
	int mTimerStep = 0;
	
    private FrameLayout mMainFrameLayout = null;
    
    private static final String TAG = "SplashJava";
    
    private IEGameActivity mParent = null;
    
    /* Singleton methods */
    
    static Splash __this;
    
	/**
	 * The first call must come after IEGameActivity.__this is set, because init dereferences the
	 * activity.
	 */
	public static Splash singleton() {        
        if(__this == null){
        	__this = new Splash();
        	__this.init(IEGameActivity.__this);
        }
        return __this;
    }

    public void init(IEGameActivity context) {
    	mParent = context;
		mMainFrameLayout = new FrameLayout(mParent);
	
		Log.d(TAG, "init enter");

		/* Create Logo and Background Images */
		
		final	ImageView logoImage = new ImageView(mParent);        
		// The logo resource path is the package name followed by the activity's mLogoBgFileName.
		// The background, by contrast, uses a fixed raw resource.
		String image_logo_path = "android.resource://" + mParent.getApplication().getPackageName() + mParent.mLogoBgFileName; 
		logoImage.setImageURI( Uri.parse( image_logo_path ) );
		logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		ImageView backgroundImage = new ImageView(mParent);        
        		image_logo_path = "android.resource://" + mParent.getApplication().getPackageName() + "/raw/logo_bg_cb"; 
		backgroundImage.setImageURI( Uri.parse( image_logo_path ) );
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        
		Log.d(TAG, "init exit");
		
		// The background is added first so that the logo draws on top of it.
		mMainFrameLayout.addView(backgroundImage);
		mMainFrameLayout.addView(logoImage);		
	}

    public boolean isSplash(){
    	return mSplashShowing;
    }


    public void showSplash() {
		// Restarting the step count lets a second showSplash get a full new grace period from
		// onHideSplash.
		mTimerStep = 0;
		Log.d(TAG, "showSplash enter");
		if( !mSplashShowing )
		{
			Log.d(TAG, "!mSplashShowing");
			// The check prevents adding the same view twice, which would throw because a view can
			// have only one parent.
			if(mMainFrameLayout.getParent()==null){
				mParent.mFlipper.addView(mMainFrameLayout);
			}
			mSplashShowing = true;
		}		
		Log.d(TAG, "showSplash exit");
    }   
    
	public void hideSplash() {
		// The removal is posted to the UI thread because views may only be changed there. It is
		// then delayed by 400 ms before taking effect.
		mParent.runOnUiThread( () -> {
			final Handler handler = new Handler();
			handler.postDelayed( () -> {
				_hideSplash();
				}, 400);
			});
	}

	
	private void _hideSplash() {
		Log.d(TAG, "hideSplash enter");
		if( mSplashShowing )
		{
			Log.d(TAG, "hideSplash mSplashShowing");
			mParent.mFlipper.removeView(mMainFrameLayout);
			mSplashShowing = false;
		}
		Log.d(TAG, "hideSplash exit");
    }
    
    
    /**
     * Trace by mTimerStep: at 0 to 2 the method only increments. From 3 to 11 each call schedules
     * hideSplash, and repeats are harmless because _hideSplash checks the flag. From 12 to 99 it
     * only waits. At 100 the app is closed. The first call also blocks the calling thread for 500
     * ms.
     */
    public void onHideSplash() {
    	if( mSplashShowing ) {
    	  try {
    			Log.d(TAG, "onHideSplash mSplashShowing");
			if(mIsFirstStart) Thread.sleep(500);			
			mIsFirstStart = false;				    			

			if( mTimerStep < 12 ) 
			{
				Log.d(TAG, "onHideSplash after sleep");
    			if(mTimerStep > 2) hideSplash();    		
				++mTimerStep;
			}
			else if( mTimerStep < 100 )
			{
				Log.d(TAG, "wait");
				++mTimerStep;
			}
			else
			{
				Log.d(TAG, "can't hide Splash, close application");
		        	IEGameActivity.closeApp();
		        	hideSplash();
			}
		} catch (InterruptedException e) {
			Log.d(TAG, "onHideSplash ebok");
			e.printStackTrace();
		}
    	}
    }
}
