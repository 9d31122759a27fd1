/*
 * Keeps the items the player carries as a list of Item entries with a volume limit, saved and
 * restored through SerializableEntityLoadingFactory. getInstance(Context) must run first, and the
 * no-argument accessor only returns what it stored. Lookups scan the list by type id, consume
 * methods lower a quantity, and add methods either merge by type or append. resetBag and deployBag
 * empty the list, handing chosen entries to Inventory and PlayerSupply.
 */
package com.cybevik.darkroom.entity.singleton;

import android.content.Context;

import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.base.SerializableEntity;
import com.cybevik.darkroom.entity.base.SerializableEntityLoadingFactory;
import com.cybevik.darkroom.entity.sprite.Food;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.Shield;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.darkroom.manager.GameManager;
import com.cybevik.darkroom.type.ItemType;

import java.io.IOException;
import java.util.ArrayList;

public class PlayerBag extends SerializableEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * Volume capacity: a new bag starts at 15, and addBagLimit shifts it by any signed amount.
	 */
	private int bag_limit;
	private ArrayList<Item> all_items = new ArrayList<Item>();
	/**
	 * Static, so serialization never writes it; a loaded bag becomes the shared one only when
	 * getInstance(Context) stores it here.
	 */
	private static PlayerBag instance = null;

	public static synchronized PlayerBag getInstance(Context context) {
		if (instance == null)// 如果实没建立实例则立刻建立一个
		{
			try {
				instance = SerializableEntityLoadingFactory
						.loadPlayerBag(context);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs after a caught exception and after a null load alike, so a loader failure
				// or an empty result still yields a new bag.
				if (instance == null) {
					instance = new PlayerBag(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns null until getInstance(Context) has run. Otherwise it re-adds a zero-quantity oil
	 * entry whenever none exists, so getOil finds one.
	 */
	public static synchronized PlayerBag getInstance() {
		if (instance != null) 
		{
			if (!instance.contains(ItemType.OIL)) {
				Item oil = ItemBuilder.build(ItemType.OIL);
				oil.setQuantity(0);
				instance.all_items.add(oil);
			}
		}
		return instance;
	}

	public int getBagLimit() {
		return bag_limit;
	}

	public void addBagLimit(int n) {
		bag_limit += n;
	}

	// 获取已占用空间
	public int getCurrentVolume() {
		int vol = 0;
		for (int i = 0; i < all_items.size(); i++) {
			float volume = all_items.get(i).getVolume();
			// The float product is cast back to int after each entry, so fractions are cut step by
			// step: two entries of quantity 3 and volume 0.5 give 1, then (int)(1 + 1.5) = 2.
			vol += all_items.get(i).getQuantity() * volume;
		}
		return vol;
	}

	/**
	 * There is no break, so the last matching entry wins, and the result is null when there is
	 * none; getBacon and getItem scan the same way.
	 */
	public Item getOil() {
		Item oil = null;
		for (int i = 0; i < all_items.size(); i++) {
			if (all_items.get(i).getType_id() == ItemType.OIL) {
				oil = all_items.get(i);
			}
		}
		return oil;
	}

	public Food getBacon() {
		Food bacon = null;
		for (int i = 0; i < all_items.size(); i++) {
			if (all_items.get(i).getType_id() == ItemType.BACON) {
				bacon = (Food) all_items.get(i);
			}
		}
		return bacon;
	}

	public ArrayList<Food> getFood() {
		ArrayList<Food> temp = new ArrayList<Food>();
		for (int i = 0; i < all_items.size(); i++) {
			if (all_items.get(i) instanceof Food) {
				temp.add((Food) all_items.get(i));
			}
		}
		return temp;
	}

	public Item getItem(int item_id) {
		Item it = null;
		for (int i = 0; i < all_items.size(); i++) {
			if (all_items.get(i).getType_id() == item_id) {
				it = all_items.get(i);
			}
		}
		return it;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Item> getAllItems() {
		return all_items;
	}

	/**
	 * Subtracts only when the entry holds at least qty; otherwise nothing changes and false comes
	 * back, e.g. 2 oil with qty 3 leaves 2. The other consume methods share this rule.
	 */
	public boolean consumeOil(int qty) {
		Item oil = getOil();
		if (oil.getQuantity() >= qty) {
			oil.minusQuantity(qty);
			return true;
		} else {
			return false;
		}
	}

	public boolean consumeBacon(int qty) {
		Food bacon = getBacon();
		if (bacon.getQuantity() >= qty) {
			bacon.minusQuantity(qty);
			return true;
		} else {
			return false;
		}
	}

	public boolean consumeMedicine(int qty) {
		Food med = (Food) getItem(ItemType.MEDICINE);
		if (med.getQuantity() >= qty) {
			med.minusQuantity(qty);
			return true;
		} else {
			return false;
		}
	}

	public boolean consumeItem(int item_id, int qty) {
		Item it = getItem(item_id);
		if (it.getQuantity() >= qty) {
			it.minusQuantity(qty);
			return true;
		} else {
			return false;
		}
	}

	public void removeItemFromBag(int Item_id) {
		for (int i = 0; i < all_items.size(); i++) {
			if (all_items.get(i).getType_id() == Item_id) {
				all_items.remove(i);
				// Steps back because remove shifts the next entry into slot i; without this, that
				// entry would be skipped.
				i--;
			}
		}
	}

	public synchronized void deleteItem(Item item) {
		for (int i = 0; i < all_items.size(); i++) {
			if (all_items.get(i).equals(item)) {
				all_items.remove(i);
				break;
			}
		}
	}

	public boolean isBagFull() {
		int total_vol_in_bag = 0;

		for (int i = 0; i < all_items.size(); i++) {
			float quantity = all_items.get(i).getQuantity();
			total_vol_in_bag += all_items.get(i).getVolume() * quantity;
		}
		// Full at exactly the limit: a limit of 15 with a total of 15 counts as full here but not
		// as overloaded, since isBagOverLoaded tests strictly greater.
		if (total_vol_in_bag >= bag_limit) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isBagOverLoaded() {
		int total_vol_in_bag = 0;
		for (int i = 0; i < all_items.size(); i++) {
			float quantity = all_items.get(i).getQuantity();
			total_vol_in_bag += all_items.get(i).getVolume() * quantity;
		}
		if (total_vol_in_bag > bag_limit) {
			return true;
		} else {
			return false;
		}
	}

	public boolean contains(int item_id) {
		boolean do_contain = false;
		for (int i = 0; i < all_items.size(); i++) {
			if (all_items.get(i).getType_id() == item_id) {
				do_contain = true;
			}
		}
		return do_contain;
	}

	public void addItemToBag(int item_type, int vol, int quantity, String name) {
		for (int i = 0; i < all_items.size(); i++) {
			if (all_items.get(i).getType_id() == item_type) {
				all_items.get(i).addQuantity(quantity);
				return;
			}
		}
		Item temp = ItemBuilder.build(item_type);
		temp.setQuantity(quantity);
		all_items.add(temp);
		return;
	}

	public void addItemToBag(Item to_be_added_item) {
		for (int i = 0; i < all_items.size(); i++) {
			if (all_items.get(i).getType_id() == to_be_added_item.getType_id()) {
				all_items.get(i).addQuantity(to_be_added_item.getQuantity());
				return;
			}
		}
		// A new entry is stored with quantity 1 whatever the passed item held, while an existing
		// one grows by the full amount: adding 3 gives 1 when absent and +3 when present.
		to_be_added_item.setQuantity(1);
		all_items.add(to_be_added_item);
		return;
	}
	
	/**
	 * These three appends skip merging, so a type can have several entries, and the lookups above
	 * then return the last of them.
	 */
	public void addFood(Food food) {
		all_items.add(food);
	}	

	public void addWeaponToBag(Item weapon) {
		all_items.add(weapon);
	}

	public void addShieldToBag(Item shield) {
		all_items.add(shield);
	}		

	/**
	 * Waste, battery, key and memory entries go to Inventory; everything else is dropped, and the
	 * bag restarts with zero-quantity oil and bacon.
	 */
	public void resetBag(Context context) {
		for (int i = 0; i < all_items.size(); i++) {
			if (all_items.get(i).getType_id() == ItemType.COPPER_WASTE
					|| all_items.get(i).getType_id() == ItemType.IRON_WASTE
					|| all_items.get(i).getType_id() == ItemType.BATTERY
					|| all_items.get(i).getType_id() == ItemType.KEY
					|| all_items.get(i).getType_id() == ItemType.MEMORRY_5
					|| all_items.get(i).getType_id() == ItemType.MEMORRY_6
					|| all_items.get(i).getType_id() == ItemType.MEMORRY_7
					|| all_items.get(i).getType_id() == ItemType.MEMORRY_8) {
				Inventory.getInstance().addItem(all_items.get(i));
			}
		}
		all_items = new ArrayList<Item>();
		Item oil = ItemBuilder.build(ItemType.OIL);
		oil.setQuantity(0);
		Food bacon = (Food) ItemBuilder.build(ItemType.BACON);
		bacon.setQuantity(0);
		all_items.add(oil);
		all_items.add(bacon);
	}
	
	/**
	 * Oil, bacon, medicine and fire stone are rebuilt at the same quantity into the list that
	 * becomes the bag. Every other entry is handed over, and each adds a 'name+quantity' line
	 * after the localized heading.
	 */
	public void deployBag(Context context, GameManager manager){
		ArrayList<Item> temp = new ArrayList<Item>();
		ArrayList<String> collection_words = new ArrayList<String>();
		collection_words.add(context.getString(R.string.event_collect_adventure));
		for (int i=0; i<all_items.size(); i++) {
			if (all_items.get(i).getType_id() == ItemType.OIL) {
				Item oil = ItemBuilder.build(ItemType.OIL);
				oil.setQuantity(all_items.get(i).getQuantity());
				temp.add(oil);
			} else if (all_items.get(i).getType_id() == ItemType.BACON){
				Food bacon = (Food) ItemBuilder.build(ItemType.BACON);
				bacon.setQuantity(all_items.get(i).getQuantity());
				temp.add(bacon);
			} else if (all_items.get(i).getType_id() == ItemType.MEDICINE) {
				Food med = (Food) ItemBuilder.build(ItemType.MEDICINE);
				med.setQuantity((all_items.get(i).getQuantity()));
				temp.add(med);
			} else if (all_items.get(i).getType_id() == ItemType.FIRE_STONE) 
			{  // stone
				Item stone = ItemBuilder.build(ItemType.FIRE_STONE);
				stone.setQuantity(all_items.get(i).getQuantity());
				temp.add(stone);
			} else if (all_items.get(i).getType_id() == ItemType.LEATHER) 
			{  // leather
				// These five materials add to PlayerSupply's existing entry instead of passing the
				// bag's object on.
				PlayerSupply.getInstance().getLeather().addQuantity(all_items.get(i).getQuantity());
				collection_words.add(PlayerSupply.getInstance().getLeather().getName() + "+" + (int) all_items.get(i).getQuantity());
			} else if (all_items.get(i).getType_id() == ItemType.CLOTH) 
			{  // cloth
				PlayerSupply.getInstance().getCloth().addQuantity(all_items.get(i).getQuantity());
				collection_words.add(PlayerSupply.getInstance().getCloth().getName() + "+" + (int) all_items.get(i).getQuantity());				
			} else if (all_items.get(i).getType_id() == ItemType.BONE) 
			{  // bone
				PlayerSupply.getInstance().getBone().addQuantity(all_items.get(i).getQuantity());
				collection_words.add(PlayerSupply.getInstance().getBone().getName() + "+" + (int) all_items.get(i).getQuantity());				
			} else if (all_items.get(i).getType_id() == ItemType.JIAKE) 
			{  // jiake
				PlayerSupply.getInstance().getJiaKe().addQuantity(all_items.get(i).getQuantity());
				collection_words.add(PlayerSupply.getInstance().getJiaKe().getName() + "+" + (int)all_items.get(i).getQuantity());				
			} else if (all_items.get(i).getType_id() == ItemType.MYSTIERIOURS) 
			{  // mysterious material
				PlayerSupply.getInstance().getMysteriousMateral().addQuantity(all_items.get(i).getQuantity());
				collection_words.add(PlayerSupply.getInstance().getMysteriousMateral().getName() + "+" + (int)all_items.get(i).getQuantity());				
			} else if (Math.abs((double) all_items.get(i).getType_id()) < 500) {
				PlayerSupply.getInstance().addItem(all_items.get(i));
				collection_words.add(all_items.get(i).getName() + "+" + (int) all_items.get(i).getQuantity());				
			} else if ((Math.abs((double) all_items.get(i).getType_id()) > 500)
					&& (all_items.get(i).getType_id() < 700)) {
				Inventory.getInstance().addItem(all_items.get(i));
				collection_words.add(all_items.get(i).getName()+ "+" + (int) all_items.get(i).getQuantity());				
			} else if ((all_items.get(i).getType_id() >= 700)
					&& (all_items.get(i).getType_id() < 900)) {
				Inventory.getInstance().addShield((Shield) all_items.get(i));
				// Shields and weapons always report +1.
				collection_words.add(all_items.get(i).getName()+ "+" + 1);								
			} else if ((all_items.get(i).getType_id() >= 900)) {
				Inventory.getInstance().addWeapon((Weapon) all_items.get(i));
				collection_words.add(all_items.get(i).getName()+ "+" + 1);								
			}
		}
		manager.updateToast(collection_words.toArray(new String[collection_words.size()]));
		all_items = temp;
	}

	private PlayerBag(Context context) {
		Item oil = ItemBuilder.build(ItemType.OIL);
		oil.setQuantity(0);
		Food bacon = (Food) ItemBuilder.build(ItemType.BACON);
		bacon.setQuantity(0);
		bag_limit = 15;
		all_items.add(oil);
		all_items.add(bacon);
	}

}
