/*
 * Turns a skill id from SkillParams into a new SkillParams whose name, description and alias come
 * from string resources. updateContext must run first, because build reads every string through
 * the static context. If that context is null, build throws NullPointerException as soon as an id
 * matches a case. Each build call returns a fresh object, so callers can set its argument slots
 * without affecting other skills.
 */
package com.cybevik.darkroom.entity.sprite;

import android.content.Context;

import com.cybevik.darkroom.R;

public class SpecialSkillBuilder {
	/**
	 * Shared by all calls to build; the last context passed to updateContext is the one used, and
	 * it stays referenced until it is replaced.
	 */
	private static Context context;
	
	
	public static void updateContext(Context context) {
		SpecialSkillBuilder.context = context;
	}
	
	/**
	 * Ids outside 0 to 14 fall through the switch without touching context and return null, so
	 * callers must check the result.
	 */
	public static SkillParams build(int skill_id) {
		SkillParams mSkill = null;
        switch (skill_id) {
        // The three enemy skills get an empty description and no alias, so getAlias returns null
        // for them.
        case SkillParams.ENEMY_STUN:
        	mSkill = new SkillParams(context.getString(R.string.enemy_skill_stun), "",skill_id);
        	break;
        case SkillParams.ENEMY_POISON:
        	mSkill = new SkillParams(context.getString(R.string.enemy_skill_poision), "",skill_id);
        	break;
        case SkillParams.ENEMY_EVASION:
        	mSkill = new SkillParams(context.getString(R.string.enemy_skill_evasion), "",skill_id);
        	break;
        // Weapon skills, ids 3 to 11, are the only ones given a non-empty description; each also
        // sets an alias from its own resource.
        case SkillParams.WEAPON_IGNORE_DEFENSE:
        	mSkill = new SkillParams(context.getString(R.string.weapon_skill_ignore_defense), context.getString(R.string.weapon_skill_ignore_defense_des),skill_id);
        	mSkill.setAlias(context.getString(R.string.ignore_defense));
        	break;
        case SkillParams.WEAPON_XIEXUE:
        	mSkill = new SkillParams(context.getString(R.string.weapon_skill_xixue), context.getString(R.string.weapon_skill_xixue_des),skill_id);
        	mSkill.setAlias(context.getString(R.string.xie_xue));
        	break;
        case SkillParams.WEAPON_AGILE:
        	mSkill = new SkillParams(context.getString(R.string.weapon_skill_agile), context.getString(R.string.weapon_skill_agile_des),skill_id);
        	mSkill.setAlias(context.getString(R.string.agile));
        	break;
        case SkillParams.WEAPON_SLOW:
        	mSkill = new SkillParams(context.getString(R.string.weapon_skill_dull), context.getString(R.string.weapon_skill_dull_des),skill_id);
        	mSkill.setAlias(context.getString(R.string.slow));
        	break;
        case SkillParams.WEAPON_FURY:
        	mSkill = new SkillParams(context.getString(R.string.weapon_skill_furry), context.getString(R.string.weapon_skill_furry_des),skill_id);
        	mSkill.setAlias(context.getString(R.string.furry));
        	break;
        case SkillParams.WEAPON_POTENTIAL:
        	mSkill = new SkillParams(context.getString(R.string.weapon_skill_potential), context.getString(R.string.weapon_skill_potential_des),skill_id);
        	mSkill.setAlias(context.getString(R.string.potential));
        	break;
        case SkillParams.WEAPON_UNBREAKABLE:
        	mSkill = new SkillParams(context.getString(R.string.weapon_skill_unbreakable), context.getString(R.string.weapon_skill_unbreakable_des),skill_id);
        	mSkill.setAlias(context.getString(R.string.unbreak));
        	break;
        case SkillParams.WEAPON_DOUBLE_BLADE:
        	mSkill = new SkillParams(context.getString(R.string.weapon_skill_double_blade), context.getString(R.string.weapon_skill_double_blade_des),skill_id);
        	mSkill.setAlias(context.getString(R.string.double_blade));
        	break;
        case SkillParams.WEPAON_SPLASH:
        	mSkill = new SkillParams(context.getString(R.string.weapon_skill_splash), context.getString(R.string.weapon_skill_splash_des),skill_id);
        	mSkill.setAlias(context.getString(R.string.splash));
        	break;
        // Shield skills set an alias but keep an empty description, as the enemy cases do.
        case SkillParams.SHIELD_NO_STUN:
        	mSkill = new SkillParams(context.getString(R.string.shield_skill_no_stun), "",skill_id);
        	mSkill.setAlias(context.getString(R.string.no_stun));
        	break;
        case SkillParams.SHIELD_NO_POISON:
        	mSkill = new SkillParams(context.getString(R.string.shield_skill_no_poison), "",skill_id);
        	mSkill.setAlias(context.getString(R.string.no_poison));
        	break;
        case SkillParams.SHIELD_NO_EVASION:
        	mSkill = new SkillParams(context.getString(R.string.shield_skill_no_evasion), "",skill_id);
        	mSkill.setAlias(context.getString(R.string.no_evasion));
        	break;
    }
    // For example, build(13) returns a SkillParams with id 13, the no_poison alias and an empty
    // description.
    return mSkill;
		
	}
}
