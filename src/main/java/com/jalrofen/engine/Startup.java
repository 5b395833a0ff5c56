package com.jalrofen.engine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.admob.android.ads.AdView;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;

/* mainActivity:
 * the main java activity for this game.
 */

public class Startup extends Activity {
    public myCanvas myCanvas;
    
	private SensorManager mySensorManager;
	  
	 @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //no title bar, fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature and fullscreen flags are set before setContentView, since the platform
		// rejects requestWindowFeature once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//force lanscape orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);        
        //volume keys control the music stream
		setContentView(R.layout.main);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);        		
		
		//init surfaceview
		myCanvas = (myCanvas) findViewById(R.id.graphics);
		// Both views come from R.layout.main, so this must follow setContentView or findViewById
		// returns null.
		myCanvas.advert = (AdView) findViewById(R.id.ad);
		
		//init orientation sensor
		mySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				
		//give canvas a reference to this activity
		myCanvas.setParentActivity(this);
		
		//when Android recreates the activity, bring back what saveState wrote
		if (savedInstanceState!=null) myCanvas.restoreState(savedInstanceState);
    		
		//force screen always on
		myCanvas.setKeepScreenOn(true);
		
		//get this version number 
		myCanvas.myVersion = "v"+this.getSoftwareVersion();

        //register activity with openfeint, openfeint needs a handle to activity
        OpenFeintSettings settings = new OpenFeintSettings("Jumpy", "YOUR_PRODUCT_KEY", 
         "YOUR_PRODUCT_SECRET", "YOUR_APP_ID");
        OpenFeint.initialize(this, settings, new OpenFeintDelegate() {
        	//if you need to define any optional Delegate functions, you can do so here
        });       
    }
	
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onPause() {
        // Leaving raises the canvas flag and stops the sensor. The drawing threads are stopped in
        // surfaceDestroyed, not here.
        super.onPause();
        //do something fancy when leaving game...
        myCanvas.paused=true;
        //onResume registers the sensor again
        mySensorManager.unregisterListener(myCanvas);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    
    @Override
    public void onResume() {
      super.onResume();
      // This runs on every return to the foreground, so OpenFeint always holds the visible
      // activity.
      OpenFeint.setCurrentActivity(this);
      // The device needs at least one orientation sensor, because get(0) on an empty list
      // throws. Sensor updates go to myCanvas, from here until onPause.
      mySensorManager.registerListener(myCanvas, mySensorManager.getSensorList(Sensor.TYPE_ORIENTATION).get(0), SensorManager.SENSOR_DELAY_GAME);
    }    

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        myCanvas.saveState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
/*    
 * Helper method to return the software version information to the caller.
 */    
	  public String getSoftwareVersion() {
	    // This value is kept when the package lookup fails, giving a version label of "v??".
	    String retval = "??";
	    try {
	      PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
	      retval = pi.versionName;
	    } catch (PackageManager.NameNotFoundException ignored) {
	    }
	    return retval;
	  }    
        
}
