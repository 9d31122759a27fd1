/*
 * Opens EventActivity with the extras ExploreActivity gives a square, moves through an event by
 * clicking option buttons that match a label, and reads the content text after each step. Choices
 * that end an event finish it with a result code for the map: 1 for a finished reward, 6 for
 * missing items, and the battle's own RESULT_OK or RESULT_CANCELED passed on. handBack delivers a
 * child's result to its parent; it and the other static helpers are also used by BattleTest and
 * EndTest. load starts a fresh MainActivity, and close ends every screen opened through screens.
 */
package com.cybevik.darkroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cybevik.darkroom.battle.BattleActivity;
import com.cybevik.darkroom.entity.singleton.MapEntity;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.sprite.Enemy;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.explore.EventActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

/**
 * Events on the map (EventActivity), opened the way ExploreActivity opens them after the game is
 * loaded through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

	/**
	 * Collects the screens each test opens so that close can end them all.
	 */
	private final Game.Screens screens = new Game.Screens();

	@Before
	public void load() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Game.fresh();
		screens.opened.add(Game.start());
	}

	@After
	public void close() {
		screens.closeAll();
	}

	/** The intent ExploreActivity gives a square's event; a random encounter adds t_index. */
	static Intent eventIntent(String event, String terrain) {
		// RuntimeEnvironment is written out in full because this file does not import it.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EventActivity.class);
		intent.putExtra("e_index", event);
		// The square at (26, 25) is the one the reward test later finds occupied.
		intent.putExtra("x_index", 26);
		intent.putExtra("y_index", 25);
		// Only random encounters carry t_index.
		if (terrain != null) intent.putExtra("t_index", terrain);
		return intent;
	}

	/** Clicks the option button that carries the label. */
	static void option(Activity event, int label) {
		ViewGroup options = event.findViewById(R.id.options_layout);
		String text = event.getString(label);
		// The first button whose text matches is clicked, and the looper is idled so the next
		// step's content is in place; if no button matches, the test fails with the missing label.
		for (int i = 0; i < options.getChildCount(); i++) {
			Button button = (Button) options.getChildAt(i);
			if (button.getText().toString().equals(text)) {
				button.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no option " + text);
	}

	static String content(Activity event) {
		return ((TextView) event.findViewById(R.id.content)).getText().toString();
	}

	/** Hands a child's result back to its parent, as Android does when the child finishes. */
	static void handBack(Activity parent, ShadowActivity.IntentForResult request, Activity child) {
		// The child must already be finishing; its result code and intent are then sent to the
		// parent's onActivityResult under the request's intent, and the looper is idled so the
		// parent can react.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean bagHolds(int typeId) {
		// True if any item in the bag has this type id.
		for (Item item : PlayerBag.getInstance().getAllItems()) if (item.getType_id() == typeId) return true;
		return false;
	}

	@Test
	public void anEventLeadsThroughItsChoicesToItsRewardAndBackToTheMap() {
		// These three items let the statue's button succeed; without them the second test gets
		// result code 6.
		for (int id : new int[] {506, 521, 522}) PlayerBag.getInstance().addItemToBag(ItemBuilder.build(id));
		EventActivity statue = screens.open(EventActivity.class, eventIntent("18", null));
		assertEquals(statue.getString(R.string.event_18_title), content(statue));

		option(statue, R.string.event_yao);
		assertEquals(statue.getString(R.string.event_18_1), content(statue));
		option(statue, R.string.event_press);
		assertEquals(statue.getString(R.string.event_18_1_1_succeess), content(statue));
		option(statue, R.string.event_take_sword);
		assertEquals(statue.getString(R.string.event_18_win), content(statue));
		// The reward item 925 enters the bag only once the player confirms with event_ok.
		assertFalse(bagHolds(925));
		option(statue, R.string.event_ok);

		assertTrue(bagHolds(925));
		// Finishing the event marks the square at (26, 25) as occupied on the map.
		assertTrue(MapEntity.getInstance().getSquare(26, 25).isOccupied());
		assertTrue(statue.isFinishing());
		// Result code 1 is what the map receives for an event that ended with its reward.
		assertEquals(1, shadowOf(statue).getResultCode());
	}

	@Test
	public void aMissingItemOrABattleEndsTheEventWithTheCodeTheMapReads() {
		// The statue's button needs three items: without them the map is told 6.
		EventActivity statue = screens.open(EventActivity.class, eventIntent("18", null));
		option(statue, R.string.event_yao);
		option(statue, R.string.event_press);
		assertTrue(statue.isFinishing());
		assertEquals(6, shadowOf(statue).getResultCode());

		// A random encounter on terrain 0 is always a fight with one of the map's monsters; a win
		// there closes the event with RESULT_OK.
		EventActivity encounter = screens.open(EventActivity.class, eventIntent("-1", "0"));
		option(encounter, R.string.event_fight);
		ShadowActivity.IntentForResult battle = shadowOf(encounter).getNextStartedActivityForResult();
		assertEquals(BattleActivity.class.getName(), battle.intent.getComponent().getClassName());
		// Random encounters start the battle with request code 2.
		assertEquals(2, battle.requestCode);
		ArrayList<Enemy> enemies = battle.intent.getExtras().getParcelableArrayList(GameplaySetting.KEY_ENEMY);
		assertEquals(1, enemies.size());
		// A map monster has an id of 0 or more, unlike the boss's −27 in EndTest.
		assertTrue(enemies.get(0).getId() >= 0);
		// The result is delivered straight to the event without running the battle.
		shadowOf(encounter).receiveResult(battle.intent, Activity.RESULT_OK, new Intent());
		assertTrue(encounter.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(encounter).getResultCode());

		// A lost battle is passed on as RESULT_CANCELED, which the map takes as death.
		EventActivity cave = screens.open(EventActivity.class, eventIntent("0", null));
		option(cave, R.string.event_yes);
		option(cave, R.string.event_xiang);
		option(cave, R.string.event_fight);
		battle = shadowOf(cave).getNextStartedActivityForResult();
		shadowOf(cave).receiveResult(battle.intent, Activity.RESULT_CANCELED, new Intent());
		assertTrue(cave.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cave).getResultCode());
	}
}
