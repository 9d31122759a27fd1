/*
 * Describes a map cell in two layers: a TERRAIN (tier1_type) and a TYPE placed on it (tier2_type).
 * Each enum value carries a display symbol and an index. Square reads these layers to choose its
 * text and treats a TYPE index of 36 or more as no type. Square also takes the ME and EMPTY
 * symbols from SPECIAL_TYPE.
 */
package com.cybevik.darkroom.entity.sprite;

import java.io.Serializable;

public class Tier implements Serializable {

	private static final long serialVersionUID = 13L;

	public enum TYPE implements Serializable {

		/**
		 * Indices run from -1 for HOME to 18, with EMPTY at 36, so EMPTY is the only value that
		 * passes Square's index >= 36 check.
		 */
		HOME("村", -1), STONE_CAVE("洞", 0), BROKEN_HOUSE("屋", 1), TREE_CAVE("樹", 2), COPER_MINE(
				"銅", 3), STONE_HOUSE("石", 4), SAND_CAVE("沙", 5), MUD("沼", 6), IRON_MINE(
				"鐵", 7), BONKER("壘", 8), GRAVE("墓", 9), CRISTAL_CAVE("晶", 10), DIAMOND_CAVE(
				"鑽", 11), TOWER("塔", 12), TREASURE("寶", 13), MOUTAIN_TOP("山", 14), WATER_CAVE(
				"油", 15), GATE("門", 16), WOOD("林", 17), STATUE("像", 18), EMPTY("", 36);

		public String getSymbol() {
			return symbol;
		}

		public int getIndex() {
			return index;
		}

		private int index;

		private String symbol;

		TYPE(String s, int idx) {
			index = idx;
			symbol = s;
		}

		/**
		 * Returns the constant name, not the symbol, so display code must call getSymbol.
		 */
		@Override
		public String toString() {
			return this.name();
		}
	}

	public enum SPECIAL_TYPE implements Serializable {
		EMPTY("", 36), ME("@", 1);

		public String getSymbol() {
			return symbol;
		}

		public int getIndex() {
			return index;
		}

		private int index;
		private String symbol;

		SPECIAL_TYPE(String s, int idx) {
			this.symbol = s;
			this.index = idx;
		}

		@Override
		public String toString() {
			return this.name();
		}
	}

	public enum TERRAIN implements Serializable {
		NEAR("^", 0), FOREST("~", 1), MOUNTAIN("+", 2), MUDLAND("`", 3), SAND(
				"-", 4), BEACH("|", 5), VOID("*", 6);

		TERRAIN(String s, int idx) {
			this.symbol = s;
			this.index = idx;
		}

		public String getSymbol() {
			return symbol;
		}

		public int getIndex() {
			return index;
		}

		private String symbol;
		private int index;

		@Override
		public String toString() {
			return this.name();
		}
	}

	/**
	 * A blank cell: NEAR terrain with no type.
	 */
	public Tier() {
		this.tier1_type = TERRAIN.NEAR;
		this.tier2_type = TYPE.EMPTY;
	}

	public Tier(TERRAIN Ter, TYPE Typ) {

		this.tier1_type = Ter;
		this.tier2_type = Typ;
	}

	public void setTerrain(TERRAIN type_t1) {
		this.tier1_type = type_t1;
	}

	public void setType(TYPE type_t2) {
		this.tier2_type = type_t2;
	}

	public TERRAIN getTerrain() {
		return this.tier1_type;
	}

	public TYPE getType() {
		return this.tier2_type;
	}

	/**
	 * Package-private, so classes in this package can read and write both layers without going
	 * through the setters.
	 */
	TERRAIN tier1_type;

	TYPE tier2_type;

}
