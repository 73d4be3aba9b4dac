/*
 * Plays one sound asset through an Android MediaPlayer while keeping J2ME-style state codes in
 * status. status only records the last lifecycle call. Actual playback depends on prepared, which
 * only onPrepared sets, and on needplay, which asks that callback to start playing once
 * preparation ends. setPlayer loads the MediaPlayer, start and stop drive it, and onCompletion
 * replays it by loopCount.
 */
package ua.elvavik.smile0;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.InputStream;

public class Player extends Control implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnInfoListener,MediaPlayer.OnBufferingUpdateListener {

    public static final int UNREALIZED = 100;
    public static final int REALIZED = 200;
    public static final int PREFETCHED = 300;
    public static final int STARTED = 400;
    public static final int CLOSED = 0;
    public static final long TIME_UNKNOWN = -1;

    int status;
    String name;
    MediaPlayer mp;
    boolean needplay;
    boolean prepared;
    Integer sndid;
    int loopCount;

    public Player(String filename) {
         name = filename;
         status = UNREALIZED;
         sndid = null;
         prepared = false;
         needplay = false;
    }

    void setPlayer() {
        // A new MediaPlayer is made whenever the current one is missing or unprepared, releasing
        // any old one first.
        if (mp == null || !prepared) {
            freePlayer();
            mp = new MediaPlayer();
        }
        if (!prepared) {
        try {
        // The stream only tests that the asset exists and is closed at once; when the asset is
        // missing, the new MediaPlayer is left without a data source and prepared stays false.
        InputStream in = AndroidUtils.getResourceAsStream(name);
        if (in != null) {
            in.close();
            AssetFileDescriptor afd;
            afd = AndroidUtils.mContext.getAssets().openFd(AndroidUtils.stream_path+name);
            mp.setOnSeekCompleteListener(this);
            mp.setOnPreparedListener(this);
            mp.setOnErrorListener(this);
            mp.setOnCompletionListener(this);
            mp.setOnBufferingUpdateListener(this);
            mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
            // The player keeps its own copy of the descriptor.
            afd.close();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.prepare();
            mp.setVolume(1f,1f);
        }
        } catch (Exception ex) {
        }}
    }

    void stopPlayer() {
        // Pausing and rewinding, rather than stopping, keeps the MediaPlayer prepared, so start
        // can play it again without loading.
        if (prepared) {
            if (mp.isPlaying()) {
                mp.pause();
                mp.seekTo(0);
            }
        }
        needplay = false;
    }

    void freePlayer() {
        // Each call is guarded because mp may be null or in a state that rejects it; mp is dropped
        // either way.
        try {
            mp.stop();
        } catch (Exception ex) {}
        try {
            mp.release();
        } catch (Exception ex) {}
        mp = null;
        needplay = false;
        prepared = false;
    }

    void restart() {
        // freePlayer clears prepared, so setPlayer builds and prepares a new MediaPlayer.
        freePlayer();
        setPlayer();
        status = UNREALIZED;
    }

    public void close() {
        status = CLOSED;
        prepared = false;
        needplay = false;
        try {
            mp.stop();
        } catch (Exception ex) {}
        try {
            mp.release();
        } catch (Exception ex) {}
        mp = null;
    }

    public void deallocate() {
    }

    String getContentType() {
        return "music";
    }

    long getDuration() {
        return TIME_UNKNOWN;
    }

    long getMediaTime() {
        return TIME_UNKNOWN;
    }

    void setMediaTime(long time) {
    }

    int getState() {
        return status;
    }

    void prefetch() {
        status = PREFETCHED;
    }

    void realize() {
        status = REALIZED;
    }

    void setLoopCount(int loops) {
        loopCount = loops;
    }

    void start() {
        status = STARTED;
        if (mp != null && mp.isPlaying()) {
            stopPlayer();
            mp.seekTo(0);
        }
        setPlayer();
        // If preparation has not finished, needplay makes onPrepared call start again; once
        // prepared, the sound plays here.
        needplay = !prepared;
        if (prepared) {
            // streamVol is a percentage, so 50 gives a volume of 0.5 on both channels.
            float volume = SoundSystem.instance.streamVol/100f;
            mp.setVolume(volume,volume);
            try {
                mp.seekTo(0);
            } catch (Exception ex) {}
            mp.start();
        }
    }

    void stop() {
        status = PREFETCHED;
        stopPlayer();
    }

    public void onCompletion(MediaPlayer mp) {
        // Nothing happens while SoundSystem is stopped, so status stays STARTED.
        if (!SoundSystem.instance.stopped) {
        // With loopCount 3 the sound restarts after the first and second completions, leaving
        // loopCount at 1, so it plays three times; counts of 1 or less end after one play and set
        // PREFETCHED.
        if (loopCount > 1) {
            if (loopCount-- > 1) {
                try {
                    mp.seekTo(0);
                    mp.start();
                } catch (IllegalStateException ex) {}
            }
        } else {
            status = PREFETCHED;
        }}
    }

    public boolean onError(MediaPlayer mp,int what,int extra) {
        Log.d("PL","ERROR = " + what + "   extra = " + extra);
        // Returning false lets MediaPlayer go on to call onCompletion.
        return false;
    }

    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (needplay) {
            float volume = SoundSystem.instance.streamVol/100f;
            mp.setVolume(volume,volume);
            // This second start finds prepared true, so setPlayer keeps this player and playback
            // begins.
            start();
        }
    }

    public void onSeekComplete(MediaPlayer mp) {
    }

    public boolean onInfo(MediaPlayer mp,int what,int extra) {
        return false;
    }

    public void onBufferingUpdate(MediaPlayer mp,int persent) {
    }

}
