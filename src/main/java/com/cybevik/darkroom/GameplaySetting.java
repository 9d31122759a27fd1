/*
 * Collects the game's tuning numbers: storage caps, worker and production amounts, cooldowns,
 * trade prices for crafted items and shields, drop probabilities and gamble costs. Most fields are
 * static final, so their values are fixed at compile time. KEY_ENEMY, MILLISECOND_IN_DAY and
 * MAX_BAR_LENGTH are plain static fields instead, so they can be reassigned while the game runs.
 */
package com.cybevik.darkroom;

public class GameplaySetting {
	// safty factor
	public static String KEY_ENEMY = "enemy";
	/**
	 * 120000 ms equals 2 minutes, so one game day lasts two real minutes.
	 */
	public static int MILLISECOND_IN_DAY = 120000;
	public static int MAX_BAR_LENGTH = 200;

	// storage setting
	public static final int BASKET_UPPER_LIMIT = 20;
	/**
	 * Basket and trap caps are both 20, and the wood room cap is 55.
	 */
	public static final int TRAP_UPPER_LIMIT = 20;
	public static final int WOOD_ROOM_UPPER_LIMIT = 55;

	/**
	 * Worker amounts are raw counts with no time unit attached here. A producing amount and its
	 * consuming amounts sit side by side so they can be balanced against each other.
	 */
	public static final int WOOD_PRODUCT_WOOD_WORKER = 10;
	public static final int WOOD_CONSUME_MEAT_WORKER = 100;
	public static final int WOOD_CONSUME_FUR_WORKER = 70;
	public static final int MEAT_PRODUCT_MEAT_WORKER = 100;
	public static final int MEAT_CONSUME_FUR_WORKER = 70;

	public static final int HUNTER_GATHER_MEAT_SPEED = 10;
	public static final int HUNTER_GATHER_FUR_SPEED = 10;

	/**
	 * Each product is grouped as its input amounts followed by a PRODUCTION_SPEED. For example,
	 * the bacon group lists 50 and 150 as inputs and 10 as output.
	 */
	public static final int FUR_PRODUCT_SPEED = 100;
	public static final int BACON_CONSUME_WOOD = 50;
	public static final int BACON_CONSUME_MEAT = 150;
	public static final int BACON_PRODUCTION_SPEED = 10;
	
	public static final int COPPER_CONSUME_WOOD = 30;
	public static final int COPPER_CONSUME_MEAT = 30;
	public static final int COPPER_PRODUCTION_SPEED = 15;

	public static final int IRON_CONSUME_WOOD = 40;
	public static final int IRON_CONSUME_MEAT = 40;
	public static final int IRON_PRODUCTION_SPEED = 10;
	
	public static final int CRISTAL_CONSUME_WOOD = 50;
	public static final int CRISTAL_CONSUME_FUR = 50;
	/**
	 * Cristal and diamond share the same numbers: 50 and 50 in, 5 out.
	 */
	public static final int CRISTAL_PRODUCTION_SPEED = 5;
	
	public static final int DIAMOND_CONSUME_WOOD = 50;
	public static final int DIAMOND_CONSUME_FUR = 50;
	public static final int DIAMOND_PRODUCTION_SPEED = 5;
	
	public static final int LEATHER_CONSUME_FUR = 50;
	public static final int LEATHER_PRODUCTION_SPEED = 10;
	
	// cd setting
	public static final int CD_STROKE_FIRE = 10000;
	/**
	 * The cooldowns share one unit. The adventure cooldown is 10 times the fire cooldown and 5
	 * times the wood cooldown.
	 */
	public static final int CD_COLLECT_WOOD = 20000;
	public static final int CD_COLLECT_HUNT = 30000;
	public static final int CD_ADVENTURE = 100000;
	
	// skill effect
	public static final int SKILL_DEFENSE_AMOUNT = 30;
	
	// basket effect
	//遗迹收获获得的药草换取货物的汇率
	public static final int BAIL_TRADE_YAOCAO = 1; 
	public static final int BAIL_TRADE_MUSHROOM = 1;
	//甲壳换货物
	public static final int COMPASS_TRADE_FUR = 400;
	/**
	 * Each TRADE value is the amount of the named good paid in one trade for the item named first.
	 * The compass, for example, takes 400, 10 and 20 across its three inputs.
	 */
	public static final int COMPASS_TRADE_BONE = 10;
	public static final int COMPASS_TRADE_JIAKE = 20;
	public static final int VOICE_TRADE_CLOTH = 10;
	public static final int VOICE_TRADE_WOOD = 600;
	public static final int VOICE_TRADE_BONE = 10;
	public static final int HAT_TRADE_BACON = 100;
	public static final int HAT_TRADE_FOSSIL = 3;
	public static final int OIL_TRADE_WOOD = 400;
	public static final int OIL_TRADE_MEAT = 100;
	public static final int CLOTH_TRADE_MEAT = 300;
	public static final int JIAKE_TRADE_FUR = 75;
	public static final int JIAKE_TRADE_MEAT = 75;
	public static final int RAINSHOE_TRADE_MYSTERIOUS = 1;
	
	/**
	 * Shield trades follow the same pattern. Each shield lists two or three input amounts, and the
	 * legend shield asks for 5, 5 and 10.
	 */
	public static final int SHIELD_IRON_TRADE_IRON = 100;
	public static final int SHIELD_IRON_TRADE_MUSHROOM = 5;
	public static final int SHIELD_DIAMOND_TRADE_DIAMOND = 350;
	public static final int SHIELD_DIAMOND_TRADE_SHELL = 10;
	public static final int SHIELD_DIAMONG_TRADE_MYST = 1;
	public static final int SHIELD_VAN_TRADE_CRISTAL = 300;
	public static final int SHIELD_VAN_TRADE_FOSSIL = 5;
	public static final int SHIELD_ROUND_TRADE_YAOCAO = 1;
	public static final int SHIELD_ROUND_TRADE_JIAKE = 30;
	public static final int SHIELD_LEGEND1_TRADE_FOSSIL = 5;
	public static final int SHIELD_LEGEND1_TRADE_SHELL = 5;
	public static final int SHIELD_LEGEND1_TRADE_MYS = 10;
	
	
	
	// material effect
	public static final int BONE_TRADE_MEAT = 150;
	
	// recipe drop rate
	public static final double RECIPE_DROP_PROBABILITY = 0.3;

	/**
	 * The tier chances fall steadily from 0.13 to 0.05 and add up to 0.49.
	 */
	public static final double WHITE_WEAPON_PROBABILITY = 0.13;
	public static final double YELLOW_WEAPON_PROBABILITY = 0.1;
	public static final double PURPLE_WEAPON_PROBABILITY = 0.08;
	public static final double ORANGE_WEAPON_PROBABILITY = 0.07;
	public static final double GREEN_WEAPON_PROBABILITY = 0.06;
	public static final double LEGEND_WEAPON_PROBABILITY = 0.05;
	
	// gamble cost
	public static final int GAMBLE_FUR_COST = 400;
	public static final int GAMBLE_MEAT_COST = 600;
	public static final int GAMBLE_WOOD_COST = 400;
}
