package ua.elvavik.smile0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import com.sun.net.httpserver.HttpServer;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import records.RecordsServer;

/**
 * The menu's global records against the records stand-in, driven by keys as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalRecordsTest {
	HttpServer server;

	@Test
	public void firstTimeAsksNameThenShowsList() throws Exception {
		start();
		assertNull(Records.load_name());
		ask("ANNA");
		assertTrue(Records.list_glrec.startsWith(Records.rcd1[1][0] + "\r1. ANNA *"));
		assertTrue(Records.rc.mas_str[Records.rc.mas_cur_lst[1]].startsWith("1. ANNA *"));
		assertEquals("ANNA", Records.load_name());
		key("DPAD_CENTER");
		until(() -> !Records.recordLive());
		assertFalse(Records.recordLive());
	}

	@Test
	public void takenNameUnknownErrorAndNoServer() throws Exception {
		start();
		ask("ANNA");
		key("DPAD_CENTER");
		// a second player, with no name saved, asks for the same name
		Records.save_name("");
		ask("ANNA");
		assertEquals(Records.rcd1[4][0], shown());
		assertNull(Records.load_name());
		key("DPAD_CENTER");
		// the same refusal, now an error name Records does not know
		Records.rcd1[2] = new String[] {Records.rcd1[2][1]};
		ask("ANNA");
		assertEquals(Records.rcd1[5][0], shown());
		key("DPAD_CENTER");
		// a saved name, and no server
		server.stop(0);
		Records.save_name("ANNA");
		ask(null);
		assertEquals(Records.rcd1[5][0], shown());
		key("DPAD_CENTER");
		until(() -> !Records.recordLive());
		assertFalse(Records.recordLive());
	}

	/**
	 * The stand-in on a free port, then the program; at the menu rcd[0] points at the stand-in.
	 */
	void start() throws Exception {
		server = RecordsServer.start(0);
		// a program an earlier test left running stops, and Records starts afresh with this one
		if (NET_Lizard.game != null) NET_Lizard.game.hideNotify();
		Records.rc = null;
		Records.rcd = null;
		Records.rcd1 = null;
		Records.spec_rms = new byte[256];
		Robolectric.buildActivity(MainActivity.class).setup();
		until(() -> NET_Lizard.game.screen == Game.MENU);
		Records.rcd[0] = "http://localhost:" + server.getAddress().getPort() + "/rec?q=";
	}

	@After
	public void stop() {
		NET_Lizard.game.hideNotify();
		server.stop(0);
	}

	/**
	 * Menu, global records; when the keyboard shows, the name by arrows and centre, then '#'.
	 * Returns when the list or a message shows.
	 */
	void ask(String name) throws Exception {
		until(() -> !Records.recordLive());
		while (NET_Lizard.game.menu_cur != 4) key("DPAD_DOWN");
		key("DPAD_CENTER");
		until(() -> Records.recordLive() && (Records.rc.inp_name || Records.rc.listalka));
		Play.idle(100);
		if (Records.rc.inp_name) {
			int x = 0, y = 0, kx = Records.rc.inp_kx;
			for (char c : name.toCharArray()) {
				int i = Records.rcd[7].indexOf(c);
				for (; y < i / kx; y++) key("DPAD_DOWN");
				for (; y > i / kx; y--) key("DPAD_UP");
				for (; x < i % kx; x++) key("DPAD_RIGHT");
				for (; x > i % kx; x--) key("DPAD_LEFT");
				key("DPAD_CENTER");
			}
			key("POUND");
		}
		until(() -> Records.rc.listalka && Records.rc.mas_str != null);
		Play.idle(200);
	}

	/**
	 * The text on the list screen, its wrapped lines joined again.
	 */
	static String shown() {
		return String.join(" ", Records.rc.mas_str).trim();
	}

	static void key(String name) throws Exception {
		Play.key(GameView.instance, KeyEvent.ACTION_DOWN, name);
		Play.idle(60);
		Play.key(GameView.instance, KeyEvent.ACTION_UP, name);
		Play.idle(60);
	}

	static void until(BooleanSupplier done) throws Exception {
		for (int t = 0; t < 100 && !done.getAsBoolean(); t++) Play.idle(50);
	}
}
