package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.jalrofen.engine.R;
import com.jalrofen.engine.Startup;
import com.jalrofen.engine.myCanvas;
import com.openfeint.api.OpenFeint;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/* Stand-in for the phone that Robolectric lacks. It launches Startup with an orientation sensor,
 * gives the game view a 480x320 surface over a bitmap, runs the main looper while the game thread
 * draws, plays a list of user actions and prints what a person would notice.
 *
 * mvn -q test -Dtest=Phone -Dactions="wait 120; dialog; tap 240 150; screenshot title"
 * -Dactions may also name a file with one action a line. The actions:
 *   wait N            let N frames pass
 *   tap X Y           touch the screen for two frames
 *   hold X Y N        touch the screen for N frames
 *   tilt P            orientation reading with pitch P (below -2 runs right, above 8 runs left)
 *   shake             readings that change fast, pitch unchanged
 *   key NAME          press and release MENU, BACK, HOME, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER
 *   dialog            press the button of the dialog that is shown
 *   leave / return    leave the app and come back to it
 *   recreate          Android recreates the activity
 *   screenshot NAME   the screen as target/NAME.png
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 320;

    public ActivityController<Startup> controller;
    public Startup activity;
    public final List<String> notices = new ArrayList<>();

    private final Bitmap back = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    private final Bitmap front = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    private volatile int frames;
    private volatile Throwable crash;
    private Sensor orientation;
    private float pitch;
    private AlertDialog shownDialog;
    private int adVisibility = -1;
    private boolean finishing;
    private int logsSeen;

    private final SurfaceHolder holder = new SurfaceHolder() {
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        public Canvas lockCanvas(Rect dirty) {
            // The dirty rectangle is ignored and each lock gives a new Canvas over the whole back
            // bitmap, where Android's holder gives a canvas that draws into the surface.
            return new Canvas(back);
        }

        public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (front) {
                // The posted canvas is ignored; the back bitmap is copied into front and counted
                // as a frame instead of being shown on a screen.
                new Canvas(front).drawBitmap(back, 0, 0, null);
            }
            frames++;
        }

        public Rect getSurfaceFrame() {
            // Always 480 by 320, whatever surface Android would report.
            return new Rect(0, 0, WIDTH, HEIGHT);
        }

        public Surface getSurface() {
            // Always null, unlike Android's holder, which returns its Surface.
            return null;
        }

        public boolean isCreating() {
            // Always false, even while the surface is being created.
            return false;
        }

        // Callbacks are neither kept nor called, unlike Android's holder, so the game's surface
        // callbacks run only where this class calls view().surfaceCreated and surfaceDestroyed
        // itself.
        public void addCallback(Callback callback) {}
        public void removeCallback(Callback callback) {}
        // Type, size, format and keep-screen-on requests are ignored, so the surface stays 480 by
        // 320 in ARGB_8888.
        public void setType(int type) {}
        public void setFixedSize(int width, int height) {}
        public void setSizeFromLayout() {}
        public void setFormat(int format) {}
        public void setKeepScreenOn(boolean screenOn) {}
    };

    @Test
    public void play() throws Exception {
        String actions = System.getProperty("actions", "");
        if (new File(actions).isFile()) {
            actions = new String(Files.readAllBytes(new File(actions).toPath()));
        }
        launch();
        run(actions);
        stop();
    }

    /** Launches Startup as the phone's launcher does, and shows it its surface. */
    public Phone launch() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            crash = e;
            e.printStackTrace();
        });
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors()).addSensor(orientation);
        controller = Robolectric.buildActivity(Startup.class).setup();
        activity = controller.get();
        surfaceCreated();
        return this;
    }

    public myCanvas view() {
        return activity.myCanvas;
    }

    public void run(String actions) throws Exception {
        for (String action : actions.split("[;\n]")) {
            String[] a = action.trim().split("\\s+");
            if (a[0].isEmpty() || a[0].startsWith("#")) continue;
            say("> " + action.trim());
            switch (a[0]) {
                case "wait": waitFrames(Integer.parseInt(a[1])); break;
                case "tap": hold(Float.parseFloat(a[1]), Float.parseFloat(a[2]), 2); break;
                case "hold": hold(Float.parseFloat(a[1]), Float.parseFloat(a[2]), Integer.parseInt(a[3])); break;
                case "tilt": tilt(Float.parseFloat(a[1])); break;
                case "shake": shake(); break;
                case "key": key(KeyEvent.keyCodeFromString("KEYCODE_" + a[1].toUpperCase())); break;
                case "dialog": pressDialogButton(); break;
                case "leave": leave(); break;
                case "return": comeBack(); break;
                case "recreate": recreate(); break;
                case "screenshot": screenshot(a[1]); break;
                default: throw new IllegalArgumentException("unknown action: " + action);
            }
        }
    }

    public void waitFrames(int count) {
        int target = frames + count;
        long deadline = System.currentTimeMillis() + count * 250L + 10000;
        while (frames < target) {
            idle();
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the game drew no frame for 10 s");
            }
            SystemClock.sleep(5);
        }
        idle();
    }

    public void hold(float x, float y, int count) {
        long down = SystemClock.uptimeMillis();
        view().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        waitFrames(count);
        view().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        waitFrames(1);
    }

    public void tilt(float newPitch) {
        pitch = newPitch;
        reading(0);
        waitFrames(1);
    }

    /** Azimuth swings by 120 every 60 ms, then holds still; the pitch that steers is kept. */
    public void shake() {
        for (int i = 0; i < 8; i++) {
            reading(i % 2 == 0 ? 120 : 0);
            pause(60);
        }
        reading(0);
        waitFrames(1);
    }

    public void key(int keyCode) {
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        waitFrames(2);
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        waitFrames(1);
    }

    public void pressDialogButton() {
        idle();
        if (shownDialog == null) throw new AssertionError("no dialog is shown");
        shownDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFrames(1);
    }

    public void leave() {
        controller.pause();
        controller.saveInstanceState(new Bundle());
        controller.stop();
        surfaceDestroyed();
        idle();
    }

    public void comeBack() {
        controller.restart().resume();
        surfaceCreated();
        waitFrames(1);
    }

    public void recreate() {
        surfaceDestroyed();
        controller.recreate();
        activity = controller.get();
        surfaceCreated();
        waitFrames(1);
    }

    public void screenshot(String name) throws Exception {
        new File("target").mkdirs();
        synchronized (front) {
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                front.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        say("screenshot target/" + name + ".png");
    }

    /** The colour of one pixel of the last frame shown. */
    public int pixel(int x, int y) {
        synchronized (front) {
            return front.getPixel(x, y);
        }
    }

    public void stop() {
        if (view().gameThread != null) surfaceDestroyed();
        idle();
    }

    private void surfaceCreated() {
        view().surfaceCreated(holder);
    }

    private void surfaceDestroyed() {
        view().surfaceDestroyed(holder);
    }

    private SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
    }

    private void reading(float azimuth) {
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[] {azimuth, pitch, 0})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    private void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            SystemClock.sleep(5);
        }
    }

    /** Runs what the game posted to the main thread, and reports what a person would notice. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        if (crash != null) throw new AssertionError("the game thread crashed", crash);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            say("dialog shown: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        } else if (shownDialog != null && !shownDialog.isShowing()) {
            shownDialog = null;
            say("dialog closed");
        }
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            say("intent started: " + intent.getAction() + " " + intent.getData());
        }
        int visibility = activity.findViewById(R.id.ad).getVisibility();
        if (visibility != adVisibility) {
            adVisibility = visibility;
            say("ad view " + (visibility == View.VISIBLE ? "shown" : "hidden"));
        }
        if (activity.isFinishing() != finishing) {
            finishing = activity.isFinishing();
            if (finishing) say("activity finishing");
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(OpenFeint.TAG);
        while (logsSeen < logs.size()) {
            say("score service: " + logs.get(logsSeen++).msg);
        }
    }

    private void say(String notice) {
        notices.add(notice);
        System.out.println("[phone] frame " + frames + ": " + notice);
    }
}
