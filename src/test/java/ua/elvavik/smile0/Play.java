package ua.elvavik.smile0;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start command: runs MainActivity as its host does, fed by the script in -Dscript, one event
 * a line: "key NAME" (press and release), "press NAME", "release NAME" (NAME as in
 * KeyEvent.KEYCODE_NAME), "tap X Y", "drag X1 Y1 X2 Y2" (screen pixels), "wait MS", "pause",
 * "resume", "shot NAME", which writes target/shots/NAME.png and prints a status line, and
 * "peer host FILE" or "peer join FILE", which starts the other phone (stubs/peer) on its script.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	static ActivityController<MainActivity> activity;

	@Test
	public void play() throws Exception {
		start();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			String[] w = line.trim().split("\\s+");
			run(w);
		}
	}

	static void run(String[] w) throws Exception {
		GameView v = GameView.instance;
		switch (w[0]) {
		case "wait": idle(Long.parseLong(w[1])); break;
		case "key": key(v, KeyEvent.ACTION_DOWN, w[1]); idle(60); key(v, KeyEvent.ACTION_UP, w[1]); idle(60); break;
		case "press": key(v, KeyEvent.ACTION_DOWN, w[1]); break;
		case "release": key(v, KeyEvent.ACTION_UP, w[1]); break;
		case "tap": touch(v, MotionEvent.ACTION_DOWN, w[1], w[2]); idle(60); touch(v, MotionEvent.ACTION_UP, w[1], w[2]); idle(60); break;
		case "drag":
			touch(v, MotionEvent.ACTION_DOWN, w[1], w[2]);
			idle(60);
			touch(v, MotionEvent.ACTION_MOVE, w[3], w[4]);
			idle(60);
			touch(v, MotionEvent.ACTION_UP, w[3], w[4]);
			break;
		case "pause": activity.pause(); break;
		case "resume": activity.resume(); break;
		case "shot": shot(w[1]); break;
		case "peer": peer.Peer.start(w[1].equals("host"), w[2]); break;
		}
	}

	/**
	 * The host's part first: its MediaPlayer learns that every sound lasts 150 ms.
	 */
	static void start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
		activity = Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Starts the program as Play does and waits for its menu.
	 */
	static Game started() throws InterruptedException {
		start();
		until(() -> NET_Lizard.game.screen == Game.MENU);
		return NET_Lizard.game;
	}

	/**
	 * Idles until the condition holds, 10 s at the most; false if it never did.
	 */
	static boolean until(java.util.function.BooleanSupplier cond) throws InterruptedException {
		for (int t = 0; t < 10000 && !cond.getAsBoolean(); t += 20) idle(20);
		return cond.getAsBoolean();
	}

	static void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 10) {
			Thread.sleep(10);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void key(GameView v, int action, String name) {
		v.dispatchKeyEvent(new KeyEvent(action, KeyEvent.keyCodeFromString("KEYCODE_" + name)));
	}

	static void touch(GameView v, int action, String x, String y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, Float.parseFloat(x), Float.parseFloat(y), 0));
	}

	static void shot(String name) throws Exception {
		Game game = NET_Lizard.game;
		File f = new File("target/shots/" + name + ".png");
		f.getParentFile().mkdirs();
		synchronized (game.bitmap) {
			try (FileOutputStream out = new FileOutputStream(f)) {
				game.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		System.out.println("shot " + name + ": " + status());
	}

	static String status() {
		Game game = NET_Lizard.game;
		String screen = Records.recordLive() ? "RECORDS" : new String[] {"LOADING", "MENU", "PLAY"}[game.screen];
		Player jump = Manager.players.get("/snd0.wav");
		String sound = jump == null || jump.mp == null ? "none" : jump.getState() + " " + Shadows.shadowOf(jump.mp).getState() + " volume " + Shadows.shadowOf(jump.mp).getLeftVolume();
		return "screen=" + screen + " mode=" + Game.game_mode + " level=" + game.level + " score=" + game.score
			+ " lives=" + game.lives[game.TypeNode] + (Game.fbg && game.screen == Game.PLAY ? " player=" + (game.TypeNode + 1) : "") + " jump sound=" + sound + " message=" + Game.Message;
	}
}
