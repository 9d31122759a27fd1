/*
 * Runs the game loop for the room. A set of java.util.Timer tasks drives fire decay, cooldown
 * progress, story stages, population work, the day count and periodic saves. Player actions such
 * as stoking the fire, collecting, building and trading either start cooldowns or hand off to
 * DataRelationManager. Game state lives in singletons such as CoolDown, StoryHouseFire and
 * PlayerSupply, which both timer threads and UI callers read and write. Timer tasks run off the UI
 * thread, so every view change is posted as a Message to mHandler on the main looper, which routes
 * it to the activity or to a weakly held fragment. start() must run before stop().
 */
package com.cybevik.darkroom.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cybevik.darkroom.GameplaySetting;
import com.cybevik.darkroom.MainActivity;
import com.cybevik.darkroom.OnStoryUpdateListener;
import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.CoolDown;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.PlayerBuilding;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.Population;
import com.cybevik.darkroom.entity.singleton.StoryHouseFire;
import com.cybevik.darkroom.entity.singleton.StoryOldMan;
import com.cybevik.darkroom.fragment.BaseFragment;
import com.cybevik.darkroom.music.Effects;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class GameManager {

    static final String TAG = "GameManager";

    /**
     * These what-codes are the ones mHandler switches on; each sender builds a fresh Message and
     * fills only the fields its case reads.
     */
    static final int MSG_ADD_STORY = 1;

    static final int MSG_UPDATE_TOOLS_ROOM = 8;

    static final int MSG_UPDATE_STORE_ROOM = 10;
    static final int MSG_ADD_POP_UP_STORY = 11;

    static final int MSG_UPDATE_DAY = 12;

    /* UI effects */
    static final int MSG_UPDATE_STROKE_PROGRESS = 100;
    /**
     * Progress messages carry the current cooldown counter, cast to int, in arg1; the counter
     * climbs from 1 toward a cap of 200000.
     */
    static final int MSG_UPDATE_WOODCOLLECTING_PROGRESS = 99;
    static final int MSG_UPDATE_HUNTCOLLECTING_PROGRESS = 98;
    static final int MSG_UPDATE_ADVENTURE_PROGRESS = 97;

    /**
     * A MSG_TOAST_GENERAL message must carry a String[] in obj, because the handler casts obj to
     * that type.
     */
    static final int MSG_TOAST_GENERAL = 1000;
    static final int MSG_TOAST_WARNING = 1001;
    /*UI effects*/


    int frameCounter = 0;

    int status_fire = 0;

    StoryManager story_manager;
    DialogManager dialog_manager;
    DataRelationManager data_manager;

    Timer fireTimer;
    Timer timer333ms;
    Timer timer1day;
    Timer timer5s;
    Timer timer10s;
    Timer timer30s;
    Timer timer180s;
    Timer timerBase;
    Timer timer1s;

    /**
     * Weak references let the activity and fragments be collected while timers keep running, so
     * every use goes through get(), which can return null.
     */
    public WeakReference<Activity> currentActivity;

    public WeakReference<BaseFragment> currentControlFragment;

    public WeakReference<BaseFragment> storeRoomFragment;
    public WeakReference<BaseFragment> toolsRoomFragment;


    /**
     * The constructor wires the three helper managers to this instance but starts nothing; the
     * timers begin only in start().
     */
    @SuppressLint("ResourceType")
    public GameManager(MainActivity activity,
                       BaseFragment fragment,
                       BaseFragment store_fragment,
                       BaseFragment tool_frag) {

        this.currentActivity = new WeakReference<Activity>(activity);
        this.currentControlFragment = new WeakReference<BaseFragment>(fragment);

        this.storeRoomFragment = new WeakReference<>(store_fragment);
        this.toolsRoomFragment = new WeakReference<>(tool_frag);

        this.story_manager = new StoryManager(this);
        this.dialog_manager = new DialogManager(this);
        this.data_manager = new DataRelationManager(this);


    }

    /**
     * Creates and schedules all timers; stop() cancels those same Timer objects, so calling it
     * before start() would hit null fields.
     */
    public void start() {

        // The fire timer is kept in a field because strokeFire() cancels it and installs a new
        // one.
        this.fireTimer = new Timer();

        TimerTask task = new TimerTask() {
            public void run() {
                StoryHouseFire.getInstance().minusFire();
                if(StoryOldMan.getInstance().getCurrentStage() >= 1)
                    story_manager.readStory_house_stroke();

                refreshUI();
            }
        };

        // The first fire decay comes 30 s after start, not immediately. strokeFire() replaces this
        // timer, so each stroke that adds fire restarts the 30 s countdown.
        fireTimer.schedule(task, 30000L
                , 30000L);


        // Each java.util.Timer runs its tasks on its own background thread, so tasks on different
        // timers can run at the same time and touch the same singletons.
        this.timer333ms = new Timer();
        this.timer1s    = new Timer();
        this.timer1day  = new Timer();
        this.timer5s    = new Timer();
        this.timer10s   = new Timer();
        this.timer30s   = new Timer();
        this.timer180s  = new Timer();
        this.timerBase  = new Timer();

        TimerTask task333ms = new TimerTask() {
            public void run() {
                progressFrame333ms();
            }
        };

        TimerTask task1s = new TimerTask() {
            public void run() {
                progressFrame1s();
            }
        };

        TimerTask task1day = new TimerTask() {
            public void run() {
                progressFrameDay();
            }
        };

        TimerTask task5s = new TimerTask() {
            public void run() {
                progressFrame5s();
            }
        };

        TimerTask task30s = new TimerTask() {
            public void run() {
                progressFrame30s();
            }
        };

        // This task runs every 3 minutes and saves the game.
        TimerTask task180s = new TimerTask() {
            public void run() {
                progressFrame180s();
            }
        };

        TimerTask baseTask = new TimerTask() {
            public void run() {
                // progressBaseFrame posts the current counters before progress() advances them, so
                // each tick shows the value from the previous tick.
                GameManager.this.progressBaseFrame();
                GameManager.this.progress();
            }
        };

        // progressFrame333ms advances the old man's story stage about three times a second.
        this.timer333ms.schedule(task333ms, 0, 333);
        this.timer1s.schedule(task1s, 0, 1000);
        // The first day tick comes only after a full MILLISECOND_IN_DAY period, not at start.
        this.timer1day.schedule(task1day, GameplaySetting.MILLISECOND_IN_DAY
                                        , GameplaySetting.MILLISECOND_IN_DAY);

        // With an initial delay of 0, the 5 s story check, the 30 s population story and the 180 s
        // save each run once right away at start.
        this.timer5s.schedule(task5s, 0, 5 * 1000);
        this.timer30s.schedule(task30s, 0, 30 * 1000);
        this.timer180s.schedule(task180s, 0, 3 * 60 * 1000);
        // At 20 ms this tick runs about 50 times a second and is the sole driver of the cooldown
        // counters in progress().
        this.timerBase.schedule(baseTask, 0, 20L);
    }

    /**
     * Each cancelled Timer cannot be rescheduled, so resuming after stop() needs a fresh start(),
     * which builds new Timer objects.
     */
    public void stop() {

        this.fireTimer.cancel();

        this.timer333ms.cancel();
        this.timer1day.cancel();
        this.timer5s.cancel();
        this.timer10s.cancel();
        this.timer30s.cancel();
        this.timer180s.cancel();
        this.timerBase.cancel();
        this.timer1s.cancel();
    }

    /*Change relative UI controller*/
    public void changeActivity(Activity activity) {

        this.currentActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Besides storing the new fragment, this pushes all four cooldown counters at once, even for
     * idle cooldowns, so the newly shown screen does not wait for the next tick to draw its bars.
     */
    public void changeFragment(BaseFragment fragment) {

        this.currentControlFragment = new WeakReference<BaseFragment>(fragment);

        Message message1 = new Message();
        message1.arg1 = (int)CoolDown.getInstance().strokeFire;
        message1.what = MSG_UPDATE_STROKE_PROGRESS;
        mHandler.sendMessage(message1);

        Message message2 = new Message();
        message2.arg1 = (int)CoolDown.getInstance().collectWood;
        message2.what = MSG_UPDATE_WOODCOLLECTING_PROGRESS;
        mHandler.sendMessage(message2);

        Message message3 = new Message();
        message3.arg1 = (int)CoolDown.getInstance().collectTrap;
        message3.what = MSG_UPDATE_HUNTCOLLECTING_PROGRESS;
        mHandler.sendMessage(message3);

        Message message4 = new Message();
        message4.arg1 = (int)CoolDown.getInstance().adventure;
        message4.what = MSG_UPDATE_ADVENTURE_PROGRESS;
        mHandler.sendMessage(message4);
    }


    /* ACTIONS */
    public void strokeFire() {

        // While the stroke cooldown flag is set, repeated taps do nothing; progress() clears the
        // flag once the counter passes 200000.
        if(!CoolDown.getInstance().flag_stroke_cd) {

            // Wood is checked here, before it is consumed below, so fire is added only on a stroke
            // that will pay one wood or at stage 0.
            if(StoryOldMan.getInstance().getCurrentStage() == 0 || PlayerSupply.getInstance().getWood().getQuantity() >= 1f)
                StoryHouseFire.getInstance().addFire();

            CoolDown.getInstance().flag_stroke_cd = true;
            // The counter restarts at 1 rather than 0; at 400 per 20 ms tick it passes 200000
            // after 500 ticks, about 10 s.
            CoolDown.getInstance().strokeFire = 1f;

            // At stage 0 the stroke gives three wood instead of consuming one. Later, without
            // wood, the stroke adds no fire and leaves the fire's decay timer running: only the
            // toast and the cooldown follow.
            if(StoryOldMan.getInstance().getCurrentStage() == 0) { /*For the first time, sent three sticks*/

                PlayerSupply.getInstance().getWood().addQuantity(3f);

                Effects.getInstance().playSound(Effects.OPEN_DOOR);

            } else if (PlayerSupply.getInstance().getWood().getQuantity() >= 1f) {

                PlayerSupply.getInstance().getWood().minusQuantity(1f);

                // MSG_ADD_STORY with no obj only refreshes the fragments, letting them redraw the
                // new wood and fire values.
                Message message = new Message();
                message.what = MSG_ADD_STORY;
                mHandler.sendMessage(message);

                Effects.getInstance().playSound(Effects.STROKE_FIRE);

            } else {

                // Wrapped in a one-element array because the toast case of the handler casts obj
                // to String[].
                Message message = new Message();
                message.what = MSG_TOAST_GENERAL;
                String tmp[] = {currentActivity.get().getString(R.string.resource_wood_insufficient)};
                message.obj = tmp;
                mHandler.sendMessage(message);
                return;
            }


            // A cancelled java.util.Timer refuses new tasks, so a new Timer is built below instead
            // of rescheduling this one.
            this.fireTimer.cancel();

            // At stage 1 or later the stroke's story is read at once, without waiting for the next
            // decay tick.
            if(StoryOldMan.getInstance().getCurrentStage() >= 1)
                story_manager.readStory_house_stroke();

            this.fireTimer = new Timer();

            TimerTask task = new TimerTask() {
                public void run() {
                    StoryHouseFire.getInstance().minusFire();
                    if(StoryOldMan.getInstance().getCurrentStage() >= 1)
                        story_manager.readStory_house_stroke();

                    refreshUI();
                }
            };

            fireTimer.schedule(task, 30000L
                    , 30000L);


        }
    }

    /**
     * Collecting needs fire of at least 1 and an idle cooldown; in the cold case no cooldown
     * starts, so the player may retry right away.
     */
    public void collectWood() {

        if(!CoolDown.getInstance().flag_collect_wood_cd) {


            if (StoryHouseFire.getInstance().getFire() >= 1) {

                CoolDown.getInstance().flag_collect_wood_cd = true;
                // Increments of 200 per 20 ms tick make this cooldown last 1000 ticks, about 20 s.
                CoolDown.getInstance().collectWood = 1f;

                // DataRelationManager applies the gain and returns the lines shown together as one
                // toast.
                String[] msgContent = data_manager.collectWood(currentActivity.get());

                Message message = new Message();
                message.what = MSG_TOAST_GENERAL;
                message.obj = msgContent;
                mHandler.sendMessage(message);

            } else {
                tellToast(currentActivity.get().getString(R.string.event_too_cold));
            }
        }
    }

    /**
     * Same pattern as collectWood, with its own flag and counter, so both cooldowns can run at the
     * same time.
     */
    public void collectHunt() {

        if(!CoolDown.getInstance().flag_collect_hunt_cd) {

            if (StoryHouseFire.getInstance().getFire() >= 1) {

                CoolDown.getInstance().flag_collect_hunt_cd = true;
                // At 133.33333 per tick the counter passes 200000 after 1500 ticks, about 30 s.
                CoolDown.getInstance().collectTrap = 1f;

                String[] msgContent = data_manager.checkTrap(currentActivity.get());

                Message message = new Message();
                message.what = MSG_TOAST_GENERAL;
                message.obj = msgContent;
                mHandler.sendMessage(message);

            } else {
                tellToast(currentActivity.get().getString(R.string.event_too_cold));
            }
        }
    }



    /**
     * Trade methods hand the current activity to DataRelationManager and check neither fire nor
     * cooldown, unlike the collect and build actions.
     */
    public void tradeJiaKe() {

        data_manager.tradeJiake(currentActivity.get());
    }

    public void tradeBone() {

        data_manager.tradeBone(currentActivity.get());
    }

    public void tradeCompass() {
        data_manager.tradeCompass(currentActivity.get());
    }

    public void tradeCloth() {
        data_manager.tradeCloth(currentActivity.get());
    }

    public void tryGamble() {

        data_manager.gamble(currentActivity.get());
    }


    public void tradeVoiceMachine() {

        data_manager.tradeVoiceMachine(currentActivity.get());
    }

    public void tradeOil() {

        data_manager.tradeOil(currentActivity.get());
    }

    public void tradeRainShoe() {

        data_manager.tradeRainShoe(currentActivity.get());
    }

    public void tradeBail() {

        data_manager.tradeBail(currentActivity.get());
    }

    public void tradeWindHat() {

        data_manager.tradeWindHat(currentActivity.get());
    }

    public void tradeShieldRound() {

        data_manager.tradeShieldRound(currentActivity.get());
    }

    public void tradeShieldIron() {

        data_manager.tradeShieldIron(currentActivity.get());
    }


    public void tradeShieldVan() {

        data_manager.tradeShieldVan(currentActivity.get());
    }

    public void tradeShieldDiamond() {

        data_manager.tradeShieldDiamond(currentActivity.get());
    }

    public void tradeShieldLegend1() {

        data_manager.tradeShieldLegend1(currentActivity.get());
    }

    public void tradeWeaponEtc() {

        data_manager.tradeWeaponEtc(currentActivity.get());
    }


    /**
     * Every build action requires fire of at least 1; otherwise it only shows the too-cold toast.
     */
    public void buildTrap() {

        if (StoryHouseFire.getInstance().getFire() >= 1) {
            data_manager.BuildTrap(currentActivity.get());
        } else {
            tellToast(currentActivity.get().getString(R.string.event_too_cold));
        }
    }

    public void buildWoodRoom() {

        if (StoryHouseFire.getInstance().getFire() >= 1) {
            data_manager.BuildWoodRoom(currentActivity.get());
        } else {
            tellToast(currentActivity.get().getString(R.string.event_too_cold));
        }
    }

    public void buildBasket() {

        // The condition is written in reverse here, but the outcome matches the other build
        // methods: cold means toast, otherwise build.
        if (StoryHouseFire.getInstance().getFire() < 1) {
            tellToast(currentActivity.get().getString(R.string.event_too_cold));
        } else {
            data_manager.BuildBasket(currentActivity.get());
        }
    }

    public void buildMerchant() {

        if (StoryHouseFire.getInstance().getFire() >= 1) {
            data_manager.BuildMerchant(currentActivity.get());
        } else {
            tellToast(currentActivity.get().getString(R.string.event_too_cold));
        }
    }

    public void buildMeatWorkShop() {

        if (StoryHouseFire.getInstance().getFire() >= 1) {
            data_manager.BuildMeatWorkShop(currentActivity.get());
        } else {
            tellToast(currentActivity.get().getString(R.string.event_too_cold));
        }
    }

    public void buildFurFactory() {

        if (StoryHouseFire.getInstance().getFire() >= 1) {
            data_manager.BuildFurFactory(currentActivity.get());
        } else {
            tellToast(currentActivity.get().getString(R.string.event_too_cold));
        }
    }

    public void buildHunterCenter() {

        if (StoryHouseFire.getInstance().getFire() >= 1) {
            data_manager.BuildHunterCenter(currentActivity.get());
        } else {
            tellToast(currentActivity.get().getString(R.string.event_too_cold));
        }
    }

    public void buildToolsRoom() {

        if (StoryHouseFire.getInstance().getFire() >= 1) {
            data_manager.BuildToolsRoom(currentActivity.get());
        } else {
            tellToast(currentActivity.get().getString(R.string.event_too_cold));
        }
    }


    /* ACTIONS */


    /*base manager use */
    public void tellStory(String content) {

        // A non-empty content string is appended to the story by the activity, and the fragments
        // are refreshed afterwards.
        Message message = new Message();
        message.what = MSG_ADD_STORY;
        message.obj = content;
        mHandler.sendMessage(message);
    }


    /**
     * Safe to call from any thread, because the toast is shown only when mHandler handles the
     * message on the main looper.
     */
    public void tellToast(String content) {

        Message message = new Message();
        message.what = MSG_TOAST_GENERAL;
        String my_toast[] = {content};
        message.obj = my_toast;
        mHandler.sendMessage(message);
    }

    /*base manager use */


    private void popRandomDialogEvents() {

        // Sent as a message so that DialogManager builds its dialog on the main thread rather than
        // on the timer thread.
        Message message = new Message();
        message.what = MSG_ADD_POP_UP_STORY;
        mHandler.sendMessage(message);
    }


    /**
     * Each update method sends a message only while its own flag is set, so idle bars receive no
     * traffic from this 20 ms tick.
     */
    private void progressBaseFrame() {

        updateStrokeProgress();
        updateWoodCollectProgress();
        updateHuntCollectProgress();
        updateAdventureProgress();
    }

    private void progressFrame333ms() {

        story_manager.updateOldManStoryStage();
    }


    private void progressFrameDay() {
        // totalDay is kept on CoolDown, so it is written out with the other CoolDown fields in the
        // 180 s save.
        CoolDown.getInstance().totalDay += 1;
        updateDay();
    }

    private void progressFrame5s() {

        story_manager.readOldManStory();
    }

    private void progressFrame30s() {

        story_manager.read_random_population_story();
    }

    /**
     * Runs population work against the supply stock every second, then asks the store and tools
     * rooms to redraw.
     */
    private void progressFrame1s() {

        Population.getInstance().work(PlayerSupply.getInstance());

        // From stage 5 on, a random dialog event is requested every second; whether one appears is
        // decided by DialogManager.
        if (StoryOldMan.getInstance().getCurrentStage() >= 5) {

            popRandomDialogEvents();
        }

        this.updateStoreRoom();
        this.updateToolsRoom();
    }


    public void refreshUI() {

        // Carries no obj, so the handler skips the story line and refreshes only the fragments.
        Message message = new Message();
        message.what = MSG_ADD_STORY;
        mHandler.sendMessage(message);
    }


    /**
     * Saves eight singletons with the current activity as the context; the first exception ends
     * the block and is printed, and the remaining saves wait for the next run.
     */
    private void progressFrame180s() {

        try {
            PlayerSupply.getInstance().saveObject(currentActivity.get());
            PlayerBuilding.getInstance().saveObject(currentActivity.get());

            Population.getInstance().saveObject(currentActivity.get());
            StoryOldMan.getInstance().saveObject(currentActivity.get());

            StoryHouseFire.getInstance().saveObject(currentActivity.get());

            Inventory.getInstance().saveObject(currentActivity.get());
            PlayerBag.getInstance().saveObject(currentActivity.get());
            CoolDown.getInstance().saveObject(currentActivity.get());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Each active cooldown counter gains a fixed step per 20 ms tick; examples: stroke 400 (about
     * 10 s), wood 200 (about 20 s), hunt 133.33333 (about 30 s), adventure 40 (about 100 s, 5000
     * ticks).
     */
    private void progress() {

        if (CoolDown.getInstance().flag_stroke_cd) {

            CoolDown.getInstance().strokeFire += 400f;

            if (CoolDown.getInstance().strokeFire > 200000f) {

                // The cap is posted while the flag is still set, since the update method sends
                // nothing once the flag is false; this last message lets the bar reach full before
                // the cooldown ends.
                CoolDown.getInstance().strokeFire = 200000f;
                updateStrokeProgress();
                CoolDown.getInstance().flag_stroke_cd = false;
            }

        }


        if (CoolDown.getInstance().flag_collect_wood_cd) {

            CoolDown.getInstance().collectWood += 200f;

            if (CoolDown.getInstance().collectWood > 200000f) {

                CoolDown.getInstance().collectWood = 200000f;
                updateWoodCollectProgress();
                CoolDown.getInstance().flag_collect_wood_cd = false;

            }
        }

        if (CoolDown.getInstance().flag_collect_hunt_cd) {

            CoolDown.getInstance().collectTrap += 133.33333f;

            if (CoolDown.getInstance().collectTrap > 200000f) {

                CoolDown.getInstance().collectTrap = 200000f;
                updateHuntCollectProgress();
                CoolDown.getInstance().flag_collect_hunt_cd = false;
            }
        }

        if (CoolDown.getInstance().flag_adventure_cd) {

            // The adventure flag is never set in this class; the counter only advances when
            // something else sets flag_adventure_cd.
            CoolDown.getInstance().adventure += 40f;

            if (CoolDown.getInstance().adventure > 200000f) {

                CoolDown.getInstance().adventure = 200000f;
                updateAdventureProgress();
                CoolDown.getInstance().flag_adventure_cd = false;
            }
        }
    }

    /**
     * No payload; the handler calls the store-room fragment's updateUI with a single empty string.
     */
    private void updateStoreRoom() {

        Message message = new Message();
        message.what = MSG_UPDATE_STORE_ROOM;
        mHandler.sendMessage(message);
    }

    private void updateToolsRoom() {

        Message message = new Message();
        message.what = MSG_UPDATE_TOOLS_ROOM;
        mHandler.sendMessage(message);
    }

    private void updateDay() {

        Message message = new Message();
        message.what = MSG_UPDATE_DAY;
        mHandler.sendMessage(message);
    }


    private void updateStrokeProgress() {

        // The flag check keeps a finished cooldown from being reported again every tick after
        // progress() has cleared it.
        if(CoolDown.getInstance().flag_stroke_cd) {

            Message message1 = new Message();
            message1.arg1 = (int) CoolDown.getInstance().strokeFire;
            message1.what = MSG_UPDATE_STROKE_PROGRESS;
            mHandler.sendMessage(message1);
        }
    }

    private void updateWoodCollectProgress() {

        if (CoolDown.getInstance().flag_collect_wood_cd) {

            Message message2 = new Message();
            message2.arg1 = (int) CoolDown.getInstance().collectWood;
            message2.what = MSG_UPDATE_WOODCOLLECTING_PROGRESS;
            mHandler.sendMessage(message2);
        }
    }

    private void updateHuntCollectProgress() {

        if (CoolDown.getInstance().flag_collect_hunt_cd) {

            Message message3 = new Message();
            message3.arg1 = (int) CoolDown.getInstance().collectTrap;
            message3.what = MSG_UPDATE_HUNTCOLLECTING_PROGRESS;
            mHandler.sendMessage(message3);
        }
    }

    private void updateAdventureProgress() {

        if (CoolDown.getInstance().flag_adventure_cd) {

            Message message4 = new Message();
            message4.arg1 = (int) CoolDown.getInstance().adventure;
            message4.what = MSG_UPDATE_ADVENTURE_PROGRESS;
            mHandler.sendMessage(message4);
        }
    }


    /**
     *
     * Handling communicating with UIs
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper, so this is where all view access from the timer threads
        // actually happens.
        @Override
        public void handleMessage(Message inputMessage) {

            switch (inputMessage.what) {

                case MSG_UPDATE_TOOLS_ROOM:
                    updateToolsRoomUI();
                    break;

                case MSG_UPDATE_DAY:
                    ((MainActivity)currentActivity.get()).updateUI("DAY");
                    break;

                case MSG_UPDATE_STORE_ROOM:
                    updateStoreRoomUI();
                    break;

                case MSG_ADD_POP_UP_STORY:
                    dialog_manager.read_random_dialog_event();
                    break;

                case MSG_ADD_STORY:

                    // The empty-string test avoids appending blank story lines when tellStory is
                    // given ""; messages with no obj skip the story entirely.
                    if(inputMessage.obj != null && !inputMessage.obj.equals("")){
                        updateStoryUI((String)inputMessage.obj);
                    }

                    // The fragments are refreshed for every MSG_ADD_STORY, with or without a story
                    // line.
                    updateFragUI("");

                    break;

                case MSG_UPDATE_STROKE_PROGRESS:
                    updateStrokeProgressUI(inputMessage.arg1);
                    break;

                case MSG_UPDATE_WOODCOLLECTING_PROGRESS:
                    updateCollectWoodProgressUI(inputMessage.arg1);
                    break;

                case MSG_UPDATE_HUNTCOLLECTING_PROGRESS:
                    updateCollectHuntProgressUI(inputMessage.arg1);
                    break;

                case MSG_UPDATE_ADVENTURE_PROGRESS:
                    updateAdventureProgressUI(inputMessage.arg1);
                    break;


                case MSG_TOAST_GENERAL:
                    updateToast((String[])inputMessage.obj);
                    break;


            }
        }
    };

    void updateStoryUI(String storyLine) {

        // Any failure, including a collected activity or one that does not implement
        // OnStoryUpdateListener, is swallowed and the line is dropped.
        try {

            ((OnStoryUpdateListener)currentActivity.get())
                    .updateUI(storyLine);

        } catch (Exception e) {

        }
    }


    void updateStoreRoomUI() {

        try {

            storeRoomFragment.get().updateUI(new String[]{""});

        } catch (Exception e) {

        }
    }

    void updateToolsRoomUI() {

        try {

            toolsRoomFragment.get().updateUI(new String[]{""});

        } catch (Exception e) {

        }
    }

    //Fragments UI Updation
    void updateStrokeProgressUI(int progress) {

        try {

            // Stroke progress goes only to a fragment tagged "WOODROOM"; other screens ignore it,
            // and changeFragment resends it when that screen returns.
            if(currentControlFragment.get().getTag().equals("WOODROOM"))
                currentControlFragment.get().updateUI(new int[]{progress});
        } catch (Exception e) {

        }
    }

    void updateCollectWoodProgressUI(int progress) {

        try{

            // Both village bars share one fragment, so the first array element picks the bar: 0
            // for wood, 1 for hunt.
            if(currentControlFragment.get().getTag().equals("VILLAGE"))
                currentControlFragment.get().updateUI(new int[]{0, progress});
        } catch (Exception e) {

        }
    }


    void updateCollectHuntProgressUI(int progress) {

        try{

            if(currentControlFragment.get().getTag().equals("VILLAGE"))
                currentControlFragment.get().updateUI(new int[]{1, progress});
        } catch (Exception e) {

        }

    }


    void updateAdventureProgressUI(int progress) {

        try {

            // Adventure progress is delivered only when the current fragment is tagged
            // "ADVENTURE".
            if(currentControlFragment.get().getTag().equals("ADVENTURE"))
                currentControlFragment.get().updateUI(new int[]{progress});
        } catch (Exception e) {

        }
    }

    /**
     * The store and tools updates share one try, so a failed store update also skips the tools
     * one; the current fragment has its own try so it still refreshes.
     */
    void updateFragUI(String storyLine) {

        try {
            storeRoomFragment.get().updateUI(new String[]{storyLine});
            toolsRoomFragment.get().updateUI(new String[]{storyLine});

        } catch (Exception e) {

        }

        try {
            currentControlFragment.get().updateUI(new String[]{storyLine});
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the other UI helpers this one has no try, so a null or non-listener activity throws
     * inside the handler.
     */
    public void updateToast(String[] storyLine) {

        ((OnStoryUpdateListener)currentActivity.get())
                .updateToast(storyLine);
    }

}
