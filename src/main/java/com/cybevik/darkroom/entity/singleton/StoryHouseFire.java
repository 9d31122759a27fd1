/*
 * Keeps a singleton holding a stage number, a fire count held between 0 and 6, and a count of
 * stories told. It is restored from saved data by getInstance(Context) or created fresh with stage
 * 500. None of its instance methods are synchronized.
 */
package com.cybevik.darkroom.entity.singleton;

import android.content.Context;

import com.cybevik.darkroom.entity.base.SerializableEntity;
import com.cybevik.darkroom.entity.base.SerializableEntityLoadingFactory;

import java.io.IOException;

public class StoryHouseFire extends SerializableEntity {
	
	private static final	long				serialVersionUID		= 1L;
	private	static	StoryHouseFire	instance				= null;
	
	private	int		current_stage = 500;
	private	int	fires_left = 0;
	private	int	stories_told = 0;
	
	
	/**
	 * Loading errors are printed, and an empty instance is used instead.
	 */
	public static synchronized StoryHouseFire getInstance(Context ct)
	{
		if (instance == null) {
			try {
				instance = SerializableEntityLoadingFactory.loadStory(ct);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (instance == null) {
					instance = new StoryHouseFire();
				}
			}
		}
		return instance;
	}
	
	public static synchronized StoryHouseFire getInstance() {
		if (instance == null) {
			instance = new StoryHouseFire();
		}
		return instance;
	}
	
	private StoryHouseFire() {
		
		
	}
	public int getStoriesTold()
	{

		return stories_told;
	}
	
	public void tellAStory()
	{

		 stories_told++;
	}
	
	/**
	 * Increments and then clamps, so at 6 another call leaves the count at 6.
	 */
	public void addFire()
	{

		 fires_left++;
		 if (fires_left > 6) fires_left = 6;
	}

	public void minusFire()
	{

		 // Never goes below 0, so calling at 0 does nothing.
		 if (fires_left > 0) fires_left--;
		 
	}
	
	public int getFire()
	{

		return fires_left;
	}

	public int getCurrentStage()
	{

		return current_stage;
	}
	
	public void setCurrentStage(int stage)
	{

		this.current_stage = stage;
	}
}
