/*
 * Starts the program at its menu, enters play with the centre key, then holds right and checks
 * that the player moves and eats the dot in its way.
 */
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
		Game game = Play.started();
		Play.run(new String[] {"key", "DPAD_CENTER"});
		assertTrue(Play.until(() -> game.screen == Game.PLAY));
		assertEquals(5, game.lives[0]);
		int x0 = game.phero[0].poz_x;
		assertEquals(Game.DOT, game.g_el_2[2][1]);
		Play.key(GameView.instance, KeyEvent.ACTION_DOWN, "DPAD_RIGHT");
		// 64 pixels is two 32-pixel cells, and at 10 a dot the dots passed give at least 20.
		assertTrue(Play.until(() -> game.phero[0].poz_x > x0 + 64));
		assertEquals(0, game.g_el_2[2][1]);
		assertTrue(game.score >= 20);
	}
}
