/*
 * Each test starts a new game with the tools room built, puts gear or items straight into
 * Inventory, then taps rows of the tools room layout and the buttons of the dialogs and detail
 * screens they open. A detail screen is built by the test from the intent the main activity asked
 * to start, and its result is passed back with receiveResult, so one test drives both screens.
 * Results are read from Inventory, PlayerSupply, PlayerBag, RecipeInventory, the story log and
 * toasts.
 */
package com.cybevik.darkroom;

import static com.cybevik.darkroom.Game.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevik.darkroom.battle.ShieldDetailActivity;
import com.cybevik.darkroom.battle.WeaponDetailActivity;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.PlayerBuilding;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.RecipeInventory;
import com.cybevik.darkroom.entity.singleton.StoryOldMan;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.Recipe;
import com.cybevik.darkroom.entity.sprite.Shield;
import com.cybevik.darkroom.entity.sprite.SkillParams;
import com.cybevik.darkroom.entity.sprite.SpecialSkillBuilder;
import com.cybevik.darkroom.entity.sprite.VoiceMachine;
import com.cybevik.darkroom.entity.sprite.Weapon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tools room's actions: the weapon and shield detail screens (confirm, delete, repair) and
 * their reports, learning a recipe, reading a memory piece and the "+" to the adventure bag.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsRoomTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		Game.fresh();
		controller = Game.start();
		activity = controller.get();
		// Set straight on the singleton after the activity is up; hold refreshes the UI before any
		// row is read.
		PlayerBuilding.getInstance().setToolsRoom(1);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}


	private LinearLayout toolsLayout() {
		return (LinearLayout) activity.findViewById(R.id.tools_layout);
	}

	/** Puts the item into the tools room and lets the tools room show it. */
	private void hold(Item item) {
		// Weapons and shields go through their own add methods, anything else through addItem.
		if (item instanceof Weapon) Inventory.getInstance().addWeapon((Weapon) item);
		else if (item instanceof Shield) Inventory.getInstance().addShield((Shield) item);
		else Inventory.getInstance().addItem(item);
		// refreshUI and then idle, so the item's row exists before a test looks it up.
		activity.gameManager.refreshUI();
		idle();
	}

	/** The tools room row whose name is the text, or null. */
	private ViewGroup row(String name) {
		for (int i = 0; i < toolsLayout().getChildCount(); i++) {
			ViewGroup row = (ViewGroup) toolsLayout().getChildAt(i);
			// Each row's first child is its name TextView; the first row whose name matches is
			// returned, so of two items with one name only the first is found.
			if (name.equals(((TextView) row.getChildAt(0)).getText().toString())) return row;
		}
		return null;
	}

	/** Taps the name of the tools room row. */
	private void tapName(String name) {
		ViewGroup row = row(name);
		assertNotNull("the tools room lists " + name, row);
		// The name view, not the row, takes the tap.
		row.getChildAt(0).performClick();
		idle();
	}

	private static void pressYes() {
		// The newest dialog is the one the last tap opened; it must be showing before yes is
		// pressed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.yes).performClick();
		idle();
	}

	/** Taps the gear's name in the tools room and opens the detail screen it asks for. */
	private <T extends Activity> ActivityController<T> openDetail(Class<T> screen, String gear) {
		tapName(gear);
		// Reads the intent the main activity asked to start for a result, rather than a screen
		// Android started.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		// Only the low 16 bits are compared to 5, so any bits a fragment's start sets above them
		// do not break the check.
		assertEquals(5, started.requestCode & 0xffff);
		// The screen is built from that same intent, so the extras it reads are the ones the tools
		// room sent.
		return Robolectric.buildActivity(screen, started.intent).setup();
	}

	/** Hands the closed detail screen's result back to the tools room. */
	private void handBack(ActivityController<? extends Activity> detail) {
		Activity screen = detail.get();
		// The screen must have called finish; otherwise it has no result to hand back.
		assertTrue(screen.isFinishing());
		// Passes the screen's result code and intent to the main activity's result handling, as
		// Android would once the screen closes; idle then runs the tools room's response, such as
		// its toast.
		shadowOf(activity).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
		detail.pause().stop().destroy();
	}

	@Test
	public void deletingAWeaponRefundsAndTheToolsRoomReportsIt() {
		Weapon sword = ItemBuilder.createWeapon(900, activity);
		hold(sword);

		ActivityController<WeaponDetailActivity> detail = openDetail(WeaponDetailActivity.class, sword.getName());
		assertEquals(sword.getName(), ((TextView) detail.get().findViewById(R.id.weapon_name)).getText().toString());
		Game.click(detail.get(), R.id.delete);
		pressYes();
		handBack(detail);

		// Sword 900 refunds 50 wood; the toast is its name, the deleted text, the resource name
		// and *50.
		assertEquals(50f, PlayerSupply.getInstance().getWood().getQuantity(), 0f);
		assertFalse(Inventory.getInstance().contains(900));
		assertEquals(sword.getName() + activity.getString(R.string.control_deleted) + activity.getString(R.string.wood) + "*50",
				ShadowToast.getTextOfLatestToast());
	}

	/** Deletes the weapon of that type from the detail screen; returns the screen's report. */
	private Intent deleteWeapon(int type) {
		Inventory.getInstance().addWeapon(ItemBuilder.createWeapon(type, activity));
		// weapon_idx 0 points at the weapon just added only while Inventory holds no other item,
		// as in a new game after each earlier delete.
		Intent open = new Intent(activity, WeaponDetailActivity.class).putExtra("weapon_idx", 0);
		ActivityController<WeaponDetailActivity> detail = Robolectric.buildActivity(WeaponDetailActivity.class, open).setup();
		Game.click(detail.get(), R.id.delete);
		pressYes();
		// The result is read straight from the screen, without handing it back, so the test checks
		// the report itself.
		Intent report = shadowOf(detail.get()).getResultIntent();
		detail.pause().stop().destroy();
		return report;
	}

	@Test
	public void aDeletedWeaponsReportAgreesWithItsRefund() {
		// The bone gun (901) is made with bone and gives bone back, not cured meat.
		Intent report = deleteWeapon(901);
		// The report's name and qty must match what PlayerSupply received: 3 bone, and no bacon.
		assertEquals(activity.getString(R.string.bone), report.getStringExtra("name"));
		assertEquals(3, report.getIntExtra("qty", 0));
		assertEquals(3f, PlayerSupply.getInstance().getBone().getQuantity(), 0f);
		assertEquals(0f, PlayerSupply.getInstance().getBacon().getQuantity(), 0f);

		// The archer (943) gives 30 crystal and says 30.
		report = deleteWeapon(943);
		assertEquals(activity.getString(R.string.cristal), report.getStringExtra("name"));
		assertEquals(30, report.getIntExtra("qty", 0));
		assertEquals(30f, PlayerSupply.getInstance().getCristal().getQuantity(), 0f);
	}

	@Test
	public void gearThatRefundsNothingStillClosesItsScreenWithAReport() {
		// The wood sword 954 (quality 0) and the silver shield 708 (quality 40) give nothing back.
		assertEquals(0, deleteWeapon(954).getIntExtra("qty", -1));
		Shield shield = ItemBuilder.createShield(708, activity);
		hold(shield);
		ActivityController<ShieldDetailActivity> detail = openDetail(ShieldDetailActivity.class, shield.getName());
		Game.click(detail.get(), R.id.delete);
		pressYes();
		handBack(detail);
		assertFalse(Inventory.getInstance().getAllItems().contains(shield));
		// A refund of nothing is still reported, as mysterious *0.
		assertEquals(shield.getName() + activity.getString(R.string.control_deleted) + activity.getString(R.string.mysterious) + "*0",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void repairPaysItsPriceAndRestoresDurabilityOrSaysThereIsNotEnough() {
		Weapon gun = ItemBuilder.createWeapon(901, activity); // quality 20: the repair costs 2
		// Durability 1, so the repair has something to restore.
		gun.setDurabilityLeft(1);
		hold(gun);
		Item ore = PlayerSupply.getInstance().getMysteriousMateral();

		// One ore, under the price of 2: the toast says not enough, and both durability and ore
		// stay as they were.
		ore.setQuantity(1);
		ActivityController<WeaponDetailActivity> detail = openDetail(WeaponDetailActivity.class, gun.getName());
		Game.click(detail.get(), R.id.repair);
		pressYes();
		handBack(detail);
		assertEquals(activity.getString(R.string.control_not_enough_resource), ShadowToast.getTextOfLatestToast());
		assertEquals(1, gun.getDurabilityLeft());
		assertEquals(1f, ore.getQuantity(), 0f);

		// Three ore: 2 are paid, 1 is left, and durability goes back to its full value.
		ore.setQuantity(3);
		detail = openDetail(WeaponDetailActivity.class, gun.getName());
		Game.click(detail.get(), R.id.repair);
		pressYes();
		handBack(detail);
		assertEquals(gun.getDurability(), gun.getDurabilityLeft());
		assertEquals(1f, ore.getQuantity(), 0f);
		// Two toasts come: the repaired line first, then myst_minus with 2, which is the latest.
		assertTrue(ShadowToast.showedToast(gun.getName() + activity.getString(R.string.control_weapon_repaired)));
		assertEquals(activity.getString(R.string.myst_minus) + 2, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShieldOpensConfirmLeavesItAndDeleteRefundsIt() {
		Shield shield = ItemBuilder.createShield(700, activity);
		hold(shield);

		ActivityController<ShieldDetailActivity> detail = openDetail(ShieldDetailActivity.class, shield.getName());
		assertEquals(shield.getName(), ((TextView) detail.get().findViewById(R.id.shield_name)).getText().toString());
		Game.click(detail.get(), R.id.confirm);
		// Confirm closes with RESULT_CANCELED, so handing it back must keep the shield and show no
		// toast.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(detail.get()).getResultCode());
		handBack(detail);
		assertTrue(Inventory.getInstance().getAllItems().contains(shield));
		assertNull(ShadowToast.getLatestToast());

		detail = openDetail(ShieldDetailActivity.class, shield.getName());
		Game.click(detail.get(), R.id.delete);
		pressYes();
		handBack(detail);
		assertFalse(Inventory.getInstance().getAllItems().contains(shield));
		// Shield 700 refunds 50 wood, the same as sword 900.
		assertEquals(50f, PlayerSupply.getInstance().getWood().getQuantity(), 0f);
		assertEquals(shield.getName() + activity.getString(R.string.control_deleted) + activity.getString(R.string.wood) + "*50",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingARecipeLearnsItForTheFactory() {
		Recipe recipe = (Recipe) ItemBuilder.build(-900);
		hold(recipe);
		// The label is the name without its last two characters, the part the dialog and the
		// factory show.
		String label = recipe.getName().substring(0, recipe.getName().length() - 2);

		tapName(recipe.getName());
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content);
		assertTrue(message.getText().toString().endsWith(activity.getString(R.string.control_learnt_recipe2) + label));
		pressYes();

		// After yes the recipe is learned, leaves Inventory and its row, and the factory tab shows
		// a button with the label.
		assertTrue(RecipeInventory.getInstance().isRecipeLearned(-900));
		assertFalse(Inventory.getInstance().contains(-900));
		assertNull(row(recipe.getName()));
		Game.click(activity, R.id.factory_switch);
		assertNotNull(FactoryTest.button(activity.findViewById(R.id.factory_content), label));
	}

	@Test
	public void aMemoryPieceTellsItsLineAndMovesTheStoryOnlyOnTheFirstRead() {
		Item memory = ItemBuilder.build(511);
		memory.setQuantity(1);
		hold(memory);
		// The status before reading; the first read must add exactly 1, the second nothing.
		int status = StoryOldMan.getInstance().total_status;

		tapName(memory.getName());
		assertTrue(FactoryTest.shows(activity.findViewById(R.id.llStory), activity.getString(R.string.memorry_5_content)));
		assertEquals(status + 1, StoryOldMan.getInstance().total_status);

		tapName(memory.getName());
		assertEquals(status + 1, StoryOldMan.getInstance().total_status);
	}

	@Test
	public void theVoiceMachineUsesABatteryToTellAVoice() {
		// A second machine built the same way gives the voice the held machine must tell first.
		String firstVoice = ItemBuilder.buildVoiceMachine(activity).readVoice();
		VoiceMachine machine = ItemBuilder.buildVoiceMachine(activity);
		hold(machine);
		Item battery = ItemBuilder.build(505);
		battery.setQuantity(1);
		hold(battery);

		tapName(machine.getName());
		pressYes();
		assertTrue(FactoryTest.shows(activity.findViewById(R.id.llStory), firstVoice));
		// The one item of type 505 is used up by the read.
		assertFalse(Inventory.getInstance().contains(505));

		tapName(machine.getName());
		pressYes();
		// With none left the machine tells voice_no_battery instead.
		assertTrue(FactoryTest.shows(activity.findViewById(R.id.llStory), activity.getString(R.string.voice_no_battery)));
	}

	@Test
	public void plusMovesAnItemToTheAdventureBagWhileTheAdventureTabShows() throws Exception {
		Weapon sword = ItemBuilder.createWeapon(900, activity);
		hold(sword);
		Weapon archer = ItemBuilder.createWeapon(943, activity); // for level 5 and up
		hold(archer);
		Item stones = ItemBuilder.build(600);
		stones.setQuantity(2);
		hold(stones);
		// Before the adventure tab shows, rows carry no + button.
		assertNull("no + before the adventure tab shows", plus(sword.getName()));

		Inventory.getInstance().addItem(ItemBuilder.build(113)); // the compass opens the tab
		Game.click(activity, R.id.adventure_switch);
		// The tools room rebuilds its rows every second.
		for (int i = 0; i < 50 && plus(sword.getName()) == null; i++) Game.run(100);

		// The wait above gives up after 50 runs of 100 ms; by then this + button must be there.
		plus(sword.getName()).performClick();
		idle();
		// The whole sword moves: it is in the bag and no longer in Inventory.
		assertTrue(PlayerBag.getInstance().contains(900));
		assertFalse(Inventory.getInstance().contains(900));

		plus(archer.getName()).performClick();
		idle();
		// The archer is refused for the level: the toast shows and it stays in Inventory.
		assertEquals(activity.getString(R.string.not_enough_lvl), ShadowToast.getTextOfLatestToast());
		assertTrue(Inventory.getInstance().contains(943));
		assertFalse(PlayerBag.getInstance().contains(943));

		plus(stones.getName()).performClick();
		idle();
		// + moves one unit: 2 stones become 1 in the bag and 1 in Inventory.
		assertEquals(1f, PlayerBag.getInstance().getItem(600).getQuantity(), 0f);
		assertEquals(1f, Inventory.getInstance().getItem(600).getQuantity(), 0f);
	}

	@Test
	public void gearGetsItsSkillAndAttackAndACloneKeepsItsOwnSkills() {
		// Weapon 934 must come with the splash skill.
		assertTrue(ItemBuilder.createWeapon(934, activity).containSkill(SkillParams.WEPAON_SPLASH));
		float attack = new Weapon().getAttack();
		// A bare Weapon's attack must be at least 10 and under 15.
		assertTrue(String.valueOf(attack), attack >= 10 && attack < 15);

		Shield shield = ItemBuilder.createShield(700, activity);
		// Each clone is taken before a skill is added to its source, so it must keep one skill
		// fewer: the two skill lists are not shared.
		Shield shieldCopy = shield.cloneShield(1);
		shield.addSkill(SpecialSkillBuilder.build(SkillParams.SHIELD_NO_STUN));
		assertEquals(shield.getSkills().size() - 1, shieldCopy.getSkills().size());
		Weapon sword = ItemBuilder.createWeapon(900, activity);
		Weapon swordCopy = sword.cloneWeapon(1);
		sword.addSkill(SpecialSkillBuilder.build(SkillParams.WEAPON_FURY));
		assertEquals(sword.getSkills().size() - 1, swordCopy.getSkills().size());
	}

	/** The "+" button at the end of the tools room row, or null. */
	private Button plus(String name) {
		ViewGroup row = row(name);
		// The + is the row's last child and is a Button only when shown; otherwise the last child
		// is some other view and null is returned.
		View last = row.getChildAt(row.getChildCount() - 1);
		return last instanceof Button ? (Button) last : null;
	}
}
