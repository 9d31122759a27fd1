/*
 * Runs the exploration screen, where four arrow buttons move the player one square at a time over
 * a MapEntity grid drawn by a ScrollableImage, which scrolls when the sight window would leave the
 * visible area. After each move, TryPopEvent may start an event, collecting or tower screen for
 * the new square, and then handleOneStep spends oil and extra food, ends the trip on the start
 * square or when oil runs out, and redraws the bag list. Tapping the left-hand, right-hand or
 * shield label opens a picker that swaps gear between MainRole and PlayerBag and then saves the
 * bag. Results from child screens come back through onActivityResult, and fire-stone purchases
 * come back through the two IabHelper listeners. Short messages stack in a strip that fades out.
 */
package com.cybevik.darkroom.explore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cybevik.darkroom.AndroidTypefaceUtility;
import com.cybevik.darkroom.DeveloperSetting;
import com.cybevik.darkroom.ApplicationClass;
import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.battle.CollectActivity;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.MapEntity;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.SkillEntity;
import com.cybevik.darkroom.entity.singleton.StoryOldMan;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.Shield;
import com.cybevik.darkroom.entity.sprite.Square;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.darkroom.manager.LoadingManager;
import com.cybevik.darkroom.music.BgmPlayer;
import com.cybevik.darkroom.music.Effects;
import com.cybevik.darkroom.view.AlertDialog;
import com.cybevik.darkroom.view.CustomSelectDialogBackup;
import com.cybevik.darkroom.view.CustomSelectDialogShield;
import com.cybevik.darkroom.view.ScrollableImage;
import com.cybevik.inappbilling.util.IabHelper;
import com.cybevik.inappbilling.util.IabResult;
import com.cybevik.inappbilling.util.Purchase;

import java.util.ArrayList;

/**
 * The activity is the click listener for its own arrows, gear labels and fire-signal button. Bag,
 * gear, skill and story data are read from and written to shared singletons, and only a result
 * code (with an empty Intent) is handed back to the caller.
 */
public class ExploreActivity extends Activity implements View.OnClickListener{
	ScrollableImage mapView;
	Button btnUp, btnDown, btnLeft, btnRight, fire_signal;
	LinearLayout bag_layout;
	TextView bag_capacity, left_hand_text, right_hand_text, shield_text;
	MapEntity mapEntity;
	ArrayList<String> storyList;
	/**
	 * Set to true when TryPopEvent starts a child screen and cleared at the top of
	 * onActivityResult. While it is true, TryPopEvent does nothing, so a second event cannot be
	 * launched over one that is still open.
	 */
	Boolean isEventShowing = false;

	ArrayList<Integer> weapon_idx,shield_idx;
	int current_left_hand_index = -1, current_right_hand_index = -1, current_shield_index = -1;
	String[] weaponArr, shieldArr;
	ArrayList<String> weapons, shields;
	
	Animation anim;	
	/**
	 * animationFlag is true from onAnimationStart to onAnimationEnd of the toast fade, and
	 * addtoToastLayout uses it to tell whether a fade is already running.
	 */
	int animationState = 0;
	boolean animationFlag = false;
	/**
	 * When true, the next onAnimationEnd keeps the views in toastLayout instead of clearing them,
	 * and then resets this flag to false.
	 */
	boolean animationCancelFlag = false;
	/**
	 * The text of the newest toast. updateUI(String) skips a message equal to it, and the fade-end
	 * callback sets it back to null so the same text can show again later.
	 */
	String lastToastString = null;
	
	static final int STORY_LENGTH = 10000;
	
	/**
	 * TryPopEvent resets this to 0.2 before every roll, so the 0.1 start value is never used by
	 * the checks in this class.
	 */
	public static double RANDOM_MONSTER_CHANCE = 0.1;
	
	/**
	 * Squares whose one-time action has already run during this visit to the screen. It is created
	 * fresh in onCreate and is not saved, so a new visit starts with it empty.
	 */
	ArrayList<Point> traveled_mines;
	
	
	LinearLayout toastLayout;
	 static final int RC_REQUEST = 10001;
	 /**
	  * Product id sent to launchPurchaseFlow, and compared with purchase.getSku() in both
	  * IabHelper listeners.
	  */
	 protected String SKU_FIRE_STONE = "fire_stone";
	
	
     @Override
     public void onCreate(Bundle savedInstanceState) {
    	 
         super.onCreate(savedInstanceState);
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.activity_explore);

         mapView = (ScrollableImage)findViewById(R.id.image);
         
         WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
 		Display d = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
 		d.getMetrics(metrics);

 		// The map view is a square that is 90% of the screen width. For example, a 1080-pixel-wide
 		// screen gives 972 × 972.
 		int width =  (int) (metrics.widthPixels*0.9f);
 		int height = width;
 		mapView.setSize(width, height);
         // Sight is taken from MainRole before the center is set. Square (26,26) is the start
         // square: handleOneStep ends the trip there, and TryPopEvent never rolls a monster on it.
         mapEntity = MapEntity.getInstance(this);
         mapEntity.setSight(MainRole.getInstance().sight);
         mapEntity.setCenter(26, 26);
         
         // The view gets its image first and then its center, so setViewCenter works on the map
         // that has just been attached.
         mapView.setImage(mapEntity);
         
         mapView.setViewCenter(mapEntity.getCenterX(), mapEntity.getCenterY());
         traveled_mines = new ArrayList<Point>();
         toastLayout = (LinearLayout)findViewById(R.id.toastLayout);
         
