/*
 * Keeps the player's single active quest as a persisted singleton, made of an id, its display text
 * and three kill counters. setCurrentTask picks the text for the id, zeroes the counter that quest
 * uses and saves. verifyCurrentTask then checks either a counter or the Inventory and PlayerSupply
 * singletons for the required item. collectReward tells the reward story, grants an item, skill or
 * supply, usually consumes the quest item, and then clears the quest and saves again. If the
 * no-argument getInstance runs first, its blank instance is kept and the saved one is never
 * loaded.
 */
package com.cybevik.darkroom.entity.singleton;

import android.content.Context;

import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.base.SerializableEntity;
import com.cybevik.darkroom.entity.base.SerializableEntityLoadingFactory;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.Skill;
import com.cybevik.darkroom.manager.DialogManager;
import com.cybevik.darkroom.manager.GameManager;
import com.cybevik.darkroom.type.ItemType;

import java.io.IOException;

public class Task extends SerializableEntity {

	/**
	 * Sentinel for no active quest. It equals the -1 that current_task_id starts at and that
	 * resetCurrentTask restores, so verifyCurrentTask returns false for it and collectReward only
	 * resets.
	 */
	public static final int NO_TASK = -1;
	public static final int TASK_KILL_THREE_BEASTS = 1;
	public static final int TASK_GET_ORG_EYE = 2;
	public static final int TASK_GET_EAGLE_LEATHER = 3;
	public static final int TASK_KILL_FIVE_ZOMBIES = 4;
	public static final int TASK_KILL_ONE_GIANT = 5;
	public static final int TASK_GET_SCORBIN_BLOOD = 6;
	public static final int TASK_GET_VOID_PIECES = 7;
	public static final int TASK_GET_GLASS = 8;
	public static final int TASK_GET_YAOCAO = 9;
	public static final int TASK_GET_WOLF_HEART = 10;
	public static final int TASK_GET_TIGER_FUR = 11;
	public static final int TASK_GET_SPIDER_SI = 12;
	public static final int TASK_GET_TRAVELLER_EMULATE = 13;
	public static final int TASK_GET_SAND_ROSE = 14;

	/**
	 * Nothing in this class increments these public counters. setCurrentTask zeroes the one its
	 * quest uses and resetCurrentTask zeroes all three; for example, with the zombie quest active,
	 * zombies_killed must reach 5 before verifyCurrentTask succeeds.
	 */
	public int beasts_killed = 0, zombies_killed = 0, giant_killed = 0;

	private int current_task_id = -1;
	/**
	 * Text shown for the active quest, taken from string resources, or "" when the instance came
	 * from the no-argument getInstance.
	 */
	private String current_task_description;

	private static final long serialVersionUID = 1L;

	/**
	 * Shared instance. Both getInstance overloads are static synchronized, so they lock the class
	 * and cannot create two instances at once.
	 */
	private static Task instance;

	// ------------------------------- Singleton
	// -----------------------------------
	private Task(String task_description) {
		super();
		// Only this class builds a Task; the id keeps its -1 field default, so a fresh instance
		// has no quest.
		this.current_task_description = task_description;
		this.beasts_killed = 0;
	}

	public synchronized static Task getInstance(Context ct) {
		if (instance == null) {

			try {
				// Tries the saved copy first; a ClassNotFoundException or IOException is only
				// printed.
				instance = SerializableEntityLoadingFactory.loadTask(ct);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				// The finally block covers both a thrown exception and a loader that returns null,
				// so this method never returns null. The fallback is not saved here.
				if (instance == null)
					instance = new Task(ct.getString(R.string.task_none));
			}

		}

		return instance;
	}

	/**
	 * Returns the existing instance without loading anything; if none exists yet it creates one
	 * with an empty description and no quest.
	 */
	public synchronized static Task getInstance() {
		if (instance == null) {
			instance = new Task("");
		}
		return instance;
	}

	// -------------------------------
	// Getters and Setters------------------------------------------
	// ------------------------------
	public int getCurrentTaskId() {
		return current_task_id;
	}

	public String getCurrentTaskDescription() {
		return current_task_description;
	}

