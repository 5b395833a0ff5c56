package com.jalrofen.engine;

import com.galsaria.game.ArcadeCanvas;

import java.util.Random;

/** Test fixture: the static pools, level and screen that init and the game thread set up. */
final class Pools {
    static final int FLOOR = 256;

    static void fill() {
        ArcadeCanvas.randomGenerator = new Random(3);
        ArcadeCanvas.displayW = 480;
        ArcadeCanvas.displayH = 320;
        for (int i = 0; i < myCanvas.fxList.length; i++) myCanvas.fxList[i] = new FX();
        for (int i = 0; i < myCanvas.cubeList.length; i++) myCanvas.cubeList[i] = new Cube();
        for (int i = 0; i < myCanvas.monsterList.length; i++) myCanvas.monsterList[i] = new Monster();
        myCanvas.fxCount = 0;
        myCanvas.cubeCount = 0;
        myCanvas.monsterCount = 0;
        myCanvas.myLevel = new LevelData();
        myCanvas.myLevel.worldCurrentFloor = FLOOR;
    }

    /** A player standing still at x with its feet on y, no longer invincible. */
    static Player player(int x, int y) {
        Player player = new Player();
        player.gameReset();
        player.init(x, y);
        player.invincableCounter = 0;
        return player;
    }
}
