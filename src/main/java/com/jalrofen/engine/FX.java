/*
 * Short-lived visual effects held in reusable objects: init picks the size, sprite frame, speeds
 * and animation pace per type, and update moves the effect and decides when it has died. Every
 * animSpeed updates animFrame steps by animFrameA. POOF and TWIRL die once past their last frame;
 * POINTS, ONEUP and COMBO die at the first step, and DOT dies by fading or by falling behind the
 * scrolled world.
 */
package com.jalrofen.engine;

public class FX 
{
	//FX Types
	public final static int POOF = 1;
	public final static int POINTS = 3;
	public final static int COMBO = 5;
	public final static int TWIRL = 2;
	public final static int ONEUP = 4;
	
	public final static int DOT = 6;
	
	boolean deleted = true;
	
	public int aOffset;
	public int x, y;
	public int tx, ty;
	public int spriteSet;
	public int fType;
	public int SubType;
	public int depth;
	public int alpha;
	public int aiState;
	public int h, w;
	public int rotation;
	public int animSpeed;
	public int animDelay;
	public int animFrame;
	public int animFrameA;
	public boolean died;
	public boolean visible;
	
	public int xSpeed, ySpeed;
	public int xSpeedInc, ySpeedInc;
	public int aiCountDown;

	
	public FX( )
	{

	}
	
	public void init(int ax, int ay, int aType, int aSubType )
	{
		deleted = false;
		spriteSet = 4;
		x = ax;
		y = ay;
		fType = aType;
		SubType = aSubType;
		ySpeed = 0; xSpeed = 0;
		animSpeed = 2;
		animFrameA = 0;
		alpha = 255;
		rotation = 0;
		visible = true;
		
		switch( fType )
		{
		case POOF:
			w = 16; h = 9;
			animFrame = 0;
			// Stepping 16 every 2 updates, the frame passes 48 at 64, so a poof lasts 8 updates.
			animFrameA = 16;
			
			aOffset = 8;
			break;
		case TWIRL:
			w = 8; h = 8;
			animFrame = myCanvas.getRandom( 3 + 1 ) * 8;
			animFrameA = 8;
			
			aOffset = 0;
			alpha = 128 + myCanvas.getRandom( 126 );
			
			animSpeed = 6;
			break;
			
		case POINTS:
			
			ySpeed = 2;
			
			animSpeed = 32;
			// A SubType other than 0 or 1 leaves w, h, animFrame and aOffset as this object last
			// held them.
			switch( SubType )
			{
				case 0:
					w = 8;
					h = 7;
					animFrame = 0;
					aOffset = 17;
					break;
				case 1:
					w = 8;
					h = 7;
					animFrame = 9;
					aOffset = 17;
					break;
				default:
					break;
			}
			animDelay = animSpeed;
			died = false;
			return;
			
		case ONEUP:
			
			w = 32;
			h = 16;
			animFrame = 64;
			aOffset = 0;
			
			ySpeed = -6;
			
			animSpeed = 48;
			break;
		case COMBO: // combo text
				
				ySpeed = 2;				
				animSpeed = 32;

					w = 31;
					h = 7;
					animFrame = 0;
					aOffset = 24;
					break;

		case DOT:
			w = 2; h = 2;
			animFrame = 2; 
			aOffset = 2;
			
			// xSpeed is drawn again if the first draw gives 0, so each dot drifts sideways.
			xSpeed =  myCanvas.getRandom( 16 ) - 8;
			if( xSpeed == 0 ) xSpeed =  myCanvas.getRandom( 8 ) + 1;
			
			ySpeed =  myCanvas.getRandom( 16 ) - 8;
			x +=  myCanvas.getRandom( 16 ) - 8;
			y +=  myCanvas.getRandom( 16 ) - 8;
			
			aiCountDown = 1;
			alpha = 255;
		break;
		}	
		
		animDelay = animSpeed; 
		died = false;
	}
	

	public boolean update()
	{
		
		//base
		animDelay--;
		// animDelay starts at animSpeed, so for example a POINTS effect dies on its 32nd update.
		if( animDelay == 0 )
		{
			animDelay = animSpeed;
			animFrame += animFrameA;
			
			switch( fType )
			{
			
			case POOF:
				if( animFrame > 48 ) died = true;
				break;
			case TWIRL:
				if( animFrame > 24 ) died = true;
				break;
				
			case DOT:
				
				break;
				
			default:
				died = true;
				break;
			}
		}
		
		//special animation
		switch( fType )
		{
		case TWIRL:

			alpha -= 8; if( alpha < 0 ) alpha = 0;
		break;	
		case POINTS:
			if( ySpeed > -8 ) ySpeed--;
		break;
		
		case ONEUP:
			if( ySpeed < 0 ) ySpeed++;
		break;
		case COMBO:
			if( ySpeed > -8 ) ySpeed--;
		break;
		
		// The countdown makes the dot act on every third update: it adds gravity up to 12, slows
		// its sideways speed toward 0 and, once it is falling, fades by 16, dying after 16 fades
		// from 255.
		case DOT:
			if( aiCountDown > 0 ) aiCountDown--;
			else
			{
				aiCountDown = 2;
				if( ySpeed < 12 ) ySpeed++;
				if( xSpeed < 0 ) xSpeed++;
				else if( xSpeed > 0 ) xSpeed--;
				
				if( ySpeed > -2 ) alpha -= 16;
				if( alpha < 0 ) { alpha = 0; died = true; }
				if( x < myCanvas.myLevel.worldOffset - 64) died = true;
			}
			
		break;}
		
		x += xSpeed;
		y += ySpeed;
		
		// update always returns true; callers learn of the end through died.
		return true;
	}
}
