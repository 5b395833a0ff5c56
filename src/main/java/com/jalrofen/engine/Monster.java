/*
 * Runs one enemy or pickup of four kinds: walker, blob, bird and coin. init resets the shared
 * flags and sets size, speed and sprite frame for the chosen kind. update is then called once per
 * frame with the scroll offset, the player and the block array; it tests player overlap and steps
 * a per-kind state machine kept in aiState. That state machine moves the sprite, may hurt or
 * bounce the player, and raises died once the object should go. checkBlock and checkHitBlock test
 * against the first myCanvas.cubeCount entries of that array and skip cubes marked fake.
 */
package com.jalrofen.engine;

public class Monster {
	/**
	 * Kind codes passed to init as mType; COIN is BIRDIE+6, so the values are 0, 1, 2 and 8.
	 */
	public static final int WALKER=0;		
	public static final int BLOB = WALKER+1;
	public static final int BIRDIE = BLOB+1;
	public static final int COIN = BIRDIE+6;
	
	/**
	 * Stays true until init is called, which sets it false; nothing else here changes it.
	 */
	boolean deleted = true;
	boolean onGround;
	boolean bumped;
	int energy;
	int myType;
	int subType;
	int x;
	int y,ySpeed,w,h;
	int xSpeed;
	
	int SpriteSet;
	/**
	 * xOffset and yOffset locate the current frame in the sprite sheet, and animations step
	 * xOffset by the sprite width (16, or 12 for coins).
	 */
	int xOffset;
	int yOffset;
	int xOffsetAdd;
	
	int targetX,targetY,floorY;
	boolean visible,died,isDangerous;
	int rotate;
		int animIncrease;
		int animDelay;
	
	int aiState,aiCountDown;
		boolean doHitSound;
		boolean doShoot;
		int fireDelay;
		boolean doMoveSound;
		boolean doExplodeSound;
		boolean doFallSound;
		
		int xIncrease,yIncrease;
		int myDirection;
		
		boolean hitFloor;
		int hitFloorY;
	
