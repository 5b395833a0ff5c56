/*
 * A reusable projectile: deleted marks a free slot and init refills every per-shot field. update
 * counts down a lifetime while moving by the speeds, and collidesWith tests box overlap against a
 * target, filtered by owner.
 */
package com.jalrofen.engine;

public class Bullet {
		
	//Owner Types
	public static final byte OWNER_PLAYER = 0;
	public static final byte OWNER_MONSTER = 1;
	public static final byte OWNER_ANYONE = 2;

	//Bullet Types
	public static final int BULLET = 0;

	boolean deleted = true;
	
	public int SpriteSet;
	public int x, y;
	public boolean died;
	public boolean visible;
	public boolean offscreen;
	public boolean harmless;
	public int bulletTime;
	public int direction;
	public int xSpeed, ySpeed;
	public int w, h;
	public int colX, colY;
	public int bType, bOwner;
	public int animDelay;
	public int energy;
	public int alpha;
	public byte mirrorFrame;
	
	//y increase
	public int yInc;
	
	public Bullet()
	{
		
	}

	//called to add a new bullet into the game
	public void init( int aOwner, int aType, int aX, int aY, int aXspeed, int aYspeed, int aEnergy, int aSpriteSet )
	{
		deleted = false;
		SpriteSet = aSpriteSet;
		died = false;
		offscreen = false;
		bType = aType;
		bOwner = aOwner;
		x = aX;
		y = aY;
		xSpeed = 0;
		ySpeed = 0;
		direction = 0;
		energy = aEnergy;
		visible = true;
		harmless = false;
		alpha = 255;
		
		switch( bType )
		{
			case BULLET:
				w = 8;
				h = 5;
				// Horizontal speed is ten times the argument either way, so aXspeed 1 moves 10
				// units per update; vertical speed always starts at 0.
				if( aXspeed > 0 ) 
				{
					direction = 1;
					colY = 0;
					xSpeed = aXspeed * 10;
				} else {
					direction = -1;
					colY = h;
					xSpeed = aXspeed * 10;
				}
				if( bOwner == OWNER_PLAYER ) colX = 0; else colX = 8; 
				// The count reaches 0 after 24 updates and died is set on the 25th, which still
				// moves the bullet, so aXspeed 1 covers 250 units.
				bulletTime = 24;
				
				break;
		}
	}

	public final void update()
	{

		if( bulletTime > 0 ) bulletTime--;
			else
			died = true;
		
		x += xSpeed;
		y += ySpeed;

	}

	public final boolean collidesWith( int tx, int ty, int tw, int th, int aOwner )
	{
		boolean collide = false;
		
		// A hit is possible only when the target owner equals this bullet's owner, or when the
		// bullet is OWNER_ANYONE.
		if( bOwner != aOwner && bOwner != OWNER_ANYONE) return false;
		
		//determine X and Y bounds
		int cw = x + w;
		int ch = y + h;
		
		//x,y within target bounds?
		if( tx <= cw && tx + tw >= x )
			if( ty <= ch && ty + th >= y )
				collide = true;

		return collide;
	}	
 }
