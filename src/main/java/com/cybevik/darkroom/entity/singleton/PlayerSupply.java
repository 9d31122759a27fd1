/*
 * Keeps the stockpile as a list of Item entries, one per type when filled through addItem, and is
 * saved and restored through SerializableEntityLoadingFactory. getInstance(Context) loads it or
 * seeds a new one, and before that the no-argument accessor returns null. The named getters all
 * reduce to getItem, a scan by type id.
 */
package com.cybevik.darkroom.entity.singleton;

import android.content.Context;

import com.cybevik.darkroom.entity.base.SerializableEntity;
import com.cybevik.darkroom.entity.base.SerializableEntityLoadingFactory;
import com.cybevik.darkroom.entity.sprite.Food;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.type.ItemType;

import java.io.IOException;
import java.util.ArrayList;

public class PlayerSupply extends SerializableEntity {
	private static final long serialVersionUID = 1L;
	private static PlayerSupply instance = null;
	private ArrayList<Item> all_items =new ArrayList<Item>();
	
	public static synchronized PlayerSupply getInstance(Context context) {
		if (instance == null) {
			try {
				instance = SerializableEntityLoadingFactory.loadPlayerSupply(context);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (instance == null) {
					instance = new PlayerSupply(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Never creates an object, so callers that run before getInstance(Context) get null.
	 */
	public static synchronized PlayerSupply getInstance() {
		return instance;
	}	
	
	public ArrayList<Item> getAllItems(){
		return all_items;
	}	
	
	
	/**
	 * Returns the first entry with that type id, or null if there is none.
	 */
	public Item getItem(int id){
		for (int i=0; i<all_items.size(); i++){
			if (all_items.get(i).getType_id()==id){
			  return all_items.get(i);
			}
		}
		return null;
	}	
	
	/**
	 * Adds the incoming quantity to an existing entry of the same type. Otherwise the passed
	 * object itself goes into the list, so later changes the caller makes to it show up here.
	 */
	public synchronized void addItem(Item item){
		for (int i=0; i<all_items.size(); i++){
			if (all_items.get(i).getType_id()==item.getType_id()) {
			  all_items.get(i).addQuantity(item.getQuantity());
			  return;
			}
		}
		all_items.add(item);
	}		
	
	/**
	 * Each named getter returns null when its type has no entry; on a supply made by the
	 * constructor, all of them find one.
	 */
	public Item getCopper(){
		return getItem(ItemType.COPPER);
	}
	
	public Item getIron(){
		return getItem(ItemType.IRON);
	}
	
	public Item getCristal(){
		return getItem(ItemType.CRISTAL);
	}
	
	public Item getDiamond(){
		return getItem(ItemType.DIAMOND);
	}

	public Item getMysteriousMateral(){
		return getItem(ItemType.MYSTIERIOURS);
	}
	
	public Item getWood(){
		return getItem(ItemType.WOOD);
	}
	
	public Item getMeat(){
		return getItem(ItemType.MEAT);
	}
		
	public Item getFur(){
		return getItem(ItemType.FUR);
	}	
	
	public Item getJiaKe(){
		return getItem(ItemType.JIAKE);
	}	
	
	public Item getBone(){
		return getItem(ItemType.BONE);
	}	
	
	public Item getCloth(){
		return getItem(ItemType.CLOTH);
	}		
	
	public Item getLeather(){
		return getItem(ItemType.LEATHER);
	}		
	
	public Food getBacon(){
		return (Food)getItem(ItemType.BACON);
	}
	
	public Item getOil(){
		return getItem(ItemType.OIL);
	}
	
	/**
	 * Returns at the first match instead of scanning the whole list as PlayerBag.contains does;
	 * the result is the same.
	 */
	public boolean contains(int type_id) {
		for (Item i: all_items) {
			if (i.getType_id() == type_id) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Seeds fourteen types at quantity 0, so a new supply already holds an entry for every named
	 * getter, and addItem merges into these entries instead of appending.
	 */
	private PlayerSupply(Context context) {
		Item wood = ItemBuilder.build(ItemType.WOOD);
		wood.setQuantity(0);
		all_items.add(wood);
		Item meat = ItemBuilder.build(ItemType.MEAT);
		meat.setQuantity(0);
		all_items.add(meat);
		Item fur = ItemBuilder.build(ItemType.FUR);
		fur.setQuantity(0);
		all_items.add(fur);	
		Item jiaKe =ItemBuilder.build(ItemType.JIAKE);
		jiaKe.setQuantity(0);		
		all_items.add(jiaKe);
		Item bone=ItemBuilder.build(ItemType.BONE);
		bone.setQuantity(0);	
		all_items.add(bone);
		Item cloth=ItemBuilder.build(ItemType.CLOTH);
		cloth.setQuantity(0);		
		all_items.add(cloth);		
		Item leather=ItemBuilder.build(ItemType.LEATHER);
		leather.setQuantity(0);		
		all_items.add(leather);		
		
		Food bacon = (Food)ItemBuilder.build(ItemType.BACON);
		bacon.setQuantity(0);
		all_items.add(bacon);

		Item oil = ItemBuilder.build(ItemType.OIL);
		oil.setQuantity(0);
		all_items.add(oil);
		
		Item copper=ItemBuilder.build(ItemType.COPPER);
		copper.setQuantity(0);
		all_items.add(copper);
		
		Item iron=ItemBuilder.build(ItemType.IRON);
		iron.setQuantity(0);
		all_items.add(iron);
		
		Item cristal=ItemBuilder.build(ItemType.CRISTAL);
		cristal.setQuantity(0);
		all_items.add(cristal);
		
		Item diamond=ItemBuilder.build(ItemType.DIAMOND);
		diamond.setQuantity(0);
		all_items.add(diamond);		
		
		Item mysterious_material=ItemBuilder.build(ItemType.MYSTIERIOURS);
		mysterious_material.setQuantity(0);
		all_items.add(mysterious_material);		
	}
}
