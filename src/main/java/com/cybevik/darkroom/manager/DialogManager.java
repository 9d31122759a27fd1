/*
 * Decides, on each call to read_random_dialog_event, whether a random game event or task offer
 * should appear, then builds and shows it through BuildRandomDialogEvent. The choice depends on
 * Math.random rolls and on state read from shared singletons: inventory, bag, buildings, supplies,
 * population, story stages, skills and the current task. Button listeners later change that same
 * state, report each outcome through the game manager's tellStory and tellToast, and close the
 * dialog. The isDialogShowing flag stops a second event from opening while one exchange is still
 * open. rewardMemorryPiece advances the memory chain that decides which of events 16, 14 and 15
 * can be offered.
 */
package com.cybevik.darkroom.manager;

import android.content.Context;
import android.content.DialogInterface;

import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.MapEntity;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.PlayerBuilding;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.Population;
import com.cybevik.darkroom.entity.singleton.SkillEntity;
import com.cybevik.darkroom.entity.singleton.StoryOldMan;
import com.cybevik.darkroom.entity.singleton.Task;
import com.cybevik.darkroom.entity.sprite.Item;
import com.cybevik.darkroom.entity.sprite.ItemBuilder;
import com.cybevik.darkroom.entity.sprite.Skill;
import com.cybevik.darkroom.entity.sprite.Weapon;
import com.cybevik.darkroom.type.ItemType;
import com.cybevik.darkroom.view.AlertDialog;

/**
 * Keeps one manager reference and the two open dialogs as instance state. Each event id maps to
 * one switch case, which sets the message and buttons before the shared create-and-show steps at
 * the end of BuildRandomDialogEvent run.
 */
public class DialogManager {

    /**
     * Provides the activity that every dialog and follow-up dialog is built on. It also provides
     * tellStory and tellToast, which are the only ways each outcome reaches the player here.
     */
    private GameManager game_manager;

    public DialogManager(GameManager game_manager) {
        this.game_manager = game_manager;
    }

    /**
     * Set to the newly created dialog at the end of each BuildRandomDialogEvent call. The
     * listeners read this field at click time, not at build time, so they close whatever dialog it
     * holds when the button is pressed.
     */
    private AlertDialog current_random_dialog;
    /**
     * Holds the follow-up dialog that some buttons open after closing the first one. Follow-up
     * listeners close it through this field and then clear isDialogShowing, so one field serves
     * every nested exchange.
     */
    private AlertDialog temp_dialog = null;

    /**
     * Set to true when any dialog is shown and back to false by the button that ends the exchange.
     * Every call to BuildRandomDialogEvent in read_random_dialog_event is guarded by this flag, so
     * at most one dialog is opened per call, and none while an earlier exchange is unfinished.
     */
    private boolean isDialogShowing = false;

