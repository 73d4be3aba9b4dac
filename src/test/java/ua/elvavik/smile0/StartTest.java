/*
 * Covers start-up and the drawing layer. It checks the menu's first frame and key wrap-around, and
 * AndroidUtils choosing resource folders and scale from the screen size. It also checks image
 * scaling, Graphics and MyFont placement by anchor and clip, and the text, animation, sheet and
 * date helpers of Uni and OM. hasColor checks pixels on Image copies.
 */
package ua.elvavik.smile0;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Reads the w by h block at (x0, y0) and compares each pixel's low 24 bits, so alpha is
	 * ignored; it returns true at the first match.
	 */
	static boolean hasColor(Image im, int x0, int y0, int w, int h, int rgb) {
		int[] px = new int[w * h];
		im.getRGB(px, 0, w, x0, y0, w, h);
		for (int p : px) if ((p & 0xFFFFFF) == rgb) return true;
		return false;
	}

	@Test
	public void activityComesUpWithTheMenuAndItsKeys() throws Exception {
		Game game = Play.started();
		assertEquals(Game.MENU, game.screen);
		Play.idle(200);
		// The copy is taken while holding the bitmap's lock, as Play.shot does, so the frame does
		// not change while it is read.
		Image shot = Image.createImage(Image.createImage(game.bitmap.getWidth(), game.bitmap.getHeight()));
		synchronized (game.bitmap) {
			shot.getGraphics().getCanvas().drawBitmap(game.bitmap, 0, 0, null);
		}
		// the first item is the selected one, in the cursor's colour
		assertTrue(hasColor(shot, 0, game.MenuY0(), game.Width, game.MenuItemH(), 0xFFE000));
		Play.key(GameView.instance, android.view.KeyEvent.ACTION_DOWN, "DPAD_DOWN");
		Play.key(GameView.instance, android.view.KeyEvent.ACTION_UP, "DPAD_DOWN");
		// Down alone moves from item 0 to 1; the two Ups then go to 0 and wrap to the last item.
		assertEquals(1, game.menu_cur);
		Play.key(GameView.instance, android.view.KeyEvent.ACTION_DOWN, "DPAD_UP");
		Play.key(GameView.instance, android.view.KeyEvent.ACTION_DOWN, "DPAD_UP");
		assertEquals(game.menu_items.length - 1, game.menu_cur);
	}

	@Test
	public void androidUtilsChoosesTheFoldersAndTheScale() {
		Context c = RuntimeEnvironment.getApplication();
		GameView.screenWidth = 720;
		GameView.screenHeight = 1280;
		AndroidUtils au = new AndroidUtils(c, 720, 1280);
		// A 720 by 1280 screen picks the 240x320 folder, and at that size calcScale gives 2 for
		// 320 by 480 and 1 for 480 by 800.
		assertEquals("res/240x320", AndroidUtils.res.getPath());
		assertEquals(2, au.calcScale(320, 480));
		assertEquals(1, au.calcScale(480, 800));
		// a data file is not in res, so the lookup falls through to data
		assertTrue(AndroidUtils.getResourceAsArray("/rcd").length > 0);
		assertEquals("data", AndroidUtils.stream_path);
		// a width-only subfolder keeps its parent folder in the path
		assertEquals("res/240", au.new ResFolderList("res", new String[] {"res"}, new String[] {"240"}).getPath());
	}

	@Test
	public void resImagesAreScaledToTheDrawSize() throws Exception {
		GameView.screenWidth = 480;
		GameView.screenHeight = 640;
		new AndroidUtils(RuntimeEnvironment.getApplication(), 480, 640);
		// At 480 by 640 the wall image is scaled to 32 by 24 as it loads.
		Image wall = Image.createImage("/wall.png");
		assertEquals(32, wall.getWidth());
		assertEquals(24, wall.getHeight());
	}

	@Test
	public void graphicsDrawsRowsTextAndRegionsAsAsked() {
		Image im = Image.createImage(4, 2);
		// a 2x2 part of a 3-wide array: the second row starts at the blue pixel
		int[] px = {0xFFFF0000, 0xFF00FF00, 0, 0xFF0000FF, 0xFFFFFFFF, 0};
		// A scan length of 3 with a 2 by 2 region reads pixels 0 and 1, then 3 and 4; true makes
		// alpha count.
		im.getGraphics().drawRGB(px, 0, 3, 0, 0, 2, 2, true);
		assertTrue(hasColor(im, 0, 1, 1, 1, 0x0000FF));
		// 2 mirrors the region, so green comes first
		assertTrue(hasColor(Image.createImage(im, 0, 0, 2, 1, 2), 0, 0, 1, 1, 0x00FF00));
		im = Image.createImage(100, 40);
		Graphics g = im.getGraphics();
		g.setColor(0xFFFFFF);
		// Anchored TOP | RIGHT at x 50, the text ends at 50, so white shows only in the left half.
		g.drawString("HH", 50, 0, Graphics.TOP | Graphics.RIGHT);
		assertTrue(hasColor(im, 0, 0, 50, 40, 0xFFFFFF));
		assertTrue(!hasColor(im, 50, 0, 50, 40, 0xFFFFFF));
	}

	@Test
	public void sorterSplitsKeepingEmptyLinesAndMarks() {
		Uni.uni_start();
		MyFont f = new MyFont(20, 0xFFFFFF);
		// "\r\n" counts as one break, so the only empty strings are the leading one and the one
		// between the two '\r'.
		assertArrayEquals(new String[] {"", "|A", "", "/B", "C"}, Uni.uni.sorter("\r|A\r\r/B\r\nC", f, 10000, false));
		// The width allows "|ONE TWO" plus 2 pixels, so the wrap cuts before THREE and puts the
		// '|' mark back on the second piece; without formsrt nothing wraps, even at width 10.
		String[] wrapped = Uni.uni.sorter("|ONE TWO THREE", f, f.stringWidth("|ONE TWO") + 2, true);
		assertArrayEquals(new String[] {"|ONE TWO", "|THREE"}, wrapped);
		assertArrayEquals(new String[] {"|ONE TWO THREE"}, Uni.uni.sorter("|ONE TWO THREE", f, 10, false));
	}

	@Test
	public void omSplitsSortsAndBuildsTables() {
		MyFont f = new MyFont(20, 0xFFFFFF);
		OM om = new OM(null, f);
		assertArrayEquals(new String[] {"A", "B"}, om.SorterMax("A\r\nB"));
		assertArrayEquals(new String[] {"AA", "BB"}, om.SorterStrMasPuzirek(new String[] {"BB", "AA"}, null, null));
		// an icon tag at the very end
		assertEquals("AB<i000abcd>", om.DrawTextIcoCreateFirst("AB<i000abcd>", f, new short[3][1]));
		// one-way from 0 to 2 by 1 starts again at 0
		byte[] bb = {0, 0, 2, 1, 1, 1};
		om.AnimationAddSubGo(bb);
		om.AnimationAddSubGo(bb);
		assertEquals(0, bb[0]);
		// a 2x2 sheet less one frame: corners row by row, one frame a column
		short[][] cc = om.PaintOfCadrCreateCC(Image.createImage(64, 32), null, 0, 2, 2, 1, 5);
		assertArrayEquals(new short[] {0, 32, 0}, cc[0]);
		assertArrayEquals(new short[] {0, 0, 16}, cc[1]);
		assertArrayEquals(new short[] {5, 5, 5}, cc[6]);
	}

	@Test
	public void omDatesReadDayMonthYear() {
		OM om = new OM(null, null);
		java.util.Calendar c = java.util.Calendar.getInstance();
		String day = c.get(java.util.Calendar.YEAR) + "/" + (c.get(java.util.Calendar.MONTH) + 1) + "/" + c.get(java.util.Calendar.DATE) + " ";
		assertTrue(om.DataGetDateString().startsWith(day));
		int d = om.DateGetInt();
		// DateGetInt keeps the day in the low 5 bits and the month in the next 4, as the masks 31
		// and 15 read them.
		assertEquals(om.c_date, d & 31);
		assertEquals(om.c_month, (d >> 5) & 15);
	}

	@Test
	public void myFontAppliesTheAnchorsInsideTheClip() {
		MyFont f = new MyFont(20, 0xFFFFFF);
		int w = f.stringWidth("HH");
		Image im = Image.createImage(200, 40);
		Graphics g = im.getGraphics();
		// TOP | RIGHT at x 100 places the text from 100 - w to 100.
		f.drawString(g, "HH", 100, 0, Graphics.TOP | Graphics.RIGHT);
		assertTrue(hasColor(im, 100 - w, 0, w, f.getHeight(), 0xFFFFFF));
		assertTrue(!hasColor(im, 100, 0, 100, 40, 0xFFFFFF));
		im = Image.createImage(200, 40);
		g = im.getGraphics();
		g.setClip(0, 0, 100, 40);
		// With the clip ending at 100, text centred at x 100 shows only its left half, from 100 -
		// w / 2.
		f.drawString(g, "HH", 100, 0, Graphics.TOP | Graphics.HCENTER);
		assertTrue(hasColor(im, 100 - w / 2, 0, w / 2, 40, 0xFFFFFF));
		assertTrue(!hasColor(im, 100, 0, 100, 40, 0xFFFFFF));
		// drawChar returns the width it advanced, which equals charWidth.
		assertEquals(f.charWidth('H'), f.drawChar(g, 'H', 0, 30));
	}
}
