/*
 * Runs the game under Robolectric against a scripted Bluetooth peer on its own thread. Each test
 * opens MainActivity, waits for the menu, then sets menu_action to 5 (the game hosts and the peer
 * joins) or 6 (the game searches and joins a hosting peer). It then polls the game's fields
 * through until.
 */
package ua.elvavik.smile0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import host.ShadowRadio;
import peer.Peer;

@RunWith(RobolectricTestRunner.class)
public class TwoPlayersTest {
	Game g;

	@Before
	public void menu() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		g = NET_Lizard.game;
		until(() -> g.screen == Game.MENU);
	}

	// the game's thread outlives the test
	@After
	public void park() {
		g.hideNotify();
	}

	/**
	 * t counts milliseconds in steps of 10, so a condition that stays false fails after 1000
	 * polls, about 10 seconds.
	 */
	static void until(BooleanSupplier c) throws Exception {
		for (int t = 0; !c.getAsBoolean(); t += 10) {
			assertTrue(t < 10000);
			Play.idle(10);
		}
	}

	/**
	 * Peer.start takes a file path, so the key script goes into a temp file.
	 */
	static String script(String s) throws Exception {
		File f = File.createTempFile("peer", ".txt");
		Files.writeString(f.toPath(), s);
		return f.getPath();
	}

	void host(String keys) throws Exception {
		g.menu_action = 5;
		Peer.start(false, script(keys));
		until(() -> g.screen == Game.PLAY);
	}

	@Test
	public void peerJoinsAndMovesPlayerTwo() throws Exception {
		// The peer joins here, so its RIGHT keys move phero[1] and phero[0] keeps its saved x.
		host("RIGHT 200");
		assertEquals(0, g.TypeNode);
		until(() -> g.phero[1].poz_x_byte > g.phero[1].poz_x_byte_save);
		assertEquals(g.phero[0].poz_x_byte_save, g.phero[0].poz_x_byte);
	}

	@Test
	public void joinFindsPeerAndPlaysTwo() throws Exception {
		Peer.start(true, script("RIGHT 200"));
		until(() -> !ShadowRadio.radio().in_range.isEmpty());
		g.menu_action = 6;
		until(() -> g.screen == Game.PLAY);
		assertEquals(1, g.TypeNode);
		assertEquals(2, Game.game_mode);
		// The peer hosts here, so its keys drive phero[0].
		until(() -> g.phero[0].poz_x_byte > g.phero[0].poz_x_byte_save);
	}

	@Test
	public void onePlayerOutLeavesTheOther() throws Exception {
		host("NONE 200");
		g.hideNotify();
		// The game thread is parked as in park, so only the direct Contact calls below change
		// lives.
		Play.idle(200);
		// an enemy takes the second player's last life, then the first's
		for (int p = 1; p >= 0; p--) {
			hero h = g.phero[p], e = g.phero[2];
			e.poz_x_byte = h.poz_x_byte;
			e.poz_y_byte = h.poz_y_byte;
			g.lives[p] = 1;
			g.Contact(h.poz_x_byte, h.poz_y_byte, p, true);
			assertEquals(1, g.see_else);
			// The first pass (p=1) gives game_end 0 and the second (p=0) gives 1.
			assertEquals(1 - p, g.game_end);
		}
	}

	@Test
	public void lostLinkReturnsToMenu() throws Exception {
		// After 7 + 20 rounds the peer's script ends and it closes the link, which sends the game
		// back to the menu.
		host("NONE 20");
		until(() -> g.screen == Game.MENU);
		assertEquals("LINK LOST", Game.Message);
	}

	@Test
	public void killEndsSearch() throws Exception {
		g.menu_action = 6;
		// the discovery's answers wait on the main looper, so the search waits until killed
		for (int t = 0; g.bl == null || g.bl.thread.getState() != Thread.State.WAITING; t += 10) {
			assertTrue(t < 10000);
			Thread.sleep(10);
		}
		// Setting menu_action to 0 must end the waiting search thread within 2 seconds.
		g.menu_action = 0;
		g.bl.thread.join(2000);
		assertFalse(g.bl.thread.isAlive());
		until(() -> Game.Message.isEmpty());
	}
}
