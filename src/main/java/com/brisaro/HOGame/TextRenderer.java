/*
 * Renders a string into an ARGB_8888 bitmap and passes its width, height and raw pixel bytes to a
 * GameApp native callback. renderText turns empty lines into spaces and builds a Paint from a
 * cached typeface. It splits the text on newlines, wraps lines to maxwidth, and keeps as many
 * lines as fit maxheight. Each line is drawn at a baseline set by vertical alignment, with an
 * optional shadow and a stroke pass drawn over the fill. setContext must be called first, or asset
 * fonts fail and fall back to the default typeface.
 */
package com.brisaro.HOGame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.FloatMath;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;

public class TextRenderer
{
	private static Context appContext;

	private static class TextLayout
	{
		private final int width;
		private final int lineHeight;
		private final int height;
		private final String[] lines;

		TextLayout(final int width, final int lineHeight, final String[] lines)
		{
			this.width = width;
			this.lineHeight = lineHeight;
			this.height = lines.length * lineHeight;
			this.lines = lines;
		}
	}

	/**
	 * Computes the baseline from the top of the layout given the metrics, bounds and alignment
	 */
	private static int computeBaseline(final Paint.FontMetricsInt metrics, final int height,
			final int lineHeight, final int valign)
	{
		// -metrics.top is the distance from the top edge to the first baseline, so top alignment
		// adds nothing. With height 100, block 40 and top -30, bottom gives 30+60=90 and center
		// gives 30+30=60.
		int baseline = -metrics.top;
		if (height > lineHeight)
		{
			switch (valign)
			{
				case 2: // bottom
					baseline = -metrics.top + (height - lineHeight);
					break;
				case 3: // center
					baseline = -metrics.top + (height - lineHeight) / 2;
					break;
			}
		}
		return baseline;
	}

	private static Paint createPaint(final String typefaceName, final int fontPixelSize, final int halign)
	{
		final Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextSize(fontPixelSize);
		p.setAntiAlias(true);
		try
		{			
			// Any failure loading the named face, such as a missing asset or file or a null
			// context, falls back to the default typeface.
			p.setTypeface(TypefaceCache.getTypeface(appContext, typefaceName));
		}
		catch (final Exception e)
		{
			Log.e("HOBitmap", "error to create ttf type face: " + typefaceName);
			p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		}

		switch (halign)
		{
			case 2:
				p.setTextAlign(Paint.Align.RIGHT);
				break;
			case 3:
				p.setTextAlign(Paint.Align.CENTER);
				break;
			default:
				p.setTextAlign(Paint.Align.LEFT);
				break;
		}

		return p;
	}

	private static TextLayout layoutLines(final String text, final int maxwidth, final int maxheight,
			final Paint paint)
	{
		final Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		final int lineHeight = (int) Math.ceil(metrics.bottom - metrics.top);
		final String[] lines = splitLines(text, maxwidth, maxheight, paint);
		int width;
		// With maxwidth 0 the width shrinks to the widest line, rounded up. Otherwise it is always
		// maxwidth, even when every line is narrower.
		if (maxwidth == 0)
		{
			width = 0;
			for (final String line : lines)
			{
				int lineWidth = (int) FloatMath.ceil(paint.measureText(line, 0, line.length()));
				width = lineWidth > width ? lineWidth : width;
			}
		}
		else
		{
			width = maxwidth;
		}
		return new TextLayout(width, lineHeight, lines);
	}

	/** Puts a space before every empty line so it still takes up a line
	 * in the layout.
	 */
	private static String normalizeNewlines(String text)
	{
		// For example, "A\n\nB" becomes "A\n \nB", which later splits into "A", " ", "B". An empty
		// string becomes one space so there is always a line to draw.
		if (text.compareTo("") != 0)
		{
			final StringBuilder b = new StringBuilder(text);
			int start = 0, pos;
			while ((pos = b.indexOf("\n", start)) != -1)
			{
				// Inserting at start equals inserting at pos here, because the previous newline
				// ended at start. The new start skips both the space and this newline.
				if (pos == 0 || b.charAt(pos - 1) == '\n')
				{
					b.insert(start, " ");
					start = pos + 2;
				}
				else
				{
					start = pos + 1;
				}
				if (start > b.length() || pos == b.length())
				{
					break;
				}
			}
			text = b.toString();
		}else
		{
			text = " ";
		}
		return text;
	}

