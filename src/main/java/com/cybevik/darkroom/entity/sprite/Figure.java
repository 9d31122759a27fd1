/*
 * Holds the combat stats shared by sprites: id, name, attack, defense, maximum and current hp, and
 * a state code. It can be saved both with Java serialization and as an Android Parcel.
 */
package com.cybevik.darkroom.entity.sprite;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Figure implements Serializable, Parcelable {

	private static final long serialVersionUID = 22;
	public static final int STATE_ALIVE = 0;
	public static final int STATE_DEAD = 1;
	public static final int STATE_STUN = 2;

	protected int id;
	String name;
	/**
	 * baseHp is the maximum; hpLeft is the current value that damage lowers.
	 */
	int baseAttack, baseHp, hpLeft, state;

	private int defense;

	public Figure(int hp, int atk, int def, String name, int id) {
		this.baseHp = hp;
		this.hpLeft = hp;
		this.baseAttack = atk;
		this.setDefense(def);
		this.name = name;
		this.state = Figure.STATE_ALIVE;
		this.id = id;
	}

	public Figure(Parcel source) {
		// Read order must match writeToParcel: id, attack, hp, defense, hpLeft, state, name.
		this.id = source.readInt();
		this.baseAttack = source.readInt();
		this.baseHp = source.readInt();
		this.setDefense(source.readInt());
		this.hpLeft = source.readInt();
		this.state = source.readInt();
		this.name = source.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void sufferDamage(float damage) {
		// The compound assignment narrows the float result back to int and drops the fraction:
		// hpLeft 10 with damage 2.5 gives 7. Nothing here changes state, and hpLeft can go below
		// zero.
		this.hpLeft -= damage;
	}

	public boolean isAlive() {
		// Judged from hpLeft alone, not from state; exactly 0 hp counts as dead.
		return this.hpLeft > 0;
	}

	public String getName() {
		return name;
	}

	public int getAttack() {
		return baseAttack;
	}

	public int getHp() {
		return baseHp;
	}

	public void setHp(int hp) {
		this.baseHp = hp;
	}

	public int getHpLeft() {
		return hpLeft;
	}

	public void setHpLeft(int hp) {
		this.hpLeft = hp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(baseAttack);
		dest.writeInt(baseHp);
		dest.writeInt(getDefense());
		dest.writeInt(hpLeft);
		dest.writeInt(state);
		dest.writeString(name);
	}

	public int getDefense() {
		return defense;
	}

	public void setDefense(int defense) {
		this.defense = defense;
	}
}
