/*
 * Turns a monster's display name into a configured Enemy. createMonster compares the name against
 * localized string resources one after another, and the first match supplies fixed constructor
 * numbers plus zero to three special skills. Each skill comes from SpecialSkillBuilder.build with
 * a kind of 0, 1 or 2, is tuned with setters, and is then handed to Enemy.addSkill. Named monsters
 * pass one of the MONSTER_* constants as their last constructor argument, stage monsters pass
 * negative ids from -1 to -29, and any unmatched name yields a placeholder with -100. Nothing is
 * kept between calls, and every call constructs a new Enemy.
 */
package com.cybevik.darkroom.manager;

import android.content.Context;

import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.sprite.Enemy;
import com.cybevik.darkroom.entity.sprite.SkillParams;
import com.cybevik.darkroom.entity.sprite.SpecialSkillBuilder;

public class MapMonsterManager {
    /**
     * Type ids for named monsters, 0 to 24. Each one is passed by exactly one branch of
     * createMonster as the last Enemy argument. Stage monsters use negative literals instead, so
     * these ids never overlap with -1 to -29 or with the fallback's -100.
     */
    public static final int MONSTER_BEAST = 0;
    public static final int MONSTER_CRAZY = 1;
    public static final int MONSTER_WOLF = 2;
    public static final int MONSTER_ZOMBIE = 3;
    public static final int MONSTER_EAGLE = 4;
    public static final int MONSTER_BEAR = 5;
    public static final int MONSTER_TIGER = 6;
    public static final int MONSTER_LION = 7;
    public static final int MONSTER_SPIDER = 8;
    public static final int MONSTER_SPIDER_BOSS = 9;
    /**
     * Used by the branch that matches the monster_ogre string resource.
     */
    public static final int MONSTER_ORG = 10;
    public static final int MONSTER_PIG = 11;
    public static final int MONSTER_BEE = 12;
    public static final int MONSTER_BEE_QUEUE = 13;
    public static final int MONSTER_FLOWER = 14;
    public static final int MONSTER_THIEF = 15;
    public static final int MONSTER_MUD = 16;
    public static final int MONSTER_BLACK_MAGE = 17;
    /**
     * Used by the branch that matches the monster_giant string resource.
     */
    public static final int MONSTER_STONE = 18;
    public static final int MONSTER_ARCHER = 19;
    public static final int MONSTER_DARK_DOG = 20;
    public static final int MONSTER_SCORBIN = 21;
    public static final int MONSTER_VOID = 22;
    /**
     * Used by the branch that matches the monster_void_waller string resource.
     */
    public static final int MONSTER_VOID_WALKER = 23;
    public static final int MONSTER_VOID_CALLER = 24;

