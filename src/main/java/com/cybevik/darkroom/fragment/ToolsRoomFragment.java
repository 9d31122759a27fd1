/*
 * Shows the shared inventory as one row per item inside a vertical layout and lets the player act
 * on those rows. Rows are rebuilt from the inventory list in list order, so a row's position in
 * tools_layout equals its item's index in the list; onClick depends on this to find the item. A
 * click on a row's add button moves one unit into the bag, while a click on the name opens a gear
 * detail screen, shows a dialog or tells a story text. onActivityResult turns the results of the
 * gear detail screens into toasts.
 */
package com.cybevik.darkroom.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevik.darkroom.AndroidTypefaceUtility;
import com.cybevik.darkroom.DeveloperSetting;
import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.battle.ShieldDetailActivity;
import com.cybevik.darkroom.battle.WeaponDetailActivity;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.PlayerBuilding;
import com.cybevik.darkroom.entity.singleton.RecipeInventory;
import com.cybevik.darkroom.entity.singleton.StoryOldMan;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.Memorry;
import com.cybevik.darkroom.entity.sprite.Recipe;
import com.cybevik.darkroom.entity.sprite.Shield;
import com.cybevik.darkroom.entity.sprite.VoiceMachine;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.darkroom.view.AlertDialog;

public class ToolsRoomFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Child i of this layout is the row for inventory item i; that match breaks if rows are added
	 * in any other order.
	 */
	LinearLayout tools_layout;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tools_room, container, false);
		
		tools_layout = (LinearLayout) rootView.findViewById(R.id.tools_layout);
		
		AndroidTypefaceUtility.SetTypefaceOfViewGroup((ViewGroup)rootView, MainActivity.typeface);
		// Rows built here are cleared by updateUI on the next line, so the view ends up with rows
		// only when the tools room level is above zero.
		updateInventory();
		updateUI("");
		
		return rootView;
	}

	@Override
	public void updateUI(String... data) {
		// Clearing first is required because updateInventory only appends rows and would otherwise
		// duplicate them.
		tools_layout.removeAllViews();
		
		if (PlayerBuilding.getInstance().getToolsRoom() > 0) {
			updateInventory();
		}
		
		
	}

	@Override
	public void updateUI(int... data) {
		
	}

	@Override
	public void onClick(View v) {
		// Both the name text and the add button are direct children of a row, so the row's index
		// is the item's inventory index; a click in the third row gives 2.
		int array_index = tools_layout.indexOfChild((View) v.getParent());
		
		
		if (v instanceof Button) {
			//CLICK BUTTON
			if (Inventory.getInstance().getAllItems().get(array_index) instanceof Weapon) {
				// A one-unit copy goes to the bag, and the level check uses the copy's minimum
				// level.
				Weapon temp = ((Weapon) (Inventory.getInstance().getAllItems().get(array_index))).cloneWeapon(1);
				
				if (MainRole.getInstance().level < temp.getMinLvl()) {
					getManager().tellToast(getString(R.string.not_enough_lvl));
				} else {
					PlayerBag.getInstance().addWeaponToBag(temp);
					// The original leaves the inventory only when the level is high enough;
					// otherwise nothing changes but the toast.
					Inventory.getInstance().deleteItem(Inventory.getInstance().getAllItems().get(array_index));
				}
				
				
			} else if (Inventory.getInstance().getAllItems().get(array_index) instanceof Shield) {
				Shield temp = ((Shield) (Inventory.getInstance().getAllItems().get(array_index))).cloneShield(1);
				
				if (MainRole.getInstance().level < temp.getMinLvl()) {
					getManager().tellToast(getString(R.string.not_enough_lvl));
				} else {
					PlayerBag.getInstance().addShieldToBag(temp);
					Inventory.getInstance().deleteItem(Inventory.getInstance().getAllItems().get(array_index));
				}
				
			} else {
				// Other items move one unit at a time, keeping type id, volume and name; a stack
				// of 3 drops to 2 and keeps its row, while a stack of 1 drops to 0 and the item is
				// deleted.
				PlayerBag.getInstance().addItemToBag(Inventory.getInstance().getAllItems().get(array_index).getType_id(),
						Inventory.getInstance().getAllItems().get(array_index).getVolume(),1,Inventory.getInstance().getAllItems().get(array_index).getName());
				
				Inventory.getInstance().getAllItems().get(array_index).minusQuantity(1);
				if (Inventory.getInstance().getAllItems().get(array_index).getQuantity() == 0) {
					Inventory.getInstance().deleteItem(Inventory.getInstance().getAllItems().get(array_index));
				}
			}
			getManager().tellStory("");
		} else {
			//CLICK MAIN ROW
			if (Inventory.getInstance().getAllItems().get(array_index) instanceof Weapon) {
				
				Intent weapon_detail = new Intent(getActivity(), WeaponDetailActivity.class); 
				// Only the list index is passed, so the detail screen must read the inventory at
				// that same position.
				weapon_detail.putExtra("weapon_idx", array_index);
				startActivityForResult(weapon_detail,DeveloperSetting.REQUEST_CODE_GEAR_DETAIL);
			} else if (Inventory.getInstance().getAllItems().get(array_index) instanceof Shield) {
				Intent shield_detail = new Intent(getActivity(), ShieldDetailActivity.class);
				shield_detail.putExtra("shield_idx", array_index);
				startActivityForResult(shield_detail,DeveloperSetting.REQUEST_CODE_GEAR_DETAIL);
			
			} else if (Inventory.getInstance().getAllItems().get(array_index) instanceof Recipe) {
				final Recipe recipe = (Recipe) Inventory.getInstance().getAllItems().get(array_index);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				
				builder.setCancelable(false);
				// The second part drops the last two characters of the recipe name, so the name
				// must be at least two characters long.
				builder.setMessage(getString(R.string.control_learnt_recipe1) + recipe.getName() + "\n" + getString(R.string.control_learnt_recipe2) + recipe.getName().substring(0,recipe.getName().length() - 2));
				builder.setPositiveButton(getString(R.string.event_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Learning, removing the scroll and saving happen together; a failed save
						// is only printed and the screen is still refreshed.
						RecipeInventory.getInstance().learnRecipe(recipe);
						Inventory.getInstance().deleteItem(recipe);
						
						try {
							RecipeInventory.getInstance().saveObject(getActivity());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A refresh is needed here because the updateUI at the end of onClick has
						// already run before this button is pressed.
						getManager().refreshUI();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
						
			
			} else if (Inventory.getInstance().getAllItems().get(array_index) instanceof VoiceMachine) {
				final VoiceMachine machine = (VoiceMachine) Inventory.getInstance().getAllItems().get(array_index);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setCancelable(false);
				builder.setMessage(getString(R.string.voice_need_battery));
				builder.setPositiveButton(getString(R.string.voice_use_battery), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						
						
						// item type 505 is the battery consumed by the voice machine
						if (Inventory.getInstance().contains(505)) {
							// Each press with a battery plays a voice, and one more story point is
							// counted whenever the machine's status is 7 or lower afterwards.
							getManager().tellStory(machine.readVoice());
							if (machine.getStatus() <= 7) {
								StoryOldMan.getInstance().total_status++;
							}
							
							// One battery is used per play, and the battery entry is removed once
							// its quantity reaches zero.
							Inventory.getInstance().getItem(505).minusQuantity(1);
							if (Inventory.getInstance().getItem(505).getQuantity() == 0) {
								Inventory.getInstance().deleteItemOfType(505);
							}
						} else {
							getManager().tellStory(getString(R.string.voice_no_battery));
						}
						
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
				
			} else if (Inventory.getInstance().getAllItems().get(array_index).getType_id() >= 507 &&
					Inventory.getInstance().getAllItems().get(array_index).getType_id() <= 514) {
				// Types 507 to 514 are treated as memory items; only 511 to 514 raise the story
				// count, and only on their first reading.
				final Memorry memo = (Memorry) Inventory.getInstance().getAllItems().get(array_index);
				switch (Inventory.getInstance().getAllItems().get(array_index).getType_id()) {
				case 507:
					getManager().tellStory(getString(R.string.memorry_1_content));
					break;
				case 508:
					getManager().tellStory(getString(R.string.memorry_2_content));
					break;
				case 509:
					getManager().tellStory(getString(R.string.memorry_3_content));
					break;
				case 510:
					getManager().tellStory(getString(R.string.memorry_4_content));
					break;
				case 511:
					getManager().tellStory(getString(R.string.memorry_5_content));
					if (!memo.isAlreadyRead()) {
						StoryOldMan.getInstance().total_status++;
					}
					break;
				case 512:
					getManager().tellStory(getString(R.string.memorry_6_content));
					
					if (!memo.isAlreadyRead()) {
						StoryOldMan.getInstance().total_status++;
					}
					break;
				case 513:
					if (!memo.isAlreadyRead()) {
						StoryOldMan.getInstance().total_status++;
					}
					getManager().tellStory(getString(R.string.memorry_7_content));
					break;
				case 514:
					if (!memo.isAlreadyRead()) {
						StoryOldMan.getInstance().total_status++;
					}
					
					getManager().tellStory(getString(R.string.memorry_8_content));
					break;
				}
				// The read flag is set after the switch so the checks inside the cases still see
				// the unread state on the first click.
				if (!memo.isAlreadyRead()) {
					memo.setAlreadyRead(true);
				}
			} else if (Inventory.getInstance().getAllItems().get(array_index).getType_id() == 506) {
				//RIBBON
				getManager().tellStory(getString(R.string.click_yellow_ribbon));
			} else if (Inventory.getInstance().getAllItems().get(array_index).getType_id() == 521) {
				getManager().tellStory(getString(R.string.click_flying_weed));
			} else if (Inventory.getInstance().getAllItems().get(array_index).getType_id() == 522) {
				getManager().tellStory(getString(R.string.click_one_leaf_grass));
			}
		}
		
		
		
		// Rebuilding after every click shows changed quantities and removed items at once; the
		// dialog buttons act later and rely on refreshUI instead.
		updateUI("");
		
		
	}
	
	/**
	 * Appends one row per inventory item in list order without clearing, so callers clear
	 * tools_layout first.
	 */
	public void updateInventory() {
		
		for (int i=0;i<Inventory.getInstance().getAllItems().size();i++) {
			addRowToTools(Inventory.getInstance().getAllItems().get(i));
		}

	}
	

	public void addRowToTools(final Item item) {
		LinearLayout tempLayout = new LinearLayout(getActivity());
		tempLayout.setOrientation(LinearLayout.HORIZONTAL);
		tempLayout.setGravity(Gravity.BOTTOM);
		
		tempLayout.setBaselineAligned(false);
		
		final TextView duarability = new TextView(getActivity());
		duarability.setTypeface(MainActivity.typeface);
		
		// Types 700 to 899 are cast as shields and 900 and above as weapons, so items in those
		// ranges must be of those classes.
		if (item.getType_id() >= 700 && item.getType_id() < 900) {
			duarability.setText("" + ((Shield) item).getDurabilityLeft());
		} else if (item.getType_id() >= 900) {
			duarability.setText("" + ((Weapon) item).getDurabilityLeft());
		}
		// The durability text is built for every item but only added to rows of gear, types 700
		// and above.
		duarability.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.subscribe));
		
		
		
		final TextView headerText = new TextView(getActivity());
		headerText.setTextAppearance(getActivity(), R.style.flat_text);
		headerText.setTypeface(MainActivity.typeface);
		headerText.setText(item.getName());
		headerText.setTextColor(item.getColor());
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.generic_text_size_small));
		headerText.setOnClickListener(this);
		
		// The clickable background marks the same items that the name branch of onClick reacts to,
		// so both lists must change together.
		if (item instanceof Weapon || item instanceof Shield || item instanceof VoiceMachine 
				|| (item.getType_id() >= 507 && item.getType_id() <= 514)
				|| item.getType_id() == 506
				|| item.getType_id() == 521
				|| item.getType_id() == 522
				|| item instanceof Recipe) {
			
			headerText.setBackgroundResource(R.drawable.bg_clickable_item);
		}
		
		TextView count = new TextView(getActivity());
		count.setTextAppearance(getActivity(), R.style.flat_number);
		count.setTypeface(MainActivity.typeface);
		
		count.setText(" " + (int) item.getQuantity());
		count.setTextColor(item.getColor());
		count.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.generic_text_size_small));
		
		
		Button add = new Button(getActivity());
		add.setBackgroundResource(R.drawable.button_add);
		// The add button gets a fixed square size with a left margin and sits at the row's bottom.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.icon_add_minus_small), getResources().getDimensionPixelSize(R.dimen.icon_add_minus_small));
		layoutParam.setMargins(getResources().getDimensionPixelSize(R.dimen.generic_margin), 0, 0, 0);
		layoutParam.gravity = Gravity.BOTTOM;
		add.setLayoutParams(layoutParam);
		add.setOnClickListener(this);
		
		
		LinearLayout.LayoutParams textLayoutParas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);									
		textLayoutParas.gravity = Gravity.BOTTOM;

		
		duarability.setLayoutParams(textLayoutParas);
		
		
		
		LinearLayout.LayoutParams mainLayoutParas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		mainLayoutParas.setMargins(0,(int) getResources().getDimension(R.dimen.generic_margin),0,0);
		
		tempLayout.addView(headerText, textLayoutParas);
		// Gear shows durability instead of a count; other items show a count only when their
		// quantity is above zero.
		if (item.getType_id() >= 700) {
			tempLayout.addView(duarability, textLayoutParas);
		}
		
		if (item.getQuantity() > 0 && item.getType_id() < 700) {
			tempLayout.addView(count, textLayoutParas);
			
			// Type 516 keeps its count view in the row but hidden, so the row's spacing stays the
			// same.
			if (item.getType_id() == 516) {
				count.setVisibility(View.INVISIBLE);
			}
			
		}
		
		//IF ADVENTURE
		if (getActivity().getSupportFragmentManager().findFragmentByTag("ADVENTURE") != null &&
				getActivity().getSupportFragmentManager().findFragmentByTag("ADVENTURE").isVisible()) {
			
			// The add button appears only while the adventure fragment is visible, and only for
			// types 600 and above or 515, 518, 506, 521 and 522.
			if (item.getType_id() >= 600 || item.getType_id() == 515 || item.getType_id() == 518 || item.getType_id() == 506
					|| item.getType_id() == 521
					|| item.getType_id() == 522) {
				tempLayout.addView(add, layoutParam);
			}
		}
		
		
		
		
		// Each row spans the full width with a top margin of one generic margin.
		tools_layout.addView(tempLayout,mainLayoutParas);
	}
	
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A normal OK result means gear was deleted, while result code -2 means a repair was
		// tried.
		if (requestCode == DeveloperSetting.REQUEST_CODE_GEAR_DETAIL) {
			if (resultCode == Activity.RESULT_OK) {
				String name = data.getStringExtra("name");
				String name_weapon = data.getStringExtra("name_weapon");
				// A missing quantity extra shows as 0 in the toast.
				int qty = data.getIntExtra("qty", 0);
				

				
				getManager().tellToast(name_weapon + getString(R.string.control_deleted) + name + "*" + qty);
				
			} else if (resultCode == -2) {
				//REPAIR WEAPON
				boolean isSuccess = data.getBooleanExtra("success", false);
				
				// A successful repair gives two toasts, the second naming the cost, which defaults
				// to 0 when absent.
				if (isSuccess) {
					getManager().tellToast(data.getStringExtra("name_weapon") + getString(R.string.control_weapon_repaired));
					getManager().tellToast(getString(R.string.myst_minus) + data.getIntExtra("cost", 0));
				} else {
				
					getManager().tellToast(getString(R.string.control_not_enough_resource));
				}
			}
		}
	}
}
