/*
 * Shows the stats of one weapon from the Inventory singleton and lets the player close the screen,
 * dismantle the weapon for materials, or repair it with mysterious material. onCreate reads the
 * weapon's list position from the weapon_idx extra and fills the views. onClick opens a
 * confirmation dialog for delete or repair, and the confirm button runs deleteWeapon or
 * repairWeapon. Each of these changes Inventory or PlayerSupply, then ends the screen with a
 * result intent: RESULT_OK for a dismantle and -2 for a repair. The back key is ignored, so the
 * screen only closes through its buttons.
 */
package com.cybevik.darkroom.battle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevik.darkroom.AndroidTypefaceUtility;
import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.SkillParams;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.darkroom.view.AlertDialog;

public class WeaponDetailActivity extends Activity implements View.OnClickListener {

	TextView weapon_name, weapon_attack, weapon_dura, weapon_critical, cd_time,
	weapon_repair_cost, skill_text,lvl_text;
	LinearLayout skill_row;
	Button confirm, delete, repair;
	/**
	 * Position in Inventory.getAllItems(). onCreate, repairWeapon and deleteWeapon all look the
	 * weapon up by this number, so they act on the same weapon only while the list keeps its
	 * order.
	 */
	int index;
	/**
	 * Holds the dialog most recently opened by delete or repair; the dialog button listeners
	 * dismiss it through this field.
	 */
	private AlertDialog confirm_dialog;
	
	private LinearLayout weapon_detail_root_view;
	
