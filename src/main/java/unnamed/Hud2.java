package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The battle system and the skill tables. A battle is fought in rounds: each living hero of the
 * party chooses a command (attack, skill, item, escape), then each living enemy attacks. Enemies
 * are rows of /enemy.tbd: c1 experience, c2 HP, c3 MP, c4 attack, c5 defence, c6 speed, c7 magic
 * attack, c8 magic defence; the reward is gold. Skills are rows of /skill.tbd: c1 MP cost, c2
 * power (percent of the attack, or HP healed), c3 kind (0 one enemy, 1 all enemies, 2 heal one
 * hero, 3 heal all heroes).
 */
public class Hud2 {

    /**
     * mode: 0 opening, 1 choosing a command, 2 choosing a skill, 6 choosing an item, 18 choosing
     * a target, 3 showing what happened, 4 the enemies' turn, 5 won, 7 lost, 8 escaped.
     */
    static final int OPENING = 0, COMMAND = 1, SKILL = 2, SHOWING = 3, ENEMIES = 4, WON = 5,
            ITEM = 6, LOST = 7, ESCAPED = 8, TARGET = 18;
    static final String[] COMMANDS = {"攻击", "技能", "道具", "撤退"};
    static final int SHOW_MS = 900;

    static int skillCount;
    static short[][] skillStats;
    static int mode;

    GameCanvas canvas;
    byte[][] heroSkills;
    byte[] lastSkillIndex = new byte[4];
    DetailList commandMenu;
    DetailList subMenu;
    boolean bossBattle;

    int[] enemyIds;
    int[] enemyHp;
    int[] heroes;
    int hero;
    int enemy;
    int action;
    int choice;
    int backMode;
    int[] choices;
    int[] targetChoices;
    String message = "";
    long showUntil;
    Image background;
    Image[] enemyImages;
    Image[] heroImages;

