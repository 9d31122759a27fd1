/*
 * Runs the loot screen shown after a fight, a mine, an event or a direct reward. onCreate reads
 * the intent extras, picks one source in a fixed order and fills dropped_items, then draws two
 * lists: the player's bag from the PlayerBag singleton and the offered drops. Each row button
 * moves one unit between the lists, once per tap in onClick or repeatedly while held through
 * onLongClick, a background loop in longClickAction and onTouch, which stops it on release. Moves
 * respect the bag's volume limit, count units of ids 502 and 503 taken into the bag, and the enemy
 * path also grants experience and task progress and saves MainRole and Task. Back and outside
 * touches are ignored, so the confirm button is what closes the screen and returns that count to
 * the caller.
 */
package com.cybevik.darkroom.battle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevik.darkroom.AndroidTypefaceUtility;
import com.cybevik.darkroom.GameplaySetting;
import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.RecipeInventory;
import com.cybevik.darkroom.entity.singleton.Task;
import com.cybevik.darkroom.entity.sprite.Food;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.Recipe;
import com.cybevik.darkroom.entity.sprite.Shield;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.darkroom.manager.TowerManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * The activity is its own click, long-click and touch listener, so one handler serves the confirm
 * button and every row button. Handlers tell buttons apart by comparing the view with confirm, or
 * by checking whether the button's grandparent is bag_layout or drop_list_layout.
 */
public class CollectActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener
{
    /**
     * One row per entry of PlayerBag.getAllItems(), in the same order. The hold loop relies on row
     * index j matching list index j.
     */
    LinearLayout bag_layout;
    /**
     * One row per entry of dropped_items, in list order. Like the bag list, the hold loop uses a
     * row's index as the list index.
     */
    LinearLayout drop_list_layout;
    LinearLayout teleport_layout;

    /**
     * Shows the bag's current volume over its limit. It is refreshed by renderBag and by the hold
     * loop after each step.
     */
    TextView bag_title;

    Button confirm;

    /**
     * Source ids read from the intent. Each default value marks "not given" for the branch test in
     * onCreate.
     */
    int enemy_id;
    int mine_id;
    int event_id;
    /**
     * Upper bound for a mine drop's quantity. Only fetchResource reads it, and only when it is
     * positive.
     */
    int resource_left;
    int direct_drop_item_id;

    /**
     * Number of units of ids 502 and 503 moved from the drop list into the bag. It is returned as
     * the "fetched_resource" extra when confirm is pressed.
     */
    int fetched_resource;

    /**
     * Items on offer. A unit taken into the bag lowers an entry's quantity, the entry is removed
     * once it reaches zero, and units handed back from the bag are merged in or appended.
     */
    ArrayList<Item> dropped_items;

    /**
     * Builds the views, fills dropped_items from exactly one source, then draws both lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the empty onBackPressed, this leaves the confirm button as the way to
        // close the screen, so the result extra is always set on a normal exit.
        this.setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_collect);

        bag_title = (TextView)(findViewById(R.id.bag_text));
        drop_list_layout = (LinearLayout)(findViewById(R.id.drop_list_layout));
        bag_layout = (LinearLayout)(findViewById(R.id.bag_layout));
        teleport_layout = (LinearLayout)(findViewById(R.id.teleport_layout));

        confirm = (Button)findViewById(R.id.confirm);
        confirm.setOnClickListener(this);

        Intent intent = getIntent();
        // Defaults to 0, which is itself a handled case in DropItemsAndExp and updateTask. A
        // launch with none of the other extras therefore runs the enemy branch as enemy 0.
        enemy_id = intent.getIntExtra("enemy_id", 0);
        // 0 means no mine; the branch below only runs for a non-zero id.
        mine_id = intent.getIntExtra("mine_id",0);
        event_id = intent.getIntExtra("event_index", -1000);
        // -1 means no count was given. fetchResource then leaves the quantity that ItemBuilder.build
        // set.
        resource_left = intent.getIntExtra("resource_left", -1);
        direct_drop_item_id = intent.getIntExtra("direct_drop_item", -2333);


        // Must exist before any of the collect methods below run, since they all append to it.
        dropped_items = new ArrayList<Item>();

        // Starts at zero for each launch; only units taken into the bag raise it.
        fetched_resource = 0;

        // Priority is event, then mine, then direct drop, then enemy. When several extras are
        // present only the first matching source fills the list; for example, an event_index
        // together with a mine_id gives only the event drop.
        if(event_id != -1000)
        {
            eventCollect();
        }
        else if(mine_id != 0)
        {
            fetchResource();
        }
        else if(direct_drop_item_id != -2333)
        {
            directDrop();
        }
        else
        {
            // Experience and enemy drops come first. updateTask then appends task items after them
            // and bumps task counters; task progress happens only on this branch.
            DropItemsAndExp();
            updateTask();
        }

        // The bag is drawn before the drops because addRowToReward decides whether to show a plus
        // button from the bag's current volume.
        renderBag();
        renderReward();

		// Applied to the whole tree after the rows are added, so the dynamically built rows are
		// covered as well as the static layout.
		AndroidTypefaceUtility.SetTypefaceOfViewGroup((RelativeLayout)findViewById(R.id.rootView), MainActivity.typeface);
    }

    /**
     * Rebuilds the bag list from scratch. Before that it clears entries for ids 119 and 106 left
     * at quantity zero. The click and hold paths keep id 106 in the bag at zero, so this is where
     * such an entry is dropped.
     */
    public void renderBag()
    {
    	if(PlayerBag.getInstance().contains(119)&&PlayerBag.getInstance().getItem(119).getQuantity() == 0)
    	{
    		PlayerBag.getInstance().removeItemFromBag(119);
    	}
    	if(PlayerBag.getInstance().contains(106)&&PlayerBag.getInstance().getItem(106).getQuantity() == 0)
    	{
    		PlayerBag.getInstance().removeItemFromBag(106);
    	}
    	// All old rows are discarded, so row positions again match getAllItems positions after
    	// every call. The hold loop depends on this.
    	bag_layout.removeAllViews();
        // For example, a bag holding 42 of 50 shows "42/50".
        bag_title.setText(PlayerBag.getInstance().getCurrentVolume() + "/" + PlayerBag.getInstance().getBagLimit());

        // getAllItems() is read again on each pass, so the loop follows the list as it is at this
        // moment.
        for (int i=0;i<PlayerBag.getInstance().getAllItems().size();i++)
        {
            addRowToBag(PlayerBag.getInstance().getAllItems().get(i));
        }
    }


    /**
     * Rebuilds the drop list so row j again shows dropped_items.get(j). onClick calls this after
     * every tap so plus buttons are re-evaluated against the new bag volume.
     */
    public void renderReward()
    {
        drop_list_layout.removeAllViews();

        for(int i=0;i<dropped_items.size();i++)
        {
            addRowToReward(dropped_items.get(i));
        }
    }


