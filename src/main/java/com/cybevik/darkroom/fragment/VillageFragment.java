/*
 * Shows the game's village screen. It holds the gather-wood and check-trap buttons with cooldown
 * progress, a panel for assigning workers to eight jobs, the list of built constructions, and the
 * village level and population titles. onCreateView looks up every view once and hides the panels.
 * updateUI(String...) then reads the PlayerBuilding, Population, MapEntity and StoryHouseFire
 * singletons and rebuilds visibility, counts, rates and titles from them; it runs on resume and
 * after each tap. A tap on a plus or minus button changes Population directly, while a long press
 * starts a background loop that repeats the change every 100 ms until onTouch sees the finger
 * lift.
 */
package com.cybevik.darkroom.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cybevik.darkroom.AndroidTypefaceUtility;
import com.cybevik.darkroom.ApplicationClass;
import com.cybevik.darkroom.GameplaySetting;
import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.CoolDown;
import com.cybevik.darkroom.entity.singleton.MapEntity;
import com.cybevik.darkroom.entity.singleton.PlayerBuilding;
import com.cybevik.darkroom.entity.singleton.Population;
import com.cybevik.darkroom.entity.singleton.StoryHouseFire;
import com.cybevik.darkroom.entity.singleton.StoryOldMan;
import com.cybevik.darkroom.view.ProgressView;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Lint's ClickableViewAccessibility check is silenced because onTouch is attached to the worker
 * buttons. The fragment itself listens for clicks, long clicks and touches on all its buttons, so
 * each handler tells them apart by comparing the view against the stored fields.
 */
@SuppressLint("ClickableViewAccessibility")
public class VillageFragment extends BaseFragment implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener {

	/**
	 * Gather buttons that also draw a progress value. The value comes from CoolDown at creation
	 * and from updateUI(int...) afterwards.
	 */
	ProgressView btnCollectWood;
	ProgressView btnCollectHunt;

	/**
	 * Emptied and refilled by updateUI with one row per building whose count is above zero.
	 */
	LinearLayout all_constructions;
	RelativeLayout worker_distribution_layout;
	TextView total_work_number;
	/**
	 * Button whose long press started the current repeat loop. onTouch stops the loop only for
	 * touch events on this same view, and then clears the field.
	 */
	View currentOnLongPressView;

	/**
	 * Each of the eight jobs has the same five views: plus and minus buttons, a worker count, a
	 * per-day rate line and the row layout holding them.
	 */
	Button increase_wood_worker;
	Button decrease_wood_worker;
	TextView wood_worker_number;
	TextView wood_worker_speed;
	LinearLayout wood_worker_layout;

	Button increase_meat_worker;
	Button decrease_meat_worker;
	TextView meat_worker_number;
	TextView meat_worker_speed;
	LinearLayout meat_worker_layout;

	Button increase_leather_worker;
	Button decrease_leather_worker;
	TextView leather_worker_number;
	TextView leather_worker_speed;
	LinearLayout leather_workder_layout;

	Button increase_hunter_number;
	Button decrease_hunter_number;
	TextView hunter_number;
	TextView hunter_speed;
	LinearLayout hunter_layout;

	Button increase_copper_worker;
	Button decrease_copper_worker;
	TextView copper_worker_number;
	TextView copper_worker_speed;
	LinearLayout copper_worker_layout;

	Button increase_iron_worker;
	Button decrease_iron_worker;
	TextView iron_worker_number;
	TextView iron_worker_speed;
	LinearLayout iron_worker_layout;

	Button increase_cristal_worker;
	Button decrease_cristal_worker;
	TextView cristal_worker_number;
	TextView cristal_worker_speed;
	LinearLayout cristal_worker_layout;

	Button increase_diamond_worker;
	Button decrease_diamond_worker;
	TextView diamond_worker_number;
	TextView diamond_worker_speed;
	LinearLayout diamond_worker_layout;

	ArrayList<BasicNameValuePair> all_buildings;

	// Cleared on the UI thread in onTouch and read by the repeat thread.
	volatile boolean longPressFlag;

	/**
	 * Both titles are recolored by village level in updateUI. population_title shows the
	 * population over its upper limit.
	 */
	TextView village_title;
	TextView population_title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching, because a Fragment returns its view for the framework to add
		// rather than adding it to container itself.
		View rootView = inflater.inflate(R.layout.fragment_village, container,
				false);
		// Applies the shared typeface to the inflated tree before the lookups. Rows added later by
		// addRowToConstructions set the typeface themselves, since they are not in this tree yet.
		AndroidTypefaceUtility.SetTypefaceOfViewGroup(
				(ViewGroup) rootView, MainActivity.typeface);
		all_buildings = new ArrayList<BasicNameValuePair>();
		total_work_number = (TextView) rootView
				.findViewById(R.id.total_work_number);

