/*
 * Runs BattleActivity under Robolectric, either opened through Game.Screens so it is resumed and
 * its timer runs against the looper, or only built by openPaused so that each call to tick moves
 * the fight forward by one timer period. load starts a fresh MainActivity, whose context builds
 * monsters and weapons, and close tears down every controller recorded in screens. battleIntent
 * packs monsters under GameplaySetting.KEY_ENEMY, and enemies reads that same key back, so intents
 * built here and intents captured from EventActivity are read the same way. The music tests build
 * PlayBgmBattleService from the intent the battle starts, and read its player through a private
 * field.
 */
package com.cybevik.darkroom;

import static com.cybevik.darkroom.Game.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevik.darkroom.battle.BattleActivity;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.sprite.Enemy;
import com.cybevik.darkroom.entity.sprite.Food;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.SkillParams;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.darkroom.explore.EventActivity;
import com.cybevik.darkroom.manager.MapMonsterManager;
import com.cybevik.darkroom.music.PlayBgmBattleService;
import com.cybevik.darkroom.view.WheelViewColor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Battles (BattleActivity), started as EventActivity starts them after the game is loaded through
 * MainActivity; the battle timer runs in real time, or the test ticks it.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {

	/**
	 * Holds each controller a test opens, including those built by openPaused, so close can end
	 * them all even when an assertion fails partway through.
	 */
	private final Game.Screens screens = new Game.Screens();
	/**
	 * The MainActivity started in load, used as the context for strings, monsters and weapons.
	 */
	private MainActivity main;

	@Before
	public void load() throws Exception {
		// Gives every media source a 1000 ms duration and no preparation delay, so the battle
		// music players the tests create have media info to prepare from.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Game.fresh();
		ActivityController<MainActivity> controller = Game.start();
		// Recorded so close also ends the main screen after each test.
		screens.opened.add(controller);
		main = controller.get();
	}

	@After
	public void close() {
		screens.closeAll();
	}

	/** Builds a battle that is not resumed: its timer does not run, and the test is its clock. */
	private BattleActivity openPaused(Intent intent) {
		// Stops at postCreate without resume; the controller is still recorded, so close tears
		// this battle down too.
		ActivityController<BattleActivity> controller = Robolectric.buildActivity(BattleActivity.class, intent)
				.create().start().postCreate(null);
		screens.opened.add(controller);
		return controller.get();
	}

	/** Ticks of the battle's 20 ms timer, each with the screen work it posts. */
	static void tick(BattleActivity battle, int ticks) {
		// Each pass calls refresh once and then idles the main looper, so the view updates it
		// posts land before the next pass; for example tick(battle, 50) covers 50 × 20 ms = 1 s of
		// battle time.
		for (int i = 0; i < ticks; i++) {
			battle.refresh();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The battle intent EventActivity gives for a link with these monsters. */
	private Intent battleIntent(int... monsters) {
		ArrayList<Enemy> enemies = new ArrayList<>();
		// Each resource id is turned into its string and passed to createMonster, and the enemies
		// are added in argument order, which is the order of the rows that enemyRow indexes.
		for (int name : monsters) enemies.add(MapMonsterManager.createMonster(main.getString(name), main));
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(GameplaySetting.KEY_ENEMY, enemies);
		return new Intent(main, BattleActivity.class).putExtras(bundle);
	}

	static ArrayList<Enemy> enemies(Intent battle) {
		// Reads the key battleIntent writes, so it works both on intents built here and on the
		// intent EventActivity starts the battle with.
		return battle.getExtras().getParcelableArrayList(GameplaySetting.KEY_ENEMY);
	}

	static View enemyRow(Activity battle, int index) {
		// Rows sit in llEnemyWrapContent in enemy order, so index 0 is the first monster of the
		// intent.
		return ((ViewGroup) battle.findViewById(R.id.llEnemyWrapContent)).getChildAt(index);
	}

	private static boolean hasCriticalZone(WheelViewColor wheel) {
		// Samples 200 evenly spaced points, each at (i + 0.5) / 200 of 2π × 2000; for example i =
		// 0 gives 0.0025 × 2π × 2000 ≈ 31.4 and i = 199 gives about 12535. The method returns true
		// at the first critical sample and false once all 200 have missed.
		for (int i = 0; i < 200; i++) {
			wheel.setProgress((float) ((i + 0.5) / 200 * 2 * Math.PI * 2000));
			if (wheel.isCritical()) return true;
		}
		return false;
	}

	@Test
	public void aFightFromAnEventHitsCoolsDownIsHitBackAndLosingReturnsDeath() throws Exception {
		// With 20 HP, the player's bar reads "20/20" before any blow, and two of the cave
		// dweller's strikes are enough to end the fight.
		MainRole.getInstance().setHp(20);
		EventActivity cave = screens.open(EventActivity.class, EventTest.eventIntent("0", null));
		EventTest.option(cave, R.string.event_yes);
		EventTest.option(cave, R.string.event_xiang);
		EventTest.option(cave, R.string.event_fight);
		// The fight option starts the battle for a result; the request is kept so that handBack
		// can later deliver the battle's result to the cave.
		ShadowActivity.IntentForResult request = shadowOf(cave).getNextStartedActivityForResult();
		// Opened through screens, so the battle is resumed and its timer, and the dweller's
		// attacks, run in real time.
		BattleActivity battle = screens.open(BattleActivity.class, request.intent);
		View enemy = enemyRow(battle, 0);
		assertEquals(main.getString(R.string.monster_tier0), shown(enemy, R.id.tvEnemy));
		assertEquals("100/100", shown(enemy, R.id.tvHpEnemy));
		assertEquals("20/20", shown(battle.getWindow().getDecorView(), R.id.tvHpPlayer));

		// The fist hits for 7 less the cave dweller's defense 3; a critical hit (yellow) for
		// (int)(7 * 1.5) less 3.
		Game.click(battle, R.id.btnLeftWeapon);
		TextView damage = enemy.findViewById(R.id.tvDamageEnemy);
		// The colour shows which roll happened: yellow means a critical, so (int)(7 × 1.5) = 10 −
		// 3 = 7; any other colour means 7 − 3 = 4.
		int dealt = damage.getCurrentTextColor() == main.getResources().getColor(R.color.yellow) ? 7 : 4;
		assertEquals("-" + dealt, damage.getText().toString());
		assertEquals((100 - dealt) + "/100", shown(enemy, R.id.tvHpEnemy));
		// The left hand cools down for 5 s: a second swing does nothing.
		Game.click(battle, R.id.btnLeftWeapon);
		assertEquals((100 - dealt) + "/100", shown(enemy, R.id.tvHpEnemy));

		// The cave dweller strikes every 1.5 s for 12; the second strike kills.
		Game.runUntil(() -> ShadowDialog.getLatestDialog() != null, 4000);
		// HP is expected to go below zero rather than stop at it: two strikes give 20 − 24 = −4,
		// and the bar must show that same number over 20.
		assertTrue(MainRole.getInstance().getHpLeft() <= 20 - 2 * 12);
		assertEquals(MainRole.getInstance().getHpLeft() + "/20", shown(battle.getWindow().getDecorView(), R.id.tvHpPlayer));
		Dialog failed = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.battle_fail), shown(failed.getWindow().getDecorView(), R.id.content));
		// Declining on the failure dialog finishes the battle with RESULT_CANCELED, as the next
		// checks expect.
		failed.findViewById(R.id.no).performClick();
		// Delivers the canceled result to the cave, which then finishes and passes RESULT_CANCELED
		// on to the map.
		EventTest.handBack(cave, request, battle);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(battle).getResultCode());
		assertTrue(cave.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cave).getResultCode());
	}

	@Test
	public void aHitOnAHardEnemyStillTakesOne() {
		// The fist against defense 100: 7 - 100 (or a critical 10 - 100) is raised to 1.
		BattleActivity battle = screens.open(BattleActivity.class, battleIntent(R.string.monster_tier2_1));
		Game.click(battle, R.id.btnRightWeapon);
		// Both outcomes of the critical roll end in 1 here, so unlike the first test no colour
		// check is needed: 200 − 1 = 199.
		assertEquals("199/200", shown(enemyRow(battle, 0), R.id.tvHpEnemy));
	}

	@Test
	public void theEnemysStunBlindAndPoisonAct() throws Exception {
		// A poisoner, a stunner and a blinder strike once, on the first tick, and every skill
		// lands (chance 1); the stun lasts 1 s, the blindness and the poison 2 s.
		Intent intent = battleIntent(R.string.monster_tier1, R.string.monster_tier3_1_1_1, R.string.monster_tier2_1_1_1_1);
		for (Enemy enemy : enemies(intent)) {
			for (SkillParams skill : enemy.getSkills()) {
				// A float arg of 1 makes every skill land; only the skill whose id is 0 also gets
				// its int arg set to 1000.
				skill.setFloatArg1(1f);
				if (skill.getId() == 0) skill.setIntArg1(1000);
			}
			// A time left of 20 matches one 20 ms tick, so each enemy strikes on the first tick;
			// the cooldown of 60000 keeps any of them from striking a second time during the test.
			enemy.setCDLeft(20);
			enemy.setCD(60000);
		}
		BattleActivity battle = openPaused(intent);
		tick(battle, 1);

		// Struck for 18 + 15 + 42 = 75: stunned, blinded and poisoned.
		assertTrue(MainRole.getInstance().getHpLeft() <= 25);
		assertEquals(View.VISIBLE, battle.findViewById(R.id.cpbStun).getVisibility());
		assertEquals(View.VISIBLE, battle.findViewById(R.id.cpbBlind).getVisibility());
		assertEquals(View.VISIBLE, battle.findViewById(R.id.llPoinsoned).getVisibility());
		// Being stunned disables both weapon buttons and the food button until it wears off.
		assertFalse(battle.findViewById(R.id.btnLeftWeapon).isEnabled());
		assertFalse(battle.findViewById(R.id.btnRightWeapon).isEnabled());
		assertFalse(battle.findViewById(R.id.btnFood).isEnabled());
		// The poison bites every 0.5 s of real time, from the start.
		int struck = MainRole.getInstance().getHpLeft();
		// The poison runs on real time even though this battle is paused, so the test waits up to
		// 1000 for HP to fall below its value just after the strikes.
		Game.runUntil(() -> MainRole.getInstance().getHpLeft() < struck, 1000);
		assertEquals(MainRole.getInstance().getHpLeft() + "/100", shown(battle.getWindow().getDecorView(), R.id.tvHpPlayer));

		// After 1 s the stun wears off; while blinded the swing misses.
		tick(battle, 50);
		assertEquals(View.GONE, battle.findViewById(R.id.cpbStun).getVisibility());
		assertTrue(battle.findViewById(R.id.btnLeftWeapon).isEnabled());
		Game.click(battle, R.id.btnLeftWeapon);
		View first = enemyRow(battle, 0);
		// A blinded swing leaves the first enemy's HP untouched, and the damage label shows the
		// evasion text in place of a number.
		assertEquals("75/75", shown(first, R.id.tvHpEnemy));
		assertEquals(main.getString(R.string.evasion), shown(first, R.id.tvDamageEnemy));

		// After 2 s the blindness and the poison are over, and hits land again.
		tick(battle, 50);
		assertEquals(View.GONE, battle.findViewById(R.id.cpbBlind).getVisibility());
		assertEquals(View.GONE, battle.findViewById(R.id.llPoinsoned).getVisibility());
		Game.click(battle, R.id.btnRightWeapon);
		assertEquals("74/75", shown(first, R.id.tvHpEnemy));
	}

	@Test
	public void eatingHealsUsesTheFoodAndTheBattleGoesOnAfterTheLastUnit() throws Exception {
		// The bag keeps its bacon at 0 ahead of the one medicine.
		PlayerBag.getInstance().addItemToBag(ItemBuilder.build(119));
		BattleActivity battle = openPaused(battleIntent(R.string.monster_tier0));
		// 75 ticks × 20 ms = 1.5 s, which is one strike of 12 from the cave dweller: 100 − 12 =
		// 88.
		tick(battle, 75);
		assertEquals("88/100", shown(battle.getWindow().getDecorView(), R.id.tvHpPlayer));

		// Eating the single unit fills the bar to 100/100, shows "+100", drops the quantity to 0
		// and hides middleLayout.
		Game.click(battle, R.id.btnFood);
		assertEquals("100/100", shown(battle.getWindow().getDecorView(), R.id.tvHpPlayer));
		assertEquals("+100", shown(battle.getWindow().getDecorView(), R.id.tvDamagePlayer));
		assertEquals(0, (int) PlayerBag.getInstance().getItem(119).getQuantity());
		assertEquals(View.INVISIBLE, battle.findViewById(R.id.middleLayout).getVisibility());
		// The battle's clock goes on redrawing the screen.
		tick(battle, 1);
		assertFalse(battle.isFinishing());
	}

	@Test
	public void swappingTheRightHandKeepsACriticalZoneOnItsWheel() {
		// Two weapons are built from the same id, one held and one in the bag, so the identity
		// check below (==) can tell which of them ends up in the right hand.
		Weapon held = ItemBuilder.createWeapon(900, main);
		MainRole.getInstance().setRightHand(held);
		Weapon spare = ItemBuilder.createWeapon(900, main);
		PlayerBag.getInstance().addWeaponToBag(spare);
		BattleActivity battle = screens.open(BattleActivity.class, battleIntent(R.string.monster_tier0));
		WheelViewColor wheel = battle.findViewById(R.id.wheelRight);

		// The list holds the weapon in hand, the fist, then the bag's weapons.
		Game.click(battle, R.id.tvRightWeaponName);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.dlg_priority_lvw);
		// Row 2 is the spare from the bag, following the list order of hand, fist, then the bag's
		// weapons.
		list.performItemClick(null, 2, 2);
		dialog.findViewById(R.id.btnConfirm).performClick();
		assertTrue(MainRole.getInstance().getRightHand() == spare);
		// After the swap, the wheel is redrawn for the new weapon and must still report a critical
		// zone at one of the 200 sampled points.
		assertTrue(hasCriticalZone(wheel));

		Game.click(battle, R.id.tvRightWeaponName);
		dialog = ShadowDialog.getLatestDialog();
		list = dialog.findViewById(R.id.dlg_priority_lvw);
		// Row 1 is the fist, which leaves the right hand empty (null).
		list.performItemClick(null, 1, 1);
		dialog.findViewById(R.id.btnConfirm).performClick();
		assertTrue(MainRole.getInstance().getRightHand() == null);
		assertTrue(hasCriticalZone(wheel));
	}

	@Test
	public void foodListMarksOnlyTheChosenRowWhenScrolled() throws Exception {
		// Forty separate foods of quantity 1 make the food list long enough to scroll.
		for (int i = 0; i < 40; i++) {
			Food bacon = (Food) ItemBuilder.build(106);
			bacon.setQuantity(1);
			PlayerBag.getInstance().addFood(bacon);
		}
		Game.click(openPaused(battleIntent(R.string.monster_tier0)), R.id.tvFoodName);
		assertEquals("[] [2]", Game.marksAfterScrolling(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void battleMusicStartedAgainReleasesTheOldPlayerAndARestartWithoutIntentIsNoCrash() throws Exception {
		// bgm_id names the raw resource that the service plays.
		Intent music = new Intent(main, PlayBgmBattleService.class).putExtra("bgm_id", R.raw.bmg_battle_1);
		ServiceController<PlayBgmBattleService> service = Robolectric.buildService(PlayBgmBattleService.class, music)
				.create().startCommand(0, 1);
		// The player is read right after the first start command, so it can be checked after the
		// second one.
		MediaPlayer first = player(service.get());
		service.startCommand(0, 2);
		// A second start command must release the first player (END) and leave a new one playing.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(player(service.get()).isPlaying());
		service.destroy();

		// After the process was killed, the system starts the sticky service again with no intent.
		ServiceController<PlayBgmBattleService> restarted = Robolectric.buildService(PlayBgmBattleService.class).create();
		// Called directly rather than through the controller, so the intent passed really is null;
		// the check is only that this does not throw.
		restarted.get().onStartCommand(null, 0, 1);
		restarted.destroy();
	}

	private static MediaPlayer player(PlayBgmBattleService service) throws Exception {
		// Reads the private field objPlayer, so renaming that field breaks this helper.
		Field field = PlayBgmBattleService.class.getDeclaredField("objPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(service);
	}

	@Test
	public void battleMusicPlaysUntilTheFightEnds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With this weapon in the left hand, the single click below ends the fight.
		MainRole.getInstance().setLeftHand(ItemBuilder.createWeapon(925, main));
		BattleActivity battle = screens.open(BattleActivity.class, battleIntent(R.string.monster_tier0));

		// Robolectric records the service the battle starts without running it, so the test builds
		// the service itself from that same intent.
		Intent music = shadowOf(app).getNextStartedService();
		assertEquals(PlayBgmBattleService.class.getName(), music.getComponent().getClassName());
		assertEquals(R.raw.bmg_battle_1, music.getIntExtra("bgm_id", -1));
		ServiceController<PlayBgmBattleService> service = Robolectric.buildService(PlayBgmBattleService.class, music)
				.create().startCommand(0, 1);
		MediaPlayer player = player(service.get());
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());

		// One blow of the sword ends the fight, and the music is stopped.
		Game.click(battle, R.id.btnLeftWeapon);
		// A win starts another screen for a result; the test only checks that one was started.
		assertNotNull(shadowOf(battle).getNextStartedActivityForResult());
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(PlayBgmBattleService.class.getName(), stopped.getComponent().getClassName());
		service.destroy();
		// Destroying the service must release its player, leaving it in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
