/*
 * Runs one map event as a text dialog. onCreate reads the event number from the launching intent
 * and builds a small directed graph of Node and Link objects; a negative number instead builds a
 * random monster or item encounter chosen by terrain. It then shows the starting node's links as
 * buttons. onClick finds the link whose name matches the pressed button and does one of four
 * things: moves graph.currentNode and redraws, starts BattleActivity with the link's monsters,
 * hands an item to CollectActivity, or applies the event's rewards and closes with a result code.
 * Battle replies return through onActivityResult, which uses current_link_index to step past a
 * battle link or passes the outcome up, while shared game state lives in singletons such as
 * MapEntity, PlayerBag and MainRole.
 */
package com.cybevik.darkroom.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevik.darkroom.AndroidTypefaceUtility;
import com.cybevik.darkroom.DeveloperSetting;
import com.cybevik.darkroom.GameplaySetting;
import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.battle.BattleActivity;
import com.cybevik.darkroom.battle.CollectActivity;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.MapEntity;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.Population;
import com.cybevik.darkroom.entity.singleton.StoryOldMan;
import com.cybevik.darkroom.entity.sprite.Enemy;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.manager.MapMonsterManager;

import java.util.ArrayList;

/**
 * The activity registers itself as the click listener of every option button it creates, so one
 * onClick serves every node of every event.
 */
