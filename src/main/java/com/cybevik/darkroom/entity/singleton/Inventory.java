package com.cybevik.darkroom.entity.singleton;

import android.content.Context;

import com.cybevik.darkroom.entity.base.SerializableEntity;
import com.cybevik.darkroom.entity.base.SerializableEntityLoadingFactory;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.Shield;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.darkroom.type.ItemType;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The tools room: everything crafted or found that is neither a material (PlayerSupply) nor in
 * the adventure bag (PlayerBag). Items of one type are stacked; each weapon and shield keeps its
 * own entry. Saved from a timer thread, so the mutators are synchronized.
 */
public class Inventory extends SerializableEntity {

	private static final long serialVersionUID = 1L;

	private ArrayList<Item> all_items = new ArrayList<Item>();

	private static Inventory instance = null;

	public static synchronized Inventory getInstance(Context ct) {
		if (instance == null) {
			try {
				instance = SerializableEntityLoadingFactory.loadInventory(ct);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (instance == null) {
					instance = new Inventory();
				}
			}
		}
		return instance;
	}

	private Inventory() {}

	public static synchronized Inventory getInstance() {
		if (instance == null) {
			instance = new Inventory();
		}
		return instance;
	}

	/**
	 * Returns the live list in the order the items came in; screens address items by position.
	 */
	public ArrayList<Item> getAllItems() {
		return all_items;
	}

	public boolean contains(int id) {
		return getItem(id) != null;
	}

	/**
	 * Returns the first entry of that type, or null.
	 */
	public Item getItem(int id) {
		for (int i = 0; i < all_items.size(); i++) {
			if (all_items.get(i).getType_id() == id) {
				return all_items.get(i);
			}
		}
		return null;
	}

	/**
	 * Adds the quantity to an entry of the same type; otherwise the item is stored with the
	 * quantity it has.
	 */
	public synchronized void addItem(Item item) {
		Item held = getItem(item.getType_id());
		if (held != null) {
			held.addQuantity(item.getQuantity());
		} else {
			all_items.add(item);
		}
	}

	public synchronized void addWeapon(Weapon weapon) {
		all_items.add(weapon);
	}

	public synchronized void addShield(Shield shield) {
		all_items.add(shield);
	}

	public synchronized void deleteItem(Item item) {
		all_items.remove(item);
	}

	public synchronized void deleteItemOfType(int id) {
		for (int i = all_items.size() - 1; i >= 0; i--) {
			if (all_items.get(i).getType_id() == id) {
				all_items.remove(i);
			}
		}
	}

	/**
	 * Adventures open once the compass (113) is held.
	 */
	public boolean canStartAdventure() {
		return contains(ItemType.COMPASS);
	}
}
