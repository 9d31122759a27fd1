package com.cybevik.darkroom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: a new game (no save, fresh singletons), the start as the launcher does it, and
 * real time passing for the game's timers while the main looper handles what they post.
 */
public final class Game {

	private static final String[] SINGLETONS = {"CoolDown", "Inventory", "MainRole", "MapEntity", "PlayerBag",
			"PlayerBuilding", "PlayerSupply", "Population", "RecipeInventory", "SkillEntity", "StoryHouseFire",
			"StoryOldMan", "Task"};

	private Game() {}

	/** Forgets the game held in memory, as a new process would. */
	public static void forget() throws Exception {
		for (String name : SINGLETONS) {
			Field field = Class.forName("com.cybevik.darkroom.entity.singleton." + name).getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Forgets the game in memory and on disk. */
	public static void fresh() throws Exception {
		forget();
		File[] files = RuntimeEnvironment.getApplication().getFilesDir().listFiles();
		if (files != null) for (File f : files) f.delete();
	}

	public static ActivityController<MainActivity> start() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Lets ms of real time pass, handling the main looper's messages on the way. */
	public static void run(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		} while (System.currentTimeMillis() < end);
	}

	/** Handles what the main looper holds now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets real time pass until the condition holds, for at most maxMs. */
	public static void runUntil(BooleanSupplier condition, long maxMs) throws InterruptedException {
		long end = System.currentTimeMillis() + maxMs;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) run(20);
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The story lines of the dark room, newest first. */
	public static List<String> story(Activity activity) {
		ViewGroup log = (ViewGroup) activity.findViewById(R.id.llStory);
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < log.getChildCount(); i++) lines.add(((TextView) log.getChildAt(i)).getText().toString());
		return lines;
	}

	/** The text of the TextView with the id under the root. */
	public static String shown(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The screens a test opens; closeAll closes them, the newest first. */
	public static final class Screens {
		final List<ActivityController<?>> opened = new ArrayList<>();

		public <T extends Activity> T open(Class<T> type, Intent intent) {
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			opened.add(controller);
			return controller.get();
		}

		public void closeAll() {
			for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
		}
	}

	/**
	 * Taps row 2 of a select dialog's list, scrolls down until it is out of sight, then back to the
	 * top: the positions shown with the selected background at the bottom and at the top.
	 */
	public static String marksAfterScrolling(Dialog dialog) throws InterruptedException {
		ListView list = (ListView) dialog.findViewById(R.id.dlg_priority_lvw);
		run(50);
		list.performItemClick(list.getChildAt(2), 2, 0);
		String marks = "";
		for (int step : new int[] {1, -1}) {
			for (int i = 0; i < 20; i++) list.scrollListBy(step * list.getHeight() / 2);
			run(50);
			List<Integer> rows = new ArrayList<>();
			Drawable selected = list.getContext().getDrawable(R.drawable.bg_select);
			for (int i = 0; i < list.getChildCount(); i++) {
				Drawable background = list.getChildAt(i).getBackground();
				if (background != null && background.getConstantState() == selected.getConstantState())
					rows.add(list.getFirstVisiblePosition() + i);
			}
			marks += (marks.isEmpty() ? "" : " ") + rows;
		}
		return marks;
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}
}
