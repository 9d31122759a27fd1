/*
 * The serializable base for inventory things: a type, display name, quality, color, volume and a
 * float quantity, plus an ordering by unique_id.
 */
package com.cybevik.darkroom.entity.sprite;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Comparator;

public class Item implements Serializable, Comparator<Item> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 unless setUnique_id is called; cloneItem does not copy it.
	 */
	protected int unique_id = 0;
	protected int type_id;
	protected String name;
	protected int quality;
	protected int color;
	/**
	 * A float, so partial amounts are possible. addQuantity and minusQuantity apply no bounds, so
	 * the value can go negative.
	 */
	private float quantity = 0;
	private int volumne;

	public int getUnique_id() {
		return unique_id;
	}

	public void setUnique_id(int uniqie_id) {
		this.unique_id = uniqie_id;
	}

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public String getName() {
		return name;
	}

	public Item setName(String name) {
		this.name = name;
		return this;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getVolume() {
		return volumne;
	}

	public void setVolume(int volume) {
		this.volumne = volume;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getQuantity() {
		return quantity;
	}

	public void setQuantity(float f) {
		this.quantity = f;
	}

	public void addQuantity(float q) {
		this.quantity += q;
	}

	public void minusQuantity(float q) {
		this.quantity -= q;
	}

	public Item cloneItem(int qty){
		// Builds a plain Item, never a subclass, with the given quantity and with the name,
		// volume, color and quality copied over.
		Item result = new Item(this.getType_id())
				.setName(this.getName());
		
		result.setQuantity(qty);
		result.setVolume(this.getVolume());
		result.setColor(this.getColor());
		result.setQuality(this.getQuality());
		
		return result;
	}
	
	/**
	 * Defaults are name "Default", quality 3, white, volume 1, and quantity 0 from the field
	 * initializer.
	 */
	public Item(int type) {
		this.type_id = type;
		this.name = "Default";
		this.quality = 3;
		this.color = Color.WHITE;
		this.volumne = 1;
	}

	@Override
	public int compare(Item i1, Item i2) {
		// Orders by unique_id ascending. The receiver is not used, so any Item instance can serve
		// as the comparator.
		if (
			i1.unique_id==i2.unique_id
		) 
			return 0;
		else if (i1.unique_id < i2.unique_id)
			return -1;
		else return 1;
	}
}
