/*
 * Tracks which skills the player has learned and which are built into slots, and applies or
 * reverts each built skill's bonus on the MainRole singleton. Learning and building save this
 * object through saveObject, and building or unbuilding also saves MainRole first. Every save
 * failure is printed and swallowed. Learned and built skills are kept in separate lists and looked
 * up by skill ID.
 */
package com.cybevik.darkroom.entity.singleton;

import android.content.Context;

import com.cybevik.darkroom.entity.base.SerializableEntity;
import com.cybevik.darkroom.entity.base.SerializableEntityLoadingFactory;
import com.cybevik.darkroom.entity.sprite.Skill;

import java.io.IOException;
import java.util.ArrayList;

public class SkillEntity extends SerializableEntity {
	
	private static final	long			serialVersionUID		= 1L;
	
	private	ArrayList<Skill>	learnt_skills = new ArrayList<Skill> ();
	/**
	 * Slot list, where a skill's position is the slot index used by buildSkillAtIndex.
	 */
	private	ArrayList<Skill>	built_skills = new ArrayList<Skill> ();
	
	private static 	SkillEntity	instance = null;
	

	
	public static synchronized SkillEntity getInstance(Context ct)
	{
		if (instance == null) {
			try {
				instance = SerializableEntityLoadingFactory.loadSkill(ct);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (instance == null) {
					instance = new SkillEntity();
				}
			}
		}
		return instance;
	}
	private SkillEntity() {} 
	 
	public static synchronized SkillEntity getInstance() {
	  if (instance == null) {
	   instance = new SkillEntity();
	  }
	  return instance;
	 }
	 
	  /**
	   * Appends a new Skill without a duplicate check and saves at once. A failed save leaves the
	   * skill in memory only.
	   */
	  public  void learnSkill(int skill_id,String name, Context ct) 
		{
		  
				learnt_skills.add(new Skill(name,skill_id));
				try {
					this.saveObject(ct);
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}

		}
	  
	  /**
	   * Applies the bonus for s and saves MainRole, then stores s in built_skills. An ID outside
	   * the five cases changes no stats but is still stored and saved.
	   */
	  public void buildSkillAtIndex(Skill s, Context ct, int index) 
		{
		  switch(s.getSkillId())
		  {
		  case  Skill.SKILL_INCREASE_VISION :
			  MainRole.getInstance().sight = 2;
				try {
					MainRole.getInstance().saveObject(ct);
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				break;
		  case  Skill.SKILL_INCREASE_CRITICAL_RANGE :
			  MainRole.getInstance().extra_critical_ratio = 0.2f;
				try {
					MainRole.getInstance().saveObject(ct);
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				break;
		  case  Skill.SKILL_HEAL :
			  MainRole.getInstance().extra_hp_recover = 1.0f;
				try {
					MainRole.getInstance().saveObject(ct);
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				break;
		  case  Skill.SKILL_INCREASE_CRITICAL_DAMAGE :
			  MainRole.getInstance().extra_critical_damage = 0.3f;
				try {
					MainRole.getInstance().saveObject(ct);
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				break;
		  case  Skill.SKILL_INCREASE_DEFENSE :
			  MainRole.getInstance().setDefense(MainRole.getInstance().getDefense() +30);
				try {
					MainRole.getInstance().saveObject(ct);
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				break;
		  }
				
				// An existing slot is overwritten, otherwise s is appended. With two slots filled,
				// index 0 replaces the first entry, while index 2 or index 5 both land at position
				// 2. Overwriting replaces only the list entry and does not revert the previous
				// skill's bonus.
				if (built_skills.size() >= index+1)
					built_skills.set(index, s);
				else
					built_skills.add(s);
				
				try {
					this.saveObject(ct);
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}

		}
	  
/**
 * Reverses the bonus of s: sight goes back to 1, the extra ratios back to 0, and defense drops by
 * the same 30 that building added. Only the stats change here, and the object is then saved as it
 * is.
 */
public void unbuildSkill(Skill s, Context ct) 
		{
			
		  switch(s.getSkillId())
		  {
		  case  Skill.SKILL_INCREASE_VISION :
			  MainRole.getInstance().sight = 1;
				try {
					MainRole.getInstance().saveObject(ct);
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				break;
		  case  Skill.SKILL_INCREASE_CRITICAL_RANGE :
			  MainRole.getInstance().extra_critical_ratio = 0.0f;
				try {
					MainRole.getInstance().saveObject(ct);
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				break;
		  case  Skill.SKILL_HEAL :
			  MainRole.getInstance().extra_hp_recover = 0.0f;
				try {
					MainRole.getInstance().saveObject(ct);
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				break;
		  case  Skill.SKILL_INCREASE_CRITICAL_DAMAGE :
			  MainRole.getInstance().extra_critical_damage = 0.0f;
				try {
					MainRole.getInstance().saveObject(ct);
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				break;
		  case  Skill.SKILL_INCREASE_DEFENSE :
			  MainRole.getInstance().setDefense(MainRole.getInstance().getDefense() -30);
				try {
					MainRole.getInstance().saveObject(ct);
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				break;
		  }
				
				
				try {
					this.saveObject(ct);
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}

		}
	  
	  /**
	   * Both this lookup and isSkillBuilt scan the whole list and return true if any entry has the
	   * ID.
	   */
	  public boolean isSkillLearnt(int skill_id)
	{
		boolean learnt = false;
		for (int i = 0 ; i < learnt_skills.size(); ++i)
		{
			if (learnt_skills.get(i).getSkillId() == skill_id)
				learnt = true;
		}
		
		return learnt;
		
	}
	  
	  public boolean isSkillBuilt(int skill_id)
		{
			boolean built = false;
			for (int i = 0 ; i < built_skills.size(); ++i)
			{
				if (built_skills.get(i).getSkillId() == skill_id)
				{
					built = true;
				}
				
			}
			
			return built;
			
		}
	 
	 public ArrayList<Skill> getLearntSkills() 
	 {
		 return learnt_skills;
	 }
	 
	 public ArrayList<Skill> getBuiltSkills() 
	 {
		 return built_skills;
	 }
	 

}
