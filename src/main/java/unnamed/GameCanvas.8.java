package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.MainMIDlet;

public final class GameCanvas extends Canvas {
	private static byte previousState = 0;
	private boolean helpOpen = false;

	private boolean noSaveFound = false;
	private String contentUrl = "http://wap.portal.example/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID";
	private byte state = 0;
	private static boolean inGame = false;
	static int level = 0;

	static int boardSize = 30;
	private static int lives = 0;

	private static int coins = 0;

	public static byte[] saveData;
	private static boolean running2 = false;

	// scene/entities
	private Ball[] balls;
	private boolean[] flags;
	private boolean[] colorUsed = new boolean[7];
	private boolean clearing = false;
	private boolean awaitingClear = true;

	private Enemy2[] enemies;
	private Enemy[] actors;
	private MenuModel menu;
	private Tile[] cells;
	private Slot[] slots;
	private Bird[] birds;
	private ItemEffects itemEffects;
	private ItemShopPanel hud;
	private DialogScreen dialogScreen;
	private ScorePanel dialog;
	private MenuScene animator = null;

	// images
	private Image hintImageTop = null;
	private Image getItemImg = null;
	private Image imgButton = null;
	static Image[] digitImages;
	private Image barImage = null;
	private Image ballImage = null;
	private Image fxImage = null;
	private Image imgBox = null;
	private Image imgPlayer = null;

	
	private Image imgWall = null;
	private Image imgDoor = null;
	private Image bgImage = null;
	private Image imgBomb = null;
	private Image imgArrow = null;

	private Image gameBgImg = null;
	private Image imgTitle = null;

	private Image bannerImage = null;
	private Image closeImage = null;
	private static Image bgImage2 = null;
	private Image ballImg = null;
	private Image boomImg = null;
	private Image imgLeft = null;
	private Image imgRight = null;
	private Image birdImage = null;
	private Image[] birdImages;

	private Image backImage = null;

	// high scores
	static int stageCount;
	static int[] highScores;
	static String[] labels;

	// position/controls
	private int dragX = 0;
	private int dragY = 0;

	private int offsetX = 38;
	private int offsetY = 0;

	private int playerX = 38;
	private int playerY = 0;
	private int savedX;

	private int savedY;
	private int endX;
	private int hitCount = 0;
	private int jumpLimit = 0;
	private int jumpStep = 0;
	static int timeLeft = 99;
	private int fadeAlpha = 0;
	private int aimAngle = 33;
	/**
	 * There is one count per item type, indexed by selectedAmmo from 0 to 6, matching the seven
	 * item slots used in itemEffects.
	 */
	private static int[] ammoCounts = new int[7];
	private static byte lives2 = 3;
	private byte selectedAmmo = 0;
	private byte fireTimer = 0;
	private byte direction = 1;
	private byte facing = 0;
	private byte dropSpeed = 2;
	private byte colCount = 4;


	private byte bounceCount = 0;
	private byte bounceLimit = 4;
	private byte baseSpeed = 4;
	private byte animFrame = 0;
	private byte ammo = 0;
	private byte bombCount = 0;
	private byte comboLimit = 0;
	private byte bonusStep = 2;
	private byte bonusCount = 0;
	private byte bonusLimit = 10;
	private byte bonusSpeed = 2;
	private byte armor = 0;
	private byte deathFrame = 0;
	private byte energy = 0;
	private byte menuDelayLimit = 3;
	private byte ammoType = 0;
	private byte cursorLimit = 3;
	private byte cooldown = 0;
	private byte stageTimeLimit = 33;
	private byte fallCount = 0;
	private byte bobIndex = 0;
	private byte bobCycles = 0;
	private boolean jumping = false;
	/**
	 * Every assignment in this class sets facingLeft and facingRight2 as an opposite pair.
	 */
	static boolean facingLeft = false;
	static boolean facingRight2 = true;
	private boolean boosted = false;
	private boolean gravityOn = true;
	private boolean flashing = false;
	private boolean blockedLeft = false;
	private boolean blockedRight = false;
	private boolean facingRight = false;
	private boolean canMoveX = false;
	private boolean canMoveY = false;
	private boolean dialogOpen = false;
	private boolean dead = false;
	private boolean movingLeft = false;
	private boolean movingRight = false;
	private boolean active = false;
	// flags
	static boolean attackHeld = false;
	static boolean bumpRight = false;
	static boolean paused = false;
	private static boolean attached = false;
	private boolean charging = false;
	private boolean blockedLeft2 = false;
	private boolean isFalling = false;
	private boolean falling2 = false;
	private boolean allowPurchase = true;
	private boolean blockedRight2 = false;
	static boolean bombMode = false;
	private boolean boostOn = false;
	private boolean downPressed = false;
	private boolean fallLeft = false;
	private boolean downLatched = false;
	private boolean airControl = false;
	private boolean downActive = false;
	private boolean isGrounded = false;
	private boolean effectsShown = false;
	static boolean effectActive = false;
	private boolean isFading = false;
	private boolean bobUp = true;

