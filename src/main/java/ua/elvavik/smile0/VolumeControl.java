/*
 * Reads and sets the shared SoundSystem stream volume; setLevel returns the level passed in, and
 * muting does nothing.
 */
package ua.elvavik.smile0;

public class VolumeControl extends Control {

    int getLevel() {
        return SoundSystem.instance.streamVol;
    }

    int setLevel(int level) {
        SoundSystem.instance.setVolume(level);
        return level;
    }

    void setMuted(boolean mute) {
    }

    boolean isMuted() {
        return false;
    }

}
