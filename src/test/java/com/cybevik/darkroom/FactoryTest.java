/*
 * These Robolectric tests cover the factory tab of MainActivity. Each test starts from Game.fresh
 * and a new MainActivity with a tools room of level 1. pressRecipe learns a recipe, finds its
 * button by text under factory_content and confirms the dialog the button opens. The tests then
 * check the amounts in PlayerSupply, the Inventory, the story and toasts. The static view searches
 * button and shows are package-private, so other tests in the package can call them.
 */
package com.cybevik.darkroom;

import static com.cybevik.darkroom.Game.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.PlayerBuilding;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.RecipeInventory;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.Recipe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The factory tab: crafting from a learnt recipe, the three bag purchases (unpaid here) and the
 * bonus button.
 */
@RunWith(RobolectricTestRunner.class)
public class FactoryTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		Game.fresh();
		controller = Game.start();
		activity = controller.get();
		// Every test has a tools room at level 1; the crafting test looks for the sword in its
		// listing.
		PlayerBuilding.getInstance().setToolsRoom(1);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}


	/** The first Button under the group whose text is the given text, or null. */
	static Button button(View view, String text) {
		// Depth-first search in child order: the view itself is tested before its children, and
		// the first exact text match wins.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Button found = button(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Whether a TextView under the group shows the text. */
	static boolean shows(View view, String text) {
		// Button extends TextView, so a button's text also counts as shown.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	/** Learns the recipe, opens the factory tab, presses the recipe's button and confirms. */
	private void pressRecipe(int typeId) {
		Recipe recipe = (Recipe) ItemBuilder.build(typeId);
		RecipeInventory.getInstance().learnRecipe(recipe);
		Game.click(activity, R.id.factory_switch);
		// The button label is the recipe name without its last two characters; a 12-character name
		// gives a 10-character label.
		String label = recipe.getName().substring(0, recipe.getName().length() - 2);
		Button build = button(activity.findViewById(R.id.factory_content), label);
		assertNotNull("the factory shows a button for the learnt recipe", build);
		build.performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.yes).performClick();
		idle();
	}

	@Test
	public void craftingTakesThePriceAndTheWeaponAppearsInTheToolsRoom() {
		PlayerSupply.getInstance().getWood().setQuantity(400);
		PlayerSupply.getInstance().getLeather().setQuantity(25);

		// Recipe ids are the negative of the item they make: -900 makes item 900.
		pressRecipe(-900);

		// From 400 wood and 25 leather, 0 and 5 remain, so the sword costs exactly 400 wood and 20
		// leather.
		assertEquals(0f, PlayerSupply.getInstance().getWood().getQuantity(), 0f);
		assertEquals(5f, PlayerSupply.getInstance().getLeather().getQuantity(), 0f);
		assertTrue(Inventory.getInstance().contains(900));
		String sword = activity.getString(R.string.weapon_wood_sword);
		assertTrue("the tools room lists the sword", shows(activity.findViewById(R.id.tools_layout), sword));
		assertTrue(shows(activity.findViewById(R.id.llStory), activity.getString(R.string.forged_wood_sword)));
	}

	@Test
	public void craftingWithoutEnoughSaysSoAndTakesNothing() {
		// One wood short of the 400 needed while the leather is exactly enough, so a single
		// missing unit is enough to refuse.
		PlayerSupply.getInstance().getWood().setQuantity(399);
		PlayerSupply.getInstance().getLeather().setQuantity(20);

		pressRecipe(-900);

		assertEquals(activity.getString(R.string.control_not_enough_resource), ShadowToast.getTextOfLatestToast());
		assertEquals(399f, PlayerSupply.getInstance().getWood().getQuantity(), 0f);
		assertEquals(20f, PlayerSupply.getInstance().getLeather().getQuantity(), 0f);
		assertFalse(Inventory.getInstance().contains(900));
	}

	@Test
	public void crystalAndDiamondSwordsAreMadeFromExactlyTheCostTheirButtonsList() {
		PlayerSupply supply = PlayerSupply.getInstance();
		// Each amount is set to exactly the recipe's cost, so every one must end at zero; a
		// leftover or a shortfall would break the check.
		supply.getWood().setQuantity(300);
		supply.getLeather().setQuantity(100);
		supply.getCristal().setQuantity(200);
		supply.getIron().setQuantity(300);
		supply.getCopper().setQuantity(300);
		pressRecipe(-905);
		assertTrue(Inventory.getInstance().contains(905));
		for (float left : new float[] {supply.getWood().getQuantity(), supply.getLeather().getQuantity(),
				supply.getCristal().getQuantity(), supply.getIron().getQuantity(), supply.getCopper().getQuantity()}) {
			assertEquals(0f, left, 0f);
		}

		supply.getBone().setQuantity(20);
		// The crystal sword left leather, copper, iron and crystal at zero, so they are set again
		// for the diamond sword's cost.
		supply.getLeather().setQuantity(100);
		supply.getDiamond().setQuantity(200);
		supply.getCopper().setQuantity(350);
		supply.getIron().setQuantity(350);
		supply.getCristal().setQuantity(250);
		pressRecipe(-906);
		assertTrue(Inventory.getInstance().contains(906));
		for (float left : new float[] {supply.getBone().getQuantity(), supply.getLeather().getQuantity(),
				supply.getDiamond().getQuantity(), supply.getCopper().getQuantity(), supply.getIron().getQuantity(),
				supply.getCristal().getQuantity()}) {
			assertEquals(0f, left, 0f);
		}
	}

	@Test
	public void eachBagPurchaseEndsUnpaidWithTheErrorAndGrantsNothing() {
		Game.click(activity, R.id.factory_switch);
		int limit = PlayerBag.getInstance().getBagLimit();
		int supplies = PlayerSupply.getInstance().getAllItems().size();
		float strangeOre = PlayerSupply.getInstance().getMysteriousMateral().getQuantity();
		for (int id : new int[] {R.id.supply_purchase, R.id.tool_purchase, R.id.gear_purchase}) {
			// Resetting before each button means a count of 1 proves each press shows exactly one
			// toast.
			ShadowToast.reset();
			Game.click(activity, id);
			assertEquals(activity.getString(R.string.prompt_buyerror), ShadowToast.getTextOfLatestToast());
			assertEquals(1, ShadowToast.shownToastCount());
		}
		// A failed purchase leaves the bag limit, the supply list, the mysterious material and the
		// Inventory as they were.
		assertEquals(limit, PlayerBag.getInstance().getBagLimit());
		assertEquals(supplies, PlayerSupply.getInstance().getAllItems().size());
		assertEquals(strangeOre, PlayerSupply.getInstance().getMysteriousMateral().getQuantity(), 0f);
		assertTrue(Inventory.getInstance().getAllItems().isEmpty());
	}

	@Test
	public void bonusWithoutTheOtherAppOpensItsStorePageAndGrantsNothing() {
		Game.click(activity, R.id.factory_switch);
		float strangeOre = PlayerSupply.getInstance().getMysteriousMateral().getQuantity();

		Game.click(activity, R.id.get_bonus);

		// With the other app absent, the bonus opens a store page through an ACTION_VIEW intent
		// and grants nothing and shows no toast.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=com.gsstorm.survival", opened.getDataString());
		assertTrue(Inventory.getInstance().getAllItems().isEmpty());
		assertEquals(strangeOre, PlayerSupply.getInstance().getMysteriousMateral().getQuantity(), 0f);
		assertNull(ShadowToast.getLatestToast());
	}
}
