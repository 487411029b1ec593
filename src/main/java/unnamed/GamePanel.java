/*
 * Draws a five-row menu board over a full-screen background, with a cursor arrow beside the
 * selected row and two buttons in the bottom corners. Images load on the first paint and load
 * again on the next paint after releaseImages, because both depend on menuBackgroundImage being
 * null.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GamePanel {

	

	    private int startX = Screen.width / 2 - 33;  
	    private int startY = Screen.height / 2 - 30;  
	  
	    private Image menuBoardImage;  
	    private Image startButtonImage;  
	    private Image exitButtonImage;  
	    private Image menuBackgroundImage;  
	    /**
	     * Index of the highlighted row; each row is one fifth of the board image's height, and
	     * maxRow 4 is the last index.
	     */
	    byte cursorRow = 0;  
	    byte maxRow = 4;  
	  
	    private Image backButtonImage;  
  
	
	  
	  
	  public final void paint(Graphics g) {  
	      try {
			if(menuBackgroundImage == null)  
			  {  
			      // Failing to load the background is caught here, so the remaining images still
			      // load.
			      try {
					menuBackgroundImage = Image.createImage("/GameImg/itembg.png");
				} catch (IOException e) {
					System.out.println("bgimg is null"); 
				}  
			      menuBoardImage = Image.createImage("/GameBegin/xuandan1.png");  
			      startButtonImage = Image.createImage("/GameImg/qd.png"); 
			      exitButtonImage = Image.createImage("/GameImg/fh.png");  
			      // loaded without keeping the result
			      Image.createImage("/GameImg/buyitem.png");  
			  backButtonImage = Image.createImage("/GameImg/back.png");  
			  }  
	      } catch (IOException e) {
			System.out.println("gp img is not found");
		}  
		  
	      
	      g.setClip(0, 0, Screen.width, Screen.height);  
			 
	      g.setColor(0,0,0); 
			  g.drawImage(menuBackgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);  
			  // A 3/5-high clip with the image shifted up by one fifth shows board strips 1 to 3
			  // as rows 0 to 2; for a board 100 high, image rows 20 to 79 land at startY to
			  // startY+59.
			  g.setClip(startX, startY, menuBoardImage.getWidth(),menuBoardImage.getHeight()-2*menuBoardImage.getHeight()/5);  
	          g.drawImage(menuBoardImage, startX, startY-menuBoardImage.getHeight()/5, Graphics.TOP | Graphics.LEFT);  
	          // Row 4 shows the board's own last strip, because the draw position works out to
	          // startY.
	          g.setClip(startX, startY+4*menuBoardImage.getHeight()/5, menuBoardImage.getWidth(),menuBoardImage.getHeight()/5);  
	          g.drawImage(menuBoardImage, startX, (startY+4*menuBoardImage.getHeight()/5)-4*menuBoardImage.getHeight()/5, Graphics.TOP | Graphics.LEFT);  
	          // Row 3 shows the back button in place of the board strip.
	          g.setClip(startX, startY+3*menuBoardImage.getHeight()/5, menuBoardImage.getWidth(),menuBoardImage.getHeight()/5);  
	          g.drawImage(backButtonImage, startX, startY+3*menuBoardImage.getHeight()/5,Graphics.TOP | Graphics.LEFT);  
	          g.setClip(0, 0, Screen.width, Screen.height);  
	          g.drawImage(GameCanvas.arrowImages[0], startX-16, startY+(cursorRow*menuBoardImage.getHeight()/5),Graphics.TOP | Graphics.LEFT);  
	      g.drawImage(startButtonImage, 0, Screen.height, Graphics.BOTTOM | Graphics.LEFT);
	      g.drawImage(exitButtonImage, Screen.width, Screen.height, Graphics.BOTTOM | Graphics.RIGHT);
	  }  
	  public final void releaseImages(){
		  menuBoardImage = null;
		  startButtonImage = null;
		  exitButtonImage = null;
		  menuBackgroundImage = null;
	  }
	}
