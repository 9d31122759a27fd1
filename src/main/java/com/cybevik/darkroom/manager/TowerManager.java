/*
 * Builds the enemy line-up for a tower floor and picks the reward for clearing a floor.
 * createTowerMonster turns a floor number into one to three Enemy objects, tuning per-floor stun,
 * poison and evasion SkillParams and attaching some of them. dropReward turns a floor number into
 * an Item, storing it in the static current_reward before returning it, and uses randInt to pick
 * uniformly among candidate items. The two methods don't call each other; the only shared state is
 * current_reward, which dropReward hands back unchanged for floors it has no branch for.
 */
package com.cybevik.darkroom.manager;

import android.content.Context;

import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.sprite.Enemy;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.SkillParams;
import com.cybevik.darkroom.entity.sprite.SpecialSkillBuilder;
import com.cybevik.darkroom.type.ItemType;

import java.util.ArrayList;
import java.util.Random;

public class TowerManager {
	/**
	 * Passed as the last Enemy constructor argument for every enemy created in createTowerMonster.
	 */
	public static final int MONSTER_TOWER = 999;
	/**
	 * Last reward chosen by dropReward; as a static reference it starts as null and is returned
	 * unchanged when no floor branch matches.
	 */
	public static Item current_reward;

	/**
	 * Every call builds fresh Enemy objects and a new list. Floors up to 5, including zero and
	 * negative values, scale linearly, e.g. lvl 3 gives first arguments 100+3*20=160 and
	 * 20+3*5=35. Floors 6 to 10 use a steeper formula, e.g. lvl 8 gives 250+400=650 and 30+80=110.
	 * Floors 11 to 20 are fixed hand-set line-ups, and any floor above 20 yields an empty list.
	 */
	public static ArrayList<Enemy> createTowerMonster(int lvl,Context ct) {
		ArrayList<Enemy> all_enemis = new ArrayList<Enemy>();
		// All three skill objects are built on each call, but a skill's arguments are set only in
		// the floor branches that attach it. Within one floor, each skill object goes to at most
		// one enemy.
		SkillParams stun = SpecialSkillBuilder.build(SkillParams.ENEMY_STUN);
		SkillParams poison = SpecialSkillBuilder.build(SkillParams.ENEMY_POISON);
		SkillParams evasion = SpecialSkillBuilder.build(SkillParams.ENEMY_EVASION);
		// This branch attaches no skills, so the lowest floors fight a single plain enemy.
		if (lvl <= 5) {
			Enemy e = new Enemy(100+lvl*20, 20+lvl*5, 0, ct.getString(R.string.monster_tower) + lvl, 3000,
					MONSTER_TOWER);
			all_enemis.add(e);
		} else if (lvl <= 10) {
			
			Enemy e = new Enemy(250+lvl*50, 30+lvl*10, 10,
					ct.getString(R.string.monster_tower) + lvl, 3000, MONSTER_TOWER);
			stun.setFloatArg1(0.3f);
			stun.setIntArg1(1000);
			poison.setFloatArg1(0.3f);
			poison.setIntArg1(2000);
			poison.setFloatArg2(0.01f);
			evasion.setFloatArg1(0.3f);
			evasion.setIntArg1(1500);
			// Math.random is in [0,1): below 0.3 gives evasion, 0.3 up to but not including 0.6
			// gives poison, and the rest gives stun. That is roughly a 30/30/40 split, and all
			// three skills are configured before the choice.
			double cc = Math.random();
			if (cc < 0.3d) {
				e.addSkill(evasion);
			} else if (cc < 0.6d) {
				e.addSkill(poison);
			} else {
				e.addSkill(stun);
			}

			all_enemis.add(e);
		} else if (lvl == 11) {
			Enemy e = new Enemy(500, 100, 60,
					ct.getString(R.string.monster_tower) + lvl, 4000, MONSTER_TOWER);
			// Only the first of the two identical enemies carries the stun skill; e1 has none.
			Enemy e1 = new Enemy(500, 100, 60,
					ct.getString(R.string.monster_tower) + lvl, 4000, MONSTER_TOWER);
			stun.setFloatArg1(0.3f);
			stun.setIntArg1(2000);
			e.addSkill(stun);
			all_enemis.add(e);
			all_enemis.add(e1);

		} else if (lvl == 12) {
			Enemy e = new Enemy(400, 160, 0,
					ct.getString(R.string.monster_tower) + lvl, 3000, MONSTER_TOWER);
			// Same pattern as floor 11: the second enemy has no skill and only e gets the poison.
			Enemy e1 = new Enemy(400, 160, 0,
					ct.getString(R.string.monster_tower) + lvl, 3000, MONSTER_TOWER);
			poison.setFloatArg1(0.3f);
			poison.setIntArg1(2000);
			poison.setFloatArg2(0.02f);
			e.addSkill(poison);
			all_enemis.add(e);
			all_enemis.add(e1);

		} else if (lvl == 13) {
			Enemy e = new Enemy(1600, 180, 100,
					ct.getString(R.string.monster_tower) + lvl, 3000, MONSTER_TOWER);
			evasion.setFloatArg1(0.4f);
			evasion.setIntArg1(2000);
			e.addSkill(evasion);

			all_enemis.add(e);

		} else if (lvl == 14) {
			Enemy e = new Enemy(1800, 80, 0,
					ct.getString(R.string.monster_tower) + lvl, 1200, MONSTER_TOWER);
			stun.setFloatArg1(0.5f);
			stun.setIntArg1(1000);
			e.addSkill(stun);

			all_enemis.add(e);

		} else if (lvl == 15) {
			Enemy e = new Enemy(1000, 100, 0,
					ct.getString(R.string.monster_tower) + lvl, 1800, MONSTER_TOWER);

			// Poison here has a longer int argument and higher second float than on floor 12. Stun
			// goes on e and poison on e1, so each enemy carries one skill.
			Enemy e1 = new Enemy(1000, 100, 0,
					ct.getString(R.string.monster_tower) + lvl, 1800, MONSTER_TOWER);

			poison.setFloatArg1(0.3f);
			poison.setIntArg1(3000);
			poison.setFloatArg2(0.03f);
			stun.setFloatArg1(0.1f);
			stun.setIntArg1(2000);
			e.addSkill(stun);
			e1.addSkill(poison);
			all_enemis.add(e);
			all_enemis.add(e1);

		} else if (lvl == 16) {
			// One enemy with high second and fifth arguments and no skill, flanked by two with low
			// values that carry poison and evasion respectively.
			Enemy e = new Enemy(1500, 200, 50,
					ct.getString(R.string.monster_tower) + lvl, 4000, MONSTER_TOWER);
			Enemy e1 = new Enemy(1500, 30, 50,
					ct.getString(R.string.monster_tower) + lvl, 800, MONSTER_TOWER);

			Enemy e2 = new Enemy(1500, 30, 50,
					ct.getString(R.string.monster_tower) + lvl, 800, MONSTER_TOWER);
			poison.setFloatArg1(0.3f);
			poison.setIntArg1(4000);
			poison.setFloatArg2(0.03f);
			evasion.setFloatArg1(0.2f);
			evasion.setIntArg1(2000);
			e1.addSkill(poison);
			e2.addSkill(evasion);
			all_enemis.add(e);
			all_enemis.add(e1);
			all_enemis.add(e2);
		} else if (lvl == 17) {
			Enemy e = new Enemy(5000, 350, 0,
					ct.getString(R.string.monster_tower) + lvl, 3000, MONSTER_TOWER);
			all_enemis.add(e);
		} else if (lvl == 18) {
			Enemy e = new Enemy(5000, 380, 100,
					ct.getString(R.string.monster_tower) + lvl, 3000, MONSTER_TOWER);
			stun.setFloatArg1(0.5f);
			stun.setIntArg1(2000);
			e.addSkill(stun);
			all_enemis.add(e);
		} else if (lvl == 19) {
			// Three enemies share the first argument but differ in the second and fifth; all three
			// skills stack on e, while e1 and e2 have none.
			Enemy e = new Enemy(3500, 350, 50,
					ct.getString(R.string.monster_tower) + lvl, 1600, MONSTER_TOWER);

			Enemy e1 = new Enemy(3500, 150, 50,
					ct.getString(R.string.monster_tower) + lvl, 800, MONSTER_TOWER);

			Enemy e2 = new Enemy(3500, 450, 50,
					ct.getString(R.string.monster_tower) + lvl, 2400, MONSTER_TOWER);
			poison.setFloatArg1(0.2f);
			poison.setIntArg1(5000);
			poison.setFloatArg2(0.03f);
			evasion.setFloatArg1(0.2f);
			evasion.setIntArg1(2000);
			stun.setFloatArg1(0.2f);
			stun.setIntArg1(2000);

			e.addSkill(evasion);
			e.addSkill(poison);
			e.addSkill(stun);
			all_enemis.add(e);
			all_enemis.add(e1);
			all_enemis.add(e2);
		}else if(lvl == 20){
			// Single enemy with all three skills attached, using the same poison and evasion
			// settings as floor 19.
			Enemy e = new Enemy(10000, 450, 300,
					ct.getString(R.string.monster_tower) + lvl, 3000, MONSTER_TOWER);
			stun.setFloatArg1(0.3f);
			stun.setIntArg1(2000);
			poison.setFloatArg1(0.2f);
			poison.setIntArg1(5000);
			poison.setFloatArg2(0.03f);
			evasion.setFloatArg1(0.2f);
			evasion.setIntArg1(2000);
			e.addSkill(stun);
			e.addSkill(poison);
			e.addSkill(evasion);
			
			all_enemis.add(e);
		}
		return all_enemis;
	}

