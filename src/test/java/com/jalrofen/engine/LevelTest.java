/*
 * Tests of LevelData.copyData and of how getNewPart lays the finish, a second finish and secrets.
 * setUp steps a game to the title and empties the map. It then sets world 1, level 1 and pins the
 * level's cursors: the finish at 6000, the camera at 5200, the next cube at 5504, the next secret
 * far off, and no second finish yet. Tests call getNewPart directly and read the cursors and
 * cubeList afterwards.
 */
package com.jalrofen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
    private Game game;
    private LevelData level;

    @Before
    public void setUp() {
        // A stepped game has its thread stopped, so getNewPart runs only when a test calls it.
        game = Game.stepped();
        myCanvas.destroyMap();
        myCanvas.world = 1;
        myCanvas.level = 1;
        level = myCanvas.myLevel;
        level.worldFinish = 6000;
        level.finishAdded = false;
        level.worldNextSecret = 100000;
        level.secondFinish = -999;
        level.worldNextCube = 5504;
        level.worldOffset = 5200;
    }

    @After
    public void tearDown() {
        game.phone.stop();
    }

    /**
     * Counts live finish cubes at exactly x and skips deleted slots, so a result of 1 shows the
     * finish was laid once.
     */
    private static int finishAt(int x) {
        int count = 0;
        for (int i = 0; i < myCanvas.cubeCount; i++) {
            Cube cube = myCanvas.cubeList[i];
            if (!cube.deleted && cube.myType == Cube.FINISH && cube.x == x) count++;
        }
        return count;
    }

    @Test
    public void copyDataCopiesAllButTheWarpsAndTheSecondFinish() {
        // Fields 1 to 9 and finishAdded carry over. warpZone2 and secondFinish come back as −999
        // instead of 10 and 11.
        LevelData source = new LevelData();
        source.worldOffset = 1;
        source.worldNextCube = 2;
        source.worldCurrentFloor = 3;
        source.worldNextLedge = 4;
        source.worldNextObstacle = 5;
        source.worldFinish = 6;
        source.worldNextSecret = 7;
        source.worldNextMonster = 8;
        source.worldNextBlob = 9;
        source.finishAdded = true;
        source.warpZone2 = 10;
        source.secondFinish = 11;
        LevelData copy = new LevelData();
        copy.copyData(source);
        assertEquals("1 2 3 4 5 6 7 8 9 true -999 -999", copy.worldOffset + " " + copy.worldNextCube + " "
                + copy.worldCurrentFloor + " " + copy.worldNextLedge + " " + copy.worldNextObstacle + " "
                + copy.worldFinish + " " + copy.worldNextSecret + " " + copy.worldNextMonster + " "
                + copy.worldNextBlob + " " + copy.finishAdded + " " + copy.warpZone2 + " " + copy.secondFinish);
    }

    @Test
    public void finishIsLaidOnceWithinTwoScreensOnUnforcedParts() {
        // With a first argument of 0, no finish is laid. That call moves worldNextCube on, so the
        // cursor is reset to 5504 before the call with −1 lays it.
        game.view.getNewPart(0, false, false);
        assertFalse(level.finishAdded);
        level.worldNextCube = 5504;
        game.view.getNewPart(-1, false, false);
        assertTrue(level.finishAdded);
        // 6000 / 32 = 187.5 rounds up to column 188, which is x 6016. The next cube then follows
        // 32 past it plus 64 columns, at 8096.
        assertEquals(1, finishAt(6016));  // the first column at or past worldFinish
        assertEquals(6016 + 32 + 64 * 32, level.worldNextCube);
        // Once finishAdded is set, a further part lays no finish and moves the next cube to 10400.
        // secondFinish stays at −999 on this level.
        game.view.getNewPart(-1, false, false);
        assertEquals(10400, level.worldNextCube);  // twice the camera
        assertEquals(-999, level.secondFinish);
    }

    @Test
    public void levelTwoOfWorldOneHasASecondFinish() {
        // On level 2, a second finish is laid 55 columns after the first, at 6016 + 32 + 1760 =
        // 7808.
        myCanvas.level = 2;
        game.view.getNewPart(-1, false, false);
        assertEquals(6016 + 32 + 55 * 32, level.secondFinish);
        assertEquals(1, finishAt(level.secondFinish));
    }

    @Test
    public void aSecretNearTheFinishMovesPastIt() {
        // With the secret due at 5600, just short of the finish, laying a part moves it to 8000.
        level.worldNextSecret = 5600;
        level.worldOffset = 0;
        level.worldNextCube = 0;
        game.view.getNewPart(-1, false, false);
        assertEquals(8000, level.worldNextSecret);
    }
}
