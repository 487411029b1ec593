package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import main.SplashScreen;

/**
 * Single canvas for every screen of the game. The byte field state selects the screen, and paint
 * both draws it and steps its logic.
 */
public final class MainCanvas extends Canvas {
    private static byte modeValue = 0;
    private boolean paused2 = false;
    private boolean gameOver = false;
    private String gameUrl = "http://wap.example/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID";
    private int levelCounter;
    private byte state = 0;
    private static boolean running = true;
    private static boolean inGame = false;
    static int level = 0;
    /**
     * Highest selectable level. The level-select screen hides its "next" arrow at this value.
     */
    static int boardSize = 30;
    private static int coins = 0;
    private static int lives = 0;
    public static byte[] saveData;
    private Enemy[] actors;
    /**
     * Tiles in flat row-major order (row * mapCols + col), filled lazily from mapData.
     */
    private Tile[] cells;
    private HudPanel hud;
    private DialogScreen dialogScreen;
    private MenuScene animator = null;
    /**
     * One third of frames[0]'s width is used as an enemy's horizontal extent in the visibility and
     * turning tests.
     */
    private Image[] frames;
    private Image imgButton = null;
    static Image[] digitImages;
    private Image barImage = null;
    private Image fxImage = null;
    private Image imgPlayer = null;
    private Image overlayImage = null;
    private Image imgTitle = null;
    private Image bannerImage = null;
    private Image closeImage = null;
    private Image boomImg = null;
    private Image backImage = null;
    /**
     * Bottom of the playfield, 36 px above the screen bottom. For example, a 320 px screen gives
     * 284.
     */
    static final int groundY2 = ScreenSize.height - 36;
    /**
     * centerX and centerY are used only as vertical limits on playerY, with centerX the upper one.
     * With groundY2 284 they are 204 and 220, a 16 px band.
     */
    private static int centerX = groundY2 - 80;
    private static int centerY = groundY2 - 64;
    static int[] highScores;
    static String[] labels;
    private int mapCols = 0;
    private int mapRows = 0;
    /**
     * 38 is the left edge of the playfield throughout. offsetX is clamped to at most 38, and
     * playerX to at least 38 unless bumpRight is set.
     */
    private int offsetX = 38;
    private int offsetY = 0;
    private int playerX = 38;
    private int playerY = 0;
    private int jumpStep = 0;
    private int[][] mapData = new int[0][];
    private byte loadProgress = 0;
    private byte tileHeight = 16;
    private byte tileWidth = 16;
    /**
     * Grows by 1 on each falling frame and is capped at colCount before use.
     */
    private byte dropSpeed = 2;
    private byte colCount = 4;
    private byte bounceLimit = 4;
    private byte bonusSpeed = 2;
    private boolean jumping = false;
    static boolean sharedFlag = false;
    static boolean sharedEnabled = true;
    private boolean gravityOn = true;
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
    static boolean attackHeld = false;
    static boolean bumpRight = false;
    static boolean bombMode = false;
    private boolean charging = false;
    private boolean blockedLeft2 = false;
    private boolean blockedRight2 = false;
    static boolean eventFlag = false;
    private boolean boostOn = false;
    private boolean downPressed = false;
    private boolean fallLeft = false;
    private boolean downLatched = false;
    private boolean airControl = false;
    private boolean downActive = false;
    static boolean stageFlag = false;
    public static boolean soundEnabled = true;
    private static boolean introDone = false;
    private boolean introDrawn = false;
    private boolean confirmed = false;
    /**
     * Start position of the sliding image. It begins just past the right edge.
     */
    private int colorIndex = ScreenSize.width;
    private Image hurryImage;
    private Cursor cutScene;
    static int speedValue = 8;
    private Image confirmImage;
    private boolean collectedCoin;
    private boolean collectedItem;
    private Image backgroundImage;
    private SplashScreen engine;
    private VillageMap audioPlayer;
    static boolean resetFlag;
    static int[] slotValues = new int[7];
    static int[] slotOffsets = {42, 64, 86, 108, 120, 142, 164};
    static boolean firstFlag = true;
    private CardScreen cardScreen;
    private boolean isTextReady;
    private Image imgText;
    private Image imgTextBox;
    /**
     * While false, states 12 and 13 show gametip/0.png instead of the village map.
     */
    private boolean introReady = true;
    /**
     * While false, state 2 shows gametip/1.png and does not call loadLevel.
     */
    private boolean isCursorVisible = true;
    private Image tipImage;
    /**
     * Frame counter for the tip screens, capped at 10.
     */
    private int menuX;

