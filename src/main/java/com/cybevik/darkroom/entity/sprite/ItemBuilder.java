/*
 * Builds game objects from integer ids. build turns an item id into a plain Item or one of its
 * subtypes (Food, Recipe, Memorry, Weapon), with names and colors taken from Android resources.
 * createWeapon and createShield turn weapon and shield ids into configured gear and attach skills
 * from SpecialSkillBuilder, and buildVoiceMachine assembles one fixed VoiceMachine. build reads
 * the static context field, so updateContext must be given a live Context before build is called
 * with a known id; the other three factories take their Context as a parameter. Weapons and
 * shields use Math.random to decide optional skills, so two calls with the same id can return
 * different skill sets.
 */
package com.cybevik.darkroom.entity.sprite;

import android.content.Context;

import com.cybevik.darkroom.R;

import java.util.Random;

/**
 * Every member is static, and each factory creates a new object with new for every id it
 * recognises. An id with no case gives null from build, createWeapon and createShield alike, so
 * every caller must check the result.
 */
public class ItemBuilder {
	
	/**
	 * Named int values passed as Weapon constructor arguments. In order of value: SUPER_SLOW 500 <
	 * VERY_SLOW 1000 < SLOW 5000 < MEDIUM 10000 < FAST 20000 < VERY_FAST 30000. Several cases
	 * scale them, so equal numbers arise from different expressions; for example SLOW*6 and
	 * MEDIUM*3 both give 30000, the same as VERY_FAST.
	 */
	private static final int MEDIUM = 10000;
	private static final int VERY_FAST = 30000;
	private static final int FAST = 20000;
	private static final int SLOW = 5000;
	private static final int VERY_SLOW = 1000;
	private static final int SUPER_SLOW = 500;
	
	
	/**
	 * Used by every build call for string and color lookups. Because the field is static, all
	 * callers share the Context most recently passed to updateContext, and it stays referenced
	 * until it is replaced.
	 */
	private static Context context;
	
	
	/**
	 * Must run before build is called with any id that has a case, since each such case
	 * dereferences context. build with an unmatched id returns null without touching it.
	 */
	public static void updateContext(Context ct){
		ItemBuilder.context = ct;
	}	
	