	public static boolean soundEnabled = true;
	private static boolean introDone = false;
	private boolean initDone = false;
	private boolean drawReady = true;
	private boolean introDrawn = false;
	private boolean confirmed = false;
	private boolean cancelled = false;
	private Image hurryImage;
	private Image imgBuffer;
	private GamePanel cutScene;
	static int volume = 8;
	private boolean isLoadingDone = false;
	private byte loadStep = 0;
	static boolean exitRequested;
	static int[] ammoLimits = new int[7];
	static int[] frameLimits = { 42, 64, 86, 108, 120, 142, 164 };
	static boolean musicOn = true;
	private static byte[] buffer = new byte[20];
	private static int bufferBase;

	private boolean introReady = true;

	private boolean isCursorVisible = true;
	private int menuY;
	
	private void handleMenuKey(int key) {
		switch (key) {
		case 2:
		case 11:
			if (!menu.submitted) {
				// Letters run from 0 to 25 and wrap at both ends.
				menu.letters[menu.cursor]--;
				if (menu.letters[menu.cursor] < 0) {
					menu.letters[menu.cursor] = 25;
				}
			}
			break;
		case 4:
		case 13:
			if (!menu.submitted) {
				menu.cursor--;
				if (menu.cursor <= 0) {
					menu.cursor = 0;
				}
			}
			break;
		case 5:
		case 10:
		case 17:
			

			if (!menu.submitted) {
				menu.submitted = true;

				// Check if new value fits into the high score list
				int insertAt = 11;
				int newScore = decodeValue(buffer, bufferBase);
				for (int i = 0; i < highScores.length; i++) {
					if (newScore > highScores[i]) {
						insertAt = i;
						break;
					}
				}

				encodeValue(buffer, newScore);
				// Shift lower scores if new one is better
				if (insertAt < 11) {
				    for (int i = highScores.length - 1; i >= insertAt; i--) {
				        if (i != insertAt) {
				            highScores[i] = highScores[i - 1];
				            labels[i] = labels[i - 1];
				        } else {
				            highScores[i] = newScore;
				            labels[i] = menu.getName();
				        }
				    }
				}
				encodeValue(buffer, newScore);
				SaveManager.save(0);
			} else {
				// A press after the name is submitted goes to state 1 with the title music.
				SoundPlayer.currentPath = "/mid/title.mid";

				if (soundEnabled) {
					SoundPlayer.load("/mid/title.mid", -1);
					SoundPlayer.play();
				}
				state = 1;
			}
			break;
		case 6:
		case 14:
			if (!menu.submitted) {

			   // The cursor stays within 0 to 4, giving five name positions.
			   if (++menu.cursor >= 4) menu.cursor = 4;
			}
			break;
		case 8:
		case 12:
			if (!menu.submitted) {
				menu.letters[menu.cursor]++;

				if (menu.letters[menu.cursor] > 25) {
					menu.letters[menu.cursor] = 0;
				}
			}
			break;
		case 18:
			if (!menu.submitted) {
				menu.cursor--;
				// Deleting also moves the cursor back one position, stopping at 0.
				menu.deleting = true;
				if (menu.cursor <= 0)
					menu.cursor = 0;
			}
			break;
		}
	}

	
	/**
	 * Drops every scene object and image reference and restores field defaults. It then sets state
	 * 2 and calls System.gc() once the references are gone, so the images can be reclaimed. level,
	 * lives, coins, ammoCounts, saveData and the high score tables are not touched.
	 */
	private void releaseAll() {
		enemies = null;
		actors = null;

		menu = null;
		cutScene = null;
		drawReady = true;
		hurryImage = null;
		imgBuffer = null;
		backImage = null;
		bannerImage = null;

		closeImage = null;
		hintImageTop = null;
		getItemImg = null;
		imgButton = null;
		// digitImages and bgImage2 are static, so clearing them affects every instance.
		digitImages = null;
		barImage = null;
		ballImage = null;
		fxImage = null;
		imgBox = null;
		imgPlayer = null;
		imgWall = null;

		imgDoor = null;
		bgImage = null;
		imgBomb = null;
		imgArrow = null;
		gameBgImg = null;
		imgTitle = null;

		bgImage2 = null;
		ballImg = null;
		boomImg = null;

		imgLeft = null;
		imgRight = null;
		birdImage = null;
		birdImages = null;

		balls = null;
		flags = null;

		// colorUsed is cleared in place and keeps its length of 7.
		for (int i = 0; i < colorUsed.length; i++) {
			colorUsed[i] = false;
		}
		clearing = false;
		awaitingClear = true;
		isFading=false;
		inGame = false;
		cells = null;

		slots = null;
		birds = null;

		itemEffects = null;
		hud = null;
		dialogScreen = null;

		dialog = null;
		animator = null;

		dragX = 0;
		dragY = 0;

		offsetX = 38;
		offsetY = 0;

		playerX = 38;
		playerY = 0;

		savedX = 0;
		savedY = 0;
		endX = 0;
		hitCount = 0;

		jumpLimit = 0;
		jumpStep = 0;
		bobCycles = 0;
		timeLeft = 99;
		
		fadeAlpha = 0;
		aimAngle = 33;

		selectedAmmo = 0;
		fireTimer = 0;

		// direction takes level narrowed to a byte, not its initial value of 1.
		direction = (byte) level;
		facing = 0;

		dropSpeed = 2;
		colCount = 4;

		bounceCount = 0;
		bounceLimit = 4;

		baseSpeed = 4;
		animFrame = 0;

		ammo = 0;
		bombCount = 0;
		comboLimit = 0;
		bonusStep = 2;
		fallCount = 0;
		bobIndex = 0;
		bonusCount = 0;
		bonusLimit = 10;
		bonusSpeed = 2;
		armor = 0;
		deathFrame = 0;
		energy = 0;

		menuDelayLimit = 3;

		ammoType = 0;
		cursorLimit = 3;
		cooldown = 0;
		stageTimeLimit = 33;
		bobUp = true;
		jumping = false;
		facingLeft = false;
		facingRight2 = true;

		boosted = false;
		gravityOn = true;
		flashing = false;

		blockedLeft = false;
		blockedRight = false;

		facingRight = false;
		canMoveY = false;
		dialogOpen = false;

		dead = false;
		movingLeft = false;
		movingRight = false;

		active = false;
		isGrounded = false;

		attackHeld = false;
		bumpRight = false;
		paused = false;
		attached = false;
		charging = false;

		blockedLeft2 = false;
		isFalling = false;
		falling2 = false;
		// allowPurchase starts as true but is set to false here.
		allowPurchase = false;
		blockedRight2 = false;

		bombMode = false;
		boostOn = false;
		downPressed = false;
		fallLeft = false;
		downLatched = false;
		airControl = false;
		downActive = false;

		confirmed = false;
		cancelled = false;
		effectsShown = false;
		effectActive = false;

		canMoveX = false;

		canMoveY = false;
		isFading = false;

		bobUp = true;
		introDone = false;
		initDone = false;
		state = (byte) 2;
		System.gc();
	}

