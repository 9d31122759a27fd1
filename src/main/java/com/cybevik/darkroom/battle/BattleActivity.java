/*
 * Runs a real-time battle screen: the player fights the enemies passed in the launching intent
 * with a left and a right weapon, or a fist weapon built from type id 599 when a hand is empty,
 * plus one selected food. A Timer calls refresh() every 20 ms off the main thread; it counts down
 * cooldowns in allItems and the enemies' attack timers and posts messages to mHandler. On the main
 * thread, mHandler redraws timers and status bars, applies enemy hits and applies poison ticks.
 * Button presses go through onClick to weaponAttack or to food use, which damage the target, wear
 * weapons, start cooldowns and check for victory. The MainRole and PlayerBag singletons hold HP,
 * equipped weapons and inventory, which this screen changes and saves. The battle ends with a
 * result code: defeat through a dialog, victory through a reward screen, or an end screen after an
 * enemy with id -27.
 */
package com.cybevik.darkroom.battle;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cybevik.darkroom.ApplicationClass;
import com.cybevik.darkroom.DeveloperSetting;
import com.cybevik.darkroom.EndActivity;
import com.cybevik.darkroom.GameplaySetting;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.SkillEntity;
import com.cybevik.darkroom.entity.sprite.Enemy;
import com.cybevik.darkroom.entity.sprite.Food;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.ItemWithCD;
import com.cybevik.darkroom.entity.sprite.SkillParams;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.darkroom.music.Effects;
import com.cybevik.darkroom.music.PlayBgmBattleService;
import com.cybevik.darkroom.type.ItemType;
import com.cybevik.darkroom.view.AlertDialog;
import com.cybevik.darkroom.view.CustomSelectDialog;
import com.cybevik.darkroom.view.CustomSelectDialogBackup;
import com.cybevik.darkroom.view.SkillView;
import com.cybevik.darkroom.view.TextProgressBar;
import com.cybevik.darkroom.view.WheelViewColor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is also the click listener for every button and label it wires up, and onClick
 * tells the sources apart by comparing the view with the stored fields.
 */
public class BattleActivity extends Activity implements View.OnClickListener {

	RelativeLayout parentLayout;
	
	Button btnFood;
	Button btnWeaponLeft;
	Button btnWeaponRight;
	LinearLayout llPoison;
	LinearLayout llText;
	
	TextView tvTimerLeft;
	TextView tvTimerMiddle;
	TextView tvTimerRight;
	TextView tvHpPlayer;
	ImageView imgTop;
	ImageView imgBottom;
	TextView tvFoodQuantity;
	TextView tvFoodName;
	TextView tvDamageNumPlayer;
	TextView tvAttackLeft;
	TextView tvAttackRight;
	TextView tvWeaponDurabilityLeft;
	TextView tvWeaponDurabilityRight;	
	TextView tvPoison;
	TextView tvWeaponNameLeft;
	TextView tvWeaponNameRight;
	TextView tvRecover;
	TextProgressBar cpbStun;
	TextProgressBar cpbEvasion;

	WheelViewColor wheelLeft;
	WheelViewColor wheelRight;
	SkillView skillViewLeft;
	SkillView skillViewRight;
	ProgressBar pbHpPlayer;
	/**
	 * One bar per enemy, in the same order as enemies; the code writes progress on a 0 to 100000
	 * scale.
	 */
	ProgressBar pbHpEnemies[];
	
	TextProgressBar cpbPoison;

	/**
	 * Four labels per enemy at i*4 to i*4+3: name, HP, damage popup and defense. Enemy i's damage
	 * popup is therefore tvEnemies[i * 4 + 2].
	 */
	TextView tvEnemies[];
	
	/**
	 * Calls refresh() every 20 ms while the screen is resumed; it is null after onPause or after
	 * the player dies.
	 */
	Timer timer;	
	
	ArrayList<Food> food;
	

	ArrayList<Enemy> enemies;	

	/**
	 * Message codes for mHandler: refresh() posts the first two and the poison timer posts the
	 * third.
	 */
	private final int REFRESH_PROGRESSBAR = 0;
	private final int ENEMY_ATTACK = 1;
	private final int MSG_POISON = 2;
	/**
	 * Milliseconds between poison ticks.
	 */
	private final int POISON_INTERVAL = 500;
	int progress = 0;
	/**
	 * Index into enemies of the target of single-target hits; weaponAttack only ever moves it
	 * forward.
	 */
	int currentEnemyIndex;
	/**
	 * Set once the reward screen has been launched, so that further hits on a won battle don't
	 * launch it again.
	 */
	private boolean enemyDeadAlready = false;
	/**
	 * Index into food of the food shown in the middle panel and eaten by btnFood.
	 */
	int currentFoodIndex = 0;
	/**
	 * Status flags. While one is set, refreshProgressBar drains the matching bar by 20 per tick
	 * and clears the flag when the bar empties.
	 */
	boolean stunnedFlag = false;
	boolean evasionFlag = false;
	boolean poisonFlag = false;
	
	
	/**
	 * Number of presses of each weapon since it was equipped. weaponAttack increments it before
	 * use, so the first attack uses 0 as the exponent for skills 5, 6 and 7. Swapping the weapon
	 * resets it to -1.
	 */
	int clickCounterLeft = -1;
	int clickCounterRight = -1;

	/**
	 * Poison strength taken from the poisoning skill's second float argument; each tick removes
	 * max HP times this value divided by two.
	 */
	float poisonDamage;	
	/**
	 * Second float argument of the evasion skill, stored when evasion starts.
	 */
	float evasionProb;
	
	/**
	 * Id of the first enemy, or 0 when there is none; the boss track is chosen when it is -27.
	 */
	int current_enemy_id;

	MainRole self;
	/**
	 * Every item whose cooldown or wheel position refresh() advances: the two active weapons (or
	 * fists) and the current food. Each swap removes the old entry and adds the new one.
	 */
	ArrayList<ItemWithCD> allItems;
	
	LinearLayout.LayoutParams llParamsWeapon;
	LinearLayout.LayoutParams llParamsEnemy;
	LinearLayout llEnemyWrapper;

	/**
	 * One fist weapon per hand, built from type id 599. Whenever MainRole's hand is null, the code
	 * uses the fist for that slot, so the slot still has a weapon to tick and attack with.
	 */
	Weapon leftFist;
	Weapon rightFist;

	/**
	 * Fires MSG_POISON every POISON_INTERVAL ms while poisoned; it is null when no poison is
	 * running.
	 */
	Timer poisonTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("battle activity oncreate");
		setContentView(R.layout.newbattle);
		
		// Stores the battle progress bar dimension into the static GameplaySetting.MAX_BAR_LENGTH
		// before any enemy rows are built.
		adjustViewSize();
		Effects.getInstance().init(this);
		
		parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
		
		tvTimerLeft = (TextView) findViewById(R.id.tvTimerLeft);
		tvTimerMiddle = (TextView) findViewById(R.id.tvTimerMiddle);
		tvTimerRight = (TextView) findViewById(R.id.tvTimerRight);
		imgTop = (ImageView) findViewById(R.id.imgTop);
		imgBottom = (ImageView) findViewById(R.id.imgBottom);
		tvDamageNumPlayer = (TextView) findViewById(R.id.tvDamagePlayer);
		tvHpPlayer = (TextView) findViewById(R.id.tvHpPlayer);
		tvAttackLeft = (TextView) findViewById(R.id.tvAttackLeft);
		tvAttackRight = (TextView) findViewById(R.id.tvRightAttack);
		tvRecover = (TextView) findViewById(R.id.tvRecover);
		
		
		//enemy & weapon layout
		
		llParamsWeapon = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		llParamsWeapon.gravity = Gravity.CENTER_VERTICAL;
		llParamsWeapon.rightMargin = getResources().getDimensionPixelSize(R.dimen.battle_widget_small_margin);
		
		llParamsEnemy = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llParamsEnemy.weight = 1;
		llParamsEnemy.topMargin = getResources().getDimensionPixelSize(R.dimen.battle_widget_big_margin);
		
		self = MainRole.getInstance(this);
		food = PlayerBag.getInstance(this).getFood();
		// Every battle starts at full HP: hpLeft is reset to max HP before the label is drawn.
		self.setHpLeft(self.getHp());
		
		llEnemyWrapper = (LinearLayout) findViewById(R.id.llEnemyWrapContent);
		
		// HP labels throughout the screen read left/max, for example 60/60.
		tvHpPlayer.setText(self.getHpLeft() + "/" + self.getHp());
		pbHpPlayer = (ProgressBar) findViewById(R.id.pbPlayerHp);
		
		skillViewLeft = (SkillView) findViewById(R.id.skillViewLeft);				
		skillViewRight = (SkillView) findViewById(R.id.skillViewRight);				
		
