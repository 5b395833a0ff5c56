/*
 * Drives WordWrap.paint through a Canvas whose drawText records each line and its baseline instead
 * of drawing, and checks greedy line breaks, the 12 px line step and where the box of init(30, 40,
 * 432, 90) stops the text.
 */
package com.jalrofen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.galsaria.utils.WordWrap;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordWrapTest {
    private final List<String> lines = new ArrayList<>();
    private final List<Float> baselines = new ArrayList<>();
    private final Paint paint = new Paint();
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)) {
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Every line is expected to start at x 30, the box's left edge.
            assertEquals(30, x, 0);
            lines.add(text);
            baselines.add(y);
        }
    };

    private void paint(String text) {
        WordWrap wrap = new WordWrap();
        wrap.init(30, 40, 432, 90);
        wrap.paint(null, new StringBuffer(text), canvas, paint);
    }

    @Test
    public void longTextWrapsIntoLinesInsideTheBox() {
        paint.setTextSize(12);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) text.append("tilt the phone to run ");
        paint(text.toString());
        // The ninth baseline would be 40 + 12 * 8 = 136, which is 96 px below 40.
        assertEquals(8, lines.size());  // baselines 40 to 124, the next would pass 90 px down
        String[] words = text.toString().split(" ");
        int word = 0;
        for (int i = 0; i < lines.size(); i++) {
            // word ends up as the index of the first word of the next line, which must not have
            // fitted on this one.
            word += lines.get(i).split(" ").length;
            assertTrue(paint.measureText(lines.get(i)) <= 432);
            assertTrue(paint.measureText(lines.get(i) + " " + words[word]) > 432);  // the next word did not fit
            assertEquals(40 + 12 * i, baselines.get(i), 0);
        }
    }

    @Test
    public void shortTextStaysOnOneLine() {
        paint.setTextSize(12);
        paint("Tap the screen to begin.");
        assertEquals(1, lines.size());
        assertEquals("Tap the screen to begin.", lines.get(0));
    }
}