	/**
	 * Holds 16 level labels, indexed by getMinLvl() in onCreate, so a weapon's minimum level must
	 * be 0 to 15 or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	final int[] lvlName = new int[]{
			R.string.lvl0,R.string.lvl1,R.string.lvl2,R.string.lvl3,R.string.lvl4,
			R.string.lvl5,R.string.lvl6,R.string.lvl7,R.string.lvl8,R.string.lvl9,
			R.string.lvl10,R.string.lvl11,R.string.lvl12,R.string.lvl13,R.string.lvl14,
			R.string.lvl15};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView, which is why it
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Together with the empty onBackPressed, this keeps the screen open until one of its
		// buttons closes it.
		this.setFinishOnTouchOutside(false);

		this.setContentView(R.layout.activity_weapon_detail);

		weapon_detail_root_view = (LinearLayout) findViewById(R.id.weapon_detail_root_view);
		AndroidTypefaceUtility.SetTypefaceOfViewGroup(weapon_detail_root_view, MainActivity.typeface);
		
		weapon_name = (TextView) findViewById(R.id.weapon_name);
		weapon_attack = (TextView) findViewById(R.id.attack_txt);
		weapon_dura = (TextView) findViewById(R.id.dura_txt);
		weapon_critical = (TextView) findViewById(R.id.critical_txt);
		cd_time = (TextView) findViewById(R.id.cd_txt);
		weapon_repair_cost = (TextView) findViewById(R.id.repair_cost);
		skill_text = (TextView) findViewById(R.id.skill_text);
		lvl_text = (TextView) findViewById(R.id.lvl);
		skill_row = (LinearLayout) findViewById(R.id.skill_row);

		confirm = (Button) findViewById(R.id.confirm);
		delete = (Button) findViewById(R.id.delete);
		repair = (Button) findViewById(R.id.repair);

		confirm.setOnClickListener(this);
		delete.setOnClickListener(this);
		repair.setOnClickListener(this);

		// The default is -1 when the extra is absent, so the caller must pass a valid position;
		// the item there must also be a Weapon or the cast below throws ClassCastException.
		index = getIntent().getIntExtra("weapon_idx", -1);

	
		Weapon current_weapon = (Weapon) Inventory.getInstance().getAllItems()
				.get(index);

		weapon_name.setText(current_weapon.getName());
		weapon_name.setTextColor(current_weapon.getColor());
		// The (int) cast drops any fractional part of the attack value before it is shown.
		weapon_attack.setText((int) current_weapon.getAttack() + "");
		weapon_dura.setText(current_weapon.getDurabilityLeft() + "");
		// The ratio is scaled to a percentage, so 0.5 is shown as 50.0%.
		weapon_critical.setText(current_weapon.getCriticalDamageRatio() * 100
				+ "%");
	

		// Dividing by 1000 before appending s shows the cooldown in seconds.
		cd_time.setText(current_weapon.getCD() / 1000 + "s");

		// Uses the same quality / 10 formula that repairWeapon charges, so with integer quality
		// 125 the screen shows 12 and repairing costs 12.
		weapon_repair_cost.setText(current_weapon.getQuality() / 10
				+ getString(R.string.mysterious));
		
		lvl_text.setText(lvlName[current_weapon.getMinLvl()]);
		// all skills are listed in one text, one line per skill
		if (current_weapon.getSkills().size() > 0) {

			skill_row.setVisibility(View.VISIBLE);

			String content = "";
			for (SkillParams skill : current_weapon.getSkills()) {

				// A positive float argument is appended as a percentage right after the
				// description, so 0.5 adds 50.0%. Otherwise the line is only name:description.
				if (skill.getFloatArg1() > 0)
					content += (skill.getName() + ":"
							+ skill.getDescription() + skill.getFloatArg1() * 100 + "%" + "\n");
				else
					content += (skill.getName() + ":" + skill.getDescription() + "\n");
			}

			skill_text.setText(content);

		} else {
			// GONE removes the row from the layout entirely, so a weapon without skills leaves no
			// empty gap.
			skill_row.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Closes without calling setResult, so the caller gets the default RESULT_CANCELED.
		if (v == confirm) {
			
			finish();

		}

		if (v == delete) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// A non-cancelable dialog ignores back and outside touches, so only its two buttons
			// close it.
			builder.setCancelable(false);
			builder.setMessage(getString(R.string.control_delete_gear));
			builder.setPositiveButton(getString(R.string.control_confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							deleteWeapon(index);
							// deleteWeapon has already called finish() through passResult. The
							// dialog is dismissed afterwards.
							confirm_dialog.dismiss();

						}
					});
			builder.setNegativeButton(getString(R.string.control_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// Cancel only closes the dialog; neither the inventory nor the
							// supplies change.
							confirm_dialog.dismiss();
						}

					});
			// Each click replaces confirm_dialog. The button listeners read the field when
			// they run, so they dismiss the most recently created dialog.
			confirm_dialog = builder.create();
			confirm_dialog.show();

		}

		if (v == repair) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(getString(R.string.control_repair_gear));
			builder.setPositiveButton(getString(R.string.control_confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// repairWeapon finishes the activity through passResultRepair on both
							// of its paths before this dismiss runs.
							repairWeapon(index);
							confirm_dialog.dismiss();

						}
					});
			builder.setNegativeButton(getString(R.string.control_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							confirm_dialog.dismiss();
						}

					});
			confirm_dialog = builder.create();
			confirm_dialog.show();


		}

	}

	/**
	 * The empty body swallows the back key so the screen cannot be left without a button.
	 */
	@Override
	public void onBackPressed() {
			
	}

