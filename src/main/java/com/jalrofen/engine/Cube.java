/*
 * Blocks, ledges, platforms and scenery in a scrolling world that push the player around. init
 * sets each type's box size and its sprite-sheet position, update drops the cube once it is far
 * behind worldOffset and runs the player collision checks before the per-type behaviour, and Paint
 * draws it. hasPlayer is cleared at the top of each update and set again only when checkVertical
 * lands the player, so the LEDGE and UPDOWN branches read this update's result. bumpY is set by a
 * head hit and relaxed by update, which lets both Paint and RINGCUBE see it.
 */
package com.jalrofen.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Cube {

	//cube type constants
	public static final int SMALLCUBE = 1;
	public static final int BIGCUBE = 2;
	public static final int LEDGE = 3;
	public static final int TINYCUBE = 4;	
	public static final int FINISH = 5;	
	public static final int UPDOWN = 6;
	public static final int RINGCUBE = 7;
	public static final int BONUSCLOUD = 8;	
	public static final int WARP2 = 9;
	public static final int WARP3 = 10;
	public static final int WARP4 = 11;	
	public static final int SCENE1 = 12;
	public static final int SCENE2 = 13;	
	
	public boolean died;

	//general properties
	public boolean deleted = true;
	/**
	 * fake cubes skip the collision checks in update; solid gates head hits and side pushes.
	 */
	boolean fake;
	boolean solid;
	/**
	 * Paint uses Frame as the sprite-sheet x and MirrorFrame as the sprite-sheet y of the source
	 * rectangle.
	 */
	int MirrorFrame, Frame;
	int x, y;
	int myType;

	//collision boxes
	int w, h;

	//ySpeed (if using)
	int ySpeed;
	int xSpeed;
	int yIncrease;
	
	//AI state
	int aiState;
	int aiCountDown;

	//other stuff
	int alpha;
	
	//used for object bump bounce
	boolean bumped;
	int bumpY;
	
	Rect dest = new Rect();
	Rect src = new Rect();
	
	//variables for player on platform checks
	boolean hasPlayer;
	
	public Cube()
	{
		
	}

	public void init(int mX, int mY, int mType)
	{
		deleted = false;
		x = mX;
		y = mY;
		myType = mType;
		died = false;
		fake = false;
		solid = true;
		hasPlayer = false;
		bumped = false;
		bumpY = 0;
		alpha = 255;
		
		switch(myType)
		{
			case SMALLCUBE:
				w = 32;
				h = 32;
				MirrorFrame = 0;
				Frame = myCanvas.getRandom(2) * 32;
			break;
				
			case BIGCUBE:
				w = 64;
				h = 64;
				MirrorFrame = 32;
				Frame = 0;
			break;
			
			case LEDGE:
				w = 64;
				h = 16;
				MirrorFrame = 96;
				Frame = 0;
				solid = false;
				aiCountDown = 0;
				
			break;
			
			case TINYCUBE:
				w = 16;
				h = 16;
				MirrorFrame = myCanvas.getRandom(2) * 16;
				Frame = 64;
				
			break;
			
			case FINISH:
				w = 32;
				h = 64;
				MirrorFrame = 32;
				Frame = 64;
			break;
			
			case UPDOWN:
				w = 64;
				h = 16;
				MirrorFrame = 96;			
				Frame = 0;
				
				solid = false;
				
				yIncrease = 1;
				ySpeed = 0;
				
				aiCountDown = 16;
			break;
			
			case RINGCUBE:
				w = 32;
				h = 32;
				MirrorFrame = 0;
				Frame = myCanvas.getRandom(2) * 32;
				aiCountDown = 8;
			break;
				
			case BONUSCLOUD:
				w = 32;
				h = 16;
				MirrorFrame = 96;			
				Frame = 64;

				aiState = 0;
				aiCountDown = 1;
				alpha = 64;
				solid = false;
				fake = true;
			break;
			
			case WARP2:
				w = 32;
				h = 32;
				MirrorFrame = 112;			
				Frame = 0;
			break;
			
			case WARP3:
				w = 32;
				h = 32;
				MirrorFrame = 112;			
				Frame = 32;
			break;
		
			case WARP4:
				w = 32;
				h = 32;
				MirrorFrame = 112;			
				Frame = 64;
			break;
			
			case SCENE1:
				w = 32;
				h = 24;
				// Moving y up by the height makes the given y the bottom edge of the scenery
				// piece.
				y -= h;
				MirrorFrame = 0;
				Frame = 96;
				fake = true;
			break;
		
			
			case SCENE2:
				w = 32;				
				h = 64 - myCanvas.getRandom(32);
				y -= h;
				MirrorFrame = 24;
				Frame = 96;
				fake = true;
			break;
				
		}
	}
	
	public void update( int worldOffset, Player myPlayer )
	{			

		// Cubes are culled only once their right edge is 256 units left of worldOffset; Paint does
		// its own check for the right side.
		if( x + w < worldOffset - 256 )
		{
			died = true;
			return;
		}
		
		//adjust for bump
		if( bumpY < 0) 
		{
			bumpY++;
			if( bumpY >= 0) bumped = false;
		}
		
		
		hasPlayer = false;
		
		
		if( !fake && !myPlayer.Died )
		{
			checkVertical( myPlayer );
			checkHorizontal( myPlayer );
		}


		
		switch( myType )
		{

		case LEDGE: //balcony, you can fall through these by pressing down
			
			// fake is set here but read at the top of the next update, so collisions stay off
			// while the countdown runs and the player can drop through.
			if( aiCountDown > 0 ) { aiCountDown--; fake = true; }
			else fake = false;
			
			if( aiCountDown == 0 ) if( hasPlayer )
				if( myPlayer.downPressed ) 
					{
						hasPlayer = false;
						myPlayer.onGround = false;
						myPlayer.ySpeed = 2;
						myPlayer.y += 2;
						aiCountDown = 16;
					}
		break;
		
		// For 16 updates ySpeed grows by yIncrease, clamped to plus or minus 4, and then the
		// direction flips; from rest the first run moves y by 1+2+3+4*13 = 58.
		case UPDOWN: //moving platform

			if( aiCountDown > 0 )
			{
				aiCountDown--;
				ySpeed += yIncrease;
				
				if( ySpeed < -4 ) ySpeed = -4; else
					if( ySpeed > 4 ) ySpeed = 4;
				y += ySpeed;
			} else {
				yIncrease = -yIncrease;
				aiCountDown = 16;
			}
			
			//attach player to platform as long as he's on top
			if( hasPlayer ) if( myPlayer.ySpeed >= 0) 
					myPlayer.y = y - 16;
			else
				hasPlayer = false;
		break;
		
		case RINGCUBE: //objects with collectable rings
			
			// The bump step runs before this check, so bumpY is -6 only during the update of the
			// head hit: each bump gives one ring, up to the 8 counted in aiCountDown.
			if( bumped ) if( aiCountDown > 0 ) if( bumpY == -6 )
			{
				aiCountDown--;
				myPlayer.rings++;
				myPlayer.score += 10;
				myCanvas.fxAdd( x, y - 8, FX.POINTS, 0 );
			}
			
		break;
		
		case BONUSCLOUD: //bouncy clouds

			switch( aiState )
			{
			
				case 0:
						
					// Clouds are fake, so this call is their only landing check, and since they
					// are not solid they never take head hits.
					checkVertical( myPlayer );
					
					break;
				}

		break;
		} 


	}

	
	/**
	 * The player is treated as 12 wide and 16 tall, and each test also tries the position one step
	 * of speed ahead so fast moves do not pass through.
	 */
	public void checkVertical(Player myPlayer)
	{
		//check for horizontal overlap if falling, land on top of cube
		if( (myPlayer.x + 12 > x && myPlayer.x < x + w - 4) ||
			(myPlayer.x + 12 + myPlayer.xSpeed > x && myPlayer.x + myPlayer.xSpeed < x + w - 4) )
		{
			// A landing needs the feet (y + 16) between the top and the half height, or reaching
			// the top on the next step, while the player is falling or still.
			if( (myPlayer.y + 16 >= y && myPlayer.y + 16 < y + (h >> 1) && myPlayer.ySpeed >= 0) ||
				(myPlayer.y + 16 + myPlayer.ySpeed >= y && myPlayer.y < y + 16 && myPlayer.ySpeed >= 0) )
		{
			myPlayer.y = y - 16;
			myPlayer.onGround = true;
			myPlayer.comboCount = 0;
			
			//landing effect
			if( myPlayer.ySpeed > 4 )
			{
				myCanvas.fxAdd( myPlayer.x, myPlayer.y + 7, FX.POOF, 0 );
				myPlayer.playLanding = true;
			}
						
			//remember last safe position on top of this cube
			if( ! myPlayer.finished ) { myPlayer.saveX = x + (w >> 1) - 8; myPlayer.saveY = myPlayer.y - 2; }

			myPlayer.ySpeed = 0;
			hasPlayer = true;
		}
		
		//check for horizontal overlap if rising, head hits bottom of cube
		if( solid )
		if( (myPlayer.y < y + h && myPlayer.y > y + 16 && myPlayer.ySpeed <= 0 ) ||
			(myPlayer.y + myPlayer.ySpeed < y + h && myPlayer.y + myPlayer.ySpeed > y + 16 && myPlayer.ySpeed <= 0) )
		{
			myPlayer.y = y + h;
			myPlayer.ySpeed = 0;
			
			//start bump animation
			if( ! bumped ) { bumped = true; bumpY = -6; }
		}
		
		}
	}
	
	public void checkHorizontal(Player myPlayer)
	{
		
		if( solid )
		{
		
		//check for vertical overlap, player bumps into side of platform
		if( (myPlayer.y + 12 > y && myPlayer.y < y + h - 8) ||
			(myPlayer.y + 12 + myPlayer.ySpeed > y && myPlayer.y + myPlayer.ySpeed < y + h - 8)	)
		{
			// The player's right edge inside the cube's first 16 units snaps the player to the
			// left side, and only rightward speed is stopped.
			if( (myPlayer.x + 16 >= x && myPlayer.x + 16 < x + 16) ||
				(myPlayer.x + 16 + myPlayer.xSpeed >= x && myPlayer.x + 16 + myPlayer.xSpeed < x + 16))
			{
				myPlayer.x = x - 16;
				if( myPlayer.xSpeed > 0 )  myPlayer.xSpeed = 0;
			}
			
			// The player's left edge inside the cube's last 16 units snaps the player to the right
			// side, and only leftward speed is stopped.
			if( (myPlayer.x > x + w - 16 && myPlayer.x <= x + w) ||
				(myPlayer.x + myPlayer.xSpeed > x + w - 16 && myPlayer.x + myPlayer.xSpeed <= x + w) )
			{
				myPlayer.x = x + w;
				if(  myPlayer.xSpeed < 0 )  myPlayer.xSpeed = 0;
			}
		}

		}
	}
	
	public void Paint(int worldOffset, Bitmap mySprite, Canvas theCanvas, Paint myPaint)
	{
		
		int tx = x - worldOffset;
	
		if( tx - w <= (myCanvas.displayW >> 1) + 64 )
		{
		
		int ty = y;
		if( bumped ) ty += bumpY;
		
		// The Paint object is shared, so its alpha goes back to 255 after the draw.
		myPaint.setAlpha( alpha );
        dest.set( tx, ty, tx + w, ty + h );
        src.set(Frame, MirrorFrame, Frame + w, MirrorFrame + h );
        theCanvas.drawBitmap(mySprite, src, dest, myPaint);
        myPaint.setAlpha( 255 );
		
		}
	}
}
