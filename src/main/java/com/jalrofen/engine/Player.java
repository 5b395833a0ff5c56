/*
 * Controls the player character. gameReset starts a new game's score, lives, rings and time, and
 * init places the character for a level start. update runs once per frame in one of three
 * branches: dead knock-back, finish landing, or normal input-driven running and jumping. Each
 * branch sets the sprite column Frame and row MirrorFrame. Monsters call die and addScore and
 * change comboCount, rings, lives, y and ySpeed directly. addScore and setTime keep per-digit
 * arrays in step with score and time, and Paint draws the 16x16 frame.
 */
package com.jalrofen.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Player {
	int MirrorFrame;
	int Frame;
	int FrameAdd;
	int FrameDelay;
	int myDirection;
	boolean leftPressed;
	boolean rightPressed;
	boolean upPressed;
	boolean downPressed;
	boolean onGround;
	int saveX,saveY;
	int x;
	int y,ySpeed;
	int xSpeed;
	boolean playLanding;
	boolean playDied;
	boolean visible;
		
	Rect dest = new Rect();
	Rect src = new Rect();
	boolean Died;
	int diedCounter;
	int lives,rings;
	/**
	 * Score digits, most significant first; addScore puts the units digit at index 7.
	 */
	int[] scoreboard={0,0,0,0,0,0,0,0,0};
	int[] timeboard={0,0,0,0};
	int score;
	int time;
	boolean finished;
	int finishCountDown;
	boolean isFlying;
	int invincableCounter;
	int comboCount;
	boolean hasDied;
	
	public void gameReset(){
		score = 0;
		lives = 3;
		rings = 0;
		time = 999;
		hasDied = false;
		for(int i=8;--i>=0;)
			scoreboard[i] = 0;
		for(int i=3;--i>=0;)
			timeboard[i] = 0;
	}
	
	public void init(int aX,int aY){
		x = aX;
		// aY is the floor line, so the 16 px sprite's top goes 16 above it; saveX and saveY record
		// the start point.
		y = aY-16;
		saveX = x;
		saveY = y;
		xSpeed = 0;ySpeed = 0;
		Frame = 0;
		FrameAdd = 16;
		FrameDelay = 1;
		myDirection = 1;
		MirrorFrame = 0;
		leftPressed = false;
		rightPressed = false;
		upPressed = false;
		downPressed = false;
		onGround = false;
		Died = false;
		diedCounter = 0;
		playLanding = false;
		playDied = false;
		finished = false;
		finishCountDown = 0;
		isFlying = false;
		// Spawn invincibility of 24 updates: die ignores hits and Paint blinks until it reaches 0.
		invincableCounter = 24;
		comboCount=0;
		visible = true;
	}
	public void initFinish(){
		// The guard stops repeat calls from restarting the finish; saveY becomes the floor the
		// finish hop lands on.
		if(!finished){
			finishCountDown = 64;
			Frame = 0;
			MirrorFrame = 32;		
			FrameDelay = 2;
			finished = true;
			ySpeed = -4;
			saveY = myCanvas.myLevel.worldCurrentFloor;
		}
	}
	public void die(){
		// Hits are ignored while already dead, invincible or finished; knock-back is 8 px against
		// the current motion, so xSpeed 0 knocks left.
		if(!Died && invincableCounter<=0 && !finished){
			Died = true;
			diedCounter = 48;
			Frame = 48;
			ySpeed = -8;
			hasDied = true;
			if(xSpeed<0)
				xSpeed = 8;
			else
				xSpeed = -8;
			lives-=1;
			playDied = true;
		}
		
	}
	/**
	 * Alternates Frame between 48 and 64 on row 32, one step every third call.
	 */
	public void breath(){
		if(FrameDelay>0)
			FrameDelay-=1;
		else{
			
			FrameDelay = 2;
			Frame+=16;
			MirrorFrame = 32;
			if(Frame>48+16)
				Frame = 16*3;
		}
	}
		public void update(int worldOffset){
			// Dead: falls under gravity and stops at the display bottom, while xSpeed decays by 1
			// per frame (8 frames from 8). Once it is 0, 16 particles are spawned a single time
			// and the sprite is hidden.
			if(Died){
				Frame = 48;
				if(xSpeed<0)	
					MirrorFrame = 0;
				else
					MirrorFrame = 16;
				
				if(diedCounter>0)
					diedCounter-=1;
				y+=ySpeed;
				if(ySpeed<13)
					ySpeed+=1;
				if(y>myCanvas.displayH && ySpeed>0){
					ySpeed=0;
					y=myCanvas.displayH;
				}
				
				x+=xSpeed;
				if(xSpeed<0)
					xSpeed+=1;
				else if(xSpeed>0)
					xSpeed-=1;
				else if(visible){
					// burst into particles once the knock-back has stopped
					int i=16;
					while(--i>=0){
						myCanvas.fxAdd(x+8, y+8, FX.DOT, 0);
					}
					visible = false;
				}
			}else if(finished){
				if(FrameDelay>0)
					FrameDelay-=1;
				else{
					FrameDelay = 2;
					Frame+=16;
					if(Frame>48+16)
						Frame = 16*3;
				}
				if(ySpeed<13)
					ySpeed+=1;
				y+=ySpeed;
				if(y>=saveY){
					y=saveY;
					ySpeed = 0;
				}
				if(finishCountDown>1)
					finishCountDown-=1;

			}else{
				if(invincableCounter>0)
					invincableCounter-=1;
				// Acceleration and friction are 1 per frame with a top speed of 8; left takes
				// priority over right.
				if(leftPressed){
					if(xSpeed>-8)
						xSpeed-=1;
				}else if(rightPressed){
					if(xSpeed<8)
						xSpeed+=1;
				}else if(xSpeed<0)
					xSpeed+=1;
				else if(xSpeed>0)
					xSpeed-=1;						
				// onGround is cleared at the end of each normal update, so a jump needs it set
				// true again after the previous update.
				if((upPressed) && (onGround)){
						ySpeed = -12;
						onGround = false;
				}
				x+=xSpeed;
				if(xSpeed<-4 || xSpeed>4){
					if (myDirection>0)
				    		myCanvas.fxAdd(x-8, y+8-myCanvas.getRandom(4), FX.TWIRL, 0);
				    	else
				    		myCanvas.fxAdd(x+16, y+8-myCanvas.getRandom(4), FX.TWIRL, 0);
				}
				// The player cannot go left of the screen's left edge, and hitting it reverses
				// leftward speed.
				if(x<worldOffset){
					x = worldOffset;
					if(xSpeed<0)
						xSpeed=-xSpeed;
				}
				if(xSpeed<0){
					myDirection=-1;
					MirrorFrame=16;
				}else if(xSpeed>0){
					myDirection=1;
					MirrorFrame=0;
				}
				if(ySpeed!=0){
					if(myDirection<0)
						MirrorFrame=16;
					else
						MirrorFrame=0;
					// Airborne frame by vertical speed: below -2 gives 64, -2 to 1 gives 48, 2 and
					// up gives 80.
					if(ySpeed<-2)
						Frame = 64;
					else if(ySpeed<2)
						Frame = 48;
					else
						Frame = 80;
					
					FrameAdd = 16;
				}else if(xSpeed!=0 && onGround){
					if(FrameDelay>0 )
						FrameDelay-=1;
					else{
						FrameDelay = 1;
						Frame+=FrameAdd;
						// Run cycle ping-pongs 16, 32, 48, 32, 16.
						if(  Frame >= 48  ){
							Frame = 48;
							FrameAdd = -16;
						}else if( Frame <= 16){
							Frame = 16;
							FrameAdd = 16;
						}else if(Frame==0){
							FrameAdd = 16;
						}
					}
				}else{
					// On the first idle frame, switch to row 32 and a start frame; then alternate
					// 80/96 facing left or 48/64 facing right every third frame.
					if(MirrorFrame!=16*2){
						MirrorFrame=16*2;
						if(myDirection<0)
							Frame = 16*5;
						else
							Frame = 48;
						FrameDelay = 1;
					}
					if(FrameDelay>0)
						FrameDelay-=1;
					else{
						FrameDelay = 2;
						if(myDirection<0){
							if(Frame==16*6)
								Frame = 16*5;
							else
								Frame = 16*6;
						}else{
							if(Frame==16*3)
								Frame = 16*4;
							else
								Frame = 16*3;
						}
					}	
				}
				onGround = false;
				y+=ySpeed;
				if(ySpeed<13)
					ySpeed+=1;
			}
		}
		/**
		 * Adds each decimal digit of points from index 7 leftward, then carries; 95 plus 15 makes
		 * index 7 hold 10 and index 6 hold 10, which carries to 1, 1, 0. An overflow at index 0
		 * sets that digit to 0.
		 */
		public void addScore(int points){
			int addpoints = points;
			int i=7;
			score+=points;
			while(i>=0){
				
				scoreboard[i] += addpoints % 10;
				addpoints /= 10;
				if(addpoints==0)
					i=-1;
				else
					i--;
			}
			
			// propagate decimal carries towards the leading digit
			i=8;
			while(--i>=0){
				while(scoreboard[i]>9){
					scoreboard[i]-=10;
					if(i>0)
						scoreboard[i-1]+=1;
					else
						scoreboard[i]=0;
				}
			}
		}
		/**
		 * Writes at most three digits, units at index 2, with leading zeros: 75 gives 0, 7, 5;
		 * index 3 is not written.
		 */
		public void setTime(int ntime){
			time = ntime;
			int addpoints = ntime;
			int i=2;
			timeboard[0]=0;
			timeboard[1]=0;
			timeboard[2]=0;
			while(i>=0){
				
				timeboard[i] = addpoints % 10;
				addpoints /= 10;
				if(addpoints==0)
					i=-1;
				else
					i--;
			}			
		}
		public void Paint(int worldOffset,Bitmap mySprite,Canvas theCanvas,Paint myPaint){
			// While invincible, drawn only when the counter mod 4 is 0 or 1, so it blinks two
			// frames on and two off; the screen x is world x minus worldOffset.
			if((invincableCounter%4 < 2) && visible){
				int tx = x - worldOffset;
				dest.set(tx, y, tx+16, y+16);
				src.set(Frame,MirrorFrame, Frame+16, MirrorFrame+16);			
				theCanvas.drawBitmap(mySprite, src, dest, myPaint);
			}
		}
}