	/**
	 * Negative ids give Recipe objects, 507 to 514 give Memorry, 106 and 119 give Food, 599 gives
	 * a Weapon, and every other matched id gives a plain Item. Each is assigned to mItem, so each
	 * class is a subtype of Item. Ids that only createWeapon or createShield handle, such as 900
	 * or 700, are not matched here and return null.
	 */
	public static Item build(int item_id){
		// Stays null when no case matches, and that null is what the method returns for an unknown
		// id.
		Item mItem = null;	
		// The switch jumps straight to the equal label, so the textual order of cases does not
		// matter. Every case ends in break, so none falls through into the next one.
		switch(item_id){
			// Id 0 is a real item (oil), so a null result, not an id of 0, is what marks an
			// unknown id.
			case 0:
				mItem = new Item(item_id);
				mItem.setVolume(1);
				mItem.setName(context.getString(R.string.oil));
				break;
			case 100:
				mItem = new Item(item_id);
				mItem.setVolume(1);
				mItem.setName(context.getString(R.string.wood));
				break;
			case 101:
				mItem = new Item(item_id);
				mItem.setVolume(1);
				mItem.setName(context.getString(R.string.meat));
				break;
			case 102:
				mItem = new Item(item_id);
				mItem.setVolume(1);
				mItem.setName(context.getString(R.string.fur));
				break;
			case 103:
				mItem = new Item(item_id);
				mItem.setVolume(1);
				mItem.setName(context.getString(R.string.cloth));
				break;
			case 104:
				mItem = new Item(item_id);
				mItem.setVolume(1);
				mItem.setName(context.getString(R.string.skull));
				break;
			case 105:
				mItem = new Item(item_id);
				mItem.setVolume(2);
				mItem.setName(context.getString(R.string.bone));
				break;
			case 106:
				// Food gets its name and id through its constructor instead of setName, and no
				// setVolume call follows, so its volume is whatever Food's constructor leaves.
				// 25*1 evaluates to 25.
				mItem = new Food(context.getString(R.string.bacon),25*1,0,3000,6000,1,1.0f,item_id);
				break;
			case 107:
				mItem = new Item(item_id);
				mItem.setVolume(1);
				mItem.setName(context.getString(R.string.leather));
				break;
			case -900:
				// Recipe also takes its name in the constructor, so only the volume is set
				// afterwards. Every recipe case here sets volume 1.
				mItem = new Recipe(context.getString(R.string.recipe_wood_sword),item_id);
				mItem.setVolume(1);
				break;
			case -901:
				mItem = new Recipe(context.getString(R.string.recipe_bone_gun),item_id);
				
				mItem.setVolume(1);
				break;
			case -902:
				mItem = new Recipe(context.getString(R.string.recipe_cross_bow),item_id);
				mItem.setVolume(1);
				break;
			case 108:
				mItem = new Item(item_id);
				mItem.setVolume(2);
				mItem.setName(context.getString(R.string.copper));
				break;
			case 109:
				mItem = new Item(item_id);
				mItem.setVolume(2);
				mItem.setName(context.getString(R.string.iron));
				break;				
			case -905:
				mItem = new Recipe(context.getString(R.string.recipe_cristal_sword),item_id);
				
				mItem.setVolume(1);
				
				break;
			case -906:
				mItem = new Recipe(context.getString(R.string.recipe_diamond_sword),item_id);
				mItem.setVolume(1);
				break;
			case 110:
				mItem = new Item(item_id);
				mItem.setVolume(2);
				mItem.setName(context.getString(R.string.cristal));
				break;
			case -903:
				mItem = new Recipe(context.getString(R.string.recipe_copper_sword),item_id);
				mItem.setVolume(1);
				
				break;
			case -904:
				mItem = new Recipe(context.getString(R.string.recipe_iron_sword),item_id);
				mItem.setVolume(1);
				
				break;
			case 111:
				mItem = new Item(item_id);
				mItem.setVolume(1);
				mItem.setName(context.getString(R.string.diamond));
				break;
			case 112:
				mItem = new Item(item_id);
				mItem.setVolume(5);
				mItem.setName(context.getString(R.string.mysterious));
				break;
			case 113:
				mItem = new Item(item_id);
				mItem.setName(context.getString(R.string.compass));
				// Volume 0 is set on a number of entries: 113, 120, 502 to 514 except 501, 515,
				// 520, 521 and 522.
				mItem.setVolume(0);
				break;
			case 114:
				mItem = new Item(item_id);
				mItem.setVolume(2);
				
				mItem.setName(context.getString(R.string.cao_yao));
				break;
				
			case 119:
				// Same argument layout as the 106 entry, except that the second argument is 100*1
				// = 100 instead of 25.
				mItem = new Food(context.getString(R.string.medicine),100*1,0,3000,6000,1,1.0f,item_id);
				break;
			case 115:
				mItem = new Item(item_id);
				mItem.setVolume(4);
				
				mItem.setName(context.getString(R.string.mashroom));
				break;
			case 120:
				mItem = new Item(item_id);
				mItem.setVolume(0);
				
				mItem.setName(context.getString(R.string.groupoun));
				break;
			case -907:
				mItem = new Recipe(context.getString(R.string.medicine_recipe),item_id);
				mItem.setVolume(1);
			
				break;
			case 116:
				mItem = new Item(item_id);
				mItem.setVolume(4);
				
				mItem.setName(context.getString(R.string.shell));
				break;	
			case 117:
				mItem = new Item(item_id);
				mItem.setVolume(10);
				mItem.setName(context.getString(R.string.fossil));
				break;	
			case 118:
				mItem = new Item(item_id);
				mItem.setVolume(6);
				
				mItem.setName(context.getString(R.string.linzhi));
				break;
			case -501:
				mItem = new Recipe(context.getString(R.string.recipe_back_bag),item_id);
				
				mItem.setVolume(1);
				break;
			// The only plain Item case with no setVolume call, so its volume stays at whatever
			// Item's constructor sets.
			case 501:
				mItem = new Item(item_id);
				mItem.setName(context.getString(R.string.gear_back_bag));
				break;
			case 504:
				mItem = new Item(item_id);
				mItem.setVolume(0);
				
				// Resources.getColor(int) returns a packed ARGB int. Items that never call
				// setColor keep the color their constructor gives them.
				mItem.setColor(context.getResources().getColor(R.color.yellow));
				mItem.setName(context.getString(R.string.carrier_glass));
				break;
			case 506:
				mItem = new Item(item_id);
				mItem.setVolume(0);
				mItem.setName(context.getString(R.string.yellow_ribbon));
				mItem.setColor(context.getResources().getColor(R.color.yellow));
				break;
			case 507:
				// Ids 507 through 514 each build a Memorry with volume 0 and the purple color, and
				// take memorry_1 through memorry_8 in id order.
				mItem = new Memorry(item_id);
				mItem.setVolume(0);
				
				mItem.setColor(context.getResources().getColor(R.color.purple));
				mItem.setName(context.getString(R.string.memorry_1));
				break;	
			case 508:
				mItem = new Memorry(item_id);
				mItem.setVolume(0);
				
				mItem.setColor(context.getResources().getColor(R.color.purple));
				mItem.setName(context.getString(R.string.memorry_2));
				break;
			case 509:
				mItem = new Memorry(item_id);
				mItem.setVolume(0);
				
				mItem.setColor(context.getResources().getColor(R.color.purple));
				mItem.setName(context.getString(R.string.memorry_3));
				break;
			case 510:
				mItem = new Memorry(item_id);
				mItem.setVolume(0);
				
				mItem.setColor(context.getResources().getColor(R.color.purple));
				mItem.setName(context.getString(R.string.memorry_4));
				break;
			case 511:
				mItem = new Memorry(item_id);
				mItem.setVolume(0);
				
				mItem.setColor(context.getResources().getColor(R.color.purple));
				mItem.setName(context.getString(R.string.memorry_5));
				break;
			case 512:
				mItem = new Memorry(item_id);
				mItem.setVolume(0);
				
				mItem.setColor(context.getResources().getColor(R.color.purple));
				mItem.setName(context.getString(R.string.memorry_6));
				break;
			case 513:
				mItem = new Memorry(item_id);
				mItem.setVolume(0);
				
				mItem.setColor(context.getResources().getColor(R.color.purple));
				mItem.setName(context.getString(R.string.memorry_7));
				break;
				
			case 514:
				mItem = new Memorry(item_id);
				mItem.setVolume(0);
				
				mItem.setColor(context.getResources().getColor(R.color.purple));
				mItem.setName(context.getString(R.string.memorry_8));
				break;	
				
				
			case 505:
				mItem = new Item(item_id);
				
				mItem.setVolume(0);
				
				mItem.setName(context.getString(R.string.battery));
				break;	
				
			case -515:
				mItem = new Recipe(context.getString(R.string.recipe_key),item_id);
				mItem.setVolume(1);
				
				break;
			case 515:
				mItem = new Item(item_id);
				mItem.setVolume(0);
				// Quantity is set explicitly to 1 only here and on 518, 520 and 602. Every other
				// entry leaves quantity as its constructor sets it.
				mItem.setQuantity(1);
				mItem.setColor(context.getResources().getColor(R.color.purple));
				mItem.setName(context.getString(R.string.key));
				break;	
			case 522:
				mItem = new Item(item_id);
				mItem.setVolume(0);
				
				mItem.setName(context.getString(R.string.one_leaf_grass));
				mItem.setColor(context.getResources().getColor(R.color.yellow));
				break;	
			case 521:
				mItem = new Item(item_id);
				mItem.setVolume(0);
				
				mItem.setName(context.getString(R.string.flying_weed));
				mItem.setColor(context.getResources().getColor(R.color.yellow));
				break;	
			case 518:

				mItem = new Item(item_id);
				mItem.setVolume(5);
				mItem.setQuantity(1);
				mItem.setName(context.getString(R.string.rain_shoe));
				break;
				
			case 603:
				mItem = new Item(item_id);
				mItem.setVolume(3);
				mItem.setName(context.getString(R.string.tower_stone));
				mItem.setColor(context.getResources().getColor(R.color.yellow));
				break;	
				
			case 520:
				mItem = new Item(item_id);
				mItem.setVolume(0);
				mItem.setQuantity(1);

				mItem.setName(context.getString(R.string.old_man_key));
				
				break;	
			case 502:
				mItem = new Item(item_id);
				mItem.setVolume(0);
				

				mItem.setName(context.getString(R.string.copper_waste));
				
				break;	
			case 503:
				mItem = new Item(item_id);
				mItem.setVolume(0);
				
				
				mItem.setName(context.getString(R.string.iron_waste));
				
				break;	
				
			// Ids 530 to 538 are all plain yellow Items, with volumes 8, 3, 10, 50, 5, 10, 20, 20
			// and 30. The 50 on 533 is the largest volume set in build.
			case 530:
				mItem = new Item(item_id);
				mItem.setVolume(8);
				
				
				mItem.setName(context.getString(R.string.org_eye));
				mItem.setColor(context.getResources().getColor(R.color.yellow));
				break;	
			case 531:
				mItem = new Item(item_id);
				mItem.setVolume(3);
				
				
				mItem.setName(context.getString(R.string.eagle_leather));
				mItem.setColor(context.getResources().getColor(R.color.yellow));
				break;
			case 532:
				mItem = new Item(item_id);
				mItem.setVolume(10);
				
				
				mItem.setName(context.getString(R.string.scorbin_blood));
				mItem.setColor(context.getResources().getColor(R.color.yellow));
				break;	
			case 533:
				mItem = new Item(item_id);
				mItem.setVolume(50);
				
				
				mItem.setName(context.getString(R.string.void_piece));
				mItem.setColor(context.getResources().getColor(R.color.yellow));
				break;
			case 534:
				mItem = new Item(item_id);
				mItem.setVolume(5);
				
				
				mItem.setName(context.getString(R.string.wolf_heart));
				mItem.setColor(context.getResources().getColor(R.color.yellow));
				break;	
			case 535:
				mItem = new Item(item_id);
				mItem.setVolume(10);
				
				
				mItem.setName(context.getString(R.string.tiger_fur));
				mItem.setColor(context.getResources().getColor(R.color.yellow));
				break;	
			case 536:
				mItem = new Item(item_id);
				mItem.setVolume(20);
				
				
				mItem.setName(context.getString(R.string.spider_si));
				mItem.setColor(context.getResources().getColor(R.color.yellow));
				break;	
			case 537:
				mItem = new Item(item_id);
				mItem.setVolume(20);
				
				
				mItem.setName(context.getString(R.string.traveller_emulate));
				mItem.setColor(context.getResources().getColor(R.color.yellow));
				break;	
			case 538:
				mItem = new Item(item_id);
				mItem.setVolume(30);
				
				
				mItem.setName(context.getString(R.string.sand_rose));
				mItem.setColor(context.getResources().getColor(R.color.yellow));
				break;	
				
			case 599:
				// The fist weapon is built here rather than in createWeapon, so it depends on the
				// static context. Its third constructor argument, -10, is the only negative value
				// in that position anywhere in this class.
				mItem = new Weapon(context.getString(R.string.weapon_fist),
						new Weapon.Range(7,7),
						-10,SLOW,4000,
						item_id,0.5f,1.5f);
				break;
			case 600:
				mItem = new Item(item_id);
				mItem.setVolume(5);
				mItem.setName(context.getString(R.string.avoid_stone));
				break;
			case 601:
				mItem = new Item(item_id);
				mItem.setVolume(5);
				mItem.setName(context.getString(R.string.bail));
				break;
			case 602:
				mItem = new Item(item_id);
				mItem.setVolume(10);
				mItem.setQuantity(1);
				mItem.setName(context.getString(R.string.wind_hat));
				break;
			case 604:
				mItem = new Item(item_id);
				mItem.setVolume(10);
				mItem.setName(context.getString(R.string.fire_stone));
				break;	
			case -908:
				mItem = new Recipe(context.getString(R.string.fire_stone_recipe),item_id);
				mItem.setVolume(1);
				break;
				
		}
		
		// Null whenever item_id matched none of the cases above.
		return mItem;

	}
	
