package com.brisaro.HOGame;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Text bitmaps that TextRenderer lays out and hands the engine.
 */
public class TextRendererTest extends GameTest
{
	private static final Pattern BITMAP = Pattern.compile("engine: text bitmap (\\d+)x(\\d+), (\\d+) lit pixels");

	// Width, height and lit pixels of the next bitmap that the engine gets
	private int[] bitmap() throws InterruptedException
	{
		String line = engine("engine: text bitmap");
		synchronized (lines)
		{
			// engine() returns the first match, so the line is removed for the next call to find
			// the next bitmap.
			lines.remove(line);
		}
		Matcher m = BITMAP.matcher(line);
		assertTrue(line, m.matches());
		return new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)) };
	}

	@Test
	public void rendersTheLaidOutSize() throws Exception
	{
		Paint paint = new Paint();
		paint.setTextSize(32);
		paint.setTypeface(Typeface.DEFAULT);
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

		TextRenderer.renderTextDefault("Hello", "DefaultFont", 32, 0x11, 0, 0);
		int[] plain = bitmap();
		// Width is the measured text rounded up; height runs from metrics.top to metrics.bottom.
		assertEquals((int) Math.ceil(paint.measureText("Hello")), plain[0]);
		assertEquals(metrics.bottom - metrics.top, plain[1]);
		assertTrue(plain[2] > 0);

		// A shadow cast left and down widens and heightens the bitmap by its offsets.
		TextRenderer.renderText("Hello", "DefaultFont", 32, 1, 0, 0, 0x11, 0, 0, true, -3, 4, 2, false, 0, 0, 0, 1);
		int[] shadowed = bitmap();
		assertEquals(plain[0] + 3, shadowed[0]);
		assertEquals(plain[1] + 4, shadowed[1]);
		assertTrue(shadowed[2] > plain[2]);
	}

	@Test
	public void wrapsAtSpacesAndKeepsTheLinesThatFit() throws Exception
	{
		TextRenderer.renderTextDefault("Hello", "DefaultFont", 32, 0x11, 0, 0);
		int[] one = bitmap();

		// Four pixels wider than one "Hello" fits it but not "Hello Hello", so each word takes a
		// line.
		TextRenderer.renderTextDefault("Hello Hello Hello", "DefaultFont", 32, 0x11, one[0] + 4, 0);
		int[] wrapped = bitmap();
		assertEquals(one[0] + 4, wrapped[0]);
		assertEquals(3 * one[1], wrapped[1]);

		// Narrower than a letter, each letter takes a line of its own.
		TextRenderer.renderTextDefault("Hi", "DefaultFont", 32, 0x11, 1, 0);
		assertEquals(2 * one[1], bitmap()[1]);

		// With two lines' height the wide third line is dropped, so it does not widen the bitmap.
		TextRenderer.renderTextDefault("Hello\nHello\nHello Hello", "DefaultFont", 32, 0x11, 0, 2 * one[1]);
		int[] cut = bitmap();
		assertEquals(one[0], cut[0]);
		assertEquals(2 * one[1], cut[1]);
	}

	@Test
	public void emptyTextAndUnknownFont() throws Exception
	{
		TextRenderer.renderTextDefault("Hello", "DefaultFont", 32, 0x11, 0, 0);
		int[] known = bitmap();

		TextRenderer.renderTextDefault("", "DefaultFont", 32, 0x11, 0, 0);
		int[] empty = bitmap();
		// Empty text still has one line's height but no lit pixels.
		assertEquals(known[1], empty[1]);
		assertEquals(0, empty[2]);

		TextRenderer.renderTextDefault("Hello", "no-such-font.ttf", 32, 0x11, 0, 0);
		// An unknown font falls back to the default, giving the same bitmap.
		assertEquals(java.util.Arrays.toString(known), java.util.Arrays.toString(bitmap()));
	}
}
