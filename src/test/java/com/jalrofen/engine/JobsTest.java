/*
 * End-to-end tests that start the game through Startup on the Phone helper. There are two styles.
 * Some let the game thread run and script it with phone.run commands such as wait, tap, tilt,
 * hold, dialog, leave, return, recreate and key. The others use Game.stepped to stop the thread
 * and advance frames by hand, which lets them set player fields between frames with no race. The
 * checks cover screen pixels, game state, the score service's log, the phone's notices, sensor
 * listeners and saved preferences. Every test assigns game first, so the @After hook can always
 * stop the phone.
 */
package com.jalrofen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.galsaria.game.ArcadeCanvas;

import device.Phone;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** One test a job of shared/jobs.md, each through Startup on the phone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private Game game;

    @After
    public void stopThePhone() {
        game.phone.stop();
    }

    /**
     * True when all three channels are below 96, whatever the exact shade.
     */
    private static boolean dark(int pixel) {
        return Color.red(pixel) < 96 && Color.green(pixel) < 96 && Color.blue(pixel) < 96;
    }

    /**
     * True only when green is strictly greater than both red and blue. This recognises green
     * artwork without pinning an exact colour.
     */
    private static boolean greenest(int pixel) {
        return Color.green(pixel) > Color.red(pixel) && Color.green(pixel) > Color.blue(pixel);
    }

    @Test
    public void launchOpensTheGameViewAndPlaysTheSplash() {
        // Checks the setup Startup does at launch: the fullscreen flag, landscape orientation, a
        // visible ad, the view registered as a sensor listener, and the view's version. It also
        // checks that initialize is the score service's first call.
        game = Game.launch();
        Phone phone = game.phone;
        Startup activity = phone.activity;
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(activity.findViewById(R.id.ad).getVisibility() == View.VISIBLE);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).hasListener(phone.view()));
        assertEquals("v1.0", phone.view().myVersion);
        assertTrue(Game.scoreService().get(0).startsWith("initialize"));

        // Four frames into the splash, the corner is still white while the middle has been drawn
        // over.
        phone.waitFrames(4);
        // white screen, the splash's upper half sliding in from the left
        assertEquals(Color.WHITE, phone.pixel(5, 5));
        assertNotEquals(Color.WHITE, phone.pixel(100, 100));
        game.atTitle();
        // The splash sound is checked only after the title is reached, by which time it has been
        // played.
        assertTrue(shadowOf(myCanvas.mySoundEffects).wasResourcePlayed(R.raw.fxsplash));
    }

    @Test
    public void liteNoticeShowsAfterTheAssetLoadAndClosesOnOkay() {
        // atTitle waits until the dialog has been shown, so the latest AlertDialog is the lite
        // notice.
        game = Game.launch().atTitle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(game.phone.activity.getString(R.string.versioninfo), shadowOf(dialog).getMessage().toString());
        assertEquals("Okay!", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        game.phone.pressDialogButton();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void titleSlidesInItsButtonsOverTheBackground() {
        // Twenty frames after the title appears, the play button shows green at 230, 140. The
        // point 5, 300 shows the background's exact colour, and the credits button covers 40, 240.
        game = Game.launch().atTitle();
        game.phone.waitFrames(20);
        assertTrue(greenest(game.phone.pixel(230, 140)));  // play
        assertEquals(0xff1f3a5f, game.phone.pixel(5, 300));  // background
        assertNotEquals(0xff1f3a5f, game.phone.pixel(40, 240));  // credits
        assertEquals(View.VISIBLE, game.phone.activity.findViewById(R.id.ad).getVisibility());
    }

    @Test
    public void playStartsALevelThatRunsOnTiltAndJumpsOnTap() throws Exception {
        // Tapping 245, 160 starts world 1, level 1, already filled with more than 20 cubes.
        game = Game.launch().atTitle().tapIntoPlay(245, 160);
        game.phone.waitFrames(2);
        assertEquals(1, myCanvas.world);
        assertEquals(1, myCanvas.level);
        assertTrue(myCanvas.cubeCount > 20);
        int time = myCanvas.myPlayer.time;
        // A tilt of −5 drives the player right past x 250. Holding a touch for 3 frames jumps him
        // more than 24 above the floor. The camera follows at x − 64, within 16.
        game.phone.run("wait 20; tilt -5; wait 10");
        int x = myCanvas.myPlayer.x;
        assertTrue(x > 250);
        game.phone.hold(100, 100, 3);
        assertTrue(myCanvas.myPlayer.y < myCanvas.myLevel.worldCurrentFloor - 24);
        assertEquals(myCanvas.myPlayer.x - 64, myCanvas.myLevel.worldOffset, 16);
        // During play the ad is hidden and the HUD's life icon is drawn at 16, 8.
        assertEquals(View.GONE, game.phone.activity.findViewById(R.id.ad).getVisibility());
        // the HUD: the player's life icon, on the level's sky
        assertTrue(greenest(game.phone.pixel(16, 8)));
        // The level timer counts down while the level runs.
        game.phone.waitFrames(30);
        assertTrue(myCanvas.myPlayer.time < time);
    }

    @Test
    public void losingTheLastLifeEndsTheGameAndSubmitsTheScore() {
        // With invincibility cleared, moving the player below the screen counts as a fall on the
        // next frame. lives then reads 2, and within 60 frames he is back alive in the same level.
        game = Game.stepped();
        game.play();
        Player player = myCanvas.myPlayer;
        player.invincableCounter = 0;
        player.addScore(1234);
        player.y = Phone.HEIGHT + 1;  // fallen off
        game.frames(1);
        assertTrue(player.Died);
        assertEquals(2, player.lives);
        game.framesUntil(() -> !player.Died, 60);
        assertEquals(ArcadeCanvas.INGAME, game.view.GameState);

        // The fall on the last life ends the game. The score is submitted, and it becomes the
        // profile's personal best.
        player.lives = 1;
        player.invincableCounter = 0;
        player.y = Phone.HEIGHT + 1;
        game.frames(1);
        game.framesUntil(() -> game.view.GameState == ArcadeCanvas.INMENU, 60);
        assertTrue(Game.scoreService().contains("score 1234 submitted to leaderboard 491833"));
        assertEquals(1234, game.view.activePlayer.personalBest);
    }

    @Test
    public void finishingALevelCountsTheTimeAndTheThirdRunsTheEnding() {
        // Each round moves the player 150 past the finish and waits until he is marked finished.
        // The frame after that adds 1 to the score as the remaining time is counted.
        game = Game.stepped();
        game.play();
        Player player = myCanvas.myPlayer;
        for (int level = 1; level <= 3; level++) {
            assertEquals(level, myCanvas.level);
            player.x = myCanvas.myLevel.worldFinish + 150;
            game.framesUntil(() -> player.finished, 120);
            int score = player.score;
            game.frames(1);
            assertEquals(score + 1, player.score);
            if (level == 1) {
                // On the first level, a tap at the last step of the countdown banks all the
                // remaining time at once, leaving time at 0.
                game.framesUntil(() -> player.finishCountDown == 1, 80);
                Game.touch(100, 100);  // a tap banks the rest at once
                game.frames(1);
                Game.release();
                assertEquals(0, player.time);
            }
            // After the level number advances, one more frame is stepped before the next round
            // starts. After the third level the ending runs, and the final score is submitted once
            // it returns to the title.
            int next = level + 1;
            game.framesUntil(() -> myCanvas.level == next, 400);
            game.frames(1);
        }
        assertEquals(myCanvas.INENDING, game.view.GameState);
        int score = player.score;
        game.framesUntil(() -> game.view.GameState == ArcadeCanvas.INMENU, 900);
        assertTrue(Game.scoreService().contains("score " + score + " submitted to leaderboard 491833"));
    }

    @Test
    public void tutorialTeachesTenStepsAndUnlocksStudent() throws Exception {
        // The button at 330, 160 opens the tutorial, in which myCanvas.level counts the steps,
        // starting from 0 over a dark panel. A tap moves past the first step and a tilt walks
        // right; a held touch then jumps the first cube.
        game = Game.launch().atTitle().tapIntoPlay(330, 160);
        game.phone.waitFrames(10);
        assertEquals(0, myCanvas.level);
        assertTrue(dark(game.phone.pixel(20, 100)));  // the panel
        game.phone.run("tap 200 200; tilt -5");
        game.waitFor(() -> myCanvas.level == 2);  // walked right
        game.phone.run("hold 100 100 4");
        game.waitFor(() -> myCanvas.level == 3);  // jumped over the first cube
        // The game thread is stopped here so the remaining steps can be reached by setting the
        // player's position between frames stepped by hand.
        game.phone.stop();

        Player player = myCanvas.myPlayer;
        player.invincableCounter = 10000;  // no walker ends the walk
        int floor = myCanvas.myLevel.worldCurrentFloor;
        // Reaching x 904 completes step 3. Standing at x 1000, 90 above the floor, completes step
        // 4.
        player.x = 904;
        game.frames(1);
        assertEquals(4, myCanvas.level);
        player.x = 1000;
        player.y = floor - 90;
        game.frames(1);
        assertEquals(5, myCanvas.level);
        // Shaking is held on only until step 6 is reached, then turned off so that it does not
        // carry into the later steps.
        myCanvas.shaking = true;
        game.framesUntil(() -> myCanvas.level == 6, 10);
        myCanvas.shaking = false;
        // Each of the three positions, 16 above the floor, passes one more step, ending on step 9,
        // which shows the tenth text. Finishing then returns to the title, and the score service's
        // third call is the achievement unlock.
        for (int x : new int[] {1404, 1684, 2004}) {
            player.x = x;
            player.y = floor - 16;
            game.frames(1);
        }
        assertEquals(9, myCanvas.level);
        assertEquals(game.view.res.getString(R.string.tutorial10), myCanvas.myTutorial.toString());
        player.x = myCanvas.myLevel.worldFinish + 150;
        game.framesUntil(() -> game.view.GameState == ArcadeCanvas.INMENU, 200);
        assertEquals(Collections.singletonList("achievement 584522 unlocked"), Game.scoreService().subList(2, 3));
    }

    @Test
    public void tutorialWalksOnTheTouchPadToo() throws Exception {
        game = Game.launch().atTitle();
        // The control scheme is switched before the tutorial starts, so walking has to come from
        // holding a touch rather than tilting.
        game.view.activePlayer.controlScheme = 1;
        game.tapIntoPlay(330, 160);
        game.phone.run("wait 10; tap 200 200; hold 100 300 60");
        assertEquals(2, myCanvas.level);  // walked right on the pad's right part
    }

    @Test
    public void backKeyLeavesTheTutorial() throws Exception {
        game = Game.launch().atTitle().tapIntoPlay(330, 160);
        // A single back key from inside the tutorial goes straight to the title.
        game.phone.key(KeyEvent.KEYCODE_BACK);
        assertEquals(ArcadeCanvas.INMENU, game.view.GameState);
    }

    @Test
    public void creditsRunTheEndingWithoutTheEndAndReturnToTheTitle() {
        // After 20 frames on the title, a tap at 40, 235 starts the ending with the player's score
        // at −1. The player walks past x 1400, and the ending then returns to the title.
        game = Game.stepped();
        game.frames(20);
        Game.touch(40, 235);
        game.frames(1);
        Game.release();
        assertEquals(myCanvas.INENDING, game.view.GameState);
        assertEquals(-1, myCanvas.myPlayer.score);
        game.framesUntil(() -> myCanvas.myPlayer.x > 1400, 400);
        game.framesUntil(() -> game.view.GameState == ArcadeCanvas.INMENU, 600);
    }

    @Test
    public void scoresButtonOpensTheDashboard() throws Exception {
        game = Game.launch().atTitle();
        // The dialog is closed and 15 frames are waited for the buttons to settle before the tap
        // at 420, 160.
        game.phone.run("dialog; wait 15; tap 420 160");
        assertTrue(game.phone.notices.contains("score service: dashboard opened"));
    }

    @Test
    public void storeButtonsStartViewIntents() throws Exception {
        game = Game.launch().atTitle();
        // The taps at 110, 160 and 410, 235 each start a VIEW intent. The phone records them as
        // notices.
        game.phone.run("dialog; wait 15; tap 110 160; tap 410 235");
        assertTrue(game.phone.notices.contains("intent started: android.intent.action.VIEW market://details?id=com.jumpy.engine"));
        assertTrue(game.phone.notices.contains("intent started: android.intent.action.VIEW market://search?q=pub:ExampleStudio"));
    }

    @Test
    public void menuKeyOrLeavingPausesAndThePauseMenuResumesOrQuits() throws Exception {
        game = Game.launch().atTitle().tapIntoPlay(245, 160);
        // MENU pauses the game, and a tap at 180, 180 resumes it.
        game.phone.run("wait 15; key MENU");
        game.waitFor(() -> game.view.GameState == myCanvas.INPAUSE);
        game.phone.run("wait 10; tap 180 180");
        game.waitFor(() -> game.view.GameState == ArcadeCanvas.INGAME);
        SensorManager sensors = (SensorManager) game.phone.activity.getSystemService(Context.SENSOR_SERVICE);
        // Leaving unregisters the view's tilt listener and returning registers it again. The game
        // comes back paused, and a tap at 280, 180 quits to the title.
        game.phone.run("leave");
        assertFalse(shadowOf(sensors).hasListener(game.view));  // no tilt while away
        game.phone.run("return");
        assertTrue(shadowOf(sensors).hasListener(game.view));
        game.waitFor(() -> game.view.GameState == myCanvas.INPAUSE);
        game.phone.run("wait 10; tap 280 180");
        game.waitFor(() -> game.view.GameState == ArcadeCanvas.INMENU);
    }

    @Test
    public void eachAchievementUnlocksOnce() {
        game = Game.stepped();
        game.play();
        Player player = myCanvas.myPlayer;
        // Every trigger is fired twice, yet the expected list holds each achievement ID once, so a
        // repeat does not unlock again.
        for (int twice = 0; twice < 2; twice++) {
            player.y = 5;  // cloud runner
            game.frames(1);
            player.comboCount = 2;  // bust a move
            game.frames(1);
            player.comboCount = 3;  // head hunter
            game.frames(1);
            // The coin is added 16 below the player so it is touched within a few frames. The wait
            // ends when the ring count passes 9999 or the player dies, and the player is then put
            // back just above the floor for the second round.
            player.lives = 8;  // life collector, star collector and star master with a star
            game.view.activePlayer.ringsCollected = 9999;
            myCanvas.monsterAdd(Monster.COIN, player.x, player.y + 16, 2, 0);
            game.framesUntil(() -> game.view.activePlayer.ringsCollected > 9999 || player.Died, 20);
            player.y = myCanvas.myLevel.worldCurrentFloor - 16;
        }
        // Finishing the level unlocks the last two achievements, and their IDs are read from the
        // second word of each achievement log line, in unlock order.
        player.x = myCanvas.myLevel.worldFinish + 150;  // speedy and advanced jumper
        game.framesUntil(() -> myCanvas.level == 2, 600);
        assertEquals(Arrays.asList("587862", "587812", "587822", "584532", "588052", "587832", "588092", "587792"),
                Game.scoreService().stream().filter(s -> s.startsWith("achievement")).map(s -> s.split(" ")[1])
                        .collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void profileIsSavedWithTheStateAndLoadedAtStart() throws Exception {
        game = Game.launch().atTitle();
        // Leaving the activity writes the profile to the "JUMPY" preferences, which a second
        // launch loads back.
        game.view.activePlayer.personalBest = 4321;
        game.view.activePlayer.ringsCollected = 77;
        game.phone.run("leave");
        SharedPreferences prefs = game.phone.activity.getSharedPreferences("JUMPY", 0);
        assertEquals(4321, prefs.getInt("personalBest", 0));
        game.phone.run("return");
        game.phone.stop();

        Phone again = new Phone().launch();
        assertEquals(4321, again.view().activePlayer.personalBest);
        assertEquals(77, again.view().activePlayer.ringsCollected);
        // With sound effects turned off, playSound plays nothing.
        again.view().activePlayer.useSFX = false;
        shadowOf(myCanvas.mySoundEffects).clearPlayed();
        again.view().playSound(myCanvas.FX_MENU, false);
        assertFalse(shadowOf(myCanvas.mySoundEffects).wasResourcePlayed(R.raw.fxmenu));
        // resetSettings empties the preferences.
        again.view().activePlayer.resetSettings(again.activity, "JUMPY");
        assertTrue(prefs.getAll().isEmpty());
        again.stop();
    }

    @Test
    public void recreatedActivityComesBackToATitleFromWhichPlayStarts() throws Exception {
        game = Game.launch().atTitle();
        // Recreating the activity builds a new view, and only that view stays registered for tilt.
        // From the new title, playing still starts a level with its HUD drawn.
        game.phone.run("dialog; wait 5; recreate");
        myCanvas view = game.phone.view();
        assertNotEquals(game.view, view);
        SensorManager sensors = (SensorManager) game.phone.activity.getSystemService(Context.SENSOR_SERVICE);
        assertEquals(Collections.singletonList(view), shadowOf(sensors).getListeners());  // the old view is let go
        game.waitFor(() -> view.GameState == ArcadeCanvas.INMENU);
        game.phone.run("wait 20");
        assertTrue(greenest(game.phone.pixel(230, 140)));
        game.phone.run("dialog; wait 5; tap 245 160");
        game.waitFor(() -> view.GameState == ArcadeCanvas.INGAME);
        game.phone.waitFrames(15);
        assertTrue(greenest(game.phone.pixel(16, 8)));
    }

    @Test
    public void homeKeyFinishesTheActivity() throws Exception {
        game = Game.launch().atTitle();
        // The HOME key finishes the activity.
        game.phone.run("key HOME");
        assertTrue(game.phone.activity.isFinishing());
    }
}
