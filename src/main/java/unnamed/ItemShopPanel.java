/*
 * Runs the item shop screen, which paint draws in one of three views: a sound option screen, a
 * selector box with a cursor arrow, or a buy/sell panel for one item. The constructor loads most
 * images, and paint reloads the option-screen images after releaseImages has cleared them. Paint
 * reads the item counts and score from GameCanvas, and it also writes state: it sets cannotBuy and
 * cannotSell and advances the description scroll and the flash animation. Each call is therefore
 * one animation frame. Item rows come from itemTable, indexed by selectedIndex, which also picks
 * the cell of a seven-cell sprite sheet.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ItemShopPanel {

  private Image starImage;  
  private Image[] frameImages;  
  private Image[] highlightFrames;
  private Image[] arrowImages;  
  private Image itemSpriteSheet;  
  private Image overlayImage;  
  /**
   * Blue level of the flashing confirm box runs from 255 - flashAlpha, kept in 0 to 255;
   * flashFadingUp gives the direction it is moving.
   */
  private int flashAlpha = 0;  
  /**
   * Horizontal pixel shift of the scrolling description; it goes 3 more negative on each paint and
   * returns to 0 once the text has left the box.
   */
  int scrollOffset;  
  /**
   * Row of itemTable and cell of the sprite sheet, so it must stay in 0 to 6.
   */
  byte selectedIndex = 0;  
  /**
   * Added to Screen.width / 2 + 2 to place the flashing box; at -45 it lands at Screen.width / 2 -
   * 43, just left of the 是 label at Screen.width / 2 - 36.
   */
  byte buttonOffsetX = -45;  
  private boolean flashFadingUp = false;  
  boolean showSelector = true;  
  boolean showDetailPanel = false;  
  boolean buyMode = true;  
  /**
   * While purchaseRequested or sellRequested is set, the detail view shows a confirmation or
   * refusal in place of the item text.
   */
  boolean purchaseRequested = false;  
  /**
   * Written by paint from the latest stock and score check, so they hold the outcome of the most
   * recently painted frame.
   */
  boolean cannotBuy = false;  
  boolean cannotSell = false;  
  boolean sellRequested = false;  
  
  /**
   * Columns are name, description, buy price and sell price. Column 2 goes through
   * Integer.parseInt, so it must stay plain decimal text. In every row the sell price is a quarter
   * of the buy price, for example 140 and 35. Row order must match the item sprite sheet and the
   * counts from GameCanvas.getItemCounts().
   */
  String[][] itemTable = {  
      {"火箭抱抱弹", "发射一个火箭抱抱弹清除障碍物", "140", "35"},  
      {"时间停止装置", "停止时间20秒", "240", "60"},  
      {"时间转换器", "增加时间15秒", "200", "50"},  
      {"爱的力量", "增加一条命", "200", "50"},  
      {"仙女的祈祷", "消除时间区内的所有砖头", "300", "75"},  
      {"仙女的祝福", "使你无敌10秒", "200", "50"},  
      {"恶魔的伪装", "有着神秘效果的道具", "500", "125"}
  };  
  
  public int cursorRow;  

  
  private Image selectBoxImage, backIcon;
  private Image titleImage, returnIcon, bannerImage, closeImage;  
  public boolean optionMode;  
  
  /**
   * Clears the images so they can be collected; paint reloads only the option-screen ones when
   * they are null.
   */
  public final void releaseImages() {  
    frameImages = null;  
    highlightFrames = null;  
    arrowImages = null;  
    itemSpriteSheet = null;  
    overlayImage = null;  
    backIcon = null;  
    titleImage = null;  
    returnIcon = null;  
    bannerImage = null;  
    closeImage = null;  
    System.gc();  
  }  
  
  /**
   * Each image group loads in its own try, so a missing file only leaves that group null; inside a
   * group, slots after a failed load stay null.
   */
  public ItemShopPanel(int x, int y) {  
      if(selectBoxImage == null)  
          try {
              backIcon = Image.createImage("/GameImg/fh.png");
              selectBoxImage = Image.createImage("/village/xuankuang.png");
          } catch (IOException e) {
              e.printStackTrace();
          }
      if(starImage == null)  
          try {
              starImage = Image.createImage("/GameImg/xingxing.png");
          } catch (IOException e) {
              System.out.println("xingxing is not found");
          }
      // The array has GameCanvas.levelMax entries.
      if(GameCanvas.isAllLevelsCleared())  
      {  
          // fill every entry with 2
          byte[] values = new byte[GameCanvas.levelMax];
          for(int i = 0; i < GameCanvas.levelMax; i++)  
              values[i] = 2;  
          GameCanvas.setBoard(values);
      }
      if(itemSpriteSheet == null)  
          try {
              itemSpriteSheet = Image.createImage("/GameImg/item.png");
          } catch (IOException e) {
              System.out.println("shopitem img isnot found");
          }
      if(overlayImage == null)  
          try {
              overlayImage = Image.createImage("/village/toum.png");
          } catch (IOException e) {
              e.printStackTrace();
          }  
      if(arrowImages == null)  
      {  
          arrowImages = new Image[4];  
          try {
              arrowImages[0] = Image.createImage("/GameImg/jiantou.png");
              arrowImages[1] = Image.createImage("/GameImg/jiantou1.png");
              arrowImages[2] = Image.createImage("/GameImg/jiantou2.png");
              arrowImages[3] = Image.createImage("/GameImg/jiantou3.png");
          } catch (IOException e) {
              System.out.println("continue img is not found");
          }
      }
      if(frameImages == null)  
      {  
          // Placement in paint makes these four the corners of a box: 0 top-left, 1 top-right, 2
          // bottom-left, 3 bottom-right.
          frameImages = new Image[4];  
          highlightFrames = new Image[4];  
          try {
              frameImages[0] = Image.createImage("/GameImg/kuang1.png");
              frameImages[1] = Image.createImage("/GameImg/kuang3.png");
              frameImages[2] = Image.createImage("/GameImg/kuang5.png");
              frameImages[3] = Image.createImage("/GameImg/kuang4.png");
              highlightFrames[2] = Image.createImage("/GameImg/kuang2.png");
              highlightFrames[0] = Image.createImage("/GameImg/kuang8.png");
              highlightFrames[1] = Image.createImage("/GameImg/kuang7.png");
              highlightFrames[3] = Image.createImage("/GameImg/kuang6.png");
          } catch (IOException e) {
              System.out.println("kuang is not found");
          }  
      }
  }  
  
  /**
   * Only one view is painted, with optionMode checked first, then showSelector, then
   * showDetailPanel.
   */
  public final void paint(Graphics g) {  
      g.setClip(0, 0, Screen.width, Screen.height);  
      // optionMode shows the sound screen: banner, a close mark over it when
      // GameCanvas.soundEnabled is false, arrows either side and a return icon.
      if(optionMode)  
      {  
          g.setClip(0, 0, Screen.width, Screen.height);  
          // After releaseImages this loads itembg.png, not the toum.png from the constructor, and
          // the detail view then draws whichever one is held.
          if(overlayImage == null)  
              try {
				overlayImage = Image.createImage("/GameImg/itembg.png");
			} catch (IOException e) {
				e.printStackTrace();
			}  
          g.drawImage(overlayImage, 0, 0, Graphics.TOP|Graphics.LEFT);  
          if(arrowImages == null)  
          {  
              // The second arrow is the first mirrored, so one file serves both directions.
              arrowImages = new Image[2];  
              try
            {  
                arrowImages[0] = Image.createImage("/GameImg/jiantou.png");  
                arrowImages[1] = Image.createImage(arrowImages[0], 0, 0, arrowImages[0].getWidth(), arrowImages[0].getHeight(), Sprite.TRANS_MIRROR);  
            }  
            catch(IOException e)  
            {  
                System.out.println("option img is not found");  
            }  
          }  
          if(titleImage == null)  
          {  
              try {
				titleImage = Image.createImage("/GameBegin/xuandan.png");
				  returnIcon = Image.createImage("/GameImg/fh.png");
			} catch (IOException e) {
				System.out.println("img_word is not found");
			}  
            
          }  
          if(bannerImage == null)  
              try {
				bannerImage = Image.createImage("/GameImg/dalaba.png");
				  closeImage = Image.createImage("/GameImg/xx.png");
			} catch (IOException e) {
				e.printStackTrace();
			}  
          // The clip is one sixth of the title's height, and the image is drawn three sixths
          // higher, so only its fourth strip shows; for a title 120 high, rows 60 to 79 appear at
          // y 20 to 39.
          g.setClip(Screen.width / 2 - titleImage.getWidth() / 2, 20, titleImage.getWidth(), titleImage.getHeight() / 6);  
          g.drawImage(titleImage, Screen.width/2 , 20 - 3 * (titleImage.getHeight() / 6), Graphics.TOP|Graphics.HCENTER);  
          g.setClip(0, 0, Screen.width, Screen.height);  
          g.drawImage(bannerImage, Screen.width/2, 80, Graphics.TOP|Graphics.HCENTER);  
          if(!GameCanvas.soundEnabled)  
              g.drawImage(closeImage, Screen.width/2, 80, Graphics.TOP|Graphics.HCENTER);  
          g.drawImage(arrowImages[1], Screen.width/2 - 40, 100, Graphics.HCENTER|Graphics.VCENTER);  
          g.drawImage(arrowImages[0], Screen.width/2 + 40, 100, Graphics.HCENTER|Graphics.VCENTER);  
          g.drawImage(returnIcon, Screen.width, Screen.height, Graphics.BOTTOM|Graphics.RIGHT);  
      } else  
      if(showSelector)  
      {  
          g.drawImage(backIcon, Screen.width-2, Screen.height-2, Graphics.BOTTOM|Graphics.RIGHT);  
          // The selector box's top-left corner is at Screen.width / 2 + 23, Screen.height / 2 -
          // 113.
          g.setClip(Screen.width/2 + 23, Screen.height/2 - 90 - 3 - 20, selectBoxImage.getWidth(), selectBoxImage.getHeight());  
          g.drawImage(selectBoxImage, Screen.width/2 + 23, Screen.height/2 - 90 - 3 - 20, Graphics.TOP|Graphics.LEFT);  
          // The arrow sits 5 right and 9 down inside the box and moves 22 pixels per cursorRow, so
          // row 2 puts it 53 below the box top.
          g.setClip(Screen.width/2 + 23 + 5, ((Screen.height/2 - 90 - 3 - 20) + 9 + cursorRow * 22), arrowImages[0].getWidth(), arrowImages[0].getHeight());  
          g.drawImage(arrowImages[0], Screen.width/2 + 23 + 5, Screen.height/2 - 90 - 3 - 20 + 9 + cursorRow * 22, Graphics.TOP|Graphics.LEFT);  
      } else  
      if(showDetailPanel)  
      {  
          g.drawImage(overlayImage, 0, 0, Graphics.TOP|Graphics.LEFT);  
          // The active tab's label gets the bright colour pair and the other tab's label the dim
          // pair; the two swap between buy and sell.
          if(buyMode)  
          {  
              GameCanvas.drawOutlinedText(g, "买入道具", Screen.width / 2 - 100, 5, Graphics.TOP|Graphics.LEFT, 9903890, 0xffecdc);  
              GameCanvas.drawOutlinedText(g, "卖出道具", Screen.width / 2 + 16, 5, Graphics.TOP|Graphics.LEFT, 13224393, 9145227);  
              drawItemFrame(g, 0, 21, Screen.width - 16, Screen.height - 85, true);  
              g.setClip(0, 0, Screen.width, Screen.height);  
              if(purchaseRequested)  
              {  
                  // Buying is refused at 9 or more held, then if the score is below the price.
                  // With a score of 200, item 1 costs 240, so this shows 分数不够.
                  if(GameCanvas.getItemCounts()[selectedIndex] >= 9)  
                  {  
                      GameCanvas.drawOutlinedText(g, "物品已满", Screen.width / 2, Screen.height / 2 - 26, Graphics.TOP|Graphics.HCENTER, 9903890, 0xffecdc);  
                      cannotBuy = true;  
                  } else  
                  if(GameCanvas.getStoredValue() < Integer.parseInt(itemTable[selectedIndex][2]))  
                  {  
                      GameCanvas.drawOutlinedText(g, "分数不够", Screen.width / 2, Screen.height / 2 - 26, Graphics.TOP|Graphics.HCENTER, 9903890, 0xffecdc);  
                      cannotBuy = true;  
                  } else  
                  {  
                      cannotBuy = false;  
                      GameCanvas.drawOutlinedText(g, "购   买", Screen.width / 2, Screen.height / 2 - 26, Graphics.TOP|Graphics.HCENTER, 9903890, 0xffecdc);  
                      // Drawn only when the purchase can go ahead, so the flash advances only on
                      // those frames.
                      drawFlash(g, Screen.width / 2 + 2 + buttonOffsetX, Screen.height / 2 + 25, 30, 30);
                      GameCanvas.drawOutlinedText(g, "是", Screen.width / 2 - 36, Screen.height / 2, Graphics.TOP|Graphics.LEFT, 9903890, 0xffecdc);  
                      GameCanvas.drawOutlinedText(g, "否", Screen.width / 2 + 25, Screen.height / 2, Graphics.TOP|Graphics.LEFT, 9903890, 0xffecdc);  
                  }  
              }  
              g.setClip(0, 0, Screen.width, Screen.height);  
          } else  
          {  
              GameCanvas.drawOutlinedText(g, "买入道具", Screen.width / 2 - 100, 5, Graphics.TOP|Graphics.LEFT, 13224393, 9145227);  
              GameCanvas.drawOutlinedText(g, "卖出道具", Screen.width / 2 + 20, 5, Graphics.TOP|Graphics.LEFT, 9903890, 0xffecdc); 
              drawItemFrame(g, 0, 21, Screen.width - 16, Screen.height - 85, false);  
              if(sellRequested)  
              {  
                  // Selling is refused while none of the item is held.
                  if(GameCanvas.getItemCounts()[selectedIndex] <= 0)  
                  {  
                      GameCanvas.drawOutlinedText(g, "尚未得到此道具", Screen.width / 2, Screen.height / 2 - 26, Graphics.TOP|Graphics.HCENTER, 9903890, 0xffecdc);  
                      cannotSell = true;  
                  } else  
                  {  
                      cannotSell = false;  
                      GameCanvas.drawOutlinedText(g, "卖   出", Screen.width / 2, Screen.height / 2 - 26, Graphics.TOP|Graphics.HCENTER, 9903890, 0xffecdc);  
                      drawFlash(g, Screen.width / 2 + 2 + buttonOffsetX, Screen.height / 2 + 25, 30, 30);
                      GameCanvas.drawOutlinedText(g, "是", Screen.width / 2 - 36, Screen.height / 2, Graphics.TOP|Graphics.LEFT, 9903890, 0xffecdc);  
                      GameCanvas.drawOutlinedText(g, "否", Screen.width / 2 + 25, Screen.height / 2, Graphics.TOP|Graphics.LEFT, 9903890, 0xffecdc);  
                  }  
              }  
          }  
          int x =  Screen.width / 2 - 12,y = 50;  
          
          // The sheet is seven equal cells; clipping to one cell's width and shifting the sheet
          // left by selectedIndex cells shows one icon. For a 210-wide sheet, index 3 shifts it 90
          // pixels.
          g.setClip(x, y, itemSpriteSheet.getWidth() / 7, itemSpriteSheet.getHeight());  
          g.drawImage(itemSpriteSheet, x - selectedIndex * itemSpriteSheet.getWidth() / 7, y, Graphics.TOP|Graphics.LEFT);  
          // Each arrow sits 25 pixels off its side of the icon cell: the left one ends 25 before
          // the cell and the right one starts 25 after its right edge.
          x = x - 20 - 5 - arrowImages[1].getWidth();  
          y = (arrowImages[1].getHeight() / 2 - 3) + 50;  
          g.setClip(x, y, arrowImages[1].getWidth(), arrowImages[1].getHeight());  
          g.drawImage(arrowImages[1], x, y, Graphics.TOP|Graphics.LEFT);  
          x = Screen.width/2 - 12 + 20 + itemSpriteSheet.getWidth() / 7 + 5;  
          g.setClip(x, y, arrowImages[0].getWidth(), arrowImages[0].getHeight());  
          g.drawImage(arrowImages[0], x, y, Graphics.TOP|Graphics.LEFT);  
          g.setClip(0, 0, Screen.width, Screen.height);  
          // Name, count held, price and description show only when no buy or sell confirmation is
          // open.
          if(!(purchaseRequested || sellRequested))  
          {  
              x=Screen.width / 2;
              y=Screen.height / 2 - 26;	
              GameCanvas.drawOutlinedText(g, itemTable[selectedIndex][0], x,y, Graphics.TOP|Graphics.HCENTER, 9903890, 0xffecdc);  
              GameCanvas.drawOutlinedText(g, new StringBuffer("持有:").append(GameCanvas.getItemCounts()[selectedIndex]).toString(), x, y - 2 * itemSpriteSheet.getHeight(), Graphics.TOP|Graphics.HCENTER, 9903890, 0xffecdc);  
              // Buy mode shows column 2, the buy price, and sell mode shows column 3, the sell
              // price.
              if(buyMode)  
                  GameCanvas.drawOutlinedText(g, new StringBuffer("所需分数:").append(itemTable[selectedIndex][2]).toString(), x, y + Font.getDefaultFont().getHeight(), Graphics.TOP|Graphics.HCENTER, 9903890, 0xffecdc);
              else  
                  GameCanvas.drawOutlinedText(g, new StringBuffer("得到分数:").append(itemTable[selectedIndex][3]).toString(), x, y +Font.getDefaultFont().getHeight(), Graphics.TOP|Graphics.HCENTER, 9903890, 0xffecdc);
              GameCanvas.drawOutlinedText(g, "说明", x, y + 2*Font.getDefaultFont().getHeight(), Graphics.TOP|Graphics.HCENTER, 9903890, 0xffecdc);  
              // The description is clipped to a one-line box from x 30 to Screen.width - 30.
              g.setClip(30, y + 3*Font.getDefaultFont().getHeight() - 1, Screen.width - 60, Font.getDefaultFont().getHeight()+2);  
              // the description scrolls leftwards through the clipped line
              x = 30 + (Screen.width - 60) + scrollOffset;  
              y = y + 3*Font.getDefaultFont().getHeight();  
              
              GameCanvas.drawOutlinedText(g, itemTable[selectedIndex][1], x, y, Graphics.TOP|Graphics.LEFT, 9903890, 0xffecdc);  
              scrollOffset -= 3;  
              // The text width is taken as its length times the width of one wide glyph, and the
              // offset resets once the text's right end reaches x 30. On a 240-wide screen, 10
              // glyphs 12 wide reset at offset -300, which takes 100 frames.
              if((Screen.width - 30) + scrollOffset + itemTable[selectedIndex][1].length() * Font.getDefaultFont().charWidth('买') <= 30)  
                  scrollOffset = 0;  
          }  
          g.setClip(0, 0, Screen.width, Screen.height);  
          GameCanvas.drawOutlinedText(g, "分数:"+GameCanvas.getStoredValue(), 10, Screen.height - 32, Graphics.TOP|Graphics.LEFT, 9903890, 0xffecdc);  
          // Draws the bottom score box as three-colour lines on each side, with the corner images
          // drawn last over the line ends.
          int boxTop = Screen.height - 48;
          int rightCornerX = Screen.width - 16;  
          g.setColor(0xdd8411);  
          g.drawLine(3, boxTop + 2, rightCornerX + 12, boxTop + 2);  
          g.setColor(0xffd200);  
          g.drawLine(3, boxTop + 2 + 1, rightCornerX + 12, boxTop + 2 + 1);  
          g.setColor(0xa74109);  
          g.drawLine(3, boxTop + 2 + 2, rightCornerX + 12, boxTop + 2 + 2);  
          g.setColor(0xdd8411);  
          g.drawLine(3, boxTop + 2 + 2 + 32 + 9, rightCornerX + 12, boxTop + 2 + 2 + 32 + 9);  
          g.setColor(0xffd200);  
          g.drawLine(3, boxTop + 2 + 1 + 32 + 9, rightCornerX + 12, boxTop + 2 + 1 + 32 + 9);  
          g.setColor(0xa74109);  
          g.drawLine(3, boxTop + 2 + 32 + 9, rightCornerX + 12, boxTop + 2 + 32 + 9);  
          g.setColor(0xdd8411);  
          g.drawLine(2, boxTop + 2, 2, boxTop + 2 + 2 + 32 + 9);  
          g.setColor(0xffd200);  
          g.drawLine(3, boxTop + 2, 3, boxTop + 2 + 1 + 32 + 9);  
          g.setColor(0xa74109);  
          g.drawLine(4, boxTop + 2, 4, boxTop + 2 + 32 + 9);  
          g.setColor(0xdd8411);  
          g.drawLine(rightCornerX + 4 + 9, boxTop + 2, rightCornerX + 4 + 9, boxTop + 2 + 2 + 32 + 9);  
          g.setColor(0xffd200);  
          g.drawLine(rightCornerX + 3 + 9, boxTop + 2, rightCornerX + 3 + 9, boxTop + 2 + 1 + 32 + 9);  
          g.setColor(0xa74109);  
          g.drawLine(rightCornerX + 2 + 9, boxTop + 2, rightCornerX + 2 + 9, boxTop + 2 + 32 + 9);  
          g.drawImage(frameImages[0], 0, boxTop, Graphics.TOP|Graphics.LEFT);  
          g.drawImage(frameImages[1], rightCornerX, boxTop, Graphics.TOP|Graphics.LEFT);  
          g.drawImage(frameImages[2], 0, boxTop + 32, Graphics.TOP|Graphics.LEFT);  
          g.drawImage(frameImages[3], rightCornerX, boxTop + 32, Graphics.TOP|Graphics.LEFT);  
      }  
  }  
  private void drawFlash(Graphics g,int x,int y,int width,int height){
	  // Only the 30 by 30 size is used, and the box is raised by one font height plus 2 above y.
	  g.setColor(0, 0, 255-flashAlpha);  
	  g.fillRect(x, y-Font.getDefaultFont().getHeight()-2, 30,30);  
		// Each call moves flashAlpha 30 and clamps it: 0, 30, up to 240, then 270 clamps to 255
		// and reverses; on the way down, -15 clamps to 0 and reverses again. The blue level cycles
		// between 255 and 0.
		if(!flashFadingUp)
		{
			flashAlpha += 30;
			if(flashAlpha >= 255)
			{
				flashAlpha = 255;
				flashFadingUp = true;
			}
		}
		else
		{
			flashAlpha -= 30;
			if(flashAlpha <= 0)
			{
				flashAlpha = 0;
				flashFadingUp = false;
			}
		}
  }
  /**
   * Draws the tabbed body frame. The tab separator line is drawn only under the inactive tab, so
   * the active tab stays open into the body: the left tab when buyTab is true (buy), the right when
   * false (sell).
   */
  private void drawItemFrame(Graphics g, int x, int y, int width, int height,  
                             boolean buyTab)  
  {  
      // The body outline's bottom edge is at height + 32 to 34; with paint's height of
      // Screen.height - 85, that is Screen.height - 53 to - 51, just above the score box's top
      // edge at Screen.height - 46.
      g.setColor(0xdd8411);  
      g.drawLine(3, height + 25 + 9, width + 12, height + 25 + 9);  
      g.setColor(0xffd200);  
      g.drawLine(3, height + 24 + 9, width + 12, height + 24 + 9);  
      g.setColor(0xa74109);  
      g.drawLine(3, height + 23 + 9, width + 12, height + 23 + 9);  
      g.setColor(0xdd8411);  
      g.drawLine(2, 23, 2, height + 25 + 9);  
      g.setColor(0xffd200);  
      g.drawLine(3, 23, 3, height + 24 + 9);  
      g.setColor(0xa74109);  
      g.drawLine(4, 23, 4, height + 23 + 9);  
      g.setColor(0xdd8411);  
      g.drawLine(width + 4 + 9, 23, width + 4 + 9, height + 25 + 9);  
      g.setColor(0xffd200);  
      g.drawLine(width + 3 + 9, 23, width + 3 + 9, height + 24 + 9);  
      g.setColor(0xa74109);  
      g.drawLine(width + 2 + 9, 23, width + 2 + 9, height + 23 + 9);  
      g.drawImage(frameImages[2], 0, height + 21, Graphics.TOP|Graphics.LEFT);  
      g.drawImage(frameImages[3], width, height + 21, Graphics.TOP|Graphics.LEFT);  
      // Buy outlines the left tab from x 2 to width / 2 + 13 and runs the separator under the
      // right tab, from width / 2 + 12 to width + 12.
      if(buyTab)  
      {  
          g.setColor(0xdd8411);  
          g.drawLine(3, 2, width / 2 + 12, 2);  
          g.setColor(0xffd200);  
          g.drawLine(3, 3, width / 2 + 12, 3);  
          g.setColor(0xa74109);  
          g.drawLine(3, 4, width / 2 + 12, 4);  
          g.setColor(0xdd8411);  
          g.drawLine(2, 2, 2, 23);  
          g.setColor(0xffd200);  
          g.drawLine(3, 2, 3, 23);  
          g.setColor(0xa74109);  
          g.drawLine(4, 2, 4, 23);  
          g.setColor(0xdd8411);  
          g.drawLine(4 + width / 2 + 9, 2, 4 + width / 2 + 9, 23);  
          g.setColor(0xffd200);  
          g.drawLine(3 + width / 2 + 9, 2, 3 + width / 2 + 9, 23);  
          g.setColor(0xa74109);  
          g.drawLine(2 + width / 2 + 9, 2, 2 + width / 2 + 9, 23);  
          g.setColor(0xdd8411);  
          g.drawLine(3 + width / 2 + 9, 23, width + 12, 23);  
          g.setColor(0xffd200);  
          g.drawLine(3 + width / 2 + 9, 24, width + 12, 24);  
          g.setColor(0xa74109);  
          g.drawLine(3 + width / 2 + 9, 25, width + 12, 25);  
          g.drawImage(frameImages[0], 0, 0, Graphics.TOP|Graphics.LEFT);  
          g.drawImage(frameImages[1], width / 2, 0, Graphics.TOP|Graphics.LEFT);  
          g.drawImage(frameImages[1], width, 21, Graphics.TOP|Graphics.LEFT);  
          // Of the highlight images, only slots 2 and 3 are drawn, each at the joint between the
          // active tab and the separator.
          g.drawImage(highlightFrames[2], 11 + width / 2, 21, Graphics.TOP|Graphics.LEFT);  
      } else  
      {  
          // Sell outlines the right tab and runs the separator under the left tab, from x 12 to
          // width / 2 + 12.
          g.setColor(0xdd8411);  
          g.drawLine(3 + width / 2 + 9, 2, width, 2);  
          g.setColor(0xffd200);  
          g.drawLine(3 + width / 2 + 9, 3, width, 3);  
          g.setColor(0xa74109);  
          g.drawLine(3 + width / 2 + 9, 4, width, 4);  
          g.setColor(0xdd8411);  
          g.drawLine(2 + width / 2 + 9, 2, 2 + width / 2 + 9, 23);  
          g.setColor(0xffd200);  
          g.drawLine(3 + width / 2 + 9, 2, 3 + width / 2 + 9, 23);  
          g.setColor(0xa74109);  
          g.drawLine(4 + width / 2 + 9, 2, 4 + width / 2 + 9, 23);  
          g.setColor(0xdd8411);  
          g.drawLine(4 + width / 2 + 9 + width / 2, 2, 4 + width / 2 + 9 + width / 2, 23);  
          g.setColor(0xffd200);  
          g.drawLine(3 + width / 2 + 9 + width / 2, 2, 3 + width / 2 + 9 + width / 2, 23);  
          g.setColor(0xa74109);  
          g.drawLine(2 + width / 2 + 9 + width / 2, 2, 2 + width / 2 + 9 + width / 2, 23);  
          g.setColor(0xdd8411);  
          g.drawLine(12, 23, width / 2 + 12, 23);  
          g.setColor(0xffd200);  
          g.drawLine(12, 24, width / 2 + 12, 24);  
          g.setColor(0xa74109);  
          g.drawLine(12, 25, width / 2 + 12, 25);  
          g.drawImage(frameImages[0], width / 2 + 9, 0, Graphics.TOP|Graphics.LEFT);  
          g.drawImage(frameImages[1], width / 2 + width / 2, 0, Graphics.TOP|Graphics.LEFT);  
          g.drawImage(frameImages[0], 0, 21, Graphics.TOP|Graphics.LEFT);  
          g.drawImage(highlightFrames[3], 9 + width / 2, 21, Graphics.TOP|Graphics.LEFT);  
      }  
  }  
}