    /**
     * Meant to be called repeatedly; each call draws fresh rolls. The blocks run in a fixed order:
     * memory events, merchant story events, the general chance bands, then task offers. Whichever
     * block opens a dialog first blocks all later ones through isDialogShowing. The method returns
     * nothing and may end early when an adventure cannot start.
     */
    public void read_random_dialog_event() {
        // eventRoll is drawn once and shared by the two blocks below. Any eventRoll at or under
        // 0.02 also passes the under-0.05 test, so both blocks can run in one call. The second block
        // then shows nothing if the first already opened a dialog.
        double eventRoll = Math.random();

        // Half of all calls reach the memory events, and memorry_recory__status picks one of them.
        // Status 0 needs a tools room and offers 16. Status 1 needs a compass and offers 14.
        // Status 2 needs getOccupiedMine(3) above zero and offers 15. Each of these events rewards
        // a memory piece, which raises the status by one, so they come in that order and at most
        // one can match at a time.
        if (Math.random() < 0.5) {
            if (PlayerBuilding.getInstance().getToolsRoom() > 0 && !isDialogShowing &&
                    MainRole.getInstance().memorry_recory__status == 0) {
                BuildRandomDialogEvent(16);
            }
            if (Inventory.getInstance().contains(ItemType.COMPASS) && !isDialogShowing &&
                    MainRole.getInstance().memorry_recory__status == 1) {
                BuildRandomDialogEvent(14);
            }
            if (MapEntity.getInstance().getOccupiedMine(3) > 0 && !isDialogShowing &&
                    MainRole.getInstance().memorry_recory__status == 2) {
                BuildRandomDialogEvent(15);
            }
        }

        // This gate draws its own roll instead of reusing eventRoll, so about 5% of calls test it,
        // and only when a merchant is built. Mystery person stage 0 or 1 offers event 19, and
        // stage 2 offers event 20. Stages above 2 offer neither here, so accepting event 20 ends
        // this pair.
        if (Math.random() < 0.05 && PlayerBuilding.getInstance().getMerchant() > 0) {
            if (!isDialogShowing && StoryOldMan.getInstance().story_mystery_person_stage <= 1) {
                BuildRandomDialogEvent(19);
            }
            if (!isDialogShowing && StoryOldMan.getInstance().story_mystery_person_stage == 2) {
                BuildRandomDialogEvent(20);
            }
        }

        // Each band of chance below maps to one event. Values between the bands (for example
        // 0.03–0.1, 0.13–0.15, 0.18–0.2, 0.22–0.27, 0.34–0.36, 0.65–0.80, 0.89–0.92 and 0.98 and
        // above) open nothing. With eventRoll at or under 0.02, band 0 fires about
        // 0.02 × 0.03 = 0.0006 of calls.
        if (eventRoll <= 0.02) {

            // A second, independent roll picks the band. eventRoll only decides whether this block
            // runs at all, so each band's share of all calls is 0.02 times its width.
            double chance = Math.random();

            // More than five people means at least six when the dialog opens. Event 0's first
            // choice takes 5, which leaves at least one person if nothing changed before the
            // click. Its second choice also needs the wood room required here.
            if (chance <= 0.03) {
                if (!isDialogShowing && PlayerBuilding.getInstance().getWoodRoom() > 0 &&
                        Population.getInstance().getPopulation() > 5) {
                    BuildRandomDialogEvent(0);
                }
            } else if (chance > 0.1 && chance <= 0.13) {
                if (!isDialogShowing && PlayerSupply.getInstance().getWood().getQuantity() > 100) {
                    BuildRandomDialogEvent(1);
                }
            } else if (chance > 0.15 && chance <= 0.18) {
                if (!isDialogShowing && PlayerSupply.getInstance().getFur().getQuantity() > 100) {
                    BuildRandomDialogEvent(2);
                }
            } else if (chance > 0.2 && chance <= 0.22) {
                if (!isDialogShowing) {
                    BuildRandomDialogEvent(3);
                }
            } else if (chance > 0.27 && chance <= 0.29) {
                if (!isDialogShowing) {
                    BuildRandomDialogEvent(4);
                }
            } else if (chance > 0.29 && chance <= 0.31) {
                if (!isDialogShowing) {
                    BuildRandomDialogEvent(5);
                }
            } else if (chance > 0.31 && chance <= 0.34) {
                // One band serves the whole hero story. With a hunter center, story_hero_stage 0,
                // 1 and 2 offer events 22, 23 and 24. A follow-up choice in each event raises the
                // stage, so the story moves forward one event at a time. At stage 3 or above
                // nothing is opened in this band.
                if (!isDialogShowing && PlayerBuilding.getInstance().getHunterCenter() > 0) {
                    if (StoryOldMan.getInstance().story_hero_stage == 0) {
                        BuildRandomDialogEvent(22);
                    } else if (StoryOldMan.getInstance().story_hero_stage == 1) {
                        BuildRandomDialogEvent(23);
                    } else if (StoryOldMan.getInstance().story_hero_stage == 2) {
                        BuildRandomDialogEvent(24);
                    }
                }
            } else if (chance > 0.36 && chance <= 0.43) {
                // Event 6 can hand out a yellow ribbon. It is offered only while the player holds
                // a compass and has no ribbon in either the inventory or the bag.
                if (!isDialogShowing && Inventory.getInstance().contains(ItemType.COMPASS) &&
                        !Inventory.getInstance().contains(ItemType.YELLOW_RIBBON) &&
                        !PlayerBag.getInstance().contains(ItemType.YELLOW_RIBBON)) {
                    BuildRandomDialogEvent(6);
                }
            } else if (chance > 0.43 && chance < 0.47) {
                // Event 7 needs a compass. Its positive button trades bacon for a chance at a
                // copper sword.
                if (!isDialogShowing && Inventory.getInstance().contains(ItemType.COMPASS)) {
                    BuildRandomDialogEvent(7);
                }
            } else if (chance > 0.47 && chance < 0.65) {

                // The widest band, about 0.18 of the roll, goes to the merchant events, and a
                // merchant must be built.
                if (!isDialogShowing && PlayerBuilding.getInstance().getMerchant() > 0) {

                    // The (int) cast truncates, so 9 + r × 5 with r in [0, 1) gives 9 through 13.
                    // For example, r = 0.99 gives 13.95, which becomes 13, and r = 0.1 gives 9.5,
                    // which becomes 9. Each of events 9 to 13 has about a one-in-five share of
                    // this band.
                    int x = (int) (9 + Math.random() * 5);        //9~13

                    BuildRandomDialogEvent(x);
                }
            } else if (chance > 0.80 && chance < 0.83) {
                // Events 17, 18 and 26 each offer an item the player does not yet hold, and each
                // requires a compass. Event 26 also needs yao cao in supply, which its button
                // spends.
                if (!isDialogShowing && !Inventory.getInstance().contains(ItemType.FLYING_WEED) && Inventory.getInstance().contains(ItemType.COMPASS)) {
                    BuildRandomDialogEvent(17);
                }
            } else if (chance >= 0.83 && chance < 0.86) {
                if (!isDialogShowing && !Inventory.getInstance().contains(ItemType.ONE_LEAF_GRASS) && Inventory.getInstance().contains(ItemType.COMPASS)) {
                    BuildRandomDialogEvent(18);
                }
            } else if (chance >= 0.86 && chance < 0.89) {
                if (!isDialogShowing && !Inventory.getInstance().contains(ItemType.RAIN_SHOE) && Inventory.getInstance().contains(ItemType.COMPASS) &&
                        PlayerSupply.getInstance().contains(ItemType.YAO_CAO)) {
                    BuildRandomDialogEvent(26);
                }
            } else if (chance >= 0.92 && chance < 0.95) {
                // Event 21 is offered while mysterious material is in stock and the material story
                // is at stage 0 or 1. Each accepted follow-up raises the stage by one, and once
                // stage 2 is reached this band opens nothing.
                if (PlayerSupply.getInstance().getMysteriousMateral().getQuantity() > 0 &&
                        !isDialogShowing && StoryOldMan.getInstance().story_mystery_material_stage <= 1) {
                    BuildRandomDialogEvent(21);
                }
            } else if (chance >= 0.95 && chance < 0.98) {
                // Event 25 steps the void story through stages 0 to 2, one stage per accepted
                // dialog. Once stage 3 is reached, this band opens nothing.
                if (!isDialogShowing && StoryOldMan.getInstance().story_void_stage < 3) {
                    BuildRandomDialogEvent(25);
                }
            }
        }


        // Task offers need eventRoll under 0.05. Almost all of them also require getCurrentTaskId
        // below zero, so while a task is current only the merchant, memory and band events above
        // can still appear.
        if (eventRoll < 0.05) {

            // If an adventure cannot start, the method ends here and no task offer is made. The
            // earlier blocks have already run by this point, so this return affects only the task
            // offers.
            if (!Inventory.getInstance().canStartAdventure())
                return;

            // Drawn before the 0.3 split but read only in the else branch, where it picks one of
            // seven 0.1-wide bands.
            double chance = Math.random();

            // Event -8 is tested before the 0.3 split, so it is considered on every pass through
            // this block. It needs no current task, memorry_recory__status of exactly 3 (three
            // rewardMemorryPiece calls from status 0), and level 5 or above. If it opens, every
            // later offer here fails on the flag.
            if (!isDialogShowing && Task.getInstance().getCurrentTaskId() < 0 &&
                    MainRole.getInstance().memorry_recory__status == 3 && MainRole.getInstance().level >= 5) {
                BuildRandomDialogEvent(-8);
            }

            // issue task
            if (Math.random() < 0.3) {

                if (!isDialogShowing && Task.getInstance().getCurrentTaskId() < 0 &&
                        !SkillEntity.getInstance().isSkillLearnt(Skill.SKILL_INCREASE_VISION)) {
                    BuildRandomDialogEvent(-3);
                }
                if (!isDialogShowing && Task.getInstance().getCurrentTaskId() < 0 &&
                        !SkillEntity.getInstance().isSkillLearnt(Skill.SKILL_INCREASE_CRITICAL_RANGE)) {
                    BuildRandomDialogEvent(-2);
                }
                if (!isDialogShowing && Task.getInstance().getCurrentTaskId() < 0 &&
                        !SkillEntity.getInstance().isSkillLearnt(Skill.SKILL_HIDE)) {
                    BuildRandomDialogEvent(-6);
                }
                if (!isDialogShowing && Task.getInstance().getCurrentTaskId() < 0 &&
                        !SkillEntity.getInstance().isSkillLearnt(Skill.SKILL_WEAPON_MASTER)) {
                    BuildRandomDialogEvent(-7);
                }

            } else {

                // In the other 70%, chance picks one offer by tenths, and a value of 0.7 or more
                // offers nothing. For example, chance = 0.45 fails the first four tests and
                // reaches the level-3 check for the T_GET_SPIDER_SI offer.
                if (chance < 0.1) {
                    if (!isDialogShowing && Task.getInstance().getCurrentTaskId() < 0 &&
                            MainRole.getInstance().level < 3) {
                        BuildRandomDialogEvent(-1);
                    }
                } else if (chance < 0.2) {
                    if (!isDialogShowing && Task.getInstance().getCurrentTaskId() < 0 &&
                            PlayerSupply.getInstance().getCloth().getQuantity() <= 50) {
                        BuildRandomDialogEvent(T_GET_YAOCAO);
                    }
                } else if (chance < 0.3) {
                    // The contains test comes first, and && stops there when it fails. So getItem
                    // is only called when mushrooms are present, and the offer needs five or fewer
                    // of them.
                    if (!isDialogShowing && Task.getInstance().getCurrentTaskId() < 0 &&
                            PlayerSupply.getInstance().contains(ItemType.MUSHROOM) && PlayerSupply.getInstance().getItem(ItemType.MUSHROOM).getQuantity() <= 5) {
                        BuildRandomDialogEvent(T_GET_WOLF_HEART);
                    }
                } else if (chance < 0.4) {
                    // The level floors rise with the band: 2 for T_GET_TIGER_FUR, 3 for
                    // T_GET_SPIDER_SI, and 4 for the last two offers. The first band instead needs
                    // a level below 3.
                    if (!isDialogShowing && Task.getInstance().getCurrentTaskId() < 0 &&
                            MainRole.getInstance().level >= 2) {
                        BuildRandomDialogEvent(T_GET_TIGER_FUR);
                    }
                } else if (chance < 0.5) {
                    if (!isDialogShowing && Task.getInstance().getCurrentTaskId() < 0 &&
                            MainRole.getInstance().level >= 3) {
                        BuildRandomDialogEvent(T_GET_SPIDER_SI);
                    }
                } else if (chance < 0.6) {
                    if (!isDialogShowing && Task.getInstance().getCurrentTaskId() < 0 &&
                            MainRole.getInstance().level >= 4) {
                        BuildRandomDialogEvent(T_GET_TRAVELLER_EMULATE);
                    }
                } else if (chance < 0.7) {
                    if (!isDialogShowing && Task.getInstance().getCurrentTaskId() < 0 &&
                            MainRole.getInstance().level >= 4) {
                        BuildRandomDialogEvent(T_GET_SAND_ROSE);
                    }
                }
            }
        }

    }

