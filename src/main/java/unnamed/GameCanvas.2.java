package unnamed;

import com.dobetter.client.GameMidlet;
import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
  public static int level;
  public static int scrollY;
  public static boolean hasSnapshot;

  public Image backgroundImage = null;
  public Image armorIcon = null;

  Image backgroundImage2;
  Image overlayImage;
  int frameDelay = 200;
  public boolean dirty = false;
  public int cursorY = 47;
  boolean paused = false;

  int gridWidth, frameTick;
  short[] rippleBufferNext, rippleBufferCurrent;
  int[] colorTable, paletteTable;

  int fadeLevel = 0;

  static byte previousState;
  public static byte gameState = -1;

  int frameCounter = 0;
  boolean blinkOn = false;
  public static boolean musicOn = true;
  int tickCounter = 0;

  public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
      Font.STYLE_PLAIN, Font.SIZE_SMALL);
  public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM,
      Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

  Hud combatPanel;

  byte direction;
  int cooldownTimer;

  static int animTick;

  static int checksumA = -1996496005;
  static int overlayColor = -2013265920;

  static int frameInterval;
  static int maxDelay = 50;
  int pageTimer;
  int drawX;

  int pageIndex, cursorIndex2;
  int animFrame2;

  int fadeTimer;
  int animFrame;
  byte cycleIndex, cycleLength;

  boolean forcedStop;
  boolean chaseActive;

  static boolean debugFlag;
  boolean drawEnabled;
  boolean isMenuOpen;
  int lineIndex2;

  boolean isLocked;
  static boolean isFrozen, isAltMode;

  static boolean isWaiting, isWarning;
  int lineTotal;

  String stageName;
  static String bossName;
  static boolean inMenuFlag = false;
  int cursorIndex;
  static String battleMusicPath;
  Image coverImage;
  static Image arrowDownImage, backImage, tileImage, frameImage;

  int cameraX, cameraY;
  static short[] npcIds;
  static int[][] enemyStats;
  static short[][] itemStats;
  int itemCount;

  /**
   * These column counts must match the record width in the .tbd tables. Column 0 is read before
   * the name.
   */
  static byte enemyColumns = 9;
  static byte itemColumns = 15;
  static byte skillColumns = 9;

  static int frameCount;

  Image optionImage;
  Image arrowLeftImage;

  OverlayRenderer collisionMap;
  static Actor player;

  static Vector actors = new Vector();
  static Vector actors2 = new Vector();

  static int cameraX2, cameraY2;
  static boolean isCutscene;

  String blockingName;
  boolean isTextShowing;
  boolean flashScreen;
  int flashTimer;
  static String[] itemNames;
  static String[] itemDescriptions;

  boolean[][] flags;
  static int[] cells;
  static int[] cellIds;
  static byte[] goodsTypeIndex;
  static int[] goodsPrices;

  int pendingDx, pendingDy;
  int moveSpeed;
  GameData messageBox;
  Hud2 hud;
  public static Hashtable imageCache = new Hashtable();

  boolean encounterOn;

  static boolean keyReceived = false;
  int lastKeyCode;
  boolean isGameOver;
  public static String[] missionNames;
  public static String[] missionDescriptions;
  public static String[] doneQuestTitles;
  public static String[] doneQuestSummaries;
  public static int[] itemCounts;
  public static int[] extraCounts;

  public static boolean hideScene = false;
  int frameStep;
  public Cursor confirmBox;

  /**
   * Record layout: an int count, then per item one short, a UTF name, itemColumns - 1 more shorts,
   * and a UTF description. On a read error the failure is printed, and arrays stay sized to count
   * but only partly filled.
   */
  void loadItems() {
    DataInputStream input = null;
    try {
      input = new DataInputStream(((Object)this).getClass().getResourceAsStream("/item.tbd"));
      itemCount = input.readInt();
      itemStats = new short[itemCount][itemColumns];
      itemNames = new String[itemCount];
      itemDescriptions = new String[itemCount];
      // These four arrays are sized here but not filled by this method.
      cells = new int[itemCount];
      cellIds = new int[itemCount];
      goodsTypeIndex = new byte[itemCount];
      goodsPrices = new int[itemCount];
      for (int index = 0; index < itemCount; index++) {
        itemStats[index][0] = input.readShort();
        itemNames[index] = input.readUTF();
        for (int slot = 1; slot < itemColumns; slot++)
          itemStats[index][slot] = input.readShort();
        itemDescriptions[index] = input.readUTF();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        if (input != null) {
          input.close();
          input = null;
        }
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Record layout: an int count, then per NPC a short id, three UTF strings for name, sprite and
   * line, then a type byte and a direction byte.
   */
  void loadNpcs() {
    DataInputStream input = null;
    try {
      input = new DataInputStream(((Object)this).getClass().getResourceAsStream("/npc.tbd"));
      int count = input.readInt();
      npcIds = new short[count];
      Actor.npcNames = new String[count];
      Actor.npcSprites = new String[count];
      Actor.npcLines = new String[count];
      Actor.npcTypes = new byte[count];
      Actor.npcDirections = new byte[count];
      for (int index = 0; index < count; index++) {
        npcIds[index] = input.readShort();
        Actor.npcNames[index] = input.readUTF();
        Actor.npcSprites[index] = input.readUTF();
        Actor.npcLines[index] = input.readUTF();
        Actor.npcTypes[index] = input.readByte();
        Actor.npcDirections[index] = input.readByte();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        if (input != null) {
          input.close();
          input = null;
        }
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Record layout: an int count, then per enemy one int, a UTF name, enemyColumns - 1 more ints, a
   * UTF description, a UTF sprite and an int reward.
   */
  void loadEnemies() {
    DataInputStream input = null;
    try {
      input = new DataInputStream(((Object)this).getClass().getResourceAsStream("/enemy.tbd"));
      EnemyData.enemyCount = input.readInt();
      enemyStats = new int[EnemyData.enemyCount][enemyColumns];
      EnemyData.enemyNames = new String[EnemyData.enemyCount];
      EnemyData.enemyDescriptions = new String[EnemyData.enemyCount];
      EnemyData.enemySprites = new String[EnemyData.enemyCount];
      EnemyData.enemyRewards = new int[EnemyData.enemyCount];
      for (int index = 0; index < EnemyData.enemyCount; index++) {
        enemyStats[index][0] = input.readInt();
        EnemyData.enemyNames[index] = input.readUTF();
        for (int slot = 1; slot < enemyColumns; slot++)
          enemyStats[index][slot] = input.readInt();
        EnemyData.enemyDescriptions[index] = input.readUTF();
        EnemyData.enemySprites[index] = input.readUTF();
        EnemyData.enemyRewards[index] = input.readInt();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        if (input != null) {
          input.close();
          input = null;
        }
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * hud must already exist. Record layout: an int count, then per skill one short, a UTF name,
   * skillColumns - 1 more shorts, and UTF description, type and owner strings.
   */
  void loadSkills() {
    DataInputStream input = null;
    try {
      input = new DataInputStream(((Object)this).getClass().getResourceAsStream("/skill.tbd"));
      Hud2.skillCount = input.readInt();
      Hud2.skillStats = new short[Hud2.skillCount][skillColumns];
      // There is one row of levels and flags for each of four slots, indexed by skill.
      hud.skillLevels = new byte[4][Hud2.skillCount];
      flags = new boolean[4][Hud2.skillCount];
      ItemData.skillNames = new String[Hud2.skillCount];
      ItemData.skillDescriptions = new String[Hud2.skillCount];
      ItemData.skillTypes = new String[Hud2.skillCount];
      ItemData.skillOwners = new String[Hud2.skillCount];
      for (int index = 0; index < Hud2.skillCount; index++) {
        Hud2.skillStats[index][0] = input.readShort();
        ItemData.skillNames[index] = input.readUTF();
        for (int slot = 1; slot < skillColumns; slot++)
          Hud2.skillStats[index][slot] = input.readShort();
        ItemData.skillDescriptions[index] = input.readUTF();
        ItemData.skillTypes[index] = input.readUTF();
        ItemData.skillOwners[index] = input.readUTF();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        if (input != null) {
          input.close();
          input = null;
        }
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * This reads two files in turn. Each holds an int count followed by pairs of UTF strings. The
   * count arrays are sized from their own file.
   */
  void loadMissions() {
    DataInputStream input = null;
    try {
      input = new DataInputStream(((Object)this).getClass().getResourceAsStream("/mission.tbd"));
      int count = input.readInt();
      missionNames = new String[count];
      missionDescriptions = new String[count];
      itemCounts = new int[count];
      for (int index = 0; index < count; index++) {
        missionNames[index] = input.readUTF();
        missionDescriptions[index] = input.readUTF();
      }

      input = new DataInputStream(((Object)this).getClass().getResourceAsStream("/mission2.tbd"));
      count = input.readInt();
      doneQuestTitles = new String[count];
      doneQuestSummaries = new String[count];
      extraCounts = new int[count];
      for (int index = 0; index < count; index++) {
        doneQuestTitles[index] = input.readUTF();
        doneQuestSummaries[index] = input.readUTF();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        if (input != null) {
          input.close();
          input = null;
        }
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  void loadCoreImages() {
    backgroundImage2 = loadImage("logo1", 0, null);
    backImage = loadImage("back", 0, null);
    tileImage = loadImage("tile", 1, null);
    frameImage = loadImage("bgframe", 1, null);
    arrowLeftImage = loadImage("arrow_l", 1, null);
    frameCount = 0;
    battleMusicPath = "/kaishi.mid";
    gameState = 0;
  }

  /**
   * Images are loaded only when missing, so repeat calls reuse them. Music starts only when the
   * previous state was not 0.
   */
  void loadStageImages() {
    if (overlayImage == null)
      overlayImage = loadImage("byzd", 0, null);

    backgroundImage2 = null;
    isGameOver = false;
    battleMusicPath = "/kaishi.mid";

    if (coverImage == null)
      coverImage = loadImage("cover", 0, null);
    if (optionImage == null)
      optionImage = loadImage("option", 0, null);
    if (arrowLeftImage == null)
      arrowLeftImage = loadImage("arrow_l", 1, null);
    if (frameImage == null)
      frameImage = loadImage("bgframe", 1, null);
    if (arrowDownImage == null)
      arrowDownImage = loadImage("arrow_d", 1, null);
    if (tileImage == null)
      tileImage = loadImage("tile", 1, null);
    if (backImage == null)
      backImage = loadImage("back", 0, null);

    if (previousState != 0)
      playBattleMusic(1);

    frameCount = 0;
    isLocked = false;
    cursorIndex2 = 0;
    gameState = 1;

    // The ripple buffers are built only when frameDelay is 0. Each holds one entry per cover
    // pixel. The cover is drawn over black first, so transparent pixels read back as black in
    // paletteTable. This needs coverImage, which is loaded above.
    if (frameDelay == 0) {
      gridWidth = coverImage.getWidth();
      frameTick = coverImage.getHeight();
      rippleBufferNext = new short[gridWidth * frameTick];
      rippleBufferCurrent = new short[gridWidth * frameTick];
      colorTable = new int[gridWidth * frameTick];
      paletteTable = new int[gridWidth * frameTick];
      Image ripple = Image.createImage(gridWidth, frameTick);
      Graphics graphics = ripple.getGraphics();
      graphics.setColor(0);
      graphics.fillRect(0, 0, gridWidth, frameTick);
      GraphicsUtil.drawImage(graphics, coverImage, 0, 0, 0);
      ripple.getRGB(paletteTable, 0, gridWidth, 0, 0, gridWidth, frameTick);
    }
  }

  /**
   * The ripple buffers and the cover and option images are dropped so that loadStageImages
   * rebuilds and reloads them.
   */
  void resetGame(boolean keepSave, int slot) {
    gridWidth = 0;
    frameTick = 0;
    rippleBufferNext = null;
    rippleBufferCurrent = null;
    colorTable = null;
    paletteTable = null;

    isLocked = false;
    gameState = -1;
    coverImage = null;
    optionImage = null;
    GraphicsUtil.reset();
    if (keepSave) {
      startGame(keepSave, slot);
    } else {
      GameData.messages = new Vector(90);
      messageBox.show(3);
      pageTimer = 0;
      isMenuOpen = false;
      lineIndex2 = 0;
      startGame(false, 0);
      frameCount = 0;
    }
  }

  @Override
  public void run() {
    // The loop runs until drawEnabled is set and then quits the MIDlet. An exception in one frame
    // is printed and the loop carries on.
    while (!drawEnabled) {
      long started = System.currentTimeMillis();
      try {
        tick();
        // After a key has been handled in tick, all key state and the one-frame mode flags are
        // cleared, so each press acts once.
        if (keyReceived) {
          keyReceived = false;
          KeyInput.release(lastKeyCode);
          KeyInput.clear();
          forcedStop = false;
          isWaiting = false;
          isWarning = false;
          isAltMode = false;
          isFrozen = false;
          lastKeyCode = 0;
        }
        GraphicsUtil.flush();
        updateGame();
        refreshScreen();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      long elapsed = System.currentTimeMillis() - started;
      // Each frame is padded to frameInterval ms. If frameInterval is 50 and a frame took 30, the
      // thread sleeps 20. A slower frame gets no sleep and no catch-up.
      if (elapsed < (long)frameInterval) {
        try {
          Thread.sleep((long)frameInterval - elapsed);
        } catch (Exception ignored) {
        }
      }
    }
    GameMidlet.quit();
  }

  void updateGame() {
    // Once set, inMenuFlag stays true; this method never clears it.
    if (GameData.statValue("ST") >= 18 && !inMenuFlag
        && GameData.stats[GameData.statIndex("isST")] > 0)
      inMenuFlag = true;

    if (combatPanel != null)
      combatPanel.update();

    switch (gameState) {
      case 0:
      case 2:
      case 15:
      case 18:
        messageBox.update();
        break;
      default:
        break;
    }

    // Actors update only in states above 9, except the states listed here.
    if (gameState > 9 && !debugFlag && gameState != 114 && gameState != 115
        && gameState != 110 && gameState != 24 && gameState != 11 && gameState != 33) {
      for (int index = 0; index < actors2.size(); index++) {
        Actor actor = (Actor)actors2.elementAt(index);
        // An actor expires once elapsedSeconds reports more than 60 for its spawn time plus
        // elapsed. It is set to state 1 and leaves actors2.
        if (elapsedSeconds(actor.spawnTime + actor.elapsed) > 60L) {
          actor.state = 1;
          actor.elapsed = 0L;
          actors2.removeElementAt(index);
          actor = null;
        }
      }

      if (gameState != 33)
        frameCount = frameCount < 3 ? ++frameCount : 0;

      // cycleIndex wraps to 0 after cycleLength - 1. With cycleLength 0 or 1 it stays at 0.
      cycleIndex = (byte)(cycleIndex < cycleLength - 1 ? cycleIndex + 1 : 0);
      for (int index = 0; index < actors.size(); index++)
        ((Actor)actors.elementAt(index)).selected = false;

      if (gameState == 18 && GameData.mode == 5 && player.state != 4 && !isCutscene)
        handleMoveInput();

      if (debugFlag)
        return;

      for (int index = 0; index < actors.size(); index++) {
        Actor actor = (Actor)actors.elementAt(index);
        if (actor.cooling) {
          // The cooldown drops by frameInterval each frame, or by maxDelay when frameInterval is
          // 1. For example, with frameInterval 1, maxDelay 50 and cooldown 120, it goes 70, then
          // 20, then 0, and cooling switches off.
          if (actor.cooldown >= (frameInterval == 1 ? maxDelay : frameInterval)) {
            actor.cooldown -= frameInterval == 1 ? maxDelay : frameInterval;
          } else {
            actor.cooldown = 0;
            actor.cooling = false;
          }
        }

        if (actor.acting) {
          // The post-increment means an action runs for actionLimit + 1 ticks, from 0 through
          // actionLimit. A repeating actor that is blocked gives the tick back, so blocked frames
          // do not use up its limit.
          if (actor.actionTicks++ <= actor.actionLimit) {
            if (actor.name == player.name) {
              movePlayer(actor.direction);
            } else if (GameData.mode != 5 && actor.name == blockingName) {
              if (actor.repeat)
                actor.actionTicks--;
            } else {
              actor.setDirection(actor.direction);
              if (canMoveTo(actor))
                actor.step(actor.facing);
              else if (actor.repeat)
                actor.actionTicks--;
            }
          } else if (!actor.repeat) {
            if (actor.name == player.name) {
            }
            actor.acting = false;
            actor.actionStep = 0;
            if (actor.name.equals(stageName))
              messageBox.show(3);
          } else {
            // A repeating action never ends by itself. It turns the actor and restarts the tick
            // count.
            actor.direction = actor.turn(actor.direction);
            actor.actionTicks = 0;
          }
        } else {
          if (actor.state == 1 && !actor.frozen) {
            if (actor.isMoving()) {
              actor.moveTo(actor.targetX, actor.targetY);
              updateBattler(actor);
            } else if (actor.isNear(player) && actor.isInRange(player)
                && GameData.mode == 5 && !chaseActive && !encounterOn) {
              // A chaser waits waitLimit frames, then heads for the centre of the player's sprite
              // and starts waiting again.
              if (actor.waitCount >= actor.waitLimit) {
                actor.waitCount = 0;
                actor.moveTo(player.x + (player.sprite.width >> 1),
                    player.y + (player.sprite.height >> 1));
              } else {
                actor.waitCount++;
              }
              updateBattler(actor);
            } else if (GraphicsUtil.random(0, 20) == 0) {
              actor.setDirection(GraphicsUtil.random(0, 4));
            } else {
              updateBattler(actor);
            }
          }
          if (actor.state == 6 && actor.animLength > 0) {
            updateBattler(actor);
            actor.animPos++;
            if (actor.animPos >= actor.animLength) {
              actor.animPos = 0;
              turnRandomly(actor, 4);
            }
          }
          if (actor.state == 10)
            updateBattler(actor);
          if (actor.state == 9 && actor.animLength > 0)
            handleBattler(actor);
        }

        // The timer counts down only on the last step of the current frame's duration, and only
        // when stepCount equals stepLimit. When it runs out, frame and facing go back to
        // baseFrame.
        if (actor.timed) {
          short duration = actor.sprite.frames[actor.frame].duration;
          if (actor.actionStep == duration - 1) {
            if (actor.stepCount == actor.stepLimit)
              actor.timer--;
            if (actor.timer <= 0) {
              actor.timed = false;
              actor.frame = (byte)actor.baseFrame;
              actor.facing = (byte)actor.baseFrame;
              actor.actionStep = 0;
              if (actor.name.equals(bossName))
                messageBox.show(3);
            }
          }
        }

        // Selected flags are cleared at the top of every pass, so only actors marked during this
        // frame take applyFacing.
        if (actor.selected && actor.state != 4)
          actor.applyFacing(actor.facing);
        else
          actor.advance(actor.facing);
        actor = null;
      }
    }

    switch (gameState) {
      case 0:
        // The splash shows logo1 and swaps to logo2 at frame 20. At frame 40 it loads settings and
        // opens the sound menu.
        if (frameCount < 40) {
          if (frameCount == 20)
            backgroundImage2 = loadImage("logo2", 0, null);
          frameCount++;
          break;
        }
        loadSettings();
        showSoundMenu();
        break;
      case 1:
        if (frameCount < 10) {
          frameCount++;
        } else {
          frameCount = 0;
        }
        break;
      case 2:
        // frameCount steps by 3 through 0 to 60, and 63 wraps to 0.
        frameCount += 3;
        if (frameCount > 60)
          frameCount = 0;
        break;
      case 10:
        if (gameState == 10) {
          // animFrame2 cycles through 0 to 4.
          if (animFrame2++ > 3)
            animFrame2 = 0;
        }
        break;
      case 11:
        // The clock advances like the cooldowns. A fadeTimer of 0 never returns on its own.
        animFrame += frameInterval == 1 ? maxDelay : frameInterval;
        if (fadeTimer > 0 && animFrame >= fadeTimer) {
          restorePreviousState();
          break;
        }
        break;
      case 15:
        hud.update();
        break;
      case 18:
        // While dirty, cursorY counts down by one per frame from 47. Above 19 it pins level to 320
        // and scrollY to 0. At exactly 20 it takes a single 320x240 snapshot of the scene. At 0 or
        // below it resets everything. The decrement below still runs after a reset, so the next
        // dirty run starts at 46.
        if (dirty) {
          if (cursorY > 0) {
            if (cursorY > 19) {
              if (level != 320)
                level = 320;
              if (scrollY != 0)
                scrollY = 0;
            }
            if (cursorY == 20 && backgroundImage == null) {
              hasSnapshot = true;
              backgroundImage = Image.createImage(320, 240);
              Graphics graphics = backgroundImage.getGraphics();
              if (!hideScene && collisionMap != null)
                collisionMap.drawBack(graphics, 0, 0);
              drawActors(graphics);
              if (!hideScene && collisionMap != null)
                collisionMap.drawFront(graphics, 0, 0);
            }
          } else {
            System.out.println("\u91cd\u7f6e");
            if (GameData.mode != 5)
              messageBox.show(3);
            dirty = false;
            cursorY = 47;
            backgroundImage = null;
            if (confirmBox != null) {
              System.out.println("\u56de\u6536");
              // Dropping the confirmation box also empties the shared image cache, so every cached
              // image is reloaded on next use.
              imageCache.clear();
              confirmBox = null;
            }
          }
          cursorY--;
        }
        break;
      case 23:
        // Scrolls the camera step by step until the pending offset is used up.
        if (pendingDx == 0 && pendingDy == 0) {
          // The camera is handed back one frame after the last step, once both offsets are zero.
          messageBox.show(3);
          gameState = 18;
        } else {
          // Each axis moves at most moveSpeed per frame. A positive pending offset moves the
          // camera toward lower coordinates, and a negative one toward higher. For example,
          // pendingDx 10 with moveSpeed 4 moves 4, 4, then 2. moveSpeed must be positive or a
          // positive offset never reaches zero.
          if (pendingDx > 0) {
            if (pendingDx >= moveSpeed) {
              pendingDx -= moveSpeed;
              cameraX -= moveSpeed;
              cameraX2 -= moveSpeed;
            } else {
              cameraX -= pendingDx;
              cameraX2 -= pendingDx;
              pendingDx = 0;
            }
          }
          if (pendingDx < 0) {
            if (pendingDx <= -moveSpeed) {
              pendingDx += moveSpeed;
              cameraX += moveSpeed;
              cameraX2 += moveSpeed;
            } else {
              cameraX += pendingDx;
              cameraX2 += pendingDx;
              pendingDx = 0;
            }
          }
          if (pendingDy > 0) {
            if (pendingDy >= moveSpeed) {
              pendingDy -= moveSpeed;
              cameraY -= moveSpeed;
              cameraY2 -= moveSpeed;
            } else {
              cameraY -= pendingDy;
              cameraY2 -= pendingDy;
              pendingDy = 0;
            }
          }
          if (pendingDy < 0) {
            if (pendingDy <= -moveSpeed) {
              pendingDy += moveSpeed;
              cameraY += moveSpeed;
              cameraY2 += moveSpeed;
            } else {
              cameraY += pendingDy;
              cameraY2 += pendingDy;
              pendingDy = 0;
            }
          }
          break;
        }
        break;
      case 24:
        animFrame += frameInterval == 1 ? maxDelay : frameInterval;
        if (fadeTimer > 0 && animFrame >= fadeTimer) {
          restorePreviousState();
          break;
        }
        break;
      case 25:
        if (frameCounter < 20)
          frameCounter++;
        animFrame += frameInterval == 1 ? maxDelay : frameInterval;
        break;
      default:
        break;
    }

    if (isTextShowing) {
      // collisionMap must be set whenever isTextShowing is true.
      if (collisionMap.fadeFrames > 0) {
        collisionMap.fadeFrames--;
      } else {
        isTextShowing = false;
      }
    }
    if (flashScreen) {
      if (flashTimer > 0) {
        flashTimer--;
      } else {
        flashScreen = false;
      }
    }
    // frameStep saturates at 20.
    if (frameStep < 20)
      frameStep++;
  }

  /**
   * Draws the text four times, one pixel off in each direction, in outlineColor, then once on top
   * in textColor. The clip is left set to the text box, so callers must reset it before drawing
   * elsewhere.
   */
  static void drawOutlinedText(Graphics graphics, String text, int x, int y,
      int outlineColor, int textColor, Font font) {
    graphics.setClip(x - 1, y - 1, font.stringWidth(text) + 5, font.getHeight() + 5);
    graphics.setColor(outlineColor);
    // Anchor 20 is Graphics.TOP | Graphics.LEFT.
    graphics.drawString(text, x - 1, y, 20);
    graphics.drawString(text, x + 1, y, 20);
    graphics.drawString(text, x, y - 1, 20);
    graphics.drawString(text, x, y + 1, 20);
    graphics.setColor(textColor);
    graphics.drawString(text, x, y, GraphicsUtil.anchor);
  }
}
