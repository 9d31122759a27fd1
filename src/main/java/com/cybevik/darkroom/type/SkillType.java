/*
 * Skill kinds as small int codes, numbered one to three.
 */
package com.cybevik.darkroom.type;

public class SkillType {
	
	public static final int STUN =1;
	public static final int POISON = 2;
	public static final int EVASION = 3;
}
