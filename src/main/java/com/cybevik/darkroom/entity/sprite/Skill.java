/*
 * Pairs a skill name with an integer id; the constants 1 to 8 are the ids defined here. It is
 * Serializable, so skills can be written with Java serialization.
 */
package com.cybevik.darkroom.entity.sprite;

import java.io.Serializable;

public class Skill implements Serializable  {

	private static final long serialVersionUID = 1L;
	public static final int SKILL_INCREASE_VISION = 1;
	public static final int SKILL_INCREASE_CRITICAL_RANGE = 2;
	public static final int SKILL_TRACK_ENIME = 3;
	public static final int SKILL_HIDE = 4;
	public static final int SKILL_HEAL = 5;
	public static final int SKILL_INCREASE_CRITICAL_DAMAGE = 6;
	public static final int SKILL_INCREASE_DEFENSE = 7;
	public static final int SKILL_WEAPON_MASTER = 8;

	private int id;
	private String name;

	/**
	 * Stores the id as given; it is not checked against the constants above.
	 */
	public Skill(String name,int id) {
		this.id = id;
		this.name = name;
	}
	
	public int getSkillId() {
		return this.id;
	}
	public String getSkillName() {
		return this.name;
	}
}
