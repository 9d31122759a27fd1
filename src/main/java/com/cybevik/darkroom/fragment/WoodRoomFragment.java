/*
 * Displays the fire-and-construction room screen and turns taps on its buttons into game actions.
 * onCreateView inflates the layout, hides most build and trade buttons, sets itself as the click
 * listener for every button and shows the fire cooldown and the fire button's label.
 * updateUI(String...) rebuilds the screen from shared singletons: the fire level, building counts,
 * the old man's story stage, the mystery person's stage, held items and the player's level.
 * updateUI(int...) moves only the fire cooldown bar. onResume runs the full refresh, and onClick
 * hands each button to the matching action on the manager from BaseFragment.
 */
package com.cybevik.darkroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cybevik.darkroom.AndroidTypefaceUtility;
import com.cybevik.darkroom.ApplicationClass;
import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.CoolDown;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.PlayerBuilding;
import com.cybevik.darkroom.entity.singleton.StoryHouseFire;
import com.cybevik.darkroom.entity.singleton.StoryOldMan;
import com.cybevik.darkroom.view.ProgressView;

public class WoodRoomFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shows the fire level; its background image is chosen from drawableSrc in updateUI.
     */
    ImageView tempature_bar;
    /**
     * The trading panel, shown only after at least one merchant building exists.
     */
    RelativeLayout merchant_layout;

    Button build_wood_room;
    Button build_trap;
    Button build_hunt;
    Button build_merchant;
    /**
     * The stroke-fire / add-wood button; it is a ProgressView so it can also show the fire
     * cooldown.
     */
    ProgressView btnStroke;
    Button build_meat_workshop;
    Button build_tool_room;

    Button trade_oil;
    Button trade_compass;
    Button trade_jiake;
    Button trade_bone;
    Button gamble;
    Button trade_cloth;
    Button trade_bail;
    Button trade_shield_round;
    Button trade_shield_iron;
    Button trade_shield_van;
    Button trade_shield_diamond;
    Button trade_shield_legend1;

    Button build_basket;
    Button build_fur_factory;

    /**
     * Container for the construction buttons; it stays hidden until the old man's story reaches
     * stage 3.
     */
    RelativeLayout construction_control;


    /**
     * Indexed directly by the fire level 0 to 6. Entry 0 is 0, and setBackgroundResource(0)
     * removes the background, so a dead fire shows no image.
     */
    final int[] drawableSrc = {0, R.drawable.fire_1, R.drawable.fire_2, R.drawable.fire_3, R.drawable.fire_4, R.drawable.fire_5, R.drawable.fire_6};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wood_room, container, false);

        /***** Set typeface *****/
        AndroidTypefaceUtility.SetTypefaceOfViewGroup((ViewGroup) rootView, MainActivity.typeface);

        merchant_layout = (RelativeLayout) rootView.findViewById(R.id.merchant_layout);
        construction_control = (RelativeLayout) rootView.findViewById(R.id.constructions_control);

        /***** Set up buttons *****/
        btnStroke = (ProgressView) rootView.findViewById(R.id.addWood);
        // The build and gated trade buttons start GONE so nothing flashes before updateUI sets the
        // real visibility from game state.
        build_trap = (Button) rootView.findViewById(R.id.build_trap);
        build_trap.setVisibility(View.GONE);
        build_wood_room = (Button) rootView.findViewById(R.id.buttonWoodRoom);
        build_wood_room.setVisibility(View.GONE);
        build_hunt = (Button) rootView.findViewById(R.id.build_hunt);
        build_hunt.setVisibility(View.GONE);
        build_merchant = (Button) rootView.findViewById(R.id.build_merchant);
        build_merchant.setVisibility(View.GONE);
        build_meat_workshop = (Button) rootView.findViewById(R.id.build_meat_store);
        build_meat_workshop.setVisibility(View.GONE);
        build_tool_room = (Button) rootView.findViewById(R.id.build_tools_room);
        build_tool_room.setVisibility(View.GONE);

        build_basket = (Button) rootView.findViewById(R.id.buttonBasket);
        build_basket.setVisibility(View.GONE);
        build_fur_factory = (Button) rootView.findViewById(R.id.build_fur_factory);
        build_fur_factory.setVisibility(View.GONE);

        trade_bail = (Button) rootView.findViewById(R.id.buttonBail);
        trade_bail.setVisibility(View.GONE);
        trade_shield_round = (Button) rootView.findViewById(R.id.buttonRoundShield);
        trade_shield_round.setVisibility(View.GONE);
        trade_shield_iron = (Button) rootView.findViewById(R.id.buttonShieldIron);
        trade_shield_iron.setVisibility(View.GONE);
        trade_shield_van = (Button) rootView.findViewById(R.id.buttonShieldVan);
        trade_shield_van.setVisibility(View.GONE);
        trade_shield_diamond = (Button) rootView.findViewById(R.id.buttonShieldDiamond);
        trade_shield_diamond.setVisibility(View.GONE);
        trade_shield_legend1 = (Button) rootView.findViewById(R.id.buttonShieldLegend1);
        trade_shield_legend1.setVisibility(View.GONE);


        // The oil and compass buttons are set later by updateUI. The jiake, bone, cloth and gamble
        // buttons are never shown or hidden by this class, so they keep whatever visibility the
        // layout gives them.
        trade_oil = (Button) rootView.findViewById(R.id.buttonOil);
        trade_compass = (Button) rootView.findViewById(R.id.buttonCompass);
        trade_jiake = (Button) rootView.findViewById(R.id.buttonJiake);
        trade_bone = (Button) rootView.findViewById(R.id.buttonBone);
        trade_cloth = (Button) rootView.findViewById(R.id.buttonCloth);
        gamble = (Button)rootView.findViewById(R.id.buttonGamble);

        tempature_bar = (ImageView)rootView.findViewById(R.id.temp_bar);

        // Every button shares this one listener, and onClick tells them apart by identity.
        btnStroke.setOnClickListener(this);
        build_wood_room.setOnClickListener(this);
        build_hunt.setOnClickListener(this);
        build_merchant.setOnClickListener(this);
        build_meat_workshop.setOnClickListener(this);
        build_tool_room.setOnClickListener(this);
        build_trap.setOnClickListener(this);

        build_basket.setOnClickListener(this);
        build_fur_factory.setOnClickListener(this);

        trade_compass.setOnClickListener(this);
        trade_jiake.setOnClickListener(this);
        trade_bone.setOnClickListener(this);
        trade_cloth.setOnClickListener(this);
        gamble.setOnClickListener(this);
        trade_oil.setOnClickListener(this);
        trade_bail.setOnClickListener(this);

        trade_shield_round.setOnClickListener(this);
        trade_shield_iron.setOnClickListener(this);
        trade_shield_van.setOnClickListener(this);
        trade_shield_diamond.setOnClickListener(this);
        trade_shield_legend1.setOnClickListener(this);

        // Seeds the bar from the shared cooldown so a recreated view shows the cooldown still
        // running instead of an empty bar.
        btnStroke.setProgress(CoolDown.getInstance().strokeFire);

        // Story stage 0 means the fire has not been lit yet, so the button reads "stroke fire"
        // until then and "add wood" after.
        if (StoryOldMan.getInstance().getCurrentStage() == 0) {
            btnStroke.setText(getString(R.string.stroke_fire));

        } else {
            btnStroke.setText(getString(R.string.add_wood));
        }


        // Sends one screen-view hit each time the view is created; if no tracker is available,
        // reporting is skipped.
        Tracker tracker = ((ApplicationClass) getActivity().getApplication()).getTracker(ApplicationClass.TrackerName.APP_TRACKER);
        if (tracker != null) {
            tracker.setScreenName(getString(R.string.analytics_woodroom));
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
        return rootView;
    }

    /**
     * Full refresh from the singletons; the string arguments are ignored. Each visibility is set
     * on both branches so the screen can move in either direction when state changes, apart from
     * the trap button, which this method only ever shows.
     */
    @Override
    public void updateUI(String... args) {

        /**Renew Fire status **/

        if(StoryHouseFire.getInstance().getFire()<=6)
        {
            // A fire level of 0 to 6 picks the matching image directly, for example a level of 3
            // shows fire_3.
            tempature_bar.setBackgroundResource(drawableSrc[StoryHouseFire.getInstance().getFire()]);
        }
        else
        {
            // Levels above 6 are clamped to the hottest image so the index stays within the
            // 7-entry array.
            tempature_bar.setBackgroundResource(drawableSrc[6]);
        }

        if (PlayerBuilding.getInstance().getMerchant() > 0) {
            merchant_layout.setVisibility(View.VISIBLE);


        } else {
            // INVISIBLE rather than GONE keeps the panel's space in the layout while no merchant
            // exists.
            merchant_layout.setVisibility(View.INVISIBLE);
        }

        if (StoryOldMan.getInstance().getCurrentStage() == 0) {
            btnStroke.setText(getString(R.string.stroke_fire));

        } else {
            btnStroke.setText(getString(R.string.add_wood));

        }

        // Building Trap


        if (StoryOldMan.getInstance().getCurrentStage() >= 3) {
            construction_control.setVisibility(View.VISIBLE);
            build_trap.setVisibility(View.VISIBLE);
        } else {
            construction_control.setVisibility(View.GONE);
        }

        if (StoryOldMan.getInstance().getCurrentStage() >= 4) {

            build_basket.setVisibility(View.VISIBLE);

        } else {
            build_basket.setVisibility(View.GONE);
        }

        if (StoryOldMan.getInstance().getCurrentStage() >= 5) {
            // Unlike the buttons below it, this one has no building-count check, so it stays
            // available for repeated builds from stage 5 on.
            build_wood_room.setVisibility(View.VISIBLE);
        } else {
            build_wood_room.setVisibility(View.GONE);
        }

        // Single-instance buildings need both the story stage and a count of 0. For example, at
        // stage 9 with no merchant the merchant button shows; once getMerchant() returns 1, the
        // button goes GONE and the trading panel above becomes visible.
        if (StoryOldMan.getInstance().getCurrentStage() >= 6&&PlayerBuilding.getInstance().getHunterCenter()==0) {
            build_hunt.setVisibility(View.VISIBLE);

        } else {
            build_hunt.setVisibility(View.GONE);
        }

        if (StoryOldMan.getInstance().getCurrentStage() >= 7&&PlayerBuilding.getInstance().getFurFactory()==0) {
            build_fur_factory.setVisibility(View.VISIBLE);
        } else {
            build_fur_factory.setVisibility(View.GONE);
        }

        if (StoryOldMan.getInstance().getCurrentStage() >= 8&&PlayerBuilding.getInstance().getToolsRoom()==0) {
            build_tool_room.setVisibility(View.VISIBLE);
        } else {
            build_tool_room.setVisibility(View.GONE);
        }

        if (StoryOldMan.getInstance().getCurrentStage() >= 9&&PlayerBuilding.getInstance().getMerchant()==0) {
            build_merchant.setVisibility(View.VISIBLE);
        } else {
            build_merchant.setVisibility(View.GONE);
        }

        if (StoryOldMan.getInstance().getCurrentStage() >= 10&&PlayerBuilding.getInstance().getMeatWorkShop()==0) {
            build_meat_workshop.setVisibility(View.VISIBLE);
        } else {
            build_meat_workshop.setVisibility(View.GONE);
        }


        // The mystery person's stage unlocks trading in steps: stage 1 unlocks the compass and
        // stage 2 adds oil.
        if(StoryOldMan.getInstance().story_mystery_person_stage>=1)
        {
            trade_compass.setVisibility(View.VISIBLE);
        }
        else
        {
            trade_compass.setVisibility(View.GONE);
        }

        if(StoryOldMan.getInstance().story_mystery_person_stage>=2)
        {
            trade_oil.setVisibility(View.VISIBLE);
        }
        else
        {
            trade_oil.setVisibility(View.GONE);
        }

        // This runs after the story-stage check above and sets the final compass visibility. From
        // stage 1 the button shows while item 113 is absent, and once the item is held it is
        // hidden.
        if(Inventory.getInstance().contains(113))
        {
            trade_compass.setVisibility(View.GONE);
        }
        else if(StoryOldMan.getInstance().story_mystery_person_stage>=1)
        {
            trade_compass.setVisibility(View.VISIBLE);
        }

        // Shop items unlock by player level: round shield at 1, iron at 3, bail and van at 4,
        // diamond at 5, legend at 6. For example, at level 4 the round, iron, van and bail buttons
        // show, while diamond and legend stay hidden.
        if(MainRole.getInstance().level>=4){
            trade_bail.setVisibility(View.VISIBLE);
        }
        else
        {
            trade_bail.setVisibility(View.GONE);
        }

        if(MainRole.getInstance().level>=1){
            trade_shield_round.setVisibility(View.VISIBLE);
        }
        else
        {
            trade_shield_round.setVisibility(View.GONE);
        }

        if(MainRole.getInstance().level>=3){
            trade_shield_iron.setVisibility(View.VISIBLE);
        }
        else
        {
            trade_shield_iron.setVisibility(View.GONE);
        }

        if(MainRole.getInstance().level>=4){
            trade_shield_van.setVisibility(View.VISIBLE);
        }
        else
        {
            trade_shield_van.setVisibility(View.GONE);
        }

        if(MainRole.getInstance().level>=5){
            trade_shield_diamond.setVisibility(View.VISIBLE);
        }
        else
        {
            trade_shield_diamond.setVisibility(View.GONE);
        }

        if(MainRole.getInstance().level>=6){
            trade_shield_legend1.setVisibility(View.VISIBLE);
        }
        else
        {
            trade_shield_legend1.setVisibility(View.GONE);
        }

    }

    /**
     * Cheap progress-only refresh for the fire button. Callers must pass at least one value,
     * because args[0] is read without a length check.
     */
    @Override
    public void updateUI(int... args) {
        btnStroke.setProgress(args[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the whole screen each time the fragment returns, since the shared state may
        // have changed while it was away; the empty string only selects the String overload.
        updateUI("");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the View reference itself, so each branch depends on the fields assigned
        // in onCreateView; a view that matches no branch does nothing.
        if (v == btnStroke) {
            // The manager performs the action, and any screen change is expected to come back
            // through updateUI rather than being applied here.
            getManager().strokeFire();
        } else if (v == build_trap) {
            getManager().buildTrap();
        } else if (v == build_wood_room) {
            getManager().buildWoodRoom();
        } else if (v == build_merchant) {
            getManager().buildMerchant();
        } else if (v == build_tool_room) {
            getManager().buildToolsRoom();
        } else if (v == build_meat_workshop) {
            getManager().buildMeatWorkShop();
        }else if (v == build_hunt){
            getManager().buildHunterCenter();
        }else if (v==build_basket) {
            getManager().buildBasket();
        }else if(v==build_fur_factory) {
            getManager().buildFurFactory();
        }
        else if(v==trade_compass)
        {
            getManager().tradeCompass();
        }
        else if(v==trade_jiake)
        {
            getManager().tradeJiaKe();
        }
        else if(v==trade_bone)
        {
            getManager().tradeBone();
        }
        else if(v==gamble)
        {
            getManager().tryGamble();
        }
        else if(v==trade_cloth)
        {
            getManager().tradeCloth();
        }
        else if(v==trade_oil){
            getManager().tradeOil();
        }
        else if(v==trade_bail){
            getManager().tradeBail();
        }
        else if(v==trade_shield_round){
            getManager().tradeShieldRound();
        }
        else if(v==trade_shield_iron) {
            getManager().tradeShieldIron();
        }
        else if(v==trade_shield_van) {
            getManager().tradeShieldVan();
        }
        else if(v==trade_shield_diamond) {
            getManager().tradeShieldDiamond();
        }
        else if(v==trade_shield_legend1) {
            // The legend shield is the last tier; its button only shows at player level 6 or
            // above, so this branch is reachable only then.
            getManager().tradeShieldLegend1();
        }


    }
}
