/*
 * Checks Player's score and time digit boards, dying, the finish, running and jumping and the
 * camera limit, on a player that Pools.player puts at x 100 on the floor.
 */
package com.jalrofen.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private Player player;

    @Before
    public void setUp() {
        Pools.fill();
        player = Pools.player(100, Pools.FLOOR);
    }

    @Test
    public void addScoreCarriesIntoTheLeadingDigits() {
        player.addScore(95);
        player.addScore(15);
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 1, 1, 0, 0}, player.scoreboard);
        player.addScore(99999890);
        // 95 + 15 = 110 gives the board shown; adding 99999890 makes 100000000, too long for nine
        // digits, so all read 0 while score keeps the whole value.
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0}, player.scoreboard);
        assertEquals(100000000, player.score);
    }

    @Test
    public void setTimeFillsThreeDigitsAndDropsTheRest() {
        player.setTime(57);
        assertArrayEquals(new int[] {0, 5, 7, 0}, player.timeboard);
        player.setTime(1234);
        // 1234 loses its leading 1 on the board, leaving 2, 3, 4, while time keeps 1234.
        assertArrayEquals(new int[] {2, 3, 4, 0}, player.timeboard);
        assertEquals(1234, player.time);
    }

    @Test
    public void dieCostsALifeOnceAndNotWhileInvincibleOrFinished() {
        player.invincableCounter = 1;
        player.die();
        assertFalse(player.Died);
        player.invincableCounter = 0;
        player.xSpeed = -3;
        player.die();
        // The second call costs no second life, and xSpeed -3 becomes 8.
        player.die();
        assertTrue(player.Died);
        assertEquals(2, player.lives);
        assertEquals(8, player.xSpeed);  // knocked back against the motion
        Player finished = Pools.player(0, Pools.FLOOR);
        finished.initFinish();
        finished.die();
        assertFalse(finished.Died);
    }

    @Test
    public void deadPlayerBurstsOnceTheKnockBackStops() {
        player.die();
        for (int i = 0; i < 8; i++) player.update(0);
        assertTrue(player.visible);
        player.update(0);
        assertFalse(player.visible);
        // Eight updates leave the player visible; the ninth hides it and brings fxCount from 0 to
        // 16.
        assertEquals(16, myCanvas.fxCount);
    }

    @Test
    public void finishFallsToTheFloorAndCountsDownToOne() {
        player.y = 100;
        player.initFinish();
        player.initFinish();
        for (int i = 0; i < 100; i++) player.update(0);
        assertEquals(Pools.FLOOR, player.y);
        assertEquals(1, player.finishCountDown);
    }

    @Test
    public void runningAcceleratesToEightAndJumpsOnlyFromTheGround() {
        player.rightPressed = true;
        player.upPressed = true;
        for (int i = 0; i < 12; i++) player.update(0);
        assertEquals(8, player.xSpeed);
        // Twelve frames are enough to reach the cap of 8; upPressed alone does nothing while
        // onGround is false.
        assertTrue(player.ySpeed > 0);  // no ground, no jump
        player.onGround = true;
        player.update(0);
        assertEquals(-11, player.ySpeed);
        player.rightPressed = false;
        player.update(0);
        // Letting go of right slows the run by 1 a frame, from 8 to 7.
        assertEquals(7, player.xSpeed);
    }

    @Test
    public void playerCannotGoBehindTheCamera() {
        player.xSpeed = -8;
        player.leftPressed = true;
        player.update(96);
        // Moving at -8 from x 100 would reach 92, behind the camera at 96, so x is held at 96 and
        // xSpeed turns positive.
        assertEquals(96, player.x);
        assertTrue(player.xSpeed > 0);
    }
}