	/**
	 * Works even if updateContext was never called, because it uses its own ct argument. Each case
	 * builds a Weapon with a Range and calls addQuantity(1). Most cases then set quality, minimum
	 * level and color, and attach skills: some always, others behind an independent Math.random
	 * roll each. An unmatched id returns null.
	 */
	public static Weapon createWeapon(int weapon_id,Context ct){
		Weapon w = null;
		// These five locals are declared once for the whole switch and reused by the cases. Java's
		// definite-assignment rule makes each case assign a slot before reading it.
		SkillParams skill;
		SkillParams skill1;
		SkillParams skill2;
		SkillParams skill3;
		SkillParams skill4;
		
		
		
		// Each case passes its own id to the Weapon constructor, either as a literal or as
		// weapon_id, so the constructed object carries the id it was requested with.
		switch(weapon_id){
		case 900:
			// The wood sword gets no quality, minimum level, color or skill calls. Apart from 916,
			// it is the only case that attaches no skill at all.
			w = new Weapon(ct.getString(R.string.weapon_wood_sword),
				new Weapon.Range(8,10),
				30,SLOW,SLOW,
				900,0.5f,1.5f);
			
		
			w.addQuantity(1);
			w.setVolume(3);
			break;
		case 901:
			w = new Weapon(ct.getString(R.string.weapon_bone_gun),
					new Weapon.Range(9,15),
					30,SLOW,SLOW*4,
					901,0.5f,1.7f);
			w.addQuantity(1);
			w.setQuality(20);
			w.setVolume(3);
			// Skills are built before the rolls below, so a skill whose roll fails is simply
			// discarded. setFloatArg1 overrides the float argument that build(8) produced.
			skill1 = SpecialSkillBuilder.build(8);
			skill1.setFloatArg1(1.2f);
			
			
			skill2 = SpecialSkillBuilder.build(9);
			
			skill3= SpecialSkillBuilder.build(3);
			
			// The three rolls are independent. With chances 0.2, 0.03 and 0.03, the weapon ends
			// with no optional skill 0.8 × 0.97 × 0.97 ≈ 0.753 of the time, and with all three
			// only 0.2 × 0.03 × 0.03 = 0.00018 of the time.
			double acidOilChance = 0.03;
			double fireChance =0.2;
			double bombChance = 0.03;
			
			// Math.random() returns a value in [0, 1), so the test x < 0.2 passes with probability
			// 0.2. A chance of 0 would never add the skill, and a chance of 1 would always add it.
			if(Math.random()<fireChance){
				w.addSkill(skill3);
			}
			
			
			// Read by value, not by name: the 0.03 roll stored in acidOilChance adds skill2, built
			// from id 9. The 0.03 roll stored in bombChance adds skill1, id 8 with argument 1.2.
			if(Math.random()<acidOilChance){
				w.addSkill(skill2);
				
			}
			
			if(Math.random()<bombChance){
				w.addSkill(skill1);
				
			}
			
			
			break;
		case 902:
			w = new Weapon(ct.getString(R.string.weapon_cross_bow),
					new Weapon.Range(30,55),
					50,SLOW,SLOW*4,
					902,0.6f,2.7f);
			w.addQuantity(1);
			w.setQuality(50);
			w.setVolume(10);
			w.setMinLvl(4);	
	
			skill1 = SpecialSkillBuilder.build(4);
			skill1.setFloatArg1(0.3f);
			
			skill2 = SpecialSkillBuilder.build(3);
			
			
			
			// acidOilChance and fireChance were declared in case 901. A switch body is a single
			// scope, so case 902 can assign them. It must assign them before reading them, because
			// jumping to 902 skips the initializers in 901.
			acidOilChance = 0.1;
			fireChance =0.2;
			
			
			
			// In this case the 0.1 roll adds skill1 (id 4, argument 0.3) and the 0.2 roll adds
			// skill2 (id 3).
			if(Math.random()<acidOilChance){
				w.addSkill(skill1);
				
			}
			
			if(Math.random()<fireChance){
				w.addSkill(skill2);
				
			}
			
			break;
		case 903:
			w = new Weapon(ct.getString(R.string.weapon_copper_sword),
					new Weapon.Range(20,24),
					45,SLOW,SLOW,
					903,0.4f,1.7f);
			w.setMinLvl(2);
			w.addQuantity(1);
			w.setQuality(30);
			w.setVolume(3);
			skill = SpecialSkillBuilder.build(11);
			skill.setFloatArg1(0.6f);
			
			skill1 = SpecialSkillBuilder.build(7);
			skill1.setFloatArg1(1.2f);
			
			skill2 = SpecialSkillBuilder.build(3);
			
			
			
			// Rolls of 0.3, 0.05 and 0.1 gate ids 11 (0.6), 7 (1.2) and 3, in that order. The
			// expected number of extra skills is 0.3 + 0.05 + 0.1 = 0.45.
			double chance1 = 0.3;
			double chance2 =0.05;
			
			double chance3 = 0.1;
			if(Math.random()<chance1){
				w.addSkill(skill);
				
			}
			
			if(Math.random()<chance2){
				w.addSkill(skill1);
				
			}
			
			if(Math.random()<chance3){
				w.addSkill(skill2);
				
			}
			
			break;
		case 904:
			w = new Weapon(ct.getString(R.string.weapon_iron_sword),
					new Weapon.Range(30,40),
					60,SLOW,SLOW,
					904,0.5f,2.0f);
			w.addQuantity(1);
			w.setQuality(40);
			w.setVolume(5);
			w.setMinLvl(3);
			
			// skill1 is left unassigned in this case. Each of the other three skills gets its own
			// 0.1 roll: id 5 at 0.9, id 3, and id 11 at 0.6.
			skill = SpecialSkillBuilder.build(5);
			skill.setFloatArg1(0.9f);
			
			
			
			skill2 = SpecialSkillBuilder.build(3);
			
			skill3 = SpecialSkillBuilder.build(11);
			skill3.setFloatArg1(0.6f);
			
			
			
			double elClawC = 0.1;
			double bombChance2 =0.1;
			
			double  chance = 0.1;
			if(Math.random()<elClawC){
				w.addSkill(skill);
				
			}
			
			if(Math.random()<bombChance2){
				w.addSkill(skill2);
				
			}
			
			if(Math.random()<chance){
				w.addSkill(skill3);
				
			}
		
			
			break;
		case 905:
			// The fourth argument is the literal 2000 rather than a named constant. The fifth,
			// VERY_FAST, is 30000.
			w = new Weapon(ct.getString(R.string.weapon_cristal_sword),
					new Weapon.Range(35,50),
					100,2000,VERY_FAST,
					905,0.5f,2.3f);
			w.addQuantity(1);
			w.setQuality(80);
			w.setVolume(15);
			w.setMinLvl(5);

			
			skill1 = SpecialSkillBuilder.build(9);
			
			skill2 = SpecialSkillBuilder.build(8);
			
			skill2.setFloatArg1(0.3f);
			
			skill3 = SpecialSkillBuilder.build(3);
			
			skill4 = SpecialSkillBuilder.build(11);
			skill4.setFloatArg1(0.5f);
			
			
			
			// Four rolls: 0.2 for id 3, 0.1 for id 8 at 0.3, 0.03 for id 9, and a literal 0.2 for
			// id 11 at 0.5.
			double boombC = 0.2;
			double sparkC = 0.1;
			
			double chance4 = 0.03;
			if(Math.random()<boombC){
				w.addSkill(skill3);
				
			}
			
			if(Math.random()<sparkC){
				w.addSkill(skill2);
				
			}
			
			if(Math.random()<chance4){
				w.addSkill(skill1);	
			}
			if(Math.random()<0.2){
				w.addSkill(skill4);
				
			}
			
			break;
			
		case 906:
			w = new Weapon(ct.getString(R.string.weapon_diamond_sword),
					new Weapon.Range(40,65),
					100,2000,FAST,
					906,0.6f,1.7f);
			w.addQuantity(1);
			w.setQuality(90);
			w.setVolume(15);
			w.setMinLvl(6);

			
			skill1 = SpecialSkillBuilder.build(3);
			
			skill2 = SpecialSkillBuilder.build(4);
			
			skill2.setFloatArg1(0.45f);
			
			skill3 = SpecialSkillBuilder.build(9);
			skill3.setFloatArg1(0.6f);
			
			skill4 = SpecialSkillBuilder.build(11);
			skill4.setFloatArg1(0.65f);
			
			
			
			// Math.random is called in the order of the if statements, not the order of the
			// declarations. The rolls are cc 0.1 for id 3, eleC 0.1 for id 4 at 0.45, bdc 0.1 for
			// id 9 at 0.6, and then 0.2 for id 11 at 0.65.
			double eleC = 0.1;
			double bdc =0.1;
			
			double cc = 0.1;
			if(Math.random()<cc){
				w.addSkill(skill1);	
			}
			
			if(Math.random()<eleC){
				w.addSkill(skill2);
				
			}
			
			if(Math.random()<bdc){
				w.addSkill(skill3);
				
			}
			if(Math.random()<0.2){
				w.addSkill(skill4);
				
			}
			
			break;			
		case 908:
			w = new Weapon(ct.getString(R.string.weapon_strong_arrow),
					new Weapon.Range(10,50),
					50,SLOW,FAST,
					908,0.5f,3.5f);
			w.addQuantity(1);
			w.setVolume(8);
			w.setQuality(50);
			w.setColor(ct.getResources().getColor(R.color.yellow));
			
			skill = SpecialSkillBuilder.build(3);
			
			double critChance = 0.3;
			if(Math.random()<critChance){
				w.addSkill(skill);
				
			}
			
			break;
			
		case 907:
			w = new Weapon(ct.getString(R.string.weapon_good_sword),
					new Weapon.Range(20,40),
					50,SLOW,FAST,
					907,0.5f,2.5f);
			w.addQuantity(1);
			w.setVolume(10);
			w.setQuality(50);
			
			
			// In this case skill3 holds id 8 and skill2 holds id 9. cPara2a (0.1) gates id 8, and
			// fireChance2 (0.05) gates id 9.
			skill3 = SpecialSkillBuilder.build(8);
			skill3.setFloatArg1(0.3f);
			
			skill2 = SpecialSkillBuilder.build(9);
			
			double cPara2a = 0.1;
			double fireChance2 =0.05;
			
			if(Math.random()<cPara2a){
				w.addSkill(skill3);
				
			}
			
			if(Math.random()<fireChance2){
				w.addSkill(skill2);
				
			}
			
			
			w.setColor(ct.getResources().getColor(R.color.yellow));
			break;
			
			
		case 915:
			
			w = new Weapon(ct.getString(R.string.weapon_fierce_blade),
					new Weapon.Range(20,27),
					70,SLOW,MEDIUM,
					915,0.3f,2.0f);
			w.addQuantity(1);
			w.setVolume(2);
			w.setQuality(20);
			w.setColor(ct.getResources().getColor(R.color.yellow));
			
			// A single optional skill, id 3, added with chance 0.3.
			skill3 = SpecialSkillBuilder.build(3);
			
			double critChance5 = 0.3;
			if(Math.random()<critChance5){
				w.addSkill(skill3);
				
			}
			
			break;
		case 916:
			// Like 900, this case attaches no skill, so it makes no Math.random call.
			w = new Weapon(ct.getString(R.string.weapon_bad_blade),
					new Weapon.Range(10,17),
					60,SLOW,MEDIUM,
					916,0.4f,1.5f);
			w.addQuantity(1);
			w.setVolume(2);
			w.setQuality(10);
			w.setColor(ct.getResources().getColor(R.color.yellow));
			break;
		case 917:
			w = new Weapon(ct.getString(R.string.weapon_exotic_sword),
					new Weapon.Range(70,120),
					300,8000,VERY_SLOW,
					917,0.1f,6.5f);
			w.addQuantity(1);
			w.setVolume(40);
			w.setQuality(120);
			w.setMinLvl(8);
			
			w.setColor(ct.getResources().getColor(R.color.green));
			
			// Ids 4 (0.6) and 5 (0.5) are always attached, and id 9 joins on a 0.1 roll. Cases
			// 920, 918, 919 and 925 follow the same pattern of fixed skills plus a 0.1 roll for id
			// 9, each with different fixed skills.
			skill1 = SpecialSkillBuilder.build(4);
			skill1.setFloatArg1(0.6f);
			skill2 = SpecialSkillBuilder.build(5);
			skill2.setFloatArg1(0.5f);
			skill3 = SpecialSkillBuilder.build(9);
			
			
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			
			double bombChance22 = 0.1;
			if(Math.random()<bombChance22){
				w.addSkill(skill3);
			}
			
			break;	
			
		case 920:
			// SLOW/10 is integer division, 5000 / 10 = 500, and MEDIUM*3 = 30000. The fixed skills
			// are id 7 at 1.2 and id 4 at 1.0.
			w = new Weapon(ct.getString(R.string.weapon_exotic_knife),
					new Weapon.Range(10,30),
					300,SLOW/10,MEDIUM*3,
					920,0.5f,2.5f);
			w.addQuantity(1);
			w.setVolume(30);
			w.setQuality(120);
			w.setMinLvl(8);
			
			w.setColor(ct.getResources().getColor(R.color.green));
			
			skill1 = SpecialSkillBuilder.build(7);
			skill1.setFloatArg1(1.2f);
			skill2 = SpecialSkillBuilder.build(4);
			skill2.setFloatArg1(1.0f);
			skill3 = SpecialSkillBuilder.build(9);
			
			
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			
			
			double bombChance2x = 0.1;
			if(Math.random()<bombChance2x){
				w.addSkill(skill3);
			}
			break;
			
		case 918:
			w = new Weapon(ct.getString(R.string.weapon_exotic_arrow),
					new Weapon.Range(70,120),
					300,3000,MEDIUM*3,
					918,0.4f,2.5f);
			w.addQuantity(1);
			w.setVolume(40);
			w.setQuality(120);
			w.setMinLvl(8);
			
			w.setColor(ct.getResources().getColor(R.color.green));
			
			
			skill1 = SpecialSkillBuilder.build(11);
			skill1.setFloatArg1(1.0f);
			
			skill2 = SpecialSkillBuilder.build(7);
			skill2.setFloatArg1(1.1f);
			
			skill3 = SpecialSkillBuilder.build(9);
			
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			
			
			double bombChance23 = 0.1;
			if(Math.random()<bombChance23){
				w.addSkill(skill3);
			}
			break;
			
		case 919:
			w = new Weapon(ct.getString(R.string.weapon_exotic_axe),
					new Weapon.Range(100,150),
					200,6000,SLOW*2,
					919,0.5f,3.5f);
			w.addQuantity(1);
			w.setVolume(40);
			w.setQuality(120);
			w.setMinLvl(8);
			
			w.setColor(ct.getResources().getColor(R.color.green));
			
			skill1 = SpecialSkillBuilder.build(11);
			skill1.setFloatArg1(1.0f);
			skill2 = SpecialSkillBuilder.build(3);
			skill3 = SpecialSkillBuilder.build(9);
			
			
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			
			
			double bombChance24 = 0.1;
			if(Math.random()<bombChance24){
				w.addSkill(skill3);
			}
			
			break;
			
		case 925:
			w = new Weapon(ct.getString(R.string.weapon_hope),
					new Weapon.Range(100,120),
					300,600,SLOW,
					925,0.3f,2.2f);
			// Three fixed skills (id 7 at 1.15, id 3, id 10 at 0.3), plus id 9 on a 0.1 roll. 925
			// sets quality 120 and minimum level 9, values shared by 950 to 953.
			w.addQuantity(1);
			w.setVolume(30);
			w.setQuality(120);
			w.setMinLvl(9);
			
			w.setColor(ct.getResources().getColor(R.color.green));
			
			skill1 = SpecialSkillBuilder.build(7);
			skill1.setFloatArg1(1.15f);
			skill2 = SpecialSkillBuilder.build(3);
			
			skill4 = SpecialSkillBuilder.build(10);
			skill4.setFloatArg1(0.3f);
			
			skill3 = SpecialSkillBuilder.build(9);
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			w.addSkill(skill4);
			
			
			double bombChance25 = 0.1;
			if(Math.random()<bombChance25){
				w.addSkill(skill3);
			}
			break;
			
		case 926:
			w = new Weapon(ct.getString(R.string.weapon_shou_zhua),
					new Weapon.Range(12,15),
					20,VERY_SLOW,MEDIUM,
					926,0.5f,1.3f);
			
			
			
			w.addQuantity(1);
			w.setQuality(10);
			w.setVolume(2);
			
			// Id 6 at 1.5 is always attached, and this case makes no Math.random call. 931 repeats
			// the same structure with argument 1.8.
			skill = SpecialSkillBuilder.build(6);
			skill.setFloatArg1(1.5f);
			
			w.addSkill(skill);
			
			
			break;
		case 931:
			w = new Weapon(ct.getString(R.string.weapon_gaoji_shou_zhua),
					new Weapon.Range(28,34),
					35,VERY_SLOW,MEDIUM,
					931,0.3f,1.8f);
			
			
			
			w.addQuantity(1);
			w.setQuality(20);
			w.setVolume(4);
			
			skill = SpecialSkillBuilder.build(6);
			skill.setFloatArg1(1.8f);
			
			w.addSkill(skill);
			
			
			break;	
			
		case 932:
			w = new Weapon(ct.getString(R.string.weapon_hu_ya),
					new Weapon.Range(28,33),
					35,12000,SLOW,
					932,0.3f,1.3f);
			
			
			
			w.addQuantity(1);
			w.setQuality(20);
			w.setVolume(4);
			
			skill = SpecialSkillBuilder.build(7);
			skill.setFloatArg1(1.3f);
			
			w.addSkill(skill);
			
			
			break;
		
		case 927:
			// SLOW*4/5 is evaluated left to right in int arithmetic: 5000 × 4 = 20000, then 20000
			// / 5 = 4000.
			w = new Weapon(ct.getString(R.string.weapon_bi_shou),
					new Weapon.Range(7,10),
					20,SLOW*4/5,MEDIUM,
					927,0.5f,1.2f);
			
			
			
			w.addQuantity(1);
			w.setQuality(10);
			w.setVolume(2);
			
			skill = SpecialSkillBuilder.build(3);
			
			w.addSkill(skill);
			
			
			break;
			
		case 928:
			// SLOW*8/5 is 40000 / 5 = 8000, and the fifth argument is SLOW = 5000.
			w = new Weapon(ct.getString(R.string.weapon_lang_ya),
					new Weapon.Range(14,28),
					20,SLOW*8/5,SLOW,
					928,0.3f,1.6f);
			
			
			
			w.addQuantity(1);
			w.setQuality(10);
			w.setVolume(3);
			
			skill = SpecialSkillBuilder.build(7);
			skill.setFloatArg1(1.2f);
			
			w.addSkill(skill);
			
			
			break;		
			
			
		case 929:
			w = new Weapon(ct.getString(R.string.weapon_duo_dao),
					new Weapon.Range(6,12),
					20,3000,MEDIUM,
					929,0.3f,1.6f);
			
			
			
			w.addQuantity(1);
			w.setQuality(10);
			w.setVolume(2);
			
			skill = SpecialSkillBuilder.build(11);
			skill.setFloatArg1(0.4f);
			
			
			
			w.addSkill(skill);
			
			
			break;	
			
			
		case 930:
			w = new Weapon(ct.getString(R.string.weapon_ying_jiao),
					new Weapon.Range(18,26),
					35,SLOW,SLOW,
					930,0.4f,1.7f);
			
			
			
			w.addQuantity(1);
			w.setQuality(20);
			w.setVolume(3);
			
			skill = SpecialSkillBuilder.build(11);
			skill.setFloatArg1(0.5f);
			
			
			
			w.addSkill(skill);
			
			
			break;	
			
		case 933:
			w = new Weapon(ct.getString(R.string.weapon_du_zheng),
					new Weapon.Range(7,10),
					50,VERY_SLOW,FAST,
					933,0.3f,2.0f);
			w.addQuantity(1);
			w.setQuality(30);
			w.setVolume(4);
			w.setMinLvl(2);
			w.setColor(ct.getResources().getColor(R.color.yellow));
			skill = SpecialSkillBuilder.build(7);
			skill.setFloatArg1(1.1f);
			
			w.addSkill(skill);
			break;
			
		case 934:
			// 2*SLOW = 10000 is paired here with VERY_SLOW = 1000. Cases 933 to 937 all use the
			// yellow color.
			w = new Weapon(ct.getString(R.string.weapon_org),
					new Weapon.Range(50,65),
					45,2*SLOW,VERY_SLOW,
					934,0.3f,1.8f);
			w.addQuantity(1);
			w.setQuality(30);
			w.setVolume(5);
			w.setMinLvl(2);
			w.setColor(ct.getResources().getColor(R.color.yellow));
			skill = SpecialSkillBuilder.build(11);
			skill.setFloatArg1(0.8f);
			
			w.addSkill(skill);
			break;
			
		case 935:
			w = new Weapon(ct.getString(R.string.weapon_jian_ya),
					new Weapon.Range(28,45),
					70,2*SLOW,6*SLOW,
					935,0.5f,1.9f);
			w.addQuantity(1);
			w.setQuality(40);
			w.setVolume(8);
			w.setMinLvl(3);
			w.setColor(ct.getResources().getColor(R.color.yellow));
			skill = SpecialSkillBuilder.build(5);
			skill.setFloatArg1(0.7f);
			
			w.addSkill(skill);
			break;
		case 936:
			// 936 and 937 share the range, quality, volume and level. 937 differs in its third
			// argument (80 against 85), its fifth argument (4*SLOW = 20000 against 2*SLOW =
			// 10000), and an extra 0.2 roll for id 8 at 1.0.
			w = new Weapon(ct.getString(R.string.weapon_bee),
					new Weapon.Range(14,25),
					85,2000,2*SLOW,
					936,0.6f,1.5f);
			w.addQuantity(1);
			w.setQuality(40);
			w.setVolume(8);
			w.setMinLvl(3);
			w.setColor(ct.getResources().getColor(R.color.yellow));
			skill = SpecialSkillBuilder.build(3);
			w.addSkill(skill);
			
			
			break;
		case 937:
			w = new Weapon(ct.getString(R.string.weapon_bee_quee),
					new Weapon.Range(14,25),
					80,2000,4*SLOW,
					937,0.6f,1.5f);
			w.addQuantity(1);
			w.setQuality(40);
			w.setVolume(8);
			w.setMinLvl(3);
			w.setColor(ct.getResources().getColor(R.color.yellow));
			skill = SpecialSkillBuilder.build(3);
			w.addSkill(skill);
			
			skill2 = SpecialSkillBuilder.build(8);
			skill2.setFloatArg1(1.0f);
			
			if(Math.random()<0.2){
				w.addSkill(skill2);
			}
			
			break;
		case 938:
			w = new Weapon(ct.getString(R.string.weapon_huo_qiang),
					new Weapon.Range(40,55),
					60,2*SLOW,6*SLOW,
					938,0.6f,2.5f);
			w.addQuantity(1);
			w.setQuality(50);
			w.setVolume(20);
			w.setMinLvl(4);
			w.setColor(ct.getResources().getColor(R.color.purple));
			// Cases 938 to 941 share quality 50, minimum level 4 and the purple color. 938
			// attaches its two skills with no roll.
			skill1 = SpecialSkillBuilder.build(5);
			skill1.setFloatArg1(0.7f);
			
			skill2 = SpecialSkillBuilder.build(3);
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			
			break;
		case 939:
			w = new Weapon(ct.getString(R.string.weapon_thief),
					new Weapon.Range(40,60),
					80,3000,SLOW,
					939,0.3f,2.5f);
			w.addQuantity(1);
			w.setQuality(50);
			w.setVolume(15);
			w.setMinLvl(4);
			w.setColor(ct.getResources().getColor(R.color.purple));
			
			skill1 = SpecialSkillBuilder.build(7);
			skill1.setFloatArg1(1.3f);
			
			skill2 = SpecialSkillBuilder.build(4);
			skill2.setFloatArg1(0.4f);
			
			skill3 = SpecialSkillBuilder.build(6);
			skill3.setFloatArg1(1.3f);
			
			// Ids 7 and 6 are always attached, and id 4 is added on a 0.2 roll placed between
			// them. When that roll passes, the skills are added in the order 7, 4, 6; otherwise 7,
			// 6.
			w.addSkill(skill1);
			if(Math.random()<0.2){
				w.addSkill(skill2);
			}
			w.addSkill(skill3);
			
			break;
		case 940:
			w = new Weapon(ct.getString(R.string.weapon_hei_tie_jian),
					new Weapon.Range(35,45),
					80,SLOW,2*SLOW,
					940,0.5f,1.3f);
			w.addQuantity(1);
			w.setQuality(50);
			w.setVolume(20);
			w.setMinLvl(4);
			w.setColor(ct.getResources().getColor(R.color.purple));
			
			skill1 = SpecialSkillBuilder.build(9);
			
			skill2 = SpecialSkillBuilder.build(8);
			skill2.setFloatArg1(0.5f);
			
			skill3 = SpecialSkillBuilder.build(10);
			skill3.setFloatArg1(0.4f);
			
			
			w.addSkill(skill2);
			// One 0.5 roll adds both id 9 and id 10 together, so a 940 weapon has either one skill
			// (id 8) or three, never two.
			if(Math.random()<0.5){
				w.addSkill(skill1);
				w.addSkill(skill3);
			}
			
			break;
		case 941:
			w = new Weapon(ct.getString(R.string.weapon_staff),
					new Weapon.Range(38,46),
					200,SLOW,4*SLOW,
					941,0.45f,2.2f);
			w.addQuantity(1);
			w.setQuality(50);
			w.setVolume(20);
			w.setMinLvl(4);
			w.setColor(ct.getResources().getColor(R.color.purple));
			
			skill1 = SpecialSkillBuilder.build(10);
			skill1.setFloatArg1(0.3f);
			
			skill2 = SpecialSkillBuilder.build(5);
			skill2.setFloatArg1(0.65f);
			
			skill3 = SpecialSkillBuilder.build(11);
			skill3.setFloatArg1(0.7f);
			
			
			// All three skills (id 10 at 0.3, id 5 at 0.65, id 11 at 0.7) are fixed, and there is
			// no roll.
			w.addSkill(skill1);
			
			
			w.addSkill(skill2);
			w.addSkill(skill3);
				
			
			
			break;
		case 942:
			w = new Weapon(ct.getString(R.string.weapon_stone),
					new Weapon.Range(100,155),
					70,8000,VERY_SLOW,
					942,0.2f,1.7f);
			w.addQuantity(1);
			w.setQuality(80);
			w.setVolume(30);
			w.setMinLvl(5);
			w.setColor(ct.getResources().getColor(R.color.dark_gold));
			
			skill1 = SpecialSkillBuilder.build(7);
			skill1.setFloatArg1(1.3f);
			
			skill2 = SpecialSkillBuilder.build(4);
			skill2.setFloatArg1(0.5f);
			
			skill3 = SpecialSkillBuilder.build(11);
			skill3.setFloatArg1(0.8f);
			
			
			w.addSkill(skill1);
			
			// Cases 942 to 945 share quality 80, minimum level 5 and the dark_gold color. Here ids
			// 7 and 11 are fixed, and id 4 at 0.5 joins on a 0.2 roll.
			if(Math.random()<0.2){
				w.addSkill(skill2);
			}
			w.addSkill(skill3);
			break;
			
		case 943:
			w = new Weapon(ct.getString(R.string.weapon_archer),
					new Weapon.Range(65,115),
					120,12000,2*SLOW,
					943,0.4f,1.5f);
			w.addQuantity(1);
			w.setQuality(80);
			
			w.setVolume(30);
			w.setMinLvl(5);
			w.setColor(ct.getResources().getColor(R.color.dark_gold));
			
			skill1 = SpecialSkillBuilder.build(5);
			skill1.setFloatArg1(0.6f);
			
			
			
			// skill3 is built before skill2 but added after it, so the addSkill order is id 5, id
			// 11, id 3.
			skill3 = SpecialSkillBuilder.build(3);
			
			skill2 = SpecialSkillBuilder.build(11);
			skill2.setFloatArg1(0.75f);
			
			
			w.addSkill(skill1);
			
			
			w.addSkill(skill2);
			w.addSkill(skill3);
			
			break;
		case 944:
			w = new Weapon(ct.getString(R.string.weapon_shadow_claw),
					new Weapon.Range(65,75),
					100,SLOW,6*SLOW,
					944,0.3f,1.8f);
			w.addQuantity(1);
			w.setQuality(80);
			
			w.setVolume(30);
			w.setMinLvl(5);
			w.setColor(ct.getResources().getColor(R.color.dark_gold));
			
			skill1 = SpecialSkillBuilder.build(7);
			skill1.setFloatArg1(1.4f);
			
			skill2 = SpecialSkillBuilder.build(10);
			skill2.setFloatArg1(0.3f);
			
			skill3 = SpecialSkillBuilder.build(5);
			skill3.setFloatArg1(0.6f);
			
			
			w.addSkill(skill1);
			
			
			w.addSkill(skill2);
			w.addSkill(skill3);
			break;
			
		case 945:
			w = new Weapon(ct.getString(R.string.weapon_scorbin),
					new Weapon.Range(40,50),
					80,1200,SLOW*6,
					945,0.6f,1.9f);
			w.addQuantity(1);
			w.setQuality(80);
			
			w.setVolume(30);
			w.setMinLvl(5);
			w.setColor(ct.getResources().getColor(R.color.dark_gold));
			
			skill1 = SpecialSkillBuilder.build(4);
			skill1.setFloatArg1(0.6f);
			
			skill2 = SpecialSkillBuilder.build(7);
			skill2.setFloatArg1(1.3f);
			
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			
			break;
			
		case 948:
			// Cases 948, 947 and 946 share quality 100, minimum level 7 and the green color, and
			// each attaches three fixed skills with no roll. Range(120,120) here and Range(90,90)
			// in 946 have equal bounds.
			w = new Weapon(ct.getString(R.string.weapon_void_staff),
					new Weapon.Range(120,120),
					150,6500,6*SLOW,
					948,0.6f,2.5f);
			w.addQuantity(1);
			w.setQuality(100);
			
			w.setVolume(40);
			w.setMinLvl(7);
			w.setColor(ct.getResources().getColor(R.color.green));
			
			skill1 = SpecialSkillBuilder.build(5);
			skill1.setFloatArg1(0.4f);
			
			skill2 = SpecialSkillBuilder.build(3);
			skill3 = SpecialSkillBuilder.build(10);
			skill3.setFloatArg1(0.2f);
			
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			w.addSkill(skill3);
			break;
			
			
		case 947:
			w = new Weapon(ct.getString(R.string.weapon_void_sword),
					new Weapon.Range(100,120),
					180,2000,VERY_SLOW,
					947,0.2f,3.5f);
			w.addQuantity(1);
			w.setQuality(100);
			
			w.setVolume(40);
			w.setMinLvl(7);
			w.setColor(ct.getResources().getColor(R.color.green));
			
			skill1 = SpecialSkillBuilder.build(6);
			skill1.setFloatArg1(1.3f);
			skill2 = SpecialSkillBuilder.build(3);
			skill3 = SpecialSkillBuilder.build(4);
			skill3.setFloatArg1(0.6f);
			
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			w.addSkill(skill3);
			break;
			
			
		case 946:
			w = new Weapon(ct.getString(R.string.weapon_void),
					new Weapon.Range(90,90),
					150,4000,VERY_SLOW,
					946,0.2f,3.0f);
			w.addQuantity(1);
			w.setQuality(100);
			
			w.setVolume(40);
			w.setMinLvl(7);
			w.setColor(ct.getResources().getColor(R.color.green));
			
			skill1 = SpecialSkillBuilder.build(7);
			skill1.setFloatArg1(1.5f);
			
			skill2 = SpecialSkillBuilder.build(3);
			skill3 = SpecialSkillBuilder.build(4);
			skill3.setFloatArg1(0.6f);
			
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			w.addSkill(skill3);
			break;
			
			
		
		// Cases 953, 950, 951 and 952 each attach their fixed skills first and then roll 0.1 for
		// id 9. 953 and 950 both fix ids 4, 3 and 11, differing only in the float arguments.
		case 953:
			w = new Weapon(ct.getString(R.string.weapon_star),
					new Weapon.Range(60,120),
					400,6000,SLOW,
					953,0.1f,6.5f);
			w.addQuantity(1);
			w.setQuality(120);
			
			w.setVolume(40);
			w.setMinLvl(9);
			w.setColor(ct.getResources().getColor(R.color.green));
			
			skill1 = SpecialSkillBuilder.build(4);
			skill1.setFloatArg1(0.6f);
			
			skill2 = SpecialSkillBuilder.build(3);
			skill3 = SpecialSkillBuilder.build(9);
			
			skill4 = SpecialSkillBuilder.build(11);
			skill4.setFloatArg1(0.7f);
			
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			w.addSkill(skill4);
			
			if(Math.random()<0.1){
				w.addSkill(skill3);
			}
			
			break;
		case 950:
			w = new Weapon(ct.getString(R.string.weapon_rainbow),
					new Weapon.Range(300,420),
					500,3000,FAST,
					950,0.2f,1.5f);
			w.addQuantity(1);
			w.setQuality(120);
			
			w.setVolume(30);
			w.setMinLvl(9);
			w.setColor(ct.getResources().getColor(R.color.green));
			
			skill1 = SpecialSkillBuilder.build(4);
			skill1.setFloatArg1(0.5f);
			
			skill2 = SpecialSkillBuilder.build(3);
			skill3 = SpecialSkillBuilder.build(9);
			
			skill4 = SpecialSkillBuilder.build(11);
			skill4.setFloatArg1(0.6f);
			
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			w.addSkill(skill4);
			
			if(Math.random()<0.1){
				w.addSkill(skill3);
			}
			break;
			
		case 951:
			w = new Weapon(ct.getString(R.string.weapon_sun),
					new Weapon.Range(60,70),
					500,1500,VERY_FAST,
					951,0.5f,2.5f);
			w.addQuantity(1);
			w.setQuality(120);
			
			w.setVolume(30);
			w.setMinLvl(9);
			w.setColor(ct.getResources().getColor(R.color.green));
			
			skill1 = SpecialSkillBuilder.build(7);
			skill1.setFloatArg1(1.3f);
			
			skill2 = SpecialSkillBuilder.build(3);
			skill3 = SpecialSkillBuilder.build(9);
			
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			
			if(Math.random()<0.1){
				w.addSkill(skill3);
			}
			break;
		case 952:
			// Passes weapon_id instead of the literal 952. Inside this case the two are equal, and
			// every case from 954 on does the same.
			w = new Weapon(ct.getString(R.string.weapon_moon),
					new Weapon.Range(140,180),
					500,7000,MEDIUM,
					weapon_id,0.5f,2f);
			w.addQuantity(1);
			w.setQuality(120);
			
			w.setVolume(40);
			w.setMinLvl(9);
			w.setColor(ct.getResources().getColor(R.color.green));
			
			skill2 = SpecialSkillBuilder.build(5);
			skill2.setFloatArg1(0.6f);
			skill1 = SpecialSkillBuilder.build(3);
			skill3 = SpecialSkillBuilder.build(9);
			
			
			w.addSkill(skill2);
			
			w.addSkill(skill1);
			
			if(Math.random()<0.1){
				w.addSkill(skill3);
			}
			break;
			
			
		case 954:
			// Cases 954 to 962 share Range(8,10), third argument 30, fourth argument SLOW and
			// volume 3. They differ in the fifth argument (30000, 20000, 10000, 5000, 1000, 500,
			// 7000, 8000, 9000) and in one fixed skill each: ids 3, 4, 5, 6, 7, 8, 9, 11 and 10 in
			// that order.
			w = new Weapon(ct.getString(R.string.wood_2),new Weapon.Range(8,10),
					30,SLOW,SLOW*6,weapon_id,0.5f,1.5f);
			w.addQuantity(1);
			w.setVolume(3);
			skill = SpecialSkillBuilder.build(3);
			w.addSkill(skill);
			// The only case in this method that calls setDurabilityLeft, and it sets the value to
			// 1.
			w.setDurabilityLeft(1);
			break;
		case 955:
			w = new Weapon(ct.getString(R.string.wood_3),new Weapon.Range(8,10),
					30,SLOW,SLOW*4,weapon_id,0.5f,1.5f);
			w.addQuantity(1);
			w.setVolume(3);
			skill = SpecialSkillBuilder.build(4);
			skill.setFloatArg1(1.0f);
			w.addSkill(skill);
			
			break;
			
		case 956:
			w = new Weapon(ct.getString(R.string.wood_4),new Weapon.Range(8,10),
					30,SLOW,SLOW*2,weapon_id,0.5f,1.5f);
			w.addQuantity(1);
			w.setVolume(3);
			skill = SpecialSkillBuilder.build(5);
			skill.setFloatArg1(0.5f);
			w.addSkill(skill);
			
			
			break;
			
		case 957:
			w = new Weapon(ct.getString(R.string.wood_5),new Weapon.Range(8,10),
					30,SLOW,SLOW,weapon_id,0.5f,1.5f);
			w.addQuantity(1);
			w.setVolume(3);
			skill = SpecialSkillBuilder.build(6);
			skill.setFloatArg1(2.0f);
			w.addSkill(skill);
			
			break;
			
		case 958:
			w = new Weapon(ct.getString(R.string.wood_6),new Weapon.Range(8,10),
					30,SLOW,VERY_SLOW,weapon_id,0.5f,1.5f);
			w.addQuantity(1);
			w.setVolume(3);
			skill = SpecialSkillBuilder.build(7);
			skill.setFloatArg1(3.0f);
			w.addSkill(skill);
			
			break;
			
		case 959:
			w = new Weapon(ct.getString(R.string.wood_7),new Weapon.Range(8,10),
					30,SLOW,SUPER_SLOW,weapon_id,0.5f,1.5f);
			w.addQuantity(1);
			w.setVolume(3);
			skill = SpecialSkillBuilder.build(8);
			skill.setFloatArg1(1.0f);
			w.addSkill(skill);
			
			break;
			
		case 960:
			w = new Weapon(ct.getString(R.string.wood_8),new Weapon.Range(8,10),
					30,SLOW,7000,weapon_id,0.5f,1.5f);
			w.addQuantity(1);
			w.setVolume(3);
			skill = SpecialSkillBuilder.build(9);
			w.addSkill(skill);
			
			
			break;
			
		case 961:
			w = new Weapon(ct.getString(R.string.wood_9),new Weapon.Range(8,10),
					30,SLOW,8000,weapon_id,0.5f,1.5f);
			w.addQuantity(1);
			w.setVolume(3);
			skill = SpecialSkillBuilder.build(11);
			skill.setFloatArg1(1.0f);
			w.addSkill(skill);
			
			
			break;	
		case 962:
			w = new Weapon(ct.getString(R.string.wood_10),new Weapon.Range(8,10),
					30,SLOW,9000,weapon_id,0.5f,1.5f);
			w.addQuantity(1);
			w.setVolume(3);
			skill = SpecialSkillBuilder.build(10);
			// 10.0 is the largest float argument given to any skill in this class.
			skill.setFloatArg1(10.0f);
			w.addSkill(skill);
			
			
			break;	
			
		case 966:
			// Cases 966 to 969 share quality 150, minimum level 10 and the green color. Each
			// attaches three fixed skills, ending with ids 3 and 9, and one rolled skill: id 11 at
			// 0.3 here, id 7 at 0.3 in 967, id 11 at 0.4 in 968, and id 7 at 0.2 in 969.
			w = new Weapon(ct.getString(R.string.weapon_soron),new Weapon.Range(60,70),
					800,VERY_SLOW,4*SLOW,weapon_id,0.4f,1.5f);
			
			w.addQuantity(1);
			w.setVolume(30);
			w.setQuality(150);
			w.setMinLvl(10);
			
			w.setColor(ct.getResources().getColor(R.color.green));
			
			skill1 = SpecialSkillBuilder.build(7);
			skill1.setFloatArg1(1.6f);
			
			skill2 = SpecialSkillBuilder.build(3);
			
			skill3 = SpecialSkillBuilder.build(9);
			
			skill4 = SpecialSkillBuilder.build(11);
			skill4.setFloatArg1(1.0f);
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			w.addSkill(skill3);
			
			if(Math.random()<0.3){
				w.addSkill(skill4);
			}
			
			break;
		case 967:
			w = new Weapon(ct.getString(R.string.weapon_saruma),new Weapon.Range(120,140),
					800,600,SLOW,weapon_id,0.2f,3.2f);
			
			w.addQuantity(1);
			w.setVolume(30);
			w.setQuality(150);
			w.setMinLvl(10);
			
			w.setColor(ct.getResources().getColor(R.color.green));
			
			skill1 = SpecialSkillBuilder.build(4);
			skill1.setFloatArg1(1.0f);
			
			skill2 = SpecialSkillBuilder.build(3);
			
			skill3 = SpecialSkillBuilder.build(9);
			
			// skill4 gets no setFloatArg1 call, so it keeps whatever float argument build(7) gives
			// it. Every other id 7 skill built in this class is given an explicit argument.
			skill4 = SpecialSkillBuilder.build(7);
			
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			w.addSkill(skill3);
			
			if(Math.random()<0.3){
				w.addSkill(skill4);
			}
			break;
		case 968:
			w = new Weapon(ct.getString(R.string.weapon_gandofu),new Weapon.Range(160,200),
					800,7000,2*SLOW,weapon_id,0.5f,2.5f);
			
			w.addQuantity(1);
			w.setVolume(40);
			w.setQuality(150);
			w.setMinLvl(10);
			
			w.setColor(ct.getResources().getColor(R.color.green));
			
			skill1 = SpecialSkillBuilder.build(5);
			skill1.setFloatArg1(0.6f);
			
			skill2 = SpecialSkillBuilder.build(3);
			
			skill3 = SpecialSkillBuilder.build(9);
			
			skill4 = SpecialSkillBuilder.build(11);
			skill4.setFloatArg1(1.0f);
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			w.addSkill(skill3);
			
			if(Math.random()<0.4){
				w.addSkill(skill4);
			}
			break;	
		case 969:
			w = new Weapon(ct.getString(R.string.weapon_alagon),new Weapon.Range(350,440),
					800,3000,FAST,weapon_id,0.3f,1.5f);
			
			w.addQuantity(1);
			w.setVolume(30);
			w.setQuality(150);
			w.setMinLvl(10);
			
			w.setColor(ct.getResources().getColor(R.color.green));
			
			skill1 = SpecialSkillBuilder.build(4);
			skill1.setFloatArg1(0.5f);
			
			skill2 = SpecialSkillBuilder.build(3);
			
			skill3 = SpecialSkillBuilder.build(9);
			
			skill4 = SpecialSkillBuilder.build(7);
			skill4.setFloatArg1(1.2f);
			
			w.addSkill(skill1);
			w.addSkill(skill2);
			w.addSkill(skill3);
			
			if(Math.random()<0.2){
				w.addSkill(skill4);
			}
			break;
		
		}
		
		
		// Null when weapon_id matched no case. 599, which build handles, is not one of the ids
		// here.
		return w;
	}
	
