package com.cybevik.darkroom.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class PlayBgmBattleService extends Service {

	MediaPlayer objPlayer;

	public void onCreate() {
		super.onCreate();
		System.out.println("Music Bgm service started!");

	}

	public void onStart(Intent intent, int startid) {
		// A sticky restart after the process was killed brings no intent, and no track to play.
		if (intent == null)
			return;
		// -1 is what this gets when the intent carries no bgm_id extra.
		int bgm_id=intent.getIntExtra("bgm_id", -1);
		// A start while a track plays replaces it: the old player is released first.
		if (objPlayer != null)
			objPlayer.release();
		objPlayer = MediaPlayer.create(PlayBgmBattleService.this, bgm_id);
		objPlayer.setLooping(true);
		objPlayer.setVolume(0.4f, 0.4f);
		objPlayer.start();
		System.out.println("Media Player started!");
		if (objPlayer.isLooping() != true) {
			System.out.println("Problem in Playing Audio");
		} 
		
	}

	public void onStop() {
		objPlayer.stop();
		objPlayer.release();
	}

	public void onPause() {
		objPlayer.stop();
		objPlayer.release();
	}

	/**
	 * After release the player cannot be started again.
	 */
	public void onDestroy() {
		// A restart with no intent made no player.
		if (objPlayer == null)
			return;
		objPlayer.stop();
		objPlayer.release();
	}

	/**
	 * This is a started-only service, and returning null refuses binding.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
