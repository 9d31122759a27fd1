/*
 * Each test starts a new game with no save, sets stock, level and story stage straight on the
 * singletons, builds the merchant, then taps the wood room's trade buttons and presses the buttons
 * of the AlertDialog each one opens. Results are read back from PlayerSupply, Inventory, the story
 * log and the latest toast. The last test calls DataRelationManager's gamble directly, with a
 * GameManager that only records story lines, so that it can reach a prize too rare to wait for
 * through tapped draws.
 */
package com.cybevik.darkroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.PlayerBuilding;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.StoryOldMan;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.Shield;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.darkroom.fragment.BaseFragment;
import com.cybevik.darkroom.manager.DataRelationManager;
import com.cybevik.darkroom.manager.GameManager;
import com.cybevik.darkroom.view.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The merchant in the wood room: its trades and the gamble, reached from MainActivity's wood room
 * tab once a merchant is built.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

	/**
	 * Built anew for each test by setUp and destroyed by tearDown; the singletons it reads outlive
	 * it, and Game.fresh is what clears them.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Clears the singletons and the saved files first, so no earlier test's stock or save
		// carries into this one.
		Game.fresh();
		controller = Game.start();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		// Takes the activity through pause, stop and destroy, as Android would when it is left.
		controller.pause().stop().destroy();
	}

	/** A merchant stands in the village; the wood room tab is shown anew. */
	private void merchantBuilt() {
		// Setting the building alone is not enough for the test; the tab click after it is what
		// shows the merchant's layout and buttons, as the compass test below relies on.
		PlayerBuilding.getInstance().setMerchant(1);
		Game.click(activity, R.id.wood_room_switch);
	}

	private AlertDialog tradeDialog(int buttonId) {
		Game.click(activity, buttonId);
		// The latest dialog shown is taken to be the one the button opened; the cast holds only
		// while the trade dialogs are this app's AlertDialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void press(Button button) {
		// performClick runs the listener whatever the visibility, so this check keeps a test from
		// pressing a button a player could not see.
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// Runs what the click posted to the main looper before the test reads the results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Asserts that the story log tells the line. */
	private void told(String line) {
		// The whole log is the failure message, so a miss shows what was told instead.
		assertTrue(Game.story(activity).toString(), Game.story(activity).contains(line));
	}

	private static PlayerSupply supply() {
		return PlayerSupply.getInstance();
	}

	@Test
	public void compassTradeShowsPricePaysAndOpensAdventures() {
		// The exact compass price: 400 fur, 20 skulls and 10 bone, so paying it must leave each at
		// 0.
		supply().getFur().setQuantity(400);
		supply().getJiaKe().setQuantity(20);
		supply().getBone().setQuantity(10);
		// Mystery person stage 1 is what lets the compass button show, as the next test checks.
		StoryOldMan.getInstance().story_mystery_person_stage = 1;
		merchantBuilt();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.merchant_layout).getVisibility());
		// No compass yet: the adventure tab does not open.
		Game.click(activity, R.id.adventure_switch);
		// Without a compass the tab click keeps the wood room fragment and adds no adventure
		// fragment.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(BaseFragment.TYPE_ADVENTURE));
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(BaseFragment.TYPE_WOODROOM));

		AlertDialog dialog = tradeDialog(R.id.buttonCompass);
		assertEquals(activity.getString(R.string.control_want_to_trade_compass), text(dialog, R.id.content));
		// The yes button carries the price: the confirm text, then (400 fur,20 skull,10 bone) with
		// each resource name after its number.
		assertEquals(activity.getString(R.string.control_confirm) + "(400" + activity.getString(R.string.fur)
				+ ",20" + activity.getString(R.string.skull) + ",10" + activity.getString(R.string.bone) + ")",
				text(dialog, R.id.yes));
		press(dialog.button_yes);

		assertFalse(dialog.isShowing());
		assertEquals(0f, supply().getFur().getQuantity(), 0f);
		assertEquals(0f, supply().getJiaKe().getQuantity(), 0f);
		assertEquals(0f, supply().getBone().getQuantity(), 0f);
		assertTrue(Inventory.getInstance().canStartAdventure());
		told(activity.getString(R.string.event_trade_compass));
		// The compass is sold once: its button goes once it is held.
		assertEquals(View.GONE, activity.findViewById(R.id.buttonCompass).getVisibility());
		Game.click(activity, R.id.adventure_switch);
		// After the trade the same tab click that failed above now opens the adventure fragment.
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(BaseFragment.TYPE_ADVENTURE));
	}

	@Test
	public void compassIsOfferedOnceTheMysteryPersonCame() {
		merchantBuilt();
		assertEquals(View.GONE, activity.findViewById(R.id.buttonCompass).getVisibility());
		// The stage is set after the tab was shown, so the button stays gone until the tab is
		// clicked again.
		StoryOldMan.getInstance().story_mystery_person_stage = 1;
		Game.click(activity, R.id.wood_room_switch);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonCompass).getVisibility());
	}

	@Test
	public void everyTradeButtonOpensItsOwnPricedDialog() {
		// Level 6 and mystery stage 2 are set so that all twelve trade buttons below show; the
		// loop asserts each is visible before tapping it.
		MainRole.getInstance().level = 6;
		StoryOldMan.getInstance().story_mystery_person_stage = 2;
		merchantBuilt();
		Map<Integer, Integer> trades = new HashMap<>();
		trades.put(R.id.buttonCompass, R.string.control_want_to_trade_compass);
		trades.put(R.id.buttonJiake, R.string.control_want_to_trade_jiake);
		trades.put(R.id.buttonBone, R.string.control_want_to_trade_bone);
		trades.put(R.id.buttonCloth, R.string.control_want_to_trade_cloth);
		trades.put(R.id.buttonOil, R.string.control_want_to_trade_oil);
		trades.put(R.id.buttonBail, R.string.control_want_to_trade_bail);
		trades.put(R.id.buttonRoundShield, R.string.control_trade_shield_round);
		trades.put(R.id.buttonShieldIron, R.string.control_trade_shield_iron);
		trades.put(R.id.buttonShieldVan, R.string.control_trade_shield_van);
		trades.put(R.id.buttonShieldDiamond, R.string.control_trade_shield_diamond);
		trades.put(R.id.buttonShieldLegend1, R.string.control_trade_shield_legend1);
		trades.put(R.id.buttonGamble, R.string.control_gamble);

		AlertDialog previous = null;
		// HashMap order is not fixed, so no step of the loop may depend on which trade comes
		// first.
		for (Map.Entry<Integer, Integer> trade : trades.entrySet()) {
			String name = activity.getResources().getResourceEntryName(trade.getKey());
			assertEquals(name, View.VISIBLE, activity.findViewById(trade.getKey()).getVisibility());
			AlertDialog dialog = tradeDialog(trade.getKey());
			// Each button must open a new dialog, not show the previous one again with new text.
			assertNotSame(name, previous, dialog);
			assertEquals(name, activity.getString(trade.getValue()), text(dialog, R.id.content));
			String price = text(dialog, R.id.yes);
			// Only the form of the price is checked, since each trade's differs: confirm text, an
			// opening parenthesis and at least one digit; (?s) lets the dot match a line break in
			// the label.
			assertTrue(name + ": " + price, price.startsWith(activity.getString(R.string.control_confirm) + "(")
					&& price.matches("(?s).*\\d.*"));
			// No must close the dialog before the next button is tapped.
			press(dialog.button_no);
			assertFalse(name, dialog.isShowing());
			previous = dialog;
		}
	}

	@Test
	public void tradesGiveTheirGoods() {
		// Stock for both trades: 750 fur and 750 meat for the bulk skulls, 30 skulls to start, and
		// one item of type 114 for the shield.
		supply().getFur().setQuantity(750);
		supply().getMeat().setQuantity(750);
		supply().getJiaKe().setQuantity(30);
		Item caoYao = ItemBuilder.build(114);
		caoYao.setQuantity(1);
		supply().addItem(caoYao);
		MainRole.getInstance().level = 1;
		merchantBuilt();

		// Ten skulls at once, through the bulk button.
		AlertDialog jiake = tradeDialog(R.id.buttonJiake);
		// The neutral button is the bulk trade: it takes all 750 fur and all 750 meat and adds ten
		// skulls, 30 to 40.
		press(jiake.button_netural);
		assertFalse(jiake.isShowing());
		assertEquals(0f, supply().getFur().getQuantity(), 0f);
		assertEquals(0f, supply().getMeat().getQuantity(), 0f);
		assertEquals(40f, supply().getJiaKe().getQuantity(), 0f);
		told(activity.getString(R.string.event_trade_jiake_10));

		// A shield goes to the tools.
		press(tradeDialog(R.id.buttonRoundShield).button_yes);
		// The round shield takes 30 skulls, 40 to 10, and the one item of type 114, 1 to 0.
		assertEquals(10f, supply().getJiaKe().getQuantity(), 0f);
		assertEquals(0f, supply().getItem(114).getQuantity(), 0f);
		// The shield is found in Inventory as type 700, not in PlayerSupply.
		Item shield = Inventory.getInstance().getItem(700);
		assertTrue(shield instanceof Shield);
		told(activity.getString(R.string.traded_shield_round));
	}

	@Test
	public void tooLittleSaysWhatIsShortAndTakesNothing() {
		merchantBuilt();
		// Each row is the compass price with one good one short: 399 fur, then 19 skulls, then 9
		// bone; told holds the toast each row must give.
		int[][] stocks = {{399, 20, 10}, {400, 19, 10}, {400, 20, 9}};
		int[] told = {R.string.control_not_enough_fur, R.string.control_not_enough_jiake,
				R.string.control_not_enough_bone};
		for (int i = 0; i < stocks.length; i++) {
			supply().getFur().setQuantity(stocks[i][0]);
			supply().getJiaKe().setQuantity(stocks[i][1]);
			supply().getBone().setQuantity(stocks[i][2]);
			// Yes with too little must name the short good in a toast, leave all three stocks as
			// they were and give no item 113.
			press(tradeDialog(R.id.buttonCompass).button_yes);
			assertEquals(activity.getString(told[i]), ShadowToast.getTextOfLatestToast());
			assertEquals(stocks[i][0], supply().getFur().getQuantity(), 0f);
			assertEquals(stocks[i][1], supply().getJiaKe().getQuantity(), 0f);
			assertEquals(stocks[i][2], supply().getBone().getQuantity(), 0f);
			assertFalse(Inventory.getInstance().contains(113));
		}

		// A price in goods the store room has never held: short, and nothing is given.
		MainRole.getInstance().level = 4;
		// The level is raised and the tab shown anew before the bail trade; the toast reset makes
		// sure the toast read next comes from this press.
		Game.click(activity, R.id.wood_room_switch);
		ShadowToast.reset();
		press(tradeDialog(R.id.buttonBail).button_yes);
		assertEquals(activity.getString(R.string.control_not_enough_resource), ShadowToast.getTextOfLatestToast());
		assertFalse(Inventory.getInstance().contains(601));

		// The bulk button closes its dialog even when the trade fails.
		AlertDialog cloth = tradeDialog(R.id.buttonCloth);
		press(cloth.button_netural);
		// Cloth's price includes meat, which this game holds none of, so the toast names meat and
		// cloth stays 0 even though the dialog closes.
		assertEquals(activity.getString(R.string.control_not_enough_meat), ShadowToast.getTextOfLatestToast());
		assertFalse(cloth.isShowing());
		assertEquals(0f, supply().getCloth().getQuantity(), 0f);
	}

	/** Type id and quantity of every stock and item held. */
	private static Map<Integer, Float> holdings() {
		Map<Integer, Float> held = new HashMap<>();
		for (Item item : supply().getAllItems()) held.merge(item.getType_id(), item.getQuantity(), Float::sum);
		return held;
	}

	@Test
	public void gamblePaysAndAnnouncesThePrizeByItsName() {
		// The gamble price exactly: 400 wood, 600 meat and 400 fur, so after paying every stock is
		// 0 and any positive quantity in PlayerSupply can only be the prize.
		supply().getWood().setQuantity(400);
		supply().getMeat().setQuantity(600);
		supply().getFur().setQuantity(400);
		merchantBuilt();
		// Tools held before the draw; items past this count in Inventory are new.
		int tools = Inventory.getInstance().getAllItems().size();

		AlertDialog dialog = tradeDialog(R.id.buttonGamble);
		assertEquals(activity.getString(R.string.control_gamble), text(dialog, R.id.content));
		press(dialog.button_yes);

		// The price is taken; whatever the draw, one prize comes and the line names it.
		List<Item> won = new ArrayList<>();
		for (Item item : supply().getAllItems()) {
			if (item.getQuantity() > 0) won.add(item);
		}
		List<Item> inventory = Inventory.getInstance().getAllItems();
		// A prize may land in either PlayerSupply or Inventory, so the two lists are joined and
		// must hold exactly one item between them.
		won.addAll(inventory.subList(tools, inventory.size()));
		assertEquals(won.toString(), 1, won.size());
		String reward = activity.getString(R.string.control_gamble_reward);
		List<String> lines = new ArrayList<>();
		// Only lines starting with the reward text count; exactly one must be told, and it must go
		// on with the prize's name.
		for (String line : Game.story(activity)) if (line.startsWith(reward)) lines.add(line);
		assertEquals(1, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith(reward + won.get(0).getName()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void gambleWithoutThePriceOrCouponTakesNothing() {
		supply().getWood().setQuantity(400);
		// One meat short of 600: yes must take none of the wood, meat or fur and give nothing.
		supply().getMeat().setQuantity(599);
		supply().getFur().setQuantity(400);
		merchantBuilt();
		press(tradeDialog(R.id.buttonGamble).button_yes);
		assertEquals(activity.getString(R.string.control_not_enough_resource), ShadowToast.getTextOfLatestToast());
		assertEquals(400f, supply().getWood().getQuantity(), 0f);
		assertEquals(599f, supply().getMeat().getQuantity(), 0f);
		assertEquals(400f, supply().getFur().getQuantity(), 0f);
		assertEquals(0, Inventory.getInstance().getAllItems().size());

		ShadowToast.reset();
		AlertDialog coupon = tradeDialog(R.id.buttonGamble);
		// The neutral button pays with a coupon; with none held it gives the same toast, closes
		// the dialog and adds nothing.
		press(coupon.button_netural);
		assertEquals(activity.getString(R.string.control_not_enough_resource), ShadowToast.getTextOfLatestToast());
		assertFalse(coupon.isShowing());
		assertEquals(0, Inventory.getInstance().getAllItems().size());
	}

	/** The rarest weapon band: the line must name the weapon that is given (925), not another. */
	@Test
	public void gambledWeaponIsAnnouncedByTheNameOfTheWeaponGiven() {
		final List<String> told = new ArrayList<>();
		// A GameManager that only records the story lines it is given, so each draw's text can be
		// checked without the story log.
		GameManager listener = new GameManager(activity, null, null, null) {
			@Override
			public void tellStory(String content) {
				told.add(content);
			}
		};
		// getGambleResult is called straight, with no dialog and no price taken, so a draw can be
		// repeated many times.
		DataRelationManager gamble = new DataRelationManager(listener);
		List<Item> inventory = Inventory.getInstance().getAllItems();
		String reward = activity.getString(R.string.control_gamble_reward);
		Weapon hope = null;
		// Band 0.870-0.872 of the 15 % equipment draw: about one draw in 3300. The bound leaves
		// a miss about e^-60 likely.
		for (int i = 0; i < 200000 && hope == null; i++) {
			told.clear();
			// Inventory is emptied before each draw so that a weapon at index 0 is this draw's
			// prize, and told is cleared so that told.get(0) is this draw's line.
			inventory.clear();
			gamble.getGambleResult(activity);
			// Every draw, whatever its prize, must tell exactly one line.
			assertEquals(1, told.size());
			if (inventory.size() == 1 && inventory.get(0) instanceof Weapon) {
				Weapon w = (Weapon) inventory.get(0);
				// Every weapon drawn, not only 925, must be announced by its own name.
				assertEquals(reward + w.getName(), told.get(0));
				if (w.getType_id() == 925) hope = w;
			}
		}
		// The loop stops on the draw that gave 925, so told still holds that draw's line.
		assertEquals(activity.getString(R.string.weapon_hope), hope.getName());
		assertEquals(reward + activity.getString(R.string.weapon_hope), told.get(0));
	}
}
