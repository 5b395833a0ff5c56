package com.galsaria.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

// word wrap for text panels: breaks a text into lines that fit a box and draws them.

public class WordWrap {
	private int boxX;
	private int boxY;
	private int boxW;
	private int boxH;

	public final void init(final int x, final int y, final int width, final int height) {
		// y is the baseline of the first line; no line is drawn more than height below it.
		boxX=x;
		boxY=y;
		boxW=width;
		boxH=height;
	}

	public final void paint(final Bitmap panel, final CharSequence text, final Canvas canvas, final Paint paint) {
		// The panel is already drawn by the caller, so only the text is drawn here, with the
		// caller's paint, lines one text size apart.
		final String[] words=text.toString().trim().split(" +");
		final StringBuilder line=new StringBuilder();
		float lineY=boxY;
		for (int i=0; i<=words.length; i++) {
			// A word that would pass the box's width, or the end of the text, closes the line.
			if (i==words.length || (line.length()>0 && paint.measureText(line+" "+words[i])>boxW)) {
				if (lineY>boxY+boxH) {
					return;
				}
				canvas.drawText(line.toString(), boxX, lineY, paint);
				lineY+=paint.getTextSize();
				line.setLength(0);
			}
			if (i<words.length) {
				if (line.length()>0) line.append(' ');
				line.append(words[i]);
			}
		}
	}
}
