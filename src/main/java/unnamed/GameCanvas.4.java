package unnamed;

import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

    private static byte gameState = 0;
    private boolean paused2 = false;
    private static boolean inGame = false;
    static int level = 0;//level Number
    static int boardSize = 30;
    public static byte[] saveData;
    private Ball[] balls;
    private boolean[] flags;
    //销毁颜色的判断
    private boolean[] colorUsed = new boolean[7];
    private boolean clearing = false;
    private boolean awaitingClear = true;
    private Enemy2[] enemies;
    private Actor[] actors;
    private MapCell[] cells;
    private Slot[] slots;
    private Bird[] birds;
    private Scene scene;
    private Random random;

    private Image[] frames;
    private Image getItemImg = null;
    private Image imgButton = null;
    static Image[] digitImages;
    private Image barImage = null;
    private Image ballImage = null;
    private Image walkImage3 = null;
    private Image walkImage7 = null;
    private Image walkImage6 = null;
    private Image walkImage2 = null;
    private Image walkImage4 = null;
    private Image bgImage = null;
    private Image imgBomb = null;
    private Image imgArrow = null;
    private Image gameBgImg = null;
    private Image closeImage = null;
    private Image moonImage = null;
    private static Image bgImage2 = null;
    private Image ballImg = null;
    private Image boomImg = null;
    private Image imgLeft = null;
    private Image imgRight = null;
    private Image birdImage = null;
    private Image[] birdImages;
    private Image backImage = null;
    private static Image dustImage = null;
    private static Image ammoImage = null;

    private int[] scores;
    //游戏地面的高度
    private static int groundY = Screen.height - 22;

    private int dropTimer = 0;
    // 下落间隔
    private int dropThreshold;
    private boolean dropping = false;

    static final int spareLimit;
    static int[] pieceTable;
    static String[] labels;
    /*额外的行数*/
    private int extraRows = 0;
    /*额外的列数*/
    private int extraCols = 0;
    /*地图宽度*/
    private int mapCols = 0;
    /*地图高度*/
    private int mapRows = 0;
    private int dragX = 0;
    private int dragY = 0;
    private int offsetX = 38;
    private int offsetY = 0;
    private int playerX = 38;
    private int playerY = 0;
    /*死亡位置记录*/
    private int savedX;
    private int savedY;
    /*地图数据*/
    private int[][] mapData = new int[0][];
    /*游戏时间*/
    static int timeLeft = 99;
    /*命数*/
    private static byte lives2 = 3;
    private byte selectedAmmo = 0;
    private byte direction = 1;
    // 资源加载进度
    private byte facing = 0;
    private byte tileHeight = 16;
    private byte tileWidth = 16;
    private byte deathFrame = 0;

    private byte bobIndex = 0;
    static boolean facingLeft = false;
    static boolean facingRight2 = true;
    private boolean boosted = false;
    private boolean dead = false;
    static boolean attackHeld = false;
    static boolean bumpRight = false;
    static boolean paused = false;
    private boolean blockedLeft2 = false;
    private boolean blockedRight2 = false;

    static boolean bombMode = false;
    static boolean effectActive = false;
    /*音乐*/
    public static boolean soundEnabled = true;

    private boolean initDone = false;
    private boolean drawReady = true;
    private boolean cancelled = false;
    private boolean birdMode = false;
    private byte phase = 0;
    private int colorIndex = Screen.width;

    private Image imgBuffer;
    static int volume = 8;

    private Image[] imgDigits;
    private Image[] imgLetters;
    private Image imgMap;
    static int[] slotValues = new int[7];
    static int[] slotPositions = {42, 64, 86, 108, 120, 142, 164};

    //缓存
    private static byte[] buffer = new byte[20];
    private static int bufferBase;

    private void paintBalls(Graphics graphics) {
        // The wait between drops shrinks by one tick per level. Example: boardSize 30 at level 0
        // means dropTimer must exceed 33; at level 10 it must exceed 23.
        this.dropThreshold = this.boardSize + 3 - this.level;
        // No new ball spawns while one is still falling, a clear is running, or any of the listed
        // keys, items or effects are active.
        if (!this.dropping && !this.clearing && !this.scene.keyDown[4] && !this.effectActive && !this.scene.armed && !this.scene.itemUsed[6]) {
            if (this.dropTimer > this.dropThreshold) {
                for (int n = 0; n < this.balls.length; ++n) {
                    if (this.balls[n] == null) {
                        this.balls[n] = new Ball();
                        this.balls[n].alive = false;
                        this.balls[n].moving = false;
                        this.balls[n].finished = false;
                    }
                    if (!this.balls[n].alive) {
                        this.balls[n].alive = true;
                        this.balls[n].moving = true;
                        // The remainder can be negative, so abs keeps the colour in 0..6. The
                        // colour picks one tile of imgMap.
                        this.balls[n].color = Math.abs(this.random.nextInt() % 7);
                        this.dropping = true;
                        this.balls[n].dropping = true;
                        // The slot index holds both column and row. Even indices are the left
                        // column (x = 3) and odd ones the right (x = 19), and index / 2 is the
                        // row, 16 px per row above groundY. Example: slot 5 is the right column,
                        // row 2, targetY = groundY - 32. The new ball takes the first free slot.
                        for (int n2 = 0; n2 < this.flags.length; ++n2) {
                            if (!this.flags[n2]) {
                                if (n2 % 2 == 0) {
                                    this.balls[n].evenRow = true;
                                } else {
                                    this.balls[n].evenRow = false;
                                }
                                this.balls[n].targetY = this.groundY - (n2 / 2 << 4);
                                this.balls[n].placed = false;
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
            int n3 = 0;
            // This reaches the last index only when no ball is finished, that is, when the
            // explosions are over. Then the colour marks are reset and awaitingClear goes false
            // until nothing is moving.
            while (n3 < this.balls.length && (this.balls[n3] == null || !this.balls[n3].finished)) {
                if (n3 == this.balls.length - 1) {
                    for (int n4 = 0; n4 < this.colorUsed.length; ++n4) {
                        this.colorUsed[n4] = false;
                    }
                    this.awaitingClear = false;
                }
                ++n3;
            }
        }
        for (int n5 = 0; n5 < this.balls.length; ++n5) {
            if (this.balls[n5] != null && this.balls[n5].alive && !this.balls[n5].finished) {
                //绘制方块
                graphics.setClip(this.balls[n5].x, this.balls[n5].y, this.tileWidth, this.tileHeight);
                // imgMap is a strip of colour tiles. The clip shows one tile, and shifting left by
                // color * tileWidth brings that colour into it.
                graphics.drawImage(this.imgMap, this.balls[n5].x - this.balls[n5].color * this.tileWidth, this.balls[n5].y, 20);
                if (this.scene.keyDown[4] || this.scene.itemUsed[6] || this.effectActive) {
                    if (this.scene.keyDown[4] && this.scene.itemReady[4] && !this.balls[n5].finished) {
                        // Balls whose top is at or above this line (smaller y) explode, and every
                        // slot at or above the same line is freed.
                        if (this.playerY + this.scene.itemOffsets[4] - 24 - this.scene.popupImage.getHeight() >= this.balls[n5].y) {
                            this.clearing = true;
                            this.balls[n5].finished = true;
                            for (int n7 = 0; n7 < this.flags.length; ++n7) {
                                if (this.playerY + this.scene.itemOffsets[4] - 24 - this.scene.popupImage.getHeight() >= this.groundY - (n7 / 2 << 4)) {
                                    this.flags[n7] = false;
                                }
                            }
                        }
                    }
                } else {
                    // While awaitingClear is false, balls still marked as dropping are held in
                    // place and only the others move.
                    if (!this.scene.armed && !this.drawReady && !this.blockedRight2 && (!this.awaitingClear && !this.balls[n5].dropping || this.awaitingClear)) {
                        final Ball ball = this.balls[n5];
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
                    // The outer loop runs once. The scan claims the first free slot in the ball's
                    // column, and only if the ball is not placed yet, which can move its targetY
                    // down to a lower free row.
                    int n8 = 0;
                    while (true) {
                        while (n8 < this.flags.length) {
                            if (!this.flags[n8] && !this.balls[n5].placed && (this.balls[n5].evenRow && n8 % 2 == 0 || !this.balls[n5].evenRow && n8 % 2 == 1)) {
                                this.flags[n8] = true;
                                this.balls[n5].placed = true;
                                this.balls[n5].targetY = this.groundY - (n8 / 2 << 4);
                                break;
                            } else {
                                ++n8;
                            }
                        }
                        break;
                    }
                    if (this.balls[n5].y == this.balls[n5].targetY) {
                        this.balls[n5].moving = false;
                        this.balls[n5].dropping = false;//下落标记
                        // A ball landing at y <= 0 in the right column means the stack reached the
                        // top. This sets the losing state once, plays the effect and stores the
                        // player position.
                        if (this.balls[n5].y <= 0 && !this.balls[n5].evenRow && !this.blockedLeft2 && !dead) {
                            SoundPlayer.currentPath = "/mid/8.mid";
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
                        this.balls[n5].moving = true;
                    }
                    // Only a resting ball can claim its colour, and only the first one per colour
                    // is marked, so at most one ball of each of the seven colours waits to be
                    // cleared.
                    for (int n9 = 0; n9 < this.colorUsed.length; ++n9) {
                        if (!this.colorUsed[n9] && this.balls[n5].color == n9 && !this.balls[n5].moving) {
                            this.balls[n5].marked = true;
                            this.colorUsed[n9] = true;
                            break;
                        }
                    }
                }
            }
        }
        for (int n10 = 0; n10 < this.balls.length; ++n10) {
            if (this.balls[n10] != null) {
                if (this.scene.itemUsed[0] && this.scene.armed) {
                    final int x = this.balls[n10].x;
                    final int y = this.balls[n10].y;
                    final int n11 = this.playerX - this.scene.iconRight.getWidth() + this.scene.iconX;
                    final int iconY2 = this.scene.iconY;
                    final int n12 = n11;
                    final int n13 = n10;
                    final int n14 = y;
                    final int n15 = x;
                    final GameCanvas gameCanvas = this;
                    // Hit test: the icon point must fall inside the tile of a resting ball that is
                    // not already exploding or finished.
                    if (n12 >= n15 && n12 <= n15 + gameCanvas.tileWidth && iconY2 >= n14 && iconY2 <= n14 + gameCanvas.tileHeight && !gameCanvas.balls[n13].popping && !gameCanvas.balls[n13].finished && gameCanvas.balls[n13].y == gameCanvas.balls[n13].targetY) {
                        gameCanvas.balls[n13].popping = true;
                        gameCanvas.scene.armed = false;
                    }
                    // Once a hit clears armed, every resting ball whose target is within one row
                    // (16 px) of this ball's target also explodes, in both columns.
                    if (!this.scene.armed) {
                        for (int n16 = 0; n16 < this.balls.length; ++n16) {
                            if (this.balls[n16] != null && this.balls[n16].alive && !this.balls[n16].finished && !this.balls[n16].popping && this.balls[n16].targetY == this.balls[n16].y && this.balls[n16].targetY >= this.balls[n10].targetY - 16 && this.balls[n16].targetY <= this.balls[n10].targetY + 16) {
                                this.balls[n16].finished = true;
                            }
                        }
                    }
                }
                if (this.balls[n10].alive && (this.balls[n10].finished || this.balls[n10].popping)) {
                    // boomImg holds eight frames side by side. The clip shows one frame offset
                    // half a tile up and left, and the shift picks the frame number.
                    graphics.setClip(this.balls[n10].x - this.tileWidth / 2, this.balls[n10].y - this.tileHeight / 2, this.boomImg.getWidth() / 8, this.boomImg.getHeight());
                    graphics.drawImage(this.boomImg, this.balls[n10].x - this.tileWidth / 2 - this.balls[n10].frame * this.boomImg.getWidth() / 8, this.balls[n10].y - this.tileHeight / 2, 20);
                    graphics.setColor(255, 255, 255);
                    drawNumber(graphics, this.balls[n10].x - 2, this.balls[n10].y, "+1");
                    if (!this.effectActive || this.effectActive && this.scene.keyDown[4]) {
                        if (this.balls[n10].finished || this.balls[n10].popping) {
                            // The frame advances after frameLimit + 1 ticks. After frame 7 the
                            // ball is reset, and it is freed just below.
                            if (this.balls[n10].frameTick > this.balls[n10].frameLimit) {
                                final Ball ball2 = this.balls[n10];
                                ++ball2.frame;
                                if (this.balls[n10].frame > 7) {
                                    this.balls[n10].frame = 0;
                                    this.balls[n10].alive = false;
                                    this.balls[n10].finished = false;
                                    this.balls[n10].marked = false;
                                    this.balls[n10].popping = false;
                                    this.balls[n10].y = -16;
                                    this.balls[n10].x = 0;
                                }
                                this.balls[n10].frameTick = 0;
                            } else {
                                final Ball ball3 = this.balls[n10];
                                ++ball3.frameTick;
                            }
                        }
                        if (!this.balls[n10].alive) {
                            // Each destroyed ball adds one to the counter kept in buffer.
                            int n17 = decodeValue(this.buffer, this.bufferBase);
                            encodeValue(this.buffer, ++n17);
                            int n18 = 0;
                            while (true) {
                                while (n18 < this.flags.length) {
                                    // This frees the slot the ball rested in: same column parity
                                    // and the row matching its targetY.
                                    if (this.flags[n18] && (this.balls[n10].evenRow && n18 % 2 == 0 || !this.balls[n10].evenRow && n18 % 2 == 1) && this.balls[n10].targetY == this.groundY - (n18 / 2 << 4)) {
                                        this.flags[n18] = false;
                                    }
                                    ++n18;
                                }
                                break;
                            }
                            for (int n19 = 0; n19 < this.colorUsed.length; ++n19) {
                                if (this.colorUsed[n19] && this.balls[n10].color == n19) {
                                    this.colorUsed[n19] = false;
                                    break;
                                }
                            }
                            // Nulling the entry lets the drop code create a fresh Ball here.
                            this.balls[n10] = null;
                        }
                    }
                }
            }
        }
        // Gravity pass: for each free slot, a resting ball in the same column exactly one row (16
        // px) above it falls into it. Example: slot 2 is free (even column, groundY - 16) and a
        // ball rests at groundY - 32; its target becomes groundY - 16, slot 2 is taken and slot 4,
        // two indices up in the same column, is freed.
        for (int n20 = 0; n20 < this.flags.length; ++n20) {
            int n21 = 0;
            while (n21 < this.balls.length) {
                if (this.balls[n21] != null && this.balls[n21].alive && !this.flags[n20] && !this.balls[n21].moving && (this.balls[n21].evenRow && n20 % 2 == 0 || !this.balls[n21].evenRow && n20 % 2 == 1) && this.groundY - (n20 / 2 << 4) - this.balls[n21].targetY == 16) {
                    if (n20 + 2 < this.flags.length) {
                        this.flags[n20 + 2] = false;
                    }
                    this.balls[n21].moving = true;
                    this.balls[n21].targetY += 16;
                    this.flags[n20] = true;
                    break;
                } else {
                    ++n21;
                }
            }
        }
        // This reaches the last index only when no alive ball is still moving; then clearing ends
        // and the board returns to the normal drop cycle.
        if (!this.awaitingClear) {
            int n23 = 0;
            while (n23 < this.balls.length && (this.balls[n23] == null || !this.balls[n23].moving || !this.balls[n23].alive)) {
                if (n23 == this.balls.length - 1) {
                    this.awaitingClear = true;
                    this.clearing = false;
                }
                ++n23;
            }
        }
        // The loop stops at the first colour with no marked ball, so it reaches the last index
        // only when all seven colours are marked; then every marked ball starts exploding at once.
        if (!this.clearing) {
            int n26 = 0;
            while (true) {
                if (n26 >= this.colorUsed.length || !this.colorUsed[n26]) {
                    break;
                }
                if (n26 == this.colorUsed.length - 1) {
                    this.clearing = true;
                    for (int n27 = 0; n27 < this.balls.length; ++n27) {
                        if (this.balls[n27] != null && this.balls[n27].marked) {
                            this.balls[n27].finished = true;
                        }
                    }
                }
                ++n26;
            }
            // When nothing alive is moving and no clear is running, dropping is released so the
            // next ball may spawn.
            int n28 = 0;
            while (n28 < this.balls.length && (this.balls[n28] == null || !this.balls[n28].moving || !this.balls[n28].alive)) {
                if (n28 == this.balls.length - 1) {
                    if (!this.clearing && this.dropping) {
                        this.dropping = false;
                    }
                }
                ++n28;
            }
        }
        // The warning shows while any alive ball's target is at or above one row over half the
        // ground height. The break skips the reset below, so cancelled stays true.
        for (int n29 = 0; n29 < this.balls.length; ++n29) {
            if (this.balls[n29] != null && this.balls[n29].alive && this.balls[n29].targetY <= this.groundY / 2 - 16) {
                this.cancelled = true;
                break;
            }
            if (n29 == this.balls.length - 1) {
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
                // Anchor 3 centres the image horizontally and vertically on the point.
                graphics.drawImage(this.imgBuffer, 19, this.groundY / 2, 3);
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
        // Anchor 36 is bottom-left, so the image's bottom edge sits on the given y.
        graphics.drawImage(this.gameBgImg, 0, Screen.height, 36);
        if (this.scene.itemUsed[0]) {
            if (facingRight2) {
                graphics.setClip(40, hudY + 7, this.scene.iconLeft.getWidth(), this.scene.iconLeft.getHeight());
                graphics.drawImage(this.scene.iconLeft, 40, hudY + 7 + this.scene.iconLeft.getHeight(), 36);
            }
            if (facingLeft) {
                graphics.setClip(45, hudY + 7, this.scene.iconRight.getWidth(), this.scene.iconRight.getHeight());
                graphics.drawImage(this.scene.iconRight, 45, hudY + 7 + this.scene.iconRight.getHeight(), 36);
            }
        }
        if (!this.scene.itemUsed[0] && !this.blockedLeft2 && this.boosted) {
            // The last slot is skipped. dustImage is an 8-frame strip, and the shift shows frame
            // slots[n].frame.
            for (int n = 0; n < this.scene.slots.length - 1; ++n) {
                if (this.scene.slots[n].ready) {
                    if (facingRight2) {
                        graphics.setClip(35, hudY + 10, dustImage.getWidth() / 8, dustImage.getHeight());
                        graphics.drawImage(dustImage, 35 - this.scene.slots[n].frame * dustImage.getWidth() / 8,
                                hudY + 10, 20);
                    }
                    if (facingLeft) {
                        graphics.setClip(55, hudY + 10, dustImage.getWidth() / 8, dustImage.getHeight());
                        graphics.drawImage(dustImage, 55 - this.scene.slots[n].frame * dustImage.getWidth() / 8,
                                hudY + 10, 20);
                    }
                }
            }
        }
        if (!this.dead) {
            drawPlayerOverlay(graphics, 40, hudY + 23, true);
        } else {
            // imgButton has five frames, picked by bobIndex.
            graphics.setClip(40, hudY, this.imgButton.getWidth() / 5, this.imgButton.getHeight());
            graphics.drawImage(this.imgButton, 40 - this.bobIndex * this.imgButton.getWidth() / 5, hudY + this.imgButton.getHeight(), 36);
        }
        if (this.blockedLeft2) {
            // birdImage has three frames, picked by deathFrame.
            graphics.setClip(40, hudY, this.birdImage.getWidth() / 3, this.birdImage.getHeight());
            graphics.drawImage(this.birdImage, 40 - this.deathFrame * this.birdImage.getWidth() / 3, hudY + this.birdImage.getHeight(), 36);
        }
        drawNumber(graphics, Screen.width / 2 - 16 - 40, Screen.height - 22, String.valueOf(this.lives2));
        drawNumber(graphics, Screen.width - 25 - 20, Screen.height - 25 + 1, String.valueOf(this.timeLeft));
    }

    private void paintSky(final Graphics graphics) {
        // Bands are 4 px tall. The loop runs to n inclusive, so one extra band covers any
        // remainder of the height.
        final int n = Screen.height / 4;
        if (this.birdMode) {
            for (int n2 = 0; n2 <= n; ++n2) {
                // Red and green rise per band and are capped at 255. Example: band 10 is (125,
                // 212, 248).
                graphics.setColor(Math.min(255, 95 + n2 * 3), Math.min(255, 192 + n2 * 2), 248);
                graphics.fillRect(0, n2 << 2, Screen.width, 4);
            }
        } else {
            for (int n3 = 0; n3 <= n; ++n3) {
                // Only the low 24 bits count. The base sets each channel to 3, and the added 3 per
                // band raises only the blue byte.
                graphics.setColor(50529027 + n3 * 3);
                graphics.fillRect(0, n3 << 2, Screen.width, 4);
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
        } else if (this.scene == null) {
            this.scene = new Scene();
            this.facing += 2;
        } else if (this.slots == null) {
            this.slots = new Slot[this.boardSize];
            for (int n = 0; n < this.slots.length; ++n) {
                this.slots[n] = new Slot();
            }
            this.facing += 2;
        } else if (!this.initDone) {
            // Music tracks cycle every seven levels; for example, level 8 plays 2.mid.
            SoundPlayer.currentPath = new StringBuffer().append("/mid/").append(this.level % 7 + 1).append(".mid").toString();
            if (soundEnabled) {
                SoundPlayer.load(new StringBuffer().append("/mid/").append(this.level % 7 + 1).append(".mid").toString(), -1);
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
            this.direction = (byte) this.level;
            this.birdMode = true;
            if (!this.birdMode) {
                if (this.moonImage == null) {
                    try {
                        this.moonImage = Image.createImage("/GameImg/moon.png");
                    } catch (IOException ex) {
                        System.out.println("moonimg is not found");
                    }
                }
                if (this.enemies == null) {
                    this.enemies = new Enemy2[5];
                    for (int n2 = 0; n2 < this.enemies.length; ++n2) {
                        this.enemies[n2] = new Enemy2();
                    }
                }
            }
            if (this.direction > 7) {
                for (int n3 = 0; n3 < 7; ++n3) {
                    for (int n4 = 0; n4 < 4; ++n4) {
                        this.slots[n3].enabled[n4] = true;
                    }
                }
                for (int n5 = 7; n5 < this.boardSize; ++n5) {
                    for (int n6 = 0; n6 < 4; ++n6) {
                        this.slots[n5].enabled[n6] = false;
                    }
                }
            } else {
                for (int n7 = 0; n7 < this.direction; ++n7) {
                    for (int n8 = 0; n8 < 4; ++n8) {
                        if (n7 == this.direction - 1) {
                            this.slots[n7].enabled[n8] = false;
                        } else {
                            this.slots[n7].enabled[n8] = true;
                        }
                    }
                }
            }
            // Scores are reset to three zeros on every level load.
            this.scores = null;
            if (this.scores == null) {
                this.scores = new int[3];
                for (int n9 = 0; n9 < this.scores.length; ++n9) {
                    this.scores[n9] = 0;
                }
            }
            this.colorIndex = Screen.width;
            this.mapData = new MapLoader().loadMap(this.level);
            // The map needs at least one row, and the column count is taken from row 0.
            this.mapCols = this.mapData[0].length;
            this.mapRows = this.mapData.length;
            for (int n10 = 0; n10 < this.mapRows; ++n10) {
                for (int n11 = 0; n11 < this.mapCols; ++n11) {
                    // Each map value is shifted right by level % 5. Example: at level 7, a stored
                    // 156 becomes 39.
                    this.mapData[n10][n11] = this.mapData[n10][n11] >> this.level % 5;
                }
            }
            if (this.cells == null) {
                this.cells = new MapCell[this.mapRows * this.mapCols];
                // Cells are built only for a window of the screen size plus two rows and columns
                // plus the extra ones, clipped to the map. The index is row * mapCols + col, and
                // posX is col * 16.
                for (int n12 = 0; n12 < Screen.height / this.tileHeight + 2 + this.extraRows; ++n12) {
                    for (int n13 = 0; n13 < Screen.width / this.tileWidth + 2 + this.extraCols; ++n13) {
                        if (n12 >= 0 && n13 >= 0 && n12 < this.mapRows && n13 < this.mapCols && this.mapData[n12][n13] != 0 && this.cells[n12 * this.mapCols + n13] == null) {
                            this.cells[n12 * this.mapCols + n13] = new MapCell();
                            this.cells[n12 * this.mapCols + n13].tileType = (byte) this.mapData[n12][n13];
                            if (this.cells[n12 * this.mapCols + n13].tileType != 0) {
                                this.cells[n12 * this.mapCols + n13].solid = true;
                            }
                            this.cells[n12 * this.mapCols + n13].posX = (short) (n13 << 4);
                        }
                    }
                }
            }
            this.initDone = true;
            this.facing += 2;
        } else if (this.actors == null) {
            // Two passes: the first counts tiles equal to 39 so the actor array is exactly sized,
            // and the second places an actor at each one's pixel position (col * 16, row * 16).
            int n14 = 0;
            for (int n15 = 0; n15 < this.mapRows; ++n15) {
                for (int n16 = 0; n16 < this.mapCols; ++n16) {
                    final int n17 = 39;
                    if (this.mapData[n15][n16] == n17) {
                        ++n14;
                    }
                }
            }
            this.actors = new Actor[n14];
            int n18 = 0;
            for (int n19 = 0; n19 < this.mapRows; ++n19) {
                for (int n20 = 0; n20 < this.mapCols; ++n20) {
                    final int n21 = 39;
                    if (this.mapData[n19][n20] == n21) {
                        this.actors[n18] = new Actor(n20 << 4, n19 << 4);
                        ++n18;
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
            for (int n22 = 0; n22 < this.birds.length; ++n22) {
                this.birds[n22] = new Bird();
            }
            this.facing += 2;
        } else if (this.ballImage == null) {
            try {
                //走动的时候的图片
                this.ballImage = Image.createImage("/GameImg/zhujue/walk.png");
                this.barImage = Image.createImage("/GameImg/zhujue/walk1.png");
                this.walkImage3 = Image.createImage("/GameImg/zhujue/walk3.png");
                this.walkImage6 = Image.createImage("/GameImg/zhujue/walk6.png");
                this.walkImage7 = Image.createImage("/GameImg/zhujue/walk7.png");
                this.walkImage2 = Image.createImage("/GameImg/zhujue/walk2.png");
                this.walkImage4 = Image.createImage("/GameImg/zhujue/walk4.png");
                this.bgImage = Image.createImage("/GameImg/zhujue/walk5.png");
                this.imgRight = Image.createImage("/GameImg/zhujue/wait.png");
                // Transform 2 is Sprite.TRANS_MIRROR, giving a horizontally mirrored copy for the
                // other facing.
                this.imgLeft = Image.createImage(this.imgRight, 0, 0, this.imgRight.getWidth(), this.imgRight.getHeight(), 2);
                this.birdImages = new Image[3];
                for (int n23 = 0; n23 < this.birdImages.length; ++n23) {
                    this.birdImages[n23] = Image.createImage(new StringBuffer().append("/GameImg/cloud").append(n23 + 1).append(".png").toString());
                }
                (this.digitImages = new Image[2])[0] = Image.createImage("/GameImg/jiantou.png");
                // The same mirror transform makes the second arrow image.
                this.digitImages[1] = Image.createImage(this.digitImages[0], 0, 0, this.digitImages[0].getWidth(), this.digitImages[0].getHeight(), 2);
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
            for (int n24 = 0; n24 < this.imgDigits.length; ++n24) {
                try {
                    this.imgDigits[n24] = Image.createImage(new StringBuffer().append("/tile/rotary/").append(n24 + 1).append(".png").toString());
                } catch (IOException ex) {
                    System.out.println("rotary is not found");
                }
            }
            this.imgLetters = new Image[7];
            for (int n25 = 0; n25 < this.imgLetters.length; ++n25) {
                try {
                    this.imgLetters[n25] = Image.createImage(new StringBuffer().append("/tile/tile/s").append(n25 + 1).append(".png").toString());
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
                for (int n26 = 0; n26 < this.balls.length; ++n26) {
                    this.flags[n26] = false;
                }
                for (int n27 = 0; n27 < this.colorUsed.length; ++n27) {
                    this.colorUsed[n27] = false;
                }
            }
            this.facing += 2;
        }
        // Reaching 50 ends loading: the timer restarts at 99, the game starts and progress resets
        // to 0.
        if (this.facing >= 50) {
            this.timeLeft = 99;
            inGame = true;
            this.facing = 0;
        }
    }
}
