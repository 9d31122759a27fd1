/*
 * Holds one skill's display text (name, description, alias), its numeric id and three int plus
 * three float argument slots, and can be carried both by Java serialization and by an Android
 * Parcel. SpecialSkillBuilder.build creates instances from the id constants below and fills name,
 * description and alias. The argument slots stay at zero until their setters are called. On the
 * Parcel path, writeToParcel is paired with the private Parcel constructor through CREATOR.
 */
package com.cybevik.darkroom.entity.sprite;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SkillParams implements Serializable, Parcelable {
	
	
	private static final long serialVersionUID = 22L;
	
	
	/**
	 * Skill ids are grouped by prefix: 0 to 2 are enemy skills, 3 to 11 weapon skills and 12 to 14
	 * shield skills; SpecialSkillBuilder.build has one case for each id and returns null for any
	 * other value.
	 */
	public final static int ENEMY_STUN = 0;
	public final static int ENEMY_POISON = 1;
	public final static int ENEMY_EVASION = 2;
	
	public final static int WEAPON_IGNORE_DEFENSE = 3;
	public final static int WEAPON_XIEXUE = 4;
	public final static int WEAPON_AGILE = 5;
	public final static int WEAPON_SLOW = 6;
	public final static int WEAPON_FURY = 7;
	public final static int WEAPON_POTENTIAL = 8;
	public final static int WEAPON_UNBREAKABLE = 9;
	public final static int WEAPON_DOUBLE_BLADE = 10;
	public final static int WEPAON_SPLASH = 11;
	
	public final static int SHIELD_NO_STUN = 12;
	public final static int SHIELD_NO_POISON = 13;
	public final static int SHIELD_NO_EVASION = 14;
	
	/**
	 * Only name, description and id are set here; alias stays null and every argument slot stays 0
	 * or 0f.
	 */
	public SkillParams(String name, String des, int ID) {
		this.name = name;
		this.des = des;
		this.id = ID;
	}
	private String name;
	private String des;
	private String alias;
	private int id;
	private int intArg1; 
	private int intArg2; 
	private int intArg3; 
	private float floatArg1; 
	private float floatArg2; 
	private float floatArg3; 
	public int getIntArg1() {
		return intArg1;
	}
	public void setIntArg1(int intArg1) {
		this.intArg1 = intArg1;
	}
	public int getIntArg2() {
		return intArg2;
	}
	public void setIntArg2(int intArg2) {
		this.intArg2 = intArg2;
	}
	public int getIntArg3() {
		return intArg3;
	}
	public void setIntArg3(int intArg3) {
		this.intArg3 = intArg3;
	}
	public float getFloatArg1() {
		return floatArg1;
	}
	public void setFloatArg1(float floatArg1) {
		this.floatArg1 = floatArg1;
	}
	public float getFloatArg2() {
		return floatArg2;
	}
	public void setFloatArg2(float floatArg2) {
		this.floatArg2 = floatArg2;
	}
	public float getFloatArg3() {
		return floatArg3;
	}
	public void setFloatArg3(float floatArg3) {
		this.floatArg3 = floatArg3;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return des;
	}
	public void setDescription(String desc) {
		this.des = desc;
	}
	
	
	public String getAlias() {
		return alias;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public int getId() {
		return id;
	}
	public void setId(int ID) {
		this.id = ID;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Field order here must match the read order in SkillParams(Parcel) exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(des);
		dest.writeInt(id);
		dest.writeInt(intArg1);
		dest.writeInt(intArg2);
		dest.writeInt(intArg3);
		dest.writeFloat(floatArg1);
		dest.writeFloat(floatArg2);
		dest.writeFloat(floatArg3);
		dest.writeString(alias);
	}
	/**
	 * Private so that the Parcel path goes through CREATOR; it restores all ten fields, including
	 * alias, which is written and read last.
	 */
	private SkillParams(Parcel in) {
		this.name = in.readString();
		this.des = in.readString();
		this.id = in.readInt();
		this.intArg1 = in.readInt();
		this.intArg2 = in.readInt();
		this.intArg3 = in.readInt();
		this.floatArg1 = in.readFloat();
		this.floatArg2 = in.readFloat();
		this.floatArg3 = in.readFloat();
		this.alias = in.readString();
	}
	
	/**
	 * Android finds this field by name when unparcelling, so it must stay public, static and named
	 * CREATOR.
	 */
	public static final Parcelable.Creator<SkillParams> CREATOR = new Parcelable.Creator<SkillParams>() {
		public SkillParams createFromParcel(Parcel in) {
			return new SkillParams(in);
		}
		
		public SkillParams[] newArray(int size) {
			return new SkillParams[size];  
		}
	};
	

}