    /**
     * Draws one frame of the screen selected by state, and also advances that screen's animation
     * and game logic, so each repaint is one game tick. The gameOver banner is drawn last, on top
     * of every screen, including the pause screen.
     */
    public final void paint(Graphics graphicsDrawing) {
        // Set on every call, because the Graphics passed to paint starts with the default font.
        graphicsDrawing.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // 不显示存档提示时释放其图片
        if (!this.isTextReady && this.imgText != null) {
            // Released on every frame while the save prompt is off, so the image is loaded from
            // file again each time the prompt returns.
            this.imgText = null;
        }
        // 清背景
        graphicsDrawing.setColor(0, 0, 0);
        // The clip is widened to the whole screen so the black fill covers everything, even when
        // only part of the screen was asked to repaint.
        graphicsDrawing.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        graphicsDrawing.fillRect(0, 0, ScreenSize.width, ScreenSize.height);

        // The pause screen replaces the current screen without changing state, so resuming
        // continues where play stopped.
        if (!running) {
            Graphics g = graphicsDrawing;
            g.setColor(0x0000);
            g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
            g.setColor(0xffffff); // 白色字体
            // Both lines share one centre point. The BOTTOM and TOP anchors put one just above the
            // middle and one just below it.
            g.drawString("游戏暂停中", (ScreenSize.width >> 1), (ScreenSize.height >> 1),
                    Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("按任意键继续游戏", (ScreenSize.width >> 1), (ScreenSize.height >> 1),
                    Graphics.HCENTER | Graphics.TOP);
        } else {
            switch (state) {
                case 0: // 游戏演示动画
                    // 执行演示动画
                    this.engine.paint(graphicsDrawing);
                    if (this.engine.finished) // 如果演示执行完毕，则跳转欢迎界面
                    {
                        // The menu is drawn from the next paint on.
                        state = 1;
                    }
                    break;
                case 1: {
                    /* 此处绘制菜单 */
                    Graphics g = graphicsDrawing;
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
                        this.audioPlayer.release();
                        this.audioPlayer = null;
                    }

                    if (this.hud != null) {
                        this.hud.release();
                        this.hud = null;
                    }
                    // 清空背景图片
                    if (this.backgroundImage != null) {
                        this.backgroundImage = null;
                    }

                    // 绘制欢迎动画
                    MenuScene scene = this.animator;
                    g.setColor(0, 0, 0);
                    g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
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
                                    sparkle.x = scene.random.nextInt() % ScreenSize.width;
                                    sparkle.y = scene.random.nextInt() % ScreenSize.height;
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
                                g.setClip(ScreenSize.width / 2 - scene.promptImage.getWidth() / 2,
                                        ScreenSize.height - 40 - scene.promptImage.getHeight() / 2,
                                        scene.promptImage.getWidth(), scene.promptImage.getHeight());
                                g.drawImage(scene.promptImage, ScreenSize.width / 2, ScreenSize.height - 40,
                                        Graphics.HCENTER | Graphics.VCENTER);
                            }
                            if (scene.blinkCounter >= scene.blinkPeriod) {
                                scene.blinkCounter = 0;
                            }
                            scene.blinkCounter++;
                        }
                    }
                    if (scene.menuVisible) {
                        int left = ScreenSize.width / 2 + 10;
                        Image menuImage = scene.menuImage;
                        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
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
                                    if (group.items[j].animating) {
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
                    graphicsDrawing.setColor(0, 0, 0);
                    // 显示读取资源
                    if (!inGame) {
                        if (this.imgTextBox == null) {
                            try {
                                this.imgTextBox = Image.createImage("/village/juqingbg.png");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        graphicsDrawing.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                        graphicsDrawing.drawImage(this.imgTextBox, 0, 0, Graphics.TOP | Graphics.LEFT);
                        // Progress is loadProgress out of 50. For example, a loadProgress of 25
                        // shows 50%.
                        graphicsDrawing.drawString(new StringBuffer("\u8bfb\u53d6\u4e2d...")
                                .append((loadProgress * 100) / 50).append("%").toString(), ScreenSize.width / 2,
                                (ScreenSize.height / 2) - 20, Graphics.TOP | Graphics.HCENTER);
                        drawOutlinedText(graphicsDrawing, new StringBuffer("\u7b2c ").append(level).append(" \u5173")
                                .toString(), ScreenSize.width / 2, 30, Graphics.TOP | Graphics.HCENTER, 0xffa700,
                                0xffffff);
                        // The four intro texts repeat every four levels, so levels 1 and 5 share
                        // text 0. level must be at least 1 here, or the index becomes negative.
                        TextRenderer.drawWrapped(graphicsDrawing, introTexts[(level - 1) % 4],
                                ScreenSize.width - Metrics.textMargin, 0, ScreenSize.height / 2 + 20,
                                Metrics.lineHeight, 0x091e86, 0xffffff, (byte) (Graphics.TOP | Graphics.LEFT));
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
                                this.audioPlayer.release();
                                this.audioPlayer = null;
                            }
                            // 绘制游戏提示动画
                            if (!this.isCursorVisible) {
                                Graphics g = graphicsDrawing;

                                g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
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
                                loadLevel();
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
                                    paintTerrain(graphicsDrawing);
                                    // 绘制水果计时槽
                                    paintTimeBar(graphicsDrawing);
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
                                                    && this.offsetX > -(this.mapCols * 16 - ScreenSize.width)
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
                                                    && this.offsetX > -(this.mapCols * 16 - ScreenSize.width)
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
                                            // direction set by facingRight. bombMode suppresses
                                            // this.
                                            if (this.jumping && this.facingRight && !bombMode) {
                                                this.offsetY += this.jumpStep;
                                            } else if (this.jumping && !this.facingRight && !bombMode) {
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
                                        if (this.playerX > ScreenSize.width - (this.barImage.getWidth() / 5)
                                                && !attackHeld) {
                                            this.playerX = (ScreenSize.width - (this.barImage.getWidth() / 5));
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
                                        if (this.offsetX < -(this.mapCols * 16 - ScreenSize.width)) {
                                            this.offsetX = -(this.mapCols * 16 - ScreenSize.width);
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
                                    paintEnemies(graphicsDrawing); // 绘制怪物
                                    // 检测怪物是否的碰撞
                                    for (int i = 0; i < this.actors.length; i++) {
                                        // 是否活着，且出现在画面
                                        if (this.actors[i].alive
                                                && (this.actors[i].dx + this.actors[i].startX + this.offsetX) >= 38
                                                        - (this.frames[0].getWidth() / 3)
                                                && (this.actors[i].dx + this.actors[i].startX
                                                        + this.offsetX) <= ScreenSize.width
                                                && (this.actors[i].dy + this.actors[i].startY
                                                        + this.actors[i].fallOffset + this.offsetY) >= 0
                                                && (this.actors[i].dy + this.actors[i].startY
                                                        + this.actors[i].fallOffset + this.offsetY) <= groundY2) {
                                            // Called once for each live enemy whose position falls
                                            // inside the playfield window.
                                            paintOnScreenEnemy(graphicsDrawing);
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
                                            int rowIndex = row;
                                            int actorIdx = i;
                                            // 掉落
                                            if (col + 1 < mapCols && rowIndex + 1 < mapRows
                                                    && mapData[rowIndex + 1][col + 1] == 0
                                                    && mapData[rowIndex + 1][col] == 0) {
                                                if (!actors[actorIdx].falling) {
                                                    // A fall starts only when the enemy is exactly
                                                    // aligned to its tile column. Walking is 1 px per
                                                    // frame, so this alignment is always reached. At the
                                                    // last column or last row this test never triggers.
                                                    if (actors[actorIdx].startX
                                                            + actors[actorIdx].dx == col * tileWidth) {
                                                        actors[actorIdx].falling = true;
                                                    }
                                                }
                                            }

                                            // 要不要改变方向
                                            if (this.actors[actorIdx].headingLeft) {
                                                // Tiles in cells are built lazily from mapData the
                                                // first time an enemy looks at them. The index is
                                                // row * mapCols + col (row-major).
                                                if (col - 1 >= 0 && rowIndex < this.mapRows
                                                        && this.mapData[rowIndex][col - 1] != 0) {
                                                    if (this.cells[(rowIndex * mapCols) + (col - 1)] == null
                                                            && this.cells[(rowIndex * mapCols) + (col - 1)] == null) {
                                                        this.cells[(rowIndex * mapCols) + (col - 1)] = new Tile();
                                                        this.cells[(rowIndex * mapCols)
                                                                + (col - 1)].type = (byte) this.mapData[rowIndex][col
                                                                        - 1];
                                                        if (this.cells[(rowIndex * mapCols)
                                                                + (col - 1)].type != 0) {
                                                            this.cells[(rowIndex * mapCols)
                                                                    + (col - 1)].solid = true;
                                                        }
                                                        this.cells[(rowIndex * mapCols) + (col - 1)].x = (short) ((col - 1)
                                                                << 4);
                                                    }
                                                }
                                                if (col - 1 >= 0 && rowIndex < this.mapRows
                                                        && this.cells[(rowIndex * mapCols) + (col - 1)] != null) {
                                                    // Only tiles with |type| <= 7 turn an enemy around.
                                                    // Any other tile type is walked through.
                                                    if (Math.abs(this.cells[(rowIndex * mapCols) + (col
                                                            - 1)].type) <= 7) {
                                                        if (this.cells[(rowIndex * mapCols)
                                                                + (col - 1)].solid) {
                                                            // Heading left, the enemy turns once its left edge
                                                            // reaches the right edge of the tile (x + 16).
                                                            if (this.actors[actorIdx].startX
                                                                    + this.actors[actorIdx].dx <= this.cells[(rowIndex
                                                                            * mapCols) + (col - 1)].x
                                                                            + 16) {
                                                                this.actors[actorIdx].headingLeft = false;
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Heading right, both of the next two columns (col +
                                                // 1 and col + 2) are checked, because the enemy is
                                                // wider than zero and would otherwise reach col + 2
                                                // before its own column changes.
                                                if (col + 2 < this.mapCols && rowIndex < this.mapRows
                                                        && this.mapData[rowIndex][col + 2] != 0) {
                                                    if (this.cells[(rowIndex * mapCols) + (col + 2)] == null
                                                            && this.cells[(rowIndex * mapCols) + (col + 2)] == null) {
                                                        this.cells[(rowIndex * mapCols) + (col + 2)] = new Tile();
                                                        this.cells[(rowIndex * mapCols)
                                                                + (col + 2)].type = (byte) this.mapData[rowIndex][col
                                                                        + 2];
                                                        if (this.cells[(rowIndex * mapCols)
                                                                + (col + 2)].type != 0) {
                                                            this.cells[(rowIndex * mapCols)
                                                                    + (col + 2)].solid = true;
                                                        }
                                                        this.cells[(rowIndex * mapCols) + (col + 2)].x = (short) ((col + 2)
                                                                << 4);
                                                    }
                                                }
                                                if (col + 1 < this.mapCols && rowIndex < this.mapRows
                                                        && this.mapData[rowIndex][col + 1] != 0) {
                                                    if (this.cells[(rowIndex * mapCols) + (col + 1)] == null
                                                            && this.cells[(rowIndex * mapCols) + (col + 1)] == null) {
                                                        this.cells[(rowIndex * mapCols) + (col + 1)] = new Tile();
                                                        this.cells[(rowIndex * mapCols)
                                                                + (col + 1)].type = (byte) this.mapData[rowIndex][col
                                                                        + 1];
                                                        if (this.cells[(rowIndex * mapCols)
                                                                + (col + 1)].type != 0) {
                                                            this.cells[(rowIndex * mapCols)
                                                                    + (col + 1)].solid = true;
                                                        }
                                                        this.cells[(rowIndex * mapCols) + (col + 1)].x = (short) ((col + 1)
                                                                << 4);
                                                    }
                                                }
                                                if (col + 2 < this.mapCols && rowIndex < this.mapRows
                                                        && this.cells[(rowIndex * mapCols) + (col + 2)] != null) {
                                                    if (Math.abs(this.cells[(rowIndex * mapCols) + (col
                                                            + 2)].type) <= 7) {
                                                        if (this.cells[(rowIndex * mapCols)
                                                                + (col + 2)].solid) {
                                                            // Turns once the enemy's right edge, taken as x +
                                                            // frames[0] width / 3, reaches the tile's left edge.
                                                            if (this.actors[actorIdx].startX
                                                                    + this.actors[actorIdx].dx >= this.cells[(rowIndex
                                                                            * mapCols) + (col
                                                                                    + 2)].x - (this.frames[0]
                                                                                            .getWidth() / 3)) {
                                                                this.actors[actorIdx].headingLeft = true;
                                                            }
                                                        }
                                                    }
                                                }
                                                if (col + 1 < this.mapCols && rowIndex < this.mapRows
                                                        && this.cells[(rowIndex * mapCols) + (col + 1)] != null) {
                                                    if (Math.abs(this.cells[(rowIndex * mapCols) + (col
                                                            + 1)].type) <= 7) {
                                                        if (this.cells[(rowIndex * mapCols)
                                                                + (col + 1)].solid) {
                                                            if (this.actors[actorIdx].startX
                                                                    + this.actors[actorIdx].dx >= this.cells[(rowIndex
                                                                            * mapCols) + (col
                                                                                    + 1)].x - (this.frames[0]
                                                                                            .getWidth() / 3)) {
                                                                this.actors[actorIdx].headingLeft = true;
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
                                            if (mapRows * tileHeight >= ScreenSize.height) {
                                                // An enemy is removed once it passes the map bottom.
                                                // If the map is shorter than the screen, the screen
                                                // bottom is used instead.
                                                if (this.actors[i].dy + this.actors[i].startY >= mapRows * tileHeight) {
                                                    this.actors[i].alive = false;
                                                }
                                            } else {
                                                if (this.actors[i].dy + this.actors[i].startY >= ScreenSize.height) {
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
                                            // Tries the fall, then steps back if isFallClear()
                                            // reports the way blocked. dropSpeed still grows, but
                                            // the cap above trims it again before its next use.
                                            this.playerY += this.dropSpeed;
                                            if (!isFallClear()) {
                                                this.playerY -= this.dropSpeed;
                                            }
                                            // Starting from 2 with colCount 4, successive frames
                                            // fall 2, 3, 4, 4, 4 px.
                                            this.dropSpeed++;
                                        }
                                    }
                                    paintBlocks(graphicsDrawing);
                                    // 绘制水泡
                                    paintBubbles(graphicsDrawing);
                                    // 绘制泡泡动画后进行逻辑动作
                                    updateBubbles(graphicsDrawing);
                                    // 绘制我星
                                    if (this.dead) {
                                        // While dead, only the death animation is drawn. Fruits
                                        // and the player are skipped.
                                        paintDeath(graphicsDrawing);
                                    } else {
                                        // 绘制水果
                                        paintFruits(graphicsDrawing);
                                        paintPlayer(graphicsDrawing, this.playerX, this.playerY, false);
                                    }
                                } else {
                                    /* 绘制游戏说明画面 */
                                    if (this.cutScene == null) {
                                        // On the first frame the cut scene is only created. It is
                                        // painted from the next frame on.
                                        this.cutScene = new Cursor();
                                    } else {
                                        this.cutScene.paint(graphicsDrawing);
                                    }
                                }
                            } else {
                                // The new state takes effect on the next paint.
                                state = 8;
                            }
                            // This also runs while the dialog flag is set, because it sits outside
                            // the dialogOpen test.
                            if (this.confirmed) {
                                Graphics g1 = graphicsDrawing;
                                // 关卡HurryUp
                                if (this.hurryImage == null) {
                                    try {
                                        this.hurryImage = Image.createImage("/GameImg/hurry.png");
                                    } catch (IOException e) {
                                        System.out.println("hurryup is not found");
                                    }
                                }
                                g1.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                                g1.drawImage(this.hurryImage, this.colorIndex, groundY2 / 2,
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
                    Graphics g2 = graphicsDrawing;
                    int cx = ScreenSize.width / 2;
                    int cy = ScreenSize.height / 2;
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
                    g2.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    // No "previous" arrow is shown at level 1.
                    if (level != 1) {
                        g2.drawImage(digitImages[1],
                                (cx - (charWidth * String.valueOf(level).length() + 7)), cy,
                                Graphics.HCENTER | Graphics.TOP);
                    }
                    drawOutlinedText(g2, "\u9009\u62e9\u5173\u5361", cx, cy - 19, Graphics.HCENTER | Graphics.TOP,
                            0xffa700, 0xffffff);
                    drawOutlinedText(g2, String.valueOf(level), cx, cy - 1, Graphics.HCENTER | Graphics.TOP, 0xffa700,
                            0xffffff);
                    // No "next" arrow is shown at the highest level, boardSize.
                    if (level != boardSize) {
                        g2.drawImage(digitImages[0], (cx + (charWidth * String.valueOf(level).length() + 8)), cy,
                                Graphics.HCENTER | Graphics.TOP);
                    }

                    g2.drawImage(this.confirmImage, 0, ScreenSize.height, Graphics.LEFT | Graphics.BOTTOM);
                    g2.drawImage(this.backImage, ScreenSize.width, ScreenSize.height,
                            Graphics.RIGHT | Graphics.BOTTOM);
                    break;
                case 4:
                    /* 此处绘制游戏设置画面 */
                    Graphics g3 = graphicsDrawing;
                    g3.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    if (this.backgroundImage == null) {
                        try {
                            this.backgroundImage = Image.createImage("/GameImg/itembg.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    g3.drawImage(this.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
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
                    g3.setClip(ScreenSize.width / 2 - this.imgTitle.getWidth() / 2, 20, this.imgTitle.getWidth(),
                            this.imgTitle.getHeight() / 6);
                    g3.drawImage(this.imgTitle, ScreenSize.width / 2, 20 - this.imgTitle.getHeight() / 6 * 3,
                            Graphics.HCENTER | Graphics.TOP);
                    g3.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    // 声音开关图标，关闭时叠加叉号
                    g3.drawImage(this.bannerImage, ScreenSize.width / 2, 80, Graphics.HCENTER | Graphics.TOP);
                    // When sound is off, the cross image is drawn over the speaker icon at the
                    // same anchor.
                    if (!soundEnabled) {
                        g3.drawImage(this.closeImage, ScreenSize.width / 2, 80, Graphics.HCENTER | Graphics.TOP);
                    }
                    g3.drawImage(digitImages[1], ScreenSize.width / 2 - 40, 100,
                            Graphics.HCENTER | Graphics.VCENTER);
                    g3.drawImage(digitImages[0], ScreenSize.width / 2 + 40, 100,
                            Graphics.HCENTER | Graphics.VCENTER);
                    g3.drawImage(this.backImage, ScreenSize.width, ScreenSize.height,
                            Graphics.RIGHT | Graphics.BOTTOM);
                    break;
                case 5:
                    /* 此处绘制游戏帮助画面 */
                    Graphics g4 = graphicsDrawing;
                    String text = "\u6e38\u620f\u7b80\u4ecb:$   \u4e00\u4e2a\u606c\u9759\u7684\u590f\u591c\uff0c\u5965\u8389\u8587\u5728\u81ea\u5bb6\u7684\u5ead\u9662\u91cc\u6361\u5230\u4e00\u679a\u795e\u5947\u661f\u661f\u6212\u6307\u3002\u6bcf\u5f53\u5979\u6234\u4e0a\u6212\u6307\u4e4b\u65f6\uff0c\u5c31\u4f1a\u53d8\u6210\u4e00\u9897\u81ea\u7531\u98de\u7fd4\u5728 \u5929\u9645\u4e2d\u7684\u661f\u661f\u3002\u4f46\u662f\u6709\u4e00\u6b21\uff0c\u5979\u5374\u4e0d\u614e\u8bef\u5165\u4e86\u4e91\u4e4b\u56fd\u3002\u597d\u5fc3\u7684\u5f69\u4e91\u544a\u8bc9\u5979\uff0c\u53ea\u6709\u67b6\u8d77\u5f69\u8679\u4e4b\u6865\uff0c\u624d\u80fd\u79bb\u5f00\u4e91\u4e4b\u56fd\u2026\u2026$\u64cd\u4f5c\u65b9\u6cd5:$\u6570\u5b57\u952e\u201c2.4.6.8\u201d\u5728\u6e38\u620f\u4e2d\u8fdb\u884c\u79fb\u52a8\u3001\u83dc\u5355\u79fb\u52a8\u3002$\u6570\u5b57\u952e\u201c5\u201d\u5728\u6e38\u620f\u4e2d\u5411\u4e0a\u8df3\u8dc3\u3002$\u6570\u5b57\u952e\u201c1\uff0c3\u201d\u5728\u6e38\u620f\u4e2d\u5de6\u53f3\u8df3\u8dc3\u3002$\u6570\u5b57\u952e\u201c7\u201d\u5728\u6e38\u620f\u4e2d\u9009\u62e9\u9053\u5177\u3002$\u6570\u5b57\u952e\u201c9\u201d\u5728\u6e38\u620f\u4e2d\u975e\u9009\u62e9\u9053\u5177\u72b6\u6001\u65f6\u4f7f\u7528\u9053\u5177\u3002$\u5de6\u8f6f\u952e:\u8c03\u51fa\u83dc\u5355/\u786e\u8ba4/\u8d2d\u4e70$\u53f3\u8f6f\u952e:\u8fd4\u56de$#\u952e\uff1a\u8d2d\u4e70/\u51fa\u552e\u9053\u51777\u79cd\u5f69\u8679\u529b\u91cf\uff1a$\u6bcf\u79cd\u5f69\u5757\u90fd\u6709\u81ea\u5df1\u7684\u5f69\u8679\u529b\u91cf\u3002\u73a9\u5bb6\u8981\u901a\u8fc7\u5229\u7528\u8fd9\u4e9b\u5f69\u8679\u529b\u91cf\u5728\u5173\u5361\u4e2d\u5bfb\u627e\u5f69\u8679\u788e\u7247\u3002$\u8d64\u8272\u5f69\u5757:$\u7206\u70b8\uff0c\u4f1a\u70b8\u6b7b\u4eba\u7684\u54e6\u3002$\u6a59\u8272\u5f69\u5757:$\u77ac\u95f4\u589e\u52a0\u661f\u661f\u7684\u8df3\u8dc3\u529b\u3002(\u5927)$\u9ec4\u8272\u5f69\u5757:$\u77ac\u95f4\u589e\u52a0\u661f\u661f\u7684\u8df3\u8dc3\u529b\u3002(\u5c0f)$\u7eff\u8272\u5f69\u5757:$\u5438\u9644\u661f\u661f\u4f7f\u5176\u4e0d\u4f1a\u81ea\u7531\u843d\u4f53\u3002$\u9752\u8272\u5f69\u5757:$\u77ac\u95f4\u589e\u52a0\u661f\u661f\u79fb\u52a8\u901f\u5ea6\u3002$\u84dd\u8272\u5f69\u5757:$1\u79d2\u540e\u5c06\u4f1a\u6d88\u5931\u3002$\u7d2b\u8272\u5f69\u5757:$\u81ea\u7531\u53d8\u6362\u6210\u53e6\u4e00\u79cd\u989c\u8272\u7684\u5f69\u5757\u3002$\u5de6\u8fb9\u65f6\u95f4\u680f\u8bf4\u660e\uff1a$\u6bcf\u8fc7\u4e00\u6bb5\u65f6\u95f4\u4f1a\u968f\u673a\u6389\u4e0b\u4e00\u4e2a\u5f69\u5757\uff0c\u5f53\u6ee1\u8db3\u67097\u79cd\u4e0d\u540c\u989c\u8272\u7684\u7816\u5757\u65f6\u4f1a\u6d88\u9664\u5e76\u589e\u52a0\u6e38\u620f\u5269\u4f59\u65f6\u95f4\u3002\u5f53\u65f6\u95f4\u680f\u91cc\u7684\u7816\u5757\u5806\u5356\u65f6\u5219\u6e38\u620f\u5931\u8d25\u3002\u6bcf\u6d88\u9664\u4e00\u5757\u7816\u52a0\u4e00\u5b9a\u5206\u6570$\u5206\u6570\u7edf\u8ba1:$\u6bcf\u5173\u7ed3\u675f\u540e\u65f6\u95f4\uff0c\u6c34\u679c\u90fd\u4f1a\u8f6c\u6210\u5206\u6570\u8fdb\u884c\u7edf\u8ba1\uff0c\u4fdd\u5b58\u6e38\u620f\u5173\u5361\u3002\u8fd9\u4e9b\u5206\u6570\u53ef\u4ee5\u7528\u6765\u8d2d\u4e70\u9053\u5177\uff0c\u5f53\u7136\u4f60\u4e5f\u53ef\u4ee5\u4fdd\u7559\u5230\u6700\u540e\u6311\u6218\u6700\u9ad8\u7684\u5f97\u5206\u3002$\u9053\u5177\u8bf4\u660e:$\u5728\u6e38\u620f\u4e2d\u7ad9\u7acb\u72b6\u6001\u4e0b\u4f7f\u7528\u3002$\u706b\u7bad:\u70b8\u788e\u524d\u65b93*3\u7684\u7816\u5934(\u5305\u62ec\u5de6\u8fb9\u65f6\u95f4\u69fd\u7684\u7816\u5934)\u3002$\u65f6\u95f4\u505c\u6b62\u88c5\u7f6e:\u505c\u6b62\u65f6\u95f420\u79d2\u3002$\u65f6\u95f4\u8f6c\u6362\u5668:\u589e\u52a0\u65f6\u95f415\u79d2\u3002$\u4ed9\u5973\u7684\u7948\u7977:\u4f7f\u7528\u540e\u6d88\u9664\u65f6\u95f4\u533a\u57df\u5185\u6240\u6709\u7d2f\u79ef\u7684\u7816\u5934\u3002$\u4ed9\u5973\u7684\u795d\u798f:\u4f7f\u7528\u540e\u4e3b\u89d2\u65e0\u654c\uff0c\u4e0d\u53d7\u5230\u7206\u70b8\u6548\u679c\u7684\u5f71\u54cd\uff0c\u4f46\u662f\u4f9d\u7136\u4f1a\u6454\u6b7b\uff0c\u6301\u7eed10\u79d2\u3002$\u7231\u7684\u529b\u91cf:\u589e\u52a0\u4e00\u6761\u547d\uff0c\u547d\u7684\u6700\u5927\u4e0a\u9650\u662f9\u6761\u3002$\u6076\u9b54\u7684\u4f2a\u88c5:\u8df3\u8dc3\u6700\u5927\u5316\uff0c\u65e0\u89c6\u6240\u6709\u7816\u5934\u89e6\u53d1\uff0c\u65f6\u95f4\u69fd\u8ba1\u65f6\u505c\u6b62\u3002\u6301\u7eed10\u79d2\u3002$\u6c34\u679c\u7c7b:\u53ea\u80fd\u5728\u5173\u5361\u5403\u5230\uff0c\u6bcf\u5403\u5230\u4e00\u4e2a+5\u5206\uff0c\u7d2f\u8ba1\u5230\u5173\u5361\u7ed3\u7b97\u4e2d\u3002$\u9009\u62e9\u5173\u5361\u65f6\u7eff\u8272\u7684\u8868\u793a\u6b64\u5173\u5df2\u8fc7\uff0c\u7070\u8272\u7684\u8868\u793a\u9700\u8981\u89e3\u9501\u540e\u624d\u80fd\u5f00\u59cb\uff0c\u6a59\u8272\u7684\u8868\u793a\u53ef\u4ee5\u6e38\u620f\uff0c\u6e38\u620f\u901a\u5173\u540e\u53ef\u4ee5\u81ea\u7531\u9009\u5173\u3002$";
                    g4.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    g4.setColor(0xf5d556);
                    g4.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
                    g4.setColor(0, 0, 0);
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
                    g4.drawImage(this.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    // 绘制标题
                    g4.setClip(ScreenSize.width / 2 - this.imgTitle.getWidth() / 2, 10, this.imgTitle.getWidth(),
                            this.imgTitle.getHeight() / 6);
                    // The same caption sheet, shifted by 2 slices, so slice 2 shows at y 10.
                    g4.drawImage(this.imgTitle, ScreenSize.width / 2, 10 - (((this.imgTitle.getHeight()) / 6) << 1),
                            Graphics.HCENTER | Graphics.TOP);
                    g4.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    // 页码
                    drawOutlinedText(g4, (HelpText.page + 1) + "/" + HelpText.pageCount, ScreenSize.width / 2,
                            ScreenSize.height, Graphics.HCENTER | Graphics.BOTTOM, 0xffa700, 0xffffff);
                    // HelpText.page is 0-based and shown 1-based. The next arrow is hidden on the
                    // last page and the previous arrow on the first. page and pageCount are shared
                    // by the help and about screens.
                    if (HelpText.page + 1 != HelpText.pageCount) {
                        g4.drawImage(digitImages[0], ScreenSize.width / 2 + 30, ScreenSize.height,
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                    if (HelpText.page != 0) {
                        g4.drawImage(digitImages[1], ScreenSize.width / 2 - 30, ScreenSize.height,
                                Graphics.RIGHT | Graphics.BOTTOM);
                    }
                    HelpText.cache = null;
                    g4.drawImage(this.backImage, ScreenSize.width, ScreenSize.height,
                            Graphics.RIGHT | Graphics.BOTTOM);
                    g4.setColor(0x02624f);

                    HelpText.drawPage(g4, 5, 30, ScreenSize.width - 5, ScreenSize.height - 50, text);
                    break;

                case 6:
                    /* 此处绘制游戏关于画面 */
                    Graphics g5 = graphicsDrawing;
                    String text1 = "- 游戏名称 -$星跳少女-云国历险$- 开发公司 -$示例软件$工作室$- 客服电话 -$000-00000000$- 客服邮箱 -$service@mail.example$-开发商信息-$示例软件工作室为《星跳少女-云国历险》游戏的软件著作权人。示例软件工作室授权示例运营商在中国大陆从事本游戏的商业运营。示例软件工作室同时负责处理本游戏运营的相关客户服务及技术支持。";
                    g5.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    g5.setColor(0xf5d556);
                    g5.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
                    g5.setColor(0, 0, 0);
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
                    g5.drawImage(this.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g5.setClip(ScreenSize.width / 2 - this.imgTitle.getWidth() / 2, 10, this.imgTitle.getWidth(),
                            this.imgTitle.getHeight() / 6);
                    // Shifted by 4 slices, so slice 4 shows at y 10.
                    g5.drawImage(this.imgTitle, ScreenSize.width / 2, 10 - (((this.imgTitle.getHeight()) / 6) << 2),
                            Graphics.HCENTER | Graphics.TOP);
                    g5.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    // 页码
                    drawOutlinedText(g5, (HelpText.page + 1) + "/" + HelpText.pageCount, ScreenSize.width / 2,
                            ScreenSize.height, Graphics.HCENTER | Graphics.BOTTOM, 0xffa700, 0xffffff);
                    if (HelpText.page + 1 != HelpText.pageCount) {
                        g5.drawImage(digitImages[0], ScreenSize.width / 2 + 30, ScreenSize.height,
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                    if (HelpText.page != 0) {
                        g5.drawImage(digitImages[1], ScreenSize.width / 2 - 30, ScreenSize.height,
                                Graphics.RIGHT | Graphics.BOTTOM);
                    }
                    HelpText.cache = null;
                    g5.drawImage(this.backImage, ScreenSize.width, ScreenSize.height,
                            Graphics.RIGHT | Graphics.BOTTOM);
                    g5.setColor(0x02624f);
                    HelpText.drawPage(g5, 5, 30, ScreenSize.width - 5, ScreenSize.height - 50, text1);
                    break;

                case 8: {
                    /* 此处绘制对话画面 */
                    Graphics g6 = graphicsDrawing;
                    if (this.dialogScreen == null) {
                        // digitImages[0] must already have been loaded by state 3, 4, 5 or 6
                        // before this state is reached.
                        this.dialogScreen = new DialogScreen(digitImages[0]);
                    }
                    DialogScreen dialog = this.dialogScreen;
                    g6.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    g6.setColor(0, 0, 0);
                    g6.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
                    // 背景图自上而下逐渐展开
                    g6.setClip(0, 0, ScreenSize.width, dialog.revealHeight);
                    g6.drawImage(dialog.background, ScreenSize.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                    if (dialog.revealed) {
                        g6.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                        g6.drawImage(dialog.panel, ScreenSize.width / 2, ScreenSize.height / 2 - 20,
                                Graphics.HCENTER | Graphics.VCENTER);
                        // The cursor sits to the left of the panel and moves down by one cursor
                        // height per selection step. Its BOTTOM anchor puts its lower edge at that
                        // y.
                        g6.drawImage(dialog.cursor,
                                ScreenSize.width / 2 - dialog.panel.getWidth() / 2 - dialog.cursor.getWidth() - 5,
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
                    paintSubScreen(graphicsDrawing);
                    break;

                // State 12 falls through, so 12 and 13 share the same drawing.
                case 12:
                    /* 此处绘制游戏教学画面 */
                case 13:
                    Graphics g7 = graphicsDrawing;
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
                        g7.drawImage(this.tipImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    } else {
                        if (this.audioPlayer == null) {
                            this.audioPlayer = new VillageMap();
                        }
                        this.audioPlayer.paint(g7);
                        // The HUD is released as soon as the map hides it, and created again when
                        // it shows.
                        if (!this.audioPlayer.hudVisible && this.hud != null) {
                            this.hud.release();
                            this.hud = null;
                        }
                    }
                    // 绘制HUD
                    if (this.audioPlayer != null && this.audioPlayer.hudVisible) {
                        if (this.hud == null) {
                            // coins and lives are copied into the HUD when it is created. Later
                            // changes to the static fields reach it only after the HUD is released
                            // and created again.
                            this.hud = new HudPanel(coins, lives);
                        }
                        this.hud.paint(g7);
                    }
                    if (this.isTextReady) {
                        if (this.imgText == null) {
                            try {
                                this.imgText = Image.createImage("/village/save.png");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                        g7.setClip(0, 0, ScreenSize.width, ScreenSize.height);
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
                        g7.drawImage(this.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                        g7.setColor(0x0000);
                        g7.drawImage(this.imgText, ScreenSize.width / 2, ScreenSize.height / 2,
                                Graphics.HCENTER | Graphics.TOP);
                    }
                    break;
                case 15:
                    /* 此处绘制游戏片头画面 */
                    Graphics g8 = graphicsDrawing;
                    if (this.cardScreen == null) {
                        this.cardScreen = new CardScreen();
                    }
                    this.cardScreen.paint(g8);
                    if (this.cardScreen.finished) {
                        // After the opening cards finish, control passes to state 13 on the next
                        // paint.
                        state = 13;
                    }
                    break;

                case 16:
                    /* 此处绘制退出选项画面 */
                    Graphics g9 = graphicsDrawing;
                    g9.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    g9.setColor(0x0000);
                    g9.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
                    g9.setColor(0xffffff); // 白色字体
                    g9.drawString("返回菜单", (ScreenSize.width >> 1), (ScreenSize.height >> 1) - 20,
                            Graphics.HCENTER | Graphics.TOP);
                    g9.drawString("退出游戏", (ScreenSize.width >> 1), (ScreenSize.height >> 1) + 20,
                            Graphics.HCENTER | Graphics.TOP);
                    // levelCounter 0 marks the first option and 1 marks the second. The options
                    // are 40 px apart.
                    g9.drawString("●", ((ScreenSize.width >> 1)) - 60,
                            (ScreenSize.height >> 1) - 20 + this.levelCounter * 40, Graphics.HCENTER | Graphics.TOP);
                    g9.drawString("返回", ScreenSize.width, ScreenSize.height, Graphics.RIGHT | Graphics.BOTTOM);
                    break;
                case 100:
                    Graphics g10 = graphicsDrawing;
                    graphicsDrawing.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    g10.setColor(0x0000);
                    // Only a 60 px band across the middle is filled, and the question is drawn
                    // over it.
                    g10.fillRect(0, (ScreenSize.height >> 1) - 30, ScreenSize.width, 60);
                    g10.setColor(0xffffff);
                    g10.drawString("是否退出", (ScreenSize.width >> 1), (ScreenSize.height >> 1) - 20,
                            Graphics.HCENTER | Graphics.TOP);
                    g10.drawString("是", 0, ScreenSize.height, Graphics.LEFT | Graphics.BOTTOM);
                    g10.drawString("否", ScreenSize.width, ScreenSize.height, Graphics.RIGHT | Graphics.BOTTOM);
                    break;
                default:
                    break;
            }
        }
        // Drawn after the state switch, so it overlays whatever screen is current, including the
        // pause screen.
        if (gameOver) {
            graphicsDrawing.setClip(0, 0, ScreenSize.width, ScreenSize.height);
            Graphics g11 = graphicsDrawing;
            graphicsDrawing.setColor(0x0000);
            g11.fillRect(0, (ScreenSize.height >> 1) - 20, ScreenSize.width, 50);
            g11.setColor(0xffffff);
            g11.drawString("没有存档", (ScreenSize.width >> 1), (ScreenSize.height >> 1),
                    Graphics.HCENTER | Graphics.TOP);
        }
    }

}