         btnUp = (Button) findViewById(R.id.btnUp);
         btnDown = (Button) findViewById(R.id.btnDown);
         btnLeft = (Button) findViewById(R.id.btnLeft);
         btnRight = (Button) findViewById(R.id.btnRight);
         fire_signal = (Button) findViewById(R.id.btn_back);
         bag_layout = (LinearLayout) findViewById(R.id.bag_layout);
         bag_capacity = (TextView) findViewById(R.id.bag_number);
         
         left_hand_text = (TextView) findViewById(R.id.left_hand_text);
         right_hand_text = (TextView) findViewById(R.id.right_hand_text);
         shield_text = (TextView) findViewById(R.id.shield_txt);

         btnUp.setOnClickListener(this);
         btnDown.setOnClickListener(this);
         btnLeft.setOnClickListener(this);
         btnRight.setOnClickListener(this);
         left_hand_text.setOnClickListener(this);
         right_hand_text.setOnClickListener(this);
         shield_text.setOnClickListener(this);
         fire_signal.setOnClickListener(this);
         
         storyList = new ArrayList<String>();
         
         
         // This call must come after all findViewById calls, because updateUI writes into
         // bag_layout and the three gear labels.
         updateUI();
         Effects.getInstance().init(this);
         // Uses the same rule as onResume: a story status of 12 or more picks the boss track,
         // otherwise the night track.
         if(StoryOldMan.getInstance().total_status >= 12){
 			BgmPlayer.Play(this, R.raw.boss_environment);
 		}else{
 			BgmPlayer.Play(this, R.raw.night);
 		}
 		
 	      anim = AnimationUtils.loadAnimation( this, R.anim.fadeout2s );
 	      // While a fade is running, new toasts are added to the same layout. The end callback
 	      // clears them all unless addtoToastLayout has asked it to keep them.
 	      anim.setAnimationListener(new Animation.AnimationListener(){
	          @Override public void onAnimationEnd(Animation animation) {
	        	  animationFlag = false;
	        	  if(!animationCancelFlag){
	        		  toastLayout.removeAllViews();
	        	  }
	        	  animationCancelFlag = false;
	        	  lastToastString = null;
	        	  System.out.println("animation end");
	        	}
	          @Override public void onAnimationRepeat(Animation animation) {}
		   @Override public void onAnimationStart(Animation animation) {
			   animationFlag = true;
		   }
	    });
 	      
 	      // Applies the shared typeface to every view under the root layout. Rows and toasts built
 	      // later in code set the typeface themselves.
 	      AndroidTypefaceUtility.SetTypefaceOfViewGroup((RelativeLayout)findViewById(R.id.parentView),MainActivity.typeface);
          