	/** Wraps a single line of text to fit within maxwidth and returns a list of
	 * the resulting lines.
	 */
	private static LinkedList<String> wrapLine(final String text, final int maxwidth, final Paint paint)
	{
		final int length = text.length();
		int start = 0;

		final LinkedList<String> lines = new LinkedList<String>();
		for (int ii = 1; ii <= length; ii++)
		{
			final int w = (int) FloatMath.ceil(paint.measureText(text, start, ii));
			// Measures start..ii; on reaching maxwidth it breaks at the last space after start,
			// else cuts one character back when over, or at ii when exactly equal or when a single
			// character is over, so that character takes a line of its own.
			if (w >= maxwidth)
			{
				// if there's a space, go back there and continue
				final int space = text.substring(0, ii).lastIndexOf(" ");
				// space > start keeps a break from landing behind the current line. With "ab cd"
				// reaching maxwidth at ii=4, lastIndexOf gives 2, so "ab" is emitted and the space
				// is dropped.
				if (space != -1 && space > start)
				{
					lines.add(text.substring(start, space));
					ii = start = space + 1;
				}
				else
				{
					if (w > maxwidth && ii - 1 > start)
					{
						lines.add(text.substring(start, ii - 1));
						ii = start = ii - 1;
					}
					else
					{
						lines.add(text.substring(start, ii));
						ii = start = ii;
					}
				}
				// eat any more spaces
				while (ii < length && text.charAt(ii) == ' ')
				{
					ii++;
				}
				// The loop increment then makes the next measurement cover exactly one character
				// from start.
				start = ii;
			}
		}
		// Whatever never reached maxwidth becomes the final line.
		if (start < length)
		{
			lines.add(text.substring(start));
		}
		return lines;
	}

	public static void setContext(final Context context)
	{
		TextRenderer.appContext = context;
	}

	private static void pushBitmap(Bitmap bitmap)
	{
		byte[] bitmapBytes = bitmapToBytes(bitmap);
		if(bitmapBytes != null)
		{
			int bWidth = bitmap.getWidth();
			int bHeight = bitmap.getHeight();
			GameApp.ncallback_bcb44ae41a5fd5b04fa2371a56fd3879(bWidth, bHeight, bitmapBytes);
		}
	}
		
	// Render text bitmap using given options
	public static void renderText(String text, String typefaceName, int fontPixelSize,
			float fontColorR, float fontColorG, float fontColorB,
			int flags, int maxwidth, int maxheight,
			boolean enableShadow, float shadowOffsetX, float shadowOffsetY, float shadowRadius,
			boolean enableStroke, float strokeColorR, float strokeColorG, float strokeColorB, float strokeWidth)
	{
		// flags 0x23 gives halign 3 (center) and valign 2 (bottom); 2 means right or bottom, 3
		// means center, and any other value means left or top.
		final int halign = flags & 0x0F;
		final int valign = (flags >> 4) & 0x0F;

		text = normalizeNewlines(text);

		final Paint p = createPaint(typefaceName, fontPixelSize, halign);
		// Components are 0..1 fractions scaled to 0..255 and truncated, overriding the white set
		// in createPaint.
		p.setARGB(255, (int)(255.0*fontColorR), (int)(255.0*fontColorG), (int)(255.0*fontColorB));

		final TextLayout layout = layoutLines(text, maxwidth, maxheight, p);

		final int actualWidth = layout.width;
		// With maxheight 0 the bitmap fits the lines; otherwise it is always maxheight tall.
		final int actualHeight = maxheight == 0 ? layout.height : maxheight;
		float xOffset = 0;
		float yOffset = 0;
		float xShift = 0;
		float yShift = 0;

		// The bitmap grows by each offset's absolute value, and a negative offset moves the text
		// right or down by that amount. For shadowOffsetX -3, width grows by 3 and text is drawn 3
		// pixels right, so the shadow stays inside the bitmap.
		if(enableShadow)
		{
			p.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, 0xFF7D7D7D);
			xShift = Math.abs(shadowOffsetX);
			yShift = Math.abs(shadowOffsetY);
			if(shadowOffsetX < 0)
				xOffset = xShift;
			if(shadowOffsetY < 0)
				yOffset = yShift;
		}
		
		// allow space for shadow if any
		final Bitmap bitmap = Bitmap.createBitmap(actualWidth + (int)xShift, actualHeight + (int)yShift, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);

		final Paint.FontMetricsInt metrics = p.getFontMetricsInt();
		// Passes maxheight and the whole block height, so alignment moves the entire block. When
		// maxheight is 0 or not taller than the block, the text sits at the top.
		int baseline = computeBaseline(metrics, maxheight, layout.height, valign);		
		for (final String line : layout.lines)
		{
			// With right or center Paint alignment the x is an anchor, so alignOffset returns the
			// layout width or half of it.
			canvas.drawText(line, xOffset + alignOffset(line, layout.width, halign), baseline + yOffset, p);
			baseline += layout.lineHeight;
		}

