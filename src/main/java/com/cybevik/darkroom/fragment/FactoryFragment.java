/*
 * Shows the factory screen: a grid of build buttons, two per row, one per recipe in
 * RecipeInventory, plus three in-app purchase buttons and a bonus button. Pressing a recipe button
 * calls that recipe's buildItem. Pressing a purchase button starts a billing flow through the
 * shared MainActivity.mHelper. Its result comes back through onActivityResult, then
 * mPurchaseFinishedListener, which consumes the purchase, and finally mConsumeFinishedListener,
 * which grants the goods. The bonus button grants a fixed set of items once per fragment instance
 * when a given other app is installed, and otherwise opens that app's store page; each view
 * creation also sends an analytics screen view.
 */
package com.cybevik.darkroom.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cybevik.darkroom.AndroidTypefaceUtility;
import com.cybevik.darkroom.ApplicationClass;
import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.RecipeInventory;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.Recipe;
import com.cybevik.darkroom.entity.sprite.Shield;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.inappbilling.util.IabHelper;
import com.cybevik.inappbilling.util.IabResult;
import com.cybevik.inappbilling.util.Purchase;

import java.util.Random;

public class FactoryFragment extends BaseFragment implements View.OnClickListener {

	LinearLayout factory_content;
	/**
	 * onClick compares against these fields by identity to tell the fixed buttons apart from the
	 * recipe buttons that adRecipe creates.
	 */
	Button btnPurchaseLvl1, btnPurchaseLvl2, btnPurchaseLvl3, btnBonus;
	/**
	 * Built once in onCreateView and shared by every row (layoutParams) and every recipe button
	 * (viewParams) that adRecipe adds; both carry the generic margin on all four sides.
	 */
	LinearLayout.LayoutParams layoutParams, viewParams;
	
	final static int BANNER_REQUEST = 999;
	/**
	 * Product ids passed to launchPurchaseFlow and matched against Purchase.getSku() in both
	 * billing listeners, so a change here must hold in all three places.
	 */
	protected String SKU_LVL1 = "small_bag";
	protected String SKU_LVL2 = "middle_bag";
	protected String SKU_LVL3 = "big_bag";
	
	final static int RC_REQUEST = 10001; // request code for the purchase flow
	