		wood_worker_number = (TextView) rootView
				.findViewById(R.id.wood_worker_count);
		meat_worker_number = (TextView) rootView
				.findViewById(R.id.meat_worker_number);
		leather_worker_number = (TextView) rootView
				.findViewById(R.id.leather_worker_number);
		hunter_number = (TextView) rootView
				.findViewById(R.id.hunter_worker_number);
		copper_worker_number = (TextView) rootView
				.findViewById(R.id.copper_worker_number);
		iron_worker_number = (TextView) rootView
				.findViewById(R.id.iron_worker_number);
		cristal_worker_number = (TextView) rootView
				.findViewById(R.id.cristal_worker_number);
		diamond_worker_number = (TextView) rootView
				.findViewById(R.id.diamond_worker_number);

		wood_worker_speed = (TextView) rootView.findViewById(R.id.wood_speed);
		meat_worker_speed = (TextView) rootView
				.findViewById(R.id.meat_worker_speed);
		leather_worker_speed = (TextView) rootView
				.findViewById(R.id.leather_worker_speed);
		hunter_speed = (TextView) rootView.findViewById(R.id.hunter_speed);
		copper_worker_speed = (TextView) rootView
				.findViewById(R.id.copper_worker_speed);
		iron_worker_speed = (TextView) rootView
				.findViewById(R.id.iron_worker_speed);
		cristal_worker_speed = (TextView) rootView
				.findViewById(R.id.cristal_worker_speed);
		diamond_worker_speed = (TextView) rootView
				.findViewById(R.id.diamond_worker_speed);

		btnCollectWood = (ProgressView) rootView
				.findViewById(R.id.gather_wood);
		// Seeding from the stored cooldown makes a freshly created bar match CoolDown rather than
		// start empty.
		btnCollectWood.setProgress(CoolDown.getInstance().collectWood);
		btnCollectWood.setOnClickListener(this);
		btnCollectHunt = (ProgressView) rootView
				.findViewById(R.id.check_trap);
		btnCollectHunt.setProgress(CoolDown.getInstance().collectTrap);
		btnCollectHunt.setOnClickListener(this);
		// Hidden until updateUI finds at least one trap. When there is none, updateUI uses
		// INVISIBLE rather than GONE, so after the first refresh the button keeps its space in the
		// layout.
		btnCollectHunt.setVisibility(View.GONE);

		all_constructions = (LinearLayout) rootView
				.findViewById(R.id.constructions_layout);

		worker_distribution_layout = (RelativeLayout) rootView
				.findViewById(R.id.worker_distribution_layout);
		// The worker panel starts GONE; updateUI decides whether to show it on every refresh,
		// beginning with onResume.
		worker_distribution_layout.setVisibility(View.GONE);

		village_title = (TextView) rootView.findViewById(R.id.village_title);
		population_title = (TextView) rootView
				.findViewById(R.id.population_number);

		// Each plus and minus button gets all three listeners: click for a single step, long click
		// to start repeating, and touch to notice the release that ends repeating.
		increase_wood_worker = (Button) rootView
				.findViewById(R.id.increase_wood_worker);
		increase_wood_worker.setOnClickListener(this);
		increase_wood_worker.setOnLongClickListener(this);
		increase_wood_worker.setOnTouchListener(this);
		decrease_wood_worker = (Button) rootView
				.findViewById(R.id.decrease_wood_worker);
		decrease_wood_worker.setOnClickListener(this);
		decrease_wood_worker.setOnLongClickListener(this);
		decrease_wood_worker.setOnTouchListener(this);

		increase_meat_worker = (Button) rootView
				.findViewById(R.id.increase_meat_worker);
		increase_meat_worker.setOnClickListener(this);
		increase_meat_worker.setOnLongClickListener(this);
		increase_meat_worker.setOnTouchListener(this);
		decrease_meat_worker = (Button) rootView
				.findViewById(R.id.decrease_meat_worker);
		decrease_meat_worker.setOnClickListener(this);
		decrease_meat_worker.setOnLongClickListener(this);
		decrease_meat_worker.setOnTouchListener(this);

		increase_leather_worker = (Button) rootView
				.findViewById(R.id.increase_leather_worker);
		increase_leather_worker.setOnClickListener(this);
		increase_leather_worker.setOnLongClickListener(this);
		increase_leather_worker.setOnTouchListener(this);
		decrease_leather_worker = (Button) rootView
				.findViewById(R.id.decrease_leather_worker);
		decrease_leather_worker.setOnClickListener(this);
		decrease_leather_worker.setOnLongClickListener(this);
		decrease_leather_worker.setOnTouchListener(this);

		increase_hunter_number = (Button) rootView
				.findViewById(R.id.increase_hunter_worker);
		increase_hunter_number.setOnClickListener(this);
		increase_hunter_number.setOnLongClickListener(this);
		increase_hunter_number.setOnTouchListener(this);
		decrease_hunter_number = (Button) rootView
				.findViewById(R.id.decrease_hunter_worker);
		decrease_hunter_number.setOnClickListener(this);
		decrease_hunter_number.setOnLongClickListener(this);
		decrease_hunter_number.setOnTouchListener(this);

