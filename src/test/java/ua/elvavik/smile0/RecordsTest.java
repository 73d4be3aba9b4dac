/*
 * Drives the records table through the running game. Losing with a high score opens the name
 * keyboard, and entries land in order in the current mode's table. The byte helpers of OM and
 * Records read back what they wrote. One game is started on the first call to game() and kept in a
 * static field, so later tests see the records earlier ones left.
 */
package ua.elvavik.smile0;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	static Game game;

	static Game game() throws Exception {
		if (game == null) game = Play.started();
		return game;
	}

	static boolean listHas(String line) {
		for (String s : Records.rc.mas_str) if (s.equals(line)) return true;
		return false;
	}

	/**
	 * Ends the running game of mode m with the given score, as losing the last life does.
	 */
	static void lose(int m, int score) throws Exception {
		Game.game_mode = m;
		// The score is set after NewGame, and game_end 1 lets the game end itself and return to
		// its menu, which the wait below watches for.
		game.NewGame(false);
		game.score = score;
		game.game_end = 1;
		Play.until(() -> game.screen == Game.MENU);
		Play.idle(300);
	}

	@Test
	public void aHighScoreAsksTheNameAndStaysInTheTable() throws Exception {
		game();
		lose(1, 120);
		assertTrue(Play.until(() -> Records.rc.inp_name));
		// '#' does nothing while the name is empty
		Play.run(new String[] {"key", "POUND"});
		assertTrue(Records.rc.inp_name);
		// One step right and a press of centre pick the keyboard's second character, B, so the
		// name is one letter long.
		Play.run(new String[] {"key", "DPAD_RIGHT"});
		Play.run(new String[] {"key", "DPAD_CENTER"});
		Play.run(new String[] {"key", "POUND"});
		assertTrue(Play.until(() -> Records.rc.listalka));
		// The line reads rank, name, level, then the score padded to five digits after '*'.
		assertTrue(listHas("1. B L1 *00120"));
		Play.run(new String[] {"key", "DPAD_CENTER"});
		assertTrue(Play.until(() -> !Records.recordLive()));
		game.rec_name[0][0] = null;
		game.LoadRecords();
		assertEquals("B", game.rec_name[0][0]);
		assertEquals(120, game.rec_score[0][0]);
		// a score below the tenth asks nothing
		for (int i = 0; i < 10; i++) game.rec_score[0][i] = 1000 - i;
		lose(1, 50);
		assertEquals(Game.MENU, game.screen);
		assertFalse(Records.recordLive());
	}

	@Test
	public void recordsKeepOrderAndModesApart() throws Exception {
		game();
		for (int m = 0; m < 3; m++) {
			for (int i = 0; i < 10; i++) {
				game.rec_name[m][i] = "---";
				game.rec_score[m][i] = 100 - i * 10;
			}
		}
		// Mode 2 keeps its table in row 1. 75 fits between 80 and 70, so it takes place 3, the
		// entries below shift down and the last one, 10, drops out.
		Game.game_mode = 2;
		game.level = 3;
		game.score = 75;
		game.AddRecord("NEW");
		assertEquals(80, game.rec_score[1][2]);
		assertEquals(75, game.rec_score[1][3]);
		assertEquals(70, game.rec_score[1][4]);
		assertEquals(20, game.rec_score[1][9]);
		assertEquals("NEW L3", Game.name_level(3));
		assertEquals(75, Game.in_records_score(3));
		Game.game_mode = 1;
		// in_records_score reads the current mode's table, so mode 1 gives row 0's place 3, which
		// is 70.
		assertEquals(70, Game.in_records_score(3));
		game.LoadRecords();
		assertEquals("NEW", game.rec_name[1][3]);
		assertEquals(60, game.rec_score[0][4]);
	}

	@Test
	public void rmsRoundTrip() throws Exception {
		OM om = game().om;
		om.mas_rms = new byte[64];
		om.mas_rms_i = 20;
		om.ToRmsByteMass(new byte[] {7, -8});
		om.ToRmsByteMass(new byte[0]);
		om.ToRmsShort((short) -2);
		om.ToRmsInt(-123456);
		// Setting the cursor back to 20 reads the values in the order they were written; the empty
		// byte array comes back as null.
		om.mas_rms_i = 20;
		assertArrayEquals(new byte[] {7, -8}, om.FromRmsByteMass());
		assertNull(om.FromRmsByteMass());
		assertEquals(-2, om.FromRmsShort());
		assertEquals(-123456, om.FromRmsInt());
	}

	@Test
	public void aOneByteRecordReadsBack() throws Exception {
		game();
		Records.db_write1("one", new byte[] {5});
		assertArrayEquals(new byte[] {5}, Records.db_read1("one", new byte[1]));
	}
}
