/*
 * Robolectric tests of MainActivity's village screen: each test sets the game's singletons (story
 * stage, fire, buildings, population, supplies), starts the activity through Game, taps views,
 * advances time with Game.run and checks views, toasts, dialogs and the story log. The singletons
 * outlive the activity, so setUp calls Game.fresh() before every test, and state that must be seen
 * when the activity is created is set before start(). State changed after start() is followed by
 * refresh() so the screen is redrawn before assertions. tearDown destroys any running activity and
 * puts back the day length, which one test shortens.
 */
package com.cybevik.darkroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybevik.darkroom.entity.singleton.CoolDown;
import com.cybevik.darkroom.entity.singleton.MapEntity;
import com.cybevik.darkroom.entity.singleton.PlayerBuilding;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.Population;
import com.cybevik.darkroom.entity.singleton.StoryHouseFire;
import com.cybevik.darkroom.entity.singleton.StoryOldMan;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.view.ProgressView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The village: gathering wood, checking traps, workers, the wood room's buildings and
 * the growing population, played from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class VillageTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * Read when JUnit builds the instance for each test, before any test body changes the static,
	 * so tearDown can restore it after workersProduceAndConsumeEverySecondWhileTheFireBurns sets
	 * it to 1000.
	 */
	private final int dayLength = GameplaySetting.MILLISECOND_IN_DAY;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so stage, population and supply changes made by one test do not
		// leak into the next.
		Game.fresh();
	}

	@After
	public void tearDown() throws Exception {
		// controller stays null when a test never calls start(); the population test also nulls it
		// after destroying each of its own runs, so nothing is destroyed twice.
		if (controller != null) controller.pause().stop().destroy();
		GameplaySetting.MILLISECOND_IN_DAY = dayLength;
	}

	private void start() {
		// Anything set on the singletons before this call is already in place when the activity
		// first draws; later changes need refresh().
		controller = Game.start();
		activity = controller.get();
	}

	// ---- helpers ----

	private String str(int id) {
		return activity.getString(id);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private static Item wood() {
		return PlayerSupply.getInstance().getWood();
	}

	/**
	 * Argument order (wood, fur, meat, leather, jiake) matches the array returned by supplies(),
	 * so the price tables below compare the two index by index.
	 */
	private static void supplies(float wood, float fur, float meat, float leather, float jiake) {
		PlayerSupply s = PlayerSupply.getInstance();
		s.getWood().setQuantity(wood);
		s.getFur().setQuantity(fur);
		s.getMeat().setQuantity(meat);
		s.getLeather().setQuantity(leather);
		s.getJiaKe().setQuantity(jiake);
	}

	private static float[] supplies() {
		PlayerSupply s = PlayerSupply.getInstance();
		// A snapshot of the current quantities; later changes to the items do not alter the
		// returned array.
		return new float[] {s.getWood().getQuantity(), s.getFur().getQuantity(), s.getMeat().getQuantity(),
				s.getLeather().getQuantity(), s.getJiaKe().getQuantity()};
	}

	/** The village's construction rows as "name count". */
	private List<String> villageRows() {
		ViewGroup rows = (ViewGroup) view(R.id.constructions_layout);
		List<String> result = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Each row is a ViewGroup whose child 0 holds the name and child 1 the count; the
			// count is trimmed, so a row reads, for example, "trap 1".
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			result.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText().toString().trim());
		}
		return result;
	}

	/** The count the store room shows for an item, or -1 when it has no row. */
	private int storeCount(Item item) {
		ViewGroup rows = (ViewGroup) view(R.id.storages_layout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			// Rows are matched by the item's display name, and the first match wins; a count text
			// that is not a plain integer makes parseInt throw and fails the test.
			if (((TextView) row.getChildAt(0)).getText().toString().equals(item.getName()))
				return Integer.parseInt(((TextView) row.getChildAt(1)).getText().toString().trim());
		}
		return -1;
	}

	/** The open dialog.AlertDialog whose content is this message (random village events may also be open). */
	private Dialog dialog(String message) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches newest first and skips dismissed dialogs, so a dialog that was closed by a
		// button no longer matches; null means no such dialog is open, which the assertNull checks
		// rely on.
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			TextView content = d.findViewById(R.id.content);
			if (d.isShowing() && content != null && message.equals(content.getText().toString())) return d;
		}
		return null;
	}

	private static void press(Dialog d, int button) {
		d.findViewById(button).performClick();
		// The click's follow-up work (dismissing, toasting, building) is posted to the main
		// looper; idling it makes that work finish before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static float progressOf(View bar) throws Exception {
		// ProgressView keeps its progress in a private field, so it is read by reflection; a
		// rename of that field makes this throw NoSuchFieldException.
		Field f = ProgressView.class.getDeclaredField("progress");
		f.setAccessible(true);
		return f.getFloat(bar);
	}

	private void refresh() {
		activity.gameManager.refreshUI();
		// Without idling, redraw work posted by refreshUI would not have run when the next
		// assertion reads a view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- job 1: gather wood ----

	@Test
	public void gatherWoodNeedsFireAddsWoodAndCoolsDown() throws Exception {
		start();
		Game.click(activity, R.id.village_switch);
		// A fresh game starts with no wood, so every amount checked below equals what gathering
		// added.
		assertEquals(0f, wood().getQuantity(), 0f);

		// fire out: too cold, nothing gathered, no cooldown
		Game.click(activity, R.id.gather_wood);
		assertEquals(str(R.string.event_too_cold), ShadowToast.getTextOfLatestToast());
		assertEquals(0f, wood().getQuantity(), 0f);
		// The cooldown flag stays false, so a refused gather leaves the button ready for the next
		// tap.
		assertFalse(CoolDown.getInstance().flag_collect_wood_cd);

		StoryHouseFire.getInstance().addFire();
		Game.click(activity, R.id.gather_wood);
		// With the fire lit one tap adds 20 wood, and the toast joins the event text, a newline,
		// the wood label and that 20.
		assertEquals(20f, wood().getQuantity(), 0f);
		assertEquals(str(R.string.event_collect_wood) + "\n" + str(R.string.toast_wood) + 20,
				ShadowToast.getTextOfLatestToast());

		// the bar runs its cooldown; a second tap inside it does nothing
		Game.run(300);
		float progress = progressOf(view(R.id.gather_wood));
		// The bounds are loose on purpose: after 300 ms the bar has only to have moved past its
		// start and not reached a runaway value.
		assertTrue("bar progress " + progress, progress > 1f && progress < 200000f);
		Game.click(activity, R.id.gather_wood);
		// The tap during the cooldown leaves wood at 20, so no second gather happened.
		assertEquals(20f, wood().getQuantity(), 0f);
	}

	// ---- job 2: check the traps ----

	@Test
	public void checkTrapShownWithTrapsAndListsEveryYield() throws Exception {
		start();
		StoryHouseFire.getInstance().addFire();
		Game.click(activity, R.id.village_switch);
		// Before any trap exists the button is laid out but invisible.
		assertEquals(View.INVISIBLE, view(R.id.check_trap).getVisibility());

		PlayerBuilding.getInstance().setTrap(20);
		refresh();
		assertEquals(View.VISIBLE, view(R.id.check_trap).getVisibility());

		PlayerSupply s = PlayerSupply.getInstance();
		// kinds and toasts are parallel arrays: toasts[i] is the label printed before the amount
		// of kinds[i].
		Item[] kinds = {s.getBone(), s.getCloth(), s.getJiaKe(), s.getMeat(), s.getFur()};
		int[] toasts = {R.string.toast_bone, R.string.toast_cloth, R.string.toast_jiake, R.string.toast_meat, R.string.toast_fur};
		float[] before = new float[kinds.length];
		for (int i = 0; i < kinds.length; i++) before[i] = kinds[i].getQuantity();

		Game.click(activity, R.id.check_trap);

		// whatever the rolls: the message lists exactly the yields that were added, nothing for a zero yield
		StringBuilder expected = new StringBuilder(str(R.string.event_collect_hunt));
		boolean any = false;
		for (int i = 0; i < kinds.length; i++) {
			// Gains are cut to int before comparison because the toast prints whole numbers; a
			// fractional gain under 1 counts as nothing.
			int gained = (int) (kinds[i].getQuantity() - before[i]);
			if (gained > 0) {
				expected.append('\n').append(str(toasts[i])).append(gained);
				any = true;
			}
		}
		// When no kind gained anything, the whole toast is the event_collect_none text instead of
		// the hunt header.
		assertEquals(any ? expected.toString() : str(R.string.event_collect_none), ShadowToast.getTextOfLatestToast());
		// Unlike a refused gather, checking the traps always starts its cooldown, whatever it
		// yielded.
		assertTrue(CoolDown.getInstance().flag_collect_hunt_cd);
	}

	// ---- job 3: workers ----

	@Test
	public void workerButtonsAssignAndReleaseWithinPopulation() throws Exception {
		// Stage 3 and a population of 3 are set before start() so the worker panel exists when the
		// screen is first built.
		StoryOldMan.getInstance().setCurrentStage(3);
		Population.getInstance().addPopulation(3);
		start();
		Game.click(activity, R.id.village_switch);
		assertEquals(View.VISIBLE, view(R.id.worker_distribution_layout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.wood_worker_layout).getVisibility());
		// Shown as free/total: all 3 villagers are still unassigned.
		assertEquals("3/3", text(R.id.total_work_number));

		// The fourth tap finds no free villager, so the count stops at 3 and free drops to 0.
		for (int i = 0; i < 4; i++) Game.click(activity, R.id.increase_wood_worker);
		assertEquals("3", text(R.id.wood_worker_count));
		assertEquals("0/3", text(R.id.total_work_number));

		Game.click(activity, R.id.decrease_wood_worker);
		assertEquals("2", text(R.id.wood_worker_count));
		assertEquals("1/3", text(R.id.total_work_number));
		// From 2 the three taps go 1, 0, and then 0 again: the count never goes below zero and the
		// free count returns to 3.
		for (int i = 0; i < 3; i++) Game.click(activity, R.id.decrease_wood_worker);
		assertEquals("0", text(R.id.wood_worker_count));
		assertEquals("3/3", text(R.id.total_work_number));
	}

	@Test
	public void longPressRepeatsUntilRelease() throws Exception {
		StoryOldMan.getInstance().setCurrentStage(3);
		Population.getInstance().addPopulation(10);
		start();
		Game.click(activity, R.id.village_switch);

		View plus = view(R.id.increase_wood_worker);
		// The long click starts a repeat that keeps adding wood workers until the touch is
		// released.
		plus.performLongClick();
		Game.run(450);
		long now = SystemClock.uptimeMillis();
		// An ACTION_UP touch event ends the repeat, just as lifting a finger would.
		plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		// Gives any step already posted before the release time to run, so the count read next is
		// final.
		Game.run(250);
		int held = Population.getInstance().getWoodWorker();
		// At least 2 shows the press repeated; below 10 shows it stopped before using up every
		// villager.
		assertTrue("workers added while held: " + held, held >= 2 && held < 10);
		assertEquals(String.valueOf(held), text(R.id.wood_worker_count));

		Game.run(400);
		// A further 400 ms adds nothing, proving the release cancelled the repeat.
		assertEquals(held, Population.getInstance().getWoodWorker());
	}

	@Test
	public void mineWorkersStopAtTwicePerOccupiedMine() throws Exception {
		StoryOldMan.getInstance().setCurrentStage(3);
		Population.getInstance().addPopulation(5);
		start();
		Game.click(activity, R.id.village_switch);
		// With no occupied mine the copper row is GONE, not merely invisible.
		assertEquals(View.GONE, view(R.id.copper_worker_layout).getVisibility());

		MapEntity.getInstance().addOccupiedMine(3, 1);
		refresh();
		assertEquals(View.VISIBLE, view(R.id.copper_worker_layout).getVisibility());
		Game.click(activity, R.id.increase_copper_worker);
		Game.click(activity, R.id.increase_copper_worker);
		// Two copper workers are accepted for the single mine and no toast is shown.
		assertEquals("2", text(R.id.copper_worker_number));
		assertNull(ShadowToast.getTextOfLatestToast());

		// The third tap is refused: the copper count stays 2, 3 of 5 villagers stay free, and the
		// saturated toast names the reason.
		Game.click(activity, R.id.increase_copper_worker);
		assertEquals("2", text(R.id.copper_worker_number));
		assertEquals("3/5", text(R.id.total_work_number));
		assertEquals(str(R.string.copper_mine_saturated), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void workersProduceAndConsumeEverySecondWhileTheFireBurns() throws Exception {
		GameplaySetting.MILLISECOND_IN_DAY = 1000; // a worker's day rate then comes each second
		StoryOldMan.getInstance().setCurrentStage(3);
		// One fur factory is needed before leather workers can be assigned.
		PlayerBuilding.getInstance().setFurFactory(1);
		Population.getInstance().addPopulation(5);
		start();
		// Set after start() so the 500 fur is the only supply in play; everything else starts at
		// zero.
		supplies(0, 500, 0, 0, 0);
		Game.click(activity, R.id.village_switch);
		for (int i = 0; i < 3; i++) Game.click(activity, R.id.increase_wood_worker);
		for (int i = 0; i < 2; i++) Game.click(activity, R.id.increase_leather_worker);
		assertEquals("3", text(R.id.wood_worker_count));
		assertEquals("2", text(R.id.leather_worker_number));
		// Without the fire the wood row shows the too-cold text instead of a rate.
		assertEquals(str(R.string.worker_too_cold), text(R.id.wood_speed));

		// fire out: nobody works
		Game.run(1100);
		assertEquals(0f, wood().getQuantity(), 0f);
		// Neither wood was made nor fur used while the fire was out.
		assertEquals(500f, PlayerSupply.getInstance().getFur().getQuantity(), 0f);

		StoryHouseFire.getInstance().addFire();
		refresh();
		// Three wood workers give 30 wood a day, that is 10 each.
		assertEquals("+30" + str(R.string.wood) + str(R.string.per_day), text(R.id.wood_speed));
		Game.run(1300);
		float[] now;
		synchronized (Population.getInstance()) { // a second's work runs under this lock: read between two
			now = supplies();
		}
		// The number of work ticks is taken from the wood made, 30 per tick; for example 60 wood
		// means 2 ticks.
		int ticks = Math.round(now[0] / 30);
		assertTrue(ticks >= 1);
		assertEquals(30f * ticks, now[0], 0.01f);
		// Each tick the 2 leather workers use 100 fur between them, so after 2 ticks fur is 500 -
		// 200 = 300.
		assertEquals(500f - 100f * ticks, now[1], 0.01f);
		// The same 2 workers make 20 leather per tick, 40 after 2 ticks.
		assertEquals(20f * ticks, now[3], 0.01f);

		// the store room shows what the workers made (it is redrawn after each second's work)
		StoryHouseFire.getInstance().minusFire();
		Game.run(1100);
		// Store room counts are whole numbers, so the quantity is cut to int before comparing.
		assertEquals((int) wood().getQuantity(), storeCount(wood()));
		assertEquals((int) PlayerSupply.getInstance().getLeather().getQuantity(), storeCount(PlayerSupply.getInstance().getLeather()));
		assertEquals((int) PlayerSupply.getInstance().getFur().getQuantity(), storeCount(PlayerSupply.getInstance().getFur()));
	}

	// ---- job 4: building in the wood room ----

	private static final int[] BUILD_BUTTONS = {R.id.build_trap, R.id.buttonBasket, R.id.buttonWoodRoom, R.id.build_hunt,
			R.id.build_fur_factory, R.id.build_tools_room, R.id.build_merchant, R.id.build_meat_store};

	@Test
	public void buildButtonsAppearAtTheirStoryStage() throws Exception {
		start();
		// Runs every stage from 0 to 10 on one activity, refreshing after each change.
		for (int stage = 0; stage <= 10; stage++) {
			StoryOldMan.getInstance().setCurrentStage(stage);
			refresh();
			for (int b = 0; b < BUILD_BUTTONS.length; b++) {
				boolean shown = view(BUILD_BUTTONS[b]).isShown();
				// Button b is shown from stage b + 3, so the trap appears at stage 3, the basket
				// at 4 and so on, up to the meat store at stage 10.
				assertEquals("stage " + stage + " button " + b, stage >= b + 3, shown);
			}
		}
	}

	@Test
	public void buildTrapAsksThePriceAndBuildsOnlyWhenPaid() throws Exception {
		StoryOldMan.getInstance().setCurrentStage(3);
		start();
		StoryHouseFire.getInstance().addFire();
		// 5 wood is below the trap's price of 10 named on the yes button.
		wood().setQuantity(5);
		refresh();

		// too little wood: says so, takes nothing
		Game.click(activity, R.id.build_trap);
		Dialog d = dialog(str(R.string.control_want_to_build_trap));
		assertNotNull(d);
		assertEquals(str(R.string.control_confirm) + "(10" + str(R.string.wood) + ")",
				((TextView) d.findViewById(R.id.yes)).getText().toString());
		// Confirming without enough wood closes the dialog and shows a toast, but takes no wood
		// and builds no trap.
		press(d, R.id.yes);
		assertFalse(d.isShowing());
		assertEquals(str(R.string.resource_wood_insufficient), ShadowToast.getTextOfLatestToast());
		assertEquals(5f, wood().getQuantity(), 0f);
		assertEquals(0, PlayerBuilding.getInstance().getTrap());

		// cancelling changes nothing
		wood().setQuantity(15);
		Game.click(activity, R.id.build_trap);
		d = dialog(str(R.string.control_want_to_build_trap));
		// The no button closes the dialog and leaves wood and traps untouched.
		press(d, R.id.no);
		assertFalse(d.isShowing());
		assertEquals(15f, wood().getQuantity(), 0f);
		assertEquals(0, PlayerBuilding.getInstance().getTrap());

		// enough wood: paid, built, told
		Game.click(activity, R.id.build_trap);
		press(dialog(str(R.string.control_want_to_build_trap)), R.id.yes);
		// 15 wood less the price of 10 leaves 5.
		assertEquals(5f, wood().getQuantity(), 0f);
		assertEquals(1, PlayerBuilding.getInstance().getTrap());
		List<String> told = Arrays.asList(str(R.string.event_build_trap_1), str(R.string.event_build_trap_2),
				str(R.string.event_build_trap_3), str(R.string.event_build_trap_4), str(R.string.event_build_trap_5));
		// The story line is chosen among five texts, so the test accepts any of them as the newest
		// log entry.
		assertTrue(Game.story(activity).toString(), told.contains(Game.story(activity).get(0)));

		Game.click(activity, R.id.village_switch);
		// The village lists one row for the single trap built.
		assertEquals(Arrays.asList(str(R.string.trap) + " 1"), villageRows());
		assertEquals(View.VISIBLE, view(R.id.check_trap).getVisibility());
	}

	@Test
	public void everyBuildingTakesItsPriceAndShowsInTheVillage() throws Exception {
		StoryOldMan.getInstance().setCurrentStage(10);
		start();
		StoryHouseFire.getInstance().addFire();
		// Enough of every resource for all six builds below, so none is refused.
		supplies(5000, 1000, 1000, 200, 20);
		refresh();

		Object[][] builds = {
				// button, question, {wood, fur, meat, leather, jiake} taken, story line
				{R.id.buttonBasket, R.string.control_want_to_build_basket, new float[] {30, 0, 0, 0, 0}, R.string.event_build_basket},
				{R.id.build_hunt, R.string.control_want_to_build_huntercenter, new float[] {200, 10, 5, 0, 0}, R.string.event_build_hunters_center},
				{R.id.build_fur_factory, R.string.control_want_to_build_fur_fac, new float[] {400, 150, 150, 0, 0}, R.string.event_build_fur_factory},
				{R.id.build_tools_room, R.string.control_want_to_build_tools_room, new float[] {500, 0, 0, 100, 10}, R.string.event_build_tools_room},
				{R.id.build_merchant, R.string.control_want_to_build_merchant, new float[] {400, 100, 0, 0, 0}, R.string.event_build_merchant},
				{R.id.build_meat_store, R.string.control_want_to_build_meat_workshop, new float[] {600, 0, 200, 0, 0}, R.string.event_build_meatworkshop},
		};
		for (Object[] b : builds) {
			float[] before = supplies();
			Game.click(activity, (Integer) b[0]);
			press(dialog(str((Integer) b[1])), R.id.yes);
			float[] after = supplies();
			float[] taken = (float[]) b[2];
			// Each resource must have fallen by exactly the listed price; a zero in the table
			// means that resource is untouched.
			for (int i = 0; i < taken.length; i++) assertEquals(str((Integer) b[1]) + " " + i, before[i] - taken[i], after[i], 0.01f);
			assertTrue(Game.story(activity).contains(str((Integer) b[3])));
		}
		// the one-off buildings leave the wood room once built; the merchant opens the trade panel
		for (int id : new int[] {R.id.build_hunt, R.id.build_fur_factory, R.id.build_tools_room, R.id.build_merchant, R.id.build_meat_store})
			assertFalse(view(id).isShown());
		// Building the merchant makes the trade panel visible.
		assertEquals(View.VISIBLE, view(R.id.merchant_layout).getVisibility());

		// a wood room raises the population limit
		Game.click(activity, R.id.buttonWoodRoom);
		press(dialog(str(R.string.control_want_to_buy_woodroom)), R.id.yes);
		// All wood prices are taken from 5000: 30 + 200 + 400 + 500 + 400 + 600 for the six
		// builds, plus 50 for the wood room, leaving 2820.
		assertEquals(5000 - 30 - 200 - 400 - 500 - 400 - 600 - 50, wood().getQuantity(), 0.01f);
		// After the first wood room the population limit reads 6.
		assertEquals(6, Population.getInstance().getPopulationUpperLimit());

		Game.click(activity, R.id.village_switch);
		// Rows come out in the village's own fixed order, not in build order.
		assertEquals(Arrays.asList(str(R.string.icac) + " 1", str(R.string.hunters_room) + " 1", str(R.string.pork_making) + " 1",
				str(R.string.tool_making) + " 1", str(R.string.basket) + " 1", str(R.string.clothing_room) + " 1",
				str(R.string.wood_room) + " 1"), villageRows());
		assertEquals(str(R.string.village_level1), text(R.id.village_title));
		// No one has moved in yet, so the count reads 0 against the new limit of 6.
		assertEquals("0/6", text(R.id.population_number));
	}

	@Test
	public void shortBuildsNameTheMissingResourceAndTakeNothing() throws Exception {
		StoryOldMan.getInstance().setCurrentStage(10);
		start();
		refresh();

		// fire out: too cold, no price asked
		Game.click(activity, R.id.build_hunt);
		assertEquals(str(R.string.event_too_cold), ShadowToast.getTextOfLatestToast());
		// The cold check comes before the price dialog, so no dialog opens.
		assertNull(dialog(str(R.string.control_want_to_build_huntercenter)));

		StoryHouseFire.getInstance().addFire();
		// Each case holds exactly one unit too little of one resource; the fur factory short of
		// meat gets a general message rather than one naming meat.
		Object[][] cases = {
				// button, question, {wood, fur, meat, leather, jiake} held, message
				{R.id.buttonBasket, R.string.control_want_to_build_basket, new float[] {29, 0, 0, 0, 0}, R.string.resource_wood_insufficient},
				{R.id.buttonWoodRoom, R.string.control_want_to_buy_woodroom, new float[] {49, 0, 0, 0, 0}, R.string.resource_wood_insufficient},
				{R.id.build_hunt, R.string.control_want_to_build_huntercenter, new float[] {199, 10, 5, 0, 0}, R.string.resource_wood_insufficient},
				{R.id.build_hunt, R.string.control_want_to_build_huntercenter, new float[] {200, 9, 5, 0, 0}, R.string.control_not_enough_fur},
				{R.id.build_hunt, R.string.control_want_to_build_huntercenter, new float[] {200, 10, 4, 0, 0}, R.string.control_not_enough_meat},
				{R.id.build_fur_factory, R.string.control_want_to_build_fur_fac, new float[] {400, 150, 149, 0, 0}, R.string.control_not_enough_resource},
				{R.id.build_tools_room, R.string.control_want_to_build_tools_room, new float[] {499, 0, 0, 100, 10}, R.string.resource_wood_insufficient},
				{R.id.build_tools_room, R.string.control_want_to_build_tools_room, new float[] {500, 0, 0, 99, 10}, R.string.control_not_enough_leather},
				{R.id.build_tools_room, R.string.control_want_to_build_tools_room, new float[] {500, 0, 0, 100, 9}, R.string.control_not_enough_jiake},
				{R.id.build_merchant, R.string.control_want_to_build_merchant, new float[] {399, 100, 0, 0, 0}, R.string.resource_wood_insufficient},
				{R.id.build_merchant, R.string.control_want_to_build_merchant, new float[] {400, 99, 0, 0, 0}, R.string.control_not_enough_fur},
				{R.id.build_meat_store, R.string.control_want_to_build_meat_workshop, new float[] {599, 0, 200, 0, 0}, R.string.resource_wood_insufficient},
				{R.id.build_meat_store, R.string.control_want_to_build_meat_workshop, new float[] {600, 0, 199, 0, 0}, R.string.control_not_enough_meat},
		};
		for (Object[] c : cases) {
			float[] held = (float[]) c[2];
			supplies(held[0], held[1], held[2], held[3], held[4]);
			Game.click(activity, (Integer) c[0]);
			// The price dialog still opens; the shortfall is only reported once yes is pressed.
			press(dialog(str((Integer) c[1])), R.id.yes);
			assertEquals(str((Integer) c[1]), str((Integer) c[3]), ShadowToast.getTextOfLatestToast());
			// The held amounts must be untouched to the last unit: a refused build takes no part
			// of its price.
			assertTrue(Arrays.equals(held, supplies()));
		}
		PlayerBuilding b = PlayerBuilding.getInstance();
		// None of the refused cases built anything.
		assertEquals(0, b.getBasket() + b.getWoodRoom() + b.getHunterCenter() + b.getFurFactory() + b.getToolsRoom()
				+ b.getMerchant() + b.getMeatWorkShop());
	}

	@Test
	public void fullTrapsBasketsAndHutsAskNoPrice() throws Exception {
		// Stage 5 shows the trap, basket and wood room buttons, the three tested here.
		StoryOldMan.getInstance().setCurrentStage(5);
		start();
		StoryHouseFire.getInstance().addFire();
		// Traps and baskets at 20 and wood rooms at 55 put all three at their upper limits.
		PlayerBuilding.getInstance().setTrap(20);
		PlayerBuilding.getInstance().setBasket(20);
		PlayerBuilding.getInstance().setWoodRoom(55);
		refresh();
		int[][] cases = {{R.id.build_trap, R.string.control_trap_upper_limit, R.string.control_want_to_build_trap},
				{R.id.buttonBasket, R.string.control_basket_upper_limit, R.string.control_want_to_build_basket},
				{R.id.buttonWoodRoom, R.string.control_wood_room_upper_limit, R.string.control_want_to_buy_woodroom}};
		for (int[] c : cases) {
			Game.click(activity, c[0]);
			assertEquals(str(c[1]), ShadowToast.getTextOfLatestToast());
			// At the limit the tap gives only the limit toast and opens no price dialog.
			assertNull(dialog(str(c[2])));
		}
	}

	// ---- job 5: the village grows ----

	@Test
	public void populationRisesAndFallsWithItsStoryLines() throws Exception {
		// Two wood rooms and a limit of 11 above the starting 5 leave room for the village to grow
		// or shrink.
		PlayerBuilding.getInstance().setWoodRoom(2);
		Population.getInstance().setPopulationUpperLimit(11);
		Population.getInstance().addPopulation(5);
		String up = "", down = "";
		int changes = 0;
		// every start rolls once for the village (StoryManager's 30 s timer runs at once); each change
		// must come with its story line and its message, whatever the rolls
		for (int run = 0; run < 40 && changes < 3; run++) {
			// Clearing the toasts means showedToast below sees only this run's messages.
			ShadowToast.reset();
			Population.getInstance().count();
			int before = Population.getInstance().getPopulation();
			start();
			// Gives the village roll made at start time a chance to run and post its message.
			Game.run(150);
			Population.getInstance().count();
			int after = Population.getInstance().getPopulation();
			List<String> log = Game.story(activity);
			int delta = 0;
			// An increase may be 1, 3, 5 or 10; each size has its own set of possible story lines,
			// one of which must be logged.
			for (int n : new int[] {1, 3, 5, 10}) {
				if (ShadowToast.showedToast(str(R.string.population_increase) + n)) {
					delta += n;
					int[] lines = n == 1 ? new int[] {R.string.story_3_2_1, R.string.story_3_2_2, R.string.story_3_2_3}
							: n == 3 ? new int[] {R.string.story_3_2_5} : n == 5 ? new int[] {R.string.story_3_2_6, R.string.story_3_2_7} : new int[] {R.string.story_3_2_8};
					boolean told = false;
					for (int line : lines) told |= log.contains(str(line));
					assertTrue(log.toString(), told);
				}
			}
			// A decrease may be 3, 5 or 10, each tied to exactly one story line.
			for (int n : new int[] {3, 5, 10}) {
				if (ShadowToast.showedToast(str(R.string.population_decrease) + n)) {
					delta -= n;
					int line = n == 3 ? R.string.story_3_2_10 : n == 5 ? R.string.story_3_2_9 : R.string.story_3_2_11;
					assertTrue(log.toString(), log.contains(str(line)));
				}
			}
			// The toasted changes must add up to the real change, so no change goes unannounced
			// and none is announced twice.
			assertEquals(after - before, delta);
			// Growth never passes the limit of 11 set above.
			assertTrue(after <= 11);
			if (delta != 0) changes++;
			// Each run destroys its activity before the next start, and the null stops tearDown
			// from destroying it again.
			controller.pause().stop().destroy();
			controller = null;
		}
		// Across all runs at least one roll must have changed the population.
		assertTrue(changes > 0);
	}
}
