package unnamed;
import java.io.IOException;
import java.util.Random;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import main.MainMIDlet;


/**
 * Single canvas for every screen of the game. The byte field state selects the screen, and paint
 * both draws it and steps its logic. 游戏的主画布，按状态绘制画面并处理按键
 * <p>
 * This canvas holds game state, much of it in static fields shared by every instance. It also
 * keeps one stored value as base-encodeBase digits in buffer.
 * <p>
 * It draws the ranking screen and the stage overlays, and puts a level back to its starting
 * state. Many fields are static, so their values are shared by every instance and survive
 * resetGame unless it sets them.
 */
public final class GameCanvas extends Canvas {
  private static byte previousState;
  private boolean titleMenuCreated;
  private boolean noSaveFound;
  private String contentUrl;
  private int exitChoice;
  private byte state;
  private static boolean running = true;
  private static boolean inGame;
  static int level;
  static int levelMax = 30;
  private static int lives;
  private static int coins;
  public static byte[] saveData;
  private static boolean allLevelsCleared;
  private Ball[] balls;
  private boolean[] slotTaken;
  private boolean[] colorMarked;
  private boolean clearing;
  private boolean awaitingClear;
  private Enemy2[] stars;
  private Enemy[] actors;
  private MenuModel nameEntry;
  private Tile[] cells;
  private Slot[] slots;
  private Bird[] clouds;
  private ItemEffects itemEffects;
  private ItemShopPanel shopPanel;
  private DialogScreen dialogScreen;
  private ScorePanel scorePanel;
  private MenuScene titleMenu;
  private Random random;
  private Image[] monsterImages;
  private Image pickedTileImage;
  private Image getItemImg;
  private Image winImage;
  static Image[] arrowImages;
  private Image walkLeftImage;
  private Image walkRightImage;
  private Image rightWallUpImage;
  private Image leftWallUpImage;
  private Image rightWallDownImage;
  private Image leftWallDownImage;
  private Image ceilingLeftImage;
  private Image ceilingRightImage;
  private Image jumpLeftImage;
  private Image jumpRightImage;
  private Image hudImage;
  private Image imgTitle;
  private Image speakerImage;
  private Image closeImage;
  private Image moonImage;
  private static Image digitsImage;
  private Image slotImage;
  private Image boomImg;
  private Image idleLeftImage;
  private Image idleRightImage;
  private Image dieImage;
  private Image[] cloudImages;
  private Image backImage;
  private static Image smokeImage;
  private static Image itemImage;
  private static char[] digitKeyChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '+', '-', '=', '*'};
  private int[] scores;
  /**
   * This is computed once at class load from Screen.height, and later changes to Screen.height are
   * not reflected. The same holds for playfieldBottom, scrollTopY and scrollBottomY.
   */
  private static int groundY = Screen.height - 22;
  private int dropTimer;
  private int dropThreshold;
  private boolean dropping;
  static final int playfieldBottom = Screen.height - 36;
  private static int scrollTopY = playfieldBottom - 80;
  private static int scrollBottomY = playfieldBottom - 64;
  private int glowLevel;
  private boolean glowRising;
  static int[] highScores;
  static String[] rankNames;
  private int firstRow;
  private int firstCol;
  private int mapCols;
  private int mapRows;
  private int originX;
  private int originY;
  private int offsetX;
  private int offsetY;
  private int playerX;
  private int playerY;
  private int dieX;
  private int dieY;
  private int riseStartY;
  private int jumpTick;
  private int jumpLimit;
  private int jumpStep;
  private int[][] mapData;
  static int timeLeft = 99;
  private int secondTick;
  private int ticksPerSecond;
  private static int currentStage;
  private static int[] itemCounts = new int[7];
  private static byte lifeCount = 3;
  private byte selectedItem;
  private byte jumpFrame;
  private byte slotsShown;
  private byte loadProgress;
  private byte tileHeight;
  private byte tileWidth;
  private byte dropSpeed;
  private byte maxDropSpeed;
  private byte jumpLevel;
  private byte moveSpeed;
  private byte runSpeed;
  private byte walkFrame;
  private byte walkFrameTick;
  private byte bombCount;
  private byte jumpFrameTick;
  private byte jumpFrameDelay;
  private byte boostTick;
  private byte boostDecayDelay;
  private byte climbSpeed;
  private byte idleFrame;
  private byte deathFrame;
  private byte deathFrameTick;
  private byte deathFrameDelay;
  private byte idleTick;
  private byte idleFrameDelay;
  private byte completionTimer;
  private byte completionDelay;
  private byte winFrameTick;
  private byte winFrameDelay;
  private byte winFrame;
  private byte winBounces;
  private boolean jumping;
  static boolean facingLeft;
  static boolean facingRight = true;
  private boolean boosted;
  private boolean gravityOn;
  private boolean walking;
  private boolean leftKeyHeld;
  private boolean rightKeyHeld;
  private boolean jumpRising;
  private boolean canMoveX;
  private boolean canMoveY;
  private boolean outOfLives;
  private boolean levelDone;
  private boolean movingLeft;
  private boolean movingRight;
  private boolean stuck;
  static boolean stuckLeft;
  static boolean stuckRight;
  static boolean stuckTop;
  private static boolean stuckBottom;
  private boolean idle;
  private boolean playerDying;
  private boolean deathRising;
  private boolean deathDropping;
  private boolean allowPurchase;
  private boolean pickupLocked;
  static boolean itemSelectMode;
  private boolean leftToTop;
  private boolean leftToBottom;
  private boolean rightToTop;
  private boolean rightToBottom;
  private boolean climbUp;
  private boolean climbDown;
  private boolean releasedHold;
  private boolean effectsShown;
  static boolean effectActive;
  private boolean scorePanelShown;
  private boolean winFrameRising;
  private boolean isSelected;
  private boolean isCharged;
  public static boolean soundEnabled = true;
  private static boolean gameMenuOpen;
  private boolean initDone;
  private boolean justStarted;
  private boolean introDrawn;
  private boolean hurryShown;
  private boolean warningShown;
  private boolean dayMode;
  private byte warningBlink;
  private int hurryX;
  private Image hurryImage;
  private Image warningImage;
  private MainMIDlet midlet;
  private GamePanel gameMenu;
  static int volume = 8;
  private boolean noItemTipShown;
  private byte noItemTipTimer;
  private Image confirmImage;
  private boolean collectedCoin;
  private boolean collectedItem;
  private Image backgroundImage;
  private int promptBlink;
  private int winX;
  private int winY;
  private Image[] turnImages;
  private Image[] shineImages;
  private Image tileSheet;
  private main.SplashScreen splashScreen;
  private VillageMap villageMap;
  static boolean exitRequested;
  static int[] cycleCounters = new int[7];
  static int[] cyclePeriods = {42, 64, 86, 108, 120, 142, 164};
  static boolean cyclesRunning = true;
  private static byte[] buffer = new byte[35];
  private static Random encodeRandom = new Random();
  private static int bufferBase;
  private static int encodeBase;
  private String[] introTexts;
  private CardScreen cardScreen;
  private boolean saveNoticeShown;
  private Image saveNoticeImage;
  private Image loadingBgImage;
  private boolean villageTipDone;
  private boolean gameTipDone;
  private Image tipImage;
  private int tipTimer;
  private int tipPage;
  private boolean isInitDone;
  /**
   * This starts equal to bufferBase, both zero at class load, which marks that no encode is in
   * progress.
   */
  private static int writeIndex = bufferBase;

  public GameCanvas(MainMIDlet midlet) {
    titleMenuCreated = false;
    noSaveFound = false;
    contentUrl = "http://wap.portal.example/gamecms/go/jpgd?cpId=CP_ID&contentID=CONTENT_ID";
    state = 0;
    colorMarked = new boolean[7];
    clearing = false;
    awaitingClear = true;
    titleMenu = null;
    pickedTileImage = null;
    getItemImg = null;
    winImage = null;
    walkLeftImage = null;
    walkRightImage = null;
    rightWallUpImage = null;
    leftWallUpImage = null;
    rightWallDownImage = null;
    leftWallDownImage = null;
    ceilingLeftImage = null;
    ceilingRightImage = null;
    jumpLeftImage = null;
    jumpRightImage = null;
    hudImage = null;
    imgTitle = null;
    speakerImage = null;
    closeImage = null;
    moonImage = null;
    slotImage = null;
    boomImg = null;
    idleLeftImage = null;
    idleRightImage = null;
    dieImage = null;
    backImage = null;
    dropTimer = 0;
    dropping = false;
    glowLevel = 0;
    glowRising = true;
    firstRow = 0;
    firstCol = 0;
    mapCols = 0;
    mapRows = 0;
    originX = 0;
    originY = 0;
    offsetX = 38;
    offsetY = 0;
    playerX = 38;
    playerY = 0;
    jumpTick = 0;
    jumpLimit = 0;
    jumpStep = 0;
    mapData = new int[0][];
    secondTick = 0;
    ticksPerSecond = 33;
    selectedItem = 0;
    jumpFrame = 0;
    slotsShown = 1;
    loadProgress = 0;
    tileHeight = 16;
    tileWidth = 16;
    dropSpeed = 2;
    maxDropSpeed = 4;
    jumpLevel = 0;
    moveSpeed = 4;
    runSpeed = 4;
    walkFrame = 0;
    walkFrameTick = 0;
    bombCount = 0;
    jumpFrameTick = 0;
    jumpFrameDelay = 2;
    boostTick = 0;
    boostDecayDelay = 10;
    climbSpeed = 2;
    idleFrame = 0;
    deathFrame = 0;
    deathFrameTick = 0;
    deathFrameDelay = 3;
    idleTick = 0;
    idleFrameDelay = 3;
    completionTimer = 0;
    completionDelay = 33;
    winFrameTick = 0;
    winFrameDelay = 1;
    winFrame = 0;
    winBounces = 0;
    jumping = false;
    boosted = false;
    gravityOn = true;
    walking = false;
    leftKeyHeld = false;
    rightKeyHeld = false;
    jumpRising = false;
    canMoveX = false;
    canMoveY = false;
    outOfLives = false;
    levelDone = false;
    movingLeft = false;
    movingRight = false;
    stuck = false;
    idle = false;
    playerDying = false;
    deathRising = false;
    deathDropping = false;
    allowPurchase = true;
    pickupLocked = false;
    leftToTop = false;
    leftToBottom = false;
    rightToTop = false;
    rightToBottom = false;
    climbUp = false;
    climbDown = false;
    releasedHold = false;
    effectsShown = false;
    scorePanelShown = false;
    winFrameRising = true;
    isSelected = false;
    isCharged = false;
    initDone = false;
    justStarted = true;
    introDrawn = false;
    hurryShown = false;
    warningShown = false;
    dayMode = false;
    warningBlink = 0;
    hurryX = Screen.width;
    noItemTipShown = false;
    noItemTipTimer = 0;
    introTexts = new String[]{"    真想回家，好好得泡个澡啊。", "    不知道变回来的时候，会不会没穿衣服哦。", "    这里的路也太难走了，改叫晕之国算了。", "    只要通过29个关卡就可以回家了，出发喽。"};
    villageTipDone = true;
    gameTipDone = true;
    isInitDone = true;
    // bufferBase falls in 0..4 and encodeBase in 2..8, chosen again for each canvas. Both are
    // static, so a value encoded under earlier bases no longer decodes to the same number.
    // writeIndex must equal bufferBase here so the next encodeValue clears the buffer. Both are set
    // before SaveManager.load, so every encode from here on uses them.
    writeIndex = bufferBase = Math.abs(encodeRandom.nextInt() % 5);
    encodeBase = Math.abs(encodeRandom.nextInt() % 7) + 2;
    if (splashScreen == null) {
      splashScreen = new main.SplashScreen();
    }

    random = new Random();
    this.midlet = midlet;
    rankNames = new String[10];
    highScores = new int[10];
    // This is allocated at the current levelMax before loading, so its length follows levelMax
    // at construction time.
    saveData = new byte[levelMax];
    // When no save can be loaded, defaults are written and saved at once. The stored value becomes
    // 0, the stage 0, lifeCount and saveData[0] become 3, and the remaining counters and bytes are
    // zero.
    if (!SaveManager.load(0)) {
      encodeValue(buffer, 0);
      level = 0;
      volume = 8;
      lives = 0;
      coins = 0;
      currentStage = 0;
      allLevelsCleared = false;
      lifeCount = 3;

      int j;
      for (j = 0; j < itemCounts.length; ++j) {
        itemCounts[j] = 0;
      }

      for (j = 0; j < saveData.length; ++j) {
        if (j >= 1) {
          saveData[j] = 0;
        } else {
          saveData[j] = 3;
        }
      }

      rankNames[0] = "LILY";
      rankNames[1] = "CLARK";
      rankNames[2] = "TOM";
      rankNames[3] = "LEO";
      rankNames[4] = "LILY";
      rankNames[5] = "SAM";
      rankNames[6] = "NANA";
      rankNames[7] = "MAY";
      rankNames[8] = "IKE";
      rankNames[9] = "ATONY";

      // The default table drops by 100 per entry, from 10000 for the first down to 9100 for the
      // tenth.
      for (j = 0; j < rankNames.length; ++j) {
        highScores[j] = (100 - j) * 100;
      }

      SaveManager.save(0);
    }
  }

  private static void delay(int millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public static void setStage(int stage) {
    currentStage = stage;
  }

  public static int getStage() {
    return currentStage;
  }

  /**
   * This hands out the saveData reference, so callers share the same array.
   */
  public static byte[] getBoard() {
    return saveData;
  }

  public static boolean isAllLevelsCleared() {
    return allLevelsCleared;
  }

  /**
   * This stores the given reference without copying, so later changes to the caller's array show
   * up here.
   */
  public static void setBoard(byte[] board) {
    saveData = board;
  }

  public static void setAllLevelsCleared(boolean flag) {
    allLevelsCleared = flag;
  }

  // Reads back the base-encodeBase digits written by encodeValue
  private static int decodeValue(byte[] digits, int index) {
    // The digit at each index weighs encodeBase to the power of its distance from the start index.
    // Reading runs to the end of the array, so zeroed trailing bytes add nothing.
    return index < digits.length
        ? digits[index] + decodeValue(digits, index + 1) * encodeBase
        : 0;
  }

  // Stores a value as base-encodeBase digits in buffer, starting at bufferBase
  private static void encodeValue(byte[] digits, int value) {
    // writeIndex equals bufferBase only when a new value starts, so the buffer is zeroed once per
    // value. Recursive calls see an advanced writeIndex and skip this. The clearing matters because
    // decodeValue reads every byte to the end of the array.
    if (writeIndex == bufferBase) {
      for (int i = 0; i < buffer.length; ++i) {
        buffer[i] = 0;
      }
    }

    // Digits go least significant first. With encodeBase 3, bufferBase 2 and value 14, this gives
    // buffer[2]=2, buffer[3]=1 and buffer[4]=1, and 2 + 1*3 + 1*9 = 14. Each digit takes one slot,
    // and 35 slots leave room for the 31 base-2 digits of any int from bufferBase 4.
    if (value >= encodeBase) {
      buffer[writeIndex++] = (byte) (value % encodeBase);
      encodeValue(digits, value / encodeBase);
    } else {
      // The top digit ends the value. Resetting writeIndex lets the next call start again at
      // bufferBase and clear the buffer.
      buffer[writeIndex] = (byte) value;
      writeIndex = bufferBase;
    }
  }

  /**
   * This returns the itemCounts array itself, not a copy, so writes through it change the stored
   * counts.
   */
  public static int[] getItemCounts() {
    return itemCounts;
  }

  public static byte getLifeCount() {
    return lifeCount;
  }

  /**
   * The result is only meaningful while bufferBase and encodeBase are unchanged since the value
   * was encoded.
   */
  public static int getStoredValue() {
    return decodeValue(buffer, bufferBase);
  }

  public static int getLives() {
    return lives;
  }

  public static int getTimer() {
    return coins;
  }

  public static void setLives(int value) {
    lives = value;
  }

  public static void setTimer(int value) {
    coins = value;
  }

  public static void setLifeCount(byte mode) {
    lifeCount = mode;
  }

  /**
   * This overwrites the whole buffer, so any earlier stored value is lost.
   */
  public static void encodeStored(int value) {
    encodeValue(buffer, value);
  }
    /**
     * On first call this creates the ranking entry and loads the background. Until a name has been
     * entered, only the name input is drawn.
     */
    private void drawRanking(Graphics gfx) {
        if (nameEntry == null) {
            nameEntry = new MenuModel();
            if (backgroundImage == null) {
                try {
                    backgroundImage = Image.createImage("/GameImg/gamebeijing.png");
                } catch (IOException e) {
                    System.out.println("bgimg is null");
                }
            }
        }
        gfx.setClip(0, 0, Screen.width, Screen.height);
        gfx.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (!nameEntry.submitted) {
            nameEntry.drawNameInput(gfx, decodeValue(buffer, bufferBase));
            return;
        }
        // 11 is outside the 0..9 range the loop below can assign, so it marks "score not in the
        // first ten entries". highScores must hold at least ten values.
        int rank = 11;
        for (int place = 0; place < 10; place++) {
            if (decodeValue(buffer, bufferBase) == highScores[place]) {
                rank = place;
                break;
            }
        }
        gfx.setColor(255, 255, 255);
        // An unranked score is shown with "--." in place of a place number.
        if (rank == 11) {
            gfx.drawString(new StringBuffer("--.").append(nameEntry.getName()).append("  ").append(decodeValue(buffer, bufferBase)).toString(), 30,
                    Screen.height - 20 - 30, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            gfx.drawString(new StringBuffer(String.valueOf(rank + 1)).append(".  ").append(nameEntry.getName()).append("  ").append(decodeValue(buffer, bufferBase)).toString(), 30,
                    Screen.height - 20 - 30, Graphics.BOTTOM | Graphics.LEFT);
        }
        gfx.drawString("昵称", 45, Screen.height / 2 - 40 - 30, Graphics.BOTTOM | Graphics.LEFT);
        // The score column starts 35 pixels plus five widths of 'M' from the left edge, so names
        // up to about five wide glyphs fit before it.
        gfx.drawString("得分", 30 + Font.getDefaultFont().charWidth('M') * 5 + 5, Screen.height / 2 - 40 - 30, Graphics.BOTTOM | Graphics.LEFT);
        // The prompt blinks. It is drawn while promptBlink is 0..9 and hidden while it is 10..20,
        // then the timer wraps: 10 frames on, 11 off.
        if (promptBlink < 10)
            gfx.drawString("任意键退出", Screen.width / 2, Screen.height - 5, Graphics.BOTTOM | Graphics.HCENTER);
        promptBlink++;
        if (promptBlink > 20) {
            promptBlink = 0;
        }
        // Only the top three places are listed. A row is highlighted only when it holds both the
        // player's score and the player's rank.
        for (int place = 0; place < 3; place++) {
            if (decodeValue(buffer, bufferBase) == highScores[place] && rank == place) {
                // Names are compared with ==, so the glow colour is used only when rankNames[place]
                // is the same String object that getName returns. Otherwise the row keeps the last
                // colour set.
                if (decodeValue(buffer, bufferBase) == highScores[place] && rank == place && rankNames[place] == nameEntry.getName()) {
                    gfx.setColor(100 + glowLevel, 255, 100 + glowLevel);
                }
                // Row baseline is Screen.height / 2 - 50 plus (font height + 2) per place.
                gfx.drawString(new StringBuffer(String.valueOf(place + 1)).append(".  ").append(rankNames[place]).toString(), 30,
                        Screen.height / 2 - 20 + place * (Font.getDefaultFont().getHeight() + 2) - 30,
                        Graphics.BOTTOM | Graphics.LEFT);
                gfx.drawString(String.valueOf(highScores[place]), 30 + Font.getDefaultFont().charWidth('M') * 5 + 5,
                        Screen.height / 2 - 20 + place * (Font.getDefaultFont().getHeight() + 2) - 30,
                        Graphics.BOTTOM | Graphics.LEFT);
                // The glow level steps by 24 and is capped so the colour channel tops out at 255.
                // For example, 144 goes to 168, and since 168 + 100 >= 255 it is clamped to 155.
                // On the way down it goes 155, 131, ..., 11, then is clamped to 0. It only
                // advances on frames where a highlighted row is drawn.
                if (glowRising) {
                    glowLevel += 24;
                    if (glowLevel + 100 >= 255) {
                        glowRising = false;
                        glowLevel = 155;
                    }
                } else {
                    glowLevel -= 24;
                    if (glowLevel <= 0) {
                        glowRising = true;
                        glowLevel = 0;
                    }
                }
            } else {
                gfx.setColor(255, 255, 255);
                gfx.drawString(new StringBuffer(String.valueOf(place + 1)).append(".  ").append(rankNames[place]).toString(), 30,
                        Screen.height / 2 - 20 + place * (Font.getDefaultFont().getHeight() + 2) - 30,
                        Graphics.BOTTOM | Graphics.LEFT);
                gfx.drawString(String.valueOf(highScores[place]), 30 + Font.getDefaultFont().charWidth('M') * 5 + 5,
                        Screen.height / 2 - 20 + place * (Font.getDefaultFont().getHeight() + 2) - 30,
                        Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }

    /**
     * Per-frame stage update and overlay drawing. It also advances shots, the end-of-stage timer
     * and the fall-off-screen sequence, so it must run once per frame.
     */
    private void drawStage(Graphics gfx) {
        // Item 5 is handled here and skipped by the loop at the end. While effectActive holds,
        // effectActive follows playing[5] after each draw.
        if (itemEffects.triggered[5]) {
            if (effectActive && itemEffects.playing[5]) {
                itemEffects.drawItem(gfx, playerX, playerY, 5);
                effectActive = itemEffects.playing[5];
            }
            if (!effectActive) {
                itemEffects.drawItem(gfx, playerX, playerY, 5);
            }
        }
        if (itemSelectMode && !playerDying) {
            // Item counter and selected item icon, above the player or below it near the top edge
            int markerX = playerX - 3;
            int markerY = playerY;
            // The marker goes above the player when it fits below the top edge, and below the
            // player otherwise.
            if (markerY + 3 - 2 * itemImage.getHeight() >= 0) {
                // The clip is widened first because earlier clipped draws may have narrowed it.
                gfx.setClip(0, 0, Screen.width, Screen.height);
                drawOutlinedText(gfx, new StringBuffer("X").append(itemCounts[selectedItem]).toString(), markerX + walkRightImage.getWidth() / 10 + 2,
                        markerY - 14 - 2 * itemImage.getHeight(), Graphics.TOP | Graphics.HCENTER, 16754432, 16777215);
                gfx.setClip(markerX - 14, markerY + 3 - 2 * itemImage.getHeight(), arrowImages[0].getWidth(), arrowImages[0].getHeight());
                gfx.drawImage(arrowImages[0], markerX - 14, markerY + 3 - 2 * itemImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                gfx.setClip(markerX + 2 + itemImage.getWidth() / 7, markerY + 3 - 2 * itemImage.getHeight(), arrowImages[0].getWidth(),
                        arrowImages[0].getHeight());
                gfx.drawImage(arrowImages[1], markerX + 2 + itemImage.getWidth() / 7, markerY + 3 - 2 * itemImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                gfx.setClip(markerX + 2, markerY - 2 * itemImage.getHeight(), itemImage.getWidth() / 7, itemImage.getHeight());
                // itemImage is a strip of seven frames. The frame for selectedItem is chosen by
                // shifting the image left under a one-frame clip. For example, with a 70-pixel
                // strip and selectedItem 2, the image is drawn 20 pixels left, so the third frame
                // shows.
                gfx.drawImage(itemImage, markerX + 2 - selectedItem * itemImage.getWidth() / 7, markerY - itemImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            } else {
                gfx.setClip(0, 0, Screen.width, Screen.height);
                drawOutlinedText(gfx, new StringBuffer("X").append(itemCounts[selectedItem]).toString(), markerX + walkRightImage.getWidth() / 10 + 2,
                        markerY + itemImage.getHeight(), Graphics.TOP | Graphics.HCENTER, 16754432, 16777215);
                gfx.setClip(markerX - 14, markerY + 5, arrowImages[0].getWidth(), arrowImages[0].getHeight());
                gfx.drawImage(arrowImages[0], markerX - 14, markerY + 5, Graphics.TOP | Graphics.LEFT);
                gfx.setClip(markerX + 2 + itemImage.getWidth() / 7, markerY + 5, arrowImages[0].getWidth(), arrowImages[0].getHeight());
                gfx.drawImage(arrowImages[1], markerX + 2 + itemImage.getWidth() / 7, markerY + 5, Graphics.TOP | Graphics.LEFT);
                gfx.setClip(markerX + 2, markerY + 2, itemImage.getWidth() / 7, itemImage.getHeight());
                gfx.drawImage(itemImage, markerX + 2 - selectedItem * itemImage.getWidth() / 7, markerY + 2, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Reaching the bottom of the screen clamps the player there and, once per life (guarded by
        // dead), starts the fall sequence. Setting playerDying stops shot movement and routes
        // later frames into the fall branch below.
        if (playerY >= playfieldBottom && !playerDying) {
            playerY = playfieldBottom;
            if (!levelDone) {
                SoundPlayer.currentFile = "/mid/8.mid";
                if (soundEnabled) {
                    // Volume scale is volume * 12. The default 8 gives 96.
                    SoundPlayer.setVolume(volume * 12);
                    SoundPlayer.load("/mid/8.mid", 1);
                    SoundPlayer.play();
                }
                playerDying = true;
                dieX = playerX;
                dieY = playerY;
            }
        }
        // This loop stops one short of the last slot. A slot launches only after the previous
        // slot's distance exceeds 2, which spaces the shots apart.
        if (boosted) {
            for (int slot = 0; slot < itemEffects.itemSlots.length - 1; slot++) {
                if (itemEffects.itemSlots[slot].active != true && itemEffects.triggered[0] != true
                        && ((slot == 0 && itemEffects.itemSlots[slot].active != true)
                        || (slot != 0 && itemEffects.itemSlots[slot - 1].distance > 2
                        && itemEffects.itemSlots[slot].active != true))) {
                    itemEffects.itemSlots[slot].active = true;
                    if (facingRight)
                        itemEffects.itemSlots[slot].x = playerX;
                    if (facingLeft) {
                        itemEffects.itemSlots[slot].x = playerX + walkRightImage.getWidth() / 5 - 6;
                    }
                }
            }
        }
        if (itemEffects.triggered[0] != true && playerDying != true) {
            for (int slot = 0; slot < itemEffects.itemSlots.length - 1; slot++) {
                if (itemEffects.itemSlots[slot].active) {
                    if (facingRight)
                        itemEffects.itemSlots[slot].x--;
                    if (facingLeft)
                        itemEffects.itemSlots[slot].x++;
                    itemEffects.itemSlots[slot].step();
                }
            }
        }
        if (facingRight && playerDying != true) {
            for (int slot = 0; slot < itemEffects.itemSlots.length - 1; slot++) {
                if (itemEffects.itemSlots[slot].active != true && itemEffects.triggered[0] == true
                        && itemEffects.bombDropped
                        && ((slot == 0 && itemEffects.itemSlots[slot].active != true)
                        || (slot != 0 && itemEffects.itemSlots[slot - 1].distance > 2
                        && itemEffects.itemSlots[slot].active != true))) {
                    itemEffects.itemSlots[slot].active = true;
                    // Bomb shots start one shot image width plus shotOffsetX from the player. The
                    // movement loop below covers every slot, including the last.
                    itemEffects.itemSlots[slot].x = playerX + itemEffects.shotImage.getWidth()
                            + itemEffects.shotOffsetX;
                }
            }
            for (int slot = 0; slot < itemEffects.itemSlots.length; slot++) {
                if (itemEffects.itemSlots[slot].active) {
                    itemEffects.itemSlots[slot].x--;
                    itemEffects.itemSlots[slot].step();
                }
            }
        }
        if (facingLeft && playerDying != true) {
            for (int slot = 0; slot < itemEffects.itemSlots.length - 1; slot++) {
                if (itemEffects.itemSlots[slot].active != true && itemEffects.triggered[0] == true
                        && ((slot == 0 && itemEffects.itemSlots[slot].active != true)
                        || (slot != 0 && itemEffects.itemSlots[slot - 1].distance > 2
                        && itemEffects.itemSlots[slot].active != true))) {
                    itemEffects.itemSlots[slot].active = true;
                    itemEffects.itemSlots[slot].x = playerX - 5 + itemEffects.shotOffsetX;
                }
            }
            for (int slot = 0; slot < itemEffects.itemSlots.length; slot++) {
                if (itemEffects.itemSlots[slot].active) {
                    itemEffects.itemSlots[slot].x++;
                    itemEffects.itemSlots[slot].step();
                }
            }
        }
        // End-of-stage timer: pickupLocked clears after completionTimer passes completionDelay, 34 frames
        // with the default 33. The level then counts as finished only if every part of the current
        // slot is completed. The loop stops at the first incomplete part, so only an all-true
        // array reaches the last index. Needs level >= 1.
        if (playerDying != true && (pickupLocked || effectActive)) {
            if (pickupLocked) {
                completionTimer = (byte) (completionTimer + 1);
                if (completionTimer > completionDelay) {
                    completionTimer = 0;
                    pickupLocked = false;
                    for (int part = 0; part < slots[level - 1].completed.length
                            && slots[level - 1].completed[part]; part++) {
                        if (part == slots[level - 1].completed.length - 1 && levelDone != true
                                && playerDying != true) {
                            levelDone = true;
                            // 3 is the value stored for this level in saveData when it is finished
                            // here.
                            saveData[level - 1] = 3;
                            winX = playerX;
                            winY = playerY;
                            SoundPlayer.currentFile = "/mid/9.mid";
                            if (soundEnabled) {
                                SoundPlayer.setVolume(volume * 12);
                                SoundPlayer.load("/mid/9.mid", 1);
                                SoundPlayer.play();
                            }
                        }
                    }
                }
            }
        } else if (idle && playerDying != true) {
            // While idle, idleFrame advances one step every five frames: idleTick counts 0..3, and
            // on the fifth frame it is past idleFrameDelay. Facing right cycles idleFrame 0, 1, 2. Facing
            // left cycles it 2, 1, 0.
            if (facingRight) {
                if (idleTick > idleFrameDelay) {
                    idleFrame = (byte) (idleFrame + 1);
                    if (idleFrame > 2)
                        idleFrame = 0;
                    idleTick = 0;
                } else {
                    idleTick = (byte) (idleTick + 1);
                }
            } else if (facingLeft) {
                if (idleTick > idleFrameDelay) {
                    idleFrame = (byte) (idleFrame - 1);
                    if (idleFrame < 0) {
                        idleFrame = 2;
                    }
                    idleTick = 0;
                } else {
                    idleTick = (byte) (idleTick + 1);
                }
            }
        } else if (playerDying) {
            // Fall sequence. After the first deathFrame step, the sprite rises dropSpeed (2)
            // pixels a frame until it is 50 above the start point, which takes 25 frames. It then
            // drops with speed growing by one per frame. The speed is held at 8 because the
            // increment to 9 is clamped back before the next use.
            if (deathRising && !deathDropping && deathFrame == 2) {
                dieY -= dropSpeed;
                if (riseStartY - dieY >= 50) {
                    deathDropping = true;
                }
            }
            if (deathDropping) {
                dieY += dropSpeed++;
                if (dropSpeed > 8)
                    dropSpeed = 8;
                // Once below the screen by one sprite height, a life is lost. lifeCount is static and
                // resetGame does not restore it, so the count carries across resets.
                if (dieY > Screen.height + dieImage.getHeight()) {
                    lifeCount = (byte) (lifeCount - 1);
                    if (lifeCount <= 0) {
                        outOfLives = true;
                    } else {
                        resetGame();
                    }
                }
            }
            // deathFrameTick slows the fall animation. deathFrame advances once every deathFrameDelay + 2
            // frames (5 by default). On its first reach of 2, the rise start point is recorded and
            // the count restarts. After that, deathFrame stays at 2.
            if (deathFrameTick > deathFrameDelay) {
                deathFrame = (byte) (deathFrame + 1);
                if (deathFrame > 1) {
                    if (deathRising != true) {
                        riseStartY = dieY;
                        deathFrame = 0;
                        deathRising = true;
                    } else {
                        deathFrame = 2;
                    }
                }
                deathFrameTick = 0;
            } else {
                deathFrameTick = (byte) (deathFrameTick + 1);
            }
        }
        // Draws the remaining item effects. Item 5 is skipped here because it is drawn at the top
        // of this method.
        if (effectsShown) {
            for (int item = 0; item < itemEffects.playing.length; item++) {
                if (item != 5) {
                    if (effectActive) {
                        if (itemEffects.playing[item])
                            itemEffects.drawItem(gfx, playerX, playerY, item);
                        else
                            continue;
                        effectActive = itemEffects.playing[item];
                    }
                    if (!effectActive) {
                        itemEffects.drawItem(gfx, playerX, playerY, item);
                    }
                }
            }
            return;
        }
    }

    /**
     * Puts the level back to its starting state and reloads the map and music. It ends in state 2.
     * lifeCount, itemCounts, level and saveData are not touched.
     */
    private void resetGame() {
        for (int index = 0; index < actors.length; index++) {
            actors[index].dx = 0;
            actors[index].dy = 0;
            actors[index].frame = 0;
            actors[index].alive = true;
            actors[index].headingLeft = true;
            actors[index].dying = false;
            actors[index].falling = false;
            // Grid cell from pixel position with 16-pixel tiles. For example, x = 40 gives col 2.
            actors[index].col = actors[index].startX / 16;
            actors[index].row = actors[index].startY / 16;
        }
        balls = null;
        slotTaken = null;
        if (balls == null) {
            // + binds tighter than <<, so this is (groundY / tileHeight + 2) * 2. With
            // Screen.height 320: 298 / 16 = 18, plus 2 is 20, doubled is 40.
            balls = new Ball[groundY / tileHeight + 2 << 1];
            slotTaken = new boolean[balls.length];
            for (int index = 0; index < balls.length; index++) {
                slotTaken[index] = false;
            }
            for (int index = 0; index < colorMarked.length; index++) {
                colorMarked[index] = false;
            }
            loadProgress += 2;
        }
        hurryX = Screen.width;
        originX = 0;
        originY = 0;
        offsetX = 38;
        offsetY = 0;
        playerX = 38;
        playerY = 0;
        dieX = 0;
        dieY = 0;
        riseStartY = 0;
        jumpTick = 0;
        jumpLimit = 0;
        jumpStep = 0;
        winBounces = 0;
        timeLeft = 99;
        secondTick = 0;
        ticksPerSecond = 33;
        selectedItem = 0;
        jumpFrame = 0;
        slotsShown = (byte) level;
        loadProgress = 0;
        dropSpeed = 2;
        maxDropSpeed = 4;
        jumpLevel = 0;
        moveSpeed = 4;
        runSpeed = 4;
        walkFrame = 0;
        walkFrameTick = 0;
        bombCount = 0;
        jumpFrameTick = 0;
        jumpFrameDelay = 2;
        winFrameTick = 0;
        winFrame = 0;
        boostTick = 0;
        boostDecayDelay = 10;
        climbSpeed = 2;
        idleFrame = 0;
        deathFrame = 0;
        deathFrameTick = 0;
        deathFrameDelay = 3;
        idleTick = 0;
        idleFrameDelay = 3;
        completionTimer = 0;
        completionDelay = 33;
        winFrameRising = true;
        jumping = false;
        facingLeft = false;
        facingRight = true;
        boosted = false;
        gravityOn = true;
        walking = false;
        leftKeyHeld = false;
        rightKeyHeld = false;
        jumpRising = false;
        canMoveY = false;
        outOfLives = false;
        levelDone = false;
        movingLeft = false;
        movingRight = false;
        stuck = false;
        releasedHold = false;
        stuckLeft = false;
        stuckRight = false;
        stuckTop = false;
        stuckBottom = false;
        idle = false;
        playerDying = false;
        deathRising = false;
        deathDropping = false;
        // Reset to false, unlike the field's initial value of true.
        allowPurchase = false;
        pickupLocked = false;
        itemSelectMode = false;
        leftToTop = false;
        leftToBottom = false;
        rightToTop = false;
        rightToBottom = false;
        climbUp = false;
        climbDown = false;
        effectsShown = false;
        effectActive = false;
        canMoveX = false;
        canMoveY = false;
        scorePanelShown = false;
        winFrameRising = true;
        initDone = false;
        justStarted = true;
        hurryShown = false;
        warningShown = false;
        // initDone was cleared just above, so this block runs on every reset.
        if (!initDone) {
            slotsShown = (byte) level;
            dayMode = true;
            if (!dayMode) {
                if (moonImage == null) {
                    try {
                        moonImage = Image.createImage("/GameImg/moon.png");
                    } catch (IOException e) {
                        System.out.println("moonimg is not found");
                    }
                }
                if (stars == null) {
                    stars = new Enemy2[5];
                    for (int index = 0; index < stars.length; index++) {
                        stars[index] = new Enemy2();
                    }
                }
            }
            // slotsShown holds the level. Past level 7, the first seven stages are marked complete
            // and stages 7 to levelMax - 1 are cleared. This needs at least levelMax slots, each
            // with at least four parts.
            if (slotsShown > 7) {
                for (int stage = 0; stage < 7; stage++) {
                    for (int part = 0; part < 4; part++) {
                        slots[stage].completed[part] = true;
                    }
                }
                for (int stage = 7; stage < levelMax; stage++) {
                    for (int part = 0; part < 4; part++) {
                        slots[stage].completed[part] = false;
                    }
                }
            } else {
                // Stages before the current one are marked complete and the current one is
                // cleared. For level 3, slots 0 and 1 become complete and slot 2 is cleared. Level
                // 0 changes nothing.
                for (int stage = 0; stage < slotsShown; stage++) {
                    for (int part = 0; part < 4; part++) {
                        if (stage == slotsShown - 1) {
                            slots[stage].completed[part] = false;
                        } else {
                            slots[stage].completed[part] = true;
                        }
                    }
                }
            }
            scores = null;
            if (scores == null) {
                scores = new int[3];
                for (int index = 0; index < scores.length; index++) {
                    scores[index] = 0;
                }
            }
            mapData = new MapLoader().load(level);
            // The loaded map must have at least one row, and rows are assumed to share the first
            // row's length.
            mapCols = mapData[0].length;
            mapRows = mapData.length;
            for (int row = 0; row < mapRows; row++) {
                for (int col = 0; col < mapCols; col++) {
                    // % binds tighter than >>, so each value is shifted right by level % 5. At
                    // level 7 the shift is 2, so 12 becomes 3.
                    mapData[row][col] = mapData[row][col] >> level % 5;
                }
            }
            cells = null;
            if (cells == null) {
                // Cells are stored row-major at row * mapCols + col. Zero map values leave their
                // cell null.
                cells = new Tile[mapRows * mapCols];
                // Only the cells of the first visible screen are created here
                for (int row = 0; row < Screen.height / tileHeight + 2 + firstRow; row++) {
                    for (int col = 0; col < Screen.width / tileWidth + 2 + firstCol; col++) {
                        if (row >= 0 && col >= 0 && row < mapRows && col < mapCols) {
                            if (mapData[row][col] != 0 && cells[row * mapCols + col] == null) {
                                cells[row * mapCols + col] = new Tile();
                                cells[row * mapCols + col].type = (byte) mapData[row][col];
                                if (cells[row * mapCols + col].type != 0)
                                    cells[row * mapCols + col].solid = true;
                                // col << 4 is col * 16, the tile's pixel x.
                                cells[row * mapCols + col].x = (short) (col << 4);
                            }
                        }
                    }
                }
                // loadProgress was set to 0 earlier in this method, so it leaves here as 2.
                loadProgress += 2;
            }
            initDone = true;
            // The track cycles through 1.mid to 7.mid by level. Level 9 plays 2.mid. The path is
            // recorded even when sound is off.
            SoundPlayer.currentFile = new StringBuffer("/mid/").append(level % 7 + 1).append(".mid").toString();
            if (soundEnabled) {
                SoundPlayer.setVolume(volume * 12);
                SoundPlayer.load(new StringBuffer("/mid/").append(level % 7 + 1).append(".mid").toString(), -1);
                SoundPlayer.play();
            }
        }
        state = 2;
        // Cleared last so that no item trigger from the previous attempt carries into the new one.
        for (int index = 0; index < itemEffects.triggered.length; index++) {
            itemEffects.triggered[index] = false;
        }
    }
    /**
     * Builds the result panel only on the first call, then animates a button strip until the panel
     * takes over. The three 16x16 panel tiles are cut side by side from tileSheet at x 224, 240 and
     * 256.
     */
    private void drawResult(Graphics graphics) {
        if (this.scorePanel == null) {
            Image[] images = new Image[3];
            images[0] = Image.createImage(this.tileSheet, 224, 0, 16, 16, 0);
            images[1] = Image.createImage(this.tileSheet, 240, 0, 16, 16, 0);
            images[2] = Image.createImage(this.tileSheet, 256, 0, 16, 16, 0);
            // The value passed last is decoded from buffer, which the encodeValue call below
            // overwrites with the final total once the panel finishes.
            this.scorePanel = new ScorePanel(images[0], images[1], images[2], timeLeft, this.scores, decodeValue(buffer, bufferBase));
            exitRequested = false;
        }
        this.itemEffects.triggered[6] = true;
        // winImage is a strip of five equal frames; clipping to one fifth of its width shows a
        // single frame. The image is anchored at its bottom left, so the clip starts one image
        // height above winY.
        graphics.setClip(this.winX, this.winY - this.winImage.getHeight(), this.winImage.getWidth() / 5, this.winImage.getHeight());
        // Shifting left by winFrame fifths selects the frame; with a 100 px strip and winFrame 3
        // the image is drawn 60 px left of winX.
        graphics.drawImage(this.winImage, this.winX - (this.winFrame * this.winImage.getWidth()) / 5, this.winY, Graphics.BOTTOM | Graphics.LEFT);
        // The animation only advances every winFrameDelay + 2 calls: with winFrameDelay 1, winFrameTick
        // goes 0, 1, 2 and the third call steps the frame.
        if (this.winFrameTick > this.winFrameDelay) {
            // winFrame ping-pongs between 0 and 4, and each bounce counts as a cycle. The fourth
            // bounce is the second return to frame 0, which starts the panel.
            if (this.winFrameRising) {
                this.winFrame++;
                if (this.winFrame > 4) {
                    this.winBounces++;
                    this.winFrame = 4;
                    this.winFrameRising = false;
                }
            } else {
                this.winFrame--;
                if (this.winFrame < 0) {
                    this.winBounces++;
                    this.winFrame = 0;
                    this.winFrameRising = true;
                    if (this.winBounces > 3) {
                        this.scorePanelShown = true;
                    }
                }
            }
            this.winFrameTick = 0;
        } else {
            this.winFrameTick++;
        }
        if (this.scorePanelShown) {
            ScorePanel panel = this.scorePanel;
            // An exit request makes all three rows appear at once instead of one every ten frames.
            if (exitRequested) {
                panel.rowsShown = 3;
            }
            graphics.setClip(0, 0, Screen.width, Screen.height);
            // One extra column and row of tiles covers a screen size that is not a multiple of the
            // tile size.
            for (int col = 0; col <= (Screen.width / panel.tileImage.getWidth()) + 1; col++) {
                for (int row = 0; row <= (Screen.height / panel.tileImage.getHeight()) + 1; row++) {
                    graphics.drawImage(panel.tileImage, col * panel.tileImage.getWidth(), row * panel.tileImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
            }
            graphics.drawImage(panel.titleImage, Screen.width / 2, 10, Graphics.TOP | Graphics.HCENTER);
            graphics.drawImage(panel.headerImage, panel.marginX, panel.marginY + 20, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(panel.fruit1Image, panel.marginX, panel.marginY + 35 + panel.headerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(panel.fruit2Image, panel.marginX, panel.marginY + 40 + panel.headerImage.getHeight() + panel.fruit1Image.getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(panel.fruit3Image, panel.marginX, panel.marginY + 45 + panel.headerImage.getHeight() + (panel.fruit1Image.getHeight() * 2), Graphics.TOP | Graphics.LEFT);
            graphics.setColor(255, 167, 0);
            graphics.drawRect(panel.marginX, (Screen.height - panel.barImage.getHeight()) - 30, Screen.width - (2 * panel.marginX), 2);
            graphics.setColor(255, 255, 255);
            graphics.drawLine(panel.marginX + 1, ((Screen.height - panel.barImage.getHeight()) - 28) - 1, (Screen.width - panel.marginX) - 1, ((Screen.height - panel.barImage.getHeight()) - 28) - 1);
            graphics.drawImage(panel.barImage, panel.marginX, Screen.height - 20, Graphics.BOTTOM | Graphics.LEFT);
            drawNumber(graphics, panel.labelX, panel.marginY + 22, String.valueOf(panel.topValue));
            drawNumber(graphics, panel.labelX, panel.marginY + 22 + 20, String.valueOf(panel.pendingPoints));
            // Each pending tick is worth 5 points, converted ten ticks per frame while possible.
            // For example, 23 ticks take two frames of +50, then three of +5, giving 115.
            if (panel.pendingTicks > 0) {
                if (panel.pendingTicks >= 10) {
                    panel.pendingTicks -= 10;
                    panel.pendingPoints += 50;
                } else {
                    panel.pendingTicks--;
                    panel.pendingPoints += 5;
                }
            } else {
                // Once the ticks are drained, another row is revealed every 10 frames, up to 3.
                panel.tickCounter++;
                if (panel.tickCounter > 0 && panel.tickCounter % 10 == 0) {
                    panel.rowsShown++;
                    if (panel.rowsShown > 3) {
                        panel.rowsShown = 3;
                    }
                }
            }
            for (int index = 0; index < panel.rowsShown; index++) {
                drawNumber(graphics, panel.labelX - 35, panel.marginY + 40 + (index * 5) + panel.headerImage.getHeight() + (index * panel.fruit1Image.getHeight()), String.valueOf('*'));
                drawNumber(graphics, panel.labelX + 25, panel.marginY + 40 + (index * 5) + panel.headerImage.getHeight() + (index * panel.fruit1Image.getHeight()), String.valueOf('='));
                drawNumber(graphics, panel.labelX + 45, panel.marginY + 40 + (index * 5) + panel.headerImage.getHeight() + (index * panel.fruit1Image.getHeight()), String.valueOf(panel.rowValues[index]));
                // Right-aligns the row total so it ends at labelX + 15 with digits 10 px wide. For
                // example, "250" starts at labelX - 15.
                drawNumber(graphics, (panel.labelX + 15) - (String.valueOf(panel.rowTotals[index]).length() * 10), panel.marginY + 40 + (index * 5) + panel.headerImage.getHeight() + (index * panel.fruit1Image.getHeight()), String.valueOf(panel.rowTotals[index]));
            }
            // Counting into totalScore starts only when all rows are shown. pendingPoints drains
            // first in steps of 100, 10 and then 1. The rows follow in steps of 10 and then 1,
            // each row waiting for the one before to reach zero unless exit was requested.
            if (panel.rowsShown == 3) {
                if (panel.pendingPoints == 0) {
                    for (int index = 0; index < panel.rowValues.length; index++) {
                        if (index == 0 || ((exitRequested) || (!exitRequested && panel.rowValues[index - 1] <= 0))) {
                            if (panel.rowValues[index] >= 10) {
                                panel.rowValues[index] -= 10;
                                panel.totalScore += 10;
                            } else if (panel.rowValues[index] > 0) {
                                panel.rowValues[index]--;
                                panel.totalScore++;
                            }
                        }
                    }
                } else if (panel.pendingPoints >= 100) {
                    panel.pendingPoints -= 100;
                    panel.totalScore += 100;
                } else if (panel.pendingPoints >= 10 && panel.pendingPoints < 100) {
                    panel.pendingPoints -= 10;
                    panel.totalScore += 10;
                } else if (panel.pendingPoints > 0 && panel.pendingPoints < 10) {
                    panel.pendingPoints--;
                    panel.totalScore++;
                }
            }
            // After every row value reaches zero, the panel holds for waitLimit more frames before
            // it counts as finished.
            if (panel.rowValues[0] == 0 && panel.rowValues[1] == 0 && panel.rowValues[2] == 0) {
                if (panel.waitCounter > panel.waitLimit) {
                    panel.waitCounter = 0;
                    panel.finished = true;
                } else {
                    panel.waitCounter++;
                }
            }
            // The total is right-aligned to end at labelX + 65.
            drawNumber(graphics, (panel.labelX + 65) - (String.valueOf(panel.totalScore).length() * 10), (Screen.height - panel.barImage.getHeight()) - 17, String.valueOf(panel.totalScore));
            if (this.scorePanel.finished) {
                this.scorePanel.finished = false;
                this.scorePanel.tickCounter = 0;
                this.scorePanel.rowsShown = 0;
                // The encoded total is what decodeValue reads back the next time a panel is built.
                encodeValue(buffer, this.scorePanel.totalScore);
                if (!allLevelsCleared) {
                    // Marks this level with 3. allLevelsCleared becomes true only if every entry of
                    // saveData is 3, because the loop stops at the first entry that is not. Once
                    // set, it is never cleared here.
                    saveData[level] = 3;
                    for (int index = 0; index < saveData.length && saveData[index] == 3; index++) {
                        if (index == saveData.length - 1) {
                            allLevelsCleared = true;
                        }
                    }
                }
                if (!allLevelsCleared) {
                    // Only the panel images are released; the scorePanel reference itself stays set.
                    if (this.scorePanel != null) {
                        this.scorePanel.titleImage = null;
                        this.scorePanel.barImage = null;
                        this.scorePanel.headerImage = null;
                        this.scorePanel.tileImage = null;
                        this.scorePanel.fruit1Image = null;
                        this.scorePanel.fruit2Image = null;
                        this.scorePanel.fruit3Image = null;
                    }
                    this.allowPurchase = true;
                    this.state = 13;
                    this.levelDone = false;
                    SoundPlayer.currentFile = "/mid/title.mid";
                    if (soundEnabled) {
                        SoundPlayer.load("/mid/title.mid", -1);
                        SoundPlayer.play();
                    }
                    return;
                }
                this.state = 10;
            }
            return;
        }
    }

    private void paintSkySprites(Graphics graphics) {
        graphics.setClip(0, 0, Screen.width, Screen.height);
        // In day mode only clouds are moved and drawn, and the star pass and frame image are
        // skipped.
        if (this.dayMode) {
            for (int index = 0; index < this.clouds.length; index++) {
                graphics.drawImage(this.cloudImages[this.clouds[index].frame], this.clouds[index].x, this.clouds[index].y, Graphics.TOP | Graphics.LEFT);
                Bird cloud = this.clouds[index];
                // An inactive cloud is still drawn once at its old place before it respawns.
                if (cloud.active) {
                    if (cloud.moveTick >= cloud.moveDelay) {
                        cloud.x -= cloud.speed;
                        if (cloud.x < -60) {
                            cloud.active = false;
                        }
                        cloud.moveTick = 0;
                    } else {
                        cloud.moveTick++;
                    }
                    // Kind 2 keeps frame 2 and is never animated. The others toggle between frames
                    // 0 and 1, so cloudImages needs at least three entries.
                    if (cloud.kind != 2) {
                        if (cloud.frameTick > cloud.frameDelay) {
                            cloud.frame++;
                            if (cloud.frame > 1) {
                                cloud.frame = 0;
                            }
                            cloud.frameTick = 0;
                        } else {
                            cloud.frameTick++;
                        }
                    }
                } else {
                    cloud.active = true;
                    // Respawns off the right edge, staggered 56 px per index plus 0 to 9 px.
                    // Math.abs of nextInt() % n always yields 0 to n - 1.
                    cloud.x = (index * 56) + Screen.width + Math.abs(this.random.nextInt() % 10);
                    // Requires Screen.height > 19, otherwise this is a modulo by zero or less.
                    cloud.y = Math.abs(this.random.nextInt() % (Screen.height - 19));
                    cloud.frameDelay = (byte) (Math.abs(this.random.nextInt() % 2) + 10);
                    cloud.kind = Math.abs(this.random.nextInt() % 3);
                    switch (cloud.kind) {
                        case 0:
                            cloud.speed = Math.abs(this.random.nextInt() % 2) + 1;
                            cloud.frame = 0;
                            break;
                        case 1:
                            // Draws a value it does not use so that kind 1 consumes as many random
                            // numbers as the other kinds.
                            this.random.nextInt();
                            cloud.speed = Math.abs(0) + 1;
                            cloud.frame = 1;
                            break;
                        case 2:
                            cloud.speed = Math.abs(this.random.nextInt() % 2) + 3;
                            cloud.frame = 2;
                            break;
                    }
                }
            }
            return;
        }
        for (int index = 0; index < this.stars.length; index++) {
            if (!this.stars[index].active) {
                this.stars[index].active = true;
                this.stars[index].kind = (byte) (index % 3);
                // x can be negative here, because there is no abs. Such a star is dropped by the
                // bounds check below and respawns next frame.
                this.stars[index].x = this.random.nextInt() % Screen.width;
                this.stars[index].y = Math.abs((this.random.nextInt() % Screen.height) - 16);
            }
            if (this.stars[index].active) {
                Enemy2 star = this.stars[index];
                // Stars follow the offsets at 1/8 horizontally and 1/10 vertically. The frame
                // image at the end moves at 1/8 and 1/2.
                int x = star.x + (this.offsetX / 8);
                int y = star.y + (this.offsetY / 10);
                if (star.active) {
                    switch (star.kind) {
                        case 0:
                        case 1:
                            graphics.setClip(x, y, star.frames[0].getWidth() / 2, star.frames[0].getHeight());
                            graphics.drawImage(star.frames[0], x - ((star.frame * star.frames[0].getWidth()) / 2), y, Graphics.TOP | Graphics.LEFT);
                            star.lastFrame = 1;
                            break;
                        case 2:
                            // Kind 2 uses a four-cell strip, but lastFrame 2 cycles only frames 0
                            // to 2.
                            graphics.setClip(x, y, star.frames[2].getWidth() / 4, star.frames[2].getHeight());
                            graphics.drawImage(star.frames[2], x - ((star.frame * star.frames[2].getWidth()) / 4), y, Graphics.TOP | Graphics.LEFT);
                            star.lastFrame = 2;
                            break;
                    }
                }
                if (star.frameTick > star.frameDelay) {
                    star.frame++;
                    if (star.frame > star.lastFrame) {
                        star.frame = 0;
                        // A rising star is retired when its animation next wraps back to frame 0.
                        if (star.rising) {
                            star.active = false;
                            star.rising = false;
                            star.riseTick = 0;
                        }
                        // Only slots whose index % 3 is 2 and whose kind is not 2 count wraps.
                        // They start rising after riseDelay + 1 wraps.
                        if (index % 3 == 2 && star.kind != 2) {
                            star.riseTick++;
                            if (star.riseTick > star.riseDelay) {
                                star.rising = true;
                                star.riseTick = 0;
                            }
                        }
                    }
                    star.frameTick = 0;
                } else {
                    star.frameTick++;
                }
                // Stars at x <= 22 are dropped too, not just those off screen.
                if (x <= 22 || x > Screen.width) {
                    star.active = false;
                }
                if (y <= -16 || y >= playfieldBottom) {
                    star.active = false;
                }
            }
        }
        graphics.setClip(0, 0, Screen.width, Screen.height);
        graphics.drawImage(this.moonImage, ((Screen.width + 38) / 2) + (this.offsetX / 8), 10 + (this.offsetY / 2), Graphics.TOP | Graphics.HCENTER);
    }

    private void drawSlots(Graphics graphics) {
        // The number of slots shown equals level, capped at 7; a negative level shows none. The
        // byte cast wraps a level above 127, so 128 becomes -128.
        this.slotsShown = (byte) level;
        if (this.slotsShown > 7) {
            this.slotsShown = 7;
        }
        for (int index = 0; index < this.slotsShown; index++) {
            // Slots 0 to 3 form the upper row at x 85, 101, 117 and 133. Slots 4 to 6 form the row
            // 16 px lower, starting again at x 85.
            if (index == 0 || index == 4) {
                this.slots[index].x = 85;
            }
            if (index > 0 && index != 4) {
                this.slots[index].x = this.slots[index - 1].x + 16;
            }
            if (index >= 0 && index <= 3) {
                this.slots[index].y = Screen.height - 33;
            } else {
                this.slots[index].y = Screen.height - 17;
            }
            this.slots[index].spriteIndex = index;
            Slot slot = this.slots[index];
            // each slot is drawn as up to four 8x8 quarters of its 16x16 sprite
            for (int quarter = 0; quarter < 4; quarter++) {
                // The quarter numbers map as follows: 0 is top-left, 1 is bottom-left, 2 is
                // top-right and 3 is bottom-right. The clip is left at the last quarter drawn.
                if (slot.completed[quarter]) {
                    switch (quarter) {
                        case 0:
                            graphics.setClip(slot.x, slot.y, 8, 8);
                            // slotImage holds 16 px cells; spriteIndex << 4 is index * 16, so slot 3
                            // reads from x offset 48.
                            graphics.drawImage(this.slotImage, slot.x - (slot.spriteIndex << 4), slot.y, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            graphics.setClip(slot.x, slot.y + 8, 8, 8);
                            graphics.drawImage(this.slotImage, slot.x - (slot.spriteIndex << 4), slot.y, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            graphics.setClip(slot.x + 8, slot.y, 8, 8);
                            graphics.drawImage(this.slotImage, slot.x - (slot.spriteIndex << 4), slot.y, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            graphics.setClip(slot.x + 8, slot.y + 8, 8, 8);
                            graphics.drawImage(this.slotImage, slot.x - (slot.spriteIndex << 4), slot.y, Graphics.TOP | Graphics.LEFT);
                            break;
                    }
                }
            }
        }
    }

    private void paintBalls(Graphics graphics) {
        // The wait between drops shrinks by one tick per level. Example: levelMax 30 at level 0
        // means dropTimer must exceed 33; at level 10 it must exceed 23.
        this.dropThreshold = levelMax + 3 - level;
        // No new ball spawns while one is still falling, a clear is running, or any of the listed
        // keys, items or effects are active.
        if (!this.dropping && !this.clearing && !this.itemEffects.playing[4] && !effectActive && !this.itemEffects.bombDropped && !this.itemEffects.triggered[6]) {
            if (this.dropTimer > this.dropThreshold) {
                for (int i = 0; i < this.balls.length; ++i) {
                    if (this.balls[i] == null) {
                        this.balls[i] = new Ball();
                        this.balls[i].alive = false;
                        this.balls[i].moving = false;
                        this.balls[i].finished = false;
                    }
                    if (!this.balls[i].alive) {
                        this.balls[i].alive = true;
                        this.balls[i].moving = true;
                        // The remainder can be negative, so abs keeps the colour in 0..6. The
                        // colour picks one tile of tileSheet.
                        this.balls[i].color = Math.abs(this.random.nextInt() % 7);
                        this.dropping = true;
                        this.balls[i].dropping = true;
                        // The slot index holds both column and row. Even indices are the left
                        // column (x = 3) and odd ones the right (x = 19), and index / 2 is the
                        // row, 16 px per row above groundY. Example: slot 5 is the right column,
                        // row 2, targetY = groundY - 32. The new ball takes the first free slot.
                        for (int slot = 0; slot < this.slotTaken.length; ++slot) {
                            if (!this.slotTaken[slot]) {
                                if (slot % 2 == 0) {
                                    this.balls[i].evenRow = true;
                                } else {
                                    this.balls[i].evenRow = false;
                                }
                                this.balls[i].targetY = groundY - (slot / 2 << 4);
                                this.balls[i].placed = false;
                                break;
                            }
                        }
                        break;
                    }
                }
                this.dropTimer = 0;
            } else {
                ++this.dropTimer;
            }
        }
        if (this.clearing) {
            int i = 0;
            // This reaches the last index only when no ball is finished, that is, when the
            // explosions are over. Then the colour marks are reset and awaitingClear goes false
            // until nothing is moving.
            while (i < this.balls.length && (this.balls[i] == null || !this.balls[i].finished)) {
                if (i == this.balls.length - 1) {
                    for (int color = 0; color < this.colorMarked.length; ++color) {
                        this.colorMarked[color] = false;
                    }
                    this.awaitingClear = false;
                }
                ++i;
            }
        }
        for (int i = 0; i < this.balls.length; ++i) {
            if (this.balls[i] != null && this.balls[i].alive && !this.balls[i].finished) {
                //绘制方块
                graphics.setClip(this.balls[i].x, this.balls[i].y, this.tileWidth, this.tileHeight);
                // tileSheet is a strip of colour tiles. The clip shows one tile, and shifting left by
                // color * tileWidth brings that colour into it.
                graphics.drawImage(this.tileSheet, this.balls[i].x - this.balls[i].color * this.tileWidth, this.balls[i].y, Graphics.TOP | Graphics.LEFT);
                if (this.itemEffects.playing[4] || this.itemEffects.triggered[6] || effectActive) {
                    if (this.itemEffects.playing[4] && this.itemEffects.falling[4] && !this.balls[i].finished) {
                        // Balls whose top is at or above this line (smaller y) explode, and every
                        // slot at or above the same line is freed.
                        if (this.playerY + this.itemEffects.offsets[4] - 24 - this.itemEffects.prayImage.getHeight() >= this.balls[i].y) {
                            this.clearing = true;
                            this.balls[i].finished = true;
                            for (int slot = 0; slot < this.slotTaken.length; ++slot) {
                                if (this.playerY + this.itemEffects.offsets[4] - 24 - this.itemEffects.prayImage.getHeight() >= groundY - (slot / 2 << 4)) {
                                    this.slotTaken[slot] = false;
                                }
                            }
                        }
                    }
                } else {
                    // While awaitingClear is false, balls still marked as dropping are held in
                    // place and only the others move.
                    if (!this.itemEffects.bombDropped && !this.justStarted && !this.pickupLocked && (!this.awaitingClear && !this.balls[i].dropping || this.awaitingClear)) {
                        final Ball ball = this.balls[i];
                        if (ball.moving) {
                            ball.y += ball.speed;
                        }
                        if (ball.evenRow) {
                            ball.x = 3;
                        } else {
                            ball.x = 19;
                        }
                        // This clamp keeps a ball from passing its landing row when speed
                        // overshoots.
                        if (ball.y > ball.targetY) {
                            ball.y = ball.targetY;
                        }
                    }
                    // The scan claims the first free slot in the ball's column, and only if the
                    // ball is not placed yet, which can move its targetY down to a lower free row.
                    int slot = 0;
                    while (slot < this.slotTaken.length) {
                        if (!this.slotTaken[slot] && !this.balls[i].placed && (this.balls[i].evenRow && slot % 2 == 0 || !this.balls[i].evenRow && slot % 2 == 1)) {
                            this.slotTaken[slot] = true;
                            this.balls[i].placed = true;
                            this.balls[i].targetY = groundY - (slot / 2 << 4);
                            break;
                        } else {
                            ++slot;
                        }
                    }
                    if (this.balls[i].y == this.balls[i].targetY) {
                        this.balls[i].moving = false;
                        this.balls[i].dropping = false;//下落标记
                        // A ball landing at y <= 0 in the right column means the stack reached the
                        // top. This sets the losing state once, plays the effect and stores the
                        // player position.
                        if (this.balls[i].y <= 0 && !this.balls[i].evenRow && !this.playerDying && !levelDone) {
                            SoundPlayer.currentFile = "/mid/8.mid";
                            if (soundEnabled) {
                                SoundPlayer.setVolume(volume * 12);
                                SoundPlayer.load("/mid/8.mid", 1);
                                SoundPlayer.play();
                            }
                            this.playerDying = true;
                            this.dieX = this.playerX;
                            this.dieY = this.playerY;
                        }
                    } else {
                        this.balls[i].moving = true;
                    }
                    // Only a resting ball can claim its colour, and only the first one per colour
                    // is marked, so at most one ball of each of the seven colours waits to be
                    // cleared.
                    for (int color = 0; color < this.colorMarked.length; ++color) {
                        if (!this.colorMarked[color] && this.balls[i].color == color && !this.balls[i].moving) {
                            this.balls[i].marked = true;
                            this.colorMarked[color] = true;
                            break;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < this.balls.length; ++i) {
            if (this.balls[i] != null) {
                if (this.itemEffects.triggered[0] && this.itemEffects.bombDropped) {
                    final int x = this.balls[i].x;
                    final int y = this.balls[i].y;
                    final int iconX = this.playerX - this.itemEffects.shotLeftImage.getWidth() + this.itemEffects.shotOffsetX;
                    final int iconY = this.itemEffects.shotBaseY;
                    // Hit test: the icon point must fall inside the tile of a resting ball that is
                    // not already exploding or finished.
                    if (iconX >= x && iconX <= x + this.tileWidth && iconY >= y && iconY <= y + this.tileHeight && !this.balls[i].popping && !this.balls[i].finished && this.balls[i].y == this.balls[i].targetY) {
                        this.balls[i].popping = true;
                        this.itemEffects.bombDropped = false;
                    }
                    // Once a hit clears bombDropped, every resting ball whose target is within one row
                    // (16 px) of this ball's target also explodes, in both columns.
                    if (!this.itemEffects.bombDropped) {
                        for (int j = 0; j < this.balls.length; ++j) {
                            if (this.balls[j] != null && this.balls[j].alive && !this.balls[j].finished && !this.balls[j].popping && this.balls[j].targetY == this.balls[j].y && this.balls[j].targetY >= this.balls[i].targetY - 16 && this.balls[j].targetY <= this.balls[i].targetY + 16) {
                                this.balls[j].finished = true;
                            }
                        }
                    }
                }
                if (this.balls[i].alive && (this.balls[i].finished || this.balls[i].popping)) {
                    // boomImg holds eight frames side by side. The clip shows one frame offset
                    // half a tile up and left, and the shift picks the frame number.
                    graphics.setClip(this.balls[i].x - this.tileWidth / 2, this.balls[i].y - this.tileHeight / 2, this.boomImg.getWidth() / 8, this.boomImg.getHeight());
                    graphics.drawImage(this.boomImg, this.balls[i].x - this.tileWidth / 2 - this.balls[i].frame * this.boomImg.getWidth() / 8, this.balls[i].y - this.tileHeight / 2, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(255, 255, 255);
                    drawNumber(graphics, this.balls[i].x - 2, this.balls[i].y, "+1");
                    if (!effectActive || effectActive && this.itemEffects.playing[4]) {
                        if (this.balls[i].finished || this.balls[i].popping) {
                            // The frame advances after frameLimit + 1 ticks. After frame 7 the
                            // ball is reset, and it is freed just below.
                            if (this.balls[i].frameTick > this.balls[i].frameLimit) {
                                ++this.balls[i].frame;
                                if (this.balls[i].frame > 7) {
                                    this.balls[i].frame = 0;
                                    this.balls[i].alive = false;
                                    this.balls[i].finished = false;
                                    this.balls[i].marked = false;
                                    this.balls[i].popping = false;
                                    this.balls[i].y = -16;
                                    this.balls[i].x = 0;
                                }
                                this.balls[i].frameTick = 0;
                            } else {
                                ++this.balls[i].frameTick;
                            }
                        }
                        if (!this.balls[i].alive) {
                            // Each destroyed ball adds one to the counter kept in buffer.
                            int score = decodeValue(buffer, bufferBase);
                            encodeValue(buffer, ++score);
                            int slot = 0;
                            while (slot < this.slotTaken.length) {
                                // This frees the slot the ball rested in: same column parity
                                // and the row matching its targetY.
                                if (this.slotTaken[slot] && (this.balls[i].evenRow && slot % 2 == 0 || !this.balls[i].evenRow && slot % 2 == 1) && this.balls[i].targetY == groundY - (slot / 2 << 4)) {
                                    this.slotTaken[slot] = false;
                                }
                                ++slot;
                            }
                            for (int color = 0; color < this.colorMarked.length; ++color) {
                                if (this.colorMarked[color] && this.balls[i].color == color) {
                                    this.colorMarked[color] = false;
                                    break;
                                }
                            }
                            // Nulling the entry lets the drop code create a fresh Ball here.
                            this.balls[i] = null;
                        }
                    }
                }
            }
        }
        // Gravity pass: for each free slot, a resting ball in the same column exactly one row (16
        // px) above it falls into it. Example: slot 2 is free (even column, groundY - 16) and a
        // ball rests at groundY - 32; its target becomes groundY - 16, slot 2 is taken and slot 4,
        // two indices up in the same column, is freed.
        for (int slot = 0; slot < this.slotTaken.length; ++slot) {
            int i = 0;
            while (i < this.balls.length) {
                if (this.balls[i] != null && this.balls[i].alive && !this.slotTaken[slot] && !this.balls[i].moving && (this.balls[i].evenRow && slot % 2 == 0 || !this.balls[i].evenRow && slot % 2 == 1) && groundY - (slot / 2 << 4) - this.balls[i].targetY == 16) {
                    if (slot + 2 < this.slotTaken.length) {
                        this.slotTaken[slot + 2] = false;
                    }
                    this.balls[i].moving = true;
                    this.balls[i].targetY += 16;
                    this.slotTaken[slot] = true;
                    break;
                } else {
                    ++i;
                }
            }
        }
        // This reaches the last index only when no alive ball is still moving; then clearing ends
        // and the board returns to the normal drop cycle.
        if (!this.awaitingClear) {
            int i = 0;
            while (i < this.balls.length && (this.balls[i] == null || !this.balls[i].moving || !this.balls[i].alive)) {
                if (i == this.balls.length - 1) {
                    this.awaitingClear = true;
                    this.clearing = false;
                }
                ++i;
            }
        }
        // The loop stops at the first colour with no marked ball, so it reaches the last index
        // only when all seven colours are marked; then every marked ball starts exploding at once.
        if (!this.clearing) {
            int color = 0;
            while (true) {
                if (color >= this.colorMarked.length || !this.colorMarked[color]) {
                    break;
                }
                if (color == this.colorMarked.length - 1) {
                    this.clearing = true;
                    for (int i = 0; i < this.balls.length; ++i) {
                        if (this.balls[i] != null && this.balls[i].marked) {
                            this.balls[i].finished = true;
                        }
                    }
                }
                ++color;
            }
            // When nothing alive is moving and no clear is running, dropping is released so the
            // next ball may spawn.
            int i = 0;
            while (i < this.balls.length && (this.balls[i] == null || !this.balls[i].moving || !this.balls[i].alive)) {
                if (i == this.balls.length - 1) {
                    if (!this.clearing && this.dropping) {
                        this.dropping = false;
                    }
                }
                ++i;
            }
        }
        // The warning shows while any alive ball's target is at or above one row over half the
        // ground height. The break skips the reset below, so warningShown stays true.
        for (int i = 0; i < this.balls.length; ++i) {
            if (this.balls[i] != null && this.balls[i].alive && this.balls[i].targetY <= groundY / 2 - 16) {
                this.warningShown = true;
                break;
            }
            if (i == this.balls.length - 1) {
                this.warningShown = false;
                this.warningBlink = 0;
            }
        }
        if (this.warningShown) {
            // The image is loaded on the first warning and kept for later ones.
            if (this.warningImage == null) {
                try {
                    this.warningImage = Image.createImage("/GameImg/jinggao.png");
                } catch (IOException ex) {
                    System.out.println("warning is not found");
                }
            }
            graphics.setClip(0, 0, Screen.width, Screen.height);
            // Blink: warningBlink runs 0..20, and the image is drawn for 0..9 and hidden for 10..20, a
            // 21-tick cycle.
            if (this.warningBlink < 10) {
                // The image is centred horizontally and vertically on the point.
                graphics.drawImage(this.warningImage, 19, groundY / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            ++this.warningBlink;
            if (this.warningBlink > 20) {
                this.warningBlink = 0;
            }
        }
    }

    private void paintHud(Graphics graphics) {
        final int hudY = Screen.height - 30;
        graphics.setClip(0, 0, Screen.width, Screen.height);
        // Anchored at the bottom left, the image's bottom edge sits on the given y.
        graphics.drawImage(this.hudImage, 0, Screen.height, Graphics.BOTTOM | Graphics.LEFT);
        if (this.itemEffects.triggered[0]) {
            if (facingRight) {
                graphics.setClip(40, hudY + 7, this.itemEffects.shotImage.getWidth(), this.itemEffects.shotImage.getHeight());
                graphics.drawImage(this.itemEffects.shotImage, 40, hudY + 7 + this.itemEffects.shotImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            }
            if (facingLeft) {
                graphics.setClip(45, hudY + 7, this.itemEffects.shotLeftImage.getWidth(), this.itemEffects.shotLeftImage.getHeight());
                graphics.drawImage(this.itemEffects.shotLeftImage, 45, hudY + 7 + this.itemEffects.shotLeftImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        if (!this.itemEffects.triggered[0] && !this.playerDying && this.boosted) {
            // The last slot is skipped. smokeImage is an 8-frame strip, and the shift shows frame
            // itemEffects.itemSlots[i].frame.
            for (int i = 0; i < this.itemEffects.itemSlots.length - 1; ++i) {
                if (this.itemEffects.itemSlots[i].active) {
                    if (facingRight) {
                        graphics.setClip(35, hudY + 10, smokeImage.getWidth() / 8, smokeImage.getHeight());
                        graphics.drawImage(smokeImage, 35 - this.itemEffects.itemSlots[i].frame * smokeImage.getWidth() / 8,
                                hudY + 10, Graphics.TOP | Graphics.LEFT);
                    }
                    if (facingLeft) {
                        graphics.setClip(55, hudY + 10, smokeImage.getWidth() / 8, smokeImage.getHeight());
                        graphics.drawImage(smokeImage, 55 - this.itemEffects.itemSlots[i].frame * smokeImage.getWidth() / 8,
                                hudY + 10, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
        if (!this.levelDone) {
            drawPlayer(graphics, 40, hudY + 23, true);
        } else {
            // winImage has five frames, picked by winFrame.
            graphics.setClip(40, hudY, this.winImage.getWidth() / 5, this.winImage.getHeight());
            graphics.drawImage(this.winImage, 40 - this.winFrame * this.winImage.getWidth() / 5, hudY + this.winImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }
        if (this.playerDying) {
            // dieImage has three frames, picked by deathFrame.
            graphics.setClip(40, hudY, this.dieImage.getWidth() / 3, this.dieImage.getHeight());
            graphics.drawImage(this.dieImage, 40 - this.deathFrame * this.dieImage.getWidth() / 3, hudY + this.dieImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }
        drawNumber(graphics, Screen.width / 2 - 16 - 40, Screen.height - 22, String.valueOf(lifeCount));
        drawNumber(graphics, Screen.width - 25 - 20, Screen.height - 25 + 1, String.valueOf(timeLeft));
    }

    private void paintSky(final Graphics graphics) {
        // Bands are 4 px tall. The loop runs to lastBand inclusive, so one extra band covers any
        // remainder of the height.
        final int lastBand = Screen.height / 4;
        if (this.dayMode) {
            for (int band = 0; band <= lastBand; ++band) {
                // Red and green rise per band and are capped at 255. Example: band 10 is (125,
                // 212, 248).
                graphics.setColor(Math.min(255, 95 + band * 3), Math.min(255, 192 + band * 2), 248);
                graphics.fillRect(0, band << 2, Screen.width, 4);
            }
        } else {
            for (int band = 0; band <= lastBand; ++band) {
                // Only the low 24 bits count. The base sets each channel to 3, and the added 3 per
                // band raises only the blue byte.
                graphics.setColor(50529027 + band * 3);
                graphics.fillRect(0, band << 2, Screen.width, 4);
            }
        }
    }

    /**
     * This does one loading step per call. loadProgress is the progress and grows by 2 for most steps,
     * but the first two branches and the actors branch add nothing. The last branch runs on every
     * later call, so loadProgress keeps climbing by 2 until it reaches 50.
     */
    private void loadNextAsset() {
        if (this.winImage == null) {
            try {
                this.winImage = Image.createImage("/GameWin/win.png");
            } catch (IOException ex) {
                System.out.println("img_win is not found");
            }
        } else if (this.dieImage == null) {
            try {
                this.dieImage = Image.createImage("/GameImg/zhujue/die.png");
            } catch (IOException ex) {
                System.out.println("img_die is not found");
            }
        } else if (this.getItemImg == null) {
            try {
                GameCanvas.itemImage = Image.createImage("/GameImg/item.png");
                this.getItemImg = Image.createImage("/GameImg/zhujue/getitem.png");
            } catch (IOException ex) {
                System.out.println("img_getitem is not found");
            }
            this.loadProgress += 2;
        } else if (this.itemEffects == null) {
            this.itemEffects = new ItemEffects();
            this.loadProgress += 2;
        } else if (this.slots == null) {
            this.slots = new Slot[levelMax];
            for (int i = 0; i < this.slots.length; ++i) {
                this.slots[i] = new Slot();
            }
            this.loadProgress += 2;
        } else if (!this.initDone) {
            // Music tracks cycle every seven levels; for example, level 8 plays 2.mid.
            SoundPlayer.currentFile = new StringBuffer().append("/mid/").append(level % 7 + 1).append(".mid").toString();
            if (soundEnabled) {
                SoundPlayer.load(new StringBuffer().append("/mid/").append(level % 7 + 1).append(".mid").toString(), -1);
                SoundPlayer.play();
            }
            this.originX = 0;
            this.originY = 0;
            this.offsetX = 38;
            this.offsetY = 0;
            this.playerX = 38;
            this.playerY = 0;
            // Above level 7, the first seven slots are fully enabled and the rest disabled, which
            // needs levelMax of at least 7. Otherwise the first level - 1 slots are enabled and
            // slot level - 1 is disabled. Example: level 3 enables slots 0 and 1 and disables slot
            // 2; level 0 changes nothing.
            this.slotsShown = (byte) level;
            this.dayMode = true;
            if (!this.dayMode) {
                if (this.moonImage == null) {
                    try {
                        this.moonImage = Image.createImage("/GameImg/moon.png");
                    } catch (IOException ex) {
                        System.out.println("moonimg is not found");
                    }
                }
                if (this.stars == null) {
                    this.stars = new Enemy2[5];
                    for (int i = 0; i < this.stars.length; ++i) {
                        this.stars[i] = new Enemy2();
                    }
                }
            }
            if (this.slotsShown > 7) {
                for (int slot = 0; slot < 7; ++slot) {
                    for (int part = 0; part < 4; ++part) {
                        this.slots[slot].completed[part] = true;
                    }
                }
                for (int slot = 7; slot < levelMax; ++slot) {
                    for (int part = 0; part < 4; ++part) {
                        this.slots[slot].completed[part] = false;
                    }
                }
            } else {
                for (int slot = 0; slot < this.slotsShown; ++slot) {
                    for (int part = 0; part < 4; ++part) {
                        if (slot == this.slotsShown - 1) {
                            this.slots[slot].completed[part] = false;
                        } else {
                            this.slots[slot].completed[part] = true;
                        }
                    }
                }
            }
            // Scores are reset to three zeros on every level load.
            this.scores = null;
            if (this.scores == null) {
                this.scores = new int[3];
                for (int i = 0; i < this.scores.length; ++i) {
                    this.scores[i] = 0;
                }
            }
            this.hurryX = Screen.width;
            this.mapData = new MapLoader().load(level);
            // The map needs at least one row, and the column count is taken from row 0.
            this.mapCols = this.mapData[0].length;
            this.mapRows = this.mapData.length;
            for (int row = 0; row < this.mapRows; ++row) {
                for (int col = 0; col < this.mapCols; ++col) {
                    // Each map value is shifted right by level % 5. Example: at level 7, a stored
                    // 156 becomes 39.
                    this.mapData[row][col] = this.mapData[row][col] >> level % 5;
                }
            }
            if (this.cells == null) {
                this.cells = new Tile[this.mapRows * this.mapCols];
                // Cells are built only for a window of the screen size plus two rows and columns
                // plus the extra ones, clipped to the map. The index is row * mapCols + col, and
                // x is col * 16.
                for (int row = 0; row < Screen.height / this.tileHeight + 2 + this.firstRow; ++row) {
                    for (int col = 0; col < Screen.width / this.tileWidth + 2 + this.firstCol; ++col) {
                        if (row >= 0 && col >= 0 && row < this.mapRows && col < this.mapCols && this.mapData[row][col] != 0 && this.cells[row * this.mapCols + col] == null) {
                            this.cells[row * this.mapCols + col] = new Tile();
                            this.cells[row * this.mapCols + col].type = (byte) this.mapData[row][col];
                            if (this.cells[row * this.mapCols + col].type != 0) {
                                this.cells[row * this.mapCols + col].solid = true;
                            }
                            this.cells[row * this.mapCols + col].x = (short) (col << 4);
                        }
                    }
                }
            }
            this.initDone = true;
            this.loadProgress += 2;
        } else if (this.actors == null) {
            // Two passes: the first counts tiles equal to 39 so the actor array is exactly sized,
            // and the second places an actor at each one's pixel position (col * 16, row * 16).
            int count = 0;
            for (int row = 0; row < this.mapRows; ++row) {
                for (int col = 0; col < this.mapCols; ++col) {
                    if (this.mapData[row][col] == 39) {
                        ++count;
                    }
                }
            }
            this.actors = new Enemy[count];
            int index = 0;
            for (int row = 0; row < this.mapRows; ++row) {
                for (int col = 0; col < this.mapCols; ++col) {
                    if (this.mapData[row][col] == 39) {
                        this.actors[index] = new Enemy(col << 4, row << 4);
                        ++index;
                    }
                }
            }
            if (this.monsterImages == null) {
                this.monsterImages = new Image[2];
                try {
                    this.monsterImages[0] = Image.createImage("/GameImg/monster.png");
                    this.monsterImages[1] = Image.createImage("/GameImg/monster1.png");
                } catch (IOException ex) {
                    System.out.println("mon is not found");
                }
            }
        } else if (GameCanvas.smokeImage == null) {
            try {
                GameCanvas.smokeImage = Image.createImage("/GameImg/zhujue/yanwu.png");
            } catch (IOException ex) {
                System.out.println("img_fog is not found");
            }
            this.loadProgress += 2;
        } else if (this.clouds == null) {
            this.clouds = new Bird[3];
            for (int i = 0; i < this.clouds.length; ++i) {
                this.clouds[i] = new Bird();
            }
            this.loadProgress += 2;
        } else if (this.walkRightImage == null) {
            try {
                //走动的时候的图片
                this.walkRightImage = Image.createImage("/GameImg/zhujue/walk.png");
                this.walkLeftImage = Image.createImage("/GameImg/zhujue/walk1.png");
                this.rightWallUpImage = Image.createImage("/GameImg/zhujue/walk3.png");
                this.rightWallDownImage = Image.createImage("/GameImg/zhujue/walk6.png");
                this.leftWallUpImage = Image.createImage("/GameImg/zhujue/walk7.png");
                this.leftWallDownImage = Image.createImage("/GameImg/zhujue/walk2.png");
                this.ceilingLeftImage = Image.createImage("/GameImg/zhujue/walk4.png");
                this.ceilingRightImage = Image.createImage("/GameImg/zhujue/walk5.png");
                this.idleRightImage = Image.createImage("/GameImg/zhujue/wait.png");
                // A horizontally mirrored copy for the other facing.
                this.idleLeftImage = Image.createImage(this.idleRightImage, 0, 0, this.idleRightImage.getWidth(), this.idleRightImage.getHeight(), Sprite.TRANS_MIRROR);
                this.cloudImages = new Image[3];
                for (int i = 0; i < this.cloudImages.length; ++i) {
                    this.cloudImages[i] = Image.createImage(new StringBuffer().append("/GameImg/cloud").append(i + 1).append(".png").toString());
                }
                arrowImages = new Image[2];
                arrowImages[0] = Image.createImage("/GameImg/jiantou.png");
                // The same mirror transform makes the second arrow image.
                arrowImages[1] = Image.createImage(arrowImages[0], 0, 0, arrowImages[0].getWidth(), arrowImages[0].getHeight(), Sprite.TRANS_MIRROR);
            } catch (IOException ex) {
                System.out.println("starimg is not found");
            }
            try {
                this.jumpRightImage = Image.createImage("/GameImg/zhujue/jump.png");
                this.jumpLeftImage = Image.createImage("/GameImg/zhujue/jump1.png");
            } catch (IOException ex) {
                System.out.println("jumpimg is not found");
            }
            this.loadProgress += 2;
        } else if (this.boomImg == null) {
            try {
                this.boomImg = Image.createImage("/tile/effect/BOOM.png");
            } catch (IOException ex) {
                System.out.println("boomimg is not found");
            }
            this.loadProgress += 2;
        } else if (this.slotImage == null) {
            try {
                this.slotImage = Image.createImage("/GameImg/qiu.png");
            } catch (IOException ex) {
                System.out.println("img_Ball is not found");
            }
            this.loadProgress += 2;
        } else if (this.turnImages == null) {
            this.turnImages = new Image[7];
            for (int i = 0; i < this.turnImages.length; ++i) {
                try {
                    this.turnImages[i] = Image.createImage(new StringBuffer().append("/tile/rotary/").append(i + 1).append(".png").toString());
                } catch (IOException ex) {
                    System.out.println("rotary is not found");
                }
            }
            this.shineImages = new Image[7];
            for (int i = 0; i < this.shineImages.length; ++i) {
                try {
                    this.shineImages[i] = Image.createImage(new StringBuffer().append("/tile/tile/s").append(i + 1).append(".png").toString());
                } catch (IOException ex) {
                    System.out.println("tileshine is not found");
                }
            }
            try {
                this.tileSheet = Image.createImage("/tile/tile/tile.png");
            } catch (IOException ex) {
                System.out.println("tile img is not found");
            }
            this.loadProgress += 2;
        } else if (this.hudImage == null) {
            try {
                this.hudImage = Image.createImage("/GameImg/jiemian.png");
            } catch (IOException ex) {
                System.out.println("img_GameBG is not found");
            }
            this.loadProgress += 2;
        } else {
            if (this.balls == null) {
                // There are two columns of slots, so the array holds twice the row count; the
                // shift binds after the addition. Example: groundY 298 with 16 px tiles gives (18
                // + 2) << 1 = 40 balls and 40 slotTaken entries.
                this.balls = new Ball[(groundY / this.tileHeight + 2 << 1)];
                this.slotTaken = new boolean[this.balls.length];
                for (int i = 0; i < this.balls.length; ++i) {
                    this.slotTaken[i] = false;
                }
                for (int i = 0; i < this.colorMarked.length; ++i) {
                    this.colorMarked[i] = false;
                }
            }
            this.loadProgress += 2;
        }
        // Reaching 50 ends loading: the timer restarts at 99, the game starts and progress resets
        // to 0.
        if (this.loadProgress >= 50) {
            timeLeft = 99;
            inGame = true;
            this.loadProgress = 0;
        }
    }

    /**
     * Draws the visible cells and runs player collisions against them, then advances timers over
     * the whole map and drops finished or idle cell objects. It moves the player and changes the
     * hold flags, so it runs once per frame.
     */
    private void paintMap(Graphics graphics) {
        // These are set again only by the cells checked this frame.
        collectedCoin = false;
        collectedItem = false;
        // A single snapshot of the scroll position is used for the whole pass.
        originY = offsetY;
        originX = offsetX;
        // Integer division truncates toward zero, so this starts one row above the first visible
        // one. With tileHeight 16 and originY -40: (-16 + 40) / 16 = 1, while row 2 is the first
        // row partly on screen, at y = -8. With originY 0 it gives -1; negative rows are skipped
        // by the bounds checks below.
        this.firstRow = (-tileHeight - originY) / tileHeight;
        this.firstCol = (-tileWidth - originX) / tileWidth;
        // Visits screen height / tileHeight + 2 rows. For a 208-pixel screen and 16-pixel cells
        // that is 15 rows, with a spare row for cells that are only partly visible. Columns follow
        // the same rule.
        for (int row = this.firstRow; row < Screen.height / tileHeight + 2 + this.firstRow; row++) {
            for (int col = this.firstCol; col < Screen.width / tileWidth + 2 + this.firstCol; col++) {
                int x = originX + col * tileWidth;
                int y = originY + row * tileHeight;
                // create the cell object lazily when a map cell comes into view
                if (row >= 0 && col >= 0 && row < mapRows && col < mapCols && mapData[row][col] != 0 && cells[row * mapCols + col] == null) {
                    cells[row * mapCols + col] = new Tile();
                    cells[row * mapCols + col].type = (byte) mapData[row][col];
                    cells[row * mapCols + col].solid = true;
                    // col << 4 is col * 16, the default tileWidth.
                    cells[row * mapCols + col].x = (short) (col << 4);
                }
                // Type 39 cells fail both this test and the else branch below, so this method
                // neither draws them nor runs collisions on them. Cells showing a score popup fall
                // through to the else branch.
                if (row >= 0 && col >= 0 && row < mapRows && col < mapCols && mapData[row][col] != 0 && mapData[row][col] != 39
                        && (cells[row * mapCols + col] == null || !cells[row * mapCols + col].showingScore)
                        && (cells[row * mapCols + col] == null || !cells[row * mapCols + col].isBubble)) {
                    if (cells[row * mapCols + col].solid) {
                        if (!playerDying && !cells[row * mapCols + col].isBubble) {
                            cells[row * this.mapCols + col].sideTouched = false;
                            this.cells[row * this.mapCols + col].contacted = false;
                            // The side probes pull 8 pixels inward while the player is airborne
                            // (falling, not hovering and not held to a floor). On the ground or
                            // while hovering they use the exact edges. headPad moves the head
                            // probe 4 pixels up during a jump. Clinging to a ceiling moves the
                            // head and side probes 9 pixels up.
                            int leftPad = 8;
                            int rightPad = -8;
                            int headPad = 0;
                            int sidePadY = 0;
                            if (!this.idle && this.gravityOn && !stuckBottom) {
                                if (this.jumping) {
                                    headPad = -4;
                                }
                            } else {
                                leftPad = 0;
                                rightPad = 0;
                                headPad = 0;
                                sidePadY = 0;
                            }
                            if (stuckTop) {
                                headPad = -9;
                                sidePadY = -9;
                            }
                            if (stuckLeft) {
                                leftPad = 0;
                                sidePadY = 0;
                            }
                            if (stuckRight) {
                                rightPad = 0;
                                sidePadY = 0;
                            }
                            // standing on top of the tile
                            if (this.playerX + this.walkRightImage.getWidth() / 10 >= x
                                    && this.playerX + this.walkRightImage.getWidth() / 10 <= x + this.tileWidth && this.playerY >= y
                                    && this.playerY < y + this.tileHeight && !stuckTop) {
                                this.cells[row * this.mapCols + col].contacted = true;
                                if (this.justStarted) {
                                    this.justStarted = false;
                                }
                                if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7) {
                                    if (!stuckLeft && !stuckRight) {
                                        this.climbUp = false;
                                        this.climbDown = false;
                                    }
                                    // Type 5 cells hold the player. Landing on one sets
                                    // stuckBottom unless itemEffects.triggered[6] is set. A player
                                    // held to a left or right wall with leftToBottom or rightToBottom
                                    // set is moved onto the top of the cell instead.
                                    if (Math.abs(this.cells[row * this.mapCols + col].type) == 5 && !stuckBottom && !this.itemEffects.triggered[6]) {
                                        if (!stuckBottom && !stuckTop && !stuckLeft && !stuckRight) {
                                            stuckBottom = true;
                                        }
                                        if (stuckLeft || stuckRight) {
                                            if (stuckLeft && this.leftToBottom) {
                                                this.playerX = x + 1;
                                                this.playerY = y;
                                                facingRight = true;
                                                facingLeft = false;
                                                stuckTop = false;
                                                stuckBottom = true;
                                                stuckLeft = false;
                                                stuckRight = false;
                                                this.leftToBottom = false;
                                            }
                                            if (stuckRight && this.rightToBottom) {
                                                this.playerX = x;
                                                this.playerY = y;
                                                facingRight = false;
                                                facingLeft = true;
                                                stuckTop = false;
                                                stuckBottom = true;
                                                stuckLeft = false;
                                                stuckRight = false;
                                                this.rightToBottom = false;
                                            }
                                        }
                                        if (this.jumping && !this.jumpRising || this.gravityOn) {
                                            stuckTop = false;
                                            stuckBottom = true;
                                            stuckLeft = false;
                                            stuckRight = false;
                                            this.jumping = false;
                                            this.jumpRising = false;
                                        }
                                        this.stuck = true;
                                        this.gravityOn = false;
                                    } else {
                                        if (stuckLeft || stuckRight) {
                                            if (stuckLeft && this.leftToBottom) {
                                                this.playerX = x + 1;
                                                this.playerY = y;
                                                facingRight = true;
                                                facingLeft = false;
                                                stuckTop = false;
                                                stuckBottom = false;
                                                stuckLeft = false;
                                                stuckRight = false;
                                                this.leftToBottom = false;
                                            }
                                            if (stuckRight && this.rightToBottom) {
                                                this.playerX = x;
                                                this.playerY = y;
                                                facingRight = false;
                                                facingLeft = true;
                                                stuckTop = false;
                                                stuckBottom = false;
                                                stuckLeft = false;
                                                stuckRight = false;
                                                this.rightToBottom = false;
                                            }
                                        }
                                        // Standing on any other type from 1 to 7 releases the
                                        // floor hold.
                                        if (Math.abs(this.cells[row * this.mapCols + col].type) != 5) {
                                            stuckBottom = false;
                                        }
                                    }
                                    // A type 1..7 cell starts its turn animation the first time it
                                    // is touched. A negative type selects turnImages when the cell
                                    // is drawn, and turning stops a second touch from flipping the
                                    // sign back. The sign is restored after the animation clears
                                    // turning.
                                    if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7 && !this.cells[row * this.mapCols + col].turning) {
                                        this.cells[row * this.mapCols + col].turning = true;
                                        this.cells[row * this.mapCols + col].type = (byte) -this.cells[row * this.mapCols + col].type;
                                    }
                                    // Only a normal jump ends on landing here; a high jump carries
                                    // on.
                                    if (this.jumping && !this.jumpRising) {
                                        this.movingLeft = false;
                                        this.movingRight = false;
                                        this.moveSpeed = 0;
                                        this.jumping = false;
                                        this.jumpRising = false;
                                        this.jumpTick = 0;
                                    }
                                    this.playerY = y;
                                    this.gravityOn = false;
                                    this.releasedHold = false;
                                }
                            }
                            // wall on the player's right
                            if (x + this.tileWidth - (this.playerX + this.walkRightImage.getWidth() / 5 + rightPad) <= this.tileWidth
                                    && x + this.tileWidth - (this.playerX + this.walkRightImage.getWidth() / 5 + rightPad) >= 0
                                    && this.playerY - this.tileWidth / 2 + sidePadY >= y && this.playerY - this.tileWidth / 2 + sidePadY <= y + this.tileHeight
                                    && (!stuckLeft && this.jumping && this.movingRight || this.rightKeyHeld || stuckRight)) {
                                // Side contact with types 1 and 2 does not mark the cell as stood
                                // on, so collectTile is not called for that contact. While
                                // justStarted is set, no right-side contact counts.
                                if (Math.abs(this.cells[row * this.mapCols + col].type) != 1 && !this.justStarted
                                        && Math.abs(this.cells[row * this.mapCols + col].type) != 2) {
                                    this.cells[row * this.mapCols + col].contacted = true;
                                }
                                if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7) {
                                    this.cells[row * this.mapCols + col].sideTouched = true;
                                    if (Math.abs(this.cells[row * this.mapCols + col].type) == 5 && !this.justStarted && !this.releasedHold && !stuckRight
                                            && !this.itemEffects.triggered[6]) {
                                        if (this.jumping && this.movingRight || this.jumping && !this.movingLeft && !this.movingRight || this.gravityOn) {
                                            if (this.jumpRising) {
                                                this.climbUp = true;
                                                this.climbDown = false;
                                            } else {
                                                this.climbUp = false;
                                                this.climbDown = true;
                                            }
                                            this.jumping = false;
                                            this.jumpRising = false;
                                            stuckTop = false;
                                            stuckBottom = false;
                                            stuckLeft = false;
                                            stuckRight = true;
                                            // Attaching to a right wall places the base line 12
                                            // pixels below the top of the cell.
                                            this.playerY = y + 12;
                                        }
                                        if (this.rightKeyHeld && !this.jumping && !this.gravityOn) {
                                            this.climbUp = true;
                                            this.climbDown = false;
                                            if (stuckTop) {
                                                this.climbUp = false;
                                                this.climbDown = true;
                                            }
                                            stuckTop = false;
                                            stuckBottom = false;
                                            stuckLeft = false;
                                            stuckRight = true;
                                        }
                                        this.stuck = true;
                                        this.gravityOn = false;
                                    } else if (Math.abs(this.cells[row * this.mapCols + col].type) != 5 && stuckRight) {
                                        stuckRight = false;
                                        if (!stuckTop) {
                                            this.gravityOn = true;
                                        }
                                    }
                                    if (this.rightKeyHeld || this.jumping && this.movingRight || this.gravityOn && !this.justStarted || stuckRight) {
                                        // Pushes the player back so that the probe's right edge
                                        // meets the cell's left edge x.
                                        this.playerX = x - this.walkRightImage.getWidth() / 5;
                                    }
                                    if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7 && !this.cells[row * this.mapCols + col].turning) {
                                        this.cells[row * this.mapCols + col].turning = true;
                                        this.cells[row * this.mapCols + col].type = (byte) -this.cells[row * this.mapCols + col].type;
                                    }
                                }
                            }
                            // wall on the player's left
                            if (this.playerX + leftPad - x <= this.tileWidth && this.playerX + leftPad - x >= 0 && this.playerY - this.tileWidth / 2 + sidePadY >= y
                                    && this.playerY - this.tileWidth / 2 + sidePadY <= y + this.tileHeight
                                    && (!stuckRight && this.jumping && this.movingLeft || this.leftKeyHeld || stuckLeft)) {
                                // Unlike the right side, this check ignores justStarted.
                                if (Math.abs(this.cells[row * this.mapCols + col].type) != 1 && Math.abs(this.cells[row * this.mapCols + col].type) != 2) {
                                    this.cells[row * this.mapCols + col].contacted = true;
                                }
                                if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7) {
                                    if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7 && !this.cells[row * this.mapCols + col].turning) {
                                        this.cells[row * this.mapCols + col].turning = true;
                                        this.cells[row * this.mapCols + col].type = (byte) -this.cells[row * this.mapCols + col].type;
                                    }
                                    if (Math.abs(this.cells[row * this.mapCols + col].type) == 5 && !this.justStarted && !this.releasedHold && !stuckLeft
                                            && !this.itemEffects.triggered[6]) {
                                        if (this.jumping && this.movingLeft || this.jumping && !this.movingLeft && !this.movingRight || this.gravityOn) {
                                            if (this.jumpRising) {
                                                this.climbUp = true;
                                                this.climbDown = false;
                                            } else {
                                                this.climbUp = false;
                                                this.climbDown = true;
                                            }
                                            this.jumping = false;
                                            this.jumpRising = false;
                                            stuckTop = false;
                                            stuckBottom = false;
                                            stuckLeft = true;
                                            stuckRight = false;
                                            this.stuck = true;
                                        }
                                        if (this.leftKeyHeld && !this.jumping && !this.gravityOn) {
                                            if (this.jumping && !this.jumpRising) {
                                                this.movingLeft = false;
                                                this.movingRight = false;
                                                this.moveSpeed = 0;
                                                this.jumping = false;
                                                this.jumpRising = false;
                                                this.jumpTick = 0;
                                            }
                                            this.playerY = y + this.walkRightImage.getHeight();
                                            if (stuckTop) {
                                                this.climbDown = true;
                                                this.climbUp = false;
                                                this.leftKeyHeld = false;
                                            } else {
                                                this.climbUp = true;
                                                this.climbDown = false;
                                                this.leftKeyHeld = false;
                                            }
                                            stuckTop = false;
                                            stuckBottom = false;
                                            stuckLeft = true;
                                            stuckRight = false;
                                            this.stuck = true;
                                        }
                                        this.gravityOn = false;
                                    } else if (Math.abs(this.cells[row * this.mapCols + col].type) != 5) {
                                        stuckLeft = false;
                                        if (!stuckTop) {
                                            this.gravityOn = true;
                                        }
                                    }
                                    // A left wall always pushes the player to its right edge,
                                    // whatever its type.
                                    this.playerX = x + this.tileWidth;
                                }
                            }
                            // hitting the tile from below
                            if (Math.abs(this.playerX + this.walkRightImage.getWidth() / 10 - (x + this.tileWidth / 2)) <= this.tileWidth / 2
                                    && this.playerY - this.tileHeight + headPad - y < this.tileHeight && this.playerY - this.tileHeight + headPad - y >= this.tileHeight / 2 - 4
                                    && (!stuckBottom || this.jumping || this.climbUp || stuckTop)) {
                                this.cells[row * this.mapCols + col].contacted = true;
                                if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7) {
                                    if (!stuckLeft && !stuckRight) {
                                        this.climbUp = false;
                                        this.climbDown = false;
                                    }
                                    if (Math.abs(this.cells[row * this.mapCols + col].type) == 5 && !this.justStarted && !this.releasedHold && !stuckTop
                                            && !this.itemEffects.triggered[6]) {
                                        if (this.jumping) {
                                            stuckTop = true;
                                            stuckLeft = false;
                                            stuckRight = false;
                                            stuckBottom = false;
                                            this.jumping = false;
                                            this.jumpRising = false;
                                            if (this.movingLeft) {
                                                facingLeft = true;
                                                facingRight = false;
                                            }
                                            if (this.movingRight) {
                                                facingLeft = false;
                                                facingRight = true;
                                            }
                                        }
                                        // Hitting a type 5 cell from below during a jump makes the
                                        // player cling to its underside, facing the direction of
                                        // the jump. rightToTop and leftToTop move an existing wall
                                        // hold onto the ceiling instead.
                                        this.playerY = y + this.tileHeight + this.walkRightImage.getHeight();
                                        if (stuckRight && this.rightToTop) {
                                            this.playerX = x - 3;
                                            this.playerY = y + this.ceilingRightImage.getHeight();
                                            facingLeft = true;
                                            facingRight = false;
                                            this.climbUp = false;
                                            this.climbDown = false;
                                            stuckTop = true;
                                            stuckLeft = false;
                                            stuckRight = false;
                                            stuckBottom = false;
                                            this.rightToTop = false;
                                        }
                                        if (stuckLeft && this.leftToTop) {
                                            this.playerX = x + 1;
                                            this.playerY = y + this.ceilingRightImage.getHeight();
                                            facingRight = true;
                                            facingLeft = false;
                                            this.climbUp = false;
                                            this.climbDown = false;
                                            stuckTop = true;
                                            stuckLeft = false;
                                            stuckRight = false;
                                            stuckBottom = false;
                                        }
                                        this.gravityOn = false;
                                    } else {
                                        // Any other type ends all wall and ceiling holds and
                                        // cancels the jump, so the player drops.
                                        if (Math.abs(this.cells[row * this.mapCols + col].type) != 5) {
                                            stuckTop = false;
                                            stuckLeft = false;
                                            stuckRight = false;
                                            this.gravityOn = true;
                                        }
                                        if (this.jumping) {
                                            this.movingLeft = false;
                                            this.movingRight = false;
                                            this.jumping = false;
                                            this.jumpRising = false;
                                        }
                                    }
                                    if (!stuckRight && !stuckLeft || stuckTop) {
                                        this.playerY = y + this.tileHeight + this.walkRightImage.getHeight();
                                    }
                                } else {
                                    // Types above 7 push the player to y + 2 * tileHeight - 2,
                                    // which is y + 30 for 16-pixel cells.
                                    this.playerY = y + 2 * this.tileHeight - 2;
                                }
                                if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7 && !this.cells[row * this.mapCols + col].turning) {
                                    this.cells[row * this.mapCols + col].turning = true;
                                    this.cells[row * this.mapCols + col].type = (byte) -this.cells[row * this.mapCols + col].type;
                                }
                            }
                            // direction of the tile's turn animation
                            if (this.cells[row * this.mapCols + col].turning && this.cells[row * this.mapCols + col].contacted) {
                                if (this.leftKeyHeld || this.movingLeft) {
                                    this.cells[row * this.mapCols + col].reversed = true;
                                    if (this.cells[row * this.mapCols + col].frame == 0) {
                                        this.cells[row * this.mapCols + col].replayTurn = true;
                                    }
                                }
                                if (this.rightKeyHeld || this.movingRight) {
                                    this.cells[row * this.mapCols + col].reversed = false;
                                }
                            }
                            // While itemEffects.triggered[6] is set, only cells above type 7 are
                            // used when stood on or touched.
                            if (this.cells[row * this.mapCols + col].contacted && !this.itemEffects.triggered[6] || this.cells[row * this.mapCols + col].contacted && this.itemEffects.triggered[6]
                                    && Math.abs(this.cells[row * this.mapCols + col].type) > 7) {
                                collectTile(row, col);
                                // caught by an explosion: the player dies
                                if ((this.cells[row * this.mapCols + col] != null && this.cells[row * this.mapCols + col].isSetBom
                                        || this.cells[row * this.mapCols + col].isBoom) && this.cells[row * this.mapCols + col].boomFrame >= 5 && !this.playerDying
                                        && !this.levelDone && !this.itemEffects.triggered[5]) {
                                    SoundPlayer.currentFile = "/mid/8.mid";
                                    if (soundEnabled) {
                                        // A volume of 8 gives 96.
                                        SoundPlayer.setVolume(volume * 12);
                                        SoundPlayer.load("/mid/8.mid", 1);
                                        SoundPlayer.play();
                                    }
                                    this.playerDying = true;
                                    this.dieX = this.playerX;
                                    this.dieY = this.playerY;
                                }
                            }
                            // sideTouched is reset for every visible cell at the start of its check.
                            // These two flags therefore end up true only if some cell had side
                            // contact this frame.
                            if (this.cells[row * this.mapCols + col] != null && this.cells[row * this.mapCols + col].sideTouched) {
                                this.collectedCoin = true;
                            }
                            if (this.cells[row * this.mapCols + col] != null && this.cells[row * this.mapCols + col].sideTouched) {
                                this.collectedItem = true;
                            }
                        }
                        // Types 8 and up go through checkPlatformCollision instead of the
                        // rules above.
                        if (Math.abs(cells[row * mapCols + col].type) >= 8 && !playerDying && !cells[row * mapCols + col].isBubble) {
                            checkPlatformCollision(row, col, x, y);
                        }
                        // The hit point is at the front of the effects image on the side the
                        // player faces, with the offset and recoil added.
                        if (itemEffects.triggered[0] && itemEffects.bombDropped) {
                            if (facingRight) {
                                explodeShotTile(x, y, row, col, playerX + itemEffects.shotImage.getWidth() + itemEffects.shotOffsetX + itemEffects.shotExtent + itemEffects.bombImage.getWidth(),
                                        -itemEffects.shotImage.getHeight() / 2 + itemEffects.shotBaseY);
                            }
                            if (facingLeft) {
                                explodeShotTile(x, y, row, col, playerX - itemEffects.shotLeftImage.getWidth() + itemEffects.shotOffsetX + itemEffects.shotExtent, -itemEffects.shotLeftImage.getHeight() / 2 + itemEffects.shotBaseY);
                            }
                        }
                        if (!cells[row * mapCols + col].isBoom && !cells[row * mapCols + col].isSetBom) {
                            // The tile sheet and the animation strips are wider than a cell.
                            // Clipping to the cell and shifting the image left shows a single
                            // frame; for type 3 the sheet is drawn 32 pixels left of x.
                            graphics.setClip(x, y, tileWidth, tileHeight);
                            // A blinking cell is hidden when blinkCount % 5 is 0 or 1, so it shows
                            // on 3 of every 5 frames.
                            if (cells[row * mapCols + col].blinking && cells[row * mapCols + col].blinkCount % 5 > 1
                                    || !cells[row * mapCols + col].blinking && !cells[row * mapCols + col].isBubble) {
                                if (cells[row * mapCols + col].type > 0) {
                                    if (!cells[row * mapCols + col].flashing) {
                                        graphics.drawImage(tileSheet, x - (cells[row * mapCols + col].type - 1) * tileWidth, y, Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        graphics.drawImage(shineImages[cells[row * mapCols + col].type - 1], x - cells[row * mapCols + col].flashFrame * tileWidth, y,
                                                Graphics.TOP | Graphics.LEFT);
                                    }
                                } else {
                                    // A negative type selects turnImages[-type - 1]. Each strip
                                    // holds 6 frames, numbered 0 to 5, each width / 6 wide.
                                    graphics.drawImage(turnImages[-cells[row * mapCols + col].type - 1],
                                            x - cells[row * mapCols + col].frame * turnImages[0].getWidth() / 6, y - 1, Graphics.TOP | Graphics.LEFT);
                                    if (cells[row * mapCols + col].turning) {
                                        Tile tile = cells[row * mapCols + col];
                                        if (Math.abs(tile.type) == 7) {
                                            // type 7 cycles a few times, then changes into a random type
                                            if (tile.cycleCount < 3) {
                                                tile.timerLimit = 0;
                                            } else {
                                                tile.timerLimit = 2;
                                            }
                                            if (tile.timer >= tile.timerLimit) {
                                                tile.frame++;
                                                if (tile.frame > 5) {
                                                    tile.frame = 0;
                                                    tile.cycleCount++;
                                                    if (tile.cycleCount >= 4) {
                                                        tile.cycling = false;
                                                    }
                                                }
                                                tile.timer = 0;
                                            } else {
                                                tile.timer++;
                                            }
                                        } else if (cyclesRunning) {
                                            if (!tile.reversed) {
                                                // Because the test is timer > timerLimit, a frame
                                                // advances every timerLimit + 2 calls. When frame 5
                                                // wraps to 0, the turn ends and the sign of num is
                                                // restored.
                                                if (tile.timer > tile.timerLimit) {
                                                    tile.frame++;
                                                    if (tile.frame > 5) {
                                                        tile.frame = 0;
                                                        tile.turning = false;
                                                    }
                                                    tile.timer = 0;
                                                } else {
                                                    tile.timer++;
                                                }
                                            } else if (tile.timer > tile.timerLimit) {
                                                tile.frame--;
                                                if (tile.frame < 0) {
                                                    if (tile.replayTurn) {
                                                        tile.frame = 5;
                                                        tile.replayTurn = false;
                                                    } else {
                                                        tile.frame = 0;
                                                        tile.turning = false;
                                                    }
                                                }
                                                tile.timer = 0;
                                            } else {
                                                tile.timer++;
                                            }
                                        }
                                        if (Math.abs(cells[row * mapCols + col].type) == 7 && !cells[row * mapCols + col].cycling) {
                                            // nextInt() % 6 keeps the sign of the dividend, giving
                                            // -5 to 5. Math.abs maps that to 0 to 5, so the new
                                            // type is 1 to 6.
                                            cells[row * mapCols + col].type = (byte) (Math.abs(random.nextInt() % 6) + 1);
                                        }
                                        // Restores the positive resting type once the turn
                                        // animation is over.
                                        if (Math.abs(cells[row * mapCols + col].type) <= 7 && !cells[row * mapCols + col].turning) {
                                            cells[row * mapCols + col].type = (byte) -cells[row * mapCols + col].type;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Explosions are drawn from an 8-frame strip, placed half a cell up
                            // and left of the cell's corner. They replace the cell image while
                            // isBoom or isSetBom is set.
                            graphics.setClip(x - tileWidth / 2, y - tileHeight / 2, boomImg.getWidth() / 8, boomImg.getHeight());
                            graphics.drawImage(boomImg, x - tileWidth / 2 - cells[row * mapCols + col].boomFrame * boomImg.getWidth() / 8, y - tileHeight / 2, Graphics.TOP | Graphics.LEFT);
                        }
                        // expanding rings drawn while the cell disappears
                        if (cells[row * mapCols + col] != null && cells[row * mapCols + col].isBubble) {
                            Tile bubble = cells[row * mapCols + col];
                            graphics.setColor(255, 255, 255);
                            graphics.drawArc(x + 8 - bubble.bubbleSize / 2, y + 8 - bubble.bubbleSize / 2, bubble.bubbleSize, bubble.bubbleSize, 0, 360);
                            if (bubble.bubbleSize + 8 <= 16) {
                                graphics.drawArc(x + 8 - (bubble.bubbleSize + 8) / 2, y + 8 - (bubble.bubbleSize + 8) / 2, bubble.bubbleSize + 8,
                                        bubble.bubbleSize + 8, 0, 360);
                            }
                            bubble.bubbleSize += 4;
                            if (bubble.bubbleSize > 16) {
                                bubble.bubbleSize = 0;
                                bubble.isBubble = false;
                                bubble.solid = false;
                            }
                        }
                    }
                } else if (row >= 0 && col >= 0 && row < mapRows && col < mapCols
                        && (mapData[row][col] == 0 || cells[row * mapCols + col] != null && cells[row * mapCols + col].showingScore)) {
                    // floating score text rising above a collected cell
                    if (cells[row * mapCols + col] != null && cells[row * mapCols + col].showingScore) {
                        drawNumber(graphics, x, y + cells[row * mapCols + col].popupOffset,
                                new StringBuffer("+").append(cells[row * mapCols + col].score).toString());
                        Tile popup = cells[row * mapCols + col];
                        popup.popupOffset--;
                        // The popup rises one pixel a frame for 20 frames. After that the cell is
                        // removed from both mapData and cells.
                        if (popup.popupOffset <= -20) {
                            popup.popupOffset = 0;
                            popup.showingScore = false;
                        }
                        if (!cells[row * mapCols + col].showingScore) {
                            mapData[row][col] = 0;
                            cells[row * mapCols + col] = null;
                        }
                    }
                    checkPlatformCollision(row, col, x, y);
                }
            }
        }
        // This pass covers the whole map, not only the visible area, so timers of off-screen cells
        // keep running. Nothing advances while the player is dying or after levelDone is set.
        for (int row = 0; row < mapRows; row++) {
            for (int col = 0; col < mapCols; col++) {
                if (cells[row * mapCols + col] != null && cells[row * mapCols + col].solid && !playerDying && !levelDone) {
                    if (Math.abs(cells[row * mapCols + col].type) <= 7) {
                        Tile tile = cells[row * mapCols + col];
                        if (cyclesRunning) {
                            // tile.type - 1 >= 0 limits this to positive types 1 to 7, matching
                            // the 7 entries of cycleCounters and cyclePeriods. Type 1, for
                            // example, flashes once 42 have been counted. The count stays at or
                            // above the threshold, so flashing restarts on the next pass after
                            // each 3-frame run ends.
                            if (tile.type - 1 >= 0 && cycleCounters[tile.type - 1] >= cyclePeriods[tile.type - 1]) {
                                tile.flashing = true;
                            }
                            if (tile.flashing) {
                                if (tile.flashTimer > tile.flashLimit) {
                                    tile.flashFrame++;
                                    if (tile.flashFrame > 2) {
                                        tile.flashFrame = 0;
                                        tile.flashing = false;
                                    }
                                    tile.flashTimer = 0;
                                } else {
                                    tile.flashTimer++;
                                }
                            }
                        }
                        if (tile.blinking) {
                            tile.blinkCount++;
                            // A blinking cell clears its flag after blinkLimit + 1 passes and is
                            // then removed from the map for good.
                            if (tile.blinkCount > tile.blinkLimit) {
                                tile.blinkCount = 0;
                                tile.solid = false;
                            }
                        }
                        if (cells[row * mapCols + col].blinking && !cells[row * mapCols + col].solid) {
                            cells[row * mapCols + col] = null;
                            mapData[row][col] = 0;
                        }
                    }
                    if (cells[row * mapCols + col] != null && (cells[row * mapCols + col].isBoom || cells[row * mapCols + col].isSetBom)) {
                        Tile tile = cells[row * mapCols + col];
                        if (tile.isBoom || tile.isSetBom) {
                            // An explosion advances one frame every limit + 2 passes. After frame
                            // 7 its flags are cleared, so the cell is removed below.
                            if (tile.count > tile.limit) {
                                tile.boomFrame++;
                                if (tile.boomFrame > 7) {
                                    tile.boomFrame = 0;
                                    tile.isSetBom = false;
                                    tile.bombPending = false;
                                    tile.solid = false;
                                    tile.isBoom = false;
                                }
                                tile.count = 0;
                            } else {
                                tile.count++;
                            }
                        }
                        // When a type 3 explosion ends, it sets off each non-empty cell in the 3x3
                        // block around it. Type 3 neighbours explode themselves, other neighbours
                        // get isSetBom, and types 18 and up are left alone. Missing objects are
                        // created so that off-screen cells react too. Removed cells have mapData
                        // 0, which keeps a chain from revisiting them.
                        if (!cells[row * mapCols + col].solid && !playerDying && !levelDone) {
                            // a finished type 3 explosion sets off the cells around it
                            if (Math.abs(cells[row * mapCols + col].type) == 3) {
                                for (int nearRow = row - 1; nearRow <= row + 1; nearRow++) {
                                    for (int nearCol = col - 1; nearCol <= col + 1; nearCol++) {
                                        if (nearRow >= 0 && nearCol >= 0 && nearRow < mapRows && nearCol < mapCols && mapData[nearRow][nearCol] != 0) {
                                            if (cells[nearRow * mapCols + nearCol] == null) {
                                                cells[nearRow * mapCols + nearCol] = new Tile();
                                                cells[nearRow * mapCols + nearCol].type = (byte) mapData[nearRow][nearCol];
                                                cells[nearRow * mapCols + nearCol].solid = true;
                                                cells[nearRow * mapCols + nearCol].x = (short) (nearCol << 4);
                                            }
                                            if (Math.abs(cells[nearRow * mapCols + nearCol].type) != 3) {
                                                if (!cells[nearRow * mapCols + nearCol].isSetBom && Math.abs(cells[nearRow * mapCols + nearCol].type) < 18) {
                                                    cells[nearRow * mapCols + nearCol].isSetBom = true;
                                                }
                                            } else if (Math.abs(cells[nearRow * mapCols + nearCol].type) == 3 && !cells[nearRow * mapCols + nearCol].isBoom
                                                    && Math.abs(cells[nearRow * mapCols + nearCol].type) < 18) {
                                                cells[nearRow * mapCols + nearCol].isBoom = true;
                                            }
                                        }
                                    }
                                }
                            }
                            cells[row * mapCols + col] = null;
                            mapData[row][col] = 0;
                        }
                    }
                }
                // drop idle cell objects that are out of view
                if ((row < this.firstRow || row >= Screen.height / tileHeight + 2 + this.firstRow) && col >= Screen.width / tileWidth + 2 + this.firstCol && mapData[row][col] != 0
                        && cells[row * mapCols + col] != null && !cells[row * mapCols + col].isBoom && !cells[row * mapCols + col].isSetBom && !cells[row * mapCols + col].blinking
                        && !cells[row * mapCols + col].turning && !cells[row * mapCols + col].cycling && !cells[row * mapCols + col].showingScore && !cells[row * mapCols + col].bombPending
                        && !cells[row * mapCols + col].isBubble) {
                    cells[row * mapCols + col] = null;
                }
            }
        }
        // stuck is derived from the four hold flags, and climbSpeed returns to 2 while any hold
        // is set.
        if (!stuckLeft && !stuckRight && !stuckTop && !stuckBottom) {
            stuck = false;
            return;
        }
        stuck = true;
        climbSpeed = 2;
    }

   private void drawEnemies(Graphics g) {
      for (int i = 0; i < actors.length; i++) {
         if (actors[i].alive) {
            if (actors[i].dying) {
               // The explosion is drawn in two halves
               for (int half = 0; half < 2; half++) {
                  // The boom strip holds frames of width / 8; the second pass is shifted by half a
                  // frame, so a 256-pixel strip gives 32-pixel frames drawn 16 apart, and frame 3
                  // starts 96 pixels in.
                  g.setClip(actors[i].startX + actors[i].dx + half * boomImg.getWidth() / 16 + offsetX, actors[i].startY
                        + actors[i].dy + offsetY - 10, boomImg.getWidth() / 8, boomImg.getHeight());
                  g.drawImage(boomImg, actors[i].startX + actors[i].dx + half * boomImg.getWidth() / 16 + offsetX - actors[i].deathFrame
                        * boomImg.getWidth() / 8, actors[i].startY + actors[i].dy + offsetY - 10, Graphics.TOP | Graphics.LEFT);
               }
            } else {
               // Enemy strips hold three frames; the clip uses image 0 for both strips, so both
               // need its size.
               g.setClip(actors[i].startX + actors[i].dx + offsetX, actors[i].startY + actors[i].dy + actors[i].fallOffset
                     + offsetY, monsterImages[0].getWidth() / 3, monsterImages[0].getHeight());
               if (actors[i].headingLeft) {
                  g.drawImage(monsterImages[0], actors[i].startX + actors[i].dx + offsetX - actors[i].frame * monsterImages[0].getWidth() / 3, actors[i].startY
                        + actors[i].dy + actors[i].fallOffset + offsetY, Graphics.TOP | Graphics.LEFT);
               }
               if (actors[i].headingLeft == false) {
                  g.drawImage(monsterImages[1], actors[i].startX + actors[i].dx + offsetX - actors[i].frame * monsterImages[0].getWidth() / 3, actors[i].startY
                        + actors[i].dy + actors[i].fallOffset + offsetY, Graphics.TOP | Graphics.LEFT);
               }
               // Only enemies that are not exploding can hurt the player.
               checkEnemyHit(playerX, playerY, actors[i].startX + actors[i].dx + offsetX,
                     actors[i].startY + actors[i].dy + actors[i].fallOffset + offsetY, i,
                     false);
            }

            // A flying shot may hit the enemy
            if (itemEffects.triggered[0] && itemEffects.bombDropped) {
               if (facingRight) {
                  checkEnemyHit(playerX + itemEffects.shotImage.getWidth() + itemEffects.shotOffsetX, -itemEffects.shotImage.getHeight() / 2 + itemEffects.shotBaseY, actors[i].startX + actors[i].dx + offsetX,
                        actors[i].startY + actors[i].dy + offsetY, i, true);
               }

               if (facingLeft) {
                  checkEnemyHit(playerX - itemEffects.shotImage.getWidth() + itemEffects.shotOffsetX, -itemEffects.shotImage.getHeight() / 2 + itemEffects.shotBaseY, actors[i].startX + actors[i].dx + offsetX,
                        actors[i].startY + actors[i].dy + offsetY, i, true);
               }
            }
         }
      }
   }

   private void explodeShotTile(int x, int y, int row, int col, int pointX, int pointY) {
      // The two tests differ only in whether the top edge counts; either marks the tile away and
      // ends the shot. Exit tiles of type 18 and above are never taken.
      if (pointX <= x + tileWidth && pointX >= x && pointY > y && pointY <= y + tileHeight
            && (cells[row * mapCols + col].isBoom == false || cells[row * mapCols + col].isSetBom == false)
            && Math.abs(cells[row * mapCols + col].type) < 18) {
         cells[row * mapCols + col].isBoom = true;
         cells[row * mapCols + col].bombPending = true;
         itemEffects.bombDropped = false;
      }
      if (pointX >= x && pointX <= x + tileWidth && pointY >= y && pointY <= y + tileHeight
            && (cells[row * mapCols + col].isBoom == false || cells[row * mapCols + col].isSetBom == false)
            && Math.abs(cells[row * mapCols + col].type) < 18) {
         cells[row * mapCols + col].bombPending = true;
         cells[row * mapCols + col].isBoom = true;
         itemEffects.bombDropped = false;
      }
      // The tile was hit: open the tiles around it
      if (itemEffects.bombDropped == false) {
         for (int nearRow = row - 1; nearRow <= row + 1; nearRow++) {
            for (int nearCol = col - 1; nearCol <= col + 1; nearCol++) {
               // Tiles are made on demand; the bounds tests keep the 3x3 block inside the map at
               // its edges.
               if (nearRow >= 0 && nearCol >= 0 && nearRow < mapRows && nearCol < mapCols && mapData[nearRow][nearCol] != 0 && cells[nearRow * mapCols + nearCol] == null) {
                  cells[nearRow * mapCols + nearCol] = new Tile();
                  cells[nearRow * mapCols + nearCol].type = (byte) mapData[nearRow][nearCol];
                  cells[nearRow * mapCols + nearCol].solid = true;
                  // Columns are 16 pixels wide, matching tileWidth, so column 5 sits at x 80.
                  cells[nearRow * mapCols + nearCol].x = (short) (nearCol << 4);
               }

               if (nearRow >= 0 && nearCol >= 0 && nearRow < mapRows && nearCol < mapCols && cells[nearRow * mapCols + nearCol] != null && cells[nearRow * mapCols + nearCol].solid
                     && Math.abs(cells[row * mapCols + col].type) != 3 && cells[nearRow * mapCols + nearCol].isSetBom == false) {
                  if (Math.abs(cells[row * mapCols + col].type) < 18) {
                     cells[nearRow * mapCols + nearCol].isSetBom = true;
                  } else if (Math.abs(cells[row * mapCols + col].type) == 3 && cells[nearRow * mapCols + nearCol].isBoom == false
                        && Math.abs(cells[row * mapCols + col].type) < 18) {
                     cells[nearRow * mapCols + nearCol].isBoom = true;
                  }
               }
            }
         }
      }
   }

   private void checkPlatformCollision(int row, int column, int tileX, int tileY) {
      // Releases are checked only with stuck on and while neither isCharged nor jumping.
      if (stuck && isCharged == false && jumping == false) {
         if (stuckBottom && rightToBottom && playerX + walkRightImage.getWidth() / 5 >= tileX + 8 && playerX <= tileX + tileWidth - walkRightImage.getWidth() / 10
               && playerY > tileY - tileHeight && playerY <= tileY) {
            stuckBottom = false;
         }
         if (stuckLeft && leftToBottom && playerX == tileX + tileWidth && playerY > tileY && playerY <= tileY + tileHeight) {
            stuckLeft = false;
         }
         if (leftKeyHeld && playerX >= tileX - walkRightImage.getWidth() / 10 && playerX <= tileX + tileWidth - walkRightImage.getWidth() / 10 && playerY == tileY) {
            stuckBottom = false;
         }
         if (stuckTop && playerX <= tileX && playerX >= tileX - tileWidth && playerY == tileY + tileHeight + ceilingRightImage.getHeight()) {
            stuckTop = false;
            gravityOn = true;
         }
         if (stuckTop && playerX < tileX + tileWidth - 5 && playerX >= tileX && playerY == tileY + tileHeight + ceilingRightImage.getHeight()) {
            stuckTop = false;
            gravityOn = true;
         }
         if (stuckRight && rightToBottom && playerX + rightWallUpImage.getWidth() / 5 == tileX && playerY <= tileY + tileHeight && playerY >= tileY + 3) {
            stuckRight = false;
         }
      }

      // Grab the edge of the tile on the left
      if (rightToTop && stuckRight && playerX <= tileX - tileWidth && playerX + walkRightImage.getWidth() / 5 >= tileX && playerY > tileY + tileHeight / 2 - 2
            && playerY <= tileY + tileHeight + 8) {
         gravityOn = false;
         playerX = tileX - walkRightImage.getWidth() / 10 + 2;
         playerY = tileY + tileHeight + 5;
         facingRight = true;
         facingLeft = false;
         stuckBottom = true;
         stuckRight = false;
         climbUp = false;
         rightToTop = false;
      }

      // Grab the edge of the tile on the right
      if (stuckLeft && leftToTop && playerX == tileX + tileWidth && playerY > tileY + tileHeight / 2 - 2 && playerY <= tileY + tileHeight + 8) {
         playerX = tileX;
         playerY = tileY + tileHeight;
         stuckBottom = true;
         stuckLeft = false;
         isSelected = false;
         facingLeft = true;
         leftToTop = false;
         facingRight = false;
      }

      // With the centre inside the tile while not rising or hanging, the player starts to fall and
      // lets go of the wall.
      if (playerX + walkRightImage.getWidth() / 10 >= tileX && playerX + walkRightImage.getWidth() / 10 <= tileX + tileWidth && playerY >= tileY
            && playerY < tileY + tileHeight && jumpRising == false && stuckTop == false && stuckLeft == false && stuckRight == false) {
         gravityOn = true;
         if (stuckTop == false && stuckLeft == false && stuckRight == false) {
            stuckBottom = false;
         }
      }
   }

   private void checkEnemyHit(int pointX, int pointY, int x, int y, int enemy, boolean shot) {
      int rightReach = 4;
      int leftReach = -4;
      int headReach = 0;
      int yShift = 0;

      // The player's hit box depends on his pose
      if (shot == false) {
         if (idle == false && gravityOn && stuckBottom == false) {
            if (jumping) {
               headReach = -4;
            }
         } else {
            rightReach = 0;
            leftReach = 0;
            headReach = 0;
            yShift = 0;
         }

         // The hang flags are applied last, so they override the idle or stuckBottom settings
         // above.
         if (stuckTop) {
            headReach = -8;
            yShift = -9;
         }

         if (stuckLeft) {
            rightReach = 0;
            yShift = 0;
         }

         if (stuckRight) {
            leftReach = 0;
            yShift = 0;
         }
      }

      // Four probes test the player: the centre here, the left and right sides at half the ball's
      // height, and the head at (12, -24). Each registers a hit only once, and never while
      // invincible or with itemEffects.triggered[5].
      if (pointX + walkRightImage.getWidth() / 10 >= x && pointX + walkRightImage.getWidth() / 10 <= x + tileWidth && pointY + yShift >= y
            && pointY + yShift < y + tileHeight && playerDying == false && levelDone == false && itemEffects.triggered[5] == false && shot == false) {
         // The track name is stored even with sound off; volume 8 is passed as 96.
         SoundPlayer.currentFile = "/mid/8.mid";
         if (soundEnabled) {
            SoundPlayer.setVolume(volume * 12);
            SoundPlayer.load("/mid/8.mid", 1);
            SoundPlayer.play();
         }
         playerDying = true;
         dieX = pointX;
         dieY = pointY;
      }

      // Only the side probes let a shot blow up the enemy; the centre and head probes ignore
      // shots.
      if (pointX + walkRightImage.getWidth() / 10 + leftReach <= x + tileWidth && pointX + walkRightImage.getWidth() / 10 + leftReach >= x
            && pointY - walkRightImage.getHeight() / 2 + yShift > y && pointY - walkRightImage.getHeight() / 2 + yShift <= y + tileHeight) {
         if (playerDying == false && levelDone == false && itemEffects.triggered[5] == false && shot == false) {
            SoundPlayer.currentFile = "/mid/8.mid";
            if (soundEnabled) {
               SoundPlayer.setVolume(volume * 12);
               SoundPlayer.load("/mid/8.mid", 1);
               SoundPlayer.play();
            }
            playerDying = true;
            dieX = pointX;
            dieY = pointY;
         }
         if (shot) {
            actors[enemy].dying = true;
            itemEffects.bombDropped = false;
         }
      }

      if (pointX + rightReach >= x && pointX + rightReach <= x + tileWidth && pointY - walkRightImage.getHeight() / 2 + yShift >= y
            && pointY - walkRightImage.getHeight() / 2 + yShift <= y + tileHeight) {
         if (playerDying == false && levelDone == false && itemEffects.triggered[5] == false && shot == false) {
            SoundPlayer.currentFile = "/mid/8.mid";
            if (soundEnabled) {
               SoundPlayer.setVolume(volume * 12);
               SoundPlayer.load("/mid/8.mid", 1);
               SoundPlayer.play();
            }
            playerDying = true;
            dieX = pointX;
            dieY = pointY;
         }
         if (shot) {
            actors[enemy].dying = true;
            itemEffects.bombDropped = false;
         }
      }

      if (pointX + 12 >= x && pointX + 12 <= x + tileWidth && pointY - 24 >= y && pointY - 24 + headReach <= y + tileHeight && playerDying == false
            && levelDone == false && itemEffects.triggered[5] == false && shot == false) {
         SoundPlayer.currentFile = "/mid/8.mid";
         if (soundEnabled) {
            SoundPlayer.setVolume(volume * 12);
            SoundPlayer.load("/mid/8.mid", 1);
            SoundPlayer.play();
         }
         playerDying = true;
         dieX = pointX;
         dieY = pointY;
      }
   }

   private void collectTile(int row, int col) {
      switch (Math.abs(cells[row * mapCols + col].type)) {
         case 1:
            jumpLevel = 2;
            return;
         case 2:
            jumpLevel = 1;
            return;
         case 3:
            cells[row * mapCols + col].isBoom = true;
            jumpLevel = 0;
            return;
         case 4:
            jumpLevel = 0;
            cells[row * mapCols + col].blinking = true;
            return;
         case 5:
            boosted = false;
            runSpeed = 4;
            boostTick = 0;
            jumpLevel = 0;
            return;
         case 6:
            boostTick = 0;
            jumpLevel = 0;
            runSpeed = 5;
            boosted = true;
            return;
         case 7:
            jumpLevel = 0;
            // With itemEffects.triggered[6] this tile does nothing beyond resetting jumpLevel.
            if (itemEffects.triggered[6] == false) {
               cells[row * mapCols + col].cycling = true;
               return;
            }
            break;
         case 15:
            // Each of these pickups counts once; a second contact does nothing.
            if (cells[row * mapCols + col].showingScore == false) {
               cells[row * mapCols + col].showingScore = true;
               cells[row * mapCols + col].solid = false;
               scores[0]++;
               return;
            }
            break;
         case 16:
            if (cells[row * mapCols + col].showingScore == false) {
               cells[row * mapCols + col].showingScore = true;
               cells[row * mapCols + col].solid = false;
               scores[1]++;
               return;
            }
            break;
         case 17:
            if (cells[row * mapCols + col].showingScore == false) {
               cells[row * mapCols + col].showingScore = true;
               cells[row * mapCols + col].solid = false;
               scores[2]++;
               return;
            }
            break;
         default:
            if (pickupLocked == false) {
               // Subtraction binds before the shift, so the source x is (|type| - 1) * 16; type 9
               // takes the 16x16 cell at x 128 of the first row of tileSheet.
               pickedTileImage = Image.createImage(tileSheet, Math.abs(cells[row * mapCols + col].type) - 1 << 4, 0, 16, 16, Sprite.TRANS_NONE);
               // Types above 17 unlock parts of the level's exit
               if (cells[row * mapCols + col].type > 17) {
                  // While pickupLocked stays true, the whole default branch is skipped, including
                  // the inventory for types 8 to 14.
                  pickupLocked = true;
                  // Needs level to be at least 1 here, since level 0 would index slots[-1].
                  slots[level - 1].spriteIndex = level - 1;
                  if (cells[row * mapCols + col].type == 18) {
                     for (int part = 0; part < slots[level - 1].completed.length; part++) {
                        slots[level - 1].completed[part] = true;
                     }
                  } else if (cells[row * mapCols + col].type == 19 || cells[row * mapCols + col].type == 21) {
                     for (int part = 0; part < 2; part++) {
                        slots[level - 1].completed[part] = true;
                     }
                  } else if (cells[row * mapCols + col].type == 20 || cells[row * mapCols + col].type == 22) {
                     for (int part = 2; part < slots[level - 1].completed.length; part++) {
                        slots[level - 1].completed[part] = true;
                     }
                  } else {
                     // Types 18 to 22 are handled above, so this serves the rest; type 23 unlocks
                     // part 0, 24 part 1, 25 part 2 and 26 part 3, then the pattern repeats.
                     slots[level - 1].completed[(cells[row * mapCols + col].type - 3) % 4] = true;
                  }
                  cells[row * mapCols + col].solid = false;
               }
               if (cells[row * mapCols + col] != null && cells[row * mapCols + col].type >= 8 && cells[row * mapCols + col].type <= 14) {
                  // Types 8 to 14 map to slots 0 to 6; the count is raised first and then clamped,
                  // so it never stays above 9.
                  itemCounts[cells[row * mapCols + col].type - 8]++;
                  if (itemCounts[cells[row * mapCols + col].type - 8] > 9) {
                     itemCounts[cells[row * mapCols + col].type - 8] = 9;
                  }
                  cells[row * mapCols + col].isBubble = true;
               }
               // A zero cell is skipped when the neighbour loop in explodeShotTile creates tiles.
               mapData[row][col] = 0;
            }
            break;
      }
   }

   private boolean canScrollHorizontally() {
      // Returns false and sets canMoveX when, for each direction moved by walking or
      // jumping, the map still has room that way and the player is past the trigger column: x at
      // most 70 going left, x at least 86 going right. With no horizontal movement it also returns
      // false.
      if ((!leftKeyHeld && (!movingLeft || !jumping) || offsetX < 38)
            && (!rightKeyHeld && (!movingRight || !jumping) || offsetX > -((mapCols << 4) - Screen.width))
            && (!leftKeyHeld && (!movingLeft || !jumping) || playerX <= 70)
            && (!rightKeyHeld && (!movingRight || !jumping) || playerX >= 86)) {
         canMoveX = true;
         return false;
      }
      canMoveX = false;
      return true;
   }

   private boolean canScrollVertically() {
      if ((!leftToTop && !rightToTop && (!jumping || !jumpRising) || playerY < scrollTopY && offsetY < 0)
            && ((!jumping || jumpRising) && !gravityOn && !leftToBottom && !rightToBottom || playerY > scrollBottomY && offsetY > -(mapRows * tileHeight - playfieldBottom))) {
         canMoveY = true;
         return false;
      }
      canMoveY = false;
      return true;
   }

	/**
	 * Draws the no-item tip, then the sparkles, then one body pose chosen in the order dead,
	 * standing or frozen, jumping, attacking, running. skipEffects suppresses the tip, the
	 * sparkles and the death animation. Each sheet is a horizontal strip: the clip is one frame
	 * wide and the image is shifted left by frame times frame width. For example, a 200-pixel
	 * five-frame run sheet with walkFrame 2 is drawn at x - 80.
	 */
	private void drawPlayer(Graphics graphics, int x, int y, boolean skipEffects) {
		if (noItemTipShown && !skipEffects) {
			// Near the top, y - 44 would fall above the canvas, so the tip is drawn from y
			// downward instead of above the player.
			if (y <= 24) {
				graphics.setClip(x - 4, y, 80, 20);
				drawOutlinedText(graphics, "\u65e0\u9053\u5177", x - 4, y, Graphics.TOP | Graphics.LEFT, 16754432, 16777215);
			} else {
				graphics.setClip(x - 4, y - 44, 80, 20);
				drawOutlinedText(graphics, "\u65e0\u9053\u5177", x - 4, y - 24, Graphics.BOTTOM | Graphics.LEFT, 16754432, 16777215);
			}
			// The tip stays for 11 draws: the counter runs from 1 to 11 before it is cleared.
			noItemTipTimer++;
			if (noItemTipTimer > 10) {
				noItemTipShown = false;
				noItemTipTimer = 0;
			}
		}
		if (!itemEffects.triggered[0] && !playerDying && !skipEffects) {
			// The loop stops before the last spark.
			for (int i = 0; i < itemEffects.itemSlots.length - 1; i++) {
				if (itemEffects.itemSlots[i].active) {
					// The sparkle sheet holds 8 frames side by side, so one frame is width / 8
					// pixels wide.
					graphics.setClip(-5 + itemEffects.itemSlots[i].x, y - 10, smokeImage.getWidth() / 8, smokeImage.getHeight());
					graphics.drawImage(smokeImage, -5 + itemEffects.itemSlots[i].x - itemEffects.itemSlots[i].frame * smokeImage.getWidth() / 8, y - 10, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		if (facingRight && !playerDying && !skipEffects) {
			// Spark 3 is drawn again at y - 20 before the loop repeats the same sparks at that
			// height.
			if (itemEffects.itemSlots[3].active) {
				graphics.setClip(-5 + itemEffects.itemSlots[3].x, y - 20, smokeImage.getWidth() / 8, smokeImage.getHeight());
				graphics.drawImage(smokeImage, -5 + itemEffects.itemSlots[3].x - itemEffects.itemSlots[3].frame * smokeImage.getWidth() / 8, y - 20, Graphics.TOP | Graphics.LEFT);
			}
			for (int i = 0; i < itemEffects.itemSlots.length - 1; i++) {
				if (itemEffects.itemSlots[i].active) {
					graphics.setClip(-5 + itemEffects.itemSlots[i].x, y - 20, smokeImage.getWidth() / 8, smokeImage.getHeight());
					graphics.drawImage(smokeImage, -5 + itemEffects.itemSlots[i].x - itemEffects.itemSlots[i].frame * smokeImage.getWidth() / 8, y - 20, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		if (facingLeft && !playerDying && !skipEffects) {
			if (itemEffects.itemSlots[3].active) {
				graphics.setClip(-5 + itemEffects.itemSlots[3].x, y - 20, smokeImage.getWidth() / 8, smokeImage.getHeight());
				graphics.drawImage(smokeImage, -5 + itemEffects.itemSlots[3].x - itemEffects.itemSlots[3].frame * smokeImage.getWidth() / 8, y - 20, Graphics.TOP | Graphics.LEFT);
			}
			for (int i = 0; i < itemEffects.itemSlots.length - 1; i++) {
				if (itemEffects.itemSlots[i].active) {
					graphics.setClip(-5 + itemEffects.itemSlots[i].x, y - 20, smokeImage.getWidth() / 8, smokeImage.getHeight());
					graphics.drawImage(smokeImage, -5 + itemEffects.itemSlots[i].x - itemEffects.itemSlots[i].frame * smokeImage.getWidth() / 8, y - 20, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		if (!playerDying && (pickupLocked || effectActive)) {
			if (!effectActive) {
				// Drawn from the bottom left, so the top image's bottom edge meets the still
				// image's top edge.
				graphics.setClip(x + 2, y - getItemImg.getHeight() - pickedTileImage.getHeight(), pickedTileImage.getWidth(), pickedTileImage.getHeight());
				graphics.drawImage(pickedTileImage, x + 2, y - getItemImg.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			}
			if (!itemEffects.playing[0]) {
				graphics.setClip(x, y - getItemImg.getHeight(), getItemImg.getWidth(), getItemImg.getHeight());
				graphics.drawImage(getItemImg, x, y, Graphics.BOTTOM | Graphics.LEFT);
			}
		} else if (!idle && !playerDying) {
			if (!jumping) {
				// Each active skin flag draws its own layer, and several can be active at once.
				// The method then returns without the plain run frames.
				if (stuck) {
					if (stuckBottom) {
						if (facingLeft) {
							graphics.setClip(x, y - walkLeftImage.getHeight(), walkLeftImage.getWidth() / 5, walkLeftImage.getHeight());
							graphics.drawImage(walkLeftImage, x - walkFrame * walkLeftImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
						if (facingRight) {
							graphics.setClip(x, y - walkRightImage.getHeight(), walkRightImage.getWidth() / 5, walkRightImage.getHeight());
							graphics.drawImage(walkRightImage, x - walkFrame * walkRightImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
					}
					if (stuckTop) {
						if (facingLeft) {
							graphics.setClip(x, y - ceilingLeftImage.getHeight(), ceilingLeftImage.getWidth() / 5, ceilingLeftImage.getHeight());
							graphics.drawImage(ceilingLeftImage, x - walkFrame * ceilingLeftImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
						if (facingRight) {
							graphics.setClip(x, y - ceilingRightImage.getHeight(), ceilingRightImage.getWidth() / 5, ceilingRightImage.getHeight());
							graphics.drawImage(ceilingRightImage, x - walkFrame * ceilingRightImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
					}
					if (stuckRight) {
						if (climbUp) {
							graphics.setClip(x, y - rightWallUpImage.getHeight(), rightWallUpImage.getWidth() / 5, rightWallUpImage.getHeight());
							graphics.drawImage(rightWallUpImage, x - walkFrame * rightWallUpImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
						if (climbDown) {
							graphics.setClip(x, y - leftWallDownImage.getHeight(), rightWallDownImage.getWidth() / 5, leftWallDownImage.getHeight());
							graphics.drawImage(rightWallDownImage, x - walkFrame * rightWallDownImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
					}
					if (stuckLeft) {
						if (climbDown) {
							graphics.setClip(x, y - rightWallDownImage.getHeight(), rightWallDownImage.getWidth() / 5, rightWallDownImage.getHeight());
							graphics.drawImage(leftWallDownImage, x - walkFrame * rightWallDownImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
						if (climbUp) {
							graphics.setClip(x, y - leftWallUpImage.getHeight(), leftWallUpImage.getWidth() / 5, leftWallUpImage.getHeight());
							graphics.drawImage(leftWallUpImage, x - walkFrame * rightWallDownImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
					}
					return;
				}
				if (facingLeft) {
					graphics.setClip(x, y - walkLeftImage.getHeight(), walkLeftImage.getWidth() / 5, walkLeftImage.getHeight());
					graphics.drawImage(walkLeftImage, x - walkFrame * walkLeftImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
				}
				if (facingRight) {
					graphics.setClip(x, y - walkRightImage.getHeight(), walkRightImage.getWidth() / 5, walkRightImage.getHeight());
					graphics.drawImage(walkRightImage, x - walkFrame * walkRightImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
				}
			} else if (jumping) {
				if (facingLeft) {
					graphics.setClip(x, y - jumpLeftImage.getHeight(), jumpLeftImage.getWidth() / 5, jumpLeftImage.getHeight());
					graphics.drawImage(jumpLeftImage, x - jumpFrame * jumpLeftImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
				}
				if (facingRight) {
					graphics.setClip(x, y - jumpRightImage.getHeight(), jumpRightImage.getWidth() / 5, walkRightImage.getHeight());
					graphics.drawImage(jumpRightImage, x - jumpFrame * jumpRightImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
				}
			}
		} else if (idle && !playerDying) {
			// Jump sheets have 3 frames. If both facing flags are set, only the right-facing one
			// is drawn.
			if (facingRight) {
				graphics.setClip(x, y - idleRightImage.getHeight(), idleRightImage.getWidth() / 3, idleRightImage.getHeight());
				graphics.drawImage(idleRightImage, x - idleFrame * idleRightImage.getWidth() / 3, y, Graphics.BOTTOM | Graphics.LEFT);
				return;
			}
			if (facingLeft) {
				graphics.setClip(x, y - idleLeftImage.getHeight(), idleLeftImage.getWidth() / 3, idleLeftImage.getHeight());
				graphics.drawImage(idleLeftImage, x - idleFrame * idleLeftImage.getWidth() / 3, y, Graphics.BOTTOM | Graphics.LEFT);
			}
		} else if (playerDying && !skipEffects) {
			// 第一次画死亡画面时播放音乐并读取图片
			if (dieImage == null) {
				// currentFile is set even with sound off, because turning sound on reloads
				// whatever currentFile names.
				SoundPlayer.currentFile = "/mid/8.mid";
				if (soundEnabled) {
					SoundPlayer.setVolume(volume * 12);
					SoundPlayer.load("/mid/8.mid", 1);
					SoundPlayer.play();
				}
				try {
					dieImage = Image.createImage("/GameImg/zhujue/die.png");
				} catch (IOException e) {
					System.out.println("img_die is not found");
				}
			}
			// The death animation is drawn at dieX and dieY, not at x and y. It has 3 frames.
			graphics.setClip(dieX, dieY - dieImage.getHeight(), dieImage.getWidth() / 3, dieImage.getHeight());
			graphics.drawImage(dieImage, dieX - deathFrame * dieImage.getWidth() / 3, dieY, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	// 用数字图片画出字符串，每个字符宽10像素
	public static void drawNumber(Graphics graphics, int x, int y, String text) {
		if (digitsImage == null) {
			try {
				digitsImage = Image.createImage("/GameImg/shuzi.png");
			} catch (IOException e) {}
		}
		for (int i = 0; i < text.length(); i++) {
			for (int glyph = 0; glyph < digitKeyChars.length; glyph++) {
				if (text.charAt(i) == digitKeyChars[glyph]) {
					graphics.setClip(x + i * 10, y, 10, 10);
					graphics.drawImage(digitsImage, x + i * 10 - glyph * 10, y, Graphics.TOP | Graphics.LEFT);
					break;
				}
			}
		}
	}

	/**
	 * The gates run in a fixed order and each one uses up the key: resume music, the one-key skip,
	 * the tip screens, the skip after saving, then dispatch by state.
	 */
	public final void keyPressed(int keyCode) {
		if (!running) {
			running = true;
			SoundPlayer.play();
			return;
		}
		if (noSaveFound) {
			noSaveFound = false;
			return;
		}
		if (isInitDone) {
			if (!villageTipDone && state == 13) {
				// While a tip is up, keys that arrive before tipTimer reaches 10 are swallowed
				// without effect.
				if (tipTimer >= 10) {
					villageTipDone = true;
					tipTimer = 0;
					tipImage = null;
					return;
				}
			} else if (!gameTipDone && state == 2) {
				if (tipTimer >= 10) {
					// The game tip has two pages. The first qualifying key moves tipPage from 0 to
					// 1 and shows the second image; the next moves it to 2 and closes the tip.
					tipPage++;
					try {
						tipImage = Image.createImage("/gametip/2.png");
					} catch (IOException e) {
						System.out.println("img_teach is not found");
					}
					if (tipPage > 1) {
						gameTipDone = true;
						tipImage = null;
					}
					tipTimer = 0;
					return;
				}
			} else {
				// The first key after saving in the shop is dropped.
				if (saveNoticeShown) {
					saveNoticeShown = false;
					return;
				}
				// Nothing follows this switch, so return, break and break stateSwitch all end the
				// call. The label only matters for leaving from inside the nested key switches.
				stateSwitch: switch (state) {
					case 0:
						splashScreen.keyPressed(keyCode);
						return;
					case 1:
						handleTitleMenuKey(keyCode);
						return;
					case 2:
						if (inGame) {
							// Game keys pass through only when no start wait, standing, clear,
							// lock or freeze flag is set. The continue check below still runs
							// after handleGameKey.
							if (!allowPurchase && !pickupLocked && !levelDone && !justStarted && !effectActive) {
								handleGameKey(keyCode);
							}
							if (levelDone && scorePanelShown) {
								exitRequested = true;
								return;
							}
						}
						break;
					case 3:
						// 关卡选择
						switch (keyCode) {
							case 4:
							case 13:
								// The level is changed first and then clamped to the range 1 to
								// levelMax. For example, level 1 goes to 0 and is set back to 1.
								if (--level <= 1) {
									level = 1;
									break stateSwitch;
								}
								break;
							case 5:
							case 10:
							case 17:
								inGame = false;
								initDone = false;
								releaseAll();
								break stateSwitch;
							case 6:
							case 14:
								if (++level >= levelMax) {
									level = levelMax;
									break stateSwitch;
								}
								break;
							case 18:
								state = 1;
								break;
							default:
								break;
						}
						return;
					case 4:
						// 声音开关
						switch (keyCode) {
							case 4:
							case 13:
								// Both key groups toggle sound. Turning it on sets volume 100, not
								// the volume * 12 used for the death music.
								if (soundEnabled) {
									soundEnabled = false;
									SoundPlayer.setVolume(0);
									SoundPlayer.stop();
									break stateSwitch;
								}
								soundEnabled = true;
								SoundPlayer.load(SoundPlayer.currentFile, -1);
								SoundPlayer.play();
								SoundPlayer.setVolume(100);
								break stateSwitch;
							case 6:
							case 14:
								if (soundEnabled) {
									soundEnabled = false;
									SoundPlayer.setVolume(0);
									SoundPlayer.stop();
									break stateSwitch;
								}
								soundEnabled = true;
								SoundPlayer.load(SoundPlayer.currentFile, -1);
								SoundPlayer.play();
								SoundPlayer.setVolume(100);
								break stateSwitch;
							case 18:
								// Back returns to the village if the shop is open, otherwise to
								// the title before a game starts, and to the game after.
								if (villageMap != null && villageMap.menuOpen) {
									state = 13;
									break stateSwitch;
								}
								if (!gameMenuOpen) {
									state = 1;
									break stateSwitch;
								}
								state = 2;
								break;
							default:
								break;
						}
						return;
					case 5:
					case 6:
						// 帮助与关于的翻页
						if (HelpText.loaded) {
							switch (keyCode) {
								case 4:
								case 13:
									if (--HelpText.page < 0) {
										HelpText.page = 0;
										break stateSwitch;
									}
									break;
								case 6:
								case 14:
									if (++HelpText.page > HelpText.pageCount - 1) {
										HelpText.page = HelpText.pageCount - 1;
										break stateSwitch;
									}
									break;
								case 18:
									HelpText.page = 0;
									if (!gameMenuOpen) {
										state = 1;
										break stateSwitch;
									}
									state = 2;
									break;
								default:
									break;
							}
							return;
						}
						break;
					case 7:
						return;
					case 8:
						// 失败后的选择
						if (dialogScreen != null && dialogScreen.revealed) {
							switch (keyCode) {
								case 2:
								case 11:
									dialogScreen.selection = 0;
									break stateSwitch;
								case 5:
								case 10:
								case 17:
									if (dialogScreen.selection == 0) {
										if (SaveManager.exists()) {
											dialogScreen.close();
											SaveManager.load(0);
											SoundPlayer.currentFile = "/mid/title.mid";
											if (soundEnabled) {
												SoundPlayer.load("/mid/title.mid", -1);
												SoundPlayer.play();
											}
											state = 13;
											break stateSwitch;
										}
										// With no save to load, choosing the first option only
										// sets the next key to be ignored.
										noSaveFound = true;
										break stateSwitch;
									}
									dialogScreen.close();
									releaseAll();
									inGame = false;
									SoundPlayer.currentFile = "/mid/title.mid";
									if (soundEnabled) {
										SoundPlayer.load("/mid/title.mid", -1);
										SoundPlayer.play();
									}
									state = 1;
									break;
								case 8:
								case 12:
									dialogScreen.selection = 1;
									break stateSwitch;
								default:
									break;
							}
							return;
						}
						break;
					case 9:
						return;
					case 10:
						if (nameEntry != null) {
							handleNameEntryKey(keyCode);
						}
						break;
					case 12:
						return;
					case 13:
						if (villageMap != null) {
							// While the shop is closed, keys go to the village map. When the map
							// reports finished, play starts from a reset.
							if (!villageMap.menuOpen) {
								villageMap.handleKey(keyCode);
								if (villageMap.enterRequested) {
									state = 2;
									releaseAll();
								}
								return;
							}
							// 商店
							if (shopPanel != null && villageMap.menuOpen) {
								if (shopPanel.optionMode) {
									switch (keyCode) {
										case 4:
										case 13:
											if (soundEnabled) {
												soundEnabled = false;
												SoundPlayer.setVolume(0);
												SoundPlayer.stop();
												break;
											}
											soundEnabled = true;
											SoundPlayer.load(SoundPlayer.currentFile, -1);
											SoundPlayer.play();
											SoundPlayer.setVolume(100);
											break;
										case 6:
										case 14:
											if (soundEnabled) {
												soundEnabled = false;
												SoundPlayer.setVolume(0);
												SoundPlayer.stop();
												break;
											}
											soundEnabled = true;
											SoundPlayer.load(SoundPlayer.currentFile, -1);
											SoundPlayer.play();
											SoundPlayer.setVolume(100);
											break;
										case 18:
											shopPanel.optionMode = false;
											break;
										default:
											break;
									}
									break;
								}
								switch (keyCode) {
									case 2:
									case 11:
										if (shopPanel.showSelector) {
											shopPanel.cursorRow--;
											if (shopPanel.cursorRow < 0) {
												// The shop menu wraps within 0 to 3, and the item
												// list wraps within 0 to 6.
												shopPanel.cursorRow = 3;
												break stateSwitch;
											}
										}
										break;
									case 4:
									case 13:
										if (!shopPanel.purchaseRequested && !shopPanel.sellRequested) {
											if (shopPanel.showDetailPanel) {
												shopPanel.selectedIndex--;
												if (shopPanel.selectedIndex < 0) {
													shopPanel.selectedIndex = 6;
												}
												shopPanel.scrollOffset = 0;
												break stateSwitch;
											}
											break;
										}
										// While a buy or sell confirm is open, left and right only
										// move the cursor between -45 and 16. Only -45 makes
										// confirming act.
										shopPanel.buttonOffsetX = -45;
										break stateSwitch;
									case 5:
									case 10:
									case 17:
										if (shopPanel.showDetailPanel) {
											if (shopPanel.buyMode) {
												if (shopPanel.purchaseRequested) {
													// 确认购买：扣除价格并增加道具数量
													if (shopPanel.buttonOffsetX == -45 && !shopPanel.cannotBuy) {
														int money = decodeValue(buffer, bufferBase);
														System.out.println("\u539f\u6765\u7684a=" + money);
														System.out.println("\u4ef7\u683c="
																+ Integer.parseInt(shopPanel.itemTable[shopPanel.selectedIndex][2]));
														int remaining = money - Integer.parseInt(shopPanel.itemTable[shopPanel.selectedIndex][2]);
														System.out.println("a=" + remaining);
														encodeValue(buffer, remaining);
														System.out.println(bufferBase);
														for (int k = 0; k < buffer.length; k++) {
															System.out.println("b_score=" + buffer[k]);
														}
														// itemCounts is indexed by shopPanel.selectedIndex, so itemTable
														// rows must stay in the same order as itemCounts, indices
														// 0 to 6.
														itemCounts[shopPanel.selectedIndex]++;
													}
													shopPanel.purchaseRequested = false;
													break stateSwitch;
												}
												if (shopPanel.showDetailPanel && !shopPanel.purchaseRequested) {
													// Opening the confirm always places the cursor at
													// -45, so confirming straight away completes the
													// trade.
													shopPanel.buttonOffsetX = -45;
													shopPanel.purchaseRequested = true;
													break stateSwitch;
												}
												break;
											}
											if (shopPanel.sellRequested) {
												// 确认出售：加上价格并减少道具数量
												if (shopPanel.buttonOffsetX == -45 && !shopPanel.cannotSell) {
													int money = decodeValue(buffer, bufferBase);
													System.out.println("\u4ef7\u683c="
															+ Integer.parseInt(shopPanel.itemTable[shopPanel.selectedIndex][3]));
													int total = money + Integer.parseInt(shopPanel.itemTable[shopPanel.selectedIndex][3]);
													System.out.println("a =" + total);
													encodeValue(buffer, total);
													itemCounts[shopPanel.selectedIndex]--;
												}
												shopPanel.sellRequested = false;
												break stateSwitch;
											}
											if (shopPanel.showDetailPanel && !shopPanel.sellRequested) {
												shopPanel.buttonOffsetX = -45;
												shopPanel.sellRequested = true;
												break stateSwitch;
											}
											break;
										}
										if (shopPanel.cursorRow == 0 && !shopPanel.showDetailPanel) {
											shopPanel.showDetailPanel = true;
											shopPanel.showSelector = false;
											shopPanel.selectedIndex = 0;
											break stateSwitch;
										}
										if (shopPanel.cursorRow == 1 && !shopPanel.showDetailPanel) {
											shopPanel.optionMode = true;
											break stateSwitch;
										}
										if (shopPanel.cursorRow == 2 && !shopPanel.showDetailPanel) {
											SaveManager.save(0);
											saveNoticeShown = true;
											break stateSwitch;
										}
										if (shopPanel.cursorRow == 3 && !shopPanel.showDetailPanel) {
											// previousState records the state to return to when the
											// exit confirm is backed out of.
											previousState = state;
											state = 16;
											break stateSwitch;
										}
										break;
									case 6:
									case 14:
										if (!shopPanel.purchaseRequested && !shopPanel.sellRequested) {
											if (shopPanel.showDetailPanel) {
												shopPanel.selectedIndex++;
												if (shopPanel.selectedIndex > 6) {
													shopPanel.selectedIndex = 0;
												}
												shopPanel.scrollOffset = 0;
												break stateSwitch;
											}
											break;
										}
										shopPanel.buttonOffsetX = 16;
										break stateSwitch;
									case 8:
									case 12:
										if (shopPanel.showSelector) {
											shopPanel.cursorRow++;
											if (shopPanel.cursorRow > 3) {
												shopPanel.cursorRow = 0;
												break stateSwitch;
											}
										}
										break;
									case 16:
										if (shopPanel.showDetailPanel) {
											if (!shopPanel.buyMode) {
												shopPanel.buyMode = true;
												break stateSwitch;
											}
											shopPanel.buyMode = false;
											break stateSwitch;
										}
										break;
									case 18:
										// Back closes the shop only from the top menu. An open buy
										// or sell confirm is cancelled first. Otherwise back returns to
										// the menu, and once a game has started the panel is
										// released and the game resumes.
										if (!shopPanel.showDetailPanel) {
											villageMap.menuOpen = false;
										}
										if (shopPanel.purchaseRequested || shopPanel.sellRequested) {
											shopPanel.purchaseRequested = false;
											shopPanel.sellRequested = false;
											break stateSwitch;
										}
										shopPanel.showSelector = true;
										shopPanel.showDetailPanel = false;
										shopPanel.buyMode = true;
										if (gameMenuOpen) {
											allowPurchase = false;
											shopPanel.releaseImages();
											// With shopPanel null, the shop branch is
											// skipped until something sets it again.
											shopPanel = null;
											state = 2;
										}
										break;
									default:
										break;
								}
								return;
							}
						}
						break;
					case 15:
						if (cardScreen != null) {
							cardScreen.keyPressed(keyCode);
							return;
						}
						break;
					case 16:
						// 退出确认
						switch (keyCode) {
							case 10:
							case 17:
								if (exitChoice == 0) {
									state = 1;
									break stateSwitch;
								}
								state = 100;
								break stateSwitch;
							case 11:
								exitChoice = 0;
								break stateSwitch;
							case 12:
								exitChoice = 1;
								break stateSwitch;
							case 18:
								state = previousState;
								break;
							default:
								break;
						}
						return;
					case 100:
						// In state 100, key 17 closes the sound and ends the MIDlet; key 18 goes
						// back to the saved state.
						if (keyCode == 17) {
							SoundPlayer.close();
							midlet.notifyDestroyed();
							midlet.destroyApp(false);
							return;
						}
						if (keyCode == 18) {
							state = previousState;
							return;
						}
						break;
					default:
						break;
				}
			}
		}
	}
	
	private void handleNameEntryKey(int key) {
		switch (key) {
		case 2:
		case 11:
			if (!nameEntry.submitted) {
				// Letters run from 0 to 25 and wrap at both ends.
				nameEntry.letters[nameEntry.cursor]--;
				if (nameEntry.letters[nameEntry.cursor] < 0) {
					nameEntry.letters[nameEntry.cursor] = 25;
				}
			}
			break;
		case 4:
		case 13:
			if (!nameEntry.submitted) {
				nameEntry.cursor--;
				if (nameEntry.cursor <= 0) {
					nameEntry.cursor = 0;
				}
			}
			break;
		case 5:
		case 10:
		case 17:
			

			if (!nameEntry.submitted) {
				nameEntry.submitted = true;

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
				            rankNames[i] = rankNames[i - 1];
				        } else {
				            highScores[i] = newScore;
				            rankNames[i] = nameEntry.getName();
				        }
				    }
				}
				encodeValue(buffer, newScore);
				SaveManager.save(0);
			} else {
				// A press after the name is submitted goes to state 1 with the title music.
				SoundPlayer.currentFile = "/mid/title.mid";

				if (soundEnabled) {
					SoundPlayer.load("/mid/title.mid", -1);
					SoundPlayer.play();
				}
				state = 1;
			}
			break;
		case 6:
		case 14:
			if (!nameEntry.submitted) {

			   // The cursor stays within 0 to 4, giving five name positions.
			   if (++nameEntry.cursor >= 4) nameEntry.cursor = 4;
			}
			break;
		case 8:
		case 12:
			if (!nameEntry.submitted) {
				nameEntry.letters[nameEntry.cursor]++;

				if (nameEntry.letters[nameEntry.cursor] > 25) {
					nameEntry.letters[nameEntry.cursor] = 0;
				}
			}
			break;
		case 18:
			if (!nameEntry.submitted) {
				nameEntry.cursor--;
				// Deleting also moves the cursor back one position, stopping at 0.
				nameEntry.deleting = true;
				if (nameEntry.cursor <= 0)
					nameEntry.cursor = 0;
			}
			break;
		}
	}

	
	/**
	 * Drops every scene object and image reference and restores field defaults. It then sets state
	 * 2 and calls System.gc() once the references are gone, so the images can be reclaimed. level,
	 * lives, coins, itemCounts, saveData and the high score tables are not touched.
	 */
	private void releaseAll() {
		stars = null;
		actors = null;

		nameEntry = null;
		gameMenu = null;
		justStarted = true;
		hurryImage = null;
		warningImage = null;
		backImage = null;
		speakerImage = null;

		closeImage = null;
		pickedTileImage = null;
		getItemImg = null;
		winImage = null;
		// arrowImages and digitsImage are static, so clearing them affects every instance.
		arrowImages = null;
		walkLeftImage = null;
		walkRightImage = null;
		rightWallUpImage = null;
		leftWallUpImage = null;
		rightWallDownImage = null;
		leftWallDownImage = null;

		ceilingLeftImage = null;
		ceilingRightImage = null;
		jumpLeftImage = null;
		jumpRightImage = null;
		hudImage = null;
		imgTitle = null;

		digitsImage = null;
		slotImage = null;
		boomImg = null;

		idleLeftImage = null;
		idleRightImage = null;
		dieImage = null;
		cloudImages = null;

		balls = null;
		slotTaken = null;

		// colorMarked is cleared in place and keeps its length of 7.
		for (int i = 0; i < colorMarked.length; i++) {
			colorMarked[i] = false;
		}
		clearing = false;
		awaitingClear = true;
		scorePanelShown=false;
		inGame = false;
		cells = null;

		slots = null;
		clouds = null;

		itemEffects = null;
		shopPanel = null;
		dialogScreen = null;

		scorePanel = null;
		titleMenu = null;

		originX = 0;
		originY = 0;

		offsetX = 38;
		offsetY = 0;

		playerX = 38;
		playerY = 0;

		dieX = 0;
		dieY = 0;
		riseStartY = 0;
		jumpTick = 0;

		jumpLimit = 0;
		jumpStep = 0;
		winBounces = 0;
		timeLeft = 99;
		
		secondTick = 0;
		ticksPerSecond = 33;

		selectedItem = 0;
		jumpFrame = 0;

		// direction takes level narrowed to a byte, not its initial value of 1.
		slotsShown = (byte) level;
		loadProgress = 0;

		dropSpeed = 2;
		maxDropSpeed = 4;

		jumpLevel = 0;
		moveSpeed = 4;

		runSpeed = 4;
		walkFrame = 0;

		walkFrameTick = 0;
		bombCount = 0;
		jumpFrameTick = 0;
		jumpFrameDelay = 2;
		winFrameTick = 0;
		winFrame = 0;
		boostTick = 0;
		boostDecayDelay = 10;
		climbSpeed = 2;
		idleFrame = 0;
		deathFrame = 0;
		deathFrameTick = 0;

		deathFrameDelay = 3;

		idleTick = 0;
		idleFrameDelay = 3;
		completionTimer = 0;
		completionDelay = 33;
		winFrameRising = true;
		jumping = false;
		facingLeft = false;
		facingRight = true;

		boosted = false;
		gravityOn = true;
		walking = false;

		leftKeyHeld = false;
		rightKeyHeld = false;

		jumpRising = false;
		canMoveY = false;
		outOfLives = false;

		levelDone = false;
		movingLeft = false;
		movingRight = false;

		stuck = false;
		releasedHold = false;

		stuckLeft = false;
		stuckRight = false;
		stuckTop = false;
		stuckBottom = false;
		idle = false;

		playerDying = false;
		deathRising = false;
		deathDropping = false;
		// allowPurchase starts as true but is set to false here.
		allowPurchase = false;
		pickupLocked = false;

		itemSelectMode = false;
		leftToTop = false;
		leftToBottom = false;
		rightToTop = false;
		rightToBottom = false;
		climbUp = false;
		climbDown = false;

		hurryShown = false;
		warningShown = false;
		effectsShown = false;
		effectActive = false;

		canMoveX = false;

		canMoveY = false;
		scorePanelShown = false;

		winFrameRising = true;
		gameMenuOpen = false;
		initDone = false;
		state = 2;
		System.gc();
	}

	private void handleTitleMenuKey(int key) {
		// Nothing happens until titleMenu exists. The first key of any kind starts the menu
		// slide-in. While the overlay is shown, any key only closes it. Only after that do keys
		// move the selection.
		if (this.titleMenu != null) {
			if (!this.titleMenu.menuVisible && !this.titleMenu.overlayShown) {
				titleMenu.menuActive = true;
				this.titleMenu.menuVisible = true;
				this.titleMenu.animStep = 4;

				for (int i = 0; i < this.titleMenu.itemOffsets.length; i++) {
					this.titleMenu.itemOffsets[i] = 16;
				}
				this.titleMenu.animating = true;
				this.titleMenu.menuY = 95;
				this.titleMenu.animFrame = 0;
				this.titleMenu.overlayShown = false;

			} else if (this.titleMenu.overlayShown) {
				this.titleMenu.menuActive = true;
				this.titleMenu.overlayShown = false;
			} else if (titleMenu.menuActive && titleMenu.menuVisible) {
				switch (key) {
				case 2:
				case 11:
					// selection wraps within 0 to itemCount - 1.
					this.titleMenu.selectedIndex--;
					if (this.titleMenu.selectedIndex < 0) {
						this.titleMenu.selectedIndex = (byte) (this.titleMenu.itemCount - 1);
					}
					break;
				case 5:
				case 10:
				case 17:
					switch (this.titleMenu.selectedIndex) {
					case 0:
						villageTipDone = false;
						gameTipDone = false;
						tipPage = 0;
						level = 0;
						
						lifeCount = 3;
						encodeValue(buffer, 0);
						lives = 0;
						coins = 0;
						allLevelsCleared = false;
						// saveData must already be allocated. Index 0 gets 3, the same starting
						// value as lifeCount, and every later index is zeroed.
						for (int i=0;i<saveData.length;i++) {
							
						if (i>=1)
						 saveData[i]=0;
						else
							saveData[i]=3;
						}
						for (int i=0; i<itemCounts.length; i++) {
							 itemCounts[i] = 0;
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
						// the gameMenu menu does the same.
						previousState = state;
						state = 100;
						break;
					}
					break;
				case 8:
				case 12:
					this.titleMenu.selectedIndex++;
					if (this.titleMenu.selectedIndex > this.titleMenu.itemCount - 1) {
						this.titleMenu.selectedIndex = 0;
					}
					break;
				}
			}
		}
	}

	private void handleGameKey(int key) {
		// The block is labelled so that "break handled" skips the shared leftward move at its end
		// but still reaches the item selection below. Only key 1 leaves the switch by plain break
		// with an effect. Keys 5 or 10 with gameMenuOpen set and no gameMenu also break plainly, but
		// do nothing there.
		handled: {
			// Keys in this branch act only while stuck, not stuckBottom, not jumping and with
			// gameMenuOpen clear. Keys 1, 3, 5, 10 and 18 never come here. While itemSelectMode is on, the
			// branch does nothing.
			if (stuck && !gameMenuOpen && !stuckBottom && key != 10 && key != 5 && key != 1 && key != 3 && key != 18
					&& !jumping) {
				if (!itemSelectMode) {
					switch (key) {
					case 2:
					case 11:
						if (!stuckLeft && !stuckRight) {
							break;
						}
						this.climbUp = true;
						this.climbDown = false;
						if (stuckLeft) {
							this.leftToTop = true;
							this.leftToBottom = false;
						}
						if (stuckRight) {
							this.rightToTop = true;
							this.rightToBottom = false;
						}
						break;
					case 4:
					case 13:
						if (stuckTop || stuckBottom) {
							this.leftKeyHeld = true;
							this.rightKeyHeld = false;
							facingLeft = true;
							facingRight = false;
						}
						if (stuckRight && !stuckTop) {
							stuckRight = false;
							this.releasedHold = true;
							this.gravityOn = true;
							facingLeft = true;
							facingRight = false;
						}
						this.walking = true;
						break;
					case 6:
					case 14:
						if (stuckTop || stuckBottom) {
							this.rightKeyHeld = true;
							this.leftKeyHeld = false;
							facingLeft = false;
							facingRight = true;
						}
						if (stuckLeft && !stuckTop) {
							stuckLeft = false;
							this.releasedHold = true;
							this.gravityOn = true;
							facingLeft = false;
							facingRight = true;
						}
						this.walking = true;
						break;
					case 8:
					case 12:
						if (stuckLeft || stuckRight) {
							this.climbUp = false;
							this.climbDown = true;
							if (stuckLeft) {
								this.leftToTop = false;
								this.leftToBottom = true;
							}
							if (stuckRight) {
								this.rightToTop = false;
								this.rightToBottom = true;
							}
						}
						if (stuckTop) {
							stuckRight = false;
							stuckLeft = false;
							stuckTop = false;
							stuckBottom = false;
							this.releasedHold = true;
							this.gravityOn = true;
						}
						break;
					default:
						break;
					}
				}
			} else if (!stuck || jumping || stuck && stuckBottom || gameMenuOpen || key == 10 || key == 5 || key == 1
					|| key == 3 || key == 18) {
				switch (key) {
				case 1:
					break;
				case 2:
				case 11:
					if (gameMenuOpen && this.gameMenu != null) {
						// gameMenu.cursorRow wraps within 0 to maxRow.
						this.gameMenu.cursorRow--;
						if (this.gameMenu.cursorRow < 0) {
							this.gameMenu.cursorRow = this.gameMenu.maxRow;
						}
					}
					break handled;
				case 3:
					if (!gameMenuOpen) {
						if (stuckLeft && !itemSelectMode && !effectActive) {
							stuckRight = false;
							stuckLeft = false;
							stuckTop = false;
							stuckBottom = false;
							this.stuck = false;
							this.rightToTop = false;
							this.rightToBottom = false;
							this.leftToTop = false;
							this.leftToBottom = false;
						}
						// Starts the rightward move only when gravityOn, jumping, effectActive and
						// itemSelectMode are all false. When moveSpeed is non-zero, rightKeyHeld must
						// also be set.
						if ((!this.stuck || this.stuck && stuckBottom) && !this.gravityOn && !this.jumping
								&& !effectActive && !itemSelectMode
								&& (this.moveSpeed != 0 && this.rightKeyHeld || this.moveSpeed == 0)) {
							this.jumpFrame = 0;
							this.jumpFrameTick = 0;
							this.jumpTick = 0;
							facingLeft = false;
							facingRight = true;
							this.jumping = true;
							this.movingLeft = false;
							this.movingRight = true;
							this.jumpRising = true;
							this.gravityOn = false;
						}
					}
					break handled;
				case 4:
				case 13:
					if (!gameMenuOpen) {
						this.walking = true;
						if (!itemSelectMode && !effectActive) {
							facingLeft = true;
							facingRight = false;
							this.leftKeyHeld = true;
							this.rightKeyHeld = false;
						}
						if (this.releasedHold) {
							this.releasedHold = false;
						}
					}
					break handled;
				case 5:
				case 10:
					if (gameMenuOpen && this.gameMenu != null) {
						switch (this.gameMenu.cursorRow) {
						case 0:
							this.gameMenu.releaseImages();
							gameMenuOpen = false;

							// Music cycles through seven tracks by level. For example, level 9
							// gives 9 % 7 + 1 = 3 and loads "/mid/3.mid". The path is stored even
							// with sound off; loading and playing happen only when soundEnabled is
							// set.
							SoundPlayer.currentFile = "/mid/" + (level % 7 + 1) + ".mid";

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
							SoundPlayer.currentFile = "/mid/title.mid";
							if (soundEnabled) {
								SoundPlayer.load("/mid/title.mid", -1);
								SoundPlayer.play();
							}
							this.state = 1;
							gameMenuOpen = false;
							inGame = false;
							break;
						case 4:
							previousState = state;
							state = 100;
							break;
						default:
							break;
						}
						this.gameMenu.cursorRow = 0;
						break handled;
					}
					if (!gameMenuOpen) {
						if (this.stuck) {
							stuckBottom = false;
							stuckTop = false;
							stuckRight = false;
							stuckLeft = false;
							if (!stuckBottom) {
								this.releasedHold = true;
							}
							if (stuckTop) {
								this.gravityOn = true;
							}
							this.stuck = false;
						}
						// This moves in place: jumpFrame follows the facing (4 for left, 0 for
						// right), and neither movingLeft nor movingRight is set.
						if (!this.gravityOn && !this.jumping && !itemSelectMode && !effectActive) {
							if (facingLeft) {
								this.jumpFrame = 4;
							}
							if (facingRight) {
								this.jumpFrame = 0;
							}
							this.jumpRising = true;
							this.jumping = true;
							this.gravityOn = false;
							this.movingLeft = false;
							this.movingRight = false;
							this.jumpTick = 0;
						}
						break handled;
					}
					break;
				case 6:
				case 14:
					if (!gameMenuOpen) {
						this.walking = true;
						if (!itemSelectMode && !effectActive) {
							facingLeft = false;
							facingRight = true;
							this.leftKeyHeld = false;
							this.rightKeyHeld = true;
						}
						if (this.releasedHold) {
							this.releasedHold = false;
						}
					}
					break handled;
				case 7:
					if (!itemSelectMode && !this.jumping && !this.gravityOn && !stuckTop && !stuckLeft && !effectActive
							&& !stuckRight || itemSelectMode) {
						if (!itemSelectMode) {
							// itemSelectMode turns on only if some item count is non-zero. When all
							// seven are zero, it stays off, noItemTipShown is set and noItemTipTimer
							// returns to 0.
							for (int i = 0; i < itemCounts.length; i++) {
								if (itemCounts[i] != 0) {
									itemSelectMode = true;
									this.noItemTipShown = false;
									this.walking = false;
									break;
								}
								if (i == itemCounts.length - 1) {
									itemSelectMode = false;
									this.noItemTipShown = true;
									this.noItemTipTimer = 0;
								}
							}
						} else {
							itemSelectMode = false;
						}
					}
					break handled;
				case 8:
				case 12:
					if (gameMenuOpen && this.gameMenu != null) {
						this.gameMenu.cursorRow++;
						if (this.gameMenu.cursorRow > this.gameMenu.maxRow) {
							this.gameMenu.cursorRow = 0;
						}
					}
					break handled;
				case 9:
					if ((!this.jumping && !this.gravityOn && !stuckTop && !stuckLeft && !effectActive && !stuckRight
							&& this.moveSpeed == 0 || itemSelectMode) && itemCounts[selectedItem] != 0) {
						// Every effect is reset before the chosen one starts.
						for (int i = 0; i < itemEffects.swarms.length; i++) {
							itemEffects.swarms[i].reset();
						}

						switch (selectedItem) {
						case 0:
							itemEffects.triggered[0] = true;
							itemEffects.playing[0] = true;
							itemEffects.finished[0] = false;
							itemEffects.offsets[0] = 0;
							itemEffects.secondPass[0] = false;
							// Items 0 and 6 take the current playerY as their starting height.
							itemEffects.shotBaseY = playerY;
							itemEffects.bombDropped = true;
							itemCounts[0]--;
							break;
						case 1:
							itemEffects.triggered[1] = true;
							itemEffects.playing[1] = true;
							itemEffects.timeStopSeconds = 20;
							itemEffects.finished[1] = false;
							itemEffects.offsets[1] = 0;
							itemCounts[1]--;
							break;
						case 2:
							itemEffects.triggered[2] = true;
							itemEffects.playing[2] = true;
							itemEffects.finished[2] = false;
							itemEffects.offsets[2] = 0;
							itemEffects.secondPass[2] = false;
							itemEffects.animFrames[2] = 0;
							itemEffects.rising[2] = true;
							itemEffects.falling[2] = false;
							itemCounts[2]--;
							break;
						case 3:
							itemEffects.triggered[3] = true;
							itemEffects.playing[3] = true;
							itemEffects.finished[3] = false;
							itemEffects.offsets[3] = 0;
							itemEffects.secondPass[3] = false;
							itemEffects.animFrames[3] = 0;
							itemEffects.rising[3] = true;
							itemEffects.falling[3] = false;
							itemCounts[3]--;
							break;
						case 4:
							itemEffects.triggered[4] = true;
							itemEffects.playing[4] = true;
							itemEffects.finished[4] = false;
							itemEffects.offsets[4] = 0;
							itemEffects.secondPass[4] = false;
							itemEffects.animFrames[4] = 0;
							itemEffects.rising[4] = true;
							itemEffects.falling[4] = false;
							itemCounts[4]--;
							break;
						case 5:
							itemEffects.triggered[5] = true;
							itemEffects.playing[5] = true;
							itemEffects.invincibleSeconds = 10;
							itemEffects.finished[5] = false;
							itemEffects.offsets[5] = 0;
							itemCounts[5]--;
							break;
						case 6:
							itemEffects.triggered[6] = true;
							itemEffects.playing[6] = true;
							itemEffects.finished[6] = false;
							itemEffects.secondPass[6] = false;
							itemEffects.animFrames[6] = 0;
							itemEffects.demonRise = 0;
							itemEffects.demonBaseY = playerY;
							itemEffects.waitTicks = 0;
							itemEffects.rising[6] = true;
							itemEffects.falling[6] = false;
							itemCounts[6]--;
							break;
						default:
							break;
						}

						// Using an item leaves itemSelectMode and sets effectActive. While effectActive
						// is set, the move, facing and itemSelectMode keys are held back.
						itemSelectMode = false;
						this.effectsShown = true;
						effectActive = true;
					}
					break handled;
				case 17:
					if (!gameMenuOpen) {
						if (this.gameMenu != null) {
							this.gameMenu.cursorRow = 0;
						}
						// The gameMenu menu opens only while the player is idle: jumpRising,
						// jumping, movingLeft and movingRight must all be false.
						if (!this.jumpRising && !this.jumping && !this.movingLeft && !this.movingRight) {
							gameMenuOpen = true;
						}
						break handled;
					}
					if (gameMenuOpen && this.gameMenu != null) {
						switch (this.gameMenu.cursorRow) {
						case 0:
							this.gameMenu.releaseImages();
							gameMenuOpen = false;

							SoundPlayer.currentFile = "/mid/" + (level % 7 + 1) + ".mid";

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
							SoundPlayer.currentFile = "/mid/title.mid";
							if (soundEnabled) {
								SoundPlayer.load("/mid/title.mid", -1);
								SoundPlayer.play();
							}
							this.state = 1;
							gameMenuOpen = false;
							inGame = false;
							break;
						case 4:
							previousState = state;
							state = 100;
							break;
						default:
							break;
						}
						this.gameMenu.cursorRow = 0;
					}
					break handled;
				case 18:
					if (gameMenuOpen && this.gameMenu != null) {
						this.gameMenu.releaseImages();
						gameMenuOpen = false;

						SoundPlayer.currentFile = "/mid/" + (level % 7 + 1) + ".mid";
						if (soundEnabled) {
							SoundPlayer.load("/mid/" + (level % 7 + 1) + ".mid", -1);
							SoundPlayer.play();
						}
					}
					break handled;
				default:
					break handled;
				}
				// This mirrors key 3 with jumpFrame 4, facingLeft and movingLeft instead of
				// jumpFrame 0 and movingRight. When moveSpeed is non-zero, it needs leftKeyHeld
				// rather than rightKeyHeld.
				if (!gameMenuOpen) {
					if (stuckRight && !itemSelectMode && !effectActive) {
						this.rightToTop = false;
						this.rightToBottom = false;
						this.leftToTop = false;
						this.leftToBottom = false;
						stuckRight = false;
						stuckLeft = false;
						stuckTop = false;
						stuckBottom = false;
						this.stuck = false;
					}
					if ((!this.stuck || this.stuck && stuckBottom) && !this.gravityOn && !this.jumping
							&& !effectActive && !itemSelectMode
							&& (this.moveSpeed != 0 && this.leftKeyHeld || this.moveSpeed == 0)) {
						this.jumpFrame = 4;
						this.jumpTick = 0;
						this.jumpFrameTick = 0;
						facingLeft = true;
						facingRight = false;
						this.movingLeft = true;
						this.movingRight = false;
						this.jumping = true;
						this.jumpRising = true;
						this.gravityOn = false;
					}
				}
			}
		}

		// This runs after the key was handled above. While itemSelectMode is on, keys 4/13 and 6/14 step
		// selectedItem through 0 to 6 with wrap, one index per entry of itemCounts.
		if (!gameMenuOpen && itemSelectMode) {
			switch (key) {
			case 4:
			case 13:
				if (itemSelectMode) {
					this.selectedItem--;
					if (this.selectedItem < 0) {
						this.selectedItem = 6;
					}
				}
				break;
			case 6:
			case 14:
				if (itemSelectMode) {
					this.selectedItem++;
					if (this.selectedItem > 6) {
						this.selectedItem = 0;
					}
				}
				break;
			default:
				break;
			}
		}
	}

   public final void keyReleased(int keyCode) {
      if (!this.noSaveFound) {
         // In state 15 every release goes to cardScreen. If cardScreen is null, the release is
         // ignored.
         if (this.state == 15) {
            if (this.cardScreen != null) {
               this.cardScreen.onKeyReleased(keyCode);
               return;
            }

         } else {
            switch(keyCode) {
            // These key codes have no release action.
            case 1:
            case 3:
            case 5:
            case 10:
               return;
            case 2:
            case 11:
               this.leftToTop = false;
               this.rightToTop = false;
               return;
            case 4:
            case 13:
               // Releasing one direction stops movement only if the opposite direction is not also
               // held.
               if (!this.rightKeyHeld) {
                  this.walking = false;
                  this.moveSpeed = 0;
               }

               this.leftKeyHeld = false;
               return;
            case 6:
            case 14:
               if (!this.leftKeyHeld) {
                  this.walking = false;
                  this.moveSpeed = 0;
               }

               this.rightKeyHeld = false;
               break;
            case 8:
            case 12:
               this.leftToBottom = false;
               this.rightToBottom = false;
               return;
            default:
               break;
            }
         }
      }
   }

   public final void pointerPressed(int x, int y) {
   }

   public final void pointerReleased(int x, int y) {
   }

   public final void tick() {
      if (running && inGame && !this.pickupLocked) {
         // countdown timer
         if (!effectActive && !this.itemEffects.triggered[6] && !this.itemEffects.triggered[1]) {
            // secondTick counts up to ticksPerSecond, then resets on the next tick. With 33 that
            // is 34 ticks per second of timeLeft.
            if (this.secondTick >= this.ticksPerSecond) {
               this.secondTick = 0;
               // The tick counter and the warning check below still run while the countdown is
               // paused or stopped. Only the decrement is held back.
               if (!this.levelDone && !this.allowPurchase && !gameMenuOpen && !this.justStarted) {
                  --timeLeft;
               }

               // Above 20 seconds the warning is cleared only after hurryX has moved past -114,
               // and hurryX then returns to the screen width. At 20 or below the warning stays
               // on.
               if (timeLeft > 20) {
                  if (this.hurryX < -114) {
                     this.hurryShown = false;
                     this.hurryX = Screen.width;
                  }
               } else {
                  this.hurryShown = true;
               }

               // Clamped at zero. playerDying latches once, so the sound and the saved death position
               // are set a single time.
               if (timeLeft <= 0) {
                  timeLeft = 0;
                  if (!this.playerDying && !this.levelDone) {
                     // The track is recorded even with sound off. Volume 8 gives 96.
                     SoundPlayer.currentFile = "/mid/8.mid";
                     if (soundEnabled) {
                        SoundPlayer.setVolume(volume * 12);
                        SoundPlayer.load("/mid/8.mid", 1);
                        SoundPlayer.play();
                     }

                     this.playerDying = true;
                     this.dieX = this.playerX;
                     this.dieY = this.playerY;
                  }
               }
            } else {
               ++this.secondTick;
            }
         }

         if (cyclesRunning) {
            // Each counter runs from 0 to its period inclusive, so a period of 42 repeats every 43
            // ticks. Both arrays must have the same length.
            for(int index = 0; index < cycleCounters.length; ++index) {
               ++cycleCounters[index];
               if (cycleCounters[index] > cyclePeriods[index]) {
                  cycleCounters[index] = 0;
               }
            }
         }

         if (this.jumping) {
            // Starting a jump cancels any climb.
            if (this.climbUp || this.climbDown) {
               this.climbUp = false;
               this.climbDown = false;
            }

            switch(this.jumpLevel) {
            case 0:
               this.jumpLimit = 8;
               break;
            case 1:
               this.jumpLimit = 10;
               break;
            case 2:
               this.jumpLimit = 12;
               break;
            default:
               break;
            }

            // This item effect overrides the jump level with the highest height.
            if (this.itemEffects.triggered[6]) {
               this.jumpLimit = 12;
            }

            // Keeps jumps drifting sideways even after a key release set moveSpeed to 0.
            if (this.moveSpeed < 2) {
               this.moveSpeed = 2;
            }

            if (this.movingLeft) {
               if (!this.stuck) {
                  this.playerX -= this.moveSpeed;
                  // Each move is applied, then undone in full if the new position is invalid. A
                  // blocked step leaves the player where they were, with no partial move.
                  if (!this.canScrollHorizontally()) {
                     this.playerX += this.moveSpeed;
                  }
               } else {
                  this.playerX -= this.climbSpeed;
                  if (!this.canScrollHorizontally()) {
                     this.playerX += this.climbSpeed;
                  }
               }
            }

            if (this.movingRight) {
               if (!this.stuck) {
                  this.playerX += this.moveSpeed;
                  if (!this.canScrollHorizontally()) {
                     this.playerX -= this.moveSpeed;
                  }
               } else {
                  this.playerX += this.climbSpeed;
                  if (!this.canScrollHorizontally()) {
                     this.playerX -= this.climbSpeed;
                  }
               }
            }

            // Apex reached: clamp jumpTick so the fall starts from a step of zero and turn the
            // jump downward.
            if (this.jumpTick >= this.jumpLimit) {
               this.jumpRising = false;
               this.jumpTick = this.jumpLimit;
            }

            if (this.jumpRising) {
               // Post-increment: the step uses jumpTick before it grows. With jumpLimit 8 the
               // rise gives 8 (capped to 6), 7 (capped to 6), 6, 5, 4, 3, 2, 1 pixels.
               this.jumpStep = this.jumpLimit - this.jumpTick++;
               if (this.jumpStep > 6) {
                  this.jumpStep = 6;
               }

               // These flags freeze vertical motion, but jumpTick still advances, so the arc keeps
               // its timing.
               if (!stuckTop && !stuckRight && !stuckLeft) {
                  this.playerY -= this.jumpStep;
                  if (!this.canScrollVertically()) {
                     this.playerY += this.jumpStep;
                  }
               }
            } else {
               // Falling mirrors the rise: at the apex jumpTick equals jumpLimit, so the first
               // fall step is 0 and each later one is 1 larger, capped at 6. jumpTick keeps
               // falling below zero, and this block does not end the jump.
               this.jumpStep = this.jumpLimit - this.jumpTick--;
               if (this.jumpStep > 6) {
                  this.jumpStep = 6;
               }

               if (!stuckTop && !stuckLeft && !stuckRight) {
                  this.playerY += this.jumpStep;
                  if (!this.canScrollVertically()) {
                     this.playerY -= this.jumpStep;
                  }
               }
            }

            // With jumpFrameDelay 2, the frame changes every 4th tick. Jump frames clamp to 0..4
            // and do not wrap, unlike walk frames.
            if (this.jumpFrameTick > this.jumpFrameDelay) {
               if (facingLeft) {
                  --this.jumpFrame;
                  if (this.jumpFrame < 0) {
                     this.jumpFrame = 0;
                  }
               }

               if (facingRight) {
                  ++this.jumpFrame;
                  if (this.jumpFrame > 4) {
                     this.jumpFrame = 4;
                  }
               }

               this.jumpFrameTick = 0;
            } else {
               ++this.jumpFrameTick;
            }
         }

         if (this.walking) {
            this.moveSpeed = this.runSpeed;
            if (this.leftKeyHeld && !this.stuck) {
               // This reduces to a jump with a set direction, or being stunned. Then the held key
               // adds nothing, because the jump's own drift above moves the player. On the ground,
               // or in a straight-up jump, the full run speed applies in the else branch.
               if (this.jumping && (!this.jumping || this.movingLeft || this.movingRight || itemSelectMode)) {
                  if (!effectActive && !itemSelectMode && !this.movingLeft && !this.movingRight) {
                     if (!effectActive) {
                        --this.playerX;
                     }

                     if (!this.canScrollHorizontally()) {
                        ++this.playerX;
                     }
                  }
               } else if (!effectActive) {
                  this.playerX -= this.moveSpeed;
                  if (!this.canScrollHorizontally()) {
                     this.playerX += this.moveSpeed;
                  }
               }
            }

            if (this.rightKeyHeld && !this.stuck) {
               if (this.jumping && (!this.jumping || this.movingLeft || this.movingRight || itemSelectMode)) {
                  if (!effectActive && !itemSelectMode && !this.movingLeft && !this.movingRight) {
                     ++this.playerX;
                     if (!this.canScrollHorizontally()) {
                        --this.playerX;
                     }
                  }
               } else if (!effectActive) {
                  this.playerX += this.moveSpeed;
                  if (!this.canScrollHorizontally()) {
                     this.playerX -= this.moveSpeed;
                  }
               }
            }
         }

         // walking animation
         if (!this.stuck && this.walking || this.gravityOn) {
            if (this.walking || this.gravityOn) {
               // Walk frames advance every other tick and wrap through 0..4. Left steps the frame
               // backward and right steps it forward.
               if (this.walkFrameTick > 0) {
                  if (!this.stuck && this.leftKeyHeld) {
                     --this.walkFrame;
                     if (this.walkFrame < 0) {
                        this.walkFrame = 4;
                     }
                  }

                  if (!this.stuck && this.rightKeyHeld) {
                     ++this.walkFrame;
                     if (this.walkFrame > 4) {
                        this.walkFrame = 0;
                     }
                  }

                  this.walkFrameTick = 0;
               } else {
                  ++this.walkFrameTick;
               }

               // Movement ends only when no direction is held, the frame is back at 0, and no jump
               // is running.
               if (!this.leftKeyHeld && !this.rightKeyHeld && this.walkFrame == 0 && !this.jumping) {
                  this.walking = false;
                  this.moveSpeed = 0;
               }
            }
         }

         // ladder movement
         if (this.stuck && !itemSelectMode && !effectActive) {
            if (this.climbUp && (this.leftToTop || this.rightToTop)) {
               if (!itemSelectMode) {
                  this.playerY -= this.climbSpeed;
                  if (!this.canScrollVertically()) {
                     this.playerY += this.climbSpeed;
                  }
               }

               // Climbing up steps the frame backward, and climbing down steps it forward, using
               // the same every-other-tick rate.
               if (this.walkFrameTick > 0) {
                  --this.walkFrame;
                  if (this.walkFrame < 0) {
                     this.walkFrame = 4;
                  }

                  this.walkFrameTick = 0;
               } else {
                  ++this.walkFrameTick;
               }
            }

            if (this.climbDown && (this.leftToBottom || this.rightToBottom)) {
               if (!itemSelectMode) {
                  this.playerY += this.climbSpeed;
                  if (!this.canScrollVertically()) {
                     this.playerY -= this.climbSpeed;
                  }
               }

               if (this.walkFrameTick > 0) {
                  ++this.walkFrame;
                  if (this.walkFrame > 4) {
                     this.walkFrame = 0;
                  }

                  this.walkFrameTick = 0;
               } else {
                  ++this.walkFrameTick;
               }
            }

            // Sideways moves on a ladder use climbSpeed, not the run speed.
            if (stuckTop || stuckBottom) {
               if (this.leftKeyHeld) {
                  this.playerX -= this.climbSpeed;
                  if (!this.canScrollHorizontally()) {
                     this.playerX += this.climbSpeed;
                  }

                  if (this.walkFrameTick > 0) {
                     --this.walkFrame;
                     if (this.walkFrame < 0) {
                        this.walkFrame = 4;
                     }

                     this.walkFrameTick = 0;
                  } else {
                     ++this.walkFrameTick;
                  }
               }

               if (this.rightKeyHeld) {
                  this.playerX += this.climbSpeed;
                  if (!this.canScrollHorizontally()) {
                     this.playerX -= this.climbSpeed;
                  }

                  if (this.walkFrameTick > 0) {
                     ++this.walkFrame;
                     if (this.walkFrame > 4) {
                        this.walkFrame = 0;
                     }

                     this.walkFrameTick = 0;
                  } else {
                     ++this.walkFrameTick;
                  }
               }
            }
         }

         if (!this.walking && !this.jumping) {
            if (!this.stuck) {
               this.walkFrame = 0;
            }

            this.moveSpeed = 0;
            if (!this.stuck && !this.playerDying && !this.gravityOn) {
               this.idle = true;
            }
         }

         // idle is true only when standing still and not stuck, with time not up and no forced
         // animation.
         if (this.gravityOn || this.stuck || this.playerDying || this.walking || this.jumping) {
            this.idle = false;
         }

         // speed boost wears off back to the normal run speed
         if (this.boosted) {
            // With boostDecayDelay 10, runSpeed drops by 1 every 12 ticks. For example, 7 falls to the
            // floor of 4 in 36 ticks, and reaching 4 ends the boost.
            if (this.boostTick > this.boostDecayDelay) {
               --this.runSpeed;
               if (this.runSpeed <= 4) {
                  this.runSpeed = 4;
                  this.boosted = false;
               }

               this.boostTick = 0;
               return;
            }

            ++this.boostTick;
         }
      }
   }

   public final void hideNotify() {
      this.midlet.firstRun = false;
      // tick does nothing while running is false. The flag is static, so it is shared by every
      // canvas.
      running = false;
      SoundPlayer.stop();
   }

   public final void showNotify() {
   }

   /**
    * Draws the text four times, each offset by one pixel, in the outline color, then once on top
    * in the text color. The Graphics color is left set to textColor.
    */
   public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor, int outlineColor, int textColor) {
      graphics.setColor(outlineColor);
      graphics.drawString(text, x - 1, y, anchor);
      graphics.drawString(text, x + 1, y, anchor);
      graphics.drawString(text, x, y - 1, anchor);
      graphics.drawString(text, x, y + 1, anchor);
      graphics.setColor(textColor);
      graphics.drawString(text, x, y, anchor);
   }
    /**
     * Draws one frame of the screen selected by state, and also advances that screen's animation
     * and game logic, so each repaint is one game tick. The noSaveFound banner is drawn last, on top
     * of every screen, including the pause screen.
     */
    public final void paint(Graphics g) {
        // Set on every call, because the Graphics passed to paint starts with the default font.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // 不显示存档提示时释放其图片
        if (!this.saveNoticeShown && this.saveNoticeImage != null) {
            // Released on every frame while the save prompt is off, so the image is loaded from
            // file again each time the prompt returns.
            this.saveNoticeImage = null;
        }
        // 清背景
        g.setColor(0, 0, 0);
        // The clip is widened to the whole screen so the black fill covers everything, even when
        // only part of the screen was asked to repaint.
        g.setClip(0, 0, Screen.width, Screen.height);
        g.fillRect(0, 0, Screen.width, Screen.height);

        // The pause screen replaces the current screen without changing state, so resuming
        // continues where play stopped.
        if (!running) {
            g.setColor(0x0000);
            g.fillRect(0, 0, Screen.width, Screen.height);
            g.setColor(0xffffff); // 白色字体
            // Both lines share one centre point. The BOTTOM and TOP anchors put one just above the
            // middle and one just below it.
            g.drawString("游戏暂停中", (Screen.width >> 1), (Screen.height >> 1),
                    Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("按任意键继续游戏", (Screen.width >> 1), (Screen.height >> 1),
                    Graphics.HCENTER | Graphics.TOP);
        } else {
            switch (state) {
                case 0: // 游戏演示动画
                    // 执行演示动画
                    this.splashScreen.paint(g);
                    if (this.splashScreen.done) // 如果演示执行完毕，则跳转欢迎界面
                    {
                        // The menu is drawn from the next paint on.
                        state = 1;
                    }
                    break;
                case 1: {
                    /* 此处绘制菜单 */
                    // 清卡片资源
                    if (this.cardScreen != null) {
                        // Entering the menu drops the card screen, village map, HUD and background
                        // image, so only the menu's images stay referenced.
                        this.cardScreen = null;
                    }
                    if (this.titleMenu == null) {
                        this.titleMenu = new MenuScene();
                        // From the second time the menu scene is created onward, delay(10) runs
                        // first.
                        if (this.titleMenuCreated) {
                            delay(10);
                        }
                        this.titleMenuCreated = true;
                    }

                    if (this.villageMap != null) {
                        this.villageMap.releaseImages();
                        this.villageMap = null;
                    }

                    if (this.shopPanel != null) {
                        this.shopPanel.releaseImages();
                        this.shopPanel = null;
                    }
                    // 清空背景图片
                    if (this.backgroundImage != null) {
                        this.backgroundImage = null;
                    }

                    // 绘制欢迎动画
                    MenuScene scene = this.titleMenu;
                    g.setColor(0, 0, 0);
                    g.setClip(0, 0, Screen.width, Screen.height);
                    g.drawImage(scene.background, 0, 0, Graphics.TOP | Graphics.LEFT);
                    if (scene.sparklesOn) {
                        // 随机位置闪烁的星光
                        for (int i = 0; i < 4; i++) {
                            // Exactly four sparkles are handled, so scene.sparkles needs at least
                            // four entries.
                            Sparkle sparkle = scene.sparkles[i];
                            if (!sparkle.visible) {
                                if (sparkle.wait > sparkle.waitLimit) {
                                    sparkle.visible = true;
                                    sparkle.x = Math.abs(scene.random.nextInt() % Screen.width);
                                    sparkle.y = Math.abs(scene.random.nextInt() % Screen.height);
                                    sparkle.wait = 0;
                                    // The next hidden interval is 10..29 frames.
                                    sparkle.waitLimit = (byte) (Math.abs(scene.random.nextInt() % 20) + 10);
                                } else {
                                    sparkle.wait++;
                                }
                            }
                            if (sparkle.visible) {
                                // Each sparkle image holds two frames side by side. The clip is
                                // one frame wide, and shifting the image left by frame * (width /
                                // 2) brings the current frame into view.
                                g.setClip(sparkle.x, sparkle.y, scene.sparkleImages[0].getWidth() / 2,
                                        scene.sparkleImages[0].getHeight());
                                // Even sparkles use image 0 and odd ones use image 1. The clip and
                                // the shift take their size from image 0, so both images need the
                                // same size.
                                g.drawImage(scene.sparkleImages[i % 2],
                                        sparkle.x - sparkle.frame * scene.sparkleImages[0].getWidth() / 2, sparkle.y,
                                        Graphics.TOP | Graphics.LEFT);
                                // Each frame is held for tickLimit + 1 ticks. After frame 1 the
                                // sparkle hides and starts waiting again.
                                if (sparkle.tick > sparkle.tickLimit) {
                                    sparkle.frame++;
                                    if (sparkle.frame > 1) {
                                        sparkle.frame = 0;
                                        sparkle.visible = false;
                                    }
                                    sparkle.tick = 0;
                                } else {
                                    sparkle.tick++;
                                }
                            }
                        }
                        // 闪烁的提示图片
                        if (scene.promptVisible) {
                            // The prompt is drawn while blinkCounter is below half the period. The
                            // counter resets after reaching the period and then counts from 1.
                            // With a period of 20, it is visible at counts 1..9 and hidden at
                            // 10..20.
                            if (scene.blinkCounter < scene.blinkPeriod / 2) {
                                g.setClip(Screen.width / 2 - scene.promptImage.getWidth() / 2,
                                        Screen.height - 40 - scene.promptImage.getHeight() / 2,
                                        scene.promptImage.getWidth(), scene.promptImage.getHeight());
                                g.drawImage(scene.promptImage, Screen.width / 2, Screen.height - 40,
                                        Graphics.HCENTER | Graphics.VCENTER);
                            }
                            if (scene.blinkCounter >= scene.blinkPeriod) {
                                scene.blinkCounter = 0;
                            }
                            scene.blinkCounter++;
                        }
                    }
                    if (scene.menuVisible) {
                        int left = Screen.width / 2 + 10;
                        Image menuImage = scene.menuImage;
                        g.setClip(0, 0, Screen.width, Screen.height);
                        if (scene.cursorShown) {
                            // 选中项的边框及阴影
                            g.setColor(255, 255, 255);
                            // menuImage holds seven rows stacked vertically, each height / 7. The
                            // white box surrounds row selectedIndex.
                            g.drawRect(scene.menuX - 4 + left,
                                    scene.menuY + 30 - 2 + scene.selectedIndex * menuImage.getHeight() / 7,
                                    menuImage.getWidth() + 6, menuImage.getHeight() / 7 - 1);
                            g.setColor(0, 0, 0);
                            // These black lines, one pixel apart below and to the right of the
                            // box, form a 2 px shadow.
                            g.drawLine(scene.menuX - 2 + left,
                                    scene.menuY + 30 - 2 + scene.selectedIndex * menuImage.getHeight() / 7
                                            + menuImage.getHeight() / 7,
                                    scene.menuX - 2 + menuImage.getWidth() + 4 + left,
                                    scene.menuY - 2 + 30 + scene.selectedIndex * menuImage.getHeight() / 7
                                            + menuImage.getHeight() / 7);
                            g.drawLine(scene.menuX - 2 + left,
                                    scene.menuY + 30 - 2 + scene.selectedIndex * menuImage.getHeight() / 7
                                            + menuImage.getHeight() / 7 + 1,
                                    scene.menuX - 2 + menuImage.getWidth() + 4 + left,
                                    scene.menuY - 2 + 30 + scene.selectedIndex * menuImage.getHeight() / 7
                                            + menuImage.getHeight() / 7 + 1);
                            g.drawLine(scene.menuX - 2 + left + menuImage.getWidth() + 5,
                                    scene.menuY + 30 + scene.selectedIndex * menuImage.getHeight() / 7,
                                    scene.menuX - 2 + menuImage.getWidth() + 5 + left,
                                    scene.menuY + 30 + scene.selectedIndex * menuImage.getHeight() / 7
                                            + menuImage.getHeight() / 7 - 1);
                            g.drawLine(scene.menuX - 2 + left + menuImage.getWidth() + 6,
                                    scene.menuY + 30 + scene.selectedIndex * menuImage.getHeight() / 7,
                                    scene.menuX - 2 + menuImage.getWidth() + 6 + left,
                                    scene.menuY + 30 + scene.selectedIndex * menuImage.getHeight() / 7
                                            + menuImage.getHeight() / 7 - 1);
                        }
                        // 菜单的边框及阴影
                        g.setColor(255, 255, 255);
                        // The frame starts 5 px above the menu image. With menuHeight capped at
                        // height + 5, its bottom edge meets the image's bottom edge.
                        g.drawRect(scene.menuX - 5 + left, scene.menuY + 30 - 5, menuImage.getWidth() + 10,
                                scene.menuHeight);
                        g.setColor(0, 0, 0);
                        g.drawLine(scene.menuX - 3 + left, scene.menuY + 30 - 5 + scene.menuHeight + 1,
                                scene.menuX + left - 3 + menuImage.getWidth() + 8,
                                scene.menuY + 30 - 5 + scene.menuHeight + 1);
                        g.drawLine(scene.menuX - 3 + left, scene.menuY + 30 - 5 + scene.menuHeight + 2,
                                scene.menuX + left - 3 + menuImage.getWidth() + 8,
                                scene.menuY + 30 - 5 + scene.menuHeight + 2);
                        g.drawLine(scene.menuX - 3 + left + menuImage.getWidth() + 9, scene.menuY + 30 - 3,
                                scene.menuX + left - 3 + menuImage.getWidth() + 9,
                                scene.menuY + 30 - 3 + scene.menuHeight);
                        g.drawLine(scene.menuX - 3 + left + menuImage.getWidth() + 10, scene.menuY + 30 - 3,
                                scene.menuX + left - 3 + menuImage.getWidth() + 10,
                                scene.menuY + 30 - 3 + scene.menuHeight);
                        g.setClip(scene.menuX + left, scene.menuY + 30, menuImage.getWidth(), scene.menuHeight);
                        // 逐行展开菜单
                        for (int row = 0; row < scene.revealedRows + 1; row++) {
                            g.setClip(scene.menuX + left, scene.menuY + 30 + row * menuImage.getHeight() / 7,
                                    menuImage.getWidth(), scene.rowHeights[row]);
                            // The image is placed so that the bottom rowHeights[row] pixels of row
                            // `row` show at the top of its slot, which makes each row slide down
                            // into place as it grows. The two row * h/7 terms cancel. For example,
                            // with h = 140 (row height 20) and rowHeights[row] = 6, the image top
                            // sits at tipPage + 30 - 14.
                            g.drawImage(menuImage, scene.menuX + left,
                                    scene.menuY + 30 - menuImage.getHeight() / 7 + scene.rowHeights[row]
                                            + row * menuImage.getHeight() / 7 + menuImage.getHeight()
                                            - row * menuImage.getHeight() / 7,
                                    Graphics.BOTTOM | Graphics.LEFT);
                            // A row grows by 2 px per frame only once the row above it is fully
                            // open. menuHeight grows with it only while the last row being
                            // revealed is growing, so the outer frame opens together with the
                            // rows.
                            if (row == 0 || row != 0 && scene.rowHeights[row - 1] == menuImage.getHeight() / 7) {
                                scene.rowHeights[row] += 2;
                                if (row == scene.revealedRows) {
                                    scene.menuHeight += 2;
                                }
                            }
                            if (scene.rowHeights[row] > menuImage.getHeight() / 7) {
                                scene.rowHeights[row] = menuImage.getHeight() / 7;
                                if (row == scene.revealedRows) {
                                    scene.revealedRows++;
                                }
                                // Row index 6 is the seventh and last row of the sheet.
                                if (scene.revealedRows > 6) {
                                    scene.revealedRows = 6;
                                }
                            }
                        }
                        // The cursor appears, with the first item selected, only once the whole
                        // menu has opened, and only the first time that happens.
                        if (scene.menuHeight > menuImage.getHeight() + 5) {
                            scene.menuHeight = menuImage.getHeight() + 5;
                            if (!scene.cursorShown) {
                                scene.cursorShown = true;
                                scene.selectedIndex = 0;
                            }
                        }
                        // While the menu is shown, the countdown and prompt logic below are
                        // skipped.
                        break;
                    }
                    // This runs only while the menu is hidden, because the menu branch breaks out
                    // above. tickCounter alternates between 0 and 1, so countdown drops once every
                    // other frame.
                    if (scene.tickCounter > 0) {
                        scene.countdown--;
                        if (scene.countdown < 0) {
                            scene.countdown = 0;
                            scene.sparklesOn = true;
                            // 所有分组都停止动画后显示提示
                            for (int i = 0; i < scene.groups.length; i++) {
                                ItemGroup group = scene.groups[i];
                                boolean settled = true;
                                for (int j = 0; j < group.items.length; j++) {
                                    if (group.items[j].flag) {
                                        settled = false;
                                        break;
                                    }
                                }
                                if (!settled) {
                                    break;
                                }
                                if (i == scene.groups.length - 1) {
                                    scene.promptVisible = true;
                                }
                            }
                        }
                        scene.tickCounter = 0;
                        break;
                    }
                    scene.tickCounter++;
                    break;
                }
                case 2:
                    /* 此处绘制游戏 */
                    // 清屏
                    g.setColor(0, 0, 0);
                    // 显示读取资源
                    if (!inGame) {
                        if (this.loadingBgImage == null) {
                            try {
                                this.loadingBgImage = Image.createImage("/village/juqingbg.png");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        g.setClip(0, 0, Screen.width, Screen.height);
                        g.drawImage(this.loadingBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        // Progress is facing out of 50. For example, a facing of 25
                        // shows 50%.
                        g.drawString(new StringBuffer("\u8bfb\u53d6\u4e2d...")
                                .append((loadProgress * 100) / 50).append("%").toString(), Screen.width / 2,
                                (Screen.height / 2) - 20, Graphics.TOP | Graphics.HCENTER);
                        drawOutlinedText(g, new StringBuffer("\u7b2c ").append(level).append(" \u5173")
                                .toString(), Screen.width / 2, 30, Graphics.TOP | Graphics.HCENTER, 0xffa700,
                                0xffffff);
                        // The four intro texts repeat every four levels, so levels 1 and 5 share
                        // text 0. level must be at least 1 here, or the index becomes negative.
                        TextRenderer.drawWrapped(g, introTexts[(level - 1) % 4],
                                Screen.width - TextRenderer.cjkWidth, 0, Screen.height / 2 + 20,
                                TextRenderer.lineHeight, 0x091e86, 0xffffff, (byte) (Graphics.TOP | Graphics.LEFT));
                    }
                    // On the first pass through state 2 this is still false, so only the loading
                    // screen is drawn. It is set at the end of the case, so from the second frame
                    // on, resources are released and loading goes ahead behind a screen that is
                    // already visible.
                    if (this.introDrawn) {
                        if (!inGame) {
                            // 清图片资源
                            if (this.titleMenu != null) {
                                MenuScene scene = this.titleMenu;
                                scene.menuImage = null;
                                scene.background = null;
                                scene.sparkleImages = null;
                                scene.promptImage = null;
                                scene.groups = null;
                                // References to the menu images are dropped before the collector
                                // is asked to run, so that memory can be reclaimed before the
                                // level loads.
                                System.gc();
                                this.titleMenu = null;
                                System.gc();
                            }
                            if (this.villageMap != null) {
                                this.villageMap.releaseImages();
                                this.villageMap = null;
                            }
                            // 绘制游戏提示动画
                            if (!this.gameTipDone) {
                                g.setClip(0, 0, Screen.width, Screen.height);
                                if (this.tipImage == null) {
                                    try {
                                        this.tipImage = Image.createImage("/gametip/1.png");
                                    } catch (IOException ex) {
                                        System.out.println("img_teach is not found");
                                    }
                                }
                                // tipTimer counts the frames the tip image has been shown, stopping
                                // at 10.
                                this.tipTimer++;
                                if (this.tipTimer > 10) {
                                    this.tipTimer = 10;
                                }
                                // 绘制游戏指令
                                g.drawImage(this.tipImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                            } else {
                                // Called once per frame until inGame becomes true.
                                loadNextAsset();
                            }
                        }
                        if (inGame) {
                            if (!this.outOfLives) {
                                // 正在游戏
                                if (!gameMenuOpen) {
                                    // The in-game frame runs in a fixed order: terrain, time bar,
                                    // camera and player movement, enemies, gravity, blocks,
                                    // bubbles, then the player. Later draws cover earlier ones.
                                    if (this.loadingBgImage != null) {
                                        this.loadingBgImage = null;
                                    }
                                    // 绘制地形
                                    paintSky(g);
                                    // 绘制水果计时槽
                                    paintBalls(g);
                                    // X轴、Y轴移动控制
                                    if (!this.playerDying && !this.pickupLocked && !this.levelDone) {
                                        // X轴运动控制算法
                                        if (this.canMoveX) {
                                            // 移动X轴
                                            if (this.leftKeyHeld && !this.climbUp && !this.climbDown
                                                    && (!this.movingRight && this.jumping || !this.jumping)
                                                    || this.movingLeft && this.jumping && !stuckLeft && !stuckRight
                                                            && !this.collectedItem) {
                                                // Because && binds tighter than ||, the stuckLeft,
                                                // stuckRight and collectedItem checks in the test
                                                // above apply only to its second alternative. The
                                                // rightward test below applies its checks to both
                                                // alternatives. The shift is moveSpeed when
                                                // neither active nor jumping, climbSpeed when
                                                // active, and moveSpeed as well when jumping, so
                                                // both are added when active and jumping.
                                                if (!this.stuck && !this.jumping) {
                                                    this.offsetX += this.moveSpeed;
                                                }
                                                if (this.stuck || this.jumping) {
                                                    if (this.stuck) {
                                                        this.offsetX += this.climbSpeed;
                                                    }
                                                    if (this.jumping) {
                                                        // This raises the field itself, so moveSpeed stays
                                                        // at least 2 for every later frame, not only for
                                                        // this jump.
                                                        if (this.moveSpeed < 2) {
                                                            this.moveSpeed = 2;
                                                        }
                                                        this.offsetX += this.moveSpeed;
                                                    }
                                                }
                                            }
                                            // Mirror of the leftward shift, with collectedCoin in
                                            // place of collectedItem, and with all three flags
                                            // applying to both alternatives.
                                            if ((this.rightKeyHeld && !this.climbUp && !this.climbDown
                                                    && (!this.movingLeft && this.jumping || !this.jumping)
                                                    || this.movingRight && this.jumping) && !this.collectedCoin
                                                    && !stuckLeft && !stuckRight) {
                                                if (!this.stuck && !this.jumping) {
                                                    this.offsetX -= this.moveSpeed;
                                                }
                                                if (this.stuck || this.jumping) {
                                                    if (this.stuck) {
                                                        this.offsetX -= this.climbSpeed;
                                                    }
                                                    if (this.jumping) {
                                                        if (this.moveSpeed < 2) {
                                                            this.moveSpeed = 2;
                                                        }
                                                        this.offsetX -= this.moveSpeed;
                                                    }
                                                }
                                            }
                                            // 中心行走控制
                                            if (!this.rightKeyHeld && !this.leftKeyHeld && (stuckLeft || stuckRight)
                                                    && this.offsetX > -(this.mapCols * 16 - Screen.width)
                                                    && this.offsetX < 38) {
                                                // Pulls the player back into the 70..86 screen band.
                                                // offsetX and playerX change by the same amount, so
                                                // the world position (playerX - offsetX) is
                                                // unchanged. For example, with playerX 90 and
                                                // climbSpeed 2, playerX becomes 88 and offsetX drops
                                                // by 2.
                                                if (this.playerX > 86) {
                                                    this.offsetX -= this.climbSpeed;
                                                    this.playerX -= this.climbSpeed;
                                                }
                                                if (this.playerX < 70) {
                                                    this.offsetX += this.climbSpeed;
                                                    this.playerX += this.climbSpeed;
                                                }
                                            }
                                        } else {
                                            // The same recentring as above, but when canMoveX is
                                            // off it also runs while idle.
                                            if (!this.rightKeyHeld && !this.leftKeyHeld && (stuckLeft || stuckRight
                                                    || this.idle)
                                                    && this.offsetX > -(this.mapCols * 16 - Screen.width)
                                                    && this.offsetX < 38) {
                                                if (this.playerX > 86) {
                                                    this.offsetX -= this.climbSpeed;
                                                    this.playerX -= this.climbSpeed;
                                                }
                                                if (this.playerX < 70) {
                                                    this.offsetX += this.climbSpeed;
                                                    this.playerX += this.climbSpeed;
                                                }
                                            }
                                        }
                                        // Y轴
                                        if (this.canMoveY) {
                                            // 重力
                                            if (this.gravityOn) {
                                                // Gravity scrolls the map by the current dropSpeed.
                                                this.offsetY -= this.dropSpeed;
                                            }
                                            // 向上移动
                                            if ((this.leftToTop || this.rightToTop) && this.playerY <= scrollBottomY) {
                                                this.offsetY += this.climbSpeed;
                                            }
                                            // 向下移动
                                            if ((this.leftToBottom || this.rightToBottom) && this.playerY >= scrollTopY) {
                                                this.offsetY -= this.climbSpeed;
                                            }
                                            // A jump moves the camera by jumpStep each frame, in a
                                            // direction set by jumpRising. stuckTop suppresses
                                            // this.
                                            if (this.jumping && this.jumpRising && !stuckTop) {
                                                this.offsetY += this.jumpStep;
                                            } else if (this.jumping && !this.jumpRising && !stuckTop) {
                                                this.offsetY -= this.jumpStep;
                                            }
                                            // 这个表示这个星星可以在地图上面转悠，不在正中间。
                                            if (!stuckLeft && !stuckRight && !this.jumping) {
                                                // Keeps playerY in the band from scrollTopY to scrollBottomY
                                                // by moving player and camera together. This runs
                                                // only when no attack, bump or jump is in progress.
                                                if (this.playerY > scrollBottomY && !this.jumping) {
                                                    this.offsetY -= this.climbSpeed;
                                                    this.playerY -= this.climbSpeed;
                                                }
                                                if (this.playerY < scrollTopY && !this.jumping) {
                                                    this.offsetY += this.climbSpeed;
                                                    this.playerY += this.climbSpeed;
                                                }
                                                // 中心行走控制
                                                if ((stuckLeft || stuckRight)
                                                        && this.offsetY > -(this.mapRows * this.tileHeight - playfieldBottom)
                                                        && this.offsetY < 0) {
                                                    if (this.playerY <= scrollTopY) {
                                                        this.offsetY += this.climbSpeed;
                                                        this.playerY += this.climbSpeed;
                                                    }
                                                    if (this.playerY > scrollBottomY) {
                                                        this.offsetY -= this.climbSpeed;
                                                        this.playerY -= this.climbSpeed;
                                                    }
                                                }
                                            }
                                        } else {
                                            // Y轴中心偏移控制
                                            if ((this.playerY < scrollTopY || this.playerY > scrollBottomY)
                                                    && (!this.jumping && !this.leftToTop && !this.rightToTop
                                                            && !this.leftToBottom && !this.rightToBottom || this.idle)
                                                    && this.offsetY > -(this.mapRows * this.tileHeight - playfieldBottom)
                                                    && this.offsetY < 0) {
                                                // Used when canMoveY is off. Recentring is
                                                // climbSpeed + 4 per frame (6 px when climbSpeed is
                                                // 2), and only while neither jumping nor moving between holds, or idle, and only
                                                // while the camera is not at a vertical limit.
                                                if (this.playerY < scrollTopY) {
                                                    this.offsetY += this.climbSpeed + 4;
                                                    this.playerY += this.climbSpeed + 4;
                                                }
                                                if (this.playerY > scrollBottomY) {
                                                    this.offsetY -= this.climbSpeed + 4;
                                                    this.playerY -= this.climbSpeed + 4;
                                                }
                                            }
                                        }
                                        // 方向控制
                                        if (this.playerX < 38 && !stuckRight) {
                                            this.playerX = 38;
                                        }
                                        // The right limit is the screen width less a fifth of
                                        // walkLeftImage's width. For example, a 240 px screen and a 100
                                        // px image give 220.
                                        if (this.playerX > Screen.width - (this.walkLeftImage.getWidth() / 5)
                                                && !stuckLeft) {
                                            this.playerX = (Screen.width - (this.walkLeftImage.getWidth() / 5));
                                        }
                                        // Hitting the top also clears stuckRight and stuckLeft.
                                        if (this.playerY < 0) {
                                            this.playerY = 0;
                                            stuckRight = false;
                                            stuckLeft = false;
                                        }
                                        // 背景地图,怪物坐标控制控制
                                        if (this.offsetX > 38) {
                                            this.offsetX = 38;
                                            this.canMoveX = false;
                                        }
                                        if (this.offsetX < -(this.mapCols * 16 - Screen.width)) {
                                            this.offsetX = -(this.mapCols * 16 - Screen.width);
                                            this.canMoveX = false;
                                        }
                                        // When the map is shorter than playfieldBottom, the lower limit
                                        // is positive. Both branches then run, and offsetY ends at
                                        // 0. Reaching either limit turns canMoveY off.
                                        if (this.offsetY <= -(this.mapRows * this.tileHeight - playfieldBottom)
                                                || this.offsetY >= 0) {
                                            if (this.offsetY <= -(this.mapRows * this.tileHeight - playfieldBottom)) {
                                                this.offsetY = -(this.mapRows * this.tileHeight - playfieldBottom);
                                            }
                                            if (this.offsetY >= 0) {
                                                this.offsetY = 0;
                                            }
                                            this.canMoveY = false;
                                        }
                                    }
                                    paintSkySprites(g); // 绘制怪物
                                    // 检测怪物是否的碰撞
                                    for (int i = 0; i < this.actors.length; i++) {
                                        // 是否活着，且出现在画面
                                        if (this.actors[i].alive
                                                && (this.actors[i].dx + this.actors[i].startX + this.offsetX) >= 38
                                                        - (this.monsterImages[0].getWidth() / 3)
                                                && (this.actors[i].dx + this.actors[i].startX
                                                        + this.offsetX) <= Screen.width
                                                && (this.actors[i].dy + this.actors[i].startY
                                                        + this.actors[i].fallOffset + this.offsetY) >= 0
                                                && (this.actors[i].dy + this.actors[i].startY
                                                        + this.actors[i].fallOffset + this.offsetY) <= playfieldBottom) {
                                            // Called once for each live enemy whose position falls
                                            // inside the playfield window.
                                            drawEnemies(g);
                                        }
                                        // Enemy movement and animation are frozen while
                                        // playerDying or dead is set. Drawing above still
                                        // happens.
                                        if (this.actors[i].alive && !this.playerDying && !this.levelDone) {
                                            Enemy enemy = this.actors[i];
                                            // 更新怪物活动动画
                                            if (enemy.alive && !enemy.dying) {
                                                if (!enemy.falling) {
                                                    if (enemy.headingLeft) {
                                                        enemy.dx -= 1;
                                                    } else {
                                                        enemy.dx += 1;
                                                    }
                                                }
                                                // The walk animation cycles frames 0..2, advancing
                                                // once every frameDelay + 1 frames.
                                                if (enemy.frameTick > enemy.frameDelay) {
                                                    enemy.frame++;
                                                    if (enemy.frame > 2) {
                                                        enemy.frame = 0;
                                                    }
                                                    enemy.frameTick = 0;
                                                } else {
                                                    enemy.frameTick++;
                                                }
                                                if (enemy.falling) {
                                                    // The fall proceeds 2 px per frame. After 16 px (8
                                                    // frames), the drop is moved into dy as one whole
                                                    // tile.
                                                    enemy.fallOffset += 2;
                                                    if (enemy.fallOffset >= 16) {
                                                        enemy.fallOffset = 0;
                                                        enemy.dy += 16;
                                                        enemy.falling = false;
                                                    }
                                                }
                                            }
                                            // 更新怪物死亡动画
                                            if (enemy.dying) {
                                                // The death animation runs frames 0..7, each held
                                                // for deathDelay + 1 frames. After that the enemy is
                                                // no longer alive.
                                                if (enemy.deathTick > enemy.deathDelay) {
                                                    enemy.deathFrame++;
                                                    if (enemy.deathFrame > 7) {
                                                        enemy.deathFrame = 0;
                                                        enemy.alive = false;
                                                        enemy.dying = false;
                                                    }
                                                    enemy.deathTick = 0;
                                                } else {
                                                    enemy.deathTick++;
                                                }
                                            }
                                            // 更新怪物所在的格子
                                            this.actors[i].col = (this.actors[i].startX + this.actors[i].dx) / 16;
                                            this.actors[i].row = (this.actors[i].startY + this.actors[i].dy) / 16;
                                            // 检测怪物是否需要改变方向或者掉落
                                            int row = this.actors[i].row;
                                            int col = this.actors[i].col;
                                            // 掉落
                                            if (col + 1 < mapCols && row + 1 < mapRows
                                                    && mapData[row + 1][col + 1] == 0
                                                    && mapData[row + 1][col] == 0) {
                                                if (!actors[i].falling) {
                                                    // A fall starts only when the enemy is exactly
                                                    // aligned to its tile column. Walking is 1 px per
                                                    // frame, so this alignment is always reached. At the
                                                    // last column or last row this test never triggers.
                                                    if (actors[i].startX
                                                            + actors[i].dx == col * tileWidth) {
                                                        actors[i].falling = true;
                                                    }
                                                }
                                            }

                                            // 要不要改变方向
                                            if (this.actors[i].headingLeft) {
                                                // Tiles in cells are built lazily from mapData the
                                                // first time an enemy looks at them. The index is
                                                // row * mapCols + col (row-major).
                                                if (col - 1 >= 0 && row < this.mapRows
                                                        && this.mapData[row][col - 1] != 0) {
                                                    if (this.cells[(row * mapCols) + (col - 1)] == null
                                                            && this.cells[(row * mapCols) + (col - 1)] == null) {
                                                        this.cells[(row * mapCols) + (col - 1)] = new Tile();
                                                        this.cells[(row * mapCols)
                                                                + (col - 1)].type = (byte) this.mapData[row][col
                                                                        - 1];
                                                        if (this.cells[(row * mapCols)
                                                                + (col - 1)].type != 0) {
                                                            this.cells[(row * mapCols)
                                                                    + (col - 1)].solid = true;
                                                        }
                                                        this.cells[(row * mapCols) + (col - 1)].x = (short) ((col - 1)
                                                                << 4);
                                                    }
                                                }
                                                if (col - 1 >= 0 && row < this.mapRows
                                                        && this.cells[(row * mapCols) + (col - 1)] != null) {
                                                    // Only tiles with |type| <= 7 turn an enemy around.
                                                    // Any other tile type is walked through.
                                                    if (Math.abs(this.cells[(row * mapCols) + (col
                                                            - 1)].type) <= 7) {
                                                        if (this.cells[(row * mapCols)
                                                                + (col - 1)].solid) {
                                                            // Heading left, the enemy turns once its left edge
                                                            // reaches the right edge of the tile (x + 16).
                                                            if (this.actors[i].startX
                                                                    + this.actors[i].dx <= this.cells[(row
                                                                            * mapCols) + (col - 1)].x
                                                                            + 16) {
                                                                this.actors[i].headingLeft = false;
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Heading right, both of the next two columns (col +
                                                // 1 and col + 2) are checked, because the enemy is
                                                // wider than zero and would otherwise reach col + 2
                                                // before its own column changes.
                                                if (col + 2 < this.mapCols && row < this.mapRows
                                                        && this.mapData[row][col + 2] != 0) {
                                                    if (this.cells[(row * mapCols) + (col + 2)] == null
                                                            && this.cells[(row * mapCols) + (col + 2)] == null) {
                                                        this.cells[(row * mapCols) + (col + 2)] = new Tile();
                                                        this.cells[(row * mapCols)
                                                                + (col + 2)].type = (byte) this.mapData[row][col
                                                                        + 2];
                                                        if (this.cells[(row * mapCols)
                                                                + (col + 2)].type != 0) {
                                                            this.cells[(row * mapCols)
                                                                    + (col + 2)].solid = true;
                                                        }
                                                        this.cells[(row * mapCols) + (col + 2)].x = (short) ((col + 2)
                                                                << 4);
                                                    }
                                                }
                                                if (col + 1 < this.mapCols && row < this.mapRows
                                                        && this.mapData[row][col + 1] != 0) {
                                                    if (this.cells[(row * mapCols) + (col + 1)] == null
                                                            && this.cells[(row * mapCols) + (col + 1)] == null) {
                                                        this.cells[(row * mapCols) + (col + 1)] = new Tile();
                                                        this.cells[(row * mapCols)
                                                                + (col + 1)].type = (byte) this.mapData[row][col
                                                                        + 1];
                                                        if (this.cells[(row * mapCols)
                                                                + (col + 1)].type != 0) {
                                                            this.cells[(row * mapCols)
                                                                    + (col + 1)].solid = true;
                                                        }
                                                        this.cells[(row * mapCols) + (col + 1)].x = (short) ((col + 1)
                                                                << 4);
                                                    }
                                                }
                                                if (col + 2 < this.mapCols && row < this.mapRows
                                                        && this.cells[(row * mapCols) + (col + 2)] != null) {
                                                    if (Math.abs(this.cells[(row * mapCols) + (col
                                                            + 2)].type) <= 7) {
                                                        if (this.cells[(row * mapCols)
                                                                + (col + 2)].solid) {
                                                            // Turns once the enemy's right edge, taken as x +
                                                            // frames[0] width / 3, reaches the tile's left edge.
                                                            if (this.actors[i].startX
                                                                    + this.actors[i].dx >= this.cells[(row
                                                                            * mapCols) + (col
                                                                                    + 2)].x - (this.monsterImages[0]
                                                                                            .getWidth() / 3)) {
                                                                this.actors[i].headingLeft = true;
                                                            }
                                                        }
                                                    }
                                                }
                                                if (col + 1 < this.mapCols && row < this.mapRows
                                                        && this.cells[(row * mapCols) + (col + 1)] != null) {
                                                    if (Math.abs(this.cells[(row * mapCols) + (col
                                                            + 1)].type) <= 7) {
                                                        if (this.cells[(row * mapCols)
                                                                + (col + 1)].solid) {
                                                            if (this.actors[i].startX
                                                                    + this.actors[i].dx >= this.cells[(row
                                                                            * mapCols) + (col
                                                                                    + 1)].x - (this.monsterImages[0]
                                                                                            .getWidth() / 3)) {
                                                                this.actors[i].headingLeft = true;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            if (this.actors[i].dx + this.actors[i].startX <= 0) {
                                                this.actors[i].headingLeft = false;
                                            }
                                            if ((this.actors[i].dx + this.actors[i].startX + (this.monsterImages[0].getWidth()
                                                    / 3)) >= ((this.mapCols) * this.tileHeight)) {
                                                this.actors[i].headingLeft = true;
                                            }
                                            // An enemy on the bottom row is forced to fall. With
                                            // 30 rows of 16 px this happens at y >= 464, and the
                                            // enemy is dropped at y >= 480 below.
                                            if (this.actors[i].dy
                                                    + this.actors[i].startY >= this.mapRows * this.tileHeight - 16) {
                                                this.actors[i].falling = true;
                                            }
                                            // 检测怪是否在可视窗口外
                                            if (mapRows * tileHeight >= Screen.height) {
                                                // An enemy is removed once it passes the map bottom.
                                                // If the map is shorter than the screen, the screen
                                                // bottom is used instead.
                                                if (this.actors[i].dy + this.actors[i].startY >= mapRows * tileHeight) {
                                                    this.actors[i].alive = false;
                                                }
                                            } else {
                                                if (this.actors[i].dy + this.actors[i].startY >= Screen.height) {
                                                    this.actors[i].alive = false;
                                                }
                                            }
                                        }
                                    }

                                    // 下落
                                    if (this.gravityOn && !this.jumping && !this.levelDone) {
                                        // 限制坠落速度
                                        if (this.dropSpeed > this.maxDropSpeed) {
                                            this.dropSpeed = this.maxDropSpeed;
                                        }
                                        if (!this.stuck) {
                                            // Tries the fall, then steps back if canScrollVertically()
                                            // reports the way blocked. dropSpeed still grows, but
                                            // the cap above trims it again before its next use.
                                            this.playerY += this.dropSpeed;
                                            if (!canScrollVertically()) {
                                                this.playerY -= this.dropSpeed;
                                            }
                                            // Starting from 2 with maxDropSpeed 4, successive frames
                                            // fall 2, 3, 4, 4, 4 px.
                                            this.dropSpeed++;
                                        }
                                    }
                                    paintMap(g);
                                    // 绘制水泡
                                    paintHud(g);
                                    // 绘制泡泡动画后进行逻辑动作
                                    drawStage(g);
                                    // 绘制我星
                                    if (this.levelDone) {
                                        // While dead, only the death animation is drawn. Fruits
                                        // and the player are skipped.
                                        drawResult(g);
                                    } else {
                                        // 绘制水果
                                        drawSlots(g);
                                        drawPlayer(g, this.playerX, this.playerY, false);
                                    }
                                } else {
                                    /* 绘制游戏说明画面 */
                                    if (this.gameMenu == null) {
                                        // On the first frame the cut scene is only created. It is
                                        // painted from the next frame on.
                                        this.gameMenu = new GamePanel();
                                    } else {
                                        this.gameMenu.paint(g);
                                    }
                                }
                            } else {
                                // The new state takes effect on the next paint.
                                state = 8;
                            }
                            // This also runs while the dialog flag is set, because it sits outside
                            // the outOfLives test.
                            if (this.hurryShown) {
                                // 关卡HurryUp
                                if (this.hurryImage == null) {
                                    try {
                                        this.hurryImage = Image.createImage("/GameImg/hurry.png");
                                    } catch (IOException e) {
                                        System.out.println("hurryup is not found");
                                    }
                                }
                                g.setClip(0, 0, Screen.width, Screen.height);
                                g.drawImage(this.hurryImage, this.hurryX, playfieldBottom / 2,
                                        Graphics.LEFT | Graphics.VCENTER);
                                // The image moves 2 px per frame from hurryX until it is fully
                                // off the left edge. For a 240 px screen and a 100 px image, that
                                // takes (240 + 100) / 2 = 170 frames.
                                if (this.hurryX > -this.hurryImage.getWidth()) // 控制图片位置
                                {
                                    this.hurryX -= 2;
                                }
                            }
                        }
                    }
                    // Set on every pass, and never cleared in this method.
                    this.introDrawn = true;
                    break;
                case 3:
                    /* 此处绘制游戏选关画面 */
                    int cx = Screen.width / 2;
                    int cy = Screen.height / 2;
                    // Arrow offsets scale with the number of digits in the level. With charWidth 8
                    // at level 12, the left arrow is centred at cx - 23 and the right arrow at cx
                    // + 24.
                    int charWidth = Font.getDefaultFont().charWidth('8');
                    // 加载图片
                    if (this.backImage == null || this.confirmImage == null) {
                        try {
                            this.confirmImage = Image.createImage("/GameImg/qd.png");
                            this.backImage = Image.createImage("/GameImg/fh.png");
                        } catch (IOException e) {
                            System.out.println("confirm img is not found");
                        }
                    }
                    // 加载箭头图片
                    if (arrowImages == null) {
                        // arrowImages is shared by states 3 to 6 and is loaded only by whichever
                        // of them runs first. Here both arrows come from separate files, while
                        // states 4 to 6 mirror image 0 instead, so the pair in use depends on
                        // which screen was opened first.
                        arrowImages = new Image[2];
                        try {
                            arrowImages[0] = Image.createImage("/GameImg/jiantou.png");
                            arrowImages[1] = Image.createImage("/GameImg/jiantou1.png");
                        } catch (IOException e) {
                            System.out.println("continue img is not found");
                        }
                    }
                    /* 重绘屏幕 */
                    g.setClip(0, 0, Screen.width, Screen.height);
                    // No "previous" arrow is shown at level 1.
                    if (level != 1) {
                        g.drawImage(arrowImages[1],
                                (cx - (charWidth * String.valueOf(level).length() + 7)), cy,
                                Graphics.HCENTER | Graphics.TOP);
                    }
                    drawOutlinedText(g, "\u9009\u62e9\u5173\u5361", cx, cy - 19, Graphics.HCENTER | Graphics.TOP,
                            0xffa700, 0xffffff);
                    drawOutlinedText(g, String.valueOf(level), cx, cy - 1, Graphics.HCENTER | Graphics.TOP, 0xffa700,
                            0xffffff);
                    // No "next" arrow is shown at the highest level, levelMax.
                    if (level != levelMax) {
                        g.drawImage(arrowImages[0], (cx + (charWidth * String.valueOf(level).length() + 8)), cy,
                                Graphics.HCENTER | Graphics.TOP);
                    }

                    g.drawImage(this.confirmImage, 0, Screen.height, Graphics.LEFT | Graphics.BOTTOM);
                    g.drawImage(this.backImage, Screen.width, Screen.height,
                            Graphics.RIGHT | Graphics.BOTTOM);
                    break;
                case 4:
                    /* 此处绘制游戏设置画面 */
                    g.setClip(0, 0, Screen.width, Screen.height);
                    if (this.backgroundImage == null) {
                        try {
                            this.backgroundImage = Image.createImage("/GameImg/itembg.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    g.drawImage(this.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    if (arrowImages == null) {
                        arrowImages = new Image[2];
                        try {
                            arrowImages[0] = Image.createImage("/GameImg/jiantou.png");
                            // The second arrow is image 0 mirrored horizontally.
                            arrowImages[1] = Image.createImage(arrowImages[0], 0, 0, arrowImages[0].getWidth(),
                                    arrowImages[0].getHeight(), Sprite.TRANS_MIRROR);
                        } catch (IOException e) {
                            System.out.println("option img is not found");
                        }
                    }
                    if (this.imgTitle == null) {
                        try {
                            this.imgTitle = Image.createImage("/GameBegin/xuandan.png");
                            // backImage is loaded here only together with imgTitle, so it relies
                            // on imgTitle being null whenever backImage still needs loading.
                            this.backImage = Image.createImage("/GameImg/fh.png");
                        } catch (IOException e) {
                            System.out.println("img_word is not found");
                        }
                    }
                    if (this.speakerImage == null) {
                        try {
                            this.speakerImage = Image.createImage("/GameImg/dalaba.png");
                            this.closeImage = Image.createImage("/GameImg/xx.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // imgTitle holds six captions stacked vertically, each height / 6. The clip
                    // shows one of them, and the y offset selects which one: 20 - 3 * slice shows
                    // slice 3. For example, with height 120 the image is drawn at y -40 and the
                    // clip 20..40 shows image rows 60..80.
                    g.setClip(Screen.width / 2 - this.imgTitle.getWidth() / 2, 20, this.imgTitle.getWidth(),
                            this.imgTitle.getHeight() / 6);
                    g.drawImage(this.imgTitle, Screen.width / 2, 20 - this.imgTitle.getHeight() / 6 * 3,
                            Graphics.HCENTER | Graphics.TOP);
                    g.setClip(0, 0, Screen.width, Screen.height);
                    // 声音开关图标，关闭时叠加叉号
                    g.drawImage(this.speakerImage, Screen.width / 2, 80, Graphics.HCENTER | Graphics.TOP);
                    // When sound is off, the cross image is drawn over the speaker icon at the
                    // same anchor.
                    if (!soundEnabled) {
                        g.drawImage(this.closeImage, Screen.width / 2, 80, Graphics.HCENTER | Graphics.TOP);
                    }
                    g.drawImage(arrowImages[1], Screen.width / 2 - 40, 100,
                            Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(arrowImages[0], Screen.width / 2 + 40, 100,
                            Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(this.backImage, Screen.width, Screen.height,
                            Graphics.RIGHT | Graphics.BOTTOM);
                    break;
                case 5:
                    /* 此处绘制游戏帮助画面 */
                    String helpText = "\u6e38\u620f\u7b80\u4ecb:$   \u4e00\u4e2a\u606c\u9759\u7684\u590f\u591c\uff0c\u5965\u8389\u8587\u5728\u81ea\u5bb6\u7684\u5ead\u9662\u91cc\u6361\u5230\u4e00\u679a\u795e\u5947\u661f\u661f\u6212\u6307\u3002\u6bcf\u5f53\u5979\u6234\u4e0a\u6212\u6307\u4e4b\u65f6\uff0c\u5c31\u4f1a\u53d8\u6210\u4e00\u9897\u81ea\u7531\u98de\u7fd4\u5728 \u5929\u9645\u4e2d\u7684\u661f\u661f\u3002\u4f46\u662f\u6709\u4e00\u6b21\uff0c\u5979\u5374\u4e0d\u614e\u8bef\u5165\u4e86\u4e91\u4e4b\u56fd\u3002\u597d\u5fc3\u7684\u5f69\u4e91\u544a\u8bc9\u5979\uff0c\u53ea\u6709\u67b6\u8d77\u5f69\u8679\u4e4b\u6865\uff0c\u624d\u80fd\u79bb\u5f00\u4e91\u4e4b\u56fd\u2026\u2026$\u64cd\u4f5c\u65b9\u6cd5:$\u6570\u5b57\u952e\u201c2.4.6.8\u201d\u5728\u6e38\u620f\u4e2d\u8fdb\u884c\u79fb\u52a8\u3001\u83dc\u5355\u79fb\u52a8\u3002$\u6570\u5b57\u952e\u201c5\u201d\u5728\u6e38\u620f\u4e2d\u5411\u4e0a\u8df3\u8dc3\u3002$\u6570\u5b57\u952e\u201c1\uff0c3\u201d\u5728\u6e38\u620f\u4e2d\u5de6\u53f3\u8df3\u8dc3\u3002$\u6570\u5b57\u952e\u201c7\u201d\u5728\u6e38\u620f\u4e2d\u9009\u62e9\u9053\u5177\u3002$\u6570\u5b57\u952e\u201c9\u201d\u5728\u6e38\u620f\u4e2d\u975e\u9009\u62e9\u9053\u5177\u72b6\u6001\u65f6\u4f7f\u7528\u9053\u5177\u3002$\u5de6\u8f6f\u952e:\u8c03\u51fa\u83dc\u5355/\u786e\u8ba4/\u8d2d\u4e70$\u53f3\u8f6f\u952e:\u8fd4\u56de$#\u952e\uff1a\u8d2d\u4e70/\u51fa\u552e\u9053\u51777\u79cd\u5f69\u8679\u529b\u91cf\uff1a$\u6bcf\u79cd\u5f69\u5757\u90fd\u6709\u81ea\u5df1\u7684\u5f69\u8679\u529b\u91cf\u3002\u73a9\u5bb6\u8981\u901a\u8fc7\u5229\u7528\u8fd9\u4e9b\u5f69\u8679\u529b\u91cf\u5728\u5173\u5361\u4e2d\u5bfb\u627e\u5f69\u8679\u788e\u7247\u3002$\u8d64\u8272\u5f69\u5757:$\u7206\u70b8\uff0c\u4f1a\u70b8\u6b7b\u4eba\u7684\u54e6\u3002$\u6a59\u8272\u5f69\u5757:$\u77ac\u95f4\u589e\u52a0\u661f\u661f\u7684\u8df3\u8dc3\u529b\u3002(\u5927)$\u9ec4\u8272\u5f69\u5757:$\u77ac\u95f4\u589e\u52a0\u661f\u661f\u7684\u8df3\u8dc3\u529b\u3002(\u5c0f)$\u7eff\u8272\u5f69\u5757:$\u5438\u9644\u661f\u661f\u4f7f\u5176\u4e0d\u4f1a\u81ea\u7531\u843d\u4f53\u3002$\u9752\u8272\u5f69\u5757:$\u77ac\u95f4\u589e\u52a0\u661f\u661f\u79fb\u52a8\u901f\u5ea6\u3002$\u84dd\u8272\u5f69\u5757:$1\u79d2\u540e\u5c06\u4f1a\u6d88\u5931\u3002$\u7d2b\u8272\u5f69\u5757:$\u81ea\u7531\u53d8\u6362\u6210\u53e6\u4e00\u79cd\u989c\u8272\u7684\u5f69\u5757\u3002$\u5de6\u8fb9\u65f6\u95f4\u680f\u8bf4\u660e\uff1a$\u6bcf\u8fc7\u4e00\u6bb5\u65f6\u95f4\u4f1a\u968f\u673a\u6389\u4e0b\u4e00\u4e2a\u5f69\u5757\uff0c\u5f53\u6ee1\u8db3\u67097\u79cd\u4e0d\u540c\u989c\u8272\u7684\u7816\u5757\u65f6\u4f1a\u6d88\u9664\u5e76\u589e\u52a0\u6e38\u620f\u5269\u4f59\u65f6\u95f4\u3002\u5f53\u65f6\u95f4\u680f\u91cc\u7684\u7816\u5757\u5806\u5356\u65f6\u5219\u6e38\u620f\u5931\u8d25\u3002\u6bcf\u6d88\u9664\u4e00\u5757\u7816\u52a0\u4e00\u5b9a\u5206\u6570$\u5206\u6570\u7edf\u8ba1:$\u6bcf\u5173\u7ed3\u675f\u540e\u65f6\u95f4\uff0c\u6c34\u679c\u90fd\u4f1a\u8f6c\u6210\u5206\u6570\u8fdb\u884c\u7edf\u8ba1\uff0c\u4fdd\u5b58\u6e38\u620f\u5173\u5361\u3002\u8fd9\u4e9b\u5206\u6570\u53ef\u4ee5\u7528\u6765\u8d2d\u4e70\u9053\u5177\uff0c\u5f53\u7136\u4f60\u4e5f\u53ef\u4ee5\u4fdd\u7559\u5230\u6700\u540e\u6311\u6218\u6700\u9ad8\u7684\u5f97\u5206\u3002$\u9053\u5177\u8bf4\u660e:$\u5728\u6e38\u620f\u4e2d\u7ad9\u7acb\u72b6\u6001\u4e0b\u4f7f\u7528\u3002$\u706b\u7bad:\u70b8\u788e\u524d\u65b93*3\u7684\u7816\u5934(\u5305\u62ec\u5de6\u8fb9\u65f6\u95f4\u69fd\u7684\u7816\u5934)\u3002$\u65f6\u95f4\u505c\u6b62\u88c5\u7f6e:\u505c\u6b62\u65f6\u95f420\u79d2\u3002$\u65f6\u95f4\u8f6c\u6362\u5668:\u589e\u52a0\u65f6\u95f415\u79d2\u3002$\u4ed9\u5973\u7684\u7948\u7977:\u4f7f\u7528\u540e\u6d88\u9664\u65f6\u95f4\u533a\u57df\u5185\u6240\u6709\u7d2f\u79ef\u7684\u7816\u5934\u3002$\u4ed9\u5973\u7684\u795d\u798f:\u4f7f\u7528\u540e\u4e3b\u89d2\u65e0\u654c\uff0c\u4e0d\u53d7\u5230\u7206\u70b8\u6548\u679c\u7684\u5f71\u54cd\uff0c\u4f46\u662f\u4f9d\u7136\u4f1a\u6454\u6b7b\uff0c\u6301\u7eed10\u79d2\u3002$\u7231\u7684\u529b\u91cf:\u589e\u52a0\u4e00\u6761\u547d\uff0c\u547d\u7684\u6700\u5927\u4e0a\u9650\u662f9\u6761\u3002$\u6076\u9b54\u7684\u4f2a\u88c5:\u8df3\u8dc3\u6700\u5927\u5316\uff0c\u65e0\u89c6\u6240\u6709\u7816\u5934\u89e6\u53d1\uff0c\u65f6\u95f4\u69fd\u8ba1\u65f6\u505c\u6b62\u3002\u6301\u7eed10\u79d2\u3002$\u6c34\u679c\u7c7b:\u53ea\u80fd\u5728\u5173\u5361\u5403\u5230\uff0c\u6bcf\u5403\u5230\u4e00\u4e2a+5\u5206\uff0c\u7d2f\u8ba1\u5230\u5173\u5361\u7ed3\u7b97\u4e2d\u3002$\u9009\u62e9\u5173\u5361\u65f6\u7eff\u8272\u7684\u8868\u793a\u6b64\u5173\u5df2\u8fc7\uff0c\u7070\u8272\u7684\u8868\u793a\u9700\u8981\u89e3\u9501\u540e\u624d\u80fd\u5f00\u59cb\uff0c\u6a59\u8272\u7684\u8868\u793a\u53ef\u4ee5\u6e38\u620f\uff0c\u6e38\u620f\u901a\u5173\u540e\u53ef\u4ee5\u81ea\u7531\u9009\u5173\u3002$";
                    g.setClip(0, 0, Screen.width, Screen.height);
                    g.setColor(0xf5d556);
                    g.fillRect(0, 0, Screen.width, Screen.height);
                    g.setColor(0, 0, 0);
                    // 加载帮助图片
                    if (arrowImages == null) {
                        arrowImages = new Image[2];
                        try {
                            arrowImages[0] = Image.createImage("/GameImg/jiantou.png");
                            arrowImages[1] = Image.createImage(arrowImages[0], 0, 0, arrowImages[0].getWidth(),
                                    arrowImages[0].getHeight(), Sprite.TRANS_MIRROR);
                        } catch (IOException e) {
                            System.out.println("help img is not found");
                        }
                    }
                    if (this.imgTitle == null) {
                        try {
                            this.imgTitle = Image.createImage("/GameBegin/xuandan.png");
                            this.backImage = Image.createImage("/GameImg/fh.png");
                        } catch (IOException e) {
                            System.out.println("img_word is not found");
                        }
                    }
                    if (this.backgroundImage == null) {
                        try {
                            this.backgroundImage = Image.createImage("/GameImg/itembg.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    g.drawImage(this.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    // 绘制标题
                    g.setClip(Screen.width / 2 - this.imgTitle.getWidth() / 2, 10, this.imgTitle.getWidth(),
                            this.imgTitle.getHeight() / 6);
                    // The same caption sheet, shifted by 2 slices, so slice 2 shows at y 10.
                    g.drawImage(this.imgTitle, Screen.width / 2, 10 - (((this.imgTitle.getHeight()) / 6) << 1),
                            Graphics.HCENTER | Graphics.TOP);
                    g.setClip(0, 0, Screen.width, Screen.height);
                    // 页码
                    drawOutlinedText(g, (HelpText.page + 1) + "/" + HelpText.pageCount, Screen.width / 2,
                            Screen.height, Graphics.HCENTER | Graphics.BOTTOM, 0xffa700, 0xffffff);
                    // HelpText.page is 0-based and shown 1-based. The next arrow is hidden on the
                    // last page and the previous arrow on the first. page and pageCount are shared
                    // by the help and about screens.
                    if (HelpText.page + 1 != HelpText.pageCount) {
                        g.drawImage(arrowImages[0], Screen.width / 2 + 30, Screen.height,
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                    if (HelpText.page != 0) {
                        g.drawImage(arrowImages[1], Screen.width / 2 - 30, Screen.height,
                                Graphics.RIGHT | Graphics.BOTTOM);
                    }
                    HelpText.cache = null;
                    g.drawImage(this.backImage, Screen.width, Screen.height,
                            Graphics.RIGHT | Graphics.BOTTOM);
                    g.setColor(0x02624f);

                    HelpText.drawPage(g, 5, 30, Screen.width - 5, Screen.height - 50, helpText);
                    break;

                case 6:
                    /* 此处绘制游戏关于画面 */
                    String aboutText = "- 游戏名称 -$星跳少女-云国历险$- 开发公司 -$示例软件$工作室$- 客服电话 -$000-00000000$- 客服邮箱 -$service@mail.example$-开发商信息-$示例软件工作室为《星跳少女-云国历险》游戏的软件著作权人。示例软件工作室授权示例运营商在中国大陆从事本游戏的商业运营。示例软件工作室同时负责处理本游戏运营的相关客户服务及技术支持。";
                    g.setClip(0, 0, Screen.width, Screen.height);
                    g.setColor(0xf5d556);
                    g.fillRect(0, 0, Screen.width, Screen.height);
                    g.setColor(0, 0, 0);
                    // 加载帮助图片
                    if (arrowImages == null) {
                        arrowImages = new Image[2];
                        try {
                            arrowImages[0] = Image.createImage("/GameImg/jiantou.png");
                            arrowImages[1] = Image.createImage(arrowImages[0], 0, 0, arrowImages[0].getWidth(),
                                    arrowImages[0].getHeight(), Sprite.TRANS_MIRROR);
                        } catch (IOException e) {
                            System.out.println("help img is not found");
                        }
                    }
                    if (this.imgTitle == null) {
                        try {
                            this.imgTitle = Image.createImage("/GameBegin/xuandan.png");
                            this.backImage = Image.createImage("/GameImg/fh.png");
                        } catch (IOException e) {
                            System.out.println("img_word is not found");
                        }
                    }
                    if (this.backgroundImage == null) {
                        try {
                            this.backgroundImage = Image.createImage("/GameImg/itembg.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    g.drawImage(this.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.setClip(Screen.width / 2 - this.imgTitle.getWidth() / 2, 10, this.imgTitle.getWidth(),
                            this.imgTitle.getHeight() / 6);
                    // Shifted by 4 slices, so slice 4 shows at y 10.
                    g.drawImage(this.imgTitle, Screen.width / 2, 10 - (((this.imgTitle.getHeight()) / 6) << 2),
                            Graphics.HCENTER | Graphics.TOP);
                    g.setClip(0, 0, Screen.width, Screen.height);
                    // 页码
                    drawOutlinedText(g, (HelpText.page + 1) + "/" + HelpText.pageCount, Screen.width / 2,
                            Screen.height, Graphics.HCENTER | Graphics.BOTTOM, 0xffa700, 0xffffff);
                    if (HelpText.page + 1 != HelpText.pageCount) {
                        g.drawImage(arrowImages[0], Screen.width / 2 + 30, Screen.height,
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                    if (HelpText.page != 0) {
                        g.drawImage(arrowImages[1], Screen.width / 2 - 30, Screen.height,
                                Graphics.RIGHT | Graphics.BOTTOM);
                    }
                    HelpText.cache = null;
                    g.drawImage(this.backImage, Screen.width, Screen.height,
                            Graphics.RIGHT | Graphics.BOTTOM);
                    g.setColor(0x02624f);
                    HelpText.drawPage(g, 5, 30, Screen.width - 5, Screen.height - 50, aboutText);
                    break;

                case 8: {
                    /* 此处绘制对话画面 */
                    if (this.dialogScreen == null) {
                        // arrowImages[0] must already have been loaded by state 3, 4, 5 or 6
                        // before this state is reached.
                        this.dialogScreen = new DialogScreen(arrowImages[0]);
                    }
                    DialogScreen screen = this.dialogScreen;
                    g.setClip(0, 0, Screen.width, Screen.height);
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, Screen.width, Screen.height);
                    // 背景图自上而下逐渐展开
                    g.setClip(0, 0, Screen.width, screen.revealHeight);
                    g.drawImage(screen.background, Screen.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                    if (screen.revealed) {
                        g.setClip(0, 0, Screen.width, Screen.height);
                        g.drawImage(screen.panel, Screen.width / 2, Screen.height / 2 - 20,
                                Graphics.HCENTER | Graphics.VCENTER);
                        // The cursor sits to the left of the panel and moves down by one cursor
                        // height per selection step. Its BOTTOM anchor puts its lower edge at that
                        // y.
                        g.drawImage(screen.cursor,
                                Screen.width / 2 - screen.panel.getWidth() / 2 - screen.cursor.getWidth() - 5,
                                screen.cursorY + screen.selection * screen.cursor.getHeight(),
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                    // The background is uncovered 2 px per frame from the top. Starting at 0, a
                    // 200 px background takes 100 frames. The panel and cursor appear only after
                    // it is fully revealed.
                    screen.revealHeight += 2;
                    if (screen.revealHeight > screen.background.getHeight()) {
                        screen.revealHeight = screen.background.getHeight();
                        screen.revealed = true;
                    }
                    break;
                }

                case 10:
                    drawRanking(g);
                    break;

                // State 12 falls through, so 12 and 13 share the same drawing.
                case 12:
                    /* 此处绘制游戏教学画面 */
                case 13:
                    // 清空卡片
                    if (this.cardScreen != null) {
                        CardScreen card = this.cardScreen;
                        card.background = null;
                        card.foreground = null;
                        card.cardImages = null;
                        System.gc();
                        this.cardScreen = null;
                    }
                    // While villageTipDone is false, the teaching tip is shown instead of the village
                    // map.
                    if (!this.villageTipDone) {
                        if (this.tipImage == null) {
                            try {
                                this.tipImage = Image.createImage("/gametip/0.png");
                            } catch (IOException ex) {
                                System.out.println("img_teach is not found");
                            }
                        }
                        this.tipTimer++;
                        if (this.tipTimer > 10) {
                            this.tipTimer = 10;
                        }
                        // 游戏教学
                        g.drawImage(this.tipImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    } else {
                        if (this.villageMap == null) {
                            this.villageMap = new VillageMap();
                        }
                        this.villageMap.paint(g);
                        // The HUD is released as soon as the map hides it, and created again when
                        // it shows.
                        if (!this.villageMap.menuOpen && this.shopPanel != null) {
                            this.shopPanel.releaseImages();
                            this.shopPanel = null;
                        }
                    }
                    // 绘制HUD
                    if (this.villageMap != null && this.villageMap.menuOpen) {
                        if (this.shopPanel == null) {
                            // coins and lives are copied into the HUD when it is created. Later
                            // changes to the static fields reach it only after the HUD is released
                            // and created again.
                            this.shopPanel = new ItemShopPanel(lives, coins);
                        }
                        this.shopPanel.paint(g);
                    }
                    if (this.saveNoticeShown) {
                        if (this.saveNoticeImage == null) {
                            try {
                                this.saveNoticeImage = Image.createImage("/village/save.png");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                        g.setClip(0, 0, Screen.width, Screen.height);
                        // backgroundImage is shared with states 4 to 6, which load a different
                        // file into it. It is loaded only when null and is cleared only in state
                        // 1, so what appears here depends on the path taken to reach this state.
                        if (this.backgroundImage == null) {
                            try {
                                this.backgroundImage = Image.createImage("/village/toum.png");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        g.drawImage(this.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                        g.setColor(0x0000);
                        g.drawImage(this.saveNoticeImage, Screen.width / 2, Screen.height / 2,
                                Graphics.HCENTER | Graphics.TOP);
                    }
                    break;
                case 15:
                    /* 此处绘制游戏片头画面 */
                    if (this.cardScreen == null) {
                        this.cardScreen = new CardScreen();
                    }
                    this.cardScreen.paint(g);
                    if (this.cardScreen.finished) {
                        // After the opening cards finish, control passes to state 13 on the next
                        // paint.
                        state = 13;
                    }
                    break;

                case 16:
                    /* 此处绘制退出选项画面 */
                    g.setClip(0, 0, Screen.width, Screen.height);
                    g.setColor(0x0000);
                    g.fillRect(0, 0, Screen.width, Screen.height);
                    g.setColor(0xffffff); // 白色字体
                    g.drawString("返回菜单", (Screen.width >> 1), (Screen.height >> 1) - 20,
                            Graphics.HCENTER | Graphics.TOP);
                    g.drawString("退出游戏", (Screen.width >> 1), (Screen.height >> 1) + 20,
                            Graphics.HCENTER | Graphics.TOP);
                    // exitChoice 0 marks the first option and 1 marks the second. The options
                    // are 40 px apart.
                    g.drawString("●", ((Screen.width >> 1)) - 60,
                            (Screen.height >> 1) - 20 + this.exitChoice * 40, Graphics.HCENTER | Graphics.TOP);
                    g.drawString("返回", Screen.width, Screen.height, Graphics.RIGHT | Graphics.BOTTOM);
                    break;
                case 100:
                    g.setClip(0, 0, Screen.width, Screen.height);
                    g.setColor(0x0000);
                    // Only a 60 px band across the middle is filled, and the question is drawn
                    // over it.
                    g.fillRect(0, (Screen.height >> 1) - 30, Screen.width, 60);
                    g.setColor(0xffffff);
                    g.drawString("是否退出", (Screen.width >> 1), (Screen.height >> 1) - 20,
                            Graphics.HCENTER | Graphics.TOP);
                    g.drawString("是", 0, Screen.height, Graphics.LEFT | Graphics.BOTTOM);
                    g.drawString("否", Screen.width, Screen.height, Graphics.RIGHT | Graphics.BOTTOM);
                    break;
                default:
                    break;
            }
        }
        // Drawn after the state switch, so it overlays whatever screen is current, including the
        // pause screen.
        if (noSaveFound) {
            g.setClip(0, 0, Screen.width, Screen.height);
            g.setColor(0x0000);
            g.fillRect(0, (Screen.height >> 1) - 20, Screen.width, 50);
            g.setColor(0xffffff);
            g.drawString("没有存档", (Screen.width >> 1), (Screen.height >> 1),
                    Graphics.HCENTER | Graphics.TOP);
        }
    }

}
