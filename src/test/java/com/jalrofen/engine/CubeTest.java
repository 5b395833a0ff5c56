/*
 * Unit tests of Cube collision against one Player, with no game thread running. Each test places a
 * fresh cube and the pooled player by hand, calls update or checkHorizontal once or in a loop, and
 * reads back the player's position, speed and flags. The cube type constant chooses the rule:
 * solid cubes stop a rising head, ledges and clouds only catch a player from above, ring cubes pay
 * out on bumps, and any cube far enough behind the update's first argument dies.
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
public class CubeTest {
    /**
     * Rebuilt before every test, so position and flag changes never carry from one test into the
     * next.
     */
    private Player player;

    @Before
    public void setUp() {
        // The shared pools are filled before a player is taken from them, and the player starts at
        // 100, 0 for each test.
        Pools.fill();
        player = Pools.player(100, 0);
    }

    /**
     * Builds a cube outside any pool so that each test owns its cube outright.
     */
    private static Cube cube(int x, int y, int type) {
        Cube cube = new Cube();
        cube.init(x, y, type);
        return cube;
    }

    @Test
    public void fallingPlayerLandsOnTopAndRemembersTheSafeSpot() {
        // A player at 180 falling at 6 onto a cube at 200 ends at 184, which is 200 − 16. The
        // recorded safe spot is 24 right of the cube's x and 2 above the landed y.
        Cube cube = cube(96, 200, Cube.BIGCUBE);
        player.y = 180;
        player.ySpeed = 6;
        cube.update(0, player);
        assertEquals(184, player.y);
        assertTrue(player.onGround);
        assertEquals(0, player.ySpeed);
        assertTrue(player.playLanding);
        assertEquals(96 + 24, player.saveX);
        assertEquals(182, player.saveY);
    }

    @Test
    public void risingHeadBumpsSolidCubesOnly() {
        // The head at 125 rising at 8 is pushed down to 132, which is 32 below the cube's y. The
        // bump also gives the cube an offset of −6. A ledge at the same height lets the same rise
        // pass with y unchanged.
        Cube cube = cube(96, 100, Cube.SMALLCUBE);
        player.y = 125;
        player.ySpeed = -8;
        cube.update(0, player);
        assertEquals(132, player.y);
        assertEquals(0, player.ySpeed);
        assertTrue(cube.bumped);
        assertEquals(-6, cube.bumpY);
        Cube ledge = cube(96, 100, Cube.LEDGE);
        player.y = 110;
        player.ySpeed = -8;
        ledge.update(0, player);
        assertEquals(110, player.y);
    }

    @Test
    public void shakingDropsThePlayerThroughALedge() {
        // A slow fall onto the ledge with down held does not land. Instead the player drops to 186
        // and the ledge starts a 16-step countdown. The loop then steps the player and the ledge
        // in turn, as the game does, for 12 frames.
        Cube ledge = cube(96, 200, Cube.LEDGE);
        player.y = 184;
        player.ySpeed = 1;
        player.downPressed = true;
        ledge.update(0, player);
        assertFalse(player.onGround);
        assertEquals(186, player.y);
        assertEquals(16, ledge.aiCountDown);
        for (int i = 0; i < 12; i++) {
            player.update(0);
            ledge.update(0, player);
        }
        assertTrue(player.y > 216);  // fallen through, the ledge fake meanwhile
        assertTrue(ledge.fake);
    }

    @Test
    public void sidesPushThePlayerBack() {
        // From the left, the player is pushed to 184, which is 16 left of the cube's x. From the
        // right, the player is pushed to 232, which is 32 right of it. Both directions zero the
        // horizontal speed.
        Cube cube = cube(200, 180, Cube.SMALLCUBE);
        player.y = 190;
        player.x = 190;
        player.xSpeed = 4;
        cube.checkHorizontal(player);
        assertEquals(184, player.x);
        assertEquals(0, player.xSpeed);
        player.x = 225;
        player.xSpeed = -4;
        cube.checkHorizontal(player);
        assertEquals(232, player.x);
        assertEquals(0, player.xSpeed);
    }

    @Test
    public void starCubePaysOneStarABumpAndEightAtMost() {
        // The player is bumped ten times. Between bumps the cube is updated six times against a
        // player far away, so it can settle without being hit again. Eight rings and a score of 80
        // (8 × 10) show that the payout stops after eight bumps.
        Cube cube = cube(96, 100, Cube.RINGCUBE);
        Player away = Pools.player(1000, 0);
        for (int i = 0; i < 10; i++) {
            player.y = 125;
            player.ySpeed = -8;
            cube.update(0, player);
            for (int j = 0; j < 6; j++) cube.update(0, away);
        }
        assertEquals(8, player.rings);
        assertEquals(80, player.score);
    }

    @Test
    public void cloudsCarryButNeverStopARisingPlayer() {
        // Falling at 3 from 90 onto a cloud at 100 lands the player. Rising at −6 from 110 passes
        // through, leaving y unchanged.
        Cube cloud = cube(96, 100, Cube.BONUSCLOUD);
        player.y = 90;
        player.ySpeed = 3;
        cloud.update(0, player);
        assertTrue(player.onGround);
        player.y = 110;
        player.ySpeed = -6;
        cloud.update(0, player);
        assertEquals(110, player.y);
    }

    @Test
    public void cubesFarBehindTheCameraDie() {
        // For a cube at x 100, the cut lies between 388 and 389. The cube dies once the first
        // argument passes its x by more than 288.
        Cube cube = cube(100, 100, Cube.SMALLCUBE);
        cube.update(388, player);
        assertFalse(cube.died);
        cube.update(389, player);
        assertTrue(cube.died);
    }
}