    Hud2(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * The hero learns the skill: it joins the end of the hero's list (once). announce shows it.
     */
    void learnSkill(int hero, byte skillId, boolean announce) {
        for (int i = 0; i <= lastSkillIndex[hero]; i++) {
            if (heroSkills[hero][i] == skillId) {
                return;
            }
        }
        lastSkillIndex[hero]++;
        heroSkills[hero][lastSkillIndex[hero]] = skillId;
        if (announce) {
            canvas.messageBox.show(GameCanvas.characterNames[hero] + "学会了" + ItemData.skillNames[skillId], 0, true, false);
        }
    }

    /**
     * Starts a battle against the enemies (rows of /enemy.tbd) with the whole party.
     */
    void start(int[] enemies, boolean boss) {
        enemyIds = enemies;
        enemyHp = new int[enemies.length];
        for (int i = 0; i < enemies.length; i++) {
            enemyHp[i] = GameCanvas.getEnemyStat(enemies[i], 2);
        }
        heroes = new int[GameCanvas.party.size()];
        heroImages = new Image[heroes.length];
        for (int i = 0; i < heroes.length; i++) {
            heroes[i] = ((Cell) GameCanvas.party.elementAt(i)).id;
            heroImages[i] = GameCanvas.loadImage(EnemyData.enemySprites[heroes[i]], 5, null);
        }
        enemyImages = new Image[enemies.length];
        for (int i = 0; i < enemies.length; i++) {
            enemyImages[i] = GameCanvas.loadImage(EnemyData.enemySprites[enemies[i]], 5, null);
        }
        background = GameCanvas.loadImage("bg", 5, null);
        bossBattle = boss;
        commandMenu = new DetailList(null, COMMANDS, 14, 160, 4, 1, 60);
        subMenu = null;
        hero = -1;
        GameCanvas.inBattle = true;
        GameCanvas.gameState = 15;
        canvas.playMusic(2);
        say("遭遇" + EnemyData.enemyNames[enemies[0]] + (enemies.length > 1 ? "等敌人！" : "！"), OPENING);
    }

    void say(String text, int newMode) {
        message = text;
        showUntil = System.currentTimeMillis() + SHOW_MS;
        mode = newMode;
    }

    boolean showing() {
        return System.currentTimeMillis() < showUntil;
    }

    /**
     * Key handling and the battle's course, once or twice a frame.
     */
    void update() {
        switch (mode) {
            case OPENING:
            case SHOWING:
                if (!showing()) {
                    afterAction();
                }
                break;
            case COMMAND:
                commandMenu.update();
                break;
            case SKILL:
            case ITEM:
            case TARGET:
                subMenu.update();
                if (GameCanvas.isCancelPressed()) {
                    chosen(subMenu.selectedIndex);
                } else if (GameCanvas.isActionPressed()) {
                    if (mode == TARGET && backMode != COMMAND) {
                        open(backMode, backMode == SKILL ? skillList() : itemList());
                    } else {
                        subMenu = null;
                        mode = COMMAND;
                    }
                }
                break;
            case ENEMIES:
                if (!showing()) {
                    enemyActs();
                }
                break;
            case WON:
                if (GameCanvas.gameState == 15) {
                    leave();
                }
                break;
            case LOST:
                // back from a revival that was not paid for: the choice again
                if (GameCanvas.gameState == 15) {
                    canvas.showReviveMenu();
                }
                break;
            case ESCAPED:
                if (!showing()) {
                    leave();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A command from commandMenu: 0 attack, 1 skill, 2 item, 3 escape.
     */
    void onCommand(int index) {
        // the confirm that chose the command is used up, so the next list does not take it
        GameCanvas.isCancelPressed();
        action = index;
        if (index == 0) {
            targets(false, COMMAND);
        } else if (index == 1) {
            offer(skillList(), "没有技能", SKILL);
        } else if (index == 2) {
            offer(itemList(), "没有道具", ITEM);
        } else if (bossBattle) {
            say(GameCanvas.escapeMessages[1], SHOWING);
            hero--;
        } else if (GraphicsUtil.random(0, 2) == 0) {
            say(GameCanvas.escapeMessages[0], SHOWING);
        } else {
            say("撤退成功！", ESCAPED);
        }
    }

    /**
     * The list of skills or items to choose from, or the hero chooses again when it is empty.
     */
    void offer(String[] names, String none, int listMode) {
        if (names == null) {
            say(none, SHOWING);
            hero--;
        } else {
            open(listMode, names);
        }
    }

    void open(int newMode, String[] items) {
        subMenu = new DetailList(null, items, 100, 40, 5, 1, 120);
        subMenu.bordered = true;
        subMenu.focused = true;
        subMenu.computeLayout();
        mode = newMode;
    }

    String[] skillList() {
        int count = lastSkillIndex[heroes[hero]] + 1;
        if (count == 0) {
            return null;
        }
        choices = new int[count];
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            choices[i] = heroSkills[heroes[hero]][i];
            names[i] = ItemData.skillNames[choices[i]] + " " + skillStats[choices[i]][1];
        }
        return names;
    }

    String[] itemList() {
        byte[] items = GameCanvas.listAvailableItems();
        if (items == null) {
            return null;
        }
        choices = new int[items.length];
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            choices[i] = items[i];
            names[i] = GameCanvas.itemNames[items[i]] + "*" + GameCanvas.ownedCounts[items[i]];
        }
        return names;
    }

    /**
     * Lists the living enemies, or the heroes, to aim at.
     */
    void targets(boolean atHeroes, int from) {
        backMode = from;
        int[] ids = atHeroes ? heroes : enemyIds;
        int count = 0;
        for (int i = 0; i < ids.length; i++) {
            if (atHeroes || enemyHp[i] > 0) {
                count++;
            }
        }
        String[] names = new String[count];
        int[] targets = new int[count];
        count = 0;
        for (int i = 0; i < ids.length; i++) {
            if (atHeroes || enemyHp[i] > 0) {
                names[count] = atHeroes ? GameCanvas.characterNames[ids[i]] : EnemyData.enemyNames[ids[i]];
                targets[count++] = i;
            }
        }
        open(TARGET, names);
        targetChoices = targets;
    }

    void chosen(int index) {
        if (mode == SKILL) {
            choice = choices[index];
            if (GameCanvas.heroStats[heroes[hero]][1] < skillStats[choice][1]) {
                say("魔法不足", SHOWING);
                hero--;
                subMenu = null;
                return;
            }
            int kind = skillStats[choice][3];
            if (kind == 0 || kind == 2) {
                targets(kind == 2, SKILL);
            } else {
                act(-1);
            }
        } else if (mode == ITEM) {
            choice = choices[index];
            targets(true, ITEM);
        } else {
            act(targetChoices[index]);
        }
    }

    /**
     * The hero's chosen action on the target (an index of enemies or heroes; -1 for all).
     */
    void act(int target) {
        subMenu = null;
        int[] stats = GameCanvas.heroStats[heroes[hero]];
        String name = GameCanvas.characterNames[heroes[hero]];
        if (action == 0) {
            int damage = hitEnemy(target, stats[2], 5);
            say(name + "攻击" + EnemyData.enemyNames[enemyIds[target]] + "，造成" + damage + "点伤害", SHOWING);
        } else if (action == 2) {
            canvas.applyItemEffect(heroes[target], choice);
            say(GameCanvas.characterNames[heroes[target]] + "使用了" + GameCanvas.itemNames[choice], SHOWING);
        } else {
            stats[1] -= skillStats[choice][1];
            int kind = skillStats[choice][3];
            int power = skillStats[choice][2];
            int amount = 0;
            for (int i = 0; i < (kind == 0 || kind == 2 ? 1 : kind == 1 ? enemyIds.length : heroes.length); i++) {
                int targetIndex = target >= 0 ? target : i;
                if (kind <= 1) {
                    if (enemyHp[targetIndex] > 0) {
                        amount = hitEnemy(targetIndex, stats[9] * power / 100, 8);
                    }
                } else {
                    int[] other = GameCanvas.heroStats[heroes[targetIndex]];
                    if (other[0] > 0) {
                        amount = power + stats[9];
                        other[0] = Math.min(other[6], other[0] + amount);
                    }
                }
            }
            say(name + "使用" + ItemData.skillNames[choice] + (kind <= 1 ? "，造成" : "，恢复") + amount + (kind <= 1 ? "点伤害" : "点生命"), SHOWING);
        }
    }

    /**
     * Damage is twice the attack less the target's defence (enemy column 5, or 8 against
     * magic), at least 1.
     */
    int hitEnemy(int target, int attack, int defenceColumn) {
        int damage = Math.max(1, attack * 2 - GameCanvas.getEnemyStat(enemyIds[target], defenceColumn));
        enemyHp[target] = Math.max(0, enemyHp[target] - damage);
        return damage;
    }

    /**
     * After a shown action: the battle ends, or the next hero chooses, or the enemies act.
     */
    void afterAction() {
        if (won()) {
            win();
            return;
        }
        do {
            hero++;
        } while (hero < heroes.length && GameCanvas.heroStats[heroes[hero]][0] <= 0);
        if (hero < heroes.length) {
            commandMenu.selectedIndex = 0;
            commandMenu.focused = true;
            message = GameCanvas.characterNames[heroes[hero]] + "的回合";
            mode = COMMAND;
        } else {
            enemy = -1;
            mode = ENEMIES;
        }
    }

    boolean won() {
        for (int i = 0; i < enemyHp.length; i++) {
            if (enemyHp[i] > 0) {
                return false;
            }
        }
        return true;
    }

    boolean lost() {
        for (int i = 0; i < heroes.length; i++) {
            if (GameCanvas.heroStats[heroes[i]][0] > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The next living enemy attacks a living hero; after the last one a new round begins.
     */
    void enemyActs() {
        if (lost()) {
            mode = LOST;
            canvas.showReviveMenu();
            return;
        }
        do {
            enemy++;
        } while (enemy < enemyIds.length && enemyHp[enemy] <= 0);
        if (enemy >= enemyIds.length) {
            hero = -1;
            afterAction();
            return;
        }
        int target;
        do {
            target = GraphicsUtil.random(0, heroes.length);
        } while (GameCanvas.heroStats[heroes[target]][0] <= 0);
        int[] stats = GameCanvas.heroStats[heroes[target]];
        int damage = Math.max(1, GameCanvas.getEnemyStat(enemyIds[enemy], 4) * 2 - stats[3]);
        stats[0] = Math.max(0, stats[0] - damage);
        message = EnemyData.enemyNames[enemyIds[enemy]] + "攻击" + GameCanvas.characterNames[heroes[target]] + "，造成" + damage + "点伤害";
        showUntil = System.currentTimeMillis() + SHOW_MS;
    }

    /**
     * Experience (twice or four times with doubleExpFlag 1 or 2) and gold (twice with
     * doubleGoldFlag) from every enemy; living heroes level up when their experience is full.
     */
    void win() {
        long experience = 0;
        int gold = 0;
        for (int i = 0; i < enemyIds.length; i++) {
            experience += GameCanvas.getEnemyStat(enemyIds[i], 1);
            gold += EnemyData.enemyRewards[enemyIds[i]];
        }
        experience <<= canvas.doubleExpFlag;
        if (canvas.doubleGoldFlag > 0) {
            gold *= 2;
        }
        canvas.gold += gold;
        mode = WON;
        canvas.messageBox.show("战斗胜利！得到经验" + experience + "，金钱" + gold, 0, true, false);
        for (int i = 0; i < heroes.length; i++) {
            int heroId = heroes[i];
            if (GameCanvas.heroStats[heroId][0] > 0) {
                GameCanvas.heroExp[heroId][0] += experience;
                if (GameCanvas.heroExp[heroId][0] >= GameCanvas.heroExp[heroId][1]) {
                    canvas.levelUp(heroId);
                    canvas.messageBox.show(GameCanvas.characterNames[heroId] + "升到" + GameCanvas.heroStats[heroId][8] + "级", 0, true, false);
                }
            }
        }
    }

    /**
     * Back to walking after a won or escaped battle: the enemy that was touched goes home and waits
     * in respawningActors before it roams again; the script that started the battle goes on after a
     * victory and ends after an escape.
     */
    void leave() {
        if (mode == ESCAPED) {
            canvas.messageBox.script = null;
        }
        GameCanvas.inBattle = false;
        GameCanvas.gameState = 18;
        mode = OPENING;
        commandMenu = null;
        subMenu = null;
        canvas.encounterStarted = false;
        canvas.playMusic(1);
        Actor foe = canvas.messageBox.findActor(canvas.encounterFoeName);
        if (foe != null && foe.triggered) {
            foe.triggered = false;
            foe.posX = foe.homeX;
            foe.posY = foe.homeY;
            foe.targetX = foe.targetY = -1;
            foe.state = 0;
            foe.spawnTime = System.currentTimeMillis();
            foe.timeStamp = 0;
            GameCanvas.respawningActors.addElement(foe);
        }
        canvas.messageBox.show(3);
    }

    void draw(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.setColor(0x141428);
        g.fillRect(0, 0, 320, 240);
        GraphicsUtil.draw(g, background, 0, 20, Sprite.TRANS_NONE);
        for (int i = 0; i < enemyIds.length; i++) {
            if (enemyHp[i] > 0) {
                GraphicsUtil.draw(g, enemyImages[i], 20 + i * 60, 130 - enemyImages[i].getHeight(), Sprite.TRANS_NONE);
            }
        }
        g.setFont(GameCanvas.smallFont);
        for (int i = 0; i < heroes.length; i++) {
            int[] stats = GameCanvas.heroStats[heroes[i]];
            if (stats[0] > 0) {
                GraphicsUtil.draw(g, heroImages[i], 250 - i * 12, 40 + i * 22, Sprite.TRANS_NONE);
            }
            g.setClip(0, 0, 320, 240);
            GraphicsUtil.drawText(g, GameCanvas.characterNames[heroes[i]] + " " + stats[0] + "/" + stats[6] + " " + stats[1] + "/" + stats[7],
                    96, 158 + i * (GameCanvas.fontHeight + 2), i == hero && mode != ENEMIES ? GameCanvas.accentColor : 0xFFEC97, 0);
        }
        g.setClip(0, 0, 320, 240);
        GraphicsUtil.drawText(g, message, 8, 4, 0xFFFFFF, 0);
        if (mode == COMMAND || mode == SKILL || mode == ITEM || mode == TARGET) {
            commandMenu.draw(g);
        }
        if (subMenu != null) {
            subMenu.draw(g);
        }
    }

    /**
     * After every hero is brought back to full HP and MP: the battle goes on with a new round.
     */
    void refreshAfterRevive() {
        GameCanvas.gameState = 15;
        canvas.confirmMenu2 = null;
        hero = -1;
        enemy = -1;
        afterAction();
    }

    void defeatAllEnemies() {
        for (int i = 0; i < enemyHp.length; i++) {
            enemyHp[i] = 0;
        }
        say("敌方全灭！", SHOWING);
    }

    /**
     * The lost battle is given up: back to the title.
     */
    void endBattle() {
        GameCanvas.inBattle = false;
        mode = OPENING;
        commandMenu = null;
        subMenu = null;
        canvas.encounterStarted = false;
        canvas.releaseLevel(0);
    }
}