    /**
     * Makes thirteen independent rolls, each with its own fixed chance, and adds an item for each
     * roll that succeeds. Common items get minimum_normal plus a Gaussian extra, uncommon ones
     * minimum_uncommon plus a smaller extra, and rare ones a count based on minimum_rare.
     */
    public void randomBonus(int minimum_normal, int minimum_uncommon, int minimum_rare)
    {
        // Supplies the Gaussian values for quantities only; the hit chances use Math.random.
        Random r = new Random();

        if (Math.random()<0.3)
        {
            // The extra is |(g + 1) * 10| truncated, so the count never falls below
            // minimum_normal. With minimum_normal 30 and g = 0.5 the count is 30 + 15 = 45. With g
            // = -1 it is exactly 30, and with g = -3 it is 30 + 20 = 50.
            dropped_items.add(createItem(107, (int) (minimum_normal + Math.abs((r.nextGaussian() + 1) * 10))));
        }

        if (Math.random()<0.4)
        {
            dropped_items.add(createItem(102, (int) (minimum_normal + Math.abs((r.nextGaussian() + 1) * 10))));
        }

        if (Math.random()<0.4)
        {
            dropped_items.add(createItem(101, (int) (minimum_normal + Math.abs((r.nextGaussian() + 1) * 10))));
        }

        if (Math.random()<0.25)
        {
            // Same shape with a factor of 2. With minimum_uncommon 5 and g = 0 the count is 5 + 2
            // = 7.
            dropped_items.add(createItem(105, (int) (minimum_uncommon + Math.abs((r.nextGaussian() + 1) * 2))));
        }

        if (Math.random()<0.2)
        {
            dropped_items.add(createItem(103, (int) (minimum_uncommon + Math.abs((r.nextGaussian() + 1) * 5))));
        }

        if (Math.random()<0.25)
        {
            dropped_items.add(createItem(104, (int) (minimum_uncommon + Math.abs((r.nextGaussian() + 1) * 3))));
        }

        if (Math.random()<0.08)
        {
            // With minimum_rare 3 this gives 4; with 0 it still gives 1.
            dropped_items.add(createItem(114, minimum_rare + 1));
        }

        if (Math.random()<0.08)
        {
            dropped_items.add(createItem(115, minimum_rare + 1));
        }

        if (Math.random()<0.02)
        {
            // Integer division halves the base, so minimum_rare 3 gives 3/2 + 1 = 2, and 1 gives 0
            // + 1 = 1.
            dropped_items.add(createItem(117, minimum_rare/2 + 1));
        }

        if (Math.random()<0.02)
        {
            dropped_items.add(createItem(116, minimum_rare/2 + 1));
        }

        if (Math.random()<0.03)
        {
            // These last three rolls always give a single unit, whatever the minimums.
            dropped_items.add(createItem(603, 1));
        }

        if (Math.random()<0.03)
        {
            dropped_items.add(createItem(118, 1));
        }
        
        if (Math.random()<0.05)
        {
            dropped_items.add(createItem(120, 1));
        }

        // Tests the whole list, not only what this call added. The fallback fires only when
        // nothing at all is queued yet, and it guarantees at least one drop in that case. If a
        // caller such as case -1 added an item first, no fallback is added.
        if(dropped_items.size()==0)
        {
        	dropped_items.add(createItem(106, (int) (minimum_normal + Math.abs((r.nextGaussian() + 1) * 10))));
        }
    }

    /**
     * Rolls first and then checks ownership. The recipe is offered only if it is not already in
     * Inventory, not learned in RecipeInventory and not in the bag. A probability of 1 always
     * passes the roll because Math.random() is below 1.
     */
    public void tryDropRecipe(int item_id, double probability)
    {
        if(Math.random()<probability)
        {
            if(!Inventory.getInstance().contains(item_id)&&!RecipeInventory.getInstance().isRecipeLearned(item_id)&&!PlayerBag.getInstance().contains(item_id))
            {
                // The id must build a Recipe, or this cast throws. Every caller here passes a
                // negative id.
                Recipe rec = ((Recipe)ItemBuilder.build(item_id));
                rec.setQuantity(1);
                dropped_items.add(rec);
            }
        }
    }

    /**
     * Only event 4 has a drop. Any other event_id leaves the list empty, so the drop list shows no
     * rows.
     */
    public void eventCollect()
    {
        switch (event_id)
        {
            case 4:
                // One draw splits the outcomes: below 0.8 gives 903 (80%), 0.8 up to 0.9 gives 904
                // (10%), and the rest gives 906 (10%).
                double chance = Math.random();
                if(chance < 0.8)
                {
                    dropped_items.add(ItemBuilder.createWeapon(903, this));
                }
                else if(chance < 0.9)
                {
                    dropped_items.add(ItemBuilder.createWeapon(904, this));
                }
                else
                {
                    dropped_items.add(ItemBuilder.createWeapon(906, this));
                }
                break;
        }
    }


    /**
     * Mine 3 yields id 502 and mine 7 yields id 503. Any other mine_id adds nothing. Both ids are
     * counted into fetched_resource when taken, and their bag rows get no minus button.
     */
    public void fetchResource()
    {
        switch (mine_id)
        {
            case 3:
                Item copper_waste = ItemBuilder.build(502);
                // A positive count caps the quantity at 2: resource_left 5 gives 2 and
                // resource_left 1 gives 1. At 0 or -1 the quantity set by ItemBuilder.build stays.
                if(resource_left > 0)
                {
                    copper_waste.setQuantity(MinOf(resource_left, 2));
                }
                dropped_items.add(copper_waste);
                break;

            case 7:
                Item iron_waste = ItemBuilder.build(503);
                if(resource_left > 0)
                {
                    iron_waste.setQuantity(MinOf(resource_left, 2));
                }
                dropped_items.add(iron_waste);
                break;
        }
    }
    /**
     * Offers exactly one unit of the id passed in the intent.
     */
    public void directDrop()
    {
        Item reward = ItemBuilder.build(direct_drop_item_id);
        reward.setQuantity(1);
        dropped_items.add(reward);

    }

    /**
     * Returns the smaller of the two, like Math.min. For example, MinOf(5, 2) is 2.
     */
    private int MinOf(int a, int b)
    {
        return a < b ? a : b;
    }

