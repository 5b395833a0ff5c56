package com.jalrofen.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.galsaria.game.ArcadeCanvas;
import com.openfeint.api.OpenFeint;

import device.Phone;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowLog;

/** Test helper: the game as Startup launches it on the phone stand-in. */
final class Game {
    final Phone phone;
    final myCanvas view;

    private Game(Phone phone) {
        this.phone = phone;
        this.view = phone.view();
    }

    /** Startup launched on the phone, its game thread running, its levels drawn from a seeded generator. */
    static Game launch() {
        Game game = new Game(new Phone().launch());
        ArcadeCanvas.randomGenerator.setSeed(7);
        return game;
    }

    /** The title screen with the lite notice shown. */
    Game atTitle() {
        waitFor(() -> view.GameState == ArcadeCanvas.INMENU && phone.notices.stream().anyMatch(n -> n.startsWith("dialog shown")));
        return this;
    }

    /** The game with its thread stopped at once, brought to the title by the game's own loops, for stepping frames by hand. */
    static Game stepped() {
        Game game = launch();
        game.phone.stop();
        ArcadeCanvas.theCanvas = new Canvas(Bitmap.createBitmap(Phone.WIDTH, Phone.HEIGHT, Bitmap.Config.ARGB_8888));
        ArcadeCanvas.displayW = Phone.WIDTH;
        ArcadeCanvas.displayH = Phone.HEIGHT;
        game.view.init();
        game.view.GameState = ArcadeCanvas.INLOADER;
        game.frames(1);
        return game;
    }

    /** From the title, the lite notice closed and the button at x, y tapped, until a level or the tutorial runs. */
    Game tapIntoPlay(int x, int y) throws Exception {
        phone.run("dialog; wait 15; tap " + x + " " + y);
        waitFor(() -> view.GameState == ArcadeCanvas.INGAME);
        return this;
    }

    void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            phone.waitFrames(1);
        }
        assertTrue("the game never got there", condition.getAsBoolean());
    }

    /** One frame as the game thread runs it, after the splash, for each count. */
    void frames(int count) {
        for (int i = 0; i < count; i++) {
            ArcadeCanvas.setWorldTicks(ArcadeCanvas.getWorldTicks() + 1);
            if (view.GameState == ArcadeCanvas.INGAME) view.GameLoop();
            else view.LogicLoop();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Steps frames until the condition holds, at most limit of them. */
    void framesUntil(BooleanSupplier condition, int limit) {
        for (int i = 0; i < limit && !condition.getAsBoolean(); i++) frames(1);
        assertTrue("the game never got there", condition.getAsBoolean());
    }

    static void touch(float x, float y) {
        ArcadeCanvas.touchX = x;
        ArcadeCanvas.touchY = y;
        ArcadeCanvas.touched = true;
    }

    static void release() {
        ArcadeCanvas.resetTouch();
    }

    /** From the title, its buttons slid in and Play pressed and the fade stepped until world 1 level 1 runs. */
    void play() {
        frames(20);
        touch(245, 160);
        frames(1);
        release();
        framesUntil(() -> view.GameState == ArcadeCanvas.INGAME, 60);
    }

    /** What the score service was asked, in order. */
    static List<String> scoreService() {
        return ShadowLog.getLogsForTag(OpenFeint.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
    }
}
