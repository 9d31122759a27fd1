/*
 * A consumable item with a cooldown that restores hp; the cooldown, speed and position come from
 * ItemWithCD.
 */
package com.cybevik.darkroom.entity.sprite;

public class Food extends ItemWithCD {

	private static final long serialVersionUID = 1L;
	private int	hpRecover;

	/**
	 * Starts ready to use: cdLeft equals cd, cooling is off and the position is 0.
	 */
	public Food(String name, int hp_recover, int quantity, int cd, int speed,
			int volume, float med_line_length, int item_type_id) {
		super(item_type_id);
		this.setName(name);
		this.setCD(cd);
		this.setCDLeft(cd);
		this.setSpeed(speed);
		this.setHpRecover(hp_recover);
		this.setQuantity(quantity);
		this.setCoolingDown(false);
		this.setCurrentPosition(0);
		this.setVolume(volume);
	}

	/**
	 * Leaves hpRecover, the cooldown and the quantity at zero.
	 */
	public Food(int type) {
		super(type);
	}

	public int getHpRecover() {
		return hpRecover;
	}

	public void setHpRecover(int hp_recover) {
		this.hpRecover = hp_recover;
	}

}
