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

	static boolean hasColor(Image im, int x0, int y0, int w, int h, int rgb) {
		int[] px = new int[w * h];
		im.getRGB(px, 0, w, x0, y0, w, h);
		for (int p : px) if ((p & 0xFFFFFF) == rgb) return true;
		return false;
	}

	@Test
	public void activityComesUpWithTheMenuAndItsKeys() throws Exception {
		Game b = Play.started();
		assertEquals(Game.MENU, b.screen);
		Play.idle(200);
		Image shot = Image.createImage(Image.createImage(b.bitmap.getWidth(), b.bitmap.getHeight()));
		synchronized (b.bitmap) {
			shot.getGraphics().getCanvas().drawBitmap(b.bitmap, 0, 0, null);
		}
		// the first item is the selected one, in the cursor's colour
		assertTrue(hasColor(shot, 0, b.MenuY0(), b.Width, b.MenuItemH(), 0xFFE000));
		Play.key(GameView.instance, android.view.KeyEvent.ACTION_DOWN, "DPAD_DOWN");
		Play.key(GameView.instance, android.view.KeyEvent.ACTION_UP, "DPAD_DOWN");
		assertEquals(1, b.menu_cur);
		Play.key(GameView.instance, android.view.KeyEvent.ACTION_DOWN, "DPAD_UP");
		Play.key(GameView.instance, android.view.KeyEvent.ACTION_DOWN, "DPAD_UP");
		assertEquals(b.menu_items.length - 1, b.menu_cur);
	}

	@Test
	public void androidUtilsChoosesTheFoldersAndTheScale() {
		Context c = RuntimeEnvironment.getApplication();
		GameView.screenWidth = 720;
		GameView.screenHeight = 1280;
		AndroidUtils au = new AndroidUtils(c, 720, 1280);
		assertEquals("res/240x320", AndroidUtils.res.getPath());
		assertEquals(2, au.calcScale(320, 480));
		assertEquals(1, au.calcScale(480, 800));
		// a data file is not in res, so the lookup falls through to data
		assertTrue(AndroidUtils.getResourceAsArray("/rcd").length > 0);
		assertEquals("data", AndroidUtils.stream_path);
	}

	@Test
	public void resImagesAreScaledToTheDrawSize() throws Exception {
		GameView.screenWidth = 480;
		GameView.screenHeight = 640;
		new AndroidUtils(RuntimeEnvironment.getApplication(), 480, 640);
		Image wall = Image.createImage("/wall.png");
		assertEquals(32, wall.getWidth());
		assertEquals(24, wall.getHeight());
	}

	@Test
	public void sorterSplitsKeepingEmptyLinesAndMarks() {
		Uni.uni_start();
		MyFont f = new MyFont(20, 0xFFFFFF);
		assertArrayEquals(new String[] {"", "|A", "", "/B", "C"}, Uni.uni.sorter("\r|A\r\r/B\r\nC", f, 10000, false));
		String[] wrapped = Uni.uni.sorter("|ONE TWO THREE", f, f.stringWidth("|ONE TWO") + 2, true);
		assertArrayEquals(new String[] {"|ONE TWO", "|THREE"}, wrapped);
		assertArrayEquals(new String[] {"|ONE TWO THREE"}, Uni.uni.sorter("|ONE TWO THREE", f, 10, false));
	}

	@Test
	public void myFontAppliesTheAnchorsInsideTheClip() {
		MyFont f = new MyFont(20, 0xFFFFFF);
		int w = f.stringWidth("HH");
		Image im = Image.createImage(200, 40);
		Graphics g = im.getGraphics();
		f.drawString(g, "HH", 100, 0, Graphics.TOP | Graphics.RIGHT);
		assertTrue(hasColor(im, 100 - w, 0, w, f.getHeight(), 0xFFFFFF));
		assertTrue(!hasColor(im, 100, 0, 100, 40, 0xFFFFFF));
		im = Image.createImage(200, 40);
		g = im.getGraphics();
		g.setClip(0, 0, 100, 40);
		f.drawString(g, "HH", 100, 0, Graphics.TOP | Graphics.HCENTER);
		assertTrue(hasColor(im, 100 - w / 2, 0, w / 2, 40, 0xFFFFFF));
		assertTrue(!hasColor(im, 100, 0, 100, 40, 0xFFFFFF));
		assertEquals(f.charWidth('H'), f.drawChar(g, 'H', 0, 30));
	}
}