		increase_copper_worker = (Button) rootView
				.findViewById(R.id.increase_copper_worker);
		increase_copper_worker.setOnClickListener(this);
		increase_copper_worker.setOnLongClickListener(this);
		increase_copper_worker.setOnTouchListener(this);
		decrease_copper_worker = (Button) rootView
				.findViewById(R.id.decrease_copper_worker);
		decrease_copper_worker.setOnClickListener(this);
		decrease_copper_worker.setOnLongClickListener(this);
		decrease_copper_worker.setOnTouchListener(this);

		increase_iron_worker = (Button) rootView
				.findViewById(R.id.increase_iron_worker);
		increase_iron_worker.setOnClickListener(this);
		increase_iron_worker.setOnLongClickListener(this);
		increase_iron_worker.setOnTouchListener(this);
		decrease_iron_worker = (Button) rootView
				.findViewById(R.id.decrease_iron_worker);
		decrease_iron_worker.setOnClickListener(this);
		decrease_iron_worker.setOnLongClickListener(this);
		decrease_iron_worker.setOnTouchListener(this);

		increase_cristal_worker = (Button) rootView
				.findViewById(R.id.increase_cristal_worker);
		increase_cristal_worker.setOnClickListener(this);
		increase_cristal_worker.setOnLongClickListener(this);
		increase_cristal_worker.setOnTouchListener(this);
		decrease_cristal_worker = (Button) rootView
				.findViewById(R.id.decrease_cristal_worker);
		decrease_cristal_worker.setOnClickListener(this);
		decrease_cristal_worker.setOnLongClickListener(this);
		decrease_cristal_worker.setOnTouchListener(this);

		increase_diamond_worker = (Button) rootView
				.findViewById(R.id.increase_diamond_worker);
		increase_diamond_worker.setOnClickListener(this);
		increase_diamond_worker.setOnLongClickListener(this);
		increase_diamond_worker.setOnTouchListener(this);
		decrease_diamond_worker = (Button) rootView
				.findViewById(R.id.decrease_diamond_worker);
		decrease_diamond_worker.setOnClickListener(this);
		decrease_diamond_worker.setOnLongClickListener(this);
		decrease_diamond_worker.setOnTouchListener(this);

		// layout of workers
		wood_worker_layout = (LinearLayout) rootView
				.findViewById(R.id.wood_worker_layout);
		hunter_layout = (LinearLayout) rootView
				.findViewById(R.id.hunter_worker_layout);
		leather_workder_layout = (LinearLayout) rootView
				.findViewById(R.id.leather_worker_layout);
		meat_worker_layout = (LinearLayout) rootView
				.findViewById(R.id.meat_worker_layout);
		copper_worker_layout = (LinearLayout) rootView
				.findViewById(R.id.copper_worker_layout);
		iron_worker_layout = (LinearLayout) rootView
				.findViewById(R.id.iron_worker_layout);
		cristal_worker_layout = (LinearLayout) rootView
				.findViewById(R.id.cirstal_worker_layout);
		diamond_worker_layout = (LinearLayout) rootView
				.findViewById(R.id.diamond_worker_layout);

		// All eight rows start hidden. updateUI shows the wood row once the StoryOldMan stage
		// reaches 2, and each other row once its building or occupied mine exists.
		wood_worker_layout.setVisibility(View.GONE);
		hunter_layout.setVisibility(View.GONE);
		leather_workder_layout.setVisibility(View.GONE);
		meat_worker_layout.setVisibility(View.GONE);
		copper_worker_layout.setVisibility(View.GONE);
		iron_worker_layout.setVisibility(View.GONE);
		cristal_worker_layout.setVisibility(View.GONE);
		diamond_worker_layout.setVisibility(View.GONE);

		// tracking screen
		Tracker t = ((ApplicationClass) getActivity().getApplication())
				.getTracker(ApplicationClass.TrackerName.APP_TRACKER);
		// Sends a screen-view hit to Google Analytics under the analytics_village name each time
		// the view is created.
		t.setScreenName(getString(R.string.analytics_village));
		t.send(new HitBuilders.AppViewBuilder().build());

