/*
 * Tests of FX lifetimes, of slot reuse in myCanvas.fxAdd, and of Bullet flight and hit tests. Each
 * effect is built directly, then stepped through updatesToDie until its died flag is set. The
 * fxAdd test works on myCanvas's static list after setUp has refilled the pools. The bullet tests
 * read position, direction and collision box straight after init and after single updates.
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
public class EffectsTest {

    @Before
    public void setUp() {
        Pools.fill();
    }

    /**
     * Counts update calls until the effect dies. The cap of 1000 keeps an effect that never dies
     * from hanging the test; a result of 1000 then means it did not die.
     */
    private static int updatesToDie(FX fx) {
        int updates = 0;
        while (!fx.died && updates < 1000) {
            fx.update();
            updates++;
        }
        return updates;
    }

    @Test
    public void effectsPlayTheirFramesAndDie() {
        // A poof lives 8 updates and ends on frame 64, which is 8 frames per update. Points live
        // 32 updates and rise from 100. A one-up lives 48 updates. A twirl is only checked to have
        // passed frame 24 by the time it dies.
        FX poof = new FX();
        poof.init(0, 0, FX.POOF, 0);
        assertEquals(8, updatesToDie(poof));
        assertEquals(64, poof.animFrame);
        FX points = new FX();
        points.init(0, 100, FX.POINTS, 1);
        assertEquals(32, updatesToDie(points));
        assertTrue(points.y < 100);  // rose
        FX oneUp = new FX();
        oneUp.init(0, 0, FX.ONEUP, 0);
        assertEquals(48, updatesToDie(oneUp));
        FX twirl = new FX();
        twirl.init(0, 0, FX.TWIRL, 0);
        updatesToDie(twirl);
        assertTrue(twirl.animFrame > 24);
    }

    @Test
    public void dotsDieWhenFadedOrLeftBehind() {
        // A dot far ahead fades until alpha reaches 0. A dot at x 10, with the level's worldOffset
        // at 200, is left behind and dies on its second update.
        FX dot = new FX();
        dot.init(500, 100, FX.DOT, 0);
        assertTrue(updatesToDie(dot) < 1000);
        assertEquals(0, dot.alpha);
        FX behind = new FX();
        behind.init(10, 100, FX.DOT, 0);
        myCanvas.myLevel.worldOffset = 200;
        assertEquals(2, updatesToDie(behind));
    }

    @Test
    public void fxAddReusesDeletedSlots() {
        // After the first slot is marked deleted, the next add writes into slot 0. The count
        // therefore stays at 2 instead of growing to 3.
        myCanvas.fxAdd(0, 0, FX.POOF, 0);
        myCanvas.fxAdd(0, 0, FX.POOF, 0);
        myCanvas.fxList[0].deleted = true;
        myCanvas.fxAdd(0, 0, FX.TWIRL, 0);
        assertEquals(2, myCanvas.fxCount);
        assertEquals(FX.TWIRL, myCanvas.fxList[0].fType);
    }

    @Test
    public void bulletsFlyTwentyFourUpdatesAtTenTimesTheirSpeed() {
        // A speed of 2 for 24 updates reaches x 480, which is 24 × 2 × 10. The 25th update kills
        // the bullet. A negative speed gives direction −1, and that bullet's colX is 8.
        Bullet bullet = new Bullet();
        bullet.init(Bullet.OWNER_PLAYER, Bullet.BULLET, 0, 0, 2, 0, 1, 4);
        for (int i = 0; i < 24; i++) bullet.update();
        assertFalse(bullet.died);
        assertEquals(480, bullet.x);
        bullet.update();
        assertTrue(bullet.died);
        Bullet left = new Bullet();
        left.init(Bullet.OWNER_MONSTER, Bullet.BULLET, 0, 0, -1, 0, 1, 4);
        assertEquals(-1, left.direction);
        assertEquals(8, left.colX);
    }

    @Test
    public void bulletsHitTheirOwnersTargetsWithInclusiveEdges() {
        // A target box at 108 with a bullet at 100 still hits, but one at 109 misses, so the edge
        // at 108 counts. A target tagged with another owner misses, while an OWNER_ANYONE bullet
        // hits a monster-tagged box.
        Bullet bullet = new Bullet();
        bullet.init(Bullet.OWNER_PLAYER, Bullet.BULLET, 100, 100, 1, 0, 1, 4);
        assertTrue(bullet.collidesWith(108, 105, 16, 16, Bullet.OWNER_PLAYER));
        assertFalse(bullet.collidesWith(109, 105, 16, 16, Bullet.OWNER_PLAYER));
        assertFalse(bullet.collidesWith(100, 100, 16, 16, Bullet.OWNER_MONSTER));
        Bullet anyone = new Bullet();
        anyone.init(Bullet.OWNER_ANYONE, Bullet.BULLET, 100, 100, 1, 0, 1, 4);
        assertTrue(anyone.collidesWith(100, 100, 16, 16, Bullet.OWNER_MONSTER));
    }
}
