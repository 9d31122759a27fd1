/*
 * Produces the game's narrative text and applies story-driven changes to shared singleton state.
 * It covers four things: random population events, the staged storyline, level-ups driven by EXP,
 * and messages keyed to the fire level. Each method reads and mutates singletons such as
 * Population, PlayerSupply, PlayerBuilding, StoryOldMan and MainRole, then reports through
 * GameManager.tellStory and tellToast. updateOldManStoryStage queues lines into StoryOldMan's
 * current story list, and readOldManStory drains that list one line per call. Most stage advances
 * wait until that list is empty, so the two methods must be called alternately for the story to
 * progress. Strings are resolved through game_manager.currentActivity.get(), so that call must
 * return a usable Context whenever these methods or the constructor run.
 */
package com.cybevik.darkroom.manager;

import android.content.Context;

import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.PlayerBuilding;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.Population;
import com.cybevik.darkroom.entity.singleton.SkillEntity;
import com.cybevik.darkroom.entity.singleton.StoryHouseFire;
import com.cybevik.darkroom.entity.singleton.StoryOldMan;
import com.cybevik.darkroom.entity.sprite.Skill;

import java.util.ArrayList;

/**
 * Holds no game state of its own apart from the preloaded population texts; everything else is
 * read from or written to singletons on each call.
 */
public class StoryManager
{
    /**
     * Supplies the Context used for string lookup and receives every story line and toast this
     * class emits.
     */
    private GameManager game_manager;

    /**
     * Eight growth texts are grouped by the size of the increase: indices 0 to 2 go with +1, 4
     * with +3, 5 and 6 with +5, and 7 with +10.
     */
    private ArrayList<String> randomPopulationIncreaseStories;

    /**
     * Resolves the growth strings once, at construction, so the activity must already be available
     * when the manager is built.
     */
    public StoryManager(GameManager manager)
    {
        this.game_manager = manager;
        randomPopulationIncreaseStories = new ArrayList<String>();
        randomPopulationIncreaseStories.add(game_manager.currentActivity.get().getString(R.string.story_3_2_1));
        randomPopulationIncreaseStories.add(game_manager.currentActivity.get().getString(R.string.story_3_2_2));
        randomPopulationIncreaseStories.add(game_manager.currentActivity.get().getString(R.string.story_3_2_3));
        randomPopulationIncreaseStories.add(game_manager.currentActivity.get().getString(R.string.story_3_2_4));
        randomPopulationIncreaseStories.add(game_manager.currentActivity.get().getString(R.string.story_3_2_5));
        randomPopulationIncreaseStories.add(game_manager.currentActivity.get().getString(R.string.story_3_2_6));
        randomPopulationIncreaseStories.add(game_manager.currentActivity.get().getString(R.string.story_3_2_7));
        randomPopulationIncreaseStories.add(game_manager.currentActivity.get().getString(R.string.story_3_2_8));
    }

