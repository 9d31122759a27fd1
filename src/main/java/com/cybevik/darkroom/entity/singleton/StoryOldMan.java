/*
 * Holds the old man's story state as a singleton: public per-storyline stage counters, a current
 * stage, a count of stories told and the list of story lines. A fresh instance built with a
 * Context starts with three opening lines from string resources. One built by the no-argument
 * getInstance starts with an empty story.
 */
package com.cybevik.darkroom.entity.singleton;

import android.content.Context;

import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.base.SerializableEntity;
import com.cybevik.darkroom.entity.base.SerializableEntityLoadingFactory;

import java.io.IOException;
import java.util.ArrayList;

public class StoryOldMan extends SerializableEntity {
	
	private static final	long				serialVersionUID		= 1L;
	private	static	StoryOldMan	instance				= null;
	
	 /**
	  * These stage fields are public and have no accessors in this class.
	  */
	 public int total_status = 0;
	 
	 public int story_mystery_person_stage = 0;
	 public int story_mystery_material_stage = 0;
	 public int story_crazy_brother_stage = 0;
	 public int story_hero_stage = 0;
	 public int story_void_stage = 0;
	
	private	int		current_stage = 0;
	private	int	stories_told = 0;
	
	private ArrayList<String> current_story = new ArrayList<String> ();
	
	
	/**
	 * The opening lines are added only when no saved state loads, because a loaded instance keeps
	 * its serialized story list.
	 */
	public static synchronized StoryOldMan getInstance(Context ct)
	{
		if (instance == null) {
			try {
				instance = SerializableEntityLoadingFactory.loadStoryOldMan(ct);
				
  	 		 
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (instance == null) {
					instance = new StoryOldMan(ct);
					
				}
			}
		}
		return instance;
	}
	
	public static synchronized StoryOldMan getInstance() {
		if (instance == null) {
			instance = new StoryOldMan(null);
		}
		return instance;
	}
	
	private StoryOldMan(Context ct)
	{
		
		// Without a context the opening lines cannot be resolved.
		if (ct != null) {
	 	 current_story.add(ct.getString(R.string.event_just_wake_up));
	  		 current_story.add(ct.getString(R.string.event_just_wake_up2));
	  		 current_story.add(ct.getString(R.string.event_just_wake_up3));
		}
	}
	public int getStoriesTold()
	{

		return stories_told;
	}
	
	public void tellAStory()
	{

		 stories_told++;
	}
	
	

	public int getCurrentStage()
	{

		return current_stage;
	}
	
	public void setCurrentStage(int stage)
	{

		current_stage = stage;
	}
	
	public  ArrayList<String> getCurrentStory()
	{

		return current_story;
	}
	
	/**
	 * Stores the given list reference, so later changes by the caller show up here and
	 * addStoryLine appends into that same list.
	 */
	public void setCurrentStory(ArrayList<String> story)
	{
		current_story = story;

		
	}
	
	public void addStoryLine(String line)
	{
		current_story.add(line);
		
	}
	
	
}
