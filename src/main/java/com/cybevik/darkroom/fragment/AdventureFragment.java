/*
 * Shows and edits the player's loadout before an adventure: the bag contents moved between supply,
 * inventory and bag, both hand weapons, the shield, two skill slots, level, experience and HP. All
 * game state lives in shared singletons (PlayerBag, PlayerSupply, Inventory, MainRole,
 * SkillEntity, CoolDown). The fragment reads them in updateUI and writes them from click handlers,
 * dialog confirm listeners and a press-and-hold repeat thread. Bag rows are built by addRowToBag
 * in the same order as PlayerBag's item list, kept in subLayouts, and refreshed by index through
 * updateBag. Starting an adventure launches ExploreActivity for a result, and onActivityResult
 * applies the outcome, saves the map and rebuilds every bag row.
 */
package com.cybevik.darkroom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cybevik.darkroom.AndroidTypefaceUtility;
import com.cybevik.darkroom.ApplicationClass;
import com.cybevik.darkroom.DeveloperSetting;
import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.CoolDown;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.MapEntity;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.SkillEntity;
import com.cybevik.darkroom.entity.sprite.Food;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.Shield;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.darkroom.explore.ExploreActivity;
import com.cybevik.darkroom.manager.LoadingManager;
import com.cybevik.darkroom.view.CustomSelectDialogBackup;
import com.cybevik.darkroom.view.CustomSelectDialogShield;
import com.cybevik.darkroom.view.CustomSelectDialogSkill;
import com.cybevik.darkroom.view.ProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick serves every tap by comparing the clicked view against the fixed views and then the
 * bag row buttons. onLongClick and onTouch together drive press-and-hold repeat on the add and
 * minus buttons of bag rows.
 */