    /**
     * Adds the drops for the defeated enemy and grants its experience, then saves MainRole. The
     * save runs for every enemy_id, including ids with no case. A save error is only printed, so
     * the screen still opens.
     */
    public void DropItemsAndExp()
    {
        switch(enemy_id)
        {
            case -29:
                dropped_items.add(createItem(538, 1));
                MainRole.getInstance().addExp(5);
                break;
            case -28:
                // Math.random() * 5 lies in [0, 5), so the cast gives 3 to 7 units.
                dropped_items.add(createItem(118, (int)(3+Math.random()*5)));
                MainRole.getInstance().addExp(5);
                break;
            case -27:
                dropped_items.add(createItem(520, 1));
                break;
            case -25:
                randomBonus(30, 5, 3);
                MainRole.getInstance().addExp(30);
                // A second, independent roll: 112 joins whatever randomBonus produced half of the
                // time.
                if(Math.random()<0.5)
                {
                    dropped_items.add(createItem(112, 1));
                }
                break;
            case -24:
                randomBonus(30, 5, 3);
                MainRole.getInstance().addExp(30);
                if(Math.random()<0.5)
                {
                    dropped_items.add(createItem(112, 1));
                }
                break;
            case -23:
                randomBonus(30, 5, 3);
                if(Math.random()<0.5)
                {
                    dropped_items.add(createItem(112, 1));
                }
                if(Math.random()<0.5)
                {
                    dropped_items.add(createItem(505, 1));
                }
                MainRole.getInstance().addExp(30);
                break;
            case -22:
                randomBonus(3,1,1);
                MainRole.getInstance().addExp(10);
                break;
            case -21:
                randomBonus(3,1,1);
                MainRole.getInstance().addExp(10);
                break;
            case -20:
                randomBonus(3,1,1);
                MainRole.getInstance().addExp(5);
                break;
            case -19:
                // The high minimums make this the largest bonus here. With g = 0 the common items
                // come to 50 + 10 = 60 each when they drop.
                randomBonus(50,25,3);
                if(Math.random()<=0.1)
                {
                    dropped_items.add(ItemBuilder.createWeapon(917, this));
                }
                dropped_items.add(createItem(505, 1));
                // A probability of 1 means this recipe is offered unless the player already owns
                // or has learned it.
                tryDropRecipe(-515, 1);
                MainRole.getInstance().addExp(100);
                break;
            case -18:
                randomBonus(30,5,3);
                MainRole.getInstance().addExp(35);
                break;
            case -17:
                randomBonus(20,5,1);
                MainRole.getInstance().addExp(20);
                break;
            case -16:
                randomBonus(30,5,3);
                MainRole.getInstance().addExp(35);
                break;
            case -15:
                randomBonus(20,5,1);
                if(Math.random()<=0.3)
                {
                    dropped_items.add(ItemBuilder.createWeapon(908, this));
                }
                MainRole.getInstance().addExp(20);
                break;
            case -14:
                if(Math.random()<=0.3)
                {
                    dropped_items.add(ItemBuilder.createWeapon(907, this));
                }
                randomBonus(20,5,1);
                MainRole.getInstance().addExp(35);
                break;
            case -13:
                randomBonus(20,5,1);
                MainRole.getInstance().addExp(20);
                break;
            case -12:
                randomBonus(30,5,3);
                MainRole.getInstance().addExp(50);
                break;
            case -11:
                randomBonus(10,5,1);
                MainRole.getInstance().addExp(10);
                break;
            case -10:
                randomBonus(20,5,1);
                MainRole.getInstance().addExp(20);
                break;
            case -9:
                // Fixed drops with no randomness, unlike most cases.
                dropped_items.add(createItem(106, 20));
                dropped_items.add(createItem(102, 100));
                MainRole.getInstance().addExp(10);
                break;
            case -8:
                randomBonus(10,5,1);
                MainRole.getInstance().addExp(15);
                break;
            case -7:
                dropped_items.add(createItem(103, 20));
                dropped_items.add(createItem(505, 1));
                MainRole.getInstance().addExp(30);
                break;
            case -6:
                randomBonus(10,3,0);
                MainRole.getInstance().addExp(15);
                break;
            case -5:
                randomBonus(10,3,0);
                dropped_items.add(createItem(106, 3));
                MainRole.getInstance().addExp(5);
                break;
            case -4:
                randomBonus(10,3,0);
                if(Math.random()<0.3)
                {
                    dropped_items.add(createItem(604, 1));
                }
                dropped_items.add(createItem(110, 2));
                MainRole.getInstance().addExp(20);
                break;
            case -3:
                randomBonus(1,1,0);
                MainRole.getInstance().addExp(10);
                break;
            case -2:
                // The second test uses a fresh draw. The overall chances are 30% for 505, 0.7 ×
                // 0.75 = 52.5% for id 0 with 10 units, and 17.5% for neither.
                if(Math.random()<0.3)
                {
                    dropped_items.add(createItem(505, 1));
                }
                else if(Math.random()<0.75)
                {
                    dropped_items.add(createItem(0, 10));
                }
                randomBonus(1,1,0);
                MainRole.getInstance().addExp(4);
                break;
            case -1:
                // Added before randomBonus, so that method's empty-list fallback never fires for
                // this enemy. The count is 10 to 14.
                dropped_items.add(createItem(105, (int)(10+Math.random()*5)));
                randomBonus(1,1,0);
                MainRole.getInstance().addExp(3);
                break;
            case 0:
            	// Cases 0 to 7 share one pattern: one or two recipe tries at the configured rate,
            	// a small bonus, a weapon roll at the configured white-weapon rate, and 1 or 2
            	// experience.
            	tryDropRecipe(-900,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	tryDropRecipe(-501,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(1,1,0);
            	if(Math.random()<=GameplaySetting.WHITE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(926, this));
                }
            	MainRole.getInstance().addExp(1);
            	break;
            case 1:
            	tryDropRecipe(-900,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	tryDropRecipe(-501,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(1,1,0);
            	if(Math.random()<=GameplaySetting.WHITE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(927, this));
                }
            	
                MainRole.getInstance().addExp(1);
            	break;
            case 2:
            	tryDropRecipe(-901,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	tryDropRecipe(-501,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(1,1,0);
            	if(Math.random()<=GameplaySetting.WHITE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(928, this));
                }
            	MainRole.getInstance().addExp(1);
            	break;
            case 3:
            	tryDropRecipe(-901,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	tryDropRecipe(-501,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(5,1,0);
            	if(Math.random()<=GameplaySetting.WHITE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(929, this));
                }
            	MainRole.getInstance().addExp(1);
            	break;
            case 4:
            	tryDropRecipe(-903,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(5,1,0);
            	if(Math.random()<=GameplaySetting.WHITE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(930, this));
                }
            	MainRole.getInstance().addExp(2);
            	break;
            case 5:
            	tryDropRecipe(-903,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(5,1,0);
            	if(Math.random()<=GameplaySetting.WHITE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(931, this));
                }
            	MainRole.getInstance().addExp(2);
            	break;
            case 6:
            	tryDropRecipe(-903,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	tryDropRecipe(-501,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(5,1,0);
            	if(Math.random()<=GameplaySetting.WHITE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(932, this));
                }
            	MainRole.getInstance().addExp(2);
            	break;
            case 7:
            	tryDropRecipe(-903,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	tryDropRecipe(-501,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(5,1,0);
            	if(Math.random()<=GameplaySetting.WHITE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(931, this));
                }
            	MainRole.getInstance().addExp(2);
            	break;
            case 8:
            	tryDropRecipe(-904,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(15,5,1);
            	if(Math.random()<0.2)
                {
            		// The count is |(g + 1) * 20| truncated plus 1, so it is at least 1. With g =
            		// 0 it is 21, and with g = -1 it is 1.
            		dropped_items.add(createItem(108, (int)Math.abs(((new Random().nextGaussian() + 1) * 20))+1));
                }
            	if(Math.random()<=GameplaySetting.YELLOW_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(933, this));
                }
            	MainRole.getInstance().addExp(4);
            	break;
            case 9:
            	tryDropRecipe(-904,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(15,5,1);
            	if(Math.random()<0.2)
                {
            		dropped_items.add(createItem(108, (int)Math.abs(((new Random().nextGaussian() + 1) * 20))+1));
                }
            	if(Math.random()<=GameplaySetting.YELLOW_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(933, this));
                }
            	MainRole.getInstance().addExp(5);
            	break;
            case 10:
            	tryDropRecipe(-904,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(15,5,1);
            	if(Math.random()<0.2)
                {
            		dropped_items.add(createItem(108, (int)Math.abs(((new Random().nextGaussian() + 1) * 20))+1));
                }
            	if(Math.random()<GameplaySetting.YELLOW_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(934, this));
                }
            	MainRole.getInstance().addExp(5);
            	break;
            case 11:
            	tryDropRecipe(-902,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(20,5,2);
            	if(Math.random()<0.2)
                {
            		dropped_items.add(createItem(109, (int)Math.abs(((new Random().nextGaussian() + 1) * 20))+1));
                }
            	if(Math.random()<GameplaySetting.YELLOW_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(935, this));
                }
            	MainRole.getInstance().addExp(10);
            	break;
            case 12:
            	tryDropRecipe(-902,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(20,5,2);
            	if(Math.random()<0.2)
                {
            		dropped_items.add(createItem(109, (int)Math.abs(((new Random().nextGaussian() + 1) * 20))+1));
                }
            	if(Math.random()<GameplaySetting.YELLOW_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(936, this));
                }
            	MainRole.getInstance().addExp(10);
            	break;
            case 13:
            	tryDropRecipe(-902,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	if(Math.random()<GameplaySetting.YELLOW_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(937, this));
                }
            	randomBonus(20,5,2);
            	if(Math.random()<0.2)
                {
            		dropped_items.add(createItem(109, (int)Math.abs(((new Random().nextGaussian() + 1) * 20))+1));
                }
            	MainRole.getInstance().addExp(10);
            	break;
            case 14:
            	tryDropRecipe(-905,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	tryDropRecipe(-907,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	// This recipe uses a fixed 10% chance instead of the configured recipe rate, here
            	// and in cases 15 to 17.
            	tryDropRecipe(-908,0.1);
            	randomBonus(30,10,3);
            	if(Math.random()<0.2)
                {
            		dropped_items.add(createItem(110, (int)Math.abs(((new Random().nextGaussian() + 1) * 20))+1));
                }
                if(Math.random()<GameplaySetting.PURPLE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(938, this));
                }
            	MainRole.getInstance().addExp(15);
            	break;
            case 15:
            	tryDropRecipe(-905,GameplaySetting.RECIPE_DROP_PROBABILITY);
                tryDropRecipe(-908,0.1);
            	randomBonus(30,10,3);
            	if(Math.random()<0.2)
                {
            		dropped_items.add(createItem(110, (int)Math.abs(((new Random().nextGaussian() + 1) * 20))+1));
                }
                if(Math.random()<GameplaySetting.PURPLE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(939, this));
                }
            	MainRole.getInstance().addExp(15);
            	break;
            case 16:
            	tryDropRecipe(-905,GameplaySetting.RECIPE_DROP_PROBABILITY);
                tryDropRecipe(-908,0.1);
            	randomBonus(30,10,3);
            	if(Math.random()<0.2)
                {
            		dropped_items.add(createItem(110, (int)Math.abs(((new Random().nextGaussian() + 1) * 20))+1));
                }
                if(Math.random()<GameplaySetting.PURPLE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(940, this));
                }
            	MainRole.getInstance().addExp(15);
            	break;
            case 17:
            	tryDropRecipe(-905,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	tryDropRecipe(-907,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	tryDropRecipe(-908,0.1);
            	randomBonus(30,10,3);
            	if(Math.random()<0.2)
                {
            		dropped_items.add(createItem(110, (int)Math.abs(((new Random().nextGaussian() + 1) * 20))+1));
                }
            	if(Math.random()<GameplaySetting.PURPLE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(941, this));
                }
            	MainRole.getInstance().addExp(15);
            	break;
            case 18:
            	// Cases 18 to 21 use the orange-weapon rate and the larger bonus minimums 40, 15
            	// and 4.
            	tryDropRecipe(-906,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	tryDropRecipe(-908,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(40,15,4);
            	if(Math.random()<0.2)
                {
            		dropped_items.add(createItem(111, (int)Math.abs(((new Random().nextGaussian() + 1) * 20))+1));
                }
                if(Math.random()<GameplaySetting.ORANGE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(942, this));
                }
            	MainRole.getInstance().addExp(20);
            	break;
            case 19:
            	tryDropRecipe(-906,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(40,15,4);
            	if(Math.random()<0.2)
                {
            		dropped_items.add(createItem(111, (int)Math.abs(((new Random().nextGaussian() + 1) * 20))+1));
                }
                if(Math.random()<GameplaySetting.ORANGE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(943, this));
                }
                MainRole.getInstance().addExp(20);
                break;
            case 20:
            	tryDropRecipe(-906,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	tryDropRecipe(-908,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(40,15,4);
            	if(Math.random()<0.2)
                {
            		dropped_items.add(createItem(111, (int)Math.abs(((new Random().nextGaussian() + 1) * 20))+1));
                }
                if(Math.random()<GameplaySetting.ORANGE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(944, this));
                }
                MainRole.getInstance().addExp(20);
                break;
            case 21:
            	tryDropRecipe(-906,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	tryDropRecipe(-908,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	randomBonus(40,15,4);
            	if(Math.random()<0.2)
                {
            		dropped_items.add(createItem(111, (int)Math.abs(((new Random().nextGaussian() + 1) * 20))+1));
                }
                if(Math.random()<GameplaySetting.ORANGE_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(945, this));
                }
                MainRole.getInstance().addExp(20);
                break;
            case 22:
            	// Cases 22 to 24 roll the green weapon before randomBonus. The weapon therefore
            	// counts as a drop and can stop the empty-list fallback from firing.
            	tryDropRecipe(-515,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	if(Math.random()<GameplaySetting.GREEN_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(946, this));
                }
                randomBonus(50,30,6);
            	if(Math.random()<0.2)
                {
                    dropped_items.add(createItem(112, 1));
                }
            	MainRole.getInstance().addExp(30);
            	break;
            case 23:
            	tryDropRecipe(-515,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	if(Math.random()<GameplaySetting.GREEN_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(947, this));
                }
	            randomBonus(50,30,6);
            	if(Math.random()<0.2)
                {
                    dropped_items.add(createItem(112, 1));
                }
            	MainRole.getInstance().addExp(30);
            	break;
            case 24:
            	tryDropRecipe(-515,GameplaySetting.RECIPE_DROP_PROBABILITY);
            	if(Math.random()<GameplaySetting.GREEN_WEAPON_PROBABILITY)
                {
                    dropped_items.add(ItemBuilder.createWeapon(948, this));
                }
            	randomBonus(50,30,6);
            	if(Math.random()<0.2)
                {
                    dropped_items.add(createItem(112, 1));
                }
            	MainRole.getInstance().addExp(30);
            	break;
            case 999:
                // Raises the stored tower level by one and offers TowerManager.current_reward.
                // That object is put in the list as it is rather than built here, so taking units
                // lowers its own quantity. No experience is granted for this case.
                MainRole.getInstance().setTowerLevel(MainRole.getInstance().getTowerLevel()+1);
                dropped_items.add(TowerManager.current_reward);
                break;
        }
        try
        {
            // Persists the experience and tower changes at once, before the player takes anything.
            MainRole.getInstance().saveObject(this);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Advances quest state for the defeated enemy. A kill counter is bumped, or a quest item is
     * offered, only while the matching task id is current. Quest items are skipped if the bag
     * already holds one. The Task save runs for every enemy_id, and an error is only printed.
     */
    public void updateTask()
    {
        switch (enemy_id)
        {
            case 0:
                if(Task.getInstance().getCurrentTaskId()==1)
                {
                    Task.getInstance().beasts_killed++;
                }
                break;
            case 4:
                // The conditions are joined with &&, so the bag lookup only runs when the task
                // matches and the roll succeeds.
                if(Task.getInstance().getCurrentTaskId()==3 && Math.random()<0.45 && !PlayerBag.getInstance().contains(531))
                {
                    dropped_items.add(createItem(531, 1));
                }
                break;
            case 10:
                if(Task.getInstance().getCurrentTaskId()==2 && Math.random()<0.45 && !PlayerBag.getInstance().contains(530))
                {
                    dropped_items.add(createItem(530, 1));
                }
                break;
            case 22:
                if(Task.getInstance().getCurrentTaskId()==7 && !PlayerBag.getInstance().contains(533) && Math.random()<0.3)
                {
                    dropped_items.add(createItem(533, 1));
                }
                break;
            case -4:
                // No random roll: the item is offered every time this enemy falls while task 8 is
                // current and the bag lacks it.
                if(Task.getInstance().getCurrentTaskId()==8 && !PlayerBag.getInstance().contains(504))
                {
                    dropped_items.add(createItem(504, 1));
                }
                break;
            case 8:
                if(Task.getInstance().getCurrentTaskId()==12 && !PlayerBag.getInstance().contains(536) && Math.random()<0.6)
                {
                    dropped_items.add(createItem(536, 1));
                }
                break;
            case 21:
                if(Task.getInstance().getCurrentTaskId()==6 && !PlayerBag.getInstance().contains(532) && Math.random()<0.45)
                {
                    dropped_items.add(createItem(532, 1));
                }
                break;
            case 2:
                if(Task.getInstance().getCurrentTaskId()==10 && !PlayerBag.getInstance().contains(534) && Math.random()<0.6)
                {
                    dropped_items.add(createItem(534, 1));
                }
                break;
            case 15:
                if(Task.getInstance().getCurrentTaskId()==13 && Math.random()<0.6 && !PlayerBag.getInstance().contains(537))
                {
                    dropped_items.add(createItem(537, 1));
                }
                break;
            case 6:
                if(Task.getInstance().getCurrentTaskId()==11 && !PlayerBag.getInstance().contains(535) && Math.random()<0.6)
                {
                    dropped_items.add(createItem(535, 1));
                }
                break;
            case 3:
                if(Task.getInstance().getCurrentTaskId()==4)
                {
                    Task.getInstance().zombies_killed++;
                }
                break;
            case 18:
                if(Task.getInstance().getCurrentTaskId()==5)
                {
                    Task.getInstance().giant_killed++;
                }
                break;
        }
        try
        {
            Task.getInstance().saveObject(this);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds an item of the given id with the given quantity. Id 106 is built as a Food and its
     * volume is forced to 1, so ItemBuilder.build(106) must return a Food or the cast throws.
     */
    private Item createItem(int id, int qty)
    {
       Item item;
       if(id == 106)
       {
           Food bacon = (Food)ItemBuilder.build(106);
           bacon.setQuantity(qty);
           bacon.setVolume(1);
           item = bacon;
       }else {
              item = ItemBuilder.build(id);
              item.setQuantity(qty);
           }
        return item;
    }

    /**
     * Row children in order: minus button (optional), name, type/weight column, count. The
     * hold-repeat code updates the count as child 3, only in rows where the button is present.
     */
    public void addRowToBag(Item item)
    {

        // Square size for the minus button, with equal side margins and centred in the row.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.icon_add_minus), getResources().getDimensionPixelSize(R.dimen.icon_add_minus));
        ll.setMargins(getResources().getDimensionPixelSize(R.dimen.generic_margin),0,getResources().getDimensionPixelSize(R.dimen.generic_margin),0);
        ll.gravity = Gravity.CENTER;

        LinearLayout tempLayout = new LinearLayout(this);
        tempLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout subLayout = new LinearLayout(this);
        subLayout.setOrientation(LinearLayout.VERTICAL);

        TextView headerText = new TextView(this);
        headerText.setText(item.getName());
        headerText.setTextColor(item.getColor());
        headerText.setTypeface(MainActivity.typeface);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.generic_text_size));

        Button minusQty = new Button(this);
        minusQty.setBackgroundResource(R.drawable.minus);
        minusQty.setGravity(Gravity.CENTER);
        minusQty.setOnClickListener(this);
        minusQty.setTag(item);
        minusQty.setOnLongClickListener(this);
        minusQty.setOnTouchListener(this);

        TextView count = new TextView(this);
        // The quantity is truncated to an int for display.
        count.setText(new StringBuilder().append((int)item.getQuantity()).toString());
        count.setTextColor(getResources().getColor(R.color.main_text_color));
        count.setTypeface(MainActivity.typeface);
        count.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.generic_text_size));

        TextView type = new TextView(this);
        // Names containing either marker string show that marker in the type column, and the
        // header drops the name's last two characters. For a 6-character name the header shows the
        // first 4. Otherwise the type view stays empty but is still added, so the child positions
        // do not change.
        if(item.getName().contains(getString(R.string.peifang)))
        {
            type.setText(R.string.peifang);
            headerText.setText(item.getName().substring(0,item.getName().length()-2));
        } else if(item.getName().contains(getString(R.string.scroll)))
        {
            type.setText(R.string.scroll);
            headerText.setText(item.getName().substring(0,item.getName().length()-2));
        }
        type.setTextColor(getResources().getColor(R.color.main_text_color));
        type.setTypeface(MainActivity.typeface);
        type.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.subscribe));

        TextView vol = new TextView(this);
        vol.setText(new StringBuilder().append(getString(R.string.item_weight)).append(item.getVolume()).toString());
        vol.setTextColor(getResources().getColor(R.color.main_text_color));
        vol.setTypeface(MainActivity.typeface);
        vol.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.subscribe));

        // Fixed width for the type and weight column, so columns line up across rows.
        LinearLayout.LayoutParams volLayoutParas = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.worker_number),ViewGroup.LayoutParams.WRAP_CONTENT);
        volLayoutParas.gravity=Gravity.CENTER;

        LinearLayout.LayoutParams headerLayoutParas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayoutParas.gravity=Gravity.CENTER;

        LinearLayout.LayoutParams countLayoutParas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        countLayoutParas.gravity=Gravity.CENTER;

        LinearLayout.LayoutParams subLayoutParas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        subLayoutParas.gravity=Gravity.CENTER;

        LinearLayout.LayoutParams mainLayoutParas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayoutParas.setMargins(0,getResources().getDimensionPixelSize(R.dimen.generic_margin),0,getResources().getDimensionPixelSize(R.dimen.generic_margin));

        // No minus button for ids 502 and 503 or for an empty entry. In such a row the count is
        // child 2, not child 3.
        if(item.getType_id()!=502 && item.getType_id()!=503 && item.getQuantity()!=0)
        {
            tempLayout.addView(minusQty, ll);
        }

        tempLayout.addView(headerText, headerLayoutParas);
        subLayout.addView(type, volLayoutParas);
        subLayout.addView(vol, volLayoutParas);
        tempLayout.addView(subLayout, subLayoutParas);
        tempLayout.addView(count, countLayoutParas);
        // Turns off baseline alignment so the two-line column does not shift the single-line views
        // beside it.
        tempLayout.setBaselineAligned(false);

        // Appended at the end, so the row's index equals the item's position in getAllItems when
        // renderBag drives the loop.
        bag_layout.addView(tempLayout, mainLayoutParas);
    }


    /**
     * Builds one drop-list row with the same child layout as a bag row, but with a plus button
     * that moves a unit into the bag.
     */
    public void addRowToReward(Item item)
    {

        // Same square button size and margins as the minus button in bag rows.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.icon_add_minus),getResources().getDimensionPixelSize(R.dimen.icon_add_minus));
        ll.setMargins(getResources().getDimensionPixelSize(R.dimen.generic_margin),0,getResources().getDimensionPixelSize(R.dimen.generic_margin),0);
        ll.gravity = Gravity.CENTER;

        LinearLayout tempLayout = new LinearLayout(this);
        tempLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout subLayout = new LinearLayout(this);
        subLayout.setOrientation(LinearLayout.VERTICAL);

        TextView headerText = new TextView(this);
        headerText.setText(item.getName());
        headerText.setTextColor(item.getColor());
        headerText.setTypeface(MainActivity.typeface);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.generic_text_size));

        Button plusQty = new Button(this);
        plusQty.setBackgroundResource(R.drawable.button_add);
        plusQty.setGravity(Gravity.CENTER);
        plusQty.setOnClickListener(this);
        plusQty.setTag(item);
        plusQty.setOnLongClickListener(this);
        plusQty.setOnTouchListener(this);

        TextView count = new TextView(this);
        // The quantity is truncated to an int for display, as in bag rows.
        count.setText(""+(int)item.getQuantity());
        count.setTextColor(getResources().getColor(R.color.main_text_color));
        count.setTypeface(MainActivity.typeface);
        count.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.generic_text_size));

