/*
 * Checks DialogManager's random event and task offer dialogs on a running MainActivity, along with
 * the task tab's collect and cancel buttons and the loading dialog. Events come either from the
 * game's own draw, by running it until awaitEvent sees the wanted message, or directly through the
 * private BuildRandomDialogEvent, called by reflection with the event number. The private
 * isDialogShowing flag, read the same way, is the lock that lets only one event open at a time,
 * and each test checks it is released once the last dialog of an event closes. Buttons are pressed
 * through press, which idles the looper so follow-up dialogs and story lines appear.
 */
package com.cybevik.darkroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.PlayerBuilding;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.StoryOldMan;
import com.cybevik.darkroom.entity.singleton.Task;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.darkroom.manager.DialogManager;
import com.cybevik.darkroom.manager.GameManager;
import com.cybevik.darkroom.manager.LoadingManager;
import com.cybevik.darkroom.view.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DialogManager's random events and task offers on the running game, and the task tab.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsAndTasksTest {

	/**
	 * Only the main screen is opened here, so tearDown ends just this controller.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		Game.fresh();
		controller = Game.start();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private static void press(Button button) {
		// A hidden button fails the test instead of being clicked.
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.content)).getText().toString();
	}

	private void told(int line) {
		// The failure message carries the whole story text, so the lines around a missing one are
		// visible.
		assertTrue(Game.story(activity).toString(), Game.story(activity).contains(activity.getString(line)));
	}

	private static AlertDialog showing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives null if the latest dialog is not an AlertDialog or has already been dismissed.
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	/**
	 * Lets the game run until it opens the event with this message by itself. Another event that
	 * a rare draw opens first is turned down, as a player may.
	 */
	private AlertDialog awaitEvent(int message) throws Exception {
		// Bounded by 30 s of wall-clock time; each pass runs the game for 100, and any other event
		// that is showing is declined with its no button, so the draw goes on.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			Game.run(100);
			AlertDialog dialog = showing();
			if (dialog == null) continue;
			if (message(dialog).equals(activity.getString(message))) return dialog;
			press(dialog.button_no);
		}
		fail("no event " + activity.getResources().getResourceEntryName(message));
		return null;
	}

	private DialogManager dialogManager() throws Exception {
		Field field = GameManager.class.getDeclaredField("dialog_manager");
		field.setAccessible(true);
		// GameManager keeps its DialogManager in the private field dialog_manager, read here from
		// the activity's gameManager.
		return (DialogManager) field.get(activity.gameManager);
	}

	/** The event or offer as the game's draw opens it when its number comes up. */
	private AlertDialog openEvent(int id) throws Exception {
		// Calls the private builder with a fixed number, skipping the random draw; the dialog it
		// opens must be showing.
		Method build = DialogManager.class.getDeclaredMethod("BuildRandomDialogEvent", int.class);
		build.setAccessible(true);
		build.invoke(dialogManager(), id);
		AlertDialog dialog = showing();
		assertNotNull(dialog);
		return dialog;
	}

	/** The lock that lets only one random event or task offer open at a time. */
	private boolean eventOpen() throws Exception {
		// Reads the private isDialogShowing flag of the same DialogManager.
		Field field = DialogManager.class.getDeclaredField("isDialogShowing");
		field.setAccessible(true);
		return field.getBoolean(dialogManager());
	}

	@Test
	public void randomEventsOpenFromStageFiveAndTheNextAfterAnAnswer() throws Exception {
		// A tool room lets the first memory piece be found, half the seconds from stage 5.
		PlayerBuilding.getInstance().setToolsRoom(1);
		StoryOldMan.getInstance().story_void_stage = 3;
		StoryOldMan.getInstance().setCurrentStage(4);
		// At stage 4 nothing opens within this run, even with the tool room built.
		Game.run(2000);
		assertEquals(null, showing());

		StoryOldMan.getInstance().setCurrentStage(5);
		AlertDialog memory = awaitEvent(R.string.story_3_6_16);
		assertEquals(activity.getString(R.string.action_3_6_16_1), memory.button_yes.getText().toString());
		press(memory.button_yes);
		assertFalse(memory.isShowing());
		told(R.string.story_3_6_16_1);
		// Accepting stores item 507 and sets the memory status to 1.
		assertTrue(Inventory.getInstance().contains(507));
		assertEquals(1, MainRole.getInstance().memorry_recory__status);

		// The next piece waits for the compass; then another event opens by itself.
		Inventory.getInstance().addItem(ItemBuilder.build(113));
		AlertDialog next = awaitEvent(R.string.story_3_6_14);
		press(next.button_yes);
		told(R.string.story_3_6_14_1);
		assertTrue(Inventory.getInstance().contains(508));
		// After the second piece, the lock is free again.
		assertFalse(eventOpen());
	}

	@Test
	public void resourceOffersCloseAndFreeTheNextEventWhateverTheStock() throws Exception {
		// Too little wood or fur by the time of the answer: nothing is paid or given, and the
		// dialog that closed no longer holds back the next event.
		AlertDialog wood = openEvent(1);
		assertEquals(activity.getString(R.string.story_3_6_1), message(wood));
		press(wood.button_yes);
		assertFalse(wood.isShowing());
		assertFalse(eventOpen());
		// With no wood, accepting gives no fur.
		assertEquals(0f, PlayerSupply.getInstance().getFur().getQuantity(), 0f);

		AlertDialog fur = openEvent(2);
		assertEquals(activity.getString(R.string.story_3_6_2), message(fur));
		press(fur.button_yes);
		assertFalse(fur.isShowing());
		assertFalse(eventOpen());
		assertEquals(0f, PlayerSupply.getInstance().getCloth().getQuantity(), 0f);

		// With enough, the price is paid and the trade comes or not with the draw.
		PlayerSupply.getInstance().getWood().setQuantity(100);
		press(openEvent(1).button_yes);
		assertEquals(0f, PlayerSupply.getInstance().getWood().getQuantity(), 0f);
		assertTrue(Arrays.asList(0f, 50f).contains(PlayerSupply.getInstance().getFur().getQuantity()));
		assertFalse(eventOpen());
	}

	@Test
	public void mysteriousPersonOpensTheOilTrade() throws Exception {
		PlayerBuilding.getInstance().setMerchant(1);
		AlertDialog stranger = openEvent(19);
		assertEquals(activity.getString(R.string.story_3_6_19), message(stranger));
		press(stranger.button_yes);
		assertFalse(stranger.isShowing());
		// The stranger's tale follows in a second dialog; the lock holds until it closes.
		AlertDialog tale = showing();
		assertEquals(activity.getString(R.string.story_3_6_19_1), message(tale));
		assertTrue(eventOpen());
		press(tale.button_yes);
		assertFalse(eventOpen());
		told(R.string.story2_3_6_19_1_1);
		told(R.string.story22_3_6_19_1_1);
		assertEquals(2, StoryOldMan.getInstance().story_mystery_person_stage);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonOil).getVisibility());
	}

	@Test
	public void eventSixHoldsTheLockWhileItsFollowUpIsOpen() throws Exception {
		// Half the answers open the follow-up; until one does, each answer frees the lock.
		AlertDialog followUp = null;
		// Up to 40 tries; with a one-in-two chance each time, all 40 fail with odds of 2^−40.
		for (int i = 0; i < 40 && followUp == null; i++) {
			press(openEvent(6).button_yes);
			followUp = showing();
			if (followUp == null) assertFalse(eventOpen());
		}
		assertEquals(activity.getString(R.string.story_3_6_6_2_2), message(followUp));
		assertTrue(eventOpen());
		press(followUp.button_yes);
		assertFalse(followUp.isShowing());
		assertFalse(eventOpen());
	}

	@Test
	public void taskOfferStartsATaskThatTheTaskTabCollects() throws Exception {
		Inventory.getInstance().addItem(ItemBuilder.build(113));
		// Number −1 opens the task offer instead of an event.
		AlertDialog offer = openEvent(-1);
		assertEquals(activity.getString(R.string.task_1), message(offer));
		assertEquals(activity.getString(R.string.task_accept), offer.button_yes.getText().toString());
		press(offer.button_yes);
		told(R.string.task_new);
		assertFalse(eventOpen());

		Game.click(activity, R.id.task_switch);
		TextView description = (TextView) activity.findViewById(R.id.task_description);
		assertEquals(activity.getString(R.string.task_1_des), description.getText().toString());

		// Not done yet: told so, and the task stays.
		Game.click(activity, R.id.collect_reward);
		told(R.string.task_not_finished);
		// The task id stays at 1 until the kill count is met.
		assertEquals(1, Task.getInstance().getCurrentTaskId());

		// Setting the kill count directly meets the task's goal without any fights.
		Task.getInstance().beasts_killed = 3;
		Game.click(activity, R.id.collect_reward);
		told(R.string.task_1_reward);
		// The reward is item 916, which must be a Weapon.
		Item reward = Inventory.getInstance().getItem(916);
		assertTrue(reward instanceof Weapon);
		assertEquals(-1, Task.getInstance().getCurrentTaskId());
		// With no task left, the tab shows task_none and hides both task buttons.
		assertEquals(activity.getString(R.string.task_none), description.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.collect_reward).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.cancel_task).getVisibility());
	}

	@Test
	public void cancelAsksThenDropsTheTask() throws Exception {
		// The task is set directly, without an offer dialog.
		Task.getInstance().setCurrentTask(Task.TASK_GET_ORG_EYE, activity);
		Game.click(activity, R.id.task_switch);

		Game.click(activity, R.id.cancel_task);
		AlertDialog ask = showing();
		assertEquals(activity.getString(R.string.task_give_up), message(ask));
		press(ask.button_no);
		assertFalse(ask.isShowing());
		assertEquals(Task.TASK_GET_ORG_EYE, Task.getInstance().getCurrentTaskId());

		Game.click(activity, R.id.cancel_task);
		press(showing().button_yes);
		told(R.string.task_canceled);
		assertEquals(-1, Task.getInstance().getCurrentTaskId());
		assertEquals(activity.getString(R.string.task_none),
				((TextView) activity.findViewById(R.id.task_description)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.cancel_task).getVisibility());
	}

	@Test
	public void loadingDialogShowsAHintUntilDismissed() {
		List<String> hints = new ArrayList<>();
		// Each hint resource is turned into text so the dialog's message can be matched against
		// any of them.
		for (int hint : LoadingManager.msg) hints.add(activity.getString(hint));
		LoadingManager.initLoading(activity, 0);
		LoadingManager.showLoading();
		AlertDialog loading = showing();
		assertEquals(activity.getString(R.string.loading),
				((TextView) loading.findViewById(R.id.title)).getText().toString());
		assertTrue(hints.contains(message(loading)));
		LoadingManager.dismiss();
		// Dismissing closes the same dialog that was shown.
		assertFalse(loading.isShowing());
	}
}