public class EventActivity extends Activity implements
		android.view.View.OnClickListener {

	/**
	 * Holds the node the player is on. It is rebuilt in onCreate, deployMonster or deployItem, and
	 * every later step reads and moves graph.currentNode.
	 */
	EventDirectedGraph graph;
	/**
	 * Shows the text of the current node: the event title first, then each target node's value as
	 * the player moves on.
	 */
	TextView tvContent;
	/**
	 * Holds the option buttons, one per link of the current node. It is cleared and refilled each
	 * time the current node changes.
	 */
	LinearLayout options_layout;
	/**
	 * Parsed from the e_index extra. Values 0 and up pick a scripted graph and negative values
	 * pick a random terrain encounter; onClick reads it again to choose the reward when a finish
	 * link is pressed.
	 */
	int event_index;
	/**
	 * Map square coordinates from the intent, 0 when absent. Events 6, 3, 7, 10, 11, 16 and 18
	 * read or mark the MapEntity square at these indices.
	 */
	int x_index;
	int y_index;
	/**
	 * Taken from t_index, or -1 when that extra is missing or not a number. It is only read when
	 * event_index is negative.
	 */
	int terrain_index;
	/**
	 * Text field used only by event 16. A LINK_PASSWORD link makes it visible and
	 * checkPasswordOnEvent16 reads its text.
	 */
	EditText password;
	/**
	 * Set while event 9's graph is built, when the roll picks the comfort branch. When event 9
	 * finishes, the population grows by one only if this is true.
	 */
	boolean event_9_random3 = false;
	/**
	 * Position, in the current node's link list, of the battle link last started from a link that
	 * has a target. onActivityResult uses it to show that link's target once the battle returns
	 * RESULT_FIRST_USER; it starts at -1.
	 */
	int current_link_index = -1;

	/**
	 * onClick gives NEGATIVE, NEUTRAL and POSITIVE links no separate handling. What counts is
	 * whether the link has a target node.
	 */
	public static final int LINK_NEGATIVE = -1;
	public static final int LINK_NEUTRAL = 0;
	public static final int LINK_POSITIVE = 1;
	/**
	 * Node type tags passed to each Node constructor. The choices made in onClick depend on link
	 * types, not on these.
	 */
	public static final int NODE_BATTLE = -10;
	public static final int NODE_STORY = 10;
	/**
	 * A battle link opens BattleActivity with its stored monster names instead of moving at once.
	 * When it has a target, the move waits for the battle reply.
	 */
	public static final int LINK_BATTLE = 99;
	/**
	 * Pressing a finish link that has no target runs the per-event reward in onClick and then
	 * closes with result 1.
	 */
	public static final int LINK_FINISH = 100;
	/**
	 * Gate types 101 to 106 run on links that have a target, just before the move. 101 only
	 * reveals the password field, while 102 to 106 each call a check that can close the screen
	 * with its own code.
	 */
	public static final int LINK_PASSWORD = 101;
	public static final int LINK_CHECK_PASSWORD = 102;
	public static final int LINK_OPEN_DOOR = 103;
	public static final int LINK_RAIN_SHOE = 104;
	public static final int LINK_PRESS_BUTTON = 105;
	public static final int LINK_ENTER_SAND = 106;
	/**
	 * A take link carries the item id set by deployItem, and pressing it opens CollectActivity
	 * with that id.
	 */
	public static final int LINK_TAKE = 98;
	/**
	 * Kept so that onCreate can apply the shared typeface to every view in the event layout at
	 * once.
	 */
	private LinearLayout event_root_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Window features must be requested before setContentView; Android rejects the request
	    // once content has been set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Taps outside the window do not close it. The screen ends only through an option, a
		// battle reply or the back key.
		this.setFinishOnTouchOutside(false);
		setContentView(R.layout.event_view);
		event_root_view = (LinearLayout)findViewById(R.id.event_root_view);
		// Covers the views already in the layout. Buttons added later set the typeface one by one.
		AndroidTypefaceUtility.SetTypefaceOfViewGroup(event_root_view, MainActivity.typeface);
		tvContent = (TextView) findViewById(R.id.content);
		options_layout = (LinearLayout) findViewById(R.id.options_layout);
		
		password = (EditText) findViewById(R.id.password);

		Intent intent = getIntent();
		// e_index must arrive as a string extra holding a decimal integer, because its value goes
		// straight to parseInt.
		event_index = Integer.parseInt(intent.getStringExtra("e_index"));
		x_index = intent.getIntExtra("x_index", 0);
		y_index = intent.getIntExtra("y_index", 0);
		
		// Any failure gives -1, including a missing extra, since parseInt(null) throws
		// NumberFormatException. No terrain case uses -1.
		try{
			terrain_index = Integer.parseInt(intent.getStringExtra("t_index"));
		}catch(Exception e){
			e.printStackTrace();
			terrain_index = -1;
		}
		
		// Each case gives every node a fresh list, so nodes only share a list where finish_link is
		// passed to several of them on purpose.
		ArrayList<Link> temp = new ArrayList<Link>();

		// Each scripted graph is built from the leaves up: a Link needs its target Node before it
		// exists, and a Node needs its finished link list. A link with a null target ends the
		// event when chosen; a link with a target moves to that node.
		if (event_index >= 0) {
			switch (event_index) {
			case 0: {
				graph = new EventDirectedGraph();
				tvContent.setText(R.string.event_tier0_title);
				Link link_end = new Link(null,
						getString(R.string.event_ok), LINK_FINISH);
				temp = new ArrayList<Link>();
				temp.add(link_end);

				Node event_0_end = new Node(temp,
						getString(R.string.event_tier0_win), NODE_STORY, true);
				
				// This battle link has a target. Pressing it stores current_link_index, and
				// event_0_end is shown only after BattleActivity replies RESULT_FIRST_USER.
				Link link_finish = new Link(event_0_end, getString(R.string.event_fight), LINK_BATTLE);

				link_finish.addMonsterName(getString(R.string.monster_tier0));
				
				ArrayList<Link> finish_link = new ArrayList<Link>();
				finish_link.add(link_finish);
				
				// A negative link with no target falls into onClick's last branch, which closes
				// with result 1 and grants nothing.
				Link link_run = new Link(null,
						getString(R.string.event_run), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(link_finish);
				temp.add(link_run);

				Node zero_1 = new Node(temp,
						getString(R.string.event_tier0_1_1),
						NODE_BATTLE, true);

				Link link_zero_1 = new Link(zero_1,
						getString(R.string.event_xiang), LINK_POSITIVE);

				Link link_zero_1_n = new Link(null,
						getString(R.string.event_buxiang), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(link_zero_1);
				temp.add(link_zero_1_n);

				Node zero_2 = new Node(temp,
						getString(R.string.event_tier0_1),
						NODE_STORY, false);

				Link link_zero_2 = new Link(zero_2,
						getString(R.string.event_yes), LINK_POSITIVE);
				Link link_zero_2_n = new Link(null,
						getString(R.string.event_no), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(link_zero_2);
				temp.add(link_zero_2_n);

				Node zero_root = new Node(temp,
						getString(R.string.event_tier0_title), NODE_STORY, false);

				// Only the root is handed to the graph. Every other node is reached through the
				// link targets that lead out of it.
				graph.setCurrentNode(zero_root);
			}
				break;
			case 1: {
				graph = new EventDirectedGraph();
				tvContent.setText(R.string.event_tier1_title);

				Link link_finish = new Link(null,
						getString(R.string.event_ok), LINK_FINISH);
				
				ArrayList<Link> finish_link = new ArrayList<Link>();
				finish_link.add(link_finish);

				// finish_link backs three end nodes. The code here only reads link lists, so one
				// list can serve several nodes.
				Node one_1 = new Node(finish_link,getString(R.string.event_tier1_1_1), NODE_BATTLE, true);
				Node one_2 = new Node(finish_link, getString(R.string.event_tier1_1_2), NODE_STORY, true);

				Link link_one_1 = new Link(one_1, getString(R.string.event_yao),
						LINK_BATTLE);
				// The same name added three times makes a battle with three enemies, one Enemy per
				// entry.
				link_one_1.addMonsterName(getString(R.string.monster_tier1));
				link_one_1.addMonsterName(getString(R.string.monster_tier1));
				link_one_1.addMonsterName(getString(R.string.monster_tier1));

				Link link_one_2 = new Link(one_2,
						getString(R.string.event_buyao), LINK_NEUTRAL);
				temp = new ArrayList<Link>();
				temp.add(link_one_1);
				temp.add(link_one_2);

				Node One_1 = new Node(temp,
						getString(R.string.event_tier1_1), NODE_STORY, false);
				
				Node one_no_people_in = new Node(finish_link, getString(R.string.tier1_none), NODE_STORY, true);
				Link link_2_1;
				new Link(One_1, getString(R.string.event_yes), LINK_POSITIVE);
				// The yes option leads into the full event only when StoryOldMan's
				// story_crazy_brother_stage is above 0; otherwise it goes to the tier1_none
				// ending. The stage is read once, as the screen opens.
				if(StoryOldMan.getInstance().story_crazy_brother_stage>0){
					 link_2_1 = new Link(One_1,
								getString(R.string.event_yes), LINK_POSITIVE);
				}else{
					 link_2_1 = new Link(one_no_people_in, getString(R.string.event_yes), LINK_POSITIVE);
				}
				Link link_2_2 = new Link(null, getString(R.string.event_no),
						LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(link_2_1);
				temp.add(link_2_2);

				Node one_root = new Node(temp,
						getString(R.string.event_tier1_title), NODE_STORY, false);

				graph.setCurrentNode(one_root);

			}
				break;
			case 2: {
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_tier2_title));

				 Link link_finish = new Link(null,getString(R.string.event_ok),
						LINK_FINISH);
				 
				ArrayList<Link> finish_link = new ArrayList<Link>();
				finish_link.add(link_finish);

				// Finishing event 2 matches the empty event_index == 2 branch in onClick, so it
				// grants nothing and only closes with result 1.
				Node two_win = new Node(finish_link,
						getString(R.string.event_tier2_win), NODE_STORY, true);

				Link link_two_win = new Link(two_win,
						getString(R.string.event_fight), LINK_BATTLE);

				link_two_win
						.addMonsterName(getString(R.string.monster_tier2_1_1_1_1));

				temp = new ArrayList<Link>();
				temp.add(link_two_win);

				Node two_1_1_1_1 = new Node(temp,getString(R.string.event_tier2_1_1_1_1),
						NODE_STORY, false);

				Link link_two_1_1_1_1 = new Link(two_1_1_1_1,getString(R.string.event_yao), LINK_POSITIVE);

				Link link_two_1_1_1_2 = new Link(null,
						getString(R.string.event_buyao), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(link_two_1_1_1_1);
				temp.add(link_two_1_1_1_2);

				Node two_1_1_1 = new Node(temp,
						getString(R.string.event_tier2_1_1_1), NODE_STORY, false);

				Link link_two_1_1_1 = new Link(two_1_1_1,
						getString(R.string.event_yao), LINK_POSITIVE);

				Link link_two_1_1_2 = new Link(null,
						getString(R.string.event_buyao), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(link_two_1_1_1);
				temp.add(link_two_1_1_2);

				Node two_1_1 = new Node(temp,
						getString(R.string.event_tier2_1_1), NODE_STORY, false);

				// The second step is already a battle link with a target. two_1_1 appears only
				// after the battle against monster_tier2_1 returns RESULT_FIRST_USER.
				Link link_two_1_1 = new Link(two_1_1,
						getString(R.string.event_yao), LINK_BATTLE);

				link_two_1_1.addMonsterName(getString(R.string.monster_tier2_1));

				Link link_two_1_2 = new Link(null,
						getString(R.string.event_buyao), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(link_two_1_1);
				temp.add(link_two_1_2);

				Node two_1 = new Node(temp,
						getString(R.string.event_tier2_1), NODE_STORY, false);

				Link link_two_1 = new Link(two_1,
						getString(R.string.event_yao), LINK_POSITIVE);

				Link link_two_2 = new Link(null,
						getString(R.string.event_buyao), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(link_two_1);
				temp.add(link_two_2);

				Node two_title = new Node(temp,getString(R.string.event_tier2_title),
						NODE_STORY, false);

				graph.setCurrentNode(two_title);

			}
				break;
			case 3: {
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_tier3_title));

				Link link_finish = new Link(null,getString(R.string.event_ok),
						LINK_FINISH);
				ArrayList<Link> finish_link = new ArrayList<Link>();
				finish_link.add(link_finish);
				
				Node three_win = new Node(finish_link,
						getString(R.string.event_tier3_win), NODE_STORY, true);

				// This path ends in three_win. Its finish link makes onClick mark the square
				// occupied, color it green and count one more mine for event 3.
				Link three_1_1_1_left = new Link(three_win,
						getString(R.string.event_buhuitou), LINK_BATTLE);

				three_1_1_1_left
						.addMonsterName(getString(R.string.monster_tier3_1_1_1));

				Link three_1_1_1_right = new Link(null,
						getString(R.string.event_huitou), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(three_1_1_1_left);
				temp.add(three_1_1_1_right);

				Node three_1_1_1 = new Node(temp,
						getString(R.string.event_tier3_1_1_1), NODE_BATTLE,
						false);

				// Two copies of the name give a two-enemy battle, and three_1_1_1 follows it with
				// a second single-enemy battle.
				Link three_1_1_left = new Link(three_1_1_1,
						getString(R.string.event_fight), LINK_BATTLE);

				three_1_1_left
						.addMonsterName(getString(R.string.monster_tier3_1_1));
				three_1_1_left
						.addMonsterName(getString(R.string.monster_tier3_1_1));

				temp = new ArrayList<Link>();
				temp.add(three_1_1_left);

				Node three_1_1 = new Node(temp,
						getString(R.string.event_tier3_1_1), NODE_STORY, false);

				Link three_1_left = new Link(three_1_1,
						getString(R.string.event_yes), LINK_POSITIVE);
				Link three_1_right = new Link(null,
						getString(R.string.event_no), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(three_1_left);
				temp.add(three_1_right);

				Node three_1 = new Node(temp,
						getString(R.string.event_tier3_1), NODE_STORY, false);

				Link three_left = new Link(three_1,
						getString(R.string.event_qiang), LINK_POSITIVE);
				Link three_right = new Link(null,
						getString(R.string.event_buqiang), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(three_left);
				temp.add(three_right);

				Node three_root = new Node(temp,
						getString(R.string.event_tier3_title), NODE_STORY, false);

				graph.setCurrentNode(three_root);
			}
				break;
			case 4: {
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_tier4_title));

				Link link_finish = new Link(null,
						getString(R.string.event_ok), LINK_FINISH);
				
				ArrayList<Link> finish_link = new ArrayList<Link>();
				finish_link.add(link_finish);

				Node bottom_1;

				Link link_tier4_2_win = new Link(null, getString(R.string.event_ok), LINK_FINISH);
				
				temp = new ArrayList<Link>();
				temp.add(link_tier4_2_win);
				
				Node node_tier4_2_win = new Node(temp,getString(R.string.event_tier4_1_2_win), NODE_STORY, true);
				
				Link link_battle = new Link(node_tier4_2_win, getString(R.string.event_fight), LINK_BATTLE);
				link_battle.addMonsterName(getString(R.string.monster_tier4));
				
				ArrayList<Link> battle_temp  = new ArrayList<Link>();
				battle_temp.add(link_battle);
				
				// Rolled once per opening, before the player chooses: about 80% of openings put a
				// battle node behind the yao option, the rest a story node that finishes at once.
				// On the battle path, onActivityResult closes the screen right after drawing
				// node_tier4_2_win. On the story path, the finish link opens CollectActivity with
				// the event number.
				double rand = Math.random();
				if (rand < 0.8) {
					bottom_1 = new Node(battle_temp,
							getString(R.string.event_tier4_1_2), NODE_BATTLE, true);
				} else {
					bottom_1 = new Node(finish_link,
							getString(R.string.event_tier4_1_1), NODE_STORY, true);
				}

				Link bottom_link_1 = new Link(bottom_1,
						getString(R.string.event_yao), LINK_POSITIVE);

				Link bottom_link_2 = new Link(null,
						getString(R.string.event_buyao), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(bottom_link_1);
				temp.add(bottom_link_2);

				Node bottom_3 = new Node(temp,
						getString(R.string.event_tier4_1), NODE_STORY, false);

				Link top_link_1 = new Link(bottom_3,
						getString(R.string.event_yes), LINK_POSITIVE);

				Link top_link_2 = new Link(null, getString(R.string.event_no),
						LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(top_link_1);
				temp.add(top_link_2);

				Node four_root = new Node(temp,
						getString(R.string.event_tier4_title), NODE_STORY, false);

				graph.setCurrentNode(four_root);

			}
				break;
			case 5: {
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_5_title));
				// Event 5 ends either in node1_5_1, which closes straight away, or in a chain of
				// go-forward steps that ends in a battle.
				Link link2_5_finish = new Link(null, getString(R.string.event_ok), LINK_FINISH);
				
				temp = new ArrayList<Link>();
				temp.add(link2_5_finish);
				
				Node node2_5_win = new Node(temp, getString(R.string.event2_5_win), NODE_STORY, true);
				
				Link link2_5_win = new Link(node2_5_win, getString(R.string.event_fight), LINK_BATTLE);
				link2_5_win.addMonsterName(getString(R.string.monster_5));
				
				temp = new ArrayList<Link>();
				temp.add(link2_5_win);
				
				Node node2_5_1_1_1_1_1 = new Node(temp, getString(R.string.event2_5_1_1_1_1_1),NODE_STORY, false);
				
				Link link2_5_1_1_1_1_1 = new Link(node2_5_1_1_1_1_1, getString(R.string.event_take_rose), LINK_POSITIVE);
				Link link2_5_1_1_1_1_2 = new Link(null, getString(R.string.event_leave), LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link2_5_1_1_1_1_1);
				temp.add(link2_5_1_1_1_1_2);
				
				Node node2_5_1_1_1_1 = new Node(temp, getString(R.string.event2_5_1_1_1_1),NODE_STORY, false);
				
				Link link2_5_1_1_1_1 = new Link(node2_5_1_1_1_1, getString(R.string.event_go_forward), LINK_POSITIVE);
				Link link2_5_1_1_1_2 = new Link(null, getString(R.string.event_leave), LINK_NEGATIVE);
				
				temp= new ArrayList<Link>();
				temp.add(link2_5_1_1_1_1);
				temp.add(link2_5_1_1_1_2);
				
				Node node2_5_1_1_1 = new Node(temp, getString(R.string.event2_5_1_1_1),NODE_STORY, false);
				
				Link link2_5_1_1_1 = new Link(node2_5_1_1_1, getString(R.string.event_go_forward), LINK_POSITIVE);
				Link link2_5_1_1_2 = new Link(null, getString(R.string.event_leave), LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link2_5_1_1_1);
				temp.add(link2_5_1_1_2);
				
				Node node2_5_1_1 = new Node(temp, getString(R.string.event2_5_1_1),NODE_STORY, false);
				
				Link link2_5_1_1 = new Link(node2_5_1_1, getString(R.string.event_go_forward), LINK_POSITIVE);
				Link link2_5_1_2 = new Link(null, getString(R.string.event_leave), LINK_NEGATIVE);
				
				temp= new ArrayList<Link>();
				temp.add(link2_5_1_1);
				temp.add(link2_5_1_2);
				
				Node node2_5_1 = new Node(temp, getString(R.string.event2_5_1), NODE_STORY, false);
				
				// Labeled event_leave but typed LINK_FINISH. It runs onClick's reward step, where
				// event 5 has no branch, so it only closes with result 1.
				Link link1_5_finish = new Link(null, getString(R.string.event_leave), LINK_FINISH);
				
				temp = new ArrayList<Link>();
				temp.add(link1_5_finish);
				
				Node node1_5_1 = new Node(temp,getString(R.string.event1_5_1),NODE_STORY, true);
				
				Link link_random_5_1;
				// A coin flip picks the target of the single sand link. Both targets use
				// LINK_ENTER_SAND, so checkItemEvent5 runs before either move.
				if(Math.random()<0.5){
					link_random_5_1 = new Link(node1_5_1, getString(R.string.event_move_forward), LINK_ENTER_SAND);
				}else{
					link_random_5_1 = new Link(node2_5_1, getString(R.string.event_move_forward), LINK_ENTER_SAND);
				}
				 
				Link link_random_5_2 = new Link(null, getString(R.string.event_leave),LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_random_5_1);
				temp.add(link_random_5_2);
				
				Node node_5_title = new Node(temp, getString(R.string.event_5_title),NODE_STORY, false);
				graph.setCurrentNode(node_5_title);

			}
				break;
			case 6: {
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_tier6_title));

				 Link link_finish = new Link(null,getString(R.string.event_ok), LINK_FINISH);
				
				ArrayList<Link> finish_link = new ArrayList<Link>();
				finish_link.add(link_finish);
				
				// The five end nodes differ only in text. Which one can be reached depends on the
				// event 6 progress worked out below.
				Node six_1_1_1_1 = new Node(finish_link, getString(R.string.event_tier6_1_1_1_1),NODE_STORY, true);
				Node six_1_1_1_2 = new Node(finish_link, getString(R.string.event_tier6_1_1_1_2),NODE_STORY, true);
				Node six_1_1_1_3 = new Node(finish_link, getString(R.string.event_tier6_1_1_1_3),NODE_STORY, true);
				Node six_1_1_1_4 = new Node(finish_link, getString(R.string.event_tier6_1_1_1_4),NODE_STORY, true);
				Node six_1_1_1_5 = new Node(finish_link, getString(R.string.event_tier6_1_1_1_5),NODE_STORY, true);
				
				Link link_six_1_1_1_1 = new Link(six_1_1_1_1, getString(R.string.event_copper), LINK_POSITIVE);
				Link link_six_1_1_1_2 = new Link(six_1_1_1_2, getString(R.string.event_iron), LINK_POSITIVE);
				Link link_six_1_1_1_3 = new Link(six_1_1_1_3, getString(R.string.event_silicon), LINK_POSITIVE);
				Link link_six_1_1_1_4 = new Link(six_1_1_1_4, getString(R.string.event_memorry_1), LINK_POSITIVE);
				Link link_six_1_1_1_5 = new Link(six_1_1_1_5, getString(R.string.event_memorry_2), LINK_POSITIVE);
				
				
				// One of the five links is picked from two counters: the global stage from
				// MapEntity.getEvent6Story and the stage stored on this square. A square still at
				// -1 receives the next stage and raises the global stage by one, while a square
				// that already holds a stage keeps showing its own link. Example: at global stage
				// 2 a square at -1 gets link 3, and both the square and the global stage become 3.
				temp = new ArrayList<Link>();
				switch(MapEntity.getInstance().getEvent6Story()){
					// At the first stage the square is written without being read, so it gets
					// stage 1 no matter what it held.
					case -1:
						temp.add(link_six_1_1_1_1);
						// These writes happen while the graph is built, before any choice, so the
						// stage advances even if the player declines at the first option.
						MapEntity.getInstance().getSquare(x_index, y_index).setEvent6(1);
						MapEntity.getInstance().setEvent6Story(1);
					break;
					case 1:
						if(MapEntity.getInstance().getSquare(x_index, y_index).getEvent6() == -1){
							temp.add(link_six_1_1_1_2);
							MapEntity.getInstance().getSquare(x_index, y_index).setEvent6(2);
							MapEntity.getInstance().setEvent6Story(2);
						}else{
							temp.add(link_six_1_1_1_1);
						}
						 
						break;
					case 2:
						if(MapEntity.getInstance().getSquare(x_index, y_index).getEvent6() == -1){
							temp.add(link_six_1_1_1_3);
							MapEntity.getInstance().getSquare(x_index, y_index).setEvent6(3);
							MapEntity.getInstance().setEvent6Story(3);
						}else{
							// A square already holding a stage shows its own link again. Example:
							// at global stage 3 a square holding 1 gets link 1 and nothing is
							// written.
							switch(MapEntity.getInstance().getSquare(x_index, y_index).getEvent6()){
								case 1:
									temp.add(link_six_1_1_1_1);
									break;
								case 2:
									temp.add(link_six_1_1_1_2);
									break;
							}
						}
						break;
					case 3:
						if(MapEntity.getInstance().getSquare(x_index, y_index).getEvent6() == -1){
							temp.add(link_six_1_1_1_4);
							MapEntity.getInstance().getSquare(x_index, y_index).setEvent6(4);
							MapEntity.getInstance().setEvent6Story(4);
						}else{
							switch(MapEntity.getInstance().getSquare(x_index, y_index).getEvent6()){
								case 1:
									temp.add(link_six_1_1_1_1);
									break;
								case 2:
									temp.add(link_six_1_1_1_2);
									break;
								case 3:
									temp.add(link_six_1_1_1_3);
									break;
							}
						}
						
						break;
					case 4:
						if(MapEntity.getInstance().getSquare(x_index, y_index).getEvent6() == -1){
							temp.add(link_six_1_1_1_5);
							MapEntity.getInstance().getSquare(x_index, y_index).setEvent6(5);
							MapEntity.getInstance().setEvent6Story(5);
						}else{
							switch(MapEntity.getInstance().getSquare(x_index, y_index).getEvent6()){
								case 1:
									temp.add(link_six_1_1_1_1);
									break;
								case 2:
									temp.add(link_six_1_1_1_2);
									break;
								case 3:
									temp.add(link_six_1_1_1_3);
									break;
								case 4:
									temp.add(link_six_1_1_1_4);
									break;
							}
						}
						
						break;
					// At the last stage no new stage is handed out. Only squares already holding 1
					// to 5 get a link; a square still at -1 adds none, and six_1_1_1 is left
					// without options.
					case 5:
						switch(MapEntity.getInstance().getSquare(x_index, y_index).getEvent6()){
							case 1:
								temp.add(link_six_1_1_1_1);
								break;
							case 2:
								temp.add(link_six_1_1_1_2);
								break;
							case 3:
								temp.add(link_six_1_1_1_3);
								break;
							case 4:
								temp.add(link_six_1_1_1_4);
								break;
							case 5:
								temp.add(link_six_1_1_1_5);
								break;
						}
						break;
				}
				
				Node six_1_1_1 = new Node(temp, getString(R.string.event_tier6_1_1_1),
						NODE_STORY, false);

				Link link_six_1_1_1 = new Link(six_1_1_1,
						getString(R.string.event_yao), LINK_POSITIVE);

				 Link link_six_1_1_2 = new Link(null,getString(R.string.event_buyao),
						LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(link_six_1_1_1);
				temp.add(link_six_1_1_2);

				Node six_1_1 = new Node(temp,
						getString(R.string.event_tier6_1_1), NODE_STORY, false);

				// Fight link with a target: six_1_1 appears once the monster_tier6_1 battle
				// returns RESULT_FIRST_USER.
				Link link_six_1_1 = new Link(six_1_1,
						getString(R.string.event_fight), LINK_BATTLE);

				link_six_1_1.addMonsterName(getString(R.string.monster_tier6_1));

				temp = new ArrayList<Link>();
				temp.add(link_six_1_1);

				Node six_1 = new Node(temp,
						getString(R.string.event_tier6_1), NODE_BATTLE, false);

				// LINK_RAIN_SHOE makes checkRainShoeEvent6 require item 518 in the bag before
				// six_1. Without it the screen closes with result 5.
				Link link_six_1 = new Link(six_1,
						getString(R.string.event_yao), LINK_RAIN_SHOE);

				Link link_six_2 = new Link(null,
						getString(R.string.event_buyao), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(link_six_1);
				temp.add(link_six_2);

				Node six_title = new Node(temp,
						getString(R.string.event_tier6_title), NODE_STORY, false);

				graph.setCurrentNode(six_title);

			}
				break;
			case 7: {
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_tier7_title));

				As_finish: {
					Link link_finish = new Link(null,
							getString(R.string.event_ok), LINK_FINISH);
					ArrayList<Link> finish_link = new ArrayList<Link>();
					finish_link.add(link_finish);

					Node seven_1_1_1 = new Node(finish_link, getString(R.string.event_tier7_win), NODE_STORY, true);

					// Two identical names give a two-enemy battle that leads to the shared win
					// node seven_1_1_1.
					Link seven_1_1_left = new Link(seven_1_1_1,getString(R.string.event_fight), LINK_BATTLE);
					seven_1_1_left.addMonsterName(getString(R.string.monster_tier7_1_1));
					seven_1_1_left.addMonsterName(getString(R.string.monster_tier7_1_1));

					Link seven_1_1_right = new Link(null, getString(R.string.event_run), LINK_NEGATIVE);

					temp = new ArrayList<Link>();
					temp.add(seven_1_1_left);
					temp.add(seven_1_1_right);

					Node seven_7_1_1 = new Node(temp, getString(R.string.event_tier7_1_1), NODE_BATTLE, false);

					// Both choices from seven_1 are neutral moves into a battle node. Each of
					// those nodes has its own battle leading to its own win node, and both win
					// nodes share finish_link.
					Link seven_1_left = new Link(seven_7_1_1, getString(R.string.event_caoza),LINK_NEUTRAL);

					Node seven_1_1_2 = new Node(finish_link, getString(R.string.event_tier7_1_2_win), NODE_STORY, true);
					Link seven_1_2_only = new Link(seven_1_1_2,getString(R.string.event_fight), LINK_BATTLE);
					seven_1_2_only.addMonsterName(getString(R.string.monster_tier7_1_2));

					temp = new ArrayList<Link>();
					temp.add(seven_1_2_only);
					
					Node seven_1_2 = new Node(temp,getString(R.string.event_tier7_1_2), NODE_BATTLE, true);
					Link seven_1_right = new Link(seven_1_2,getString(R.string.event_aijing), LINK_NEUTRAL);
					
					temp = new ArrayList<Link>();
					temp.add(seven_1_left);
					temp.add(seven_1_right);

					Node seven_1 = new Node(temp,getString(R.string.event_tier7_1), NODE_STORY, false);

					Link root_left = new Link(seven_1,getString(R.string.event_yao), LINK_POSITIVE);
					Link root_right = new Link(null, getString(R.string.event_buyao),LINK_NEGATIVE);

					temp = new ArrayList<Link>();
					temp.add(root_left);
					temp.add(root_right);

					Node seven_root = new Node(temp,getString(R.string.event_tier7_title), NODE_STORY, false);

					graph.setCurrentNode(seven_root);
				}

			}
				break;
			case 8: {
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_8_title));

				Link link_8_finish = new Link(null, getString(R.string.event_ok), LINK_FINISH);
				
				temp = new ArrayList<Link>();
				temp.add(link_8_finish);
				
				Node event_8_win = new Node(temp,
						getString(R.string.event_8_win), NODE_STORY, true);
				
				Link link_8_win = new Link(event_8_win,
						getString(R.string.event_fight), LINK_BATTLE);
				// Event 8 is three battles in a row with exits between them: one monster_8_1, then
				// two monster_8_1_1_1, then the monster_8_boss fight built here.
				link_8_win.addMonsterName(getString(R.string.monster_8_boss));
				
				temp = new ArrayList<Link>();
				temp.add(link_8_win);
				
				Node event_8_boss = new Node(temp, getString(R.string.event_8_boss), NODE_BATTLE, false);
				
				Link link_8_boss_1 = new Link(event_8_boss, getString(R.string.event_yao), LINK_POSITIVE);
				Link link_8_boss_2 = new Link(null, getString(R.string.event_buyao), LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_8_boss_1);
				temp.add(link_8_boss_2);
				
				Node event_8_1_1_1_1 = new Node(temp, getString(R.string.event_8_1_1_1_1),NODE_STORY, false);
				
				Link link_8_1_1_1_1 = new Link(event_8_1_1_1_1, getString(R.string.event_fight), LINK_BATTLE);
				link_8_1_1_1_1.addMonsterName(getString(R.string.monster_8_1_1_1));
				link_8_1_1_1_1.addMonsterName(getString(R.string.monster_8_1_1_1));
				
				temp = new ArrayList<Link>();
				temp.add(link_8_1_1_1_1);
				
				Node event_8_1_1_1 = new Node(temp, getString(R.string.event_8_1_1_1), NODE_BATTLE, false);
				
				Link link_8_1_1_1 = new Link(event_8_1_1_1, getString(R.string.event_yao), LINK_POSITIVE);
				Link link_8_1_1_2 = new Link(null, getString(R.string.event_buyao), LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_8_1_1_1);
				temp.add(link_8_1_1_2);
				
				Node event_8_1_1 = new Node(temp, getString(R.string.event_8_1_1), NODE_STORY, false);
				
				Link link_8_1_1 = new Link(event_8_1_1, getString(R.string.event_fight), LINK_BATTLE);
				link_8_1_1.addMonsterName(getString(R.string.monster_8_1));
				
				temp = new ArrayList<Link>();
				temp.add(link_8_1_1);
				
				Node event_8_1 = new Node(temp, getString(R.string.event_8_1), NODE_BATTLE, false);
				
				Link link_8_1 = new Link(event_8_1, getString(R.string.event_yao), LINK_POSITIVE);
				
				Link link_8_2 = new Link(null, getString(R.string.event_buyao), LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_8_1);
				temp.add(link_8_2);
				
				Node event_8_root = new Node(temp,
						getString(R.string.event_8_title), NODE_STORY, false);
				
				
				graph.setCurrentNode(event_8_root);

			}
				break;
			case 9: {
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_9_title));

				Link link_9_1_3_end = new Link(null,
						getString(R.string.event_ok), LINK_FINISH);
				temp = new ArrayList<Link>();
				temp.add(link_9_1_3_end);
				
				Node event_9_1_3_win = new Node(temp,
						getString(R.string.event_9_1_3_win), NODE_STORY, true);
				
				Link link_9_1_3_win;
				
				Node event_9_1_3_1;
				// c picks one of five comfort texts in bands of 0.2 with <= bounds. For example, c
				// = 0.5 fails the first two tests and lands in the third, which shows
				// event_9_1_3_3 with event_comfort_3.
				double c = Math.random();
				if(c<=0.2){
					link_9_1_3_win = new Link(event_9_1_3_win,getString(R.string.event_comfort),LINK_POSITIVE);
					temp = new ArrayList<Link>();
					temp.add(link_9_1_3_win);
					event_9_1_3_1 = new Node(temp,
							getString(R.string.event_9_1_3_1), NODE_STORY, false);
				}else if(c<=0.4){
					link_9_1_3_win = new Link(event_9_1_3_win,getString(R.string.event_comfort_2),LINK_POSITIVE);
					temp = new ArrayList<Link>();
					temp.add(link_9_1_3_win);
					event_9_1_3_1 = new Node(temp,
							getString(R.string.event_9_1_3_2), NODE_STORY, false);
				}else if(c<=0.6){
					link_9_1_3_win = new Link(event_9_1_3_win,getString(R.string.event_comfort_3),LINK_POSITIVE);
					temp = new ArrayList<Link>();
					temp.add(link_9_1_3_win);
					event_9_1_3_1 = new Node(temp,
							getString(R.string.event_9_1_3_3), NODE_STORY, false);
				}else if(c<=0.8){
					link_9_1_3_win = new Link(event_9_1_3_win,getString(R.string.event_comfort_4),LINK_POSITIVE);
					temp = new ArrayList<Link>();
					temp.add(link_9_1_3_win);
					event_9_1_3_1 = new Node(temp,
							getString(R.string.event_9_1_3_4), NODE_STORY, false);
				}else{
					link_9_1_3_win = new Link(event_9_1_3_win,getString(R.string.event_comfort_5),LINK_POSITIVE);
					temp = new ArrayList<Link>();
					temp.add(link_9_1_3_win);
					event_9_1_3_1 = new Node(temp,
							getString(R.string.event_9_1_3_5), NODE_STORY, false);
				}

				Link link_9_1_3_1 = new Link(event_9_1_3_1, getString(R.string.event_ask),LINK_POSITIVE);
				Link link_9_1_3_2 = new Link(null,getString(R.string.event_leave), LINK_NEGATIVE);
				temp = new ArrayList<Link>();
				temp.add(link_9_1_3_1);
				temp.add(link_9_1_3_2);
				Node event_9_1_3 = new Node(temp,
						getString(R.string.event_9_1_3), NODE_STORY, false);

				Link link_9_1_2_end = new Link(null,
						getString(R.string.event_ok), LINK_FINISH);
				temp = new ArrayList<Link>();
				temp.add(link_9_1_2_end);
				Node event_9_1_2_win = new Node(temp,
						getString(R.string.event_9_1_2_win), NODE_STORY, true);

				Link link_9_1_2_win = new Link(event_9_1_2_win,
						getString(R.string.event_fight), LINK_BATTLE);
				// Three copies of the name make a three-enemy battle; the event_9_1_1 branch below
				// is built the same way.
				link_9_1_2_win
						.addMonsterName(getString(R.string.monster_9_1_2));
				link_9_1_2_win
						.addMonsterName(getString(R.string.monster_9_1_2));
				link_9_1_2_win
						.addMonsterName(getString(R.string.monster_9_1_2));

				temp = new ArrayList<Link>();
				temp.add(link_9_1_2_win);
				
				Node event_9_1_2_1 = new Node(temp,
						getString(R.string.event_9_1_2_1), NODE_BATTLE, false);
				
				Link link_9_1_2_1 = new Link(event_9_1_2_1, getString(R.string.event_yao), LINK_POSITIVE);
				Link link_9_1_2_2 = new Link(null,
						getString(R.string.event_buyao), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(link_9_1_2_1);
				temp.add(link_9_1_2_2);
				
				Node event_9_1_2 = new Node(temp,
						getString(R.string.event_9_1_2), NODE_STORY, false);

				Link link_9_1_1_end = new Link(null,
						getString(R.string.event_ok), LINK_FINISH);
				temp = new ArrayList<Link>();
				temp.add(link_9_1_1_end);
				Node event_9_1_1_win = new Node(temp,
						getString(R.string.event_9_1_1_win), NODE_STORY, true);

				Link link_9_1_1_win = new Link(event_9_1_1_win,
						getString(R.string.event_fight), LINK_BATTLE);
				link_9_1_1_win
						.addMonsterName(getString(R.string.monster_9_1_1));
				link_9_1_1_win
						.addMonsterName(getString(R.string.monster_9_1_1));
				link_9_1_1_win
						.addMonsterName(getString(R.string.monster_9_1_1));
				
				temp = new ArrayList<Link>();
				temp.add(link_9_1_1_win);
				
				Node event_9_1_1 = new Node(temp,
						getString(R.string.event_9_1_1), NODE_BATTLE, false);
				
				Link link_9_random;
				
				// chance below 0.15 leads to event_9_1_1, from 0.15 up to 0.3 leads to
				// event_9_1_2, and the remaining 70% leads to the comfort branch. Only that branch
				// sets event_9_random3, so only its finish gives the population reward.
				double chance = Math.random();
				if(chance<0.15){
					link_9_random = new Link(event_9_1_1, getString(R.string.event_yao), LINK_POSITIVE);
				}else if(chance<0.3){
					link_9_random = new Link(event_9_1_2, getString(R.string.event_yao), LINK_POSITIVE);
				}else {
					event_9_random3 = true;
					link_9_random = new Link(event_9_1_3, getString(R.string.event_yao), LINK_POSITIVE);
				}
				
				Link link_9_negative = new Link(null, getString(R.string.event_buyao), LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_9_random);
				temp.add(link_9_negative);
				
				Node event_9_title = new Node(temp, getString(R.string.event_9_title), NODE_STORY, false);
				
				graph.setCurrentNode(event_9_title);
			}
				break;
			case 10: {
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_tier10_title));

				Link link_finish = new Link(null, getString(R.string.event_ok),
						LINK_FINISH);
				ArrayList<Link> finish_link = new ArrayList<Link>();
				finish_link.add(link_finish);
				
				Node ten_1_1_1 = new Node(finish_link,
						getString(R.string.event_tier10_win), NODE_STORY, true);

				// Single-enemy battle to the win node. Finishing event 10 occupies and colors the
				// square and counts a mine, as for events 3, 7 and 11.
				Link ten_1_1_left = new Link(ten_1_1_1,
						getString(R.string.event_fight), LINK_BATTLE);
				ten_1_1_left
						.addMonsterName(getString(R.string.monster_tier10));
				
				temp = new ArrayList<Link>();
				temp.add(ten_1_1_left);

				Node ten_1_1 = new Node(temp,
						getString(R.string.event_tier10_1_1), NODE_BATTLE,
						false);

				Link ten_1_left = new Link(ten_1_1,
						getString(R.string.event_yao), LINK_POSITIVE);
				Link ten_1_right = new Link(null,
						getString(R.string.event_buyao), LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(ten_1_left);
				temp.add(ten_1_right);
				Node ten_1 = new Node(temp, getString(R.string.event_tier10_1),
						NODE_STORY, false);

				Link ten_root_left = new Link(ten_1,
						getString(R.string.event_yes), LINK_POSITIVE);
				Link ten_root_right = new Link(null,
						getString(R.string.event_no), LINK_NEGATIVE);
				temp = new ArrayList<Link>();
				temp.add(ten_root_left);
				temp.add(ten_root_right);
				Node ten_root = new Node(temp,
						getString(R.string.event_tier10_title), NODE_STORY,
						false);
				graph.setCurrentNode(ten_root);
			}
				break;
			case 11: {
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_tier11_title));

				Link link_finish = new Link(null, getString(R.string.event_ok),
						LINK_FINISH);
				ArrayList<Link> finish_link = new ArrayList<Link>();
				finish_link.add(link_finish);
				Node oneone_win = new Node(finish_link, getString(R.string.event_tier11_win), NODE_STORY, true);

				Link oneone_1_1_1_1_left = new Link(oneone_win, getString(R.string.event_fight), LINK_BATTLE);
				oneone_1_1_1_1_left.addMonsterName(getString(R.string.monster_tier11_1_1_1));

				 temp = new ArrayList<Link>();
				temp.add(oneone_1_1_1_1_left);

				Node oneone_1_1_1_1 = new Node(temp, getString(R.string.event_tier11_1_1_1_1), NODE_BATTLE, false);

				Link oneone_1_1_1_left = new Link(oneone_1_1_1_1,getString(R.string.event_yao), LINK_POSITIVE);
				Link oneone_1_1_1_right = new Link(null,getString(R.string.event_buyao), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(oneone_1_1_1_left);
				temp.add(oneone_1_1_1_right);

				Node oneone_1_1_1 = new Node(temp, getString(R.string.event_tier11_1_1_1), NODE_STORY, false);

				Link oneone_1_1_left = new Link(oneone_1_1_1,
						getString(R.string.event_fight), LINK_BATTLE);

				oneone_1_1_left
						.addMonsterName(getString(R.string.monster_tier11_1));
				oneone_1_1_left
						.addMonsterName(getString(R.string.monster_tier11_1));
				oneone_1_1_left
						.addMonsterName(getString(R.string.monster_tier11_1));

				Link oneone_1_1_right = new Link(null,
						getString(R.string.event_run), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(oneone_1_1_left);
				temp.add(oneone_1_1_right);

				Node oneone_1_1 = new Node(temp,
						getString(R.string.event_tier11_1_1), NODE_STORY, false);

				// oneone_1_left is a two-enemy battle leading to oneone_1_1. That node offers a
				// three-enemy battle and then, after one more yao step, a last single-enemy battle
				// before the win node.
				Link oneone_1_left = new Link(oneone_1_1,
						getString(R.string.event_yao), LINK_BATTLE);

				oneone_1_left
						.addMonsterName(getString(R.string.monster_tier11_1));
				oneone_1_left
						.addMonsterName(getString(R.string.monster_tier11_1));
				
				 Link oneone_1_right = new Link(null,getString(R.string.event_buyao), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(oneone_1_left);
				temp.add(oneone_1_right);

				Node oneone_1 = new Node(temp,
						getString(R.string.event_tier11_1), NODE_STORY, false);

				Link oneone_root_left = new Link(oneone_1,
						getString(R.string.event_yao), LINK_POSITIVE);
				Link oneone_root_right = new Link(null,
						getString(R.string.event_buyao), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(oneone_root_left);
				temp.add(oneone_root_right);
				Node oneone_root = new Node(temp,
						getString(R.string.event_tier11_title), NODE_STORY,
						false);

				graph.setCurrentNode(oneone_root);
			}
				break;
			case 13:{
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_tier13_title));
				
				Link link_end_1 = new Link(null, getString(R.string.event_ok), LINK_FINISH);
				temp = new ArrayList<Link>();
				temp.add(link_end_1);
				Node event_1_13_why = new Node(temp,getString(R.string.event_1_13_why), NODE_STORY, true);
				
				Link link_1_13_why = new Link(event_1_13_why, getString(R.string.event_fight), LINK_BATTLE);
				link_1_13_why.addMonsterName(getString(R.string.monster_1_13_why));
				
				temp = new ArrayList<Link>();
				temp.add(link_1_13_why);
				
				Node event_1_13_1_1 = new Node(temp,
						getString(R.string.event_1_13_1_1), NODE_STORY, false);
				
				Link link_1_13_1_1 = new Link(event_1_13_1_1, getString(R.string.event_yao), LINK_POSITIVE);
				
				Link link_1_13_1_2 = new Link(null,getString(R.string.event_buyao), LINK_NEGATIVE);

				temp = new ArrayList<Link>();
				temp.add(link_1_13_1_1);
				temp.add(link_1_13_1_2);
				
				Node event_1_13_1 = new Node(temp,getString(R.string.event_1_13_1),NODE_STORY, false);
				
				Link link_1_13_1 = new Link(event_1_13_1, getString(R.string.event_fight), LINK_BATTLE);
				link_1_13_1.addMonsterName(getString(R.string.monster_1_13_1));
				
				temp = new ArrayList<Link>();
				temp.add(link_1_13_1);
				
				// The only option on this root is a battle, so the player can leave this branch
				// only through the battle result or the back key.
				Node event_1_13_root = new Node(temp, getString(R.string.event_1_13_root), NODE_STORY, false);
				
				Link link_end_2 = new Link(null, getString(R.string.event_ok), LINK_FINISH);
				temp = new ArrayList<Link>();
				temp.add(link_end_2);
				Node event_1_2_13_why = new Node(temp, getString(R.string.event_1_2_13_why), NODE_STORY, true);
				
				Link link_1_2_13_why = new Link(event_1_2_13_why, getString(R.string.event_fight), LINK_BATTLE);
				link_1_2_13_why.addMonsterName(getString(R.string.monster_1_2_13_why));
				
				Link link_1_2_13_run = new Link(null,getString(R.string.event_escape), LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_1_2_13_why);
				temp.add(link_1_2_13_run);
				
				Node event_1_2_13_1 = new Node(temp, getString(R.string.event_1_2_13_1), NODE_STORY, false);
				
				Link link_1_2_13_1 = new Link(event_1_2_13_1, getString(R.string.event_agree), LINK_POSITIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_1_2_13_1);
				
				Node event_1_2_13_root = new Node(temp, getString(R.string.event_1_2_13_root), NODE_STORY, false);
				
				
				Link link_end_3 = new Link(null, getString(R.string.event_ok), LINK_FINISH);
				temp = new ArrayList<Link>();
				temp.add(link_end_3);
				Node event_2_2_13_win = new Node(temp,getString(R.string.event_2_2_13_win),NODE_STORY, true);
				
				
				Link link_2_2_13_win = new Link(event_2_2_13_win, getString(R.string.event_fight), LINK_BATTLE);
				link_2_2_13_win.addMonsterName(getString(R.string.monster_2_2_13_win));
				
				temp = new ArrayList<Link>();
				temp.add(link_2_2_13_win);
				
				Node event_2_2_13_1_1_1_1 = new Node(temp,getString(R.string.event_2_2_13_1_1_1_1),NODE_BATTLE, false);
				
				Link link_2_2_13_1_1_1_1 = new Link(event_2_2_13_1_1_1_1, getString(R.string.event_open), LINK_POSITIVE);
				
				
				temp = new ArrayList<Link>();
				temp.add(link_2_2_13_1_1_1_1);
				
				Node event_2_2_13_1_1_1 = new Node(temp,getString(R.string.event_2_2_13_1_1_1),NODE_STORY,false);
				
				Link link_2_2_13_1_1_1 = new Link(event_2_2_13_1_1_1,getString(R.string.event_yao), LINK_POSITIVE);
				Link link_2_2_13_1_1_2 = new Link(null,getString(R.string.event_buyao), LINK_NEGATIVE);
				temp = new ArrayList<Link>();
				temp.add(link_2_2_13_1_1_1);
				temp.add(link_2_2_13_1_1_2);
				
				Node event_2_2_13_1_1 = new Node(temp,getString(R.string.event_2_2_13_1_1), NODE_STORY, false);
				
				Link link_2_2_13_1_1 = new Link(event_2_2_13_1_1, getString(R.string.event_fight), LINK_BATTLE);
				link_2_2_13_1_1.addMonsterName(getString(R.string.monster_2_2_13_b3));
				
				
				temp = new ArrayList<Link>();
				temp.add(link_2_2_13_1_1);
				
				// The three b nodes are built from the last one back. b1's fight leads to b2, b2's
				// to b3, and b3's to event_2_2_13_1_1, so the player fights three times in order.
				Node event_2_2_13_1_b3 = new Node(temp,getString(R.string.event_2_2_13_1_b3),NODE_BATTLE, false);
				
				Link link_2_2_13_1_b3 = new Link(event_2_2_13_1_b3, getString(R.string.event_fight), LINK_BATTLE);
				link_2_2_13_1_b3.addMonsterName(getString(R.string.monster_2_2_13_b2));
				
				
				temp = new ArrayList<Link>();
				temp.add(link_2_2_13_1_b3);
				
				Node event_2_2_13_1_b2 = new Node(temp,getString(R.string.event_2_2_13_1_b2),NODE_BATTLE, false);
				
				Link link_2_2_13_1_b2 = new Link(event_2_2_13_1_b2, getString(R.string.event_fight), LINK_BATTLE);
				link_2_2_13_1_b2.addMonsterName(getString(R.string.monster_2_2_13_b1));
				
				
				temp = new ArrayList<Link>();
				temp.add(link_2_2_13_1_b2);
				
				Node event_2_2_13_1_b1 = new Node(temp,getString(R.string.event_2_2_13_1_b1),NODE_BATTLE, false);
				
				Link link_2_2_13_1_b1 = new Link(event_2_2_13_1_b1, getString(R.string.event_in), LINK_POSITIVE);
				Link link_2_2_13_1_2 = new Link(null,getString(R.string.event_out), LINK_NEGATIVE);
				
				
				temp = new ArrayList<Link>();
				temp.add(link_2_2_13_1_b1);
				temp.add(link_2_2_13_1_2);
				
				Node event_2_2_13_1 = new Node(temp,getString(R.string.event_2_2_13_1), NODE_STORY, false);
				
				Link link_2_2_13_1 = new Link(event_2_2_13_1, getString(R.string.event_in), LINK_POSITIVE);
				Link link_2_2_13_2 = new Link(null,getString(R.string.event_out), LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_2_2_13_1);
				temp.add(link_2_2_13_2);
				
				Node event_2_2_13_root = new Node(temp,getString(R.string.event_2_2_13_root), NODE_STORY, false);
				
				// The inner coin flip picks which follow story event_2_13_root leads to. Combined
				// with the outer flip below, event_1_2_13_root and event_2_2_13_root are each
				// reached by a quarter of openings.
				Link link_2_13_random;
				if(Math.random()<0.5){
					link_2_13_random = new Link(event_1_2_13_root, getString(R.string.event_follow), LINK_POSITIVE);
				}else {
					link_2_13_random = new Link(event_2_2_13_root, getString(R.string.event_follow), LINK_POSITIVE);
				}
				Link link_2_13_negative = new Link(null, getString(R.string.event_not_follow), LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_2_13_random);
				temp.add(link_2_13_negative);
				
				Node event_2_13_root = new Node(temp,getString(R.string.event_2_13_root), NODE_STORY, false);
				
				// The outer coin flip sends half the openings to event_1_13_root and half to
				// event_2_13_root.
				Link event_13_random;
				if(Math.random()<0.5){
					event_13_random = new Link(event_1_13_root, getString(R.string.event_yao), LINK_POSITIVE);
				}else{
					event_13_random = new Link(event_2_13_root, getString(R.string.event_yao), LINK_POSITIVE);
				}
				
				Link event_13_negative = new Link(null, getString(R.string.event_buyao), LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(event_13_random);
				temp.add(event_13_negative);
				
				Node event_13_root = new Node(temp, getString(R.string.event_tier13_title),NODE_STORY, false);
				
				graph.setCurrentNode(event_13_root);
				
			}
			break;
			case 14:{
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_14_title));
				
				Link link_14_finish = new Link(null, getString(R.string.event_ok), LINK_FINISH);
				temp = new ArrayList<Link>();
				temp.add(link_14_finish);
				Node node_14_win = new Node(temp, getString(R.string.event_14_win), NODE_STORY, true);
				
				Link link_14_win = new Link(node_14_win, getString(R.string.event_fight), LINK_BATTLE);
				link_14_win.addMonsterName(getString(R.string.monster_14));
				
				temp = new ArrayList<Link>();
				temp.add(link_14_win);
				
				Node node_14_1_1_1 = new Node(temp, getString(R.string.event_14_1_1_1),NODE_BATTLE, false);
				
				// Picking leads into a battle node, whose fight link then shows node_14_win.
				Link link_14_1_1_1 = new Link(node_14_1_1_1, getString(R.string.event_pick_linzhi), LINK_POSITIVE);
				Link link_14_1_1_2 = new Link(null, getString(R.string.event_leave),LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_14_1_1_1);
				temp.add(link_14_1_1_2);
				
				Node node_14_1_1 = new Node(temp, getString(R.string.event_14_1_1), NODE_STORY, false);
				
				Link link_14_1_1 = new Link(node_14_1_1, getString(R.string.event_yao), LINK_POSITIVE);
				Link link_14_1_2 = new Link(null, getString(R.string.event_buyao), LINK_NEGATIVE );
				
				temp = new ArrayList<Link>();
				temp.add(link_14_1_1);
				temp.add(link_14_1_2);
				
				Node node_14_1 = new Node(temp, getString(R.string.event_14_1), NODE_STORY, false);
				
				Link link_14_1 = new Link(node_14_1, getString(R.string.event_go), LINK_POSITIVE);
				Link link_14_2 = new Link(null, getString(R.string.event_leave),LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_14_1);
				temp.add(link_14_2);
				
				Node node_14_title = new Node(temp,getString(R.string.event_14_title), NODE_STORY, false);
				
				graph.setCurrentNode(node_14_title);
				
			}
			break;
			case 15:{
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_15_title));
				
				// The finish link is labeled event_water. Choosing it makes onClick fill PlayerBag
				// before closing.
				Link link_15_finish = new Link(null, getString(R.string.event_water), LINK_FINISH);
				temp = new ArrayList<Link>();
				temp.add(link_15_finish);
				Node event_15_win = new Node(temp, getString(R.string.event_15_win), NODE_STORY, true);
				
				Link link_15_win = new Link(event_15_win, getString(R.string.event_fight), LINK_BATTLE);
				link_15_win.addMonsterName(getString(R.string.monster_15_1));
				
				temp=new ArrayList<Link>();
				temp.add(link_15_win);
				
				Node event_15_1 = new Node(temp, getString(R.string.event_15_1), NODE_BATTLE, false);
				
				Link link_15_1 = new Link(event_15_1,getString(R.string.event_yao),LINK_POSITIVE);
				Link link_15_2 = new Link(null, getString(R.string.event_buyao),LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_15_1);
				temp.add(link_15_2);
				
				Node event_15_root = new Node(temp, getString(R.string.event_15_title), NODE_STORY, false);
				
				graph.setCurrentNode(event_15_root);
				
			}
			break;
			case 16:{
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_16_title));
				
				// Three gates come in order. LINK_OPEN_DOOR at the title checks for item 515,
				// LINK_PASSWORD shows the password field, and LINK_CHECK_PASSWORD compares the
				// typed text with the letter for the current memory stage. Example: at
				// memorry_recory__status 4 the player types h or H and reaches node_16_1_1_1,
				// whose finish link raises the status to 5 and adds item 511.
				Link link_16_1_1_1_end = new Link(null, getString(R.string.event_ok), LINK_FINISH);
				temp = new ArrayList<Link>();
				temp.add(link_16_1_1_1_end);
				
				Node node_16_1_1_1 = new Node(temp, getString(R.string.event_16_1_1_1), NODE_STORY, true);
				
				Link link_16_1_1 = new Link(node_16_1_1_1, getString(R.string.event_unlock), LINK_CHECK_PASSWORD);
				
				temp = new ArrayList<Link>();
				temp.add(link_16_1_1);
				
				Node node_16_1_1 = new Node(temp,getString(R.string.event_16_1_1), NODE_STORY, false);
				
				Link link_6_1_p = new Link(node_16_1_1, getString(R.string.event_yao), LINK_PASSWORD);
				Link link_6_1_n = new Link(null, getString(R.string.event_buyao),LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_6_1_p);
				temp.add(link_6_1_n);
				
				Node node_16_1 = new Node(temp,getString(R.string.event_16_1), NODE_STORY, false);
				
				Link link_16_t_p = new Link(node_16_1,getString(R.string.event_yao), LINK_OPEN_DOOR);
				Link link_16_t_n = new Link(null, getString(R.string.event_buyao),LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_16_t_p);
				temp.add(link_16_t_n);
				
				Node node_16_title = new Node(temp,getString(R.string.event_16_title),NODE_STORY, false);
				
				graph.setCurrentNode(node_16_title);
				
			}
			break;
			case 17:{
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_17_title));
				Link link_17_finish = new Link(null, getString(R.string.event_ok), LINK_FINISH);
				temp = new ArrayList<Link>();
				temp.add(link_17_finish);
				
				// Shown after the boss battle returns RESULT_FIRST_USER. Its ok link ends the
				// event, and event 17 has no reward branch in onClick.
				Node node_finish = new Node(temp, getString(R.string.event_17_end), NODE_STORY, false);
				
				Link link_17_battle = new Link(node_finish, getString(R.string.event_fight), LINK_BATTLE);
				link_17_battle.addMonsterName(getString(R.string.monster_17_boss));
				
				temp = new ArrayList<Link>();
				temp.add(link_17_battle);
				
				Node node_17_1_1_1 = new Node(temp, getString(R.string.event_17_1_1_1), NODE_STORY, true);
				
				Link link_17_1_1_1 = new Link(node_17_1_1_1, getString(R.string.event_ok), LINK_POSITIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_17_1_1_1);
				
				Node node_17_1_1 = new Node(temp,getString(R.string.event_17_1_1), NODE_STORY, false);

				Link link_17_1_1 = new Link(node_17_1_1, getString(R.string.event_ok), LINK_POSITIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_17_1_1);
				
				Node node_17_1 = new Node(temp,getString(R.string.event_17_1), NODE_STORY, false);
				
				Link Link_17_1 = new Link(node_17_1, getString(R.string.event_yao), LINK_POSITIVE);
				Link link_17_2 = new Link(null, getString(R.string.event_buyao), LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(Link_17_1);
				temp.add(link_17_2);
				
				Node node_17_title = new Node(temp,getString(R.string.event_17_title), NODE_STORY, false);
				
				graph.setCurrentNode(node_17_title);
				
				
			}
			break;
			case 18:{
				graph = new EventDirectedGraph();
				tvContent.setText(getString(R.string.event_18_title));
				
				Link link_18_finish = new Link(null, getString(R.string.event_ok), LINK_FINISH);
				temp = new ArrayList<Link>();
				temp.add(link_18_finish);
				Node node_18_win = new Node(temp, getString(R.string.event_18_win), NODE_STORY, true);
				
				// The take_sword link is positive, so it only moves to node_18_win. The weapon
				// itself is granted by that node's finish link.
				Link link_18_win = new Link(node_18_win, getString(R.string.event_take_sword), LINK_POSITIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_18_win);
				
				Node node_18_1_1_success = new Node(temp, getString(R.string.event_18_1_1_succeess), NODE_STORY, false);
				
				// LINK_PRESS_BUTTON makes checkItemsEvent18 run before node_18_1_1_success is
				// shown.
				Link link_18_1_1_success = new Link(node_18_1_1_success, getString(R.string.event_press), LINK_PRESS_BUTTON);
				
				temp=new ArrayList<Link>();
				temp.add(link_18_1_1_success);
				
				Node node_18_1 = new Node(temp, getString(R.string.event_18_1), NODE_STORY, false);
				
				Link link_18_1 = new Link(node_18_1, getString(R.string.event_yao), LINK_POSITIVE);
				
				Link link_18_2 = new Link(null, getString(R.string.event_buyao),LINK_NEGATIVE);
				
				temp = new ArrayList<Link>();
				temp.add(link_18_1);
				temp.add(link_18_2);
				
				Node node_18_title = new Node(temp, getString(R.string.event_18_title),NODE_STORY,false);
				
				graph.setCurrentNode(node_18_title);
			}
			break;
			}

		} else {
			// Random encounter chosen by terrain
			double chance = Math.random();
			// Each terrain splits chance into bands tested from the lowest bound up. For example,
			// terrain 1 with chance 0.7 fails the 0.2, 0.4 and 0.6 tests and meets monster_tiger.
			switch (terrain_index) {
			case 0:
				if (chance < 0.25)
				{
					deployMonster(getString(R.string.monster_beast), 1);
				}
				 else if (chance < 0.5)
				{
					deployMonster(getString(R.string.monster_crazy), 1);
				}
				 else if (chance < 0.75)
				{
					deployMonster(getString(R.string.monster_wolf), 1);
				} 
				 else {
					deployMonster(getString(R.string.monster_zombie), 1);
				}
				break;
			case 1:
				 if (chance < 0.2)
				{
					// Terrains 1, 2, 4 and 5 each have one item band. The ids passed are exactly
					// the four that deployItem gives their own text.
					deployItem(114);
				}
				 else if (chance < 0.4)
				 {
					 deployMonster(getString(R.string.monster_bear), 1);
				}
				else if (chance < 0.6)
				{
					// A count of 2 repeats the name, giving a two-enemy battle.
					deployMonster(getString(R.string.monster_eagle), 2);
				} 
				 else if (chance < 0.8)
				{
					deployMonster(getString(R.string.monster_tiger), 1);
				} 
				 else {
					deployMonster(getString(R.string.monster_lion), 1);
				}
				break;
			case 2:
				if (chance < 0.25)
				{
					deployItem(115);
				}
				else if (chance < 0.5)
				{
					deployMonster(getString(R.string.monster_spider), 3);
				}
				else if (chance < 0.75)
				{
					deployMonster(getString(R.string.monster_spider_boss), 1);
				} 
				else {
					deployMonster(getString(R.string.monster_ogre), 2);
				}
				break;
			case 3:
				if (chance < 0.3)
				{
					deployMonster(getString(R.string.monster_pig), 1);
				} 
				else if (chance < 0.7)
				{
					deployMonster(getString(R.string.monster_bee), 3);
				} 
				else {
					deployMonster(getString(R.string.monster_bee_queue), 1);
				}
				break;
			case 4:
				if (chance < 0.2)
				{
					deployItem(117);
				}
				else if (chance < 0.4)
				{
					deployMonster(getString(R.string.monster_flower), 1);
				} 
				else if (chance < 0.6)
				{
					deployMonster(getString(R.string.monster_thief), 1);
				} 
				else if (chance < 0.8)
				{
					deployMonster(getString(R.string.monster_mud), 1);
				} 
				else {
					deployMonster(getString(R.string.monster_black_mage), 1);
				}
				break;
			case 5:
				if (chance < 0.2)
				{
					deployItem(116);
				}
				else if (chance < 0.4)
				{
					deployMonster(getString(R.string.monster_giant), 1);
				} 
				else if (chance < 0.6)
				{
					deployMonster(getString(R.string.monster_archer), 2);
				}
				else if (chance < 0.8)
				{
					deployMonster(getString(R.string.monster_dark_dog), 2);
				} 
				else {
					deployMonster(getString(R.string.monster_scorbin), 1);
				}
				break;
			case 6:
				// With bounds 0.33 and 0.66, the last band covers 0.66 up to 1, slightly over a
				// third of the rolls.
				if (chance < 0.33)
				{
					deployMonster(getString(R.string.monster_void_caller), 1);
				} 
				else if (chance < 0.66)
				{
					deployMonster(getString(R.string.monster_void_waller), 1);
				}
				else {
					deployMonster(getString(R.string.monster_void), 1);
				}
				break;
			}
		 
		}

		options_layout.removeAllViews();
		// graph stays null when event_index has no case (12, or above 18) or when the terrain
		// matches no case. The exception is caught here and the screen shows no options.
		try {
			// Each link becomes a button labeled with the link's name. onClick later finds the
			// link by this text, so labels must differ within one node for the intended link to be
			// picked.
			for (int i = 0; i < graph.currentNode.getLinks().size(); i++) {
				Button option = new Button(this);
				option.setText(graph.currentNode.getLinks().get(i).getName());
				option.setBackgroundResource(R.drawable.flatbutton);
				option.setTextColor(getResources().getColor(R.color.main_text_color));
				// getDimensionPixelSize already returns pixels, so the size is set in
				// COMPLEX_UNIT_PX to avoid scaling it a second time.
				option.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.generic_text_size_big));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				option.setOnClickListener(this);
				option.setTypeface(MainActivity.typeface);
				options_layout.addView(option, lp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	Enemy current_monster = new Enemy(100, 10, 0, "wolf", -1);

	/**
	 * Replaces graph with a one-node battle. Its single fight link has no target and holds count
	 * copies of the monster name, so pressing it starts BattleActivity without setting
	 * current_link_index, and the reply is handled in onActivityResult. Example: a count of 3
	 * gives three Enemy objects of that name.
	 */
	public void deployMonster(String monster, int count) {
		graph = new EventDirectedGraph();

		Link link_finish = new Link(null, getString(R.string.event_fight),
				LINK_BATTLE);

		ArrayList<Link> finish_link = new ArrayList<Link>();

		for (int i = 0; i < count; i++) {
			link_finish.addMonsterName(monster);
		}

		finish_link.add(link_finish);
		
		// The prompt is the event_random_monster text followed directly by the monster name; no
		// separator is added here.
		tvContent.setText(getString(R.string.event_random_monster)+monster);
		
		Node random_root = new Node(finish_link, getString(R.string.event_random_monster)+monster, NODE_BATTLE, true);

		graph.setCurrentNode(random_root);

	}

	/**
	 * Replaces graph with a two-option node: take, which carries the item id for CollectActivity,
	 * and cancel, which just closes. Neither link has a target, so either choice ends the screen.
	 */
	public void deployItem(int id) {
		graph = new EventDirectedGraph();
 
		Link link_take = new Link(null, getString(R.string.event_random_take), LINK_TAKE);

		link_take.setTakableItem(id);
		
		Link link_leave = new Link(null, getString(R.string.event_random_cancel), LINK_NEGATIVE);
		 
		ArrayList<Link> finish_link = new ArrayList<Link>();
		
		finish_link.add(link_take);
		finish_link.add(link_leave);
		
		// drop items to pick up
		Node random_root = new Node(finish_link, getString(R.string.event_random_drop_yaocao), NODE_STORY, true);
		
		// The node built above is replaced for ids 114 to 117. Any other id keeps the yaocao text
		// on the node and leaves tvContent as it was.
		switch(id){
		case 114:
			tvContent.setText(getString(R.string.event_random_drop_yaocao));
			random_root = new Node(finish_link, getString(R.string.event_random_drop_yaocao), NODE_STORY, true);
			break;
		case 115:
			tvContent.setText(getString(R.string.event_random_drop_mushroom));
			random_root = new Node(finish_link, getString(R.string.event_random_drop_mushroom), NODE_STORY, true);
			break;
		case 116:
			tvContent.setText(getString(R.string.event_random_drop_shell));
			random_root = new Node(finish_link, getString(R.string.event_random_drop_shell), NODE_STORY, true);
			break;
		case 117:
			tvContent.setText(getString(R.string.event_random_drop_fossil));
			random_root = new Node(finish_link, getString(R.string.event_random_drop_fossil), NODE_STORY, true);
			break; 
		}
		
		graph.setCurrentNode(random_root);

	}

	@Override
	public void onClick(View v) {

		for (int i = 0; i < graph.currentNode.getLinks().size(); i++) {
			if (graph.currentNode.getLinks().get(i).getName()
					.equals(((Button) v).getText().toString())) {

				// Target-less links end the event, except battles, which keep the screen open
				// until onActivityResult.
				if (graph.currentNode.getLinks().get(i).getTargetNode() == null) {
					// Finished an event
					if (graph.currentNode.getLinks().get(i).getType() == LINK_BATTLE) {
						if (graph.currentNode.getLinks().get(i).getType() == LINK_BATTLE) {
							Intent battle = new Intent(this, BattleActivity.class);
							Bundle extras = new Bundle();
							ArrayList<Enemy> enemyList = new ArrayList<Enemy>();

							// One Enemy per stored name, in order, each built by MapMonsterManager
							// from its name.
							for (int j = 0; j < graph.currentNode.getLinks().get(i).getMonsterNames().size(); j++) {
								enemyList.add(MapMonsterManager.createMonster(graph.currentNode.getLinks().get(i).getMonsterNames().get(j),this));
							}

							// The enemies travel as a parcelable list under
							// GameplaySetting.KEY_ENEMY, and the request code routes
							// BattleActivity's reply to onActivityResult.
							extras.putParcelableArrayList(GameplaySetting.KEY_ENEMY, enemyList);
							battle.putExtras(extras);
							startActivityForResult(battle, DeveloperSetting.REQUEST_CODE_BATTLE);

						}

					} else if (graph.currentNode.getLinks().get(i).getType() == LINK_FINISH) {
						
						// Events 3, 7, 10 and 11 turn the square into an occupied mine: the
						// occupied flag is set, the text turns green and one more mine is counted
						// for this event number.
						if(event_index == 3 || event_index == 7 || event_index == 10|| event_index == 11){
							MapEntity.getInstance().getSquare(x_index, y_index).setOccupied(true);
							MapEntity.getInstance().getSquare(x_index, y_index).setTextColor(getResources().getColor(R.color.green));
							MapEntity.getInstance().addOccupiedMine(event_index, 1);
						}else if(event_index == 2){
							
						}else if(event_index==4){
							// Event 4 opens CollectActivity with the event number and then closes
							// below, without waiting for the collect screen.
							Intent collect_directly = new Intent(this,CollectActivity.class);
							collect_directly.putExtra("event_index", event_index);
							startActivity(collect_directly);
						}else if(event_index == 15){
							// fill the bag up
							while(!PlayerBag.getInstance().isBagFull()){
								PlayerBag.getInstance().addItemToBag(0, 1, 1, getString(R.string.oil));
							}
						}else if(event_index==9){
							//event #9
							if(event_9_random3){
								Population.getInstance().addPopulation(1);
							}
						}else if(event_index == 16){
							//event #16
							switch(MainRole.getInstance().memorry_recory__status){
								case 4:
									MainRole.getInstance().memorry_recory__status++;
									PlayerBag.getInstance().addItemToBag(ItemBuilder.build(511));
									break;
								case 5:
									MainRole.getInstance().memorry_recory__status++;
									PlayerBag.getInstance().addItemToBag(ItemBuilder.build(512));
									break;
								case 6:
									MainRole.getInstance().memorry_recory__status++;
									PlayerBag.getInstance().addItemToBag(ItemBuilder.build(513));
									break;
								case 7:
									MainRole.getInstance().memorry_recory__status++;
									PlayerBag.getInstance().addItemToBag(ItemBuilder.build(514));
									break;
							}
							
							// Both singletons are saved right away. A save failure is only
							// printed, and the screen still closes with result 1.
							try{
								MainRole.getInstance().saveObject(this);
								PlayerBag.getInstance().saveObject(this);
							}catch(Exception e){
								e.printStackTrace();
							} 
							// The square is marked occupied at every stage, not only at 4 to 7.
							MapEntity.getInstance().getSquare(x_index, y_index).setOccupied(true);
							
						}else if(event_index == 18){
							// Event 18 grants weapon 925, built through ItemBuilder with this
							// context, and occupies the square.
							PlayerBag.getInstance().addWeaponToBag(ItemBuilder.createWeapon(925, this));
							MapEntity.getInstance().getSquare(x_index, y_index).setOccupied(true);
						}
						
						// Result 1 equals Activity.RESULT_FIRST_USER. The launching intent goes
						// back as the reply data.
						Intent result = this.getIntent();
						this.setResult(1, result);
						finish();

					}else if(graph.currentNode.getLinks().get(i).getType()==LINK_TAKE){
						// The item id stored by deployItem goes to CollectActivity. This screen
						// closes at once with result 1 and does not wait on the collect screen.
						Intent collect_directly = new Intent(this,CollectActivity.class);
						collect_directly.putExtra("direct_drop_item",graph.currentNode.getLinks().get(i).getTakableItem());
						startActivity(collect_directly);
						Intent result = this.getIntent();
						this.setResult(1, result);
						finish();
					}else {
						
						// Negative, neutral, positive and gate links without a target all end
						// here: result 1, no reward.
						Intent result = this.getIntent();
						this.setResult(1, result);
						finish();
						return;
					}

				} else {

					// The move is deferred. Only the link index is stored, and onActivityResult
					// shows the target when the battle replies RESULT_FIRST_USER.
					if (graph.currentNode.getLinks().get(i).getType() == LINK_BATTLE) {

						if (graph.currentNode.getLinks().get(i).getType() == LINK_BATTLE) {
							Intent battle = new Intent(this, BattleActivity.class);
							Bundle extras = new Bundle();
							ArrayList<Enemy> enemyList = new ArrayList<Enemy>();

							for (int j = 0; j < graph.currentNode.getLinks().get(i).getMonsterNames().size(); j++) {
								enemyList.add(MapMonsterManager.createMonster(
										graph.currentNode.getLinks().get(i).getMonsterNames().get(j), this));
							}

							extras.putParcelableArrayList(GameplaySetting.KEY_ENEMY, enemyList);
							battle.putExtras(extras);
							startActivityForResult(battle, DeveloperSetting.REQUEST_CODE_BATTLE);
							// Set right after the launch. The reply is delivered only after this
							// click handler has returned and the screen resumes, so the index is
							// in place by then.
							current_link_index = i;

						}

					} else {
						
						// Gate checks run before the move. A failing check calls finish with its
						// own result code but does not stop this method: finish only schedules
						// closing, so the move and redraw below still happen before the screen
						// goes away.
						if (graph.currentNode.getLinks().get(i).getType() == LINK_OPEN_DOOR) {
							checkDoorKeyEvent16();
						}
						if (graph.currentNode.getLinks().get(i).getType() == LINK_PASSWORD) {
							// Only reveals the field. Its text is read later, when a
							// LINK_CHECK_PASSWORD link is pressed.
							password.setVisibility(View.VISIBLE);
						}
						if (graph.currentNode.getLinks().get(i).getType() == LINK_CHECK_PASSWORD) {
							checkPasswordOnEvent16();
						}
						if (graph.currentNode.getLinks().get(i).getType() == LINK_RAIN_SHOE) {
							checkRainShoeEvent6();
						}
						if (graph.currentNode.getLinks().get(i).getType() == LINK_PRESS_BUTTON) {
							checkItemsEvent18();
						}
						if (graph.currentNode.getLinks().get(i).getType() == LINK_ENTER_SAND) {
							checkItemEvent5();
						}
 
						// The screen text becomes the target node's value, and that node's links
						// then replace the buttons.
						tvContent.setText(graph.currentNode.getLinks().get(i).getTargetNode().getValue());
						graph.setCurrentNode(graph.currentNode.getLinks().get(i).getTargetNode());
						options_layout.removeAllViews();
						// Guards against a node built with a null link list, which would leave the
						// options area empty.
						if (graph.currentNode.getLinks() != null) {
							for (int j = 0; j < graph.currentNode.getLinks().size(); j++) {
								Button option = new Button(this);
								option.setText(graph.currentNode.getLinks().get(j).getName());
								option.setBackgroundResource(R.drawable.flatbutton);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								option.setTextColor(getResources().getColor(R.color.main_text_color));
								option.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.generic_text_size_big));
								option.setOnClickListener(this);
								option.setTypeface(MainActivity.typeface);
								options_layout.addView(option, lp);
							}
						}
					}

					graph.currentNode.isEnded();

					// Returning ends the scan. The node and its buttons have just been replaced,
					// and the loop reads graph.currentNode again. Without the return, the clicked
					// label would be compared with the new node's links. In event 17 one "ok"
					// would then run through every following "ok" step.
					return;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == DeveloperSetting.REQUEST_CODE_BATTLE) {
			// RESULT_OK from the battle ends the event at once and passes RESULT_OK up.
			if (resultCode == RESULT_OK) {

				Intent result = this.getIntent();
				this.setResult(RESULT_OK, result);
				finish();

			} else if (resultCode == RESULT_FIRST_USER) {
				// Advance to the node behind the battle link
				Intent result = this.getIntent();
				// From here on, the caller sees RESULT_OK if the screen later closes without
				// setting another result, for example through the back key.
				this.setResult(RESULT_OK, result);
				try {
					tvContent.setText(graph.currentNode.getLinks()
							.get(current_link_index).getTargetNode().getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Moves along the link stored in current_link_index, which onClick records only
				// for battle links that have a target.
				graph.setCurrentNode(graph.currentNode.getLinks()
						.get(current_link_index).getTargetNode());
				options_layout.removeAllViews();
				if (graph.currentNode.getLinks() != null) {
					for (int j = 0; j < graph.currentNode.getLinks().size(); j++) {
						Button option = new Button(this);
						option.setText(graph.currentNode.getLinks().get(j)
								.getName());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						option.setBackgroundResource(R.drawable.flatbutton);
						option.setTextColor(getResources().getColor(R.color.main_text_color));
						option.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.generic_text_size_big));
						option.setOnClickListener(this);
						option.setTypeface(MainActivity.typeface);
						options_layout.addView(option, lp);
					}
				}

				
				// Event 4 closes right after drawing its win node. Its finish link is never
				// pressed, so CollectActivity is not opened on this path.
				if(event_index == 4){
					finish();
				}

			} else if (resultCode == RESULT_CANCELED) {
				// RESULT_CANCELED is passed up unchanged and the screen closes.
				Intent result = this.getIntent();
				this.setResult(RESULT_CANCELED, result);
				finish();
			} else if (resultCode == RESULT_FIRST_USER + 1) {
				Intent result = this.getIntent();
				this.setResult(RESULT_FIRST_USER + 1, result);
				finish();
			}
		}
	}
	
	/**
	 * Compares the field text with the one letter expected at the current memorry_recory__status,
	 * in upper or lower case. The text must match exactly, so spaces or extra characters fail. A
	 * match returns having done nothing, and onClick then moves on; a mismatch closes with result
	 * 3.
	 */
	public void checkPasswordOnEvent16(){
		Intent result ;
		
		switch(MainRole.getInstance().memorry_recory__status){
		case 4:
			if(password.getText().toString().equals("H")||password.getText().toString().equals("h")){
				
			}else{
				result = this.getIntent();
				this.setResult(3, result);
				finish(); 
			}
			break;
		case 5:
			if(password.getText().toString().equals("O")||password.getText().toString().equals("o")){
				
			}else{
				result = this.getIntent();
				this.setResult(3, result);
				finish(); 
			}
			break;
		case 6:
			if(password.getText().toString().equals("P")||password.getText().toString().equals("p")){
				
			}else{
				result = this.getIntent();
				this.setResult(3, result);
				finish(); 
			}
			break;
		case 7:
			if(password.getText().toString().equals("E")||password.getText().toString().equals("e")){
				
			}else{
				result = this.getIntent();
				this.setResult(3, result);
				finish(); 
			}
			break;
		default:
			// At stage 8 and above any text is accepted. Each of items 511 to 514 that Inventory
			// lacks is added to PlayerBag, the stage is set back to 8 (so 9 becomes 8), and both
			// singletons are saved.
			if(MainRole.getInstance().memorry_recory__status>=8){
				if (!Inventory.getInstance().contains(511)) {
					PlayerBag.getInstance().addItemToBag(
							ItemBuilder.build(511));
				}

				if (!Inventory.getInstance().contains(512)) {
					PlayerBag.getInstance().addItemToBag(
							ItemBuilder.build(512));
				}

				if (!Inventory.getInstance().contains(513)) {
					PlayerBag.getInstance().addItemToBag(
							ItemBuilder.build(513));
				}

				if (!Inventory.getInstance().contains(514)) {
					PlayerBag.getInstance().addItemToBag(
							ItemBuilder.build(514));
				}

				MainRole.getInstance().memorry_recory__status = 8;

				try {
					MainRole.getInstance().saveObject(this);
					PlayerBag.getInstance().saveObject(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else{
				// Stages below 4 close with result -3 whatever was typed.
				result = this.getIntent();
				this.setResult(-3, result);
				finish(); 
			}
			
			break;
		}
	}
	
	/**
	 * Event 16 door gate: without item 515 in PlayerBag the screen closes with result 4.
	 */
	public void checkDoorKeyEvent16(){
		Intent result ;
		if(!PlayerBag.getInstance().contains(515)){
			result = this.getIntent();
			this.setResult(4, result);
			finish(); 
		}
	}
	
	/**
	 * Event 6 gate: without item 518 in PlayerBag the screen closes with result 5.
	 */
	public void checkRainShoeEvent6(){
		Intent result ;
		if(!PlayerBag.getInstance().contains(518)){
			result = this.getIntent();
			this.setResult(5, result);
			finish(); 
		}
	}
	
	/**
	 * Items 506, 521 and 522 must all be in the bag. Missing any one of them closes with result 6.
	 */
	public void checkItemsEvent18(){
		Intent result ;
		if(!PlayerBag.getInstance().contains(506)||!PlayerBag.getInstance().contains(521)||!PlayerBag.getInstance().contains(522)){
			result = this.getIntent();
			this.setResult(6, result);
			finish(); 
		}
		
	}
	
	/**
	 * Event 5 gate: without item 602 in PlayerBag the screen closes with result 7.
	 */
	public void checkItemEvent5(){
		Intent result ;
		if(!PlayerBag.getInstance().contains(602)){
			result = this.getIntent();
			this.setResult(7, result);
			finish(); 
		}
		
	}
	
}
