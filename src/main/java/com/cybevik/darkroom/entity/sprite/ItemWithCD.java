/*
 * Extends Item with a cooldown pair (cd and cdLeft), a cooling flag, a speed, a float position and
 * an index. These are plain fields with no logic linking them in this class.
 */
package com.cybevik.darkroom.entity.sprite;

public class ItemWithCD extends com.cybevik.darkroom.entity.sprite.Item {

	private static final long serialVersionUID = 1L;
	private boolean isCoolingDown;
	private float currentPosition;

	private int cd;
	private int cdLeft;
	private int speed;
	private int incrementIndex;

	/**
	 * Only the type is set; every added field starts at 0 or false, so callers set cd and cdLeft
	 * themselves, as Food does.
	 */
	public ItemWithCD(int type) {
		super(type);
	}

	public float getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(float position) {
		this.currentPosition = position;
	}

	public int getIncrementIndex() {
		return incrementIndex;
	}

	public void setIncrementIndex(int index) {
		this.incrementIndex = index;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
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
}
