package ua.elvavik.smile0;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Text in one colour and size with the machine's typeface. It applies the anchors itself and
 * draws inside the current clip of the Graphics.
 */
public class MyFont {
	int fsx = 0;
	int fsy = 0;
	private final Paint paint = new Paint();
	private final int ascent;
	private final int height;

	MyFont(int size, int color) {
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(size);
		paint.setAntiAlias(true);
		paint.setColor(0xFF000000 | color);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		ascent = -fm.ascent;
		height = fm.descent - fm.ascent;
	}

	int getHeight() {
		return height;
	}

	int charWidth(char c) {
		return (int) Math.ceil(paint.measureText(String.valueOf(c)));
	}

	int stringWidth(String s) {
		return substringWidth(s, 0, s.length());
	}

	int substringWidth(String s, int offset, int len) {
		return (int) Math.ceil(paint.measureText(s, offset, offset + len));
	}

	void drawString(Graphics g, String s, int x, int y, int anchor) {
		drawSubstring(g, s, 0, s.length(), x, y, anchor);
	}

	/**
	 * x is the left edge, the centre with HCENTER or the right edge with RIGHT; y is the top, or
	 * the bottom with BOTTOM.
	 */
	void drawSubstring(Graphics g, String s, int offset, int len, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) x -= substringWidth(s, offset, len) >> 1;
		else if ((anchor & Graphics.RIGHT) != 0) x -= substringWidth(s, offset, len);
		if ((anchor & Graphics.BOTTOM) != 0) y -= height;
		g.getCanvas().drawText(s, offset, offset + len, x, y + ascent, paint);
	}

	void drawChar(Graphics g, char c, int x, int y, int anchor) {
		drawSubstring(g, String.valueOf(c), 0, 1, x, y, anchor);
	}

	/**
	 * y is the bottom of the line; returns the advance.
	 */
	int drawChar(Graphics g, char c, int x, int y) {
		drawSubstring(g, String.valueOf(c), 0, 1, x, y, Graphics.BOTTOM);
		return charWidth(c);
	}
}
