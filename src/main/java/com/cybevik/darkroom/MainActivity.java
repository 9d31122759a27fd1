/*
 * Starts the game screen and routes everything it shows. onCreate sets the shared typeface, loads
 * every saved singleton with a Context and wires the tab buttons. It then adds the wood room,
 * store room and tools room fragments and hands all three to a GameManager, which it starts there
 * and stops in onDestroy. A tab tap replaces the control fragment and tells the manager which one
 * now shows. Story lines and the day counter arrive through updateUI, and short messages through
 * updateToast.
 */
package com.cybevik.darkroom;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevik.darkroom.entity.singleton.CoolDown;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.MapEntity;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.PlayerBuilding;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.Population;
import com.cybevik.darkroom.entity.singleton.RecipeInventory;
import com.cybevik.darkroom.entity.singleton.SkillEntity;
import com.cybevik.darkroom.entity.singleton.StoryHouseFire;
import com.cybevik.darkroom.entity.singleton.StoryOldMan;
import com.cybevik.darkroom.entity.singleton.Task;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.SpecialSkillBuilder;
import com.cybevik.darkroom.fragment.AdventureFragment;
import com.cybevik.darkroom.fragment.BaseFragment;
import com.cybevik.darkroom.fragment.FactoryFragment;
import com.cybevik.darkroom.fragment.StoreRoomFragment;
import com.cybevik.darkroom.fragment.TaskFragment;
import com.cybevik.darkroom.fragment.ToolsRoomFragment;
import com.cybevik.darkroom.fragment.VillageFragment;
import com.cybevik.darkroom.fragment.WoodRoomFragment;
import com.cybevik.darkroom.manager.GameManager;
import com.cybevik.darkroom.music.Effects;
import com.cybevik.inappbilling.util.IabHelper;

/**
 * The dark room: the control fragment (wood room, village, adventure, factory or task) with the
 * store room and the tools room beside it, the day counter and the story log.
 */
public class MainActivity extends FragmentActivity implements OnStoryUpdateListener, OnClickListener {

	/**
	 * Static and set in onCreate before any view is made; updateUI applies it to each story line
	 * it creates.
	 */
	public static Typeface typeface;
	/**
	 * Static billing helper, replaced on each onCreate; onActivityResult offers it every result
	 * first.
	 */
	public static IabHelper mHelper;
	public GameManager gameManager;

	private TextView tvTime;
	private LinearLayout llStory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeface = Typeface.MONOSPACE;
		Effects.getInstance().init(this);
		ItemBuilder.updateContext(this);
		SpecialSkillBuilder.updateContext(this);
		// Every saved singleton is loaded before anything reads it: read first without a Context,
		// several return null or a default that the first autosave would write over the save.
		MainRole.getInstance(this);
		MapEntity.getInstance(this);
		PlayerSupply.getInstance(this);
		PlayerBag.getInstance(this);
		PlayerBuilding.getInstance(this);
		Population.getInstance(this);
		StoryOldMan.getInstance(this);
		StoryHouseFire.getInstance(this);
		CoolDown.getInstance(this);
		Inventory.getInstance(this);
		RecipeInventory.getInstance(this);
		Task.getInstance(this);
		SkillEntity.getInstance(this);
		mHelper = new IabHelper(this);

		setContentView(R.layout.activity_main);
		tvTime = (TextView) findViewById(R.id.tvTime);
		llStory = (LinearLayout) findViewById(R.id.llStory);
		findViewById(R.id.wood_room_switch).setOnClickListener(this);
		findViewById(R.id.village_switch).setOnClickListener(this);
		findViewById(R.id.adventure_switch).setOnClickListener(this);
		findViewById(R.id.factory_switch).setOnClickListener(this);
		findViewById(R.id.task_switch).setOnClickListener(this);
		// tvTime must already be found here, because updateUI("DAY") writes the day count into it.
		updateUI("DAY");

		WoodRoomFragment woodRoom = new WoodRoomFragment();
		StoreRoomFragment storeRoom = new StoreRoomFragment();
		ToolsRoomFragment toolsRoom = new ToolsRoomFragment();
		// commit() only schedules the transaction, so the fragments' views do not exist yet when
		// the GameManager receives them. The wood room and store room get tags for
		// findFragmentByTag; the tools room has none.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.baseFrameLayout, woodRoom, BaseFragment.TYPE_WOODROOM)
				.add(R.id.inventoryFrameLayout, storeRoom, BaseFragment.TYPE_STORE)
				.add(R.id.toolsFrameLayout, toolsRoom)
				.commit();
		// The manager keeps these three instances; later tab taps pass the new control fragment
		// through changeFragment.
		gameManager = new GameManager(this, woodRoom, storeRoom, toolsRoom);
		gameManager.start();
	}

	@Override
	public void onClick(View v) {
		BaseFragment fragment;
		String tag;
		// Of the registered buttons only wood_room_switch is not listed, so it falls to the
		// default and gets a fresh wood room.
		switch (v.getId()) {
		case R.id.village_switch:
			fragment = new VillageFragment();
			tag = BaseFragment.TYPE_VILLAGE;
			break;
		case R.id.adventure_switch:
			// Without the compass the tap does nothing: no transaction, no manager call, no
			// message.
			if (!Inventory.getInstance().canStartAdventure()) return;
			fragment = new AdventureFragment();
			tag = BaseFragment.TYPE_ADVENTURE;
			break;
		case R.id.factory_switch:
			fragment = new FactoryFragment();
			tag = BaseFragment.TYPE_FACTORY;
			break;
		case R.id.task_switch:
			fragment = new TaskFragment();
			tag = BaseFragment.TYPE_TASK;
			break;
		default:
			fragment = new WoodRoomFragment();
			tag = BaseFragment.TYPE_WOODROOM;
		}
		// The transaction runs before the cooldown values that changeFragment posts.
		getSupportFragmentManager().beginTransaction().replace(R.id.baseFrameLayout, fragment, tag).commit();
		gameManager.changeFragment(fragment);
	}

	@Override
	public void onStoryUpdate(int storyIndex) {
	}

	@Override
	public void onStoryUpdateUI(int storyIndex) {
	}

	/**
	 * Shows the texts that are not null as one short message.
	 */
	@Override
	public void updateToast(String... texts) {
		// Null texts are skipped and the rest are joined by newlines, so ("a", null, "b") shows
		// "a\nb". With every text null, no toast appears.
		StringBuilder message = new StringBuilder();
		for (String text : texts) {
			if (text == null) continue;
			if (message.length() > 0) message.append('\n');
			message.append(text);
		}
		if (message.length() > 0) {
			Toast.makeText(this, message.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * "DAY" shows the day counter; any other text is a story line, put on top of the log.
	 */
	@Override
	public void updateUI(String... texts) {
		// Only texts[0] is read, so a call needs at least one text; the match is case-sensitive.
		if (texts[0].equals("DAY")) {
			tvTime.setText(String.valueOf(CoolDown.getInstance().totalDay));
			return;
		}
		TextView line = new TextView(this);
		line.setText(texts[0]);
		line.setTypeface(typeface);
		line.setTextColor(getResources().getColor(R.color.main_text_color));
		// Index 0 puts the newest line above the older ones; this class only ever adds lines to
		// the log.
		llStory.addView(line, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper sees the result first; the default handling gets only the results it
		// does not claim.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// The manager is stopped before super.onDestroy, so it halts ahead of the activity's own
		// teardown.
		gameManager.stop();
		super.onDestroy();
	}
}