		if(enableStroke)
		{
			final Paint ps = createPaint(typefaceName, fontPixelSize, halign);
			ps.setStyle(Paint.Style.STROKE);
			// The stroke uses its own Paint and is drawn after the fill, so the outline lies over
			// the glyphs at half the requested width.
			ps.setStrokeWidth(strokeWidth*0.5f);
			ps.setARGB(255, (int)(strokeColorR*255), (int)(strokeColorG*255), (int)(strokeColorB*255));
			// Recomputed because the fill loop advanced baseline past the last line.
			int strokeBaseline = computeBaseline(metrics, maxheight, layout.height, valign);
			for (final String line : layout.lines)
			{
				canvas.drawText(line, xOffset + alignOffset(line, layout.width, halign), strokeBaseline + yOffset, ps);
				strokeBaseline += layout.lineHeight;
			}
		}

		pushBitmap(bitmap);
	}
	
	// Render text using default options. The only customizable ones are the text, font name, font size, alignment flags and bitmap bounds (width and height)
	public static void renderTextDefault(String text, String typefaceName, int fontPixelSize, int flags, int maxwidth, int maxheight)
	{
		// White text with no shadow and no stroke; the stroke colour and width are passed but
		// unused because enableStroke is false.
		float fontColor = 1.0f;
		float strokeColor = 1.0f;
		float strokeWidth = 1.0f;
		float shadowDx = 0, shadowDy = 0;
		float shadowRadius = 0;
		
		renderText(text, typefaceName, fontPixelSize,
				fontColor, fontColor, fontColor,
				flags, maxwidth, maxheight,
				false, shadowDx, shadowDy, shadowRadius,
				false, strokeColor, strokeColor, strokeColor, strokeWidth);
	}

	private static int alignOffset(final String line, final int width, final int halign)
	{
		switch (halign)
		{
			case 2:
				return width;
			case 3:
				return width / 2;
			default:
				return 0;
		}
	}

	private static byte[] bitmapToBytes(Bitmap bitmap)
	{
		byte[] bitmapBytes = null;
		if(bitmap != null)
		{
			// Four bytes per ARGB_8888 pixel, so a 10 by 2 bitmap gives an 80-byte array.
			bitmapBytes = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];
			ByteBuffer buff = ByteBuffer.wrap(bitmapBytes);
			buff.order(ByteOrder.nativeOrder());
			bitmap.copyPixelsToBuffer(buff);
		}

		return bitmapBytes;
	}
	
	private static String[] splitLines(final String text, final int maxwidth, final int maxheight,
			final Paint paint)
	{
		// first split on hard newlines
		final String[] hard = text.split("\\n");

		// compute metrics
		final Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		final int lineHeight = (int) Math.ceil(metrics.bottom - metrics.top);
		// maxLines is 0 when maxheight is 0 (no limit) or when maxheight is less than one line
		// height.
		final int maxLines = maxheight / lineHeight;

		String[] lines;
		if (maxwidth == 0)
		{
			// Without a width limit nothing is wrapped; only the first maxLines newline-separated
			// lines are kept when a height is set.
			if ((maxheight != 0) && (hard.length > maxLines))
			{
				final LinkedList<String> wrapped = new LinkedList<String>();
				for (int i = 0; i < maxLines; i++)
				{
					wrapped.add(hard[i]);
				}
				lines = new String[wrapped.size()];
				wrapped.toArray(lines);
				return lines;
			}
			else
			{
				return hard;
			}
		}

		// then wrap long lines
		final LinkedList<String> soft = new LinkedList<String>();
		for (final String line : hard)
		{
			int width = (int) FloatMath.ceil(paint.measureText(line));
			if (width > maxwidth)
			{
				soft.addAll(wrapLine(line, maxwidth, paint));
			}
			else
			{
				soft.add(line);
			}
			// Stops after the line that reaches the limit; the trim below then cuts any wrapped
			// overflow. With maxLines 2 and one line wrapping into 3, its first 2 remain.
			if ((maxLines > 0) && (soft.size() >= maxLines))
			{
				break;
			}
		}
		if ((maxLines > 0) && (soft.size() > maxLines))
		{
			while (soft.size() > maxLines)
			{
				soft.removeLast();
			}
		}
		lines = new String[soft.size()];
		soft.toArray(lines);
		return lines;
	}
}
