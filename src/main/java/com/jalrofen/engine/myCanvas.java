/*
 * Runs the game's screens and its play on one drawing surface. A per-frame state machine picks the
 * splash, loader, title menu, map setup, play, pause or credits run, and each frame redraws the
 * whole canvas. Level geometry is streamed ahead of the camera by getNewPart, which lays cubes,
 * stars and monsters into fixed pooled arrays. The update methods then step those pools, collide
 * them and draw them under a 2x zoom. Almost all state is static and shared: the pools, counters,
 * player, level data and layout coordinates. So init must build the pools and player before any
 * loop runs, and the profile's best score and settings are saved with the surface state.
 */
package com.jalrofen.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import com.admob.android.ads.AdView;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;
import com.galsaria.game.ArcadeCanvas;
import com.galsaria.utils.WordWrap;

/**
 * Receives orientation sensor events through onSensorChanged, which turns them into TiltXSpeed and
 * the shaking flag that GameLoop reads as input. Most fields are static, so any instance works on
 * the same pools, player and level.
 */
public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback, SensorEventListener {
  static Typeface myFont;
  
  /**
   * Key under which engineInit, saveState and restoreState load and save the player profile;
   * saveState also writes it into the Bundle.
   */
  private static final String PROFILEID= "JUMPY";
  /**
   * Carries litePopup from the loader state, so the dialog is shown from a posted Runnable rather
   * than inside the frame code.
   */
  static Handler dialogHandler= new Handler();
  static WordWrap myWordWrap= new WordWrap();
  /**
   * Reused text buffer: loadTutorial empties and refills it for each tutorial step, and GameLoop
   * wraps it into the panel each frame through myWordWrap.
   */
  static StringBuffer myTutorial= new StringBuffer();

// -----------------------------------------------------------------------------------------------  

  public static final byte INSPLASH2=   50;
  public static final byte INITMAP=     51;
  public static final byte INPAUSE=     52; 
  public static final byte INSCORES=    53; 
  public static final byte INENDING=    54; 
  
  /**
   * Star layouts understood by generateStars; any other pattern value lays no stars.
   * ST_PATTERNCOUNT is the number of these five layouts.
   */
  public static final int ST_WAVE= 	    0;
  public static final int ST_HORIZONTAL=1;
  public static final int ST_VERTICAL= 	2;
  public static final int ST_CUBE= 	    3;
  public static final int ST_SINGLE= 	  4;
  
  public static final int ST_PATTERNCOUNT= 5;
  
  // achievements
  public static final int ACHIEVE_COUNT=16;
  
  /**
   * Indices into myAchievements; ACHIEVE_COUNT of 16 covers 0 to 15.
   */
  public final static int STUDENT=              0;
  public final static int CLOUD_RUNNER= 		    1;
  public final static int WARP= 			    	  2;
  public final static int BUST_A_MOVE= 		      3;
  public final static int RING_COLLECTOR= 	    4;
  public final static int JUMPER=			   	      5;
  public final static int SPEEDY_GONZALES= 	    6;
  public final static int HEAD_HUNTER=		   		7;  
  public final static int LIFE_COLLECTOR= 	    8;
  public final static int GREAT_JUMPER=			    9;
  public final static int SNATCHER=   	   		 10;
  public final static int ADVANCED_JUMPER=     11;
  public final static int DIE_HARD=             12;
  public final static int OLD_MCGREEDY=         13;
  public final static int RING_MASTER=          14;
  public final static int ADVANCED_GREAT_JUMPER=  15;
  
  /**
   * Per-instance flags so each achievement unlock is requested only the first time its condition
   * holds; engineInit clears them and nothing here stores them.
   */
  boolean[] myAchievements = new boolean[ACHIEVE_COUNT];  
  /**
   * High-water marks for the four pools: each is one past the highest slot handed out since the
   * last destroyMap, and the update loops scan only up to it, skipping deleted slots.
   */
  static int  fxCount;
  static int  monsterCount;
  static int  level;
  static int  world;
  static int  bulletCount;
  static int  cubeCount;
  /**
   * Fixed pools whose slot objects are created once in init and then reused through their deleted
   * flag; cubeListCopy only holds the references saved by copyLevel.
   */
  static FX[]     fxList   = new FX[128];
  static Monster[] monsterList = new Monster[128];
  static  Bullet[] bulletList  = new Bullet[128];
  static Cube[]   cubeList=new Cube[512];
  static Cube[]   cubeListCopy=new Cube[512];
 
  /**
   * Set for the tutorial and also by initEnding for the credits run. It makes INITMAP keep the
   * current pools and level data, hides the status bar and sends the finish back to the menu.
   */
  static boolean inTutorial=false;
  /**
   * Scratch coordinates shared by the drawing code and by generateStars; any call may overwrite
   * them, so they carry no value between methods. tutorX and tutorY place the tutorial panel.
   */
  static int tx, ty, tutorX, tutorY;
  
  
  /**
   * Counted by GameLoop's input handling and tested by the tutorial steps: step 1 needs more than
   * 32 frames of walking right, step 5 more than 4 frames of shaking.
   */
  static int tutorWalkLeftCount, tutorWalkRightCount, tutorShakeCount;
  
  
  static boolean missedACoin;
  static boolean usedWarp;
  static boolean blockControls;
  
  /**
   * Pulses the step-2 joystick hint: it moves by tutorialFlashAlphaAdd each frame and turns around
   * at 0 and 255.
   */
  static int tutorialFlashAlpha;
  static int tutorialFlashAlphaAdd;
  /**
   * Written by onSensorChanged and read by GameLoop, where it holds the player's down input for
   * that frame.
   */
  public static boolean shaking;
  
  /**
   * Centre of the area clearArea empties of monsters after a respawn; INITMAP and each respawn set
   * it to the player's position.
   */
  static int killBombX, killBombY;
  
  
  static Player myPlayer;

  static LevelData myLevel;
  static LevelData copyLevel;
  /**
   * Latched to 80 by GameLoop when the player dies and reset by INITMAP; here it only gates the
   * best-score update, while respawn timing uses myPlayer.diedCounter.
   */
  static int diedCounter;
  
  /**
   * Sample IDs returned by SoundPool.load in initSounds; they stay -1 until that runs.
   */
  public static int FX_SPLASH=-1;
  public static int FX_JUMP=-1;
  public static int FX_PICKUP=-1;
  public static int FX_COIN=-1;
  public static int FX_LAND=-1;

  public static int FX_HEADJUMP=-1;
  public static int FX_THUMB=-1;

  public static int FX_MENU=-1;
  public static int FX_DIE=-1;
  public static int FX_GAMEOVER=-1;
  
  public static int FX_COMPLETE=-1;
  public static int FX_BUMP=-1;
  
  /**
   * One pool for all effects, built with 14 streams by initSounds.
   */
  public static SoundPool mySoundEffects;  
  /**
   * Per-world backdrop that renderScene tiles every 256 px; the menu swaps in its own image.
   */
  static Bitmap staticBackground;

  /**
   * Slide animation state shared by the menu and pause screens. The mode-0 branches ease logoY and
   * buttonY in by half the remaining distance per frame, and the leaving branches add speeds that
   * grow by 2 each frame.
   */
  static int logoY;
  static int logoYSpd;
  static Bitmap imgLogo;
  static int MenuMode;
  static Bitmap imgUI;
  static Bitmap imgUIDigits;
  static Bitmap imgJoystick;
  static int buttonX1, buttonX2, buttonY;
  static int buttonYSpd;
  
  /**
   * Alpha of the black overlay painted over the screen: 0 is none, 255 is full black.
   */
  static int alphaShade;
  
  /**
   * Sheets by index: 0 is drawn for the player and the lives icon, 1 holds the world tiles, 2 the
   * coins, 3 the monster sheet and 4 effects. Monsters and stars pick their sheet by this index.
   */
  static Bitmap[] sprites;
  
  /**
   * Saved profile holding settings, control scheme, personal best and lifetime star count; loaded
   * in engineInit and written back by saveState.
   */
  PlayerProfile activePlayer;
    
  /**
   * Per-frame handler for the non-playing states: splash hold, map setup, pause, title, asset
   * loading and the ending. Playing (INGAME) has no case here and falls to default.
   */
  final public void LogicLoop() {

    switch (GameState) {
      case INSPLASH2:
      {
        // Region.Op.REPLACE resets the clip each time. The two bands draw the same splash at the
        // same spot, clipped above and below centre+55, so the halves that SplashLoop slides in
        // from opposite sides appear joined.
        theCanvas.clipRect(0,0,theCanvas.getWidth(),theCanvas.getHeight(),Region.Op.REPLACE);
        myPaint.setARGB(255, 255,255,255);
        theCanvas.drawPaint(myPaint);
        
        theCanvas.clipRect(0,((theCanvas.getHeight()>>1)-100),theCanvas.getWidth(),((theCanvas.getHeight()>>1)-100)+155,Region.Op.REPLACE);
        theCanvas.drawBitmap(splash, ((theCanvas.getWidth()>>1)-126), ((theCanvas.getHeight()>>1)-100), myPaint);
        theCanvas.clipRect(0,((theCanvas.getHeight()>>1)+55),theCanvas.getWidth(),theCanvas.getHeight(),Region.Op.REPLACE);
        theCanvas.drawBitmap(splash, ((theCanvas.getWidth()>>1)-126), ((theCanvas.getHeight()>>1)-100), myPaint);
        // getWorldTicks counts from the setWorldTicks(0) in init, so the joined splash holds for
        // 72 ticks; once recycled the bitmap cannot be drawn again.
        if (getWorldTicks()>72) {
          GameState=INLOADER;
          splash.recycle();
        }
      
        
        break;
      }
      
      case INITMAP:
      {
        // Runs for a single frame, then hands over to INGAME. In the tutorial the pools and level
        // data are kept, so the course InitMenu built is the one played.
        paused=false;
        if (inTutorial==false) destroyMap();
        // Worlds 2 to 4 get their own tile sheet and backdrop; any other world, 1 included, falls
        // to the first set.
        switch (world) {
          case 2:
            sprites[1]=BitmapFactory.decodeResource(res, R.drawable.t2);
         	  staticBackground= BitmapFactory.decodeResource(res, R.drawable.p2);		
         	  break;
          case 3:
            sprites[1]=BitmapFactory.decodeResource(res, R.drawable.t3);
            staticBackground= BitmapFactory.decodeResource(res, R.drawable.p3);     
            break;
          case 4:
            sprites[1]=BitmapFactory.decodeResource(res, R.drawable.t4);
            staticBackground= BitmapFactory.decodeResource(res, R.drawable.p4);     
            break;
            
          default:
            sprites[1]=BitmapFactory.decodeResource(res, R.drawable.t1);
          staticBackground= BitmapFactory.decodeResource(res, R.drawable.p1);
          break;
        }
        
        
    		  diedCounter=0;

    		  if (inTutorial==false) {
      		  myLevel.worldOffset=0;
      		  myLevel.worldNextMonster=0;
      		  
      		  myLevel.worldNextBlob=0;
      		  
      		  // Course length grows by 1000 per world: world 1 finishes at 6000 and world 4 at
      		  // 9000, and the cap of 10000 applies from world 5.
      		  myLevel.worldFinish=5000+(world*1000);
      		  if (myLevel.worldFinish>10000) myLevel.worldFinish=10000;
      		  myLevel.finishAdded=false;

      		  myLevel.worldNextCube=0;
      		  myLevel.worldNextLedge=0;
      		  myLevel.worldNextObstacle=0;
      		  myLevel.worldCurrentFloor= displayH-64;

              // Level 1 places its secret 128 px plus a random amount in, and later levels push it
              // 2000 per level further. For world 1 level 3 that is over 6128, beyond
              // worldFinish-512 = 5488, so getNewPart moves it past the finish and that level gets
              // no secret.
              myLevel.worldNextSecret=128+getRandom(128);
              if (level>1) {
                  myLevel.worldNextSecret=myLevel.worldNextSecret+(level*2000);
              }
      		  

      		  // Starts the player 10 px left of screen centre and 2 px above the floor with 250 on
      		  // the clock; the tutorial keeps the player where InitMenu placed it.
      		  myPlayer.init(((displayW>>1)-10), myLevel.worldCurrentFloor-2);
      		  myPlayer.setTime(250);
    		  }
        
    		  
    		  killBombX= myPlayer.x;
    		  killBombY= myPlayer.y;
    		  
          // Starts fully black; GameLoop removes 24 per frame, so the fade-in takes 11 frames.
          alphaShade=255;
    		  GameState=INGAME;
        break;
      } 


      case INPAUSE:
      {
        // Draws the paused scene behind the menu; the monster, bullet and effect updates inside it
        // skip their movement while paused is set.
        renderScene();
        renderStatusBar();
        
        // From the logoY of -59 set by initPauseMenu, the halving goes -22, -3, 6, 11, 13, 14, 15
        // and stops at 15, because 1>>1 is 0.
        if (MenuMode==0) {
          if (logoY<16) {
              logoY= logoY + ((16-logoY)>>1); // slide in
          }
          if (buttonY> displayH>>1) {
            buttonY= buttonY- ((buttonY-(displayH>>1)) >>1);
          }  
          // Darkens the scene toward half-transparent black, 8 per frame.
          if (alphaShade<128) alphaShade=alphaShade + 8;

        } else {
          // Leaving: the logo rises and the buttons drop with speeds that grow by 2 each frame,
          // clamped at -128 and displayH+64.
          logoY-=logoYSpd;
          buttonY+=buttonYSpd;
          logoYSpd+=2;
          buttonYSpd+=2;
    
          if (logoY<-128) logoY=-128;
          if (buttonY> displayH+64) {
            buttonY= displayH+64;
          }  
            
          if (alphaShade >0) alphaShade=alphaShade - 8;
            
          // Acts once the buttons have dropped off screen. Resume reloads the tutorial panel sheet
          // into imgUI, which initPauseMenu replaced with the menu sheet, so a resumed tutorial
          // can still draw its panel.
          if (buttonY >=displayH) {
              switch (MenuMode) {
                case 1: imgUI=BitmapFactory.decodeResource(res, R.drawable.uitut);
                    myPaint.setAlpha(255);
                    GameState=INGAME; 
                    return;
                case 2: myPaint.setAlpha(255); InitMenu(); return;            
            }
            
          }
        }
        
        
        if (alphaShade>0) {
          myPaint.setARGB(alphaShade,  0,0,0);
          theCanvas.drawPaint(myPaint);
          
        }        
        
        
        // Buttons are drawn 68x67 but hit-tested on their top-left 60x60; clearing touchReleased
        // makes one tap act once.
        myPaint.setAlpha(180);
        tx= (displayW>>1)-80; ty=buttonY;
        dest.set(tx,ty, tx+ (68), ty+(67));
        // resume
        src.set(0,0,68,67);
        theCanvas.drawBitmap(imgUI, src, dest, myPaint);
        if (touchX>tx && touchY>ty && touchX<tx+60 && touchY<ty+60  && touchReleased) {
          touchReleased=false;
          playSound(FX_MENU, false);
          // Resume unpauses at once, but the state stays INPAUSE until the slide-out finishes; ads
          // are hidden for play.
          paused=false;
          MenuMode=1;
          adHandler.post(hideAds);
        }
        
        
        // back to the menu
        tx= tx+100;
        dest.set(tx,ty, tx+ (68), ty+(67));
        src.set(204,0,272,67);
        theCanvas.drawBitmap(imgUI, src, dest, myPaint);
        if (touchX>tx && touchY>ty && touchX<tx+60 && touchY<ty+60  && touchReleased) {
          touchReleased=false;
          playSound(FX_MENU, false);
          // Once the buttons are gone, this choice leads to InitMenu.
          MenuMode=2;
        }
        myPaint.setAlpha(255);
        
        break;
      }

    case INMENU:
    {
      // Mode 0 slides everything in: the buttons settle near displayH/2-32, the shade fades out,
      // and the side buttons ease toward x 24 and displayW-96. The leaving speeds are reset to 1
      // here so a later slide-out starts slow.
      if (MenuMode==0) {
        if (logoY<16) {
            logoY= logoY + ((16-logoY)>>1); // slide in
        }
        if (buttonY> (displayH>>1)-32) {
          buttonY= buttonY-  ((buttonY - ((displayH>>1)-32)) >>1);
        }  
        if (alphaShade>0) alphaShade=alphaShade - 8;
          
        if (buttonX1<24)  buttonX1= buttonX1 + ((24-buttonX1)>>1);
        if (buttonX2>displayW-96) {
          buttonX2= buttonX2- (( buttonX2-(displayW-96)) >>1);
        }
        buttonYSpd=1;
        logoYSpd=1;
        
      } else {
        logoY-=logoYSpd;
        buttonY+=buttonYSpd;
        logoYSpd+=2;
        buttonYSpd+=2;
  
        if (logoY<-128) logoY=-128;
        if (buttonY> displayH+64) {
          buttonY= displayH+64;
        }
          
        // Play (mode 2) fades to black at 24 per frame, capped at 254, and the game only starts
        // once the shade passes 250, so it begins from a dark screen; from 0 that takes 11 frames.
        // The tutorial choice only dims to half.
        if (MenuMode==2) {
          alphaShade=alphaShade+24;
          if (alphaShade>254) alphaShade=254;
        } else {
          if (alphaShade<128) alphaShade=alphaShade + 8;
        }
          
        if (buttonX1>-90) buttonX1= buttonX1 - ( buttonX1>>1 );
        if (buttonX2<displayW) buttonX2= buttonX2 + ((displayW - buttonX2)>>1);
          
        // Acts once the buttons are off screen. Play resets the player and starts world 1 level 1
        // through INITMAP; the tutorial starts at step 0, whose loadTutorial sets up the panel,
        // and keeps the menu course.
        if (buttonY >=displayH) {
            switch (MenuMode) {
              case 2: if (alphaShade>250) { world=1; level=1; inTutorial=false; myPlayer.gameReset(); GameState=INITMAP ; missedACoin=false; usedWarp=false; adHandler.post(hideAds); return; } break;
              case 3: inTutorial=true; world=1; level=0; loadTutorial(); GameState=INITMAP;  adHandler.post(hideAds); return;
          }
          
        }
      }

      
      // The menu shows only its backdrop, not the course InitMenu builds.
      dest.set(0,0,displayW,displayH);
      src.set(0,0,displayW,displayH);
      theCanvas.drawBitmap(staticBackground,src,dest,myPaint);
      
      
      if (alphaShade>0) {
        myPaint.setARGB(alphaShade,  0,0,0);
        theCanvas.drawPaint(myPaint);
      } 
      
      myPaint.setAlpha(255);
      // The logo sits 120 px left of the three-quarter mark of the screen; the button row below
      // starts 148 px left of that mark and steps 90 px per button.
      tx= (displayW>>1)+(displayW>>1>>1)-120; ty= logoY;
      dest.set(tx,ty, tx+(402),ty+(112));
      src.set(0,0,402,112);
      theCanvas.drawBitmap(imgLogo,src,dest,myPaint);


      myPaint.setAlpha(200);
      // play
      tx= (displayW>>1)+(displayW>>1>>1)-148; ty= buttonY;
      dest.set(tx,ty, tx+(68),ty+(67));
      src.set(0,0,68,67);
      theCanvas.drawBitmap(imgUI, src, dest, myPaint);
      if (touchX>tx && touchY>ty && touchX<tx+68 && touchY<ty+67 && touchReleased) {
        touchReleased=false;
        inTutorial=false;
        playSound(FX_MENU, false);
        MenuMode=2;
      }
      // tutorial
      tx= tx+90; ty= buttonY;
      dest.set(tx,ty, tx+(68),ty+(67));
      src.set(68,0,68+68,67);
      theCanvas.drawBitmap(imgUI, src, dest, myPaint);
      if (touchX>tx && touchY>ty && touchX<tx+68 && touchY<ty+67 && touchReleased) {
        touchReleased=false;
        playSound(FX_MENU, false);
        MenuMode=3;
      }
      // scores
      tx=tx+90; ty= buttonY;
      dest.set(tx,ty, tx+(68),ty+(67));
      src.set(136,0,136+68,67);
      theCanvas.drawBitmap(imgUI, src, dest, myPaint);
      if (touchX>tx && touchY>ty && touchX<tx+68 && touchY<ty+67 && touchReleased) {
        touchReleased=false;
        playSound(FX_MENU, false);
        // Opens the scores dashboard without changing state.
        Dashboard.open();
      }
      // other products
      tx= buttonX2; ty= displayH-96;
      // buttonX2 slides this button in from the right edge; the tap opens a store search through
      // an ACTION_VIEW intent while the menu keeps running.
      dest.set(tx,ty, tx+(70),ty+(26));
      src.set(68,67,68+70,67+26);
      theCanvas.drawBitmap(imgUI, src, dest, myPaint);
      if (touchX>tx && touchY>ty && touchX<tx+70 && touchY<ty+26 && touchReleased) {
        touchReleased=false; 
        String url = "market://search?q=pub:ExampleStudio";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        getParentActivity().startActivity(i);
      }

      // credits
      tx= buttonX1; ty= displayH-96;
      // Credits: a score of -1 marks the run as started from the menu, initEnding builds the
      // credits course, and x 480 replaces the start at 32 that initEnding set. The break skips
      // the rest of this frame's menu drawing.
      dest.set(tx,ty, tx+(66),ty+(26));
      src.set(0,67,67,93);
      theCanvas.drawBitmap(imgUI, src, dest, myPaint);
      if (touchX>tx && touchY>ty && touchX<tx+66 && touchY<ty+26 && touchReleased) {
        touchReleased=false;        
        
        
        // start the ending
        myPlayer.score=-1;
        initEnding();
        myPlayer.x=480;
        break;
      }

      
      
      myPaint.setTextSize(10);
      // Right-aligns the version string at 10 px text size in the bottom corner.
      tx= displayW - (int)myPaint.measureText(myVersion);
      ty= displayH-8;

      theCanvas.drawText(myVersion,tx,ty+2, myPaint);

      myPaint.setTextSize(12);
      shadedText(-1,12,R.string.copyright);
      
    
      myPaint.setAlpha(200);
      // full version
      tx= 80;
      ty= buttonY;
      dest.set(tx,ty, tx+(68),ty+(67));
      src.set(272 ,0,272+68,67);
      theCanvas.drawBitmap(imgUI, src, dest, myPaint);
      // Opens the store page for the full version the same way as the other store button.
      if (touchX>tx && touchY>ty && touchX<tx+68 && touchY<ty+67 && touchReleased) {
        touchReleased=false;
        playSound(FX_MENU, false);
        
        String url = "market://details?id=com.jumpy.engine";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        getParentActivity().startActivity(i);
        
        
      }
      
      myPaint.setAlpha(255);
      
      break;
    }

    case INLOADER:
    {
      // Clears to a flat colour while every sheet decodes in this single frame; InitMenu then
      // moves on to the menu state.
      drawBackground();
        imgJoystick=  BitmapFactory.decodeResource(res, R.drawable.joystick4);
        imgLogo=BitmapFactory.decodeResource(res, R.drawable.logo);
        
        imgUIDigits=BitmapFactory.decodeResource(res, R.drawable.uigame);

        sprites[0]=BitmapFactory.decodeResource(res, R.drawable.jumpy);
        sprites[1]=BitmapFactory.decodeResource(res, R.drawable.t1);
        staticBackground= BitmapFactory.decodeResource(res, R.drawable.p1);

        // coins / stars
        sprites[2]=BitmapFactory.decodeResource(res, R.drawable.coins);
  
        sprites[3]=BitmapFactory.decodeResource(res, R.drawable.a01);
        sprites[4]=BitmapFactory.decodeResource(res, R.drawable.fx);
        
        InitMenu();

        // show the lite version info
        if (activePlayer.lastWhatsNew< 2131099656) {
            // The dialog is posted rather than shown here, so it appears outside the drawing pass;
            // the check repeats on every pass through the loader.
            dialogHandler.post(litePopup);
            activePlayer.lastWhatsNew=0;
        }
        
        break;
      
    }

    case INENDING:
    {
      // backLocked is set so the same back press is not handled twice once the menu is up.
      if (backPressed && backLocked==false) {
        backLocked=true;
        InitMenu();  
        break;
      }
      
      // The player walks right by itself until x 4600, then its finish starts; the end of that
      // countdown returns to the menu.
      if (myPlayer.x<4600) {
        myPlayer.rightPressed=true;      
      } else {
        myPlayer.rightPressed=false;
        myPlayer.initFinish();
      }
      
      // Only a finished game arrives here with a positive score, so only it updates the personal
      // best and posts to the leaderboard before the menu returns.
      if (myPlayer.finishCountDown==1) {
        if (myPlayer.score>0) 
        {
        	if (myPlayer.score>activePlayer.personalBest){
        		activePlayer.personalBest=myPlayer.score;
        	}
        	Score s = new Score(myPlayer.score);
        	Leaderboard l = new Leaderboard("491833");
        	s.submitTo(l, null)   ;
        }
        
        InitMenu();
        break;
      }
      // Three 20 px windows make the player jump as it reaches each credit block, which are drawn
      // from 756, 1400 and 2640.
      if (myPlayer.x>750 && myPlayer.x<770) myPlayer.upPressed=true;
      else if (myPlayer.x>1400 && myPlayer.x<1420) myPlayer.upPressed=true;
      else if (myPlayer.x>2640 && myPlayer.x<2660) myPlayer.upPressed=true;
      
      else myPlayer.upPressed=false;
        
        if (myPlayer.upPressed && myPlayer.onGround) {
          playSound(FX_JUMP, false);
        }
        
      
      
      // The camera only moves forward, keeping the player 64 px from the left edge; the clamp
      // keeps the offset at 0 or more.
      if (myPlayer.x-64> myLevel.worldOffset) {
        myLevel.worldOffset= myPlayer.x-64;
          if (myLevel.worldOffset<0) myLevel.worldOffset=0;
      }  

      
      if (myPlayer.playLanding) {
        playSound(FX_LAND, false);
        myPlayer.playLanding=false;
      }
      if (myPlayer.playDied) {
        if (myPlayer.lives==0) {
          playSound(FX_GAMEOVER, false);            
        } else {
          playSound(FX_DIE, false);  
        }
        myPlayer.playDied=false;
      }
      
      
      myPlayer.update( myLevel.worldOffset);
      

      
      renderScene();
      
      // Credit lines are placed in world x and shifted by worldOffset, so they scroll past at the
      // player's speed.
      myPaint.setTextSize(48);
      myPaint.setARGB(255, 255, 255, 255);
      ty=80;
      // Credits started from the title set score to -1, which hides the closing lines and skips
      // the best-score update and the score submission.
      if (myPlayer.score>0) {
        theCanvas.drawText(res.getString(R.string.theend), 756-myLevel.worldOffset, ty, myPaint);
        myPaint.setTextSize(20);
        theCanvas.drawText(res.getString(R.string.fornow), 820-myLevel.worldOffset, ty+24, myPaint);
      } else {
        myPaint.setTextSize(20);
      }

      theCanvas.drawText(res.getString(R.string.credit01), 1400-myLevel.worldOffset, ty, myPaint);
      theCanvas.drawText(res.getString(R.string.credit02), 1420-myLevel.worldOffset, ty+24, myPaint);
      
      theCanvas.drawText(res.getString(R.string.credit03), 2640-myLevel.worldOffset, ty, myPaint);
      theCanvas.drawText(res.getString(R.string.credit04), 2700-myLevel.worldOffset, ty+24, myPaint);
      theCanvas.drawText(res.getString(R.string.credit05), 2740-myLevel.worldOffset, ty+48, myPaint);      
      theCanvas.drawText(res.getString(R.string.credit09), 2720-myLevel.worldOffset, ty+72, myPaint);
      
      theCanvas.drawText(res.getString(R.string.credit06), 3640-myLevel.worldOffset, ty, myPaint);
      theCanvas.drawText(res.getString(R.string.credit07), 3700-myLevel.worldOffset, ty+24, myPaint);
      theCanvas.drawText(res.getString(R.string.credit08), 3740-myLevel.worldOffset, ty+48, myPaint);
      
      break;
      
      
    }

    default:
      break;
      
    }
  }


  /**
   * Draws the splash as two bands pushed splashX apart in opposite directions. splashX loses a
   * quarter each frame, 640, 480, 360, 270, 203 and so on, and stops at 3 because 3>>2 is 0;
   * INSPLASH2 then draws the halves joined.
   */
  @Override
  public void SplashLoop() {
      theCanvas.clipRect(0,0,theCanvas.getWidth(),theCanvas.getHeight(),Region.Op.REPLACE);
      myPaint.setARGB(255, 255,255,255);
      theCanvas.drawPaint(myPaint);

      myPaint.setAlpha(getSplashAlpha());
      splashX= splashX-(splashX>>2);
      
      theCanvas.clipRect(0,((theCanvas.getHeight()>>1)-100),theCanvas.getWidth(),((theCanvas.getHeight()>>1)-100)+155,Region.Op.REPLACE);
      theCanvas.drawBitmap(splash, (theCanvas.getWidth()>>1)-(splashX+126), ((theCanvas.getHeight()>>1)-100), myPaint);
      theCanvas.clipRect(0,((theCanvas.getHeight()>>1)+55),theCanvas.getWidth(),theCanvas.getHeight(),Region.Op.REPLACE);
      theCanvas.drawBitmap(splash, ((theCanvas.getWidth()>>1)-126)+splashX, ((theCanvas.getHeight()>>1)-100), myPaint);
       
  }

  static Bitmap splash;
  static int splashX; 


  
  /**
   * Per-frame play. It advances the tutorial and maps input to the player; then, unless paused, it
   * handles the finish, death and respawn, streams new level parts ahead of the camera, and draws
   * the scene, HUD and overlays. When paused it opens the pause menu instead.
   */
  @Override
  final public void GameLoop() {
        
    // Cleared every frame; tutorial step 0 sets it again, so input is blocked only while that step
    // is showing.
    blockControls=false;
    
    if (inTutorial) {

      // From 0 with a step of 32 the alpha runs 32, 64 and on to 256, is clamped to 255 and turns
      // down, so each half of the pulse takes about 8 frames.
      tutorialFlashAlpha+= tutorialFlashAlphaAdd;
      if (tutorialFlashAlpha>255) {
    tutorialFlashAlpha=255;
    tutorialFlashAlphaAdd=-tutorialFlashAlphaAdd;
      } else if (tutorialFlashAlpha<0) {
    tutorialFlashAlpha=0;
    tutorialFlashAlphaAdd=-tutorialFlashAlphaAdd;
      }
      
      
      // The tutorial step lives in level; each condition met moves to the next step and
      // loadTutorial replaces the text. Step 0 waits for any tap. Step 4 needs the player 64 px
      // above the floor beyond x 980, where the menu course has its ledges. Step 5 ends on enough
      // shaking or on dropping back near the floor. From step 9 no case matches and the tutorial
      // runs on to its finish.
      switch (level) {
        case 0:
          blockControls=true;
          if (touchX>0 && touchY>0 && touchReleased) {
            touchReleased=false;
            playSound(FX_MENU, false);
            level++;
            loadTutorial();
          }
          break;
        case 1:
          if (myPlayer.x>192 && tutorWalkRightCount>32) {
            playSound(FX_MENU, false);
            level++;
            loadTutorial();
          }
          // The tutorial block runs before the controls, so clearing the touch here stops a tap
          // from jumping during this step. The touch pad keeps its touch, which it walks with.
          if (activePlayer.controlScheme==0) { touchX=-1; touchY=-1; }
          break;
        
        case 2:
          if (myPlayer.x>256) {
            level++;
            loadTutorial();
          }
          break;
        case 3:
          if (myPlayer.x>900) {
            level++;
            loadTutorial();
          }
          break;
        case 4:
          if (myPlayer.y<myLevel.worldCurrentFloor-64 && myPlayer.x>980) {
            level++;
            loadTutorial();
          }
          break;
        case 5:
          if (tutorShakeCount>4 || myPlayer.y> myLevel.worldCurrentFloor-48) {
            level++;
            loadTutorial();
          }
          break;
        case 6:
          if (myPlayer.x>1400) {
            level++;
            loadTutorial();
          }
          break;
        case 7:
          if (myPlayer.x>1680) {
            level++;
            loadTutorial();
          }
          break;
        case 8:
          if (myPlayer.x>2000) {
            level++;
            loadTutorial();
          }
          break;
      }

    }
    
    

    // Input reaches the player only while it is alive, not finished and not blocked; otherwise the
    // previous pressed flags stay as they were.
    if (myPlayer.Died==false && myPlayer.finished==false && blockControls==false) {

      // Tilt scheme: TiltXSpeed above 0.8 walks left and below -0.2 walks right, so walking right
      // needs far less tilt. The leftPressed and rightPressed flags also work, and any touch
      // anywhere jumps.
      if (activePlayer.controlScheme==0) {
      	if (TiltXSpeed > 0.8 || leftPressed) {
      	    myPlayer.rightPressed=false;
      	    myPlayer.leftPressed = true;
      	    tutorWalkLeftCount++;

      	} else if (TiltXSpeed < -0.2 || rightPressed) {
      	    myPlayer.leftPressed = false;
      	    myPlayer.rightPressed = true;
      	    tutorWalkRightCount++;
      	} else {
      		myPlayer.leftPressed = false;
      	    myPlayer.rightPressed = false;
      	}
      
        
        // A touch coordinate of -1 means no touch, so the jump is held only while a finger is
        // down; the jump sound plays on each frame the press finds the player on the ground.
        if (touchX>0 && touchY>0) {
          myPlayer.upPressed=true;
          if (myPlayer.onGround) {
            playSound(FX_JUMP, false);
          }
          
        } else {
          myPlayer.upPressed=false;
        }
      }
      
      
      // Touch-pad scheme: a 120x120 square in a bottom corner, on the right when useRightHanded is
      // set. Its outer 48 px columns walk left and right and the middle 24 px do not. Any touch
      // above its bottom 48 px also jumps, so one touch can walk and jump at once.
      if (activePlayer.controlScheme==1) {
        // reset
        myPlayer.leftPressed =false;
        myPlayer.rightPressed=false;
        myPlayer.upPressed=false;
        
        

        if (activePlayer.useRightHanded) {
        	if ((touchX>displayW-120) && (touchY>displayH-120)) {
        		if (touchX<displayW-72) {
        			myPlayer.leftPressed=true;   	
        		} else if (touchX>displayW-48) {
        			myPlayer.rightPressed=true;
        		} 
        		if (touchY<displayH-48) {
        			myPlayer.upPressed=true;
        		}
        	}
        } else {
        	if ((touchX>0) && (touchY>displayH-120) && (touchX<120)) {
        			if (touchX<48) {
        				myPlayer.leftPressed=true;   	
        			} else if (touchX>72) {
        				myPlayer.rightPressed=true;
        			} 
        			if (touchY<displayH-48) {
        				myPlayer.upPressed=true;
        			}
        	}            	
        }
        // In this scheme only walking right is counted toward tutorial step 1; the tilt branch
        // counts its own.
        if (myPlayer.rightPressed) tutorWalkRightCount++;
        
        
      }
      
      
      // A shake presses down for that frame and counts toward tutorial step 5.
      if (shaking) {
    	  tutorShakeCount++;
    	  myPlayer.downPressed=true;
      } else {
    	  myPlayer.downPressed=false;
      }

    }

    
    if (!paused) {
    // Finish zone: from 96 to 320 px past either finish while below y 128, all input is dropped so
    // the player stops. initFinish and the finish sounds are guarded by finished and need the
    // player on the ground.
    if (myPlayer.y>128 && 
          (
          (myPlayer.x>myLevel.worldFinish+96 && myPlayer.x<myLevel.worldFinish+320)
        || (myPlayer.x>myLevel.secondFinish+96 && myPlayer.x<myLevel.secondFinish+320)
          )
    

    ) {
      myPlayer.rightPressed=false;
      myPlayer.leftPressed=false;
      myPlayer.upPressed=false;
      
      if (myPlayer.onGround && myPlayer.finished==false) {
        myPlayer.initFinish();
        playSound(FX_COMPLETE, false);
        playSound(FX_JUMP, false);
        
      }
    }  

    // Rising above y 10 earns the cloud achievement.
    if (myPlayer.y<10) {
    	if (myAchievements[CLOUD_RUNNER]==false) {
		      Achievement ach = new Achievement("587862");
		      ach.unlock(null);
	      }    	
    	myAchievements[CLOUD_RUNNER]=true;
	}
    

    // Falling below the screen kills the player.
    if (myPlayer.y>displayH) myPlayer.die();
    // During the finish countdown the clock drains one unit per frame into the score; world 1
    // level 1 with 200 or more left grants the speed achievement.
    if (myPlayer.finishCountDown>0 && myPlayer.time>0) {
      
    	// time left at the finish
    	if (level==1 && world== 1 && myAchievements[SPEEDY_GONZALES]==false) {
        	if (myPlayer.time>=200) {
	          	Achievement ach = new Achievement("588092");
	       		ach.unlock(null);
	       		myAchievements[SPEEDY_GONZALES]=true;
        	}
        }
    	
      
      myPlayer.setTime(myPlayer.time-1);
      myPlayer.addScore(1);
    } 
    
    // At the end of the countdown a tutorial goes back to the menu. Otherwise a tap banks all
    // remaining time at once; when the clock is empty the level advances and INITMAP rebuilds the
    // course.
    if (myPlayer.finishCountDown==1) {
      if (inTutorial) {
        InitMenu();
        
	       if (myAchievements[STUDENT]==false) {
		       	Achievement ach = new Achievement("584522");
		       	ach.unlock(null);
	        }
	       myAchievements[STUDENT]=true;
	       
        return;
      }
            
      if (touchX>0 && touchY>0 && touchReleased) {
        touchReleased=false; 
        myPlayer.addScore(myPlayer.time);
        myPlayer.setTime(0);
      } 

      if (myPlayer.time==0) {
        level++;
        
    	// finished world 1 level 1 without dying
        if (level==2 && world== 1 && myPlayer.hasDied==false) {
	        if (myAchievements[ADVANCED_JUMPER]==false) {
		        	Achievement ach = new Achievement("587792");
			       	ach.unlock(null);
		    }      
	        myAchievements[ADVANCED_JUMPER]=true;
        }
        
        GameState=INITMAP;
        // After level 3, level is 4 and initEnding replaces the INITMAP just set with INENDING,
        // running the credits with the positive score.
        if (level>3) {
          initEnding();
        }
        return;
      }
    }
    // myPlayer.diedCounter reaching 1 ends the death sequence. With no lives left the score is
    // posted outside the tutorial and the menu returns. Otherwise the player respawns at its saved
    // point, the camera jumps back to it, and clearArea kills monsters within 96 by 80 px of that
    // point.
    if (myPlayer.diedCounter==1) {
      if (myPlayer.lives==0) {
        if (inTutorial==false) {
          if (myPlayer.score>0) {
        	  if (myPlayer.score>activePlayer.personalBest) {
        		  activePlayer.personalBest=myPlayer.score;
        	  }
          }
          
          Score s = new Score(myPlayer.score);
          Leaderboard l = new Leaderboard("491833");
          s.submitTo(l, null);
        }
        
        InitMenu();
        return;
      }
      killBombX=myPlayer.saveX;
      killBombY=myPlayer.saveY;
      myPlayer.init(myPlayer.saveX, myPlayer.saveY);
      myLevel.worldOffset= myPlayer.x-64;
      if (myLevel.worldOffset<0) myLevel.worldOffset=0;
      clearArea();
    }

      
    // Forward-only camera follow, as in the credits run.
    if (myPlayer.x-64> myLevel.worldOffset) {
        myLevel.worldOffset= myPlayer.x-64;
        if (myLevel.worldOffset<0) myLevel.worldOffset=0;
    }

      
    if (myPlayer.playLanding) {
      playSound(FX_LAND, false);
      myPlayer.playLanding=false;
    }
    if (myPlayer.playDied) {
      if (myPlayer.lives==0) {
        playSound(FX_GAMEOVER, false);            
      } else {
        playSound(FX_DIE, false);  
      }
      myPlayer.playDied=false;
    }
    
    // comboCount 2 and 3 unlock the combo achievements outside the tutorial.
    if (myPlayer.comboCount==2 && inTutorial==false) {
    	if (myAchievements[BUST_A_MOVE]==false) {
	    	Achievement ach = new Achievement("587812");
	      	ach.unlock(null);
	    }
    	myAchievements[BUST_A_MOVE]=true;
    } else if (myPlayer.comboCount==3 && inTutorial==false) {
    	if (myAchievements[HEAD_HUNTER]==false) {
		    	Achievement ach = new Achievement("587822");
		      	ach.unlock(null);
		}    	
    	myAchievements[HEAD_HUNTER]=true;
    }
    
    myPlayer.update( myLevel.worldOffset);
    // Each secondPassed tick takes one from the clock and clears the flag; running below 0 holds
    // the clock at 0 and kills the player.
    if (secondPassed) {
      myPlayer.time=(myPlayer.time-1);
      if (myPlayer.time<0) {
        myPlayer.time=0;
        myPlayer.die();
      }
      myPlayer.setTime(myPlayer.time);
      secondPassed=false;
    }
    
    
    // Streams the level: parts are added until the build cursor worldNextCube passes the right
    // screen edge. While the camera is within the first screen width only forced plain ground is
    // built, and later parts are chosen at random. Each call must move worldNextCube forward or
    // this loop cannot end.
    while (myLevel.worldNextCube<myLevel.worldOffset+displayW) {
      if (myLevel.worldOffset<displayW) 
        getNewPart(0, true, true);
      else 
        getNewPart(-1, true, true);
    }

    // Latches once per death so the best score is checked a single time.
    if (myPlayer.Died && diedCounter==0) {
      diedCounter=80;
      if (myPlayer.score>activePlayer.personalBest) activePlayer.personalBest= myPlayer.score;
    }
      
    renderScene();

    renderStatusBar();
    
    // One banner shows at most, by priority: game over, hurry up under 10, GO during the first
    // screen width outside the tutorial, then finished.
    myPaint.setTextSize(48);
    if (myPlayer.diedCounter>0 && myPlayer.lives==0) {
      shadedText(-1,displayH>>1,R.string.gameover);
    } else if (myPlayer.time<10 && myPlayer.finished==false) {
    	shadedText(-1,displayH>>1,R.string.hurryup);
    } else if (myPlayer.x<displayW && inTutorial==false) {
      shadedText(-1,displayH>>1, R.string.go);
    } else if (myPlayer.finished) {
        shadedText(-1,displayH>>1, R.string.finished);
    }
    // The tutorial panel eases to y 16 while playing. After the finish it falls by a speed that
    // doubles each frame, 1, 2, 4 and so on, until clamped at the screen bottom.
    if (inTutorial) {

      if (myPlayer.finished==false) {
    tutorY=tutorY-((tutorY-16)>>1);
    logoYSpd=1;
      } else {
        tutorY=tutorY+logoYSpd;
        if (tutorY>displayH) tutorY=displayH;
        logoYSpd+=logoYSpd;
      }
      
      myPaint.setAlpha(200);
      tx= tutorX; ty= tutorY;
      dest.set(tx,ty,tx+474,ty+141);
      src.set(0,0,474,141);
      theCanvas.drawBitmap(imgUI, src, dest, myPaint);
      
      myPaint.setTextSize(12);
      myPaint.setARGB(255,255,255,255);
      
      // Text wraps into a 432x90 box inset 20 and 24 px inside the 474x141 panel.
      myWordWrap.init(tutorX+20, tutorY+24, 432, 90);
      myWordWrap.paint(imgUI, myTutorial, theCanvas, myPaint);

      if (backPressed && backLocked==false) {
        InitMenu();  
        return;
      }

      

    }
    
    // Fades in from the black that INITMAP set, 24 per frame, then restores full alpha for the
    // drawing that follows.
    if (alphaShade>0) {
      alphaShade=alphaShade-24;
      if (alphaShade<0) alphaShade=0;
      myPaint.setARGB(alphaShade,  0,0,0);
      theCanvas.drawPaint(myPaint);
      myPaint.setAlpha(255);
    }
    
    } else {
      // Pausing hands the frame to the pause menu, which slides in from reset positions.
      initPauseMenu();
    }
  }

  ////////////// Lifecycle
  @Override
  public Bundle saveState(Bundle saveState) {
    // Stores the current state and touch flag in the given Bundle, silences effects and writes the
    // profile; the same Bundle is returned.
    saveState.putInt("GameState", GameState);
    saveState.putString("PROFILEID", PROFILEID);
    saveState.putBoolean("touchreleased", touchReleased);
    stopAllSounds();
    if (activePlayer!=null) {
      activePlayer.saveSettings(getContext(), PROFILEID);
    }
    return saveState;
  }

  /**
   * Rebuilds the pools, player and level with init, which also plays the splash sound and takes
   * personalBest from the profile already in memory before loadSettings reloads it. The GameState
   * read first is overwritten, so play resumes through the loader and the menu.
   */
  @Override
  public synchronized void restoreState(Bundle savedState) {
    GameState = savedState.getInt("GameState");
    resetTouch();
    init();
  
    paused=false;
    
    if (activePlayer!=null) {
      activePlayer.loadSettings(getContext(), PROFILEID);
    }
    
    // the asset load fills the new sprites array and then calls InitMenu
    GameState=INLOADER;



  }      
  
  final public void onResume() {
  }

  final public void onPause() {
  }


  final public void onStop() {
  }

  /**
   * Pitch scaled by gravity in onSensorChanged; the tilt scheme in GameLoop reads it.
   */
  public static double TiltXSpeed = 0;

  /**
   * Previous accepted sensor angles and the time of that reading, kept for the shake test.
   */
  float last_x;
  float last_y;
  float last_z;
  long  lastUpdate;

  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }


  /**
   * For the orientation sensor values[1] is the pitch in degrees; dividing by standard gravity,
   * about 9.81, puts GameLoop's thresholds near 7.8 degrees one way and 2 degrees the other.
   */
  public void onSensorChanged(SensorEvent event) {
	  if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
	      TiltXSpeed=event.values[1]/SensorManager.GRAVITY_EARTH;
	      
	      long curTime = System.currentTimeMillis();
		  // only allow one update every 50ms.
		  if ((curTime - lastUpdate) > 50) {
		    long diffTime = (curTime - lastUpdate);
		    lastUpdate = curTime;
		
		    float x = event.values[0];
		    float y = event.values[1];
		    float z = event.values[2];
		
		    // Shake test: the change in the summed angles per millisecond, times 10000, must
		    // exceed 5000, so more than half a degree per ms. A change of 31 across 60 ms counts;
		    // 30 does not. The result stands until the next accepted reading.
		    float speed =(Math.abs(x + y + z - last_x - last_y - last_z) / diffTime) * 10000;
		
		    if (speed > 5000) {
		    	shaking=true;
		    } else {
		    	shaking=false;
		    }		    
		    last_x = x;
		    last_y = y;
		    last_z = z;		    
		  }	      
	      
	      
	  }
  }




  /**
   * engineInit runs at construction, so the profile and sounds exist before init reads
   * personalBest and plays the splash.
   */
  public myCanvas(Context context, AttributeSet attrs) {
    super(context, attrs);
    engineInit();    
  }

  public AlertDialog liteDialog;
  public String myVersion;
  
  /**
   * Posted through dialogHandler by the loader to show liteDialog.
   */
  Runnable litePopup;
  
  /**
   * Ad view changes go through this handler as Runnables, so they run on the handler's thread and
   * not in the frame code.
   */
  final Handler adHandler = new Handler();

  AdView advert;
  
    /**
     * Hides the ad view and stops it taking focus or clicks for play; showAds undoes each of these
     * for the menus.
     */
    final Runnable hideAds=new Runnable() {
        public void run() {
            advert.setVisibility(View.GONE);  
            advert.setFocusable(false);
            advert.setClickable(false);
        }
      };
      
      final Runnable showAds=new Runnable() {
        public void run() {
            advert.setVisibility(View.VISIBLE);  
            advert.setFocusable(true);
            advert.setClickable(true);
        }
      };
      
  
  /**
   * One-time setup: builds the version dialog and the Runnable that shows it, decodes the splash,
   * and offsets its halves by 640 px. It then loads the profile and the sounds and clears the
   * achievement flags.
   */
  public void engineInit() {
    liteDialog = new AlertDialog.Builder(this.getContext())
                            .setTitle("Jumpy Lite")
                            .setMessage(R.string.versioninfo)
                            .setPositiveButton("Okay!", new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                              }})
            .create()                            ;
    
       
   litePopup= new Runnable(){
      public void run() {
        liteDialog.show();
      }
    };    
    
    splash= BitmapFactory.decodeResource(res, R.drawable.spl);
    
    splashX= 640;

    activePlayer = new PlayerProfile();
    activePlayer.loadSettings(getContext(), PROFILEID);
    
    // load sfx
    initSounds();
    
    for (int i=myAchievements.length-1; i>=0; i-- ) {
    	myAchievements[i]=false;
    }
    
  }
  
  
  /**
   * Builds the font, the 32-slot sheet array, the player and level objects, and a fresh object in
   * every pool slot. The Add and update methods dereference these slots, so init must run before
   * them. The score starts at the personal best, and world ticks restart for the splash hold.
   */
  @Override
  public void init() {
    
    myFont= Typeface.createFromAsset(getAssets(), "fonts/ponderosa.ttf");

    myPaint.setTypeface(myFont);
    
    sprites= new Bitmap[32];
    myPlayer= new Player();
    myLevel= new LevelData();
    copyLevel= new LevelData();

    // set score
    myPlayer.score= activePlayer.personalBest;
    
    
    for (int i=fxList.length-1; i>=0; i--) fxList[i]=new FX(); 
    for (int i=monsterList.length-1; i>=0; i--) monsterList[i]=new Monster(); 
    for (int i=bulletList.length-1; i>=0; i--) bulletList[i]=new Bullet();
    for (int i=cubeList.length-1; i>=0; i--) cubeList[i]=new Cube();
    playSound(FX_SPLASH, false);
    setWorldTicks(0);
    
    
    GameState=INSPLASH2;
        

  }
  
  
      /**
       * Empties the level without freeing anything: the counts go to 0 and every slot is marked
       * deleted, so the next Add calls refill from slot 0.
       */
      final public static void destroyMap() {
      fxCount=0;
      monsterCount=0;
      bulletCount=0;
      cubeCount=0;

      int i;
      for (i=fxList.length-1; i>=0; i--) {
        fxList[i].deleted=true;
      }
      for (i=monsterList.length-1; i>=0; i--) {
        monsterList[i].deleted=true;
      }
      for (i=bulletList.length-1; i>=0; i--) {
        bulletList[i].deleted=true;
      }


      for (i=cubeList.length-1; i>=0; i--) {
        cubeList[i].deleted=true;
      }          
      
      System.gc();
    }

      /**
       * Saves the current cube references and level data; restoreLevel puts them back and nulls
       * the copy array, so each restore needs a fresh copy first.
       */
      public static void copyLevel() {
        for (int i=cubeList.length-1; i>=0; i--) {
          cubeListCopy[i]=cubeList[i];
        }
        copyLevel.copyData(myLevel);
      }
      
    public static void restoreLevel() {
      for (int i=cubeList.length-1; i>=0; i--) {
        cubeList[i]=cubeListCopy[i];
        cubeListCopy[i]=null;
      }
      myLevel.copyData(copyLevel);
    }




  /**
   * Shared scratch rectangles and matrix; every draw call sets them just before use.
   */
  static Rect dest= new Rect();
  static Rect src= new Rect();
  static Matrix myMatrix= new Matrix();

  /**
   * First fit: the scan stops at the first deleted slot below cubeCount, or at cubeCount when none
   * is free, and only then is the count raised. With cubeCount 5 and slot 2 deleted the cube goes
   * to slot 2 and the count stays 5; with no gap it goes to slot 5 and the count becomes 6.
   */
  public static void cubeAdd(int mX, int mY, int mType) {
    
    int i=0;
    for (i=0; i<cubeCount; i++) {
      if (cubeList[i].deleted) break;
    }
    
    // check if array is full
    if (i<512) {
      cubeList[i].init(mX,mY,mType);
    }
    
    if (i==cubeCount) cubeCount++;
  }
  

  /**
   * Updates each live cube against the player, then retires dead ones or draws the rest from the
   * world tile sheet; it runs inside renderScene's zoomed canvas.
   */
  public void cubeUpdate() {
    for (int i=0; i< cubeCount; i++) {
      if (cubeList[i].deleted==false) {
        cubeList[i].update(myLevel.worldOffset, myPlayer);
        if (cubeList[i].died) {
          cubeList[i].deleted=true;
        } else {
          cubeList[i].Paint(myLevel.worldOffset, sprites[1], theCanvas, myPaint);
        }
      }
    }
  }

  /**
   * Same first-fit reuse as cubeAdd, over the 128 monster slots.
   */
  public static void monsterAdd(int mType, int aX, int aY, int mSpriteSet, int mSubType) {
  
    int i;
    for (i=0; i<monsterCount; i++) {
      if (monsterList[i].deleted) break;
    }
  
     // check if array is full
    if (i<128) {
      monsterList[i].init(mType,aX,aY,mSpriteSet,mSubType);
    }
    
    if (i==monsterCount) monsterCount++;

  }
  
  /**
   * Only marks nearby monsters died; monsterUpdate deletes them on its next pass.
   */
  public void clearArea() {
    for (int i=0; i< monsterCount; i++) {
      if (monsterList[i].deleted==false) {
    	if ((Math.abs(monsterList[i].x-killBombX)<96)&&(Math.abs(monsterList[i].y-killBombY)<80)) monsterList[i].died=true;
      }
    }
  }  


  public void monsterUpdate() {
    for (int i=0; i< monsterCount; i++) {
      if (monsterList[i].deleted==false) {
        // Movement is skipped while paused, but the drawing below still runs, so the paused scene
        // stays visible.
        if (paused==false) monsterList[i].update(myLevel.worldOffset, myPlayer, cubeList);
        if (monsterList[i].died) {
          monsterList[i].deleted=true;
        } else if (monsterList[i].visible) {
          tx= monsterList[i].x-myLevel.worldOffset;
          ty= monsterList[i].y;
          
          // Stars are COIN monsters. aiState 1 means collected; moving it to 2 makes the sound
          // and counters run once per star.
          if (monsterList[i].myType==Monster.COIN && monsterList[i].aiState==1) {
        	  playSound(FX_COIN, false);
        	  monsterList[i].aiState=2;
        	  activePlayer.ringsCollected++;
        	  if (activePlayer.ringsCollected>=250){
        		  if (myAchievements[RING_COLLECTOR]==false) {
    		        Achievement ach = new Achievement("584532");
    		        ach.unlock(null);
        		  }	        		  
    		      myAchievements[RING_COLLECTOR]=true;
        	  }
        	  if (activePlayer.ringsCollected>=10000){
        		  if (myAchievements[RING_MASTER]==false) {
    		        Achievement ach = new Achievement("588052");
    		        ach.unlock(null);
        		  }	        		  
    		      myAchievements[RING_MASTER]=true;
        	  }

        	  if (myPlayer.lives>=8){
        		  if (myAchievements[LIFE_COLLECTOR]==false) {
    		        Achievement ach = new Achievement("587832");
    		        ach.unlock(null);
        		  }	        		  
    		      myAchievements[LIFE_COLLECTOR]=true;
        	  }
        	  
          }
          
          // Shift binds tighter than <, so tx is compared with half the screen width; fall sounds
          // play only there, and clearing the flag makes each play once.
          if (monsterList[i].doFallSound && tx<displayW>>1) {
            if (monsterList[i].myType==Monster.WALKER) {
              playSound(FX_BUMP, false);
            } else {
              playSound(FX_THUMB, false);
            }
            monsterList[i].doFallSound=false;
          }
          
          
          // aiState 998 marks a head jump; moving it to 999 keeps the sound to one play.
          if (monsterList[i].myType==Monster.WALKER && monsterList[i].aiState==998) {
            playSound(FX_HEADJUMP, false);
            monsterList[i].aiState=999;
          }
          if (monsterList[i].myType==Monster.BIRDIE && monsterList[i].aiState==998) {
            playSound(FX_HEADJUMP, false);
            monsterList[i].aiState=999;
          }
          
          // With the camera following, the player sits at screen x 64, the zoom pivot. A world
          // point tx then lands at 64+2*(tx-64) and leaves the right edge once tx-64 reaches half
          // the screen width, so monsters past that are not drawn.
          if (tx-64<(displayW>>1)) {
            dest.set(tx, ty, tx+monsterList[i].w, ty+monsterList[i].h);
            src.set(monsterList[i].xOffset, monsterList[i].yOffset, monsterList[i].xOffset+monsterList[i].w, monsterList[i].yOffset+monsterList[i].h);
            theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
          }
        }
      }
    }
  }


  /**
   * Same first-fit reuse as cubeAdd, over the 128 bullet slots.
   */
  public static void bulletAdd(int aOwner, int aType, int aX, int aY, int aXspeed, int aYspeed, int aEnergy, int aSpriteSet) {
  
    int i;
    for (i=0; i<bulletCount; i++) {
      if (bulletList[i].deleted) break;
    }
  
     // check if array is full
    if (i<128) {
      bulletList[i].init(aOwner, aType,aX,aY, aXspeed, aYspeed, aEnergy, aSpriteSet);
    }
    
    if (i==bulletCount) bulletCount++;

  }



  /**
   * Player and shared bullets kill dangerous monsters they touch. Monster and shared bullets kill
   * a live player through a 21x28 box at the player's position. Bullets that hit are deleted in
   * the same pass, before drawing.
   */
  public void bulletUpdate() {

      for (int i=0; i< bulletCount; i++) {
        if (bulletList[i].deleted==false) {
          if (paused==false) bulletList[i].update();
          
          // player owned 
          if (bulletList[i].bOwner==Bullet.OWNER_PLAYER || bulletList[i].bOwner==Bullet.OWNER_ANYONE) {
            for (int j=0; j< monsterCount; j++) {
              if (monsterList[j].deleted==false) {
              
                if (monsterList[j].isDangerous) {
                  if (bulletList[i].collidesWith(monsterList[j].x, monsterList[j].y, monsterList[j].w, monsterList[j].h, Bullet.OWNER_PLAYER)) {
                    monsterList[j].die(bulletList[i].direction, bulletList[i].energy, myPlayer);
                    bulletList[i].died=true;
                  }
                }  
                
              }
            }
          }
          
          if ((bulletList[i].bOwner==Bullet.OWNER_MONSTER || bulletList[i].bOwner==Bullet.OWNER_ANYONE) && myPlayer.Died==false) {
            if (bulletList[i].collidesWith(myPlayer.x, myPlayer.y, 21, 28, Bullet.OWNER_MONSTER)) {
              myPlayer.die();
              bulletList[i].died=true;
            }
          }
          
          if (bulletList[i].died) {
            bulletList[i].deleted=true;
          } else if (bulletList[i].visible) {
            tx= bulletList[i].x-myLevel.worldOffset;
            ty= bulletList[i].y;
            myPaint.setAlpha(bulletList[i].alpha);
            dest.set(tx, ty, tx+bulletList[i].w, ty+bulletList[i].h);
            src.set(bulletList[i].colX, bulletList[i].colY, bulletList[i].colX+bulletList[i].w, bulletList[i].colY+bulletList[i].h);
            theCanvas.drawBitmap(sprites[bulletList[i].SpriteSet], src, dest, myPaint);
          
          }
        }
      }
    }



  

  /**
   * Same first-fit reuse as cubeAdd, over the effect slots.
   */
  public static void fxAdd(int ax, int ay, int aType, int aSubType) {

      int i;
      for (i=0; i<fxCount; i++) {
        if (fxList[i].deleted) break;
      }

       // check if array is full
      if (i<128) {
        fxList[i].init(ax, ay, aType, aSubType);
      }
      
      if (i==fxCount){
        // fxcount cannot be more than 127.
        if (fxCount<127)fxCount++;
      }
  }

  

  /**
   * Effects from 24 px beyond the left and top edges up to the screen size are drawn with their
   * own alpha; animFrame is a pixel x into the sheet and aOffset the row.
   */
  public void fxUpdate() {

    for (int i=0; i< fxCount; i++) {
      if (fxList[i].deleted==false) {
        if (paused==false) fxList[i].update();
        if (fxList[i].died) {
          fxList[i].deleted=true;
        } else {
          if (fxList[i].rotation!=0) {
            theCanvas.save();
          }
          tx= fxList[i].x-myLevel.worldOffset;
          ty= fxList[i].y;
          
          if (ty>=-24 && ty<displayH && tx>-24 && tx<displayW) {
            
            // set alpha
            myPaint.setAlpha(fxList[i].alpha);
            // draw sprite
            dest.set(tx, ty, tx+fxList[i].w, ty+fxList[i].h);
            src.set(fxList[i].animFrame, fxList[i].aOffset, (fxList[i].animFrame)+fxList[i].w, fxList[i].aOffset+fxList[i].h);
            theCanvas.drawBitmap(sprites[fxList[i].spriteSet], src, dest, myPaint);
            
          }
          
          
        }
      }
    }
  }
  
  public void drawBackground() {
      theCanvas.clipRect(0,0,displayW,displayH,Region.Op.REPLACE);
      myPaint.setARGB(255, 196,207,161);
      theCanvas.drawPaint(myPaint);
    }    

  /**
   * Draws the play scene. The backdrop is unscaled, and the world is drawn at 2x around the
   * player's screen position, with the y pivot 64 below the player capped at displayH-32. The
   * update methods draw as they update, so cubes, monsters, player, bullets and effects follow one
   * order for both updating and stacking.
   */
  public final void renderScene() {    	  
	  myMatrix.reset();

	  ty=myPlayer.y+64;
	   if (ty>displayH-32) ty=displayH-32;
      myMatrix.setScale(2f, 2f, myPlayer.x-myLevel.worldOffset,ty);

      myPaint.setAlpha(255);

    	  theCanvas.clipRect(0,0,displayW,displayH,Region.Op.REPLACE);
    	  // The backdrop scrolls at a quarter of the camera speed in 256 px tiles: at worldOffset
    	  // 1000 the shift is 250, so tiles start at -250, 6, 262 and so on until past the screen.
    	  tx=0-(myLevel.worldOffset>>2)%256;
          while (tx<displayW) {
            theCanvas.drawBitmap(staticBackground,	tx,0,null);
            tx= tx+ 256;
          }      	  

      // save and restore keep the zoom matrix off the HUD drawn afterwards.
      theCanvas.save();
      theCanvas.setMatrix(myMatrix);

      cubeUpdate();

    
      monsterUpdate();
      
      
      myPlayer.Paint(myLevel.worldOffset, sprites[0], theCanvas, myPaint);
      
      bulletUpdate();
    
      fxUpdate();
    
      theCanvas.restore();
  }
    
    
    /**
     * Draws the HUD from imgUIDigits, where digit d is the 12 px cell at x d*12 in the top row and
     * labels sit in the row from y 12. Outside the tutorial it shows lives, score, world-level,
     * stars and time, then the control overlay.
     */
    public final void renderStatusBar() {
      myPaint.setARGB(255,255,255,255);
      if (inTutorial==false) {
        ty=0;
        tx=8; dest.set(tx,ty, tx+(16), ty+16);
        src.set(0,0,16,16);
        theCanvas.drawBitmap(sprites[0], src, dest, myPaint);
        ty=ty+18; dest.set(tx,ty, tx+(12),ty+(12));
        src.set(120,0,132,12);
        theCanvas.drawBitmap(imgUIDigits, src, dest, myPaint);
        tx+=12; dest.set(tx,ty, tx+(12),ty+(12));
        // Lives use a single cell, so only one digit shows.
        src.set(myPlayer.lives*12,0,myPlayer.lives*12+12,12);
        theCanvas.drawBitmap(imgUIDigits, src, dest, myPaint);

        
        tx=64; ty=8;
        dest.set(tx,ty, tx+(40),ty+(8));
        src.set(0,12,40,20);
        theCanvas.drawBitmap(imgUIDigits, src, dest, myPaint);

        int i=0;
        tx=64; ty=ty+10;
        for (i=0; i<8; i++)  {
        	dest.set(tx,ty, tx+(12),ty+(12));
        	// scoreboard and timeboard are digit arrays held by the player, eight digits for score
        	// and three for time.
        	src.set(myPlayer.scoreboard[i]*12,0,myPlayer.scoreboard[i]*12+12,12);
        	theCanvas.drawBitmap(imgUIDigits, src, dest, myPaint);
        	tx+=12;
        }

        
        tx=180; ty=8;
        dest.set(tx,ty, tx+(40),ty+(8));
        src.set(40,12,80,20);
        theCanvas.drawBitmap(imgUIDigits, src, dest, myPaint);

        myPaint.setTextSize(16);
        tx=180; ty=ty+10;
        	dest.set(tx,ty, tx+(12),ty+(12));
        	src.set(world*12,0,world*12+12,12);
        	theCanvas.drawBitmap(imgUIDigits, src, dest, myPaint);
        tx=tx+12;
    	dest.set(tx,ty, tx+(8),ty+(8));
    	src.set(112,12,120,20);
    	theCanvas.drawBitmap(imgUIDigits, src, dest, myPaint);
    	tx+=8;
    	dest.set(tx,ty, tx+(12),ty+(12));
    	src.set(level*12,0,level*12+12,12);
    	theCanvas.drawBitmap(imgUIDigits, src, dest, myPaint);

    	// coins
        ty=2; tx=260; dest.set(tx,ty, tx+(12),ty+(12));
        
        src.set(0,0,12,12);
        theCanvas.drawBitmap(sprites[2], src, dest, myPaint);
        ty+=16;
        tx=260;
       	dest.set(tx,ty, tx+(12),ty+(12));
       	// Stars show as tens and units: 37 draws 3 then 7.
       	src.set((myPlayer.rings/10)*12,0,((myPlayer.rings/10)*12)+12,12);
       	theCanvas.drawBitmap(imgUIDigits, src, dest, myPaint);
       	tx=tx+12;
       	dest.set(tx,ty, tx+(12),ty+(12));
       	src.set((myPlayer.rings%10)*12,0,((myPlayer.rings%10)*12)+12,12);
       	theCanvas.drawBitmap(imgUIDigits, src, dest, myPaint);
      	
      	// draw time left to spend
      	tx=displayW-48-16; ty=8;
      	dest.set(tx,ty, tx+(32),ty+(8));
      	src.set(80,12,112,20);
      	theCanvas.drawBitmap(imgUIDigits, src, dest, myPaint);
      	myPaint.setTextSize(16);
      	tx=displayW-48-18; ty=ty+10;
      	for (i=0; i<3; i++)  {
	      	dest.set(tx,ty, tx+(12),ty+(12));
	      	src.set(myPlayer.timeboard[i]*12,0,myPlayer.timeboard[i]*12+12,12);
	      	theCanvas.drawBitmap(imgUIDigits, src, dest, myPaint);
	      	tx+=12;
      	}
      	
      }
      
      // The control overlay is hidden during tutorial steps 0 to 2; step 2 instead flashes the
      // tilt joystick at tutorialFlashAlpha, whatever scheme is set.
      if ((inTutorial==false || level>2)) {
        switch (activePlayer.controlScheme) {
          case 0:
            myPaint.setAlpha(128);
            ty=displayH-88;
            if (activePlayer.useRightHanded) tx=displayW-88;
            else tx=8;
            dest.set(tx,ty, tx+(60),ty+(60));
            src.set(0,0,60,60);
            theCanvas.drawBitmap(imgJoystick, src, dest, myPaint);          
            myPaint.setAlpha(255); 
            break;
          // Touch-scheme art: the 120x60 pad along the bottom and the jump button 30 px in and 108
          // px up, over the pad's jump zone.
          case 1:
            myPaint.setAlpha(128);
            ty=displayH-60;
            if (activePlayer.useRightHanded) tx=displayW-120;
            else tx=0;
            
            // left/right pad
            dest.set(tx,ty, tx+(120),ty+(60));
            src.set(60,0,60+120,60);
            theCanvas.drawBitmap(imgJoystick, src, dest, myPaint);

            // jump button
            tx= tx+30; ty=displayH-108;
            dest.set(tx,ty, tx+(60),ty+(60));            
            src.set(0,0,60,60);
            theCanvas.drawBitmap(imgJoystick, src, dest, myPaint);
            
            myPaint.setAlpha(255);
            break;
          default:
            break;
        }
      }
      
      
      if (inTutorial && level<=2) {

        if (inTutorial && level==2) {
          myPaint.setAlpha(tutorialFlashAlpha);
          ty=displayH-88; 
          if (activePlayer.useRightHanded) tx=displayW-88;
          else tx=8;
          
          dest.set(tx,ty, tx+(60),ty+(60));
          src.set(0,0,60,60);
          theCanvas.drawBitmap(imgJoystick, src, dest, myPaint);          
          myPaint.setAlpha(255);
        }
      }
    }
    
    

    
    
    /**
     * Resets for the title screen: shows ads, loads the menu sheets, rebuilds a fixed course and
     * parks the logo and buttons off screen so they slide in. This course is the one the tutorial
     * plays, since INITMAP keeps it while inTutorial is set.
     */
    final public void InitMenu() {

    	adHandler.post(showAds);
        paused=false;
        MenuMode=0;

        alphaShade=0;

    sprites[1]=BitmapFactory.decodeResource(res, R.drawable.t1);
    staticBackground= BitmapFactory.decodeResource(res, R.drawable.uiback);
    imgUI=BitmapFactory.decodeResource(res, R.drawable.ui);

    destroyMap();
    
    // Spacing cursors for getNewPart: ledges from 980, obstacles from 256, the first monster at
    // 1716 and blobs from one screen width; worldFinish 3000 places the finish zone.
    myLevel.worldNextCube=0;
    myLevel.worldNextLedge=980;
    myLevel.worldNextObstacle=256;
    myLevel.worldCurrentFloor= displayH-64;

    myLevel.worldOffset=0;
    myLevel.worldNextMonster=1700+16;

    myLevel.worldNextBlob=displayW;
    myLevel.worldFinish=3000;
    
    // first part of the level

    myLevel.finishAdded=false;
    myLevel.worldNextSecret=9000;
    
    
    // worldOffset is set here only to steer getNewPart: at 2000 the forced plain ground fills from
    // x 0 to 2000 plus a screen width, then a forced staircase follows. Forced parts never lay the
    // finish, and the offset returns to 0 afterwards.
    myLevel.worldOffset=2000;
    getNewPart(0, false, false);
    
    
    myLevel.worldOffset=3000;
    getNewPart(1, true, true);
    
    myLevel.worldOffset=0;
    
    int i=0;
    // Hand-placed opening: six small cubes 96 px apart from 256, then ledges every 64 px from 980.
    // A small cube sits under the second ledge and a three-cube tower on the last, followed by two
    // star lines and three walkers from 1700.
    for (i=5; i>=0; i--) {    
      cubeAdd((i*96)+256, myLevel.worldCurrentFloor-32,Cube.SMALLCUBE);
    }

    for (i=5; i>=0; i--) {    
      cubeAdd((i*64)+980, myLevel.worldCurrentFloor-64,Cube.LEDGE);
      if (i==1) cubeAdd((i*64)+980, myLevel.worldCurrentFloor-32,Cube.SMALLCUBE);
      if (i==5) {
        cubeAdd((i*64)+980, myLevel.worldCurrentFloor-96,Cube.SMALLCUBE);
        cubeAdd((i*64)+980, myLevel.worldCurrentFloor-128,Cube.SMALLCUBE);
        cubeAdd((i*64)+980, myLevel.worldCurrentFloor-160,Cube.SMALLCUBE);
        
      }
    }
    generateStars(1500, myLevel.worldCurrentFloor-16, ST_HORIZONTAL);
    generateStars(1564, myLevel.worldCurrentFloor-16, ST_HORIZONTAL);
    
    monsterAdd(Monster.WALKER,1700, myLevel.worldCurrentFloor, 3, 1);
    monsterAdd(Monster.WALKER,1800, myLevel.worldCurrentFloor, 3, 1);
    monsterAdd(Monster.WALKER,1900, myLevel.worldCurrentFloor, 3, 1);


    
    myPlayer.init(32, myLevel.worldCurrentFloor);
    
    // Parks the side buttons, bottom row and logo off screen so the mode-0 branch slides them in.
    buttonX1= -90;
    buttonX2= displayW;
    
    buttonY= displayH;
    logoY= -59;

    myPlayer.isFlying=true;
    
    GameState=INMENU;
    paused=false;
    System.gc();
  }

    /**
     * Builds the credits course with a forced plain part from x 0 to 5000 plus a screen width,
     * without stars or monsters. Ledges and scenery still appear, while worldNextObstacle of 9000
     * keeps out the small obstacle cubes. The player starts at x 32.
     */
    final public void initEnding() {
        MenuMode=0;

        alphaShade=0;

    sprites[1]=BitmapFactory.decodeResource(res, R.drawable.t1);
    staticBackground= BitmapFactory.decodeResource(res, R.drawable.p1);
    imgUI=BitmapFactory.decodeResource(res, R.drawable.ui);

    destroyMap();
    
    myLevel.worldNextCube=0;
    myLevel.worldNextLedge=980;
    myLevel.worldNextObstacle=9000;
    myLevel.worldCurrentFloor= displayH-64;

    myLevel.worldOffset=0;
    myLevel.worldNextMonster=1700+16;

    myLevel.worldNextBlob=displayW;
    myLevel.worldFinish=3000;
    
    // first part of the level

    myLevel.finishAdded=false;
    
    
    myLevel.worldNextSecret=9000;
    
    
    
    
    inTutorial=true;
    
    myLevel.worldOffset=5000;
    getNewPart(0, false, false);
    
    
    
    myLevel.worldOffset=0;
    
    myPlayer.init(32, myLevel.worldCurrentFloor);
    
    GameState=INENDING;
    paused=false;
    System.gc();
  }
  
    
  
    final public void InitScores() {
      MenuMode=1;
    }
    

  
  /**
   * Parks the logo and buttons at the start positions InitMenu uses, reloads the menu sheet into
   * imgUI, enters INPAUSE and shows ads.
   */
  public final void initPauseMenu(){
    buttonY= displayH;
    logoY= -59;
    MenuMode=0;
    imgUI=BitmapFactory.decodeResource(res, R.drawable.ui);
    GameState=INPAUSE;
    adHandler.post(showAds);
  }


  /**
   * 14 simultaneous streams on the music stream; each load returns the sample ID that playSound
   * later passes to play.
   */
  private void initSounds() {
    mySoundEffects= new SoundPool(14, AudioManager.STREAM_MUSIC, 0);
    FX_SPLASH= mySoundEffects.load(getContext(), R.raw.fxsplash, 1);
    FX_JUMP=   mySoundEffects.load(getContext(), R.raw.fxjump, 1);
    FX_PICKUP= mySoundEffects.load(getContext(), R.raw.fxpickup, 1);
    FX_COIN= mySoundEffects.load(getContext(), R.raw.fxcoin, 1);
    FX_LAND= mySoundEffects.load(getContext(), R.raw.fxland, 1);
    FX_HEADJUMP= mySoundEffects.load(getContext(), R.raw.fxheadjump, 1);
    FX_THUMB= mySoundEffects.load(getContext(), R.raw.fxthumb, 1);
    
    FX_MENU= mySoundEffects.load(getContext(), R.raw.fxmenu, 1);
    FX_DIE= mySoundEffects.load(getContext(), R.raw.fxdie, 1);
    FX_GAMEOVER= mySoundEffects.load(getContext(), R.raw.fxgameover, 1);

    FX_COMPLETE= mySoundEffects.load(getContext(), R.raw.fxcomplete, 1);
    FX_BUMP= mySoundEffects.load(getContext(), R.raw.fxbump, 1);
  }
  
  /**
   * The splash sound ignores the profile's effects switch, and every other sound needs useSFX.
   * Left volume is 0.6 and right 1.0; loop -1 repeats until stopped, and 0 plays once.
   */
  public void playSound(int sound, boolean loop) {
    if (sound==FX_SPLASH || activePlayer.useSFX==true) {
      if (loop) {
        mySoundEffects.play(sound, 0.6f, 1f, 1, -1, 1);
      } else {
        mySoundEffects.play(sound, 0.6f, 1f, 1, 0, 1);
      }
    }
  }

  public void stopAllSounds() {
    // nothing resumes the paused streams, so this stops all that is playing
    mySoundEffects.autoPause();
  }

  
  
  /**
   * Appends one level part at the build cursor worldNextCube and moves the cursor past it.
   * forcedType picks the part, and -1 draws one for the world from the tables below. addRings and
   * addMonsters gate some stars and monsters, mostly in the plain part and the finish run. Once
   * the finish is laid, each call only sets the cursor to twice the camera offset.
   */
  public void getNewPart(int forcedType, boolean addRings, boolean addMonsters) {
    
    int monstersCount;
    int monsterPossibleHigh, monsterPossibleLow;
    int levelPart;
    if (myLevel.finishAdded) {
      myLevel.worldNextCube=myLevel.worldOffset<<1;
    } else {
      levelPart=getRandom(100);
      if (forcedType>-1) levelPart=forcedType;
      else {
        // For worlds 1 and 2 the random value is banded by tens, from part 12 above 90 down to
        // part 0 at 10 or less. The bands for parts 5, 8 and 9 need world 2, so in world 1 every
        // value from 11 to 50 falls through to part 10.
        if (world<3) {
          if (levelPart>90) levelPart=12;
			else if (levelPart>80) levelPart=1;			/* 'big end' */
			else if (levelPart>70) levelPart=2;			/* 'wall' */
			else if (levelPart>60) levelPart=3;			/* 'cube space' */
			else if (levelPart>50) levelPart=4;			/* 'cubes under stars' */
			else if (levelPart>40 && world>1) levelPart=5;   /* 'bump' */
			else if (levelPart>30 && world>1) levelPart=8;   /* 'cubes and stars above' */
			else if (levelPart>20 && world>1) levelPart=9;    /* 'Tunnel' */
			else if (levelPart>10) levelPart=10;          /* 'bumps' */
			else levelPart=0;
        } else if (world==3) {
			// With world at 3 the world>3 test fails, so every value up to 20 gives part 0.
			if (levelPart>90) levelPart= 8;		/* 'cubes and stars above - enemies on top' */
			else if (levelPart>80) levelPart = 5;		/* 'bump' */
			else if (levelPart>65) levelPart = 6;		/* 'starstair' */
			else if (levelPart>50) levelPart = 1;		/* 'big end' */
			else if (levelPart>45) levelPart = 2;		/* 'wall' */
			else if (levelPart>35) levelPart = 7;		/* 'cubestairs and starred' */
			else if (levelPart>25) levelPart = 10;		/* 'bumps' */
			else if (levelPart>20) levelPart = 9;		/* 'tunel' */
			else if (world>3 && levelPart>10) levelPart = 8;  /* 'cubes and stars 2' */
			else levelPart = 0;
        } else if (world==4) {
			// World 4 leans on the stair and star parts; values above 96 and values 21 to 30 both
			// give the tunnel.
			if (levelPart>96) levelPart = 9;		/* tunel */
			else if (levelPart>80) levelPart = 5;		/* 'bump' */
			else if (levelPart>65) levelPart = 6;		/* 'starstair' */
			else if (levelPart>45) levelPart = 7;		/* 'cubestairs and starred' */
			else if (levelPart>30) levelPart = 8;		/* 'cubes and stars over' */
			else if (levelPart>20) levelPart = 9;		/* 'tunel' */
			else if (levelPart>10) levelPart = 11;		/* 'bumps 2' */
			else levelPart = 0;
         }
        
      }
      
      // Monster odds rise with the world: world 1 gives 48 and 20, world 4 gives 72 and 32; they
      // are compared against random draws below.
      monsterPossibleHigh=40+(world*8);
      monsterPossibleLow=16+(world*4);

      // A secret that would land within 512 px of the finish is moved 2000 px past it, out of this
      // level's reach.
      if (myLevel.worldNextSecret>myLevel.worldFinish-512) {
        myLevel.worldNextSecret=myLevel.worldFinish+2000;
      }

      


      // The finish is laid only on unforced calls, and only once it lies within two screen widths
      // of the camera. The layout is plain floor up to worldFinish, a finish cube, then 64 more
      // floor columns (2048 px).
      if (myLevel.worldFinish<(myLevel.worldOffset+(displayW<<1)) && myLevel.finishAdded==false && forcedType==-1) {
        // With worldFinish 6000 and a 480 px screen this starts once the camera passes 5040; floor
        // columns fill up to 6000, with walkers at the low odds.
        while (myLevel.worldNextCube<myLevel.worldFinish) {
          cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, Cube.SMALLCUBE);
          if (getRandom(48)<16) cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, getRandom(2)+Cube.SCENE1);
          
          if (addMonsters && getRandom(160)<monsterPossibleLow) {
            monsterAdd(Monster.WALKER, myLevel.worldNextCube, myLevel.worldCurrentFloor, 3, 0);
          }
          myLevel.worldNextCube= myLevel.worldNextCube+32;
        }
        cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, Cube.FINISH);
        myLevel.worldNextCube= myLevel.worldNextCube+32;
        // x counts down, so x==8 is the 56th runway column, 1760 px after the first. Its finish
        // cube is where secondFinish is recorded.
        for (int x=63; x>=0; x--) {
          if (world==1 && level==2) {          
            if (x==8) {
              cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, Cube.FINISH);
              myLevel.secondFinish=myLevel.worldNextCube;
            } else {
              cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, Cube.SMALLCUBE);
              if (getRandom(48)<16) cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, getRandom(2)+Cube.SCENE1);
            }
          } else {
            cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, Cube.SMALLCUBE);
            if (getRandom(48)<16) cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, getRandom(2)+Cube.SCENE1);
          }
          myLevel.worldNextCube= myLevel.worldNextCube+32;
        }
          
        
        myLevel.finishAdded=true;
        return;
      }

      
      switch (levelPart) {
        // Plain ground until the cursor passes the screen's right edge. Each step is either a 64
        // px big cube, rarely topped by a ledge pair or a star line, or one or two small cubes
        // stacked down from the floor. Once the camera is past 240, ledges come at least 256 px
        // apart and obstacle cubes at least 64 px apart.
        case 0:
        {
          while (myLevel.worldNextCube<myLevel.worldOffset+displayW) {
            if (getRandom(64)<8) {
              // two under a cloud
              cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, Cube.BIGCUBE);
              if (getRandom(80)<2 && myLevel.worldOffset>240) {
                if (myLevel.worldNextLedge<myLevel.worldNextCube) {
                  myLevel.worldNextLedge= myLevel.worldNextCube;
                  cubeAdd(myLevel.worldNextLedge, myLevel.worldCurrentFloor-64, Cube.LEDGE);
                  cubeAdd(myLevel.worldNextLedge+64, myLevel.worldCurrentFloor-64, Cube.LEDGE);
                  myLevel.worldNextLedge= myLevel.worldNextCube+256;
                }
                if (addRings) generateStars(myLevel.worldNextCube, myLevel.worldCurrentFloor-80, ST_HORIZONTAL);
              } else {
                if (addRings && getRandom(48)<24 && myLevel.worldOffset>240) {
                  generateStars(myLevel.worldNextCube, myLevel.worldCurrentFloor-16, ST_HORIZONTAL);
                }                
                if (getRandom(32)<16) cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, getRandom(2)+Cube.SCENE1);
              }
              myLevel.worldNextCube= myLevel.worldNextCube+64;
            } else {
              int count= getRandom(2)+1;
              int i=count;
              while(--i>=0) cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor+(i*32), Cube.SMALLCUBE);
              
              if (addRings) generateStars(myLevel.worldNextCube, myLevel.worldCurrentFloor-16, ST_SINGLE);
              if (myLevel.worldOffset>240) {
                if (myLevel.worldNextLedge<myLevel.worldNextCube) {
                  myLevel.worldNextLedge= myLevel.worldNextCube+32;
                  cubeAdd(myLevel.worldNextLedge, myLevel.worldCurrentFloor-64, Cube.LEDGE);
                  myLevel.worldNextCube= myLevel.worldNextCube+32;
                  cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, Cube.SMALLCUBE);
                  myLevel.worldNextCube= myLevel.worldNextCube+32;
                  cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, Cube.SMALLCUBE);
                  
                  if (addMonsters && world>1) {
                    if (myLevel.worldNextBlob < myLevel.worldNextLedge+32) {
                      monsterAdd(Monster.BLOB, myLevel.worldNextLedge+32, myLevel.worldCurrentFloor-64, 3, 2);
                      // Blobs keep a spacing that shrinks with the world, 1024-world*128, which is
                      // 768 px in world 2.
                      myLevel.worldNextBlob= myLevel.worldNextBlob+(1024-(world*128));
                    }
                  }
                  
                  if (addRings) {
                    if (getRandom(48)<24) {
                      generateStars(myLevel.worldNextLedge, myLevel.worldCurrentFloor-80, ST_HORIZONTAL); 
                    } else {
                      generateStars(myLevel.worldNextLedge, myLevel.worldCurrentFloor-16, ST_HORIZONTAL);
                    }
                  }
                  // Keeps the next obstacle at least 80 px past this ledge.
                  if (myLevel.worldNextObstacle<myLevel.worldNextLedge+80) myLevel.worldNextObstacle=myLevel.worldNextLedge+80;
                  myLevel.worldNextLedge= myLevel.worldNextCube+256;
                } else {  
                  if ( getRandom(100)<20 && myLevel.worldNextObstacle<myLevel.worldNextCube) {
                    cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-32, Cube.SMALLCUBE);
                    myLevel.worldNextObstacle=myLevel.worldNextCube+64;
                  } else {
                    if (getRandom(32)<16) cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, getRandom(2)+Cube.SCENE1);
                  }
                }
              } else {
                if (getRandom(32)<16) cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, getRandom(2)+Cube.SCENE1);
              }
              myLevel.worldNextCube= myLevel.worldNextCube+32;
              
            }
          }
          
          
          // worldNextMonster keeps these monsters at least 128 px apart; world 1 only gets walkers.
          if (addMonsters && getRandom(128)<monsterPossibleHigh && myLevel.worldNextMonster<myLevel.worldNextCube) {
            if (world==1 || (getRandom(64)<32)) {
              monsterAdd(Monster.WALKER, myLevel.worldNextCube-32, myLevel.worldCurrentFloor, 3, 0);
            } else {
              if (myLevel.worldNextBlob < myLevel.worldNextCube-32) {
                monsterAdd(Monster.BLOB, myLevel.worldNextCube-32, myLevel.worldCurrentFloor, 3, 0);
                myLevel.worldNextBlob= myLevel.worldNextBlob+(1024-(world*128));
              }
            }
            myLevel.worldNextMonster=myLevel.worldNextCube+128;
          }
          break;
        }
        case 1:
        {
          // The staircase is 8 columns 32 px wide. As x counts 7 down to 0, height grows after
          // each even x, so the columns are 1, 1, 2, 2, 3, 3, 4 and 4 cubes high, and the final
          // height of 5 places the bonus cloud. Walkers go only on columns above height 1, at most
          // two, or one in world 1.
          int x,y;
          monstersCount=world;             // limit amount of bigmonsters
          if (monstersCount>2) monstersCount=2;
          
          int height=1;
          x=8;
          while (--x>=0) {
            y=height;
            while (--y>=0) {
              cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-(y*32), Cube.SMALLCUBE);
            }
            if (addRings) generateStars(myLevel.worldNextCube, myLevel.worldCurrentFloor-(height*32)-16,ST_SINGLE);
            if (height>1) {
              if (getRandom(80)<monsterPossibleHigh && monstersCount>0) {
                monsterAdd(Monster.WALKER, myLevel.worldNextCube,myLevel.worldCurrentFloor-(height*32), 3, 0);
                monstersCount--;
              }
            }
            myLevel.worldNextCube= myLevel.worldNextCube+32;
            if (x%2==0) height++;
          }

          // add secret
          if (myLevel.worldNextSecret<myLevel.worldNextCube) {
            cubeAdd(myLevel.worldNextCube+102, myLevel.worldCurrentFloor-(height*32), Cube.BONUSCLOUD);
            x=8;
            while(--x>=0) {
              // The secret reward is eight bonus clouds along y 0 with stars at 64, starting 204
              // px past the staircase. The next secret is 3000 or more further on.
              cubeAdd(myLevel.worldNextCube+204+(x*32), 0, Cube.BONUSCLOUD);
              generateStars(myLevel.worldNextCube+204+(x*32), 64, ST_WAVE);
            }            
            myLevel.worldNextSecret=myLevel.worldNextCube+3000+getRandom(256);
          }       
          
          // After a 64 px gap, a column of five stars rises over one landing cube.
          myLevel.worldNextCube= myLevel.worldNextCube+64;
          generateStars(myLevel.worldNextCube, myLevel.worldCurrentFloor, ST_VERTICAL);
          
          cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, Cube.SMALLCUBE);
          myLevel.worldNextCube= myLevel.worldNextCube+32;
          break;
        }
        case 2:
        {
          int x,i;
          // Wall blocks of 10 columns repeat until the cursor is two screen widths past the
          // camera. Columns 3 to 6 carry a cube at floor-64 and columns 4 and 5 one at floor-128,
          // while count picks one of three star heights for the block.
          while (myLevel.worldNextCube<myLevel.worldOffset+(displayW<<1)) {
            int count= getRandom(3);
            for (x=0; x<10; x++) {
              i=getRandom(2)+1;
              while (--i>=0) cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor+(i*32), Cube.SMALLCUBE);     
              if (x>2&&x<7) cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-64, Cube.SMALLCUBE);     
              
              if (x>3&&x<6) {
                cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-128, Cube.SMALLCUBE);
                switch (count) {
                  case 0: generateStars(myLevel.worldNextCube, myLevel.worldCurrentFloor-16,ST_SINGLE); break;
                  case 1: generateStars(myLevel.worldNextCube, myLevel.worldCurrentFloor-80,ST_SINGLE); break;
                  case 2: generateStars(myLevel.worldNextCube, myLevel.worldCurrentFloor-144,ST_SINGLE); break;
                }
                if (x==4||x==5) {
                  int monsterLine;
                  if (world<5) {
                    // Only draws of 0 to 2 place a walker; the bound 8-world shrinks as the world
                    // rises, leaving fewer empty draws.
                    monsterLine=getRandom(8-world);
                  } else {
                    monsterLine=getRandom(3);
                  }
                  switch (monsterLine) {
                    case 0: monsterAdd(Monster.WALKER, myLevel.worldNextCube, myLevel.worldCurrentFloor-64, 3, 0); break;
                    case 1: monsterAdd(Monster.WALKER, myLevel.worldNextCube, myLevel.worldCurrentFloor-128, 3, 0); break;
                    case 2: monsterAdd(Monster.WALKER, myLevel.worldNextCube, myLevel.worldCurrentFloor, 3, 0); break;
                  }
                }
              }
              
              // add secret
              if (x==5 && myLevel.worldNextSecret<myLevel.worldNextCube) {
                // Secret: a bonus cloud above the wall, with ten clouds and star waves along the
                // top from here.
                cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-192, Cube.BONUSCLOUD);
                int b= 10;
                while(--b>=0) {
                  cubeAdd(myLevel.worldNextCube+(b*32), 0, Cube.BONUSCLOUD);
                  generateStars(myLevel.worldNextCube+(b*32), 64, ST_WAVE);
                }  
                myLevel.worldNextSecret=myLevel.worldNextCube+3000+getRandom(256);
              }       
              myLevel.worldNextCube= myLevel.worldNextCube+32;
            }
          }
          break;
        }
        
        case 3:
        {
          int x,i;
          // Blocks of 10 columns with raised cubes at 1, 2, 7 and 8 and stars over 3 to 6. Column
          // 5 gets a bird 48 px ahead in world 4 or from level 3 of world 3, otherwise a floor
          // walker.
          while (myLevel.worldNextCube<myLevel.worldOffset+(displayW<<1)) {
            for (x=0; x<10; x++) {
              i=getRandom(2)+1;
              while (--i>=0) cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor+(i*32), Cube.SMALLCUBE);     
              if (x==1 || x==2 || x==7 || x==8) cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-32, Cube.SMALLCUBE);     
              if (x>2&&x<7) generateStars(myLevel.worldNextCube, myLevel.worldCurrentFloor-16, ST_SINGLE);
              if (x==5) {
                if (world>3 || (world==3 && level>2)) {
                  monsterAdd(Monster.BIRDIE, myLevel.worldNextCube+48, myLevel.worldCurrentFloor-96, 3, 0);                
                } else {
                  monsterAdd(Monster.WALKER, myLevel.worldNextCube, myLevel.worldCurrentFloor, 3, 0);
                }
              }
              myLevel.worldNextCube= myLevel.worldNextCube+32;
            }
          }
          break;
        }


        case 4:
        {
          // Each 10-column block has tiny cubes at floor-48 with stars above at columns 1, 3, 6
          // and 8, and walkers at 3 and 5.
          int x,i;
          while (myLevel.worldNextCube<myLevel.worldOffset+(displayW<<1)) {
            for (x=0; x<10; x++) {
              i=getRandom(2)+1;
              while (--i>=0) cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor+(i*32), Cube.SMALLCUBE);
              if (x==1 || x==3 || x==6 || x==8) {
                cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-48, Cube.TINYCUBE);
                generateStars(myLevel.worldNextCube, myLevel.worldCurrentFloor-64, ST_SINGLE);
              }
              if (x==3||x==5) {
                monsterAdd(Monster.WALKER, myLevel.worldNextCube, myLevel.worldCurrentFloor, 3, 0);
              }
              myLevel.worldNextCube= myLevel.worldNextCube+32;
            }
          }
          break;
        }
        case 5: // bump
        {
          // Two big cubes 200 px apart over small cubes. A blob in world 2 or a bird in world 4
          // joins the first when the blob spacing allows; from world 3 the second may get a blob
          // between two tiny cubes.
          cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, Cube.BIGCUBE);
          cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor+64, Cube.SMALLCUBE);

          if (getRandom(128)<monsterPossibleHigh) {
            if (myLevel.worldNextBlob < myLevel.worldNextCube+24) {
              if (world==2) {
                monsterAdd(Monster.BLOB, myLevel.worldNextCube+24, myLevel.worldCurrentFloor, 3, 2);
                myLevel.worldNextBlob= myLevel.worldNextBlob+(1024-(world*128));          
              } else if (world==4) {
                monsterAdd(Monster.BIRDIE, myLevel.worldNextCube+48, myLevel.worldCurrentFloor-96, 3, 0);          
                myLevel.worldNextBlob= myLevel.worldNextBlob+(1024-(world*128));          
              }
            }
          }
          // 200 extra space over
          myLevel.worldNextCube= myLevel.worldNextCube+200;
          cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, Cube.BIGCUBE);
          cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor+64, Cube.SMALLCUBE);
          if (world>2 && getRandom(128)<monsterPossibleHigh) {
            monsterAdd(Monster.BLOB, myLevel.worldNextCube+24, myLevel.worldCurrentFloor, 3, 2);

            cubeAdd(myLevel.worldNextCube-16, myLevel.worldCurrentFloor, Cube.TINYCUBE);
            cubeAdd(myLevel.worldNextCube+64, myLevel.worldCurrentFloor, Cube.TINYCUBE);
          }

          myLevel.worldNextCube= myLevel.worldNextCube+200;
          break;
        }
        case 6: // star stairs
        {
          // count is a random vertical shift, where positive values lower the platform. The
          // platform reads small, tiny, tiny, small, and the part advances 224 px in all.
          myLevel.worldNextCube= myLevel.worldNextCube+32;
          int count= 48-getRandom(64);
          cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor+count, Cube.SMALLCUBE);

          myLevel.worldNextCube= myLevel.worldNextCube+32;
          cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor+count, Cube.TINYCUBE);
          
          myLevel.worldNextCube= myLevel.worldNextCube+16;
          cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor+count, Cube.TINYCUBE);

          myLevel.worldNextCube= myLevel.worldNextCube+16;
          cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor+count, Cube.SMALLCUBE);

          myLevel.worldNextCube= myLevel.worldNextCube+128;
          if ((world>3 || (world==3 && level>2)) && getRandom(80)>65) monsterAdd(Monster.BIRDIE, myLevel.worldNextCube+48, myLevel.worldCurrentFloor-96, 3, 0);
          break;
        }
        case 7: // staircased cube set
        {
          // count lifts the moving cube by up to 48 px; only lifts above 32 allow a secret.
          int count= -getRandom(48);
          myLevel.worldNextCube= myLevel.worldNextCube+32;
          
          cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor+count, Cube.UPDOWN);
          myLevel.worldNextCube= myLevel.worldNextCube+80;
          // add secret
          if (count<-32 && myLevel.worldNextSecret<myLevel.worldNextCube) {
            cubeAdd(myLevel.worldNextCube-64, myLevel.worldCurrentFloor+count+64, Cube.BONUSCLOUD);
            int b=10;
            while(--b>=0) {
              cubeAdd(myLevel.worldNextCube+(b*32), 0, Cube.BONUSCLOUD);
              generateStars(myLevel.worldNextCube+(b*32), 64, ST_WAVE);
            }           
            myLevel.worldNextSecret=myLevel.worldNextCube+3000+getRandom(256);
          }       

          break;
        }
        case 8:   // cubes and stars over.
        {
          myLevel.worldNextCube= myLevel.worldNextCube+32;
          int count;
          int i,x;
          for (i=0; i<3; i++) {
            // Each of the three pillars may rise higher than the last, up to 48, 64 and 80 px.
            // Each is filled with cubes down to the bottom of the screen, and the third gets a
            // bird above it.
            count= myLevel.worldCurrentFloor-getRandom(48+(i<<4));
            cubeAdd(myLevel.worldNextCube-16, count-16, Cube.LEDGE);
            generateStars(myLevel.worldNextCube, count-32, ST_SINGLE);
            generateStars(myLevel.worldNextCube+16, count-32, ST_SINGLE);
            if (i==2) {
              monsterAdd(Monster.BIRDIE, myLevel.worldNextCube+48, count-64, 3, 0);              
            }
            x=count;
            while (x<displayH) {
              cubeAdd(myLevel.worldNextCube, x, Cube.SMALLCUBE);
              x=x+32;
            }
            // Pillars stand 112 px apart.
            myLevel.worldNextCube= myLevel.worldNextCube+112;
          }
          break;
        }
        case 9: // tunel
        {
          // Two rising steps of three tiny cubes, at floor-64 and floor-96, each with stars over
          // it, in a part 400 px long.
          cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, Cube.SMALLCUBE);
          cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, Cube.SMALLCUBE);
          
          cubeAdd(myLevel.worldNextCube+96, myLevel.worldCurrentFloor-64, Cube.TINYCUBE);
          cubeAdd(myLevel.worldNextCube+112, myLevel.worldCurrentFloor-64, Cube.TINYCUBE);
          cubeAdd(myLevel.worldNextCube+128, myLevel.worldCurrentFloor-64, Cube.TINYCUBE);
          generateStars(myLevel.worldNextCube+96, myLevel.worldCurrentFloor-80, ST_SINGLE);
          generateStars(myLevel.worldNextCube+112, myLevel.worldCurrentFloor-80, ST_SINGLE);
          generateStars(myLevel.worldNextCube+128, myLevel.worldCurrentFloor-80, ST_SINGLE);

          cubeAdd(myLevel.worldNextCube+220, myLevel.worldCurrentFloor-96, Cube.TINYCUBE);
          cubeAdd(myLevel.worldNextCube+236, myLevel.worldCurrentFloor-96, Cube.TINYCUBE);
          cubeAdd(myLevel.worldNextCube+252, myLevel.worldCurrentFloor-96, Cube.TINYCUBE);
          generateStars(myLevel.worldNextCube+220, myLevel.worldCurrentFloor-112, ST_SINGLE);
          generateStars(myLevel.worldNextCube+236, myLevel.worldCurrentFloor-112, ST_SINGLE);
          generateStars(myLevel.worldNextCube+252, myLevel.worldCurrentFloor-112, ST_SINGLE);
          myLevel.worldNextCube= myLevel.worldNextCube+400;
          break;
        }
        case 10: // row of cubes, bump
        {
          int x=0;
          // Ten floor columns with two-high cubes at 4 and 7, a step at 1, stars on 2, 3, 5 and 6,
          // and walkers at 3 and 6.
          for (x=0; x<10; x++) {
            cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, Cube.SMALLCUBE);
            if (x==1) cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-32, Cube.SMALLCUBE);
            if (x==2||x==3||x==5||x==6) {
              generateStars(myLevel.worldNextCube, myLevel.worldCurrentFloor-16, ST_SINGLE);
            }
            if (x==4) {
              cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-32, Cube.SMALLCUBE);
              cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-64, Cube.SMALLCUBE);
            }
            if (x==7) {
              cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-32, Cube.SMALLCUBE);
              cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-64, Cube.SMALLCUBE);
            }
            if (x==3||x==6) {
              monsterAdd(Monster.WALKER, myLevel.worldNextCube, myLevel.worldCurrentFloor, 3, 0);
            }
            myLevel.worldNextCube= myLevel.worldNextCube+32;
          }
          break;
        }
        case 11: // airborne cubes
        {
          int x;
          // Of each four-column group only columns 1 and 3 meet the test, so this lays raised
          // cubes with stars on every other column until two screen widths ahead.
          while (myLevel.worldNextCube<myLevel.worldOffset+(displayW<<1)) {
            for (x=0; x<4; x++) {
              if (x==1 || x==3 || x==6 || x==8) {
                cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-48, Cube.SMALLCUBE);
                generateStars(myLevel.worldNextCube, myLevel.worldCurrentFloor-64, ST_SINGLE);
              }
              myLevel.worldNextCube= myLevel.worldNextCube+32;
            }
          }
          break;
        }
        case 12:
        {
          int x=0;
          // Ten floor columns with a two-high cube at 3, a high row at floor-128 over 2 to 4 with
          // stars, a step at 6, and walkers at 2 and 5.
          for (x=0; x<10; x++) {
            cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor, Cube.SMALLCUBE);

            if (x==1) cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-64, Cube.TINYCUBE);
            if (x==3) {
              cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-32, Cube.SMALLCUBE);            
              cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-64, Cube.SMALLCUBE);            
            }

            if (x>1 && x<5) {
              cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-128, Cube.SMALLCUBE);            
              generateStars(myLevel.worldNextCube, myLevel.worldCurrentFloor-144, ST_SINGLE);
            }

            if (x==6) {
              cubeAdd(myLevel.worldNextCube, myLevel.worldCurrentFloor-32, Cube.SMALLCUBE);
            }

            if (x==2||x==5) {
              monsterAdd(Monster.WALKER, myLevel.worldNextCube, myLevel.worldCurrentFloor, 3, 0);
            }

            myLevel.worldNextCube= myLevel.worldNextCube+32;
          }
          break;
        }
        
        case 999: // debug
        {
          // Uses absolute x positions from 0 and neither reads nor moves worldNextCube.
          for (int x=0; x<20; x++) {
            if (x!=17 && x!=18) cubeAdd((x*32), myLevel.worldCurrentFloor, Cube.SMALLCUBE);
          }
          
          for (int y=0; y<10; y++) {
            cubeAdd(0, y*32, Cube.SMALLCUBE);
            cubeAdd(19, y*32, Cube.SMALLCUBE);
          }          
          break;
        }
        
        default:
          break;
      }
    }
  }
      
  /**
   * Stars are COIN monsters drawn from sprite set 2, the coins sheet. tx is advanced locally,
   * while the shared ty field is overwritten.
   */
  public final void generateStars(int tx, int floor, int mPattern) {
    switch (mPattern) {
      case ST_HORIZONTAL: // line
      {
        // Three stars 24 px apart at floor height.
        ty= floor;
        int i=3;

        while (--i>=0) {
          monsterAdd(Monster.COIN, tx, ty, 2, 0);
          tx+=24;
        }

        break;
      }
      case ST_SINGLE:
      {
        monsterAdd(Monster.COIN, tx, floor, 2, 0);
        break;
        
        
      }
      case ST_CUBE:
      {
        // A 2x2 block 24 px apart, starting 56 px above floor.
        ty= floor-56;
        monsterAdd(Monster.COIN, tx, ty, 2, 0);          
        monsterAdd(Monster.COIN, tx+24, ty, 2, 0);          
        
        ty= ty+24;
        monsterAdd(Monster.COIN, tx, ty, 2, 0);          
        monsterAdd(Monster.COIN, tx+24, ty, 2, 0);          
        break;
      }
      case ST_VERTICAL:
      {
        int i=0;
        // Five stars rising 24 px apart, from floor-16 to floor-112.
        ty= floor-16;
        i=5;
        while (--i>=0) {
          monsterAdd(Monster.COIN, tx, ty, 2, 0);
          ty=ty-24;
        }
        break;
      }      
      // A wave of four stars 24 apart, at floor-80, -88, -88 and -80. The straight row of three is
      // ST_HORIZONTAL.
      case ST_WAVE:
      {
        ty= floor-80;
        int yAdd, yIncrease;

        yAdd=-8;
        yIncrease=-8;

        int i= 4;
        while (--i>=0) {

          monsterAdd(Monster.COIN, tx, ty, 2, 0);
          ty=ty+yAdd;
          if (yAdd<=-8) yIncrease=8;
          else if (yAdd>=8) yIncrease=-8;
          yAdd=yAdd+yIncrease;
          tx+=24;
        }
        
        break;
      }
      default:
        break;
    }
  }
  

  /**
   * A negative tx centres the text, and text wholly off screen is skipped. It draws a black copy 1
   * px right and down, then white at the given spot, leaving the paint white.
   */
  public void shadedText(int tx, int ty, int resID) {
    if (tx<0)
      tx=(displayW>>1)-(int)(myPaint.measureText(res.getString(resID))/2);

    if (tx>displayW || (tx+myPaint.measureText(res.getString(resID))<0)) return;

    myPaint.setARGB(255, 0, 0,0);
    tx+=1; ty+=1;
    theCanvas.drawText(res.getString(resID), tx, ty, myPaint); 
    tx-=1;
    myPaint.setARGB(255, 255, 255,255);
    theCanvas.drawText(res.getString(resID), tx, ty-1, myPaint); 
    
  }

    /**
     * Step 0 loads the panel sheet, centres the 474 px panel and parks it at twice the screen
     * height so it slides up. It also puts 999 on the clock and zeroes the counters. Step 2 starts
     * the joystick pulse.
     */
    public void loadTutorial() {
      myTutorial.delete(0,myTutorial.length());
      switch (level) {
      case 0:
        imgUI=BitmapFactory.decodeResource(res, R.drawable.uitut);
        tutorX= (displayW>>1)-237;
        tutorY= displayH<<1;
        myPlayer.setTime(999);
        tutorWalkLeftCount=0;
        tutorWalkRightCount=0;
        tutorShakeCount=0;
        break; 
      case 2:
        tutorialFlashAlpha=0;
        tutorialFlashAlphaAdd=32;
        break;
      default:
        break;
      }
      // tutorial texts are consecutive string resources, one per step
      myTutorial.append(res.getString(2131099682+level));
    }
  
}