	/**
	 * Guards the install bonus; it lives only in this fragment object, so it is false again for
	 * any new instance.
	 */
	private boolean isRewarded = false;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_factory, container, false);
        factory_content = (LinearLayout) rootView.findViewById(R.id.factory_content);
        AndroidTypefaceUtility.SetTypefaceOfViewGroup((ViewGroup)rootView, MainActivity.typeface);
        btnPurchaseLvl1 = (Button) rootView.findViewById(R.id.supply_purchase);
        btnPurchaseLvl1.setOnClickListener(this);
        btnPurchaseLvl2 = (Button) rootView.findViewById(R.id.tool_purchase);
        btnPurchaseLvl2.setOnClickListener(this);
        btnPurchaseLvl3 = (Button) rootView.findViewById(R.id.gear_purchase);
        btnPurchaseLvl3.setOnClickListener(this);
        btnBonus = (Button) rootView.findViewById(R.id.get_bonus);
        btnBonus.setOnClickListener(this);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int)getResources().getDimension(R.dimen.generic_margin),(int)getResources().getDimension(R.dimen.generic_margin),(int)getResources().getDimension(R.dimen.generic_margin),(int)getResources().getDimension(R.dimen.generic_margin));
        viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewParams.setMargins((int)getResources().getDimension(R.dimen.generic_margin),(int)getResources().getDimension(R.dimen.generic_margin),(int)getResources().getDimension(R.dimen.generic_margin),(int)getResources().getDimension(R.dimen.generic_margin));
        // Runs after both LayoutParams exist, since adRecipe applies them to every row and button
        // it creates; the String argument is not read.
        updateUI(new String[]{""});
        
     // Get tracker.
        Tracker t = ((ApplicationClass) getActivity().getApplication()).getTracker(
                ApplicationClass.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName(getString(R.string.analytics_factory));

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        
        return rootView;
    }
	
	/**
	 * Clears factory_content and re-adds one button per recipe in list order, so calling it again
	 * never duplicates buttons; the arguments are ignored.
	 */
	public void updateUI(String... data) {	
        factory_content.removeAllViews();
	    for (int i=0;i<RecipeInventory.getInstance().getAllRecipes().size();i++) {
	    	adRecipe(RecipeInventory.getInstance().getAllRecipes().get(i));
	    }
	}
	
	public void updateUI(int... data) {
		
	}
	
	@Override
	public void onClick(View v) {
		// The three purchase buttons differ only in the SKU they send; all report to
		// mPurchaseFinishedListener with request code RC_REQUEST.
		if (v == btnPurchaseLvl1) {            		
    		if (MainActivity.mHelper != null) MainActivity.mHelper.flagEndAsync();
    		MainActivity.mHelper.launchPurchaseFlow(getActivity(), SKU_LVL1, RC_REQUEST, 
    					mPurchaseFinishedListener, "");
        } else if (v == btnPurchaseLvl2) {
      		if (MainActivity.mHelper != null) MainActivity.mHelper.flagEndAsync();
    		MainActivity.mHelper.launchPurchaseFlow(getActivity(), SKU_LVL2, RC_REQUEST, 
    					mPurchaseFinishedListener, "");
        } else if (v == btnPurchaseLvl3) {
      		if (MainActivity.mHelper != null) MainActivity.mHelper.flagEndAsync();
    		MainActivity.mHelper.launchPurchaseFlow(getActivity(), SKU_LVL3, RC_REQUEST, 
    					mPurchaseFinishedListener, "");
        } else if (v == btnBonus) {
        	if (isPackageInstalled("com.gsstorm.survival", getActivity())) {
        		if (isRewarded) {
        			Toast.makeText(getActivity(), "Already Rewarded!", Toast.LENGTH_SHORT).show();
        		} else {
        			 
        			// The amounts set here match the numbers shown in the four toasts below, so
        			// change both together.
        			Item reward;
					reward = ItemBuilder.build(112);	        			
	        		reward.setQuantity(50f);
	        		Inventory.getInstance().addItem(reward);
	        		Item reward2;
	        		reward2 = ItemBuilder.build(600);
	        		reward2.setQuantity(10);
	        		Item reward3;
	        		reward3 = ItemBuilder.build(604);
	        		reward3.setQuantity(10);
	        		Item yao_cao;
	        		yao_cao = ItemBuilder.build(114);	        			
	        		yao_cao.setQuantity(20f);
	        		PlayerSupply.getInstance().addItem(reward);
	        		PlayerSupply.getInstance().addItem(yao_cao);
	        		Inventory.getInstance().addItem(reward2);
	        		Inventory.getInstance().addItem(reward3);
	        		// Set before the toasts so a second press on this instance takes the Already
	        		// Rewarded branch.
	        		isRewarded = true;
	        		Toast.makeText(getActivity(), (reward.getName()) + " + 50", Toast.LENGTH_SHORT).show();
	        		Toast.makeText(getActivity(), (reward2.getName()) + " + 10", Toast.LENGTH_SHORT).show();
	        		Toast.makeText(getActivity(), (reward3.getName()) + " + 10", Toast.LENGTH_SHORT).show();
	        		Toast.makeText(getActivity(), (yao_cao.getName()) + " + 20", Toast.LENGTH_SHORT).show();
        		}
        	} else {
        		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gsstorm.survival")));
        	}
        } 
		// Runs for every button press, including the fixed buttons above. A recipe is built when
		// the button text equals its name with the last two characters removed, the label adRecipe
		// gave it; a recipe named Sword01 matches the button labelled Sword. Every matching recipe
		// is built, so two recipes differing only in their last two characters are both built by
		// one press.
		if (v instanceof Button) {
			for (int i=0;i<RecipeInventory.getInstance().getAllRecipes().size();i++) {
				if (((Button)v).getText().equals(RecipeInventory.getInstance().getAllRecipes().get(i).getName().substring(0, RecipeInventory.getInstance().getAllRecipes().get(i).getName().length()-2))) {
					RecipeInventory.getInstance().getAllRecipes().get(i).buildItem(getActivity(), getManager());
				}
			}
		}
	}
	
	/**
	 * Lays recipe buttons out two per horizontal row: with no rows yet it starts one, if the last
	 * row holds at most one button it joins that row, otherwise it starts a new row. Five recipes
	 * thus give rows of 2, 2 and 1. The recipe name must be at least two characters long, as
	 * substring drops its last two.
	 */
	public void adRecipe(Recipe recipe) {
		Button build_recipe;
		LinearLayout temp;
		if (factory_content.getChildCount() == 0) {
			temp = new LinearLayout(getActivity());
			temp.setOrientation(LinearLayout.HORIZONTAL);
			build_recipe = new Button(getActivity());
	        build_recipe.setText(recipe.getName().substring(0, recipe.getName().length()-2));
	        build_recipe.setBackgroundResource(R.drawable.build_button_style);        
			build_recipe.setPadding((int)getResources().getDimension(R.dimen.button_padding), (int)getResources().getDimension(R.dimen.button_padding), (int)getResources().getDimension(R.dimen.button_padding), (int)getResources().getDimension(R.dimen.button_padding));
	        build_recipe.setOnClickListener(this);
			build_recipe.setLayoutParams(viewParams);	        
	        
			temp.addView(build_recipe);	        
			factory_content.addView(temp, layoutParams);
		} else {
			// Treats each child of factory_content as a row ViewGroup, which holds because after
			// updateUI clears the layout only this method adds to it.
			if (((ViewGroup)factory_content.getChildAt(factory_content.getChildCount()-1)).getChildCount() <= 1) {
				build_recipe = new Button(getActivity());
		        build_recipe.setText(recipe.getName().substring(0, recipe.getName().length()-2));
		        build_recipe.setBackgroundResource(R.drawable.build_button_style);        
		        build_recipe.setPadding((int)getResources().getDimension(R.dimen.button_padding), (int)getResources().getDimension(R.dimen.button_padding), (int)getResources().getDimension(R.dimen.button_padding), (int)getResources().getDimension(R.dimen.button_padding));
		        build_recipe.setOnClickListener(this);
				build_recipe.setLayoutParams(viewParams);	
				((ViewGroup)factory_content.getChildAt(factory_content.getChildCount()-1)).addView(build_recipe);
			} else {
				temp = new LinearLayout(getActivity());
				temp.setOrientation(LinearLayout.HORIZONTAL);
				build_recipe = new Button(getActivity());
		        build_recipe.setText(recipe.getName().substring(0, recipe.getName().length()-2));
		        build_recipe.setBackgroundResource(R.drawable.build_button_style);        
				build_recipe.setPadding((int)getResources().getDimension(R.dimen.button_padding), (int)getResources().getDimension(R.dimen.button_padding), (int)getResources().getDimension(R.dimen.button_padding), (int)getResources().getDimension(R.dimen.button_padding));
		        build_recipe.setLayoutParams(viewParams);
		        build_recipe.setOnClickListener(this);
		        
				temp.addView(build_recipe);	        
				factory_content.addView(temp, layoutParams);
			}
		}
	}
	
	/**
	 * Runs after consumeAsync; goods are granted only here, once the purchase has been consumed,
	 * and the SKU decides what is granted. A failed consumption shows the buy-error toast and
	 * grants nothing.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	    public void onConsumeFinished(Purchase purchase, IabResult result) {
	    	Log.d("TEST", "Consumption finished. Purchase: " + purchase + ", result: " + result);
	    	
	        // if we were disposed of in the meantime, quit.
	        if (MainActivity.mHelper == null) return;
	         
	        if (result.isFailure()) {
	            // handle error
	        	Toast.makeText(getActivity(), getResources().getString(R.string.prompt_buyerror), Toast.LENGTH_LONG).show();
	        }
	        else {
	                // successfully consumed, so grant the purchased items
	        	if (purchase.getSku().equals(SKU_LVL1)) {	        		
	        		// Small bag: four supply items go to PlayerSupply, and the toast lines carry
	        		// the same amounts (50, 50, 50, 30).
	        		Item yao_cao = ItemBuilder.build(114);
	        		yao_cao.setQuantity(50f);
	        		Item fossil = ItemBuilder.build(117);
	        		fossil.setQuantity(50f);
	        		Item mush = ItemBuilder.build(115);
	        		mush.setQuantity(50f);
	        		Item myst = ItemBuilder.build(112);
	        		myst.setQuantity(30f);
	        		PlayerSupply.getInstance().addItem(yao_cao);
	        		PlayerSupply.getInstance().addItem(fossil);
	        		PlayerSupply.getInstance().addItem(mush);
	        		PlayerSupply.getInstance().addItem(myst);
	        		String[] Arr = {getString(R.string.purchase_res_toast_title), getString(R.string.yaocao_add)+50, getString(R.string.fossil_add)+50, getString(R.string.mushroom_add)+50, getString(R.string.myst_add)+30};
	        		getManager().updateToast(Arr);
	        	} else if (purchase.getSku().equals(SKU_LVL2)) {
	        		// Middle bag: four items of 10 each go to Inventory rather than PlayerSupply.
	        		Item avoid_stone = ItemBuilder.build(600);
	        		avoid_stone.setQuantity(10);
	        		Item tower_stone = ItemBuilder.build(603);
	        		tower_stone.setQuantity(10);
	        		Item fire_stone = ItemBuilder.build(604);
	        		fire_stone.setQuantity(10);
	        		Item bail = ItemBuilder.build(601);
	        		bail.setQuantity(10);
	        		Inventory.getInstance().addItem(avoid_stone);
	        		Inventory.getInstance().addItem(tower_stone);
	        		Inventory.getInstance().addItem(fire_stone);
	        		Inventory.getInstance().addItem(bail);
	        		String[] Arr = {getString(R.string.purchase_tools_toast_title), getString(R.string.avoid_stone) + "+" + 10, getString(R.string.tower_stone) + "+" + 10, getString(R.string.fire_stone) + "+" + 10, getString(R.string.bail) + "+" + 10};
	        		getManager().updateToast(Arr);
	        	} else if (purchase.getSku().equals(SKU_LVL3)) {	        		
	        		// Big bag: one random piece of equipment. chance, in [0,1), picks the tier:
	        		// below 0.4 a weapon from indices 0 to 3, below 0.55 from 4 to 7, below 0.6
	        		// from 8 to 11, then shields in 0.1-wide bands from index pairs 0-1, 2-3, 4-5
	        		// and 5-6. For example chance 0.57 lands in the third branch, and randInt(8,
	        		// 11) picks one of the last four weapon ids.
	        		double chance = Math.random();
	        		int[] all_weapon_ids = new int[]{918,919,920,917,950,952,951,953,966,967,968,969};
	        		int[] all_shield_ids = new int[]{705,706,709,710,711,712,713,714};
	        		Item item;
	        		if (chance < 0.4) {
	        			// Each branch sets the created item's minimum level to 0 before storing
	        			// it.
	        			item = ItemBuilder.createWeapon(all_weapon_ids[randInt(0, 3)], getActivity());
	        			((Weapon) item).setMinLvl(0);
	        			Inventory.getInstance().addWeapon((Weapon) item);
	        		} else if (chance < 0.55) {
	        			item = ItemBuilder.createWeapon(all_weapon_ids[randInt(4, 7)], getActivity());
	        			((Weapon) item).setMinLvl(0);
	        			Inventory.getInstance().addWeapon((Weapon) item);
	        		} else if (chance < 0.6) {	        			
	        			item = ItemBuilder.createWeapon(all_weapon_ids[randInt(8, 11)], getActivity());
	        			((Weapon) item).setMinLvl(0);
	        			Inventory.getInstance().addWeapon((Weapon) item);
	        		} else if (chance < 0.7) {
	        			item = ItemBuilder.createShield(all_shield_ids[randInt(0, 1)], getActivity());
	        			((Shield) item).setMinLvl(0);
	        			Inventory.getInstance().addShield((Shield) item);
	        		} else if (chance < 0.8) {
	        			item = ItemBuilder.createShield(all_shield_ids[randInt(2, 3)], getActivity());
	        			((Shield) item).setMinLvl(0);
	        			Inventory.getInstance().addShield((Shield) item);
	        		} else if (chance < 0.9) {
	        			item = ItemBuilder.createShield(all_shield_ids[randInt(4, 5)], getActivity());
	        			((Shield) item).setMinLvl(0);
	        			Inventory.getInstance().addShield((Shield) item);
	        		} else {
	        			item = ItemBuilder.createShield(all_shield_ids[randInt(5, 6)], getActivity());
	        			((Shield) item).setMinLvl(0);
	        			Inventory.getInstance().addShield((Shield) item);
	        		}
	        		// item is assigned on every branch, so its name is always available for the
	        		// reward line.
	        		String[] Arr = {getString(R.string.purchase_equip_toast_title), getString(R.string.control_gamble_reward) + item.getName()};
	        		getManager().updateToast(Arr);
	        	}
	                Log.d("TEST", "End consumption flow.");
	        }
	    }
	};
	
	/**
	 * Called with the purchase result. Failure shows the buy-error toast and stops. Success for
	 * any of the three bag SKUs starts consumeAsync, and goods are granted later in
	 * mConsumeFinishedListener; other SKUs are only logged.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
	    {
	        Log.d("TEST", "Purchase finished: " + result + ", purchase: " + purchase);

	        // If we were disposed of in the meantime, quit.
	        if (MainActivity.mHelper == null) return;

	        if (result.isFailure()) {
	        	Toast.makeText(getActivity(), getResources().getString(R.string.prompt_buyerror), Toast.LENGTH_LONG).show();
	            return;
	        }
	        else {
	            Log.d("TEST", "Purchase successful.");

	            if (purchase.getSku().equals(SKU_LVL1) || purchase.getSku().equals(SKU_LVL2) || purchase.getSku().equals(SKU_LVL3)) {
	                // all bags are consumable, so consume it
	                MainActivity.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	            }
	        }

	    }
	};
	
	/**
	 * Hands the result of the purchase activity to mHelper, which returns true when it handled the
	 * request; anything else goes to the default fragment handling.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		// Pass on the activity result to the helper for handling
		if (!MainActivity.mHelper.handleActivityResult(requestCode, resultCode, data)) 
		{	    		
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			System.out.println("onActivityResult handled by IABUtil.");
		}
    }
	
	/**
	 * Returns a value in min..max inclusive: randInt(4, 7) calls nextInt(4), giving 0 to 3, then
	 * adds 4 for 4 to 7. A new Random is made on each call.
	 */
	public static int randInt(int min, int max) {

	    Random rand = new Random();

	    // nextInt is normally exclusive of the top value,
	    // so add 1 to make it inclusive
	    int randomNum = rand.nextInt((max - min) + 1) + min;

	    return randomNum;
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is not installed, and that
	 * exception is turned into false; a lookup that returns means the package is present.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    try {
	        pm.getPackageInfo(packagename, 1);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
}
