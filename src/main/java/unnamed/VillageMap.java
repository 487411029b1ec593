/*
 * Draws a scrolling village map where a walking marker moves along a fixed chain of nodes, and
 * turns key codes into moves, menu toggles or requests to enter the current node. GameCanvas.level
 * selects the marker's node, and GameCanvas.saveData holds one state per node; handleKey and paint
 * both read and change them. handleKey changes the level and may set mapChangePending, and the
 * next paint then swaps the map image before it draws. Each paint also moves the unveil, walk and
 * drifting cloud animations on by one step.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class VillageMap {

	/**
	 * Sprite sheets: cloudImage and toumCloudImage hold five frames stacked vertically, and
	 * waitImage holds three frames side by side.
	 */
	private Image mapImage, rainbowImage, cloudImage, waitImage, toumCloudImage, menuImage;

	/**
	 * Direction codes that are matched against columns 2 and 3 of nodes.
	 */
	private byte dirUp = 0;

	private byte dirDown = 1;

	private byte dirLeft = 2;

	private byte dirRight = 3;

	private Cloud[] clouds;

	// each node: x, y, direction towards the next node, direction towards the previous node
	private int[][] nodes;

	/**
	 * Unveil progress for each node, indexed like saveData; level is the cloud frame from 0 to 4,
	 * and tick counts paints between frames.
	 */
	private NodeState[] nodeStates;

	/**
	 * Set by handleKey when the enter key is pressed on an enterable node; nothing in this class
	 * clears it.
	 */
	public boolean enterRequested;

	/**
	 * scrollX is zero or positive and is subtracted from map x; scrollY is zero or negative and is
	 * added to map y.
	 */
	private int walkFrame, frameTick, scrollX, scrollY;

	private Random random;

	private Image enterImage;

	/**
	 * animating blocks keys while a node unveils; enterable is worked out again on every paint
	 * from the marker's position.
	 */
	private boolean animating, enterable, mapChangePending;

	public boolean menuOpen;

	public VillageMap() {
		nodes = new int[][] {
				{
						182, 30, 1, 5
				},
				{
						204, 82, 2, 0
				},
				{
						145, 86, 1, 3
				},
				{
						143, 154, 1, 0
				},
				{
						176, 183, 1, 0
				},
				{
						144, 214, 1, 0
				},
				{
						144, 246, 2, 0
				},
				{
						98, 236, 2, 3
				},
				{
						48, 247, 0, 3
				},
				{
						61, 200, 0, 1
				},
				{
						65, 150, 0, 1
				},
				{
						58, 79, 0, 1
				},
				{
						39, 64, 0, 1
				},
				{
						32, 24, 0, 1
				},
				{
						32, 301, 0, 1
				},
				{
						28, 251, 3, 1
				},
				{
						70, 247, 3, 2
				},
				{
						105, 248, 1, 2
				},
				{
						137, 280, 3, 0
				},
				{
						177, 278, 3, 2
				},
				{
						202, 255, 0, 1
				},
				{
						212, 208, 0, 1
				},
				{
						201, 178, 0, 1
				},
				{
						202, 135, 0, 1
				},
				{
						199, 40, 2, 1
				},
				{
						168, 40, 1, 3
				},
				{
						147, 96, 2, 0
				},
				{
						122, 90, 0, 3
				},
				{
						122, 67, 2, 1
				},
				{
						39, 66, 5, 3
				}
		};

		// Sized from saveData so every saved node has a state, and each starts fully clouded at
		// frame 0.
		nodeStates = new NodeState[GameCanvas.saveData.length];
		for(int i = 0; i < nodeStates.length; i++) {
			nodeStates[i] = new NodeState();
			nodeStates[i].level = 0;
		}

		clouds = new Cloud[10];
		random = new Random();
		try {
			// Levels 14 and up start on the second map, the same split paint uses.
			mapImage = Image.createImage(GameCanvas.level >= 14 ? "/village/map2.png" : "/village/map1.png");
			rainbowImage = Image.createImage("/village/rainbow.png");
			cloudImage = Image.createImage("/village/cloud.png");
			waitImage = Image.createImage("/village/wait.png");
			enterImage = Image.createImage("/village/enter.png");
			menuImage = Image.createImage("/village/menu.png");
			toumCloudImage = Image.createImage("/village/toumcloud.png");
		} catch(IOException e) {
			// A failed load only prints the trace, and that image stays null.
			e.printStackTrace();
		}

		for(int i = 0; i < clouds.length; i++) {
			clouds[i] = new Cloud();
			clouds[i].active = true;
			// Each cloud gets one of the five frames and a start spread over the whole screen, so
			// the sky is already filled on the first paint.
			clouds[i].phase = Math.abs(random.nextInt() % 5);
			clouds[i].x = Math.abs(random.nextInt() % Screen.width);
			clouds[i].y = Math.abs(random.nextInt() % (Screen.height - cloudImage.getHeight() / 5));
		}
	}

	public final void paint(Graphics g) {
		// enterPos shifts the point tested against mid-screen: one frame (a third of the sheet
		// width) to the right, or back a sixth of the sheet when the node lies past the right
		// edge.
		int enterPos = 0;
		if(nodes[GameCanvas.level][0] > Screen.width)
			enterPos = -waitImage.getWidth() / 6;
		else enterPos = waitImage.getWidth() / 3;

		// Scrolls 6 pixels per paint toward the marker, clamped so the map's right edge never
		// leaves the screen; for example, with a 300-pixel-wide map scrollX stops at 60.
		if(nodes[GameCanvas.level][0] + enterPos > Screen.width / 2) {
			scrollX += 6;
			if(scrollX > mapImage.getWidth() - Screen.width) {
				scrollX = mapImage.getWidth() - Screen.width;
			}
		}

		// When the marker's foot falls below the screen, the map moves up in steps of 6 until its
		// bottom edge meets the bottom of the screen.
		if(nodes[GameCanvas.level][1] + waitImage.getHeight() > Screen.height) {
			scrollY -= 6;
			if(scrollY < -(mapImage.getHeight() - Screen.height))
				scrollY = -(mapImage.getHeight() - Screen.height);
		}

		// Once the marker is back in the left half, the scroll returns toward 0 by the same step
		// of 6.
		if(scrollX != 0 && nodes[GameCanvas.level][0] + enterPos <= Screen.width / 2) {
			scrollX -= 6;
			if(scrollX <= 0)
				scrollX = 0;
		}

		// The vertical scroll likewise returns toward 0 once the marker fits on the screen.
		if(scrollY != 0 && (nodes[GameCanvas.level][1] + waitImage.getHeight()) <= Screen.height) {
			scrollY += 6;
			if(scrollY >= 0)
				scrollY = 0;
		}

		// Entering is offered only beyond the first node, and only while the marker's left edge is
		// on screen after scrolling.
		if(GameCanvas.level > 0 && nodes[GameCanvas.level][0] - scrollX - (waitImage.getWidth() / 6) > 0 && nodes[GameCanvas.level][0] - scrollX - (waitImage.getWidth() / 6) <= Screen.width) {
			enterable = true;
		} else enterable = false;

		// The map image is swapped here, during paint, after the screen is blanked; level 13 means
		// the marker stepped back onto the first map, and 14 means it stepped onto the second.
		if(mapChangePending) {
			g.setClip(0, 0, Screen.width, Screen.height);
			g.setColor(0x000000);
			g.fillRect(0, 0, Screen.width, Screen.height);
			mapImage = null;

			if(GameCanvas.level == 13) {
				try {
					mapImage = Image.createImage("/village/map1.png");
				} catch(IOException e) {
					e.printStackTrace();
				}
			}

			if(GameCanvas.level == 14) {
				try {
					mapImage = Image.createImage("/village/map2.png");
				} catch(IOException e) {
					e.printStackTrace();
				}
			}

			mapChangePending = false;
		}

		g.setClip(0, 0, Screen.width, Screen.height);
		g.drawImage(mapImage, -scrollX, scrollY, Graphics.TOP | Graphics.LEFT);

		int min = 0, max = 0;

		// Nodes 14 and up belong to the second map; the loop covers min to max, and on the first
		// map takes node 14 too, so that it unveils before the marker crosses.
		if(GameCanvas.level >= 14) {
			min = 14;
			max = 29;
		} else {
			min = 0;
			max = 14;
		}

		for(int i = min; i <= max; i++) {
			// A node still at state 0 is drawn under a cloud; it unveils once the node before it
			// reaches state 3, and node 1 unveils without that condition.
			if(GameCanvas.saveData[i] == 0) {
				if((i > 0 && GameCanvas.saveData[i - 1] == 3) || i == 1) {
					animating = true;
					// A frame advances on every seventh paint, since tick counts from 0 to 6.
					// After frame 4, the next advance is capped, which ends the animation and sets
					// the node to 2, so an unveil takes about 35 paints.
					if(nodeStates[i].tick > 5) {
						nodeStates[i].level++;
						if(nodeStates[i].level > 4) {
							nodeStates[i].level = 4;
							animating = false;
							GameCanvas.saveData[i] = 2;
						}
						nodeStates[i].tick = 0;
					} else nodeStates[i].tick++;
				}

				// The clip shows one fifth of the sheet, and shifting the image up by level fifths
				// selects frame number level.
				g.setClip(nodes[i][0] - scrollX - cloudImage.getWidth() / 2, nodes[i][1] + scrollY - (cloudImage.getHeight() / 10), cloudImage.getWidth(), cloudImage.getHeight() / 5);
				g.drawImage(cloudImage, nodes[i][0] - scrollX - cloudImage.getWidth() / 2, nodes[i][1] + scrollY - (cloudImage.getHeight() / 10) - (cloudImage.getHeight() / 5) * nodeStates[i].level, Graphics.TOP | Graphics.LEFT);
			}

			// Nodes at state 3 get a rainbow, except node 0.
			if(i > 0 && GameCanvas.saveData[i] == 3) {
				g.setClip(nodes[i][0] - scrollX - rainbowImage.getWidth() / 2 - 1, nodes[i][1] + scrollY - 8, rainbowImage.getWidth(), rainbowImage.getHeight());
				g.drawImage(rainbowImage, nodes[i][0] - scrollX - rainbowImage.getWidth() / 2 - 1, nodes[i][1] + scrollY - 8, Graphics.TOP | Graphics.LEFT);
			}
		}

		// Clips to one third of waitImage and shifts the image left by walkFrame thirds to show
		// that frame.
		g.setClip(nodes[GameCanvas.level][0] - scrollX - (waitImage.getWidth() / 6), nodes[GameCanvas.level][1] + scrollY - 10, waitImage.getWidth() / 3, waitImage.getHeight());
		g.drawImage(waitImage, nodes[GameCanvas.level][0] - scrollX - (waitImage.getWidth() / 6) - (walkFrame * waitImage.getWidth() / 3), nodes[GameCanvas.level][1] + scrollY - 10, Graphics.TOP | Graphics.LEFT);

		// walkFrame cycles through 0, 1 and 2, moving on every fifth paint.
		if(frameTick > 3) {
			walkFrame++;
			if(walkFrame > 2) walkFrame = 0;
			frameTick = 0;
		} else frameTick++;
		g.setColor(0x000000);

		g.setClip(0, 0, Screen.width, Screen.height);
		if(!menuOpen) {
			if(enterable) {
				// Enter in the bottom right corner, the menu label in the bottom left.
				g.drawImage(enterImage, Screen.width - 5, Screen.height - 2, Graphics.BOTTOM | Graphics.RIGHT);
			}

			g.drawImage(menuImage, 5, Screen.height - 2, Graphics.BOTTOM | Graphics.LEFT);
		}

		// Drifting clouds move one pixel left per paint. Once a cloud is fully past the left edge
		// it goes inactive, and the following paint respawns it off the right edge, with x from
		// width to width plus 119.
		for(int i = 0; i < clouds.length; i++) {
			if(!clouds[i].active) {
				clouds[i].active = true;
				clouds[i].phase = Math.abs(random.nextInt() % 5);
				clouds[i].x = Screen.width + Math.abs(random.nextInt() % Screen.width / 2);
				clouds[i].y = Math.abs(random.nextInt() % (Screen.height - cloudImage.getHeight() / 5));
			} else {
				g.setClip(clouds[i].x, clouds[i].y, toumCloudImage.getWidth(), toumCloudImage.getHeight() / 5);
				g.drawImage(toumCloudImage, clouds[i].x, clouds[i].y - (clouds[i].phase * toumCloudImage.getHeight() / 5), Graphics.TOP | Graphics.LEFT);
				clouds[i].x--;
				if(clouds[i].x < -toumCloudImage.getWidth()) clouds[i].active = false;
			}
		}
	}

	/**
	 * Drops the map, rainbow, node cloud, marker, enter and menu images and asks for a garbage
	 * collection; paint draws these images.
	 */
	public final void releaseImages() {
		mapImage = null;
		rainbowImage = null;
		cloudImage = null;
		waitImage = null;
		enterImage = null;
		menuImage = null;
		System.gc();
	}

	/**
	 * Column 2 is matched for moving to the next node, column 3 for the previous, against the
	 * direction of the key: 0 up, 1 down, 2 left, 3 right. Keys are ignored while a node unveils
	 * or a map change is pending.
	 */
	public final void handleKey(int code) {
		boolean next = false, previous = false;

		if(!animating && !mapChangePending) {
			switch(code) {
				case 2:
				case 11:
					if(nodes[GameCanvas.level][2] == dirUp) {
						if(GameCanvas.level - 1 < nodes.length - 1) next = true;
					}
					if(nodes[GameCanvas.level][3] == dirUp) {
						if(GameCanvas.level > 0) previous = true;
					}
					break;
				case 4:
				case 13:
					if(nodes[GameCanvas.level][2] == dirLeft) {
						if(GameCanvas.level < nodes.length - 1) next = true;
					}
					if(nodes[GameCanvas.level][3] == dirLeft) {
						if(GameCanvas.level > 0) previous = true;
					}
					break;
				case 5:
				case 10:
				case 18:
					// This only sets the flag; nothing here clears it.
					if(enterable) enterRequested = true;
					break;
				case 6:
				case 14:
					if(nodes[GameCanvas.level][2] == dirRight) {
						if(GameCanvas.level < nodes.length - 1) next = true;
					}
					if(nodes[GameCanvas.level][3] == dirRight) {
						if(GameCanvas.level > 0) previous = true;
					}
					break;
				case 8:
				case 12:
					if(nodes[GameCanvas.level][2] == dirDown) {
						if(GameCanvas.level < nodes.length - 1) next = true;
					}
					if(nodes[GameCanvas.level][3] == dirDown) {
						if(GameCanvas.level > 0) previous = true;
					}
					break;
				case 17:
					// Code 17 toggles the menu, and while it is open paint hides the enter and
					// menu labels.
					if(!menuOpen) menuOpen = true;
					else menuOpen = false;
					break;
			}
		}

		// A forward move happens only when the next node's saved state is not 0, so clouded nodes
		// block the path; a backward move needs only that the level is above 0.
		if(next) {
			if(GameCanvas.level < nodes.length - 1) {
				if(GameCanvas.saveData[GameCanvas.level + 1] != 0) {
					GameCanvas.level++;
				}
			}

			// Reaching node 14 flags the switch to the second map; stepping back to 13 flags the
			// switch to the first.
			if(GameCanvas.level == 14)
				mapChangePending = true;
		} else if(previous) {
			GameCanvas.level--;
			if(GameCanvas.level == 13)
				mapChangePending = true;
		}
	}
}
