package ua.elvavik.smile0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	@Test
	public void holdingRightMovesThePlayerWhoEatsDots() throws Exception {
		Game b = Play.started();
		Play.run(new String[] {"key", "DPAD_CENTER"});
		assertTrue(Play.until(() -> b.screen == Game.PLAY));
		assertEquals(5, b.lives[0]);
		int x0 = b.phero[0].poz_x;
		assertEquals(Game.DOT, b.g_el_2[2][1]);
		Play.key(GameView.instance, KeyEvent.ACTION_DOWN, "DPAD_RIGHT");
		assertTrue(Play.until(() -> b.phero[0].poz_x > x0 + 64));
		assertEquals(0, b.g_el_2[2][1]);
		assertTrue(b.score >= 20);
	}
}
