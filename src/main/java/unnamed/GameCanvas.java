package unnamed;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import main.MainMIDlet;

/**
 * This canvas holds game state, much of it in static fields shared by every instance. It also
 * keeps one stored value as base-encodeBase digits in buffer.
 */
public final class GameCanvas extends Canvas {
  private static byte flagBits;
  private boolean paused2;
  private boolean gameOver;
  private String contentUrl;
  private int levelCounter;
  private byte state;
  private static boolean running = true;
  private static boolean inGame;
  static int level;
  static int boardSize = 30;
  private static int lives;
  private static int coins;
  public static byte[] saveData;
  private static boolean running2;
  private Ball[] balls;
  private boolean[] flags;
  private boolean[] colorUsed;
  private boolean clearing;
  private boolean awaitingClear;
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
  private MenuScene animator;
  private Random random;
  private Image[] frames;
  private Image hintImageTop;
  private Image getItemImg;
  private Image imgButton;
  static Image[] digitImages;
  private Image barImage;
  private Image ballImage;
  private Image fxImage;
  private Image imgBox;
  private Image imgPlayer;
  private Image imgWall;
  private Image imgDoor;
  private Image bgImage;
  private Image imgBomb;
  private Image imgArrow;
  private Image gameBgImg;
  private Image imgTitle;
  private Image bannerImage;
  private Image closeImage;
  private Image imgFrame;
  private static Image bgImage2;
  private Image ballImg;
  private Image boomImg;
  private Image imgLeft;
  private Image imgRight;
  private Image birdImage;
  private Image[] birdImages;
  private Image backImage;
  private static Image dustImage;
  private static Image ammoImage;
  private static char[] digitKeyChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '+', '-', '=', '*'};
  private int[] scores;
  /**
   * This is computed once at class load from Screen.height, and later changes to Screen.height are
   * not reflected. The same holds for groundY2, centerX and centerY.
   */
  private static int groundY = Screen.height - 22;
  private int dropTimer;
  private int dropThreshold;
  private boolean dropping;
  static final int groundY2 = Screen.height - 36;
  private static int centerX = groundY2 - 80;
  private static int centerY = groundY2 - 64;
  private int frameCount;
  private boolean glowRising;
  static int[] highScores;
  static String[] labels;
  private int extraRows;
  private int extraCols;
  private int mapCols;
  private int mapRows;
  private int dragX;
  private int dragY;
  private int offsetX;
  private int offsetY;
  private int playerX;
  private int playerY;
  private int savedX;
  private int savedY;
  private int endX;
  private int hitCount;
  private int jumpLimit;
  private int jumpStep;
  private int[][] mapData;
  static int timeLeft = 99;
  private int fadeAlpha;
  private int aimAngle;
  private static int currentStage;
  private static int[] ammoCounts = new int[7];
  private static byte lives2 = 3;
  private byte selectedAmmo;
  private byte fireTimer;
  private byte direction;
  private byte facing;
  private byte tileHeight;
  private byte tileWidth;
  private byte dropSpeed;
  private byte colCount;
  private byte bounceCount;
  private byte bounceLimit;
  private byte baseSpeed;
  private byte animFrame;
  private byte ammo;
  private byte bombCount;
  private byte comboLimit;
  private byte bonusStep;
  private byte bonusCount;
  private byte bonusLimit;
  private byte bonusSpeed;
  private byte armor;
  private byte deathFrame;
  private byte energy;
  private byte menuDelayLimit;
  private byte ammoType;
  private byte cursorLimit;
  private byte cooldown;
  private byte stageTimeLimit;
  private byte fallCount;
  private byte difficulty;
  private byte bobIndex;
  private byte bobCycles;
  private boolean jumping;
  static boolean facingLeft;
  static boolean facingRight2 = true;
  private boolean boosted;
  private boolean gravityOn;
  private boolean flashing;
  private boolean blockedLeft;
  private boolean blockedRight;
  private boolean facingRight;
  private boolean canMoveX;
  private boolean canMoveY;
  private boolean dialogOpen;
  private boolean dead;
  private boolean movingLeft;
  private boolean movingRight;
  private boolean active;
  static boolean attackHeld;
  static boolean bumpRight;
  static boolean paused;
  private static boolean attached;
  private boolean charging;
  private boolean blockedLeft2;
  private boolean isFalling;
  private boolean falling2;
  private boolean allowPurchase;
  private boolean blockedRight2;
  static boolean bombMode;
  private boolean boostOn;
  private boolean downPressed;
  private boolean fallLeft;
  private boolean downLatched;
  private boolean airControl;
  private boolean downActive;
  private boolean isGrounded;
  private boolean effectsShown;
  static boolean effectActive;
  private boolean isFading;
  private boolean bobUp;
  private boolean isSelected;
  private boolean isCharged;
  public static boolean enabled = true;
  private static boolean introDone;
  private boolean initDone;
  private boolean drawReady;
  private boolean introDrawn;
  private boolean confirmed;
  private boolean cancelled;
  private boolean birdMode;
  private byte phase;
  private int colorIndex;
  private Image hurryImage;
  private Image imgBuffer;
  private MainMIDlet midlet;
  private GamePanel cutScene;
  static int volume = 8;
  private boolean isLoadingDone;
  private byte loadStep;
  private Image confirmImage;
  private boolean collectedCoin;
  private boolean collectedItem;
  private Image backgroundImage;
  private int nameTimer;
  private int centerX2;
  private int baseY;
  private Image[] imgDigits;
  private Image[] imgLetters;
  private Image imgMap;
  private main.SplashScreen engine;
  private VillageMap audioPlayer;
  static boolean exitRequested;
  static int[] ammoLimits = new int[7];
  static int[] frameLimits = {42, 64, 86, 108, 120, 142, 164};
  static boolean musicOn = true;
  private static byte[] buffer = new byte[20];
  private static Random encodeRandom = new Random();
  private static int bufferBase;
  private static int encodeBase;
  private String[] introTexts;
  private CardScreen cardScreen;
  private boolean isTextReady;
  private Image imgText;
  private Image imgTextBox;
  private boolean introReady;
  private boolean isCursorVisible;
  private Image tipImage;
  private int menuX;
  private int menuY;
  private boolean isInitDone;
  /**
   * This starts equal to bufferBase, both zero at class load, which marks that no encode is in
   * progress.
   */
  private static int initSeed = bufferBase;

  public GameCanvas(MainMIDlet midlet) {
    paused2 = false;
    gameOver = false;
    contentUrl = "http://wap.portal.example/gamecms/go/jpgd?cpId=CP_ID&contentID=CONTENT_ID";
    state = 0;
    colorUsed = new boolean[7];
    clearing = false;
    awaitingClear = true;
    animator = null;
    hintImageTop = null;
    getItemImg = null;
    imgButton = null;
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
    bannerImage = null;
    closeImage = null;
    imgFrame = null;
    ballImg = null;
    boomImg = null;
    imgLeft = null;
    imgRight = null;
    birdImage = null;
    backImage = null;
    dropTimer = 0;
    dropping = false;
    frameCount = 0;
    glowRising = true;
    extraRows = 0;
    extraCols = 0;
    mapCols = 0;
    mapRows = 0;
    dragX = 0;
    dragY = 0;
    offsetX = 38;
    offsetY = 0;
    playerX = 38;
    playerY = 0;
    hitCount = 0;
    jumpLimit = 0;
    jumpStep = 0;
    mapData = new int[0][];
    fadeAlpha = 0;
    aimAngle = 33;
    selectedAmmo = 0;
    fireTimer = 0;
    direction = 1;
    facing = 0;
    tileHeight = 16;
    tileWidth = 16;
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
    fallCount = 0;
    difficulty = 1;
    bobIndex = 0;
    bobCycles = 0;
    jumping = false;
    boosted = false;
    gravityOn = true;
    flashing = false;
    blockedLeft = false;
    blockedRight = false;
    facingRight = false;
    canMoveX = false;
    canMoveY = false;
    dialogOpen = false;
    dead = false;
    movingLeft = false;
    movingRight = false;
    active = false;
    charging = false;
    blockedLeft2 = false;
    isFalling = false;
    falling2 = false;
    allowPurchase = true;
    blockedRight2 = false;
    boostOn = false;
    downPressed = false;
    fallLeft = false;
    downLatched = false;
    airControl = false;
    downActive = false;
    isGrounded = false;
    effectsShown = false;
    isFading = false;
    bobUp = true;
    isSelected = false;
    isCharged = false;
    initDone = false;
    drawReady = true;
    introDrawn = false;
    confirmed = false;
    cancelled = false;
    birdMode = false;
    phase = 0;
    colorIndex = Screen.width;
    isLoadingDone = false;
    loadStep = 0;
    introTexts = new String[]{"    真想回家，好好得泡个澡啊。", "    不知道变回来的时候，会不会没穿衣服哦。", "    这里的路也太难走了，改叫晕之国算了。", "    只要通过29个关卡就可以回家了，出发喽。"};
    introReady = true;
    isCursorVisible = true;
    isInitDone = true;
    // bufferBase falls in 0..4 and encodeBase in 2..8, chosen again for each canvas. Both are
    // static, so a value encoded under earlier bases no longer decodes to the same number.
    // initSeed must equal bufferBase here so the next encodeValue clears the buffer. Both are set
    // before SaveManager.load, so every encode from here on uses them.
    initSeed = bufferBase = Math.abs(encodeRandom.nextInt() % 5);
    encodeBase = Math.abs(encodeRandom.nextInt() % 7) + 2;
    if (engine == null) {
      engine = new main.SplashScreen();
    }

    random = new Random();
    this.midlet = midlet;
    labels = new String[10];
    highScores = new int[10];
    // This is allocated at the current boardSize before loading, so its length follows boardSize
    // at construction time.
    saveData = new byte[boardSize];
    // When no save can be loaded, defaults are written and saved at once. The stored value becomes
    // 0, the stage 0, lives2 and saveData[0] become 3, and the remaining counters and bytes are
    // zero.
    if (!SaveManager.load(0)) {
      encodeValue(buffer, 0);
      level = 0;
      volume = 8;
      lives = 0;
      coins = 0;
      currentStage = 0;
      running2 = false;
      lives2 = 3;

      int j;
      for (j = 0; j < ammoCounts.length; ++j) {
        ammoCounts[j] = 0;
      }

      for (j = 0; j < saveData.length; ++j) {
        if (j >= 1) {
          saveData[j] = 0;
        } else {
          saveData[j] = 3;
        }
      }

      labels[0] = "LILY";
      labels[1] = "CLARK";
      labels[2] = "TOM";
      labels[3] = "LEO";
      labels[4] = "LILY";
      labels[5] = "SAM";
      labels[6] = "NANA";
      labels[7] = "MAY";
      labels[8] = "IKE";
      labels[9] = "ATONY";

      // The default table drops by 100 per entry, from 10000 for the first down to 9100 for the
      // tenth.
      for (j = 0; j < labels.length; ++j) {
        highScores[j] = (100 - j) * 100;
      }

      SaveManager.save();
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

  public static boolean isRunning() {
    return running2;
  }

  /**
   * This stores the given reference without copying, so later changes to the caller's array show
   * up here.
   */
  public static void setBoard(byte[] board) {
    saveData = board;
  }

  public static void setRunning(boolean flag) {
    running2 = flag;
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
    // initSeed equals bufferBase only when a new value starts, so the buffer is zeroed once per
    // value. Recursive calls see an advanced initSeed and skip this. The clearing matters because
    // decodeValue reads every byte to the end of the array.
    if (initSeed == bufferBase) {
      for (int filledBytes = 0; filledBytes < buffer.length; ++filledBytes) {
        buffer[filledBytes] = 0;
      }
    }

    // Digits go least significant first. With encodeBase 3, bufferBase 2 and value 14, this gives
    // buffer[2]=2, buffer[3]=1 and buffer[4]=1, and 2 + 1*3 + 1*9 = 14. Each digit takes one slot,
    // so a value may use at most 20 - bufferBase digits.
    if (value >= encodeBase) {
      buffer[initSeed++] = (byte) (value % encodeBase);
      encodeValue(digits, value / encodeBase);
    } else {
      // The top digit ends the value. Resetting initSeed lets the next call start again at
      // bufferBase and clear the buffer.
      buffer[initSeed] = (byte) value;
      initSeed = bufferBase;
    }
  }

  /**
   * This returns the ammoCounts array itself, not a copy, so writes through it change the stored
   * counts.
   */
  public static int[] getScores() {
    return ammoCounts;
  }

  public static byte getMode() {
    return lives2;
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

  public static void setMode(byte mode) {
    lives2 = mode;
  }

  /**
   * This overwrites the whole buffer, so any earlier stored value is lost.
   */
  public static void encodeStored(int value) {
    encodeValue(buffer, value);
  }
}