	/**
	 * Reports a dismantle: the weapon's name, the display name of the material granted and its
	 * quantity, under RESULT_OK. The screen then closes at once.
	 */
	private void passResult(String name_weapon, String name, int qty) {
		Intent intent = new Intent();
		intent.putExtra("name_weapon", name_weapon);
		intent.putExtra("name", name);
		intent.putExtra("qty", qty);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	/**
	 * Code -2 separates a repair result from RESULT_OK (-1) and RESULT_CANCELED (0). A failed
	 * repair reports success false with cost 0.
	 */
	private void passResultRepair(String name_weapon, boolean success, int cost) {
		Intent intent = new Intent();
		intent.putExtra("name_weapon", name_weapon);
		intent.putExtra("success", success);
		intent.putExtra("cost", cost);

		this.setResult(-2, intent);
		this.finish();
	}

	public void repairWeapon(int position) {

		// Looks the weapon up again by position. The object it gets back has its durability
		// changed in place.
		Weapon weapon = (Weapon) Inventory.getInstance().getAllItems()
				.get(position);
		int cost = weapon.getQuality() / 10;

		// With quality 125 the cost is 12. A player holding 10 mysterious material gets the
		// failure result, and nothing is deducted or repaired.
		if (PlayerSupply.getInstance().getMysteriousMateral().getQuantity() < cost) {

			passResultRepair(weapon.getName(), false, 0);

		} else {

			PlayerSupply.getInstance().getMysteriousMateral().minusQuantity(cost);
			// A repair always restores full durability, however much was left.
			weapon.setDurabilityLeft(weapon.getDurability());
			passResultRepair(weapon.getName(), true, cost);

		}
	}

	/**
	 * Removes the weapon from the inventory, grants a fixed reward chosen by its type id, and
	 * finishes the screen with that reward as the result.
	 */
	public void deleteWeapon(int position) {

		// compensate for each weapon deleted
		int item_id = Inventory.getInstance().getAllItems().get(position).getType_id();
		// The type id, name and weapon reference are all read before deleteItem, because
		// afterwards this position may hold another item or lie outside the list.
		String weapon_name = Inventory.getInstance().getAllItems().get(position).getName();
		Weapon the_weapon = (Weapon) Inventory.getInstance().getAllItems().get(position);
		
		
		// Removal happens before the reward is granted; the reward uses only the values saved
		// above.
		Inventory.getInstance().deleteItem(
				Inventory.getInstance().getAllItems().get(position));

		// Every case calls passResult, which also finishes the screen. In the default branch, a
		// weapon below quality 100 gets nothing, and the result reports 0 mysterious material.
		switch (item_id) {
		// they stand for weapon type ids
		
			case 900:
				// Each supply counter is raised by the same amount that is passed to passResult,
				// so the result matches what the player actually received.
				PlayerSupply.getInstance().getWood().addQuantity(50);
				passResult(weapon_name, getString(R.string.wood), 50);
				break;
			case 901:
				PlayerSupply.getInstance().getBone().addQuantity(3);
				passResult(weapon_name, getString(R.string.bone), 3);
				break;
			case 902:
				PlayerSupply.getInstance().getIron().addQuantity(20);
				passResult(weapon_name, getString(R.string.iron), 20);
				break;
			case 903:
				PlayerSupply.getInstance().getCopper().addQuantity(20);
				passResult(weapon_name, getString(R.string.copper), 20);
				break;
			case 904:
				PlayerSupply.getInstance().getIron().addQuantity(20);
				passResult(weapon_name, getString(R.string.iron), 20);
				break;
			case 905:
				PlayerSupply.getInstance().getCristal().addQuantity(20);
				passResult(weapon_name, getString(R.string.cristal), 20);
				break;
			case 906:
				PlayerSupply.getInstance().getDiamond().addQuantity(10);
				passResult(weapon_name, getString(R.string.diamond), 10);
				break;
			case 907:
				PlayerSupply.getInstance().getMysteriousMateral().addQuantity(1);
				passResult(weapon_name, getString(R.string.mysterious), 1);
				break;
			case 908:
				PlayerSupply.getInstance().getMysteriousMateral().addQuantity(1);
				passResult(weapon_name, getString(R.string.mysterious), 1);
				break;
			case 915:
				PlayerSupply.getInstance().getCopper().addQuantity(5);
				passResult(weapon_name, getString(R.string.copper), 5);
				break;
			case 916:
				PlayerSupply.getInstance().getWood().addQuantity(10);
				passResult(weapon_name, getString(R.string.wood), 10);
				break;
			case 917:
				PlayerSupply.getInstance().getDiamond().addQuantity(10);
				passResult(weapon_name, getString(R.string.diamond), 10);
				break;
			case 918:
				PlayerSupply.getInstance().getDiamond().addQuantity(10);
				passResult(weapon_name, getString(R.string.diamond), 10);
				break;
			case 919:
				PlayerSupply.getInstance().getDiamond().addQuantity(10);
				passResult(weapon_name, getString(R.string.diamond), 10);
				break;
			case 920:
				PlayerSupply.getInstance().getDiamond().addQuantity(10);
				passResult(weapon_name, getString(R.string.diamond), 10);
				break;
			case 926:
				PlayerSupply.getInstance().getJiaKe().addQuantity(5);
				passResult(weapon_name, getString(R.string.skull), 5);
				break;
			case 927:
				PlayerSupply.getInstance().getCopper().addQuantity(5);
				passResult(weapon_name, getString(R.string.copper), 5);
				break;
			case 928:
				PlayerSupply.getInstance().getJiaKe().addQuantity(5);
				passResult(weapon_name, getString(R.string.skull), 5);
				break;
			case 929:
				PlayerSupply.getInstance().getCopper().addQuantity(5);
				passResult(weapon_name, getString(R.string.copper), 5);
				break;
			case 930:
				PlayerSupply.getInstance().getJiaKe().addQuantity(5);
				passResult(weapon_name, getString(R.string.skull), 5);
				break;
			case 931:
				PlayerSupply.getInstance().getJiaKe().addQuantity(10);
				passResult(weapon_name, getString(R.string.skull), 10);
				break;
			case 932:
				PlayerSupply.getInstance().getJiaKe().addQuantity(10);
				passResult(weapon_name, getString(R.string.skull), 10);
				break;
			case 933:
				PlayerSupply.getInstance().getBone().addQuantity(5);
				passResult(weapon_name, getString(R.string.bone), 5);
				break;
			case 934:
				PlayerSupply.getInstance().getBone().addQuantity(10);
				passResult(weapon_name, getString(R.string.bone), 10);
				break;
			case 935:
				// Item rewards are built fresh, given an explicit quantity and added through
				// PlayerSupply.addItem, unlike counter rewards; the quantity set here is the one
				// reported.
				Item fossil = ItemBuilder.build(117);
				fossil.setQuantity(1);
				PlayerSupply.getInstance().addItem(fossil);
				passResult(weapon_name, getString(R.string.fossil), 1);
				break;
			case 936:
				Item fossil2 = ItemBuilder.build(117);
				fossil2.setQuantity(1);
				PlayerSupply.getInstance().addItem(fossil2);
				passResult(weapon_name, getString(R.string.fossil), 1);
				break;
			case 937:
				Item fossil3 = ItemBuilder.build(117);
				fossil3.setQuantity(1);
				PlayerSupply.getInstance().addItem(fossil3);
				passResult(weapon_name, getString(R.string.fossil), 1);
				break;
			case 938:
				PlayerSupply.getInstance().getIron().addQuantity(30);
				passResult(weapon_name, getString(R.string.iron), 30);
				break;
			case 939:
				PlayerSupply.getInstance().getIron().addQuantity(30);
				passResult(weapon_name, getString(R.string.iron), 30);
				break;
			case 940:
				PlayerSupply.getInstance().getIron().addQuantity(30);
				passResult(weapon_name, getString(R.string.iron), 30);
				break;
			case 941:
				PlayerSupply.getInstance().getIron().addQuantity(30);
				passResult(weapon_name, getString(R.string.iron), 30);
				break;
			case 942:
				Item shell = ItemBuilder.build(116);
				shell.setQuantity(3);
				PlayerSupply.getInstance().addItem(shell);
				passResult(weapon_name, getString(R.string.shell), 3);
				break;
			case 943:
				PlayerSupply.getInstance().getCristal().addQuantity(30);
				passResult(weapon_name, getString(R.string.cristal), 30);
				break;
			case 944:
				Item fossil4 = ItemBuilder.build(117);
				fossil4.setQuantity(3);
				PlayerSupply.getInstance().addItem(fossil4);
				passResult(weapon_name, getString(R.string.fossil), 3);
				break;
			case 945:
				Item shell2 = ItemBuilder.build(116);
				shell2.setQuantity(5);
				PlayerSupply.getInstance().addItem(shell2);
				passResult(weapon_name, getString(R.string.shell), 5);
				break;
			case 946:
				PlayerSupply.getInstance().getMysteriousMateral().addQuantity(1);
				passResult(weapon_name, getString(R.string.mysterious), 1);
				break;
			case 947:
				PlayerSupply.getInstance().getMysteriousMateral().addQuantity(1);
				passResult(weapon_name, getString(R.string.mysterious), 1);
				break;
			case 948:
				PlayerSupply.getInstance().getMysteriousMateral().addQuantity(1);
				passResult(weapon_name, getString(R.string.mysterious), 1);
				break;
			default:
				if(the_weapon.getQuality() >= 100)
				{
					// weapons of quality 100 or above return 2 mysterious material
				PlayerSupply.getInstance().getMysteriousMateral().addQuantity(2);
				passResult(weapon_name, getString(R.string.mysterious), 2);
				}
				else
				{
					passResult(weapon_name, getString(R.string.mysterious), 0);
				}
				break;
		
		}
		
	}

}
