/*
 * Robolectric tests of CollectActivity, the loot screen. It is opened either with the intent a
 * real battle sends, or with enemy_id, mine_id and resource_left extras built in the test. The
 * tests move units between the drop list and the bag by tapping or holding the +/- buttons. They
 * then check bag quantities, the 15-unit volume limit and what confirm returns. Every screen
 * opened is recorded in screens and closed after each test.
 */
package com.cybevik.darkroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cybevik.darkroom.battle.BattleActivity;
import com.cybevik.darkroom.battle.CollectActivity;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.Task;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.explore.EventActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;


/**
 * The loot screen (CollectActivity) after a won battle, and the mine's haul, started with the
 * intents BattleActivity and ExploreActivity give it.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleLootTest {

	/**
	 * Records every opened screen, the main activity included, so close() can shut them all.
	 */
	private final Game.Screens screens = new Game.Screens();
	private MainActivity main;

	@Before
	public void load() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Game.fresh();
		ActivityController<MainActivity> controller = Game.start();
		screens.opened.add(controller);
		main = controller.get();
	}

	@After
	public void close() {
		screens.closeAll();
	}

	/** The +/- button of a row, or null when the row has none. */
	private static Button button(View row) {
		// A row's button can only be its first child; null tells the tests that a move is not
		// offered for that row.
		View first = ((ViewGroup) row).getChildAt(0);
		return first instanceof Button ? (Button) first : null;
	}

	/** The row whose name reads the item's name. */
	private static View row(ViewGroup list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				View child = row.getChildAt(j);
				// Buttons are skipped so that a +/- label is never taken for the item name.
				if (child instanceof TextView && !(child instanceof Button)
						&& ((TextView) child).getText().toString().equals(name)) return row;
			}
		}
		return null;
	}

	private static float bagQuantity(int typeId) {
		float quantity = 0;
		// Sums every entry of the type, since items such as two like swords keep separate entries
		// in the bag.
		for (Item item : PlayerBag.getInstance().getAllItems()) if (item.getType_id() == typeId) quantity += item.getQuantity();
		return quantity;
	}

	/** Holds the button down for ms of real time, then lifts the finger. */
	private static void hold(Button button, long ms) throws InterruptedException {
		// The long click starts the repeat and Game.run lets ms pass; ACTION_UP then ends it, and
		// the last 150 ms let the final step finish.
		button.performLongClick();
		Game.run(ms);
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		Game.run(150);
	}

	@Test
	public void theLootOfAWonFightGoesIntoTheBagWithinItsLimitAndTheEventGoesOn() {
		// Weapon 925 goes in the main hand so the fight below ends at one blow.
		MainRole.getInstance().setLeftHand(ItemBuilder.createWeapon(925, main));
		EventActivity cave = screens.open(EventActivity.class, EventTest.eventIntent("0", null));
		EventTest.option(cave, R.string.event_yes);
		EventTest.option(cave, R.string.event_xiang);
		EventTest.option(cave, R.string.event_fight);
		// The battle opens with the very intent the cave event started, which follows the real
		// path.
		ShadowActivity.IntentForResult fight = shadowOf(cave).getNextStartedActivityForResult();
		BattleActivity battle = screens.open(BattleActivity.class, fight.intent);
		// The sword (100 to 120, ignoring defense) fells the cave dweller (100) at one blow.
		Game.click(battle, R.id.btnLeftWeapon);
		ShadowActivity.IntentForResult loot = shadowOf(battle).getNextStartedActivityForResult();
		assertEquals(CollectActivity.class.getName(), loot.intent.getComponent().getClassName());
		assertEquals(4, loot.requestCode);
		assertEquals(-1, loot.intent.getIntExtra("enemy_id", 0));

		// The cave dweller leaves 10 to 14 bones (weight 2) and maybe more; a row offers + while
		// one more unit fits into the bag (15).
		CollectActivity collect = screens.open(CollectActivity.class, loot.intent);
		ViewGroup drops = collect.findViewById(R.id.drop_list_layout);
		String bone = ItemBuilder.build(105).getName();
		assertTrue(row(drops, bone) != null);
		// Taps the first + found, then searches again, until no row has one. Each tap redraws the
		// lists, so buttons found earlier may be stale; the loop ends once no further unit fits.
		for (boolean moved = true; moved; ) {
			moved = false;
			for (int i = 0; i < drops.getChildCount() && !moved; i++) {
				Button plus = button(drops.getChildAt(i));
				if (plus != null) {
					plus.performClick();
					moved = true;
				}
			}
		}
		assertTrue(bagQuantity(105) >= 1);
		assertTrue(PlayerBag.getInstance().getCurrentVolume() <= PlayerBag.getInstance().getBagLimit());
		// Ten or more bones at weight 2 cannot all fit in 15, so the bone row is still offered.
		assertTrue(row(drops, bone) != null);
		assertEquals(PlayerBag.getInstance().getCurrentVolume() + "/15",
				((TextView) collect.findViewById(R.id.bag_text)).getText().toString());

		// Confirm finishes the loot screen, and handBack passes its result on. The battle returns
		// RESULT_FIRST_USER to the cave, which shows the win text; OK then finishes it with result
		// 1.
		Game.click(collect, R.id.confirm);
		EventTest.handBack(battle, loot, collect);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(battle).getResultCode());
		EventTest.handBack(cave, fight, battle);
		assertEquals(cave.getString(R.string.event_tier0_win), EventTest.content(cave));
		EventTest.option(cave, R.string.event_ok);
		assertTrue(cave.isFinishing());
		assertEquals(1, shadowOf(cave).getResultCode());
		assertTrue(bagQuantity(105) >= 1);
	}

	@Test
	public void holdingAButtonMovesUnitsEvenWhenTheOtherListsRowHasNoButton() throws Exception {
		// From the mine: the bag already holds copper waste, whose row has no minus button.
		PlayerBag.getInstance().addItemToBag(ItemBuilder.build(502));
		// A mine haul with mine_id 3 and 5 units left, while the bag already holds one copper
		// waste.
		Intent mine = new Intent(main, CollectActivity.class).putExtra("mine_id", 3).putExtra("resource_left", 5);
		CollectActivity collect = screens.open(CollectActivity.class, mine);
		ViewGroup drops = collect.findViewById(R.id.drop_list_layout);
		ViewGroup bag = collect.findViewById(R.id.bag_layout);
		String waste = ItemBuilder.build(502).getName();
		assertTrue(button(row(bag, waste)) == null);
		// Holding + empties the drop row and leaves 3 waste in the bag; confirm reports 2 fetched,
		// the units beyond the one already packed.
		hold(button(row(drops, waste)), 400);
		assertEquals(3, (int) bagQuantity(502));
		assertTrue(row(drops, waste) == null);
		Game.click(collect, R.id.confirm);
		assertEquals(2, shadowOf(collect).getResultIntent().getIntExtra("fetched_resource", 0));

		// From a fight: with the bag full no loot row has a plus button; holding the bag's minus
		// moves fur back.
		Intent fight = new Intent(main, CollectActivity.class).putExtra("enemy_id", -9);
		collect = screens.open(CollectActivity.class, fight);
		drops = collect.findViewById(R.id.drop_list_layout);
		bag = collect.findViewById(R.id.bag_layout);
		String fur = ItemBuilder.build(102).getName();
		// Fifteen taps fill the 15-unit bag with fur, after which the drop row loses its + button.
		for (int i = 0; i < 15; i++) button(row(drops, fur)).performClick();
		assertEquals(15, (int) bagQuantity(102));
		assertTrue(button(row(drops, fur)) == null);
		hold(button(row(bag, fur)), 250);
		assertTrue(bagQuantity(102) < 15);
		// A tap redraws both lists: no unit was lost or made on the way.
		button(row(bag, fur)).performClick();
		ViewGroup furDrop = (ViewGroup) row(drops, fur);
		assertEquals((int) (100 - bagQuantity(102)) + "",
				((TextView) furDrop.getChildAt(furDrop.getChildCount() - 1)).getText().toString());
	}

	@Test
	public void puttingBackOneOfTwoLikeSwordsKeepsTheOther() {
		// Two swords of type 925 with fur between them, so they are separate entries that are not
		// adjacent.
		PlayerBag.getInstance().addWeaponToBag(ItemBuilder.createWeapon(925, main));
		PlayerBag.getInstance().addItemToBag(ItemBuilder.build(102));
		PlayerBag.getInstance().addWeaponToBag(ItemBuilder.createWeapon(925, main));
		CollectActivity collect = screens.open(CollectActivity.class, new Intent(main, CollectActivity.class).putExtra("enemy_id", -9));
		// One minus on the sword row must remove only one of the two swords.
		button(row(collect.findViewById(R.id.bag_layout), ItemBuilder.createWeapon(925, main).getName())).performClick();
		assertEquals(1, (int) bagQuantity(925));
	}

	@Test
	public void aQuestItemDropsOnlyFromItsOwnEnemy() {
		// Task 8 wants the glass that enemy -4 drops; the void (22) belongs to task 7.
		Task.getInstance().setCurrentTask(Task.TASK_GET_GLASS, main);
		String glass = ItemBuilder.build(504).getName();
		CollectActivity voidLoot = screens.open(CollectActivity.class, new Intent(main, CollectActivity.class).putExtra("enemy_id", 22));
		assertTrue(row((ViewGroup) voidLoot.findViewById(R.id.drop_list_layout), glass) == null);
		CollectActivity keeperLoot = screens.open(CollectActivity.class, new Intent(main, CollectActivity.class).putExtra("enemy_id", -4));
		assertFalse(row((ViewGroup) keeperLoot.findViewById(R.id.drop_list_layout), glass) == null);
	}
}
