/*
 * Holds the player character's state (experience, level, hit points, defense, equipped weapons,
 * shield and food) as one shared instance. That instance is loaded from MainRole.bin on first
 * access, or created fresh when loading fails. Changing the shield recomputes the derived defense
 * and the extra bacon cost, and consults SkillEntity for the defense skill. getInstance(Context)
 * has to run before the no-argument getInstance, which only returns what already exists.
 */
package com.cybevik.darkroom.entity.singleton;

import android.content.Context;

import com.cybevik.darkroom.entity.base.SerializableEntity;
import com.cybevik.darkroom.entity.base.SerializableEntityLoadingFactory;
import com.cybevik.darkroom.entity.sprite.Food;
import com.cybevik.darkroom.entity.sprite.Shield;
import com.cybevik.darkroom.entity.sprite.Skill;
import com.cybevik.darkroom.entity.sprite.Weapon;

import java.io.IOException;
import java.util.ArrayList;

//singleton
public class MainRole extends SerializableEntity {
	
	/**
	 * This must stay 1L for existing MainRole.bin saves to load. A changed value makes readObject
	 * throw InvalidClassException, an IOException, which getInstance(Context) catches before
	 * creating a new MainRole.
	 */
	private static final long serialVersionUID = 1L;
	
	private static MainRole instance = null;
	
	private int exp = 0;
	public int level = 0;
	
	private int tower_lvl = 0;
	
	public int sight = 1;
	public float extra_critical_ratio = 0;	// ini,value 0
	public float extra_critical_damage = 0;	// ini,value 0
	
	public float extra_hp_recover = 0;	// ini,value 0
	public int memorry_recory__status = 0;
	
	public int additional_bacon_cost = 0;
	public int additional_oil_cost = 0;
	
	private int hp = 100;
	/**
	 * This has no initializer, so a newly constructed MainRole has hpLeft 0 and isAlive() returns
	 * false until setHpLeft is called.
	 */
	private int hpLeft;
	private int defense = 0;
	private Weapon leftHand;
	private Weapon rightHand;
	private Shield shield;
	private ArrayList<Food> food;
	private int state;
	
	// lazy initialization
    public static synchronized MainRole getInstance(Context ct) {
		if (instance == null) {
			try {
				instance = SerializableEntityLoadingFactory.loadMainRole(ct);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The finally block runs after a successful load too, but it replaces instance
				// only when loading left it null.
				if (instance == null) instance = new MainRole();
			}
		}
        return instance;
    }
    
    public static synchronized MainRole getInstance() {
        // This returns null if getInstance(Context) has not run yet; it never loads or creates an
        // instance.
        return instance;
    }
    
    public void sufferDamage(float f){
    	// The compound assignment narrows the result back to int. For example, hpLeft 100 minus
    	// 7.5 gives 92.5, which is stored as 92.
    	hpLeft -= f;
    }
    
    public int getDefense(){
    	return defense;
    }
    
    public void setDefense(int d){
    	defense = d;
    }
    
	
	public int getHp() {
		return hp;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

    public int getHpLeft() {
		return hpLeft;
	}

	public void setHpLeft(int hpLeft) {
		this.hpLeft = hpLeft;
	}

	public boolean isAlive(){
    	return hpLeft > 0;
    }
	
	public Weapon getLeftHand() {
		return leftHand;
	}

	public void setLeftHand(Weapon leftHand) {
		this.leftHand = leftHand;
	}

	public Weapon getRightHand() {
		return rightHand;
	}

	public void setRightHand(Weapon rightHand) {
		this.rightHand = rightHand;
	}

	public Shield getShield() {
		return shield;
	}

	public void setShield(Shield shield) {
		// The base must be computed before the field is overwritten. For example, defense 45 with
		// an old shield of 15 gives a base of 30.
		int base = this.shield == null ? defense : defense - this.shield.getDefense();
		this.shield = shield;
		if (shield == null){
			// With no shield, defense is reset from the skill check rather than from base: 30 if
			// the defense skill is built, otherwise 0.
			if (SkillEntity.getInstance().isSkillBuilt(Skill.SKILL_INCREASE_DEFENSE)) {
				this.setDefense(30);
			} else {
				this.setDefense(0);
			}
			
			additional_bacon_cost = 0;
		} else {
			// The shield's defense is added to the base, the current defense without the shield
			// held before. For example, a base of 30 from skill 7 plus a shield of 10 gives 40.
			this.setDefense(shield.getDefense() + base);
			additional_bacon_cost = shield.getBaconCost();
		}
	}

	// same effect as setting the shield to null
	public void removeShield(){
		// This repeats setShield(null) step by step, so both places must change together if the
		// defense rule changes.
		shield = null;
		if (SkillEntity.getInstance().isSkillBuilt(Skill.SKILL_INCREASE_DEFENSE)) {
			this.setDefense(30);
		} else {
			this.setDefense(0);
		}
		additional_bacon_cost = 0;		
	}

	public ArrayList<Food> getFood() {
		return food;
	}

	public void setFood(ArrayList<Food> food) {
		this.food = food;
	}
	
	public void removeLeftHand(Context ct){
		setLeftHand(null);
	}
	
	public void removeRightHand(Context ct){
		setRightHand(null);
	}
	
	public int getEXP(){
		return exp;
	}
	
	public void addExp(int ex){
		exp += ex;
	}
	
	public void setTowerLevel(int lvl){
		tower_lvl = lvl;
	}
	
	public int getTowerLevel(){
		return tower_lvl;
	}
	
}
