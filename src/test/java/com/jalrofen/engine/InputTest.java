/*
 * The game is launched fresh before each test and its phone stopped after, so the game thread
 * never outlives a test. Each test sends synthetic events through the view's dispatch methods. Key
 * tests read the view's instance flags; touch tests read ArcadeCanvas's static touch fields, which
 * every view shares.
 */
package com.jalrofen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galsaria.game.ArcadeCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ArcadeCanvas's key and touch handling, as the game view receives them. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
    private Game game;

    @Before
    public void setUp() {
        game = Game.launch();
    }

    @After
    public void tearDown() {
        game.phone.stop();
    }

    /**
     * Builds a KeyEvent with only action, key code and scan code set, all else zero. It returns
     * whether the view consumed the event.
     */
    private boolean key(int action, int keyCode, int scanCode) {
        return game.view.dispatchKeyEvent(new KeyEvent(0, 0, action, keyCode, 0, 0, 0, scanCode));
    }

    /**
     * MotionEvent.obtain is given the current uptime for both down and event time, with no meta
     * state.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        game.view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void backCountsOnceUntilReleasedAndTheOtherKeysSetTheirFlags() {
        ArcadeCanvas view = game.view;
        // While backLocked is set, a back press is consumed without counting. Releasing the key
        // clears the lock, so the next press sets backPressed.
        view.backLocked = true;
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        assertFalse(view.backPressed);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
        assertFalse(view.backLocked);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        assertTrue(view.backPressed);

        // Left and right are tracked separately, so both can be held at once, and releasing one
        // clears only its own flag.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        assertTrue(view.leftPressed && view.rightPressed);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, 0);
        assertFalse(view.leftPressed);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 0);
        assertTrue(view.paused);

        // Scan code 305 sets actionButton2 without consuming the event. On key up, both the button
        // and its lock are cleared.
        assertFalse(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 305));  // not consumed, but the button is set
        assertTrue(view.actionButton2);
        view.actionButton2Locked = true;
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 305);
        assertFalse(view.actionButton2 || view.actionButton2Locked);
    }

    @Test
    public void touchKeepsThePositionUntilReleased() {
        // The static flag is cleared first so that a value left by an earlier launch cannot
        // satisfy the assertion.
        ArcadeCanvas.touchReleased = false;
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        touch(MotionEvent.ACTION_MOVE, 120, 60);
        assertEquals(120, ArcadeCanvas.touchX, 0);
        assertEquals(60, ArcadeCanvas.touchY, 0);
        assertTrue(ArcadeCanvas.touched);
        assertFalse(ArcadeCanvas.touchReleased);
        // Lifting the finger resets touchX to −1, clears touched and sets touchReleased.
        touch(MotionEvent.ACTION_UP, 120, 60);
        assertEquals(-1, ArcadeCanvas.touchX, 0);
        assertFalse(ArcadeCanvas.touched);
        assertTrue(ArcadeCanvas.touchReleased);
    }
}
