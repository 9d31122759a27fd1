/*
 * Shows the player's tower level and the reward for it, and starts a tower battle when start is
 * pressed. Each start spends one item 603 from the player's bag, and with none left the screen
 * closes with result code 18. When the battle returns, onActivityResult refreshes the level and
 * reward, and closes with RESULT_CANCELED if the battle was cancelled. Leave closes with
 * RESULT_OK.
 */
package com.cybevik.darkroom.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevik.darkroom.AndroidTypefaceUtility;
import com.cybevik.darkroom.DeveloperSetting;
import com.cybevik.darkroom.GameplaySetting;
import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.battle.BattleActivity;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.sprite.Enemy;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.manager.TowerManager;

import java.util.ArrayList;

public class TowerActivity extends Activity implements OnClickListener {

	TextView tower_lvl, tower_reward;
	Button start, leave;
	LinearLayout tower_root_view;
	int current_lvl;
	Item current_reward;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches outside the window don't close it, so it only closes through the buttons or a
		// battle result.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.tower_profile);

		tower_lvl = (TextView) findViewById(R.id.tower_lvl);
		tower_reward = (TextView) findViewById(R.id.reward);
		start = (Button) findViewById(R.id.tower_start_battle);
		leave = (Button) findViewById(R.id.tower_leave);
		tower_root_view = (LinearLayout) findViewById(R.id.tower_root_view);

		AndroidTypefaceUtility.SetTypefaceOfViewGroup(tower_root_view, MainActivity.typeface);

		// Must run after the views are looked up, because updateUI writes into tower_lvl and
		// tower_reward.
		updateUI();

		start.setOnClickListener(this);
		leave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == start) {
			// The key is spent before the battle starts; on false, finish has already been called
			// and nothing more happens.
			if (checkTowerStone()) {
				Intent battle = new Intent(this, BattleActivity.class);
				Bundle extras = new Bundle();
				// Uses current_lvl as set by the most recent updateUI, so the enemies match the
				// level on screen.
				ArrayList<Enemy> enemy_list = TowerManager.createTowerMonster(current_lvl, this);
				extras.putParcelableArrayList(GameplaySetting.KEY_ENEMY, enemy_list);
				battle.putExtras(extras);
				startActivityForResult(battle, DeveloperSetting.REQUEST_CODE_BATTLE);
			}
		}
		if (v == leave) {
			Intent result = new Intent();
			this.setResult(RESULT_OK, result);
			this.finish();
		}
	}

	public void updateUI() {
		current_lvl = MainRole.getInstance().getTowerLevel();
		// The reward is fetched again on every refresh, so it follows the level after each battle.
		current_reward = TowerManager.dropReward(current_lvl, this);

		tower_lvl.setText(current_lvl + "");
		// From level 20 upward, the tower_result text goes on its own line above the reward.
		if (current_lvl >= 20)
			tower_reward.setText(getString(R.string.tower_result) + "\n"
					+ current_reward.getName() + "*" + current_reward.getQuantity());
		else
			tower_reward.setText(current_reward.getName() + "*" + current_reward.getQuantity());
	}

	// Consumes one tower key (item 603); closes with result 18 when none is left
	public boolean checkTowerStone() {
		if (PlayerBag.getInstance().contains(603)) {
			PlayerBag.getInstance().getItem(603).minusQuantity(1.0F);
			// The entry is removed once its count reaches zero, so contains(603) fails on the next
			// start.
			if (PlayerBag.getInstance().getItem(603).getQuantity() == 0)
				PlayerBag.getInstance().deleteItem(
						PlayerBag.getInstance().getItem(603));
			return true;
		} else {
			Intent result = new Intent();
			this.setResult(18, result);
			this.finish();
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		updateUI();
		// Any other non-OK code besides RESULT_CANCELED, and RESULT_OK itself, only refreshes the
		// screen and keeps the activity open.
		if (requestCode == DeveloperSetting.REQUEST_CODE_BATTLE && resultCode != RESULT_OK) {
			if (resultCode == RESULT_CANCELED) {
				Intent result = new Intent();
				this.setResult(RESULT_CANCELED, result);
				this.finish();
			}
		}
	}

}