    /**
     * Does nothing until at least one wood room exists. It then makes three independent rolls: a
     * 60% chance of growth, a 6% chance of loss and a 20% chance of a sky flavour line. A single
     * call can therefore grow and shrink the population and also show a sky line.
     */
    public void read_random_population_story()
    {
        if(PlayerBuilding.getInstance().getWoodRoom()>0)
        {
            double chance = Math.random();
            // The second roll picks the size of the increase: +1 for num up to 0.5 (50%), +3 up to
            // 0.8 (30%), +5 up to 0.95 (15%), and +10 otherwise. Exactly 0.95 lands in the +5
            // branch because it is tested first. An increase that would pass the upper limit is
            // dropped entirely, with no smaller step tried. For example, population 8, limit 10
            // and num 0.6 would give 11, so nothing happens.
            if(chance<=0.6)
            {
                double  num = Math.random();
                Population.getInstance().count();
                if(num<=0.5){
                    if(Population.getInstance().getPopulation()+1<=Population.getInstance().getPopulationUpperLimit())
                    {
                        // (int)(random*3) truncates to 0, 1 or 2; for example, 0.7 gives 2.1,
                        // which becomes 2.
                        game_manager.tellStory(randomPopulationIncreaseStories.get((int)(0+Math.random()*(3))));
                        Population.getInstance().addPopulation(1);
                        Population.getInstance().count();
                        // The amount is appended to the localized text as a number, so the toast
                        // ends in "1".
                        game_manager.tellToast(game_manager.currentActivity.get().getString(R.string.population_increase) + 1);
                    }
                }else if(num>0.5&&num<=0.8){
                    if(Population.getInstance().getPopulation()+3<=Population.getInstance().getPopulationUpperLimit())
                    {
                        game_manager.tellStory(randomPopulationIncreaseStories.get(4));
                        Population.getInstance().addPopulation(3);
                        Population.getInstance().count();
                        game_manager.tellToast(game_manager.currentActivity.get().getString(R.string.population_increase)+3);
                    }
                }else if(num>0.8&&num<=0.95)
                {
                    if(Population.getInstance().getPopulation()+5<=Population.getInstance().getPopulationUpperLimit())
                    {
                        // (int)(5+random*2) yields 5 or 6; for example, 0.4 gives 5.8, which
                        // truncates to 5.
                        game_manager.tellStory(randomPopulationIncreaseStories.get((int)(5+Math.random()*2)));
                        Population.getInstance().addPopulation(5);
                        Population.getInstance().count();
                        game_manager.tellToast(game_manager.currentActivity.get().getString(R.string.population_increase) + 5);
                    }
                }else if(num>=0.95)
                {
                    if(Population.getInstance().getPopulation() + 10 <=  Population.getInstance().getPopulationUpperLimit())
                    {
                        game_manager.tellStory(randomPopulationIncreaseStories.get(7));
                        Population.getInstance().addPopulation(10);
                        Population.getInstance().count();
                        game_manager.tellToast(game_manager.currentActivity.get().getString(R.string.population_increase) + 10);
                    }
                }
            }

            chance = Math.random();
            // Loss sizes are -3 for num below 0.5 (50%), -5 below 0.8 (30%) and -10 otherwise
            // (20%). Each loss applies only when the population is at least that large, so this
            // path never drives it below zero. With population 4 and num 0.6, the -5 case is
            // skipped and nothing is lost.
            if(chance<=0.06)
            {

                double num = Math.random();
                Population.getInstance().count();
                if(num < 0.5)
                {
                    if(Population.getInstance().getPopulation()>=3)
                    {
                        game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.story_3_2_10));
                        Population.getInstance().minusPopulation(3);
                        game_manager.tellToast(game_manager.currentActivity.get().getString(R.string.population_decrease) + 3);
                    }
                }else if(num>=0.5&&num<0.8)
                {
                    if(Population.getInstance().getPopulation()>=5)
                    {
                        game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.story_3_2_9));
                        Population.getInstance().minusPopulation(5);
                        game_manager.tellToast(game_manager.currentActivity.get().getString(R.string.population_decrease)+5);
                    }
                }else if(num>=0.8)
                {
                    if(Population.getInstance().getPopulation()>=10)
                    {
                        game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.story_3_2_11));
                        Population.getInstance().minusPopulation(10);
                        game_manager.tellToast(game_manager.currentActivity.get().getString(R.string.population_decrease) + 10);
                    }
                }
            }

            chance = Math.random();
            // The sky line is chosen by cumulative bands: sky_3, sky_4 and sky_5 at 25% each,
            // sky_6 and sky_1 at 10% each, and sky_2 at 5%.
            if(chance<=0.2)
            {
                double num = Math.random();
                if(num<0.25)
                {
                    game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.story_sky_3));
                }else if(num<0.5)
                {
                    game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.story_sky_4));
                }else if(num<0.75)
                {
                    game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.story_sky_5));
                }else if(num<0.85)
                {
                    game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.story_sky_6));
                }else if(num<0.95)
                {
                    game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.story_sky_1));
                }else
                {
                    game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.story_sky_2));
                }
            }
        }

    }

    /**
     * Advances the StoryOldMan stage from 0 up to 10 through a chain of plain if statements, not
     * else-if. One call can therefore pass several stages whenever a step queues no lines. For
     * example, at stage 1 with wood 12 and an empty queue, the stage becomes 2 and population
     * rises by one. The stage-2 test then passes in the same call and moves to 3, queuing
     * story_3_1_6. The second half of the method handles level-ups from MainRole EXP.
     */
    public void updateOldManStoryStage()
    {
        Context ct = game_manager.currentActivity.get();

        // Stage 0 starts the story only when wood equals exactly 3.0, not at 3.0 or more. It
        // queues eight opening lines, which must all be read before stage 1 can advance.
        if(StoryOldMan.getInstance().getCurrentStage() == 0 && PlayerSupply.getInstance().getWood().getQuantity()==3.0f)
        {
            StoryOldMan.getInstance().setCurrentStage(1);
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_first_stroke_1));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_first_stroke_2));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_first_stroke_3));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_1));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_2));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_3));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_4));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_5));
        }

        // The move from stage 1 to 2 tells no story. Instead it grants one person and assigns one
        // wood worker, calling count() between the two.
        if(StoryOldMan.getInstance().getCurrentStage() == 1 && PlayerSupply.getInstance().getWood().getQuantity()>=10.0f && StoryOldMan.getInstance().getCurrentStory().size()==0)
        {
            StoryOldMan.getInstance().setCurrentStage(2);
            Population.getInstance().addPopulation(1);
            Population.getInstance().count();
            Population.getInstance().addWoodWorker(1);
        }

        if(StoryOldMan.getInstance().getCurrentStage() == 2 && PlayerSupply.getInstance().getWood().getQuantity()>=10.0f && StoryOldMan.getInstance().getCurrentStory().size()==0)
        {
            StoryOldMan.getInstance().setCurrentStage(3);
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_6));
        }

        // Besides wood and an empty queue, this step needs a trap; later steps likewise each
        // require a specific building to exist.
        if(StoryOldMan.getInstance().getCurrentStage() == 3 && PlayerSupply.getInstance().getWood().getQuantity()>=20.0f && StoryOldMan.getInstance().getCurrentStory().size()==0 && PlayerBuilding.getInstance().getTrap() > 0)
        {
            StoryOldMan.getInstance().setCurrentStage(4);
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_7));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_8));
        }

        // The wood test here is at least zero, so in practice this step only needs a basket and an
        // empty queue.
        if(StoryOldMan.getInstance().getCurrentStage() == 4 && PlayerSupply.getInstance().getWood().getQuantity()>=0.0f && StoryOldMan.getInstance().getCurrentStory().size()==0 && PlayerBuilding.getInstance().getBasket() > 0)
        {
            StoryOldMan.getInstance().setCurrentStage(5);
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_9));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_10));
        }

        // Meat must be strictly above zero, while wood and fur use inclusive thresholds; a wood
        // room is also required.
        if(StoryOldMan.getInstance().getCurrentStage() == 5 && PlayerSupply.getInstance().getWood().getQuantity()>=50.0f && PlayerSupply.getInstance().getFur().getQuantity()>=5.0f  && PlayerSupply.getInstance().getMeat().getQuantity()>0.0f  && StoryOldMan.getInstance().getCurrentStory().size()==0 && PlayerBuilding.getInstance().getWoodRoom()>0)
        {
            StoryOldMan.getInstance().setCurrentStage(6);
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_11));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_12));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_13));
        }

        if(StoryOldMan.getInstance().getCurrentStage() == 6 && PlayerSupply.getInstance().getWood().getQuantity()>=80.0f && PlayerSupply.getInstance().getFur().getQuantity()>=10.0f  && StoryOldMan.getInstance().getCurrentStory().size()==0 && PlayerBuilding.getInstance().getHunterCenter() > 0)
        {
            StoryOldMan.getInstance().setCurrentStage(7);
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_16));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_17));
        }

        // JiaKe must be strictly greater than 2, so exactly 2.0 does not advance the stage.
        if(StoryOldMan.getInstance().getCurrentStage() == 7 && PlayerSupply.getInstance().getWood().getQuantity()>=100.0f && PlayerSupply.getInstance().getJiaKe().getQuantity()>2.0f  && StoryOldMan.getInstance().getCurrentStory().size()==0 && PlayerBuilding.getInstance().getFurFactory() > 0)
        {
            StoryOldMan.getInstance().setCurrentStage(8);
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_20));
        }

        // Stage 8 to 9 depends only on a tools room and an empty queue, with no resource
        // thresholds.
        if(StoryOldMan.getInstance().getCurrentStage() == 8 && StoryOldMan.getInstance().getCurrentStory().size()==0 && PlayerBuilding.getInstance().getToolsRoom() > 0)
        {
            StoryOldMan.getInstance().setCurrentStage(9);
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_14));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_15));
        }

        if(StoryOldMan.getInstance().getCurrentStage() == 9 && PlayerSupply.getInstance().getWood().getQuantity()>=100.0f && PlayerSupply.getInstance().getMeat().getQuantity()>=20.0f  && StoryOldMan.getInstance().getCurrentStory().size()==0 && PlayerBuilding.getInstance().getHunterCenter() > 0)
        {
            StoryOldMan.getInstance().setCurrentStage(10);
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_18));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_3_1_19));
        }

        // total_status is tracked separately from the stage and is not set anywhere in this class.
        // Bumping it from 11 to 12 before saving ensures the six ending lines are queued only
        // once. A failed save is only printed, and the ending lines are still queued.
        if(StoryOldMan.getInstance().total_status == 11)
        {
            StoryOldMan.getInstance().total_status++;
            try {
                StoryOldMan.getInstance().saveObject(ct);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_end_1));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_end_2));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_end_3));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_end_4));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_end_5));
            StoryOldMan.getInstance().addStoryLine(ct.getString(R.string.story_end_6));

        }

        // Level-ups use exact HP values as level markers along the chain 100, 120, 150, 200, 300,
        // 400, 450, 650, 750, 850, 1000, each paired with an EXP minimum. The checks run from the
        // highest tier down, and each block's new HP is the key of a block that has already been
        // checked. So one call raises at most one level. For example, EXP 400 with HP 100 takes
        // four calls to reach HP 300. Leveling happens only while HP equals one of these exact
        // values.
        if(MainRole.getInstance().getEXP() >= 8000 && MainRole.getInstance().getHp() == 850)
        {
            MainRole.getInstance().setHp(1000);
            game_manager.tellStory(ct.getString(R.string.level_up_10));
            MainRole.getInstance().level++;
            try {
                // Each level-up saves MainRole immediately; an exception is printed and the
                // in-memory changes stay.
                MainRole.getInstance().saveObject(ct);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(MainRole.getInstance().getEXP() >= 5000 && MainRole.getInstance().getHp() == 750)
        {
            MainRole.getInstance().setHp(850);
            game_manager.tellStory(ct.getString(R.string.level_up_9));
            MainRole.getInstance().level++;

            try {
                MainRole.getInstance().saveObject(ct);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(MainRole.getInstance().getEXP() >= 3500 && MainRole.getInstance().getHp() == 650)
        {
            MainRole.getInstance().setHp(750);
            game_manager.tellStory(ct.getString(R.string.level_up_8));
            MainRole.getInstance().level++;

            try {
                MainRole.getInstance().saveObject(ct);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(MainRole.getInstance().getEXP() >= 2000 && MainRole.getInstance().getHp() == 450)
        {
            MainRole.getInstance().setHp(650);
            game_manager.tellStory(ct.getString(R.string.level_up_7));
            MainRole.getInstance().level++;

            try {
                MainRole.getInstance().saveObject(ct);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(MainRole.getInstance().getEXP() >= 1200 && MainRole.getInstance().getHp() == 400)
        {
            MainRole.getInstance().setHp(450);
            MainRole.getInstance().level++;
            game_manager.tellStory(ct.getString(R.string.level_up_6));
            try {
                MainRole.getInstance().saveObject(ct);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(MainRole.getInstance().getEXP() >= 600 && MainRole.getInstance().getHp() == 300)
        {
            MainRole.getInstance().setHp(400);
            game_manager.tellStory(ct.getString(R.string.level_up_5));
            MainRole.getInstance().level++;
            // Levels reached at HP 200, 300 and 400 also teach a skill through SkillEntity,
            // passing the Context along with the skill name.
            SkillEntity.getInstance().learnSkill(Skill.SKILL_INCREASE_DEFENSE,ct.getString(R.string.skill_super_armer),ct);
            try {
                MainRole.getInstance().saveObject(ct);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(MainRole.getInstance().getEXP() >= 300 && MainRole.getInstance().getHp() == 200)
        {
            MainRole.getInstance().setHp(300);
            game_manager.tellStory(ct.getString(R.string.level_up_4));
            MainRole.getInstance().level++;
            SkillEntity.getInstance().learnSkill(Skill.SKILL_INCREASE_CRITICAL_DAMAGE,ct.getString(R.string.skill_increase_critical_damage),ct);
            try {
                MainRole.getInstance().saveObject(ct);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(MainRole.getInstance().getEXP() >= 150 && MainRole.getInstance().getHp() == 150)
        {
            MainRole.getInstance().setHp(200);
            game_manager.tellStory(ct.getString(R.string.level_up_3));
            MainRole.getInstance().level++;
            SkillEntity.getInstance().learnSkill(Skill.SKILL_HEAL,ct.getString(R.string.skill_heal_faster),ct);
            try {
                MainRole.getInstance().saveObject(ct);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(MainRole.getInstance().getEXP() >= 50 && MainRole.getInstance().getHp() == 120)
        {
            MainRole.getInstance().setHp(150);
            game_manager.tellStory(ct.getString(R.string.level_up_2));
            MainRole.getInstance().level++;
            try {
                MainRole.getInstance().saveObject(ct);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(MainRole.getInstance().getEXP() >= 10 && MainRole.getInstance().getHp() == 100)
        {
            MainRole.getInstance().setHp(120);
            game_manager.tellStory(ct.getString(R.string.level_up_1));
            MainRole.getInstance().level++;
            try {
                MainRole.getInstance().saveObject(ct);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pops and tells the oldest queued line, one per call, and does nothing on an empty queue.
     * Emptying this queue is what allows updateOldManStoryStage to advance most stages.
     */
    public void readOldManStory()
    {
        if(StoryOldMan.getInstance().getCurrentStory().size()>0)
        {
            game_manager.tellStory(StoryOldMan.getInstance().getCurrentStory().remove(0));
        }
    }


    /**
     * Picks one message by the fire level, checking the highest threshold first. Any level of 6 or
     * more shares one text, a level of 4 shows story_fire_3, and anything below 1, including 0 or
     * negative values, falls through to story_fire_1.
     */
    public void readStory_house_stroke()
    {

        if(StoryHouseFire.getInstance().getFire()>=6){
            game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.event_stroked_fire_two));
        }else if(StoryHouseFire.getInstance().getFire()>=5){
            game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.event_wood_room_hot));
        }else if(StoryHouseFire.getInstance().getFire()>=4){
            game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.story_fire_3));
        }else if(StoryHouseFire.getInstance().getFire()>=3){
            game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.story_fire_4));
        }else if(StoryHouseFire.getInstance().getFire()>=2){
            game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.story_fire_5));
        }else if(StoryHouseFire.getInstance().getFire()>=1){
            game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.story_fire_2));
        }else
        {
            game_manager.tellStory(game_manager.currentActivity.get().getString(R.string.story_fire_1));
        }

    }

}
