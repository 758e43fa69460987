package unnamed;

import com.dobetter.client.GameMidlet;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas implements Runnable {

	public static int statusValue;

	public static int statusParam;

	public static boolean statusFlag;

	Image backgroundImage2;

	Image overlayImage;

	int frameDelay = 200;

	public int menuOffset = 47;

	int gridWidth;

	int frameTick;

	short[] rippleBufferNext;

	short[] rippleBufferCurrent;

	int[] colorTable;

	int[] paletteTable;

	public static byte gameState = -1;

	boolean blinkOn = false;

	public static final Font smallFont = Font.getFont(0, 0, 8);

	static final int fontHeight = smallFont.getHeight();

	int cooldownTimer;

	static int animTick;

	static int overlayColor = -2013265920;

	int pageTimer;

	int cursorIndex2;

	int fadeTimer;

	static boolean debugFlag;

	boolean isMenuOpen;

	int lineIndex2;

	boolean isLocked;

	String playerName2;

	String hintText;

	String[] dialogLines;

	private boolean loadingDone;

	static boolean inGameFlag = true;

	int cursorIndex;

	String[] menuItems2;

	Image coverImage;

	static Image arrowDownImage;

	static Image backImage;

	final int maxItems;

	int cameraX;

	int cameraY;

	int itemCount;

	static int frameCount;

	Image optionImage;

	Image arrowLeftImage;

	static Actor player;

	static int cameraX2;

	static int cameraY2;

	String mapName;

	int resetX;

	int resetY;

	int prevW;

	int prevX;

	byte savedB;

	int prevL;

	int prevM;

	static int highlightColor = 0xffffff;

	static int red = 0xff0000;

	static int[][] heroStats = new int[4][11];

	static long[][] counters = new long[4][2];

	boolean[][] flags;

	int gold;

	static byte[][] equipIds = new byte[4][6];

	static int[] cells;

	static int[] cellIds;

	static byte[] goodsTypeIndex;

	static int[] availableKeys;

	static int fightLevel = 0;

	GameData messageBox;

	Hud2 hud;

	boolean encounterSwitch;

	boolean encounterOn;

	static Vector party = new Vector();

	static Vector monsterList = new Vector();

	static int boxX = 58;

	static int boxY = 0;

	static int boxWidth = 203;

	static int boxHeight = 238;

	static boolean needsRedraw = false;

	public static int[] itemCounts;

	public static int[] extraCounts;

	public static boolean isSaveComplete = false;

	int loadFlag;

	int firstVisibleLine;

	int listIndex;

	int listSize;

	int frameStep;

	void drawTitleScreen(Graphics g) {
		g.setClip(0, 0, 320, 240);
		g.setColor(0x000000);
		g.fillRect(0, 0, 320, 240);
		int w = optionImage.getWidth();
		// The option image is a sheet of 7 equal rows, and cursorIndex2 picks the row to show.
		int h = optionImage.getHeight() / 7;
		int initX = (320 - w) >> 1;
		final int initY = 200;
		// 左右箭头位置
		int Logox = (initX - 18) - 10;
		int Logoy = initX + w + 10;
		String str = (GameMidlet.getProperty("GameCenterName") != null) ? GameMidlet
				.getProperty("GameCenterName")
				: "QQ游戏中心";
		int b = 320 / 2;
		int d = 35;
		// The arrows move outward by 0..4 pixels during the first half of each 10-frame cycle and
		// inward during the second half.
		if (frameCount % 10 < 5) {
			Logox -= frameCount % 5;
			Logoy += frameCount % 5;
		} else {
			Logox += frameCount % 5;
			Logoy -= frameCount % 5;
		}
		
		// frameDelay counts up to 200 and then stops. Ripples run up to 80, the options fade in
		// from 81 to 95, and the static menu shows after that.
		if (frameDelay < 200) {
			frameDelay++;
		}
	

		if (frameDelay == 10)
			addRipple(b - 50, d + 30, 5, 30);
		if (frameDelay == 40)
			addRipple(b - 10, d + 50, 5, 20);
		if (frameDelay == 20)
			addRipple(b + 50, d + 40, 5, 50);
		if (frameDelay <= 80) {
			updateRipple();
			renderRipple();
			// draw
			g.drawRGB(colorTable, 0, gridWidth, 0, 0, gridWidth, frameTick,
					true);
		} else if (frameDelay < 96) {
			g.setClip(0, 0, 320, 240);
			g.drawImage(coverImage, 0, 0, 20);
			// The blend level grows by 11 per frame. It is 11 at frame 81 and 165 at frame 95.
			GraphicsUtil.drawRegion(g, ImageUtil.blend(optionImage, (frameDelay - 80) * 11), w - w, cursorIndex2 * h, w, h,
					0, 320-w >> 1, initY - 2);
		} else {
			// 开始选择效果
			if (paletteTable != null) {
				// The ripple buffers are no longer needed once the fade ends, so they are dropped.
				paletteTable = null;
			}
			if (colorTable != null) {
				colorTable = null;
			}
			g.setClip(0, 0, 320, 240);
			g.drawImage(coverImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			if (cursorIndex2 == 2) {
				// Option 2 is drawn as text from the GameCenterName property instead of an image
				// row.
				drawOutlinedText(g, str, (320 - smallFont.stringWidth(str)) >> 1,
						 initY - 2, red, -1, smallFont);
			} else {
				GraphicsUtil.drawRegion(g, optionImage, w - w, cursorIndex2 * h,w, h,0,
				(320 - w) >> 1, initY - 2);
			}
			GraphicsUtil.drawRegion(g, arrowLeftImage, 0, 0, arrowLeftImage.getWidth(), arrowLeftImage.getHeight(), Sprite.TRANS_MIRROR, Logox, initY - 2+((h-arrowLeftImage.getHeight())>>1));
			GraphicsUtil.drawRegion(g, arrowLeftImage, 0, 0, arrowLeftImage.getWidth(), arrowLeftImage.getHeight(), Sprite.TRANS_NONE, Logoy, initY - 2+((h-arrowLeftImage.getHeight())>>1));
			g
					.setClip(320 - overlayImage.getWidth(), 240
							- overlayImage.getHeight(), 40, 29);
		}
	}

	// 水波扩散：由相邻点求下一帧高度并衰减，然后交换缓冲
	void updateRipple() {
		// Rows 0 and frameTick-1 are skipped so that pos - gridWidth and pos + gridWidth stay
		// inside the buffer.
		for (int pos = gridWidth; pos < gridWidth * frameTick - gridWidth; pos++) {
			this.rippleBufferNext[pos] = (short) (((rippleBufferCurrent[pos - 1]
					+ rippleBufferCurrent[pos + 1]
					+ rippleBufferCurrent[pos - gridWidth] + rippleBufferCurrent[pos
					+ gridWidth]) >> 1) - rippleBufferNext[pos]);
			// This damps by 1/32 each frame. For example, a height of 64 becomes 62, so the waves
			// die out.
			this.rippleBufferNext[pos] -= this.rippleBufferNext[pos] >> 5;
		}
		// After the swap, rippleBufferCurrent holds the newest frame, which renderRipple reads.
		// The older frame is overwritten next time.
		short[] s = this.rippleBufferCurrent;
		this.rippleBufferCurrent = this.rippleBufferNext;
		this.rippleBufferNext = s;
	}

	// 按水波高度差偏移取样
	void renderRipple() {
		int pos = gridWidth;
		for (int c = 1; c < frameTick - 1; c++) {
			for (int r = 0; r < gridWidth; r++) {
				// The slopes between neighbouring heights shift which palette pixel is copied, and
				// that gives the refraction look.
				int dx = rippleBufferCurrent[pos - 1]
						- rippleBufferCurrent[pos + 1];
				int dy = rippleBufferCurrent[pos - gridWidth]
						- rippleBufferCurrent[pos + gridWidth];
				if ((c + dy < 0) || (c + dy > frameTick)) {
					pos++;
					continue;
				}
				if ((r + dx < 0) || (r + dx > gridWidth)) {
					pos++;
					continue;
				}
				int p = gridWidth * (c + dy) + (r + dx);
				int clrPos = gridWidth * c + r;
				if (clrPos < colorTable.length - 1
						&& p < (paletteTable.length - 1)) {
					colorTable[clrPos++] = paletteTable[p++];
				} else if ((clrPos > colorTable.length - 1)
						&& (p > paletteTable.length - 1)) {
					colorTable[clrPos++ - colorTable.length] = paletteTable[p++
							- paletteTable.length];
				}
				pos++;
			}
		}
	}

	void addRipple(int cx, int cy, int radius, int depth) {
		// A disk that would reach past any edge of the grid is dropped entirely rather than
		// clipped.
		if ((cx + radius > gridWidth) || (cy + radius > frameTick)
				|| (cx - radius < 0) || (cy - radius < 0)) {
			return;
		}
		for (int c = cx - radius; c < (cx + radius); c++) {
			for (int r = cy - radius; r < (cy + radius); r++) {
				// The test is strict, so a radius of 5 marks only points whose squared distance is
				// below 25. Here c runs along x and r along y.
				if ((c - cx) * (c - cx) + (r - cy) * (r - cy) < radius * radius) {
					rippleBufferCurrent[gridWidth * r + c] = (short) (-depth);
				}
			}
		}
	}

	void drawSendingScreen(Graphics g) {
		g.setClip(0, 0, 320, 240);
		g.setColor(0x000000);
		g.fillRect(0, 0, 320, 240);

		g.setColor(0xffffff);
		String str = "发送中...";
		g.drawString(str, 320 - smallFont.stringWidth(str) >> 1, 240- fontHeight >> 1, Graphics.LEFT | Graphics.TOP);
	}

	void drawTextList(Graphics g) {
		g.setClip(0, 0, 320, 240);
		g.setColor(0x000000);
		g.fillRect(0, 0, 320, 240);
		g.setColor(0xffffff);
		for (int i = 0; i < menuItems2.length; i++) {
			// A line is drawn only when its y stays between 20 and the bottom margin, which leaves
			// room for the arrows.
			int l = 20 + i * fontHeight - firstVisibleLine * fontHeight
					* listIndex;
			if (!(l >= 20)) {
				continue;
			}
			if (!(l <= (240 - (fontHeight << 1) - 4))) {
				continue;
			}

			g.drawString(menuItems2[i], 20, l, Graphics.LEFT | Graphics.TOP);

		}
		if (listIndex < listSize) {
			GraphicsUtil.drawRegion(g, arrowDownImage, 0, 0, 13, 13,
					Sprite.TRANS_NONE, 161, 240 - fontHeight);
		}
		if (listIndex > 0) {
			GraphicsUtil.drawRegion(g, arrowDownImage, 0, 0, 13, 13,
					Sprite.TRANS_MIRROR_ROT180, 146, 240 - fontHeight);
		}

	}

	private void drawCredits(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, 320, 240);
		int limitx = 28;
		int limity = 30;

		int limity2 = 63;
		drawFrame2(g, 0, 0, 320, 240);

		int OFFSET = 3;
		if (!isMenuOpen && !isLocked) {
			// The text scrolls up 3 pixels per frame until its bottom fits the 177-pixel window.
			// For example, 20 lines at fontHeight 12 stop once pageTimer drops below 177 - 320 =
			// -143.
			if (((dialogLines.length) * (fontHeight + 4) + pageTimer) >= 177) {
				pageTimer -= OFFSET;
			} else {
				isMenuOpen = true;
			}
		}
		// After auto-scrolling ends, lineIndex2 (1 for up, 2 for down) scrolls the text by hand.
		if (isMenuOpen) {
		
			if (lineIndex2 == 1 && pageTimer < 0) {
				pageTimer += OFFSET;
			}
			if (lineIndex2 == 2
					&& ((dialogLines.length) * (fontHeight + 4) + pageTimer) >= 177) {
				pageTimer -= OFFSET;
			}
		}
		// 显示文字
		g.setColor(0xffffff);
		// The window runs from y = 30 to y = 207, which is 240 - 63 = 177 pixels tall.
		g.setClip(0, limity, 320, 240 - limity2);
		for (int i = 0; i < dialogLines.length; i++) {
			int y = i * (fontHeight + 4) + 0 + limity; // -->推移的y坐标
			g.drawString(dialogLines[i], limitx, y + pageTimer,
					Graphics.LEFT | Graphics.TOP);
		}
		if (isMenuOpen) {

			if (pageTimer < 0) {// 上箭头
				GraphicsUtil.drawRegion(g, arrowDownImage, 0, 0, arrowDownImage.getWidth(),
						arrowDownImage.getHeight(), Sprite.TRANS_MIRROR_ROT180,
						(320 - arrowDownImage.getWidth()) / 2, limity - 20);
			}
			if (((dialogLines.length) * (fontHeight + 4) + pageTimer) >= 177) {// 下箭头
				GraphicsUtil.drawImage(g, arrowDownImage, (320 - arrowDownImage.getWidth()) / 2, 240 - 20,
						0);
			}
		}
	}

	private void drawLevelPanel(Graphics g) {
		int OFFSET = 3;
		if (!isMenuOpen && !isLocked) {
			// The text scrolls until it has fully passed 50 pixels above the top.
			if (((dialogLines.length) * (fontHeight + 4) + pageTimer) >= -50) {
				pageTimer -= OFFSET;
			} else {
				isMenuOpen = true;
			}
		}
		// This restarts the scroll from the top, so the panel text loops.
		if (isMenuOpen) {
			isMenuOpen = false;
			pageTimer = 0;
		}
		if (isMenuOpen) {
		
			if (lineIndex2 == 1 && pageTimer < 0) {
				pageTimer += OFFSET;
			}
			if (lineIndex2 == 2
					&& ((dialogLines.length) * (fontHeight + 4) + pageTimer) >= 177) {
				pageTimer -= OFFSET;
			}
		}

		drawFrame(g, boxX, boxY, boxWidth, boxHeight);
		drawTabs(g, boxX + 10, boxY + 215);
		drawPanelBox(g, boxX + 27, boxY + 25, 150, 165);
		g.setClip(0, 0, 320, 240);
		g.setClip(boxX + 29, boxY + 35, 150 - 5, 165 - 15);
		g.setColor(highlightColor);
		for (int i = 0; i < dialogLines.length; i++) {
			int y = i * (fontHeight + 4) + 0 + 30; // -->推移的y坐标
			g.drawString(dialogLines[i], boxX + 32, y + pageTimer,
					Graphics.LEFT | Graphics.TOP);

		}
	}

	static void drawBottomBar(Graphics g) {
		int h = 17;
		// The bar is 84 pixels tall only when debugFlag is set and the state is not 126. Otherwise
		// it is 17.
		if (debugFlag && gameState != 126) {
			h = 84;
		}
		g.setClip(0, 240 - h, 320, backImage.getHeight());
		g.drawImage(backImage, 320 - backImage.getWidth() - 10, 240 - h,
				Graphics.LEFT | Graphics.TOP);

	}

	private void handleInput() {

		// Key 10 leaves this screen. It goes to state 1 when loading is done, or else to state 7
		// with the menu refreshed.
		if (KeyInput.isPressed(10, true)) {
			GraphicsUtil.reset();
			if (this.loadingDone) {
				gameState = 1;
			} else {

				gameState = 7;
				refreshMenu();
			}
		}

		if (isMenuOpen) {
			if (isUpPressed()) {

				lineIndex2 = 1;
			} else if (isDownPressed()) {

				lineIndex2 = 2;
			}

		}
	}

	/**
	 * Characters from '{' to '}' take no width, and neither do the braces themselves. The first
	 * character outside braces is never counted either.
	 */
	public static String[] wrapText(String text, int maxWidth) {
		int s1 = 0;
		int s2 = 0;
		int s3 = 0;
		int flag = 0;
		boolean flag2 = false;
		Vector v = new Vector(90);
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '{') {
				flag = 1;
			}
			if (flag == 0) {
				if (!flag2) {
					flag2 = true;
				} else {
					s3 += smallFont.charWidth(text.charAt(i));
				}
			}
			if (text.charAt(i) == '}') {
				flag = 0;
			}
			// A break happens when the width reaches maxWidth or at a newline (char 10). Character
			// i then starts the next line.
			if (s3 >= maxWidth || text.charAt(i) == 10) {
				s2 = i;
				v.addElement(new String(text.substring(s1, s2)));
				s1 = i;
				s3 = 0;
			}
		}
		// Empty text gives an empty array.
		if (s2 < text.length()) {
			if (text.charAt(s2) == 10) {
				s2++;
			}
			v.addElement(new String(text.substring(s2, text.length())));
		}
		String[] temp = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			temp[i] = (String) v.elementAt(i);
			if (i == v.size() - 1) {
				continue;
			}
			// Every line except the last loses a leading newline. The last one was already trimmed
			// above.
			if (temp[i].charAt(0) == 10) {
				temp[i] = temp[i].substring(1, temp[i].length());
			}
		}
		return temp;
	}

	void startGame(boolean isSave, int selectpath) {
		overlayImage = null;
		needsRedraw = false;
		gameState = 2;
		frameCount = 0;
		messageBox.loadedFromSave = isSave;
		party.removeAllElements();
		monsterList.removeAllElements();
		cameraY2 = 0;
		cameraX2 = 0;
		int idx = 0;
		// Tile ids 33..47 with flag 4 equal to 0 are collected. That is at most 15 entries, so
		// goodsTypeIndex needs room for them.
		for (int index = 33; index <= 47; index++) {
			if (getTileFlag(index, 4) == 0) {
				goodsTypeIndex[idx] = (byte) index;
				idx++;
			}
		}
		// When nothing qualifies, availableKeys keeps its earlier value.
		if (idx > 0) {
			availableKeys = new int[idx];
			for (int i = 0; i < idx; i++) {
				availableKeys[i] = goodsTypeIndex[i];
			}
		}
		messageBox.reset();

		if (!isSave) {
			player = new Actor(0);
			player.actionState = 0;
			Cell p = new Cell();
			p.id = 0;
			// The same Cell object is placed in both party and monsterList.
			party.addElement(p);
			monsterList.addElement(p);
			encounterSwitch = false;
			encounterOn = false;
			fightLevel = 1;
			for (int i = 0; i < 4; i++) {
				// Entries 6 and 7 start out equal to entries 0 and 1.
				heroStats[i][6] = heroStats[i][0] = getTileCategory(i, 2);
				heroStats[i][7] = heroStats[i][1] = getTileCategory(i, 3);
				heroStats[i][2] = getTileCategory(i, 4);
				heroStats[i][3] = getTileCategory(i, 5);
				heroStats[i][4] = getTileCategory(i, 6);
				heroStats[i][9] = getTileCategory(i, 7);
				heroStats[i][10] = getTileCategory(i, 8);

				heroStats[i][8] = 1;

				heroStats[i][5] = 0;
			}
			for (int i = 0; i < counters.length; i++) {
				counters[i][0] = 0;
				counters[i][1] = 1;
			}
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < Hud2.slotCount; j++) {
					hud.slots[i][j] = -1;
				}
				hud.activeSlot[i] = -1;
			}
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 6; j++) {
					equipIds[i][j] = -1;
				}
			}
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < Hud2.slotCount; j++) {
					flags[i][j] = false;
				}
			}
			for (int i = 0; i < itemCounts.length; i++) {
				itemCounts[i] = 0;
			}
			for (int i = 0; i < extraCounts.length; i++) {
				extraCounts[i] = 0;
			}
			gold = 500;

			cells = null;
			cellIds = null;
			// The size of cells sets how many ints saveGame writes and loadGame reads.
			cells = new int[itemCount];
			cellIds = new int[itemCount];

			hud.setItem(0, (byte) 25, false);

			messageBox.loadScript("/start.s");
		} else {
			loadGame(selectpath);
		}
		messageBox.start();
		GameData.setVariable("key", 1);
		GameData.setVariable("isST", this.loadFlag);// 是否读过档
		
	

		if (loadFlag > 0) {
			System.out.println("读档");
			inGameFlag = false;
		}
		

	}

	/**
	 * Fields must be read in exactly the order saveGame writes them. The loops assume 11 hero
	 * stats, 2 counters per hero, and cells, itemCounts and extraCounts the same lengths they had
	 * when the record was saved.
	 */
	void loadGame(int flag) {
		try {
			RecordStore rs = RecordStore.openRecordStore("huanjing" + flag,
					true);
			if (rs.getNumRecords() <= 0) {
				GameData.state = 3;
				rs.closeRecordStore();
				return;
			}
			// This state is set before any data is parsed. It returns to 3 only after the whole
			// record has been read and the script loaded.
			GameData.state = 5;
			GameData.eventQueue.removeAllElements();
			GraphicsUtil.reset();
			messageBox.currentText = " ";
			refreshScreen();
			byte[] data = rs.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			playerName2 = dis.readUTF();
			hintText = playerName2;
			int partysize = dis.readInt();
			for (int i = 0; i < partysize; i++) {
				Cell p = new Cell();
				p.id = dis.readInt();
				party.addElement(p);
			}
			partysize = dis.readInt();
			for (int i = 0; i < partysize; i++) {
				Cell p = new Cell();
				p.id = dis.readInt();
				monsterList.addElement(p);
			}
			short varCount = dis.readShort();

			for (int i = 0; i < varCount; i++) {
				GameData.variables[i] = dis.readInt();
			}
			int pde = ((Cell) party.elementAt(0)).id;
			player = new Actor(pde);
			player.actionState = 0;
			cameraX2 = dis.readShort();
			cameraY2 = dis.readShort();
			player.posX = dis.readShort();
			player.posY = dis.readShort();
			player.direction = dis.readByte();
			resetX = cameraX2;
			resetY = cameraY2;
			mapName = dis.readUTF();
			gold = dis.readInt();
			for (int i = 0; i < cells.length; i++) {
				cells[i] = dis.readInt();
			}
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 6; j++) {
					equipIds[i][j] = dis.readByte();
				}
				for (int j = 0; j < Hud2.slotCount; j++) {
					hud.slots[i][j] = dis.readByte();
					flags[i][j] = dis.readBoolean();
				}
				hud.activeSlot[i] = dis.readByte();
				for (int j = 0; j < 11; j++) {
					heroStats[i][j] = dis.readInt();
				}
				for (int j = 0; j < 2; j++) {
					counters[i][j] = dis.readLong();
				}
			}
			cameraX = dis.readInt();
			cameraY = dis.readInt();
			for (int i = 0; i < itemCounts.length; i++) {
				itemCounts[i] = dis.readInt();
			}
			for (int i = 0; i < extraCounts.length; i++) {
				extraCounts[i] = dis.readInt();
			}
			isSaveComplete = dis.readBoolean();
			prevW = player.posX;
			prevX = player.posY;
			savedB = player.direction;
			prevL = cameraX;
			prevM = cameraY;
			messageBox.loadScript(mapName);
			dis.close();
			bais = null;
			dis = null;
			rs.closeRecordStore();
			rs = null;
			GraphicsUtil.reset();
			GameData.state = 3;
		} catch (Exception e) {
		}
	}

	/**
	 * The byte layout written here is the one loadGame parses. Any field added, removed or
	 * reordered has to change in both methods together.
	 */
	public void saveGame(int flag) {
		System.out.println("sadsadsa");
		try {
			ByteArrayOutputStream baot = new ByteArrayOutputStream();
			DataOutputStream daos = new DataOutputStream(baot);
			// For slot 2 the title is computed from variable ST. For example, ST = 46 gives 46 *
			// 100 / 92 = 50, using integer division.
			if (flag == 2) {
				daos.writeUTF("完成度 " + GameData.getVariable("ST") * 100 / 92 + "%");
			} else {
				daos.writeUTF(hintText);
			}

			int partysize = party.size();
			daos.writeInt(partysize);
			for (int i = 0; i < partysize; i++) {
				daos.writeInt(((Cell) party.elementAt(i)).id);
			}
			partysize = monsterList.size();
			daos.writeInt(partysize);
			for (int i = 0; i < partysize; i++) {
				daos.writeInt(((Cell) monsterList.elementAt(i)).id);
			}
			daos.writeShort(GameData.variableCount);
			for (int i = 0; i < GameData.variableCount; i++) {
				daos.writeInt(GameData.variables[i]);
			}
			// Coordinates are stored as 16-bit values and read back with readShort, so values
			// outside -32768..32767 do not survive a save.
			daos.writeShort(cameraX2);
			daos.writeShort(cameraY2);
			daos.writeShort(player.posX);
			daos.writeShort(player.posY);
			daos.writeByte(player.direction);
			daos.writeUTF(mapName);
			daos.writeInt(gold);
			for (int i = 0; i < cells.length; i++) {
				daos.writeInt(cells[i]);
			}
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 6; j++) {
					daos.writeByte(equipIds[i][j]);
				}
				for (int j = 0; j < Hud2.slotCount; j++) {
					daos.writeByte(hud.slots[i][j]);
					daos.writeBoolean(flags[i][j]);
				}
				daos.writeByte(hud.activeSlot[i]);
				for (int j = 0; j < heroStats[i].length; j++) {
					daos.writeInt(heroStats[i][j]);
				}
				for (int j = 0; j < counters[i].length; j++) {
					daos.writeLong(counters[i][j]);
				}
			}
			daos.writeInt(cameraX);
			daos.writeInt(cameraY);
			for (int i = 0; i < itemCounts.length; i++) {
				daos.writeInt(itemCounts[i]);
			}
			for (int i = 0; i < extraCounts.length; i++) {
				daos.writeInt(extraCounts[i]);
			}
			daos.writeBoolean(isSaveComplete);
			RecordStore rs = RecordStore.openRecordStore("huanjing" + flag,
					true);
			byte[] data = baot.toByteArray();
			// A fresh record store gives its first added record id 1, so later saves overwrite
			// that same record through setRecord(1).
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
			rs = null;
			data = null;
			baot.close();
			baot = null;
			daos.close();
			daos = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		messageBox.showMessage("游戏已保存", 800, true, false);
	}

	boolean hasSave(int flag) {
		boolean haveSave = false;
		try {
			RecordStore rs;
			// Opening with create=true leaves an empty store behind, and that still counts as no
			// save. Any exception also gives false.
			rs = RecordStore.openRecordStore("huanjing" + flag, true);
			if (rs.getNumRecords() > 0) {
				haveSave = true;
			} else {
				haveSave = false;
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
		return haveSave;
	}

	public void setSaveState(boolean flag) {
		if (flag) {
			// Entering this mode also adds 2 to the player's step count.
			isSaveComplete = true;
			encounterOn = true;
			frameStep = 0;
			player.resetAnimation();
			player.stepCount+=2;
		} else {
			frameStep = 0;
			isSaveComplete = false;
			encounterOn = false;
			player.resetAnimation();
		}
	}

}