	private void handleSceneKey(int key) {
		// Nothing happens until animator exists. The first key of any kind starts the menu
		// slide-in. While the overlay is shown, any key only closes it. Only after that do keys
		// move the selection.
		if (this.animator != null) {
			if (!this.animator.menuShown && !this.animator.overlayShown) {
				animator.menuActive = true;
				this.animator.menuShown = true;
				this.animator.animStep = 4;

				for (int i = 0; i < this.animator.itemOffsets.length; i++) {
					this.animator.itemOffsets[i] = 16;
				}
				this.animator.animating = true;
				this.animator.menuTop = 95;
				this.animator.animFrame = 0;
				this.animator.overlayShown = false;

			} else if (this.animator.overlayShown) {
				this.animator.menuActive = true;
				this.animator.overlayShown = false;
			} else if (animator.menuActive && animator.menuShown) {
				switch (key) {
				case 2:
				case 11:
					// selection wraps within 0 to itemCount - 1.
					this.animator.selection--;
					if (this.animator.selection < 0) {
						this.animator.selection = (byte) (this.animator.itemCount - 1);
					}
					break;
				case 5:
				case 10:
				case 17:
					switch (this.animator.selection) {
					case 0:
						introReady = false;
						isCursorVisible = false;
						menuY = 0;
						level = 0;
						
						lives2 = 3;
						encodeValue(buffer, 0);
						lives = 0;
						coins = 0;
						running2 = false;
						// saveData must already be allocated. Index 0 gets 3, the same starting
						// value as lives2, and every later index is zeroed.
						for (int i=0;i<saveData.length;i++) {
							
						if (i>=1)
						 saveData[i]=0;
						else
							saveData[i]=3;
						}
						for (int i=0; i<ammoCounts.length; i++) {
							 ammoCounts[i] = 0;
						}
						introDrawn = false;
						state = 15;
						break;
					case 1:
						// When no save exists, only noSaveFound is set and the state does not
						// change.
						if (SaveManager.exists()) {
							inGame = false;
							initDone = false;

							introDrawn = false;
							SaveManager.load(0);
							state = 13;

						} else {
							noSaveFound = true;
						}

						break;
					case 2:
						try {
							((MIDlet) MainMIDlet.instance).platformRequest(this.contentUrl);
						} catch (ConnectionNotFoundException ex) {
							ex.printStackTrace();
						}
						break;
					case 3:
						this.state = 5;
						HelpText.reset();
						break;
					case 4:
						this.state = 4;
						break;
					case 5:
						this.state = 6;
						HelpText.reset();
						break;
					case 6:
						// The current state is kept in previousState before moving to state 100;
						// the cutScene menu does the same.
						previousState = state;
						state = 100;
						break;
					}
					break;
				case 8:
				case 12:
					this.animator.selection++;
					if (this.animator.selection > this.animator.itemCount - 1) {
						this.animator.selection = 0;
					}
					break;
				}
			}
		}
	}