public class AdventureFragment extends BaseFragment implements
		android.view.View.OnClickListener,
		android.view.View.OnLongClickListener,
		android.view.View.OnTouchListener {

	/**
	 * The start button; updateUI(int...) sets its progress, and updateUI(String...) enables it
	 * only while the bag is not overloaded.
	 */
	ProgressView startAdventure;
	LinearLayout bag_layout;
	TextView bag_number;
	TextView main_hand_text, off_hand_text, shield_txt,
			skill1_text, skill2_text, lvl_header;
	TextView left_hand_weapon_info, right_hand_weapon_info, shield_info;
	LinearLayout skill_2_layout;
	ProgressBar exp_bar;

	/**
	 * Child ids given to the views inside each bag row. NAME, ADD and MINUS also serve as child
	 * positions in onClick through getChildAt, which matches the layout only for rows that carry
	 * an add button. NUMBER, NUMBER_NAME and VOLUME are reached only through findViewById on a
	 * row.
	 */
	final int NAME = 0, ADD = 1, MINUS = 2, NUMBER_NAME = 5, NUMBER = 3,
			VOLUME = 4;
	/**
	 * One row layout per bag item, in the same order as PlayerBag.getAllItems(); updateBag(i) and
	 * the row removal in onClick both rely on row i showing item i.
	 */
	ArrayList<LinearLayout> subLayouts;
	int chosen_skill_index = -1;
	String[] weaponArr, skillArr, shieldArr;
	ArrayList<String> weapons, skills, shields;
	ArrayList<Integer> weapon_idx, skill_idx, shield_idx;
	TextView tvHp;
	/**
	 * These are fields, so each skill dialog's confirm listener reads the values set while that
	 * dialog's list was built. secondSkillIndex starts at 100, so while no skill has been skipped,
	 * every dialog position compares below it and maps straight to the same learnt-skill index.
	 */
	int selectedItem = 0, firstSkillIndex = 0, secondSkillIndex = 100;
	/**
	 * Indexed directly by MainRole's level in updateUI; its 16 entries cover levels 0 to 15.
	 */
	final int [] lvlName = new int[]{
			R.string.lvl0,
			R.string.lvl1,
			R.string.lvl2,
			R.string.lvl3,
			R.string.lvl4,
			R.string.lvl5,
			R.string.lvl6,
			R.string.lvl7,
			R.string.lvl8,
			R.string.lvl9,
			R.string.lvl10,
			R.string.lvl11,
			R.string.lvl12,
			R.string.lvl13,
			R.string.lvl14,
			R.string.lvl15};

	/**
	 * Inflates the layout, binds the views and registers this fragment as their listener. It then
	 * builds one row per bag item and lets updateUI fill in every value before sending an
	 * analytics screen hit.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_adventure_box,
				container, false);
		// The typeface is applied to the inflated tree only; rows added later by addRowToBag set
		// it on each of their own views.
		AndroidTypefaceUtility.SetTypefaceOfViewGroup((ViewGroup) rootView,
				MainActivity.typeface);

		startAdventure = (ProgressView) rootView
				.findViewById(R.id.start_adventure);
		bag_layout = (LinearLayout) rootView.findViewById(R.id.bag_layout);
		bag_number = (TextView) rootView.findViewById(R.id.bag_number);
		main_hand_text = (TextView) rootView.findViewById(R.id.main_hand_text);
		off_hand_text = (TextView) rootView.findViewById(R.id.off_hand_text);
		shield_txt = (TextView) rootView.findViewById(R.id.shield_text);
		left_hand_weapon_info = (TextView) rootView
				.findViewById(R.id.left_hand_weapon_info);
		right_hand_weapon_info = (TextView) rootView
				.findViewById(R.id.right_hand_weapon_info);
		shield_info = (TextView) rootView.findViewById(R.id.shield_info);
		skill1_text = (TextView) rootView.findViewById(R.id.skill_1_text);
		skill2_text = (TextView) rootView.findViewById(R.id.skill_2_text);
		skill_2_layout = (LinearLayout) rootView
				.findViewById(R.id.skill_2_layout);
		lvl_header = (TextView) rootView.findViewById(R.id.lvl_header);
		exp_bar = (ProgressBar) rootView.findViewById(R.id.exp_bar);
		tvHp = (TextView) rootView.findViewById(R.id.tvHp);
		
		startAdventure.setOnClickListener(this);
		main_hand_text.setOnClickListener(this);
		off_hand_text.setOnClickListener(this);
		skill1_text.setOnClickListener(this);
		skill2_text.setOnClickListener(this);
		shield_txt.setOnClickListener(this);

		// The list is reset before rows are built because addRowToBag appends to both bag_layout
		// and subLayouts.
		subLayouts = new ArrayList<LinearLayout>();
		for (int i = 0; i < PlayerBag.getInstance().getAllItems().size(); i++) {
			this.addRowToBag(PlayerBag.getInstance().getAllItems().get(i), i);
		}
		// Runs after the rows exist, so it refreshes them in place and appends rows only for items
		// added during the call, such as a placeholder bacon entry.
		this.updateUI("");

		// A screen-view hit is sent each time the view is created, not only on the first visit.
		Tracker t = ((ApplicationClass) getActivity().getApplication())
				.getTracker(ApplicationClass.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.analytics_adventure));
		t.send(new HitBuilders.AppViewBuilder().build());

		return rootView;
	}

	/**
	 * The arguments are ignored. Every call re-reads all singletons and redraws the whole screen,
	 * which is why each click handler and dialog ends by calling it.
	 */
	@Override
	public void updateUI(String... data) {

		// Make sure bacon and medicine rows are always in the bag
		if (!PlayerBag.getInstance().contains(106)) {
			// The placeholder bacon entry has quantity 0, so the bacon row, with its add button,
			// shows even when none is packed.
			Food bacon = (Food) ItemBuilder
					.build(106);
			bacon.setQuantity(0);
			PlayerBag.getInstance().addFood(bacon);
		}
		// Medicine gets a placeholder only when supply holds a medicine entry, while bacon is
		// always ensured.
		if (PlayerSupply.getInstance().contains(119)
				&& !PlayerBag.getInstance().contains(119)) {
			Food med = (Food) ItemBuilder
					.build(119);
			med.setQuantity(0);
			PlayerBag.getInstance().addFood(med);
		}
		// Shown as current volume over limit, for example "12/20".
		bag_number.setText(PlayerBag.getInstance().getCurrentVolume() + "/"
				+ PlayerBag.getInstance().getBagLimit());

		// For updating the inventory numbers
		for (int i = 0; i < PlayerBag.getInstance().getAllItems().size(); i++) {
			// An index with no row yet counts as a new item and gets a row appended; indices that
			// already have a row are refreshed in place by updateBag.
			if (i >= subLayouts.size()) {
				// Items that have no row yet
				this.addRowToBag(PlayerBag.getInstance().getAllItems().get(i),
						i);
			} else {
				// other situations
				updateBag(i);
			}
		}

		// An overloaded bag turns the volume text red and disables the start button until items
		// are removed.
		if (PlayerBag.getInstance().isBagOverLoaded()) {
			bag_number.setTextColor(getResources().getColor(R.color.red));
			startAdventure.setEnabled(false);
		} else {
			bag_number.setTextColor(getResources().getColor(R.color.white));
			startAdventure.setEnabled(true);
		}

		// An empty hand shows the fist name and a fixed attack of 7. For a held weapon the attack
		// is cast to int, so 12.8 displays as 12.
		if (MainRole.getInstance().getLeftHand() != null) {
			main_hand_text.setText("|"
					+ MainRole.getInstance().getLeftHand().getName() + "|");
			left_hand_weapon_info.setText(getString(R.string.attack2)
					+ (int) MainRole.getInstance().getLeftHand().getAttack()
					+ " " + getString(R.string.dura2)
					+ MainRole.getInstance().getLeftHand().getDurabilityLeft());
		} else {
			main_hand_text.setText("|"
					+ getActivity().getString(R.string.weapon_fist) + "|");
			left_hand_weapon_info.setText(getString(R.string.attack2) + "7");
		}
		if (MainRole.getInstance().getRightHand() != null) {
			off_hand_text.setText("|"
					+ MainRole.getInstance().getRightHand().getName() + "|");
			right_hand_weapon_info.setText(getString(R.string.attack2)
					+ (int) MainRole.getInstance().getRightHand().getAttack()
					+ " " + getString(R.string.dura2)
					+ MainRole.getInstance().getRightHand().getDurabilityLeft());
		} else {
			off_hand_text.setText("|"
					+ getActivity().getString(R.string.weapon_fist) + "|");
			right_hand_weapon_info.setText(getString(R.string.attack2) + "7");
		}
		// With no shield, the slot shows the none label and the info line is cleared.
		if(MainRole.getInstance().getShield() != null){
			shield_txt
			.setText("|" + MainRole.getInstance().getShield().getName() + "|");
			shield_info.setText(getString(R.string.defense)
					+ MainRole.getInstance().getShield().getDefense() + " "
					+ getString(R.string.dura2)
					+ MainRole.getInstance().getShield().getDurabilityLeft() + " "
					+ getString(R.string.cost2)
					+ MainRole.getInstance().getShield().getBaconCost());
		}else{
			shield_txt
			.setText("|" + getActivity().getString(R.string.skill_none) + "|");
			shield_info.setText("");
		}


		// Each skill text is set only when the built list has that many entries; otherwise the
		// text keeps whatever it showed before.
		if (SkillEntity.getInstance().getBuiltSkills().size() >= 1)
			skill1_text
					.setText("|"
							+ SkillEntity.getInstance().getBuiltSkills().get(0)
									.getSkillName() + "|");
		if (SkillEntity.getInstance().getBuiltSkills().size() >= 2)
			skill2_text
					.setText("|"
							+ SkillEntity.getInstance().getBuiltSkills().get(1)
									.getSkillName() + "|");
			// The slot 2 row is visible whenever at least one skill is built, so slot 2 becomes
			// selectable once slot 1 is filled.
			if(SkillEntity.getInstance().getBuiltSkills().size() > 0){
				skill_2_layout.setVisibility(View.VISIBLE);
			}else{
				skill_2_layout.setVisibility(View.GONE);
			}

		// Each level has its own bar maximum, and progress is EXP minus that level's offset. For
		// example, level 1 with 25 EXP shows 15 of 40. Level 10 shows a full 10/10 bar, and any
		// level without a case leaves the bar as it was.
		switch(MainRole.getInstance().level){
		case 0:
			exp_bar.setMax(10);
			exp_bar.setProgress(MainRole.getInstance().getEXP());
			break;
		case 1:
			exp_bar.setMax(40);
			exp_bar.setProgress(MainRole.getInstance().getEXP() - 10);
			break;
		case 2:
			exp_bar.setMax(100);
			exp_bar.setProgress(MainRole.getInstance().getEXP() - 50);
			break;
		case 3:
			exp_bar.setMax(150);
			exp_bar.setProgress(MainRole.getInstance().getEXP() - 150);
			break;
		case 4:
			exp_bar.setMax(300);
			exp_bar.setProgress(MainRole.getInstance().getEXP() - 300);
			break;
		case 5:
			exp_bar.setMax(600);
			exp_bar.setProgress(MainRole.getInstance().getEXP() - 600);
			break;
		case 6:
			exp_bar.setMax(800);
			exp_bar.setProgress(MainRole.getInstance().getEXP() - 1200);
			break;
		case 7:
			exp_bar.setMax(1500);
			exp_bar.setProgress(MainRole.getInstance().getEXP() - 2000);
			break;
		case 8:
			exp_bar.setMax(1500);
			exp_bar.setProgress(MainRole.getInstance().getEXP() - 3500);
			break;
		case 9:
			exp_bar.setMax(3000);
			exp_bar.setProgress(MainRole.getInstance().getEXP() - 5000);
			break;
		case 10:
			exp_bar.setMax(10);
			exp_bar.setProgress(10);
			break;
		}
		
		// The lookup expects a level from 0 to 15, the range of lvlName.
		lvl_header.setText(lvlName[MainRole.getInstance().level]);
		tvHp.setText("" + MainRole.getInstance().getHp());
	}

	/**
	 * Only data[0] is read, as the start button's progress; a call with no ints would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void updateUI(int... data) {
		startAdventure.setProgress(data[0]);
	}

	/**
	 * Fixed views are matched first by identity. Bag rows for oil, bacon and medicine are then
	 * matched by their header text, and any other row button is treated as a minus press. Every
	 * branch falls through to the updateUI call at the end.
	 */
	@Override
	public void onClick(View v) {

		// Taps that arrive while a hold-repeat thread is running are ignored.
		if (longPressFlag)
			return;

		// Start adventure
		if (v == startAdventure) {
			// While the adventure cooldown flag is set, the press does nothing. Without oil in the
			// bag, a story line is shown instead of starting.
			if (!CoolDown.getInstance().flag_adventure_cd) {
				if (PlayerBag.getInstance().getOil().getQuantity() > 0) {
					// The loading overlay shown here is dismissed in onActivityResult once the
					// explore screen returns.
					LoadingManager.initLoading(getActivity(), 0);
					LoadingManager.showLoading();
					Intent start_adventure = new Intent(getActivity(),
							ExploreActivity.class);
					// The request code lets onActivityResult recognise this launch's result.
					startActivityForResult(start_adventure, DeveloperSetting.REQUEST_EXPLORE);
					getActivity().overridePendingTransition(
							android.R.anim.fade_in,
							R.anim.activityfadeout);
				} else {
					getManager().tellStory(
							getActivity().getString(
									R.string.control_no_oil_for_adventure));
				}
			}

			// Select main hand weapon
		} else if (v == main_hand_text) {

			// List order is the held weapon (if any), then the fist entry built from type 599,
			// then every inventory weapon. Position 0 is therefore the current choice: the held
			// weapon, or the fist entry when the hand is empty.
			ArrayList<Weapon> weaponList = new ArrayList<Weapon>();
			if (MainRole.getInstance().getLeftHand() != null)
				weaponList.add(MainRole.getInstance().getLeftHand());

			weaponList.add((Weapon) ItemBuilder
					.build(599));
			for (Item weapon : Inventory.getInstance().getAllItems()) {
				if (weapon instanceof Weapon)
					weaponList.add((Weapon) weapon);
			}

			final CustomSelectDialogBackup dialog = new CustomSelectDialogBackup(
					getActivity());
			dialog.setTitle(getResources().getString(
					R.string.select_main_weapon));
			dialog.setList(weaponList).setSelected(0);
			dialog.setOnConfirmListener(new View.OnClickListener() {
				public void onClick(View v) {

					// The level check runs for every choice, including position 0, before anything
					// moves.
					if (MainRole.getInstance().level >= dialog
							.getSelectedItem().getMinLvl()) {

						// Position 0 is the current choice, so confirming it changes nothing.
						if (dialog.getPosition() != 0) {
							// With an empty hand, any non-zero position is an inventory weapon. It
							// is removed from inventory and placed in the hand.
							if (MainRole.getInstance().getLeftHand() == null) {
								Inventory.getInstance().deleteItem(
										dialog.getSelectedItem());
								MainRole.getInstance().setLeftHand(
										dialog.getSelectedItem());
								main_hand_text.setText("|"
										+ MainRole.getInstance().getLeftHand()
												.getName() + "|");
								left_hand_weapon_info.setText(getString(R.string.attack2)
										+ (int) MainRole.getInstance()
												.getLeftHand().getAttack() 
												+ " " + getString(R.string.dura2)
												+ MainRole.getInstance()
												.getLeftHand().getDurabilityLeft());
							} else {
								// Choosing the fist entry while holding a weapon returns that
								// weapon to inventory and leaves the hand null.
								if (dialog.getSelectedItem().getType_id() == 599) {
									Inventory.getInstance().addWeapon(
											MainRole.getInstance()
													.getLeftHand());
									MainRole.getInstance().setLeftHand(null);
									main_hand_text.setText("|"
											+ getString(R.string.weapon_fist)
											+ "|");
									left_hand_weapon_info.setText(getString(R.string.attack2) + "7");
								} else {
									// In a swap, the chosen weapon leaves inventory before the
									// held one is added back, then the chosen one is equipped.
									Inventory.getInstance().deleteItem(
											dialog.getSelectedItem());
									Inventory.getInstance().addWeapon(
											MainRole.getInstance()
													.getLeftHand());
									MainRole.getInstance().setLeftHand(
											dialog.getSelectedItem());
									main_hand_text.setText("|"
											+ MainRole.getInstance()
													.getLeftHand().getName()
											+ "|");
									left_hand_weapon_info.setText(getString(R.string.attack2)
											+ (int) MainRole.getInstance()
													.getLeftHand().getAttack() 
													+ " " + getString(R.string.dura2)
													+ MainRole.getInstance()
													.getLeftHand().getDurabilityLeft());
								}
							}
						}
					} else {
						getManager().tellToast(
								getString(R.string.not_enough_lvl));
					}

					dialog.dismiss();
				}
			}).show();

		}
		// Select off hand weapon
		else if (v == off_hand_text) {
			// Same list layout and swap rules as the main hand, applied to the right hand and its
			// texts.
			ArrayList<Weapon> weaponList = new ArrayList<Weapon>();
			if (MainRole.getInstance().getRightHand() != null)
				weaponList.add(MainRole.getInstance().getRightHand());

			weaponList.add((Weapon) ItemBuilder
					.build(599));
			for (Item weapon : Inventory.getInstance().getAllItems()) {
				if (weapon instanceof Weapon)
					weaponList.add((Weapon) weapon);
			}

			final CustomSelectDialogBackup dialog = new CustomSelectDialogBackup(
					getActivity());
			dialog.setTitle(getResources().getString(R.string.select_minor_weapon));
			dialog.setList(weaponList).setSelected(0);
			dialog.setOnConfirmListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					if (MainRole.getInstance().level >= dialog
							.getSelectedItem().getMinLvl()) {
						if (dialog.getPosition() != 0) {
							if (MainRole.getInstance().getRightHand() == null) {
								Inventory.getInstance().deleteItem(
										dialog.getSelectedItem());
								MainRole.getInstance().setRightHand(
										dialog.getSelectedItem());
								off_hand_text.setText("|"
										+ MainRole.getInstance().getRightHand()
												.getName() + "|");
								right_hand_weapon_info.setText(getString(R.string.attack2)
										+ (int) MainRole.getInstance()
												.getRightHand().getAttack()
												+ " " + getString(R.string.dura2)
												+ MainRole.getInstance()
												.getRightHand().getDurabilityLeft());
							} else {
								if (dialog.getSelectedItem().getType_id() == 599) {
									Inventory.getInstance().addWeapon(
											MainRole.getInstance()
													.getRightHand());
									MainRole.getInstance().setRightHand(null);
									off_hand_text.setText("|"
											+ getString(R.string.weapon_fist)
											+ "|");
									right_hand_weapon_info
											.setText(getString(R.string.attack2) + "7");
								} else {
									Inventory.getInstance().deleteItem(
											dialog.getSelectedItem());
									Inventory.getInstance().addWeapon(
											MainRole.getInstance()
													.getRightHand());
									MainRole.getInstance().setRightHand(
											dialog.getSelectedItem());
									off_hand_text.setText("|"
											+ MainRole.getInstance()
													.getRightHand().getName()
											+ "|");
									right_hand_weapon_info
											.setText(getString(R.string.attack2)
													+ (int) MainRole
															.getInstance()
															.getRightHand()
															.getAttack()
													+ " "
													+ getString(R.string.dura2)
													+ MainRole.getInstance()
															.getRightHand()
															.getDurabilityLeft());
								}
							}
						}

					} else {
						getManager().tellToast(
								getString(R.string.not_enough_lvl));
					}
					dialog.dismiss();
				}
			}).show();
		}
		// Select shield
		else if (v == shield_txt) {

			// A null entry stands for "no shield". List order is the held shield (if any), then
			// null, then every inventory shield.
			ArrayList<Shield> shieldList = new ArrayList<Shield>();
			if (MainRole.getInstance().getShield() != null)
				shieldList.add(MainRole.getInstance().getShield());

			shieldList.add(null);
			for (Item shield : Inventory.getInstance().getAllItems()) {
				if (shield instanceof Shield)
					shieldList.add((Shield) shield);
			}

			final CustomSelectDialogShield dialog = new CustomSelectDialogShield(
					getActivity());
			dialog.setTitle(getResources().getString(R.string.select_shield));
			dialog.setList(shieldList).setSelected(0);
			dialog.setOnConfirmListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The null entry bypasses the level check. At a non-zero position it returns
					// the held shield to inventory. At position 0 no shield is held, so nothing
					// changes.
					if (dialog.getSelectedItem() == null) {
						if (dialog.getPosition() != 0) {
							Inventory.getInstance().addShield(
									MainRole.getInstance().getShield());
							MainRole.getInstance().setShield(null);
							shield_txt.setText("|"
									+ getResources().getString(
											R.string.skill_none) + "|");
							shield_info.setText("");
						}
					} else if (MainRole.getInstance().level >= dialog
							.getSelectedItem().getMinLvl()) {
						if (dialog.getPosition() != 0) {
							if (MainRole.getInstance().getShield() == null) {
								Inventory.getInstance().deleteItem(
										dialog.getSelectedItem());
								MainRole.getInstance().setShield(
										dialog.getSelectedItem());
								shield_txt.setText("|"
										+ MainRole.getInstance().getShield().getName()
										+ "|");
								shield_info.setText(getString(R.string.defense)
										+ MainRole.getInstance().getShield().getDefense() 
										+ " " + getString(R.string.dura2)
										+ MainRole.getInstance().getShield().getDurabilityLeft() 
										+ " " + getString(R.string.cost2)
										+ MainRole.getInstance().getShield().getBaconCost());
							} else {
								// In a swap, the chosen shield leaves inventory before the held
								// one is added back, then the chosen one is equipped.
								Inventory.getInstance().deleteItem(
										dialog.getSelectedItem());
								Inventory.getInstance().addShield(
										MainRole.getInstance()
												.getShield());
								MainRole.getInstance().setShield(
										dialog.getSelectedItem());
								shield_txt.setText("|"
										+ MainRole.getInstance().getShield()
												.getName() + "|");
								shield_info.setText(getString(R.string.defense)
										+ MainRole.getInstance().getShield().getDefense() 
										+ " " + getString(R.string.dura2)
										+ MainRole.getInstance().getShield().getDurabilityLeft() 
										+ " " + getString(R.string.cost2)
										+ MainRole.getInstance().getShield().getBaconCost());
							}
						}
					} else {
						getManager().tellToast(
								getString(R.string.not_enough_lvl));
					}
					dialog.dismiss();

				}
			}).show();
		}

		// Building skill 1
		else if (v == skill1_text) {

			// The list holds the learnt skills in order but skips the skill built in slot 2. Every
			// dialog position after the skipped skill is therefore one below its learnt index, and
			// secondSkillIndex records where the skip happened.
			List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
			int listPosition = 0;
			// If there is no learnt skill, build none
			if (SkillEntity.getInstance().getLearntSkills().size() == 0) {
				HashMap<String, Object> empty = new HashMap<String, Object>();
				empty.put(CustomSelectDialogSkill.SKILL_NAME, getString(R.string.skill_none));
				items.add(empty);
				// With no learnt skills, the dialog shows one none row, and the confirm listener
				// builds nothing.
				selectedItem = 0;
			} 
			else {
				for (int i = 0; i < SkillEntity.getInstance().getLearntSkills()
						.size(); i++) {
					// If the skill already built in slot 2, then skip it
					if (SkillEntity.getInstance().getBuiltSkills().size() > 1
							&& SkillEntity.getInstance().getLearntSkills()
									.get(i).getSkillId() == SkillEntity
									.getInstance().getBuiltSkills().get(1)
									.getSkillId()) {
						secondSkillIndex = i;
					} 
					else {
						// The skill currently in slot 1, compared by reference, sets the position
						// the dialog opens on.
						if(SkillEntity.getInstance().getBuiltSkills()
								.size() > 0 && SkillEntity.getInstance().getLearntSkills()
								.get(i) == SkillEntity.getInstance().getBuiltSkills()
								.get(0))selectedItem = listPosition;
						HashMap<String, Object> skillRow = new HashMap<String, Object>();
						skillRow.put(CustomSelectDialogSkill.SKILL_NAME, SkillEntity.getInstance()
								.getLearntSkills().get(i).getSkillName());
						items.add(skillRow);
						listPosition++;
					}
				}
			}
			final CustomSelectDialogSkill dialog = new CustomSelectDialogSkill(
					getActivity(), R.style.customDialog);
			dialog.setTitle(getResources().getString(R.string.choose_skill));
			// The starting selection is passed before the list.
			dialog.setSelected(selectedItem).setList(items);
			dialog.setOnConfirmListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With nothing built, nothing is skipped, so the dialog position is used
					// directly as the learnt index for slot 0.
					if (SkillEntity.getInstance().getBuiltSkills().size() == 0) {
						if (SkillEntity.getInstance().getLearntSkills().size() > 0)
							SkillEntity
									.getInstance()
									.buildSkillAtIndex(
											SkillEntity
													.getInstance()
													.getLearntSkills()
													.get(dialog
															.getPosition()),
											getActivity(), 0);
					} else {
						// Positions map back to learnt indices by adding one at or past the
						// skipped spot. Example: learnt A, B, C with B in slot 2 gives
						// secondSkillIndex 1 and a list of A, C; choosing position 1 gives 1 < 1
						// false, so learnt index 2, C. The old skill is unbuilt before the new one
						// is built into slot 0.
						if (dialog.getPosition() != selectedItem) {
							SkillEntity
									.getInstance()
									.unbuildSkill(
											SkillEntity
													.getInstance()
													.getLearntSkills()
													.get(selectedItem < secondSkillIndex ? selectedItem
															: selectedItem + 1),
											getActivity());
							SkillEntity
									.getInstance()
									.buildSkillAtIndex(
											SkillEntity
													.getInstance()
													.getLearntSkills()
													.get(dialog.getPosition() < secondSkillIndex ? dialog
															.getPosition()
															: dialog.getPosition() + 1),
											getActivity(), 0);
						}
					}
					// Redraws so the slot texts and slot 2 visibility follow the new built list.
					updateUI("");
					dialog.dismiss();
				}
			}).show();
		} 
		else if (v == skill2_text) {

			// The list holds the learnt skills except the one in slot 1; firstSkillIndex records
			// where that skip happened. Building the list reads getBuiltSkills().get(0), so slot 1
			// must already hold a skill.
			List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

			int listPosition = 0;

			// If the only learnt skill is in slot 1, offer none
			if (SkillEntity.getInstance().getLearntSkills().size() == 1) {
				HashMap<String, Object> empty = new HashMap<String, Object>();
				empty.put(CustomSelectDialogSkill.SKILL_NAME, getString(R.string.skill_none));
				items.add(empty);
				selectedItem = 0;
			} 
			else {
				for (int i = 0; i < SkillEntity.getInstance().getLearntSkills()
						.size(); i++) {

					// Try to get first skill's index
					if (SkillEntity.getInstance().getLearntSkills().get(i) == SkillEntity
							.getInstance().getBuiltSkills().get(0)) {
						firstSkillIndex = i;
					} 
					else {
						// With slot 2 empty, the dialog opens at position 0; otherwise it opens on
						// the skill already in slot 2.
						if (SkillEntity.getInstance().getBuiltSkills().size() < 2)
							selectedItem = 0;
						else if (SkillEntity.getInstance().getLearntSkills()
								.get(i) == SkillEntity.getInstance()
								.getBuiltSkills().get(1))
							selectedItem = listPosition;

						HashMap<String, Object> skillRow = new HashMap<String, Object>();
						skillRow.put(CustomSelectDialogSkill.SKILL_NAME, SkillEntity.getInstance()
								.getLearntSkills().get(i).getSkillName());
						items.add(skillRow);
						listPosition++;
					}
				}
			}
			final CustomSelectDialogSkill dialog = new CustomSelectDialogSkill(
					getActivity(), R.style.customDialog);
			dialog.setTitle(getResources().getString(R.string.choose_skill));
			dialog.setSelected(selectedItem).setList(items);
			dialog.setOnConfirmListener(new View.OnClickListener() {
				public void onClick(View v) {

					// With a single learnt skill, that skill is in slot 1 and there is nothing to
					// put in slot 2, so the dialog only redraws and closes.
					if (SkillEntity.getInstance().getLearntSkills().size() == 1) {
						updateUI("");
						dialog.dismiss();
						return;
					}
					// With only slot 1 built, the chosen skill goes into slot index 1. Example:
					// learnt A, B, C with A in slot 1 gives firstSkillIndex 0 and a list of B, C;
					// position 0 gives 0 < 0 false, so learnt index 1, B.
					if (SkillEntity.getInstance().getBuiltSkills().size() == 1) {
						SkillEntity
								.getInstance()
								.buildSkillAtIndex(
										SkillEntity
												.getInstance()
												.getLearntSkills()
												.get(dialog.getPosition() < firstSkillIndex ? dialog
														.getPosition()
														: dialog.getPosition() + 1),
										getActivity(), 1);
					} else {
						// Choosing the skill already in slot 2 leaves it in place; otherwise the
						// old skill is unbuilt and the new one is built into slot index 1, using
						// the same index mapping.
						if (dialog.getPosition() != selectedItem) {
							SkillEntity
									.getInstance()
									.unbuildSkill(
											SkillEntity
													.getInstance()
													.getLearntSkills()
													.get(selectedItem < firstSkillIndex ? selectedItem
															: selectedItem + 1),
											getActivity());
							SkillEntity
									.getInstance()
									.buildSkillAtIndex(
											SkillEntity
													.getInstance()
													.getLearntSkills()
													.get(dialog.getPosition() < firstSkillIndex ? dialog
															.getPosition()
															: dialog.getPosition() + 1),
											getActivity(), 1);
						}
					}
					updateUI("");
					dialog.dismiss();
				}
			}).show();
		}
		// Rows in the bag
		else if (((TextView) ((ViewGroup) v.getParent()).getChildAt(NAME))
				.getText().equals(getText(R.string.oil))) {
			// Adding 1 to be in bag
			if (v == ((ViewGroup) v.getParent()).getChildAt(ADD)) {
				// Moves one oil from supply into the bag. This needs supply above zero and room
				// for one more volume unit: at 19/20 it proceeds, and at 20/20 it shows the
				// bag-full toast.
				if (PlayerSupply.getInstance().getOil().getQuantity() <= 0) {
					getManager().tellToast(
							getString(R.string.event_not_enough_resource));
				} else {
					if (PlayerBag.getInstance().getCurrentVolume() + 1 <= PlayerBag
							.getInstance().getBagLimit()) {
						PlayerBag.getInstance().addItemToBag(
								0, 1, 1,
								getString(R.string.oil));
						PlayerSupply.getInstance().getOil()
								.minusQuantity(1);
					} else {
						getManager().tellToast(
								getString(R.string.event_not_enough_bag));
					}
				}
			}
			// Removing 1 from bag
			else if (v == ((ViewGroup) v.getParent()).getChildAt(MINUS)) {
				// Supply is credited only when consumeOil reports that one unit actually left the
				// bag.
				if (PlayerBag.getInstance().getOil().getQuantity() >= 0) {
					if(PlayerBag.getInstance().consumeOil(1))
						PlayerSupply.getInstance().getOil().addQuantity(1);
				}
			}
		} else if (((TextView) ((ViewGroup) v.getParent()).getChildAt(NAME))
				.getText().equals(getText(R.string.bacon))) {
			// Adding 1 to be in bag
			if (v == ((ViewGroup) v.getParent()).getChildAt(ADD)) {
				// Same supply and room checks as oil, for bacon (type 106).
				if (PlayerSupply.getInstance().getBacon().getQuantity() <= 0) {
					getManager().tellToast(
							getString(R.string.event_not_enough_resource));
				} else {
					if (PlayerBag.getInstance().getCurrentVolume() + 1 <= PlayerBag
							.getInstance().getBagLimit()) {
						PlayerBag.getInstance().addItemToBag(
								106, 1, 1,
								getString(R.string.bacon));
						PlayerSupply.getInstance().getBacon()
								.minusQuantity(1);
					} else {
						getManager().tellToast(
								getString(R.string.event_not_enough_bag));
					}
				}
			}

			// Removing 1 from bag
			else if (v == ((ViewGroup) v.getParent()).getChildAt(MINUS)) {
				// Bacon goes back to supply only when consumeBacon reports success.
				if (PlayerBag.getInstance().getBacon().getQuantity() >= 0) {
					if(PlayerBag.getInstance().consumeBacon(1))
					PlayerSupply.getInstance().getBacon().addQuantity(1);
				}
			}
		} else if (((TextView) ((ViewGroup) v.getParent()).getChildAt(NAME))
				.getText().equals(getText(R.string.medicine))) {
			// Adding 1 to be in bag
			if (v == ((ViewGroup) v.getParent()).getChildAt(ADD)) {
				// Supply may have no medicine entry at all, so its presence is checked before its
				// quantity is read.
				if (PlayerSupply.getInstance().contains(119)) {
					if (PlayerSupply.getInstance()
							.getItem(119).getQuantity() <= 0) {
						getManager().tellToast(
								getString(R.string.event_not_enough_resource));
					} else {
						if (PlayerBag.getInstance().getCurrentVolume() + 1 <= PlayerBag
								.getInstance().getBagLimit()) {
							PlayerBag.getInstance().addItemToBag(
									119, 1, 1,
									getString(R.string.medicine));
							PlayerSupply
									.getInstance()
									.getItem(
											119)
									.minusQuantity(1);
						} else {
							getManager().tellToast(
									getString(R.string.event_not_enough_bag));
						}
					}
				} else {
					getManager().tellToast(
							getString(R.string.event_not_enough_resource));
				}
			}
			// Removing 1 from bag
			else if (v == ((ViewGroup) v.getParent()).getChildAt(MINUS)) {
				if (PlayerBag.getInstance()
						.getItem(119)
						.getQuantity() >= 0) {
					// When supply has no medicine entry, a returned unit creates one with quantity
					// 1.
					if(PlayerBag.getInstance().consumeMedicine(1)){
						if (PlayerSupply.getInstance().contains(
								119)) {
							PlayerSupply.getInstance()
									.getItem(119)
									.addQuantity(1);
						} else {
							Food med = (Food) ItemBuilder
									.build(119);
							med.setQuantity(1);
							PlayerSupply.getInstance().addItem(med);
						}
					}
				}
			}
		} else {
			// Any other row's button is its minus, since only oil, bacon and medicine rows get an
			// add button. The row's place in bag_layout is used as the PlayerBag index, because
			// rows and items are kept in the same order.
			int index_in_bag = bag_layout.indexOfChild((View) v
					.getParent());
			// THIS is a weapon
			if (PlayerBag.getInstance().getAllItems().get(index_in_bag) instanceof Weapon) {
				// The entry from cloneWeapon(1) goes to inventory, and the bag's quantity is
				// lowered below.
				Weapon temp = ((Weapon) PlayerBag.getInstance()
						.getAllItems().get(index_in_bag)).cloneWeapon(1);
				Inventory.getInstance().addWeapon(temp);
			}

			// This is a shield
			else if (PlayerBag.getInstance().getAllItems().get(index_in_bag) instanceof Shield) {
				Shield temp = ((Shield) PlayerBag.getInstance().getAllItems()
						.get(index_in_bag)).cloneShield(1);
				Inventory.getInstance().addShield(temp);
			}
			// THIS is a supply
			else if (PlayerBag.getInstance().getAllItems().get(index_in_bag).getType_id() < 500) {
				Item temp = PlayerBag.getInstance().getAllItems()
						.get(index_in_bag).cloneItem(1);
				PlayerSupply.getInstance().addItem(temp);
			}
			// This is a tool
			else if (PlayerBag.getInstance().getAllItems().get(index_in_bag).getType_id() >= 507 &&
					PlayerBag.getInstance().getAllItems().get(index_in_bag).getType_id() <= 514) {
				// Types 507 to 514 go back to inventory as a new item from ItemBuilder rather than
				// as a clone of the bag entry.
				Inventory.getInstance().addItem(ItemBuilder.build(PlayerBag.getInstance().getAllItems().get(index_in_bag).getType_id()));
			}
			// Other Items
			else {
				Item temp = PlayerBag.getInstance().getAllItems()
						.get(index_in_bag).cloneItem(1);
				Inventory.getInstance().addItem(temp);
			}

			// When the quantity reaches zero, the bag entry, its row view and its subLayouts entry
			// are removed together, so the three stay aligned. Every later row then moves up one
			// place, which is why handlers use indexOfChild rather than the creation tag.
			PlayerBag.getInstance().getAllItems().get(index_in_bag)
					.minusQuantity(1);
			if (PlayerBag.getInstance().getAllItems().get(index_in_bag)
					.getQuantity() == 0) {
				PlayerBag.getInstance().deleteItem(
						PlayerBag.getInstance().getAllItems().get(index_in_bag));
				bag_layout.removeView(subLayouts.get(index_in_bag));
				subLayouts.remove(index_in_bag);
			}
		}

		updateUI("");
	}

	/**
	 * For the explore request, this consumes one each of items 600 and 601, applies the outcome,
	 * saves the map and dismisses the loading overlay. For any request code, the bag rows are then
	 * rebuilt from scratch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == DeveloperSetting.REQUEST_EXPLORE) {

			// Use up one each of items 600 and 601 after an adventure
			if (PlayerBag.getInstance().contains(600)) {
				// A quantity of exactly 1 removes the entry from the bag; a larger quantity is
				// lowered by one.
				if (PlayerBag.getInstance()
						.getItem(600).getQuantity() == 1) {
					PlayerBag.getInstance().removeItemFromBag(
							600);
				} else {
					PlayerBag.getInstance()
							.getItem(600)
							.minusQuantity(1);
				}
			}
			if (PlayerBag.getInstance().contains(601)) {
				if (PlayerBag.getInstance()
						.getItem(601).getQuantity() == 1) {
					PlayerBag.getInstance().removeItemFromBag(
							601);
				} else {
					PlayerBag.getInstance()
							.getItem(601)
							.minusQuantity(1);
				}
			}

			// RESULT_OK and result code 1 both deploy the bag, differing in the story text and
			// whether it comes before or after. RESULT_CANCELED shows the death story and applies
			// the penalties below.
			if (resultCode == Activity.RESULT_OK) {
				getManager().tellStory(
						getString(R.string.explore_save));
				PlayerBag.getInstance().deployBag(getActivity(),
						getManager());
			} else if (resultCode == 1) {
				PlayerBag.getInstance().deployBag(getActivity(),
						getManager());
				getManager().tellStory(
						getString(R.string.explore_teleport));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				getManager().tellStory(
						getString(R.string.explore_dead));

				// The cooldown starts at 1.0, and the set flag makes the start button do nothing
				// until it is cleared.
				CoolDown.getInstance().flag_adventure_cd = true;
				CoolDown.getInstance().adventure = 1.0f;

				// Each held weapon that is not the fist type and lacks skill 9 keeps half its
				// durability by integer division: 7 becomes 3, and 1 becomes 0. At 0 the weapon is
				// removed from that hand.
				if (MainRole.getInstance().getLeftHand() != null
						&& MainRole.getInstance().getLeftHand()
								.getType_id() != 599
						&& !MainRole.getInstance().getLeftHand()
								.containSkill(9)) {
					MainRole.getInstance()
							.getLeftHand()
							.setDurabilityLeft(
									MainRole.getInstance().getLeftHand()
											.getDurabilityLeft() / 2);
					if (MainRole.getInstance().getLeftHand()
							.getDurabilityLeft() == 0) {
						MainRole.getInstance().removeLeftHand(getActivity());
					}
				}
				if (MainRole.getInstance().getRightHand() != null
						&& MainRole.getInstance().getRightHand()
								.getType_id() != 599
						&& !MainRole.getInstance().getRightHand()
								.containSkill(9)) {
					MainRole.getInstance()
							.getRightHand()
							.setDurabilityLeft(
									MainRole.getInstance()
											.getRightHand()
											.getDurabilityLeft() / 2);
					if (MainRole.getInstance().getRightHand()
							.getDurabilityLeft() == 0) {
						MainRole.getInstance().removeRightHand(getActivity());
					}
				}
			}

			// Failures in saving and in dismissing are printed and swallowed, so the row rebuild
			// below still runs.
			try {
				MapEntity.getInstance().saveObject(getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				LoadingManager.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// All rows are rebuilt, because the bag contents may have changed in any way during
		// exploration.
		bag_layout.removeAllViews();
		subLayouts = new ArrayList<LinearLayout>();
		for (int i = 0; i < PlayerBag.getInstance().getAllItems().size(); i++)
			this.addRowToBag(PlayerBag.getInstance().getAllItems().get(i), i);
		this.updateUI("");
	}

	/**
	 * The row's index at creation is stored as its tag; onClick and onLongClick read the row's
	 * place in bag_layout instead. Children go header, optional add, minus, count label, count,
	 * volume label, volume.
	 */
	public void addRowToBag(Item item, int index) {
		// Shared by the add and minus buttons: a square of the icon_add_minus size, centred
		// vertically, with generic margins on both sides.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.icon_add_minus),
				getResources().getDimensionPixelSize(R.dimen.icon_add_minus));

		ll.gravity = Gravity.CENTER_VERTICAL;
		ll.setMargins(
				getResources().getDimensionPixelSize(R.dimen.generic_margin),
				0, getResources()
						.getDimensionPixelSize(R.dimen.generic_margin), 0);

		LinearLayout tempLayout = new LinearLayout(getActivity());
		tempLayout.setTag(index);
		tempLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView headerText = new TextView(getActivity());
		// These ids are small numbers repeated in every row, so each lookup goes through a row's
		// own findViewById and never through the whole bag layout.
		headerText.setId(NAME);
		headerText.setText(item.getName());
		headerText.setTextAppearance(getActivity(), R.style.flat_text);
		headerText.setTypeface(MainActivity.typeface);
		headerText.setTextColor(item.getColor());
		headerText.setGravity(Gravity.CENTER);

		// Both buttons get all three listeners. A tap runs onClick, and a hold runs onLongClick
		// until onTouch sees the finger lift.
		Button addQty = new Button(getActivity());
		addQty.setId(ADD);
		addQty.setBackgroundResource(R.drawable.add);
		addQty.setLayoutParams(ll);
		addQty.setOnClickListener(this);
		addQty.setOnLongClickListener(this);
		addQty.setOnTouchListener(this);

		Button minusQty = new Button(getActivity());
		minusQty.setId(MINUS);
		minusQty.setBackgroundResource(R.drawable.minus);
		minusQty.setLayoutParams(ll);
		minusQty.setOnClickListener(this);
		minusQty.setOnLongClickListener(this);
		minusQty.setOnTouchListener(this);

		TextView count_header = new TextView(getActivity());
		count_header.setId(NUMBER_NAME);
		count_header.setTextAppearance(getActivity(), R.style.flat_text);
		count_header.setGravity(Gravity.CENTER);
		count_header.setTypeface(MainActivity.typeface);
		// Types 900 and above are labelled with durability instead of count, and the value below
		// casts the item to Weapon.
		if(item.getType_id() < 900)
		count_header.setText(" " + getString(R.string.count));
		else  count_header.setText(" " + getString(R.string.dura));

		TextView count = new TextView(getActivity());
		count.setMinWidth(getResources().getDimensionPixelSize(
				R.dimen.worker_number));
		count.setTextAppearance(getActivity(), R.style.flat_number);
		count.setGravity(Gravity.CENTER);
		count.setTypeface(MainActivity.typeface);
		count.setId(NUMBER);

		if(item.getType_id() < 900)
		count.setText((int) item.getQuantity() + "");
		else count.setText(((Weapon)item).getDurabilityLeft() + "");
		
		TextView vol_header = new TextView(getActivity());
		vol_header.setGravity(Gravity.CENTER);
		vol_header.setTextAppearance(getActivity(), R.style.flat_text);
		vol_header.setTypeface(MainActivity.typeface);
		vol_header.setText(" " + getString(R.string.volume));

		TextView vol = new TextView(getActivity());
		vol.setMinWidth(getResources().getDimensionPixelSize(
				R.dimen.worker_number));
		vol.setGravity(Gravity.CENTER);
		vol_header.setTypeface(MainActivity.typeface);
		vol.setId(VOLUME);
		vol.setTextAppearance(getActivity(), R.style.flat_number);
		vol.setTypeface(MainActivity.typeface);
		// The volume is quantity times unit volume, truncated: 3 units of 1.5 show as 4.
		vol.setText((int)(item.getQuantity() * item.getVolume()) + "");

		LinearLayout.LayoutParams textLayoutParas = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams mainLayoutParas = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textLayoutParas.gravity = Gravity.CENTER_VERTICAL;
		tempLayout.addView(headerText, textLayoutParas);
		LinearLayout.LayoutParams numberLayoutParas = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		numberLayoutParas.gravity = Gravity.CENTER_VERTICAL;
		// Only oil, bacon and medicine can be added from supply
		if (item.getType_id() == 0
				|| item.getType_id() == 106
				|| item.getType_id() == 119) {
			tempLayout.addView(addQty);
		}
		// Without an add button, minus becomes child 1. onClick checks ADD and MINUS positions
		// only for the oil, bacon and medicine rows, which always have the add button.
		tempLayout.addView(minusQty);
		tempLayout.addView(count_header, textLayoutParas);
		tempLayout.addView(count, numberLayoutParas);
		tempLayout.addView(vol_header, textLayoutParas);
		tempLayout.addView(vol, numberLayoutParas);
		// The row is appended at the end of both bag_layout and subLayouts, so callers must add
		// rows in PlayerBag item order.
		bag_layout.addView(tempLayout, mainLayoutParas);
		subLayouts.add(tempLayout);
	}

	/**
	 * Refreshes the volume total and one row's label, count and volume from the PlayerBag item at
	 * the same index. A row must already exist at that index in subLayouts.
	 */
	public void updateBag(int index) {
		bag_number.setText(PlayerBag.getInstance().getCurrentVolume() + "/"
				+ PlayerBag.getInstance().getBagLimit());
		
		if (PlayerBag.getInstance().getAllItems().get(index)
				.getType_id() < 900)((TextView) subLayouts.get(index)
				.findViewById(NUMBER_NAME))
				.setText(" " + getString(R.string.count));
		else ((TextView) subLayouts.get(index)
				.findViewById(NUMBER_NAME))
				.setText(" " + getString(R.string.dura));
		
		if (PlayerBag.getInstance().getAllItems().get(index)
				.getType_id() < 900)((TextView) subLayouts.get(index).findViewById(NUMBER)).setText((int)PlayerBag
				.getInstance().getAllItems().get(index).getQuantity()
				+ "");
		else ((TextView) subLayouts.get(index).findViewById(NUMBER)).setText(((Weapon)PlayerBag
				.getInstance().getAllItems().get(index)).getDurabilityLeft()
				+ "");

		// Recomputed the same way as in addRowToBag, quantity times unit volume truncated to int.
		TextView view = ((TextView) subLayouts.get(index).findViewById(VOLUME));
		view.setText((int) (PlayerBag.getInstance().getAllItems()
				.get(index).getQuantity() * PlayerBag.getInstance().getAllItems().get(index).getVolume()) + "");
	}

	/**
	 * The button whose hold is being repeated; onTouch compares against it, so a release on
	 * another view does not stop the repeat.
	 */
	View currentOnLongPressView;
	// Cleared on the UI thread in onTouch and read by the repeat thread.
	volatile boolean longPressFlag;

	/**
	 * Starts a background thread that repeats one add or minus step every 100 ms until onTouch
	 * clears longPressFlag. Returns false, so the long click is not reported as consumed.
	 */
	@Override
	public boolean onLongClick(View v) {

		// A second long press while a repeat is running starts no further thread.
		if (longPressFlag)
			return false;

		currentOnLongPressView = v;

		// For long click arrows. The row's place in bag_layout, as in onClick: rows removed before
		// it leave its tag behind.
		final int index = bag_layout.indexOfChild((View) v.getParent());
		// The flag is set before the thread starts, so the loop body runs at least once.
		longPressFlag = true;
		new Thread() {
			public void run() {
				while (longPressFlag) {

					// The row at place 0 takes the oil path; the other rows are matched by their
					// header text.
					if (index == 0) {
						if (v.getId() == ADD) {
							if (PlayerSupply.getInstance().getOil().getQuantity() <= 0) {
								getManager()
										.tellToast(
												getString(R.string.event_not_enough_resource));
							} else if (PlayerBag.getInstance()
									.getCurrentVolume() + 1 <= PlayerBag
									.getInstance().getBagLimit()) {
								PlayerBag.getInstance()
										.addItemToBag(
												0, 1,
												1,
												getString(R.string.oil));
								PlayerSupply.getInstance().getOil()
										.minusQuantity(1);
							} else {
								getManager().tellToast(
										getString(R.string.event_not_enough_bag));
							}
						} else if (v.getId() == MINUS) {
							if (PlayerBag.getInstance().getOil()
									.getQuantity() >= 0) {
								if(PlayerBag.getInstance().consumeOil(1))
									PlayerSupply.getInstance().getOil()
											.addQuantity(1);
							}
						}
					}

					else if (((TextView) ((ViewGroup) v
							.getParent()).getChildAt(NAME)).getText().equals(
							getText(R.string.bacon))) {
						if (v.getId() == ADD) {
							if (PlayerSupply.getInstance().getBacon()
									.getQuantity() <= 0) {
								getManager()
										.tellToast(
												getString(R.string.event_not_enough_resource));
							} else {
								if (PlayerBag.getInstance()
										.getCurrentVolume() + 1 <= PlayerBag
										.getInstance().getBagLimit()) {
									PlayerBag.getInstance()
											.addItemToBag(
													106,
													1,
													1,
													getString(R.string.bacon));

									PlayerSupply.getInstance().getBacon()
											.minusQuantity(1);
								} else {
									getManager()
											.tellToast(
													getString(R.string.event_not_enough_bag));
								}
							}
						} else if (v.getId() == MINUS) {
							if (PlayerBag.getInstance().getBacon()
									.getQuantity() >= 0) {
								if(PlayerBag.getInstance().consumeBacon(1))
									PlayerSupply.getInstance().getBacon()
											.addQuantity(1);
							}
						}
					} else if (((TextView) ((ViewGroup) v
							.getParent()).getChildAt(NAME)).getText().equals(
							getText(R.string.medicine))) {
						// Adding 1 to be in bag
						if (v.getId() == ADD) {
							// Missing and empty medicine supply give the same toast; the || stops
							// before getItem is called on a missing entry.
							if (!PlayerSupply.getInstance().contains(119)
									|| PlayerSupply.getInstance()
									.getItem(
											119)
									.getQuantity() <= 0) {
								getManager()
										.tellToast(
												getString(R.string.event_not_enough_resource));
							} else {
								if (PlayerBag.getInstance()
										.getCurrentVolume() + 1 <= PlayerBag
										.getInstance().getBagLimit()) {
									PlayerBag.getInstance()
											.addItemToBag(
													119,
													1,
													1,
													getString(R.string.medicine));
									PlayerSupply
											.getInstance()
											.getItem(
													119)
											.minusQuantity(1);

								} else {
									getManager()
											.tellToast(
													getString(R.string.event_not_enough_bag));
								}
							}
						}
						// Removing 1 from bag
						else if (v.getId() == MINUS) {
							if (PlayerBag.getInstance()
									.getItem(
											119)
									.getQuantity() >= 0) {
								// As in onClick, supply is credited only when a unit actually left
								// the bag, and a missing medicine entry is created with quantity
								// 1.
								if(PlayerBag.getInstance().consumeMedicine(1)) {
									if (PlayerSupply.getInstance().contains(119)) {
										PlayerSupply
												.getInstance()
												.getItem(
														119)
												.addQuantity(1);
									} else {
										Food med = (Food) ItemBuilder.build(119);
										med.setQuantity(1);
										PlayerSupply.getInstance().addItem(med);
									}
								}
							}
						}
					}
					// State changes happen on this background thread, and only the view refresh is
					// posted to the UI thread. A fragment already detached ends the loop.
					Activity activity = getActivity();
					if (activity == null)
						break;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only the pressed row and the volume total are refreshed here; the
							// start button and the other texts wait for the next full updateUI.
							updateBag(index);
						}
					});
					
					
					try {
						// Each step waits 100 ms, so holding a button moves about ten units per
						// second.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

		return false;
	}

	/**
	 * Only an ACTION_UP or ACTION_CANCEL on the held button, while a repeat is running, clears the
	 * flag and ends the thread's loop. Returning false leaves normal touch handling in place.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (currentOnLongPressView != v || longPressFlag == false)
			return false;

		// Remove flag
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			longPressFlag = false;
			currentOnLongPressView = null;
		}
		return false;
	}
}