		  // Sends one screen-view hit per creation of this activity.
		  Tracker t = ((ApplicationClass)getApplication()).getTracker(ApplicationClass.TrackerName.APP_TRACKER);
	      t.setScreenName(getString(R.string.analytics_explore));
	      t.send(new HitBuilders.AppViewBuilder().build());
		 
     }

     @Override
     public void onPause() {
    	 super.onPause();
    	 // Music stops whenever the screen is hidden, and onResume restarts the track.
    	 BgmPlayer.Stop();
     }

     @Override 
     public void onDestroy() { 
     super.onDestroy(); 
     }  
     
     @Override 
	public void onClick(View v) {
     	
     	// With item 604 in the bag, the dialog offers to spend one and leave. Without it, the
     	// dialog offers to buy one through in-app billing. The dialog cannot be dismissed by
     	// tapping outside it.
     	if(v == fire_signal){
 			AlertDialog.Builder builderFire = new AlertDialog.Builder(this); 
 			builderFire.setCancelable(false); 
     		

     			
     			if(PlayerBag.getInstance().contains(604)){
 					builderFire.setMessage(getString(R.string.control_fire_signal)); 
 					builderFire.setPositiveButton(getString(R.string.control_confirm), new DialogInterface.OnClickListener() { 
 					    public void onClick(DialogInterface dialog, int id) {
 					    	// One 604 is spent, and the entry is removed when its count reaches
 					    	// zero. For example, a quantity of 1 becomes 0 and the entry is taken
 					    	// out of the bag.
 					    	PlayerBag.getInstance().getItem(604).minusQuantity(1);
 							if(PlayerBag.getInstance().getItem(604).getQuantity()==0){
 								PlayerBag.getInstance().removeItemFromBag(604);
 							}
 							LoadingManager.initLoading(ExploreActivity.this, 1);
 							LoadingManager.showLoading();
 					        Intent result = new Intent();
 			        		// Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so
 			        		// the caller can tell a fire-signal exit apart from a return to the
 			        		// start square and from death.
 			        		setResult(1, result);
 			        		finish();
 					    }
 					}); 
 				}else{
 					builderFire.setMessage(getString(R.string.control_buy_fire_stone)); 
 					builderFire.setPositiveButton(getString(R.string.control_confirm), new DialogInterface.OnClickListener() { 
 					    public void onClick(DialogInterface dialog, int id) {
 					    	// flagEndAsync is called before launchPurchaseFlow is started. The
 					    	// launch itself runs without checking mHelper for null.
 					    	if(MainActivity.mHelper!=null){
 					    		MainActivity.mHelper.flagEndAsync();
 					    	}
 							
 							MainActivity.mHelper.launchPurchaseFlow(ExploreActivity.this, SKU_FIRE_STONE,
 									RC_REQUEST,mPurchaseFinishedListener, "");
 					    }
 					}); 
 				}
     			
     			builderFire.setNegativeButton(getString(R.string.control_cancel), new DialogInterface.OnClickListener() {
     				public void onClick(DialogInterface dialog, int id) {
     					dialog.dismiss();
     				}
     			});
     			AlertDialog dialog = builderFire.create();
     			dialog.show();
     	}
     	
        // Each arrow repeats the same steps: play the step sound, check the map edge, scroll the
        // view if needed, move the center, maybe pop an event, recenter the view, and then run
        // handleOneStep. A move blocked by the edge only plays the sound and redraws.
        if(v==btnUp){
			Effects.getInstance().playSound(Effects.STEP);
			if(mapEntity.getCenterY() > 0){
			     // Scrolls one block when the row entering sight above the player lies above the
			     // visible top. For example, with centerY 10, sight 3 and blockSize 40, the row is
			     // at (10−3−1)·40 = 240. If scrolledY is 280, then 240 < 280 and the view is asked
			     // to scroll by +40.
			     if((mapEntity.getCenterY() - mapEntity.getSight()-1) * mapView.blockSize < mapView.getScrolledY()){
			    	 mapView.notifyScroll(0, (int) (1 * mapView.blockSize));
			     }
			     
			     // The event check runs on the new square before handleOneStep. So a child screen
			     // may already have been started when handleOneStep ends the trip on the start
			     // square or on empty oil.
			     mapEntity.setCenter(mapEntity.getCenterX(), mapEntity.getCenterY()-1);
			     if(mapEntity.eventHappen()) TryPopEvent(mapEntity.getSquare(mapEntity.getCenterX(),mapEntity.getCenterY()));
			     mapView.setViewCenter(mapEntity.getCenterX(), mapEntity.getCenterY());
			     handleOneStep();
        	}
        	mapView.invalidate();
         } 

         if(v==btnDown){
			Effects.getInstance().playSound(Effects.STEP);
			if(mapEntity.getCenterY() < mapEntity.getHeight() - 1){
			     // Same test for the bottom edge. With centerY 10, sight 3, blockSize 40,
			     // scrolledY 200 and a view height of 340, (10+3+1)·40 = 560 is greater than 540,
			     // so the view is asked to scroll by −40.
			     if((mapEntity.getCenterY() + mapEntity.getSight()+1) * mapView.blockSize > (mapView.getScrolledY() + mapView.getHeight())){
			    	mapView.notifyScroll(0, (int) (-1 * mapView.blockSize)); 
			     }
			     
			     mapEntity.setCenter(mapEntity.getCenterX(), mapEntity.getCenterY()+1);
			     if(mapEntity.eventHappen()) TryPopEvent(mapEntity.getSquare(mapEntity.getCenterX(),mapEntity.getCenterY()));
			     mapView.setViewCenter(mapEntity.getCenterX(), mapEntity.getCenterY());
			     handleOneStep();
        	}
        	mapView.invalidate();
     	} 

         if(v==btnLeft){
			Effects.getInstance().playSound(Effects.STEP);
			if(mapEntity.getCenterX() > 0){
			     // Horizontal versions of the same rule: moving left checks the column (x − sight
			     // − 1) against the scrolled left edge, and moving right checks it against the
			     // left edge plus the view width.
			     if((mapEntity.getCenterX() - mapEntity.getSight()-1) * mapView.blockSize < mapView.getScrolledX()){
			    	mapView.notifyScroll(1 * mapView.blockSize, 0); 
			     }
			     
			     mapEntity.setCenter(mapEntity.getCenterX()-1, mapEntity.getCenterY());
			     if(mapEntity.eventHappen()) TryPopEvent(mapEntity.getSquare(mapEntity.getCenterX(),mapEntity.getCenterY()));
			     mapView.setViewCenter(mapEntity.getCenterX(), mapEntity.getCenterY());
			     handleOneStep();  
			}
			mapView.invalidate();
        } 

        if(v==btnRight){
			Effects.getInstance().playSound(Effects.STEP);
			if(mapEntity.getCenterX() < mapEntity.getWidth() - 1){
			     if((mapEntity.getCenterX() + mapEntity.getSight()+1) * mapView.blockSize > (mapView.getScrolledX() + mapView.getWidth())){
			    	mapView.notifyScroll(-1 * mapView.blockSize, 0); 
			     }
			     
			     mapEntity.setCenter(mapEntity.getCenterX()+1, mapEntity.getCenterY());
			     if(mapEntity.eventHappen()) TryPopEvent(mapEntity.getSquare(mapEntity.getCenterX(),mapEntity.getCenterY()));
			     mapView.setViewCenter(mapEntity.getCenterX(), mapEntity.getCenterY());
			     handleOneStep();  
			}
			mapView.invalidate();
       } 
       
       if(v == left_hand_text){
           // List order matters to the confirm handler. Position 0 is the weapon now in this hand
           // if there is one; otherwise it is the 599 entry. Next comes the 599 entry, which means
           // an empty hand, and then every weapon in the bag.
           ArrayList<Weapon> weaponList = new ArrayList<Weapon>();
           if(MainRole.getInstance().getLeftHand() != null)weaponList.add(MainRole.getInstance().getLeftHand());
           weaponList.add((Weapon) ItemBuilder.build(599));
           for(Item i : PlayerBag.getInstance().getAllItems()){
        	   if(i instanceof Weapon) weaponList.add((Weapon) i);
           }
           final CustomSelectDialogBackup dialog = new CustomSelectDialogBackup(this);
           dialog.setTitle(this.getResources().getString(R.string.select_main_weapon));
           dialog.setList(weaponList).setSelected(0).setOnConfirmListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	   // The level check runs before the position check, so even picking position 0
            	   // can show the "not enough level" message.
            	   if(MainRole.getInstance().level >= dialog.getSelectedItem().getMinLvl()){
            		   // Position 0 is the current state, so no gear changes. The bag is still
            		   // saved and the UI redrawn below.
            		   if(dialog.getPosition() != 0){
                		   if(MainRole.getInstance().getLeftHand() == null){
                			   PlayerBag.getInstance().deleteItem(dialog.getSelectedItem());
                    		   MainRole.getInstance().setLeftHand(dialog.getSelectedItem());
                    		   left_hand_text.setText("|"+MainRole.getInstance().getLeftHand().getName()+"|");
                		   }else if(dialog.getSelectedItem().getType_id() == 599){
                			   // Picking the 599 entry while holding a weapon moves that weapon
                			   // back into the bag and leaves the hand empty, which is shown as a
                			   // fist.
                			   PlayerBag.getInstance().addWeaponToBag(MainRole.getInstance().getLeftHand());
                    		   MainRole.getInstance().setLeftHand(null);
                    		   left_hand_text.setText("|"+getString(R.string.weapon_fist)+"|");
        				   }else{
        					   // This is a swap: the chosen weapon leaves the bag and the old one
        					   // goes back in, so the bag holds the same number of weapons as
        					   // before.
        					   PlayerBag.getInstance().deleteItem(dialog.getSelectedItem());
        					   PlayerBag.getInstance().addWeaponToBag(MainRole.getInstance().getLeftHand());
                    		   MainRole.getInstance().setLeftHand(dialog.getSelectedItem());
                    		   left_hand_text.setText("|"+MainRole.getInstance().getLeftHand().getName()+"|");
        				   }
                	   }
            	   }else{
            		   updateUI(getString(R.string.not_enough_lvl)); 
            	   }
            	   
                   // The bag is saved after every confirm, whatever was chosen. A failed save is
                   // only printed, and the dialog still closes.
                   try {
					PlayerBag.getInstance().saveObject(ExploreActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
                   dialog.dismiss();  
                   updateUI();
               }
           }).show();

       }
       
       if(v == right_hand_text){
          ArrayList<Weapon> weaponList = new ArrayList<Weapon>();
          if(MainRole.getInstance().getRightHand() != null)weaponList.add(MainRole.getInstance().getRightHand());
          weaponList.add((Weapon) ItemBuilder.build(599));
          for(Item i : PlayerBag.getInstance().getAllItems()){
       	   if(i instanceof Weapon)weaponList.add((Weapon) i);
          }
          final CustomSelectDialogBackup dialog = new CustomSelectDialogBackup(this);
          dialog.setTitle(this.getResources().getString(R.string.select_main_weapon));
          dialog.setList(weaponList).setSelected(0).setOnConfirmListener(new View.OnClickListener() {
        	  @Override
              public void onClick(View v) {
           	   if(MainRole.getInstance().level >= dialog.getSelectedItem().getMinLvl()){
           		   if(dialog.getPosition() != 0){
               		   if(MainRole.getInstance().getRightHand() == null){
               			 PlayerBag.getInstance().deleteItem(dialog.getSelectedItem());
               			MainRole.getInstance().setRightHand(dialog.getSelectedItem());
               			right_hand_text.setText("|"+MainRole.getInstance().getRightHand().getName()+"|");
               		   }else if(dialog.getSelectedItem().getType_id() == 599){
               			PlayerBag.getInstance().addWeaponToBag(MainRole.getInstance().getRightHand());
               			MainRole.getInstance().setRightHand(null);
               			right_hand_text.setText("|"+getString(R.string.weapon_fist)+"|");
       				   }else{
       					PlayerBag.getInstance().deleteItem(dialog.getSelectedItem());
           				PlayerBag.getInstance().addWeaponToBag(MainRole.getInstance().getRightHand());
                   		MainRole.getInstance().setRightHand(dialog.getSelectedItem());
                   		right_hand_text.setText("|"+MainRole.getInstance().getRightHand().getName()+"|");
       				   }
               	   }
           	   }else{
           		   updateUI(getString(R.string.not_enough_lvl)); 
           	   }
           	   
                  try {
					PlayerBag.getInstance().saveObject(ExploreActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
                  dialog.dismiss();  
                  updateUI();
              }
          }).show();

       }
       
       if(v == shield_text){
           ArrayList<Shield> shieldList = new ArrayList<Shield>();
           if(MainRole.getInstance().getShield() != null)shieldList.add(MainRole.getInstance().getShield());
           // The null entry stands for "no shield". When a shield is equipped, null sits at
           // position 1. With no shield equipped, null is at position 0, and picking it changes
           // nothing.
           shieldList.add(null);
           for(Item i : PlayerBag.getInstance().getAllItems()){
        	   if(i instanceof Shield)shieldList.add((Shield) i);
           }
           final CustomSelectDialogShield dialog = new CustomSelectDialogShield(this);
           dialog.setTitle(this.getResources().getString(R.string.select_shield));
           dialog.setList(shieldList).setSelected(0).setOnConfirmListener(new View.OnClickListener() {
        	   @Override
               public void onClick(View v) {
        		   // Picking null at a position other than 0 takes the worn shield off and puts it
        		   // back into the bag. The level check is skipped for this choice.
        		   if(dialog.getSelectedItem() == null){
        			   if(dialog.getPosition() != 0){
                		   PlayerBag.getInstance().addShieldToBag(MainRole.getInstance().getShield());
                		   MainRole.getInstance().setShield(null);
                		   shield_text.setText("|"+getResources().getString(R.string.skill_none)+"|");
                	   }
        		   }else{
        			   // Equipping follows the same rules as the weapon pickers: the level must be
        			   // high enough, position 0 is a no-op, and the new shield is swapped with
        			   // any worn one.
        			   if(MainRole.getInstance().level >= dialog.getSelectedItem().getMinLvl()){
                		   if(dialog.getPosition() != 0){
                    		   if(MainRole.getInstance().getShield() == null){
                    			   PlayerBag.getInstance().deleteItem(dialog.getSelectedItem());
                        		   MainRole.getInstance().setShield(dialog.getSelectedItem());
                        		   shield_text.setText("|"+MainRole.getInstance().getShield().getName()+"|");
                    		   }else{
                    			   PlayerBag.getInstance().deleteItem(dialog.getSelectedItem());
            					   PlayerBag.getInstance().addShieldToBag(MainRole.getInstance().getShield());
                        		   MainRole.getInstance().setShield(dialog.getSelectedItem());
                        		   shield_text.setText("|"+MainRole.getInstance().getShield().getName()+"|");
            				   }
                    	   }
                	   }else{
                		   updateUI(getString(R.string.not_enough_lvl)); 
                	   }
        		   }
        		   
                   try {
					PlayerBag.getInstance().saveObject(ExploreActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
                   dialog.dismiss();  
                   updateUI();
               }
           }).show();

       } 


     }
     
     /**
      * Runs after every successful move. It spends one oil, spends the extra food cost, records
      * the deepest terrain reached, and redraws the bag.
      */
     public void handleOneStep(){
		// Coming back onto the start square (26,26) ends the trip with result -1 (RESULT_OK),
		// whatever oil is left; the rest of the step does not run.
		if(mapEntity.getCenterX() == 26 && mapEntity.getCenterY() == 26){
			LoadingManager.initLoading(this,1);
			LoadingManager.showLoading();
            Intent result = new Intent();
    		setResult(RESULT_OK, result);
    		finish();
    		return;
		}
  		// Oil is spent after the check, so running out shows up one step late. For example, with
  		// oil at 1 the step lowers it to 0, and the next step resets the bag and finishes with
  		// RESULT_CANCELED.
  		if(PlayerBag.getInstance().getOil().getQuantity() <= 0){
			LoadingManager.initLoading(this,1);
			LoadingManager.showLoading();
			updateUI(getString(R.string.die_with_no_oil));
			PlayerBag.getInstance().resetBag(this);
			Intent result = new Intent();
      		setResult(RESULT_CANCELED, result);
      		finish();
  			// 掛掉
  		}else if(PlayerBag.getInstance().getOil().getQuantity() == 3){
  			// At exactly 3 oil, a warning is shown before the unit is spent, leaving 2. Oil of 4
  			// or more is spent without any message.
  			updateUI(getString(R.string.map_not_enough_water));
  			PlayerBag.getInstance().consumeOil(1);
  		}else {
  			PlayerBag.getInstance().consumeOil(1);
  		}
  		
  		// When the role has an extra per-step cost, it is taken from item 106. If 106 is missing
  		// or consumeBacon reports failure, the shield is removed and a death message is shown, but
  		// the activity does not finish here.
  		if(MainRole.getInstance().additional_bacon_cost > 0){
  			if(PlayerBag.getInstance().contains(106)){
  				if(PlayerBag.getInstance().consumeBacon(MainRole.getInstance().additional_bacon_cost)){
  					// A warning appears once the remaining count is at most three steps' worth.
  					// For example, with a cost of 2, any amount of 6 or less triggers it.
  					if(PlayerBag.getInstance().getBacon().getQuantity() <= (MainRole.getInstance().additional_bacon_cost * 3)){
  		  				updateUI(getString(R.string.map_not_enough_bacon));
  		  			}
  				}else{
  					MainRole.getInstance().setShield(null);
  					updateUI(getString(R.string.die_with_no_food));
  				}
  			}else{
  				MainRole.getInstance().setShield(null);
  				updateUI(getString(R.string.die_with_no_food));
  			}
  		}
          // Records the highest terrain index reached. isNewTerrainVisible then decides whether to
          // show the new-terrain message.
          int current_terrain_index = mapEntity.getCenter().getTier().getTerrain().getIndex();
          if(current_terrain_index>mapEntity.getHighestVisitedTerrain()){
        	  mapEntity.setHighestVisitedTerrain(current_terrain_index);
          } 
          if(mapEntity.isNewTerrainVisible()){
       	   updateUI(getString(R.string.event_new_terrain));
          }
  		updateUI();
     }
     
     public void deployReward(){

     }
  
  
  	public void updateUI(){
		// Items 119 and 106 are dropped once their count reaches zero. This happens before the
		// rows are rebuilt, so no row shows a count of 0 for them.
		if(PlayerBag.getInstance().contains(119) && PlayerBag.getInstance().getItem(119).getQuantity() == 0){
			PlayerBag.getInstance().removeItemFromBag(119);
		}
		if(PlayerBag.getInstance().contains(106) && PlayerBag.getInstance().getItem(106).getQuantity() == 0){
			PlayerBag.getInstance().removeItemFromBag(106);
		}
		// The bag list is rebuilt from scratch on every call, with one row per item in bag order.
		bag_layout.removeAllViews();
		for(int i=0;i<PlayerBag.getInstance().getAllItems().size();i++){
			addRowToBag(PlayerBag.getInstance().getAllItems().get(i));
		}
		// Shows used volume against the limit, for example "12/30".
		bag_capacity.setText(PlayerBag.getInstance().getCurrentVolume()+"/"+PlayerBag.getInstance().getBagLimit());
		
		if(MainRole.getInstance().getLeftHand() != null){
			left_hand_text.setText("|"+MainRole.getInstance().getLeftHand().getName()+"|");
		}else{
			left_hand_text.setText("|"+getString(R.string.weapon_fist)+"|");
		}
		
		
		if(MainRole.getInstance().getRightHand() != null){
			right_hand_text.setText("|"+MainRole.getInstance().getRightHand().getName()+"|");
		}else{
			right_hand_text.setText("|"+getString(R.string.weapon_fist)+"|");
		}
		
		if(MainRole.getInstance().getShield() != null){
			shield_text.setText("|"+MainRole.getInstance().getShield().getName()+"|");
		}else{
			shield_text.setText("|"+getString(R.string.skill_none)+"|");
		}
		

	}
  	
    public void addRowToBag(Item item){
    	
        // Each row has four equally weighted text cells: name in the item's own color, count, the
        // volume label, and total volume.
        TextView headerText = new TextView(this);
        headerText.setText(item.getName());
        headerText.setTextColor(item.getColor());
        headerText.setTypeface(MainActivity.typeface);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.generic_text_size));
        TextView count = new TextView(this);
        count.setText(((int)item.getQuantity())+""); 
        count.setTextColor(getResources().getColor(R.color.main_text_color));
        count.setTypeface(MainActivity.typeface);
        count.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.generic_text_size));
        
        TextView vol_header = new TextView(this);
        vol_header.setText(" " + getString(R.string.volume)); 
        vol_header.setTextColor(getResources().getColor(R.color.main_text_color));
        vol_header.setTypeface(MainActivity.typeface);
        vol_header.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.generic_text_size));
        TextView vol = new TextView(this);
        // Total volume is quantity times unit volume, cut down to an int. For example, 3 × 2.5
        // gives 7.
        vol.setText((int)(item.getQuantity()*item.getVolume())+""); 
        vol.setTextColor(getResources().getColor(R.color.main_text_color));
        vol.setTypeface(MainActivity.typeface);
        vol.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.generic_text_size));

        
	    LinearLayout tempLayout = new LinearLayout(this);
	    tempLayout.setOrientation(LinearLayout.HORIZONTAL);
	    LinearLayout.LayoutParams textLayoutParas = new LinearLayout.LayoutParams(
		ViewGroup.LayoutParams.WRAP_CONTENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	    textLayoutParas.weight = 1.0f;
	    textLayoutParas.setMargins(getResources().getDimensionPixelSize(R.dimen.generic_margin),0,0,0);
	    LinearLayout.LayoutParams mainLayoutParas = new LinearLayout.LayoutParams(
		ViewGroup.LayoutParams.FILL_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	    mainLayoutParas.setMargins(0,getResources().getDimensionPixelSize(R.dimen.generic_margin),0,0);
	    
	    tempLayout.addView(headerText,textLayoutParas);
	    tempLayout.addView(count,textLayoutParas);
	    tempLayout.addView(vol_header,textLayoutParas);
	    tempLayout.addView(vol,textLayoutParas);
	    
	    // Each row is added with a top margin and full parent width, so rows are spaced down the
	    // bag panel.
	    bag_layout.addView(tempLayout,mainLayoutParas);
    }
    

    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
		// The UI is refreshed and the event lock is cleared for every returning screen, including
		// billing results, before the request code is checked.
		updateUI();
    	isEventShowing = false;
    	if(requestCode == DeveloperSetting.REQUEST_CODE_MAP_EVENT){
    		// A cancelled map event is treated as death: the bag is reset, the loading screen is
    		// shown, and this activity finishes with RESULT_CANCELED. Each listed positive result
    		// code only shows its own message.
    		if(resultCode == RESULT_CANCELED){
    			LoadingManager.initLoading(this,1);
    			LoadingManager.showLoading();
	    		PlayerBag.getInstance().resetBag(this);
	    		Intent result = new Intent();
	      		setResult(RESULT_CANCELED, result); 
	      		finish();
	      	}else if(resultCode == 4){
	      		updateUI(getString(R.string.event_16_no_key));
	      	}else if(resultCode == 3){
	      		updateUI(getString(R.string.event_16_wrong_pass));
	      	}else if(resultCode == -3){
	      		updateUI(getString(R.string.event_order_wrong));
	      	}else if(resultCode == 6){
	      		updateUI(getString(R.string.event_18_1_1_fail));
	      	}else if(resultCode == 7){
	      		updateUI(getString(R.string.event_5_fail));
	      	}else if(resultCode == 5){
	      		updateUI(getString(R.string.event_6_need_rain_shoe));
        	}else if(resultCode == 18){
	      		updateUI(getString(R.string.tower_need_stone));
        	}
    	}else if(requestCode == DeveloperSetting.REQUEST_CODE_COLLECT){
	      	// A successful collect takes the amount fetched off the current square's resource. If
	      	// the extra is missing, it counts as 0 and nothing changes.
	      	if(resultCode == RESULT_OK){
        		mapEntity.getSquare(mapEntity.getCenterX(), mapEntity.getCenterY()).setResource(
        				mapEntity.getSquare(mapEntity.getCenterX(), mapEntity.getCenterY()).getResource()-data.getIntExtra("fetched_resource", 0));	
        	}
    		
    	}else if (!MainActivity.mHelper.handleActivityResult(requestCode, resultCode, data)) {
    		// Any other request code is offered to the shared IabHelper first. Only codes that
    		// IabHelper does not claim reach the default handler.
    		super.onActivityResult(requestCode, resultCode, data);
    	}else{
    		System.out.println("onActivityResult handled by IABUtil.");
    	}

    }
    
    /**
     * Chooses what the square just entered starts. Nothing happens while another event is open.
     * Types above 35 or below 0 only roll for a random monster. The other types start fixed events
     * or collecting, or just show a message, and only while oil is above 0.
     */
    public void TryPopEvent(Square square){
    	if(!isEventShowing){
    		if(square.getTier().getType().getIndex()>35 || square.getTier().getType().getIndex()<0){
    			// The chance is rebuilt on each roll from 0.2. For example, with item 601 and
    			// skills 3 and 4 it is 0.2 × 2 × 1.5 × 0.65 = 0.39. If item 600 is also in the
    			// bag, that becomes 0.078.
    			RANDOM_MONSTER_CHANCE = 0.2;
    			if(PlayerBag.getInstance().contains(601)){
    				RANDOM_MONSTER_CHANCE *= 2;
    			}
    			if(SkillEntity.getInstance().isSkillBuilt(3)){
    				RANDOM_MONSTER_CHANCE *= 1.5;
    			}
    			if(SkillEntity.getInstance().isSkillBuilt(4)){
    				RANDOM_MONSTER_CHANCE *= 0.65;
    			}
    			
    			if(PlayerBag.getInstance().contains(600)){
    				RANDOM_MONSTER_CHANCE *= 0.2;
    			}
    			
    			// There is never a monster on the start square or with no oil left, whatever the
    			// chance.
    			if(!(square.getX() ==26 && square.getY()==26) && Math.random() < RANDOM_MONSTER_CHANCE && PlayerBag.getInstance().getOil().getQuantity()>0){
    				Intent newEvent = new Intent(this,EventActivity.class);
    				// Event index "-1" is sent as a string and marks a random monster. Unlike
    				// fixed events, it also sends the terrain index.
    				newEvent.putExtra("e_index", (-1)+"");
    				newEvent.putExtra("x_index", square.getX());
    				newEvent.putExtra("y_index", square.getY());
    				newEvent.putExtra("t_index", square.getTier().getTerrain().getIndex()+"");
    				startActivityForResult(newEvent, DeveloperSetting.REQUEST_CODE_MAP_EVENT);
    				isEventShowing = true;
    			}
    			return;
    		}

    		if(PlayerBag.getInstance().getOil().getQuantity()>0){
    			if(square.getTier().getType().getIndex() == 3 || square.getTier().getType().getIndex() == 7 || square.getTier().getType().getIndex() == 10 || square.getTier().getType().getIndex() == 11 || square.getTier().getType().getIndex() == 2){
    				// An unoccupied square of these types starts its event. When the square is
    				// occupied, type 2 only shows a message, and the other types go through the
    				// collecting path.
    				if(!square.isOccupied()){
        		    	Intent newEvent = new Intent(this,EventActivity.class);
        				newEvent.putExtra("e_index", square.getTier().getType().getIndex()+"");
        				newEvent.putExtra("x_index", square.getX());
        				newEvent.putExtra("y_index", square.getY());
        				startActivityForResult(newEvent, DeveloperSetting.REQUEST_CODE_MAP_EVENT);
        		    	isEventShowing = true;
        			}else{
        				if(square.getTier().getType().getIndex() == 2){
            				updateUI(getString(R.string.event_tier2_occupied));
            			}else{
        					// Point compares by x and y, so a new Point for the same square
        					// matches the stored one. Each square is handled once per visit, and
        					// later visits only show the "visited" message for types 3 and 7.
        					if(!traveled_mines.contains(new Point(square.getX(),square.getY()))){
    	    					traveled_mines.add(new Point(square.getX(),square.getY()));
    	    					
    	    					// A used-up square is still recorded as travelled, so its message
    	    					// appears only once. Other mined types show nothing when used up.
    	    					if(square.getResource()<=0){
    	    						if(square.getTier().getType().getIndex() == 3){
    	            					updateUI(getString(R.string.copper_waste_used_up));
    	            				}else if(square.getTier().getType().getIndex() == 7){
    	                				updateUI(getString(R.string.iron_waste_used_up));
    	                			}
    	    					}else{
    	    						// The mine type and resource left are passed to the collect
    	    						// screen, and onActivityResult takes the fetched amount off
    	    						// the square.
    	    						Intent collect_reward = new Intent(this,CollectActivity.class);
        							collect_reward.putExtra("mine_id", square.getTier().getType().getIndex());
        							collect_reward.putExtra("resource_left", square.getResource());
        							startActivityForResult(collect_reward,DeveloperSetting.REQUEST_CODE_COLLECT);
        							isEventShowing = true;
    	    					}
    	    					
    	    				}else{
    	    					if(square.getTier().getType().getIndex() == 3){
            						updateUI(getString(R.string.event_copper_visited));
            					}else if(square.getTier().getType().getIndex() == 7){
                    				updateUI(getString(R.string.event_iron_visited));
                    			}
    	    				}
            			}
        			}
    			}else if(square.getTier().getType().getIndex() == 15){
    				// A type 15 square starts its event only on the first visit. Later entries
    				// during the same visit to this screen show the "water visited" message.
    				if(!traveled_mines.contains(new Point(square.getX(),square.getY()))){
        				
    					traveled_mines.add(new Point(square.getX(),square.getY()));
    					
    		    		Intent newEvent = new Intent(this,EventActivity.class);
    					newEvent.putExtra("e_index", square.getTier().getType().getIndex()+"");
    					newEvent.putExtra("x_index", square.getX());
    					newEvent.putExtra("y_index", square.getY());
    					startActivityForResult(newEvent, DeveloperSetting.REQUEST_CODE_MAP_EVENT);
    		    		isEventShowing = true;

    				}else{
    					updateUI(getString(R.string.event_water_visited));
    				}
    			}else if(square.getTier().getType().getIndex() == 16 && square.isOccupied()){
    				updateUI(getString(R.string.event_16_occupied));
    			}else if(square.getTier().getType().getIndex() == 17 && StoryOldMan.getInstance().total_status<=11){
    				updateUI(getString(R.string.event_17_not_finished));
    			}else if(square.getTier().getType().getIndex() == 18 && square.isOccupied()){
    				updateUI(getString(R.string.event_18_occupid));
    			}else if(square.getTier().getType().getIndex() == 12){
     					
     					// The tower screen is started without setting isEventShowing, so the lock
     					// stays open while it runs. Its result arrives under the map-event request
     					// code.
     					Intent tower = new Intent(this,TowerActivity.class);
     					startActivityForResult(tower, DeveloperSetting.REQUEST_CODE_MAP_EVENT);
     				
     			}else{
    				// Every other type with oil left starts EventActivity with its own type index
    				// and no terrain index.
    				Intent newEvent = new Intent(this,EventActivity.class);
    				newEvent.putExtra("e_index", square.getTier().getType().getIndex()+"");
    				newEvent.putExtra("x_index", square.getX());
    				newEvent.putExtra("y_index", square.getY());
    				startActivityForResult(newEvent, DeveloperSetting.REQUEST_CODE_MAP_EVENT);
    	    		isEventShowing = true;

    			}
    		}
    	}
    
    }
    
    /**
     * Restarts the music that onPause stopped, choosing the track by the same story-status rule as
     * onCreate.
     */
    protected void onResume() {
    	super.onResume();
    	if(StoryOldMan.getInstance().total_status >= 12){
			BgmPlayer.Play(this, R.raw.boss_environment);
		}else{
			BgmPlayer.Play(this, R.raw.night);
		}
	}

	@Override
    protected void onStart() {
        super.onStart();
        // Closes any loading overlay left from a screen change, such as the one shown before a
        // child screen returns.
        LoadingManager.dismiss();
    }
	
	void addtoToastLayout(View tv){
		// When a fade is already running, the cancel flag asks the end callback fired by
		// clearAnimation to keep the views. The new toast is then added next to the old ones, and
		// the fade restarts over all of them.
		if(animationFlag){
			animationCancelFlag = true;
			toastLayout.clearAnimation();
			toastLayout.addView(tv);
			toastLayout.startAnimation(anim);
		}else{
			toastLayout.addView(tv);
			toastLayout.startAnimation(anim);
		}
	}
	
	public void updateUI(String toast){
		// A null message, or one equal to the toast still showing, is ignored. This stops the same
		// warning from stacking on repeated steps.
		if(toast!=null && !toast.equals(lastToastString))
		{
			TextView tv = new TextView(this);
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	        params.setMargins((int) getResources().getDimension(R.dimen.generic_space), (int) getResources().getDimension(R.dimen.generic_space), (int) getResources().getDimension(R.dimen.generic_space), (int) getResources().getDimension(R.dimen.generic_space));
	        params.gravity = Gravity.CENTER_HORIZONTAL;
	        tv.setText(toast);
	        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.toast_main_size));
	        tv.setGravity(Gravity.CENTER);
	        tv.setTextColor(getResources().getColor(R.color.white));
	        tv.setLayoutParams(params);
	        tv.setPadding(getResources().getDimensionPixelSize(R.dimen.generic_padding), getResources().getDimensionPixelSize(R.dimen.generic_padding), 
	        		getResources().getDimensionPixelSize(R.dimen.generic_padding), getResources().getDimensionPixelSize(R.dimen.generic_padding));
	        tv.setBackgroundResource(R.drawable.bg_toast);
			// The text is stored before the view is added, so a repeat call made while this toast
			// is fading is ignored.
			lastToastString = toast;
			addtoToastLayout(tv);
		
		}
	}
	
	 /**
	  * Back does nothing here, so the screen is left through the finish() paths in this class: the
	  * start square, running out of oil, a cancelled event, or the fire signal.
	  */
	 @Override
	 public void onBackPressed() {
		 
	 }
	
	 /**
	  * After a fire-stone purchase has been consumed, one item 604 is added to the bag and a "+ 1"
	  * toast is shown. A failed consume shows the purchase-error toast. Nothing is done if mHelper
	  * is null.
	  */
	 IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	     public void onConsumeFinished(Purchase purchase, IabResult result) {
	         Log.d("TEST", "Consumption finished. Purchase: " + purchase + ", result: " + result);
	         
	         if(MainActivity.mHelper != null){	         
		         if (result.isFailure()) {
		        	 Toast.makeText(ExploreActivity.this, ExploreActivity.this.getResources().getString(R.string.prompt_buyerror), Toast.LENGTH_LONG).show();
		         } 
		         else {
		        	 if (purchase.getSku().equals(SKU_FIRE_STONE)) {
					      Item itemBOJ = ItemBuilder.build(604);
					      itemBOJ.setQuantity(1);
					      PlayerBag.getInstance().addItemToBag(itemBOJ);		        		 
					      updateUI();
						  updateUI(getString(R.string.fire_stone)+" + " + 1);
		        	 }
		             Log.d("TEST", "End consumption flow.");
		         }
	         }
	     }
	 };

	 
	 /**
	  * Only a successful fire-stone purchase is consumed. The item is granted in
	  * mConsumeFinishedListener, so a purchase that is never consumed adds nothing to the bag.
	  */
	 IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new
	         IabHelper.OnIabPurchaseFinishedListener() {
	     public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	         Log.d("TEST", "Purchase finished: " + result + ", purchase: " + purchase);

	         // if we were disposed of in the meantime, quit.
	         if (MainActivity.mHelper == null) return;

	         if (result.isFailure()) {
	        	 Toast.makeText(ExploreActivity.this, ExploreActivity.this.getResources().getString(R.string.prompt_buyerror), Toast.LENGTH_LONG).show();
	             return;
	         }
	         else {
	             Log.d("TEST", "Purchase successful.");
	             if (purchase.getSku().equals(SKU_FIRE_STONE)) {
	            	 // Consuming hands the result to mConsumeFinishedListener, which adds the
	            	 // stone.
	            	 MainActivity.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	             }
	         }
	     }
	 };
	 
}