	/**
	 * aY is a floor line: walkers and blobs are lifted by h so their bottom rests on it (aY=200
	 * gives y=184), while birds and coins keep y=aY; floorY keeps the unshifted value.
	 */
	public void init(int mType,int aX,int aY,int mSpriteSet,int mSubType){
		deleted = false;
		myType=mType;
		subType = mSubType;
		x = aX;y = aY;floorY = y;		
		targetX = x;
		targetY = y;
			
		SpriteSet = mSpriteSet;
		visible = true;
		rotate = 0;
		died = false;
		isDangerous = true;
		doHitSound = false;
		doShoot = false;
		doMoveSound = false;
		doExplodeSound = false;
		doFallSound = false;
		energy = 0;
		bumped = false;
		
		switch(myType){
		case WALKER:
			aiState = 0;
			w=16;h=16;
			myDirection = -1;
			xOffset = 0;yOffset = 0;
			ySpeed = 0;
			// subType 1 walks right at 2 px per frame, and any other value walks left.
			if(subType==1)
				xSpeed = 2;
			else
				xSpeed = -2;
			
			animDelay = 2;
			y-=h;
			break;
		case BLOB:
			aiState = 0;
			w=16;h=16;
			xOffset = 0;yOffset = 48;
			xSpeed = 0;ySpeed = 0;
			animDelay = 2;
			y-=h;
			targetY=y;
			// Blob hop speed by subType: 0 gives -4, 1 gives -2, 2 gives 0; any other value keeps
			// whatever xIncrease held before.
			switch(subType){
			case 0:
				xIncrease = -4;
				break;
			case 1:
				xIncrease = -2;
				break;
			case 2:
				xIncrease = 0;
				break;
			}
			break;

		case BIRDIE:		
			xOffset = 0;xOffsetAdd=16;
			animDelay = 2;
			yOffset = 16*5;
			w=16;h=16;xSpeed = -2;
			// Vertical bob direction; a random result of 0 becomes -1 so it is never zero.
			yIncrease = myCanvas.getRandom(2);
			if(yIncrease==0)
				yIncrease = -1;
			ySpeed = 0;
			aiState = 0;
			aiCountDown = 0;
			break;
		case COIN:
			w=12;h=12;
			xOffset = 12*myCanvas.getRandom(4);yOffset=0;
			aiState = 0;
			break;

		}
	}
	public final void die(int bulletDirection,int bulletDamage,Player myPlayer){
		if(energy > 0){
			energy -= bulletDamage;
		}
	}
	/**
	 * Overlap with the player is worked out first and then used by the kind's state branch;
	 * objects scrolled off the left edge end here.
	 */
	public void update(int worldOffset,Player myPlayer,Cube[] cubeList){
		
		boolean hitPlayer = false;
		// More than 32 px left of the visible left edge: flag for removal and skip all logic.
		if(x+w < worldOffset-32){
			died = true;
			return;
		}
		if(!myPlayer.Died){
			if(myPlayer.x+16 >= x && myPlayer.x < x+w
					&& myPlayer.y+16 > y && myPlayer.y < y+h){
				hitPlayer = true;
			}
			 // Second test uses both positions advanced by the player's speeds, so a fast player
			 // cannot pass through in a single step; the player box is 16x16.
			 if(myPlayer.x+myPlayer.xSpeed+16 > x && myPlayer.x+myPlayer.xSpeed < x+w
						&& myPlayer.y+16+myPlayer.ySpeed > y && myPlayer.y+myPlayer.ySpeed < y+h){
					hitPlayer = true;
			}
			
		}
		
		switch(myType){
		case WALKER:
			switch(aiState){
			case 0:
				// Walker stays idle until the player is to its left and less than 320 px away.
				if(myPlayer.x < x && myPlayer.x > x-320){
					aiState=1;
				}
				break;
			case 1:
				if(ySpeed<13)
					ySpeed+=1;
				x+=xSpeed;y+=ySpeed;
				
				if(animDelay>0)
					animDelay-=1;
				else{
					animDelay = 1;
					xOffset+=16;
					// Six-frame walk cycle: xOffset 0, 16, ... 80, then back to 0.
					if(xOffset>80)
						xOffset=0;
				}
				
				if(xSpeed<0)
					yOffset = 0;
				else
					yOffset = 16;
				if(hitPlayer){
					// stomped from above while falling (or bouncing off another stomp)
					if((myPlayer.ySpeed>0 || myPlayer.ySpeed==-6) && myPlayer.y<y){
						myPlayer.y = y-12;
						myPlayer.ySpeed = -6;
						aiState = 998;
						xOffset = 0;yOffset=32;
						animDelay = 1;
						// Points are 15 times the chain count, so the third stomp in a chain
						// scores 45.
						myPlayer.comboCount+=1;
						myPlayer.addScore(15*myPlayer.comboCount);
						if(myPlayer.comboCount>1)
							myCanvas.fxAdd(x,y-8,FX.COMBO,myPlayer.comboCount);
						else
							myCanvas.fxAdd(x,y-8,FX.POINTS,1);
					}else{
						myPlayer.die();
					}
				}
				
				checkBlock(cubeList);

				// checkBlock sets bumped when the walker stands on a cube whose bumped flag is
				// set; the walker turns, pops up with ySpeed -6 and enters state 2.
				if(bumped){
					xSpeed = -xSpeed;
					ySpeed = -6;
					onGround = false;
					aiState = 2;
					doFallSound = true;
					myPlayer.addScore(5);
					xOffset = 0;
					
				}
				break;
			// State 2 never calls checkBlock, so the walker falls through blocks until it is below
			// the display.
			case 2:
				if(ySpeed<14)
					ySpeed+=1;
				y+=ySpeed;
				if(y>myCanvas.displayH){
					died = true;
				}
				break;
			case 999:
				xOffset+=16;
				if(xOffset>64){
					died = true;
				}
			}
			break;
		case BLOB:
			
			switch(aiState){
			// Blob cycle: idle animation (state 0), a leap with ySpeed -10 (state 1), then a
			// landing animation (state 2) and back to idle; only states 0 and 1 hurt the player.
			case 0:
				if(hitPlayer){
					myPlayer.die();
				}
				if(animDelay>0)
					animDelay-=1;
				else{
					animDelay = 1;
					xOffset+=16;
					if(xOffset>64){
						aiState = 1;
						xOffset = 0;yOffset=64;
						ySpeed = -10;
						xSpeed = xIncrease;
						onGround = false;
					}
				}
				break;

			case 1:
				if(hitPlayer){
					myPlayer.die();
				}
				if(ySpeed<8)
					ySpeed+=1;
				y+=ySpeed;
				x+=xSpeed;
				checkBlock(cubeList);
				// onGround is cleared at the leap and set again only by checkBlock, so the blob
				// stays airborne until it lands; flipping xIncrease makes the next hop go the
				// other way.
				if(onGround){
					doFallSound = true;
					aiState = 2;
					xIncrease = -xIncrease;
				}
				break;
			case 2:
				if(animDelay>0)
					animDelay-=1;
				else{
					animDelay = 1;
					xOffset+=16;
					if(xOffset>64){
						xOffset = 0;yOffset=48;
						aiState = 0;
					}
				}
				break;
			}
			
			break;
		
		case BIRDIE:
			switch(aiState){
			case 0:
				if(animDelay>0)
					animDelay-=1;
				else{
					animDelay = 2;
					xOffset += xOffsetAdd;
					// Wing frames ping-pong: 0, 16, 32, 16, 0, ...
					if(xOffset==16*2 || xOffset==0){
						xOffsetAdd = -xOffsetAdd;
					}
				}
				x+=xSpeed;y+=ySpeed;
				ySpeed+=yIncrease;
				// The bob speed swings between -3 and 3: with yIncrease 1, ySpeed goes 0, 1, 2, 3,
				// then turns and runs down to -3.
				if((ySpeed>2 && yIncrease>0) || (ySpeed<-2 && yIncrease<0))
					yIncrease = -yIncrease;
				
				if(hitPlayer){
					if((myPlayer.ySpeed>0 || myPlayer.ySpeed==-6) && myPlayer.y<y){
						myPlayer.y = y-12;
						myPlayer.ySpeed = -6;
						aiState = 998;
						xOffset = 16*3;yOffset=16*5;
						animDelay = 1;
						xSpeed=0;
						myPlayer.comboCount+=1;
						myPlayer.addScore(15*myPlayer.comboCount);
						if(myPlayer.comboCount>1)
							myCanvas.fxAdd(x,y-8,FX.COMBO,myPlayer.comboCount);
						else
							myCanvas.fxAdd(x,y-8,FX.POINTS,1);
					}else{
						myPlayer.die();
					}
				}
				
				break;
			case 999:
				y+=ySpeed;
				if(ySpeed<12)
					ySpeed+=1;
				if(y>myCanvas.displayH+32)
					died = true;
				break;
				
			}
			break;
		case COIN:
			
			// A coin overlapping any non-fake cube is removed at once; the break leaves the kind
			// switch.
			if(checkHitBlock(cubeList)){
				died = true;
				break;
			}
			switch(aiState){
			case 0:
				if(animDelay>0)
					animDelay-=1;
				else{
					animDelay = 2;
					xOffset+=12;
					if(xOffset>12*3){
						xOffset=0;
					}
				}
				
				// Pickup moves to state 1, which has no branch below, so later calls neither
				// animate nor collect it again.
				if(hitPlayer){
					aiState = 1;
					xOffset=0;yOffset=12;
					myPlayer.rings+=1;
					myPlayer.addScore(10);
					myCanvas.fxAdd(x,y-8,FX.POINTS,0);
					// every 100 rings grant an extra life, capped at 9
					if(myPlayer.rings>99){
						myPlayer.rings = 0;
						myPlayer.lives+=1;
						if(myPlayer.lives>9)
							myPlayer.lives=9;
						myCanvas.fxAdd(x,y-8,FX.ONEUP,0);
					}
				}
				break;
			case 2:						
				y-=2;
				if(animDelay>0)
					animDelay-=1;
				else{
					animDelay = 2;
					xOffset+=12;
					if(xOffset>12*3){
						aiState = 999;
						died = true;
					}
				}
			}
			
			break;

		}
	}
	/**
	 * Plain box overlap; returns true on the first matching non-fake cube and false when cubeCount
	 * is 0.
	 */
	public boolean checkHitBlock(Cube[] cubeList){
		for(int i=0;i<myCanvas.cubeCount;i++){
			if(!cubeList[i].fake){
				if(x+w > cubeList[i].x && x < cubeList[i].x+cubeList[i].w &&
						y+h > cubeList[i].y && y < cubeList[i].y+cubeList[i].h){
					return true;
				}
			}
				
		}
		return false;
	}
	/**
	 * For each non-fake cube: when the sprite is horizontally over it (now or after xSpeed, right
	 * edge inset 4 px), falling into the cube's top 16 px snaps it on top and copies the cube's
	 * bumped flag. A solid cube also blocks upward movement. Solid cubes push it out sideways and
	 * reverse xSpeed, e.g. cube x=100, sprite x=90 w=16 moving +2 ends at x=84 with xSpeed -2.
	 */
	public void checkBlock(Cube[] cubeList){
		
		for(int i=0;i<myCanvas.cubeCount;i++){
			if(!cubeList[i].fake){
				if((x+w-4 > cubeList[i].x && x < cubeList[i].x+cubeList[i].w-4) || (x+w-4+xSpeed > cubeList[i].x && x+xSpeed < cubeList[i].x+cubeList[i].w-4)){
				
					if(  ((y+h >= cubeList[i].y && y+h < cubeList[i].y+16 && ySpeed>=0) || (y+h+ySpeed >= cubeList[i].y && y+h+ySpeed < cubeList[i].y+16 && ySpeed>=0)   )){
						y = cubeList[i].y - h;
						onGround = true;
						ySpeed = 0;
						if(cubeList[i].bumped){
							bumped=true;
						}
					}
					if(cubeList[i].solid && ( (y < cubeList[i].y+cubeList[i].h && y < cubeList[i].y+cubeList[i].h-16 && y+16 > cubeList[i].y && ySpeed<=0) || (y+ySpeed < cubeList[i].y+cubeList[i].h && y+ySpeed < cubeList[i].y+cubeList[i].h-16 && y+16+ySpeed > cubeList[i].y && ySpeed<=0) )){
						
						y = cubeList[i].y + h;
						
						onGround = true;
							ySpeed = 0;
					}
					
				}
				if(( (cubeList[i].solid) && ((y+h-4 > cubeList[i].y && y < cubeList[i].y+cubeList[i].h-4) || (y+h-4+ySpeed > cubeList[i].y && y+ySpeed < cubeList[i].y+cubeList[i].h-4))))
				{
					if( ( (x+w >= cubeList[i].x && x+w < cubeList[i].x+16) || (x+16+xSpeed >= cubeList[i].x && x+16+xSpeed < cubeList[i].x+16) ) ){
						x = cubeList[i].x - 16;
						if(xSpeed>0)
							xSpeed=-xSpeed;
					}
					if(  (x > cubeList[i].x+cubeList[i].w-16 && x <= cubeList[i].x+cubeList[i].w) || ( x+xSpeed > cubeList[i].x+cubeList[i].w-16 && x+xSpeed <= cubeList[i].x+cubeList[i].w) ){
						x = cubeList[i].x + cubeList[i].w;
						if(xSpeed<0)
							xSpeed=-xSpeed;
					}
				}
			}
		}
	}
}
