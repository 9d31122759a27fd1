/*
 * Adds an attack cooldown and a list of skill parameter sets to Figure's combat stats. These are
 * written to a Parcel after Figure's own fields, so the parcel constructor can read them back in
 * the same order.
 */
package com.cybevik.darkroom.entity.sprite;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Enemy extends Figure {
	
	private static final long serialVersionUID = 1L;

	private int cd, cdLeft;
	private boolean isCoolingDown;

	private ArrayList<SkillParams> skills;

	public Enemy(int hp, int atk, int def, String name, int id) {
		super(hp, atk, def, name, id);
		// Without an explicit cooldown the enemy uses 3000. As in the other constructor, cdLeft
		// starts equal to cd and cooling is off.
		this.setCD(3000);
		this.setCDLeft(3000);
		this.setCoolingDown(false);
		skills = new ArrayList<SkillParams>();
	}

	public Enemy(int hp, int atk, int def, String name, int cd, int id) {
		super(hp, atk, def, name, id);
		this.setCD(cd);
		this.setCDLeft(cd);
		this.setCoolingDown(false);
		skills = new ArrayList<SkillParams>();
	}

	/**
	 * Must read exactly what writeToParcel wrote: Figure's fields via super, then cd, cdLeft, the
	 * cooling flag as one byte (1 means true), then the skill list.
	 */
	public Enemy(Parcel source) {
		super(source);
		cd = source.readInt();
		cdLeft = source.readInt();
		isCoolingDown = source.readByte() == 1;
		skills = new ArrayList<SkillParams>();
		source.readTypedList(skills, SkillParams.CREATOR);
	}

	public void addSkill(SkillParams sk) {
		skills.add(sk);
	}

	public ArrayList<SkillParams> getSkills() {
		// Returns the live list, so changes the caller makes affect this enemy.
		return skills;
	}

	public int getCD() {
		return cd;
	}

	public void setCD(int attackCD) {
		this.cd = attackCD;
	}

	public int getCDLeft() {
		return cdLeft;
	}

	public void setCDLeft(int attackCDLeft) {
		this.cdLeft = attackCDLeft;
	}

	public boolean isCoolingDown() {
		return isCoolingDown;
	}

	public void setCoolingDown(boolean isCoolingDown) {
		this.isCoolingDown = isCoolingDown;
	}

	public static final Parcelable.Creator<Enemy> CREATOR = new Parcelable.Creator<Enemy>() {

		@Override
		public Enemy createFromParcel(Parcel source) {
			return new Enemy(source);
		}

		@Override
		public Enemy[] newArray(int size) {
			return new Enemy[size];
		}

	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(cd);
		dest.writeInt(cdLeft);
		dest.writeByte((byte) (isCoolingDown ? 1 : 0));
		// Any change to the order of these writes needs the same change in the parcel constructor.
		dest.writeTypedList(skills);
	}
}
