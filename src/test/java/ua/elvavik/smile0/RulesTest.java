/*
 * Calls the game's rule methods directly and reads back score, lives, cells and hero fields. All
 * tests share one game. level1 rebuilds level 1 for a single player with no score and three lives,
 * so each check starts from the same board.
 */
package ua.elvavik.smile0;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of play on level 1, with the game left in its menu so only the test moves it.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	static Game game;

	static Game level1() throws Exception {
		if (game == null) game = Play.started();
		Game.fbg = false;
		game.players = 1;
		game.level = 1;
		game.score = 0;
		game.lives[0] = 3;
		game.LoadLevel();
		return game;
	}

	static hero at(int i, int x, int y) {
		hero h = game.phero[i];
		h.poz_x_byte = (short) x;
		h.poz_y_byte = (short) y;
		return h;
	}

	@Test
	public void contactWithDotsPowerAndEnemies() throws Exception {
		level1();
		int dots = game.dots_left;
		game.Contact(2, 1, 0, true);
		assertEquals(10, game.score);
		assertEquals(0, game.g_el_2[2][1]);
		assertEquals(dots - 1, game.dots_left);
		// The contact at (13, 1) sets g_packman_eats_adductions to 130 on every hero after the
		// first, phero[0] being the player.
		game.Contact(13, 1, 0, true);
		for (int i = 1; i < game.phero.length; i++) assertEquals(130, game.phero[i].g_packman_eats_adductions);
		// a frightened enemy in the cell is eaten and goes home
		hero e = at(1, 5, 6);
		game.g_el_2[5][6] = 0;
		game.Contact(5, 6, 0, true);
		assertTrue(e.have_eathen_go_to_start);
		assertEquals(260, game.score);
		// MovHero runs at most 400 times to bring the eaten enemy back, and the enemy ends on its
		// saved start cell.
		for (int t = 0; t < 400 && e.have_eathen_go_to_start; t++) e.MovHero();
		assertFalse(e.have_eathen_go_to_start);
		assertEquals(e.poz_x_byte_save, e.poz_x_byte);
		// a normal enemy costs a life and sends everyone back, then the player blinks
		level1();
		// Moving the player away first makes the reset visible: it returns to cell 1's centre, 1 *
		// 32 + 16 with 32-pixel cells.
		game.phero[0].poz_x = 200;
		at(2, 3, 5);
		game.Contact(3, 5, 0, true);
		assertEquals(2, game.lives[0]);
		assertEquals(1 * 32 + 16, game.phero[0].poz_x);
		assertEquals(30, game.phero[0].no_hane_counter);
		at(2, 3, 5);
		game.Contact(3, 5, 0, false);
		assertEquals(2, game.lives[0]);
		game.lives[0] = 1;
		game.Contact(3, 5, 0, true);
		assertEquals(1, game.game_end);
	}

	@Test
	public void aClearedLevelLoadsTheNext() throws Exception {
		level1();
		game.dots_left = 0;
		game.Tick();
		assertEquals(2, game.level);
		assertTrue(game.dots_left > 0);
		assertEquals(0, game.game_end);
	}

	@Test
	public void passabilityWrapsOnlyOnTheTunnelRow() throws Exception {
		level1();
		// Row 7 is the tunnel. One cell past either end, -1 or 15, is passable there, but two
		// cells out is not, and neither is a step off row 1 or off the top edge.
		assertTrue(game.Passability(-1, 7, 0));
		assertTrue(game.Passability(15, 7, 0));
		assertFalse(game.Passability(-2, 7, 0));
		assertFalse(game.Passability(-1, 1, 0));
		assertFalse(game.Passability(0, 0, 0));
		assertFalse(game.Passability(1, -1, 0));
		// walking left off the tunnel row comes back on its right end
		hero p = game.phero[0];
		p.poz_x = 16;
		// 7 * 24 + 12 is the centre of row 7 with 24-pixel rows, and point_x and point_y put the
		// target cell there too.
		p.poz_y = 7 * 24 + 12;
		p.point_x = 0;
		p.point_y = 7;
		boolean right_end = false;
		for (int t = 0; t < 20; t++) {
			p.ClicMov(false, false, true, false, false);
			p.MovHero();
			// Twenty moves left are enough to pass x = -1 and land in cell 14, the right end.
			right_end |= p.poz_x_byte == 14;
		}
		assertTrue(right_end);
	}

	@Test
	public void gravityClearsForAReplanOrForAll() throws Exception {
		level1();
		Game.g_el_gravity[3][3] = 5;
		game.g_el_gravity_hero[0] = 2;
		game.g_el_gravity_hero_n = 1;
		// A call with 1 leaves the map as it is, 2 clears it and the per-hero count, and -1 clears
		// it whatever the count.
		game.GravityClear(1);
		assertEquals(5, Game.g_el_gravity[3][3]);
		game.GravityClear(2);
		assertEquals(0, Game.g_el_gravity[3][3]);
		assertEquals(0, game.g_el_gravity_hero_n);
		Game.g_el_gravity[3][3] = 5;
		game.GravityClear(-1);
		assertEquals(0, Game.g_el_gravity[3][3]);
	}

	@Test
	public void bonusesLastTheirTime() throws Exception {
		level1();
		game.Contact(7, 3, 0, true);
		assertEquals(10, game.bonus_type[0]);
		assertEquals(Game.bonus_time_n, game.bonus_time[0]);
		// The time is cut to 1, so a single Tick ends both this bonus and the super_mov set by the
		// contact at (7, 11).
		game.bonus_time[0] = 1;
		game.Contact(7, 11, 0, true);
		assertTrue(game.super_mov);
		game.super_mov_time = 1;
		game.Tick();
		assertEquals(0, game.bonus_type[0]);
		assertFalse(game.super_mov);
		// a jump's wave slows the enemies near it
		hero e = at(1, 4, 4);
		hero far = at(2, 9, 9);
		game.AddBonusWave(5, 5, 1, 0);
		assertTrue(e.zamedl > 0);
		assertEquals(0, far.zamedl);
	}

	@Test
	public void waveSearchGoesRoundAWall() throws Exception {
		level1();
		int[][] find = new int[3][3];
		// Cells (1, 0) and (1, 1) cost 100000, which makes the straight way from (0, 0) to (2, 0)
		// dear, and the expected answer (0, 2) is where the way round them turns.
		find[1][0] = find[1][1] = 100000;
		short[] next = game.om.FindWaveSearchingFor(find, new byte[3][3], 0, 0, 2, 0, 0, false, false, 100);
		assertArrayEquals(new short[] {0, 2}, next);
		// a corridor between cells of high gravity keeps many cells waiting at once
		byte[][] grav = new byte[3][10];
		for (int y = 0; y < 10; y++) grav[0][y] = grav[2][y] = 25;
		next = game.om.FindWaveSearchingFor(new int[3][10], grav, 1, 0, 1, 9, 0, false, true, 100);
		assertArrayEquals(new short[] {1, 9}, next);
	}
}