        TextView type = new TextView(this);
        // Same marker handling as in bag rows: the marker goes to the type column and the header
        // loses the name's last two characters.
        if(item.getName().contains(getString(R.string.peifang)))
        {
            type.setText(R.string.peifang);
            headerText.setText(item.getName().substring(0,item.getName().length()-2));
        } else if(item.getName().contains(getString(R.string.scroll)))
        {
            type.setText(R.string.scroll);
            headerText.setText(item.getName().substring(0,item.getName().length()-2));
        }
        type.setTextColor(getResources().getColor(R.color.main_text_color));
        type.setTypeface(MainActivity.typeface);
        type.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.subscribe));

        TextView vol = new TextView(this);
        vol.setText(new StringBuilder().append(getString(R.string.item_weight)).append(item.getVolume()).toString());
        vol.setTextColor(getResources().getColor(R.color.main_text_color));
        vol.setTypeface(MainActivity.typeface);
        vol.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.subscribe));

        LinearLayout.LayoutParams volLayoutParas = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.worker_number),ViewGroup.LayoutParams.WRAP_CONTENT);
        volLayoutParas.gravity=Gravity.CENTER;

        LinearLayout.LayoutParams headerLayoutParas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayoutParas.gravity=Gravity.CENTER;

        LinearLayout.LayoutParams countLayoutParas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        countLayoutParas.gravity=Gravity.CENTER;

        LinearLayout.LayoutParams subLayoutParas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        subLayoutParas.gravity=Gravity.CENTER;

        LinearLayout.LayoutParams mainLayoutParas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayoutParas.setMargins(0,getResources().getDimensionPixelSize(R.dimen.generic_margin),0,getResources().getDimensionPixelSize(R.dimen.generic_margin));

        //one more of the item should not exceed bag limit
        if(item.getVolume()+ PlayerBag.getInstance().getCurrentVolume()<=PlayerBag.getInstance().getBagLimit())
        {
            // Checked only when the row is built. For example, an item of volume 3 with the bag at
            // 48 of 50 gives 51 > 50, so no plus button. The hold loop does not rebuild rows; it
            // repeats the volume test before each step instead.
            tempLayout.addView(plusQty, ll);
        }

        tempLayout.addView(headerText, headerLayoutParas);
        subLayout.addView(type, volLayoutParas);
        subLayout.addView(vol, volLayoutParas);
        tempLayout.addView(subLayout, subLayoutParas);
        // Child 3 when the plus button is present. The hold loop writes the updated count into
        // this position.
        tempLayout.addView(count, countLayoutParas);
        tempLayout.setBaselineAligned(false);

        drop_list_layout.addView(tempLayout, mainLayoutParas);

    }

    /**
     * Handles three kinds of clicks: confirm, a minus button in the bag and a plus button in the
     * drop list. Each move is one unit, followed by a full rebuild of both lists.
     */
    @Override
    public void onClick(View v)
    {
    	if(v==confirm)
    	{
             // The caller receives the count of 502 and 503 units taken, under "fetched_resource",
             // with RESULT_OK.
             Intent result = new Intent();
             result.putExtra("fetched_resource",fetched_resource);
             setResult(RESULT_OK, result);
             finish();
    	}

        // A row button's parent is its row layout, and the row's parent is the list it sits in.
        // This grandparent test picks the direction of the move.
        if(v.getParent().getParent()==bag_layout)
        {
            Item item = (Item)v.getTag();
            if(item.getQuantity()>0)
            {
                item.minusQuantity(1);
                boolean item_in_drop_list = false;
                // Adds the unit to every drop entry with the same type id, and weapons merge by id
                // here too. For example, giving back one of 3 while the list already holds 2
                // leaves 2 in the bag and 3 in the list.
                for(int j=0;j<dropped_items.size();j++)
                {
                    if(dropped_items.get(j).getType_id()==item.getType_id())
                    {
                        dropped_items.get(j).addQuantity(1);
                        item_in_drop_list = true;
                    }
                }
                if(!item_in_drop_list)
                {
                    // With no matching entry, a new one-unit entry is made. Weapons and shields
                    // come from their clone methods with a count of 1; food and everything else
                    // are rebuilt from the type id.
                    if(item instanceof Weapon)
                    {
                        dropped_items.add(((Weapon)item).cloneWeapon(1));
                    }
                    else if(item instanceof Shield)
                    {
                        dropped_items.add(((Shield) item).cloneShield(1));
                    }
                    else if(item instanceof Food)
                    {
                        Food item_from_bag = (Food)ItemBuilder.build(item.getType_id());
                        item_from_bag.setQuantity(1);
                        dropped_items.add(item_from_bag);
                    }
                    else
                    {
                        Item item_from_bag = ItemBuilder.build(item.getType_id());
                        item_from_bag.setQuantity(1);
                        dropped_items.add(item_from_bag);
                    }
                }
                // Id 106 stays in the bag at zero. The renderBag call just below then removes it.
                if(item.getQuantity()==0 && item.getType_id()!=106)
                {
                    PlayerBag.getInstance().deleteItem(item);
                }
            }
            // A full rebuild re-evaluates which rows get buttons, since bag volume has changed.
            renderBag();
            renderReward();
        }

        if(v.getParent().getParent()==drop_list_layout)
        {
            Item item = (Item)v.getTag();
            // The same room test as when the row was built, repeated because the bag may have
            // changed since then.
            if(item.getVolume()+ PlayerBag.getInstance().getCurrentVolume()<=PlayerBag.getInstance().getBagLimit())
            {
                boolean item_exist_in_bag = false;
                for(int j=0;j<PlayerBag.getInstance().getAllItems().size();j++)
                {
                    // Weapons are never merged, so each weapon taken gets its own bag entry. Every
                    // other item adds to each bag entry with the same type id.
                    if(PlayerBag.getInstance().getAllItems().get(j).getType_id()==item.getType_id() && !(item instanceof Weapon))
                    {
                        PlayerBag.getInstance().getAllItems().get(j).addQuantity(1);
                        item_exist_in_bag = true;
                    }
                }
                if(!item_exist_in_bag)
                {
                    // A new bag entry is one unit. Recipes, weapons and shields come from their
                    // clone methods; food is rebuilt from its id; other items use cloneItem.
                    if(item instanceof Recipe)
                    {
                        PlayerBag.getInstance().addItemToBag(((Recipe)item).cloneRecipe(1));
                    }
                    else if(item instanceof Weapon)
                    {
                        PlayerBag.getInstance().addWeaponToBag(((Weapon) item).cloneWeapon(1));
                    }
                    else if(item instanceof Shield)
                    {
                        PlayerBag.getInstance().addShieldToBag(((Shield) item).cloneShield(1));
                    }
                    else if(item instanceof Food)
                    {
                        Food item_from_drop = (Food)ItemBuilder.build(item.getType_id());
                        item_from_drop.setQuantity(1);
                        PlayerBag.getInstance().addItemToBag(item_from_drop);
                    }
                    else
                    {
                        PlayerBag.getInstance().addItemToBag(item.cloneItem(1));
                    }
                }
                // The drop entry is lowered only after the bag side is updated.
                item.minusQuantity(1);
                // Each unit of 502 or 503 taken adds one, so taking 2 of them returns 2 when
                // confirm is pressed.
                if(item.getType_id()==502||item.getType_id()==503)
                {
                	this.fetched_resource++;
                }
                // An empty entry leaves the list, so renderReward below draws no row for it.
                if(item.getQuantity()==0)
                {
                    dropped_items.remove(item);
                }
            }

            renderBag();
            renderReward();
        }
    }

    /**
     * Left empty so the back key cannot close the screen without going through confirm.
     */
    @Override
    public void onBackPressed()
    {

    }

    /**
     * Written by onTouch on the UI thread and read by the worker loop. The volatile keyword makes
     * the cleared flag visible to the loop.
     */
    volatile boolean repeating;
    /**
     * The button whose hold started the current loop. onTouch stops repeating only on a release of
     * this view.
     */
    View heldButton;
    /**
     * Starts the repeat loop for the held button: action 0 moves units from the bag and action 1
     * moves units into it. Returning false leaves the long press unconsumed, so Android can still
     * deliver a click on release as well.
     */
    @Override
    public boolean onLongClick(View v)
    {
    	heldButton = v;
        if(v.getParent().getParent()==bag_layout)
        {
            longClickAction(0,(Item)v.getTag(),v);
        }
        else if(v.getParent().getParent()==drop_list_layout)
        {
        	longClickAction(1,(Item)v.getTag(),v);
        }
        return false;  
    }

    // Repeats the single-step move every 100 ms while the button is held
    private void longClickAction(int action, final Item item, final View v)
    {
        // Set before the thread starts so the loop enters at once; only onTouch clears it.
        repeating = true;

        	// The worker changes dropped_items and the bag off the UI thread, and every view
        	// change goes through runOnUiThread, because Android views may only be touched on the
        	// UI thread.
        	new Thread()
        	{
        		public void run()
        		{
        			// The loop runs until onTouch clears the flag. A pass that finds no unit to
        			// move, or no room in the bag, does nothing and checks again.
        			while(repeating)
        			{
	                    if(action==0)
	                    {
	                        // Each step is the same one-unit move as a tap in onClick, but the row
	                        // views are patched in place instead of both lists being rebuilt.
	                        if(item.getQuantity()>0)
	                        {
	                            item.minusQuantity(1);
	                            boolean item_in_drop_list = false;
	                            for(int j=0;j<dropped_items.size();j++)
	                            {
	                                if(dropped_items.get(j).getType_id()==item.getType_id())
	                                {
	                                    dropped_items.get(j).addQuantity(1);
	                                    item_in_drop_list = true;
	                                    // Copies j into a final variable for the Runnable. Row j
	                                    // of the drop list shows entry j because renderReward
	                                    // builds rows in list order.
	                                    final int tag = j;
	                                    runOnUiThread(new Runnable()
	                                    {
	                                        @Override
	                                        public void run()
	                                        {
	                                            // Child 3 of a row is the count TextView only while
	                                            // the plus/minus button sits at index 0. The name is
	                                            // at 1 and the type/weight column at 2. A row without
	                                            // the button has no child 3, and its count is left as
	                                            // it is.
	                                            bag_title.setText(PlayerBag.getInstance().getCurrentVolume() + "/" + PlayerBag.getInstance().getBagLimit());
	                                            View count = ((LinearLayout)drop_list_layout.getChildAt(tag)).getChildAt(3);
	                                            if(count != null)
	                                                ((TextView)count).setText(new StringBuilder().append((int)dropped_items.get(tag).getQuantity()).toString());
	                                        }
	                                    });
	                                }
	                            }
	                            // A new drop entry goes to the end of dropped_items, so appending
	                            // its row keeps row and list positions matched.
	                            if(!item_in_drop_list)
	                            {
	                                final Item itemToAdd;
	                                if(item instanceof Weapon)
	                                {
	                                    itemToAdd = ((Weapon)item).cloneWeapon(1);
	                                }
	                                else if(item instanceof Shield)
	                                {
	                                    itemToAdd = ((Shield) item).cloneShield(1);
	                                }
	                                else if(item instanceof Food)
	                                {
	                                    // Food is rebuilt from its id with a count of 1, the same
	                                    // as a tap does.
	                                    itemToAdd = (Food)ItemBuilder.build(item.getType_id());
	                                    itemToAdd.setQuantity(1);
	                                }
	                                else
	                                {
	                                    itemToAdd = ItemBuilder.build(item.getType_id());
	                                    itemToAdd.setQuantity(1);
	                                }
	                                dropped_items.add(itemToAdd);
	                                runOnUiThread(new Runnable()
	                                 {
	                                     @Override
	                                     public void run()
	                                     {
	                                         addRowToReward(itemToAdd);
	                                     }
	                                 });

	                            }
	                            // Once the bag entry is empty its row is removed. Id 106 stays in
	                            // the bag list at zero until the next renderBag clears it.
	                            if(item.getQuantity()==0)
	                            {
	                                if(item.getType_id()!=106)
	                                {
	                                    PlayerBag.getInstance().deleteItem(item);
	                                }
                                    runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // v.getParent() is the row holding the held button.
                                            bag_layout.removeView((View)v.getParent());
                                        }
                                    });
	                            }
	                            else
	                            {
                                    // Child 3 is the count here because this row has a minus
                                    // button, which is the button being held.
                                    runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            ((TextView)((LinearLayout)v.getParent()).getChildAt(3)).setText(new StringBuilder().append((int) item.getQuantity()).toString());
                                        }
                                    });
	                            }
	                            try
	                            {
	                                // Sets the repeat rate to about ten units per second, so a
	                                // one-second hold moves roughly ten units.
	                                this.sleep(100);
	                            } catch (InterruptedException e)
	                            {
	                                e.printStackTrace();
	                            }
	                        }
	                    }
	                    if(action==1)
	                    {
	                        // Both tests run before every step, so a hold stops taking as soon as
	                        // the entry is empty or one more unit would go past the bag limit.
	                        if(item.getQuantity()>0 && item.getVolume()+ PlayerBag.getInstance().getCurrentVolume()<=PlayerBag.getInstance().getBagLimit())
	                        {
	                            item.minusQuantity(1);
	                            boolean item_exist_in_bag = false;
	                            for(int j=0;j<PlayerBag.getInstance().getAllItems().size();j++)
	                            {
	                                if(PlayerBag.getInstance().getAllItems().get(j).getType_id()==item.getType_id() && !(item instanceof Weapon))
	                                {
	                                    PlayerBag.getInstance().getAllItems().get(j).addQuantity(1);
	                                    item_exist_in_bag = true;
	                                    // Row tag of the bag list shows getAllItems().get(tag),
	                                    // because renderBag builds rows in list order.
	                                    final int tag = j;
	                                    System.out.println("tag = "+tag);
	                                    runOnUiThread(new Runnable()
	                                    {
	                                        @Override
	                                        public void run()
	                                        {
	                                            bag_title.setText(PlayerBag.getInstance().getCurrentVolume() + "/" + PlayerBag.getInstance().getBagLimit());
	                                            View count = ((LinearLayout)bag_layout.getChildAt(tag)).getChildAt(3);
	                                            if(count != null)
	                                                ((TextView)count).setText(new StringBuilder().append((int) PlayerBag.getInstance().getAllItems().get(tag).getQuantity()).toString());
	                                        }
	                                    });
	                                }
	                            }
			                    // A new bag entry is appended, and its row is added at the end of
			                    // bag_layout to match.
			                    if(!item_exist_in_bag)
			                    {
			                        final Item itemToAdd;
			                        if(item instanceof Recipe)
			                        {
			                            itemToAdd = ((Recipe)item).cloneRecipe(1);
			                            PlayerBag.getInstance().addItemToBag(itemToAdd);
			                        }
			                        else if(item instanceof Weapon)
			                        {
			                            itemToAdd = ((Weapon) item).cloneWeapon(1);
			                            PlayerBag.getInstance().addWeaponToBag(itemToAdd);
			                        }
			                        else if(item instanceof Shield)
			                        {
			                            itemToAdd = ((Shield) item).cloneShield(1);
			                            PlayerBag.getInstance().addShieldToBag(itemToAdd);
			                        }
			                        else if(item instanceof Food)
			                        {
			                            itemToAdd = ItemBuilder.build(item.getType_id());
			                            itemToAdd.setQuantity(1);
			                            PlayerBag.getInstance().addItemToBag(itemToAdd);
			                        }
			                        else
			                        {
			                            itemToAdd = item.cloneItem(1);
			                            PlayerBag.getInstance().addItemToBag(itemToAdd);
			                        }
			                        runOnUiThread(new Runnable()
			                         {
			                         @Override
			                         public void run()
			                         {
			                             addRowToBag(itemToAdd);
			                         }
			                         });

			                    }
			                    // Counted per unit, the same as a tap, so held and tapped moves
			                    // give the same total.
			                    if(item.getType_id()==502||item.getType_id()==503)
								{
									CollectActivity.this.fetched_resource++;
								}
			                    // The emptied entry leaves the list and its row leaves the layout,
			                    // so the positions of later rows keep matching the list.
			                    if(item.getQuantity()==0)
			                    {
			                        dropped_items.remove(item);
			                         runOnUiThread(new Runnable()
			                         {
			                             @Override
			                             public void run()
			                             {
			                                 drop_list_layout.removeView((View)v.getParent());
			                             }
			                         });
			                    }
			                    else
			                    {
			                         // The held row has a plus button, so child 3 is its count.
			                         runOnUiThread(new Runnable()
			                         {
			                             @Override
			                             public void run()
			                             {
			                                 ((TextView)((LinearLayout)v.getParent()).getChildAt(3)).setText(new StringBuilder().append((int) item.getQuantity()).toString());
			                             }
			                         });
			                    }
			            try
			            {
				                // The same 100 ms pause as in the give-back direction.
				                this.sleep(100);
				            } catch (InterruptedException e)
				            {
				                e.printStackTrace();
				            }
	                        }
	                    }
	                }
	            }
	        }.start();
    }

	/**
	 * Ends a hold when the held button sees ACTION_UP or ACTION_CANCEL, which stops the worker
	 * loop at its next check. Returning false lets the button keep handling the event, which its
	 * long-click detection needs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// A touch on a different view cannot end the current hold, because heldButton must be the
		// same view.
		if(heldButton==v&&(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL))
		{
			if(repeating)
			{
				repeating = false;
				heldButton = null;
			}
		}
		return false;
	}
}
