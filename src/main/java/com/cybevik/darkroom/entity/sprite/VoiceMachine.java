/*
 * Stores voice lines in insertion order and returns one per readVoice call, cycling back to the
 * start after the last one.
 */
package com.cybevik.darkroom.entity.sprite;

import java.util.ArrayList;

public class VoiceMachine extends Item {

	public VoiceMachine(int id) {
		super(id);
	}

	private ArrayList<String> voice_memorries = new ArrayList<String>(); // 語音記憶
	private int current_voice_status = 0; // number of voices read so far

	public void addVoice(String s) {
		voice_memorries.add(s);
	}

	/**
	 * Past the end, the index wraps by modulo: with 3 lines the fifth call uses 4 % 3 = 1, which
	 * is the second line; with no lines, the first call throws ArithmeticException.
	 */
	public String readVoice() {
		String mRet = null;
		if (current_voice_status >= voice_memorries.size()) {
			mRet = voice_memorries
					.get(current_voice_status % voice_memorries.size());
			current_voice_status++;
		} else {
			mRet = voice_memorries.get(current_voice_status);
			current_voice_status++;
		}
		return mRet;
	}

	public int getStatus() {
		return current_voice_status;
	}

}
