/*
 * A weapon item with an attack Range, a fixed attack rolled from that range, durability, critical
 * settings, a minimum level and a list of SkillParams. setAttack rolls fixedAttack each time it is
 * called, and getAttack returns that roll. cloneWeapon copies a weapon while keeping its roll.
 * Each instance also gets a weapon_id from the system clock when it is constructed.
 */
package com.cybevik.darkroom.entity.sprite;

import com.cybevik.darkroom.type.ItemType;

import java.io.Serializable;
import java.util.ArrayList;

public class Weapon extends ItemWithCD {
	
	/**
	 * random returns a uniform value in [min, max), because Math.random returns values in [0, 1);
	 * for example, Range(10, 15) gives values from 10 up to but not including 15.
	 */
	public static class Range implements Serializable {
		private static final long serialVersionUID = 2L;
		public Range(float min, float max) {
			this.lowerBound = min;
			this.upperBound = max;
		}
		public float random() {
			return (float) (Math.random() * (upperBound - lowerBound) + lowerBound);
		}
		public float getMin() {
			return this.lowerBound;
		}
		public float getMax() {
			return this.upperBound;
		}
		float lowerBound;
		float upperBound;
	}
	
	private static final long serialVersionUID = 1L;
	
	private float criticalRatio;
	private float criticalDamageRatio;
	
	private ArrayList<SkillParams> skills;
	
	/**
	 * The default is a fist weapon; this is the only constructor that calls generateCriticalRange,
	 * so weapons built by the other constructor keep both critical bounds at 0 until it is called.
	 */
	public Weapon() {
		super(ItemType.WEAPON_FIST);
		this.setAttack(new Range(10,15));
		this.setName("default");
		this.setSpeed(25);
		this.setDurability(10);
		this.setDurabilityLeft(10);
		this.setCD(5);
		this.setCoolingDown(false);
		this.setCurrentPosition(0);
		this.setCriticalRatio(0.5F);
		this.setCriticalDamageRatio(1.5F);
		generateCriticalRange();
		// The value is the millisecond clock, so two weapons built in the same millisecond get the
		// same id.
		weapon_id = System.currentTimeMillis();
		skills = new ArrayList<SkillParams>();
		mini_lvl = 0;
		
	}
	
	public Weapon(String name, Range attack, int durability, int cd, int speed, int type, float critical_ratio, float critical_damage_ratio) {
		super(type);
		this.setName(name);
		this.setAttack(attack);
		this.setCD(cd);
		this.setSpeed(speed);
		this.setDurability(durability);
		this.setDurabilityLeft(durability);
		this.setCoolingDown(false);
		this.setCurrentPosition(0);
		this.setCriticalRatio(critical_ratio);
		this.setCriticalDamageRatio(critical_damage_ratio);
		weapon_id = System.currentTimeMillis();
		skills = new ArrayList<SkillParams>();
		mini_lvl = 0;
	}
	
	
	/**
	 * There is no duplicate check: the same skill id can be added twice, and containSkill still
	 * reports true.
	 */
	public void addSkill(SkillParams sk) {
		skills.add(sk);
	}
	
	/**
	 * Returns the live list, so any change the caller makes affects this weapon.
	 */
	public ArrayList<SkillParams> getSkills() {
		return skills;
	}
	
	public float getAttack() {
		return fixedAttack;
	}
	
	public Range getAttackRange() {
		return attack;
	}
	public boolean containSkill(int id) {
		for (SkillParams s : skills)
			if (s.getId() == id) return true;
		return false;
	}
	/**
	 * The constructor rolls a new attack; setFixedAttack then restores this weapon's roll, so keep
	 * that order. The clone gets a new weapon_id and its own copy of the skills list, so a skill
	 * added to either stays on it.
	 */
	public Weapon cloneWeapon(int quantity) {
		// The clone shares this weapon's Range object, because the constructor stores the
		// reference it is given.
		Weapon mWeapon = new Weapon(this.getName(), this.getAttackRange(), this.getDurability(), this.getCD(), this.getSpeed(), this.getType_id(), this.getCriticalRatio(), this.getCriticalDamageRatio());
		mWeapon.setQuantity(quantity);
		mWeapon.setVolume(this.getVolume());
		mWeapon.setQuality(this.getQuality());
		mWeapon.setColor(this.getColor());
		mWeapon.setUnique_id(this.getUnique_id());
		mWeapon.setFixedAttack(this.fixedAttack);
		mWeapon.setDurabilityLeft(this.durabilityLeft);
		mWeapon.skills = new ArrayList<SkillParams>(this.skills);
		mWeapon.mini_lvl = this.mini_lvl;
		return mWeapon;
	}
	private long weapon_id;
	
	
	public long getUniqueWeaponId() {
		return weapon_id;
	}
	public void setUniqueWeaponId(long wid) {
		weapon_id = wid;
	}
	
	/**
	 * Every call replaces fixedAttack with a new roll, so setting the same Range again still
	 * changes what getAttack returns.
	 */
	public void setAttack(Range attack) {
		this.attack = attack;
		fixedAttack = attack.random();
	}
	
	public void setFixedAttack(float fix_attack) {
		fixedAttack = fix_attack;
	}
	
	/**
	 * No bound is applied in either direction: durabilityLeft can fall below 0 here, or rise above
	 * durability through addDurability.
	 */
	public void reduceDurability(int minus) {
		durabilityLeft -= minus;
	}
	
	public void addDurability(int add) {
		durabilityLeft += add;
	}
	
	public void setDurabilityLeft(int durabilityLeft) {
		this.durabilityLeft = durabilityLeft;
	}
	
	public void setDurability(int durability) {
		this.durability = durability;
	}
	
	public int getDurability() {
		return this.durability;
	}
	
	public int getDurabilityLeft() {
		return durabilityLeft;
	}
	
	/**
	 * Places a window of width criticalRatio at a random start inside [0, 1); for example, with a
	 * ratio of 0.5 the left bound falls in [0, 0.5) and the right bound is the left bound plus
	 * 0.5.
	 */
	public void generateCriticalRange() {
		this.setLeftCriticalBound((float) (Math.random() * (1 - this.getCriticalRatio())));
		this.setRightCriticalBound(this.getLeftCriticalBound() + this.getCriticalRatio());
	}
	
	public float getRightCriticalBound() {
		return this.rightCriticalBound;
	}
	
	public void setRightCriticalBound(float rightCriticalBound) {
		this.rightCriticalBound = rightCriticalBound;
	}
	
	public float getCriticalRatio() {
		return this.criticalRatio;
	}
	
	public void setCriticalRatio(float criticalRatio) {
		this.criticalRatio = criticalRatio;
	}
	
	public float getCriticalDamageRatio() {
		return this.criticalDamageRatio;
	}
	
	public void setCriticalDamageRatio(float criticalDamageRatio) {
		this.criticalDamageRatio = criticalDamageRatio;
	}
	
	public float getLeftCriticalBound() {
		return this.leftCriticalBound;
	}
	
	public void setLeftCriticalBound(float leftCriticalBound) {
		this.leftCriticalBound = leftCriticalBound;
	}

	public void setMinLvl(int l) {
		mini_lvl = l;
	}
	public int getMinLvl() {
		return mini_lvl;
	}
	public Range attack;
	private float fixedAttack;
	private int durability; 
	private int durabilityLeft;
	private int mini_lvl;
	private float rightCriticalBound;
	private float leftCriticalBound;
}
