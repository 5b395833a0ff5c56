/*
 * A SurfaceView base for a game screen that runs a frame loop on its own thread and turns key and
 * touch input into public flags and static fields that scene code reads. Once the surface exists,
 * surfaceCreated builds and starts a MainThread and a TouchThread, and surfaceDestroyed clears
 * their running flags and joins both. Each frame, MainThread locks the canvas, picks SplashLoop,
 * GameLoop or LogicLoop by GameState while holding the holder's lock, posts the canvas, and sleeps
 * to pad the frame. Listeners set in the constructor pass input to the TouchThread object's
 * methods, which run on the thread that delivers the event, not in TouchThread's own loop.
 */
package com.galsaria.game;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.jalrofen.engine.Startup;

import java.util.Random;

// generic surfaceview canvas template that will handle input, and have scene control.
// this really contains all communication that is needed to set up a scene loader / loop.

public class ArcadeCanvas extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Read from the view's resources while the object is being constructed.
     */
    public Resources res = this.getResources();
	//reference for activity and its methods
	private Startup myActivity;
		
    //internal state vars to determine which scene(s) to load
	public static final int INSPLASH=0;
	/**
	 * MainThread handles only INSPLASH and INGAME by name, so INMENU, INLOADER and any other value
	 * all run LogicLoop.
	 */
	public static final int INMENU=1;
	public static final int INGAME=2;
	public static final int INLOADER=3;
	
	/**
	 * Read once per frame inside the synchronized block, so a change takes effect on the next
	 * frame.
	 */
	public int GameState;
	
	public MainThread gameThread;
	public TouchThread touchThread;
	/**
	 * These statics are shared by every instance, so each new ArcadeCanvas replaces
	 * randomGenerator and myPaint for all of them.
	 */
	public static Random randomGenerator;
	public static Paint myPaint;
	/**
	 * Set to null before each lock attempt, then to the locked canvas that the scene hooks draw on
	 * during that frame.
	 */
	public static Canvas theCanvas=null;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * On BACK down, backPressed turns true only while backLocked is false. BACK up clears both, so
	 * code that sets backLocked ignores repeats until the key is released.
	 */
	public boolean backPressed;
	public boolean backLocked;
	
	/**
	 * Each button flag is true from key down to key up. In this class the Locked flags are only
	 * ever cleared, on key up.
	 */
	public boolean actionButton1;
	public boolean actionButton1Locked;
	public boolean actionButton2;
	public boolean actionButton2Locked;
	public boolean actionButton3;
	public boolean actionButton3Locked;
	public boolean actionButton4;
	public boolean actionButton4Locked;
	
	public boolean leftPressed;
	public boolean rightPressed;
	
	/**
	 * Refreshed from the locked canvas at the start of every frame.
	 */
	public static int displayW;
	public static int displayH;
	
	/**
	 * Set once more than 1000 ms have passed in the current window. Nothing in this class sets it
	 * back to false.
	 */
	public boolean secondPassed;
	
	/**
	 * Frame counter that wraps: 1000 increments to 1001, which fails the check and becomes 0, so
	 * hooks see values 0 to 1000.
	 */
	public static int worldTicks=0;
	/**
	 * Starts at 1 and grows by 16 after each splash frame: 1, 17, … 241 during the first 16
	 * frames. Then it reaches 257 and init runs.
	 */
	private static int splashAlpha;
	
	/**
	 * Set by the MENU key and by the activity's onPause. Never cleared here.
	 */
	public boolean paused;
    private long loopStart;
    private long loopEnd;
    /**
     * Start of the current one-second window used for secondPassed.
     */
    public long loopPause;

	public GestureDetector gestureDetector;	
	
	/**
	 * Hold -1 while no finger is down.
	 */
	public static float touchX;
	public static float touchY;
	
	public static boolean touched;
	public static boolean touchReleased;
	public static boolean touchScrolled;
	public static boolean touchFlinged;
	/**
	 * Hold the negated scroll distance or the fling velocity, whichever gesture fired last.
	 */
	public static float touchDistanceX;
	public static float touchDistanceY;
	
	public static final int getSplashAlpha() {
		return splashAlpha;
	}
	public static final void setWorldTicks(final int newtick) {
		worldTicks=newtick;
	}	
	public static final int getWorldTicks() {
		return worldTicks;
	}	
	
	/**
	 * Restores the no-touch state. The constructor calls it, and scene code can call it after
	 * consuming a touch.
	 */
	public static final void resetTouch() {
		touchX=-1;
		touchY=-1;
		touched=false;
		touchReleased=true;
		touchScrolled=false;
		touchFlinged=false;
		touchDistanceX=0;
		touchDistanceY=0;
	}
	
	
	public static final int getRandom(final int bound) {
    	// This requires a constructed canvas, since randomGenerator is set in the constructor.
    	// bound must be positive, and the result lies in 0..bound-1.
    	return randomGenerator.nextInt(bound);
    }

	/**
	 * The constructor sets the input defaults, starts in INSPLASH, and attaches listeners. The
	 * threads are created later, in surfaceCreated.
	 */
	public ArcadeCanvas(final Context context, AttributeSet attrs) {
        super(context,attrs);

        final SurfaceHolder holder = getHolder();
        // Registering this callback makes surface creation and destruction start and stop the
        // threads.
        holder.addCallback(this);   
        backLocked=false;
        backPressed=false;
        myPaint = new Paint();
        splashAlpha=1;
        this.GameState=INSPLASH;
        randomGenerator = new Random();
        
        this.setOnTouchListener(new View.OnTouchListener() {
       	     public boolean onTouch(final View view, final MotionEvent motionEvent) {
                    return touchThread.onTouchEvent(motionEvent);
       	     }
       	 });


        this.setOnKeyListener(new View.OnKeyListener() {
          	public boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
          		    return touchThread.onKeyEvent(keyCode,keyEvent);
          		
           	}
          });  
        
        
       // Fed from onTouchEvent. Scroll distances are negated, because Android reports previous
       // minus current, so positive values follow the finger right or down. Fling values are
       // velocities in pixels per second.
       gestureDetector = new GestureDetector( new GestureDetector.SimpleOnGestureListener() {
			@Override
		        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				touchScrolled=true;
				touchDistanceX=-distanceX;
				touchDistanceY=-distanceY;
		        return true;
		        }				
			@Override
		        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				touchFlinged=true;
				touchDistanceX=velocityX;
				touchDistanceY=velocityY;
		        return true;
		        }
		});	               
       
        resetTouch();
        // The view must be focusable for the key listener to receive events.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);        
    }
		
	public MainThread getThread() {
        return gameThread;
    }
	/**
	 * Returns the bundle unchanged, and restoreState does nothing, so no state survives unless a
	 * subclass overrides both.
	 */
	public Bundle saveState(Bundle map) {
        return map;
    }
    public void restoreState(Bundle savedState) {

    }
		
	
	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        // nothing
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	// Fresh thread objects are built on every surface creation, because a finished Thread
    	// cannot be started again.
    	gameThread = new MainThread(holder);
    	touchThread = new TouchThread();
            // start the threads
    	gameThread.isRunning = true;
    	touchThread.isRunning = true;
	    if (!gameThread.isAlive()) {
	    	gameThread.start();
	    }
	    if (!touchThread.isAlive()) {
	    	touchThread.start();
	    }
    }
    
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
    	// we have to tell thread to shut down & wait for it to finish, or else it might touch the Surface after we return and explode
        boolean retry = true;
        // The flags are cleared first so each loop ends after its current pass. Each join is
        // retried after an interruption until the thread has actually ended.
        touchThread.isRunning = false;
        gameThread.isRunning = false;
        
        while (retry) {
	        try {
	        	touchThread.join();
	            retry = false;
	        } catch (InterruptedException e) {
	        }
        }
        
        retry=true;
        while (retry) {
	        try {
	        	gameThread.join();
	            retry = false;
	        } catch (InterruptedException e) {
	        }
        }
        // Drops the finished threads. Input that arrives before the next surfaceCreated finds
        // touchThread null.
        touchThread=null;
        gameThread=null;
    }     
	
    public void setParentActivity(final Activity parentActivity) {
    	// The cast throws ClassCastException for any Activity that is not a Startup.
    	myActivity = (Startup) parentActivity;
    }
    
    public Activity getParentActivity() {
        return myActivity;
    }
    
	/**
	 * Needs setParentActivity to have run first, or myActivity is null.
	 */
	public AssetManager getAssets() {
		return (myActivity.getAssets());
	}
    
    /**
     * Called on every splash frame once splashAlpha passes 255, until GameState changes.
     */
    public void init() {
    	
    }
        
    
    class MainThread extends Thread {
    	
    	/**
    	 * Stores the holder in the outer class's field, where the loop reads it.
    	 */
    	public MainThread(SurfaceHolder surfaceHolder) {
    		// get handles to the SurfaceView & SurfaceHolder
    		mSurfaceHolder = surfaceHolder;
		}        
        
        /**
         * Volatile, so a write from surfaceDestroyed on another thread is seen by the loop.
         */
        public volatile boolean isRunning=false;

        @Override
        public void run() {
        	
        	loopPause=System.currentTimeMillis();
        	while (this.isRunning) {   
            	loopStart=System.currentTimeMillis();
            	worldTicks++;
            	if (worldTicks>1000) {
            		worldTicks=0;
            	}
        		theCanvas=null;
                try {
                	// Locks the whole surface. The finally block posts whatever was locked, even
                	// if a hook throws.
                	theCanvas = mSurfaceHolder.lockCanvas(null);
                	displayW=theCanvas.getWidth();
                	displayH=theCanvas.getHeight();
                	
                	// Scene code runs while holding the holder's lock, so other code that
                	// synchronizes on the same holder cannot interleave with drawing.
                	synchronized (mSurfaceHolder) {
                		
                		switch(GameState) {                    	
                    	case INSPLASH:
                			SplashLoop();
                			splashAlpha+=16;
                			if (splashAlpha>255) {
                				init();
                			}
                    		break;
                    		
                    	case INGAME:
                			GameLoop();
                    		break;
                    		
                    	default:
                			LogicLoop();    			
                    		break;
                    	}
                	}
                }
                finally {
                	// do this in a finally so exceptions don't screw up the surfaceview, and canvas is always unlocked
                    if (theCanvas != null) {
                        // Don't leave the Surface in an inconsistent state
                    	  mSurfaceHolder.unlockCanvasAndPost(theCanvas);
                    }
                }
                
                /* check timing for determining FPS, use secondPassed variable to know if a second has passed during execution flow
                 * touch secondPassed variable and set back to false
                 */
                loopEnd=System.currentTimeMillis();
                // The window restarts at loopEnd, so secondPassed is raised about once per second,
                // measured from frame ends.
                if (loopEnd-loopPause>1000) {
                	secondPassed=true;
            		loopPause=loopEnd;
        		}
                
                
                int sleepTime; 
                
                // regular logic type games
                if (loopEnd-loopStart<50) {
                	// sleepTime, in milliseconds, pads each frame to 50 ms, about 20 frames a
                	// second. A 12 ms frame sleeps 38 ms. A frame of 50 ms or
                	// more still sleeps 2 ms.
                	sleepTime=50-(int)(loopEnd-loopStart);
                } else {
                	sleepTime=2;
                }
                    
                try {
                	sleep(sleepTime);
                } catch (InterruptedException e) {
                }
            }
        }
    }
    
    class TouchThread extends Thread {
    	
    	public TouchThread() {
        }
        
    	public volatile boolean isRunning=false;
        @Override
        public void run() {
        	// This loop only polls its flag every 64 ms. Input is handled by the methods below, on
        	// the calling thread.
        	while (this.isRunning) {
        		try {
	            	sleep(64);
	            } catch (InterruptedException e) {
	            }            	
            }
        }
        
        /**
         * On key down the flags are raised, and on key up they are cleared. Named keys return true
         * to consume the event. Scan-code buttons fall through to false, so the event still
         * propagates.
         */
        boolean onKeyEvent(final int keyCode, final KeyEvent msg) {
         	if (msg.getAction() == android.view.KeyEvent.ACTION_DOWN) {
         		if (keyCode==android.view.KeyEvent.KEYCODE_BACK) {
         			if (!backLocked) {backPressed=true;}
     	         	return true;
         		} else if (keyCode==android.view.KeyEvent.KEYCODE_MENU) {
     	     		paused=true;
         			return true;
         		} else if (keyCode==android.view.KeyEvent.KEYCODE_HOME) {
     	     		// HOME finishes the activity through quit.
     	     		quit();
         			return true;
         		} else if (keyCode==android.view.KeyEvent.KEYCODE_DPAD_CENTER) {
         			actionButton1=true;
         			return true;
          		} else if (keyCode==android.view.KeyEvent.KEYCODE_DPAD_LEFT) {
          			leftPressed=true;
          			return true;
           		} else if (keyCode==android.view.KeyEvent.KEYCODE_DPAD_RIGHT) {
           			rightPressed=true;
           			return true;         			
         		}
         		
         		// Scan codes are checked only when keyCode matched none of the branches above.
         		// Each check compares the same value, so at most one button changes.
         		if (msg.getScanCode()==308) {
         			actionButton1=true;
         		}
         		if (msg.getScanCode()==305) {
         			actionButton2=true;
         		}
         		if (msg.getScanCode()==304) {
         			actionButton3=true;
         		}
         		if (msg.getScanCode()==307) {
         			actionButton4=true;
         		}
         		

         	}
         	// Key up also clears each button's Locked flag, so the next press can be handled
         	// again.
         	if (msg.getAction() == android.view.KeyEvent.ACTION_UP) {
         		if (keyCode==android.view.KeyEvent.KEYCODE_BACK) {
         			backPressed=false;
         			backLocked=false;
         			return true;
         		} else if (keyCode==android.view.KeyEvent.KEYCODE_DPAD_CENTER) {
         			actionButton1=false;
         			actionButton1Locked=false;
         			return true;
          		} else if (keyCode==android.view.KeyEvent.KEYCODE_DPAD_LEFT) {
          			leftPressed=false;
          			return true;
           		} else if (keyCode==android.view.KeyEvent.KEYCODE_DPAD_RIGHT) {
           			rightPressed=false;
           			return true;         			
         		}
         		
         		if (msg.getScanCode()==308) {
         			actionButton1=false;
         			actionButton1Locked=false;
         		}
         		if (msg.getScanCode()==305) {
         			actionButton2=false;
         			actionButton2Locked=false;
         		}
         		if (msg.getScanCode()==304) {
         			actionButton3=false;
         			actionButton3Locked=false;
         		}         		
         		if (msg.getScanCode()==307) {
         			actionButton4=false;
         			actionButton4Locked=false;
         		}

         	}
         	return false;
     }           
     /**
      * DOWN and MOVE record the position, and UP resets it to -1 and sets touchReleased. Every
      * event then reaches the gesture detector. sleep is static, so the 100 ms pause blocks the
      * thread delivering the event.
      */
     boolean onTouchEvent(final MotionEvent event) {
         if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
        	 touchX=event.getX();
        	 touchY=event.getY();
        	 touched=true;
         }
         if (event.getAction() == MotionEvent.ACTION_UP ) {
        	 touched=false;
        	 touchReleased=true;
        	 touchX=-1;
        	 touchY=-1;
         }
         
         gestureDetector.onTouchEvent(event);
                  
         try {
         	sleep(100);
         } catch (InterruptedException e) {
         }
         return true;
     }         
        
   
     
    } //touchthread  

   /**
    * Runs for every state other than INSPLASH and INGAME. It is empty here, like SplashLoop and
    * GameLoop, so nothing is drawn unless these are overridden.
    */
   public void LogicLoop() {
   }
   
   public void SplashLoop() {
	   
   }

   public void GameLoop() {
	   
   }
   
   
   /**
    * Needs setParentActivity first. It sets RESULT_OK and then finishes the activity.
    */
   public void quit() {
   	//set return code to RESULT_OK
       myActivity.setResult(Activity.RESULT_OK);
       myActivity.finish(); // let this activity finish. this can be more complex if you have
                 // multiple activities and need to
                 // return to last activity in the stack
   }
   

   
}
