/*
 * Checks the battle and growth rules by calling Hud2 and GameCanvas directly, with no key presses:
 * damage and MP cost, rewards under the double experience and gold flags, the level cost table and
 * stat growth, and the skills learnt on level-up. A title screen is booted once for the class. The
 * stats are static and shared, so each test sets the values it checks before it acts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class BattleRulesTest {

    static GameCanvas canvas;
    static Hud2 hud;

    @BeforeClass
    public static void boot() {
        Phone.title();
        canvas = Phone.canvas;
        hud = canvas.hud;
    }

    /**
     * Sets up one hero against the given enemy ids, each enemy starting at the HP in its stat
     * column 2. The hero's columns 0, 1, 2, 8 and 9 get the numbers the tests' expected values are
     * worked out from.
     */
    static void battle(int[] enemies) {
        GameCanvas.party.removeAllElements();
        Cell hero = new Cell();
        GameCanvas.party.addElement(hero);
        hud.heroes = new int[]{0};
        hud.hero = 0;
        hud.enemyIds = enemies;
        hud.enemyHp = new int[enemies.length];
        for (int i = 0; i < enemies.length; i++) {
            hud.enemyHp[i] = GameCanvas.getEnemyStat(enemies[i], 2);
        }
        GameCanvas.heroStats[0][0] = 100;
        GameCanvas.heroStats[0][1] = 50;
        GameCanvas.heroStats[0][2] = 20;
        GameCanvas.heroStats[0][8] = 1;
        GameCanvas.heroStats[0][9] = 10;
    }

    @Test
    public void damageIsTwiceTheAttackLessDefenceAndSkillsCostMp() {
        battle(new int[]{4, 4});
        // Action 0 with target 0 is an attack on the first enemy only. Later, action 1 with choice
        // 1 uses skill 1, and target -1 reaches every enemy, as the second wolf's HP shows.
        hud.action = 0;
        hud.act(0);
        assertEquals("wolf: 60 - (20 * 2 - 4)", 24, hud.enemyHp[0]);
        assertEquals(60, hud.enemyHp[1]);

        hud.action = 1;
        hud.choice = 1;
        hud.act(-1);
        int cost = Hud2.skillStats[1][1];
        assertEquals(50 - cost, GameCanvas.heroStats[0][1]);
        // Expected skill damage: hero column 9 (10) times the skill's column 2 divided by 100,
        // then doubled, less the wolf's column 8, and never below 1.
        int magic = Math.max(1, 10 * Hud2.skillStats[1][2] / 100 * 2 - GameCanvas.getEnemyStat(4, 8));
        assertEquals("a skill on all enemies hits both", 60 - magic, hud.enemyHp[1]);

        // With attack 1, 1 * 2 - 4 comes to -2, so the floor of 1 decides the damage.
        GameCanvas.heroStats[0][2] = 1;
        hud.action = 0;
        hud.act(1);
        assertEquals("at least 1", 60 - magic - 1, hud.enemyHp[1]);
    }

    @Test
    public void experienceAndGoldMultipliers() {
        // Each row holds the experience flag, the gold flag, the expected experience and the
        // expected gold. One wolf gives 30 and 20. Experience flag 1 doubles it and flag 2
        // quadruples it, and gold flag 1 doubles the gold. A next-level cost of 100000 keeps the
        // win from causing a level-up.
        int[][] cases = {{0, 0, 30, 20}, {1, 0, 60, 20}, {2, 1, 120, 40}};
        for (int i = 0; i < cases.length; i++) {
            battle(new int[]{4});
            canvas.doubleExpFlag = (byte) cases[i][0];
            canvas.doubleGoldFlag = cases[i][1];
            GameCanvas.heroExp[0][0] = 0;
            GameCanvas.heroExp[0][1] = 100000;
            canvas.gold = 0;
            hud.win();
            assertEquals(cases[i][2], GameCanvas.heroExp[0][0]);
            assertEquals(cases[i][3], canvas.gold);
        }
        canvas.doubleExpFlag = 0;
        canvas.doubleGoldFlag = 0;
    }

    @Test
    public void levelCostsAndGrowthWithoutTheEquipment() {
        int[] levels = {0, 1, 2, 9, 10};
        long[] costs = {100, 300, 460, 1300, 2260};
        for (int i = 0; i < levels.length; i++) {
            GameCanvas.heroStats[0][8] = levels[i];
            assertEquals(costs[i], canvas.getLevelCost(0));
        }
        GameCanvas.heroStats[0][8] = 1;
        GameCanvas.heroStats[0][6] = 120;
        for (int j = 0; j < 6; j++) {
            // A value of -1 empties every slot. Item 4 then goes in slot 1, and its bonus is added
            // to max HP (column 6).
            GameCanvas.equipIds[0][j] = -1;
        }
        GameCanvas.equipIds[0][1] = 4;
        GameCanvas.addStatBonus(0, 4, 1);
        assertEquals("布衣 adds 10", 130, GameCanvas.heroStats[0][6]);
        GameCanvas.heroExp[0][0] = 5;
        canvas.levelUp(0);
        assertEquals(2, GameCanvas.heroStats[0][8]);
        // The growth works from max HP without the equipment: 130 - 10 = 120, then 120 * 104 / 100
        // = 124, plus the 10 from the item again gives 134.
        assertEquals("120 * 104 / 100 + 10", 134, GameCanvas.heroStats[0][6]);
        assertEquals("refilled", 134, GameCanvas.heroStats[0][0]);
        assertEquals(300, GameCanvas.heroExp[0][1]);
        assertEquals(0, GameCanvas.heroExp[0][0]);
        GameCanvas.equipIds[0][1] = -1;
        // Levelling from 51 goes past the end of the cost table, so the next cost becomes
        // Long.MAX_VALUE.
        GameCanvas.heroStats[0][8] = 51;
        canvas.levelUp(0);
        assertEquals(52, GameCanvas.heroStats[0][8]);
        assertEquals("past the cost table no level is reached", Long.MAX_VALUE, GameCanvas.heroExp[0][1]);
    }

    @Test
    public void skillsAreLearnedAtLevelsFiveAndTen() {
        // Heroes 0 and 1 each level from 4 to 5 and from 9 to 10, starting with no skills (index
        // -1). Hero 0 ends with three slots filled and hero 1 with two.
        for (int h = 0; h < 2; h++) {
            hud.lastSkillIndex[h] = -1;
            GameCanvas.heroStats[h][8] = 4;
            canvas.levelUp(h);
            GameCanvas.heroStats[h][8] = 9;
            canvas.levelUp(h);
        }
        assertEquals(2, hud.lastSkillIndex[0]);
        assertEquals(1, hud.heroSkills[0][0]);
        assertEquals(3, hud.heroSkills[0][1]);
        assertEquals(0, hud.heroSkills[0][2]);
        assertEquals(1, hud.lastSkillIndex[1]);
        assertEquals(6, hud.heroSkills[1][0]);
        assertEquals(23, hud.heroSkills[1][1]);
    }
}