	/**
	 * Every matched branch assigns current_reward before returning it, so the field always
	 * reflects the latest matched floor. Floors 0 to 4 roll randomly, floors 5 to 19 are fixed or
	 * pick from a list, and other values fall through.
	 */
	public static Item dropReward(int lvl,Context ct){
		
		if(lvl>=0 && lvl<5){
			// c is in [0,1): up to 0.3 gives 30 BONE, up to 0.6 gives 40 JIAKE, up to 0.9 gives 30
			// CLOTH, and the remaining roughly 10% gives a single MYSTIERIOURS.
			double c = Math.random();
			if(c <= 0.3d){
				Item bone = ItemBuilder.build(ItemType.BONE);
				bone.setQuantity(30);
				current_reward = bone;
				return current_reward;
			}else if(c<= 0.6d){
				Item jiake = ItemBuilder.build(ItemType.JIAKE);
				jiake.setQuantity(40);
				current_reward = jiake;
				return current_reward;
			}else if(c<=0.9d){
				Item cloth = ItemBuilder.build(ItemType.CLOTH);
				cloth.setQuantity(30);
				current_reward =cloth;
				return current_reward;
			}else{
				Item myst = ItemBuilder.build(ItemType.MYSTIERIOURS);
				myst.setQuantity(1);
				current_reward = myst;
				return current_reward;
			}
		}else if(lvl == 5){
			Item coupoun = ItemBuilder.build(ItemType.GROUPOUN);
			coupoun.setQuantity(10);
			current_reward = coupoun;
			return current_reward;
		}else if(lvl ==6){
			Item fire_stone = ItemBuilder.build(ItemType.FIRE_STONE);
			fire_stone.setQuantity(5);
			current_reward = fire_stone;
			return current_reward;
		}else if(lvl ==7){
			Item med = ItemBuilder.build(ItemType.MEDICINE);
			med.setQuantity(30);
			current_reward = med;
			return current_reward;
		}
		else if(lvl == 8){
			Item tower_stone = ItemBuilder.build(ItemType.TOWER_STONE);
			tower_stone.setQuantity(30);
			current_reward = tower_stone;
			return current_reward;
		}
		else if(lvl == 9){
			// Weapons and shields come from createWeapon or createShield with the context, instead
			// of build plus setQuantity as used for stackable items.
			current_reward = ItemBuilder.createWeapon(ItemType.WEAPON_BEE_QUEE,ct);
			return current_reward;
		}
		else if(lvl == 10){
			current_reward = ItemBuilder.createShield(ItemType.SHIELD_SILVER,ct);
			return current_reward;
		}
		else if(lvl == 11){
			Item myst = ItemBuilder.build(ItemType.MYSTIERIOURS);
			myst.setQuantity(10);
			current_reward = myst;
			return current_reward;
		}
		else if(lvl == 12){
			Item myst = ItemBuilder.build(ItemType.MYSTIERIOURS);
			myst.setQuantity(20);
			current_reward = myst;
			return current_reward;
		}
		else if(lvl == 13){
			int[] weapons = {ItemType.WEAPON_STONE, ItemType.WEAPON_ARCHER, ItemType.WEAPON_SHADOW_CLAW, ItemType.WEAPON_SCORBIN};
			// randInt's upper bound is inclusive, so length-1 keeps the index in range and each of
			// the four weapons is equally likely; ridx 2 picks WEAPON_SHADOW_CLAW.
			int ridx = randInt(0, weapons.length-1);
			current_reward = ItemBuilder.createWeapon(weapons[ridx], ct);
			return current_reward;
		}
		else if(lvl == 14){
			int[] shields = {ItemType.SHIELD_WOLF, ItemType.SHIELD_EXOTIC};
			int ridx = randInt(0, shields.length-1);
			current_reward = ItemBuilder.createShield(shields[ridx],ct);
			return current_reward;
		}
		else if(lvl == 15){
			Item myst = ItemBuilder.build(ItemType.MYSTIERIOURS);
			myst.setQuantity(100);
			current_reward = myst;
			return current_reward;
		}
		else if(lvl == 16){
			int[] weapons = {ItemType.WEAPON_HOPE, ItemType.EXOTIC_SWORD};
			int ridx = randInt(0, weapons.length-1);
			current_reward = ItemBuilder.createWeapon(weapons[ridx],ct);
			return current_reward;
		}
		else if(lvl == 17){
			int[] shields = {ItemType.SHIELD_JUSTICE, ItemType.SHIELD_HOLY};
			int ridx = randInt(0, shields.length-1);
			current_reward = ItemBuilder.createShield(shields[ridx],ct);
			return current_reward;
		}
		else if(lvl == 18){
			int[] weapons = {ItemType.WEAPON_RAINBOW, ItemType.WEAPON_SUNSHINE, ItemType.WEAPON_MOONLIGHT, ItemType.WEAPON_STARLIGHT};
			int ridx = randInt(0, weapons.length-1);
			current_reward = ItemBuilder.createWeapon(weapons[ridx],ct);
			return current_reward;
		}
		else if(lvl == 19){
			int[] shields = {ItemType.SHIELD_PLAT, ItemType.SHIELD_UNBREAK};
			int ridx = randInt(0, shields.length-1);
			current_reward = ItemBuilder.createShield(shields[ridx],ct);
			return current_reward;
		}
		
		
		// Reached for negative floors and for 20 and above, so it returns whatever an earlier call
		// stored, or null if no floor has matched yet.
		return current_reward;
	}
	/**
	 * Returns a uniform int in [min, max], both ends included; e.g. randInt(0, 3) gives nextInt(4)
	 * in 0..3 plus 0. max must be at least min, because Random.nextInt throws
	 * IllegalArgumentException for a bound that is not positive.
	 */
	public static int randInt(int min, int max) {

	    // Usually this can be a field rather than a method variable
	    Random rand = new Random();

	    // nextInt is normally exclusive of the top value,
	    // so add 1 to make it inclusive
	    int randomNum = rand.nextInt((max - min) + 1) + min;

	    return randomNum;
	}
}