	/**
	 * The id is stored before the switch, so an id without a case is still kept but leaves the
	 * previous description and counters in place. The new state is written with saveObject; a
	 * failed save is only printed and the in-memory change stays.
	 */
	public void setCurrentTask(int task_id, Context ct) {

		this.current_task_id = task_id;

		switch (task_id) {
		case TASK_KILL_THREE_BEASTS:
			current_task_description = ct.getString(R.string.task_1_des);
			// Only the kill quests reset a counter. Item quests are judged by what the player
			// holds when verified, so items gathered earlier already count.
			this.beasts_killed = 0;
			break;
		case TASK_GET_ORG_EYE:
			current_task_description = ct.getString(R.string.task_2_des);
			break;
		case TASK_GET_EAGLE_LEATHER:
			current_task_description = ct.getString(R.string.task_3_des);
			break;
		case TASK_KILL_FIVE_ZOMBIES:
			current_task_description = ct.getString(R.string.task_4_des);
			this.zombies_killed = 0;
			break;
		case TASK_KILL_ONE_GIANT:
			current_task_description = ct.getString(R.string.task_5_des);
			this.giant_killed = 0;
			break;
		case TASK_GET_SCORBIN_BLOOD:
			current_task_description = ct.getString(R.string.task_6_des);
			break;
		case TASK_GET_VOID_PIECES:
			current_task_description = ct.getString(R.string.task_7_des);
			break;
		case TASK_GET_GLASS:
			current_task_description = ct.getString(R.string.task_8_des);
			break;
		case TASK_GET_YAOCAO:
			current_task_description = ct.getString(R.string.task_9_des);
			break;
		case TASK_GET_WOLF_HEART:
			current_task_description = ct.getString(R.string.task_10_des);
			break;
		case TASK_GET_TIGER_FUR:
			current_task_description = ct.getString(R.string.task_11_des);
			break;
		case TASK_GET_SPIDER_SI:
			current_task_description = ct.getString(R.string.task_12_des);
			break;
		case TASK_GET_TRAVELLER_EMULATE:
			current_task_description = ct.getString(R.string.task_13_des);
			break;
		case TASK_GET_SAND_ROSE:
			current_task_description = ct.getString(R.string.task_14_des);
			break;

		}

		try {
			this.saveObject(ct);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Has no side effects. Returns true only when the active quest's condition holds right now,
	 * and false for NO_TASK or any id without a case.
	 */
	public boolean verifyCurrentTask() {

		switch (current_task_id) {
		case TASK_KILL_THREE_BEASTS:
			if (beasts_killed >= 3)
				return true;
			break;
		case TASK_GET_ORG_EYE:
			if (Inventory.getInstance().contains(ItemType.ORG_EYE))
				return true;
			break;
		case TASK_GET_EAGLE_LEATHER:
			if (Inventory.getInstance().contains(ItemType.EAGLE_LEATHER))
				return true;
			break;
		case TASK_KILL_FIVE_ZOMBIES:
			if (zombies_killed >= 5)
				return true;
			break;
		case TASK_KILL_ONE_GIANT:
			if (giant_killed >= 1)
				return true;
			break;
		case TASK_GET_SCORBIN_BLOOD:
			if (Inventory.getInstance().contains(ItemType.SCORBIN_BLOOD))
				return true;
			break;
		case TASK_GET_VOID_PIECES:
			if (Inventory.getInstance().contains(ItemType.VOID_PIECE))
				return true;
			break;
		case TASK_GET_GLASS:
			if (Inventory.getInstance().contains(ItemType.CARRIER_GLASS))
				return true;
			break;
		// This quest reads PlayerSupply instead of Inventory and also needs a positive quantity,
		// because collectReward decrements the yaocao entry without removing it; an entry at
		// quantity 0 gives false.
		case TASK_GET_YAOCAO:
			if (PlayerSupply.getInstance().contains(ItemType.YAO_CAO)
					&& PlayerSupply.getInstance().getItem(ItemType.YAO_CAO).getQuantity() > 0)
				return true;
			break;
		case TASK_GET_WOLF_HEART:
			if (Inventory.getInstance().contains(ItemType.WOLF_HEART))
				return true;
			break;
		case TASK_GET_TIGER_FUR:
			if (Inventory.getInstance().contains(ItemType.TIGER_FUR))
				return true;
			break;
		case TASK_GET_SPIDER_SI:
			if (Inventory.getInstance().contains(ItemType.SPIDER_SI))
				return true;
			break;
		case TASK_GET_TRAVELLER_EMULATE:
			if (Inventory.getInstance().contains(ItemType.TRAVELLER_EMULATE))
				return true;
			break;
		case TASK_GET_SAND_ROSE:
			if (Inventory.getInstance().contains(ItemType.SAND_ROSE))
				return true;
			break;
		}

		return false;
	}

	/**
	 * Grants the reward for the active quest and then always calls resetCurrentTask, which saves.
	 * Call it only after verifyCurrentTask returns true: the yaocao and sand rose branches use
	 * getItem's result for the quest item directly.
	 */
	public void collectReward(Context ct, GameManager gm) {

		switch (current_task_id) {
		case TASK_KILL_THREE_BEASTS:

			gm.tellStory(ct.getString(R.string.task_1_reward));
			Inventory.getInstance().addWeapon(
					ItemBuilder.createWeapon(ItemType.BAD_BLADE, ct));
			break;

		case TASK_GET_ORG_EYE:

			gm.tellStory(ct.getString(R.string.task_2_reward));
			SkillEntity.getInstance().learnSkill(
					Skill.SKILL_INCREASE_CRITICAL_RANGE,
					ct.getString(R.string.skill_increase_critical_range), ct);
			// Item quests consume the whole stack of the quest item with deleteItemOfType; kill
			// quests have nothing to remove.
			Inventory.getInstance().deleteItemOfType(ItemType.ORG_EYE);
			break;

		case TASK_GET_EAGLE_LEATHER:

			gm.tellStory(ct.getString(R.string.task_3_reward));
			SkillEntity.getInstance().learnSkill(Skill.SKILL_INCREASE_VISION,
					ct.getString(R.string.skill_increase_vision), ct);
			Inventory.getInstance().deleteItemOfType(ItemType.EAGLE_LEATHER);
			break;

		case TASK_KILL_FIVE_ZOMBIES:

			gm.tellStory(ct.getString(R.string.task_4_reward));
			Inventory.getInstance().addWeapon(
					ItemBuilder.createWeapon(ItemType.FIERCE_BLADE, ct));
			break;

		case TASK_KILL_ONE_GIANT:

			gm.tellStory(ct.getString(R.string.task_5_reward));
			SkillEntity.getInstance().learnSkill(Skill.SKILL_TRACK_ENIME,
					ct.getString(R.string.skill_track), ct);
			break;

		case TASK_GET_SCORBIN_BLOOD:

			gm.tellStory(ct.getString(R.string.task_6_reward));
			SkillEntity.getInstance().learnSkill(Skill.SKILL_HIDE,
					ct.getString(R.string.skill_hide), ct);
			Inventory.getInstance().deleteItemOfType(ItemType.SCORBIN_BLOOD);
			break;

		case TASK_GET_VOID_PIECES:

			gm.tellStory(ct.getString(R.string.task_7_reward));
			SkillEntity.getInstance().learnSkill(Skill.SKILL_WEAPON_MASTER,
					ct.getString(R.string.skill_weapon_master), ct);
			Inventory.getInstance().deleteItemOfType(ItemType.VOID_PIECE);
			break;

		case TASK_GET_GLASS:

			gm.tellStory(ct.getString(R.string.task_8_reward));
			Inventory.getInstance().deleteItemOfType(ItemType.CARRIER_GLASS);
			DialogManager.rewardMemorryPiece(ct);
			break;

		case TASK_GET_YAOCAO:

			gm.tellStory(ct.getString(R.string.task_9_reward));
			// Pays 100 cloth and takes one yaocao. The entry is decremented, not deleted, so it
			// may stay in PlayerSupply at quantity 0.
			PlayerSupply.getInstance().getCloth().addQuantity(100);
			PlayerSupply.getInstance().getItem(ItemType.YAO_CAO).minusQuantity(1);
			break;

		case TASK_GET_WOLF_HEART:

			gm.tellStory(ct.getString(R.string.task_10_reward));
			// Supply rewards are built as a new stack and set to 5 before addItem.
			Item mush = ItemBuilder.build(ItemType.MUSHROOM);
			mush.setQuantity(5);
			PlayerSupply.getInstance().addItem(mush);

			Inventory.getInstance().deleteItemOfType(ItemType.WOLF_HEART);
			break;

		case TASK_GET_TIGER_FUR:
			gm.tellStory(ct.getString(R.string.task_11_reward));
			Item shell = ItemBuilder.build(ItemType.SHELL);
			shell.setQuantity(5);
			PlayerSupply.getInstance().addItem(shell);

			Inventory.getInstance().deleteItemOfType(ItemType.TIGER_FUR);
			break;

		case TASK_GET_SPIDER_SI:

			gm.tellStory(ct.getString(R.string.task_12_reward));
			Inventory.getInstance().addShield(
					ItemBuilder.createShield(ItemType.SHIELD_SPIDER, ct));

			Inventory.getInstance().deleteItemOfType(ItemType.SPIDER_SI);
			break;

		case TASK_GET_TRAVELLER_EMULATE:

			gm.tellStory(ct.getString(R.string.task_13_reward));
			Item fossil = ItemBuilder.build(ItemType.FOSSIL);
			fossil.setQuantity(5);
			PlayerSupply.getInstance().addItem(fossil);

			Inventory.getInstance().deleteItemOfType(ItemType.TRAVELLER_EMULATE);
			break;

		case TASK_GET_SAND_ROSE:

			gm.tellStory(ct.getString(R.string.task_14_reward));
			Inventory.getInstance().addShield(
					ItemBuilder.createShield(ItemType.SHIELD_SILVER, ct));
			// Unlike the other item quests, this one takes a single sand rose and deletes the
			// entry only when that empties it: a stack of 3 becomes 2 and stays, while a stack of
			// 1 becomes 0 and is removed.
			Inventory.getInstance().getItem(ItemType.SAND_ROSE).minusQuantity(1);
			if (Inventory.getInstance().getItem(ItemType.SAND_ROSE).getQuantity() <= 0)
				Inventory.getInstance().deleteItemOfType(ItemType.SAND_ROSE);
			break;

		}

		// Once this runs the id is -1, so calling collectReward again grants nothing until a new
		// setCurrentTask.
		resetCurrentTask(ct);
	}

	/**
	 * Returns to the no-quest state with all counters zeroed and saves it; a failed save is only
	 * printed.
	 */
	public void resetCurrentTask(Context ct) {
		this.current_task_id = -1;
		this.current_task_description = ct.getString(R.string.task_none);
		this.beasts_killed = 0;
		this.zombies_killed = 0;
		this.giant_killed = 0;

		try {
			this.saveObject(ct);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
