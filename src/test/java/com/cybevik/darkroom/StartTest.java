/*
 * Starts the game from a cleared state and checks its first steps: the wood room shows on day 1
 * and days pass, stroking the fire against its cooldown, and a game saved on one start coming back
 * on the next. The day length is the static GameplaySetting.MILLISECOND_IN_DAY; tests shorten it
 * so that days pass within a second or two of real time, and stop puts back 120000.
 */
package com.cybevik.darkroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevik.darkroom.entity.singleton.CoolDown;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.StoryHouseFire;
import com.cybevik.darkroom.entity.singleton.StoryOldMan;
import com.cybevik.darkroom.fragment.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Set by each test when it starts the game; stop checks for null so it still runs when a test
	 * failed before starting.
	 */
	private ActivityController<MainActivity> game;

	@Before
	public void newGame() throws Exception {
		Game.fresh();
	}

	@After
	public void stop() {
		if (game != null) game.pause().stop().destroy();
		// The static is shared by every test in the run, so a test's shortened day must be undone
		// here.
		GameplaySetting.MILLISECOND_IN_DAY = 120000;
	}

	@Test
	public void startsOnTheDarkRoomAndDaysPass() throws Exception {
		// 1.5 s days: the 2 s run below passes at least one day, so totalDay goes past 1.
		GameplaySetting.MILLISECOND_IN_DAY = 1500;
		game = Game.start();
		MainActivity activity = game.get();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(BaseFragment.TYPE_WOODROOM));
		assertNotNull(activity.findViewById(R.id.inventoryFrameLayout));
		assertNotNull(activity.findViewById(R.id.toolsFrameLayout));
		TextView day = (TextView) activity.findViewById(R.id.tvTime);
		assertEquals("1", day.getText().toString());

		Game.run(2000);
		LinearLayout story = (LinearLayout) activity.findViewById(R.id.llStory);
		assertTrue(story.getChildCount() >= 1);
		// Game.story lists newest first, so the last child is the first line told on waking.
		assertEquals(activity.getString(R.string.event_just_wake_up),
				((TextView) story.getChildAt(story.getChildCount() - 1)).getText().toString());
		assertTrue(CoolDown.getInstance().totalDay > 1);
		// The counter on screen must follow totalDay.
		assertEquals(String.valueOf(CoolDown.getInstance().totalDay), day.getText().toString());
	}

	@Test
	public void strokingTheFire() throws Exception {
		game = Game.start();
		MainActivity activity = game.get();
		endStrokeCooldown();
		Game.click(activity, R.id.addWood);
		// The first stroke starts the cooldown, makes fire 1 and leaves 3 wood.
		assertTrue(CoolDown.getInstance().flag_stroke_cd);
		assertEquals(1, StoryHouseFire.getInstance().getFire());
		assertEquals(3f, PlayerSupply.getInstance().getWood().getQuantity(), 0f);

		// Pressed again during the cooldown: neither fire nor wood changes.
		Game.click(activity, R.id.addWood);
		assertEquals(1, StoryHouseFire.getInstance().getFire());
		assertEquals(3f, PlayerSupply.getInstance().getWood().getQuantity(), 0f);

		Game.run(500);
		// Half a second later the old man's stage has moved to 1.
		assertEquals(1, StoryOldMan.getInstance().getCurrentStage());

		endStrokeCooldown();
		Game.click(activity, R.id.addWood);
		assertEquals(2, StoryHouseFire.getInstance().getFire());
		// The third stroke: fire 2, one wood fewer (3 to 2), and the bar's background is created
		// from fire_2.
		assertEquals(R.drawable.fire_2, shadowOf(activity.findViewById(R.id.temp_bar).getBackground()).getCreatedFromResId());
		assertEquals(2f, PlayerSupply.getInstance().getWood().getQuantity(), 0f);
	}

	@Test
	public void strokingWithoutWoodAfterTheFirstStageAddsNoFire() throws Exception {
		game = Game.start();
		// At stage 1 with no wood the stroke gives neither fire nor wood, unlike the first stroke
		// of a new game.
		StoryOldMan.getInstance().setCurrentStage(1);
		endStrokeCooldown();
		Game.click(game.get(), R.id.addWood);
		assertEquals(0, StoryHouseFire.getInstance().getFire());
		assertEquals(0f, PlayerSupply.getInstance().getWood().getQuantity(), 0f);
	}

	/** The cooldown bar ends on its next step (a new game starts with it running). */
	private static void endStrokeCooldown() throws InterruptedException {
		CoolDown.getInstance().strokeFire = 199999f;
		// The 200 ms of real time gives the cooldown timer room to take that step on the main
		// looper.
		Game.run(200);
	}

	@Test
	public void aSavedGameComesBack() throws Exception {
		// 300 ms days with a 500 ms run: more than one day passes before the game is closed.
		GameplaySetting.MILLISECOND_IN_DAY = 300;
		game = Game.start();
		endStrokeCooldown();
		Game.click(game.get(), R.id.addWood);
		Game.run(500);
		game.pause().stop().destroy();
		int day = CoolDown.getInstance().totalDay;
		assertTrue(day > 1);
		// Long days again, so the 300 ms run of the next start adds no day and the saved day stays
		// equal to day.
		GameplaySetting.MILLISECOND_IN_DAY = 120000;
		// The next start saves the game as it stands.
		game = Game.start();
		Game.run(300);
		game.pause().stop().destroy();

		// Only memory is forgotten and the files stay, so this start must load the save: 3 wood,
		// fire 1, stage 1 and the same day shown.
		Game.forget();
		game = Game.start();
		assertEquals(3f, PlayerSupply.getInstance().getWood().getQuantity(), 0f);
		assertEquals(1, StoryHouseFire.getInstance().getFire());
		assertEquals(1, StoryOldMan.getInstance().getCurrentStage());
		assertEquals(day, CoolDown.getInstance().totalDay);
		assertEquals(String.valueOf(day), ((TextView) game.get().findViewById(R.id.tvTime)).getText().toString());
	}
}
