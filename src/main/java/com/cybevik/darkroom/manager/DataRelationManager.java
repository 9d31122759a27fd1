/*
 * Turns player actions into changes of the shared game stores. Gathering wood and checking traps
 * run at once and return message lines for the caller to show. Every build, trade and gamble first
 * opens a non-cancellable confirmation dialog, and its button handler rechecks the stock, deducts
 * the cost, grants the result and usually reports through the GameManager's tellStory or
 * tellToast. The static worker_ methods need neither a dialog nor the manager: each call moves one
 * day-scaled slice of a resource, and only while StoryHouseFire's fire is at least 1. All state
 * lives in the PlayerSupply, PlayerBuilding, Population, Inventory and PlayerBag singletons, so
 * handlers always read the current values at the moment of the click.
 */
package com.cybevik.darkroom.manager;

import android.content.Context;
import android.content.DialogInterface;

import com.cybevik.darkroom.GameplaySetting;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.PlayerBuilding;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.Population;
import com.cybevik.darkroom.entity.singleton.StoryHouseFire;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.Shield;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.darkroom.music.Effects;
import com.cybevik.darkroom.view.AlertDialog;

/**
 * Holds nothing but a GameManager reference; every quantity it reads or changes lives in the
 * singletons, so two instances would act on the same stores. Instance methods need the manager for
 * their messages, while the worker_ methods are static and touch only the singletons.
 */
public class DataRelationManager {

	/**
	 * Receives every tellStory and tellToast call made from the dialog handlers; the anonymous
	 * listeners reach it through the enclosing instance when a button is pressed, not when the
	 * dialog is built.
	 */
	private GameManager game_manager;

	/**
	 * Stores the manager without checking it; the first handler that reports a message is the
	 * first place it is used.
	 */
	public DataRelationManager(GameManager game_manager_) {
		this.game_manager = game_manager_;
	}

	/**
	 * Adds wood at once, with no dialog and no cost, scaled by the basket count as (10 + baskets ×
	 * 5) × 2. With no baskets that is 20 wood; with 3 baskets it is (10 + 15) × 2 = 50. Returns
	 * two strings, the event text and the wood toast label followed by the amount, for the caller
	 * to display. The collect sound plays after the stock has already been raised.
	 */
	public String[] collectWood(final Context ct) {
		int qty = (10 + PlayerBuilding.getInstance().getBasket() * 5) * 2;
		PlayerSupply.getInstance().getWood().addQuantity(qty);
		String[] result = new String[] {
				ct.getString(R.string.event_collect_wood),
				ct.getString(R.string.toast_wood) + qty };
		Effects.getInstance().playSound(Effects.COLLECT_WOOD);
		return result;
	}

	/**
	 * Rolls every trap independently for each of five resources and returns message lines for the
	 * caller. Slot 0 is always the hunt header and slots 1 to 5 hold the bone, cloth, JiaKe, meat
	 * and fur lines; a slot stays null when its resource got nothing, so callers must skip null
	 * entries. Stock is added inside the loops, before any string is built. With zero traps no
	 * loop body runs and the method falls through to the single nothing-collected line.
	 */
	public String[] checkTrap(final Context ct) {
		String[] result = new String[6];
		int bone_qty = 0, cloth_qty = 0, jiake_qty = 0, meat_qty = 0, fur_qty = 0;
		result[0] = ct.getString(R.string.event_collect_hunt);
		for (int i = 0; i < PlayerBuilding.getInstance().getTrap(); i++) {
			Math.random();
		}
		// Each trap gives 2 bone with chance 1/60; Math.random() returns values in [0, 1), so
		// comparing with <= against the fraction gives those odds. With 20 traps the expected bone
		// per check is 20 × 2 / 60, about 0.67.
		for (int i = 0; i < PlayerBuilding.getInstance().getTrap(); i++) {
			if (Math.random() <= 1.0 / 60.0) {
				PlayerSupply.getInstance().getBone().addQuantity(2);
				bone_qty += 2;
			}
		}
		if (bone_qty > 0) {
			result[1] = ct.getString(R.string.toast_bone) + bone_qty;
		}

		// Cloth pays 2 per hit at 1/30 per trap, so 20 traps average 20 × 2 / 30, about 1.33 cloth
		// per check.
		for (int i = 0; i < PlayerBuilding.getInstance().getTrap(); i++) {
			if (Math.random() <= 1.0 / 30.0) {
				PlayerSupply.getInstance().getCloth().addQuantity(2);
				cloth_qty += 2;
			}
		}
		if (cloth_qty > 0) {
			result[2] = ct.getString(R.string.toast_cloth) + cloth_qty;
		}

		// JiaKe pays 3 per hit at 1/20 per trap; 10 traps average 10 × 3 / 20 = 1.5 per check.
		for (int i = 0; i < PlayerBuilding.getInstance().getTrap(); i++) {
			if (Math.random() <= 1.0 / 20.0) {
				PlayerSupply.getInstance().getJiaKe().addQuantity(3);
				jiake_qty += 3;
			}
		}
		if (jiake_qty > 0) {
			result[3] = ct.getString(R.string.toast_jiake) + jiake_qty;
		}

		// Meat pays 5 per hit at 1/5 per trap, which averages exactly 1 meat per trap per check.
		for (int i = 0; i < PlayerBuilding.getInstance().getTrap(); i++) {
			if (Math.random() <= 1.0 / 5.0) {
				PlayerSupply.getInstance().getMeat().addQuantity(5);
				meat_qty += 5;
			}
		}
		if (meat_qty > 0) {
			result[4] = ct.getString(R.string.toast_meat) + meat_qty;
		}

		// Fur is the likeliest roll: 5 per hit at 1/3 per trap, about 1.67 fur per trap per check,
		// so most checks with several traps return at least this line.
		for (int i = 0; i < PlayerBuilding.getInstance().getTrap(); i++) {
			if (Math.random() <= 1.0 / 3.0) {
				PlayerSupply.getInstance().getFur().addQuantity(5);
				fur_qty += 5;
			}
		}
		if (fur_qty > 0) {
			result[5] = ct.getString(R.string.toast_fur) + fur_qty;

		}

		// The trap sound plays whatever the outcome, including when nothing was caught or there
		// are no traps at all.
		Effects.getInstance().playSound(Effects.CHECK_TRAP);

		// Only when all five totals are zero is the six-slot array replaced; a single hit of any
		// kind keeps the header plus the null-padded slots for the other four resources.
		if (bone_qty == 0 && cloth_qty == 0 && jiake_qty == 0 && meat_qty == 0
				&& fur_qty == 0) {
			result = new String[] { ct.getString(R.string.event_collect_none) };
		}
		return result;
	}

