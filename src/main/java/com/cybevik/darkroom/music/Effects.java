/*
 * Loads a fixed set of short sound effects into one shared SoundPool and plays them by the sound
 * constants below. The single instance must get init with a Context before any playSound call,
 * since init creates both the pool and the map from each constant to the pool's own sound id.
 */
package com.cybevik.darkroom.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.cybevik.darkroom.R;

import java.util.HashMap;

public class Effects {

	private SoundPool soundPool;
	private HashMap<Integer,Integer> soundPoolMap;
	private int volume;
	/**
	 * These are keys into soundPoolMap and only need to be distinct, so HEAL at 20 works as well
	 * as the run from 1 to 13.
	 */
	public static final int PUNCH_1 = 1;
	public static final int PUNCH_2 = 2;
	public static final int PUNCH_1_CRITICAL = 3;
	public static final int HEAL = 20;
	public static final int VICTORY = 4;
	public static final int STEP = 5;
	public static final int DEFEAT = 6;
	public static final int COLLECT_WOOD = 7;
	public static final int CHECK_TRAP = 8;
	public static final int BUY = 9;
	public static final int FORGE = 10;
	public static final int CONSTRUCT = 11;
	public static final int STROKE_FIRE = 12;
	public static final int OPEN_DOOR = 13;

	int priority = 1;
	int no_loop = 0;
	float normal_playback_rate = 1f;

	private static final Effects INSTANCE = new Effects();

	private Effects() {}

	public static Effects getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// Up to ten effects can play at once, on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer,Integer>();
		// load returns the pool's sound id and loads in the background, so an effect played right
		// after init may not sound yet.
		soundPoolMap.put(PUNCH_1 , soundPool.load(context, R.raw.punch, 1));
		soundPoolMap.put(PUNCH_2 , soundPool.load(context, R.raw.punch_2, 1));
		soundPoolMap.put(PUNCH_1_CRITICAL, soundPool.load(context, R.raw.critical, 1));
		soundPoolMap.put(HEAL, soundPool.load(context, R.raw.heal, 1));
		soundPoolMap.put(VICTORY, soundPool.load(context, R.raw.victory_1, 1));
		soundPoolMap.put(STEP, soundPool.load(context, R.raw.step, 1));
		soundPoolMap.put(DEFEAT, soundPool.load(context, R.raw.defeat, 1));
		soundPoolMap.put(COLLECT_WOOD, soundPool.load(context, R.raw.collect_wood, 1));
		soundPoolMap.put(CHECK_TRAP, soundPool.load(context, R.raw.check_trap, 1));
		soundPoolMap.put(BUY, soundPool.load(context, R.raw.buy, 1));
		soundPoolMap.put(FORGE, soundPool.load(context, R.raw.forge, 1));
		soundPoolMap.put(CONSTRUCT, soundPool.load(context, R.raw.build, 1));
		soundPoolMap.put(STROKE_FIRE, soundPool.load(context, R.raw.stroke_fire, 1));
		soundPoolMap.put(OPEN_DOOR, soundPool.load(context, R.raw.door_open, 1));
		AudioManager mgrAudio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		volume = mgrAudio.getStreamVolume(AudioManager.STREAM_SYSTEM);
	}

	public void playSound(int sound) {
		System.out.println("! clicked play sound!");
		// Plays once (loop 0) at 0.8 on both channels at normal speed; a constant with no map
		// entry makes get return null, and unboxing it throws NullPointerException.
		soundPool.play(soundPoolMap.get(sound) , 0.8f , 0.8f , priority, no_loop, normal_playback_rate);
		
		
	}

}
