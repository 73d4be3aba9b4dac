/*
 * Plays sounds under Robolectric's shadow MediaPlayer. The tests cover the jump sound at the
 * volume set in the menu, a volume change reaching a sound already playing, and a paused activity
 * stopping both sound and movement. They also cover loop counts on completion and stop, free and
 * restart while a player prepares.
 */
package ua.elvavik.smile0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	static ShadowMediaPlayer jumpSound() {
		return Shadows.shadowOf(Manager.players.get("/snd0.wav").mp);
	}

	@Test
	public void aJumpPlaysItsSoundAtTheSetVolumeUntilPaused() throws Exception {
		Game game = Play.started();
		// Seven steps down reach the volume item, and each step left takes 10 off the starting 50,
		// leaving 30.
		for (int i = 0; i < 7; i++) Play.run(new String[] {"key", "DPAD_DOWN"});
		Play.run(new String[] {"key", "DPAD_LEFT"});
		Play.run(new String[] {"key", "DPAD_LEFT"});
		assertEquals(30, SoundSystem.instance.streamVol);
		game.menu_cur = 0;
		Play.run(new String[] {"key", "DPAD_CENTER"});
		Play.until(() -> game.screen == Game.PLAY);
		// In play the centre key jumps, which creates and starts the player of /snd0.wav.
		Play.run(new String[] {"key", "DPAD_CENTER"});
		assertTrue(Play.until(() -> Manager.players.get("/snd0.wav") != null && Manager.players.get("/snd0.wav").mp != null && Manager.players.get("/snd0.wav").mp.isPlaying()));
		Player jump = Manager.players.get("/snd0.wav");
		assertEquals(Player.STARTED, jump.getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, jumpSound().getState());
		// A volume of 30 out of 100 reaches the MediaPlayer as 0.3.
		assertEquals(0.3f, jumpSound().getLeftVolume(), 0.001f);
		// the volume reaches a sound that is playing
		((VolumeControl) Control.getControl("VolumeControl")).setLevel(80);
		assertEquals(0.8f, jumpSound().getLeftVolume(), 0.001f);
		Play.activity.pause();
		assertTrue(SoundSystem.instance.stopped);
		assertFalse(jump.mp.isPlaying());
		int ticks_x = game.phero[0].poz_x;
		// The right key is held while the activity is paused, and the player's x must not change
		// until resume.
		Play.run(new String[] {"press", "DPAD_RIGHT"});
		Play.idle(300);
		assertEquals(ticks_x, game.phero[0].poz_x);
		Play.activity.resume();
		assertFalse(SoundSystem.instance.stopped);
		assertTrue(Play.until(() -> game.phero[0].poz_x > ticks_x));
	}

	@Test
	public void completionReplaysByTheLoopCount() throws Exception {
		Play.started();
		Player p = Manager.createPlayer("/snd1.wav", "audio/x-wav");
		// A loop count of 2 plays the sound twice: the first completion starts it again, and the
		// second leaves it PREFETCHED.
		p.setLoopCount(2);
		p.start();
		Play.idle(50);
		assertTrue(p.mp.isPlaying());
		Shadows.shadowOf(p.mp).invokeCompletionListener();
		assertTrue(p.mp.isPlaying());
		assertEquals(Player.STARTED, p.getState());
		Shadows.shadowOf(p.mp).invokeCompletionListener();
		assertEquals(Player.PREFETCHED, p.getState());
	}

	@Test
	public void stopFreeAndRestartLeaveTheSoundRight() throws Exception {
		Play.started();
		Player p = new Player("/snd2.wav");
		// a stop while the player prepares holds once it is prepared
		p.start();
		p.stop();
		Play.idle(50);
		assertFalse(p.mp.isPlaying());
		// after a free, a start before the last is prepared releases that player, and one plays
		p.freePlayer();
		p.start();
		MediaPlayer first = p.mp;
		p.start();
		assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(first).getState());
		Play.idle(50);
		assertTrue(p.mp.isPlaying());
		// started again while playing it is STARTED; restart releases its player
		p.start();
		assertEquals(Player.STARTED, p.getState());
		first = p.mp;
		// restart is expected to release the current MediaPlayer, leaving it in END.
		p.restart();
		assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(first).getState());
	}
}
