/*
 * Robolectric tests of the adventure tab against a MainActivity started fresh for each test. Each
 * test sets the singletons (store, bag, tools room, hero) directly and opens the tab through
 * openAdventure. It then taps views and checks both the singletons and the texts on screen. The
 * static helpers are shared with ExploreTest, so changing their signatures affects that class too.
 */
package com.cybevik.darkroom;

import static com.cybevik.darkroom.Game.idle;
import static com.cybevik.darkroom.Game.shown;
import static com.cybevik.darkroom.Game.story;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybevik.darkroom.entity.singleton.CoolDown;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.SkillEntity;
import com.cybevik.darkroom.entity.sprite.Food;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.Shield;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.darkroom.fragment.AdventureFragment;
import com.cybevik.darkroom.fragment.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;


/**
 * The adventure tab: packing the bag, the equipment dialogs, the level bar and the start button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdventureTest {

	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		// Gives every media source a 1000 ms clip, so the sound effects can be set up without real
		// audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// fresh runs before start, so the state it sets is what onCreate loads into the
		// singletons.
		Game.fresh();
		main = Game.start();
	}

	@After
	public void tearDown() {
		// Destroying the activity runs its onDestroy, which stops the GameManager before the next
		// test.
		main.pause().stop().destroy();
	}

	// ---- helpers, also used by ExploreTest ----

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Taps the adventure tab, which opens once the compass is held, and returns its fragment. */
	static AdventureFragment openAdventure(MainActivity activity) {
		// The compass is given only when it is missing; addItem would otherwise stack onto the
		// existing one and raise its quantity.
		if (!Inventory.getInstance().contains(113)) Inventory.getInstance().addItem(ItemBuilder.build(113));
		Game.click(activity, R.id.adventure_switch);
		// The tag lookup finds the tab only because onClick replaced the control fragment under
		// TYPE_ADVENTURE.
		return (AdventureFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(BaseFragment.TYPE_ADVENTURE);
	}

	/** The bag row in the adventure tab whose first view names the item. */
	static ViewGroup bagRow(AdventureFragment fragment, String name) {
		// Rows match on the exact text of their first child; the result is null when no row names
		// the item.
		LinearLayout bag = (LinearLayout) fragment.getView().findViewById(R.id.bag_layout);
		for (int i = 0; i < bag.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) bag.getChildAt(i);
			if (((TextView) row.getChildAt(0)).getText().toString().equals(name)) return row;
		}
		return null;
	}

	/** Taps a row of the select dialog now showing, then its confirm button. */
	static void choose(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = (ListView) dialog.findViewById(R.id.dlg_priority_lvw);
		// Lets the list lay out its rows; before that, getChildAt may find no row.
		idle();
		View row = list.getChildAt(position);
		// position is used both as a child index and as an adapter position, so this holds only
		// while adapter row 0 is the first one on screen.
		list.performItemClick(row, position, 0);
		dialog.findViewById(R.id.btnConfirm).performClick();
		idle();
	}

	private static int oilInBag() {
		return (int) PlayerBag.getInstance().getOil().getQuantity();
	}

	// ---- tests ----

	@Test
	public void plusAndMinusMoveSuppliesBetweenStoreAndBag() {
		// With 20 oil in store, three pluses and one minus leave 2 in the bag and 18 in store,
		// shown as 2 of a 15-unit bag.
		PlayerSupply.getInstance().getOil().setQuantity(20);
		Food medicine = (Food) ItemBuilder.build(119);
		medicine.setQuantity(2);
		PlayerSupply.getInstance().addItem(medicine);
		AdventureFragment adventure = openAdventure(main.get());
		View root = adventure.getView();

		ViewGroup oil = bagRow(adventure, text(R.string.oil));
		oil.getChildAt(1).performClick();
		oil.getChildAt(1).performClick();
		oil.getChildAt(1).performClick();
		oil.getChildAt(2).performClick();
		idle();
		assertEquals(2, oilInBag());
		assertEquals(18, (int) PlayerSupply.getInstance().getOil().getQuantity());
		assertEquals("2/15", shown(root, R.id.bag_number));
		// The row's count text is looked up by view id 3.
		assertEquals("2", ((TextView) oil.findViewById(3)).getText().toString());

		// The medicine row shows once the store holds medicine, and packs like oil.
		ViewGroup med = bagRow(adventure, text(R.string.medicine));
		med.getChildAt(1).performClick();
		idle();
		assertEquals(1, (int) PlayerBag.getInstance().getItem(119).getQuantity());
		assertEquals(1, (int) PlayerSupply.getInstance().getItem(119).getQuantity());
		// 2 oil plus 1 medicine reads 3/15, so each unit of either counts one toward the volume.
		assertEquals("3/15", shown(root, R.id.bag_number));

		// None in store: refused with the message.
		ViewGroup bacon = bagRow(adventure, text(R.string.bacon));
		bacon.getChildAt(1).performClick();
		idle();
		assertEquals(0, (int) PlayerBag.getInstance().getBacon().getQuantity());
		assertEquals(text(R.string.event_not_enough_resource), ShadowToast.getTextOfLatestToast());

		// Past the bag's limit: refused with the message.
		for (int i = 0; i < 13; i++) oil.getChildAt(1).performClick();
		idle();
		assertEquals(14, oilInBag());
		assertEquals("15/15", shown(root, R.id.bag_number));
		assertEquals(text(R.string.event_not_enough_bag), ShadowToast.getTextOfLatestToast());
		assertEquals(6, (int) PlayerSupply.getInstance().getOil().getQuantity());
	}

	@Test
	public void longPressOnPlusRepeatsUntilReleased() throws Exception {
		PlayerSupply.getInstance().getOil().setQuantity(3);
		AdventureFragment adventure = openAdventure(main.get());
		View plus = bagRow(adventure, text(R.string.oil)).getChildAt(1);

		// Polls in 50 ms steps, for at most 5 s, until all 3 oil are packed. The extra 300 ms lets
		// the repeat try a fourth unit and be refused with the message.
		plus.performLongClick();
		long end = System.currentTimeMillis() + 5000;
		while (oilInBag() < 3 && System.currentTimeMillis() < end) Game.run(50);
		Game.run(300);
		assertEquals(3, oilInBag());
		assertEquals(text(R.string.event_not_enough_resource), ShadowToast.getTextOfLatestToast());
		assertEquals("3/15", shown(adventure.getView(), R.id.bag_number));

		// Once the finger lifts, the repeat must have stopped: 5 fresh oil in store and 400 ms
		// later, the bag still holds 3.
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Game.run(300);
		PlayerSupply.getInstance().getOil().setQuantity(5);
		Game.run(400);
		assertEquals(3, oilInBag());
	}

	@Test
	public void longPressCountsInItsOwnRowAfterAnEarlierRowIsEmptied() throws Exception {
		PlayerBag.getInstance().addItemToBag(604, 1, 1, text(R.string.fire_stone));
		Food medicine = (Food) ItemBuilder.build(119);
		medicine.setQuantity(1);
		PlayerSupply.getInstance().addItem(medicine);
		AdventureFragment adventure = openAdventure(main.get());
		// The fire stone's row, before medicine's, goes with its last unit.
		bagRow(adventure, text(R.string.fire_stone)).getChildAt(1).performClick();
		View plus = bagRow(adventure, text(R.string.medicine)).getChildAt(1);

		plus.performLongClick();
		// Waits until the single medicine is packed, then lets the repeat run on. The row must
		// read its own count of 1 even though the fire stone's row above it was removed.
		Game.runUntil(() -> PlayerBag.getInstance().getItem(119).getQuantity() == 1, 5000);
		Game.run(300);
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("1", ((TextView) ((View) plus.getParent()).findViewById(3)).getText().toString());
	}

	@Test
	public void equipWeaponsShieldAndSkillFromTheDialogs() {
		// addWeapon and addShield give each piece its own entry, so the dialogs list every one
		// separately.
		Weapon sword = ItemBuilder.createWeapon(900, main.get());
		Weapon copper = ItemBuilder.createWeapon(903, main.get()); // needs level 2
		Shield round = ItemBuilder.createShield(700, main.get()); // defense 5
		Shield iron = ItemBuilder.createShield(701, main.get()); // defense 15, needs level 3
		Inventory.getInstance().addWeapon(sword);
		Inventory.getInstance().addWeapon(copper);
		Inventory.getInstance().addShield(round);
		Inventory.getInstance().addShield(iron);
		SkillEntity.getInstance().learnSkill(1, "far sight", main.get());
		AdventureFragment adventure = openAdventure(main.get());
		View root = adventure.getView();

		// Main hand list: [fist, sword, copper]. Too low a level for the copper sword.
		root.findViewById(R.id.main_hand_text).performClick();
		// Index 2 is the copper sword; at the current level it is refused, the hand stays empty
		// and the level message shows.
		choose(2);
		assertNull(MainRole.getInstance().getLeftHand());
		assertEquals(text(R.string.not_enough_lvl), ShadowToast.getTextOfLatestToast());

		root.findViewById(R.id.main_hand_text).performClick();
		choose(1);
		// An equipped weapon leaves the tools room; its info line shows its attack and a
		// durability of 30.
		assertSame(sword, MainRole.getInstance().getLeftHand());
		assertFalse(Inventory.getInstance().getAllItems().contains(sword));
		assertEquals("|" + sword.getName() + "|", shown(root, R.id.main_hand_text));
		assertEquals(text(R.string.attack2) + (int) sword.getAttack() + " " + text(R.string.dura2) + "30",
				shown(root, R.id.left_hand_weapon_info));

		// Off hand list: [fist, copper]; at level 2 the copper sword is taken.
		MainRole.getInstance().level = 2;
		// With the sword in the main hand, the off-hand list holds only the fist and copper, so
		// index 1 is copper.
		root.findViewById(R.id.off_hand_text).performClick();
		choose(1);
		assertSame(copper, MainRole.getInstance().getRightHand());
		assertEquals(text(R.string.attack2) + (int) copper.getAttack() + " " + text(R.string.dura2) + "45",
				shown(root, R.id.right_hand_weapon_info));

		// Swapping the main hand to the fist returns the sword to the tools room.
		root.findViewById(R.id.main_hand_text).performClick();
		choose(1);
		assertNull(MainRole.getInstance().getLeftHand());
		assertTrue(Inventory.getInstance().getAllItems().contains(sword));
		// Bare-handed, the info line shows an attack of 7 and no durability.
		assertEquals(text(R.string.attack2) + "7", shown(root, R.id.left_hand_weapon_info));

		// Shield list: [none, round, iron]. Level 2 is too low for the iron shield.
		root.findViewById(R.id.shield_text).performClick();
		choose(2);
		assertNull(MainRole.getInstance().getShield());
		assertEquals(text(R.string.not_enough_lvl), ShadowToast.getTextOfLatestToast());

		root.findViewById(R.id.shield_text).performClick();
		choose(1);
		assertSame(round, MainRole.getInstance().getShield());
		assertEquals(5, MainRole.getInstance().getDefense());
		assertTrue(shown(root, R.id.shield_info).startsWith(text(R.string.defense) + "5 "));

		// Swap: [round, none, iron]. The round shield goes back, and the defense is the iron's alone.
		MainRole.getInstance().level = 3;
		root.findViewById(R.id.shield_text).performClick();
		choose(2);
		assertSame(iron, MainRole.getInstance().getShield());
		assertTrue(Inventory.getInstance().getAllItems().contains(round));
		assertFalse(Inventory.getInstance().getAllItems().contains(iron));
		// The defense is 15, not 20: the round shield's 5 stops counting once it is swapped out.
		assertEquals(15, MainRole.getInstance().getDefense());
		assertTrue(shown(root, R.id.shield_info).startsWith(text(R.string.defense) + "15 "));

		// The skill slot: the learnt skill is built, and the second slot opens.
		assertEquals(View.GONE, root.findViewById(R.id.skill_2_layout).getVisibility());
		root.findViewById(R.id.skill_1_text).performClick();
		choose(0);
		assertTrue(SkillEntity.getInstance().isSkillBuilt(1));
		assertEquals(2, MainRole.getInstance().sight);
		assertEquals("|far sight|", shown(root, R.id.skill_1_text));
		assertEquals(View.VISIBLE, root.findViewById(R.id.skill_2_layout).getVisibility());
	}

	@Test
	public void skillListMarksOnlyTheChosenRowWhenScrolled() throws Exception {
		// Forty learnt skills overflow the dialog's list, so scrolling reuses row views; the
		// string from Game.marksAfterScrolling checks that the chosen row's mark does not spread
		// to other rows.
		for (int i = 0; i < 40; i++) SkillEntity.getInstance().learnSkill(100 + i, "skill " + i, main.get());
		openAdventure(main.get()).getView().findViewById(R.id.skill_1_text).performClick();
		assertEquals("[] [2]", Game.marksAfterScrolling(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void experienceBarAtLevelSevenUsesItsOwnMaximum() {
		// Level 7 with 3000 EXP gives a bar maximum of 1500 and a progress of 1000, the EXP past
		// the 2000 at which level 7 is reached.
		MainRole.getInstance().level = 7; // reached at 2000 EXP, with 650 HP
		MainRole.getInstance().setHp(650);
		MainRole.getInstance().addExp(3000);
		ProgressBar bar = (ProgressBar) openAdventure(main.get()).getView().findViewById(R.id.exp_bar);
		assertEquals(1500, bar.getMax());
		assertEquals(1000, bar.getProgress());
	}

	@Test
	public void startNeedsOilARightBagAndNoCooldown() {
		AdventureFragment adventure = openAdventure(main.get());
		View start = adventure.getView().findViewById(R.id.start_adventure);

		// With no oil in the bag, the tap starts no screen and writes the no-oil line to the story
		// log.
		start.performClick();
		idle();
		assertNull(shadowOf(main.get()).getNextStartedActivityForResult());
		assertTrue(story(main.get()).contains(text(R.string.control_no_oil_for_adventure)));

		PlayerBag.getInstance().getOil().setQuantity(2);
		// With oil packed but the adventure cooldown running (flag set, value 1), the tap again
		// starts nothing.
		CoolDown.getInstance().flag_adventure_cd = true;
		CoolDown.getInstance().adventure = 1f;
		start.performClick();
		idle();
		assertNull(shadowOf(main.get()).getNextStartedActivityForResult());

		// An overloaded bag turns the volume red and disables the button.
		PlayerBag.getInstance().addItemToBag(604, 10, 1, text(R.string.fire_stone));
		PlayerBag.getInstance().getOil().setQuantity(6);
		// Opens the tab again so its views are rebuilt from the changed bag.
		adventure = openAdventure(main.get());
		assertEquals("16/15", shown(adventure.getView(), R.id.bag_number));
		assertFalse(adventure.getView().findViewById(R.id.start_adventure).isEnabled());
		assertEquals(main.get().getResources().getColor(R.color.red),
				((TextView) adventure.getView().findViewById(R.id.bag_number)).getCurrentTextColor());
	}
}
