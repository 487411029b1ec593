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
  public static boolean soundEnabled = true;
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
  private static byte[] buffer = new byte[35];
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
      for (int i = 0; i < buffer.length; ++i) {
        buffer[i] = 0;
      }
    }

    // Digits go least significant first. With encodeBase 3, bufferBase 2 and value 14, this gives
    // buffer[2]=2, buffer[3]=1 and buffer[4]=1, and 2 + 1*3 + 1*9 = 14. Each digit takes one slot,
    // and 35 slots leave room for the 31 base-2 digits of any int from bufferBase 4.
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
/**
 * Canvas that draws the ranking screen and the stage overlays, and puts a level back to its
 * starting state. Many fields are static, so their values are shared by every instance and survive
 * resetGame unless it sets them.
 */
    /**
     * On first call this creates the ranking entry and loads the background. Until a name has been
     * entered, only the name input is drawn.
     */
    private void drawRanking(Graphics gfx) {
        if (menu == null) {
            menu = new MenuModel();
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
        if (!menu.submitted) {
            menu.drawNameInput(gfx, decodeValue(buffer, bufferBase));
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
            gfx.drawString(new StringBuffer("--.").append(menu.getName()).append("  ").append(decodeValue(buffer, bufferBase)).toString(), 30,
                    Screen.height - 20 - 30, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            gfx.drawString(new StringBuffer(String.valueOf(rank + 1)).append(".  ").append(menu.getName()).append("  ").append(decodeValue(buffer, bufferBase)).toString(), 30,
                    Screen.height - 20 - 30, Graphics.BOTTOM | Graphics.LEFT);
        }
        gfx.drawString("昵称", 45, Screen.height / 2 - 40 - 30, Graphics.BOTTOM | Graphics.LEFT);
        // The score column starts 35 pixels plus five widths of 'M' from the left edge, so names
        // up to about five wide glyphs fit before it.
        gfx.drawString("得分", 30 + Font.getDefaultFont().charWidth('M') * 5 + 5, Screen.height / 2 - 40 - 30, Graphics.BOTTOM | Graphics.LEFT);
        // The prompt blinks. It is drawn while nameTimer is 0..9 and hidden while it is 10..20,
        // then the timer wraps: 10 frames on, 11 off.
        if (nameTimer < 10)
            gfx.drawString("任意键退出", Screen.width / 2, Screen.height - 5, Graphics.BOTTOM | Graphics.HCENTER);
        nameTimer++;
        if (nameTimer > 20) {
            nameTimer = 0;
        }
        // Only the top three places are listed. A row is highlighted only when it holds both the
        // player's score and the player's rank.
        for (int place = 0; place < 3; place++) {
            if (decodeValue(buffer, bufferBase) == highScores[place] && rank == place) {
                // Names are compared with ==, so the glow colour is used only when labels[place]
                // is the same String object that getName returns. Otherwise the row keeps the last
                // colour set.
                if (decodeValue(buffer, bufferBase) == highScores[place] && rank == place && labels[place] == menu.getName()) {
                    gfx.setColor(100 + frameCount, 255, 100 + frameCount);
                }
                // Row baseline is Screen.height / 2 - 50 plus (font height + 2) per place.
                gfx.drawString(new StringBuffer(String.valueOf(place + 1)).append(".  ").append(labels[place]).toString(), 30,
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
                    frameCount += 24;
                    if (frameCount + 100 >= 255) {
                        glowRising = false;
                        frameCount = 155;
                    }
                } else {
                    frameCount -= 24;
                    if (frameCount <= 0) {
                        glowRising = true;
                        frameCount = 0;
                    }
                }
            } else {
                gfx.setColor(255, 255, 255);
                gfx.drawString(new StringBuffer(String.valueOf(place + 1)).append(".  ").append(labels[place]).toString(), 30,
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
        if (bombMode && !blockedLeft2) {
            // Ammo counter and selected ammo icon, above the player or below it near the top edge
            int markerX = playerX - 3;
            int markerY = playerY;
            // The marker goes above the player when it fits below the top edge, and below the
            // player otherwise.
            if (markerY + 3 - 2 * ammoImage.getHeight() >= 0) {
                // The clip is widened first because earlier clipped draws may have narrowed it.
                gfx.setClip(0, 0, Screen.width, Screen.height);
                drawOutlinedText(gfx, new StringBuffer("X").append(ammoCounts[selectedAmmo]).toString(), markerX + ballImage.getWidth() / 10 + 2,
                        markerY - 14 - 2 * ammoImage.getHeight(), Graphics.TOP | Graphics.HCENTER, 16754432, 16777215);
                gfx.setClip(markerX - 14, markerY + 3 - 2 * ammoImage.getHeight(), digitImages[0].getWidth(), digitImages[0].getHeight());
                gfx.drawImage(digitImages[0], markerX - 14, markerY + 3 - 2 * ammoImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                gfx.setClip(markerX + 2 + ammoImage.getWidth() / 7, markerY + 3 - 2 * ammoImage.getHeight(), digitImages[0].getWidth(),
                        digitImages[0].getHeight());
                gfx.drawImage(digitImages[1], markerX + 2 + ammoImage.getWidth() / 7, markerY + 3 - 2 * ammoImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                gfx.setClip(markerX + 2, markerY - 2 * ammoImage.getHeight(), ammoImage.getWidth() / 7, ammoImage.getHeight());
                // ammoImage is a strip of seven frames. The frame for selectedAmmo is chosen by
                // shifting the image left under a one-frame clip. For example, with a 70-pixel
                // strip and selectedAmmo 2, the image is drawn 20 pixels left, so the third frame
                // shows.
                gfx.drawImage(ammoImage, markerX + 2 - selectedAmmo * ammoImage.getWidth() / 7, markerY - ammoImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            } else {
                gfx.setClip(0, 0, Screen.width, Screen.height);
                drawOutlinedText(gfx, new StringBuffer("X").append(ammoCounts[selectedAmmo]).toString(), markerX + ballImage.getWidth() / 10 + 2,
                        markerY + ammoImage.getHeight(), Graphics.TOP | Graphics.HCENTER, 16754432, 16777215);
                gfx.setClip(markerX - 14, markerY + 5, digitImages[0].getWidth(), digitImages[0].getHeight());
                gfx.drawImage(digitImages[0], markerX - 14, markerY + 5, Graphics.TOP | Graphics.LEFT);
                gfx.setClip(markerX + 2 + ammoImage.getWidth() / 7, markerY + 5, digitImages[0].getWidth(), digitImages[0].getHeight());
                gfx.drawImage(digitImages[1], markerX + 2 + ammoImage.getWidth() / 7, markerY + 5, Graphics.TOP | Graphics.LEFT);
                gfx.setClip(markerX + 2, markerY + 2, ammoImage.getWidth() / 7, ammoImage.getHeight());
                gfx.drawImage(ammoImage, markerX + 2 - selectedAmmo * ammoImage.getWidth() / 7, markerY + 2, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Reaching the bottom of the screen clamps the player there and, once per life (guarded by
        // dead), starts the fall sequence. Setting blockedLeft2 stops shot movement and routes
        // later frames into the fall branch below.
        if (playerY >= groundY2 && !blockedLeft2) {
            playerY = groundY2;
            if (!dead) {
                SoundPlayer.currentFile = "/mid/8.mid";
                if (soundEnabled) {
                    // Volume scale is volume * 12. The default 8 gives 96.
                    SoundPlayer.setVolume(volume * 12);
                    SoundPlayer.load("/mid/8.mid", 1);
                    SoundPlayer.play();
                }
                blockedLeft2 = true;
                savedX = playerX;
                savedY = playerY;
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
                    if (facingRight2)
                        itemEffects.itemSlots[slot].x = playerX;
                    if (facingLeft) {
                        itemEffects.itemSlots[slot].x = playerX + ballImage.getWidth() / 5 - 6;
                    }
                }
            }
        }
        if (itemEffects.triggered[0] != true && blockedLeft2 != true) {
            for (int slot = 0; slot < itemEffects.itemSlots.length - 1; slot++) {
                if (itemEffects.itemSlots[slot].active) {
                    if (facingRight2)
                        itemEffects.itemSlots[slot].x--;
                    if (facingLeft)
                        itemEffects.itemSlots[slot].x++;
                    itemEffects.itemSlots[slot].step();
                }
            }
        }
        if (facingRight2 && blockedLeft2 != true) {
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
        if (facingLeft && blockedLeft2 != true) {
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
        // End-of-stage timer: blockedRight2 clears after cooldown passes stageTimeLimit, 34 frames
        // with the default 33. The level then counts as finished only if every part of the current
        // slot is completed. The loop stops at the first incomplete part, so only an all-true
        // array reaches the last index. Needs level >= 1.
        if (blockedLeft2 != true && (blockedRight2 || effectActive)) {
            if (blockedRight2) {
                cooldown = (byte) (cooldown + 1);
                if (cooldown > stageTimeLimit) {
                    cooldown = 0;
                    blockedRight2 = false;
                    for (int part = 0; part < slots[level - 1].completed.length
                            && slots[level - 1].completed[part]; part++) {
                        if (part == slots[level - 1].completed.length - 1 && dead != true
                                && blockedLeft2 != true) {
                            dead = true;
                            // 3 is the value stored for this level in saveData when it is finished
                            // here.
                            saveData[level - 1] = 3;
                            centerX2 = playerX;
                            baseY = playerY;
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
        } else if (charging && blockedLeft2 != true) {
            // While charging, armor advances one step every five frames: ammoType counts 0..3, and
            // on the fifth frame it is past cursorLimit. Facing right cycles armor 0, 1, 2. Facing
            // left cycles it 2, 1, 0.
            if (facingRight2) {
                if (ammoType > cursorLimit) {
                    armor = (byte) (armor + 1);
                    if (armor > 2)
                        armor = 0;
                    ammoType = 0;
                } else {
                    ammoType = (byte) (ammoType + 1);
                }
            } else if (facingLeft) {
                if (ammoType > cursorLimit) {
                    armor = (byte) (armor - 1);
                    if (armor < 0) {
                        armor = 2;
                    }
                    ammoType = 0;
                } else {
                    ammoType = (byte) (ammoType + 1);
                }
            }
        } else if (blockedLeft2) {
            // Fall sequence. After the first deathFrame step, the sprite rises dropSpeed (2)
            // pixels a frame until it is 50 above the start point, which takes 25 frames. It then
            // drops with speed growing by one per frame. The speed is held at 8 because the
            // increment to 9 is clamped back before the next use.
            if (isFalling && !falling2 && deathFrame == 2) {
                savedY -= dropSpeed;
                if (endX - savedY >= 50) {
                    falling2 = true;
                }
            }
            if (falling2) {
                savedY += dropSpeed++;
                if (dropSpeed > 8)
                    dropSpeed = 8;
                // Once below the screen by one sprite height, a life is lost. lives2 is static and
                // resetGame does not restore it, so the count carries across resets.
                if (savedY > Screen.height + birdImage.getHeight()) {
                    lives2 = (byte) (lives2 - 1);
                    if (lives2 <= 0) {
                        dialogOpen = true;
                    } else {
                        resetGame();
                    }
                }
            }
            // energy slows the fall animation. deathFrame advances once every menuDelayLimit + 2
            // frames (5 by default). On its first reach of 2, the rise start point is recorded and
            // the count restarts. After that, deathFrame stays at 2.
            if (energy > menuDelayLimit) {
                deathFrame = (byte) (deathFrame + 1);
                if (deathFrame > 1) {
                    if (isFalling != true) {
                        endX = savedY;
                        deathFrame = 0;
                        isFalling = true;
                    } else {
                        deathFrame = 2;
                    }
                }
                energy = 0;
            } else {
                energy = (byte) (energy + 1);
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
     * lives2, ammoCounts, level and saveData are not touched.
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
        flags = null;
        if (balls == null) {
            // + binds tighter than <<, so this is (groundY / tileHeight + 2) * 2. With
            // Screen.height 320: 298 / 16 = 18, plus 2 is 20, doubled is 40.
            balls = new Ball[groundY / tileHeight + 2 << 1];
            flags = new boolean[balls.length];
            for (int index = 0; index < balls.length; index++) {
                flags[index] = false;
            }
            for (int index = 0; index < colorUsed.length; index++) {
                colorUsed[index] = false;
            }
            facing += 2;
        }
        colorIndex = Screen.width;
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
        // Reset to false, unlike the field's initial value of true.
        allowPurchase = false;
        blockedRight2 = false;
        bombMode = false;
        boostOn = false;
        downPressed = false;
        fallLeft = false;
        downLatched = false;
        airControl = false;
        downActive = false;
        effectsShown = false;
        effectActive = false;
        canMoveX = false;
        canMoveY = false;
        isFading = false;
        bobUp = true;
        initDone = false;
        drawReady = true;
        confirmed = false;
        cancelled = false;
        // initDone was cleared just above, so this block runs on every reset.
        if (!initDone) {
            direction = (byte) level;
            birdMode = true;
            if (!birdMode) {
                if (imgFrame == null) {
                    try {
                        imgFrame = Image.createImage("/GameImg/moon.png");
                    } catch (IOException e) {
                        System.out.println("moonimg is not found");
                    }
                }
                if (enemies == null) {
                    enemies = new Enemy2[5];
                    for (int index = 0; index < enemies.length; index++) {
                        enemies[index] = new Enemy2();
                    }
                }
            }
            // direction holds the level. Past level 7, the first seven stages are marked complete
            // and stages 7 to boardSize - 1 are cleared. This needs at least boardSize slots, each
            // with at least four parts.
            if (direction > 7) {
                for (int stage = 0; stage < 7; stage++) {
                    for (int part = 0; part < 4; part++) {
                        slots[stage].completed[part] = true;
                    }
                }
                for (int stage = 7; stage < boardSize; stage++) {
                    for (int part = 0; part < 4; part++) {
                        slots[stage].completed[part] = false;
                    }
                }
            } else {
                // Stages before the current one are marked complete and the current one is
                // cleared. For level 3, slots 0 and 1 become complete and slot 2 is cleared. Level
                // 0 changes nothing.
                for (int stage = 0; stage < direction; stage++) {
                    for (int part = 0; part < 4; part++) {
                        if (stage == direction - 1) {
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
                for (int row = 0; row < Screen.height / tileHeight + 2 + extraRows; row++) {
                    for (int col = 0; col < Screen.width / tileWidth + 2 + extraCols; col++) {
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
                // facing was set to 0 earlier in this method, so it leaves here as 2.
                facing += 2;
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
     * takes over. The three 16x16 panel tiles are cut side by side from imgMap at x 224, 240 and
     * 256.
     */
    private void drawResult(Graphics graphics) {
        if (this.dialog == null) {
            Image[] images = new Image[3];
            images[0] = Image.createImage(this.imgMap, 224, 0, 16, 16, 0);
            images[1] = Image.createImage(this.imgMap, 240, 0, 16, 16, 0);
            images[2] = Image.createImage(this.imgMap, 256, 0, 16, 16, 0);
            // The value passed last is decoded from buffer, which the encodeValue call below
            // overwrites with the final total once the panel finishes.
            this.dialog = new ScorePanel(images[0], images[1], images[2], timeLeft, this.scores, decodeValue(buffer, bufferBase));
            exitRequested = false;
        }
        this.itemEffects.triggered[6] = true;
        // imgButton is a strip of five equal frames; clipping to one fifth of its width shows a
        // single frame. The image is anchored at its bottom left, so the clip starts one image
        // height above baseY.
        graphics.setClip(this.centerX2, this.baseY - this.imgButton.getHeight(), this.imgButton.getWidth() / 5, this.imgButton.getHeight());
        // Shifting left by bobIndex fifths selects the frame; with a 100 px strip and bobIndex 3
        // the image is drawn 60 px left of centerX2.
        graphics.drawImage(this.imgButton, this.centerX2 - (this.bobIndex * this.imgButton.getWidth()) / 5, this.baseY, Graphics.BOTTOM | Graphics.LEFT);
        // The animation only advances every difficulty + 2 calls: with difficulty 1, fallCount
        // goes 0, 1, 2 and the third call steps the frame.
        if (this.fallCount > this.difficulty) {
            // bobIndex ping-pongs between 0 and 4, and each bounce counts as a cycle. The fourth
            // bounce is the second return to frame 0, which starts the panel.
            if (this.bobUp) {
                this.bobIndex++;
                if (this.bobIndex > 4) {
                    this.bobCycles++;
                    this.bobIndex = 4;
                    this.bobUp = false;
                }
            } else {
                this.bobIndex--;
                if (this.bobIndex < 0) {
                    this.bobCycles++;
                    this.bobIndex = 0;
                    this.bobUp = true;
                    if (this.bobCycles > 3) {
                        this.isFading = true;
                    }
                }
            }
            this.fallCount = 0;
        } else {
            this.fallCount++;
        }
        if (this.isFading) {
            ScorePanel panel = this.dialog;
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
            graphics.drawImage(panel.row2Image, panel.marginX, panel.marginY + 35 + panel.headerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(panel.row3Image, panel.marginX, panel.marginY + 40 + panel.headerImage.getHeight() + panel.row2Image.getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(panel.row4Image, panel.marginX, panel.marginY + 45 + panel.headerImage.getHeight() + (panel.row2Image.getHeight() * 2), Graphics.TOP | Graphics.LEFT);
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
                drawNumber(graphics, panel.labelX - 35, panel.marginY + 40 + (index * 5) + panel.headerImage.getHeight() + (index * panel.row2Image.getHeight()), String.valueOf('*'));
                drawNumber(graphics, panel.labelX + 25, panel.marginY + 40 + (index * 5) + panel.headerImage.getHeight() + (index * panel.row2Image.getHeight()), String.valueOf('='));
                drawNumber(graphics, panel.labelX + 45, panel.marginY + 40 + (index * 5) + panel.headerImage.getHeight() + (index * panel.row2Image.getHeight()), String.valueOf(panel.rowValues[index]));
                // Right-aligns the row total so it ends at labelX + 15 with digits 10 px wide. For
                // example, "250" starts at labelX - 15.
                drawNumber(graphics, (panel.labelX + 15) - (String.valueOf(panel.rowTotals[index]).length() * 10), panel.marginY + 40 + (index * 5) + panel.headerImage.getHeight() + (index * panel.row2Image.getHeight()), String.valueOf(panel.rowTotals[index]));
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
            if (this.dialog.finished) {
                this.dialog.finished = false;
                this.dialog.tickCounter = 0;
                this.dialog.rowsShown = 0;
                // The encoded total is what decodeValue reads back the next time a panel is built.
                encodeValue(buffer, this.dialog.totalScore);
                if (!running2) {
                    // Marks this level with 3. running2 becomes true only if every entry of
                    // saveData is 3, because the loop stops at the first entry that is not. Once
                    // set, it is never cleared here.
                    saveData[level] = 3;
                    for (int index = 0; index < saveData.length && saveData[index] == 3; index++) {
                        if (index == saveData.length - 1) {
                            running2 = true;
                        }
                    }
                }
                if (!running2) {
                    // Only the panel images are released; the dialog reference itself stays set.
                    if (this.dialog != null) {
                        this.dialog.titleImage = null;
                        this.dialog.barImage = null;
                        this.dialog.headerImage = null;
                        this.dialog.tileImage = null;
                        this.dialog.row2Image = null;
                        this.dialog.row3Image = null;
                        this.dialog.row4Image = null;
                    }
                    this.allowPurchase = true;
                    this.state = 13;
                    this.dead = false;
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

    private void paintEnemies(Graphics graphics) {
        graphics.setClip(0, 0, Screen.width, Screen.height);
        // In bird mode only birds are moved and drawn, and the enemy pass and frame image are
        // skipped.
        if (this.birdMode) {
            for (int index = 0; index < this.birds.length; index++) {
                graphics.drawImage(this.birdImages[this.birds[index].frame], this.birds[index].x, this.birds[index].y, Graphics.TOP | Graphics.LEFT);
                Bird bird = this.birds[index];
                // An inactive bird is still drawn once at its old place before it respawns.
                if (bird.active) {
                    if (bird.moveTick >= bird.moveDelay) {
                        bird.x -= bird.speed;
                        if (bird.x < -60) {
                            bird.active = false;
                        }
                        bird.moveTick = 0;
                    } else {
                        bird.moveTick++;
                    }
                    // Kind 2 keeps frame 2 and is never animated. The others toggle between frames
                    // 0 and 1, so birdImages needs at least three entries.
                    if (bird.kind != 2) {
                        if (bird.frameTick > bird.frameDelay) {
                            bird.frame++;
                            if (bird.frame > 1) {
                                bird.frame = 0;
                            }
                            bird.frameTick = 0;
                        } else {
                            bird.frameTick++;
                        }
                    }
                } else {
                    bird.active = true;
                    // Respawns off the right edge, staggered 56 px per index plus 0 to 9 px.
                    // Math.abs of nextInt() % n always yields 0 to n - 1.
                    bird.x = (index * 56) + Screen.width + Math.abs(this.random.nextInt() % 10);
                    // Requires Screen.height > 19, otherwise this is a modulo by zero or less.
                    bird.y = Math.abs(this.random.nextInt() % (Screen.height - 19));
                    bird.frameDelay = (byte) (Math.abs(this.random.nextInt() % 2) + 10);
                    bird.kind = Math.abs(this.random.nextInt() % 3);
                    switch (bird.kind) {
                        case 0:
                            bird.speed = Math.abs(this.random.nextInt() % 2) + 1;
                            bird.frame = 0;
                            break;
                        case 1:
                            // Draws a value it does not use so that kind 1 consumes as many random
                            // numbers as the other kinds.
                            this.random.nextInt();
                            bird.speed = Math.abs(0) + 1;
                            bird.frame = 1;
                            break;
                        case 2:
                            bird.speed = Math.abs(this.random.nextInt() % 2) + 3;
                            bird.frame = 2;
                            break;
                    }
                }
            }
            return;
        }
        for (int index = 0; index < this.enemies.length; index++) {
            if (!this.enemies[index].active) {
                this.enemies[index].active = true;
                this.enemies[index].kind = (byte) (index % 3);
                // x can be negative here, because there is no abs. Such an enemy is dropped by the
                // bounds check below and respawns next frame.
                this.enemies[index].x = this.random.nextInt() % Screen.width;
                this.enemies[index].y = Math.abs((this.random.nextInt() % Screen.height) - 16);
            }
            if (this.enemies[index].active) {
                Enemy2 enemy = this.enemies[index];
                // Enemies follow the offsets at 1/8 horizontally and 1/10 vertically. The frame
                // image at the end moves at 1/8 and 1/2.
                int x = enemy.x + (this.offsetX / 8);
                int y = enemy.y + (this.offsetY / 10);
                if (enemy.active) {
                    switch (enemy.kind) {
                        case 0:
                        case 1:
                            graphics.setClip(x, y, enemy.frames[0].getWidth() / 2, enemy.frames[0].getHeight());
                            graphics.drawImage(enemy.frames[0], x - ((enemy.frame * enemy.frames[0].getWidth()) / 2), y, Graphics.TOP | Graphics.LEFT);
                            enemy.lastFrame = 1;
                            break;
                        case 2:
                            // Kind 2 uses a four-cell strip, but lastFrame 2 cycles only frames 0
                            // to 2.
                            graphics.setClip(x, y, enemy.frames[2].getWidth() / 4, enemy.frames[2].getHeight());
                            graphics.drawImage(enemy.frames[2], x - ((enemy.frame * enemy.frames[2].getWidth()) / 4), y, Graphics.TOP | Graphics.LEFT);
                            enemy.lastFrame = 2;
                            break;
                    }
                }
                if (enemy.frameTick > enemy.frameDelay) {
                    enemy.frame++;
                    if (enemy.frame > enemy.lastFrame) {
                        enemy.frame = 0;
                        // A rising enemy is retired when its animation next wraps back to frame 0.
                        if (enemy.rising) {
                            enemy.active = false;
                            enemy.rising = false;
                            enemy.riseTick = 0;
                        }
                        // Only slots whose index % 3 is 2 and whose kind is not 2 count wraps.
                        // They start rising after riseDelay + 1 wraps.
                        if (index % 3 == 2 && enemy.kind != 2) {
                            enemy.riseTick++;
                            if (enemy.riseTick > enemy.riseDelay) {
                                enemy.rising = true;
                                enemy.riseTick = 0;
                            }
                        }
                    }
                    enemy.frameTick = 0;
                } else {
                    enemy.frameTick++;
                }
                // Enemies at x <= 22 are dropped too, not just those off screen.
                if (x <= 22 || x > Screen.width) {
                    enemy.active = false;
                }
                if (y <= -16 || y >= groundY2) {
                    enemy.active = false;
                }
            }
        }
        graphics.setClip(0, 0, Screen.width, Screen.height);
        graphics.drawImage(this.imgFrame, ((Screen.width + 38) / 2) + (this.offsetX / 8), 10 + (this.offsetY / 2), Graphics.TOP | Graphics.HCENTER);
    }

    private void drawSlots(Graphics graphics) {
        // The number of slots shown equals level, capped at 7; a negative level shows none. The
        // byte cast wraps a level above 127, so 128 becomes -128.
        this.direction = (byte) level;
        if (this.direction > 7) {
            this.direction = 7;
        }
        for (int index = 0; index < this.direction; index++) {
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
                            // ballImg holds 16 px cells; spriteIndex << 4 is index * 16, so slot 3
                            // reads from x offset 48.
                            graphics.drawImage(this.ballImg, slot.x - (slot.spriteIndex << 4), slot.y, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            graphics.setClip(slot.x, slot.y + 8, 8, 8);
                            graphics.drawImage(this.ballImg, slot.x - (slot.spriteIndex << 4), slot.y, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            graphics.setClip(slot.x + 8, slot.y, 8, 8);
                            graphics.drawImage(this.ballImg, slot.x - (slot.spriteIndex << 4), slot.y, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            graphics.setClip(slot.x + 8, slot.y + 8, 8, 8);
                            graphics.drawImage(this.ballImg, slot.x - (slot.spriteIndex << 4), slot.y, Graphics.TOP | Graphics.LEFT);
                            break;
                    }
                }
            }
        }
    }

    private void paintBalls(Graphics graphics) {
        // The wait between drops shrinks by one tick per level. Example: boardSize 30 at level 0
        // means dropTimer must exceed 33; at level 10 it must exceed 23.
        this.dropThreshold = boardSize + 3 - level;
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
                        // colour picks one tile of imgMap.
                        this.balls[i].color = Math.abs(this.random.nextInt() % 7);
                        this.dropping = true;
                        this.balls[i].dropping = true;
                        // The slot index holds both column and row. Even indices are the left
                        // column (x = 3) and odd ones the right (x = 19), and index / 2 is the
                        // row, 16 px per row above groundY. Example: slot 5 is the right column,
                        // row 2, targetY = groundY - 32. The new ball takes the first free slot.
                        for (int slot = 0; slot < this.flags.length; ++slot) {
                            if (!this.flags[slot]) {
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
                    for (int color = 0; color < this.colorUsed.length; ++color) {
                        this.colorUsed[color] = false;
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
                // imgMap is a strip of colour tiles. The clip shows one tile, and shifting left by
                // color * tileWidth brings that colour into it.
                graphics.drawImage(this.imgMap, this.balls[i].x - this.balls[i].color * this.tileWidth, this.balls[i].y, Graphics.TOP | Graphics.LEFT);
                if (this.itemEffects.playing[4] || this.itemEffects.triggered[6] || effectActive) {
                    if (this.itemEffects.playing[4] && this.itemEffects.falling[4] && !this.balls[i].finished) {
                        // Balls whose top is at or above this line (smaller y) explode, and every
                        // slot at or above the same line is freed.
                        if (this.playerY + this.itemEffects.offsets[4] - 24 - this.itemEffects.prayImage.getHeight() >= this.balls[i].y) {
                            this.clearing = true;
                            this.balls[i].finished = true;
                            for (int slot = 0; slot < this.flags.length; ++slot) {
                                if (this.playerY + this.itemEffects.offsets[4] - 24 - this.itemEffects.prayImage.getHeight() >= groundY - (slot / 2 << 4)) {
                                    this.flags[slot] = false;
                                }
                            }
                        }
                    }
                } else {
                    // While awaitingClear is false, balls still marked as dropping are held in
                    // place and only the others move.
                    if (!this.itemEffects.bombDropped && !this.drawReady && !this.blockedRight2 && (!this.awaitingClear && !this.balls[i].dropping || this.awaitingClear)) {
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
                    while (slot < this.flags.length) {
                        if (!this.flags[slot] && !this.balls[i].placed && (this.balls[i].evenRow && slot % 2 == 0 || !this.balls[i].evenRow && slot % 2 == 1)) {
                            this.flags[slot] = true;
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
                        if (this.balls[i].y <= 0 && !this.balls[i].evenRow && !this.blockedLeft2 && !dead) {
                            SoundPlayer.currentFile = "/mid/8.mid";
                            if (soundEnabled) {
                                SoundPlayer.setVolume(volume * 12);
                                SoundPlayer.load("/mid/8.mid", 1);
                                SoundPlayer.play();
                            }
                            this.blockedLeft2 = true;
                            this.savedX = this.playerX;
                            this.savedY = this.playerY;
                        }
                    } else {
                        this.balls[i].moving = true;
                    }
                    // Only a resting ball can claim its colour, and only the first one per colour
                    // is marked, so at most one ball of each of the seven colours waits to be
                    // cleared.
                    for (int color = 0; color < this.colorUsed.length; ++color) {
                        if (!this.colorUsed[color] && this.balls[i].color == color && !this.balls[i].moving) {
                            this.balls[i].marked = true;
                            this.colorUsed[color] = true;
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
                    final int iconX = this.playerX - this.itemEffects.shot1Image.getWidth() + this.itemEffects.shotOffsetX;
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
                            while (slot < this.flags.length) {
                                // This frees the slot the ball rested in: same column parity
                                // and the row matching its targetY.
                                if (this.flags[slot] && (this.balls[i].evenRow && slot % 2 == 0 || !this.balls[i].evenRow && slot % 2 == 1) && this.balls[i].targetY == groundY - (slot / 2 << 4)) {
                                    this.flags[slot] = false;
                                }
                                ++slot;
                            }
                            for (int color = 0; color < this.colorUsed.length; ++color) {
                                if (this.colorUsed[color] && this.balls[i].color == color) {
                                    this.colorUsed[color] = false;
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
        for (int slot = 0; slot < this.flags.length; ++slot) {
            int i = 0;
            while (i < this.balls.length) {
                if (this.balls[i] != null && this.balls[i].alive && !this.flags[slot] && !this.balls[i].moving && (this.balls[i].evenRow && slot % 2 == 0 || !this.balls[i].evenRow && slot % 2 == 1) && groundY - (slot / 2 << 4) - this.balls[i].targetY == 16) {
                    if (slot + 2 < this.flags.length) {
                        this.flags[slot + 2] = false;
                    }
                    this.balls[i].moving = true;
                    this.balls[i].targetY += 16;
                    this.flags[slot] = true;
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
                if (color >= this.colorUsed.length || !this.colorUsed[color]) {
                    break;
                }
                if (color == this.colorUsed.length - 1) {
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
        // ground height. The break skips the reset below, so cancelled stays true.
        for (int i = 0; i < this.balls.length; ++i) {
            if (this.balls[i] != null && this.balls[i].alive && this.balls[i].targetY <= groundY / 2 - 16) {
                this.cancelled = true;
                break;
            }
            if (i == this.balls.length - 1) {
                this.cancelled = false;
                this.phase = 0;
            }
        }
        if (this.cancelled) {
            // The image is loaded on the first warning and kept for later ones.
            if (this.imgBuffer == null) {
                try {
                    this.imgBuffer = Image.createImage("/GameImg/jinggao.png");
                } catch (IOException ex) {
                    System.out.println("warning is not found");
                }
            }
            graphics.setClip(0, 0, Screen.width, Screen.height);
            // Blink: phase runs 0..20, and the image is drawn for 0..9 and hidden for 10..20, a
            // 21-tick cycle.
            if (this.phase < 10) {
                // The image is centred horizontally and vertically on the point.
                graphics.drawImage(this.imgBuffer, 19, groundY / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            ++this.phase;
            if (this.phase > 20) {
                this.phase = 0;
            }
        }
    }

    private void paintHud(Graphics graphics) {
        final int hudY = Screen.height - 30;
        graphics.setClip(0, 0, Screen.width, Screen.height);
        // Anchored at the bottom left, the image's bottom edge sits on the given y.
        graphics.drawImage(this.gameBgImg, 0, Screen.height, Graphics.BOTTOM | Graphics.LEFT);
        if (this.itemEffects.triggered[0]) {
            if (facingRight2) {
                graphics.setClip(40, hudY + 7, this.itemEffects.shotImage.getWidth(), this.itemEffects.shotImage.getHeight());
                graphics.drawImage(this.itemEffects.shotImage, 40, hudY + 7 + this.itemEffects.shotImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            }
            if (facingLeft) {
                graphics.setClip(45, hudY + 7, this.itemEffects.shot1Image.getWidth(), this.itemEffects.shot1Image.getHeight());
                graphics.drawImage(this.itemEffects.shot1Image, 45, hudY + 7 + this.itemEffects.shot1Image.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        if (!this.itemEffects.triggered[0] && !this.blockedLeft2 && this.boosted) {
            // The last slot is skipped. dustImage is an 8-frame strip, and the shift shows frame
            // itemEffects.itemSlots[i].frame.
            for (int i = 0; i < this.itemEffects.itemSlots.length - 1; ++i) {
                if (this.itemEffects.itemSlots[i].active) {
                    if (facingRight2) {
                        graphics.setClip(35, hudY + 10, dustImage.getWidth() / 8, dustImage.getHeight());
                        graphics.drawImage(dustImage, 35 - this.itemEffects.itemSlots[i].frame * dustImage.getWidth() / 8,
                                hudY + 10, Graphics.TOP | Graphics.LEFT);
                    }
                    if (facingLeft) {
                        graphics.setClip(55, hudY + 10, dustImage.getWidth() / 8, dustImage.getHeight());
                        graphics.drawImage(dustImage, 55 - this.itemEffects.itemSlots[i].frame * dustImage.getWidth() / 8,
                                hudY + 10, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
        if (!this.dead) {
            drawPlayer(graphics, 40, hudY + 23, true);
        } else {
            // imgButton has five frames, picked by bobIndex.
            graphics.setClip(40, hudY, this.imgButton.getWidth() / 5, this.imgButton.getHeight());
            graphics.drawImage(this.imgButton, 40 - this.bobIndex * this.imgButton.getWidth() / 5, hudY + this.imgButton.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }
        if (this.blockedLeft2) {
            // birdImage has three frames, picked by deathFrame.
            graphics.setClip(40, hudY, this.birdImage.getWidth() / 3, this.birdImage.getHeight());
            graphics.drawImage(this.birdImage, 40 - this.deathFrame * this.birdImage.getWidth() / 3, hudY + this.birdImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }
        drawNumber(graphics, Screen.width / 2 - 16 - 40, Screen.height - 22, String.valueOf(lives2));
        drawNumber(graphics, Screen.width - 25 - 20, Screen.height - 25 + 1, String.valueOf(timeLeft));
    }

    private void paintSky(final Graphics graphics) {
        // Bands are 4 px tall. The loop runs to lastBand inclusive, so one extra band covers any
        // remainder of the height.
        final int lastBand = Screen.height / 4;
        if (this.birdMode) {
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
     * This does one loading step per call. facing is the progress and grows by 2 for most steps,
     * but the first two branches and the actors branch add nothing. The last branch runs on every
     * later call, so facing keeps climbing by 2 until it reaches 50.
     */
    private void loadNextAsset() {
        if (this.imgButton == null) {
            try {
                this.imgButton = Image.createImage("/GameWin/win.png");
            } catch (IOException ex) {
                System.out.println("img_win is not found");
            }
        } else if (this.birdImage == null) {
            try {
                this.birdImage = Image.createImage("/GameImg/zhujue/die.png");
            } catch (IOException ex) {
                System.out.println("img_die is not found");
            }
        } else if (this.getItemImg == null) {
            try {
                GameCanvas.ammoImage = Image.createImage("/GameImg/item.png");
                this.getItemImg = Image.createImage("/GameImg/zhujue/getitem.png");
            } catch (IOException ex) {
                System.out.println("img_getitem is not found");
            }
            this.facing += 2;
        } else if (this.itemEffects == null) {
            this.itemEffects = new ItemEffects();
            this.facing += 2;
        } else if (this.slots == null) {
            this.slots = new Slot[boardSize];
            for (int i = 0; i < this.slots.length; ++i) {
                this.slots[i] = new Slot();
            }
            this.facing += 2;
        } else if (!this.initDone) {
            // Music tracks cycle every seven levels; for example, level 8 plays 2.mid.
            SoundPlayer.currentFile = new StringBuffer().append("/mid/").append(level % 7 + 1).append(".mid").toString();
            if (soundEnabled) {
                SoundPlayer.load(new StringBuffer().append("/mid/").append(level % 7 + 1).append(".mid").toString(), -1);
                SoundPlayer.play();
            }
            this.dragX = 0;
            this.dragY = 0;
            this.offsetX = 38;
            this.offsetY = 0;
            this.playerX = 38;
            this.playerY = 0;
            // Above level 7, the first seven slots are fully enabled and the rest disabled, which
            // needs boardSize of at least 7. Otherwise the first level - 1 slots are enabled and
            // slot level - 1 is disabled. Example: level 3 enables slots 0 and 1 and disables slot
            // 2; level 0 changes nothing.
            this.direction = (byte) level;
            this.birdMode = true;
            if (!this.birdMode) {
                if (this.imgFrame == null) {
                    try {
                        this.imgFrame = Image.createImage("/GameImg/moon.png");
                    } catch (IOException ex) {
                        System.out.println("moonimg is not found");
                    }
                }
                if (this.enemies == null) {
                    this.enemies = new Enemy2[5];
                    for (int i = 0; i < this.enemies.length; ++i) {
                        this.enemies[i] = new Enemy2();
                    }
                }
            }
            if (this.direction > 7) {
                for (int slot = 0; slot < 7; ++slot) {
                    for (int part = 0; part < 4; ++part) {
                        this.slots[slot].completed[part] = true;
                    }
                }
                for (int slot = 7; slot < boardSize; ++slot) {
                    for (int part = 0; part < 4; ++part) {
                        this.slots[slot].completed[part] = false;
                    }
                }
            } else {
                for (int slot = 0; slot < this.direction; ++slot) {
                    for (int part = 0; part < 4; ++part) {
                        if (slot == this.direction - 1) {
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
            this.colorIndex = Screen.width;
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
                for (int row = 0; row < Screen.height / this.tileHeight + 2 + this.extraRows; ++row) {
                    for (int col = 0; col < Screen.width / this.tileWidth + 2 + this.extraCols; ++col) {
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
            this.facing += 2;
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
            if (this.frames == null) {
                this.frames = new Image[2];
                try {
                    this.frames[0] = Image.createImage("/GameImg/monster.png");
                    this.frames[1] = Image.createImage("/GameImg/monster1.png");
                } catch (IOException ex) {
                    System.out.println("mon is not found");
                }
            }
        } else if (GameCanvas.dustImage == null) {
            try {
                GameCanvas.dustImage = Image.createImage("/GameImg/zhujue/yanwu.png");
            } catch (IOException ex) {
                System.out.println("img_fog is not found");
            }
            this.facing += 2;
        } else if (this.birds == null) {
            this.birds = new Bird[3];
            for (int i = 0; i < this.birds.length; ++i) {
                this.birds[i] = new Bird();
            }
            this.facing += 2;
        } else if (this.ballImage == null) {
            try {
                //走动的时候的图片
                this.ballImage = Image.createImage("/GameImg/zhujue/walk.png");
                this.barImage = Image.createImage("/GameImg/zhujue/walk1.png");
                this.fxImage = Image.createImage("/GameImg/zhujue/walk3.png");
                this.imgPlayer = Image.createImage("/GameImg/zhujue/walk6.png");
                this.imgBox = Image.createImage("/GameImg/zhujue/walk7.png");
                this.imgWall = Image.createImage("/GameImg/zhujue/walk2.png");
                this.imgDoor = Image.createImage("/GameImg/zhujue/walk4.png");
                this.bgImage = Image.createImage("/GameImg/zhujue/walk5.png");
                this.imgRight = Image.createImage("/GameImg/zhujue/wait.png");
                // A horizontally mirrored copy for the other facing.
                this.imgLeft = Image.createImage(this.imgRight, 0, 0, this.imgRight.getWidth(), this.imgRight.getHeight(), Sprite.TRANS_MIRROR);
                this.birdImages = new Image[3];
                for (int i = 0; i < this.birdImages.length; ++i) {
                    this.birdImages[i] = Image.createImage(new StringBuffer().append("/GameImg/cloud").append(i + 1).append(".png").toString());
                }
                digitImages = new Image[2];
                digitImages[0] = Image.createImage("/GameImg/jiantou.png");
                // The same mirror transform makes the second arrow image.
                digitImages[1] = Image.createImage(digitImages[0], 0, 0, digitImages[0].getWidth(), digitImages[0].getHeight(), Sprite.TRANS_MIRROR);
            } catch (IOException ex) {
                System.out.println("starimg is not found");
            }
            try {
                this.imgArrow = Image.createImage("/GameImg/zhujue/jump.png");
                this.imgBomb = Image.createImage("/GameImg/zhujue/jump1.png");
            } catch (IOException ex) {
                System.out.println("jumpimg is not found");
            }
            this.facing += 2;
        } else if (this.boomImg == null) {
            try {
                this.boomImg = Image.createImage("/tile/effect/BOOM.png");
            } catch (IOException ex) {
                System.out.println("boomimg is not found");
            }
            this.facing += 2;
        } else if (this.ballImg == null) {
            try {
                this.ballImg = Image.createImage("/GameImg/qiu.png");
            } catch (IOException ex) {
                System.out.println("img_Ball is not found");
            }
            this.facing += 2;
        } else if (this.imgDigits == null) {
            this.imgDigits = new Image[7];
            for (int i = 0; i < this.imgDigits.length; ++i) {
                try {
                    this.imgDigits[i] = Image.createImage(new StringBuffer().append("/tile/rotary/").append(i + 1).append(".png").toString());
                } catch (IOException ex) {
                    System.out.println("rotary is not found");
                }
            }
            this.imgLetters = new Image[7];
            for (int i = 0; i < this.imgLetters.length; ++i) {
                try {
                    this.imgLetters[i] = Image.createImage(new StringBuffer().append("/tile/tile/s").append(i + 1).append(".png").toString());
                } catch (IOException ex) {
                    System.out.println("tileshine is not found");
                }
            }
            try {
                this.imgMap = Image.createImage("/tile/tile/tile.png");
            } catch (IOException ex) {
                System.out.println("tile img is not found");
            }
            this.facing += 2;
        } else if (this.gameBgImg == null) {
            try {
                this.gameBgImg = Image.createImage("/GameImg/jiemian.png");
            } catch (IOException ex) {
                System.out.println("img_GameBG is not found");
            }
            this.facing += 2;
        } else {
            if (this.balls == null) {
                // There are two columns of slots, so the array holds twice the row count; the
                // shift binds after the addition. Example: groundY 298 with 16 px tiles gives (18
                // + 2) << 1 = 40 balls and 40 flags.
                this.balls = new Ball[(groundY / this.tileHeight + 2 << 1)];
                this.flags = new boolean[this.balls.length];
                for (int i = 0; i < this.balls.length; ++i) {
                    this.flags[i] = false;
                }
                for (int i = 0; i < this.colorUsed.length; ++i) {
                    this.colorUsed[i] = false;
                }
            }
            this.facing += 2;
        }
        // Reaching 50 ends loading: the timer restarts at 99, the game starts and progress resets
        // to 0.
        if (this.facing >= 50) {
            timeLeft = 99;
            inGame = true;
            this.facing = 0;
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
        dragY = offsetY;
        dragX = offsetX;
        // Integer division truncates toward zero, so this starts one row above the first visible
        // one. With tileHeight 16 and dragY -40: (-16 + 40) / 16 = 1, while row 2 is the first
        // row partly on screen, at y = -8. With dragY 0 it gives -1; negative rows are skipped
        // by the bounds checks below.
        this.extraRows = (-tileHeight - dragY) / tileHeight;
        this.extraCols = (-tileWidth - dragX) / tileWidth;
        // Visits screen height / tileHeight + 2 rows. For a 208-pixel screen and 16-pixel cells
        // that is 15 rows, with a spare row for cells that are only partly visible. Columns follow
        // the same rule.
        for (int row = this.extraRows; row < Screen.height / tileHeight + 2 + this.extraRows; row++) {
            for (int col = this.extraCols; col < Screen.width / tileWidth + 2 + this.extraCols; col++) {
                int x = dragX + col * tileWidth;
                int y = dragY + row * tileHeight;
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
                        && (cells[row * mapCols + col] == null || !cells[row * mapCols + col].runNumFlag)
                        && (cells[row * mapCols + col] == null || !cells[row * mapCols + col].isBubble)) {
                    if (cells[row * mapCols + col].solid) {
                        if (!blockedLeft2 && !cells[row * mapCols + col].isBubble) {
                            cells[row * this.mapCols + col].touchFlag = false;
                            this.cells[row * this.mapCols + col].standFlag = false;
                            // The side probes pull 8 pixels inward while the player is airborne
                            // (falling, not hovering and not held to a floor). On the ground or
                            // while hovering they use the exact edges. headPad moves the head
                            // probe 4 pixels up during a jump. Clinging to a ceiling moves the
                            // head and side probes 9 pixels up.
                            int leftPad = 8;
                            int rightPad = -8;
                            int headPad = 0;
                            int sidePadY = 0;
                            if (!this.charging && this.gravityOn && !attached) {
                                if (this.jumping) {
                                    headPad = -4;
                                }
                            } else {
                                leftPad = 0;
                                rightPad = 0;
                                headPad = 0;
                                sidePadY = 0;
                            }
                            if (paused) {
                                headPad = -9;
                                sidePadY = -9;
                            }
                            if (attackHeld) {
                                leftPad = 0;
                                sidePadY = 0;
                            }
                            if (bumpRight) {
                                rightPad = 0;
                                sidePadY = 0;
                            }
                            // standing on top of the tile
                            if (this.playerX + this.ballImage.getWidth() / 10 >= x
                                    && this.playerX + this.ballImage.getWidth() / 10 <= x + this.tileWidth && this.playerY >= y
                                    && this.playerY < y + this.tileHeight && !paused) {
                                this.cells[row * this.mapCols + col].standFlag = true;
                                if (this.drawReady) {
                                    this.drawReady = false;
                                }
                                if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7) {
                                    if (!attackHeld && !bumpRight) {
                                        this.airControl = false;
                                        this.downActive = false;
                                    }
                                    // Type 5 cells hold the player. Landing on one sets
                                    // attached unless itemEffects.triggered[6] is set. A player
                                    // held to a left or right wall with downPressed or downLatched
                                    // set is moved onto the top of the cell instead.
                                    if (Math.abs(this.cells[row * this.mapCols + col].type) == 5 && !attached && !this.itemEffects.triggered[6]) {
                                        if (!attached && !paused && !attackHeld && !bumpRight) {
                                            attached = true;
                                        }
                                        if (attackHeld || bumpRight) {
                                            if (attackHeld && this.downPressed) {
                                                this.playerX = x + 1;
                                                this.playerY = y;
                                                facingRight2 = true;
                                                facingLeft = false;
                                                paused = false;
                                                attached = true;
                                                attackHeld = false;
                                                bumpRight = false;
                                                this.downPressed = false;
                                            }
                                            if (bumpRight && this.downLatched) {
                                                this.playerX = x;
                                                this.playerY = y;
                                                facingRight2 = false;
                                                facingLeft = true;
                                                paused = false;
                                                attached = true;
                                                attackHeld = false;
                                                bumpRight = false;
                                                this.downLatched = false;
                                            }
                                        }
                                        if (this.jumping && !this.facingRight || this.gravityOn) {
                                            paused = false;
                                            attached = true;
                                            attackHeld = false;
                                            bumpRight = false;
                                            this.jumping = false;
                                            this.facingRight = false;
                                        }
                                        this.active = true;
                                        this.gravityOn = false;
                                    } else {
                                        if (attackHeld || bumpRight) {
                                            if (attackHeld && this.downPressed) {
                                                this.playerX = x + 1;
                                                this.playerY = y;
                                                facingRight2 = true;
                                                facingLeft = false;
                                                paused = false;
                                                attached = false;
                                                attackHeld = false;
                                                bumpRight = false;
                                                this.downPressed = false;
                                            }
                                            if (bumpRight && this.downLatched) {
                                                this.playerX = x;
                                                this.playerY = y;
                                                facingRight2 = false;
                                                facingLeft = true;
                                                paused = false;
                                                attached = false;
                                                attackHeld = false;
                                                bumpRight = false;
                                                this.downLatched = false;
                                            }
                                        }
                                        // Standing on any other type from 1 to 7 releases the
                                        // floor hold.
                                        if (Math.abs(this.cells[row * this.mapCols + col].type) != 5) {
                                            attached = false;
                                        }
                                    }
                                    // A type 1..7 cell starts its turn animation the first time it
                                    // is touched. A negative type selects imgDigits when the cell
                                    // is drawn, and trend stops a second touch from flipping the
                                    // sign back. The sign is restored after the animation clears
                                    // trend.
                                    if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7 && !this.cells[row * this.mapCols + col].trend) {
                                        this.cells[row * this.mapCols + col].trend = true;
                                        this.cells[row * this.mapCols + col].type = (byte) -this.cells[row * this.mapCols + col].type;
                                    }
                                    // Only a normal jump ends on landing here; a high jump carries
                                    // on.
                                    if (this.jumping && !this.facingRight) {
                                        this.movingLeft = false;
                                        this.movingRight = false;
                                        this.bounceLimit = 0;
                                        this.jumping = false;
                                        this.facingRight = false;
                                        this.hitCount = 0;
                                    }
                                    this.playerY = y;
                                    this.gravityOn = false;
                                    this.isGrounded = false;
                                }
                            }
                            // wall on the player's right
                            if (x + this.tileWidth - (this.playerX + this.ballImage.getWidth() / 5 + rightPad) <= this.tileWidth
                                    && x + this.tileWidth - (this.playerX + this.ballImage.getWidth() / 5 + rightPad) >= 0
                                    && this.playerY - this.tileWidth / 2 + sidePadY >= y && this.playerY - this.tileWidth / 2 + sidePadY <= y + this.tileHeight
                                    && (!attackHeld && this.jumping && this.movingRight || this.blockedRight || bumpRight)) {
                                // Side contact with types 1 and 2 does not mark the cell as stood
                                // on, so collectTile is not called for that contact. While
                                // drawReady is set, no right-side contact counts.
                                if (Math.abs(this.cells[row * this.mapCols + col].type) != 1 && !this.drawReady
                                        && Math.abs(this.cells[row * this.mapCols + col].type) != 2) {
                                    this.cells[row * this.mapCols + col].standFlag = true;
                                }
                                if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7) {
                                    this.cells[row * this.mapCols + col].touchFlag = true;
                                    if (Math.abs(this.cells[row * this.mapCols + col].type) == 5 && !this.drawReady && !this.isGrounded && !bumpRight
                                            && !this.itemEffects.triggered[6]) {
                                        if (this.jumping && this.movingRight || this.jumping && !this.movingLeft && !this.movingRight || this.gravityOn) {
                                            if (this.facingRight) {
                                                this.airControl = true;
                                                this.downActive = false;
                                            } else {
                                                this.airControl = false;
                                                this.downActive = true;
                                            }
                                            this.jumping = false;
                                            this.facingRight = false;
                                            paused = false;
                                            attached = false;
                                            attackHeld = false;
                                            bumpRight = true;
                                            // Attaching to a right wall places the base line 12
                                            // pixels below the top of the cell.
                                            this.playerY = y + 12;
                                        }
                                        if (this.blockedRight && !this.jumping && !this.gravityOn) {
                                            this.airControl = true;
                                            this.downActive = false;
                                            if (paused) {
                                                this.airControl = false;
                                                this.downActive = true;
                                            }
                                            paused = false;
                                            attached = false;
                                            attackHeld = false;
                                            bumpRight = true;
                                        }
                                        this.active = true;
                                        this.gravityOn = false;
                                    } else if (Math.abs(this.cells[row * this.mapCols + col].type) != 5 && bumpRight) {
                                        bumpRight = false;
                                        if (!paused) {
                                            this.gravityOn = true;
                                        }
                                    }
                                    if (this.blockedRight || this.jumping && this.movingRight || this.gravityOn && !this.drawReady || bumpRight) {
                                        // Pushes the player back so that the probe's right edge
                                        // meets the cell's left edge x.
                                        this.playerX = x - this.ballImage.getWidth() / 5;
                                    }
                                    if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7 && !this.cells[row * this.mapCols + col].trend) {
                                        this.cells[row * this.mapCols + col].trend = true;
                                        this.cells[row * this.mapCols + col].type = (byte) -this.cells[row * this.mapCols + col].type;
                                    }
                                }
                            }
                            // wall on the player's left
                            if (this.playerX + leftPad - x <= this.tileWidth && this.playerX + leftPad - x >= 0 && this.playerY - this.tileWidth / 2 + sidePadY >= y
                                    && this.playerY - this.tileWidth / 2 + sidePadY <= y + this.tileHeight
                                    && (!bumpRight && this.jumping && this.movingLeft || this.blockedLeft || attackHeld)) {
                                // Unlike the right side, this check ignores drawReady.
                                if (Math.abs(this.cells[row * this.mapCols + col].type) != 1 && Math.abs(this.cells[row * this.mapCols + col].type) != 2) {
                                    this.cells[row * this.mapCols + col].standFlag = true;
                                }
                                if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7) {
                                    if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7 && !this.cells[row * this.mapCols + col].trend) {
                                        this.cells[row * this.mapCols + col].trend = true;
                                        this.cells[row * this.mapCols + col].type = (byte) -this.cells[row * this.mapCols + col].type;
                                    }
                                    if (Math.abs(this.cells[row * this.mapCols + col].type) == 5 && !this.drawReady && !this.isGrounded && !attackHeld
                                            && !this.itemEffects.triggered[6]) {
                                        if (this.jumping && this.movingLeft || this.jumping && !this.movingLeft && !this.movingRight || this.gravityOn) {
                                            if (this.facingRight) {
                                                this.airControl = true;
                                                this.downActive = false;
                                            } else {
                                                this.airControl = false;
                                                this.downActive = true;
                                            }
                                            this.jumping = false;
                                            this.facingRight = false;
                                            paused = false;
                                            attached = false;
                                            attackHeld = true;
                                            bumpRight = false;
                                            this.active = true;
                                        }
                                        if (this.blockedLeft && !this.jumping && !this.gravityOn) {
                                            if (this.jumping && !this.facingRight) {
                                                this.movingLeft = false;
                                                this.movingRight = false;
                                                this.bounceLimit = 0;
                                                this.jumping = false;
                                                this.facingRight = false;
                                                this.hitCount = 0;
                                            }
                                            this.playerY = y + this.ballImage.getHeight();
                                            if (paused) {
                                                this.downActive = true;
                                                this.airControl = false;
                                                this.blockedLeft = false;
                                            } else {
                                                this.airControl = true;
                                                this.downActive = false;
                                                this.blockedLeft = false;
                                            }
                                            paused = false;
                                            attached = false;
                                            attackHeld = true;
                                            bumpRight = false;
                                            this.active = true;
                                        }
                                        this.gravityOn = false;
                                    } else if (Math.abs(this.cells[row * this.mapCols + col].type) != 5) {
                                        attackHeld = false;
                                        if (!paused) {
                                            this.gravityOn = true;
                                        }
                                    }
                                    // A left wall always pushes the player to its right edge,
                                    // whatever its type.
                                    this.playerX = x + this.tileWidth;
                                }
                            }
                            // hitting the tile from below
                            if (Math.abs(this.playerX + this.ballImage.getWidth() / 10 - (x + this.tileWidth / 2)) <= this.tileWidth / 2
                                    && this.playerY - this.tileHeight + headPad - y < this.tileHeight && this.playerY - this.tileHeight + headPad - y >= this.tileHeight / 2 - 4
                                    && (!attached || this.jumping || this.airControl || paused)) {
                                this.cells[row * this.mapCols + col].standFlag = true;
                                if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7) {
                                    if (!attackHeld && !bumpRight) {
                                        this.airControl = false;
                                        this.downActive = false;
                                    }
                                    if (Math.abs(this.cells[row * this.mapCols + col].type) == 5 && !this.drawReady && !this.isGrounded && !paused
                                            && !this.itemEffects.triggered[6]) {
                                        if (this.jumping) {
                                            paused = true;
                                            attackHeld = false;
                                            bumpRight = false;
                                            attached = false;
                                            this.jumping = false;
                                            this.facingRight = false;
                                            if (this.movingLeft) {
                                                facingLeft = true;
                                                facingRight2 = false;
                                            }
                                            if (this.movingRight) {
                                                facingLeft = false;
                                                facingRight2 = true;
                                            }
                                        }
                                        // Hitting a type 5 cell from below during a jump makes the
                                        // player cling to its underside, facing the direction of
                                        // the jump. fallLeft and boostOn move an existing wall
                                        // hold onto the ceiling instead.
                                        this.playerY = y + this.tileHeight + this.ballImage.getHeight();
                                        if (bumpRight && this.fallLeft) {
                                            this.playerX = x - 3;
                                            this.playerY = y + this.bgImage.getHeight();
                                            facingLeft = true;
                                            facingRight2 = false;
                                            this.airControl = false;
                                            this.downActive = false;
                                            paused = true;
                                            attackHeld = false;
                                            bumpRight = false;
                                            attached = false;
                                            this.fallLeft = false;
                                        }
                                        if (attackHeld && this.boostOn) {
                                            this.playerX = x + 1;
                                            this.playerY = y + this.bgImage.getHeight();
                                            facingRight2 = true;
                                            facingLeft = false;
                                            this.airControl = false;
                                            this.downActive = false;
                                            paused = true;
                                            attackHeld = false;
                                            bumpRight = false;
                                            attached = false;
                                        }
                                        this.gravityOn = false;
                                    } else {
                                        // Any other type ends all wall and ceiling holds and
                                        // cancels the jump, so the player drops.
                                        if (Math.abs(this.cells[row * this.mapCols + col].type) != 5) {
                                            paused = false;
                                            attackHeld = false;
                                            bumpRight = false;
                                            this.gravityOn = true;
                                        }
                                        if (this.jumping) {
                                            this.movingLeft = false;
                                            this.movingRight = false;
                                            this.jumping = false;
                                            this.facingRight = false;
                                        }
                                    }
                                    if (!bumpRight && !attackHeld || paused) {
                                        this.playerY = y + this.tileHeight + this.ballImage.getHeight();
                                    }
                                } else {
                                    // Types above 7 push the player to y + 2 * tileHeight - 2,
                                    // which is y + 30 for 16-pixel cells.
                                    this.playerY = y + 2 * this.tileHeight - 2;
                                }
                                if (Math.abs(this.cells[row * this.mapCols + col].type) <= 7 && !this.cells[row * this.mapCols + col].trend) {
                                    this.cells[row * this.mapCols + col].trend = true;
                                    this.cells[row * this.mapCols + col].type = (byte) -this.cells[row * this.mapCols + col].type;
                                }
                            }
                            // direction of the tile's turn animation
                            if (this.cells[row * this.mapCols + col].trend && this.cells[row * this.mapCols + col].standFlag) {
                                if (this.blockedLeft || this.movingLeft) {
                                    this.cells[row * this.mapCols + col].reversed = true;
                                    if (this.cells[row * this.mapCols + col].frame == 0) {
                                        this.cells[row * this.mapCols + col].replay = true;
                                    }
                                }
                                if (this.blockedRight || this.movingRight) {
                                    this.cells[row * this.mapCols + col].reversed = false;
                                }
                            }
                            // While itemEffects.triggered[6] is set, only cells above type 7 are
                            // used when stood on or touched.
                            if (this.cells[row * this.mapCols + col].standFlag && !this.itemEffects.triggered[6] || this.cells[row * this.mapCols + col].standFlag && this.itemEffects.triggered[6]
                                    && Math.abs(this.cells[row * this.mapCols + col].type) > 7) {
                                collectTile(row, col);
                                // caught by an explosion: the player dies
                                if ((this.cells[row * this.mapCols + col] != null && this.cells[row * this.mapCols + col].isSetBom
                                        || this.cells[row * this.mapCols + col].isBoom) && this.cells[row * this.mapCols + col].boomFrame >= 5 && !this.blockedLeft2
                                        && !this.dead && !this.itemEffects.triggered[5]) {
                                    SoundPlayer.currentFile = "/mid/8.mid";
                                    if (soundEnabled) {
                                        // A volume of 8 gives 96.
                                        SoundPlayer.setVolume(volume * 12);
                                        SoundPlayer.load("/mid/8.mid", 1);
                                        SoundPlayer.play();
                                    }
                                    this.blockedLeft2 = true;
                                    this.savedX = this.playerX;
                                    this.savedY = this.playerY;
                                }
                            }
                            // touchFlag is reset for every visible cell at the start of its check.
                            // These two flags therefore end up true only if some cell had side
                            // contact this frame.
                            if (this.cells[row * this.mapCols + col] != null && this.cells[row * this.mapCols + col].touchFlag) {
                                this.collectedCoin = true;
                            }
                            if (this.cells[row * this.mapCols + col] != null && this.cells[row * this.mapCols + col].touchFlag) {
                                this.collectedItem = true;
                            }
                        }
                        // Types 8 and up go through checkAndBounceOffBeyondSides instead of the
                        // rules above.
                        if (Math.abs(cells[row * mapCols + col].type) >= 8 && !blockedLeft2 && !cells[row * mapCols + col].isBubble) {
                            checkAndBounceOffBeyondSides(row, col, x, y);
                        }
                        // The hit point is at the front of the effects image on the side the
                        // player faces, with the offset and recoil added.
                        if (itemEffects.triggered[0] && itemEffects.bombDropped) {
                            if (facingRight2) {
                                isTileOccupied(x, y, row, col, playerX + itemEffects.shotImage.getWidth() + itemEffects.shotOffsetX + itemEffects.shotExtent + itemEffects.bombImage.getWidth(),
                                        -itemEffects.shotImage.getHeight() / 2 + itemEffects.shotBaseY);
                            }
                            if (facingLeft) {
                                isTileOccupied(x, y, row, col, playerX - itemEffects.shot1Image.getWidth() + itemEffects.shotOffsetX + itemEffects.shotExtent, -itemEffects.shot1Image.getHeight() / 2 + itemEffects.shotBaseY);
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
                                        graphics.drawImage(imgMap, x - (cells[row * mapCols + col].type - 1) * tileWidth, y, Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        graphics.drawImage(imgLetters[cells[row * mapCols + col].type - 1], x - cells[row * mapCols + col].flashFrame * tileWidth, y,
                                                Graphics.TOP | Graphics.LEFT);
                                    }
                                } else {
                                    // A negative type selects imgDigits[-type - 1]. Each strip
                                    // holds 6 frames, numbered 0 to 5, each width / 6 wide.
                                    graphics.drawImage(imgDigits[-cells[row * mapCols + col].type - 1],
                                            x - cells[row * mapCols + col].frame * imgDigits[0].getWidth() / 6, y - 1, Graphics.TOP | Graphics.LEFT);
                                    if (cells[row * mapCols + col].trend) {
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
                                        } else if (musicOn) {
                                            if (!tile.reversed) {
                                                // Because the test is timer > timerLimit, a frame
                                                // advances every timerLimit + 2 calls. When frame 5
                                                // wraps to 0, the turn ends and the sign of num is
                                                // restored.
                                                if (tile.timer > tile.timerLimit) {
                                                    tile.frame++;
                                                    if (tile.frame > 5) {
                                                        tile.frame = 0;
                                                        tile.trend = false;
                                                    }
                                                    tile.timer = 0;
                                                } else {
                                                    tile.timer++;
                                                }
                                            } else if (tile.timer > tile.timerLimit) {
                                                tile.frame--;
                                                if (tile.frame < 0) {
                                                    if (tile.replay) {
                                                        tile.frame = 5;
                                                        tile.replay = false;
                                                    } else {
                                                        tile.frame = 0;
                                                        tile.trend = false;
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
                                        if (Math.abs(cells[row * mapCols + col].type) <= 7 && !cells[row * mapCols + col].trend) {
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
                        && (mapData[row][col] == 0 || cells[row * mapCols + col] != null && cells[row * mapCols + col].runNumFlag)) {
                    // floating score text rising above a collected cell
                    if (cells[row * mapCols + col] != null && cells[row * mapCols + col].runNumFlag) {
                        drawNumber(graphics, x, y + cells[row * mapCols + col].popupOffset,
                                new StringBuffer("+").append(cells[row * mapCols + col].score).toString());
                        Tile popup = cells[row * mapCols + col];
                        popup.popupOffset--;
                        // The popup rises one pixel a frame for 20 frames. After that the cell is
                        // removed from both mapData and cells.
                        if (popup.popupOffset <= -20) {
                            popup.popupOffset = 0;
                            popup.runNumFlag = false;
                        }
                        if (!cells[row * mapCols + col].runNumFlag) {
                            mapData[row][col] = 0;
                            cells[row * mapCols + col] = null;
                        }
                    }
                    checkAndBounceOffBeyondSides(row, col, x, y);
                }
            }
        }
        // This pass covers the whole map, not only the visible area, so timers of off-screen cells
        // keep running. Nothing advances while the player is dying or after dead is set.
        for (int row = 0; row < mapRows; row++) {
            for (int col = 0; col < mapCols; col++) {
                if (cells[row * mapCols + col] != null && cells[row * mapCols + col].solid && !blockedLeft2 && !dead) {
                    if (Math.abs(cells[row * mapCols + col].type) <= 7) {
                        Tile tile = cells[row * mapCols + col];
                        if (musicOn) {
                            // tile.type - 1 >= 0 limits this to positive types 1 to 7, matching
                            // the 7 entries of ammoLimits and frameLimits. Type 1, for
                            // example, flashes once 42 have been counted. The count stays at or
                            // above the threshold, so flashing restarts on the next pass after
                            // each 3-frame run ends.
                            if (tile.type - 1 >= 0 && ammoLimits[tile.type - 1] >= frameLimits[tile.type - 1]) {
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
                        if (!cells[row * mapCols + col].solid && !blockedLeft2 && !dead) {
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
                if ((row < this.extraRows || row >= Screen.height / tileHeight + 2 + this.extraRows) && col >= Screen.width / tileWidth + 2 + this.extraCols && mapData[row][col] != 0
                        && cells[row * mapCols + col] != null && !cells[row * mapCols + col].isBoom && !cells[row * mapCols + col].isSetBom && !cells[row * mapCols + col].blinking
                        && !cells[row * mapCols + col].trend && !cells[row * mapCols + col].cycling && !cells[row * mapCols + col].runNumFlag && !cells[row * mapCols + col].bombPending
                        && !cells[row * mapCols + col].isBubble) {
                    cells[row * mapCols + col] = null;
                }
            }
        }
        // active is derived from the four hold flags, and bonusSpeed returns to 2 while any hold
        // is set.
        if (!attackHeld && !bumpRight && !paused && !attached) {
            active = false;
            return;
        }
        active = true;
        bonusSpeed = 2;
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
                     + offsetY, frames[0].getWidth() / 3, frames[0].getHeight());
               if (actors[i].headingLeft) {
                  g.drawImage(frames[0], actors[i].startX + actors[i].dx + offsetX - actors[i].frame * frames[0].getWidth() / 3, actors[i].startY
                        + actors[i].dy + actors[i].fallOffset + offsetY, Graphics.TOP | Graphics.LEFT);
               }
               if (actors[i].headingLeft == false) {
                  g.drawImage(frames[1], actors[i].startX + actors[i].dx + offsetX - actors[i].frame * frames[0].getWidth() / 3, actors[i].startY
                        + actors[i].dy + actors[i].fallOffset + offsetY, Graphics.TOP | Graphics.LEFT);
               }
               // Only enemies that are not exploding can hurt the player.
               collision(playerX, playerY, actors[i].startX + actors[i].dx + offsetX,
                     actors[i].startY + actors[i].dy + actors[i].fallOffset + offsetY, i,
                     false);
            }

            // A flying shot may hit the enemy
            if (itemEffects.triggered[0] && itemEffects.bombDropped) {
               if (facingRight2) {
                  collision(playerX + itemEffects.shotImage.getWidth() + itemEffects.shotOffsetX, -itemEffects.shotImage.getHeight() / 2 + itemEffects.shotBaseY, actors[i].startX + actors[i].dx + offsetX,
                        actors[i].startY + actors[i].dy + offsetY, i, true);
               }

               if (facingLeft) {
                  collision(playerX - itemEffects.shotImage.getWidth() + itemEffects.shotOffsetX, -itemEffects.shotImage.getHeight() / 2 + itemEffects.shotBaseY, actors[i].startX + actors[i].dx + offsetX,
                        actors[i].startY + actors[i].dy + offsetY, i, true);
               }
            }
         }
      }
   }

   private void isTileOccupied(int x, int y, int row, int col, int pointX, int pointY) {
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

   private void checkAndBounceOffBeyondSides(int row, int column, int tileX, int tileY) {
      // Releases are checked only with active on and while neither isCharged nor jumping.
      if (active && isCharged == false && jumping == false) {
         if (attached && downLatched && playerX + ballImage.getWidth() / 5 >= tileX + 8 && playerX <= tileX + tileWidth - ballImage.getWidth() / 10
               && playerY > tileY - tileHeight && playerY <= tileY) {
            attached = false;
         }
         if (attackHeld && downPressed && playerX == tileX + tileWidth && playerY > tileY && playerY <= tileY + tileHeight) {
            attackHeld = false;
         }
         if (blockedLeft && playerX >= tileX - ballImage.getWidth() / 10 && playerX <= tileX + tileWidth - ballImage.getWidth() / 10 && playerY == tileY) {
            attached = false;
         }
         if (paused && playerX <= tileX && playerX >= tileX - tileWidth && playerY == tileY + tileHeight + bgImage.getHeight()) {
            paused = false;
            gravityOn = true;
         }
         if (paused && playerX < tileX + tileWidth - 5 && playerX >= tileX && playerY == tileY + tileHeight + bgImage.getHeight()) {
            paused = false;
            gravityOn = true;
         }
         if (bumpRight && downLatched && playerX + fxImage.getWidth() / 5 == tileX && playerY <= tileY + tileHeight && playerY >= tileY + 3) {
            bumpRight = false;
         }
      }

      // Grab the edge of the tile on the left
      if (fallLeft && bumpRight && playerX <= tileX - tileWidth && playerX + ballImage.getWidth() / 5 >= tileX && playerY > tileY + tileHeight / 2 - 2
            && playerY <= tileY + tileHeight + 8) {
         gravityOn = false;
         playerX = tileX - ballImage.getWidth() / 10 + 2;
         playerY = tileY + tileHeight + 5;
         facingRight2 = true;
         facingLeft = false;
         attached = true;
         bumpRight = false;
         airControl = false;
         fallLeft = false;
      }

      // Grab the edge of the tile on the right
      if (attackHeld && boostOn && playerX == tileX + tileWidth && playerY > tileY + tileHeight / 2 - 2 && playerY <= tileY + tileHeight + 8) {
         playerX = tileX;
         playerY = tileY + tileHeight;
         attached = true;
         attackHeld = false;
         isSelected = false;
         facingLeft = true;
         boostOn = false;
         facingRight2 = false;
      }

      // With the centre inside the tile while not rising or hanging, the player starts to fall and
      // lets go of the wall.
      if (playerX + ballImage.getWidth() / 10 >= tileX && playerX + ballImage.getWidth() / 10 <= tileX + tileWidth && playerY >= tileY
            && playerY < tileY + tileHeight && facingRight == false && paused == false && attackHeld == false && bumpRight == false) {
         gravityOn = true;
         if (paused == false && attackHeld == false && bumpRight == false) {
            attached = false;
         }
      }
   }

   private void collision(int pointX, int pointY, int x, int y, int enemy, boolean shot) {
      int rightReach = 4;
      int leftReach = -4;
      int headReach = 0;
      int yShift = 0;

      // The player's hit box depends on his pose
      if (shot == false) {
         if (charging == false && gravityOn && attached == false) {
            if (jumping) {
               headReach = -4;
            }
         } else {
            rightReach = 0;
            leftReach = 0;
            headReach = 0;
            yShift = 0;
         }

         // The hang flags are applied last, so they override the frozen or attached settings
         // above.
         if (paused) {
            headReach = -8;
            yShift = -9;
         }

         if (attackHeld) {
            rightReach = 0;
            yShift = 0;
         }

         if (bumpRight) {
            leftReach = 0;
            yShift = 0;
         }
      }

      // Four probes test the player: the centre here, the left and right sides at half the ball's
      // height, and the head at (12, -24). Each registers a hit only once, and never while
      // invincible or with itemEffects.triggered[5].
      if (pointX + ballImage.getWidth() / 10 >= x && pointX + ballImage.getWidth() / 10 <= x + tileWidth && pointY + yShift >= y
            && pointY + yShift < y + tileHeight && blockedLeft2 == false && dead == false && itemEffects.triggered[5] == false && shot == false) {
         // The track name is stored even with sound off; volume 8 is passed as 96.
         SoundPlayer.currentFile = "/mid/8.mid";
         if (soundEnabled) {
            SoundPlayer.setVolume(volume * 12);
            SoundPlayer.load("/mid/8.mid", 1);
            SoundPlayer.play();
         }
         blockedLeft2 = true;
         savedX = pointX;
         savedY = pointY;
      }

      // Only the side probes let a shot blow up the enemy; the centre and head probes ignore
      // shots.
      if (pointX + ballImage.getWidth() / 10 + leftReach <= x + tileWidth && pointX + ballImage.getWidth() / 10 + leftReach >= x
            && pointY - ballImage.getHeight() / 2 + yShift > y && pointY - ballImage.getHeight() / 2 + yShift <= y + tileHeight) {
         if (blockedLeft2 == false && dead == false && itemEffects.triggered[5] == false && shot == false) {
            SoundPlayer.currentFile = "/mid/8.mid";
            if (soundEnabled) {
               SoundPlayer.setVolume(volume * 12);
               SoundPlayer.load("/mid/8.mid", 1);
               SoundPlayer.play();
            }
            blockedLeft2 = true;
            savedX = pointX;
            savedY = pointY;
         }
         if (shot) {
            actors[enemy].dying = true;
            itemEffects.bombDropped = false;
         }
      }

      if (pointX + rightReach >= x && pointX + rightReach <= x + tileWidth && pointY - ballImage.getHeight() / 2 + yShift >= y
            && pointY - ballImage.getHeight() / 2 + yShift <= y + tileHeight) {
         if (blockedLeft2 == false && dead == false && itemEffects.triggered[5] == false && shot == false) {
            SoundPlayer.currentFile = "/mid/8.mid";
            if (soundEnabled) {
               SoundPlayer.setVolume(volume * 12);
               SoundPlayer.load("/mid/8.mid", 1);
               SoundPlayer.play();
            }
            blockedLeft2 = true;
            savedX = pointX;
            savedY = pointY;
         }
         if (shot) {
            actors[enemy].dying = true;
            itemEffects.bombDropped = false;
         }
      }

      if (pointX + 12 >= x && pointX + 12 <= x + tileWidth && pointY - 24 >= y && pointY - 24 + headReach <= y + tileHeight && blockedLeft2 == false
            && dead == false && itemEffects.triggered[5] == false && shot == false) {
         SoundPlayer.currentFile = "/mid/8.mid";
         if (soundEnabled) {
            SoundPlayer.setVolume(volume * 12);
            SoundPlayer.load("/mid/8.mid", 1);
            SoundPlayer.play();
         }
         blockedLeft2 = true;
         savedX = pointX;
         savedY = pointY;
      }
   }

   private void collectTile(int row, int col) {
      switch (Math.abs(cells[row * mapCols + col].type)) {
         case 1:
            bounceCount = 2;
            return;
         case 2:
            bounceCount = 1;
            return;
         case 3:
            cells[row * mapCols + col].isBoom = true;
            bounceCount = 0;
            return;
         case 4:
            bounceCount = 0;
            cells[row * mapCols + col].blinking = true;
            return;
         case 5:
            boosted = false;
            baseSpeed = 4;
            bonusCount = 0;
            bounceCount = 0;
            return;
         case 6:
            bonusCount = 0;
            bounceCount = 0;
            baseSpeed = 5;
            boosted = true;
            return;
         case 7:
            bounceCount = 0;
            // With itemEffects.triggered[6] this tile does nothing beyond resetting bounceCount.
            if (itemEffects.triggered[6] == false) {
               cells[row * mapCols + col].cycling = true;
               return;
            }
            break;
         case 15:
            // Each of these pickups counts once; a second contact does nothing.
            if (cells[row * mapCols + col].runNumFlag == false) {
               cells[row * mapCols + col].runNumFlag = true;
               cells[row * mapCols + col].solid = false;
               scores[0]++;
               return;
            }
            break;
         case 16:
            if (cells[row * mapCols + col].runNumFlag == false) {
               cells[row * mapCols + col].runNumFlag = true;
               cells[row * mapCols + col].solid = false;
               scores[1]++;
               return;
            }
            break;
         case 17:
            if (cells[row * mapCols + col].runNumFlag == false) {
               cells[row * mapCols + col].runNumFlag = true;
               cells[row * mapCols + col].solid = false;
               scores[2]++;
               return;
            }
            break;
         default:
            if (blockedRight2 == false) {
               // Subtraction binds before the shift, so the source x is (|type| - 1) * 16; type 9
               // takes the 16x16 cell at x 128 of the first row of imgMap.
               hintImageTop = Image.createImage(imgMap, Math.abs(cells[row * mapCols + col].type) - 1 << 4, 0, 16, 16, Sprite.TRANS_NONE);
               // Types above 17 unlock parts of the level's exit
               if (cells[row * mapCols + col].type > 17) {
                  // While blockedRight2 stays true, the whole default branch is skipped, including
                  // the inventory for types 8 to 14.
                  blockedRight2 = true;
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
                  ammoCounts[cells[row * mapCols + col].type - 8]++;
                  if (ammoCounts[cells[row * mapCols + col].type - 8] > 9) {
                     ammoCounts[cells[row * mapCols + col].type - 8] = 9;
                  }
                  cells[row * mapCols + col].isBubble = true;
               }
               // A zero cell is skipped when the neighbour loop in isTileOccupied creates tiles.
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
      if ((!blockedLeft && (!movingLeft || !jumping) || offsetX < 38)
            && (!blockedRight && (!movingRight || !jumping) || offsetX > -((mapCols << 4) - Screen.width))
            && (!blockedLeft && (!movingLeft || !jumping) || playerX <= 70)
            && (!blockedRight && (!movingRight || !jumping) || playerX >= 86)) {
         canMoveX = true;
         return false;
      }
      canMoveX = false;
      return true;
   }

   private boolean canScrollVertically() {
      if ((!boostOn && !fallLeft && (!jumping || !facingRight) || playerY < centerX && offsetY < 0)
            && ((!jumping || facingRight) && !gravityOn && !downPressed && !downLatched || playerY > centerY && offsetY > -(mapRows * tileHeight - groundY2))) {
         canMoveY = true;
         return false;
      }
      canMoveY = false;
      return true;
   }

	/* 游戏的主画布，按状态绘制画面并处理按键 */

	/**
	 * Draws the no-item tip, then the sparkles, then one body pose chosen in the order dead,
	 * standing or frozen, jumping, attacking, running. skipEffects suppresses the tip, the
	 * sparkles and the death animation. Each sheet is a horizontal strip: the clip is one frame
	 * wide and the image is shifted left by frame times frame width. For example, a 200-pixel
	 * five-frame run sheet with animFrame 2 is drawn at x - 80.
	 */
	private void drawPlayer(Graphics graphics, int x, int y, boolean skipEffects) {
		if (isLoadingDone && !skipEffects) {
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
			loadStep++;
			if (loadStep > 10) {
				isLoadingDone = false;
				loadStep = 0;
			}
		}
		if (!itemEffects.triggered[0] && !blockedLeft2 && !skipEffects) {
			// The loop stops before the last spark.
			for (int i = 0; i < itemEffects.itemSlots.length - 1; i++) {
				if (itemEffects.itemSlots[i].active) {
					// The sparkle sheet holds 8 frames side by side, so one frame is width / 8
					// pixels wide.
					graphics.setClip(-5 + itemEffects.itemSlots[i].x, y - 10, dustImage.getWidth() / 8, dustImage.getHeight());
					graphics.drawImage(dustImage, -5 + itemEffects.itemSlots[i].x - itemEffects.itemSlots[i].frame * dustImage.getWidth() / 8, y - 10, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		if (facingRight2 && !blockedLeft2 && !skipEffects) {
			// Spark 3 is drawn again at y - 20 before the loop repeats the same sparks at that
			// height.
			if (itemEffects.itemSlots[3].active) {
				graphics.setClip(-5 + itemEffects.itemSlots[3].x, y - 20, dustImage.getWidth() / 8, dustImage.getHeight());
				graphics.drawImage(dustImage, -5 + itemEffects.itemSlots[3].x - itemEffects.itemSlots[3].frame * dustImage.getWidth() / 8, y - 20, Graphics.TOP | Graphics.LEFT);
			}
			for (int i = 0; i < itemEffects.itemSlots.length - 1; i++) {
				if (itemEffects.itemSlots[i].active) {
					graphics.setClip(-5 + itemEffects.itemSlots[i].x, y - 20, dustImage.getWidth() / 8, dustImage.getHeight());
					graphics.drawImage(dustImage, -5 + itemEffects.itemSlots[i].x - itemEffects.itemSlots[i].frame * dustImage.getWidth() / 8, y - 20, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		if (facingLeft && !blockedLeft2 && !skipEffects) {
			if (itemEffects.itemSlots[3].active) {
				graphics.setClip(-5 + itemEffects.itemSlots[3].x, y - 20, dustImage.getWidth() / 8, dustImage.getHeight());
				graphics.drawImage(dustImage, -5 + itemEffects.itemSlots[3].x - itemEffects.itemSlots[3].frame * dustImage.getWidth() / 8, y - 20, Graphics.TOP | Graphics.LEFT);
			}
			for (int i = 0; i < itemEffects.itemSlots.length - 1; i++) {
				if (itemEffects.itemSlots[i].active) {
					graphics.setClip(-5 + itemEffects.itemSlots[i].x, y - 20, dustImage.getWidth() / 8, dustImage.getHeight());
					graphics.drawImage(dustImage, -5 + itemEffects.itemSlots[i].x - itemEffects.itemSlots[i].frame * dustImage.getWidth() / 8, y - 20, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		if (!blockedLeft2 && (blockedRight2 || effectActive)) {
			if (!effectActive) {
				// Drawn from the bottom left, so the top image's bottom edge meets the still
				// image's top edge.
				graphics.setClip(x + 2, y - getItemImg.getHeight() - hintImageTop.getHeight(), hintImageTop.getWidth(), hintImageTop.getHeight());
				graphics.drawImage(hintImageTop, x + 2, y - getItemImg.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			}
			if (!itemEffects.playing[0]) {
				graphics.setClip(x, y - getItemImg.getHeight(), getItemImg.getWidth(), getItemImg.getHeight());
				graphics.drawImage(getItemImg, x, y, Graphics.BOTTOM | Graphics.LEFT);
			}
		} else if (!charging && !blockedLeft2) {
			if (!jumping) {
				// Each active skin flag draws its own layer, and several can be active at once.
				// The method then returns without the plain run frames.
				if (active) {
					if (attached) {
						if (facingLeft) {
							graphics.setClip(x, y - barImage.getHeight(), barImage.getWidth() / 5, barImage.getHeight());
							graphics.drawImage(barImage, x - animFrame * barImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
						if (facingRight2) {
							graphics.setClip(x, y - ballImage.getHeight(), ballImage.getWidth() / 5, ballImage.getHeight());
							graphics.drawImage(ballImage, x - animFrame * ballImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
					}
					if (paused) {
						if (facingLeft) {
							graphics.setClip(x, y - imgDoor.getHeight(), imgDoor.getWidth() / 5, imgDoor.getHeight());
							graphics.drawImage(imgDoor, x - animFrame * imgDoor.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
						if (facingRight2) {
							graphics.setClip(x, y - bgImage.getHeight(), bgImage.getWidth() / 5, bgImage.getHeight());
							graphics.drawImage(bgImage, x - animFrame * bgImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
					}
					if (bumpRight) {
						if (airControl) {
							graphics.setClip(x, y - fxImage.getHeight(), fxImage.getWidth() / 5, fxImage.getHeight());
							graphics.drawImage(fxImage, x - animFrame * fxImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
						if (downActive) {
							graphics.setClip(x, y - imgWall.getHeight(), imgPlayer.getWidth() / 5, imgWall.getHeight());
							graphics.drawImage(imgPlayer, x - animFrame * imgPlayer.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
					}
					if (attackHeld) {
						if (downActive) {
							graphics.setClip(x, y - imgPlayer.getHeight(), imgPlayer.getWidth() / 5, imgPlayer.getHeight());
							graphics.drawImage(imgWall, x - animFrame * imgPlayer.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
						if (airControl) {
							graphics.setClip(x, y - imgBox.getHeight(), imgBox.getWidth() / 5, imgBox.getHeight());
							graphics.drawImage(imgBox, x - animFrame * imgPlayer.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
						}
					}
					return;
				}
				if (facingLeft) {
					graphics.setClip(x, y - barImage.getHeight(), barImage.getWidth() / 5, barImage.getHeight());
					graphics.drawImage(barImage, x - animFrame * barImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
				}
				if (facingRight2) {
					graphics.setClip(x, y - ballImage.getHeight(), ballImage.getWidth() / 5, ballImage.getHeight());
					graphics.drawImage(ballImage, x - animFrame * ballImage.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
				}
			} else if (jumping) {
				if (facingLeft) {
					graphics.setClip(x, y - imgBomb.getHeight(), imgBomb.getWidth() / 5, imgBomb.getHeight());
					graphics.drawImage(imgBomb, x - fireTimer * imgBomb.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
				}
				if (facingRight2) {
					graphics.setClip(x, y - imgArrow.getHeight(), imgArrow.getWidth() / 5, ballImage.getHeight());
					graphics.drawImage(imgArrow, x - fireTimer * imgArrow.getWidth() / 5, y, Graphics.BOTTOM | Graphics.LEFT);
				}
			}
		} else if (charging && !blockedLeft2) {
			// Jump sheets have 3 frames. If both facing flags are set, only the right-facing one
			// is drawn.
			if (facingRight2) {
				graphics.setClip(x, y - imgRight.getHeight(), imgRight.getWidth() / 3, imgRight.getHeight());
				graphics.drawImage(imgRight, x - armor * imgRight.getWidth() / 3, y, Graphics.BOTTOM | Graphics.LEFT);
				return;
			}
			if (facingLeft) {
				graphics.setClip(x, y - imgLeft.getHeight(), imgLeft.getWidth() / 3, imgLeft.getHeight());
				graphics.drawImage(imgLeft, x - armor * imgLeft.getWidth() / 3, y, Graphics.BOTTOM | Graphics.LEFT);
			}
		} else if (blockedLeft2 && !skipEffects) {
			// 第一次画死亡画面时播放音乐并读取图片
			if (birdImage == null) {
				// currentFile is set even with sound off, because turning sound on reloads
				// whatever currentFile names.
				SoundPlayer.currentFile = "/mid/8.mid";
				if (soundEnabled) {
					SoundPlayer.setVolume(volume * 12);
					SoundPlayer.load("/mid/8.mid", 1);
					SoundPlayer.play();
				}
				try {
					birdImage = Image.createImage("/GameImg/zhujue/die.png");
				} catch (IOException e) {
					System.out.println("img_die is not found");
				}
			}
			// The death animation is drawn at savedX and savedY, not at x and y. It has 3 frames.
			graphics.setClip(savedX, savedY - birdImage.getHeight(), birdImage.getWidth() / 3, birdImage.getHeight());
			graphics.drawImage(birdImage, savedX - deathFrame * birdImage.getWidth() / 3, savedY, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	// 用数字图片画出字符串，每个字符宽10像素
	public static void drawNumber(Graphics graphics, int x, int y, String text) {
		if (bgImage2 == null) {
			try {
				bgImage2 = Image.createImage("/GameImg/shuzi.png");
			} catch (IOException e) {}
		}
		for (int i = 0; i < text.length(); i++) {
			for (int glyph = 0; glyph < digitKeyChars.length; glyph++) {
				if (text.charAt(i) == digitKeyChars[glyph]) {
					graphics.setClip(x + i * 10, y, 10, 10);
					graphics.drawImage(bgImage2, x + i * 10 - glyph * 10, y, Graphics.TOP | Graphics.LEFT);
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
		if (gameOver) {
			gameOver = false;
			return;
		}
		if (isInitDone) {
			if (!introReady && state == 13) {
				// While a tip is up, keys that arrive before menuX reaches 10 are swallowed
				// without effect.
				if (menuX >= 10) {
					introReady = true;
					menuX = 0;
					tipImage = null;
					return;
				}
			} else if (!isCursorVisible && state == 2) {
				if (menuX >= 10) {
					// The game tip has two pages. The first qualifying key moves menuY from 0 to
					// 1 and shows the second image; the next moves it to 2 and closes the tip.
					menuY++;
					try {
						tipImage = Image.createImage("/gametip/2.png");
					} catch (IOException e) {
						System.out.println("img_teach is not found");
					}
					if (menuY > 1) {
						isCursorVisible = true;
						tipImage = null;
					}
					menuX = 0;
					return;
				}
			} else {
				// The first key after saving in the shop is dropped.
				if (isTextReady) {
					isTextReady = false;
					return;
				}
				// Nothing follows this switch, so return, break and break stateSwitch all end the
				// call. The label only matters for leaving from inside the nested key switches.
				stateSwitch: switch (state) {
					case 0:
						engine.keyPressed(keyCode);
						return;
					case 1:
						handleSceneKey(keyCode);
						return;
					case 2:
						if (inGame) {
							// Game keys pass through only when no start wait, standing, clear,
							// lock or freeze flag is set. The continue check below still runs
							// after handleGameKey.
							if (!allowPurchase && !blockedRight2 && !dead && !drawReady && !effectActive) {
								handleGameKey(keyCode);
							}
							if (dead && isFading) {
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
								// boardSize. For example, level 1 goes to 0 and is set back to 1.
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
								if (++level >= boardSize) {
									level = boardSize;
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
								if (audioPlayer != null && audioPlayer.menuOpen) {
									state = 13;
									break stateSwitch;
								}
								if (!introDone) {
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
									if (!introDone) {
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
										gameOver = true;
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
						if (menu != null) {
							handleMenuKey(keyCode);
						}
						break;
					case 12:
						return;
					case 13:
						if (audioPlayer != null) {
							// While the shop is closed, keys go to the village map. When the map
							// reports finished, play starts from a reset.
							if (!audioPlayer.menuOpen) {
								audioPlayer.handleKey(keyCode);
								if (audioPlayer.enterRequested) {
									state = 2;
									releaseAll();
								}
								return;
							}
							// 商店
							if (hud != null && audioPlayer.menuOpen) {
								if (hud.optionMode) {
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
											hud.optionMode = false;
											break;
										default:
											break;
									}
									break;
								}
								switch (keyCode) {
									case 2:
									case 11:
										if (hud.showSelector) {
											hud.cursorRow--;
											if (hud.cursorRow < 0) {
												// The shop menu wraps within 0 to 3, and the item
												// list wraps within 0 to 6.
												hud.cursorRow = 3;
												break stateSwitch;
											}
										}
										break;
									case 4:
									case 13:
										if (!hud.purchaseRequested && !hud.sellRequested) {
											if (hud.showDetailPanel) {
												hud.selectedIndex--;
												if (hud.selectedIndex < 0) {
													hud.selectedIndex = 6;
												}
												hud.scrollOffset = 0;
												break stateSwitch;
											}
											break;
										}
										// While a buy or sell confirm is open, left and right only
										// move the cursor between -45 and 16. Only -45 makes
										// confirming act.
										hud.buttonOffsetX = -45;
										break stateSwitch;
									case 5:
									case 10:
									case 17:
										if (hud.showDetailPanel) {
											if (hud.buyMode) {
												if (hud.purchaseRequested) {
													// 确认购买：扣除价格并增加道具数量
													if (hud.buttonOffsetX == -45 && !hud.cannotBuy) {
														int money = decodeValue(buffer, bufferBase);
														System.out.println("\u539f\u6765\u7684a=" + money);
														System.out.println("\u4ef7\u683c="
																+ Integer.parseInt(hud.itemTable[hud.selectedIndex][2]));
														int remaining = money - Integer.parseInt(hud.itemTable[hud.selectedIndex][2]);
														System.out.println("a=" + remaining);
														encodeValue(buffer, remaining);
														System.out.println(bufferBase);
														for (int k = 0; k < buffer.length; k++) {
															System.out.println("b_score=" + buffer[k]);
														}
														// ammoCounts is indexed by hud.selectedIndex, so itemTable
														// rows must stay in the same order as ammoCounts, indices
														// 0 to 6.
														ammoCounts[hud.selectedIndex]++;
													}
													hud.purchaseRequested = false;
													break stateSwitch;
												}
												if (hud.showDetailPanel && !hud.purchaseRequested) {
													// Opening the confirm always places the cursor at
													// -45, so confirming straight away completes the
													// trade.
													hud.buttonOffsetX = -45;
													hud.purchaseRequested = true;
													break stateSwitch;
												}
												break;
											}
											if (hud.sellRequested) {
												// 确认出售：加上价格并减少道具数量
												if (hud.buttonOffsetX == -45 && !hud.cannotSell) {
													int money = decodeValue(buffer, bufferBase);
													System.out.println("\u4ef7\u683c="
															+ Integer.parseInt(hud.itemTable[hud.selectedIndex][3]));
													int total = money + Integer.parseInt(hud.itemTable[hud.selectedIndex][3]);
													System.out.println("a =" + total);
													encodeValue(buffer, total);
													ammoCounts[hud.selectedIndex]--;
												}
												hud.sellRequested = false;
												break stateSwitch;
											}
											if (hud.showDetailPanel && !hud.sellRequested) {
												hud.buttonOffsetX = -45;
												hud.sellRequested = true;
												break stateSwitch;
											}
											break;
										}
										if (hud.cursorRow == 0 && !hud.showDetailPanel) {
											hud.showDetailPanel = true;
											hud.showSelector = false;
											hud.selectedIndex = 0;
											break stateSwitch;
										}
										if (hud.cursorRow == 1 && !hud.showDetailPanel) {
											hud.optionMode = true;
											break stateSwitch;
										}
										if (hud.cursorRow == 2 && !hud.showDetailPanel) {
											SaveManager.save(0);
											isTextReady = true;
											break stateSwitch;
										}
										if (hud.cursorRow == 3 && !hud.showDetailPanel) {
											// flagBits records the state to return to when the
											// exit confirm is backed out of.
											flagBits = state;
											state = 16;
											break stateSwitch;
										}
										break;
									case 6:
									case 14:
										if (!hud.purchaseRequested && !hud.sellRequested) {
											if (hud.showDetailPanel) {
												hud.selectedIndex++;
												if (hud.selectedIndex > 6) {
													hud.selectedIndex = 0;
												}
												hud.scrollOffset = 0;
												break stateSwitch;
											}
											break;
										}
										hud.buttonOffsetX = 16;
										break stateSwitch;
									case 8:
									case 12:
										if (hud.showSelector) {
											hud.cursorRow++;
											if (hud.cursorRow > 3) {
												hud.cursorRow = 0;
												break stateSwitch;
											}
										}
										break;
									case 16:
										if (hud.showDetailPanel) {
											if (!hud.buyMode) {
												hud.buyMode = true;
												break stateSwitch;
											}
											hud.buyMode = false;
											break stateSwitch;
										}
										break;
									case 18:
										// Back closes the shop only from the top menu. An open buy
										// or sell confirm is cancelled first. Otherwise back returns to
										// the menu, and once a game has started the panel is
										// released and the game resumes.
										if (!hud.showDetailPanel) {
											audioPlayer.menuOpen = false;
										}
										if (hud.purchaseRequested || hud.sellRequested) {
											hud.purchaseRequested = false;
											hud.sellRequested = false;
											break stateSwitch;
										}
										hud.showSelector = true;
										hud.showDetailPanel = false;
										hud.buyMode = true;
										if (introDone) {
											allowPurchase = false;
											hud.releaseImages();
											// With hud null, the shop branch is
											// skipped until something sets it again.
											hud = null;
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
								if (levelCounter == 0) {
									state = 1;
									break stateSwitch;
								}
								state = 100;
								break stateSwitch;
							case 11:
								levelCounter = 0;
								break stateSwitch;
							case 12:
								levelCounter = 1;
								break stateSwitch;
							case 18:
								state = flagBits;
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
							state = flagBits;
							return;
						}
						break;
					default:
						break;
				}
			}
		}
	}
	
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
		state = 2;
		System.gc();
	}

	private void handleSceneKey(int key) {
		// Nothing happens until animator exists. The first key of any kind starts the menu
		// slide-in. While the overlay is shown, any key only closes it. Only after that do keys
		// move the selection.
		if (this.animator != null) {
			if (!this.animator.menuVisible && !this.animator.overlayShown) {
				animator.menuActive = true;
				this.animator.menuVisible = true;
				this.animator.animStep = 4;

				for (int i = 0; i < this.animator.itemOffsets.length; i++) {
					this.animator.itemOffsets[i] = 16;
				}
				this.animator.animating = true;
				this.animator.menuY = 95;
				this.animator.animFrame = 0;
				this.animator.overlayShown = false;

			} else if (this.animator.overlayShown) {
				this.animator.menuActive = true;
				this.animator.overlayShown = false;
			} else if (animator.menuActive && animator.menuVisible) {
				switch (key) {
				case 2:
				case 11:
					// selection wraps within 0 to itemCount - 1.
					this.animator.selectedIndex--;
					if (this.animator.selectedIndex < 0) {
						this.animator.selectedIndex = (byte) (this.animator.itemCount - 1);
					}
					break;
				case 5:
				case 10:
				case 17:
					switch (this.animator.selectedIndex) {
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
						// When no save exists, only gameOver is set and the state does not
						// change.
						if (SaveManager.exists()) {
							inGame = false;
							initDone = false;

							introDrawn = false;
							SaveManager.load(0);
							state = 13;

						} else {
							gameOver = true;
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
						// The current state is kept in flagBits before moving to state 100;
						// the cutScene menu does the same.
						flagBits = state;
						state = 100;
						break;
					}
					break;
				case 8:
				case 12:
					this.animator.selectedIndex++;
					if (this.animator.selectedIndex > this.animator.itemCount - 1) {
						this.animator.selectedIndex = 0;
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
						// cutScene.cursorRow wraps within 0 to maxRow.
						this.cutScene.cursorRow--;
						if (this.cutScene.cursorRow < 0) {
							this.cutScene.cursorRow = this.cutScene.maxRow;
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
						switch (this.cutScene.cursorRow) {
						case 0:
							this.cutScene.releaseImages();
							introDone = false;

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
							introDone = false;
							inGame = false;
							break;
						case 4:
							flagBits = state;
							state = 100;
							break;
						default:
							break;
						}
						this.cutScene.cursorRow = 0;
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
						this.cutScene.cursorRow++;
						if (this.cutScene.cursorRow > this.cutScene.maxRow) {
							this.cutScene.cursorRow = 0;
						}
					}
					break handled;
				case 9:
					if ((!this.jumping && !this.gravityOn && !paused && !attackHeld && !effectActive && !bumpRight
							&& this.bounceLimit == 0 || bombMode) && ammoCounts[selectedAmmo] != 0) {
						// Every effect is reset before the chosen one starts.
						for (int i = 0; i < itemEffects.swarms.length; i++) {
							itemEffects.swarms[i].reset();
						}

						switch (selectedAmmo) {
						case 0:
							itemEffects.triggered[0] = true;
							itemEffects.triggered[0] = true;
							itemEffects.playing[0] = true;
							itemEffects.finished[0] = false;
							itemEffects.offsets[0] = 0;
							itemEffects.reverse[0] = false;
							// Items 0 and 6 take the current playerY as their starting height.
							itemEffects.shotBaseY = playerY;
							itemEffects.bombDropped = true;
							ammoCounts[0]--;
							break;
						case 1:
							itemEffects.triggered[1] = true;
							itemEffects.playing[1] = true;
							itemEffects.timerA = 20;
							itemEffects.triggered[1] = true;
							itemEffects.finished[1] = false;
							itemEffects.offsets[1] = 0;
							ammoCounts[1]--;
							break;
						case 2:
							itemEffects.triggered[2] = true;
							itemEffects.playing[2] = true;
							itemEffects.finished[2] = false;
							itemEffects.offsets[2] = 0;
							itemEffects.reverse[2] = false;
							itemEffects.animFrames[2] = 0;
							itemEffects.rising[2] = true;
							itemEffects.falling[2] = false;
							ammoCounts[2]--;
							break;
						case 3:
							itemEffects.triggered[3] = true;
							itemEffects.playing[3] = true;
							itemEffects.finished[3] = false;
							itemEffects.offsets[3] = 0;
							itemEffects.reverse[3] = false;
							itemEffects.animFrames[3] = 0;
							itemEffects.rising[3] = true;
							itemEffects.falling[3] = false;
							ammoCounts[3]--;
							break;
						case 4:
							itemEffects.triggered[4] = true;
							itemEffects.playing[4] = true;
							itemEffects.finished[4] = false;
							itemEffects.offsets[4] = 0;
							itemEffects.reverse[4] = false;
							itemEffects.animFrames[4] = 0;
							itemEffects.rising[4] = true;
							itemEffects.falling[4] = false;
							ammoCounts[4]--;
							break;
						case 5:
							itemEffects.triggered[5] = true;
							itemEffects.playing[5] = true;
							itemEffects.timerB = 10;
							itemEffects.finished[5] = false;
							itemEffects.offsets[5] = 0;
							ammoCounts[5]--;
							break;
						case 6:
							itemEffects.triggered[6] = true;
							itemEffects.playing[6] = true;
							itemEffects.finished[6] = false;
							itemEffects.reverse[6] = false;
							itemEffects.animFrames[6] = 0;
							itemEffects.demonRise = 0;
							itemEffects.demonBaseY = playerY;
							itemEffects.waitTicks = 0;
							itemEffects.rising[6] = true;
							itemEffects.falling[6] = false;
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
							this.cutScene.cursorRow = 0;
						}
						// The cutScene menu opens only while the player is idle: facingRight,
						// jumping, movingLeft and movingRight must all be false.
						if (!this.facingRight && !this.jumping && !this.movingLeft && !this.movingRight) {
							introDone = true;
						}
						break handled;
					}
					if (introDone && this.cutScene != null) {
						switch (this.cutScene.cursorRow) {
						case 0:
							this.cutScene.releaseImages();
							introDone = false;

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
							introDone = false;
							inGame = false;
							break;
						case 4:
							flagBits = state;
							state = 100;
							break;
						default:
							break;
						}
						this.cutScene.cursorRow = 0;
					}
					break handled;
				case 18:
					if (introDone && this.cutScene != null) {
						this.cutScene.releaseImages();
						introDone = false;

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

   public final void keyReleased(int keyCode) {
      if (!this.gameOver) {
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
               this.boostOn = false;
               this.fallLeft = false;
               return;
            case 4:
            case 13:
               // Releasing one direction stops movement only if the opposite direction is not also
               // held.
               if (!this.blockedRight) {
                  this.flashing = false;
                  this.bounceLimit = 0;
               }

               this.blockedLeft = false;
               return;
            case 6:
            case 14:
               if (!this.blockedLeft) {
                  this.flashing = false;
                  this.bounceLimit = 0;
               }

               this.blockedRight = false;
               break;
            case 8:
            case 12:
               this.downPressed = false;
               this.downLatched = false;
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
      if (running && inGame && !this.blockedRight2) {
         // countdown timer
         if (!effectActive && !this.itemEffects.triggered[6] && !this.itemEffects.triggered[1]) {
            // fadeAlpha counts up to aimAngle, then resets on the next tick. With 33 that
            // is 34 ticks per second of timeLeft.
            if (this.fadeAlpha >= this.aimAngle) {
               this.fadeAlpha = 0;
               // The tick counter and the warning check below still run while the countdown is
               // paused or stopped. Only the decrement is held back.
               if (!this.dead && !this.allowPurchase && !introDone && !this.drawReady) {
                  --timeLeft;
               }

               // Above 20 seconds the warning is cleared only after colorIndex has moved past -114,
               // and colorIndex then returns to the screen width. At 20 or below the warning stays
               // on.
               if (timeLeft > 20) {
                  if (this.colorIndex < -114) {
                     this.confirmed = false;
                     this.colorIndex = Screen.width;
                  }
               } else {
                  this.confirmed = true;
               }

               // Clamped at zero. blockedLeft2 latches once, so the sound and the saved death position
               // are set a single time.
               if (timeLeft <= 0) {
                  timeLeft = 0;
                  if (!this.blockedLeft2 && !this.dead) {
                     // The track is recorded even with sound off. Volume 8 gives 96.
                     SoundPlayer.currentFile = "/mid/8.mid";
                     if (soundEnabled) {
                        SoundPlayer.setVolume(volume * 12);
                        SoundPlayer.load("/mid/8.mid", 1);
                        SoundPlayer.play();
                     }

                     this.blockedLeft2 = true;
                     this.savedX = this.playerX;
                     this.savedY = this.playerY;
                  }
               }
            } else {
               ++this.fadeAlpha;
            }
         }

         if (musicOn) {
            // Each counter runs from 0 to its period inclusive, so a period of 42 repeats every 43
            // ticks. Both arrays must have the same length.
            for(int index = 0; index < ammoLimits.length; ++index) {
               ++ammoLimits[index];
               if (ammoLimits[index] > frameLimits[index]) {
                  ammoLimits[index] = 0;
               }
            }
         }

         if (this.jumping) {
            // Starting a jump cancels any climb.
            if (this.airControl || this.downActive) {
               this.airControl = false;
               this.downActive = false;
            }

            switch(this.bounceCount) {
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

            // Keeps jumps drifting sideways even after a key release set bounceLimit to 0.
            if (this.bounceLimit < 2) {
               this.bounceLimit = 2;
            }

            if (this.movingLeft) {
               if (!this.active) {
                  this.playerX -= this.bounceLimit;
                  // Each move is applied, then undone in full if the new position is invalid. A
                  // blocked step leaves the player where they were, with no partial move.
                  if (!this.canScrollHorizontally()) {
                     this.playerX += this.bounceLimit;
                  }
               } else {
                  this.playerX -= this.bonusSpeed;
                  if (!this.canScrollHorizontally()) {
                     this.playerX += this.bonusSpeed;
                  }
               }
            }

            if (this.movingRight) {
               if (!this.active) {
                  this.playerX += this.bounceLimit;
                  if (!this.canScrollHorizontally()) {
                     this.playerX -= this.bounceLimit;
                  }
               } else {
                  this.playerX += this.bonusSpeed;
                  if (!this.canScrollHorizontally()) {
                     this.playerX -= this.bonusSpeed;
                  }
               }
            }

            // Apex reached: clamp hitCount so the fall starts from a step of zero and turn the
            // jump downward.
            if (this.hitCount >= this.jumpLimit) {
               this.facingRight = false;
               this.hitCount = this.jumpLimit;
            }

            if (this.facingRight) {
               // Post-increment: the step uses hitCount before it grows. With jumpLimit 8 the
               // rise gives 8 (capped to 6), 7 (capped to 6), 6, 5, 4, 3, 2, 1 pixels.
               this.jumpStep = this.jumpLimit - this.hitCount++;
               if (this.jumpStep > 6) {
                  this.jumpStep = 6;
               }

               // These flags freeze vertical motion, but hitCount still advances, so the arc keeps
               // its timing.
               if (!paused && !bumpRight && !attackHeld) {
                  this.playerY -= this.jumpStep;
                  if (!this.canScrollVertically()) {
                     this.playerY += this.jumpStep;
                  }
               }
            } else {
               // Falling mirrors the rise: at the apex hitCount equals jumpLimit, so the first
               // fall step is 0 and each later one is 1 larger, capped at 6. hitCount keeps
               // falling below zero, and this block does not end the jump.
               this.jumpStep = this.jumpLimit - this.hitCount--;
               if (this.jumpStep > 6) {
                  this.jumpStep = 6;
               }

               if (!paused && !attackHeld && !bumpRight) {
                  this.playerY += this.jumpStep;
                  if (!this.canScrollVertically()) {
                     this.playerY -= this.jumpStep;
                  }
               }
            }

            // With bonusStep 2, the frame changes every 4th tick. Jump frames clamp to 0..4
            // and do not wrap, unlike walk frames.
            if (this.comboLimit > this.bonusStep) {
               if (facingLeft) {
                  --this.fireTimer;
                  if (this.fireTimer < 0) {
                     this.fireTimer = 0;
                  }
               }

               if (facingRight2) {
                  ++this.fireTimer;
                  if (this.fireTimer > 4) {
                     this.fireTimer = 4;
                  }
               }

               this.comboLimit = 0;
            } else {
               ++this.comboLimit;
            }
         }

         if (this.flashing) {
            this.bounceLimit = this.baseSpeed;
            if (this.blockedLeft && !this.active) {
               // This reduces to a jump with a set direction, or being stunned. Then the held key
               // adds nothing, because the jump's own drift above moves the player. On the ground,
               // or in a straight-up jump, the full run speed applies in the else branch.
               if (this.jumping && (!this.jumping || this.movingLeft || this.movingRight || bombMode)) {
                  if (!effectActive && !bombMode && !this.movingLeft && !this.movingRight) {
                     if (!effectActive) {
                        --this.playerX;
                     }

                     if (!this.canScrollHorizontally()) {
                        ++this.playerX;
                     }
                  }
               } else if (!effectActive) {
                  this.playerX -= this.bounceLimit;
                  if (!this.canScrollHorizontally()) {
                     this.playerX += this.bounceLimit;
                  }
               }
            }

            if (this.blockedRight && !this.active) {
               if (this.jumping && (!this.jumping || this.movingLeft || this.movingRight || bombMode)) {
                  if (!effectActive && !bombMode && !this.movingLeft && !this.movingRight) {
                     ++this.playerX;
                     if (!this.canScrollHorizontally()) {
                        --this.playerX;
                     }
                  }
               } else if (!effectActive) {
                  this.playerX += this.bounceLimit;
                  if (!this.canScrollHorizontally()) {
                     this.playerX -= this.bounceLimit;
                  }
               }
            }
         }

         // walking animation
         if (!this.active && this.flashing || this.gravityOn) {
            if (this.flashing || this.gravityOn) {
               // Walk frames advance every other tick and wrap through 0..4. Left steps the frame
               // backward and right steps it forward.
               if (this.ammo > 0) {
                  if (!this.active && this.blockedLeft) {
                     --this.animFrame;
                     if (this.animFrame < 0) {
                        this.animFrame = 4;
                     }
                  }

                  if (!this.active && this.blockedRight) {
                     ++this.animFrame;
                     if (this.animFrame > 4) {
                        this.animFrame = 0;
                     }
                  }

                  this.ammo = 0;
               } else {
                  ++this.ammo;
               }

               // Movement ends only when no direction is held, the frame is back at 0, and no jump
               // is running.
               if (!this.blockedLeft && !this.blockedRight && this.animFrame == 0 && !this.jumping) {
                  this.flashing = false;
                  this.bounceLimit = 0;
               }
            }
         }

         // ladder movement
         if (this.active && !bombMode && !effectActive) {
            if (this.airControl && (this.boostOn || this.fallLeft)) {
               if (!bombMode) {
                  this.playerY -= this.bonusSpeed;
                  if (!this.canScrollVertically()) {
                     this.playerY += this.bonusSpeed;
                  }
               }

               // Climbing up steps the frame backward, and climbing down steps it forward, using
               // the same every-other-tick rate.
               if (this.ammo > 0) {
                  --this.animFrame;
                  if (this.animFrame < 0) {
                     this.animFrame = 4;
                  }

                  this.ammo = 0;
               } else {
                  ++this.ammo;
               }
            }

            if (this.downActive && (this.downPressed || this.downLatched)) {
               if (!bombMode) {
                  this.playerY += this.bonusSpeed;
                  if (!this.canScrollVertically()) {
                     this.playerY -= this.bonusSpeed;
                  }
               }

               if (this.ammo > 0) {
                  ++this.animFrame;
                  if (this.animFrame > 4) {
                     this.animFrame = 0;
                  }

                  this.ammo = 0;
               } else {
                  ++this.ammo;
               }
            }

            // Sideways moves on a ladder use bonusSpeed, not the run speed.
            if (paused || attached) {
               if (this.blockedLeft) {
                  this.playerX -= this.bonusSpeed;
                  if (!this.canScrollHorizontally()) {
                     this.playerX += this.bonusSpeed;
                  }

                  if (this.ammo > 0) {
                     --this.animFrame;
                     if (this.animFrame < 0) {
                        this.animFrame = 4;
                     }

                     this.ammo = 0;
                  } else {
                     ++this.ammo;
                  }
               }

               if (this.blockedRight) {
                  this.playerX += this.bonusSpeed;
                  if (!this.canScrollHorizontally()) {
                     this.playerX -= this.bonusSpeed;
                  }

                  if (this.ammo > 0) {
                     ++this.animFrame;
                     if (this.animFrame > 4) {
                        this.animFrame = 0;
                     }

                     this.ammo = 0;
                  } else {
                     ++this.ammo;
                  }
               }
            }
         }

         if (!this.flashing && !this.jumping) {
            if (!this.active) {
               this.animFrame = 0;
            }

            this.bounceLimit = 0;
            if (!this.active && !this.blockedLeft2 && !this.gravityOn) {
               this.charging = true;
            }
         }

         // charging is true only when standing still off a ladder, with time not up and no forced
         // animation.
         if (this.gravityOn || this.active || this.blockedLeft2 || this.flashing || this.jumping) {
            this.charging = false;
         }

         // speed boost wears off back to the normal run speed
         if (this.boosted) {
            // With bonusLimit 10, baseSpeed drops by 1 every 12 ticks. For example, 7 falls to the
            // floor of 4 in 36 ticks, and reaching 4 ends the boost.
            if (this.bonusCount > this.bonusLimit) {
               --this.baseSpeed;
               if (this.baseSpeed <= 4) {
                  this.baseSpeed = 4;
                  this.boosted = false;
               }

               this.bonusCount = 0;
               return;
            }

            ++this.bonusCount;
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
 * Single canvas for every screen of the game. The byte field state selects the screen, and paint
 * both draws it and steps its logic.
 */
    /**
     * Draws one frame of the screen selected by state, and also advances that screen's animation
     * and game logic, so each repaint is one game tick. The gameOver banner is drawn last, on top
     * of every screen, including the pause screen.
     */
    public final void paint(Graphics g) {
        // Set on every call, because the Graphics passed to paint starts with the default font.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // 不显示存档提示时释放其图片
        if (!this.isTextReady && this.imgText != null) {
            // Released on every frame while the save prompt is off, so the image is loaded from
            // file again each time the prompt returns.
            this.imgText = null;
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
                    this.engine.paint(g);
                    if (this.engine.done) // 如果演示执行完毕，则跳转欢迎界面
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
                    if (this.animator == null) {
                        this.animator = new MenuScene();
                        // From the second time the menu scene is created onward, delay(10) runs
                        // first.
                        if (this.paused2) {
                            delay(10);
                        }
                        this.paused2 = true;
                    }

                    if (this.audioPlayer != null) {
                        this.audioPlayer.releaseImages();
                        this.audioPlayer = null;
                    }

                    if (this.hud != null) {
                        this.hud.releaseImages();
                        this.hud = null;
                    }
                    // 清空背景图片
                    if (this.backgroundImage != null) {
                        this.backgroundImage = null;
                    }

                    // 绘制欢迎动画
                    MenuScene scene = this.animator;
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
                            // sits at menuY + 30 - 14.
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
                        if (this.imgTextBox == null) {
                            try {
                                this.imgTextBox = Image.createImage("/village/juqingbg.png");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        g.setClip(0, 0, Screen.width, Screen.height);
                        g.drawImage(this.imgTextBox, 0, 0, Graphics.TOP | Graphics.LEFT);
                        // Progress is facing out of 50. For example, a facing of 25
                        // shows 50%.
                        g.drawString(new StringBuffer("\u8bfb\u53d6\u4e2d...")
                                .append((facing * 100) / 50).append("%").toString(), Screen.width / 2,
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
                            if (this.animator != null) {
                                MenuScene scene = this.animator;
                                scene.menuImage = null;
                                scene.background = null;
                                scene.sparkleImages = null;
                                scene.promptImage = null;
                                scene.sparkleImages = null;
                                scene.groups = null;
                                // References to the menu images are dropped before the collector
                                // is asked to run, so that memory can be reclaimed before the
                                // level loads.
                                System.gc();
                                this.animator = null;
                                System.gc();
                            }
                            if (this.audioPlayer != null) {
                                this.audioPlayer.releaseImages();
                                this.audioPlayer = null;
                            }
                            // 绘制游戏提示动画
                            if (!this.isCursorVisible) {
                                g.setClip(0, 0, Screen.width, Screen.height);
                                if (this.tipImage == null) {
                                    try {
                                        this.tipImage = Image.createImage("/gametip/1.png");
                                    } catch (IOException ex) {
                                        System.out.println("img_teach is not found");
                                    }
                                }
                                // menuX counts the frames the tip image has been shown, stopping
                                // at 10.
                                this.menuX++;
                                if (this.menuX > 10) {
                                    this.menuX = 10;
                                }
                                // 绘制游戏指令
                                g.drawImage(this.tipImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                            } else {
                                // Called once per frame until inGame becomes true.
                                loadNextAsset();
                            }
                        }
                        if (inGame) {
                            if (!this.dialogOpen) {
                                // 正在游戏
                                if (!introDone) {
                                    // The in-game frame runs in a fixed order: terrain, time bar,
                                    // camera and player movement, enemies, gravity, blocks,
                                    // bubbles, then the player. Later draws cover earlier ones.
                                    if (this.imgTextBox != null) {
                                        this.imgTextBox = null;
                                    }
                                    // 绘制地形
                                    paintSky(g);
                                    // 绘制水果计时槽
                                    paintBalls(g);
                                    // X轴、Y轴移动控制
                                    if (!this.blockedLeft2 && !this.blockedRight2 && !this.blockedLeft2 && !this.dead) {
                                        // X轴运动控制算法
                                        if (this.canMoveX) {
                                            // 移动X轴
                                            if (this.blockedLeft && !this.airControl && !this.downActive
                                                    && (!this.movingRight && this.jumping || !this.jumping)
                                                    || this.movingLeft && this.jumping && !attackHeld && !bumpRight
                                                            && !this.collectedItem) {
                                                // Because && binds tighter than ||, the attackHeld,
                                                // bumpRight and collectedItem checks in the test
                                                // above apply only to its second alternative. The
                                                // rightward test below applies its checks to both
                                                // alternatives. The shift is bounceLimit when
                                                // neither active nor jumping, bonusSpeed when
                                                // active, and bounceLimit as well when jumping, so
                                                // both are added when active and jumping.
                                                if (!this.active && !this.jumping) {
                                                    this.offsetX += this.bounceLimit;
                                                }
                                                if (this.active || this.jumping) {
                                                    if (this.active) {
                                                        this.offsetX += this.bonusSpeed;
                                                    }
                                                    if (this.jumping) {
                                                        // This raises the field itself, so bounceLimit stays
                                                        // at least 2 for every later frame, not only for
                                                        // this jump.
                                                        if (this.bounceLimit < 2) {
                                                            this.bounceLimit = 2;
                                                        }
                                                        this.offsetX += this.bounceLimit;
                                                    }
                                                }
                                            }
                                            // Mirror of the leftward shift, with collectedCoin in
                                            // place of collectedItem, and with all three flags
                                            // applying to both alternatives.
                                            if ((this.blockedRight && !this.airControl && !this.downActive
                                                    && (!this.movingLeft && this.jumping || !this.jumping)
                                                    || this.movingRight && this.jumping) && !this.collectedCoin
                                                    && !attackHeld && !bumpRight) {
                                                if (!this.active && !this.jumping) {
                                                    this.offsetX -= this.bounceLimit;
                                                }
                                                if (this.active || this.jumping) {
                                                    if (this.active) {
                                                        this.offsetX -= this.bonusSpeed;
                                                    }
                                                    if (this.jumping) {
                                                        if (this.bounceLimit < 2) {
                                                            this.bounceLimit = 2;
                                                        }
                                                        this.offsetX -= this.bounceLimit;
                                                    }
                                                }
                                            }
                                            // 中心行走控制
                                            if (!this.blockedRight && !this.blockedLeft && (attackHeld || bumpRight)
                                                    && this.offsetX > -(this.mapCols * 16 - Screen.width)
                                                    && this.offsetX < 38) {
                                                // Pulls the player back into the 70..86 screen band.
                                                // offsetX and playerX change by the same amount, so
                                                // the world position (playerX - offsetX) is
                                                // unchanged. For example, with playerX 90 and
                                                // bonusSpeed 2, playerX becomes 88 and offsetX drops
                                                // by 2.
                                                if (this.playerX > 86) {
                                                    this.offsetX -= this.bonusSpeed;
                                                    this.playerX -= this.bonusSpeed;
                                                }
                                                if (this.playerX < 70) {
                                                    this.offsetX += this.bonusSpeed;
                                                    this.playerX += this.bonusSpeed;
                                                }
                                            }
                                        } else {
                                            // The same recentring as above, but when canMoveX is
                                            // off it also runs while charging.
                                            if (!this.blockedRight && !this.blockedLeft && (attackHeld || bumpRight
                                                    || this.charging)
                                                    && this.offsetX > -(this.mapCols * 16 - Screen.width)
                                                    && this.offsetX < 38) {
                                                if (this.playerX > 86) {
                                                    this.offsetX -= this.bonusSpeed;
                                                    this.playerX -= this.bonusSpeed;
                                                }
                                                if (this.playerX < 70) {
                                                    this.offsetX += this.bonusSpeed;
                                                    this.playerX += this.bonusSpeed;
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
                                            if ((this.boostOn || this.fallLeft) && this.playerY <= centerY) {
                                                this.offsetY += this.bonusSpeed;
                                            }
                                            // 向下移动
                                            if ((this.downPressed || this.downLatched) && this.playerY >= centerX) {
                                                this.offsetY -= this.bonusSpeed;
                                            }
                                            // A jump moves the camera by jumpStep each frame, in a
                                            // direction set by facingRight. paused suppresses
                                            // this.
                                            if (this.jumping && this.facingRight && !paused) {
                                                this.offsetY += this.jumpStep;
                                            } else if (this.jumping && !this.facingRight && !paused) {
                                                this.offsetY -= this.jumpStep;
                                            }
                                            // 这个表示这个星星可以在地图上面转悠，不在正中间。
                                            if (!attackHeld && !bumpRight && !this.jumping) {
                                                // Keeps playerY in the band from centerX to centerY
                                                // by moving player and camera together. This runs
                                                // only when no attack, bump or jump is in progress.
                                                if (this.playerY > centerY && !this.jumping) {
                                                    this.offsetY -= this.bonusSpeed;
                                                    this.playerY -= this.bonusSpeed;
                                                }
                                                if (this.playerY < centerX && !this.jumping) {
                                                    this.offsetY += this.bonusSpeed;
                                                    this.playerY += this.bonusSpeed;
                                                }
                                                // 中心行走控制
                                                if ((attackHeld || bumpRight)
                                                        && this.offsetY > -(this.mapRows * this.tileHeight - groundY2)
                                                        && this.offsetY < 0) {
                                                    if (this.playerY <= centerX) {
                                                        this.offsetY += this.bonusSpeed;
                                                        this.playerY += this.bonusSpeed;
                                                    }
                                                    if (this.playerY > centerY) {
                                                        this.offsetY -= this.bonusSpeed;
                                                        this.playerY -= this.bonusSpeed;
                                                    }
                                                }
                                            }
                                        } else {
                                            // Y轴中心偏移控制
                                            if ((this.playerY < centerX || this.playerY > centerY)
                                                    && (!this.jumping && !this.boostOn && !this.fallLeft
                                                            && !this.downPressed && !this.downLatched || this.charging)
                                                    && this.offsetY > -(this.mapRows * this.tileHeight - groundY2)
                                                    && this.offsetY < 0) {
                                                // Used when canMoveY is off. Recentring is
                                                // bonusSpeed + 4 per frame (6 px when bonusSpeed is
                                                // 2), and only while idle or charging, and only
                                                // while the camera is not at a vertical limit.
                                                if (this.playerY < centerX) {
                                                    this.offsetY += this.bonusSpeed + 4;
                                                    this.playerY += this.bonusSpeed + 4;
                                                }
                                                if (this.playerY > centerY) {
                                                    this.offsetY -= this.bonusSpeed + 4;
                                                    this.playerY -= this.bonusSpeed + 4;
                                                }
                                            }
                                        }
                                        // 方向控制
                                        if (this.playerX < 38 && !bumpRight) {
                                            this.playerX = 38;
                                        }
                                        // The right limit is the screen width less a fifth of
                                        // barImage's width. For example, a 240 px screen and a 100
                                        // px image give 220.
                                        if (this.playerX > Screen.width - (this.barImage.getWidth() / 5)
                                                && !attackHeld) {
                                            this.playerX = (Screen.width - (this.barImage.getWidth() / 5));
                                        }
                                        // Hitting the top also clears bumpRight and attackHeld.
                                        if (this.playerY < 0) {
                                            this.playerY = 0;
                                            bumpRight = false;
                                            attackHeld = false;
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
                                        // When the map is shorter than groundY2, the lower limit
                                        // is positive. Both branches then run, and offsetY ends at
                                        // 0. Reaching either limit turns canMoveY off.
                                        if (this.offsetY <= -(this.mapRows * this.tileHeight - groundY2)
                                                || this.offsetY >= 0) {
                                            if (this.offsetY <= -(this.mapRows * this.tileHeight - groundY2)) {
                                                this.offsetY = -(this.mapRows * this.tileHeight - groundY2);
                                            }
                                            if (this.offsetY >= 0) {
                                                this.offsetY = 0;
                                            }
                                            this.canMoveY = false;
                                        }
                                    }
                                    paintEnemies(g); // 绘制怪物
                                    // 检测怪物是否的碰撞
                                    for (int i = 0; i < this.actors.length; i++) {
                                        // 是否活着，且出现在画面
                                        if (this.actors[i].alive
                                                && (this.actors[i].dx + this.actors[i].startX + this.offsetX) >= 38
                                                        - (this.frames[0].getWidth() / 3)
                                                && (this.actors[i].dx + this.actors[i].startX
                                                        + this.offsetX) <= Screen.width
                                                && (this.actors[i].dy + this.actors[i].startY
                                                        + this.actors[i].fallOffset + this.offsetY) >= 0
                                                && (this.actors[i].dy + this.actors[i].startY
                                                        + this.actors[i].fallOffset + this.offsetY) <= groundY2) {
                                            // Called once for each live enemy whose position falls
                                            // inside the playfield window.
                                            drawEnemies(g);
                                        }
                                        // Enemy movement and animation are frozen while
                                        // blockedLeft2 or dead is set. Drawing above still
                                        // happens.
                                        if (this.actors[i].alive && !this.blockedLeft2 && !this.dead) {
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
                                                                                    + 2)].x - (this.frames[0]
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
                                                                                    + 1)].x - (this.frames[0]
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
                                            if ((this.actors[i].dx + this.actors[i].startX + (this.frames[0].getWidth()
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
                                    if (this.gravityOn && !this.jumping && !this.dead) {
                                        // 限制坠落速度
                                        if (this.dropSpeed > this.colCount) {
                                            this.dropSpeed = this.colCount;
                                        }
                                        if (!this.active) {
                                            // Tries the fall, then steps back if canScrollVertically()
                                            // reports the way blocked. dropSpeed still grows, but
                                            // the cap above trims it again before its next use.
                                            this.playerY += this.dropSpeed;
                                            if (!canScrollVertically()) {
                                                this.playerY -= this.dropSpeed;
                                            }
                                            // Starting from 2 with colCount 4, successive frames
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
                                    if (this.dead) {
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
                                    if (this.cutScene == null) {
                                        // On the first frame the cut scene is only created. It is
                                        // painted from the next frame on.
                                        this.cutScene = new GamePanel();
                                    } else {
                                        this.cutScene.paint(g);
                                    }
                                }
                            } else {
                                // The new state takes effect on the next paint.
                                state = 8;
                            }
                            // This also runs while the dialog flag is set, because it sits outside
                            // the dialogOpen test.
                            if (this.confirmed) {
                                // 关卡HurryUp
                                if (this.hurryImage == null) {
                                    try {
                                        this.hurryImage = Image.createImage("/GameImg/hurry.png");
                                    } catch (IOException e) {
                                        System.out.println("hurryup is not found");
                                    }
                                }
                                g.setClip(0, 0, Screen.width, Screen.height);
                                g.drawImage(this.hurryImage, this.colorIndex, groundY2 / 2,
                                        Graphics.LEFT | Graphics.VCENTER);
                                // The image moves 2 px per frame from colorIndex until it is fully
                                // off the left edge. For a 240 px screen and a 100 px image, that
                                // takes (240 + 100) / 2 = 170 frames.
                                if (this.colorIndex > -this.hurryImage.getWidth()) // 控制图片位置
                                {
                                    this.colorIndex -= 2;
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
                    if (digitImages == null) {
                        // digitImages is shared by states 3 to 6 and is loaded only by whichever
                        // of them runs first. Here both arrows come from separate files, while
                        // states 4 to 6 mirror image 0 instead, so the pair in use depends on
                        // which screen was opened first.
                        digitImages = new Image[2];
                        try {
                            digitImages[0] = Image.createImage("/GameImg/jiantou.png");
                            digitImages[1] = Image.createImage("/GameImg/jiantou1.png");
                        } catch (IOException e) {
                            System.out.println("continue img is not found");
                        }
                    }
                    /* 重绘屏幕 */
                    g.setClip(0, 0, Screen.width, Screen.height);
                    // No "previous" arrow is shown at level 1.
                    if (level != 1) {
                        g.drawImage(digitImages[1],
                                (cx - (charWidth * String.valueOf(level).length() + 7)), cy,
                                Graphics.HCENTER | Graphics.TOP);
                    }
                    drawOutlinedText(g, "\u9009\u62e9\u5173\u5361", cx, cy - 19, Graphics.HCENTER | Graphics.TOP,
                            0xffa700, 0xffffff);
                    drawOutlinedText(g, String.valueOf(level), cx, cy - 1, Graphics.HCENTER | Graphics.TOP, 0xffa700,
                            0xffffff);
                    // No "next" arrow is shown at the highest level, boardSize.
                    if (level != boardSize) {
                        g.drawImage(digitImages[0], (cx + (charWidth * String.valueOf(level).length() + 8)), cy,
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
                    if (digitImages == null) {
                        digitImages = new Image[2];
                        try {
                            digitImages[0] = Image.createImage("/GameImg/jiantou.png");
                            // The second arrow is image 0 mirrored horizontally.
                            digitImages[1] = Image.createImage(digitImages[0], 0, 0, digitImages[0].getWidth(),
                                    digitImages[0].getHeight(), Sprite.TRANS_MIRROR);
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
                    if (this.bannerImage == null) {
                        try {
                            this.bannerImage = Image.createImage("/GameImg/dalaba.png");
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
                    g.drawImage(this.bannerImage, Screen.width / 2, 80, Graphics.HCENTER | Graphics.TOP);
                    // When sound is off, the cross image is drawn over the speaker icon at the
                    // same anchor.
                    if (!soundEnabled) {
                        g.drawImage(this.closeImage, Screen.width / 2, 80, Graphics.HCENTER | Graphics.TOP);
                    }
                    g.drawImage(digitImages[1], Screen.width / 2 - 40, 100,
                            Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(digitImages[0], Screen.width / 2 + 40, 100,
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
                    if (digitImages == null) {
                        digitImages = new Image[2];
                        try {
                            digitImages[0] = Image.createImage("/GameImg/jiantou.png");
                            digitImages[1] = Image.createImage(digitImages[0], 0, 0, digitImages[0].getWidth(),
                                    digitImages[0].getHeight(), Sprite.TRANS_MIRROR);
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
                        g.drawImage(digitImages[0], Screen.width / 2 + 30, Screen.height,
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                    if (HelpText.page != 0) {
                        g.drawImage(digitImages[1], Screen.width / 2 - 30, Screen.height,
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
                    if (digitImages == null) {
                        digitImages = new Image[2];
                        try {
                            digitImages[0] = Image.createImage("/GameImg/jiantou.png");
                            digitImages[1] = Image.createImage(digitImages[0], 0, 0, digitImages[0].getWidth(),
                                    digitImages[0].getHeight(), Sprite.TRANS_MIRROR);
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
                        g.drawImage(digitImages[0], Screen.width / 2 + 30, Screen.height,
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                    if (HelpText.page != 0) {
                        g.drawImage(digitImages[1], Screen.width / 2 - 30, Screen.height,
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
                        // digitImages[0] must already have been loaded by state 3, 4, 5 or 6
                        // before this state is reached.
                        this.dialogScreen = new DialogScreen(digitImages[0]);
                    }
                    DialogScreen dialog = this.dialogScreen;
                    g.setClip(0, 0, Screen.width, Screen.height);
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, Screen.width, Screen.height);
                    // 背景图自上而下逐渐展开
                    g.setClip(0, 0, Screen.width, dialog.revealHeight);
                    g.drawImage(dialog.background, Screen.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                    if (dialog.revealed) {
                        g.setClip(0, 0, Screen.width, Screen.height);
                        g.drawImage(dialog.panel, Screen.width / 2, Screen.height / 2 - 20,
                                Graphics.HCENTER | Graphics.VCENTER);
                        // The cursor sits to the left of the panel and moves down by one cursor
                        // height per selection step. Its BOTTOM anchor puts its lower edge at that
                        // y.
                        g.drawImage(dialog.cursor,
                                Screen.width / 2 - dialog.panel.getWidth() / 2 - dialog.cursor.getWidth() - 5,
                                dialog.cursorY + dialog.selection * dialog.cursor.getHeight(),
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                    // The background is uncovered 2 px per frame from the top. Starting at 0, a
                    // 200 px background takes 100 frames. The panel and cursor appear only after
                    // it is fully revealed.
                    dialog.revealHeight += 2;
                    if (dialog.revealHeight > dialog.background.getHeight()) {
                        dialog.revealHeight = dialog.background.getHeight();
                        dialog.revealed = true;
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
                    // While introReady is false, the teaching tip is shown instead of the village
                    // map.
                    if (!this.introReady) {
                        if (this.tipImage == null) {
                            try {
                                this.tipImage = Image.createImage("/gametip/0.png");
                            } catch (IOException ex) {
                                System.out.println("img_teach is not found");
                            }
                        }
                        this.menuX++;
                        if (this.menuX > 10) {
                            this.menuX = 10;
                        }
                        // 游戏教学
                        g.drawImage(this.tipImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    } else {
                        if (this.audioPlayer == null) {
                            this.audioPlayer = new VillageMap();
                        }
                        this.audioPlayer.paint(g);
                        // The HUD is released as soon as the map hides it, and created again when
                        // it shows.
                        if (!this.audioPlayer.menuOpen && this.hud != null) {
                            this.hud.releaseImages();
                            this.hud = null;
                        }
                    }
                    // 绘制HUD
                    if (this.audioPlayer != null && this.audioPlayer.menuOpen) {
                        if (this.hud == null) {
                            // coins and lives are copied into the HUD when it is created. Later
                            // changes to the static fields reach it only after the HUD is released
                            // and created again.
                            this.hud = new ItemShopPanel(lives, coins);
                        }
                        this.hud.paint(g);
                    }
                    if (this.isTextReady) {
                        if (this.imgText == null) {
                            try {
                                this.imgText = Image.createImage("/village/save.png");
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
                        g.drawImage(this.imgText, Screen.width / 2, Screen.height / 2,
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
                    // levelCounter 0 marks the first option and 1 marks the second. The options
                    // are 40 px apart.
                    g.drawString("●", ((Screen.width >> 1)) - 60,
                            (Screen.height >> 1) - 20 + this.levelCounter * 40, Graphics.HCENTER | Graphics.TOP);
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
        if (gameOver) {
            g.setClip(0, 0, Screen.width, Screen.height);
            g.setColor(0x0000);
            g.fillRect(0, (Screen.height >> 1) - 20, Screen.width, 50);
            g.setColor(0xffffff);
            g.drawString("没有存档", (Screen.width >> 1), (Screen.height >> 1),
                    Graphics.HCENTER | Graphics.TOP);
        }
    }

}
