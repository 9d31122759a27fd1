/*
 * Holds a set of integer building counts and a village level as one saved object.
 * getInstance(Context) loads or creates it, and callers then read and write it through its public
 * fields or the matching getters and setters.
 */
package com.cybevik.darkroom.entity.singleton;

import android.content.Context;

import com.cybevik.darkroom.entity.base.SerializableEntity;
import com.cybevik.darkroom.entity.base.SerializableEntityLoadingFactory;

import java.io.IOException;

public class PlayerBuilding extends SerializableEntity{
	private static final long serialVersionUID = 1L;
	private static PlayerBuilding instance = null;	
	
	/**
	 * The fields are public, so callers can change them without the setters; every count starts at
	 * 0 in a new object.
	 */
	public int villageLvl = 0;
	public int hut = 0;
	public int farm = 0;
	public int store = 0;
	public int merchant = 0;
	public int wood_room=0;
	public int trap=0;
	public int hunter_center=0;
	public int tools_room=0;
	public int meat_workshop=0;
	public int basket=0;
	public int fur_factory=0;

	public int getVillageLvl() {
		return villageLvl;
	}
	public void setVillageLvl(int villageLvl) {
		this.villageLvl = villageLvl;
	}	
	
	public int getWoodRoom() {
		return wood_room;
	}
	public void setWoodRoom(int room) {
		wood_room = room;
	}	
	public int getFurFactory() {
		return fur_factory;
	}
	public void setFurFactory(int number) {
		fur_factory = number;
	}		
	public int getBasket() {
		return basket;
	}
	public void setBasket(int number) {
		basket = number;
	}		
	public int getTrap() {
		return trap;
	}
	public void setTrap(int trap) {
		this.trap = trap;
	}		
	public int getHunterCenter(){
		return hunter_center;
	}
	public void setHunterCenter(int number) {
		hunter_center = number;
	}		
	public int getToolsRoom() {
		return tools_room;
	}
	public void setToolsRoom(int number) {
		tools_room = number;
	}		
	public int getMeatWorkShop() {
		return meat_workshop;
	}
	public void setMeatWorkShop(int number){
		meat_workshop = number;
	}		
	public int getHut() {
		return hut;
	}
	public void setHut(int hut) {
		this.hut = hut;
	}
	public int getFarm() {
		return farm;
	}
	public void setFarm(int farm) {
		this.farm = farm;
	}
	public int getStore() {
		return store;
	}
	public void setStore(int store) {
		this.store = store;
	}
	public int getMerchant() {
		return merchant;
	}
	public void setMerchant(int merchant) {
		this.merchant = merchant;
	}
	
	/**
	 * Sums only five of the counts, leaving out hut, farm, store, merchant, basket, fur factory
	 * and the village level; e.g. 2 traps and 1 wood room give 3.
	 */
	public int getTotalSum(){
	 return wood_room+trap+hunter_center+tools_room+meat_workshop;	
	}
	
	/**
	 * Any load exception or null result falls back to an all-zero object in the finally block.
	 */
	public static synchronized PlayerBuilding getInstance(Context context) {
		if (instance == null) {
			try {
				instance = SerializableEntityLoadingFactory.loadPlayerBuilding(context);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (instance == null) {
					instance = new PlayerBuilding();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Unlike the bag and supply accessors, this creates an empty object when none exists, so it
	 * never returns null. A later getInstance(Context) then keeps that object instead of loading.
	 */
	public static synchronized PlayerBuilding getInstance() {
		if (instance == null) {
			instance = new PlayerBuilding();
		}
		return instance;
	}	
}