	/**
	 * Offers one more wood room, refusing with a toast once 55 exist. The confirm label and the
	 * click handler both price the next room as rooms × 60 + 50 wood, so the first costs 50 and,
	 * with 4 already standing, the next costs 4 × 60 + 50 = 290. The cap is checked only when the
	 * dialog opens, and the price in the label is fixed at that moment, while the handler
	 * recomputes it from the count at click time.
	 */
	public void BuildWoodRoom(final Context ct) {
		if (PlayerBuilding.getInstance().getWoodRoom() >= 55) {
			game_manager.tellToast(ct
					.getString(R.string.control_wood_room_upper_limit));
			return;
		}
		// setCancelable(false) means the dialog can only be left through one of its buttons, so
		// every exit runs a handler defined here.
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_want_to_buy_woodroom));
		builder.setPositiveButton(ct.getString(R.string.control_confirm)
				+ "("
				+ (PlayerBuilding.getInstance().getWoodRoom() * 60 + 50)
				+ ct.getString(R.string.wood) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// The check and the deduction use the same formula on the same current
						// count, and the count is raised only after the deduction, so the price
						// charged is the price of the room being built.
						if (PlayerSupply.getInstance().getWood().getQuantity() >= PlayerBuilding
								.getInstance().getWoodRoom()
								* 60 + 50) {
							PlayerSupply
									.getInstance()
									.getWood()
									.minusQuantity(
											PlayerBuilding.getInstance()
													.getWoodRoom() * 60 + 50);
							PlayerBuilding.getInstance().setWoodRoom(
									PlayerBuilding.getInstance().getWoodRoom() + 1);
							// The population cap is rebuilt from the new room count as rooms × 5 +
							// 1 instead of being incremented, so after the 4th room it is 21 and
							// at the cap of 55 rooms it is 276.
							Population
									.getInstance()
									.setPopulationUpperLimit(
											PlayerBuilding.getInstance().getWoodRoom() * 5 + 1);

							// One roll picks one of seven story texts: six bands of width 0.15 up
							// to 0.9, then the last else takes the remaining 0.1. Because random()
							// is below 1, every value lands in exactly one band; a roll of 0.5
							// gives text 4.
							double c = Math.random();
							if (c <= 0.15) {
								game_manager
										.tellStory(ct
												.getString(R.string.event_build_woodroom_1));
							} else if (c <= 0.3) {
								game_manager
										.tellStory(ct
												.getString(R.string.event_build_woodroom_2));

							} else if (c <= 0.45) {
								game_manager
										.tellStory(ct
												.getString(R.string.event_build_woodroom_3));

							} else if (c <= 0.6) {
								game_manager
										.tellStory(ct
												.getString(R.string.event_build_woodroom_4));

							} else if (c <= 0.75) {
								game_manager
										.tellStory(ct
												.getString(R.string.event_build_woodroom_5));

							} else if (c <= 0.9) {
								game_manager
										.tellStory(ct
												.getString(R.string.event_build_woodroom_6));

							} else {
								game_manager
										.tellStory(ct
												.getString(R.string.event_build_woodroom_7));
							}
							// The construct sound plays only on success; the short-of-wood branch
							// shows a toast and changes no state.
							Effects.getInstance().playSound(Effects.CONSTRUCT);
						}

						else {

							game_manager
									.tellToast(ct
											.getString(R.string.resource_wood_insufficient));
						}
					}
				});
		// Cancel only dismisses; nothing has been charged before this point, because every cost is
		// taken inside the confirm handler.
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

					}
				});
		builder.create().show();
	}

	/**
	 * Same confirm-then-charge flow as the wood room, capped at 20 traps before the dialog opens.
	 * The price is traps × 10 + 10 wood: 10 for the first trap and 19 × 10 + 10 = 200 for the
	 * 20th. The label writes it as traps × 10 + 10 and the handler as 10 + traps × 10, which give
	 * the same number.
	 */
	public void BuildTrap(final Context ct) {

		if (PlayerBuilding.getInstance().getTrap() >= 20) {
			game_manager.tellToast(ct
					.getString(R.string.control_trap_upper_limit));
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct.getString(R.string.control_want_to_build_trap));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ (PlayerBuilding.getInstance().getTrap() * 10 + 10)
				+ ct.getString(R.string.wood) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// Recomputed from the trap count at click time, so if the count differs
						// from when the dialog was built, the charge follows the current count
						// rather than the label.
						if (PlayerSupply.getInstance().getWood().getQuantity() >= 10
								+ PlayerBuilding.getInstance().getTrap() * 10) {
							PlayerSupply
									.getInstance()
									.getWood()
									.minusQuantity(
											10 + PlayerBuilding.getInstance().getTrap() * 10);
							PlayerBuilding.getInstance().setTrap(
									PlayerBuilding.getInstance().getTrap() + 1);
							// Five equal bands of 0.2 pick the story text; the final else covers
							// [0.8, 1).
							double c = Math.random();
							if (c <= 0.2) {
								game_manager
										.tellStory(ct
												.getString(R.string.event_build_trap_1));
							} else if (c <= 0.4) {
								game_manager
										.tellStory(ct
												.getString(R.string.event_build_trap_2));

							} else if (c <= 0.6) {
								game_manager
										.tellStory(ct
												.getString(R.string.event_build_trap_3));

							} else if (c <= 0.8) {
								game_manager
										.tellStory(ct
												.getString(R.string.event_build_trap_4));

							} else {
								game_manager
										.tellStory(ct
												.getString(R.string.event_build_trap_5));

							}
							Effects.getInstance().playSound(Effects.CONSTRUCT);
						}

						else {

							game_manager
									.tellToast(ct
											.getString(R.string.resource_wood_insufficient));
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

					}
				});
		builder.create().show();
	}

	/**
	 * Basket prices grow with the square of the count: 30 + baskets² × 4 wood. The first costs 30,
	 * the fourth 30 + 3 × 3 × 4 = 66, and the 20th 30 + 19 × 19 × 4 = 1474. The cap of 20 is
	 * checked before the dialog opens. Each basket adds 10 wood to every collectWood gather.
	 */
	public void BuildBasket(final Context ct) {

		if (PlayerBuilding.getInstance().getBasket() >= 20) {
			game_manager.tellToast(ct
					.getString(R.string.control_basket_upper_limit));
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_want_to_build_basket));
		builder.setPositiveButton(ct.getString(R.string.control_confirm)
				+ "("
				+ (30 + PlayerBuilding.getInstance().getBasket()
						* PlayerBuilding.getInstance().getBasket() * 4)
				+ ct.getString(R.string.wood) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						if (PlayerSupply.getInstance().getWood().getQuantity() >= 30
								+ PlayerBuilding.getInstance().getBasket()
								* PlayerBuilding.getInstance().getBasket() * 4) {
							// The same squared formula appears three times, in the label, the
							// check and the deduction; all three must change together or the
							// shown, tested and charged prices will disagree.
							PlayerSupply
									.getInstance()
									.getWood()
									.minusQuantity(
											(30 + PlayerBuilding.getInstance()
													.getBasket()
													* PlayerBuilding
															.getInstance()
															.getBasket() * 4));
							// A basket has a single story text, so unlike the wood room and trap
							// no random roll is made.
							PlayerBuilding.getInstance().setBasket(
									PlayerBuilding.getInstance().getBasket() + 1);

							game_manager
									.tellStory(ct
											.getString(R.string.event_build_basket));
							Effects.getInstance().playSound(Effects.CONSTRUCT);
						}

						else {

							game_manager
									.tellToast(ct
											.getString(R.string.resource_wood_insufficient));
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

					}
				});
		builder.create().show();
	}

	/**
	 * Fixed-price building with no count or cap read here: 400 wood and 100 fur. Success sets the
	 * merchant value to 1 instead of adding one, so it reads 1 however many times this succeeds.
	 */
	public void BuildMerchant(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_want_to_build_merchant));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 400 + ct.getString(R.string.wood) + "," + 100
				+ ct.getString(R.string.fur) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Both stocks are tested before either is deducted, so a shortfall of
						// either leaves supplies untouched.
						if (PlayerSupply.getInstance().getWood().getQuantity() >= 400
								&& PlayerSupply.getInstance().getFur().getQuantity() >= 100) {

							PlayerSupply.getInstance().getWood()
									.minusQuantity(400);
							PlayerSupply.getInstance().getFur()
									.minusQuantity(100);
							PlayerBuilding.getInstance().setMerchant(1);
							game_manager.tellStory(ct
									.getString(R.string.event_build_merchant));
							Effects.getInstance().playSound(Effects.CONSTRUCT);
						} else {
							// Only one shortage is reported: wood is tested first, so the fur
							// toast appears only when wood suffices. With 300 wood and 50 fur the
							// player sees just the wood message.
							if (PlayerSupply.getInstance().getWood()
									.getQuantity() < 400) {
								game_manager
										.tellToast(ct
												.getString(R.string.resource_wood_insufficient));
							} else {
								game_manager
										.tellToast(ct
												.getString(R.string.control_not_enough_fur));
							}
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Costs 400 wood, 150 fur and 150 meat, all tested together before any is taken, and sets the
	 * fur factory value to 1. A shortfall gives one generic not-enough-resource toast instead of
	 * naming the missing stock.
	 */
	public void BuildFurFactory(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_want_to_build_fur_fac));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 400 + ct.getString(R.string.wood) + "," + 150
				+ ct.getString(R.string.fur) + "," + 150
				+ ct.getString(R.string.meat) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (PlayerSupply.getInstance().getWood().getQuantity() >= 400
								&& PlayerSupply.getInstance().getFur()
										.getQuantity() >= 150
								&& PlayerSupply.getInstance().getMeat()
										.getQuantity() >= 150) {

							PlayerSupply.getInstance().getWood()
									.minusQuantity(400);
							PlayerSupply.getInstance().getFur()
									.minusQuantity(150);
							PlayerSupply.getInstance().getMeat()
									.minusQuantity(150);
							PlayerBuilding.getInstance().setFurFactory(1);
							game_manager
									.tellStory(ct
											.getString(R.string.event_build_fur_factory));
							Effects.getInstance().playSound(Effects.CONSTRUCT);
						} else {

							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_resource));
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Costs 200 wood, 10 fur and 5 meat and sets the hunter center value to 1. The failure branch
	 * names the first short stock in the order wood, fur, meat, so with 250 wood, 5 fur and no
	 * meat it reports fur.
	 */
	public void BuildHunterCenter(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_want_to_build_huntercenter));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 200 + ct.getString(R.string.wood) + "," + 10
				+ ct.getString(R.string.fur) + "," + 5
				+ ct.getString(R.string.meat) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (PlayerSupply.getInstance().getWood().getQuantity() >= 200
								&& PlayerSupply.getInstance().getFur()
										.getQuantity() >= 10
								&& PlayerSupply.getInstance().getMeat()
										.getQuantity() >= 5) {

							PlayerSupply.getInstance().getWood()
									.minusQuantity(200);
							PlayerSupply.getInstance().getFur()
									.minusQuantity(10);
							PlayerSupply.getInstance().getMeat()
									.minusQuantity(5);
							PlayerBuilding.getInstance().setHunterCenter(1);
							game_manager
									.tellStory(ct
											.getString(R.string.event_build_hunters_center));
							Effects.getInstance().playSound(Effects.CONSTRUCT);
						} else {
							if (PlayerSupply.getInstance().getWood()
									.getQuantity() < 200) {
								game_manager
										.tellToast(ct
												.getString(R.string.resource_wood_insufficient));
							} else {
								if (PlayerSupply.getInstance().getFur()
										.getQuantity() < 10) {
									game_manager
											.tellToast(ct
													.getString(R.string.control_not_enough_fur));
								} else {
									game_manager
											.tellToast(ct
													.getString(R.string.control_not_enough_meat));
								}

							}
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Costs 600 wood and 200 meat and sets the meat workshop value to 1; a shortfall names wood if
	 * wood is short, otherwise meat.
	 */
	public void BuildMeatWorkShop(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_want_to_build_meat_workshop));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 600 + ct.getString(R.string.wood) + "," + 200
				+ ct.getString(R.string.meat) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (PlayerSupply.getInstance().getWood().getQuantity() >= 600
								&& PlayerSupply.getInstance().getMeat()
										.getQuantity() >= 200) {

							PlayerSupply.getInstance().getWood()
									.minusQuantity(600);
							PlayerSupply.getInstance().getMeat()
									.minusQuantity(200);
							PlayerBuilding.getInstance().setMeatWorkShop(1);
							game_manager
									.tellStory(ct
											.getString(R.string.event_build_meatworkshop));
							Effects.getInstance().playSound(Effects.CONSTRUCT);
						} else {

							if (PlayerSupply.getInstance().getWood()
									.getQuantity() < 600) {
								game_manager
										.tellToast(ct
												.getString(R.string.resource_wood_insufficient));
							} else {
								game_manager
										.tellToast(ct
												.getString(R.string.control_not_enough_meat));
							}

						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Costs 500 wood, 100 leather and 10 JiaKe and sets the tools room value to 1. The label
	 * prints the third cost with the skull string while the code tests and deducts JiaKe, so the
	 * two must stay paired if either changes. Failure names wood, then leather, otherwise JiaKe.
	 */
	public void BuildToolsRoom(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_want_to_build_tools_room));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 500 + ct.getString(R.string.wood) + "," + 100
				+ ct.getString(R.string.leather) + "," + 10
				+ ct.getString(R.string.skull) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (PlayerSupply.getInstance().getWood().getQuantity() >= 500
								&& PlayerSupply.getInstance().getLeather()
										.getQuantity() >= 100
								&& PlayerSupply.getInstance().getJiaKe()
										.getQuantity() >= 10) {

							PlayerSupply.getInstance().getWood()
									.minusQuantity(500);
							PlayerSupply.getInstance().getLeather()
									.minusQuantity(100);
							PlayerSupply.getInstance().getJiaKe()
									.minusQuantity(10);
							PlayerBuilding.getInstance().setToolsRoom(1);
							game_manager.tellStory(ct
									.getString(R.string.event_build_tools_room));
							Effects.getInstance().playSound(Effects.CONSTRUCT);
						} else {

							if (PlayerSupply.getInstance().getWood()
									.getQuantity() < 500) {
								game_manager
										.tellToast(ct
												.getString(R.string.resource_wood_insufficient));
							} else {
								if (PlayerSupply.getInstance().getLeather()
										.getQuantity() < 100) {
									game_manager
											.tellToast(ct
													.getString(R.string.control_not_enough_leather));
								} else {
									game_manager
											.tellToast(ct
													.getString(R.string.control_not_enough_jiake));
								}
							}
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Length of a game day in seconds, MILLISECOND_IN_DAY / 1000; the leading 1f makes the
	 * division floating point even if the setting is an integer. A threshold written X /
	 * second_in_a_day equals X × 1000 / MILLISECOND_IN_DAY, which is the per-call amount the
	 * worker methods deduct.
	 */
	private static final float second_in_a_day = 1f
			* GameplaySetting.MILLISECOND_IN_DAY / 1000f;

	/**
	 * Each call adds 10000 / MILLISECOND_IN_DAY wood as a float, so calling it once per game
	 * millisecond totals 10000 wood per game day. With a 60000 ms day, for example, a call adds
	 * about 0.167 wood. Nothing happens while StoryHouseFire's fire is below 1.
	 */
	public static void worker_collect_wood() {
		if (StoryHouseFire.getInstance().getFire() >= 1)
			PlayerSupply.getInstance().getWood()
					.addQuantity(10000f / GameplaySetting.MILLISECOND_IN_DAY);
	}

	/**
	 * Converts meat and wood into bacon at 150000 meat and 50000 wood per 10000 bacon per
	 * day-scaled batch, that is 15 meat and 5 wood per bacon. The thresholds 50 / second_in_a_day
	 * and 150 / second_in_a_day equal the amounts about to be deducted, so a call runs only when
	 * the stock covers that whole call, and no partial call happens.
	 */
	public static void worker_make_bacon() {
		if (StoryHouseFire.getInstance().getFire() >= 1)
			if (PlayerSupply.getInstance().getWood().getQuantity() >= 50f
					/ second_in_a_day
					&& PlayerSupply.getInstance().getMeat().getQuantity() >= 150f
							/ second_in_a_day) {
				PlayerSupply.getInstance().getMeat()
						.minusQuantity(150000f / GameplaySetting.MILLISECOND_IN_DAY);
				PlayerSupply.getInstance().getWood()
						.minusQuantity(50000f / GameplaySetting.MILLISECOND_IN_DAY);
				PlayerSupply.getInstance().getBacon()
						.addQuantity(10000f / GameplaySetting.MILLISECOND_IN_DAY);
			}
	}

	/**
	 * Adds equal per-call shares of meat and fur, 10000 / MILLISECOND_IN_DAY each, with no cost
	 * taken and no stock test.
	 */
	public static void worker_hunt() {
		if (StoryHouseFire.getInstance().getFire() >= 1) {
			PlayerSupply.getInstance().getMeat()
					.addQuantity(10000f / GameplaySetting.MILLISECOND_IN_DAY);
			PlayerSupply.getInstance().getFur()
					.addQuantity(10000f / GameplaySetting.MILLISECOND_IN_DAY);
		}
	}

	/**
	 * Turns fur into leather at 5 fur per leather: 50000 / MILLISECOND_IN_DAY fur out and 10000 /
	 * MILLISECOND_IN_DAY leather in, guarded by a test that fur covers one call's deduction.
	 * Leather is added before fur is removed, but the test has already passed, so the order does
	 * not change the result.
	 */
	public static void worker_make_leather() {
		if (StoryHouseFire.getInstance().getFire() >= 1) {
			if (PlayerSupply.getInstance().getFur().getQuantity() >= 50f
					/ second_in_a_day) {
				PlayerSupply.getInstance().getLeather()
						.addQuantity(10000f / GameplaySetting.MILLISECOND_IN_DAY);
				PlayerSupply.getInstance().getFur()
						.minusQuantity(50000f / GameplaySetting.MILLISECOND_IN_DAY);
			}
		}
	}

	/**
	 * Adds 15000 / MILLISECOND_IN_DAY copper per call and removes 30000 / MILLISECOND_IN_DAY each
	 * of meat and wood, which is 2 meat and 2 wood per copper.
	 */
	public static void worker_mine_copper() {
		if (StoryHouseFire.getInstance().getFire() >= 1) {

			PlayerSupply.getInstance().getCopper()
					.addQuantity(15000f / GameplaySetting.MILLISECOND_IN_DAY);
			PlayerSupply.getInstance().getMeat()
					.minusQuantity(30000f / GameplaySetting.MILLISECOND_IN_DAY);
			PlayerSupply.getInstance().getWood()
					.minusQuantity(30000f / GameplaySetting.MILLISECOND_IN_DAY);
		}
	}

	/**
	 * Adds 10000 / MILLISECOND_IN_DAY iron and removes 40000 / MILLISECOND_IN_DAY each of meat and
	 * wood, 4 of each per iron, double the copper worker's cost per unit.
	 */
	public static void worker_mine_iron() {
		if (StoryHouseFire.getInstance().getFire() >= 1) {
			PlayerSupply.getInstance().getIron()
					.addQuantity(10000f / GameplaySetting.MILLISECOND_IN_DAY);
			PlayerSupply.getInstance().getMeat()
					.minusQuantity(40000f / GameplaySetting.MILLISECOND_IN_DAY);
			PlayerSupply.getInstance().getWood()
					.minusQuantity(40000f / GameplaySetting.MILLISECOND_IN_DAY);
		}
	}

	/**
	 * Adds 5000 / MILLISECOND_IN_DAY cristal and removes 50000 / MILLISECOND_IN_DAY each of fur
	 * and wood, 10 of each per cristal; it spends fur where the copper and iron workers spend
	 * meat.
	 */
	public static void worker_mine_cristal() {
		if (StoryHouseFire.getInstance().getFire() >= 1) {
			PlayerSupply.getInstance().getCristal()
					.addQuantity(5000f / GameplaySetting.MILLISECOND_IN_DAY);
			PlayerSupply.getInstance().getFur()
					.minusQuantity(50000f / GameplaySetting.MILLISECOND_IN_DAY);
			PlayerSupply.getInstance().getWood()
					.minusQuantity(50000f / GameplaySetting.MILLISECOND_IN_DAY);
		}
	}

	/**
	 * Same rates as the cristal worker, 5000 diamond for 50000 fur and 50000 wood per day-scaled
	 * batch; the two differ only in the stock they fill.
	 */
	public static void worker_mine_diamond() {
		if (StoryHouseFire.getInstance().getFire() >= 1) {
			PlayerSupply.getInstance().getDiamond()
					.addQuantity(5000f / GameplaySetting.MILLISECOND_IN_DAY);
			PlayerSupply.getInstance().getFur()
					.minusQuantity(50000f / GameplaySetting.MILLISECOND_IN_DAY);
			PlayerSupply.getInstance().getWood()
					.minusQuantity(50000f / GameplaySetting.MILLISECOND_IN_DAY);
		}
	}

	/**
	 * Trade with a single and a tenfold option: confirm swaps 75 fur and 75 meat for 1 JiaKe, and
	 * the neutral button swaps 750 of each for 10. Each option tests its full price before
	 * deducting, so no partial lot is ever bought.
	 */
	public void tradeJiake(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct.getString(R.string.control_want_to_trade_jiake));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 75 + ct.getString(R.string.fur) + "," + 75
				+ ct.getString(R.string.meat) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (PlayerSupply.getInstance().getFur().getQuantity() >= 75
								&& PlayerSupply.getInstance().getMeat()
										.getQuantity() >= 75) {

							PlayerSupply.getInstance().getFur()
									.minusQuantity(75);
							PlayerSupply.getInstance().getMeat()
									.minusQuantity(75);
							PlayerSupply.getInstance().getJiaKe().addQuantity(1);
							game_manager.tellStory(ct
									.getString(R.string.event_trade_jiake));
							Effects.getInstance().playSound(Effects.BUY);
						} else {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_resource));
						}
					}
				});
		// The label reuses the single price and appends " *10" instead of stating 750.
		builder.setNeutralButton(
				ct.getString(R.string.control_confirm)
						+ "("
						+ 75
						+ ct.getString(R.string.fur)
						+ ","
						+ 75
						+ ct.getString(R.string.meat)
						+ " *10" + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (PlayerSupply.getInstance().getFur().getQuantity() >= 750
								&& PlayerSupply.getInstance().getMeat()
										.getQuantity() >= 750) {

							PlayerSupply.getInstance().getFur()
									.minusQuantity(750);
							PlayerSupply.getInstance().getMeat()
									.minusQuantity(750);
							PlayerSupply.getInstance().getJiaKe()
									.addQuantity(10);
							game_manager.tellStory(ct
									.getString(R.string.event_trade_jiake_10));
							Effects.getInstance().playSound(Effects.BUY);
						} else {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_resource));
						}
						// This handler dismisses on both success and failure, while the positive
						// handler makes no dismiss call of its own.
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 300 meat buy 1 cloth through confirm, or 3000 buy 10 through the neutral button; meat is the
	 * only cost, so failure always names meat.
	 */
	public void tradeCloth(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct.getString(R.string.control_want_to_trade_cloth));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 300 + ct.getString(R.string.meat) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (PlayerSupply.getInstance().getMeat().getQuantity() >= 300) {

							PlayerSupply.getInstance().getMeat()
									.minusQuantity(300);
							PlayerSupply.getInstance().getCloth().addQuantity(1);
							game_manager.tellStory(ct
									.getString(R.string.event_trade_cloth));
							Effects.getInstance().playSound(Effects.BUY);
						} else {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_meat));
						}
					}
				});
		builder.setNeutralButton(
				ct.getString(R.string.control_confirm) + "(" + 300
						+ ct.getString(R.string.meat) + " *10" + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (PlayerSupply.getInstance().getMeat().getQuantity() >= 3000) {

							PlayerSupply.getInstance().getMeat()
									.minusQuantity(3000);
							PlayerSupply.getInstance().getCloth()
									.addQuantity(10);
							game_manager.tellStory(ct
									.getString(R.string.event_trade_cloth_10));
							Effects.getInstance().playSound(Effects.BUY);
						} else {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_meat));
						}
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Costs 400 fur, 20 JiaKe and 10 bone and adds ItemBuilder.build(113) to the Inventory rather
	 * than to PlayerSupply. The label prints the JiaKe cost with the skull string. On failure the
	 * toast names fur, otherwise JiaKe, otherwise bone, the first stock found short in that order.
	 */
	public void tradeCompass(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_want_to_trade_compass));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 400 + ct.getString(R.string.fur) + "," + 20
				+ ct.getString(R.string.skull) + "," + 10
				+ ct.getString(R.string.bone) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (PlayerSupply.getInstance().getFur().getQuantity() >= 400
								&& PlayerSupply.getInstance().getJiaKe()
										.getQuantity() >= 20
								&& PlayerSupply.getInstance().getBone()
										.getQuantity() >= 10) {

							PlayerSupply.getInstance().getFur()
									.minusQuantity(400);
							PlayerSupply.getInstance().getJiaKe()
									.minusQuantity(20);
							PlayerSupply.getInstance().getBone()
									.minusQuantity(10);
							Inventory.getInstance().addItem(
									ItemBuilder.build(113));
							game_manager.tellStory(ct
									.getString(R.string.event_trade_compass));
							Effects.getInstance().playSound(Effects.BUY);
						} else {
							if (PlayerSupply.getInstance().getFur()
									.getQuantity() < 400) {
								game_manager
										.tellToast(ct
												.getString(R.string.control_not_enough_fur));
							} else {
								if (PlayerSupply.getInstance().getJiaKe()
										.getQuantity() < 20) {
									game_manager
											.tellToast(ct
													.getString(R.string.control_not_enough_jiake));
								} else {
									game_manager
											.tellToast(ct
													.getString(R.string.control_not_enough_bone));
								}
							}
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 400 wood and 100 meat give 100 oil in one fixed swap with no tenfold option; any shortfall
	 * gives the generic toast.
	 */
	public void tradeOil(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct.getString(R.string.control_want_to_trade_oil));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 400 + ct.getString(R.string.wood) + "," + 100
				+ ct.getString(R.string.meat) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (PlayerSupply.getInstance().getWood().getQuantity() >= 400
								&& PlayerSupply.getInstance().getMeat()
										.getQuantity() >= 100) {

							PlayerSupply.getInstance().getWood()
									.minusQuantity(400);
							PlayerSupply.getInstance().getMeat()
									.minusQuantity(100);
							PlayerSupply.getInstance().getOil().addQuantity(100);
							game_manager.tellStory(ct
									.getString(R.string.event_trade_oil));
							Effects.getInstance().playSound(Effects.BUY);
						} else {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_resource));
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Costs 600 wood, 10 cloth and 10 bone and adds the item returned by
	 * ItemBuilder.buildVoiceMachine(ct) to the Inventory; the dialog's context is passed through
	 * to that builder.
	 */
	public void tradeVoiceMachine(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_want_to_trade_voice_machine));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 600 + ct.getString(R.string.wood) + "," + 10
				+ ct.getString(R.string.cloth) + "," + 10
				+ ct.getString(R.string.bone) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (PlayerSupply.getInstance().getWood().getQuantity() >= 600
								&& PlayerSupply.getInstance().getCloth()
										.getQuantity() >= 10
								&& PlayerSupply.getInstance().getBone()
										.getQuantity() >= 10) {

							PlayerSupply.getInstance().getWood()
									.minusQuantity(600);
							PlayerSupply.getInstance().getCloth()
									.minusQuantity(10);
							PlayerSupply.getInstance().getBone()
									.minusQuantity(10);
							Inventory.getInstance().addItem(
									ItemBuilder.buildVoiceMachine(ct));
							game_manager.tellStory(ct
									.getString(R.string.event_trade_voice));
							Effects.getInstance().playSound(Effects.BUY);
						} else {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_resource));
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Grants one random prize and charges nothing itself; callers charge first, as both paying
	 * buttons in gamble do. A first roll sends 85% of calls to the supply branch and 15% to the
	 * gear branch, and a second, independent roll picks the prize from cumulative thresholds
	 * within that branch. Each prize is announced through tellStory as the reward prefix plus the
	 * prize name, and for stackable prizes "*" and the amount.
	 */
	public void getGambleResult(Context ct) {
		double chance;
		if (Math.random() < 0.85) {
			chance = Math.random();
			// Supply bands, as widths of the second roll: mysterious 1%, bone 8%, JiaKe 6%, cloth
			// 5%, iron 3%, copper 3%, cristal 2%, diamond 1%, items 114, 115, 117 and 116 2% each,
			// item 119 1%, item 118 2%, then leather, bacon and wood 20% each, summing to 100%.
			if (chance < 0.01) {
				// (int)(1 + 3 × random) truncates a value in [1, 4), giving 1, 2 or 3 with equal
				// odds; the same pattern with 15, 20, 10, 30, 5, 50 or 500 gives 1 up to that
				// number.
				int qty = (int) (1 + 3 * Math.random());
				PlayerSupply.getInstance().getMysteriousMateral()
						.addQuantity(qty);
				game_manager.tellStory(ct
						.getString(R.string.control_gamble_reward)
						+ ct.getString(R.string.mysterious) + "*" + qty);
			} else {

				if (chance < 0.09) {
					// Overall odds are the branch share times the band width: bone comes from 0.85
					// × 0.08 = 6.8% of all draws, in amounts of 1 to 15.
					int qty = (int) (1 + 15 * Math.random());
					PlayerSupply.getInstance().getBone().addQuantity(qty);
					game_manager.tellStory(ct
							.getString(R.string.control_gamble_reward)
							+ ct.getString(R.string.bone) + "*" + qty);
				} else {

					if (chance < 0.15) {
						int qty = (int) (1 + 20 * Math.random());
						PlayerSupply.getInstance().getJiaKe()
								.addQuantity(qty);
						game_manager.tellStory(ct
								.getString(R.string.control_gamble_reward)
								+ ct.getString(R.string.skull) + "*" + qty);
					} else {

						if (chance < 0.2) {
							int qty = (int) (1 + 10 * Math.random());
							PlayerSupply.getInstance().getCloth()
									.addQuantity(qty);
							game_manager.tellStory(ct
									.getString(R.string.control_gamble_reward)
									+ ct.getString(R.string.cloth) + "*" + qty);
						} else {

							if (chance < 0.23) {
								int qty = (int) (1 + 30 * Math.random());
								PlayerSupply.getInstance().getIron()
										.addQuantity(qty);
								game_manager.tellStory(ct
										.getString(R.string.control_gamble_reward)
										+ ct.getString(R.string.iron)
										+ "*"
										+ qty);
							} else {

								if (chance < 0.26) {
									int qty = (int) (1 + 30 * Math.random());
									PlayerSupply.getInstance().getCopper()
											.addQuantity(qty);
									game_manager.tellStory(ct
											.getString(R.string.control_gamble_reward)
											+ ct.getString(R.string.copper)
											+ "*"
											+ qty);
								} else {

									if (chance < 0.28) {
										int qty = (int) (1 + 30 * Math.random());
										PlayerSupply.getInstance().getCristal()
												.addQuantity(qty);
										game_manager.tellStory(ct
												.getString(R.string.control_gamble_reward)
												+ ct
														.getString(R.string.cristal)
												+ "*" + qty);
									} else {

										if (chance < 0.29) {
											int qty = (int) (1 + 30 * Math
													.random());
											PlayerSupply.getInstance()
													.getDiamond()
													.addQuantity(qty);
											game_manager.tellStory(ct
													.getString(R.string.control_gamble_reward)
													+ ct
															.getString(R.string.diamond)
													+ "*" + qty);
										} else {

											if (chance < 0.31) {
												int qty = (int) (1 + 3 * Math
														.random());
												// Items 114 to 119 are built, given the rolled
												// quantity and added to PlayerSupply, where later
												// trades read them back through getItem; the name
												// shown to the player comes only from the string
												// used in the message.
												Item i = ItemBuilder.build(114);
												i.setQuantity(qty);
												PlayerSupply.getInstance()
														.addItem(i);
												game_manager.tellStory(ct
														.getString(R.string.control_gamble_reward)
														+ ct
																.getString(R.string.cao_yao)
														+ "*" + qty);
											} else {

												if (chance < 0.33) {
													int qty = (int) (1 + 3 * Math
															.random());
													Item i = ItemBuilder
															.build(115);
													i.setQuantity(qty);
													PlayerSupply.getInstance()
															.addItem(i);
													game_manager.tellStory(ct
															.getString(R.string.control_gamble_reward)
															+ ct
																	.getString(R.string.mashroom)
															+ "*" + qty);
												} else {

													if (chance < 0.35) {
														int qty = (int) (1 + 3 * Math
																.random());
														Item i = ItemBuilder
																.build(117);
														i.setQuantity(qty);
														PlayerSupply
																.getInstance()
																.addItem(i);
														game_manager.tellStory(ct
																.getString(R.string.control_gamble_reward)
																+ ct
																		.getString(R.string.fossil)
																+ "*" + qty);
													} else {

														if (chance < 0.37) {
															int qty = (int) (1 + 3 * Math
																	.random());
															Item i = ItemBuilder
																	.build(116);
															i.setQuantity(qty);
															PlayerSupply
																	.getInstance()
																	.addItem(i);
															game_manager
																	.tellStory(ct
																			.getString(R.string.control_gamble_reward)
																			+ ct
																					.getString(R.string.shell)
																			+ "*"
																			+ qty);
														} else {

															if (chance < 0.38) {
																int qty = (int) (1 + 5 * Math
																		.random());
																Item i = ItemBuilder
																		.build(119);
																i.setQuantity(qty);
																PlayerSupply
																		.getInstance()
																		.addItem(
																				i);
																game_manager
																		.tellStory(ct
																				.getString(R.string.control_gamble_reward)
																				+ ct
																						.getString(R.string.medicine)
																				+ "*"
																				+ qty);
															} else {

																if (chance < 0.4) {
																	int qty = (int) (1 + 5 * Math
																			.random());
																	Item i = ItemBuilder
																			.build(118);
																	i.setQuantity(qty);
																	PlayerSupply
																			.getInstance()
																			.addItem(
																					i);
																	game_manager
																			.tellStory(ct
																					.getString(R.string.control_gamble_reward)
																					+ ct
																							.getString(R.string.linzhi)
																					+ "*"
																					+ qty);
																} else {

																	// The last three bands are the widest: leather from
																	// 0.4 to 0.6 in amounts of 1 to 50, bacon up to 0.8
																	// in amounts of 1 to 10, and everything from 0.8 up
																	// gives 1 to 500 wood.
																	if (chance < 0.6) {
																		int qty = (int) (1 + 50 * Math
																				.random());
																		PlayerSupply
																				.getInstance()
																				.getLeather()
																				.addQuantity(
																						qty);
																		game_manager
																				.tellStory(ct
																						.getString(R.string.control_gamble_reward)
																						+ ct
																								.getString(R.string.leather)
																						+ "*"
																						+ qty);
																	} else {

																		if (chance < 0.8) {
																			int qty = (int) (1 + 10 * Math
																					.random());
																			PlayerSupply
																					.getInstance()
																					.getBacon()
																					.addQuantity(
																							qty);
																			game_manager
																					.tellStory(ct
																							.getString(R.string.control_gamble_reward)
																							+ ct
																									.getString(R.string.bacon)
																							+ "*"
																							+ qty);
																		} else {
																			int qty = (int) (1 + 500 * Math
																					.random());
																			PlayerSupply
																					.getInstance()
																					.getWood()
																					.addQuantity(
																							qty);
																			game_manager
																					.tellStory(ct
																							.getString(R.string.control_gamble_reward)
																							+ ct
																									.getString(R.string.wood)
																							+ "*"
																							+ qty);
																		}

																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

		} else {
			// Gear bands by width: weapon 926 30%, 901 20%, 903 10%, shield 700 2%, weapon 904 4%,
			// shields 701 1% and 702 0.5%, weapon 938 4.5%, shields 703 0.3% and 705 0.1%, weapons
			// 905 1.1% and 906 1%, items 603 1%, 505 3% and 501 5.5%, then a run of rarer gear,
			// and the 12% above 0.88 gives item 600.
			chance = Math.random();
			if (chance < 0.3) {
				// Weapons and shields are built with the context and go to the Inventory through
				// addWeapon and addShield, never to PlayerSupply.
				Weapon w = ItemBuilder.createWeapon(926, ct);
				Inventory.getInstance().addWeapon(w);
				game_manager.tellStory(ct
						.getString(R.string.control_gamble_reward)
						+ ct.getString(R.string.weapon_shou_zhua));
			} else {
				if (chance < 0.5) {

					Weapon w = ItemBuilder.createWeapon(901, ct);
					Inventory.getInstance().addWeapon(w);
					game_manager.tellStory(ct
							.getString(R.string.control_gamble_reward)
							+ ct.getString(R.string.weapon_bone_gun));
				} else {

					if (chance < 0.6) {
						Weapon w = ItemBuilder.createWeapon(903, ct);
						Inventory.getInstance().addWeapon(w);
						game_manager.tellStory(ct
								.getString(R.string.control_gamble_reward)
								+ ct.getString(R.string.weapon_copper_sword));
					} else {
						if (chance < 0.62) {
							Shield s = ItemBuilder.createShield(700, ct);
							Inventory.getInstance().addShield(s);
							game_manager.tellStory(ct
									.getString(R.string.control_gamble_reward)
									+ ct.getString(R.string.shield_round));
						} else {
							if (chance < 0.66) {
								Weapon w = ItemBuilder.createWeapon(
										904, ct);
								Inventory.getInstance().addWeapon(w);
								game_manager
										.tellStory(ct
												.getString(R.string.control_gamble_reward)
												+ ct
														.getString(R.string.weapon_iron_sword));
							} else {

								if (chance < 0.67) {
									Shield s = ItemBuilder.createShield(701,
											ct);
									Inventory.getInstance().addShield(s);
									game_manager
											.tellStory(ct
													.getString(R.string.control_gamble_reward)
													+ ct
															.getString(R.string.shield_iron));
								} else {
									if (chance < 0.675) {
										Shield s = ItemBuilder.createShield(
												702, ct);
										Inventory.getInstance().addShield(s);
										game_manager
												.tellStory(ct
														.getString(R.string.control_gamble_reward)
														+ ct
																.getString(R.string.shield_van));
									} else {

										if (chance < 0.72) {
											Weapon w = ItemBuilder
													.createWeapon(938, ct);
											Inventory.getInstance().addWeapon(
													w);
											game_manager
													.tellStory(ct
															.getString(R.string.control_gamble_reward)
															+ ct
																	.getString(R.string.weapon_huo_qiang));
										} else {
											if (chance < 0.723) {
												Shield s = ItemBuilder
														.createShield(703, ct);
												Inventory.getInstance()
														.addShield(s);
												game_manager
														.tellStory(ct
																.getString(R.string.control_gamble_reward)
																+ ct
																		.getString(R.string.shield_diamond));
											} else {
												if (chance < 0.724) {
													Shield s = ItemBuilder
															.createShield(705,
																	ct);
													Inventory.getInstance()
															.addShield(s);
													game_manager
															.tellStory(ct
																	.getString(R.string.control_gamble_reward)
																	+ ct
																			.getString(R.string.shield_wolf));
												} else {
													if (chance < 0.735) {
														Weapon w = ItemBuilder
																.createWeapon(
																		905,
																		ct);
														Inventory.getInstance()
																.addWeapon(w);
														game_manager
																.tellStory(ct
																		.getString(R.string.control_gamble_reward)
																		+ ct
																				.getString(R.string.weapon_cristal_sword));
													} else {

														if (chance < 0.745) {
															Weapon w = ItemBuilder
																	.createWeapon(
																			906,
																			ct);
															Inventory
																	.getInstance()
																	.addWeapon(
																			w);
															game_manager
																	.tellStory(ct
																			.getString(R.string.control_gamble_reward)
																			+ ct
																					.getString(R.string.weapon_diamond_sword));
														} else {

															if (chance < 0.755) {
																// Single items in this branch get quantity 1 and go
																// to the Inventory through addItem, unlike the
																// supply branch's stackable items.
																Item stone = ItemBuilder
																		.build(603);
																stone.setQuantity(1);
																Inventory
																		.getInstance()
																		.addItem(
																				stone);
																game_manager
																		.tellStory(ct
																				.getString(R.string.control_gamble_reward)
																				+ ct
																						.getString(R.string.tower_stone));
															} else {
																if (chance < 0.785) {
																	Item battery = ItemBuilder
																			.build(505);
																	battery.setQuantity(1);
																	Inventory
																			.getInstance()
																			.addItem(
																					battery);
																	game_manager
																			.tellStory(ct
																					.getString(R.string.control_gamble_reward)
																					+ ct
																							.getString(R.string.battery));
																} else {
																	if (chance < 0.84) {
																		Item bag = ItemBuilder
																				.build(501);
																		bag.setQuantity(1);
																		Inventory
																				.getInstance()
																				.addItem(
																						bag);
																		// Item 501 is the one prize with a side effect:
																		// besides adding the item, the bag limit grows by 10
																		// on every win, so repeated wins keep raising it.
																		PlayerBag
																				.getInstance()
																				.addBagLimit(
																						10);
																		game_manager
																				.tellStory(ct
																						.getString(R.string.control_gamble_reward)
																						+ ct
																								.getString(R.string.gear_back_bag));
																	} else {
																		if (chance < 0.85) {
																			// From 0.84 to 0.88 every band is 1% or narrower:
																			// weapons 918 and 919 take 1% each, 920 and 917
																			// 0.5%, 925 0.2%, and 950, 951, 953, 952 and shields
																			// 714, 713, 706, 709 take 0.1% each, which is 0.15 ×
																			// 0.001 = 0.015% of all draws.
																			Weapon w = ItemBuilder
																					.createWeapon(
																							918,
																							ct);
																			Inventory
																					.getInstance()
																					.addWeapon(
																							w);
																			game_manager
																					.tellStory(ct
																							.getString(R.string.control_gamble_reward)
																							+ ct
																									.getString(R.string.weapon_exotic_arrow));
																		} else {
																			if (chance < 0.86) {
																				Weapon w = ItemBuilder
																						.createWeapon(
																								919,
																								ct);
																				Inventory
																						.getInstance()
																						.addWeapon(
																								w);
																				game_manager
																						.tellStory(ct
																								.getString(R.string.control_gamble_reward)
																								+ ct
																										.getString(R.string.weapon_exotic_axe));
																			} else {
																				if (chance < 0.865) {
																					Weapon w = ItemBuilder
																							.createWeapon(
																									920,
																									ct);
																					Inventory
																							.getInstance()
																							.addWeapon(
																									w);
																					game_manager
																							.tellStory(ct
																									.getString(R.string.control_gamble_reward)
																									+ ct
																											.getString(R.string.weapon_exotic_knife));
																				} else {
																					if (chance < 0.87) {
																						Weapon w = ItemBuilder
																								.createWeapon(
																										917,
																										ct);
																						Inventory
																								.getInstance()
																								.addWeapon(
																										w);
																						game_manager
																								.tellStory(ct
																										.getString(R.string.control_gamble_reward)
																										+ ct
																												.getString(R.string.weapon_exotic_sword));
																					} else {
																						if (chance < 0.872) {
																							Weapon w = ItemBuilder
																									.createWeapon(
																											925,
																											ct);
																							Inventory
																									.getInstance()
																									.addWeapon(
																											w);
																							game_manager
																									.tellStory(ct
																											.getString(R.string.control_gamble_reward)
																											+ ct
																													.getString(R.string.weapon_hope));
																						} else {
																							if (chance < 0.873) {
																								Weapon w = ItemBuilder
																										.createWeapon(
																												950,
																												ct);
																								Inventory
																										.getInstance()
																										.addWeapon(
																												w);
																								// From weapon 950 on, the message uses the built
																								// object's getName() instead of a string resource,
																								// so the shown name comes from the built weapon or
																								// shield.
																								game_manager
																										.tellStory(ct
																												.getString(R.string.control_gamble_reward)
																												+ w.getName());
																							} else {
																								if (chance < 0.874) {
																									Weapon w = ItemBuilder
																											.createWeapon(
																													951,
																													ct);
																									Inventory
																											.getInstance()
																											.addWeapon(
																													w);
																									game_manager
																											.tellStory(ct
																													.getString(R.string.control_gamble_reward)
																													+ w.getName());
																								} else {

																									if (chance < 0.875) {
																										Weapon w = ItemBuilder
																												.createWeapon(
																														953,
																														ct);
																										Inventory
																												.getInstance()
																												.addWeapon(
																														w);
																										game_manager
																												.tellStory(ct
																														.getString(R.string.control_gamble_reward)
																														+ w.getName());
																									} else {

																										if (chance < 0.876) {
																											Weapon w = ItemBuilder
																													.createWeapon(
																															952,
																															ct);
																											Inventory
																													.getInstance()
																													.addWeapon(
																															w);
																											game_manager
																													.tellStory(ct
																															.getString(R.string.control_gamble_reward)
																															+ w.getName());
																										} else {

																											if (chance < 0.877) {
																												Shield s = ItemBuilder
																														.createShield(
																																714,
																																ct);
																												Inventory
																														.getInstance()
																														.addShield(
																																s);
																												game_manager
																														.tellStory(ct
																																.getString(R.string.control_gamble_reward)
																																+ s.getName());
																											} else {

																												if (chance < 0.878) {
																													Shield s = ItemBuilder
																															.createShield(
																																	713,
																																	ct);
																													Inventory
																															.getInstance()
																															.addShield(
																																	s);
																													game_manager
																															.tellStory(ct
																																	.getString(R.string.control_gamble_reward)
																																	+ s.getName());
																												} else {

																													if (chance < 0.879) {
																														Shield s = ItemBuilder
																																.createShield(
																																		706,
																																		ct);
																														Inventory
																																.getInstance()
																																.addShield(
																																		s);
																														game_manager
																																.tellStory(ct
																																		.getString(R.string.control_gamble_reward)
																																		+ s.getName());
																													} else {

																														if (chance < 0.88) {
																															Shield s = ItemBuilder
																																	.createShield(
																																			709,
																																			ct);
																															Inventory
																																	.getInstance()
																																	.addShield(
																																			s);
																															game_manager
																																	.tellStory(ct
																																			.getString(R.string.control_gamble_reward)
																																			+ s.getName());
																														} else {

																															// Fallback for a roll of 0.88 or more: 12% of this
																															// branch, or 0.15 × 0.12 = 1.8% of all draws.
																															Item avoid_stone = ItemBuilder
																																	.build(600);
																															avoid_stone
																																	.setQuantity(1);
																															Inventory
																																	.getInstance()
																																	.addItem(
																																			avoid_stone);
																															game_manager
																																	.tellStory(ct
																																			.getString(R.string.control_gamble_reward)
																																			+ ct
																																					.getString(R.string.avoid_stone));

																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}

														}

													}

												}

											}
										}
									}
								}
							}
						}

					}
				}
			}
		}

	}

	/**
	 * Offers two ways to pay for one getGambleResult draw: 400 fur, 600 meat and 400 wood through
	 * confirm, or one unit of item 120 from PlayerSupply through the neutral button. Each path
	 * deducts before calling getGambleResult, so the prize is granted only after payment has been
	 * taken.
	 */
	public void gamble(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct.getString(R.string.control_gamble));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 400 + ct.getString(R.string.wood) + 600
				+ ct.getString(R.string.meat) + 400 + ct.getString(R.string.fur)
				+ ")", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// All three stocks are tested before any is taken; the deductions then run in a
				// different order, which does not change the result.
				if (PlayerSupply.getInstance().getFur().getQuantity() >= 400
						&& PlayerSupply.getInstance().getMeat().getQuantity() >= 600
						&& PlayerSupply.getInstance().getWood().getQuantity() >= 400) {

					PlayerSupply.getInstance().getFur().minusQuantity(400);
					PlayerSupply.getInstance().getWood().minusQuantity(400);
					PlayerSupply.getInstance().getMeat().minusQuantity(600);
					Effects.getInstance().playSound(Effects.BUY);
					getGambleResult(ct);

				}

				else {
					game_manager
							.tellToast(ct
									.getString(R.string.control_not_enough_resource));
				}
			}
		});
		builder.setNeutralButton(
				ct.getString(R.string.control_confirm) + "(" + 1
						+ ct.getString(R.string.groupoun) + ")",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// contains(120) is tested first and && short-circuits, so getItem(120) is
						// read only when the supply holds that item.
						if (PlayerSupply.getInstance().contains(120)
								&& PlayerSupply.getInstance().getItem(120)
										.getQuantity() >= 1) {

							PlayerSupply.getInstance().getItem(120)
									.minusQuantity(1);
							Effects.getInstance().playSound(Effects.BUY);
							getGambleResult(ct);
							// dismiss runs on both paths of this handler, after the draw on
							// success and after the toast on failure.
							dialog.dismiss();
						}

						else {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_resource));
							dialog.dismiss();
						}

					}

				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 150 meat buy 1 bone through confirm, or 1500 buy 10 through the neutral button, which
	 * dismisses on both outcomes.
	 */
	public void tradeBone(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct.getString(R.string.control_want_to_trade_bone));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 150 + ct.getString(R.string.meat) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (PlayerSupply.getInstance().getMeat().getQuantity() >= 150) {

							PlayerSupply.getInstance().getMeat()
									.minusQuantity(150);
							PlayerSupply.getInstance().getBone().addQuantity(1);
							game_manager.tellStory(ct
									.getString(R.string.event_trade_bone));
							Effects.getInstance().playSound(Effects.BUY);
						} else {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_meat));
						}
					}
				});
		builder.setNeutralButton(
				ct.getString(R.string.control_confirm) + "(" + 150
						+ ct.getString(R.string.meat) + " *10" + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (PlayerSupply.getInstance().getMeat().getQuantity() >= 1500) {

							PlayerSupply.getInstance().getMeat()
									.minusQuantity(1500);
							PlayerSupply.getInstance().getBone().addQuantity(10);
							game_manager.tellStory(ct
									.getString(R.string.event_trade_bone_10));
							Effects.getInstance().playSound(Effects.BUY);
						} else {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_meat));
						}
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Spends one mysterious material for ItemBuilder.build(518), added to the Inventory; failure
	 * gives the generic toast.
	 */
	public void tradeRainShoe(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct.getString(R.string.control_want_to_trade_rain_shoe));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 1 + ct.getString(R.string.mysterious) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (PlayerSupply.getInstance().getMysteriousMateral()
								.getQuantity() >= 1) {

							PlayerSupply.getInstance().getMysteriousMateral()
									.minusQuantity(1);
							Inventory.getInstance().addItem(
									ItemBuilder.build(518)); //rain shoe
							game_manager.tellStory(ct
									.getString(R.string.event_trade_rain_shoe));
							Effects.getInstance().playSound(Effects.BUY);
						} else {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_resource));
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Takes one each of items 114 and 115 from PlayerSupply and adds item 601, with its quantity
	 * set to 1, to the Inventory.
	 */
	public void tradeBail(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct.getString(R.string.control_want_to_trade_bail));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 1 + ct.getString(R.string.cao_yao) + "," + 1
				+ ct.getString(R.string.mashroom) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The check and the exchange sit inside a try; any exception thrown by the
						// reads, deductions or item building is turned into the
						// not-enough-resource toast plus a printed stack trace instead of leaving
						// the click handler.
						try {
							if (PlayerSupply.getInstance().getItem(114)
									.getQuantity() >= 1
									&& PlayerSupply.getInstance().getItem(115)
											.getQuantity() >= 1) {
								PlayerSupply.getInstance().getItem(114)
										.minusQuantity(1);
								PlayerSupply.getInstance().getItem(115)
										.minusQuantity(1);
								Item bail = ItemBuilder.build(601);
								bail.setQuantity(1);
								Inventory.getInstance().addItem(bail);
								game_manager.tellStory(ct
										.getString(R.string.event_trade_bail));
								Effects.getInstance().playSound(Effects.BUY);
							} else {
								game_manager
										.tellToast(ct
												.getString(R.string.control_not_enough_resource));
							}
						} catch (Exception ex) {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_resource));
							ex.printStackTrace();
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Costs 100 bacon and 3 of item 117 and adds item 602 to the Inventory; unlike the bail, its
	 * quantity is not set here, so it keeps whatever ItemBuilder.build gives it.
	 */
	public void tradeWindHat(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_want_to_trade_wind_hat));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 100 + ct.getString(R.string.bacon) + "," + 3
				+ ct.getString(R.string.fossil) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							if (PlayerSupply.getInstance().getBacon()
									.getQuantity() >= 100
									&& PlayerSupply.getInstance().getItem(117)
											.getQuantity() >= 3) {
								PlayerSupply.getInstance().getBacon()
										.minusQuantity(100);
								PlayerSupply.getInstance().getItem(117)
										.minusQuantity(3);
								Item wind_hat = ItemBuilder.build(602);
								Inventory.getInstance().addItem(wind_hat);
								game_manager.tellStory(ct
										.getString(R.string.event_trade_wind_hat));
								Effects.getInstance().playSound(Effects.BUY);
							} else {
								game_manager
										.tellToast(ct
												.getString(R.string.control_not_enough_resource));
							}
						} catch (Exception ex) {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_resource));
							ex.printStackTrace();
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * One of item 114 and 30 JiaKe buy shield 700, the same shield the gamble announces with the
	 * shield_round string; the label again shows the JiaKe cost with the skull string.
	 */
	public void tradeShieldRound(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_trade_shield_round));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 1 + ct.getString(R.string.cao_yao) + "," + 30
				+ ct.getString(R.string.skull) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							if (PlayerSupply.getInstance().getItem(114)
									.getQuantity() >= 1
									&& PlayerSupply.getInstance().getJiaKe()
											.getQuantity() >= 30) {
								PlayerSupply.getInstance().getItem(114)
										.minusQuantity(1);
								PlayerSupply.getInstance().getJiaKe()
										.minusQuantity(30);
								Shield shield_round = ItemBuilder
										.createShield(700, ct);
								Inventory.getInstance().addShield(shield_round);
								game_manager
										.tellStory(ct
												.getString(R.string.traded_shield_round));
								Effects.getInstance().playSound(Effects.BUY);
							} else {
								game_manager
										.tellToast(ct
												.getString(R.string.control_not_enough_resource));
							}
						} catch (Exception ex) {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_resource));
							ex.printStackTrace();
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Five of item 115 and 100 iron buy shield 701; the test reads the item before the iron, and
	 * the same try/catch turns any exception into the generic toast.
	 */
	public void tradeShieldIron(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_trade_shield_iron));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 100 + ct.getString(R.string.iron) + "," + 5
				+ ct.getString(R.string.mashroom) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							if (PlayerSupply.getInstance().getItem(115)
									.getQuantity() >= 5
									&& PlayerSupply.getInstance().getIron()
											.getQuantity() >= 100) {
								PlayerSupply.getInstance().getItem(115)
										.minusQuantity(5);
								PlayerSupply.getInstance().getIron()
										.minusQuantity(100);
								Shield shield = ItemBuilder
										.createShield(701, ct);
								Inventory.getInstance().addShield(shield);
								game_manager
										.tellStory(ct
												.getString(R.string.traded_shield_iron));
								Effects.getInstance().playSound(Effects.BUY);
							} else {
								game_manager
										.tellToast(ct
												.getString(R.string.control_not_enough_resource));
							}
						} catch (Exception ex) {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_resource));
							ex.printStackTrace();
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Five of item 117 and 300 cristal buy shield 702, under the same try/catch pattern as the
	 * other shield trades.
	 */
	public void tradeShieldVan(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_trade_shield_van));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 300 + ct.getString(R.string.cristal) + "," + 5
				+ ct.getString(R.string.fossil) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							if (PlayerSupply.getInstance().getItem(117)
									.getQuantity() >= 5
									&& PlayerSupply.getInstance().getCristal()
											.getQuantity() >= 300) {
								PlayerSupply.getInstance().getItem(117)
										.minusQuantity(5);
								PlayerSupply.getInstance().getCristal()
										.minusQuantity(300);
								Shield shield = ItemBuilder
										.createShield(702, ct);
								Inventory.getInstance().addShield(shield);
								game_manager
										.tellStory(ct
												.getString(R.string.traded_shield_van));
								Effects.getInstance().playSound(Effects.BUY);
							} else {
								game_manager
										.tellToast(ct
												.getString(R.string.control_not_enough_resource));
							}
						} catch (Exception ex) {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_resource));
							ex.printStackTrace();
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Ten of item 116, 350 diamond and 1 mysterious material buy shield 703; all three are tested
	 * before any deduction.
	 */
	public void tradeShieldDiamond(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_trade_shield_diamond));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 350 + ct.getString(R.string.diamond) + "," + 10
				+ ct.getString(R.string.shell) + "," + 1
				+ ct.getString(R.string.mysterious) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							if (PlayerSupply.getInstance().getItem(116)
									.getQuantity() >= 10
									&& PlayerSupply.getInstance().getDiamond()
											.getQuantity() >= 350
									&& PlayerSupply.getInstance()
											.getMysteriousMateral()
											.getQuantity() >= 1) {
								PlayerSupply.getInstance().getItem(116)
										.minusQuantity(10);
								PlayerSupply.getInstance().getDiamond()
										.minusQuantity(350);
								PlayerSupply.getInstance().getMysteriousMateral()
										.minusQuantity(1);
								Shield shield = ItemBuilder
										.createShield(703, ct);
								Inventory.getInstance().addShield(shield);
								game_manager
										.tellStory(ct
												.getString(R.string.traded_shield_diamond));
								Effects.getInstance().playSound(Effects.BUY);
							} else {
								game_manager
										.tellToast(ct
												.getString(R.string.control_not_enough_resource));
							}
						} catch (Exception ex) {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_resource));
							ex.printStackTrace();
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Five of item 116, 10 mysterious material and 5 of item 117 buy shield 704, the one shield in
	 * this class that is not among the gamble prizes.
	 */
	public void tradeShieldLegend1(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_trade_shield_legend1));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 5 + ct.getString(R.string.fossil) + "," + 5
				+ ct.getString(R.string.shell) + "," + 10
				+ ct.getString(R.string.mysterious) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							if (PlayerSupply.getInstance().getItem(116)
									.getQuantity() >= 5
									&& PlayerSupply.getInstance()
											.getMysteriousMateral()
											.getQuantity() >= 10
									&& PlayerSupply.getInstance().getItem(117)
											.getQuantity() >= 5) {
								PlayerSupply.getInstance().getItem(116)
										.minusQuantity(5);
								PlayerSupply.getInstance().getMysteriousMateral()
										.minusQuantity(10);
								PlayerSupply.getInstance().getItem(117)
										.minusQuantity(5);
								Shield shield = ItemBuilder
										.createShield(704, ct);
								Inventory.getInstance().addShield(shield);
								game_manager
										.tellStory(ct
												.getString(R.string.traded_shield_legend1));
								Effects.getInstance().playSound(Effects.BUY);
							} else {
								game_manager
										.tellToast(ct
												.getString(R.string.control_not_enough_resource));
							}
						} catch (Exception ex) {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_resource));
							ex.printStackTrace();
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * Tests for 30 each of items 116, 117, 115 and 114 plus 40 mysterious material, and on success
	 * deducts those amounts in the same order they were tested. A shortfall and any exception both
	 * give the generic not-enough-resource toast.
	 */
	public void tradeWeaponEtc(final Context ct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		builder.setMessage(ct
				.getString(R.string.control_trade_weapon_etc));
		builder.setPositiveButton(ct.getString(R.string.control_confirm) + "("
				+ 30 + ct.getString(R.string.fossil) + "," + 30
				+ ct.getString(R.string.shell) + "," + 30
				+ ct.getString(R.string.mashroom) + ","
				+ 30 + ct.getString(R.string.cao_yao) + ","
				+ 40 + ct.getString(R.string.mysterious) + ")",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							if (PlayerSupply.getInstance().getItem(116)
									.getQuantity() >= 30
									&& PlayerSupply.getInstance()
											.getMysteriousMateral()
											.getQuantity() >= 40
									&& PlayerSupply.getInstance().getItem(117)
											.getQuantity() >= 30
									&& PlayerSupply.getInstance().getItem(115)
											.getQuantity() >= 30
									&& PlayerSupply.getInstance().getItem(114)
											.getQuantity() >= 30) {
								PlayerSupply.getInstance().getItem(116)
										.minusQuantity(30);
								PlayerSupply.getInstance().getMysteriousMateral()
										.minusQuantity(40);
								PlayerSupply.getInstance().getItem(117)
										.minusQuantity(30);
								PlayerSupply.getInstance().getItem(115)
										.minusQuantity(30);
								PlayerSupply.getInstance().getItem(114)
										.minusQuantity(30);
							} else {
								game_manager
										.tellToast(ct
												.getString(R.string.control_not_enough_resource));
							}
						} catch (Exception ex) {
							game_manager
									.tellToast(ct
											.getString(R.string.control_not_enough_resource));
							ex.printStackTrace();
						}
					}
				});
		builder.setNegativeButton(ct.getString(R.string.control_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
