package com.cybevik.darkroom.music;

import android.content.Context;
import android.media.MediaPlayer;

public class BgmPlayer {

	public static MediaPlayer objPlayer;

	/**
	 * Stops and releases the current background music, if any, and starts looping
	 * the given raw resource.
	 */
	public static void Play(Context ct, int id) {
		// On the first call objPlayer is still null, so stop() throws; the catch lets playback
		// start anyway.
		try {
			objPlayer.stop();
			objPlayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		objPlayer = MediaPlayer.create(ct, id);
		objPlayer.setVolume(1.0f, 1.0f);
		objPlayer.setLooping(true);
		objPlayer.start();
	}

	public static void Stop() {
		objPlayer.stop();
	}

}