		return rootView;
	}

	/**
	 * The arguments are never read. Callers pass an empty string only to select this overload over
	 * updateUI(int...). The method calls getString and getActivity and changes views, so it must
	 * run while the fragment is attached and on the UI thread, which is why the repeat loop posts
	 * it through runOnUiThread.
	 */
	@Override
	public void updateUI(String... data) {

		// show buttons
		if (PlayerBuilding.getInstance().getTrap() >= 1)
			btnCollectHunt.setVisibility(View.VISIBLE);
		else
			btnCollectHunt.setVisibility(View.INVISIBLE);
		// The worker panel and its wood row appear only from StoryOldMan stage 2; below that both
		// are GONE whatever buildings exist.
		if (StoryOldMan.getInstance().getCurrentStage() >= 2) {
			worker_distribution_layout.setVisibility(View.VISIBLE);
			wood_worker_layout.setVisibility(View.VISIBLE);
		} else {
			worker_distribution_layout.setVisibility(View.GONE);
			wood_worker_layout.setVisibility(View.GONE);
		}

		// show worker rows
		if (PlayerBuilding.getInstance().getHunterCenter() >= 1)
			hunter_layout.setVisibility(View.VISIBLE);
		else
			hunter_layout.setVisibility(View.GONE);
		// Each of these job rows depends on one building count being at least 1.
		if (PlayerBuilding.getInstance().getFurFactory() >= 1)
			leather_workder_layout.setVisibility(View.VISIBLE);
		else
			leather_workder_layout.setVisibility(View.GONE);
		if (PlayerBuilding.getInstance().getMeatWorkShop() >= 1)
			meat_worker_layout.setVisibility(View.VISIBLE);
		else
			meat_worker_layout.setVisibility(View.GONE);
		// Mine rows depend on MapEntity's occupied count for the index passed: 3 for copper, 7 for
		// iron, 10 for cristal and 11 for diamond. The same indexes set the worker caps in onClick
		// and longClickAction.
		if (MapEntity.getInstance().getOccupiedMine(3) > 0)
			copper_worker_layout.setVisibility(View.VISIBLE);
		else
			copper_worker_layout.setVisibility(View.GONE);
		if (MapEntity.getInstance().getOccupiedMine(7) > 0)
			iron_worker_layout.setVisibility(View.VISIBLE);
		else
			iron_worker_layout.setVisibility(View.GONE);
		if (MapEntity.getInstance().getOccupiedMine(10) > 0)
			cristal_worker_layout.setVisibility(View.VISIBLE);
		else
			cristal_worker_layout.setVisibility(View.GONE);
		if (MapEntity.getInstance().getOccupiedMine(11) > 0)
			diamond_worker_layout.setVisibility(View.VISIBLE);
		else
			diamond_worker_layout.setVisibility(View.GONE);

		// show all constructions
		all_constructions.removeAllViews();
		// The list was cleared just above and is rebuilt on every call, so rows never pile up
		// across refreshes. They appear in the order of these checks, and only for buildings with
		// a count above zero.
		if (PlayerBuilding.getInstance().getTrap() > 0) {
			addRowToConstructions(getString(R.string.trap), PlayerBuilding
					.getInstance().getTrap());
		}
		if (PlayerBuilding.getInstance().getMerchant() > 0) {
			addRowToConstructions(getString(R.string.icac), PlayerBuilding
					.getInstance().getMerchant());
		}
		if (PlayerBuilding.getInstance().getHunterCenter() > 0) {
			addRowToConstructions(getString(R.string.hunters_room),
					PlayerBuilding.getInstance().getHunterCenter());
		}
		if (PlayerBuilding.getInstance().getMeatWorkShop() > 0) {
			addRowToConstructions(getString(R.string.pork_making),
					PlayerBuilding.getInstance().getMeatWorkShop());
		}
		if (PlayerBuilding.getInstance().getToolsRoom() > 0) {
			addRowToConstructions(getString(R.string.tool_making),
					PlayerBuilding.getInstance().getToolsRoom());
		}
		if (PlayerBuilding.getInstance().getBasket() > 0) {
			addRowToConstructions(getString(R.string.basket), PlayerBuilding
					.getInstance().getBasket());
		}
		if (PlayerBuilding.getInstance().getFurFactory() > 0) {
			addRowToConstructions(getString(R.string.clothing_room),
					PlayerBuilding.getInstance().getFurFactory());
		}
		if (PlayerBuilding.getInstance().getWoodRoom() > 0) {
			addRowToConstructions(getString(R.string.wood_room), PlayerBuilding
					.getInstance().getWoodRoom());
			// Village level follows the wood room count: 1 gives level 1, 2-4 gives level 2, 5-9
			// level 3, 10-24 level 4, 25-34 level 5, 35-44 level 6, 45-54 level 7, and 55 or more
			// level 8. For example, 12 wood rooms fall in the 10-24 band and set level 4. With no
			// wood room this block is skipped and the stored level stays as it was.
			int woodroom_num = PlayerBuilding.getInstance().getWoodRoom();
			// Village Level System
			if (woodroom_num == 1)
				PlayerBuilding.getInstance().setVillageLvl(1);
			else if (woodroom_num >= 2 && woodroom_num < 5)
				PlayerBuilding.getInstance().setVillageLvl(2);
			else if (woodroom_num >= 5 && woodroom_num < 10)
				PlayerBuilding.getInstance().setVillageLvl(3);
			else if (woodroom_num >= 10 && woodroom_num < 25)
				PlayerBuilding.getInstance().setVillageLvl(4);
			else if (woodroom_num >= 25 && woodroom_num < 35)
				PlayerBuilding.getInstance().setVillageLvl(5);
			else if (woodroom_num >= 35 && woodroom_num < 45)
				PlayerBuilding.getInstance().setVillageLvl(6);
			else if (woodroom_num >= 45 && woodroom_num < 55)
				PlayerBuilding.getInstance().setVillageLvl(7);
			else if (woodroom_num >= 55)
				PlayerBuilding.getInstance().setVillageLvl(8);
		}

		// village title
		population_title.setText(Population.getInstance().getPopulation() + "/"
				+ Population.getInstance().getPopulationUpperLimit());
		// Reads back the level just stored, so a change made above shows in the same pass. Cases 0
		// to 2 set only the title text. Cases 3 and 4 also color both titles yellow, 5 and 6
		// purple, 7 dark gold and 8 green. Any value outside 0 to 8 changes nothing here.
		switch (PlayerBuilding.getInstance().getVillageLvl()) {
		case 0:
			village_title.setText(getString(R.string.village_level0));
			break;
		case 1:
			village_title.setText(getString(R.string.village_level1));
			break;
		case 2:
			village_title.setText(getString(R.string.village_level2));
			break;
		case 3:
			village_title.setText(getString(R.string.village_level3));
			village_title.setTextColor(getResources()
					.getColor(R.color.yellow));
			population_title.setTextColor(getResources().getColor(
					R.color.yellow));
			break;
		case 4:
			village_title.setText(getString(R.string.village_level4));
			village_title.setTextColor(getResources()
					.getColor(R.color.yellow));
			population_title.setTextColor(getResources().getColor(
					R.color.yellow));
			break;
		case 5:
			village_title.setText(getString(R.string.village_level5));
			village_title.setTextColor(getResources().getColor(
					R.color.purple));
			population_title.setTextColor(getResources().getColor(
					R.color.purple));
			break;
		case 6:
			village_title.setText(getString(R.string.village_level6));
			village_title.setTextColor(getResources().getColor(
					R.color.purple));
			population_title.setTextColor(getResources().getColor(
					R.color.purple));
			break;
		case 7:
			village_title.setText(getString(R.string.village_level7));
			village_title.setTextColor(getResources()
					.getColor(R.color.dark_gold));
			population_title.setTextColor(getResources().getColor(
					R.color.dark_gold));
			break;
		case 8:
			village_title.setText(getString(R.string.village_level8));
			village_title.setTextColor(getResources().getColor(
					R.color.green));
			population_title.setTextColor(getResources().getColor(
					R.color.green));
			break;
		}
		// count() runs right before the idle figure is read, the same way the tap handlers run it
		// around each add and remove. The label reads idle workers over total population, for
		// example 3/10.
		Population.getInstance().count();
		total_work_number.setText(Population.getInstance().getIdleWorker()
				+ "/" + Population.getInstance().getPopulation());

		// Each count is prefixed with an empty string so setText receives a CharSequence. Passing
		// the int alone would pick the setText(int) overload, which looks the number up as a
		// string resource id.
		wood_worker_number
				.setText("" + Population.getInstance().getWoodWorker());
		meat_worker_number
				.setText("" + Population.getInstance().getMeatWorker());
		leather_worker_number.setText(""
				+ Population.getInstance().getLeatherWorker());
		hunter_number.setText("" + Population.getInstance().getHunter());
		copper_worker_number
				.setText("" + Population.getInstance().getCopperWorker());
		iron_worker_number
				.setText("" + Population.getInstance().getIronWorker());
		cristal_worker_number.setText(""
				+ Population.getInstance().getCristalWorker());
		diamond_worker_number.setText(""
				+ Population.getInstance().getDiamondWorker());

		// Every rate line is shown only while StoryHouseFire reports a fire of at least 1;
		// otherwise the row reads worker_too_cold. In each line, multiplication binds before
		// string concatenation, so count times rate is computed as a number first. For example, 3
		// workers at a rate of 2 render as +6 followed by the resource name and per_day.
		if (StoryHouseFire.getInstance().getFire() >= 1)
			wood_worker_speed.setText("+"
					+ Population.getInstance().getWoodWorker()
					* GameplaySetting.WOOD_PRODUCT_WOOD_WORKER
					+ getActivity().getString(R.string.wood)
					+ getActivity().getString(R.string.per_day));
		else
			wood_worker_speed.setText(getString(R.string.worker_too_cold));

		if (StoryHouseFire.getInstance().getFire() >= 1)
			hunter_speed.setText("+"
					+ Population.getInstance().getHunter()
					* GameplaySetting.HUNTER_GATHER_MEAT_SPEED
					+ getActivity().getString(R.string.meat)
					+ ", +"
					+ Population.getInstance().getHunter()
					* GameplaySetting.HUNTER_GATHER_FUR_SPEED
					+ getActivity().getString(R.string.fur)
					+ getActivity().getString(R.string.per_day));
		else
			hunter_speed.setText(getString(R.string.worker_too_cold));

		if (StoryHouseFire.getInstance().getFire() >= 1)
			leather_worker_speed.setText("+"
					+ Population.getInstance().getLeatherWorker()
					* GameplaySetting.LEATHER_PRODUCTION_SPEED
					+ getActivity().getString(R.string.leather)
					+ ", -"
					+ Population.getInstance().getLeatherWorker()
					* GameplaySetting.LEATHER_CONSUME_FUR
					+ getActivity().getString(R.string.fur)
					+ getActivity().getString(R.string.per_day));
		else
			leather_worker_speed.setText(getString(R.string.worker_too_cold));

		// Rows with inputs list the product first, then each consumed resource with a minus sign,
		// all scaled by the same worker count. These figures are display text only.
		if (StoryHouseFire.getInstance().getFire() >= 1)
			meat_worker_speed.setText("+"
					+ Population.getInstance().getMeatWorker()
					* GameplaySetting.BACON_PRODUCTION_SPEED
					+ getActivity().getString(R.string.bacon)
					+ ", -"
					+ Population.getInstance().getMeatWorker()
					* GameplaySetting.BACON_CONSUME_MEAT
					+ getActivity().getString(R.string.meat)
					+ ", -"
					+ Population.getInstance().getMeatWorker()
					* GameplaySetting.BACON_CONSUME_WOOD
					+ getActivity().getString(R.string.wood)
					+ getActivity().getString(R.string.per_day));
		else
			meat_worker_speed.setText(getString(R.string.worker_too_cold));

		if (StoryHouseFire.getInstance().getFire() >= 1)
			copper_worker_speed.setText("+"
					+ Population.getInstance().getCopperWorker()
					* GameplaySetting.COPPER_PRODUCTION_SPEED
					+ getActivity().getString(R.string.copper)
					+ ", -"
					+ Population.getInstance().getCopperWorker()
					* GameplaySetting.COPPER_CONSUME_WOOD
					+ getActivity().getString(R.string.wood)
					+ ", -"
					+ Population.getInstance().getCopperWorker()
					* GameplaySetting.COPPER_CONSUME_MEAT
					+ getActivity().getString(R.string.meat)
					+ getActivity().getString(R.string.per_day));
		else
			copper_worker_speed.setText(getString(R.string.worker_too_cold));

		if (StoryHouseFire.getInstance().getFire() >= 1)
			iron_worker_speed.setText("+"
					+ Population.getInstance().getIronWorker()
					* GameplaySetting.IRON_PRODUCTION_SPEED
					+ getActivity().getString(R.string.iron)
					+ ", -"
					+ Population.getInstance().getIronWorker()
					* GameplaySetting.IRON_CONSUME_WOOD
					+ getActivity().getString(R.string.wood)
					+ ", -"
					+ Population.getInstance().getIronWorker()
					* GameplaySetting.IRON_CONSUME_MEAT
					+ getActivity().getString(R.string.meat)
					+ getActivity().getString(R.string.per_day));
		else
			iron_worker_speed.setText(getString(R.string.worker_too_cold));

		if (StoryHouseFire.getInstance().getFire() >= 1)
			cristal_worker_speed.setText("+"
					+ Population.getInstance().getCristalWorker()
					* GameplaySetting.CRISTAL_PRODUCTION_SPEED
					+ getActivity().getString(R.string.cristal)
					+ ", -"
					+ Population.getInstance().getCristalWorker()
					* GameplaySetting.CRISTAL_CONSUME_WOOD
					+ getActivity().getString(R.string.wood)
					+ ", -"
					+ Population.getInstance().getCristalWorker()
					* GameplaySetting.CRISTAL_CONSUME_FUR
					+ getActivity().getString(R.string.fur)
					+ getActivity().getString(R.string.per_day));
		else
			cristal_worker_speed.setText(getString(R.string.worker_too_cold));

		if (StoryHouseFire.getInstance().getFire() >= 1)
			diamond_worker_speed.setText("+"
					+ Population.getInstance().getDiamondWorker()
					* GameplaySetting.DIAMOND_PRODUCTION_SPEED
					+ getActivity().getString(R.string.diamond)
					+ ", -"
					+ Population.getInstance().getDiamondWorker()
					* GameplaySetting.DIAMOND_CONSUME_WOOD
					+ getActivity().getString(R.string.wood)
					+ ", -"
					+ Population.getInstance().getDiamondWorker()
					* GameplaySetting.DIAMOND_CONSUME_FUR
					+ getActivity().getString(R.string.fur)
					+ getActivity().getString(R.string.per_day));
		else
			diamond_worker_speed.setText(getString(R.string.worker_too_cold));
	}

	/**
	 * percent[0] picks the bar, 0 for gathering wood and 1 for the trap, and percent[1] is the
	 * progress passed on; other selectors are ignored. A call with fewer than two values throws
	 * ArrayIndexOutOfBoundsException, which the catch prints instead of letting it propagate.
	 */
	@Override
	public void updateUI(int... percent) {
		try {
			if (percent[0] == 0)
				btnCollectWood.setProgress(percent[1]);
			else if (percent[0] == 1)
				btnCollectHunt.setProgress(percent[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the pressed button to a job id from 0 to 7 (wood, meat, leather, hunter, copper, iron,
	 * cristal, diamond) and an action, 0 to add and 1 to remove, then starts the repeat loop. The
	 * view is stored first so onTouch can match the release. Returning false leaves the event
	 * unconsumed, so the framework still performs a click when the finger lifts, which adds one
	 * more step through onClick.
	 */
	@Override
	public boolean onLongClick(View v) {
		currentOnLongPressView = v;
		if (v == increase_wood_worker)
			longClickAction(0, 0);
		if (v == decrease_wood_worker)
			longClickAction(0, 1);
		if (v == increase_meat_worker)
			longClickAction(1, 0);
		if (v == decrease_meat_worker)
			longClickAction(1, 1);
		if (v == increase_leather_worker)
			longClickAction(2, 0);
		if (v == decrease_leather_worker)
			longClickAction(2, 1);
		if (v == increase_hunter_number)
			longClickAction(3, 0);
		if (v == decrease_hunter_number)
			longClickAction(3, 1);
		if (v == increase_copper_worker)
			longClickAction(4, 0);
		if (v == decrease_copper_worker)
			longClickAction(4, 1);
		if (v == increase_iron_worker)
			longClickAction(5, 0);
		if (v == decrease_iron_worker)
			longClickAction(5, 1);
		if (v == increase_cristal_worker)
			longClickAction(6, 0);
		if (v == decrease_cristal_worker)
			longClickAction(6, 1);
		if (v == increase_diamond_worker)
			longClickAction(7, 0);
		if (v == decrease_diamond_worker)
			longClickAction(7, 1);

		return false;
	}

	// Repeats the add (action 0) or remove (action 1) of a worker type every
	// 100 ms while the button is held.
	private void longClickAction(final int id, final int action) {
		// Set before the thread starts, so the loop condition holds on its first check; onTouch
		// clears it on release or cancel. Each long press starts a new thread. Since every one of
		// them reads this single flag, clearing it ends all running loops together.
		longPressFlag = true;

		new Thread() {
			@Override
			public void run() {

				while (longPressFlag) {

					// Adds run count() before the change and removes run it after, matching the
					// order in onClick.
					if (action == 0)
						Population.getInstance().count();

					// Job id and action select one Population call per tick, and each tick moves
					// exactly one worker.
					if (id == 0 && action == 0)
						Population.getInstance().addWoodWorker(1);
					else if (id == 0 && action == 1)
						Population.getInstance().minusWoodWorker(1);
					else if (id == 1 && action == 0)
						Population.getInstance().addMeatWorker(1);
					else if (id == 1 && action == 1)
						Population.getInstance().minusMeatWorker(1);
					else if (id == 2 && action == 0)
						Population.getInstance().addLeatherWorker(1);
					else if (id == 2 && action == 1)
						Population.getInstance().minusLeatherWorker(1);
					else if (id == 3 && action == 0)
						Population.getInstance().addHunter(1);
					else if (id == 3 && action == 1)
						Population.getInstance().minusHunter(1);
					else if (id == 4 && action == 0) {
						// Mine jobs are capped at two workers per occupied mine. With one occupied
						// copper mine the cap is 2, so a third add shows copper_mine_saturated
						// instead. While the button stays held at the cap, the toast is requested
						// again on every tick.
						if (Population.getInstance().getCopperWorker() < MapEntity
								.getInstance().getOccupiedMine(3) * 2) {
							Population.getInstance().count();
							Population.getInstance().addCopperWorker(1);
						} else
							getManager().tellToast(
									getString(R.string.copper_mine_saturated));
					} else if (id == 4 && action == 1)
						Population.getInstance().minusCopperWorker(1);
					else if (id == 5 && action == 0) {
						if (Population.getInstance().getIronWorker() < MapEntity
								.getInstance().getOccupiedMine(7) * 2) {
							Population.getInstance().count();
							Population.getInstance().addIronWorker(1);
						} else
							getManager().tellToast(
									getString(R.string.iron_mine_saturated));
					} else if (id == 5 && action == 1)
						Population.getInstance().minusIronWorker(1);
					else if (id == 6 && action == 0) {
						if (Population.getInstance().getCristalWorker() < MapEntity
								.getInstance().getOccupiedMine(10) * 2) {
							Population.getInstance().count();
							Population.getInstance().addCristalWorker(1);
						} else
							getManager().tellToast(
									getString(R.string.cristal_mine_saturated));
					} else if (id == 6 && action == 1)
						Population.getInstance().minusCristalWorker(1);
					else if (id == 7 && action == 0) {
						if (Population.getInstance().getDiamondWorker() < MapEntity
								.getInstance().getOccupiedMine(11) * 2) {
							Population.getInstance().count();
							Population.getInstance().addDiamondWorker(1);
						} else
							getManager().tellToast(
									getString(R.string.diamond_mine_saturated));
					} else if (id == 7 && action == 1)
						Population.getInstance().minusDiamondWorker(1);
					if (action == 1)
						Population.getInstance().count();

					// Views may only be touched on the UI thread. Each tick posts a full redraw so
					// the numbers follow the held button. A fragment already detached ends the loop.
					Activity activity = getActivity();
					if (activity == null)
						break;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateUI("");
						}
					});

					try {
						// The 100 ms pause sets the repeat rate, about ten steps per second of
						// holding. An interrupt is only printed, and the loop goes on while the
						// flag is still set.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Returns false so the button's own click and long-click handling still sees every event. Only
	 * UP or CANCEL on the view that started the repeat stops it; touches on other buttons leave
	 * the loop running.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (currentOnLongPressView == v) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (longPressFlag) {
					longPressFlag = false;
					currentOnLongPressView = null;
				}
				break;
			}
		}
		return false;
	}

	/**
	 * Handles single taps. Gather buttons hand off to the manager from getManager. Each add runs
	 * count() first and each remove runs it afterwards. Mine jobs check the two-per-occupied-mine
	 * cap first and show a toast instead of adding. Every tap, including one on an unmatched view,
	 * ends with a full updateUI refresh.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnCollectWood)
			getManager().collectWood();
		if (v == btnCollectHunt)
			getManager().collectHunt();
		if (v == increase_wood_worker) {
			Population.getInstance().count();
			Population.getInstance().addWoodWorker(1);
		}
		if (v == decrease_wood_worker) {
			Population.getInstance().minusWoodWorker(1);
			Population.getInstance().count();
		}
		if (v == increase_meat_worker) {
			Population.getInstance().count();
			Population.getInstance().addMeatWorker(1);
		}
		if (v == decrease_meat_worker) {
			Population.getInstance().minusMeatWorker(1);
			Population.getInstance().count();
		}
		if (v == increase_leather_worker) {
			Population.getInstance().count();
			Population.getInstance().addLeatherWorker(1);
		}
		if (v == decrease_leather_worker) {
			Population.getInstance().minusLeatherWorker(1);
			Population.getInstance().count();
		}
		if (v == increase_hunter_number) {
			Population.getInstance().count();
			Population.getInstance().addHunter(1);
		}
		if (v == decrease_hunter_number) {
			Population.getInstance().minusHunter(1);
			Population.getInstance().count();
		}

		// For example, 2 occupied copper mines give a cap of 4. With 4 copper workers already
		// assigned, the add is refused and copper_mine_saturated is shown.
		if (v == increase_copper_worker) {
			if (Population.getInstance().getCopperWorker() < MapEntity
					.getInstance().getOccupiedMine(3) * 2) {
				Population.getInstance().count();
				Population.getInstance().addCopperWorker(1);
			} else
				getManager().tellToast(
						getString(R.string.copper_mine_saturated));
		}
		if (v == decrease_copper_worker) {
			Population.getInstance().minusCopperWorker(1);
			Population.getInstance().count();
		}
		if (v == increase_iron_worker) {
			if (Population.getInstance().getIronWorker() < MapEntity
					.getInstance().getOccupiedMine(7) * 2) {
				Population.getInstance().count();
				Population.getInstance().addIronWorker(1);
			} else
				getManager().tellToast(getString(R.string.iron_mine_saturated));
		}
		if (v == decrease_iron_worker) {
			Population.getInstance().minusIronWorker(1);
			Population.getInstance().count();
		}
		if (v == increase_cristal_worker) {
			if (Population.getInstance().getCristalWorker() < MapEntity
					.getInstance().getOccupiedMine(10) * 2) {
				Population.getInstance().count();
				Population.getInstance().addCristalWorker(1);
			} else
				getManager().tellToast(
						getString(R.string.cristal_mine_saturated));
		}
		if (v == decrease_cristal_worker) {
			Population.getInstance().minusCristalWorker(1);
			Population.getInstance().count();
		}
		if (v == increase_diamond_worker) {
			if (Population.getInstance().getDiamondWorker() < MapEntity
					.getInstance().getOccupiedMine(11) * 2) {
				Population.getInstance().count();
				Population.getInstance().addDiamondWorker(1);
			} else
				getManager().tellToast(
						getString(R.string.diamond_mine_saturated));
		}
		if (v == decrease_diamond_worker) {
			Population.getInstance().minusDiamondWorker(1);
			Population.getInstance().count();
		}

		updateUI("");
	}

	public void updateBuildings() {
		all_buildings.clear();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on every resume, so buildings or workers changed while another screen was
		// showing appear at once.
		updateUI("");
	}

	/**
	 * Builds one horizontal row holding a name and a count, and appends it to the constructions
	 * list, so rows show in call order. The count is padded with three leading spaces to separate
	 * it from the name. These views are created in code, so their typeface and text appearance are
	 * set here rather than by the tree-wide call in onCreateView.
	 */
	public void addRowToConstructions(String building_name, Integer count) {
		LinearLayout tempLayout = new LinearLayout(getActivity());
		tempLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView text = new TextView(getActivity());
		text.setTextAppearance(getActivity(), R.style.flat_text);
		text.setText(building_name);
		text.setTypeface(MainActivity.typeface);
		TextView number = new TextView(getActivity());
		number.setTextAppearance(getActivity(), R.style.flat_number);
		number.setTypeface(MainActivity.typeface);
		number.setText("   " + count);

		LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The generic_margin top margin spaces each row from the one above. The row spans the full
		// width while both text views wrap their content.
		lp.setMargins(0,
				(int) getResources().getDimension(R.dimen.generic_margin), 0,
				0);
		tempLayout.addView(text, text_params);
		tempLayout.addView(number, text_params);
		all_constructions.addView(tempLayout, lp);
	}

}
