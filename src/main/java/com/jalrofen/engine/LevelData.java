/*
 * Holds the cursors that track scrolling and the placement of upcoming cubes, ledges, obstacles,
 * secrets and monsters. copyData copies every field except the three warp zones and secondFinish,
 * which keep the target's own values, -999 by default.
 */
package com.jalrofen.engine;

public class LevelData {

	public int worldOffset;
	public int worldNextCube;
	public int worldCurrentFloor;
	public int worldNextLedge;
	public int worldNextObstacle;
	public int worldFinish;
	public int worldNextSecret;
	public int worldNextMonster;
	public int worldNextBlob;
	public int warpZone2 = -999;
	public int warpZone3 = -999;
	public int warpZone4 = -999;
	public int secondFinish = -999;
	
	public boolean finishAdded;
	
	
	public void copyData( LevelData source )
	{
		worldOffset = source.worldOffset;
		worldNextCube = source.worldNextCube;
		worldCurrentFloor = source.worldCurrentFloor;
		worldNextLedge = source.worldNextLedge;
		worldNextObstacle = source.worldNextObstacle;
		worldFinish = source.worldFinish;
		worldNextSecret = source.worldNextSecret;
		worldNextMonster = source.worldNextMonster;
		worldNextBlob = source.worldNextBlob;
		finishAdded = source.finishAdded;
	}
}
