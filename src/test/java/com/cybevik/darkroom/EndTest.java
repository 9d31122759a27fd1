/*
 * Follows the game to its end: event 17 is played through EventActivity up to the boss fight, the
 * boss is left at 1 HP so one blow wins, and BattleActivity then starts EndActivity. EndActivity's
 * typing is timed by idling the main looper. Quit and restart end the process, so clickExits
 * installs a SecurityManager that turns the exit into an exception and restores the previous one
 * afterwards. savedFiles counts the .bin files in the app's files dir, so the test can tell that
 * restart wiped the save while quit kept it. Helpers from EventTest and BattleTest drive the event
 * and read the battle's enemies.
 */
package com.cybevik.darkroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cybevik.darkroom.battle.BattleActivity;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.sprite.Enemy;
import com.cybevik.darkroom.explore.EventActivity;
import com.cybevik.darkroom.view.Typewriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The end: the final boss beaten in event 17 opens EndActivity, which types out the story and then
 * offers continue, restart and quit.
 */
@RunWith(RobolectricTestRunner.class)
public class EndTest {

	private final Game.Screens screens = new Game.Screens();
	/**
	 * Kept as the controller so the restart test can pause, stop and destroy the main screen
	 * itself.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void load() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Game.fresh();
		main = Game.start();
		screens.opened.add(main);
	}

	@After
	public void close() {
		screens.closeAll();
	}

	/** The story's text view, which EndActivity adds to rlParent. */
	private static TextView story(Activity end) {
		// The story view is the first child that EndActivity puts into rlParent.
		return (TextView) ((ViewGroup) end.findViewById(R.id.rlParent)).getChildAt(0);
	}

	/** Clicks a button whose handler ends the process; the exit is trapped and reported. */
	private static boolean clickExits(Activity activity, int id) {
		// The previous manager is restored in finally, so later tests run with it whatever the
		// click does.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				// The status goes into the message, so the caller can tell exit(0) apart from any
				// other status.
				throw new SecurityException("exit " + status);
			}

			// Every other permission check passes, so only the exit is blocked.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}
		});
		try {
			activity.findViewById(id).performClick();
			return false;
		} catch (SecurityException e) {
			// True only for exit status 0; a click that returns normally gives false, and so does
			// any other status.
			return e.getMessage().equals("exit 0");
		} finally {
			System.setSecurityManager(previous);
		}
	}

	private static int savedFiles() {
		int count = 0;
		// Only names ending in .bin are counted.
		for (File file : RuntimeEnvironment.getApplication().getFilesDir().listFiles()) {
			if (file.getName().endsWith(".bin")) count++;
		}
		return count;
	}

	@Test
	public void beatingTheFinalBossTypesOutTheEndAndContinueReturns() {
		EventActivity wood = screens.open(EventActivity.class, EventTest.eventIntent("17", null));
		EventTest.option(wood, R.string.event_yao);
		EventTest.option(wood, R.string.event_ok);
		EventTest.option(wood, R.string.event_ok);
		assertEquals(wood.getString(R.string.event_17_1_1_1), EventTest.content(wood));
		EventTest.option(wood, R.string.event_fight);
		ShadowActivity.IntentForResult fight = shadowOf(wood).getNextStartedActivityForResult();
		ArrayList<Enemy> enemies = BattleTest.enemies(fight.intent);
		// The boss comes first in the fight, with id −27.
		assertEquals(-27, enemies.get(0).getId());
		// The boss comes to this blow with 1 HP left.
		enemies.get(0).sufferDamage(enemies.get(0).getHp() - 1);
		BattleActivity battle = screens.open(BattleActivity.class, fight.intent);
		// The boss fight asks the music service for R.raw.boss.
		assertEquals(R.raw.boss, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getIntExtra("bgm_id", -1));
		Game.click(battle, R.id.btnLeftWeapon);

		// The win starts EndActivity with a plain start, not for a result, so it is read with
		// getNextStartedActivity.
		Intent endIntent = shadowOf(battle).getNextStartedActivity();
		assertEquals(EndActivity.class.getName(), endIntent.getComponent().getClassName());
		// The win is handed back as RESULT_OK, which the event passes on in turn.
		EventTest.handBack(wood, fight, battle);
		assertEquals(Activity.RESULT_OK, shadowOf(battle).getResultCode());
		assertTrue(wood.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(wood).getResultCode());

		// After 5 s the story types out at 0.3 s a letter; then the buttons show.
		EndActivity end = screens.open(EndActivity.class, endIntent);
		String text = end.getString(R.string.end_story);
		ViewSwitcher switcher = end.findViewById(R.id.switcher);
		// This reaches about halfway through the story: a 100-letter story, for example, gives
		// 5000 + 300 × 50 = 20000 ms, so roughly 50 letters are out and the switcher still shows
		// child 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000 + 300L * (text.length() / 2)));
		assertTrue(story(end).getText().length() > 1);
		assertTrue(story(end).getText().length() < text.length());
		assertEquals(0, switcher.getDisplayedChild());
		// A further 300 ms for every letter is more than the half that is left, so the whole text
		// is out and the switcher has moved to the buttons.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300L * text.length()));
		assertEquals(text, story(end).getText().toString());
		assertEquals(1, switcher.getDisplayedChild());
		assertEquals(View.VISIBLE, end.findViewById(R.id.btnContinue).getVisibility());

		Game.click(end, R.id.btnContinue);
		assertTrue(end.isFinishing());
	}

	@Test
	public void aOneLetterTextIsTypedWhole() {
		// A standalone Typewriter on the main screen's context, checked apart from EndActivity.
		Typewriter typewriter = new Typewriter(main.get());
		boolean[] ended = {false};
		// The flag records that the end listener fires even for one letter.
		typewriter.setTypewriteListener(() -> ended[0] = true);
		typewriter.animateText("a");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("a", typewriter.getText().toString());
		assertTrue(ended[0]);
	}

	@Test
	public void quitEndsTheGameAndRestartWipesTheSaveSoTheNextStartIsANewGame() throws Exception {
		MainRole.getInstance().setTowerLevel(7);
		// The saved level of 7 means at least one .bin file exists before quitting.
		MainRole.getInstance().saveObject(main.get());
		EndActivity end = screens.open(EndActivity.class, new Intent(main.get(), EndActivity.class));
		assertTrue(clickExits(end, R.id.btnQuit));
		assertTrue(end.isFinishing());
		// Quit ends the process but keeps the save.
		assertTrue(savedFiles() > 0);

		// The old process would be gone: its timers stop before the restart.
		main.pause().stop().destroy();
		// Removed from screens so that closeAll does not destroy it a second time.
		screens.opened.remove(main);
		// The application is used as context, since the main screen is now destroyed.
		end = screens.open(EndActivity.class, new Intent(RuntimeEnvironment.getApplication(), EndActivity.class));
		assertTrue(clickExits(end, R.id.btnRestart));
		// Restart deletes every .bin file before exiting.
		assertEquals(0, savedFiles());
		// The main screen is asked for before the process ends, so the game starts again.
		assertEquals(MainActivity.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());

		Game.forget();
		screens.opened.add(Game.start());
		// The level reads 0 on the new start because the save was wiped.
		assertEquals(0, MainRole.getInstance().getTowerLevel());
	}
}
