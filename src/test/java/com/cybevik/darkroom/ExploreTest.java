/*
 * These Robolectric tests take one trip from the adventure tab onto the map and back, and check
 * how it ends. Tests seed map squares through MapEntity and items through PlayerBag, then call
 * setOut to press the start button and open the map. They tap the movement buttons, and each
 * screen a step starts is opened through screens, with its result delivered back to its starter by
 * handBack. Game.fresh resets the singleton state before each test. Outcomes are read from the
 * singletons, the story text, toasts, stacked map messages and the map bitmap.
 */
package com.cybevik.darkroom;

import static com.cybevik.darkroom.Game.idle;
import static com.cybevik.darkroom.AdventureTest.openAdventure;
import static com.cybevik.darkroom.Game.story;
import static com.cybevik.darkroom.AdventureTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevik.darkroom.battle.BattleActivity;
import com.cybevik.darkroom.battle.CollectActivity;
import com.cybevik.darkroom.entity.singleton.CoolDown;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.MapEntity;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.SkillEntity;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.Shield;
import com.cybevik.darkroom.entity.sprite.Square;
import com.cybevik.darkroom.entity.sprite.Tier;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.darkroom.explore.EventActivity;
import com.cybevik.darkroom.explore.ExploreActivity;
import com.cybevik.darkroom.explore.TowerActivity;
import com.cybevik.darkroom.manager.LoadingManager;
import com.cybevik.darkroom.manager.TowerManager;
import com.cybevik.darkroom.music.BgmPlayer;
import com.cybevik.darkroom.view.ScrollableImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The journey out from the adventure tab: walking the map, its places, the mines, the tower, and
 * the ways a trip ends (home, out of oil, a lost fight, the fire signal).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTest {

	/**
	 * Compared with colourAt to find which square the player marker is drawn on.
	 */
	private static final int MARKER = 0xFFFFFF40; // the colour of R.drawable.main_char

	/**
	 * MainActivity controller created in setUp; every trip starts from it and its results come
	 * back to it.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * Tracks the screens a test opens so tearDown can close them; the tests that build
	 * BattleActivity by hand add their controller to screens.opened for the same reason.
	 */
	private final Game.Screens screens = new Game.Screens();
	/**
	 * The map's start request, recorded by setOut; the tests that end a trip hand the map's result
	 * back to MainActivity under this request.
	 */
	private IntentForResult trip;

	@Before
	public void setUp() throws Exception {
		// Gives every data source a 1000 ms duration and no preparation delay, so the map's
		// background track can be prepared and played under the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Runs before Game.start so that the activity started next sees the reset singleton state.
		Game.fresh();
		main = Game.start();
	}

	@After
	public void tearDown() {
		// Child screens are closed before the main activity is destroyed.
		screens.closeAll();
		main.pause().stop().destroy();
	}

	// ---- helpers ----

	/** Sets the place on a square of the map. */
	private static Square place(int x, int y, Tier.TYPE type, boolean occupied) {
		// The square belongs to the shared map singleton, so the trip sees these changes.
		// Returning it lets a test follow its resource count afterwards.
		Square square = MapEntity.getInstance().getSquare(x, y);
		square.getTier().setType(type);
		square.setOccupied(occupied);
		return square;
	}

	/** Puts oil in the bag and taps the start button on the adventure tab; returns the map. */
	private ExploreActivity setOut(int oil) {
		// The trip starts with exactly this much oil. Each step uses one, as the first test shows
		// with 5 going to 4.
		PlayerBag.getInstance().getOil().setQuantity(oil);
		openAdventure(main.get()).getView().findViewById(R.id.start_adventure).performClick();
		idle();
		// The map is captured from the shadow, not launched. The mask keeps the low 16 bits of the
		// request code, because a request started from a fragment carries the fragment's index in
		// the upper bits. Request 0 is the map.
		trip = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(ExploreActivity.class.getName(), trip.intent.getComponent().getClassName());
		assertEquals(0, trip.requestCode & 0xffff);
		// The loading dialog must be up while the map is pending and gone once the map screen is
		// open; these checks pin that order.
		assertTrue(LoadingManager.dialog.isShowing());
		ExploreActivity explore = screens.open(ExploreActivity.class, trip.intent);
		assertFalse(LoadingManager.dialog.isShowing());
		return explore;
	}

	/** Taps a button of the map screen and returns the messages stacked on it. */
	private static List<String> tap(ExploreActivity explore, int id) {
		explore.findViewById(id).performClick();
		// The map stacks its messages as TextViews in toastLayout. They are read before idle, so
		// the list holds what this click added before any posted work runs.
		LinearLayout stack = (LinearLayout) explore.findViewById(R.id.toastLayout);
		List<String> messages = new ArrayList<String>();
		for (int i = 0; i < stack.getChildCount(); i++) {
			messages.add(((TextView) stack.getChildAt(i)).getText().toString());
		}
		idle();
		return messages;
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void handBack(Activity parent, IntentForResult started, Activity child) {
		// The child must have called finish. receiveResult then passes the child's code and data
		// to the parent's onActivityResult for the request that started the child.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** The colour drawn at the middle of a square of the map. */
	private static int colourAt(ScrollableImage map, int x, int y) {
		// Draws the whole view into an off-screen bitmap. Math.max keeps both sides at least 1,
		// because createBitmap rejects a zero size, which a view without layout has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(map.getWidth(), 1), Math.max(map.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(bitmap));
		float block = map.blockSize;
		// Samples the centre of square (x, y) in view coordinates. For example, with a block of 40
		// and a horizontal scroll of 900, square 26 is sampled at 1040 + 20 - 900 = 160.
		return bitmap.getPixel((int) (x * block + block / 2 - map.getScrolledX()),
				(int) (y * block + block / 2 - map.getScrolledY()));
	}

	private static int oilInBag() {
		// The bag stores the quantity as a float; it is truncated here for exact comparisons.
		return (int) PlayerBag.getInstance().getOil().getQuantity();
	}

	private static Weapon strongSword(Activity activity) {
		// Item 900 is given a fixed attack of 500, so a single left-weapon hit wins the tower
		// fight in the tower test.
		Weapon sword = ItemBuilder.createWeapon(900, activity);
		sword.setAttack(new Weapon.Range(500, 500));
		return sword;
	}

	// ---- tests ----

	@Test
	public void startButtonOpensTheMapAndEachStepMovesUsesOilAndTriggersPlaces() {
		// The player starts on (26, 26), so these are the next three squares straight up.
		place(26, 25, Tier.TYPE.STONE_CAVE, false);
		place(26, 24, Tier.TYPE.GATE, true);
		place(26, 23, Tier.TYPE.WOOD, false);
		ExploreActivity explore = setOut(5);
		ScrollableImage map = (ScrollableImage) explore.findViewById(R.id.image);
		assertEquals(MARKER, colourAt(map, 26, 26));
		assertTrue(BgmPlayer.objPlayer.isPlaying());
		// The label starts at the oil put in, out of 15.
		assertEquals("5/15", ((TextView) explore.findViewById(R.id.bag_number)).getText().toString());

		// The stone cave opens its event.
		tap(explore, R.id.btnUp);
		assertEquals(25, MapEntity.getInstance().getCenterY());
		assertEquals(4, oilInBag());
		assertEquals(MARKER, colourAt(map, 26, 25));
		assertNotEquals(MARKER, colourAt(map, 26, 26));
		// The cave starts EventActivity for request 1, with the event index as a string extra and
		// the square's coordinates as int extras.
		IntentForResult event = shadowOf(explore).getNextStartedActivityForResult();
		assertEquals(EventActivity.class.getName(), event.intent.getComponent().getClassName());
		assertEquals(1, event.requestCode);
		assertEquals("0", event.intent.getStringExtra("e_index"));
		assertEquals(26, event.intent.getIntExtra("x_index", -1));
		assertEquals(25, event.intent.getIntExtra("y_index", -1));
		// Delivers result code 1 with the request intent as data, which lets the map go on taking
		// steps.
		shadowOf(explore).receiveResult(event.intent, 1, event.intent);

		// The open gate and the wood only say so.
		assertTrue(tap(explore, R.id.btnUp).contains(text(R.string.event_16_occupied)));
		assertEquals(3, oilInBag());
		// The wood square stacks two messages on one step and still moves the player and uses oil:
		// 3 goes to 2, and y goes to 23.
		List<String> messages = tap(explore, R.id.btnUp);
		assertTrue(messages.contains(text(R.string.event_17_not_finished)));
		assertTrue(messages.contains(text(R.string.map_not_enough_water)));
		assertEquals(2, oilInBag());
		assertEquals(23, MapEntity.getInstance().getCenterY());
		assertEquals("2/15", ((TextView) explore.findViewById(R.id.bag_number)).getText().toString());
		// Only the cave started a screen; the gate and the wood left nothing queued.
		assertNull(shadowOf(explore).getNextStartedActivityForResult());
		assertFalse(explore.isFinishing());
	}

	@Test
	public void theTrackPlayedAgainOnResumeReleasesThePlayerBefore() {
		setOut(5);
		MediaPlayer before = BgmPlayer.objPlayer;
		// The last screen opened is the map. Pausing and resuming it starts the track again.
		screens.opened.get(screens.opened.size() - 1).pause().resume();
		assertTrue(BgmPlayer.objPlayer.isPlaying());
		// The earlier player must have been released (state END), not just stopped, when the new
		// one took its place.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
	}

	@Test
	public void anOccupiedMineFillsTheBagAndKeepsWhatIsLeft() {
		// An occupied copper mine holding 5, with a gate on its left so the test can step off the
		// mine and come back.
		Square mine = place(26, 25, Tier.TYPE.COPER_MINE, true);
		mine.setResource(5);
		place(25, 25, Tier.TYPE.GATE, true);
		ExploreActivity explore = setOut(5);

		tap(explore, R.id.btnUp);
		// Stepping onto the mine starts CollectActivity for request 3, with mine id 3 and the 5
		// units left.
		IntentForResult collect = shadowOf(explore).getNextStartedActivityForResult();
		assertEquals(CollectActivity.class.getName(), collect.intent.getComponent().getClassName());
		assertEquals(3, collect.requestCode);
		assertEquals(3, collect.intent.getIntExtra("mine_id", 0));
		assertEquals(5, collect.intent.getIntExtra("resource_left", 0));

		CollectActivity screen = screens.open(CollectActivity.class, collect.intent);
		LinearLayout loot = (LinearLayout) screen.findViewById(R.id.drop_list_layout);
		ViewGroup row = (ViewGroup) loot.getChildAt(0);
		// The first loot row holds item 502: column 0 is the pick button and column 1 the name.
		assertEquals(ItemBuilder.build(502).getName(), ((TextView) row.getChildAt(1)).getText().toString());
		row.getChildAt(0).performClick();
		((ViewGroup) loot.getChildAt(0)).getChildAt(0).performClick();
		screen.findViewById(R.id.confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("fetched_resource", 0));
		handBack(explore, collect, screen);

		// The mine keeps what was not taken: 5 - 2 = 3. The 2 units go into the bag.
		assertEquals(3, mine.getResource());
		assertEquals(2, (int) PlayerBag.getInstance().getItem(502).getQuantity());

		// Once a trip: back on the same mine it only says so.
		tap(explore, R.id.btnLeft);
		assertTrue(tap(explore, R.id.btnRight).contains(text(R.string.event_copper_visited)));
		assertNull(shadowOf(explore).getNextStartedActivityForResult());
		assertEquals(3, mine.getResource());
	}

	@Test
	public void theTowerFightGivesTheLevelsRewardAndNeedsAStone() {
		place(26, 25, Tier.TYPE.TOWER, false);
		// Exactly one tower stone (item 603), so the second start in this test finds none.
		PlayerBag.getInstance().addItemToBag(603, 3, 1, text(R.string.tower_stone));
		MainRole.getInstance().setLeftHand(strongSword(main.get()));
		ExploreActivity explore = setOut(5);

		tap(explore, R.id.btnUp);
		IntentForResult towerStart = shadowOf(explore).getNextStartedActivityForResult();
		assertEquals(TowerActivity.class.getName(), towerStart.intent.getComponent().getClassName());
		assertEquals(1, towerStart.requestCode);
		TowerActivity tower = screens.open(TowerActivity.class, towerStart.intent);
		// The reward is read from TowerManager after the tower screen opens, which is when the
		// screen shows it.
		Item reward = TowerManager.current_reward;
		assertEquals("0", ((TextView) tower.findViewById(R.id.tower_lvl)).getText().toString());
		assertEquals(reward.getName() + "*" + reward.getQuantity(),
				((TextView) tower.findViewById(R.id.reward)).getText().toString());

		// Starting a fight uses the stone at once, before the battle runs.
		tower.findViewById(R.id.tower_start_battle).performClick();
		assertFalse(PlayerBag.getInstance().contains(603));
		IntentForResult fight = shadowOf(tower).getNextStartedActivityForResult();
		assertEquals(2, fight.requestCode);
		ActivityController<BattleActivity> battleController =
				Robolectric.buildActivity(BattleActivity.class, fight.intent).create().start();
		screens.opened.add(battleController);
		BattleActivity battle = battleController.get();
		// With the 500-attack sword, one left-weapon hit ends the fight and starts the loot
		// screen.
		Game.click(battle, R.id.btnLeftWeapon);

		IntentForResult loot = shadowOf(battle).getNextStartedActivityForResult();
		// 999 is the enemy id the battle passes to the loot screen for a tower win.
		assertEquals(999, loot.intent.getIntExtra("enemy_id", 0));
		CollectActivity collect = screens.open(CollectActivity.class, loot.intent);
		ViewGroup row = (ViewGroup) ((LinearLayout) collect.findViewById(R.id.drop_list_layout)).getChildAt(0);
		assertEquals(reward.getName(), ((TextView) row.getChildAt(1)).getText().toString());
		// Column 3 of a loot row shows the quantity as a whole number.
		assertEquals(String.valueOf((int) reward.getQuantity()), ((TextView) row.getChildAt(3)).getText().toString());
		// The tower level rises when the fight is won, before the loot is confirmed.
		assertEquals(1, MainRole.getInstance().getTowerLevel());
		collect.findViewById(R.id.confirm).performClick();
		// Results go back from the innermost screen outward: loot to battle, then battle to tower.
		// The tower stays open and shows level 1.
		handBack(battle, loot, collect);
		handBack(tower, fight, battle);
		assertFalse(tower.isFinishing());
		assertEquals("1", ((TextView) tower.findViewById(R.id.tower_lvl)).getText().toString());

		// No stone left: the tower closes and the map says why.
		tower.findViewById(R.id.tower_start_battle).performClick();
		// With no stone left, the tower finishes with result code 18. The map turns that code into
		// the need-stone message as its newest stacked line.
		assertEquals(18, shadowOf(tower).getResultCode());
		handBack(explore, towerStart, tower);
		LinearLayout stack = (LinearLayout) explore.findViewById(R.id.toastLayout);
		assertEquals(text(R.string.tower_need_stone),
				((TextView) stack.getChildAt(stack.getChildCount() - 1)).getText().toString());
		assertFalse(explore.isFinishing());
	}

	@Test
	public void walkingBackHomeBringsTheBagToTheStoreRoom() {
		// The gate gives a square to step onto and back from without starting a screen.
		place(26, 25, Tier.TYPE.GATE, true);
		PlayerBag.getInstance().addItemToBag(102, 1, 3, text(R.string.fur));
		int fur = (int) PlayerSupply.getInstance().getItem(102).getQuantity();
		ExploreActivity explore = setOut(5);

		tap(explore, R.id.btnUp);
		// Stepping back onto the start square (26, 26) ends the trip with RESULT_OK.
		tap(explore, R.id.btnDown);
		assertEquals(Activity.RESULT_OK, shadowOf(explore).getResultCode());
		handBack(main.get(), trip, explore);
		idle();

		assertTrue(story(main.get()).contains(text(R.string.explore_save)));
		// The bag's 3 fur are added to the store room and leave the bag. The toast lists each item
		// as name+count after a heading line.
		assertEquals(fur + 3, (int) PlayerSupply.getInstance().getItem(102).getQuantity());
		assertFalse(PlayerBag.getInstance().contains(102));
		assertEquals(text(R.string.event_collect_adventure) + "\n" + text(R.string.fur) + "+3",
				ShadowToast.getTextOfLatestToast());
		// A safe return sets no cooldown, so another trip can start at once.
		assertFalse(CoolDown.getInstance().flag_adventure_cd);
		assertFalse(LoadingManager.dialog.isShowing());
	}

	@Test
	public void comingHomeOnTheLastOilIsNoDeath() {
		place(26, 25, Tier.TYPE.GATE, true);
		PlayerBag.getInstance().addItemToBag(102, 1, 3, text(R.string.fur));
		int fur = (int) PlayerSupply.getInstance().getItem(102).getQuantity();
		ExploreActivity explore = setOut(1);

		// With 1 oil, one step leaves the bag at 0.
		tap(explore, R.id.btnUp);
		assertEquals(0, oilInBag());
		// Reaching home ends the trip normally even with no oil left; the out-of-oil death only
		// happens on a step that does not reach home.
		assertFalse(tap(explore, R.id.btnDown).contains(text(R.string.die_with_no_oil)));
		assertEquals(Activity.RESULT_OK, shadowOf(explore).getResultCode());
		handBack(main.get(), trip, explore);
		idle();

		assertTrue(story(main.get()).contains(text(R.string.explore_save)));
		assertEquals(fur + 3, (int) PlayerSupply.getInstance().getItem(102).getQuantity());
		assertFalse(CoolDown.getInstance().flag_adventure_cd);
	}

	@Test
	public void runningOutOfOilIsDeath() {
		place(26, 25, Tier.TYPE.GATE, true);
		place(26, 24, Tier.TYPE.GATE, true);
		PlayerBag.getInstance().addItemToBag(102, 1, 3, text(R.string.fur));
		PlayerBag.getInstance().addItemToBag(502, 1, 2, ItemBuilder.build(502).getName());
		Weapon sword = ItemBuilder.createWeapon(900, main.get()); // durability 30
		MainRole.getInstance().setLeftHand(sword);
		int fur = (int) PlayerSupply.getInstance().getItem(102).getQuantity();
		ExploreActivity explore = setOut(1);

		tap(explore, R.id.btnUp);
		// The second step is taken with 0 oil: the map adds the death message and ends with
		// RESULT_CANCELED.
		assertTrue(tap(explore, R.id.btnUp).contains(text(R.string.die_with_no_oil)));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(explore).getResultCode());
		handBack(main.get(), trip, explore);
		idle();

		assertTrue(story(main.get()).contains(text(R.string.explore_dead)));
		// Death empties the bag and nothing reaches the store room, so the fur count is unchanged.
		assertFalse(PlayerBag.getInstance().contains(102));
		assertFalse(PlayerBag.getInstance().contains(502));
		assertEquals(fur, (int) PlayerSupply.getInstance().getItem(102).getQuantity());
		assertTrue(Inventory.getInstance().contains(502)); // scrap is kept in the tools room
		// Death sets the adventure cooldown.
		assertTrue(CoolDown.getInstance().flag_adventure_cd);
		// The equipped sword stays in hand at half its durability: 30 becomes 15.
		assertEquals(15, sword.getDurabilityLeft());
		assertSame(sword, MainRole.getInstance().getLeftHand());

		// The cooldown keeps the player at home.
		PlayerBag.getInstance().getOil().setQuantity(3);
		// With oil in the bag, the start button still starts no map while the cooldown holds.
		openAdventure(main.get()).getView().findViewById(R.id.start_adventure).performClick();
		idle();
		assertNull(shadowOf(main.get()).getNextStartedActivityForResult());
	}

	@Test
	public void losingTheTowerFightIsDeath() {
		place(26, 25, Tier.TYPE.TOWER, false);
		PlayerBag.getInstance().addItemToBag(603, 3, 1, text(R.string.tower_stone));
		PlayerBag.getInstance().addItemToBag(102, 1, 3, text(R.string.fur));
		// No weapon is equipped here, so the enemy wins.
		ExploreActivity explore = setOut(5);

		tap(explore, R.id.btnUp);
		IntentForResult towerStart = shadowOf(explore).getNextStartedActivityForResult();
		TowerActivity tower = screens.open(TowerActivity.class, towerStart.intent);
		tower.findViewById(R.id.tower_start_battle).performClick();
		IntentForResult fight = shadowOf(tower).getNextStartedActivityForResult();
		ActivityController<BattleActivity> battleController =
				Robolectric.buildActivity(BattleActivity.class, fight.intent).create().start();
		screens.opened.add(battleController);
		BattleActivity battle = battleController.get();
		// Lets the enemy attack until the player dies, capped at 100 rounds so the loop cannot run
		// forever.
		for (int i = 0; i < 100 && MainRole.getInstance().isAlive(); i++) battle.enemyAttack(0);
		idle();
		Dialog lost = ShadowDialog.getLatestDialog();
		// Pressing no on the loss dialog ends the battle, which cancels back up through the tower
		// and then the map.
		lost.findViewById(R.id.no).performClick();
		handBack(tower, fight, battle);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(tower).getResultCode());
		handBack(explore, towerStart, tower);

		assertEquals(Activity.RESULT_CANCELED, shadowOf(explore).getResultCode());
		// The bag is already emptied when the map ends, before its result reaches MainActivity.
		assertFalse(PlayerBag.getInstance().contains(102));
		handBack(main.get(), trip, explore);
		idle();
		assertTrue(story(main.get()).contains(text(R.string.explore_dead)));
		assertTrue(CoolDown.getInstance().flag_adventure_cd);
	}

	@Test
	public void theFireSignalBringsThePlayerHomeWithTheBag() {
		PlayerBag.getInstance().addItemToBag(102, 1, 3, text(R.string.fur));
		int fur = (int) PlayerSupply.getInstance().getItem(102).getQuantity();
		ExploreActivity explore = setOut(5);

		// Without a fire stone it offers one for sale; the purchase comes back unpaid.
		tap(explore, R.id.btn_back);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.control_buy_fire_stone),
				((TextView) offer.findViewById(R.id.content)).getText().toString());
		// Accepting the offer runs a purchase that fails in tests: the error toast shows, no stone
		// is given and the map stays open.
		offer.findViewById(R.id.yes).performClick();
		idle();
		assertEquals(text(R.string.prompt_buyerror), ShadowToast.getTextOfLatestToast());
		assertFalse(PlayerBag.getInstance().contains(604));
		assertFalse(explore.isFinishing());

		PlayerBag.getInstance().addItemToBag(604, 10, 1, text(R.string.fire_stone));
		tap(explore, R.id.btn_back);
		Dialog signal = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.control_fire_signal),
				((TextView) signal.findViewById(R.id.content)).getText().toString());
		// Confirming the signal uses the stone and ends the map with result code 1, which
		// MainActivity treats as a teleport home with the bag delivered and no cooldown.
		signal.findViewById(R.id.yes).performClick();
		idle();
		assertFalse(PlayerBag.getInstance().contains(604));
		assertEquals(1, shadowOf(explore).getResultCode());
		handBack(main.get(), trip, explore);
		idle();

		assertTrue(story(main.get()).contains(text(R.string.explore_teleport)));
		assertEquals(fur + 3, (int) PlayerSupply.getInstance().getItem(102).getQuantity());
		assertFalse(CoolDown.getInstance().flag_adventure_cd);
	}

	@Test
	public void theTowersLastLevelSendsOneBoss() {
		TowerManager.dropReward(19, main.get()); // the reward shown stays the last level's
		// Level 20 is set directly, and the tower is opened on its own without a trip.
		MainRole.getInstance().setTowerLevel(20);
		PlayerBag.getInstance().addItemToBag(603, 3, 1, text(R.string.tower_stone));
		TowerActivity tower = screens.open(TowerActivity.class, new Intent(main.get(), TowerActivity.class));
		tower.findViewById(R.id.tower_start_battle).performClick();
		Intent fight = shadowOf(tower).getNextStartedActivityForResult().intent;
		// The enemy list travels as a parcelable array list under KEY_ENEMY; the last level holds
		// exactly one enemy.
		assertEquals(1, fight.getParcelableArrayListExtra(GameplaySetting.KEY_ENEMY).size());
	}

	@Test
	public void swappingShieldsOnTheMapKeepsTheBaseDefense() {
		Shield round = ItemBuilder.createShield(700, main.get()); // defense 5
		Shield iron = ItemBuilder.createShield(701, main.get()); // defense 15
		// Skill 7 is learnt and put into slot 0; with the player at level 3 it adds the defense
		// noted below.
		SkillEntity.getInstance().learnSkill(7, "tough skin", main.get());
		SkillEntity.getInstance().buildSkillAtIndex(SkillEntity.getInstance().getLearntSkills().get(0), main.get(), 0);
		MainRole.getInstance().level = 3;
		MainRole.getInstance().setShield(round); // 30 from the skill, 5 from the shield
		PlayerBag.getInstance().addShieldToBag(iron);
		ExploreActivity explore = setOut(5);

		// Shield list: [round, none, iron].
		tap(explore, R.id.shield_txt);
		AdventureTest.choose(2);
		assertSame(iron, MainRole.getInstance().getShield());
		assertTrue(PlayerBag.getInstance().getAllItems().contains(round));
		assertFalse(PlayerBag.getInstance().getAllItems().contains(iron));
		// After the swap the defense is the skill's 30 plus the iron shield's 15, so the skill's
		// part is kept while only the shield's part changes.
		assertEquals(45, MainRole.getInstance().getDefense());
		// The shield button shows the equipped shield's name between bars.
		assertEquals("|" + iron.getName() + "|",
				((TextView) explore.findViewById(R.id.shield_txt)).getText().toString());
	}
}
