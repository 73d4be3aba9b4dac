package ua.elvavik.smile0;

/**
 * One per program: the volume every Player reads, and stopped while the program is paused.
 */
public class SoundSystem {
	static SoundSystem instance;
	VolumeControl vcontrol = new VolumeControl();
	int streamVol = 50;
	boolean stopped = false;

	SoundSystem() {
		instance = this;
	}

	/**
	 * Keeps 0..100 and applies it at once to the players that are playing.
	 */
	void setVolume(int level) {
		streamVol = Math.max(0, Math.min(100, level));
		float volume = streamVol / 100f;
		for (Player pl : Manager.players.values()) {
			if (pl.mp != null && pl.status == Player.STARTED) pl.mp.setVolume(volume, volume);
		}
	}
}
