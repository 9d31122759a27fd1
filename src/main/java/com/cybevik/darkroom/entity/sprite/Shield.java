/*
 * Holds a shield's stats on top of the Item fields: defense, maximum and remaining durability, a
 * bacon cost, a minimum level and a list of SkillParams. The constructor starts remaining
 * durability at the maximum and stamps shield_id with the current time in milliseconds.
 * cloneShield builds a new shield from these stats. Durability then moves through reduceDurability
 * and addDurability.
 */
package com.cybevik.darkroom.entity.sprite;

import java.util.ArrayList;

public class Shield extends Item{
	private static final long serialVersionUID = 1L;
	public void addSkill(SkillParams sk) {
	this.skills.add(sk);	
}
	public ArrayList<SkillParams> getSkills() {
		return skills;
	}

	private int defense;
	private int durabilityLeft;
	private int durability;
	private long shield_id;
	private int bacon_cost;
	private int mini_lvl;
	private ArrayList<SkillParams> skills;
	
	
	public Shield (String name, int durability,int itemId,int defense,int cost) {
		super(itemId);
		this.setName(name);
		this.setDefense(defense);
		
		this.setDurability(durability);
		this.setDurabilityLeft(durability);
		this.setBaconCost(cost);
		// Two shields built in the same millisecond get the same shield_id.
		this.shield_id = System.currentTimeMillis();
		this.skills = new ArrayList<SkillParams>();
		this.mini_lvl = 0;
	}

	public Shield cloneShield(int qty) {
		// The clone's shield_id comes from its own constructor call, not from this shield, while
		// unique_id is copied over.
		Shield shield = new Shield(this.getName(), this.getDurability(),this.getType_id(),this.getDefense(),this.getBaconCost());

		shield.setQuantity(qty);		
		shield.setVolume(this.getVolume());
		shield.setQuality(this.getQuality());

		shield.setColor(this.getColor());

		shield.setUnique_id(this.getUnique_id());
		shield.setDurabilityLeft(this.durabilityLeft);
		// The clone gets its own copy of the list, so a skill added to either shield stays on it.
		shield.skills = new ArrayList<SkillParams>(this.skills);
		shield.mini_lvl = this.mini_lvl;
		
		return shield;
	
	}
	
	
	public long getUniqueShieldId() {
	return this.shield_id;
}
	public void setUniqueShieldId(long id) {
		this.shield_id = id;
	}
	/**
	 * No bounds are applied: remaining durability can go below zero, and addDurability can push it
	 * past durability.
	 */
	public void reduceDurability(int amount) {
		this.durabilityLeft-=amount;
	}
	
	public void addDurability(int amount) {
		this.durabilityLeft+=amount;
	}
	
	public void  setDurabilityLeft(int durability) {
		this.durabilityLeft = durability;
	}
	
	public void setDurability(int durability) {
		this.durability = durability;
	}
	
	public int getDurability() {
		return durability;
	}
	
	public int getDurabilityLeft() {
		return durabilityLeft;		
	}
	
	public void setDefense(int defense) {
		this.defense = defense;
	}
	
	public int getDefense() {
		return defense;
	}

	public void setBaconCost(int bacon_cost) {
		this.bacon_cost = bacon_cost;
	}
	
	public int getBaconCost() {
		return bacon_cost;
	}
	public void setMinLvl(int l) {
		this.mini_lvl = l;
	}
	public int getMinLvl() {
		return mini_lvl;
	}
}