	/**
	 * Like createWeapon, this method takes its own Context. Shields 700 to 703 may get one random
	 * skill from skill_ids, with chances of 0.1, 0.2, 0.3 and 0.4. Shields 704 and up get fixed
	 * skills, except 707 and 708, which get none. An unknown id returns null.
	 */
	public static Shield createShield(int shield_id,Context ct){
		Shield s = null;
		// randInt(0, skill_ids.length-1) = randInt(0, 2) picks index 0, 1 or 2 with equal odds.
		// For 703, each id therefore has 0.4 / 3 ≈ 0.133 chance, and no skill is added 0.6 of the
		// time. Adding an entry here widens the pick without any other change.
		int[] skill_ids = new int[]{12,14,13};
		switch(shield_id){
			case 700:
				s = new Shield(ct.getString(R.string.shield_round),80,700,5,0);
			
				s.addQuantity(1);
				s.setVolume(10);
				s.setQuality(10);
				
				// The skill is built only when the roll passes, whereas createWeapon builds its
				// skills before rolling.
				if(Math.random()<0.1){
					s.addSkill(SpecialSkillBuilder.build(skill_ids[randInt(0, skill_ids.length-1)]));	
				}
				break;
			case 701:
				s = new Shield(ct.getString(R.string.shield_iron),100,701,15,0);
				
				s.addQuantity(1);
				s.setVolume(20);
				s.setQuality(20);
				s.setMinLvl(3);
				
				if(Math.random()<0.2){
					s.addSkill(SpecialSkillBuilder.build(skill_ids[randInt(0, skill_ids.length-1)]));	
				}
			break;
			case 702:
				s = new Shield(ct.getString(R.string.shield_van),150,702,25,0);
				
				s.addQuantity(1);
				s.setVolume(40);
				s.setQuality(30);
				s.setMinLvl(4);
				
				if(Math.random()<0.3){
					s.addSkill(SpecialSkillBuilder.build(skill_ids[randInt(0, skill_ids.length-1)]));	
				}
			break;
			case 703:
				s = new Shield(ct.getString(R.string.shield_diamond),200,703,35,1);
				
				s.addQuantity(1);
				s.setVolume(50);
				s.setQuality(40);
				s.setMinLvl(5);
				if(Math.random()<0.4){
					s.addSkill(SpecialSkillBuilder.build(skill_ids[randInt(0, skill_ids.length-1)]));	
				}
			break;
			case 705:
				s = new Shield(ct.getString(R.string.shield_wolf),500,705,70,1);
				
				s.addQuantity(1);
				s.setVolume(100);
				s.setColor(ct.getResources().getColor(R.color.dark_gold));
				s.setQuality(100);
				
				
				// skill1 is declared inside case 705, but the switch body is one scope, so every
				// later case that uses it (704, 706, 709 to 714) assigns and reuses this variable.
				// Wrapping this case in braces or moving the declaration below those cases would
				// stop them compiling.
				SkillParams skill1 = SpecialSkillBuilder.build(12);
				
				s.setMinLvl(7);
				
				s.addSkill(skill1);
			break;
			case 704:
				s = new Shield(ct.getString(R.string.shield_legend1),400,704, 45,1);
				
				s.addQuantity(1);
				s.setVolume(100);
				s.setColor(ct.getResources().getColor(R.color.dark_gold));
				s.setQuality(100);
				
				
				skill1 = SpecialSkillBuilder.build(12);
				s.addSkill(skill1);
				
				s.setMinLvl(6);
				
			break;
			case 706:
				s = new Shield(ct.getString(R.string.shield_exotic),600,706,65,1);
				s.addQuantity(1);
				s.setVolume(100);
				s.setColor(ct.getResources().getColor(R.color.dark_gold));
				s.setQuality(101);
				
				skill1 = SpecialSkillBuilder.build(14);
				
				
				s.setMinLvl(7);
				
				s.addSkill(skill1);
			break;
			
			case 707:
				s = new Shield(ct.getString(R.string.shield_spider),50,shield_id,15,0);
				
				s.addQuantity(1);
				s.setVolume(50);
				s.setColor(ct.getResources().getColor(R.color.yellow));
				s.setQuality(50);
				s.setMinLvl(3);
			break;
			
			case 708:
				s = new Shield(ct.getString(R.string.shield_silver),300,shield_id,25,0);
				
				s.addQuantity(1);
				s.setVolume(80);
				s.setColor(ct.getResources().getColor(R.color.yellow));
				s.setQuality(40);
				s.setMinLvl(3);
			break;
			
			case 709:
				s = new Shield(ct.getString(R.string.shield_wish),600,shield_id, 80,1);
				s.addQuantity(1);
				s.setVolume(100);
				s.setColor(ct.getResources().getColor(R.color.dark_gold));
				s.setQuality(101);
				skill1 = SpecialSkillBuilder.build(13);
				s.setMinLvl(8);
				s.addSkill(skill1);
			break;
			
			case 710:
				s = new Shield(ct.getString(R.string.shiled_white),500,shield_id, 75,1);
				s.addQuantity(1);
				s.setVolume(100);
				s.setColor(ct.getResources().getColor(R.color.dark_gold));
				s.setQuality(101);
				skill1 = SpecialSkillBuilder.build(13);
				s.setMinLvl(8);
				s.addSkill(skill1);
			break;
			
			case 711:
				s = new Shield(ct.getString(R.string.shield_justice),600,shield_id,100,1);
				s.addQuantity(1);
				s.setVolume(120);
				s.setColor(ct.getResources().getColor(R.color.green));
				skill1 = SpecialSkillBuilder.build(12);
				s.addSkill(skill1);
				
				// Declared in case 711 and reused by 712, 713 and 714 through the same shared
				// switch scope, just as skill1 is.
				SkillParams skill2 = SpecialSkillBuilder.build(13);
				s.addSkill(skill2);
				
				s.setQuality(120);
				s.setMinLvl(8);
			break;
			
			case 712:
				s = new Shield(ct.getString(R.string.shield_holy),600,shield_id,100,1);
				s.addQuantity(1);
				s.setVolume(120);
				s.setColor(ct.getResources().getColor(R.color.green));
				skill1 = SpecialSkillBuilder.build(12);
				s.addSkill(skill1);
				
				skill2 = SpecialSkillBuilder.build(14);
				s.addSkill(skill2);
				
				s.setQuality(120);
				s.setMinLvl(8);
			break;
			
			case 713:
				s = new Shield(ct.getString(R.string.shield_plat),600,shield_id,130,1);
				s.addQuantity(1);
				s.setVolume(120);
				s.setColor(ct.getResources().getColor(R.color.green));
				skill1 = SpecialSkillBuilder.build(14);
				s.addSkill(skill1);
				
				skill2 = SpecialSkillBuilder.build(13);
				s.addSkill(skill2);
				
				s.setQuality(120);
				s.setMinLvl(8);
			break;
			
			case 714:
				s = new Shield(ct.getString(R.string.shield_unbreak),600,shield_id,150,1);
				s.addQuantity(1);
				s.setVolume(120);
				s.setColor(ct.getResources().getColor(R.color.green));
				skill1 = SpecialSkillBuilder.build(12);
				s.addSkill(skill1);
				
				skill2 = SpecialSkillBuilder.build(13);
				s.addSkill(skill2);
				
				// 714 is the only shield that carries all three ids from skill_ids, and the only
				// one with minimum level 9.
				SkillParams skill3 = SpecialSkillBuilder.build(14);
				s.addSkill(skill3);
				
				s.setQuality(120);
				s.setMinLvl(9);
			break;
		}
			
		// Null for any shield_id without a case.
		return s;
	}
	
	
	/**
	 * Always builds one VoiceMachine with id 516 from seven voice texts. Each text joins string
	 * resources with newline separators, and the entries are added in the order of the addVoice
	 * calls. Five of the seven end with the voice_batter_used_up line; the voice_3 and voice_6
	 * entries do not.
	 */
	public static VoiceMachine buildVoiceMachine(Context ct){
		VoiceMachine machine = new VoiceMachine(516);
		machine.addVoice(ct.getString(R.string.voice_1_1)+"\n"+
				ct.getString(R.string.voice_1_2)+"\n"+
				ct.getString(R.string.voice_batter_used_up));
		machine.addVoice(ct.getString(R.string.voice_1_xp)+"\n"+
				ct.getString(R.string.voice_batter_used_up));
		
		machine.addVoice(ct.getString(R.string.voice_2_1)+"\n"+
				ct.getString(R.string.voice_2_2)+"\n"+
				ct.getString(R.string.voice_2_3)+"\n"+
				ct.getString(R.string.voice_2_4)+"\n"+
				ct.getString(R.string.voice_2_5)+"\n"+
				ct.getString(R.string.voice_batter_used_up));
		machine.addVoice(ct.getString(R.string.voice_3_1)+"\n"+
				ct.getString(R.string.voice_3_2));
				
		machine.addVoice(ct.getString(R.string.voice_4_1)+"\n"+
						 ct.getString(R.string.voice_4_2)+"\n"+
						 ct.getString(R.string.voice_batter_used_up));
		machine.addVoice(ct.getString(R.string.voice_5_1)+"\n"+
						 ct.getString(R.string.voice_5_2)+"\n"+
						 ct.getString(R.string.voice_batter_used_up));
		
		machine.addVoice(ct.getString(R.string.voice_6_1)+"\n"+
				  		 ct.getString(R.string.voice_6_2)+"\n"+
				         ct.getString(R.string.voice_6_3)+"\n"+
				         ct.getString(R.string.voice_6_4));
				        
		// Quantity, volume, color and name are set after all the voices are added. The color comes
		// from Resources.getColor, as it does in build.
		machine.addQuantity(1);
		machine.setVolume(1);
		machine.setColor(ct.getResources().getColor(R.color.purple));
		machine.setName(ct.getString(R.string.voice_machine));
		return machine;
	}
	
	
	
	/**
	 * Returns an int in [min, max] with both ends included; for example randInt(0, 2) computes
	 * nextInt(3), which gives 0 to 2, and adds 0. max must be at least min. Otherwise the bound
	 * (max - min) + 1 is zero or negative and nextInt throws IllegalArgumentException. A span wide
	 * enough to overflow the int subtraction also wraps to a bound of zero or less, so it throws
	 * as well.
	 */
	public static int randInt(int min, int max) {

	    // A new Random is created on every call and is used for this one draw only.
	    Random rand = new Random();

	    // nextInt is normally exclusive of the top value,
	    // so add 1 to make it inclusive
	    int randomNum = rand.nextInt((max - min) + 1) + min;

	    return randomNum;
	}
	
}