    /**
     * Builds the dialog for one event id, attaches button listeners that apply that event's
     * outcome, then shows the dialog and marks it as open. It is private and is reached only from
     * read_random_dialog_event, after the caller has checked isDialogShowing. The listeners run
     * later, on click, and read the singletons at that time. State may therefore have changed
     * since the offer's conditions were checked.
     */
    private void BuildRandomDialogEvent(int event_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(game_manager.currentActivity.get());
        // Asks for a non-cancellable dialog. The button listeners are the only places here that
        // clear isDialogShowing, so a dialog closed any other way would leave the flag set and
        // block further events.
        builder.setCancelable(false);
        // The same activity is captured as a Context for the listeners. They use it to look up
        // strings and pass it on to Task.setCurrentTask, ItemBuilder and rewardMemorryPiece.
        final Context ct = game_manager.currentActivity.get();

        switch (event_id) {

            case 200:
                // game end
                builder.setMessage(ct.getString(R.string.event_all_end));
                break;

            // message 3-6 + x
            case 0:
                // lost some wood rooms
                builder.setMessage(ct.getString(R.string.story_3_6_0));
                // The first choice costs five people, and the toast appends the number to the
                // population-decrease text. minusPopulation runs inside try. If it throws, the
                // stack trace is printed and the toast is skipped, but the dialog has already been
                // closed and the flag cleared.
                builder.setPositiveButton(ct.getString(R.string.action_3_6_0_1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        game_manager.tellStory(ct.getString(R.string.story_3_6_0_1));
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                        try {
                            Population.getInstance().minusPopulation(5);
                            game_manager.tellToast(ct.getString(R.string.population_decrease) + 5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The second choice costs three people, one wood room and 5 from the population
                // cap. These steps run in order inside one try, so a throw partway stops the later
                // ones. Example: 8 people, 2 wood rooms and a cap of 20 become 5, 1 and 15.
                builder.setNegativeButton(ct.getString(R.string.action_3_6_0_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        game_manager.tellStory(ct.getString(R.string.story_3_6_0_2));
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                        try {
                            Population.getInstance().minusPopulation(3);
                            PlayerBuilding.getInstance().setWoodRoom(PlayerBuilding.getInstance().getWoodRoom() - 1);
                            Population.getInstance().setPopulationUpperLimit(Population.getInstance().getPopulationUpperLimit() - 5);
                            game_manager.tellToast(ct.getString(R.string.population_decrease) + 3);
                            game_manager.tellToast(ct.getString(R.string.wood_room_decrease) + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case 1:
                // buy furs
                builder.setMessage(ct.getString(R.string.story_3_6_1));
                // Pays 100 wood for an even chance at 50 fur. The wood is spent whether or not the
                // fur arrives, so the expected return is 25 fur per trade.
                builder.setPositiveButton(ct.getString(R.string.action_3_6_1_1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // With under 100 wood nothing is paid or given. The positive button has
                        // already closed the dialog, so the flag is cleared either way.
                        if (PlayerSupply.getInstance().getWood().getQuantity() >= 100) {
                            PlayerSupply.getInstance().getWood().minusQuantity(100);
                            game_manager.tellToast(ct.getString(R.string.wood_minus) + 100);

                            if (Math.random() < 0.5) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_1_1));
                                PlayerSupply.getInstance().getFur().addQuantity(50);
                                game_manager.tellToast(ct.getString(R.string.fur_add) + 50);
                            }
                        }
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                // The neutral button scales the trade to 500 wood for an even chance at 300 fur,
                // an expected 150 fur. That is a better rate than the 100-wood trade.
                builder.setNeutralButton(ct.getString(R.string.action_3_6_1_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (PlayerSupply.getInstance().getWood().getQuantity() >= 500) {
                            PlayerSupply.getInstance().getWood().minusQuantity(500);
                            game_manager.tellToast(ct.getString(R.string.wood_minus) + 500);

                            if (Math.random() < 0.5) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_1_2));
                                PlayerSupply.getInstance().getFur().addQuantity(300);
                                game_manager.tellToast(ct.getString(R.string.fur_add) + 300);
                            }

                            current_random_dialog.dismiss();
                            isDialogShowing = false;
                        }
                    }
                });
                // Declining costs nothing and only closes the dialog.
                builder.setNegativeButton(ct.getString(R.string.action_3_6_1_3), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case 2:
                // buy cloths
                builder.setMessage(ct.getString(R.string.story_3_6_2));
                // Same shape as event 1, with fur as the price: 100 fur buys an even chance at 50
                // cloth, an expected 25 cloth.
                builder.setPositiveButton(ct.getString(R.string.action_3_6_2_1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (PlayerSupply.getInstance().getFur().getQuantity() >= 100) {
                            PlayerSupply.getInstance().getFur().minusQuantity(100);
                            game_manager.tellToast(ct.getString(R.string.fur_minus) + 100);

                            if (Math.random() < 0.5) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_2_1));
                                PlayerSupply.getInstance().getCloth().addQuantity(50);
                                game_manager.tellToast(ct.getString(R.string.cloth_add) + 50);
                            }
                        }
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                // 500 fur buys an even chance at 150 cloth. On the other half, a player who holds
                // a compass and no wind hat gets a wind hat instead. Without those conditions, the
                // losing half gives nothing for the fur.
                builder.setNeutralButton(ct.getString(R.string.action_3_6_2_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (PlayerSupply.getInstance().getFur().getQuantity() >= 500) {
                            PlayerSupply.getInstance().getFur().minusQuantity(500);
                            game_manager.tellToast(ct.getString(R.string.fur_minus) + 500);

                            if (Math.random() < 0.5) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_2_2));
                                PlayerSupply.getInstance().getCloth().addQuantity(150);
                                game_manager.tellToast(ct.getString(R.string.cloth_add) + 150);
                            } else {
                                if (!Inventory.getInstance().contains(ItemType.WIND_HAT) && Inventory.getInstance().contains(ItemType.COMPASS)) {
                                    game_manager.tellStory(ct.getString(R.string.story_3_6_2_2_2));
                                    Inventory.getInstance().addItem(ItemBuilder.build(ItemType.WIND_HAT));
                                }
                            }

                            current_random_dialog.dismiss();
                            isDialogShowing = false;
                        }
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_2_3), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case 3:
                builder.setMessage(ct.getString(R.string.story_3_6_3));
                // The positive choice only tells a story and has no effect on state.
                builder.setPositiveButton(ct.getString(R.string.action_3_6_3_1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        game_manager.tellStory(ct.getString(R.string.story_3_6_3_1));
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                // Half the time, and only with a compass, the player gains one avoid stone. Both
                // branches then take 5 bacon if at least 5 are held. With fewer, the bacon stays
                // as it is and no toast appears.
                builder.setNegativeButton(ct.getString(R.string.action_3_6_3_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (Math.random() < 0.5 && Inventory.getInstance().contains(ItemType.COMPASS)) {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_3_2_1));
                            Item avoid_stone = ItemBuilder.build(ItemType.AVOID_STONE);
                            avoid_stone.setQuantity(1);
                            Inventory.getInstance().addItem(avoid_stone);

                            if (PlayerSupply.getInstance().getBacon().getQuantity() >= 5) {
                                PlayerSupply.getInstance().getBacon().minusQuantity(5);
                                game_manager.tellToast(ct.getString(R.string.bacon_minus) + 5);
                            }
                        } else {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_3_2_2));
                            if (PlayerSupply.getInstance().getBacon().getQuantity() >= 5) {
                                PlayerSupply.getInstance().getBacon().minusQuantity(5);
                                game_manager.tellToast(ct.getString(R.string.bacon_minus) + 5);
                            }
                        }
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case 4:
                builder.setMessage(ct.getString(R.string.story_3_6_4));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_4_1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // This local roll belongs to the listener, separate from the method's
                        // eventRoll. It splits 30%, 30% and 40% across three stories with no state
                        // change.
                        double eventRoll = Math.random();
                        if (eventRoll <= 0.3) {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_4_1_1));
                        } else if (eventRoll <= 0.6) {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_4_1_2));
                        } else {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_4_1_3));
                        }

                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_4_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Three people are lost only when a task is actually set. That needs the
                        // 50% roll, at least three people, no current task, and an adventure that
                        // can start. If any of these fails, the dialog just closes with no cost.
                        if (Math.random() < 0.5 && Population.getInstance().getPopulation() >= 3) {
                            if (Task.getInstance().getCurrentTaskId() < 0 &&
                                    Inventory.getInstance().canStartAdventure()) {
                                game_manager.tellStory(ct.getString(R.string.task_4));
                                game_manager.tellStory(ct.getString(R.string.task_new));
                                Task.getInstance().setCurrentTask(Task.TASK_KILL_FIVE_ZOMBIES, ct);
                                Population.getInstance().minusPopulation(3);
                            }
                        }
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case 5:
                builder.setMessage(ct.getString(R.string.story_3_6_5));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_5_1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        double eventRoll = Math.random();

                        // The bands split the roll as follows. Under 0.25 (25%) gives a story
                        // only. From 0.25 to 0.35 (10%) loses a wood room and lowers the
                        // population cap by 5; with no wood room it falls to the next band.
                        // From 0.35 to 0.65 (30%) adds 50 fur and 50 meat.
                        // The remaining 35% offers the crazy-brother dialog, but only with more
                        // than 3 people and the story at stage 0. Otherwise it falls back to the
                        // same fur and meat reward.
                        if (eventRoll < 0.25) {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_5_1_1));
                            isDialogShowing = false;
                        } else if (eventRoll < 0.35 && PlayerBuilding.getInstance().getWoodRoom() > 0) {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_5_1_2));
                            PlayerBuilding.getInstance().setWoodRoom(PlayerBuilding.getInstance().getWoodRoom() - 1);
                            Population.getInstance().setPopulationUpperLimit(Population.getInstance().getPopulationUpperLimit() - 5);
                            game_manager.tellToast(ct.getString(R.string.wood_room_decrease) + 1);
                            isDialogShowing = false;
                        } else if (eventRoll < 0.65) {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_5_1_3));
                            PlayerSupply.getInstance().getFur().addQuantity(50);
                            PlayerSupply.getInstance().getMeat().addQuantity(50);
                            game_manager.tellToast(ct.getString(R.string.fur_add) + 50);
                            game_manager.tellToast(ct.getString(R.string.meat_add) + 50);
                            isDialogShowing = false;
                        } else {
                            if (Population.getInstance().getPopulation() > 3 &&
                                    StoryOldMan.getInstance().story_crazy_brother_stage == 0) {

                                // The follow-up goes into temp_dialog, and both of its buttons
                                // take three people. Only accepting raises
                                // story_crazy_brother_stage from 0 to 1, which stops this path
                                // from being offered again. Refusing leaves the stage at 0.
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(game_manager.currentActivity.get());
                                builder2.setMessage(ct.getString(R.string.story_3_6_5_1_4));
                                builder2.setPositiveButton(ct.getString(R.string.action_3_6_5_1_4_1), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_5_1_4_1));
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_5_1_4_1_1));
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_5_1_4_1_2));
                                        StoryOldMan.getInstance().story_crazy_brother_stage++;
                                        Population.getInstance().minusPopulation(3);
                                        temp_dialog.dismiss();
                                        isDialogShowing = false;
                                    }
                                });
                                builder2.setNegativeButton(ct.getString(R.string.action_3_6_5_1_4_2), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_5_1_4_2));
                                        Population.getInstance().minusPopulation(3);
                                        temp_dialog.dismiss();
                                        isDialogShowing = false;
                                    }
                                });
                                temp_dialog = builder2.create();
                                temp_dialog.show();
                                isDialogShowing = true;
                            } else {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_5_1_3));
                                PlayerSupply.getInstance().getFur().addQuantity(50);
                                PlayerSupply.getInstance().getMeat().addQuantity(50);
                                game_manager.tellToast(ct.getString(R.string.fur_add) + 50);
                                game_manager.tellToast(ct.getString(R.string.meat_add) + 50);
                                isDialogShowing = false;
                            }
                        }
                        // The first dialog is closed after the branches run. When the follow-up
                        // was opened above, isDialogShowing therefore stays true until one of the
                        // follow-up's buttons clears it.
                        current_random_dialog.dismiss();
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_5_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case 6:
                builder.setMessage(ct.getString(R.string.story_3_6_6));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_6_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Half the time a follow-up dialog opens. isDialogShowing then stays true
                        // until one of its buttons clears it.
                        if (Math.random() < 0.5) {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_6_2_1));
                            isDialogShowing = false;
                        } else {
                            // The follow-up is stored in temp_dialog. The first dialog is still
                            // closed at the end of this listener, after the follow-up has been
                            // shown.
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(game_manager.currentActivity.get());
                            builder2.setMessage(ct.getString(R.string.story_3_6_6_2_2));
                            builder2.setPositiveButton(ct.getString(R.string.action_3_6_6_2_2_1), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    game_manager.tellStory(ct.getString(R.string.story_3_6_6_2_2_1));
                                    temp_dialog.dismiss();
                                    isDialogShowing = false;
                                }
                            });
                            builder2.setNegativeButton(ct.getString(R.string.action_3_6_6_2_2_2), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // There is a one-in-four chance for a single yellow ribbon.
                                    // Otherwise the player hears the same story as the follow-up's
                                    // first button.
                                    if (Math.random() < 0.25) {
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_6_2_2_2));
                                        Item yellow_ribbon = ItemBuilder.build(ItemType.YELLOW_RIBBON);
                                        yellow_ribbon.setQuantity(1);
                                        Inventory.getInstance().addItem(yellow_ribbon);
                                    } else {
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_6_2_2_1));
                                    }
                                    temp_dialog.dismiss();
                                    isDialogShowing = false;
                                }
                            });
                            temp_dialog = builder2.create();
                            temp_dialog.show();
                        }

                        current_random_dialog.dismiss();
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_6_1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // A 30% chance gives one story and a 50% chance gives the other. The
                        // remaining 20% closes the dialog with no story at all.
                        double eventRoll = Math.random();

                        if (eventRoll < 0.3) {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_6_1_2));
                        } else if (eventRoll < 0.8) {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_6_1_1));
                        }

                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case 7:
                builder.setMessage(ct.getString(R.string.story_3_6_7));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_7_1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // (int)(5 + r × 15) gives 5 to 19 bacon; for example, r = 0.5 gives 12.5,
                        // which becomes 12. If the stock is below the roll, all bacon is set to 0
                        // with no toast, story or sword. Otherwise the rolled amount is deducted,
                        // and there is a 25% chance of adding a copper sword.
                        int bacon_qty = (int) (5 + Math.random() * 15);
                        if (PlayerSupply.getInstance().getBacon().getQuantity() < bacon_qty) {
                            PlayerSupply.getInstance().getBacon().setQuantity(0);
                        } else {
                            PlayerSupply.getInstance().getBacon().minusQuantity(bacon_qty);
                            game_manager.tellToast(ct.getString(R.string.bacon_minus) + bacon_qty);

                            if (Math.random() < 0.25) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_7_1));
                                Weapon w = ItemBuilder.createWeapon(ItemType.COPPER_SWORD, ct);
                                Inventory.getInstance().addWeapon(w);
                            } else {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_7_3));
                            }
                        }

                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_7_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Refusing costs one person. The try keeps a throw from minusPopulation
                        // from skipping the close and the flag reset.
                        game_manager.tellStory(ct.getString(R.string.story_3_6_7_2));
                        try {
                            Population.getInstance().minusPopulation(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case 9:
                builder.setMessage(ct.getString(R.string.story_3_6_9));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_9_1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // c splits the outcome: 30% story only, 40% a wood loss, and 30% one
                        // mysterious material.
                        double c = Math.random();

                        if (c <= 0.3) {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_9_1));
                        } else if (c <= 0.7) {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_9_2));

                            // Takes at most 100 wood, and below that the whole stock goes.
                            // Example: 40 wood toasts 40 and drops to 0, while 250 wood drops to
                            // 150. In the short case the toast reads the quantity before it is
                            // subtracted, so it shows the amount lost.
                            if (PlayerSupply.getInstance().getWood().getQuantity() < 100) {
                                game_manager.tellToast(ct.getString(R.string.wood_minus) +
                                        PlayerSupply.getInstance().getWood().getQuantity());
                                PlayerSupply.getInstance().getWood().minusQuantity(
                                        PlayerSupply.getInstance().getWood().getQuantity());
                            } else {
                                PlayerSupply.getInstance().getWood().minusQuantity(100);
                                game_manager.tellToast(ct.getString(R.string.wood_minus) + 100);
                            }
                        } else {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_9_3));
                            PlayerSupply.getInstance().getMysteriousMateral().addQuantity(1);
                            game_manager.tellToast(ct.getString(R.string.myst_add) + 1);
                        }

                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_9_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case 10:
                // mystery person
                builder.setMessage(ct.getString(R.string.story_3_6_10));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_10_1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // At stage 2, accepting shows its own text and advances the mystery person
                        // story to 3. At any other stage, one of five stories is picked at 20%
                        // each and the stage does not change.
                        if (StoryOldMan.getInstance().story_mystery_person_stage == 2) {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_10_6));
                            StoryOldMan.getInstance().story_mystery_person_stage++;
                        } else {
                            double c = Math.random();

                            if (c < 0.2) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_10_1));
                            } else if (c < 0.4) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_10_3));
                            } else if (c < 0.6) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_10_4));
                            } else if (c < 0.8) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_10_5));
                            } else {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_10_2));
                            }

                        }

                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_10_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case 11:
                builder.setMessage(ct.getString(R.string.story_3_6_11));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_11_1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Each test draws a new number, so the odds compound. The result is 30%
                        // story only, 0.7 × 0.7 = 49% for 250 meat, and 0.7 × 0.3 = 21% for 100
                        // leather.
                        if (Math.random() < 0.3) {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_11_1));
                        } else if (Math.random() < 0.7) {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_11_2));
                            PlayerSupply.getInstance().getMeat().addQuantity(250);
                            game_manager.tellToast(ct.getString(R.string.meat_add) + 250);
                        } else {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_11_3));
                            PlayerSupply.getInstance().getLeather().addQuantity(100);
                            game_manager.tellToast(ct.getString(R.string.leather_add) + 100);
                        }

                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_11_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case 12:
                // trap / fur
                builder.setMessage(ct.getString(R.string.story_3_6_12));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_12_1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Each test uses its own roll. When a task can start, the split is 50% new
                        // task 5, 25% losing a trap, and 25% for 150 fur. When a task is already
                        // running or an adventure cannot start, the split is 50% trap and 50% fur.
                        // With no trap, the trap roll gives the fur instead.
                        if (Math.random() < 0.5 && Task.getInstance().getCurrentTaskId() < 0 &&
                                Inventory.getInstance().canStartAdventure()) {
                            game_manager.tellStory(ct.getString(R.string.task_5));
                            game_manager.tellStory(ct.getString(R.string.task_new));
                            Task.getInstance().setCurrentTask(Task.TASK_KILL_ONE_GIANT, ct);
                        } else if (Math.random() < 0.5 && PlayerBuilding.getInstance().getTrap() > 0) {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_12_3));
                            PlayerBuilding.getInstance().setTrap(PlayerBuilding.getInstance().getTrap() - 1);
                            game_manager.tellToast(ct.getString(R.string.event_trap_minus_1));
                        } else {
                            game_manager.tellStory(ct.getString(R.string.story_3_6_12_2));
                            PlayerSupply.getInstance().getFur().addQuantity(150);
                            game_manager.tellToast(ct.getString(R.string.fur_add) + 150);
                        }

                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_12_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case 13:
                builder.setMessage(ct.getString(R.string.story_3_6_13));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_13_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_13_1));
                                current_random_dialog.dismiss();
                                isDialogShowing = false;
                            }
                        });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_13_2),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // In event 13 the negative button is the one that pays: it adds
                                // one mysterious material, while the positive button only tells a
                                // story.
                                PlayerSupply.getInstance().getMysteriousMateral().addQuantity(1);
                                game_manager.tellToast(ct.getString(R.string.myst_add) + 1);
                                current_random_dialog.dismiss();
                                isDialogShowing = false;
                            }
                        });
                break;
            case 14:
                builder.setMessage(ct.getString(R.string.story_3_6_14));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_14_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The dialog is closed and the flag cleared before the reward, so
                                // the save in rewardMemorryPiece runs after the exchange has
                                // ended. The negative choice gives nothing and leaves the status
                                // unchanged, so event 14 can be offered again later.
                                game_manager.tellStory(ct.getString(R.string.story_3_6_14_1));
                                current_random_dialog.dismiss();
                                isDialogShowing = false;
                                rewardMemorryPiece(ct);
                            }
                        });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_14_2),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_14_2));
                                current_random_dialog.dismiss();
                                isDialogShowing = false;
                            }
                        });
                break;
            case 15:
                builder.setMessage(ct.getString(R.string.story_3_6_15));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_15_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Events 15 and 16 have only this button, and since the dialog is
                                // not cancellable, it is the only way out. Each press rewards the
                                // next memory piece and raises memorry_recory__status.
                                game_manager.tellStory(ct.getString(R.string.story_3_6_15_1));
                                current_random_dialog.dismiss();
                                isDialogShowing = false;
                                rewardMemorryPiece(ct);
                            }
                        });
                break;
            case 16:
                builder.setMessage(ct.getString(R.string.story_3_6_16));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_16_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_16_1));
                                current_random_dialog.dismiss();
                                isDialogShowing = false;
                                rewardMemorryPiece(ct);
                            }
                        });
                break;
            case 17:
                builder.setMessage(ct.getString(R.string.story_3_6_17));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_17_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The 30% path, taken only when an adventure can start, spends 3
                                // shells but gives no flying weed. The other path spends 3 shells
                                // for one flying weed. On either path, holding fewer than 3
                                // shells, or none, shows a shortage toast and spends nothing.
                                if (Math.random() < 0.3 && Inventory.getInstance().canStartAdventure()) {
                                    if (PlayerSupply.getInstance().contains(ItemType.SHELL)) {
                                        if (PlayerSupply.getInstance().getItem(ItemType.SHELL).getQuantity() >= 3) {
                                            game_manager.tellStory(ct.getString(R.string.story_3_6_17_1_1));
                                            PlayerSupply.getInstance().getItem(ItemType.SHELL).minusQuantity(3);
                                            game_manager.tellToast(ct.getString(R.string.shell_minus) + 3);
                                        } else {
                                            game_manager.tellToast(ct.getString(R.string.event_not_enough_resource));
                                        }
                                    } else {
                                        game_manager.tellToast(ct.getString(R.string.event_not_enough_resource));
                                    }
                                } else {
                                    if (PlayerSupply.getInstance().contains(ItemType.SHELL)) {
                                        if (PlayerSupply.getInstance().getItem(ItemType.SHELL).getQuantity() >= 3) {
                                            game_manager.tellStory(ct.getString(R.string.story_3_6_17_1_2));
                                            PlayerSupply.getInstance().getItem(ItemType.SHELL).minusQuantity(3);
                                            game_manager.tellToast(ct.getString(R.string.shell_minus) + 3);
                                            Item flying_weed = ItemBuilder.build(ItemType.FLYING_WEED);
                                            flying_weed.setQuantity(1);
                                            Inventory.getInstance().addItem(flying_weed);
                                        } else {
                                            game_manager.tellToast(ct.getString(R.string.event_not_enough_resource));
                                        }
                                    } else {
                                        game_manager.tellToast(ct.getString(R.string.event_not_enough_resource));
                                    }
                                }
                                current_random_dialog.dismiss();
                                isDialogShowing = false;
                            }
                        });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_17_2),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_17_2));
                                current_random_dialog.dismiss();
                                isDialogShowing = false;
                            }
                        });
                break;
            case 18:
                builder.setMessage(ct.getString(R.string.story_3_6_18));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_18_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Same structure as event 17, with 5 yao cao as the price and one
                                // leaf grass as the prize. The 30% path spends the herbs without a
                                // reward.
                                if (Math.random() < 0.3 && Inventory.getInstance().canStartAdventure()) {
                                    if (PlayerSupply.getInstance().contains(ItemType.YAO_CAO)) {
                                        if (PlayerSupply.getInstance().getItem(ItemType.YAO_CAO).getQuantity() >= 5) {
                                            game_manager.tellStory(ct.getString(R.string.story_3_6_18_1_1));
                                            PlayerSupply.getInstance().getItem(ItemType.YAO_CAO).minusQuantity(5);
                                            game_manager.tellToast(ct.getString(R.string.yaocao_minus) + 5);
                                        } else {
                                            game_manager.tellToast(ct.getString(R.string.event_not_enough_resource));
                                        }
                                    } else {
                                        game_manager.tellToast(ct.getString(R.string.event_not_enough_resource));
                                    }
                                } else {
                                    if (PlayerSupply.getInstance().contains(ItemType.YAO_CAO)) {
                                        if (PlayerSupply.getInstance().getItem(ItemType.YAO_CAO).getQuantity() >= 5) {
                                            game_manager.tellStory(ct.getString(R.string.story_3_6_18_1_2));
                                            PlayerSupply.getInstance().getItem(ItemType.YAO_CAO).minusQuantity(5);
                                            game_manager.tellToast(ct.getString(R.string.yaocao_minus) + 5);
                                            Item grass = ItemBuilder.build(ItemType.ONE_LEAF_GRASS);
                                            grass.setQuantity(1);
                                            Inventory.getInstance().addItem(grass);
                                        } else {
                                            game_manager.tellToast(ct.getString(R.string.event_not_enough_resource));
                                        }
                                    } else {
                                        game_manager.tellToast(ct.getString(R.string.event_not_enough_resource));
                                    }
                                }
                                current_random_dialog.dismiss();
                                isDialogShowing = false;
                            }
                        });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_18_2),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_18_2));
                                current_random_dialog.dismiss();
                                isDialogShowing = false;
                            }
                        });
                break;
            case 19:
                builder.setMessage(ct.getString(R.string.story_3_6_19));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_19_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The stage is raised before the follow-up opens, and the
                                // follow-up reads the raised value. Starting at stage 0, this
                                // makes it 1, and the follow-up's stage-1 branch takes it to 2
                                // with two stories. Starting at 1, it becomes 2 and the follow-up
                                // changes nothing more. Stage 2 then lets the merchant gate offer
                                // event 20.
                                StoryOldMan.getInstance().story_mystery_person_stage++;
                                current_random_dialog.dismiss();
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(game_manager.currentActivity.get());
                                builder2.setMessage(ct.getString(R.string.story_3_6_19_1));

                                builder2.setPositiveButton(ct.getString(R.string.action_3_6_19_1_1), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        if (StoryOldMan.getInstance().story_mystery_person_stage == 0) {
                                            game_manager.tellStory(ct.getString(R.string.story1_3_6_19_1_1));
                                            StoryOldMan.getInstance().story_mystery_person_stage++;
                                        } else if (StoryOldMan.getInstance().story_mystery_person_stage == 1) {
                                            game_manager.tellStory(ct.getString(R.string.story2_3_6_19_1_1));
                                            game_manager.tellStory(ct.getString(R.string.story22_3_6_19_1_1));
                                            StoryOldMan.getInstance().story_mystery_person_stage++;
                                        }

                                        temp_dialog.dismiss();
                                        isDialogShowing = false;
                                    }
                                });

                                temp_dialog = builder2.create();
                                temp_dialog.show();
                            }
                        });
                break;
            case 20:
                builder.setMessage(ct.getString(R.string.story_3_6_20));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_20_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The first dialog closes before the follow-up opens.
                                // isDialogShowing stays true until a follow-up button clears it,
                                // so no other event can start in between.
                                current_random_dialog.dismiss();
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(game_manager.currentActivity.get());
                                builder2.setMessage(ct.getString(R.string.story_3_6_20_1));

                                builder2.setPositiveButton(ct.getString(R.string.action_3_6_20_1_1), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_20_1_11));
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_20_1_12));
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_20_1_13));
                                        // Accepting moves the mystery person stage from 2 to 3,
                                        // which ends both merchant offers, since 19 needs 1 or
                                        // less and 20 needs exactly 2. It also adds the voice
                                        // machine that ItemBuilder builds with the context.
                                        StoryOldMan.getInstance().story_mystery_person_stage++;
                                        Inventory.getInstance().addItem(ItemBuilder.buildVoiceMachine(ct));
                                        temp_dialog.dismiss();
                                        isDialogShowing = false;
                                    }
                                });
                                builder2.setNegativeButton(ct.getString(R.string.action_3_6_20_1_2), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        temp_dialog.dismiss();
                                        isDialogShowing = false;
                                    }
                                });
                                temp_dialog = builder2.create();
                                temp_dialog.show();
                            }
                        });
                break;
            case 21:
                builder.setMessage(ct.getString(R.string.story_3_6_21));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_21_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                current_random_dialog.dismiss();

                                // The follow-up text depends on story_mystery_material_stage, and
                                // stage 0 and stage 1 each have their own text. Each follow-up has
                                // one button, which advances the stage by one.
                                if (StoryOldMan.getInstance().story_mystery_material_stage == 0) {
                                    AlertDialog.Builder builder2 = new AlertDialog.Builder(game_manager.currentActivity.get());
                                    builder2.setMessage(ct.getString(R.string.story_3_6_21_1_1));

                                    builder2.setPositiveButton(ct.getString(R.string.action_3_6_21_1_1), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            game_manager.tellStory(ct.getString(R.string.story_3_6_21_1_1_1));
                                            StoryOldMan.getInstance().story_mystery_material_stage++;
                                            temp_dialog.dismiss();
                                            isDialogShowing = false;
                                        }
                                    });

                                    temp_dialog = builder2.create();
                                    temp_dialog.show();
                                } else if (StoryOldMan.getInstance().story_mystery_material_stage == 1) {
                                    AlertDialog.Builder builder2 = new AlertDialog.Builder(game_manager.currentActivity.get());
                                    builder2.setMessage(ct.getString(R.string.story_3_6_21_1_2));

                                    builder2.setPositiveButton(ct.getString(R.string.action_3_6_21_1_1), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            game_manager.tellStory(ct.getString(R.string.story_3_6_21_1_1_2));
                                            StoryOldMan.getInstance().story_mystery_material_stage++;
                                            temp_dialog.dismiss();
                                            isDialogShowing = false;
                                        }
                                    });

                                    temp_dialog = builder2.create();
                                    temp_dialog.show();
                                }

                            }
                        });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_21_2),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                current_random_dialog.dismiss();
                                isDialogShowing = false;
                            }
                        });
                break;
            case 22:
                builder.setMessage(ct.getString(R.string.story_3_6_22));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_22_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                current_random_dialog.dismiss();
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(game_manager.currentActivity.get());
                                builder2.setMessage(ct.getString(R.string.story_3_6_22_1));

                                builder2.setPositiveButton(ct.getString(R.string.action_3_6_22_1_1), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_22_1_1));
                                        temp_dialog.dismiss();
                                        isDialogShowing = false;
                                    }
                                });
                                // Only this follow-up choice raises story_hero_stage from 0 to 1,
                                // which turns the next hunter-center offer into event 23. The
                                // positive choice leaves the stage at 0, so event 22 can return.
                                builder2.setNegativeButton(ct.getString(R.string.action_3_6_22_1_2), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_22_1_2));
                                        StoryOldMan.getInstance().story_hero_stage++;
                                        // A person is added only when the population is not full.
                                        // Accepting at the cap still advances the story, but
                                        // without the extra person.
                                        if (!Population.getInstance().isFull()) {
                                            Population.getInstance().addPopulation(1);
                                        }

                                        temp_dialog.dismiss();
                                        isDialogShowing = false;
                                    }
                                });

                                temp_dialog = builder2.create();
                                temp_dialog.show();
                            }
                        });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_22_2),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_22_2));
                                current_random_dialog.dismiss();
                                isDialogShowing = false;
                            }
                        });
                break;
            case 23:
                builder.setMessage(ct.getString(R.string.story_3_6_23));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_23_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                current_random_dialog.dismiss();
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(game_manager.currentActivity.get());
                                builder2.setMessage(ct.getString(R.string.story_3_6_23_1));

                                builder2.setPositiveButton(ct.getString(R.string.action_3_6_23_1_1), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_23_1_1));
                                        // Accepting raises story_hero_stage from 1 to 2, so the
                                        // next hunter-center offer becomes event 24.
                                        StoryOldMan.getInstance().story_hero_stage++;
                                        temp_dialog.dismiss();
                                        isDialogShowing = false;
                                    }
                                });

                                temp_dialog = builder2.create();
                                temp_dialog.show();
                            }
                        });
                break;
            case 24:
                builder.setMessage(ct.getString(R.string.story_3_6_24));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_24_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                current_random_dialog.dismiss();
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(game_manager.currentActivity.get());
                                builder2.setMessage(ct.getString(R.string.story_3_6_24_1));

                                builder2.setPositiveButton(ct.getString(R.string.action_3_6_24_1_1), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_24_1_1));
                                        // Raising the stage from 2 to 3 ends the hero chain,
                                        // because the hunter-center band opens nothing at stage 3.
                                        StoryOldMan.getInstance().story_hero_stage++;
                                        temp_dialog.dismiss();
                                        isDialogShowing = false;
                                    }
                                });

                                temp_dialog = builder2.create();
                                temp_dialog.show();
                            }
                        });
                break;
            case 25:
                // void story, one stage per visit
                builder.setMessage(ct.getString(R.string.story_3_6_25));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_25_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                current_random_dialog.dismiss();
                                // Each accepted visit plays the texts for the current stage and
                                // then advances it. From stage 3 on, the default plays nothing,
                                // and read_random_dialog_event no longer offers this event.
                                switch (StoryOldMan.getInstance().story_void_stage) {
                                    case 0:
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_25_result1_1));
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_25_result1_2));
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_25_result1_3));
                                        StoryOldMan.getInstance().story_void_stage++;
                                        break;
                                    case 1:
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_25_result2_1));
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_25_result2_2));
                                        StoryOldMan.getInstance().story_void_stage++;
                                        break;
                                    case 2:
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_25_result3_1));
                                        game_manager.tellStory(ct.getString(R.string.story_3_6_25_result3_2));
                                        StoryOldMan.getInstance().story_void_stage++;
                                        break;
                                    default:
                                        break;
                                }

                                // Cleared directly after the stage change, because this event
                                // opens no follow-up dialog.
                                isDialogShowing = false;
                            }
                        });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_25_2),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                current_random_dialog.dismiss();
                                isDialogShowing = false;
                            }
                        });
                break;
            case 26:
                builder.setMessage(ct.getString(R.string.story_3_6_26));
                builder.setPositiveButton(ct.getString(R.string.action_3_6_26_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The dialog closes and the flag is cleared before the check, so a
                                // shortage still ends the exchange. Two yao cao are needed: with
                                // 3, one is left and a rain shoe is added, and with 1, a shortage
                                // toast appears and nothing changes.
                                current_random_dialog.dismiss();
                                isDialogShowing = false;
                                if (PlayerSupply.getInstance().getItem(ItemType.YAO_CAO).getQuantity() >= 2) {
                                    game_manager.tellStory(ct.getString(R.string.story_3_6_26_1));
                                    PlayerSupply.getInstance().getItem(ItemType.YAO_CAO).minusQuantity(2);
                                    Inventory.getInstance().addItem(ItemBuilder.build(ItemType.RAIN_SHOE));
                                    game_manager.tellToast(ct.getString(R.string.yaocao_minus) + 2);
                                } else {
                                    game_manager.tellToast(ct.getString(R.string.control_not_enough_resource));
                                }
                            }
                        });
                builder.setNegativeButton(ct.getString(R.string.action_3_6_26_2),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                game_manager.tellStory(ct.getString(R.string.story_3_6_26_2));
                                current_random_dialog.dismiss();
                                isDialogShowing = false;
                            }
                        });
                break;
            // message 3-6 + x

            // task offers
            case -1:
                // All task offers share one shape: accepting shows the new-task story and sets the
                // matching Task constant with the context, and refusing only closes the dialog.
                // This offer is made only below level 3 with no current task.
                builder.setMessage(ct.getString(R.string.task_1));
                builder.setPositiveButton(ct.getString(R.string.task_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        game_manager.tellStory(ct.getString(R.string.task_new));
                        Task.getInstance().setCurrentTask(Task.TASK_KILL_THREE_BEASTS, ct);
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.task_refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case -2:
                builder.setMessage(ct.getString(R.string.task_2));
                builder.setPositiveButton(ct.getString(R.string.task_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        game_manager.tellStory(ct.getString(R.string.task_new));
                        Task.getInstance().setCurrentTask(Task.TASK_GET_ORG_EYE, ct);
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.task_refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case -3:
                builder.setMessage(ct.getString(R.string.task_3));
                builder.setPositiveButton(ct.getString(R.string.task_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        game_manager.tellStory(ct.getString(R.string.task_new));
                        Task.getInstance().setCurrentTask(Task.TASK_GET_EAGLE_LEATHER, ct);
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.task_refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case -6:
                builder.setMessage(ct.getString(R.string.task_6));
                builder.setPositiveButton(ct.getString(R.string.task_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        game_manager.tellStory(ct.getString(R.string.task_new));
                        Task.getInstance().setCurrentTask(Task.TASK_GET_SCORBIN_BLOOD, ct);
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.task_refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case -7:
                builder.setMessage(ct.getString(R.string.task_7));
                builder.setPositiveButton(ct.getString(R.string.task_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        game_manager.tellStory(ct.getString(R.string.task_new));
                        Task.getInstance().setCurrentTask(Task.TASK_GET_VOID_PIECES, ct);
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.task_refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case -8:
                builder.setMessage(ct.getString(R.string.task_8));
                builder.setPositiveButton(ct.getString(R.string.task_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        game_manager.tellStory(ct.getString(R.string.task_new));
                        Task.getInstance().setCurrentTask(Task.TASK_GET_GLASS, ct);
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.task_refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            // Named constants continue the negative task ids from -9 downward. They can serve as
            // case labels because they are static final ints with constant values.
            case T_GET_YAOCAO:
                // yaocao
                builder.setMessage(ct.getString(R.string.task_9));
                builder.setPositiveButton(ct.getString(R.string.task_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        game_manager.tellStory(ct.getString(R.string.task_new));
                        Task.getInstance().setCurrentTask(Task.TASK_GET_YAOCAO, ct);
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.task_refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case T_GET_WOLF_HEART:
                //Wolf's Heart
                builder.setMessage(ct.getString(R.string.task_10));
                builder.setPositiveButton(ct.getString(R.string.task_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        game_manager.tellStory(ct.getString(R.string.task_new));
                        Task.getInstance().setCurrentTask(Task.TASK_GET_WOLF_HEART, ct);
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.task_refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case T_GET_TIGER_FUR:
                // Tiger fur
                builder.setMessage(ct.getString(R.string.task_11));
                builder.setPositiveButton(ct.getString(R.string.task_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        game_manager.tellStory(ct.getString(R.string.task_new));
                        Task.getInstance().setCurrentTask(Task.TASK_GET_TIGER_FUR, ct);
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.task_refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case T_GET_SPIDER_SI:
                builder.setMessage(ct.getString(R.string.task_12));
                builder.setPositiveButton(ct.getString(R.string.task_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        game_manager.tellStory(ct.getString(R.string.task_new));
                        Task.getInstance().setCurrentTask(Task.TASK_GET_SPIDER_SI, ct);
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.task_refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case T_GET_TRAVELLER_EMULATE:
                builder.setMessage(ct.getString(R.string.task_13));
                builder.setPositiveButton(ct.getString(R.string.task_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        game_manager.tellStory(ct.getString(R.string.task_new));
                        Task.getInstance().setCurrentTask(Task.TASK_GET_TRAVELLER_EMULATE, ct);
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.task_refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
            case T_GET_SAND_ROSE:
                builder.setMessage(ct.getString(R.string.task_14));
                builder.setPositiveButton(ct.getString(R.string.task_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        game_manager.tellStory(ct.getString(R.string.task_new));
                        Task.getInstance().setCurrentTask(Task.TASK_GET_SAND_ROSE, ct);
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                builder.setNegativeButton(ct.getString(R.string.task_refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        current_random_dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
                break;
        }

        // Shared by every case. The configured builder creates the dialog, which is stored in
        // current_random_dialog for the listeners and shown, and only then is the flag set.
        current_random_dialog = builder.create();
        current_random_dialog.show();
        isDialogShowing = true;
    }

    /**
     * Adds the memory item that matches the current memorry_recory__status, where 0 to 3 map to
     * MEMORRY_1 to MEMORRY_4. It then raises the status by one and saves MainRole. A status
     * outside 0 to 3 adds no item but is still raised. A failed save only prints its stack trace,
     * and the status in memory has already changed. Being static, it works only through the
     * singletons and the given Context.
     */
    public static void rewardMemorryPiece(Context ct) {
        switch (MainRole.getInstance().memorry_recory__status) {
            case 0:
                Inventory.getInstance().addItem(ItemBuilder.build(ItemType.MEMORRY_1));
                break;
            case 1:
                Inventory.getInstance().addItem(ItemBuilder.build(ItemType.MEMORRY_2));
                break;
            case 2:
                Inventory.getInstance().addItem(ItemBuilder.build(ItemType.MEMORRY_3));
                break;
            case 3:
                Inventory.getInstance().addItem(ItemBuilder.build(ItemType.MEMORRY_4));
                break;
        }

        // Raising the status after adding the item moves read_random_dialog_event from event 16 to
        // 14 to 15. At status 3 it makes the -8 task offer possible.
        MainRole.getInstance().memorry_recory__status++;

        try {
            MainRole.getInstance().saveObject(ct);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids for the later task offers, used both as arguments in read_random_dialog_event and as
     * case labels in BuildRandomDialogEvent. The values must stay unique and must not collide with
     * the literal ids -1 to -8 or 0 to 26.
     */
    public static final int T_GET_YAOCAO = -9;
    public static final int T_GET_WOLF_HEART = -10;
    public static final int T_GET_TIGER_FUR = -11;
    public static final int T_GET_SPIDER_SI = -12;
    public static final int T_GET_TRAVELLER_EMULATE = -13;
    public static final int T_GET_SAND_ROSE = -14;
}