    /**
     * Each candidate string is fetched with context.getString as the chain reaches it, so
     * monsterName must equal the resource text in the active locale. A name near the end is
     * compared against every earlier resource first. If two resources had identical text, only the
     * earlier branch could ever match. A null monsterName throws NullPointerException at the first
     * equals call. Every path assigns a new Enemy, so the method never returns null.
     */
    public static Enemy createMonster(String monsterName, Context context) {
        Enemy monster;
        // The first four branches (beast to zombie) pass 0 as the third constructor value and add
        // no skills. The eagle is the first to pass 5.
        if (monsterName.equals(context.getString(R.string.monster_beast))) {
            monster = new Enemy(20, 14, 0, monsterName, 3000, MONSTER_BEAST);
        } else if (monsterName.equals(context.getString(R.string.monster_crazy))) {
            monster = new Enemy(35, 8, 0, monsterName, 2000, MONSTER_CRAZY);
        } else if (monsterName.equals(context.getString(R.string.monster_wolf))) {
            monster = new Enemy(30, 36, 0, monsterName, 3000, MONSTER_WOLF);
        } else if (monsterName.equals(context.getString(R.string.monster_zombie))) {
            monster = new Enemy(25, 20, 0, monsterName, 5000, MONSTER_ZOMBIE);
        } else if (monsterName.equals(context.getString(R.string.monster_eagle))) {
            monster = new Enemy(60, 10, 5, monsterName, 3000, MONSTER_EAGLE);
        } else if (monsterName.equals(context.getString(R.string.monster_bear))) {
            // The fifth argument here, 8000, is the largest among all branches of the chain.
            monster = new Enemy(120, 20, 5, monsterName, 8000, MONSTER_BEAR);
        } else if (monsterName.equals(context.getString(R.string.monster_tiger))) {
            monster = new Enemy(80, 25, 5, monsterName, 3500, MONSTER_TIGER);
        } else if (monsterName.equals(context.getString(R.string.monster_lion))) {
            monster = new Enemy(100, 22, 5, monsterName, 3000, MONSTER_LION);
        } else if (monsterName.equals(context.getString(R.string.monster_spider))) {
            monster = new Enemy(80, 18, 10, monsterName, 2000, MONSTER_SPIDER);
        } else if (monsterName.equals(context.getString(R.string.monster_spider_boss))) {
            // The spider boss differs from the spider on every number except the third value,
            // which is 10 for both.
            monster = new Enemy(155, 30, 10, monsterName, 1800, MONSTER_SPIDER_BOSS);
        } else if (monsterName.equals(context.getString(R.string.monster_ogre))) {
            monster = new Enemy(85, 22, 10, monsterName, 3000, MONSTER_ORG);
        } else if (monsterName.equals(context.getString(R.string.monster_pig))) {
            // From this branch on, skills are built after the Enemy exists, because addSkill is
            // called on the new monster. Each SkillParams gets all of its setters before it is
            // added.
            monster = new Enemy(300, 30, 0, monsterName, 1500, MONSTER_PIG);
            // Across the whole chain every skill sets floatArg1 and intArg1. Only kind 1 skills
            // also set floatArg2; none of the kind 0 or kind 2 skills do.
            SkillParams paramB = SpecialSkillBuilder.build(2);
            paramB.setFloatArg1(0.3f);
            paramB.setIntArg1(2000);
            monster.addSkill(paramB);
        } else if (monsterName.equals(context.getString(R.string.monster_bee))) {
            monster = new Enemy(65, 25, 15, monsterName, 1500, MONSTER_BEE);
            // Kind 1 takes three tuning values; here they are 0.12, 2000 and 0.03.
            SkillParams params = SpecialSkillBuilder.build(1);
            params.setFloatArg1(0.12f);
            params.setIntArg1(2000);
            params.setFloatArg2(0.03f);
            monster.addSkill(params);
        } else if (monsterName.equals(context.getString(R.string.monster_bee_queue))) {
            monster = new Enemy(200, 65, 15, monsterName, 1500, MONSTER_BEE_QUEUE);
            // Same kind and floatArg2 as the bee's skill, with floatArg1 raised from 0.12 to 0.3
            // and intArg1 from 2000 to 3000.
            SkillParams queeB = SpecialSkillBuilder.build(1);
            queeB.setFloatArg1(0.3f);
            queeB.setIntArg1(3000);
            queeB.setFloatArg2(0.03f);
            monster.addSkill(queeB);
        } else if (monsterName.equals(context.getString(R.string.monster_flower))) {
            monster = new Enemy(500, 100, 10, monsterName, 1500, MONSTER_FLOWER);
            SkillParams paramC = SpecialSkillBuilder.build(2);
            paramC.setFloatArg1(0.1f);
            paramC.setIntArg1(3000);
            monster.addSkill(paramC);
        } else if (monsterName.equals(context.getString(R.string.monster_thief))) {
            monster = new Enemy(550, 105, 0, monsterName, 1500, MONSTER_THIEF);
            SkillParams steal = SpecialSkillBuilder.build(2);
            steal.setFloatArg1(0.3f);
            // Among the kind 2 skills in the chain, this intArg1 of 1000 is the lowest.
            steal.setIntArg1(1000);
            monster.addSkill(steal);
        } else if (monsterName.equals(context.getString(R.string.monster_mud))) {
            monster = new Enemy(650, 65, 40, monsterName, 4000, MONSTER_MUD);
            // First use of kind 0, which, like kind 2, is given only floatArg1 and intArg1.
            SkillParams param = SpecialSkillBuilder.build(0);
            param.setFloatArg1(0.5f);
            param.setIntArg1(2000);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_black_mage))) {
            monster = new Enemy(550, 175, 10, monsterName, 5000, MONSTER_BLACK_MAGE);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.6f);
            param.setIntArg1(4000);
            param.setFloatArg2(0.03f);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_giant))) {
            // Shares the 650 and 40 values with the mud branch, but uses 1000 instead of 4000 and
            // a weaker kind 0 skill, with 0.3 and 1500 instead of 0.5 and 2000.
            monster = new Enemy(650, 80, 40, monsterName, 1000, MONSTER_STONE);
            SkillParams param = SpecialSkillBuilder.build(0);
            param.setFloatArg1(0.3f);
            param.setIntArg1(1500);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_archer))) {
            monster = new Enemy(400, 90, 20, monsterName, 2500, MONSTER_ARCHER);
            SkillParams param = SpecialSkillBuilder.build(2);
            param.setFloatArg1(0.2f);
            param.setIntArg1(1500);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_dark_dog))) {
            monster = new Enemy(400, 70, 50, monsterName, 4000, MONSTER_DARK_DOG);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.35f);
            param.setIntArg1(3000);
            param.setFloatArg2(0.035f);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_scorbin))) {
            // The fifth argument, 300, is the smallest in the whole chain; the void walker and
            // stage -15 use 500.
            monster = new Enemy(590, 38, 30, monsterName, 300, MONSTER_SCORBIN);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.1f);
            param.setIntArg1(4000);
            param.setFloatArg2(0.04f);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_void))) {
            // The first branch that adds two skills. Each comes from its own build call and is
            // configured separately: kind 1 first, then kind 2.
            monster = new Enemy(900, 120, 30, monsterName, 1000, MONSTER_VOID);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.15f);
            param.setIntArg1(4000);
            param.setFloatArg2(0.04f);
            monster.addSkill(param);
            SkillParams params = SpecialSkillBuilder.build(2);
            params.setFloatArg1(0.08f);
            params.setIntArg1(3000);
            monster.addSkill(params);
        } else if (monsterName.equals(context.getString(R.string.monster_void_waller))) {
            // Same two-skill pattern as the void branch. The kind 1 skill rises to 0.3 and 0.05,
            // from 0.15 and 0.04, while the kind 2 skill drops its intArg1 from 3000 to 2000.
            monster = new Enemy(920, 70, 30, monsterName, 500, MONSTER_VOID_WALKER);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.3f);
            param.setIntArg1(4000);
            param.setFloatArg2(0.05f);
            monster.addSkill(param);
            SkillParams params = SpecialSkillBuilder.build(2);
            params.setFloatArg1(0.08f);
            params.setIntArg1(2000);
            monster.addSkill(params);
        } else if (monsterName.equals(context.getString(R.string.monster_void_caller))) {
            // The last named monster. It adds a single kind 0 skill after the two-skill void pair.
            monster = new Enemy(800, 300, 100, monsterName, 4000, MONSTER_VOID_CALLER);
            SkillParams param = SpecialSkillBuilder.build(0);
            param.setFloatArg1(0.6f);
            param.setIntArg1(3000);
            monster.addSkill(param);

        } else if (monsterName.equals(context.getString(R.string.monster_tier0))) {
            // Stage monsters start here. Instead of a MONSTER_* constant they pass negative
            // literal ids counting down from -1, one per branch, ending at -29.
            monster = new Enemy(100, 12, 3, monsterName, 1500, -1);
        } else if (monsterName.equals(context.getString(R.string.monster_tier1))) {
            monster = new Enemy(75, 18, 50, monsterName, 1500, -2);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.6f);
            param.setIntArg1(2000);
            param.setFloatArg2(0.03f);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_tier2_1))) {
            // A stage monster with no skills. Its third value, 100, is higher than any named
            // monster's except the void caller, which also has 100.
            monster = new Enemy(200, 25, 100, monsterName, 3000, -3);
        } else if (monsterName.equals(context.getString(R.string.monster_tier2_1_1_1_1))) {
            monster = new Enemy(500, 42, 5, monsterName, 2000, -4);
            SkillParams param = SpecialSkillBuilder.build(2);
            param.setFloatArg1(0.3f);
            param.setIntArg1(2000);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_tier3_1_1))) {
            monster = new Enemy(50, 6, 10, monsterName, 1800, -5);
        } else if (monsterName.equals(context.getString(R.string.monster_tier3_1_1_1))) {
            monster = new Enemy(120, 15, 10, monsterName, 2000, -6);
            SkillParams param = SpecialSkillBuilder.build(0);
            param.setFloatArg1(0.1f);
            param.setIntArg1(2000);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_tier4))) {
            monster = new Enemy(350, 40, 20, monsterName, 1500, -7);
        } else if (monsterName.equals(context.getString(R.string.monster_tier7_1_1))) {
            monster = new Enemy(120, 15, 15, monsterName, 1800, -8);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.3f);
            param.setIntArg1(2000);
            param.setFloatArg2(0.02f);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_tier7_1_2))) {
            monster = new Enemy(220, 30, 10, monsterName, 1500, -9);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.4f);
            param.setIntArg1(4000);
            param.setFloatArg2(0.02f);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_tier10))) {
            // Its third value, 300, is the highest among the stage branches. Its kind 0 skill also
            // has the largest intArg1 of that kind, 5000.
            monster = new Enemy(700, 45, 300, monsterName, 1500, -10);
            SkillParams param = SpecialSkillBuilder.build(0);
            param.setFloatArg1(0.15f);
            param.setIntArg1(5000);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_tier11_1))) {
            monster = new Enemy(250, 65, 50, monsterName, 1500, -11);
        } else if (monsterName.equals(context.getString(R.string.monster_tier11_1_1_1))) {
            monster = new Enemy(500, 175, 40, monsterName, 1500, -12);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.1f);
            // This intArg1 of 8000 is the largest intArg1 set on any skill in the chain.
            param.setIntArg1(8000);
            param.setFloatArg2(0.05f);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_1_13_1))) {
            monster = new Enemy(800, 85, 105, monsterName, 1500, -13);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.3f);
            param.setIntArg1(4000);
            param.setFloatArg2(0.02f);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_1_13_why))) {
            monster = new Enemy(900, 200, 0, monsterName, 3000, -14);
            SkillParams param = SpecialSkillBuilder.build(0);
            param.setFloatArg1(0.2f);
            param.setIntArg1(3000);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_1_2_13_why))) {
            monster = new Enemy(500, 40, 20, monsterName, 500, -15);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.2f);
            param.setIntArg1(3000);
            param.setFloatArg2(0.02f);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_2_2_13_b1))) {
            monster = new Enemy(800, 250, 10, monsterName, 3000, -16);
            SkillParams param = SpecialSkillBuilder.build(0);
            param.setFloatArg1(0.1f);
            param.setIntArg1(5000);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_2_2_13_b2))) {
            monster = new Enemy(350, 100, 90, monsterName, 3000, -17);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.2f);
            param.setIntArg1(3000);
            param.setFloatArg2(0.02f);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_2_2_13_b3))) {
            monster = new Enemy(600, 105, 20, monsterName, 3000, -18);
            SkillParams param = SpecialSkillBuilder.build(2);
            param.setFloatArg1(0.3f);
            param.setIntArg1(3000);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_2_2_13_win))) {
            // The fifth value here, 2000, is the largest first argument apart from the branch with
            // id -27, which uses 4000.
            monster = new Enemy(2000, 200, 20, monsterName, 4000, -19);
            SkillParams param = SpecialSkillBuilder.build(2);
            param.setFloatArg1(0.4f);
            param.setIntArg1(3000);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_15_1))) {
            // All three candidate skills are built and configured up front, but only the one
            // picked below is added; the other two go unused.
            monster = new Enemy(250, 22, 10, monsterName, 1500, -20);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.3f);
            param.setIntArg1(3000);
            param.setFloatArg2(0.01f);
            SkillParams paramB = SpecialSkillBuilder.build(2);
            paramB.setFloatArg1(0.1f);
            paramB.setIntArg1(2000);
            SkillParams paramC = SpecialSkillBuilder.build(0);
            paramC.setFloatArg1(0.2f);
            paramC.setIntArg1(2000);
            // Only one of the three skills is given, chosen at random
            double cc = Math.random();
            // Math.random returns a value in [0, 1), so the split is roughly 33%, 33% and 34%. For
            // example, cc = 0.5 fails this test and passes the next, giving the kind 2 skill,
            // while cc = 0.9 falls through to the kind 0 skill. Two calls with this same name can
            // therefore return monsters with different skills.
            if (cc < 0.33) {
                monster.addSkill(param);
            } else if (cc < 0.66) {
                monster.addSkill(paramB);
            } else {
                monster.addSkill(paramC);
            }
        } else if (monsterName.equals(context.getString(R.string.monster_8_1))) {
            // Both this branch and the next pass 175 as the third value and add no skills. They
            // differ in the first two values and in the ids -21 and -22.
            monster = new Enemy(400, 80, 175, monsterName, 1500, -21);
        } else if (monsterName.equals(context.getString(R.string.monster_8_1_1_1))) {
            monster = new Enemy(200, 75, 175, monsterName, 1500, -22);
        } else if (monsterName.equals(context.getString(R.string.monster_8_boss))) {
            monster = new Enemy(650, 85, 10, monsterName, 1500, -23);
            SkillParams param = SpecialSkillBuilder.build(0);
            param.setFloatArg1(0.2f);
            param.setIntArg1(4000);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_9_1_1))) {
            monster = new Enemy(580, 40, 5, monsterName, 1500, -24);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.3f);
            param.setIntArg1(3000);
            param.setFloatArg2(0.01f);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_9_1_2))) {
            // Its skill numbers match those of the -24 branch exactly. The two differ only in
            // constructor values, notably 500 here against 5 as the third value.
            monster = new Enemy(300, 40, 500, monsterName, 1500, -25);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.3f);
            param.setIntArg1(3000);
            param.setFloatArg2(0.01f);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_tier6_1))) {
            monster = new Enemy(400, 70, 10, monsterName, 3000, -26);
            SkillParams param = SpecialSkillBuilder.build(0);
            param.setFloatArg1(0.2f);
            param.setIntArg1(2000);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_17_boss))) {
            // The only branch that adds three skills, one of each kind in the order 1, 2, 0. Each
            // skill has an intArg1 of at least 3000.
            monster = new Enemy(4000, 300, 70, monsterName, 4000, -27);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.45f);
            param.setIntArg1(4000);
            param.setFloatArg2(0.04f);
            monster.addSkill(param);
            SkillParams paramB = SpecialSkillBuilder.build(2);
            paramB.setFloatArg1(0.3f);
            paramB.setIntArg1(3000);
            monster.addSkill(paramB);
            SkillParams paramC = SpecialSkillBuilder.build(0);
            paramC.setFloatArg1(0.3f);
            paramC.setIntArg1(3000);
            monster.addSkill(paramC);
        } else if (monsterName.equals(context.getString(R.string.monster_14))) {
            monster = new Enemy(260, 45, 5, monsterName, 1500, -28);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.1f);
            param.setIntArg1(4000);
            param.setFloatArg2(0.01f);
            monster.addSkill(param);
        } else if (monsterName.equals(context.getString(R.string.monster_5))) {
            // The last stage id, -29, closes the countdown that started at -1.
            monster = new Enemy(365, 15, 0, monsterName, 700, -29);
            SkillParams param = SpecialSkillBuilder.build(1);
            param.setFloatArg1(0.1f);
            param.setIntArg1(4000);
            param.setFloatArg2(0.03f);
            monster.addSkill(param);
        } else {
            // Reached when no resource text matches. It uses the five-argument constructor,
            // replaces the caller's name with "dummy", adds no skills and passes -100, which no
            // other branch uses.
            monster = new Enemy(100, 0, 0, "dummy", -100);
        }
        // Every branch above assigns monster, which satisfies Java's definite-assignment rule
        // without an initial value.
        return monster;
    }

}
