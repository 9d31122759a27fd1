/*
 * Shows one shield from the inventory, chosen by the "shield_idx" extra as an index into
 * Inventory.getAllItems(). onCreate fills in the name, colour, defence, durability, bacon cost per
 * step, repair cost, level and skills. Confirm simply closes the screen, while Delete and Repair
 * first ask through a confirmation dialog. Delete removes the shield, refunds material by type id
 * and returns RESULT_OK. Repair spends quality/10 mysterious material to restore full durability
 * and returns result code -2. Neither Back nor a touch outside closes the screen.
 */
package com.cybevik.darkroom.battle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevik.darkroom.AndroidTypefaceUtility;
import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.sprite.Shield;
import com.cybevik.darkroom.entity.sprite.SkillParams;
import com.cybevik.darkroom.view.AlertDialog;

public class ShieldDetailActivity extends Activity implements OnClickListener{
	/** UI Fields **/
	/* 武器信息 */
	TextView shield_name, shield_defense, shield_dura , bacon_cost_text , repair_cost ,lvl_text , skill_text;
	LinearLayout skill_row;
	/* Buttons */
	Button confirm, delete , repair;
	/* Fields */
	int index;

	/* UI Array */
 	final int[] lvlName = {
				   R.string.lvl0
				,  R.string.lvl1
				,  R.string.lvl2
				,  R.string.lvl3
				,  R.string.lvl4
				,  R.string.lvl5
				,  R.string.lvl6
				,  R.string.lvl7
				,  R.string.lvl8
				,  R.string.lvl9
				,  R.string.lvl10
				,  R.string.lvl11
				,  R.string.lvl12
				,  R.string.lvl13
				,  R.string.lvl14
				,  R.string.lvl15
				} ;
 	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps a touch outside the window from closing the screen when it is shown as a dialog.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_shield_detail);

		weapon_detail_root_view = (LinearLayout) findViewById(R.id.weapon_detail_root_view);
		// Applies the shared typeface to every view under the root layout.
		AndroidTypefaceUtility.SetTypefaceOfViewGroup(weapon_detail_root_view,MainActivity.typeface);
		
		/* Bind the widgets */
		shield_name = (TextView) findViewById(R.id.shield_name);
		shield_defense = (TextView) findViewById(R.id.defense_txt);
		shield_dura = (TextView) findViewById(R.id.dura_txt);
		bacon_cost_text = (TextView) findViewById(R.id.bacon_cost_txt);
		repair_cost = (TextView) findViewById(R.id.repair_cost);
		lvl_text = (TextView) findViewById(R.id.lvl);
		confirm = (Button) findViewById(R.id.confirm);
		delete = (Button) findViewById(R.id.delete);
		repair = (Button) findViewById(R.id.repair);
		skill_text = (TextView) findViewById(R.id.skill_text);
		skill_row = (LinearLayout) findViewById(R.id.skill_row);
		/*Register listener*/
		confirm.setOnClickListener(this);
		delete.setOnClickListener(this);
		repair.setOnClickListener(this);
		
		/* Get intent */
		Intent i = this.getIntent();
		index = i.getIntExtra("shield_idx", -1);
		Shield current_shield = (Shield) Inventory.getInstance().getAllItems().get(index);
		shield_name.setText(current_shield.getName());
		shield_name.setTextColor(current_shield.getColor()); 
		shield_defense.setText("" + current_shield.getDefense());
		shield_dura.setText("" + current_shield.getDurabilityLeft());
		bacon_cost_text.setText("" + current_shield.getBaconCost() + "/" + getString(R.string.step));
		// Uses the same integer division as repairShield, so quality 95 shows a cost of 9.
		repair_cost.setText("" + (current_shield.getQuality()/ 10) + getString(R.string.mysterious));
		lvl_text.setText(this.lvlName[current_shield.getMinLvl()]);
		
		// Skill names are joined one per line, leaving a trailing newline. With no skills, the
		// whole row is hidden.
		if(current_shield.getSkills().size() > 0){
			skill_row.setVisibility(View.VISIBLE);
			String content = "";
			for(SkillParams skill : current_shield.getSkills()){
				content += (skill.getName() + "\n");
			}
			skill_text.setText(content);
		}else{
			skill_row.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Left empty, so only the buttons can close this screen.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	public void onClick(View v) {
		// Three separate checks are used, but a click matches at most one button.
		if( v == confirm){
			finish();
		}
		if(v == delete){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be cancelled, so only its two buttons close it.
			builder.setCancelable(false);
			builder.setMessage(getString(R.string.control_delete_gear));
			builder.setPositiveButton(getString(R.string.control_confirm),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// deleteShield finishes the activity through passResult, and
									// then the dialog is dismissed.
									deleteShield(index);
									confirm_dialog.dismiss();

								}
							});
			builder.setNegativeButton(getString(R.string.control_cancel),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									confirm_dialog.dismiss();
								}
							});
			// Kept in a field so the listeners, which run later, can dismiss this exact dialog.
			confirm_dialog = builder.create();
			confirm_dialog.show();
		}
		if(v == repair){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(getString(R.string.control_repair_gear));
			builder.setPositiveButton(getString(R.string.control_confirm),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									repairShield(index);
									confirm_dialog.dismiss();
								}
							});
			builder.setNegativeButton(getString(R.string.control_cancel),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									confirm_dialog.dismiss();
								}
							});
			confirm_dialog = builder.create();
			confirm_dialog.show();
		}
	}
	private AlertDialog confirm_dialog;
	private LinearLayout weapon_detail_root_view ;
	
	/**
	 * Reports the removed shield's name, the name of the refunded material and the amount
	 * returned, then closes the screen.
	 */
	private void passResult(String weaponName , String name ,int qty){
		Intent result = new Intent();
		result.putExtra("name_weapon", weaponName);
		result.putExtra("name", name);
		result.putExtra("qty", qty);
		
		setResult(RESULT_OK, result); 
		finish(); 
	}
	private void passResultRepair(String weaponName , boolean isSuccess , int cost){
		Intent result = new Intent();
		result.putExtra("name_weapon", weaponName);
		result.putExtra("success", isSuccess);
		result.putExtra("cost", cost);
		
		// -2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a repair
		// result from a delete result.
		setResult(-2, result); 
		finish(); 
	}
	/**
	 * 修理武器
	 * @param index
	 */
	public void repairShield(int index){ 
		Shield shield = (Shield) Inventory.getInstance().getAllItems().get(index);
		// Integer division: quality 150 costs 15. Any quality below 10 costs 0, and since the
		// quantity is never below 0 in that case, such a repair always succeeds.
		int cost = shield.getQuality() / 10;
		if(PlayerSupply.getInstance().getMysteriousMateral().getQuantity() < cost){
			//Not enough material to repair
			passResultRepair(shield.getName() , false,0);
		}else{
			//minus the supply and repair the weapon
			PlayerSupply.getInstance().getMysteriousMateral().minusQuantity(cost);
			// Restores durability to its full value. On failure nothing changes and the reported
			// cost is 0.
			shield.setDurabilityLeft(shield.getDurability()); 
			passResultRepair(shield.getName() , true,cost);
		}
	}
	/**
	 * 删除武器
	 * @param index
	 */
	public void deleteShield(int index) {
		// The id, name and shield are all read before deleteItem, because after removal the same
		// index may point to a different item.
		int item_id = Inventory.getInstance().getAllItems().get(index).getType_id();
		String shield_name = Inventory.getInstance().getAllItems().get(index).getName();
		Shield the_shield = (Shield) Inventory.getInstance().getAllItems().get(index);
		/*Delete Weapon from basket*/
		Inventory.getInstance().deleteItem(Inventory.getInstance().getAllItems().get(index));
		// The refund depends on the type id: 700 gives 50 wood, 701 gives 50 iron, 702 gives 50
		// cristal, 703 gives 30 diamond and 704 gives 1 mysterious. Each case then returns its
		// result and finishes.
		switch(item_id){
			case 700:{
				PlayerSupply.getInstance().getWood().addQuantity(50);
				passResult(shield_name ,getString(R.string.wood),50);
				break;
			}case 701:{
				PlayerSupply.getInstance().getIron().addQuantity(50);
				passResult(shield_name ,getString(R.string.iron),50);
				break;
			}case 702:{
				PlayerSupply.getInstance().getCristal().addQuantity(50);
				passResult(shield_name ,getString(R.string.cristal),50);
				break;
			}case 703:{
				PlayerSupply.getInstance().getDiamond().addQuantity(30);
				passResult(shield_name ,getString(R.string.diamond),30);
				break;
			}case 704:{
				PlayerSupply.getInstance().getMysteriousMateral().addQuantity(1);
				passResult(shield_name ,getString(R.string.mysterious),1);
				break;
			}default:{
				// Any other type refunds 2 mysterious only when quality is at least 100. Otherwise
				// nothing is added and the result reports 0.
				if(the_shield.getQuality() >= 100){
					PlayerSupply.getInstance().getMysteriousMateral().addQuantity(2);
					passResult(shield_name ,getString(R.string.mysterious),2);
				}else{
					passResult(shield_name ,getString(R.string.mysterious),0);
				}
			}
		}
	}
}