		// Enemies arrive as a parcelable list under GameplaySetting.KEY_ENEMY. Any failure while
		// reading them or inflating their rows finishes the activity.
		try {
			Bundle extra = getIntent().getExtras();
			enemies  = extra.getParcelableArrayList(GameplaySetting.KEY_ENEMY);
			LinearLayout enemy;

			tvEnemies = new TextView[enemies.size() * 4];			
			pbHpEnemies = new ProgressBar[enemies.size()];
			
			for (int i = 0; i < enemies.size(); i++) {
				Enemy enemyEntity = enemies.get(i);

				// Each enemy gets its own inflated row, added to llEnemyWrapper in list order, so
				// row i, pbHpEnemies[i] and enemies.get(i) stay aligned. Inflating with the parent
				// but without attaching lets the params below apply before addView.
				enemy = (LinearLayout) getLayoutInflater().inflate(R.layout.newenemy, parentLayout, false);

				pbHpEnemies[i] = (ProgressBar) enemy.findViewById(R.id.pbHpEnemy);
				tvEnemies[i * 4] = (TextView) enemy.findViewById(R.id.tvEnemy);				
				tvEnemies[i * 4 + 1] = (TextView) enemy.findViewById(R.id.tvHpEnemy);
				tvEnemies[i * 4 + 2] = (TextView) enemy.findViewById(R.id.tvDamageEnemy);
				tvEnemies[i * 4 + 3] = (TextView) enemy.findViewById(R.id.tvEnemyDefense);

				tvEnemies[i * 4].setText(enemyEntity.getName());
				// The HP label shows the hpLeft the parcel carries, so an enemy can start below
				// full.
				tvEnemies[i * 4 + 1].setText(enemyEntity.getHpLeft() + "/" + enemyEntity.getHp());
				tvEnemies[i * 4 + 3].setText(getString(R.string.defense) + enemyEntity.getDefense());

				// Weight 1 gives each enemy row an equal share of the wrapper's space along its
				// orientation.
				enemy.setLayoutParams(llParamsEnemy);
				
				llEnemyWrapper.addView(enemy);
			}
			// Targeting starts at the first enemy in the list.
			currentEnemyIndex = 0;
			
			if (enemies.size() > 0)
			{
				current_enemy_id = enemies.get(0).getId();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		
		Intent bgmMusic = new Intent(BattleActivity.this,
				PlayBgmBattleService.class);
		
		// The boss track plays when the first enemy's id is -27. Any other first enemy, or none,
		// gets the normal battle track.
		if (current_enemy_id == -27)
		{
			bgmMusic.putExtra("bgm_id", R.raw.boss);
		}
		else
		{
			bgmMusic.putExtra("bgm_id", R.raw.bmg_battle_1);
		}
		startService(bgmMusic);		
		
		allItems = new ArrayList<ItemWithCD>();

		// Two separate fist objects, so each hand keeps its own cooldown and wheel position.
		leftFist = (Weapon) ItemBuilder.build(599);
		rightFist = (Weapon) ItemBuilder.build(599);
		
		Weapon tmpWeapon;
		
		//get left weapon
		if (self.getLeftHand() != null)
		{
			tmpWeapon = self.getLeftHand();
		}
		else
		{
			tmpWeapon = leftFist;
		}
		// Clearing the cooldown lets the weapon attack as soon as the battle opens, whatever state
		// it was saved in.
		tmpWeapon.setCoolingDown(false);
		
		//initialize left weapon
		tvWeaponNameLeft = (TextView) findViewById(R.id.tvLeftWeaponName);
		tvWeaponNameLeft.setText(tmpWeapon.getName());
		tvWeaponNameLeft.setBackgroundResource(R.drawable.bg_clickable_item);
		tvWeaponNameLeft.setOnClickListener(this);
		
		btnWeaponLeft = (Button) findViewById(R.id.btnLeftWeapon);
		btnWeaponLeft.setOnClickListener(this);
		
		wheelLeft = (WheelViewColor) findViewById(R.id.wheelLeft);
		// The wheel's critical zone is the weapon's range widened on both sides by
		// extra_critical_ratio times its width. For example, bounds 0.4 and 0.6 with ratio 0.5
		// widen to 0.3 and 0.7.
		tmpWeapon.generateCriticalRange();
		wheelLeft.setCriticalRange(				
				tmpWeapon.getLeftCriticalBound() 
						- MainRole.getInstance().extra_critical_ratio * (tmpWeapon.getRightCriticalBound() - tmpWeapon.getLeftCriticalBound())
				, tmpWeapon.getRightCriticalBound()
						+ MainRole.getInstance().extra_critical_ratio * (tmpWeapon.getRightCriticalBound() - tmpWeapon.getLeftCriticalBound()));
		
		tvWeaponDurabilityLeft = (TextView) findViewById(R.id.tvLeftDurability);			
		// A durability of 0 or less is shown as infinite; otherwise the label reads left/total,
		// for example 7/20.
		if (tmpWeapon.getDurability() > 0)
		{
			tvWeaponDurabilityLeft.setText(tmpWeapon.getDurabilityLeft()+"/"+tmpWeapon.getDurability());		
		}
		else
		{
			tvWeaponDurabilityLeft.setText(R.string.weapon_durability_infinity);
		}
		
		// The attack shown is truncated to an int.
		tvAttackLeft.setText(getString(R.string.battle_attack)+(int)tmpWeapon.getAttack());
		allItems.add(tmpWeapon);
		
		String names = "";
		// Skill aliases are joined with no separator into the skill label. A weapon with skill id
		// 9 is shown with infinite durability, overriding the count set above.
		for (SkillParams s : tmpWeapon.getSkills()) {
			names += s.getAlias();
			if (s.getId() == 9) {
				tvWeaponDurabilityLeft.setText(R.string.weapon_durability_infinity);
			}
		}
		
		skillViewLeft.setText(names);
		
		//get right weapon
		if (self.getRightHand() != null)
		{
			tmpWeapon = self.getRightHand();
		}
		else
		{
			tmpWeapon = rightFist;
		}
		
		// Same setup as for the left hand, applied to the right weapon and its own views.
		tmpWeapon.setCoolingDown(false);
				
		//initialize right weapon
		tvWeaponNameRight = (TextView) findViewById(R.id.tvRightWeaponName);
		tvWeaponNameRight.setText(tmpWeapon.getName());		
		tvWeaponNameRight.setBackgroundResource(R.drawable.bg_clickable_item);
		tvWeaponNameRight.setOnClickListener(this);
		
		btnWeaponRight = (Button) findViewById(R.id.btnRightWeapon);
		btnWeaponRight.setOnClickListener(this);
		
		wheelRight = (WheelViewColor) findViewById(R.id.wheelRight);
		tmpWeapon.generateCriticalRange();
		wheelRight.setCriticalRange(				
				tmpWeapon.getLeftCriticalBound() 
						- MainRole.getInstance().extra_critical_ratio * (tmpWeapon.getRightCriticalBound() - tmpWeapon.getLeftCriticalBound())
				, tmpWeapon.getRightCriticalBound()
						+ MainRole.getInstance().extra_critical_ratio * (tmpWeapon.getRightCriticalBound() - tmpWeapon.getLeftCriticalBound()));
		
		tvWeaponDurabilityRight = (TextView) findViewById(R.id.tvRightDurability);			
		if (tmpWeapon.getDurability() > 0)
		{
			tvWeaponDurabilityRight.setText(tmpWeapon.getDurabilityLeft()+"/"+tmpWeapon.getDurability());		
		}
		else
		{
			tvWeaponDurabilityRight.setText(R.string.weapon_durability_infinity);
		}
		
		tvAttackRight.setText(getString(R.string.battle_attack)+(int)tmpWeapon.getAttack());
		allItems.add(tmpWeapon);
		
		names = "";		
		for (SkillParams s : tmpWeapon.getSkills()) {
			names += s.getAlias();			
			if (s.getId() == 9) {
				tvWeaponDurabilityRight.setText(R.string.weapon_durability_infinity);
			}
		}
		
		skillViewRight.setText(names);

		
		//initialize food button
		boolean foodTaken = true;
		btnFood = (Button) findViewById(R.id.btnFood);
		btnFood.setOnClickListener(this);
		
		// Only the first food with a positive quantity becomes active. If there is none, or the
		// list is null or empty, foodTaken stays true and the middle panel is hidden.
		if (food != null && food.size() != 0)
		{
			for (int i = 0 ; i < food.size() ; i ++)
			{
				if (food.get(i).getQuantity() <= 0)
				{
					continue;
				}
				
				tvFoodName = (TextView) findViewById(R.id.tvFoodName);
				tvFoodName.setText(food.get(i).getName());
				tvFoodName.setBackgroundResource(R.drawable.bg_clickable_item);
				tvFoodName.setOnClickListener(this);
				
				tvFoodQuantity = (TextView) findViewById(R.id.tvFoodQuantity);
				tvFoodQuantity.setText(getString(R.string.battle_number)+(int)food.get(i).getQuantity());

				tvRecover.setText(getString(R.string.battle_recover)+food.get(i).getHpRecover());
					
				food.get(i).setCoolingDown(false);
				// currentFoodIndex indexes the full food list, including the skipped entries that
				// have no units.
				currentFoodIndex = i;

				allItems.add(food.get(i));
				foodTaken = false;
				
				break;				
			}
		}
		
		if (foodTaken)
		{
			findViewById(R.id.middleLayout).setVisibility(View.INVISIBLE);
		}
		
		// Only the labels are set here; each bar's maximum and progress are set by performStun,
		// performEvasion and performPoison.
		cpbStun = (TextProgressBar) findViewById(R.id.cpbStun);
		cpbStun.setText(getString(R.string.stun));
		
		cpbEvasion = (TextProgressBar) findViewById(R.id.cpbBlind);
		cpbEvasion.setText(getString(R.string.evasion));
		
		llPoison = (LinearLayout) findViewById(R.id.llPoinsoned);
		cpbPoison = (TextProgressBar) findViewById(R.id.cpbPoison);
		cpbPoison.setText(getString(R.string.poison));
		
		tvPoison = (TextView) findViewById(R.id.tvPoisonDamage);
		
		// Reports a screen view for the battle to the app's analytics tracker.
		Tracker t = ((ApplicationClass) getApplication())
				.getTracker(ApplicationClass.TrackerName.APP_TRACKER);

		t.setScreenName(getString(R.string.analytics_battle));
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onClick(View v) {
		
		// Left weapon label. The choice list holds the current weapon (if any) at position 0, then
		// a fresh fist, then every weapon in the bag.
		if (tvWeaponNameLeft == v)
		{			
			ArrayList<Weapon> weaponList = new ArrayList<Weapon>();
			
			if (MainRole.getInstance().getLeftHand() != null)
				weaponList.add(MainRole.getInstance().getLeftHand());
			
			//add fist
			weaponList.add((Weapon)ItemBuilder.build(599));
			for (Item item : PlayerBag.getInstance().getAllItems())
			{
				if (item instanceof Weapon)
				{					
					weaponList.add((Weapon)item);
				}
			}
				
			// Position 0 is selected when the dialog opens, so confirming without moving leaves
			// the hand unchanged.
			final CustomSelectDialogBackup dialog = new CustomSelectDialogBackup(this);
			dialog.setTitle(getResources().getString(R.string.select_main_weapon));
			dialog.setList(weaponList)
				.setSelected(0)
				.setOnConfirmListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The level check guards every change; a level that is too low only shows a
					// toast. Either way the bag is saved and the dialog dismissed.
					if (MainRole.getInstance().level >= dialog.getSelectedItem().getMinLvl())
					{
						//weapon has not been changed
						if (dialog.getPosition() == 0) {
							
							//do nothing
						}
						else
						{
							//previous weapon is fist
							if (MainRole.getInstance().getLeftHand() == null)
							{
								// From an empty hand: the chosen bag weapon leaves the bag, is
								// equipped, and replaces leftFist in allItems.
								PlayerBag.getInstance().deleteItem(dialog.getSelectedItem());
								MainRole.getInstance().setLeftHand(dialog.getSelectedItem());
								
								allItems.remove(leftFist);
								allItems.add(MainRole.getInstance().getLeftHand());					
					
								//set cd
								MainRole.getInstance().getLeftHand().setCoolingDown(true);
								// A newly equipped weapon starts a full cooldown with its wheel
								// hidden. When refresh() ends that cooldown, it sets the wheel's
								// critical range for the new weapon.
								MainRole.getInstance().getLeftHand().setCDLeft(MainRole.getInstance().getLeftHand().getCD());
								MainRole.getInstance().getLeftHand().generateCriticalRange();
								wheelLeft.setVisibility(View.INVISIBLE);
								
								tvWeaponNameLeft.setText(MainRole.getInstance().getLeftHand().getName());
								tvAttackLeft.setText(getString(R.string.attack2)+(int)MainRole.getInstance().getLeftHand().getAttack());
								tvWeaponDurabilityLeft.setText(getString(R.string.dura2)+MainRole.getInstance().getLeftHand().getDurabilityLeft());
								
								String names = "";
								
								for (SkillParams s : MainRole.getInstance().getLeftHand().getSkills())
								{
									names+=s.getAlias();
								}
								
								skillViewLeft.setText(names);								
								
								// Resetting to -1 makes the weapon's next attack use exponent 0
								// for its scaling skills.
								clickCounterLeft = -1;
							}					
							else
							{
								//put previous weapon to bag
								if (dialog.getSelectedItem().getType_id() != 599)
								{									
									// Swapping between two real weapons: the chosen one leaves the
									// bag and the old one goes back into it, then allItems trades
									// the old entry for the new one.
									PlayerBag.getInstance().deleteItem(dialog.getSelectedItem());
									PlayerBag.getInstance().addWeaponToBag(MainRole.getInstance().getLeftHand());													
									
									allItems.remove(MainRole.getInstance().getLeftHand());					
									MainRole.getInstance().setLeftHand(dialog.getSelectedItem());
									allItems.add(MainRole.getInstance().getLeftHand());					
									
									//set cd
									MainRole.getInstance().getLeftHand().setCoolingDown(true);
									MainRole.getInstance().getLeftHand().setCDLeft(MainRole.getInstance().getLeftHand().getCD());		
									MainRole.getInstance().getLeftHand().generateCriticalRange();
									// Unlike the empty-hand branch, this branch pushes the widened
									// critical range to the wheel right away.
									wheelLeft.setCriticalRange(				
											MainRole.getInstance().getLeftHand().getLeftCriticalBound() 
													- MainRole.getInstance().extra_critical_ratio * (MainRole.getInstance().getLeftHand().getRightCriticalBound() - MainRole.getInstance().getLeftHand().getLeftCriticalBound())
											, MainRole.getInstance().getLeftHand().getRightCriticalBound() 
													+ MainRole.getInstance().extra_critical_ratio * (MainRole.getInstance().getLeftHand().getRightCriticalBound() - MainRole.getInstance().getLeftHand().getLeftCriticalBound()));
									wheelLeft.setVisibility(View.INVISIBLE);
									
									tvWeaponNameLeft.setText(MainRole.getInstance().getLeftHand().getName());
									tvAttackLeft.setText(getString(R.string.attack2)+(int)MainRole.getInstance().getLeftHand().getAttack());
									tvWeaponDurabilityLeft.setText(getString(R.string.dura2)+MainRole.getInstance().getLeftHand().getDurabilityLeft());
									
									String names = "";
									for (SkillParams s : MainRole.getInstance().getLeftHand().getSkills())
									{
										names+=s.getAlias();
									}
									
									skillViewLeft.setText(names);									
									
									clickCounterLeft = -1;
								}
								else
								{
									//put previous weapon to bag								
									PlayerBag.getInstance().addWeaponToBag(MainRole.getInstance().getLeftHand());														
									// Choosing the fist: the old weapon has already gone back to
									// the bag, and clearing the hand makes later code fall back to
									// leftFist. The fist then enters a full cooldown.
									allItems.remove(MainRole.getInstance().getLeftHand());
									MainRole.getInstance().setLeftHand(null);
									allItems.add(leftFist);
									
									leftFist.setCoolingDown(true);
									leftFist.setCDLeft(leftFist.getCD());
									leftFist.generateCriticalRange();
									wheelLeft.setCriticalRange(				
											leftFist.getLeftCriticalBound() 
													- MainRole.getInstance().extra_critical_ratio * (leftFist.getRightCriticalBound() - leftFist.getLeftCriticalBound())
											, leftFist.getRightCriticalBound() 
													+ MainRole.getInstance().extra_critical_ratio * (leftFist.getRightCriticalBound() - leftFist.getLeftCriticalBound()));
									wheelLeft.setVisibility(View.INVISIBLE);
									
									// The fist labels are fixed text: the fist name, an attack of
									// 6 and infinite durability.
									tvWeaponNameLeft.setText(getString(R.string.weapon_fist));
									tvAttackLeft.setText(getString(R.string.attack2)+6);
									tvWeaponDurabilityLeft.setText(getString(R.string.dura2)+getString(R.string.weapon_durability_infinity));
									skillViewLeft.setText("");
								}
							}
						}
					}
					else
					{
						Toast.makeText(BattleActivity.this, getString(R.string.not_enough_lvl), Toast.LENGTH_LONG).show();
					}
					
					try {
						// The bag is saved after every confirm, so a swap persists after the
						// battle; a save failure is only logged.
						PlayerBag.getInstance().saveObject(BattleActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					dialog.dismiss();
				}
			})
			.show();
		}

		// Right weapon label: the same flow as the left one, applied to the right hand, rightFist
		// and the right-side views.
		if (tvWeaponNameRight == v)
		{						
			ArrayList<Weapon> weaponList = new ArrayList<Weapon>();
			
			if (MainRole.getInstance().getRightHand() != null)
				weaponList.add(MainRole.getInstance().getRightHand());
			
			//add fist
			weaponList.add((Weapon)ItemBuilder.build(599));
			for (Item item : PlayerBag.getInstance().getAllItems())
			{
				if (item instanceof Weapon)
				{					
					weaponList.add((Weapon)item);
				}
			}
			
			final CustomSelectDialogBackup dialog = new CustomSelectDialogBackup(this);
			dialog.setTitle(getResources().getString(R.string.select_main_weapon));
			dialog.setList(weaponList)
				.setSelected(0)
				.setOnConfirmListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (MainRole.getInstance().level >= dialog.getSelectedItem().getMinLvl())
					{
						//weapon has not been changed
						if (dialog.getPosition() == 0) {
							
							//do nothing
						}
						else
						{
							if (MainRole.getInstance().getRightHand() == null)
							{
								PlayerBag.getInstance().deleteItem(dialog.getSelectedItem());
								
								MainRole.getInstance().setRightHand(dialog.getSelectedItem());
								allItems.remove(rightFist);
								allItems.add(MainRole.getInstance().getRightHand());					
								
								//set cd
								MainRole.getInstance().getRightHand().setCoolingDown(true);
								MainRole.getInstance().getRightHand().setCDLeft(MainRole.getInstance().getRightHand().getCD());		
								MainRole.getInstance().getRightHand().generateCriticalRange();
								wheelRight.setVisibility(View.INVISIBLE);
								
								tvWeaponNameRight.setText(MainRole.getInstance().getRightHand().getName());
								tvAttackRight.setText(getString(R.string.attack2)+(int)MainRole.getInstance().getRightHand().getAttack());
								tvWeaponDurabilityRight.setText(getString(R.string.dura2)+MainRole.getInstance().getRightHand().getDurabilityLeft());
								
								String names = "";
								for (SkillParams s : MainRole.getInstance().getRightHand().getSkills())
								{
									names+=s.getAlias();
								}
								
								skillViewRight.setText(names);								
								
								clickCounterRight = -1;
							}					
							else
							{
								//put previous weapon to bag
								if (dialog.getSelectedItem().getType_id() != 599)
								{
									PlayerBag.getInstance().deleteItem(dialog.getSelectedItem());
									
									PlayerBag.getInstance().addWeaponToBag(MainRole.getInstance().getRightHand());								
									allItems.remove(MainRole.getInstance().getRightHand());
									
									MainRole.getInstance().setRightHand(dialog.getSelectedItem());
									allItems.add(MainRole.getInstance().getRightHand());
									
									//set cd
									MainRole.getInstance().getRightHand().setCoolingDown(true);
									MainRole.getInstance().getRightHand().setCDLeft(MainRole.getInstance().getRightHand().getCD());		
									MainRole.getInstance().getRightHand().generateCriticalRange();
									wheelRight.setCriticalRange(				
											MainRole.getInstance().getRightHand().getLeftCriticalBound() 
													- MainRole.getInstance().extra_critical_ratio * (MainRole.getInstance().getRightHand().getRightCriticalBound() - MainRole.getInstance().getRightHand().getLeftCriticalBound())
											, MainRole.getInstance().getRightHand().getRightCriticalBound() 
													+ MainRole.getInstance().extra_critical_ratio * (MainRole.getInstance().getRightHand().getRightCriticalBound() - MainRole.getInstance().getRightHand().getLeftCriticalBound()));
									wheelRight.setVisibility(View.INVISIBLE);
									
									tvWeaponNameRight.setText(MainRole.getInstance().getRightHand().getName());
									tvAttackRight.setText(getString(R.string.attack2)+(int)MainRole.getInstance().getRightHand().getAttack());
									tvWeaponDurabilityRight.setText(getString(R.string.dura2)+MainRole.getInstance().getRightHand().getDurabilityLeft());
									
									String names = "";
									for (SkillParams s : MainRole.getInstance().getRightHand().getSkills())
									{
										names+=s.getAlias();
									}
									
									skillViewRight.setText(names);									
									
									clickCounterRight = -1;
								}
								else
								{
									//put previous weapon to bag								
									PlayerBag.getInstance().addWeaponToBag(MainRole.getInstance().getRightHand());														
									allItems.remove(MainRole.getInstance().getRightHand());
									MainRole.getInstance().setRightHand(null);
									allItems.add(rightFist);
									
									rightFist.setCoolingDown(true);
									rightFist.setCDLeft(rightFist.getCD());
									rightFist.generateCriticalRange();
									wheelRight.setCriticalRange(				
											rightFist.getLeftCriticalBound() 
													- MainRole.getInstance().extra_critical_ratio * (rightFist.getRightCriticalBound() - rightFist.getLeftCriticalBound())
											, rightFist.getRightCriticalBound() 
													+ MainRole.getInstance().extra_critical_ratio * (rightFist.getRightCriticalBound() - rightFist.getLeftCriticalBound()));
									wheelRight.setVisibility(View.INVISIBLE);
									
									tvWeaponNameRight.setText(getString(R.string.weapon_fist));
									tvAttackRight.setText(getString(R.string.attack2)+6);
									tvWeaponDurabilityRight.setText(getString(R.string.dura2)+getString(R.string.weapon_durability_infinity));
									skillViewRight.setText("");
								}
							}
						}
					} else {
						Toast.makeText(BattleActivity.this, getString(R.string.not_enough_lvl), Toast.LENGTH_LONG).show();
					}
					
					try {
						PlayerBag.getInstance().saveObject(BattleActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					dialog.dismiss();
				}
			})
			.show();		
		}
		
		// Food label. Each food becomes one row map holding its recovery text, name and count, in
		// the same order as food, so a dialog position indexes food directly.
		if (tvFoodName == v)
		{
			List<HashMap<String, Object>> foodList = new ArrayList<HashMap<String,Object>>();
			
			for (Food foodItem : food)
			{
				if (foodItem instanceof Food)
				{
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("weapon_attack", getResources().getString(R.string.battle_recover) + foodItem.getHpRecover());
					map.put("weapon_name", foodItem.getName());
					map.put("weapon_durability", getResources().getString(R.string.battle_number) + (int)foodItem.getQuantity());
					
					foodList.add(map);				
				}
			}
			
			final CustomSelectDialog dialog = new CustomSelectDialog(this, R.style.customDialog);
			dialog.setTitle(getResources().getString(R.string.select_main_weapon));
			dialog.setSelected(currentFoodIndex);
			dialog.setList(foodList)
				.setOnConfirmListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Only a different selection with units left changes allItems, so the active
					// food never appears twice in the cooldown list and is never one with none.
					if (dialog.getPosition() != currentFoodIndex && food.get(dialog.getPosition()).getQuantity() > 0) {
						allItems.remove(food.get(currentFoodIndex));
						
						currentFoodIndex = dialog.getPosition();
						allItems.add(food.get(currentFoodIndex));
						
						tvFoodName.setText(food.get(currentFoodIndex).getName());
						tvRecover.setText(getString(R.string.battle_recover) + food.get(currentFoodIndex).getHpRecover());
						tvFoodQuantity.setText(getString(R.string.battle_number) + (int)food.get(currentFoodIndex).getQuantity());
					}
					dialog.dismiss();
				}
			})
			.show();							
		}
		
		// One fade-in-then-out set, shared by the heal popup below: 500 ms in, then 500 ms out,
		// keeping the final transparent state.
		Animation fadeIn = new AlphaAnimation(0,1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(500);
		
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(500);
		fadeOut.setDuration(500);
		
		AnimationSet fadeinoutAnimation = new AnimationSet(false);		
		fadeinoutAnimation.addAnimation(fadeIn);		
		fadeinoutAnimation.addAnimation(fadeOut);
		fadeinoutAnimation.setFillAfter(true);
		
		//recover HP		
		if (btnFood == v)
		{
			// Eating is ignored while the food is cooling down.
			if (!food.get(currentFoodIndex).isCoolingDown())
			{			
				Effects.getInstance().playSound(Effects.HEAL);
				// Healing is scaled by extra_hp_recover and capped at max HP. For example, 30
				// recovery with 0.2 extra gives 36; at 90/100 HP the player ends at 100, while the
				// popup still reads +36.
				int recover = (int)(food.get(currentFoodIndex).getHpRecover() * (1 + MainRole.getInstance().extra_hp_recover));
				int afterRecover = self.getHpLeft() + recover;
				
				if (afterRecover > self.getHp()){
					afterRecover = self.getHp();
				}
				self.setHpLeft(afterRecover);
				
				tvDamageNumPlayer.setVisibility(View.VISIBLE);
				tvDamageNumPlayer.setText(String.format("+%d", recover));			
				tvDamageNumPlayer.startAnimation(fadeinoutAnimation);
				
				tvHpPlayer.setText(self.getHpLeft() + "/" + self.getHp());
				// HP bars use a 0 to 100000 scale: 45 of 60 HP gives 45 * 100000 / 60 = 75000.
				pbHpPlayer.setProgress(self.getHpLeft() * 100000 / self.getHp());
				pbHpPlayer.setSecondaryProgress(self.getHpLeft() * 100000 / self.getHp());

				// With more than one unit left, one unit is used and the food enters its cooldown.
				// The last unit instead removes the food from the list and from allItems, then
				// looks for the next food with units.
				if (food.get(currentFoodIndex).getQuantity() > 1)
				{
					food.get(currentFoodIndex).setQuantity(food.get(currentFoodIndex).getQuantity() - 1);
					food.get(currentFoodIndex).setCoolingDown(true);
					food.get(currentFoodIndex).setCDLeft(food.get(currentFoodIndex).getCD());
					
					tvFoodQuantity.setText(getString(R.string.battle_number)+(int)food.get(currentFoodIndex).getQuantity());
				}
				else
				{				
					food.get(currentFoodIndex).setQuantity(0);
					allItems.remove(food.get(currentFoodIndex));
					
					// Removal shifts later entries down, so the search below starts again from
					// index 0 of the shortened list.
					food.remove(currentFoodIndex);
					
					boolean foodTaken = true;
					for (int i = 0 ; i < food.size() ; i ++)
					{
						if (food.get(i).getQuantity() <= 0)
						{
							continue;
						}
						
						tvFoodName = (TextView) findViewById(R.id.tvFoodName);
						tvFoodName.setText(food.get(i).getName());
						tvFoodName.setOnClickListener(this);
						
						btnFood = (Button) findViewById(R.id.btnFood);
						btnFood.setOnClickListener(this);
						
						tvFoodQuantity = (TextView) findViewById(R.id.tvFoodQuantity);
						tvFoodQuantity.setText(getString(R.string.battle_number)+(int)food.get(i).getQuantity());

						tvRecover.setText(getString(R.string.battle_recover)+food.get(i).getHpRecover());
							
						// The newly chosen food starts ready to eat, with no cooldown.
						food.get(i).setCoolingDown(false);
						currentFoodIndex = i;
						
						foodTaken = false;

						allItems.add(food.get(i));
					
						break;				
					}
					
					if (foodTaken)
					{
						findViewById(R.id.middleLayout).setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		//left weapon 
		else if (btnWeaponLeft == v)
		{
			// Presses during a cooldown do nothing; otherwise the equipped weapon attacks, or
			// leftFist when the hand is empty.
			Weapon tmpWeapon;
			if (self.getLeftHand() != null)
			{
				tmpWeapon = self.getLeftHand();
				
				if (tmpWeapon.isCoolingDown())
				{
					return;
				}
				else {
					if (tmpWeapon.getQuality() >= 100) {
						SkillEntity.getInstance().isSkillBuilt(8);
					}
				}
			}
			else
			{
				tmpWeapon = leftFist;
				
				if (tmpWeapon.isCoolingDown())
				{
					return;
				}
			}
			
			weaponAttack(tmpWeapon, true);					
		}
		//right weapon 
		else if (btnWeaponRight == v)
		{
			Weapon tmpWeapon;
			if (self.getRightHand() != null)
			{
				tmpWeapon = self.getRightHand();
				
				if (tmpWeapon.isCoolingDown())
				{
					return;
				}
				else {
					if (tmpWeapon.getQuality() >= 100) {
						SkillEntity.getInstance().isSkillBuilt(8);
					}
				}
			}
			else
			{
				tmpWeapon = rightFist;
				if (tmpWeapon.isCoolingDown())
				{
					return;
				}
			}
			
			weaponAttack(tmpWeapon, false);					
		}
	}	
		
	
	/**
	 * Resolves one press of a weapon whose cooldown the caller has already checked. It first
	 * unequips the weapon if it has broken. Then it either records a miss while evasion is active,
	 * or computes damage from the weapon's skills and the wheel's critical zone and applies it.
	 * Finally it sets the cooldown and checks for victory or moves to the next living target.
	 */
	private void weaponAttack(Weapon weapon, boolean isLeftWeapon) {
		

		AnimationSet fadeinoutAnimation = new AnimationSet(false);		
		Animation fadeIn = new AlphaAnimation(0,1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(500);
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(500);
		fadeOut.setDuration(500);
		
		fadeinoutAnimation.addAnimation(fadeIn);		
		fadeinoutAnimation.addAnimation(fadeOut);
		fadeinoutAnimation.setFillAfter(true);
		
		WheelViewColor wheelView;
		if (isLeftWeapon)
		{
			wheelView = wheelLeft;
			
			// The counter rises on every press, hit or miss, so it equals the number of earlier
			// presses of this weapon.
			clickCounterLeft ++;
			
			// A weapon whose durability has run out is unequipped, and leftFist replaces it in
			// allItems and in the labels. The attack below still uses the weapon passed in; the
			// fist takes over from the next press.
			if (weapon.getDurabilityLeft() <= 0 && weapon.getType_id() != 599) {
				allItems.remove(self.getLeftHand());
				self.setLeftHand(null);
				tvWeaponNameLeft.setText(R.string.weapon_fist);
				tvWeaponDurabilityLeft.setText(R.string.weapon_durability_infinity);
				allItems.add(leftFist);
				skillViewLeft.setText("");
			}
		}
		else
		{
			wheelView = wheelRight;
			
			clickCounterRight ++;
			
			if (weapon.getDurabilityLeft() <= 0 && weapon.getType_id() != 599) {
				allItems.remove(self.getRightHand());
				self.setRightHand(null);
				tvWeaponNameRight.setText(R.string.weapon_fist);
				tvWeaponDurabilityRight.setText(R.string.weapon_durability_infinity);
				allItems.add(rightFist);
				skillViewRight.setText("");
			}
		}
		
		// While evasion is active the press misses. The current enemy shows the evasion text, and
		// the weapon still goes into cooldown and can still lose durability.
		if (evasionFlag)
		{
			tvEnemies[currentEnemyIndex * 4 + 2].setText(R.string.evasion);	
			tvEnemies[currentEnemyIndex * 4 + 2].setVisibility(View.VISIBLE);	
			tvEnemies[currentEnemyIndex * 4 + 2].startAnimation(fadeinoutAnimation);
			
			//update cooldown
			weapon.setCoolingDown(true);
			weapon.setCDLeft(weapon.getCD());		
			boolean isBreakable = true;
			
			// Skills 5 and 6 scale the cooldown by floatArg1 raised to the press count; for
			// example, CD 1000 ms, arg 0.9 and counter 2 give 810 ms. Skill 9 stops wear.
			for (SkillParams params : weapon.getSkills()) {
				switch (params.getId()) {
					case 5: {
						weapon.setCDLeft(
								(int)(weapon.getCD() * Math.pow(params.getFloatArg1(), isLeftWeapon ? clickCounterLeft : clickCounterRight)));
						break;
					}
					case 6: {
						weapon.setCDLeft(
								(int)(weapon.getCD() * Math.pow(params.getFloatArg1(), isLeftWeapon ? clickCounterLeft : clickCounterRight)));
						break;
					}
					case 9: {
						isBreakable = false;
						break;
					}
				}
			}
			
			// Wear is one point per press. There is none if the weapon has quality 100 or more and
			// SkillEntity reports skill 8 built, if it has skill 9, or if it is the fist type 599.
			if ((weapon.getQuality() < 100 || !SkillEntity.getInstance().isSkillBuilt(8))
					&& isBreakable
					&& weapon.getType_id() != 599) {
				weapon.reduceDurability(1);			

				(isLeftWeapon ? tvWeaponDurabilityLeft : tvWeaponDurabilityRight).setText(weapon.getDurabilityLeft()+"/"+weapon.getDurability());
			}
		}
		else
		{
			// Skill effects that change the hit are gathered first, before the damage is computed.
			float attackCoefficient = 1;
			boolean ignoreDefense = false;
			boolean splashFlag = false;
			float splashCoefficient = 1;
			boolean isBreakable = true;
			
			for (SkillParams params : weapon.getSkills()) {
				switch(params.getId()) {
				case 3:
					ignoreDefense = true;
					
					break;
				case 7:
					// Skill 7 multiplies the attack by floatArg1 raised to the press count; for
					// example, 1.1 on the fourth press (counter 3) gives 1.331.
					attackCoefficient = (float)(attackCoefficient * Math.pow(params.getFloatArg1(), isLeftWeapon ? clickCounterLeft : clickCounterRight));
					break;
				case 8:
					// Skill 8 multiplies the attack by floatArg1 times the player level; for
					// example, 0.05 at level 10 gives 0.5.
					attackCoefficient = attackCoefficient * (params.getFloatArg1() * self.level);
					break;
				case 9:
					isBreakable = false;
					break;
				case 11:
					// Skill 11 turns the hit into a splash on every living enemy, scaled by
					// floatArg1 for the enemies other than the target.
					splashFlag = true;
					splashCoefficient = params.getFloatArg1();
					break;
				}
			}
		
			int attack;
			boolean isCrit = false;
			
			// A press while the wheel is in its critical zone multiplies the attack by the
			// weapon's critical ratio and by 1 plus extra_critical_damage. For example, attack 10,
			// ratio 2, extra 0.1 and coefficient 1 give 22. The result is truncated to an int.
			if (wheelView.isCritical())
			{
				Effects.getInstance().playSound(Effects.PUNCH_1_CRITICAL);
				isCrit = true;				
				attack = (int) (weapon.getAttack() * weapon.getCriticalDamageRatio()* (1 + MainRole.getInstance().extra_critical_damage)* attackCoefficient);				
			}
			else
			{
				Effects.getInstance().playSound(Effects.PUNCH_1);
				attack = (int) (weapon.getAttack() * attackCoefficient);
			}

			// Same wear rule as on a miss.
			if ((weapon.getQuality() < 100 || !SkillEntity.getInstance().isSkillBuilt(8))
					&& isBreakable
					&& weapon.getType_id() != 599) {				
					
				weapon.reduceDurability(1);			
				(isLeftWeapon ? tvWeaponDurabilityLeft : tvWeaponDurabilityRight).setText(weapon.getDurabilityLeft()+"/"+weapon.getDurability());
			}

			//update cooldown			
			weapon.setCoolingDown(true);
			// The cooldown is set after the damage but before the second skill pass, so skills 5
			// and 6 below can replace it.
			weapon.setCDLeft(weapon.getCD());
			
			for (SkillParams params : weapon.getSkills())
			{
				switch(params.getId())
				{
				// Skill 4 heals floatArg1 times the attack before defense, capped at max HP.
				case 4:
					//recover hp
					int hpRecover = (int) (params.getFloatArg1() * attack);

					tvDamageNumPlayer.setVisibility(View.VISIBLE);
					tvDamageNumPlayer.setText(String.format("+%d", hpRecover));			
					tvDamageNumPlayer.startAnimation(fadeinoutAnimation);
					
					
					if ((self.getHpLeft() + hpRecover) > self.getHp())
					{
						self.setHpLeft(self.getHp());
					} else {
						self.setHpLeft(self.getHpLeft() + hpRecover);
					}
					
					pbHpPlayer.setProgress(self.getHpLeft()  * 100000  / self.getHp());		
					break;
				case 5:
				{
					weapon.setCDLeft(
							(int)(weapon.getCD() * Math.pow(params.getFloatArg1(), isLeftWeapon ? clickCounterLeft : clickCounterRight)));
					break;
				}
				case 6:
				{
					weapon.setCDLeft(
							(int)(weapon.getCD() * Math.pow(params.getFloatArg1(), isLeftWeapon ? clickCounterLeft : clickCounterRight)));
					break;
				}
				// Skill 10 costs the player floatArg1 times the attack. If that kills the player,
				// the main timer stops and the defeat dialog ends the battle with RESULT_CANCELED.
				case 10:
				{
					int hpDamage = (int) (params.getFloatArg1() * attack);

					tvDamageNumPlayer.setVisibility(View.VISIBLE);
					tvDamageNumPlayer.setText(String.format("-%d", hpDamage));
					tvDamageNumPlayer.startAnimation(fadeinoutAnimation);
					
					self.setHpLeft(self.getHpLeft()
							- hpDamage);
					pbHpPlayer.setProgress(self.getHpLeft()  * 100000  / self.getHp());				
					
					if (!self.isAlive())
					{			
						if (timer != null)
						{
							timer.cancel();
							timer = null;
						}							
						
						Intent bgmMusic = new Intent(this, PlayBgmBattleService.class);
						stopService(bgmMusic);

						Effects.getInstance().playSound(Effects.DEFEAT);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(getString(R.string.battle_fail));
						builder.setNegativeButton(getString(R.string.event_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										Intent result = new Intent();
									
										setResult(RESULT_CANCELED, result);
										finish();
									}
								});
						
						AlertDialog failed_dialog = builder.create();
						failed_dialog.setCancelable(false);
						failed_dialog.show();
					}
					break;
				}
				}
			}
			
			//start splash
			if (splashFlag){
				// Splash hits every living enemy. The target takes the full attack minus its
				// defense, and the others take the attack times splashCoefficient minus their own
				// defense, each at least 1. For example, attack 20, coefficient 0.5 and defense 4
				// deal 6 to a neighbour. Skill 3 skips defense for all of them.
				for (int i = 0 ; i < enemies.size() ; i ++)
				{
					if (enemies.get(i).isAlive())
					{					
						int damage = attack;
						if (i == currentEnemyIndex)
						{
							if (!ignoreDefense){
								damage = attack - enemies.get(currentEnemyIndex).getDefense();
							}
							
							if (damage <= 0)
							{
								damage = 1;
							}					
						}
						else
						{
							damage = (int) (attack * splashCoefficient);
							
							if (!ignoreDefense){
								damage -= enemies.get(i).getDefense();
							}			
							
							if (damage <= 0)
							{
								damage = 1;
							}						
						}
						
						enemies.get(i).sufferDamage(damage);
						tvEnemies[i * 4 + 1].setText(enemies.get(i).getHpLeft() + "/" + enemies.get(i).getHp());

						// The main bar jumps to the new value while the secondary bar animates
						// down from the old one over a second, leaving a trailing band for the
						// lost HP.
						int originalHpLeft = pbHpEnemies[i].getProgress();
				    	int finalHpLeft = 100000 * enemies.get(i).getHpLeft()
						/ enemies.get(i).getHp();
						
				    	pbHpEnemies[i].setProgress(finalHpLeft);     	

				    	ObjectAnimator objectAnimator = ObjectAnimator.ofInt(pbHpEnemies[i], "secondaryProgress", 
				    			new int[]{originalHpLeft, finalHpLeft});
				    	objectAnimator.setDuration(1000);
				    	objectAnimator.setInterpolator(new DecelerateInterpolator());
				    	objectAnimator.start();      	
				    	
						tvEnemies[i * 4 + 2].setText(String.format("-%d", damage));

						// Critical hits show the number in yellow at the larger size; normal hits
						// show it in white.
						if (isCrit) {
							tvEnemies[i * 4 + 2].setTextColor(getResources().getColor(R.color.yellow));
							tvEnemies[i * 4 + 2].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.generic_text_size_extra_extra));
						} else {
							tvEnemies[i * 4 + 2].setTextColor(getResources().getColor(R.color.white));
							tvEnemies[i * 4 + 2].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.generic_text_size_extra));
						}						
						
						tvEnemies[i * 4 + 2].setVisibility(View.VISIBLE);
						tvEnemies[i * 4 + 2].startAnimation(fadeinoutAnimation);
					}
				}
			}
			else
			{
				// Single target: damage is the attack minus the current enemy's defense unless
				// skill 3 applies, and never below 1. For example, attack 12 against defense 15
				// still deals 1.
				int damage = attack;
				if (!ignoreDefense){
					damage = attack - enemies.get(currentEnemyIndex).getDefense();
				}
				
				if (damage <= 0)
				{
					damage = 1;
				}
				
				enemies.get(currentEnemyIndex).sufferDamage(damage);
				
		    	int originalHpLeft = pbHpEnemies[currentEnemyIndex].getProgress();
		    	int finalHpLeft = 100000 * enemies.get(currentEnemyIndex).getHpLeft()
				/ enemies.get(currentEnemyIndex).getHp();
				
		    	pbHpEnemies[currentEnemyIndex].setProgress(finalHpLeft);     	
		    	ObjectAnimator objectAnimator = ObjectAnimator.ofInt(pbHpEnemies[currentEnemyIndex], "secondaryProgress", 
		    			new int[]{originalHpLeft, finalHpLeft});
		    	objectAnimator.setDuration(1000);
		    	objectAnimator.setInterpolator(new DecelerateInterpolator());
		    	objectAnimator.start();      	
		    	
				tvEnemies[currentEnemyIndex * 4 + 2].setText(String.format("-%d", damage));
				
				if (isCrit) {
					tvEnemies[currentEnemyIndex * 4 + 2].setTextColor(getResources().getColor(R.color.yellow));
					tvEnemies[currentEnemyIndex * 4 + 2].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.generic_text_size_extra_extra));
				} else {
					tvEnemies[currentEnemyIndex * 4 + 2].setTextColor(getResources().getColor(R.color.white));
					tvEnemies[currentEnemyIndex * 4 + 2].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.generic_text_size_extra));
				}
				
				tvEnemies[currentEnemyIndex * 4 + 2].setVisibility(View.VISIBLE);
				tvEnemies[currentEnemyIndex * 4 + 2].startAnimation(fadeinoutAnimation);
			}
		}
		
		// The wheel is locked and fades out after half a second; refreshProgressBar shows it again
		// once the weapon's cooldown ends.
		wheelView.setCoolingDown(true);

		Animation fadeOut2 = new AlphaAnimation(1, 0);
		fadeOut2.setInterpolator(new DecelerateInterpolator());
		fadeOut2.setStartOffset(500);
		fadeOut2.setDuration(500);
		fadeOut2.setFillAfter(true);
		fadeOut2.setFillEnabled(true);
		
		final WheelViewColor wheel = wheelView;
		fadeOut2.setAnimationListener(new Animation.AnimationListener() {							
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {								
				wheel.setVisibility(View.INVISIBLE);
			}
		});
		wheelView.startAnimation(fadeOut2);
		
		// The current target's HP label is refreshed after every branch, including a miss.
		Enemy currentEnemy = enemies.get(currentEnemyIndex);
		tvEnemies[currentEnemyIndex * 4 + 1].setText(currentEnemy.getHpLeft() + "/" + currentEnemy.getHp());
		
		boolean allEnemiesDead = true;
		
		for (int i = 0; i < enemies.size(); i++) {
			if (enemies.get(i).isAlive()) {
				allEnemiesDead = false;
			}
		}
		
		// Victory is acted on only once. If the current target has id -27, the game ends with a
		// cross-fade to EndActivity and RESULT_OK. Any other target leads to CollectActivity for
		// the reward, whose answer arrives in onActivityResult.
		if (allEnemiesDead && !enemyDeadAlready) {
			
			if (currentEnemy.getId() == -27) 
			{
				Intent end_game = new Intent(this, EndActivity.class);
				startActivity(end_game);
				overridePendingTransition(R.anim.fadein5s,R.anim.fadeout5s);
				setResult(RESULT_OK);
				finish();				
			}
			else 
			{
				Intent collect_reward = new Intent(this, CollectActivity.class);
				collect_reward.putExtra("enemy_id", currentEnemy.getId());
				startActivityForResult(collect_reward, DeveloperSetting.REQUEST_CODE_BATTLE_COLLECT);
				enemyDeadAlready = true;
				
				// The music stops when the reward screen opens; the timers stop in onPause as that
				// screen covers this one.
				Intent bgmMusic = new Intent(this, PlayBgmBattleService.class);
				stopService(bgmMusic);
				
				Effects.getInstance().playSound(Effects.VICTORY);	
			}
				
		}
		else while (!allEnemiesDead && !enemies.get(currentEnemyIndex).isAlive())
		{
			// Targets advance in list order. The next attack goes to the next living one once the
			// current one dies, past any that a splash killed.
			tvEnemies[currentEnemyIndex * 4].append("(" + getString(R.string.dead) + ")");
			currentEnemyIndex ++;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Timers are created here and cancelled in onPause, so ticking only happens while the
		// screen is in front. The 20 ms period matches the 20 subtracted from each countdown in
		// refresh().
		timer = new Timer();
		
		TimerTask task = new TimerTask() {			
			
			@Override
			public void run() {
				refresh();				
			}
		};
		
		timer.schedule(task, 0, 20);
		// The poison flag survives a pause, so an active poison gets its timer restarted here.
		if (poisonFlag) {
			poisonTimer = new Timer();
			poisonTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = MSG_POISON;
					mHandler.sendMessage(msg);
				}
			}, 0, POISON_INTERVAL);
		}
	}
	
	@Override
	protected void onPause() {
		// Both timers stop, the player state is saved (an error is only logged), and the battle
		// music stops.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		
		if (poisonTimer != null)
		{
			poisonTimer.cancel();
			poisonTimer = null;
		}

		try {
			MainRole.getInstance().saveObject(this);	
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onPause();
		
		Intent bgmMusic = new Intent(this, PlayBgmBattleService.class);
		stopService(bgmMusic);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Maps the reward screen's answer to this battle's result. RESULT_FIRST_USER becomes
		// RESULT_FIRST_USER + 1. RESULT_OK becomes RESULT_FIRST_USER when the first enemy's id is
		// negative, and RESULT_OK otherwise. Any other code leaves the activity open.
		if (requestCode == DeveloperSetting.REQUEST_CODE_BATTLE_COLLECT)
		{
			if (resultCode == RESULT_FIRST_USER)
			{
				Intent battle_win = new Intent();
				
				setResult(RESULT_FIRST_USER + 1, battle_win);
				finish();
			}
			else if (resultCode == RESULT_OK)
			{
				Intent battle_win = new Intent();
				
				if (enemies.get(0).getId() < 0) {
					setResult(RESULT_FIRST_USER, battle_win);
				} else {
					setResult(RESULT_OK, battle_win);
				}
				
				finish();
			}
		}
	}

	/**
	 * Runs on the main thread once per tick. For each hand, falling back to the fist when the hand
	 * is empty, it shows the remaining cooldown in seconds, or the live wheel position when the
	 * weapon is ready. It also drains the status bars.
	 */
	public void refreshProgressBar()
	{
		if (self.getLeftHand() != null)
		{
			if (self.getLeftHand().isCoolingDown())
			{
				tvTimerLeft.setVisibility(View.VISIBLE);				
				// The cooldown is in milliseconds and is shown with one decimal; for example, 1300
				// gives 1.3s.
				tvTimerLeft.setText(String.format("%.1fs", self.getLeftHand().getCDLeft() * 1.0f / 1000));
				wheelLeft.setCoolingDown(true);
			}
			else
			{
				wheelLeft.setVisibility(View.VISIBLE);
				tvTimerLeft.setVisibility(View.INVISIBLE);
				wheelLeft.setCoolingDown(false);						
				// The wheel needle follows the position that refresh() advances from the weapon's
				// speed.
				wheelLeft.setProgress(self.getLeftHand().getCurrentPosition());				
			}
		}
		else
		{
			if (leftFist.isCoolingDown())
			{
				tvTimerLeft.setVisibility(View.VISIBLE);				
				tvTimerLeft.setText(String.format("%.1fs", leftFist.getCDLeft() * 1.0f / 1000));
				wheelLeft.setCoolingDown(true);
			}
			else
			{
				wheelLeft.setVisibility(View.VISIBLE);
				tvTimerLeft.setVisibility(View.INVISIBLE);
				wheelLeft.setCoolingDown(false);				
				wheelLeft.setProgress(leftFist.getCurrentPosition());				
			}
		}
		
		if (self.getRightHand() != null)
		{
			if (self.getRightHand().isCoolingDown())
			{
				tvTimerRight.setVisibility(View.VISIBLE);
				tvTimerRight.setText(String.format("%.1fs", self.getRightHand().getCDLeft() * 1.0f / 1000));
				wheelRight.setCoolingDown(true);
			}
			else
			{
				wheelRight.setVisibility(View.VISIBLE);
				wheelRight.setCoolingDown(false);
				tvTimerRight.setVisibility(View.INVISIBLE);
				wheelRight.setCoolingDown(false);
				wheelRight.setProgress(self.getRightHand().getCurrentPosition());
			}
		}
		else
		{
			if (rightFist.isCoolingDown())
			{
				tvTimerRight.setVisibility(View.VISIBLE);
				tvTimerRight.setText(String.format("%.1fs", rightFist.getCDLeft() * 1.0f / 1000));
				wheelRight.setCoolingDown(true);
			}	
			else
			{
				wheelRight.setVisibility(View.VISIBLE);
				tvTimerRight.setVisibility(View.INVISIBLE);
				wheelRight.setCoolingDown(false);
				wheelRight.setProgress(rightFist.getCurrentPosition());
			}
		}
			
		// After the last unit is eaten, currentFoodIndex may point past the end, so the middle
		// timer is only updated while it points at a food.
		if (currentFoodIndex < food.size()) {
			if (food.get(currentFoodIndex).isCoolingDown())
			{
				tvTimerMiddle.setVisibility(View.VISIBLE);
				tvTimerMiddle.setText(String.format("%.1fs", food.get(currentFoodIndex).getCDLeft() * 1.0f / 1000));
			}
			else
			{
				tvTimerMiddle.setVisibility(View.INVISIBLE);			
			}
		}
		
		// Each tick takes 20 from the stun bar, whose max is the stun time, so the bar empties
		// after time / 20 ticks; for example, 1500 empties on the 75th tick. Ending the stun
		// re-enables the three buttons that performStun disabled.
		if (stunnedFlag)
		{
			float progress = cpbStun.getProgress() - 20.0f;
			if (progress > 0) {
				cpbStun.setProgress((int)progress);
			} else {
				stunnedFlag = false;
				cpbStun.setVisibility(View.GONE);
				btnFood.setEnabled(true);
				btnWeaponLeft.setEnabled(true);
				btnWeaponRight.setEnabled(true);
			}
		}
		
		// Evasion ends the same way, after which presses hit again.
		if (evasionFlag)
		{
			float progress = cpbEvasion.getProgress() - 20.0f;
			if (progress > 0) {
				cpbEvasion.setProgress((int)progress);
			} else {
				evasionFlag = false;
				cpbEvasion.setVisibility(View.GONE);
			}
		}
		
		// When the poison runs out, its timer is cancelled so that no more MSG_POISON messages
		// arrive.
		if (poisonFlag) {
			float progress = cpbPoison.getProgress() - 20.0f;
			if (progress > 0) {
				cpbPoison.setProgress((int)progress);
			} else {
				if (poisonTimer != null)
				{
					poisonTimer.cancel();
					poisonTimer = null;
				}
				
				poisonFlag = false;
				llPoison.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Applies one hit from the enemy at index. It deals the enemy's attack minus the player's
	 * defense (at least 1), animates the HP bar and wears the shield by one point. It then handles
	 * defeat and rolls the enemy's status skills.
	 */
	public void enemyAttack(int index)
	{
	    int damage = enemies.get(index).getAttack();
	    
		Animation fadeIn = new AlphaAnimation(0,1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(500);
		
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(500);
		fadeOut.setDuration(500);
		
		AnimationSet fadeinoutAnimation = new AnimationSet(false);
		fadeinoutAnimation.addAnimation(fadeIn);
		fadeinoutAnimation.addAnimation(fadeOut);
		fadeinoutAnimation.setFillAfter(true);
	
		// For example, attack 8 against defense 5 deals 3, and attack 4 against defense 5 still
		// deals 1.
		if ((damage - self.getDefense()) > 0) {
			self.sufferDamage(damage - self.getDefense());
			damage = damage - self.getDefense();
		} else {
			self.sufferDamage(1);
			damage = 1;
		}
		
		tvDamageNumPlayer.setVisibility(View.VISIBLE);
		tvDamageNumPlayer.setText(String.format("-%d", damage));		
		tvDamageNumPlayer.startAnimation(fadeinoutAnimation);
		
    	int originalHpLeft = pbHpPlayer.getProgress();
    	int finalHpLeft = self.getHpLeft() * 100000
		/ self.getHp();	

    	pbHpPlayer.setProgress(finalHpLeft);     	
    	ObjectAnimator objectAnimator = ObjectAnimator.ofInt(pbHpPlayer, "secondaryProgress", 
    			new int[]{originalHpLeft, finalHpLeft});
    	objectAnimator.setDuration(1000);
    	objectAnimator.setInterpolator(new DecelerateInterpolator());
    	objectAnimator.start(); 		
		
		Effects.getInstance().playSound(Effects.PUNCH_2);		
		
		imgBottom.setVisibility(View.VISIBLE);
		imgBottom.startAnimation(fadeinoutAnimation);
		
		// The shield loses one durability per hit taken and is removed at zero.
		if (self.getShield() != null) {
			self.getShield().reduceDurability(1);
			if (self.getShield().getDurabilityLeft() <= 0) {
				self.removeShield();
			}
		}
		
		tvHpPlayer.setText(self.getHpLeft() + "/" + self.getHp());
		
		// Cancelling the main timer and the poison timer stops enemy attacks, cooldown ticks and
		// poison damage while the failure dialog is shown.
		if (!self.isAlive())
		{			
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}							
			
			if (poisonTimer != null)
			{
				poisonTimer.cancel();
				poisonTimer = null;
			}
			
			Intent bgmMusic = new Intent(this, PlayBgmBattleService.class);
			stopService(bgmMusic);

			Effects.getInstance().playSound(Effects.DEFEAT);
			// The defeat dialog can't be cancelled, so its button is the way out; it returns
			// RESULT_CANCELED and finishes.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.battle_fail));
			builder.setNegativeButton(getString(R.string.event_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent result = new Intent();
							setResult(RESULT_CANCELED, result);
							finish();
						}
					});
			
			AlertDialog failed_dialog = builder.create();
			failed_dialog.setCancelable(false);
			failed_dialog.show();
		}
				
		// Each status skill rolls separately against floatArg1, and its intArg1 sets the status
		// bar's duration. A shield skill blocks each one: shield skill 12 blocks id 0, 14 blocks
		// id 2, and 13 blocks id 1.
		for (int j = 0 ; j < enemies.get(index).getSkills().size(); j ++)
		{
			if (enemies.get(index).getSkills().get(j).getId() == 0
					&& Math.random() < enemies.get(index).getSkills().get(j).getFloatArg1()) {
				boolean stunFlag = true;
				if (self.getShield() != null) {
					for (SkillParams params : self.getShield().getSkills()) {
						if (params.getId() == 12) {
							stunFlag = false;
						}
					}
				}
				
				if (stunFlag) {
					performStun(enemies.get(index).getSkills().get(j).getIntArg1());
				}
			}
			
			if (enemies.get(index).getSkills().get(j).getId() == 2
					&& Math.random() < enemies.get(index).getSkills().get(j).getFloatArg1()) {
				boolean evasionAllowed = true;
				
				if (self.getShield() != null) {
					for (SkillParams params : self.getShield().getSkills()) {
						if (params.getId() == 14) {
							evasionAllowed = false;
						}
					}
				}
				
				if (evasionAllowed) {
					performEvasion(enemies.get(index).getSkills().get(j).getIntArg1());
					evasionProb = enemies.get(index).getSkills().get(j).getFloatArg2();
				}
			}
			
			if (enemies.get(index).getSkills().get(j).getId() == 1
					&& Math.random() < enemies.get(index).getSkills().get(j).getFloatArg1()) {
				boolean poisonFlagTmp = true;
				
				if (self.getShield() != null) {
					for (SkillParams params : self.getShield().getSkills()) {
						if (params.getId() == 13) {
							poisonFlagTmp = false;
						}
					}
				}
				
				if (poisonFlagTmp) {
					performPoison(enemies.get(index).getSkills().get(j).getIntArg1());
					// A new poison overwrites the strength of any poison already running.
					poisonDamage = enemies.get(index).getSkills().get(j).getFloatArg2();
				}
			}
			
		}		
	}
	
	/**
	 * Starts or refreshes poison. The bar restarts at its full time, and a timer is created only
	 * when none is running, so repeated poison doesn't double the ticks.
	 */
	void performPoison(int time) {
		llPoison.setVisibility(View.VISIBLE);
		cpbPoison.setMax(time);
		cpbPoison.setProgress(time);
		poisonFlag = true;
		
		if (poisonTimer == null) {
			poisonTimer = new Timer();
			poisonTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = MSG_POISON;
					mHandler.sendMessage(msg);
				}
			}, 0, POISON_INTERVAL);
		}
	}
	
	/**
	 * Disables the food and weapon buttons. While stunnedFlag is set, refresh() also freezes every
	 * item cooldown and wheel, though the enemies keep counting down.
	 */
	void performStun(int time) {
		cpbStun.setVisibility(View.VISIBLE);
		cpbStun.setMax(time);
		cpbStun.setProgress(time);
		stunnedFlag = true;
		btnFood.setEnabled(false);
		btnWeaponLeft.setEnabled(false);
		btnWeaponRight.setEnabled(false);
	}
	
	/**
	 * Sets the miss state that weaponAttack checks; refreshProgressBar clears it when the bar
	 * empties.
	 */
	void performEvasion(int time) {
		cpbEvasion.setVisibility(View.VISIBLE);
		cpbEvasion.setMax(time);
		cpbEvasion.setProgress(time);
		evasionFlag = true;
	}
	
	/**
	 * Bound to the main looper, so work posted from the Timer threads (UI updates, enemy hits,
	 * poison ticks) runs on the UI thread in the order it was posted.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message inputMessage) {
			switch (inputMessage.what) {
			case REFRESH_PROGRESSBAR:			
				refreshProgressBar();
				break;
			case ENEMY_ATTACK:
				enemyAttack(inputMessage.arg1);
				break;
			case MSG_POISON:
				// Each poison tick takes max HP times poisonDamage divided by two; for example,
				// 200 HP and 0.02 lose 2 every 500 ms. The popup shows the loss truncated to an
				// int.
				float hpReduce = self.getHp() * poisonDamage / 2;
				self.sufferDamage(hpReduce);				
		    	int originalHpLeft = pbHpPlayer.getProgress();
		    	int finalHpLeft = self.getHpLeft() * 100000
				/ self.getHp();	

		    	pbHpPlayer.setProgress(finalHpLeft);     	
		    	ObjectAnimator objectAnimator = ObjectAnimator.ofInt(pbHpPlayer, "secondaryProgress", 
		    			new int[]{originalHpLeft, finalHpLeft});
		    	objectAnimator.setDuration(300);
		    	objectAnimator.setInterpolator(new DecelerateInterpolator());
		    	objectAnimator.start();       	
				tvHpPlayer.setText(self.getHpLeft() + "/" + self.getHp());
				tvPoison.setText("-" + (int)(hpReduce));

				AnimationSet fadeinoutAnimation = new AnimationSet(false);		
				Animation fadeIn = new AlphaAnimation(0,1);
				fadeIn.setInterpolator(new DecelerateInterpolator());
				fadeIn.setDuration(200);
				Animation fadeOut = new AlphaAnimation(1, 0);
				fadeOut.setInterpolator(new AccelerateInterpolator());
				fadeOut.setStartOffset(200);
				fadeOut.setDuration(200);
				
				fadeinoutAnimation.addAnimation(fadeIn);		
				fadeinoutAnimation.addAnimation(fadeOut);
				fadeinoutAnimation.setFillAfter(true);
					
				tvPoison.startAnimation(fadeinoutAnimation);				
				break;
			}
		}
	};
	
	/**
	 * Sets the static GameplaySetting.MAX_BAR_LENGTH from the battle progress bar dimension of the
	 * current screen.
	 */
	void adjustViewSize() {
		GameplaySetting.MAX_BAR_LENGTH = getResources().getDimensionPixelSize(R.dimen.battle_progress_bar_max);
	}
	
	/**
	 * Back does nothing here, so it can't leave the battle.
	 */
	@Override
    public void onBackPressed() {

		return;
    }
	
	/**
	 * Stops the battle music if it is still running when the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Intent bgmMusic = new Intent(this, PlayBgmBattleService.class);
		stopService(bgmMusic);
	}
	
	/**
	 * Runs on the Timer thread every 20 ms. While the player is not stunned, each item in allItems
	 * either counts its cooldown down by 20 ms or, when ready, moves its wheel position forward.
	 * Enemies always count down. Work for the UI goes to mHandler as messages.
	 */
	public void refresh() {
		if (!stunnedFlag) {
			for (int i = 0 ; i < allItems.size() ; i ++)
			{			
				ItemWithCD item = allItems.get(i);
				
				if (item.isCoolingDown())
				{
					// The cooldown ends on the first tick that takes it below zero; for example,
					// 1000 ms reaches 0 on tick 50 and ends on tick 51.
					item.setCDLeft(item.getCDLeft() - 20);
					if (item.getCDLeft() < 0)
					{
						item.setCoolingDown(false);
						
						// A weapon that finishes cooling down gets a fresh critical range, widened
						// as in onCreate, on the wheel of the hand it belongs to. Food matches
						// neither branch.
						if (item == self.getLeftHand() || item == leftFist) {
							((Weapon)item).generateCriticalRange();
							wheelLeft.setCriticalRange(						
									((Weapon)item).getLeftCriticalBound() 
										- MainRole.getInstance().extra_critical_ratio * (((Weapon)item).getRightCriticalBound() - ((Weapon)item).getLeftCriticalBound())
									, ((Weapon)item).getRightCriticalBound()
										+ MainRole.getInstance().extra_critical_ratio * (((Weapon)item).getRightCriticalBound() - ((Weapon)item).getLeftCriticalBound()));						
						} else if (item == self.getRightHand() || item == rightFist) {
							((Weapon)item).generateCriticalRange();
							wheelRight.setCriticalRange(						
									((Weapon)item).getLeftCriticalBound() 
										- MainRole.getInstance().extra_critical_ratio * (((Weapon)item).getRightCriticalBound() - ((Weapon)item).getLeftCriticalBound())
									, ((Weapon)item).getRightCriticalBound()
										+ MainRole.getInstance().extra_critical_ratio * (((Weapon)item).getRightCriticalBound() - ((Weapon)item).getLeftCriticalBound()));														
						}
					}
					continue;
				}
				
				// The position advances each tick by speed / 50, rounded; for example, speed 120
				// adds 2 every 20 ms.
				float position = Math
						.round(allItems.get(i).getSpeed()
								* 1.0f
								/ 50.0f);
				
				item.setCurrentPosition(item.getCurrentPosition()
						+ position);
			}
		}
		
		for (int i = 0; i < enemies.size(); i++) {
			Enemy enemy = enemies.get(i);

			// Each living enemy attacks when its countdown reaches zero and then restarts from its
			// full CD. The hit itself runs later on the main thread, through ENEMY_ATTACK with the
			// enemy index in arg1.
			if (enemy.isAlive()) {
				int cdLeft = enemy.getCDLeft();
				cdLeft = cdLeft - 20;
				
				enemy.setCDLeft(cdLeft);
				if (cdLeft <= 0)
				{
					enemy.setCDLeft(enemy.getCD());
					
					Message msg = new Message();
					msg.what = ENEMY_ATTACK;
					msg.arg1 = i;
					
					mHandler.sendMessage(msg);
				}
			}
		}
		
		// A redraw is posted every tick, even while stunned.
		Message msg = new Message();
		msg.what = REFRESH_PROGRESSBAR;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Picks a button image for hand 0 (left) or 1 (right). The listed type ids map to the sword or
	 * bow image, and anything else gets the fist image, including an empty hand or another index.
	 */
	private int determineButtonDrawable(int index)
	{
		Item tmpItem = null;
		
		if (index == 0)
		{
			tmpItem = self.getLeftHand();
		}
		else if (index == 1)
		{
			tmpItem = self.getRightHand();
		}
		
		int resId = R.drawable.button_fist;
		if (tmpItem != null)
		{		
			if (tmpItem.getType_id() == 903 || tmpItem.getType_id() == 905 || tmpItem.getType_id() == 906 
					|| tmpItem.getType_id() == 901 || tmpItem.getType_id() == 907)
			{
				resId = R.drawable.button_sword;
			}
			else if (tmpItem.getType_id() == 902 || tmpItem.getType_id() == 943)
			{
				resId = R.drawable.button_bow;
			}
		}
		
		return resId;
	}
	
	private void determineSoundRes(ItemType type) {
	}

}
