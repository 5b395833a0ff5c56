/*
 * Checks Monster.update on monsters built with init and driven against a Player and
 * myCanvas.cubeList: stomp combos, side contact, bumps from below, star pickup, a blob's hop and
 * culling behind the camera. Pools.fill resets the shared static lists first.
 */
package com.jalrofen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonsterTest {
    private Player player;

    @Before
    public void setUp() {
        // The lists are static, so they are refilled before each test, or an earlier test's cubes
        // and effects would still be found.
        Pools.fill();
        player = Pools.player(100, 0);
    }

    private static Monster monster(int type, int x, int y, int subType) {
        Monster monster = new Monster();
        monster.init(type, x, y, 3, subType);
        return monster;
    }

    /** A walker woken by the player and standing on the floor. */
    private Monster walker(int x) {
        // Added first, so the bump test finds this cube as cubeList[0].
        myCanvas.cubeAdd(x - 32, Pools.FLOOR, Cube.BIGCUBE);
        Monster walker = monster(Monster.WALKER, x, Pools.FLOOR, 0);
        walker.aiState = 1;
        return walker;
    }

    @Test
    public void stompingWalkersChainsACombo() {
        Monster first = walker(200);
        Monster second = walker(300);
        player.x = 198;
        player.y = 228;
        player.ySpeed = 5;
        first.update(0, player, myCanvas.cubeList);
        // Falling at 5 onto the walker is expected to count as a stomp: state 998, a bounce to -6
        // and 15 points.
        assertEquals(998, first.aiState);
        assertEquals(-6, player.ySpeed);
        assertEquals(15, player.score);
        player.x = 298;
        player.y = 228;
        second.update(0, player, myCanvas.cubeList);
        assertEquals(2, player.comboCount);
        // The second stomp in the chain is worth 30, twice the first: 15 + 30 = 45.
        assertEquals(45, player.score);
        assertEquals(FX.COMBO, myCanvas.fxList[1].fType);
        assertFalse(player.Died);
    }

    @Test
    public void touchingAWalkerFromTheSideKills() {
        Monster walker = walker(200);
        player.x = 190;
        player.y = Pools.FLOOR - 16;
        // At y 240 beside the walker with ySpeed 0, the touch is no stomp and is expected to kill.
        walker.update(0, player, myCanvas.cubeList);
        assertTrue(player.Died);
    }

    @Test
    public void bumpFromBelowFlipsTheWalkerOff() {
        Monster walker = walker(200);
        myCanvas.cubeList[0].bumped = true;
        walker.update(0, player, myCanvas.cubeList);
        assertEquals(2, walker.aiState);
        assertEquals(5, player.score);
        assertTrue(walker.doFallSound);
    }

    @Test
    public void starsCountOnceAndAHundredGiveALifeUpToNine() {
        player.y = 5;
        player.rings = 99;
        player.lives = 9;
        Monster star = monster(Monster.COIN, 100, 10, 0);
        star.update(0, player, myCanvas.cubeList);
        // The second update must not count again: 99 rings wrap to 0 once, lives stay at the cap
        // of 9 and only 10 points are added.
        star.update(0, player, myCanvas.cubeList);
        assertEquals(1, star.aiState);
        assertEquals(0, player.rings);
        assertEquals(9, player.lives);
        assertEquals(10, player.score);
        player.lives = 3;
        player.rings = 99;
        monster(Monster.COIN, 100, 10, 0).update(0, player, myCanvas.cubeList);
        assertEquals(4, player.lives);
        assertEquals(FX.ONEUP, myCanvas.fxList[myCanvas.fxCount - 1].fType);
    }

    @Test
    public void starsInsideACubeAreRemoved() {
        // The cube at (90, 0) overlaps the star at (100, 10), so the first update is expected to
        // remove it.
        myCanvas.cubeAdd(90, 0, Cube.BIGCUBE);
        Monster star = monster(Monster.COIN, 100, 10, 0);
        star.update(0, new Player(), myCanvas.cubeList);
        assertTrue(star.died);
    }

    @Test
    public void blobsHopAndTurnAroundOnLanding() {
        for (int x = -128; x < 128; x += 64) myCanvas.cubeAdd(x, Pools.FLOOR, Cube.BIGCUBE);
        Monster blob = monster(Monster.BLOB, 64, Pools.FLOOR, 0);
        Player away = Pools.player(1000, 0);
        int ticks = 0;
        while (blob.aiState == 0 && ticks++ < 20) blob.update(0, away, myCanvas.cubeList);
        assertEquals(1, blob.aiState);
        assertEquals(-4, blob.xSpeed);
        while (blob.aiState == 1 && ticks++ < 60) blob.update(0, away, myCanvas.cubeList);
        assertEquals(2, blob.aiState);
        assertEquals(Pools.FLOOR - 16, blob.y);
        assertTrue(blob.x < 64);
        assertEquals(4, blob.xIncrease);
    }

    @Test
    public void monstersBehindTheCameraAreCulled() {
        Monster walker = monster(Monster.WALKER, 100, 100, 0);
        // For a walker at x 100 the cut-off lies between camera offsets 148 and 149.
        walker.update(148, player, myCanvas.cubeList);
        assertFalse(walker.died);
        walker.update(149, player, myCanvas.cubeList);
        assertTrue(walker.died);
    }
}