	private void handleGameKey(int key) {
		// The block is labelled so that "break handled" skips the shared leftward move at its end
		// but still reaches the ammo selection below. Only key 1 leaves the switch by plain break
		// with an effect. Keys 5 or 10 with introDone set and no cutScene also break plainly, but
		// do nothing there.
		handled: {
			// Keys in this branch act only while active, not attached, not jumping and with
			// introDone clear. Keys 1, 3, 5, 10 and 18 never come here. While bombMode is on, the
			// branch does nothing.
			if (active && !introDone && !attached && key != 10 && key != 5 && key != 1 && key != 3 && key != 18
					&& !jumping) {
				if (!bombMode) {
					switch (key) {
					case 2:
					case 11:
						if (!attackHeld && !bumpRight) {
							break;
						}
						this.airControl = true;
						this.downActive = false;
						if (attackHeld) {
							this.boostOn = true;
							this.downPressed = false;
						}
						if (bumpRight) {
							this.fallLeft = true;
							this.downLatched = false;
						}
						break;
					case 4:
					case 13:
						if (paused || attached) {
							this.blockedLeft = true;
							this.blockedRight = false;
							facingLeft = true;
							facingRight2 = false;
						}
						if (bumpRight && !paused) {
							bumpRight = false;
							this.isGrounded = true;
							this.gravityOn = true;
							facingLeft = true;
							facingRight2 = false;
						}
						this.flashing = true;
						break;
					case 6:
					case 14:
						if (paused || attached) {
							this.blockedRight = true;
							this.blockedLeft = false;
							facingLeft = false;
							facingRight2 = true;
						}
						if (attackHeld && !paused) {
							attackHeld = false;
							this.isGrounded = true;
							this.gravityOn = true;
							facingLeft = false;
							facingRight2 = true;
						}
						this.flashing = true;
						break;
					case 8:
					case 12:
						if (attackHeld || bumpRight) {
							this.airControl = false;
							this.downActive = true;
							if (attackHeld) {
								this.boostOn = false;
								this.downPressed = true;
							}
							if (bumpRight) {
								this.fallLeft = false;
								this.downLatched = true;
							}
						}
						if (paused) {
							bumpRight = false;
							attackHeld = false;
							paused = false;
							attached = false;
							this.isGrounded = true;
							this.gravityOn = true;
						}
						break;
					default:
						break;
					}
				}
			} else if (!active || jumping || active && attached || introDone || key == 10 || key == 5 || key == 1
					|| key == 3 || key == 18) {
				switch (key) {
				case 1:
					break;
				case 2:
				case 11:
					if (introDone && this.cutScene != null) {
						// cutScene.selection wraps within 0 to lastIndex.
						this.cutScene.selection--;
						if (this.cutScene.selection < 0) {
							this.cutScene.selection = this.cutScene.lastIndex;
						}
					}
					break handled;
				case 3:
					if (!introDone) {
						if (attackHeld && !bombMode && !effectActive) {
							bumpRight = false;
							attackHeld = false;
							paused = false;
							attached = false;
							this.active = false;
							this.fallLeft = false;
							this.downLatched = false;
							this.boostOn = false;
							this.downPressed = false;
						}
						// Starts the rightward move only when gravityOn, jumping, effectActive and
						// bombMode are all false. When bounceLimit is non-zero, blockedRight must
						// also be set.
						if ((!this.active || this.active && attached) && !this.gravityOn && !this.jumping
								&& !effectActive && !bombMode
								&& (this.bounceLimit != 0 && this.blockedRight || this.bounceLimit == 0)) {
							this.fireTimer = 0;
							this.comboLimit = 0;
							this.hitCount = 0;
							facingLeft = false;
							facingRight2 = true;
							this.jumping = true;
							this.movingLeft = false;
							this.movingRight = true;
							this.facingRight = true;
							this.gravityOn = false;
						}
					}
					break handled;
				case 4:
				case 13:
					if (!introDone) {
						this.flashing = true;
						if (!bombMode && !effectActive) {
							facingLeft = true;
							facingRight2 = false;
							this.blockedLeft = true;
							this.blockedRight = false;
						}
						if (this.isGrounded) {
							this.isGrounded = false;
						}
					}
					break handled;
				case 5:
				case 10:
					if (introDone && this.cutScene != null) {
						switch (this.cutScene.selection) {
						case 0:
							this.cutScene.resume();
							introDone = false;

							// Music cycles through seven tracks by level. For example, level 9
							// gives 9 % 7 + 1 = 3 and loads "/mid/3.mid". The path is stored even
							// with sound off; loading and playing happen only when soundEnabled is
							// set.
							SoundPlayer.currentPath = "/mid/" + (level % 7 + 1) + ".mid";

							if (soundEnabled) {
								SoundPlayer.load("/mid/" + (level % 7 + 1) + ".mid", -1);
								SoundPlayer.play();
							}
							break;
						case 1:
							this.state = 5;
							break;
						case 2:
							this.state = 4;
							break;
						case 3:
							SoundPlayer.currentPath = "/mid/title.mid";
							if (soundEnabled) {
								SoundPlayer.load("/mid/title.mid", -1);
								SoundPlayer.play();
							}
							this.state = 1;
							introDone = false;
							inGame = false;
							break;
						case 4:
							previousState = state;
							state = 100;
							break;
						default:
							break;
						}
						this.cutScene.selection = 0;
						break handled;
					}
					if (!introDone) {
						if (this.active) {
							attached = false;
							paused = false;
							bumpRight = false;
							attackHeld = false;
							if (!attached) {
								this.isGrounded = true;
							}
							if (paused) {
								this.gravityOn = true;
							}
							this.active = false;
						}
						// This moves in place: fireTimer follows the facing (4 for left, 0 for
						// right), and neither movingLeft nor movingRight is set.
						if (!this.gravityOn && !this.jumping && !bombMode && !effectActive) {
							if (facingLeft) {
								this.fireTimer = 4;
							}
							if (facingRight2) {
								this.fireTimer = 0;
							}
							this.facingRight = true;
							this.jumping = true;
							this.gravityOn = false;
							this.movingLeft = false;
							this.movingRight = false;
							this.hitCount = 0;
						}
						break handled;
					}
					break;
				case 6:
				case 14:
					if (!introDone) {
						this.flashing = true;
						if (!bombMode && !effectActive) {
							facingLeft = false;
							facingRight2 = true;
							this.blockedLeft = false;
							this.blockedRight = true;
						}
						if (this.isGrounded) {
							this.isGrounded = false;
						}
					}
					break handled;
				case 7:
					if (!bombMode && !this.jumping && !this.gravityOn && !paused && !attackHeld && !effectActive
							&& !bumpRight || bombMode) {
						if (!bombMode) {
							// bombMode turns on only if some ammo count is non-zero. When all
							// seven are zero, it stays off, isLoadingDone is set and loadStep
							// returns to 0.
							for (int i = 0; i < ammoCounts.length; i++) {
								if (ammoCounts[i] != 0) {
									bombMode = true;
									this.isLoadingDone = false;
									this.flashing = false;
									break;
								}
								if (i == ammoCounts.length - 1) {
									bombMode = false;
									this.isLoadingDone = true;
									this.loadStep = 0;
								}
							}
						} else {
							bombMode = false;
						}
					}
					break handled;
				case 8:
				case 12:
					if (introDone && this.cutScene != null) {
						this.cutScene.selection++;
						if (this.cutScene.selection > this.cutScene.lastIndex) {
							this.cutScene.selection = 0;
						}
					}
					break handled;
				case 9:
					if ((!this.jumping && !this.gravityOn && !paused && !attackHeld && !effectActive && !bumpRight
							&& this.bounceLimit == 0 || bombMode) && ammoCounts[selectedAmmo] != 0) {
						// Every effect is reset before the chosen one starts.
						for (int i = 0; i < itemEffects.effects.length; i++) {
							itemEffects.effects[i].reset();
						}

						switch (selectedAmmo) {
						case 0:
							itemEffects.itemOn[0] = true;
							itemEffects.itemOn[0] = true;
							itemEffects.itemVisible[0] = true;
							itemEffects.itemFinished[0] = false;
							itemEffects.itemTimers[0] = 0;
							itemEffects.itemHit[0] = false;
							// Items 0 and 6 take the current playerY as their starting height.
							itemEffects.anchorY = playerY;
							itemEffects.anchorSet = true;
							ammoCounts[0]--;
							break;
						case 1:
							itemEffects.itemOn[1] = true;
							itemEffects.itemVisible[1] = true;
							itemEffects.slowTicks = 20;
							itemEffects.itemOn[1] = true;
							itemEffects.itemFinished[1] = false;
							itemEffects.itemTimers[1] = 0;
							ammoCounts[1]--;
							break;
						case 2:
							itemEffects.itemOn[2] = true;
							itemEffects.itemVisible[2] = true;
							itemEffects.itemFinished[2] = false;
							itemEffects.itemTimers[2] = 0;
							itemEffects.itemHit[2] = false;
							itemEffects.itemFrames[2] = 0;
							itemEffects.itemStarting[2] = true;
							itemEffects.itemEnding[2] = false;
							ammoCounts[2]--;
							break;
						case 3:
							itemEffects.itemOn[3] = true;
							itemEffects.itemVisible[3] = true;
							itemEffects.itemFinished[3] = false;
							itemEffects.itemTimers[3] = 0;
							itemEffects.itemHit[3] = false;
							itemEffects.itemFrames[3] = 0;
							itemEffects.itemStarting[3] = true;
							itemEffects.itemEnding[3] = false;
							ammoCounts[3]--;
							break;
						case 4:
							itemEffects.itemOn[4] = true;
							itemEffects.itemVisible[4] = true;
							itemEffects.itemFinished[4] = false;
							itemEffects.itemTimers[4] = 0;
							itemEffects.itemHit[4] = false;
							itemEffects.itemFrames[4] = 0;
							itemEffects.itemStarting[4] = true;
							itemEffects.itemEnding[4] = false;
							ammoCounts[4]--;
							break;
						case 5:
							itemEffects.itemOn[5] = true;
							itemEffects.itemVisible[5] = true;
							itemEffects.bonusTicks = 10;
							itemEffects.itemFinished[5] = false;
							itemEffects.itemTimers[5] = 0;
							ammoCounts[5]--;
							break;
						case 6:
							itemEffects.itemOn[6] = true;
							itemEffects.itemVisible[6] = true;
							itemEffects.itemFinished[6] = false;
							itemEffects.itemHit[6] = false;
							itemEffects.itemFrames[6] = 0;
							itemEffects.sweepFrame = 0;
							itemEffects.sweepY = playerY;
							itemEffects.sweepStep = 0;
							itemEffects.itemStarting[6] = true;
							itemEffects.itemEnding[6] = false;
							ammoCounts[6]--;
							break;
						default:
							break;
						}

						// Using an item leaves bombMode and sets effectActive. While effectActive
						// is set, the move, facing and bombMode keys are held back.
						bombMode = false;
						this.effectsShown = true;
						effectActive = true;
					}
					break handled;
				case 17:
					if (!introDone) {
						if (this.cutScene != null) {
							this.cutScene.selection = 0;
						}
						// The cutScene menu opens only while the player is idle: facingRight,
						// jumping, movingLeft and movingRight must all be false.
						if (!this.facingRight && !this.jumping && !this.movingLeft && !this.movingRight) {
							introDone = true;
						}
						break handled;
					}
					if (introDone && this.cutScene != null) {
						switch (this.cutScene.selection) {
						case 0:
							this.cutScene.resume();
							introDone = false;

							SoundPlayer.currentPath = "/mid/" + (level % 7 + 1) + ".mid";

							if (soundEnabled) {
								SoundPlayer.load("/mid/" + (level % 7 + 1) + ".mid", -1);
								SoundPlayer.play();
							}
							break;
						case 1:
							this.state = 5;
							break;
						case 2:
							this.state = 4;
							break;
						case 3:
							SoundPlayer.currentPath = "/mid/title.mid";
							if (soundEnabled) {
								SoundPlayer.load("/mid/title.mid", -1);
								SoundPlayer.play();
							}
							this.state = 1;
							introDone = false;
							inGame = false;
							break;
						case 4:
							previousState = state;
							state = 100;
							break;
						default:
							break;
						}
						this.cutScene.selection = 0;
					}
					break handled;
				case 18:
					if (introDone) {
						this.cutScene.resume();
						introDone = false;

						SoundPlayer.currentPath = "/mid/" + (level % 7 + 1) + ".mid";
						if (soundEnabled) {
							SoundPlayer.load("/mid/" + (level % 7 + 1) + ".mid", -1);
							SoundPlayer.play();
						}
					}
					break handled;
				default:
					break handled;
				}
				// This mirrors key 3 with fireTimer 4, facingLeft and movingLeft instead of
				// fireTimer 0 and movingRight. When bounceLimit is non-zero, it needs blockedLeft
				// rather than blockedRight.
				if (!introDone) {
					if (bumpRight && !bombMode && !effectActive) {
						this.fallLeft = false;
						this.downLatched = false;
						this.boostOn = false;
						this.downPressed = false;
						bumpRight = false;
						attackHeld = false;
						paused = false;
						attached = false;
						this.active = false;
					}
					if ((!this.active || this.active && attached) && !this.gravityOn && !this.jumping
							&& !effectActive && !bombMode
							&& (this.bounceLimit != 0 && this.blockedLeft || this.bounceLimit == 0)) {
						this.fireTimer = 4;
						this.hitCount = 0;
						this.comboLimit = 0;
						facingLeft = true;
						facingRight2 = false;
						this.movingLeft = true;
						this.movingRight = false;
						this.jumping = true;
						this.facingRight = true;
						this.gravityOn = false;
					}
				}
			}
		}

		// This runs after the key was handled above. While bombMode is on, keys 4/13 and 6/14 step
		// selectedAmmo through 0 to 6 with wrap, one index per entry of ammoCounts.
		if (!introDone && bombMode) {
			switch (key) {
			case 4:
			case 13:
				if (bombMode) {
					this.selectedAmmo--;
					if (this.selectedAmmo < 0) {
						this.selectedAmmo = 6;
					}
				}
				break;
			case 6:
			case 14:
				if (bombMode) {
					this.selectedAmmo++;
					if (this.selectedAmmo > 6) {
						this.selectedAmmo = 0;
					}
				}
				break;
			default:
				break;
			}
		}
	}

}
