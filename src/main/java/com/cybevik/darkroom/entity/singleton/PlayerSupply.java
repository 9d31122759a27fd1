package com.cybevik.darkroom.entity.singleton;

import android.content.Context;

import com.cybevik.darkroom.entity.base.SerializableEntity;
import com.cybevik.darkroom.entity.base.SerializableEntityLoadingFactory;
import com.cybevik.darkroom.entity.sprite.Food;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Singleton stockpile of materials, one entry per type id as long as items come in through
 * addItem.
 */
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
	 * Returns null until getInstance(Context) has run. PlayerBag.deployBag depends on it having
	 * run.
	 */
	public static synchronized PlayerSupply getInstance() {
		return instance;
	}	
	
	public ArrayList<Item> getAllItems(){
		return all_items;
	}	
	
	
	/**
	 * Returns the first entry of that type, or null.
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
	 * Adds the quantity to an existing entry. Otherwise the passed object itself is stored, so
	 * later changes to it show up here.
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
	
	public Item getCopper(){
		return getItem(108);
	}
	
	public Item getIron(){
		return getItem(109);
	}
	
	public Item getCristal(){
		return getItem(110);
	}
	
	public Item getDiamond(){
		return getItem(111);
	}

	public Item getMysteriousMateral(){
		return getItem(112);
	}
	
	public Item getWood(){
		return getItem(100);
	}
	
	public Item getMeat(){
		return getItem(101);
	}
		
	public Item getFur(){
		return getItem(102);
	}	
	
	public Item getJiaKe(){
		return getItem(104);
	}	
	
	public Item getBone(){
		return getItem(105);
	}	
	
	public Item getCloth(){
		return getItem(103);
	}		
	
	public Item getLeather(){
		return getItem(107);
	}		
	
	public Food getBacon(){
		return (Food)getItem(106);
	}
	
	public Item getOil(){
		return getItem(0);
	}
	
	public boolean contains(int type_id) {
		for (Item i: all_items) {
			if (i.getType_id() == type_id) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Seeds every material with quantity 0, so the typed getters return non-null on a new save.
	 */
	private PlayerSupply(Context context) {
		Item wood = ItemBuilder.build(100);
		wood.setQuantity(0);
		all_items.add(wood);
		Item meat = ItemBuilder.build(101);
		meat.setQuantity(0);
		all_items.add(meat);
		Item fur = ItemBuilder.build(102);
		fur.setQuantity(0);
		all_items.add(fur);	
		Item jiaKe =ItemBuilder.build(104);
		jiaKe.setQuantity(0);		
		all_items.add(jiaKe);
		Item bone=ItemBuilder.build(105);
		bone.setQuantity(0);	
		all_items.add(bone);
		Item cloth=ItemBuilder.build(103);
		cloth.setQuantity(0);		
		all_items.add(cloth);		
		Item leather=ItemBuilder.build(107);
		leather.setQuantity(0);		
		all_items.add(leather);		
		
		Food bacon = (Food)ItemBuilder.build(106);
		bacon.setQuantity(0);
		all_items.add(bacon);

		Item oil = ItemBuilder.build(0);
		oil.setQuantity(0);
		all_items.add(oil);
		
		Item copper=ItemBuilder.build(108);
		copper.setQuantity(0);
		all_items.add(copper);
		
		Item iron=ItemBuilder.build(109);
		iron.setQuantity(0);
		all_items.add(iron);
		
		Item cristal=ItemBuilder.build(110);
		cristal.setQuantity(0);
		all_items.add(cristal);
		
		Item diamond=ItemBuilder.build(111);
		diamond.setQuantity(0);
		all_items.add(diamond);		
		
		Item mysterious_material=ItemBuilder.build(112);
		mysterious_material.setQuantity(0);
		all_items.add(mysterious_material);		
	}
}
