package unnamed;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GameCanvas extends FullCanvas implements Runnable {

	public static int animTick;
	public static int scrollY;
	public static boolean hasSnapshot;
	public Image armorIcon = null;
	Image backgroundImage2;
	int frameDelay = 200;
	public int cursorY = 47;
	int[] colorTable;
	static byte previousState;
	public static byte gameState = -1;
	int frameCounter = 0;
	boolean blinkOn = false;
	int tickCounter = 0;
	public static final Font smallFont = Font.getFont(0, 0, 8);
	public static final Font defaultFont = Font.getFont(0, 0, 0);
	Hud combatPanel;
	public static Listener activeDialog;
	static byte menuIndex;
	static byte dialogStep;
	static int enemyY;
	static int checksumA = -1996496005;
	static int overlayColor = -2013265920;
	static int maxDelay = 50;
	int drawX;
	int charIndex;
	int pageIndex;
	int fadeTimer;
	int stateTimer;
	int stateCount;
	static boolean debugFlag;
	String selectedOptionText;
	String playerName2;
	String[] menuItems;

	static final String[] soundLabels = { "音效：" };
	static String[] saveSlotLabels = new String[2];
	static String[] saveSlotPrefixes = { "存档一：", "存档二：" };
	boolean hasPendingPurchase;
	static boolean inMenuFlag = false;
	byte doubleExpFlag;
	int doubleGoldFlag;
	static String battleMusicPath;
	static Vector actors = new Vector();
	static Vector actors2 = new Vector();
	static int[][] heroStats = new int[4][11];
	int gold;
	byte battlerIndex;
	byte itemSelectIndex;
	static byte[][] equipIds = new byte[4][6];
	static byte[] itemList;
	static int[] cells;
	static int[] cellIds;
	static byte[] goodsTypeIndex;
	static int[] goodsPrices;
	DetailList battleScreen;
	DetailList soundMenu;
	DetailList activeMenu;
	DetailList saveSlotMenu;
	DetailList loadSlotMenu;
	DetailList shopMenu;
	DetailList battleMenu;
	DetailList reviveMenu;
	DetailList mapMenu;
	GameData messageBox;
	Hud2 hud;
	Resources gachaScreen;
	public static Hashtable imageCache = new Hashtable();
	boolean isGameOver;
	static Vector party = new Vector();
	static Image focusBorderImg;
	static Image iconSheet;
	static Image number0Img;
	static Image levelDigits;
	static Image roleNamesImg;
	static Image statSheet;
	static Image labelSheet;
	static Image barSheet;
	static Image buttonUp;
	static Image buttonDown;
	static Image boyImg;
	static Image arrowIcons;
	static Image operaImg;
	static Image menuItem0Img;
	static Image menuItem1Img;
	static Image menuBgImg;
	static Image cImg;
	static Image changeRoleImg;
	static 	Image[] heroPortraitImages;
	static DetailList emptyMenuA;
	static DetailList emptyMenuB;
	static Hud descriptionText;
	static boolean detailOpen = false;
	static boolean firstRun = true;
	 Image armIconImg;
	public static boolean divineSkillLearned = false;
	public boolean menu6Alt;
	public boolean altDialogOpen;
	public int pendingSlot;
	public DetailList altMenu;
	public DetailList altDialog;
	public static boolean gachaActive = false;
	public static int buyQuantity = 0;

	void onMenuAction(Object source, int action, int index) {
		switch (action) {
		case 0:
			if ((DetailList) source == gachaScreen.modeMenu) {
				gachaScreen.mode = index;
				gachaScreen.showGoods();
			} else if ((DetailList) source == gachaScreen.goodsMenu) {
				gachaScreen.goodsIndex = gachaScreen.goodsMenu.getSelectedIndex();
				gachaScreen.countMenu = null;
				gameState = 112;
				// 第一次确认只记录状态，再次确认才执行买卖
				if (!gachaActive) {
					gachaActive = true;
				} else if (gachaScreen.mode == 0) {
					// The total cost is price times quantity, checked before anything changes.
					// Price 30, quantity 3 and 80 gold gives 80 - 90 < 0, so the purchase is
					// refused and no money or items move.
					if (gold - goodsPrices[gachaScreen.goodsIndex] * buyQuantity < 0) {
						messageBox.showMessage("真遗憾，钱不够！", 0, true, false);
						gachaActive = false;
						buyQuantity = 0;
						return;
					}
					// Money and item are applied one unit at a time, so quantity 3 makes three
					// addMoney and three addItem calls. A quantity of 0 changes nothing and shows
					// no message.
					for (int i = 0; i < buyQuantity; i++) {
						messageBox.addMoney(-goodsPrices[gachaScreen.goodsIndex], false);
						messageBox.addItem(goodsTypeIndex[gachaScreen.goodsIndex], 1, false);
					}
					if (buyQuantity != 0) {
						messageBox.showMessage("购买成功！", 0, true, false);
					}
					gachaActive = false;
					buyQuantity = 0;
				} else {
					// Selling adds the price and removes one owned copy per unit. The goods index
					// is mapped to an item id through goodsTypeIndex.
					for (int i = 0; i < buyQuantity; i++) {
						messageBox.addMoney(goodsPrices[gachaScreen.goodsIndex], false);
						cells[goodsTypeIndex[gachaScreen.goodsIndex]]--;
					}
					if (buyQuantity != 0) {
						messageBox.showMessage("卖出成功！", 0, true, false);
					}
					gachaActive = false;
					buyQuantity = 0;
				}
			}
			else if ((DetailList) source == loadSlotMenu) {
				if (hasSave(index)) {
					// The slot is kept here because the confirm dialog's own index is the chosen
					// option, not the slot. Slots with no records open no dialog.
					pendingSlot = index;
					altDialogOpen = true;
					String[] opts = { "读取", "取消" };
					altDialog = new DetailList(null, opts, 0, 155, opts.length, 1, 130);
					altDialog.initialize();
					altDialog.focused = true;
				}
			} else if ((DetailList)source == altDialog) {
				if (index == 0) {
					// 读档
					releaseImages();
					loadSlotMenu = null;
					clearCaches();
					resetGame(true, pendingSlot); // 加载进游戏
				} else {
					// 取消
					altDialogOpen = false;
					loadSlotMenu.activate();
				}
			} else if ((DetailList)source == altMenu) {
				if (index == 0) {
					// 确定覆盖
					saveGame(saveSlotMenu.selectedIndex);
					releaseImages();
				} else {
					// 取消
					menu6Alt = false;
					saveSlotMenu.activate();
				}
			} else if ((DetailList)source == saveSlotMenu) {
				// saveSlotMenu 是存档菜单，index为其选中槽
				try {
					// Opening with create set to true makes an empty store for a new slot. Any
					// records mean a save exists, so overwriting asks first.
					RecordStore recordStore = RecordStore.openRecordStore("huanjing" + index, true);
					int numRecords = recordStore.getNumRecords();
					recordStore.closeRecordStore();
					
					if (numRecords > 0) {
						menu6Alt = true;
						String[] strs = { "确定覆盖存档", "取消覆盖存档" };
						altMenu = new DetailList(null, strs, 0, 155, strs.length, 1, 130);
						altMenu.initialize();
						altMenu.focused = true;
					} else {
						saveGame(index);  // 直接保存
						releaseImages();
					}
				} catch (RecordStoreFullException ex) {
					ex.printStackTrace();
				} catch (RecordStoreNotFoundException ex) {
					ex.printStackTrace();
				} catch (RecordStoreException ex) {
					ex.printStackTrace();
				}
			}else if ((DetailList) source == battleScreen) {
				// The selection is read and stored in "optionIndex" before the menu is cleared and
				// the text shown.
				int selected = battleScreen.getSelectedIndex();
				battleScreen = null;
				gameState = 18;
				GameData.setVariable("optionIndex", selected);
				messageBox.showText(selectedOptionText);
			} else if ((DetailList) source == hud.commandMenu) {
			    hud.onCommand(index);
			} 
			break;
		default:
			break;
		}
	}

	void updateActor(Actor actor) {
		actor.turn(actor.direction);
	}

	void restorePreviousState() {
		if (hud.subMenu != null) {
			hud.subMenu.activate();
			hud.subMenu.dirty = true;
		}
		activeMenu = null;
		stateTimer = 0;
		if (!debugFlag) {
			messageBox.setMode(3);
		}
		Util.freeMemory();
		// The shop returns to the goods list as is in mode 0. In the other mode the list is nulled
		// and built again by showGoods.
		if (previousState == 112) {
			if (gachaScreen.mode == 0) {
				gameState = 112;
				gachaScreen.goodsMenu.activate();
				if (hasPendingPurchase) {
					hasPendingPurchase = false;
				}
			} else {
				gachaScreen.goodsMenu = null;
				gameState = 109;
				gachaScreen.showGoods();
			}
		} else {
			// Leaving the save menu always goes to state 18 and does not return to the stored
			// state.
			if (previousState == 6) {
				saveSlotMenu = null;
				gameState = 18;
			} else {
				System.out.println("b_PreState" + previousState);
				gameState = previousState;
				if (previousState == 115) {
					battleMenu.activate();
				}
				if (previousState == 125) {
					mapMenu.activate();
				}
				if (previousState == 111) {
					gachaScreen.countMenu.activate();
				}
			}
		}
		// Frame and state counters restart on every return so timed steps begin from zero.
		frameCounter = 0;
		stateCount = 0;
	}

	public void loadSlotInfo(int slot) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("huanjing"
					+ slot, true);
			if (recordStore.getNumRecords() <= 0) {
				saveSlotLabels[slot] = saveSlotPrefixes[slot] + " " + "没有存档";
				recordStore.closeRecordStore();
				return;
			}
			// Record 1 starts with a UTF string, which becomes the slot label. Any failure is
			// swallowed and leaves the label as it was.
			byte[] buf = recordStore.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(buf);
			DataInputStream dis = new DataInputStream(bais);

			playerName2 = dis.readUTF();
			saveSlotLabels[slot] = saveSlotPrefixes[slot] + "  " + playerName2;

			dis.close();
			recordStore.closeRecordStore();
			bais.close();
			dis.close();
			bais = null;
			dis = null;
			recordStore = null;
			Util.freeMemory();
		} catch (Exception e) {
		}
	}

	void applyItemEffect(int hero, int item) {
		System.out.println("类型：" + getTileFlag(item, 2));
		System.out.println("血量：" + getTileFlag(item, 7));
		// Types 4 and 5 add flat amounts from columns 7 and 8. Types 6 and 7 add a percentage of
		// the maxima in stats 6 and 7: value 25 with maximum 200 adds 25 * 200 / 100 = 50.
		if (getTileFlag(item, 2) == 4 || getTileFlag(item, 2) == 5) {
			heroStats[hero][0] += getTileFlag(item, 7);
			heroStats[hero][1] += getTileFlag(item, 8);
		}
		if (getTileFlag(item, 2) == 6 || getTileFlag(item, 2) == 7) {
			heroStats[hero][0] += getTileFlag(item, 7) * heroStats[hero][6]
					/ 100;
			heroStats[hero][1] += getTileFlag(item, 8) * heroStats[hero][7]
					/ 100;
		}
		// Both stats are capped at their maxima after healing.
		if (heroStats[hero][0] > heroStats[hero][6]) {
			heroStats[hero][0] = heroStats[hero][6];
		}
		if (heroStats[hero][1] > heroStats[hero][7]) {
			heroStats[hero][1] = heroStats[hero][7];
		}
		if (!debugFlag) {
			gameState = 7;
		}
		cells[item]--;
		// When the last copy is used the list is rebuilt and the selection pulled back into range.
		// A null list leaves the selection untouched.
		if (cells[item] <= 0) {
			itemList = listAvailableItems();
			if (itemList != null) {
				if (itemSelectIndex > itemList.length - 1) {
					itemSelectIndex = (byte) (itemList.length - 1);
				}
			}
		}
	}

	/**
	 * Free count is owned count minus copies equipped by the four heroes. Owning 2 with one
	 * equipped leaves 1. Only slots 0 to 4 are counted, and a negative id marks an empty slot.
	 */
	void recalcAvailableItems() {
		for (int i = 0; i < cellIds.length; i++) {
			cellIds[i] = cells[i];
		}
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 5; j++) {
				if (equipIds[i][j] >= 0) {
					cellIds[equipIds[i][j]]--;
				}
			}
		}
	}

	void releaseImages() {
		iconSheet = null;
		focusBorderImg = null;
		number0Img = null;
		levelDigits = null;
		roleNamesImg = null;
		statSheet = null;
		changeRoleImg = null;
		labelSheet = null;
		barSheet = null;
		buttonUp = null;
		buttonDown = null;
		boyImg = null;
		arrowIcons = null;
		operaImg = null;
		menuItem0Img = null;
		menuItem1Img = null;
		armIconImg = null;
		menuBgImg = null;
		cImg = null;
		if (heroPortraitImages != null) {
			for (int i = 0; i < heroPortraitImages.length; i++) {
				heroPortraitImages[i] = null;
			}
			heroPortraitImages = null;
		}
		Util.freeMemory();
	}

	/**
	 * Only missing images are loaded, so repeat calls reuse what is held. Menu state is reset
	 * every time, with previousState 18 and gameState 7.
	 */
	void loadImages() {
		if (iconSheet == null)
			iconSheet = loadImage("menuBorder", 4, null);
		if (focusBorderImg == null)
			focusBorderImg = loadImage("focusBorder", 4, null);
		if (number0Img == null)
			number0Img = loadImage("number0", 4, null);
		if (levelDigits == null)
			levelDigits = loadImage("number1", 4, null);
		if (roleNamesImg == null)
			roleNamesImg = loadImage("roleNames", 4, null);
		if (statSheet == null)
			statSheet = loadImage("state0", 4, null);
		if (changeRoleImg == null)
			changeRoleImg = loadImage("changerole", 4, null);
		if (labelSheet == null)
			labelSheet = loadImage("state1", 4, null);
		if (barSheet == null)
			barSheet = loadImage("expBorder", 4, null);
		if (buttonUp == null)
			buttonUp = loadImage("corn", 4, null);
		if (buttonDown == null)
			buttonDown = loadImage("corn1", 4, null);
		if (boyImg == null)
			boyImg = loadImage("boy", 4, null);
		if (arrowIcons == null)
			arrowIcons = loadImage("pointer", 4, null);
		if (operaImg == null)
			operaImg = loadImage("opera", 4, null);
		if (menuItem0Img == null)
			menuItem0Img = loadImage("menuItem0", 4, null);
		if (menuItem1Img == null)
			menuItem1Img = loadImage("menuItem1", 4, null);
		if (menuBgImg == null)
			menuBgImg = loadImage("menuBg", 4, null);
		if (cImg == null)
			cImg = loadImage("c", 4, null);
		if (armIconImg == null)
			armIconImg = loadImage("armicon", 1, null);
		if (heroPortraitImages == null) {
			heroPortraitImages = new Image[4];
			for (int i = 0; i < heroPortraitImages.length; i++) {
				heroPortraitImages[i] = loadImage("rolehead" + i, 4, null);
			}
		}
		emptyMenuA = new DetailList(null, null, 0, 0, 1, 1, 10);
		emptyMenuB = new DetailList(null, null, 0, 0, 1, 1, 10);
		descriptionText = new Hud("                   ", 95, 165, smallFont.getHeight(), 1, smallFont);
		detailOpen = false;
		firstRun = true;
		previousState = 18;
		gameState = 7;
		menuIndex = 0;
		battlerIndex = 0;
	}

	void showSaveMenu() {
		menu6Alt = false;
		for (int i = 0; i < saveSlotLabels.length; i++) {
			loadSlotInfo(i);
		}
		String[] options = { saveSlotLabels[0], saveSlotLabels[1] };
		saveSlotMenu = new DetailList(null, options, 0, 0, 3, 1, 295);
		saveSlotMenu.slotStyle = true;
		saveSlotMenu.computeLayout();
		saveSlotMenu.initialize();
		saveSlotMenu.activate();
		saveSlotMenu.bordered = true;
		// The current state is saved before switching so restorePreviousState can return to it.
		previousState = gameState;
		gameState = 6;
	}

	void showSoundMenu() {
		soundMenu = new DetailList(null, soundLabels, 0, 0, 1, 1, 110);
		refreshSoundLabel();
		soundMenu.bordered = true;
		soundMenu.computeLayout();
		soundMenu.initialize();
		soundMenu.activate();
		previousState = gameState;
		gameState = 33;
	}

	void markTransitionDone() {
		isGameOver = true;
		previousState = gameState;
		gameState = 33;
	}

	void showReviveMenu() {
		String options[];

		options = new String[2];
		options[0] = "即时复活";
		options[1] = "退出游戏";
		reviveMenu = new DetailList(null, options, 0, 40, 2, 1, 100);
		reviveMenu.focused = true;
		reviveMenu.initialize();
		gameState = 116;
	}

	void showShopMenu() {
		if (inMenuFlag == false) {
			return;
		}
		int i = 0;
		String[] options = null;

		options = new String[4];
		options[0] = "购买神行";
		if (!divineSkillLearned) {
			options[0] = "购买神行";
		} else {
			options[0] = "神行已获得";
		}
		if (doubleExpFlag == 0) {
			options[1] = "双倍经验";
		} else {
			options[1] = "双倍经验已获得";
		}
		
		// Each pass overwrites blinkOn. Stat 8 below 50 offers the level purchase.
		for (i = 0; i < party.size(); i++) {
			if (heroStats[((Cell) party.elementAt(i)).roleIndex][8] < 50) {
				blinkOn = true;
			} else {
				blinkOn = false;
			}
		}
		if (blinkOn)
			options[3] = "连升三级";
		else
			options[3] = "角色等级已满";
		
		if (doubleGoldFlag == 0) {
			options[2] = "双倍金钱";
		} else if (doubleGoldFlag == 1) {
			options[2] = "双倍金钱已购买";
		}
		
		shopMenu = new DetailList(null, options, 110, 40, 4, 1, 100);
		shopMenu.focused = true;
		shopMenu.initialize();
		gameState = 114;
	}

	void showLoadMenu() {
		altDialogOpen = false;
		for (int i = 0; i < saveSlotLabels.length; i++) {
			loadSlotInfo(i);
		}
		if (previousState == 1) {
			loadSlotMenu = new DetailList(null, saveSlotLabels, 0, 0, 3, 1, 295);
		} else {
			loadSlotMenu = new DetailList(null, saveSlotLabels, 0, 0, 3, 1, 295);
		}
		loadSlotMenu.bordered = true;
		loadSlotMenu.slotStyle = true;
		loadSlotMenu.computeLayout();
		loadSlotMenu.initialize();
		loadSlotMenu.activate();
		previousState = gameState;
		gameState = 5;
	}
	  void showOptionMenu() {
		  battleScreen = new DetailList(null, menuItems, 0, 40, menuItems.length, 1, 130);
		  battleScreen.initialize();
		  battleScreen.focused = true;
		  gameState = 101;
	  }

	byte[] findItemsOfType(int itemType) {
		// Free counts are refreshed first so equipped copies are not offered.
		recalcAvailableItems();
		int i = 0;
		int roleId = ((Cell) party.elementAt(battlerIndex)).roleIndex;
		int p = 0;
		byte[] result = null;
		Object tmp = null;
		byte[] found = new byte[8];
		for (i = 0; i < cells.length; i++) {
			if (getTileFlag(i, 2) <= 3 && cellIds[i] > 0) {
				// Role 4 uses the items of role 0.
				if (roleId == 4) {
					roleId = 0;
				}
				// Column 1 must match the role, or be 99 for any role. Types below 4 match
				// exactly, and type 4 asks for items whose type is -1.
				if ((getTileFlag(i, 1) == roleId || getTileFlag(i, 1) == 99)
						&& ((getTileFlag(i, 2) == itemType && (itemType < 4)) || (getTileFlag(i, 2) == -1 && itemType == 4))) {
					found[p] = (byte) i;
					p++;
				}
			}
		}
		if (p > 0) {
			result = new byte[p];
			for (i = 0; i < p; i++) {
				result[i] = found[i];
			}
		}
		// Null, not an empty array, when nothing matches.
		return result;
	}
	void handleBattler(Actor actor) {

		if (canMoveTo(actor)) {
			actor.move(actor.direction);
		} else {
			// One random turn and one retry, so the actor may stay in place.
			turnRandomly(actor, 1);
			if (canMoveTo(actor)) {
				actor.move(actor.direction);
			}
		}
	}

	public static void drawImageClipped(Graphics g, Image picture, int pictureX, int pictureY, int clipX, int clipY, int windowWidth, int windowHight) {
		// The clip is left set for the caller, and the image is shifted so (clipX, clipY) lands at
		// (pictureX, pictureY). Anchor 20 is TOP | LEFT.
		g.setClip(pictureX, pictureY, windowWidth, windowHight);
		g.drawImage(picture, pictureX - clipX, pictureY - clipY, 20);
	}

	void refreshScreen() {
		repaint();
		// serviceRepaints waits until the pending paint has finished.
		serviceRepaints();
	}

	void playBattleMusic(int mode) {
		if (dialogStep > 0) {
			// Any playing track is stopped before a new one starts.
			if (activeDialog != null) {
				activeDialog.stop();
				activeDialog = null;
			}
			String musicFile = null;
			switch (mode) {
			case 1:
				musicFile = battleMusicPath;
				break;
			case 2:
				if (hud.bossBattle) {
					musicFile = "/zhandou.mid";
				} else {
					musicFile = "/zhandou.mid";
				}
				break;
			default:
				break;
			}
			activeDialog = new Listener(musicFile, -1);
			activeDialog.play();
		}
	}

	public static Image loadImage(String name, int type, String sheetName) {
		Object image = null;
		String imagePath = null;
		String sheetPath = null;
		if (name != null) {
			name = name.toLowerCase();
		}
		if (sheetName != null) {
			sheetName = sheetName.toLowerCase();
		}
		try {
			switch (type) {

			case 0:
				imagePath = "/" + name + ".p";
				break;
			case 1:
				imagePath = "/gameRes/" + name + ".p";
				break;
			case 2:
				imagePath = "/map" + name;
				break;
			case 3:
				imagePath = "/action/" + name + ".p";
				break;
			case 4:
				imagePath = "/Ui/" + name + ".p";
				break;
			case 5:
				imagePath = "/fightUi/" + name + ".p";
				break;
			default:
				break;
			}
			if (sheetName != null) {
				switch (type) {
				case 0:
					sheetPath = "/" + sheetName + ".pt";
					break;
				case 1:
					sheetPath = "/gameRes/" + sheetName + ".pt";
					break;
				case 2:
					sheetPath = "/map" + sheetName + ".pt";
					break;
				case 3:
					sheetPath = "/action/" + sheetName + ".pt";
					break;
				case 4:
					sheetPath = "/Ui/" + sheetName + ".pt";
					break;
				default:
					break;
				}
			}
			image = null;
			String cacheKey;
			if (sheetName == null) {
				cacheKey = imagePath;
			} else {
				cacheKey = imagePath + sheetPath;
			}
			// A key that is present but maps to null is rebuilt and stored again. A present image
			// is returned without reloading.
			if (imageCache.containsKey(cacheKey)) {
				image = (Image) imageCache.get(cacheKey);
				if (image == null) {
					if (sheetName == null) {
						image = Util.createImage(imagePath);
					} else {
						image = Util.createImage(imagePath, sheetPath);
					}
					imageCache.put(cacheKey, image);
				}
			} else {
				System.out.println(imagePath+"  asdf fdfd ");
				if (sheetName == null) {
					image = Util.createImage(imagePath);
				} else {
					image = Util.createImage(imagePath, sheetPath);
				}
				// 只缓存动作图片
				if (type == 3) {
					imageCache.put(cacheKey, image);
				}
			}
			return (Image) image;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Any exception yields a blank 2x2 image in place of a failure, so callers get an image
		// object either way.
		return Image.createImage(2, 2);
	}

	static Animation loadAnimation(String animName, String[] frames, String[] frameSets) {
		String animPath = "/action/" + animName.toLowerCase() + ".an";
		Animation animation;
		// The key joins the path with the frameSets array, and an array turns into its identity
		// string, not its contents. Only the same array instance (or null) hits this entry, and
		// equal contents in a new array load a second copy.
		if (imageCache.containsKey(animPath + frameSets)) {
			animation = (Animation) imageCache.get(animPath + frameSets);
			// A cached animation whose frames were dropped gets them reloaded through loadImage,
			// which caches frames as type 3 action images.
			if (animation.frames == null) {
				animation.frames = new Image[frames.length];
				for (int i = 0; i < frames.length; i++) {
					if (frameSets == null) {
						animation.frames[i] = loadImage(frames[i], 3, null);
					} else {
						animation.frames[i] = loadImage(frames[i], 3, frameSets[i]);
					}
				}
			}
		} else {
			animation = Animation.load(animPath, frames, frameSets);
			imageCache.put(animPath + frameSets, animation);
		}
		return animation;
	}

	void clearCaches() {
		// Actors release their resources before the vectors and caches are emptied.
		for (int i = 0; i < actors.size(); i++) {
			((Actor) actors.elementAt(i)).release();
		}
		actors.removeAllElements();
		actors2.removeAllElements();
		imageCache.clear();
		Util.freeMemory();
	}


	}
