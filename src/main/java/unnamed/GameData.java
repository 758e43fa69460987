package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The script engine. A script is a UTF-8 text resource of commands, one per line; # starts a
 * comment and :name marks a place for goto and if. Words are separated by spaces, and the last
 * word of a text runs to the end of the line. Map and actor places are in tiles.
 * <pre>
 * map id                   open /map&lt;id&gt; with its transition; the running script becomes
 *                          the one a save reopens
 * npc id col row [name]    place someone from /npc.tbd
 * player col row dir       place the player (skipped while a save is being reopened)
 * say name face text       dialog; face: - none, a on the right, &lt;a on the left,
 *                          a|b both with the left one speaking, a|b&gt; the right one
 * set var value, add var n, if var op value goto label (op: = ! &lt; &gt;), goto label
 * wait ms, end
 * choice text|option|...   a list of options; the pick goes to optionIndex, then text is said
 * msg ms text              a popup for ms, or until OK when ms is 0
 * pan dx dy speed          move the camera
 * move name dir steps [repeat]  walk someone; without repeat the script waits for the end
 * anim name pose loops     play a pose a number of times and wait for it
 * flash frames             flash the screen
 * story text, intro ms [text]  the story typed out; the fading intro
 * hint name text, hint off show the hit box round someone, with a hint when the player is in it
 * lock on|off              keys locked for a cutscene
 * hide scene|sprites on|off
 * quest main|side id status  0 hidden, 1 given, 2 done
 * gold n, item id n
 * join hero               a hero (0 to 3) joins the party; nothing for one already in it
 * shop                     open the shop; the script goes on at once
 * battle row... [boss]     fight enemies (rows of /enemy.tbd) and wait for the victory
 * trial [list]             the end of the trial, with its offer to activate the game (the list
 *                          form offers it beside going on); the script goes on at once
 * </pre>
 * mode: 3 running, 4 waiting for the canvas (or a wait), 5 nothing running (free walking).
 */
public class GameData {

    static final int HOLD_NONE = 0, HOLD_CANVAS = 1, HOLD_TIME = 2, HOLD_CHOICE = 3;
    static final String[] TRIAL_CHOICES = {"激活游戏", "继续试玩"};

    static int mode = 5;
    /**
     * Variable names, fixed by /vars so that a save's variables read back in the same places.
     */
    static String[] variableNames = readLines("/vars");
    static int variableCount = variableNames.length;
    static int[] variables = new int[variableCount];
    static Vector scriptQueue = new Vector();
    static String mapScript;
    static boolean paused;
    static int progressValue;
    static int progressMax = 30;

    GameCanvas canvas;
    boolean loadedFromSave;
    String currentText = " ";
    int nextLine;
    String[] script;
    String scriptName;
    int hold;
    long wakeAt;
    String speaker = "";

    GameData(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * The lines of a text resource that are not empty, trimmed.
     */
    static String[] readLines(String path) {
        try {
            InputStream in = GameData.class.getResourceAsStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                bytes.write(b);
            }
            in.close();
            return split(new String(bytes.toByteArray(), "UTF-8"), '\n');
        } catch (Exception ex) {
            GraphicsUtil.logError(ex);
            return new String[0];
        }
    }

    /**
     * The words of a line, split at the separator and trimmed; empty words are dropped.
     */
    static String[] split(String line, char separator) {
        Vector words = new Vector();
        int start = 0;
        for (int i = 0; i <= line.length(); i++) {
            if (i == line.length() || line.charAt(i) == separator) {
                String word = line.substring(start, i).trim();
                if (word.length() > 0) {
                    words.addElement(word);
                }
                start = i + 1;
            }
        }
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }

    static int statIndex(String name) {
        for (int i = 0; i < variableCount; i++) {
            if (variableNames[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no variable " + name);
    }

    static void setVariable(String name, int value) {
        variables[statIndex(name)] = value;
    }

    static int getVariable(String name) {
        return variables[statIndex(name)];
    }

    void show(int newMode) {
        mode = newMode;
    }

    /**
     * A popup over the current screen for duration ms, or until OK when duration is 0. The
     * canvas returns through restorePreviousState.
     */
    void show(String text, int duration, boolean wrap, boolean unused) {
        String[] lines = GameCanvas.wrapText(text, 220);
        if (GameCanvas.gameState == 11 && canvas.displayDuration <= 0 && duration <= 0) {
            // a message while another waits for OK joins it
            String[] both = new String[GameCanvas.messageLines.length + lines.length];
            System.arraycopy(GameCanvas.messageLines, 0, both, 0, GameCanvas.messageLines.length);
            System.arraycopy(lines, 0, both, GameCanvas.messageLines.length, lines.length);
            lines = both;
        }
        GameCanvas.messageLines = lines;
        DetailList panel = new DetailList(null, lines, 0, 0, lines.length, 1, 230);
        panel.bordered = true;
        panel.typing = true;
        panel.waitsForOk = duration <= 0;
        canvas.popupList = panel;
        canvas.displayDuration = duration;
        canvas.displayElapsed = 0;
        if (GameCanvas.gameState != 11) {
            GameCanvas.previousState = GameCanvas.gameState;
        }
        GameCanvas.gameState = 11;
        // a confirm still down from a list's pick would close the popup at once
        GameCanvas.isCancelPressed();
    }

    /**
     * Adds gold (less when negative); announce shows how much.
     */
    void addGold(int amount, boolean announce) {
        canvas.gold += amount;
        if (announce) {
            show("得到" + amount + "金钱", 0, true, false);
        }
    }

    void addItem(int itemId, int count, boolean announce) {
        GameCanvas.ownedCounts[itemId] += count;
        if (announce) {
            show("得到" + GameCanvas.itemNames[itemId] + "*" + count, 0, true, false);
        }
    }

    /**
     * After a choice: the chosen option's text as a line of the last speaker, or on with the
     * script when there is none.
     */
    void showText(String text) {
        if (text == null || text.length() == 0) {
            mode = 3;
        } else {
            say(speaker, "-", text);
        }
    }

    /**
     * Shows the hint at the top of the screen, scrolling in when it is new.
     */
    void showHint(String text) {
        if (!text.equals(canvas.hintText)) {
            canvas.hintText = text;
            GameCanvas.hintX = -60;
            GameCanvas.idleFrames = 0;
        }
    }

    Actor findActor(String name) {
        if (name == null) {
            return null;
        }
        for (int i = 0; i < GameCanvas.actors.size(); i++) {
            Actor actor = (Actor) GameCanvas.actors.elementAt(i);
            if (name.equals(actor.name)) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Starts the script at once.
     */
    void runScript(String path) {
        script = readLines(path);
        scriptName = path;
        nextLine = 0;
        hold = HOLD_NONE;
        mode = 3;
    }

    /**
     * Runs the script when nothing else runs.
     */
    void queueScript(String path) {
        scriptQueue.addElement(path);
    }

    String findTriggerAt(int column, int row) {
        return canvas.mapView == null ? null : (String) canvas.mapView.triggers.get(column + "," + row);
    }

    /**
     * Called every frame in the splash, loading, battle and walking states.
     */
    void update() {
        if (GameCanvas.gameState == 2) {
            if (progressValue < progressMax) {
                progressValue++;
            } else if (mode != 3) {
                GameCanvas.gameState = 18;
            }
        }
        if (mode == 4) {
            if (hold == HOLD_TIME && System.currentTimeMillis() >= wakeAt) {
                mode = 3;
            } else if (hold == HOLD_CHOICE && GameCanvas.gameState == 18 && canvas.choiceMenu == null) {
                // the list was left with the right soft key: no option
                setVariable("optionIndex", -1);
                mode = 3;
            }
        }
        if (mode == 5 && !scriptQueue.isEmpty() && GameCanvas.gameState == 18) {
            String next = (String) scriptQueue.elementAt(0);
            scriptQueue.removeElementAt(0);
            runScript(next);
        }
        while (mode == 3) {
            if (script == null || nextLine >= script.length) {
                finish();
            } else if (canvas.inTransition && !instant(script[nextLine])) {
                // the transition is playing: the next scene waits for its end
                holdFor(HOLD_CANVAS);
            } else {
                hold = HOLD_NONE;
                execute(split(script[nextLine++], ' '), script[nextLine - 1]);
            }
        }
    }

    void finish() {
        script = null;
        loadedFromSave = false;
        mode = canvas.inTransition ? 4 : 5;
        hold = HOLD_CANVAS;
    }

    void holdFor(int what) {
        hold = what;
        mode = 4;
    }

    static boolean instant(String line) {
        String[] words = split(line, ' ');
        String command = words.length == 0 ? "" : words[0];
        return command.startsWith("#") || command.startsWith(":") || command.equals("npc")
                || command.equals("player") || command.equals("set") || command.equals("add")
                || command.equals("if") || command.equals("goto") || command.equals("hint")
                || command.equals("lock") || command.equals("hide") || command.equals("quest")
                || command.equals("map");
    }

    /**
     * Everything after the first count words of the line.
     */
    static String rest(String line, int count) {
        int at = 0;
        for (int i = 0; i < count; i++) {
            while (line.charAt(at) == ' ') {
                at++;
            }
            while (at < line.length() && line.charAt(at) != ' ') {
                at++;
            }
        }
        return line.substring(at).trim();
    }

    int value(String word) {
        char c = word.charAt(0);
        if (c == '-' || (c >= '0' && c <= '9')) {
            return Integer.parseInt(word);
        }
        return getVariable(word);
    }

    void jump(String label) {
        for (int i = 0; i < script.length; i++) {
            if (script[i].trim().equals(":" + label)) {
                nextLine = i + 1;
                return;
            }
        }
        throw new IllegalArgumentException("no label " + label + " in " + scriptName);
    }

    void execute(String[] words, String line) {
        String command = words[0];
        if (command.startsWith("#") || command.startsWith(":")) {
            return;
        }
        if (command.equals("map")) {
            openMap(words[1]);
        } else if (command.equals("npc")) {
            placeNpc(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                    words.length > 4 ? words[4] : null);
        } else if (command.equals("player")) {
            if (!loadedFromSave) {
                GameCanvas.player.posX = Integer.parseInt(words[1]) * canvas.mapView.tileWidth;
                GameCanvas.player.posY = Integer.parseInt(words[2]) * canvas.mapView.tileHeight;
                GameCanvas.player.setDirection(Integer.parseInt(words[3]));
            }
            canvas.centerCamera();
        } else if (command.equals("say")) {
            say(words[1], words[2], rest(line, 3));
        } else if (command.equals("set")) {
            setVariable(words[1], value(words[2]));
        } else if (command.equals("add")) {
            setVariable(words[1], getVariable(words[1]) + value(words[2]));
        } else if (command.equals("if")) {
            int left = getVariable(words[1]);
            int right = value(words[3]);
            char op = words[2].charAt(0);
            if (op == '=' ? left == right : op == '!' ? left != right : op == '<' ? left < right : left > right) {
                jump(words[words.length - 1]);
            }
        } else if (command.equals("goto")) {
            jump(words[1]);
        } else if (command.equals("wait")) {
            wakeAt = System.currentTimeMillis() + Integer.parseInt(words[1]);
            holdFor(HOLD_TIME);
        } else if (command.equals("end")) {
            nextLine = script.length;
        } else if (command.equals("choice")) {
            String[] parts = split(rest(line, 1), '|');
            canvas.choiceReply = parts[0];
            canvas.choiceOptions = new String[parts.length - 1];
            System.arraycopy(parts, 1, canvas.choiceOptions, 0, parts.length - 1);
            canvas.showOptionMenu();
            holdFor(HOLD_CHOICE);
        } else if (command.equals("msg")) {
            show(rest(line, 2), Integer.parseInt(words[1]), true, false);
            holdFor(HOLD_CANVAS);
        } else if (command.equals("pan")) {
            canvas.pendingDx = Integer.parseInt(words[1]);
            canvas.pendingDy = Integer.parseInt(words[2]);
            canvas.moveSpeed = Integer.parseInt(words[3]);
            GameCanvas.gameState = 23;
            holdFor(HOLD_CANVAS);
        } else if (command.equals("move")) {
            Actor actor = actor(words[1]);
            actor.setDirection(Integer.parseInt(words[2]));
            actor.actionLimit = Integer.parseInt(words[3]);
            actor.actionTicks = 0;
            actor.repeat = words.length > 4;
            actor.acting = true;
            if (!actor.repeat) {
                canvas.movingActorName = actor.name;
                holdFor(HOLD_CANVAS);
            }
        } else if (command.equals("anim")) {
            Actor actor = actor(words[1]);
            actor.baseFrame = actor.facing;
            actor.timed = true;
            actor.facing = (byte) Integer.parseInt(words[2]);
            actor.timer = Integer.parseInt(words[3]);
            GameCanvas.animatingActorName = actor.name;
            holdFor(HOLD_CANVAS);
        } else if (command.equals("flash")) {
            canvas.flashScreen = true;
            canvas.flashTimer = Integer.parseInt(words[1]);
        } else if (command.equals("story")) {
            GameCanvas.storyLines = GameCanvas.wrapText(rest(line, 1), 270);
            canvas.lineIndex = 0;
            canvas.charIndex = 0;
            canvas.frameCounter = 0;
            GameCanvas.previousState = GameCanvas.gameState;
            GameCanvas.gameState = 25;
            holdFor(HOLD_CANVAS);
        } else if (command.equals("intro")) {
            String text = rest(line, 2);
            GameCanvas.introPhase = text.length() > 0 ? 5 : 0;
            GameCanvas.introText = new Hud(text, 280, 180, GameCanvas.smallFont.getHeight(), 1, GameCanvas.smallFont);
            GameCanvas.fadeOutTimer = 30;
            GameCanvas.holdTimer = 30;
            canvas.displayDuration = Integer.parseInt(words[1]);
            canvas.displayElapsed = 0;
            GameCanvas.previousState = GameCanvas.gameState;
            GameCanvas.gameState = 24;
            holdFor(HOLD_CANVAS);
        } else if (command.equals("hint")) {
            GameCanvas.showHitBoxes = !words[1].equals("off");
            if (GameCanvas.showHitBoxes) {
                actor(words[1]).hasHitBox = true;
                GameCanvas.actionText = rest(line, 2);
            }
        } else if (command.equals("lock")) {
            GameCanvas.isCutscene = words[1].equals("on");
        } else if (command.equals("hide")) {
            boolean on = words[2].equals("on");
            if (words[1].equals("scene")) {
                GameCanvas.hideScene = on;
            } else {
                GameCanvas.hideSprites = on;
            }
        } else if (command.equals("quest")) {
            int[] status = words[1].equals("main") ? GameCanvas.missionStatus : GameCanvas.sideMissionStatus;
            status[Integer.parseInt(words[2])] = Integer.parseInt(words[3]);
        } else if (command.equals("gold")) {
            addGold(Integer.parseInt(words[1]), true);
            holdFor(HOLD_CANVAS);
        } else if (command.equals("item")) {
            addItem(Integer.parseInt(words[1]), Integer.parseInt(words[2]), true);
            holdFor(HOLD_CANVAS);
        } else if (command.equals("join")) {
            join(Integer.parseInt(words[1]));
        } else if (command.equals("battle")) {
            boolean boss = words[words.length - 1].equals("boss");
            int[] enemies = new int[words.length - (boss ? 2 : 1)];
            for (int i = 0; i < enemies.length; i++) {
                enemies[i] = Integer.parseInt(words[i + 1]);
            }
            canvas.hud.start(enemies, boss);
            holdFor(HOLD_CANVAS);
        } else if (command.equals("trial")) {
            if (words.length > 1) {
                canvas.helpMenu = new DetailList(null, TRIAL_CHOICES, 0, 0, 2, 1, 130);
                canvas.helpMenu.bordered = true;
                canvas.helpMenu.focused = true;
                canvas.helpMenu.computeLayout();
                GameCanvas.gameState = 117;
            } else {
                GameCanvas.gameState = 118;
            }
        } else if (command.equals("shop")) {
            canvas.shopScreen.open();
        } else {
            throw new IllegalArgumentException("unknown command " + line + " in " + scriptName);
        }
    }

    /**
     * Adds the hero the way a new game adds hero 0: the same Cell in party and partyCopy.
     */
    static void join(int hero) {
        for (int i = 0; i < GameCanvas.party.size(); i++) {
            if (((Cell) GameCanvas.party.elementAt(i)).id == hero) {
                return;
            }
        }
        Cell member = new Cell();
        member.id = hero;
        GameCanvas.party.addElement(member);
        GameCanvas.partyCopy.addElement(member);
    }

    Actor actor(String name) {
        return name.equals("player") ? GameCanvas.player : findActor(name);
    }

    /**
     * Opens the map; its name shows for a while and becomes the place hint (and a save's title).
     */
    void openMap(String id) {
        mapScript = scriptName;
        canvas.loadMap(id);
        canvas.centerCamera();
        canvas.mapNameShowing = true;
        canvas.mapView.fadeFrames = 40;
        canvas.hintText = canvas.mapView.name;
        GameCanvas.hintX = -60;
        canvas.titleStep = Integer.parseInt(id) - 1;
        canvas.inTransition = true;
    }

    void placeNpc(int id, int column, int row, String name) {
        Actor actor = new Actor(name != null ? name : Actor.npcNames[id], Actor.npcSprites[id], Actor.npcTypes[id]);
        actor.npcId = id;
        actor.posX = actor.homeX = column * canvas.mapView.tileWidth;
        actor.posY = actor.homeY = row * canvas.mapView.tileHeight;
        actor.setDirection(Actor.npcDirections[id]);
        String path = "/" + Actor.npcLines[id] + ".s";
        if (actor.type == 1) {
            actor.state = 1;
            actor.encounterScript = path;
        } else {
            actor.state = actor.type == 3 ? 6 : 0;
            actor.animLength = 60;
            actor.script = path;
        }
        GameCanvas.actors.addElement(actor);
    }

    /**
     * The dialog box, two lines at a time.
     */
    void say(String name, String face, String text) {
        speaker = name;
        canvas.speakerName = name;
        GameCanvas.speechLines = GameCanvas.wrapText(text, 290);
        canvas.lineIndex = 0;
        canvas.charIndex = 0;
        canvas.dialogPhase = 0;
        canvas.dialogPageShown = false;
        canvas.portraitImage = canvas.secondPortraitImage = canvas.leftPortraitImage = canvas.rightPortraitImage = null;
        GameCanvas.portraitOnLeft = false;
        GameCanvas.twoPortraits = false;
        canvas.speakerSide = 0;
        if (face.indexOf('|') > 0) {
            String[] faces = split(face, '|');
            boolean right = faces[1].endsWith(">");
            Image left = portrait(faces[0]);
            Image other = portrait(right ? faces[1].substring(0, faces[1].length() - 1) : faces[1]);
            canvas.portraitImage = canvas.leftPortraitImage = left;
            canvas.secondPortraitImage = canvas.rightPortraitImage = other;
            canvas.speakerSide = right ? 1 : 0;
            GameCanvas.twoPortraits = true;
        } else if (face.startsWith("<")) {
            canvas.portraitImage = portrait(face.substring(1));
            GameCanvas.portraitOnLeft = true;
        } else if (!face.equals("-")) {
            canvas.portraitImage = portrait(face);
        }
        GameCanvas.gameState = 10;
        // a confirm still down from a list's pick would page the dialog at once
        GameCanvas.isCancelPressed();
        holdFor(HOLD_CANVAS);
    }

    static Image portrait(String name) {
        return GameCanvas.loadImage("face" + name, 1, null);
    }

    /**
     * Before a new or a saved game: no script, every variable 0.
     */
    void reset() {
        script = null;
        scriptQueue.removeAllElements();
        for (int i = 0; i < variableCount; i++) {
            variables[i] = 0;
        }
        progressValue = 0;
        paused = true;
        mode = 4;
    }

    void loadScript(String path) {
        runScript(path);
    }

    /**
     * Starts the loading screen: a tip, the bar and its marker; the script runs meanwhile.
     */
    void start() {
        GameCanvas.pickRandomTip();
        canvas.loadBarImage = GameCanvas.loadImage("loadbar", 1, null);
        canvas.loadingMarker = new Cursor(0);
        canvas.loadingMarker.load("loading", "loading", null);
        paused = false;
        mode = 3;
    }
}
