package unnamed;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable{
	public static int level;
	public static int scrollY;
	Image backgroundImage2;
	int colorTable[];
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	/**
	 * Selects which of the six tabs drawHeroPanel shows, 0..5.
	 */
	static byte menuIndex;
	int cooldownTimer;
	static int animTick;
	static int checksumA=-1996496005;
	int fadeTimer;
	static Image frameImage;
	static String itemNames[];
	/**
	 * Colours are 0xRRGGBB ints: 16777215 is white and 16776960 is yellow.
	 */
	static int borderColor=16748838;
	static int highlightColor=16777215;
	static int blackColor=0;
	static int accentColor=16776960;
	static int heroStats[][]=new int[4][11];
	static long counters[][]=new long[4][2];
	int gold;
	byte battlerIndex;
	int slotPositions[][];
	static byte[][] equipIds=new byte[4][6];
	byte currentItems[];
	byte filterMode;
	static int[] cellIds;
	Hud2 hud;
	static Vector party=new Vector();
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
	static Image changeRoleImg;
	int[][] portraitOrigins;
	int[][] portraitSizes;
	static Image[] heroPortraitImages;
	/**
	 * The panel box is 203x238 at x 58, which centres it on the 320 px screen: (320 - 203) / 2 =
	 * 58.
	 */
	static int boxX=58;
	static int boxY=0;
	static int boxWidth=203;
	static int boxHeight=238;
	static DetailList emptyMenuA;
	static Hud descriptionText;
	static boolean detailOpen=false;
	static boolean heroPanelOpen=false;
	static boolean equipping=false;
	static int equipSlot=0;
	static int menuCursor=0;
	int skillCursor;
	int skillPage;
	Image armIconImg;
	
	public static void drawFrame(Graphics g,int x,int y,int width,int height){
        int cellWidth = 9, cellHeight = 9;
        int remainderHeight;
        // Height is covered in 9 px rows, rounded up. For 238 that is 26 full rows plus a 4 px
        // remainder, so 27 rows. Row 0 and the last row belong to the corners, so the side loop
        // runs from 1 to columns-2 and draws the short piece in row columns-2.
        int columns = height / cellHeight;
        remainderHeight = 0;
        if(columns * cellHeight < height){
            remainderHeight = height - columns * cellHeight;
            columns++;
        }
        g.setClip(x, y, width, height);
        g.setColor(232,193,98);
        // The background is drawn first so the border pieces drawn after it cover its edges.
        GraphicsUtil.draw(g,menuBgImg,x+cellWidth,y+6,0);
        for(int i = 1; i < columns - 1; i++)
            if(i == columns - 2 && remainderHeight != 0){
                GraphicsUtil.draw(g, iconSheet,67,20,cellWidth,remainderHeight,0,x,y+cellHeight*i ); 
                GraphicsUtil.draw(g, iconSheet, 67,20,cellWidth,remainderHeight,2,x+width-cellWidth,y+cellHeight*i );
            }else{
                GraphicsUtil.draw(g, iconSheet,67,20,cellWidth,cellHeight, 0, x,y+cellHeight*i);
                GraphicsUtil.draw(g, iconSheet,67,20,cellWidth,cellHeight,2,x+width-cellWidth,y+cellHeight*i);
            }
        // height - 58 >> 1 means (height - 58) >> 1, because shift binds looser than minus. For
        // height 238 the 58 px side ornaments sit 90 px down. The clip set above cuts off the 2 px
        // of each ornament that lie outside the box.
        GraphicsUtil.draw(g, iconSheet, 0,0,16,58, 2, x-2,y+ (height - 58 >> 1) );
        GraphicsUtil.draw(g, iconSheet, 0, 0, 16, 58,0, (x + width + 2) - 16,y+ (height - 58 >> 1));
        int text_midX = x + (width>>1);
        int button_w=120;
        int text_block_columns = (button_w-22) / cellHeight;
        // This is the width of each border run beside the 120 px title area. For width 203 it is
        // 41: four 9 px pieces plus a 5 px remainder, so 5 pieces.
        int text_left_width = width-button_w>>1;
        int text_left_b = 0;
        // the same counters are reused for the top and bottom border pieces
        remainderHeight = 0;
        columns = text_left_width / cellWidth;
        if(columns * cellWidth < text_left_width){
            remainderHeight = text_left_width - columns * cellWidth;
            columns++;
        }
        int row;
        for(row=0;row<columns;row++){
            if(row ==0){
                GraphicsUtil.draw(g, iconSheet, 37,20,cellWidth,cellHeight, 0, x,y);
                GraphicsUtil.draw(g, iconSheet, 37,20,cellWidth,cellHeight, 1, x ,y+height - cellHeight);
            }else if(row == columns - 1 && remainderHeight != 0){
           GraphicsUtil.draw(g, iconSheet, 57, 20, remainderHeight, cellHeight,0, x + cellWidth*row,y );
            GraphicsUtil.draw(g, iconSheet, 57, 20, remainderHeight, cellHeight,3, x + cellWidth*row, y + height - cellHeight);
            }else{
            GraphicsUtil.draw(g, iconSheet, 57, 20, cellWidth, cellHeight, 0,x + cellWidth*row, y);
            GraphicsUtil.draw(g, iconSheet, 57,20,cellWidth, cellHeight, 3,x + cellWidth*row, y + height - cellHeight);
            }
        }
        // The right-hand run mirrors the left one. It starts text_left_width before the right
        // edge, puts the short piece second to last and the corner last, so the corner lands flush
        // at x + width - 9. For 41 px: 27 + 5 = 32 = 41 - 9.
        for(row=0;row<columns;row++){
        if(row == columns - 1){
            GraphicsUtil.draw(g, iconSheet,  37,20,cellWidth, cellHeight,2, x + width - cellWidth,y);
            GraphicsUtil.draw(g, iconSheet,  37,20,cellWidth, cellHeight,3, x + width - cellWidth, y + height - cellHeight);
        }
        else if(row == columns - 2 && remainderHeight != 0){
            GraphicsUtil.draw(g, iconSheet,  57,20,remainderHeight, cellHeight,0,(x + width - text_left_width) + cellWidth*row,y );
            GraphicsUtil.draw(g, iconSheet, 57,20,remainderHeight, cellHeight, 3, (x + width - text_left_width) + cellWidth*row, y + height - cellHeight);
        }
        else{
            GraphicsUtil.draw(g, iconSheet, 57,20,cellWidth, cellHeight, 0,(x + width - text_left_width) + cellWidth*row, y);
            GraphicsUtil.draw(g, iconSheet, 57, 20,cellWidth,cellHeight, 3,(x + width - text_left_width) + cellWidth*row, y + height - cellHeight);
        }
        }
        // With button_w 120 this test is always true. 98 px is ten 9 px pieces plus 8, so
        // text_left_b is 8 and 11 pieces are drawn, starting 11 px into the title area.
        if(text_block_columns * cellHeight < button_w){
            text_left_b = (button_w-22) - text_block_columns * cellHeight;
            text_block_columns++;
        }
        for(row=0;row<text_block_columns;row++){
                if(row == text_block_columns - 1 && text_left_b != 0){
            GraphicsUtil.draw(g, iconSheet, 47,20,text_left_b,16, 0,x+ text_left_width + 11 + row*cellHeight, y + cellHeight - 16-3);
                }else{
            GraphicsUtil.draw(g, iconSheet, 47,20,cellWidth,16, 0,x + text_left_width + 11 + row*cellHeight, y + cellHeight - 16-3);
                }
        }
        GraphicsUtil.draw(g, iconSheet, 16,18,20,24, 0,x + text_left_width, y + cellHeight - 23);
        GraphicsUtil.draw(g, iconSheet, 16,18,20,24, 2,x + width - text_left_width - 20,y + cellHeight - 23);
        GraphicsUtil.draw(g, iconSheet, 16,0,70,19, 0,text_midX - 35, y + cellHeight - 16 - 4);
        for(row=0;row<text_block_columns;row++){
                if(row == text_block_columns - 1 && text_left_b != 0){
        GraphicsUtil.draw(g, iconSheet, 47,20,text_left_b,16,1,x + text_left_width + 11 + row*cellHeight,y + height - cellHeight + 3);
                }else{
        GraphicsUtil.draw(g, iconSheet, 47, 20, cellWidth, 16,1,x + text_left_width + 11 + row*cellHeight,y + height - cellHeight + 3);
                }
        }
        GraphicsUtil.draw(g, iconSheet, 16, 18, 20, 24,1,x+ text_left_width,y + height - cellHeight);
        GraphicsUtil.draw(g, iconSheet, 16, 18,20, 24, 3,x + width - text_left_width - 20, y + height - cellHeight);
        GraphicsUtil.draw(g,  iconSheet,16, 0, 70, 19,0, text_midX - 35, (y + height + cellHeight) - 16);
    }
private void drawTabs(Graphics g,int x,int y)
{
	int iconWidth=4;
	// imgY holds each unselected tab's source x in menuItem0Img and imgHeight holds its width.
	// Tabs are spaced 27 + iconWidth = 31 px apart.
	int imgY[]={26, 54, 80, 108, 0, 134};
	int imgHeight[]={28,26, 28, 26, 26, 26};
	int iconIndex[]={1, 2, 3, 4, 0, 5};
	for(int i=0;i < 6;i++){
      if (i == menuIndex){
      		// The selected tab comes from menuItem1Img in 39 px columns. It is shifted iconWidth
      		// left and moved up so its bottom edge lines up with the unselected tabs. The last tab
      		// takes whatever width remains after five columns.
      		if(i != 5){
         GraphicsUtil.draw( g, menuItem1Img,39* iconIndex[i],0, 39,menuItem1Img.getHeight(),0,x+i*(27+iconWidth)-iconWidth,y+menuItem0Img.getHeight()-menuItem1Img.getHeight());
           }else{
             GraphicsUtil.draw( g, menuItem1Img, 39* iconIndex[i],0,menuItem1Img.getWidth()-39*i, menuItem1Img.getHeight(),0, x+i*(27+iconWidth)-iconWidth,y+menuItem0Img.getHeight()-menuItem1Img.getHeight());
           }
      }else{
      	if(i < 5){
     GraphicsUtil.draw(g,menuItem0Img, imgY[i], 0, imgHeight[i], menuItem0Img.getHeight(),0, x+i*(27+iconWidth),y);
      	}else{
    GraphicsUtil.draw( g, menuItem0Img, imgY[i], 0, imgHeight[i], menuItem0Img.getHeight(),0, x+i*(27+iconWidth),y);
    }
      }
    }
}
 public static void drawPanelBox(Graphics g, int x,int y, int width, int rowHeight) {
        // The clip is reset to the full 320x240 screen so a clip left by an earlier call does not
        // cut the box.
        g.setClip(0, 0, 320, 240);
        g.setColor(92,0,15);
        // The fill is inset 2 px, then three nested outlines are drawn. setColor(-1) keeps only
        // the low 24 bits, which is white.
        g.fillRect(x + 2, y + 2, width - 5, rowHeight - 5);
        g.setColor(borderColor);
        g.drawRect(x, y, width, rowHeight);
        g.setColor(accentColor);
        g.drawRect(x + 1, y + 1, width - 2, rowHeight - 2);
        g.setColor(-1);
        g.drawRect(x + 2, y + 2, width - 4, rowHeight - 4);
    }
 void drawHeroPanel(Graphics g){
        drawFrame(g,boxX,boxY,boxWidth,boxHeight);
       drawTabs(g,boxX+10,boxY+215);
       if(menuIndex<3){
         // heroId indexes arrays with four rows (heroStats, counters, equipIds) and picks a
         // quarter of boyImg, so it must be 0..3. battlerIndex must be a valid index into party.
         int a=((Cell)party.elementAt(battlerIndex)).heroId;
         	drawPanelBox(g,boxX + 18,boxY + 18,64,76);
        	GraphicsUtil.draw( g, this.heroPortraitImages[a],boxX + 21,boxY + 24,0);
        	GraphicsUtil.draw(g,this.roleNamesImg, this.portraitOrigins[a][0],this.portraitOrigins[a][1], this.portraitSizes[a][0],this.portraitSizes[a][1], 0,boxX + 92,boxY + 18);
        	GraphicsUtil.draw( g,this.roleNamesImg, 138 + 6,0, 19,this.roleNamesImg.getHeight(),0, boxX + 138,boxY + 16);
        	drawNumber(g, this.number0Img, this.heroStats[a][8], boxX + 123 + 39,boxY + 19, 4);
        	GraphicsUtil.draw(g,this.labelSheet, 0,0,31,this.labelSheet.getHeight(), 0,boxX + 86,boxY + 36);
        	// The return value of drawNumber is used as the width just drawn, so the separator and
        	// the second number follow it.
        	int x = drawNumber(g, this.number0Img, this.heroStats[a][0],boxX + 123 - 1,boxY + 38, 4);
        	GraphicsUtil.draw(g, this.operaImg, boxX + 123 - 1 + x,boxY + 36, 0);
        	drawNumber(g, this.number0Img, this.heroStats[a][6], boxX + 123 - 1 + x + 7, boxY + 38, 4);
        	byte b1 = 7;
        	GraphicsUtil.draw(g, this.labelSheet, 31, 0, 32,this.labelSheet.getHeight(), 0,boxX + 85,boxY + 52);
        	x = drawNumber(g, this.number0Img, this.heroStats[a][1],(boxX + 123) - 1, boxY + 54, 4);
        	GraphicsUtil.draw(g,this.operaImg, boxX + 123 - 1 + x,boxY + 52, 0);
        	drawNumber(g, this.number0Img, this.heroStats[a][7],boxX + 123 - 1 + x + b1,boxY + 54, 4);
        	// The bar is left out on tab 1.
        	if(menuIndex!=1){
        	GraphicsUtil.draw(g,this.labelSheet, 63,0,31, this.labelSheet.getHeight(),0, boxX + 117, boxY + 67);
        	GraphicsUtil.draw(g,this.barSheet,0, 0, 14,this.barSheet.getHeight(), 0, boxX + 87, boxY + 80);
        	GraphicsUtil.draw(g, this.barSheet, 0, 0, 14, this.barSheet.getHeight(), 2, boxX + 174,boxY + 80);
        	// 76 / 2 is exactly 38, so no round-up happens. 38 pieces of 2 px span the 76 px bar
        	// along both edges.
        	int rows = 76;
                int column = (rows>>1);
                if (column*2 < rows){
                column++;
              }
                g.setClip(0,0,this.getWidth(),this.getHeight());
                g.setColor(92,0,15);
        	g.fillRect(boxX + 101,boxY+ 82, 75, 11);
            for(int row=0;row<column;row++){
        	GraphicsUtil.draw(g,this.barSheet, 16,15,2,2,2, boxX + 99+2*row,boxY+ 82);
        	GraphicsUtil.draw(g,this.barSheet,14,15,2,2,2, boxX + 99+2*row,boxY+ 93);
        	}
                // filled length in pixels, proportional to counters[a][0] / counters[a][1]
                int fill = (int)(76L * (
                                    (this.counters[a][0] * 1000L / this.counters[a][1]))
                             / 1000L);
                // The fill above throws ArithmeticException when counters[a][1] is 0, and runs
                // past 76 px when counters[a][0] is larger than counters[a][1]. For example, 30 of
                // 120 gives 30000 / 120 = 250, then 76 * 250 / 1000 = 19 px, drawn as three 6 px
                // pieces and one 1 px piece.
                int segments = fill / 6;
                int h1=0;
                if (segments * 6 < fill) {
                    h1 = fill - segments * 6;
                    segments++;
                }
                
                for (int row = 0; row < segments; row++) {
                    if (row == segments - 1 && h1 != 0) {
                        GraphicsUtil.draw(g,this.barSheet,14, 0,h1, 7,0,boxX + 99 + row * 6,boxY + 85);
                    } else {
                        GraphicsUtil.draw(g,this.barSheet, 14,0, 6,  7,  0,boxX + 99 + row * 6,boxY + 85);
                    }
                }
        	}
        	GraphicsUtil.draw(g,changeRoleImg, boxX + 106,boxY + 106+94, 0);
        	// The five stat rows are skipped on tab 2. They show heroStats indexes 2, 9, 3, 10 and
        	// 4 in 20 px steps.
        	if(menuIndex!=2){
        	GraphicsUtil.draw(g,this.statSheet, 0, 0, 27,
                        this.statSheet.getHeight(), 0,
                        boxX + 17,
                        boxY + 100);
                drawNumber(g, this.number0Img, this.heroStats[a][2], boxX + 48,
                        boxY + 102, 4);
                GraphicsUtil.draw(g,this.statSheet, 27, 0, 27,
                        this.statSheet.getHeight(), 0,
                        boxX + 17,
                        boxY + 100 + 20);
                drawNumber(g, this.number0Img, this.heroStats[a][9],
                        boxX + 48,
                        (boxY + 102) + 20, 4);
                GraphicsUtil.draw(g,this.statSheet, 54, 0, 27,
                        this.statSheet.getHeight(), 0,
                        boxX + 17,
                        boxY + 100 + 40);
                drawNumber(g, this.number0Img, this.heroStats[a][3],
                        boxX + 48,
                        (boxY + 102) + 40, 4);
                GraphicsUtil.draw(g,this.statSheet, 81, 0, 27,
                        this.statSheet.getHeight(), 0,
                        boxX + 17,
                        boxY + 100 + 60);
                drawNumber(g, this.number0Img, this.heroStats[a][10],
                        boxX + 48,
                        (boxY + 102) + 60, 4);
                GraphicsUtil.draw(g,this.statSheet, 108, 0, 26,
                        this.statSheet.getHeight(), 0,
                        boxX + 17,
                        boxY + 100 + 80);
                drawNumber(g, this.number0Img, this.heroStats[a][4],
                        boxX + 48,
                        (boxY + 102) + 80, 4);
        	}
        }
       switch(menuIndex){
        case 0:
            drawEquipPage(g);
            break;
        case 1:
            drawItemPage(g);
            break;
        case 2:
            drawSkillPage(g);
            break;
            case 3:
            paintSkillPanel(g);
            break;
            case 4:
            paintQuestPanel(g);
            break;
            case 5:
            paintMenu(g);
            break;
            default:
            break;
                 }
    }
 public void drawEquipPage(Graphics g){
        int a=((Cell)GameCanvas.party.elementAt(
                        battlerIndex)).heroId;
        drawPanelBox(g,boxX + 84, boxY + 102,102, 95);
        GraphicsUtil.draw(g, this.boyImg, a * (this.boyImg.getWidth() >> 2), 0, this.boyImg.getWidth() >> 2, this.boyImg.getHeight(), 0, boxX + (84 + 40), boxY + (102 + 26));
        GraphicsUtil.draw(g, this.arrowIcons, boxX + (84 + 33), boxY + (102 + 28), 0);
        GraphicsUtil.draw(g, this.arrowIcons, boxX + (84 + 58), boxY + (102 + 28), 5);
        GraphicsUtil.draw(g, this.arrowIcons, boxX + (84 + 58), boxY + (102 + 46), 3);
        GraphicsUtil.draw(g, this.arrowIcons, boxX + (84 + 33), boxY + (102 + 46), 6);
        drawPanelBox(g, boxX + (84 + 8), boxY + (102 + 8), 25, 25);
        drawPanelBox(g, boxX + (84 + 68), boxY + (102 + 8), 25, 25);
        drawPanelBox(g, boxX + (84 + 8), boxY + (102 + 43), 25, 25);
        drawPanelBox(g, boxX + (84 + 68), boxY + (102 + 43), 25, 25);
        GraphicsUtil.draw(g, this.buttonUp, boxX + 94, boxY + 174, 0);
        GraphicsUtil.draw(g, this.buttonDown, boxX + 122, boxY + 173, 0);
        drawNumber(g, this.levelDigits, this.gold, boxX + (84 + 53), boxY + 175, 5);
        g.setClip(0, 0, 320, 240);
        int spriteSheetW = 16;
        int spriteSheetH = 16;
        // armIconImg is a grid of 16x16 cells and frameWidth is its column count. Id n sits at
        // column n % frameWidth, row n / frameWidth. With a 128 px wide sheet, id 19 is at (48,
        // 32).
        int frameWidth = this.armIconImg.getWidth() / spriteSheetW;
        // Four equipment slots in a 2x2 layout, 60 px across and 35 px down. slotPositions is
        // shared with drawItemPage, which lays it out as a row, so each page rewrites it before
        // use.
        this.slotPositions[0][0] = boxX + (88 + 8);
    this.slotPositions[0][1] = boxY + (102 + 12);
    this.slotPositions[1][0] = boxX + (88 + 8) + 60;
    this.slotPositions[1][1] = boxY + (102 + 12);
    this.slotPositions[2][0] = boxX + (88 + 8);
    this.slotPositions[2][1] = boxY + (102 + 12) + 35;
    this.slotPositions[3][0] = boxX + (88 + 8) + 60;
    this.slotPositions[3][1] = boxY + (102 + 12) + 35;
        for (int l = 0; l < 4; l++) {
            // A negative id means the slot is empty, and nothing is drawn.
            if (equipIds[a][l] >= 0) drawImageClipped(g, this.armIconImg, this.slotPositions[l][0], this.slotPositions[l][1], spriteSheetW * (this.equipIds[a][l] % frameWidth), spriteSheetH * (this.equipIds[a][l] / frameWidth), spriteSheetW, spriteSheetH);
        }
    }
 private void drawItemPage(Graphics g) {
        int a = ((Cell) party.elementAt(battlerIndex)).heroId;
        int i_w = 102;
            drawPanelBox(g, boxX+(92 - 6), boxY+(77 - 7), i_w, 125);
        int itemSlot = 4;
        int slot_w = 16;
        int slot_h = 16;
        int frameWidth = this.armIconImg.getWidth() / slot_w;
       
        slotPositions[0][0] = boxX+95;
       slotPositions[0][1] = boxY+77+2;
       slotPositions[1][0] = boxX+118;
       slotPositions[1][1] = boxY+77+2;
       slotPositions[2][0] = boxX+141;
       slotPositions[2][1] = boxY+77+2;
       slotPositions[3][0] = boxX+164;
       slotPositions[3][1] = boxY+77+2;
        for (int l = 0; l < 4; l++) {
            // Each frame reaches itemSlot / 2 = 2 px past the 16 px icon on every side, giving a
            // 20 px square.
            drawTiledFrame(g, this.frameImage, slotPositions[l][0] - (itemSlot >> 1),
                    slotPositions[l][1] - (itemSlot >> 1),
                    slot_w + itemSlot, slot_h + itemSlot, false);
            if (menuIndex == 1 && equipSlot == l) {
                drawPanelBox(g, slotPositions[l][0] - 3, slotPositions[l][1] - 4,
                        23,
                        25);
            }
            if (equipIds[a][l] >= 0) {
                drawImageClipped(g, armIconImg, slotPositions[l][0], slotPositions[l][1],
                                slot_w * (equipIds[a][l] % frameWidth),
                                slot_h * (equipIds[a][l] / frameWidth),
                                slot_w,
                                slot_h);
            }
        }

        if(!detailOpen){
        slot_w = 16;
        slot_h = 16;
        int slotX = boxX+88;
        int slotY =boxY+48+64;
        frameWidth = this.armIconImg.getWidth() / slot_w;
        for(int i=0;i < 4;i++){
          	// This overwrites the currentItems field. After the loop it still holds the type 3
          	// list, and drawItemSlots reads that value on later frames.
          	currentItems=findItemsOfType( i);
           for(int j=0;j < 5;j++){
           	g.setClip(0, 0, 320, 240);
                        g.setColor(borderColor);
                        // Icons sit 1 px inside the 17x17 outlines, 20 px apart.
                        g.drawRect(boxX+88+j*(slot_w+4),boxY+64+47+i*20, 17,17);
           	// Only the first five items of each type fit. A null list or an empty cell shows the
           	// cell at (64, 96). With filterMode 4 or above, a non-null list draws nothing inside
           	// the outlines.
           	if(currentItems!=null){
           	  if(filterMode<4){
           	    if(j < currentItems.length){
           	    drawImageClipped(g, this.armIconImg,slotX+1+j*(slot_w+4), slotY+i*20, slot_w * (currentItems[j] % frameWidth),slot_h * (currentItems[j] / frameWidth), slot_w, slot_h);
           	    }else{
           	    drawImageClipped(g, this.armIconImg,slotX+1+j*(slot_w+4), slotY+i*20, 64, 96, slot_w, slot_h);
           	    }
           	  }
           	}else{
           	drawImageClipped(g, this.armIconImg,slotX+1+j*(slot_w+4), slotY+i*20, 64, 96, slot_w, slot_h);
           	}
           }
      }
     }
     else{
     	drawItemSlots(g, 20);
     	}
}
 void drawItemSlots(Graphics g, int height) {
        int spriteSheetW = 16;
        int slotX = boxX + (84 + 4);
        int slotY = 105;
        int frameWidth = this.armIconImg.getWidth() / spriteSheetW;
        for (int i = 0; i < 5; i++) {
            g.setClip(0, 0, 320, 240);
            g.setColor(borderColor);
            if(heroPanelOpen){
            g.drawRect(slotX + i * (spriteSheetW + 4), 105, 17,17);
            // emptyMenuA.selected is the highlighted cell. It must be below currentItems.length
            // when the quantity is read further down.
            if(emptyMenuA.selected==i){
             drawPanelBox(g,slotX - 2 + i * (spriteSheetW + 4), 101, 22, 22+2);
            }
           if(currentItems!=null){
           	  if(filterMode<4){
           	    if(i < currentItems.length){
           	    drawImageClipped(g, this.armIconImg,slotX + 1 + i * (spriteSheetW + 4), slotY, spriteSheetW * (currentItems[i] % frameWidth), spriteSheetW * (currentItems[i] / frameWidth), spriteSheetW, spriteSheetW);
           	    }else{
           	    drawImageClipped(g, this.armIconImg,slotX + 1 + i * (spriteSheetW + 4), slotY, 64, 96, spriteSheetW, spriteSheetW);
           	    }
           	  }
           	}else{
           	drawImageClipped(g, this.armIconImg,slotX + 1 + i * (spriteSheetW + 4), slotY, 64, 96, spriteSheetW, spriteSheetW);
           	}
          }
         }
         if(!heroPanelOpen){
         	String typeName="";
         	String name1="";
         	int a=((Cell)party.elementAt(battlerIndex)).heroId;
         	switch(equipSlot){
         	case 0:typeName="武器";break;
         	case 1:typeName="盔甲";break;
         	case 2:typeName="饰品";break;
         	case 3:typeName="靴子";break;
         	default:break;
         	}
            // -1 marks an empty slot. equipSlot must be 0..3 to match the four labels above.
            if(equipIds[a][equipSlot]!=-1){
             name1=this.itemNames[ equipIds[a][equipSlot]];
         	}
         	 g.setClip(140, 100, 100, 50);
             g.drawString("类型:"+typeName,150,115,Graphics.TOP|Graphics.LEFT);
             if(!name1.equals("")){
             g.drawString(name1,160,100,Graphics.TOP|Graphics.LEFT);
         	}
         }
         if(heroPanelOpen){
                 g.setClip(150, 120, 80, 30);
                if(currentItems!=null){
                	// The quantity is looked up in cellIds by item id.
                	g.drawString("数量:"+this.cellIds[currentItems[emptyMenuA.selected]],160,125,Graphics.TOP|Graphics.LEFT);
                	}
         	}
         	if(detailOpen){
                 g.setColor(-1);
                  descriptionText.drawText(descriptionText.text, 75, 40, smallFont.getHeight(),1 ,smallFont,false);
                  descriptionText.clear();
                  descriptionText.draw(g,boxX + (92 + 2),boxY + (132 + 16),
                        15592619,
                        blackColor, true);
         }
         if(equipping){
         int x=slotX + equipSlot * (spriteSheetW + 4);
         int y=88;
         int w=60;
         int h=90;
         String items[];
         // The equip option is offered only when there is an item list to pick from.
         if(currentItems!=null){
         	items=new String[]{"卸下","装备","取消"};
         }else{
         	items=new String[]{"卸下","取消"};
         }
         	drawFrame2(g, x, y, w, h);
         	g.setClip(x, y,w,h);
         	for(int i=0;i < items.length;i++){
         	  // The highlight outline is 1 px larger on every side than the 20 px row fill drawn
         	  // after it, so it shows as a border.
         	  if(menuCursor==i){
         	  	  g.setColor(highlightColor);
                  g.drawRect(x+10-1, (y +12 + i * 22)-1,
                                w - 19, 21);
         	  }
         	  g.setColor(borderColor);
              g.fillRect(x+10, y+12 + i * 22,
                                w - 20, 20);
                      g.setColor(blackColor);
                g.drawString(items[i],x + 10,y+13+ i * 22, Graphics.LEFT | Graphics.TOP);
         	}
         	}
    }

 public void drawSkillPage(Graphics g) {
        int a = ((Cell) GameCanvas.party.elementAt(
                         battlerIndex)).heroId;
        this.drawPanelBox(g, boxX+27-8, boxY+77+27, 164, 92);
        int x1 = boxX+(102+1);
        int y1 = boxY+(85+24);
        int w1 = 5;
        int h1 = 82;
        g.setClip(0, 0, 320, 240);
        g.setColor(252, 153, 0);
        g.fillRect(x1, y1, w1, h1);
        g.setColor(86, 18, 8);
        g.drawLine(x1+2, y1, x1+2, y1 + h1-1);
        g.setColor(15592619);
        
        for(int i=0;i < 4;i++){
        	// Each page lists four skills from equipMatrix[a], starting at skillPage*4. A negative
        	// id ends the list, so entries after it are not shown. The row must hold index
        	// skillPage*4 + 3 unless a negative id comes first.
        	byte skillId  = this.hud.equipMatrix[a][i + skillPage*4];
        	if(skillId < 0) break;
            GraphicsUtil.draw(g,  ItemData.names[skillId],boxX+30-6, boxY+110+i*20,borderColor, 0 );
        }
        
        if(this.detailOpen){
           g.setColor(15592619);
        for(int i=0;i < 4;i++){
        	byte skillId  = this.hud.equipMatrix[a][i + skillPage*4];
        	if(skillId < 0) break;
        	// Only the skill under skillCursor is redrawn in reversed colours and has its
        	// description loaded.
        	if(this.skillCursor==i + skillPage*4){
            GraphicsUtil.draw(g, ItemData.names[skillId],boxX+30-6, boxY+110+i*20,15592619, blackColor );
               descriptionText.drawText(ItemData.descriptions[skillId], 160, 97, smallFont.getHeight(),1,smallFont,false);
            }
        }
                g.setColor(255, 236, 151);
                descriptionText.drawText(descriptionText.text,55, 80, smallFont.getHeight(),1,smallFont);
                descriptionText.clear();
                descriptionText.lines=wrapText(descriptionText.text, 55);
                descriptionText.draw(g,boxX + (120 - 6),boxY + (77+27+6), 15592619, 0,false);
        }else{
        emptyMenuA.active=false;
        }
        }
 
}
