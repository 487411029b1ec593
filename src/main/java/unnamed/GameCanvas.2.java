package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws the ranking screen and the stage overlays, and puts a level back to its
 * starting state. Many fields are static, so their values are shared by every instance and survive
 * resetGame unless it sets them.
 */
public final class GameCanvas extends Canvas {
    private boolean paused2 = false;
    private byte state = 0;
    static int level = 0;
    static int boardSize = 30;
    public static byte[] saveData;
    private Tile[] balls;
    private boolean[] flags;
    private boolean[] colorUsed = new boolean[7];
    private Moon[] enemies;
    private Actor[] actors;
    private RankEntry menu;
    private MapCell[] cells;
    private LevelSlot[] slots;
    private GameState gameState;
    static Image[] digitImages;
    private Image ballImage = null;
    private Image bgImage = null;
    private Image closeImage = null;
    private Image imgFrame = null;
    private Image birdImage = null;
    private Image backImage = null;
    private static Image ammoImage = null;
    private int[] scores;
    /**
     * Computed once when the class is initialised, so Screen.height must already hold its final
     * value before GameCanvas is first loaded.
     */
    private static int groundY = Screen.height - 22;
    static final int groundY2 = Screen.height;
    private int frameCount = 0;
    private boolean glowRising = true;
    static int[] highScores;
    static String[] labels;
    private int extraRows = 0;
    private int extraCols = 0;
    private int mapCols = 0;
    private int mapRows = 0;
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
    private int[][] mapData = new int[0][];
    static int timeLeft = 99;
    private int fadeAlpha = 0;
    private int aimAngle = 33;
    private static int[] ammoCounts = new int[7];
    private static byte lives2 = 3;
    private byte selectedAmmo = 0;
    private byte fireTimer = 0;
    private byte direction = 1;
    private byte facing = 0;
    private byte tileHeight = 16;
    private byte tileWidth = 16;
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
    private byte bobCycles = 0;
    private byte bobIndex = 0;
    private boolean jumping = false;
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
    private boolean initDone = false;
    private boolean drawReady = true;
    private boolean confirmed = false;
    private boolean cancelled = false;
    private boolean birdMode = false;
    private int colorIndex = Screen.width;
    static int volume = 8;
    private Image backgroundImage;
    private int nameTimer;
    private int centerX2;
    private int baseY;
    static int[] stageCounters = new int[7];
    static int[] frameLimits = { 42, 64, 86, 108, 120, 142, 164 };
    static boolean musicOn = true;
    private static byte[] buffer = new byte[20];
    private static int bufferBase;

    /**
     * On first call this creates the ranking entry and loads the background. Until a name has been
     * entered, only the name input is drawn.
     */
    private void drawRanking(Graphics gfx) {
        if (menu == null) {
            menu = new RankEntry();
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
        if (!menu.nameEntered) {
            menu.drawNameInput(gfx, decodeValue(buffer, bufferBase));
            return;
        }
        // 11 is outside the 0..9 range the loop below can assign, so it marks "score not in the
        // first ten entries". highScores must hold at least ten values.
        int rank = 11;
        for (int x = 0; x < 10; x++) {
            if (decodeValue(buffer, bufferBase) == highScores[x]) {
                rank = x;
                break;
            }
        }
        gfx.setColor(255, 255, 255);
        // An unranked score is shown with "--." in place of a place number.
        if (rank == 11) {
            gfx.drawString(new StringBuffer("--.").append(menu.getName()).append("  ").append(decodeValue(buffer, bufferBase)).toString(), 30,
                    Screen.height - 20 - 30, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            gfx.drawString(new StringBuffer(String.valueOf(String.valueOf(rank + 1))).append(".  ").append(menu.getName()).append("  ").append(decodeValue(buffer, bufferBase)).toString(), 30,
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
                gfx.drawString(new StringBuffer(String.valueOf(String.valueOf(place + 1))).append(".  ").append(labels[place]).toString(), 30,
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
                gfx.drawString(new StringBuffer(String.valueOf(String.valueOf(place + 1))).append(".  ").append(labels[place]).toString(), 30,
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
        if (gameState.triggered[5]) {
            if (effectActive && gameState.playing[5]) {
                gameState.drawItem(gfx, playerX, playerY, 5);
                effectActive = gameState.playing[5];
            }
            if (!effectActive) {
                gameState.drawItem(gfx, playerX, playerY, 5);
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
                // Anchor 20 is TOP | LEFT. Anchor 36, used below, is BOTTOM | LEFT.
                gfx.setClip(markerX - 14, markerY + 3 - 2 * ammoImage.getHeight(), digitImages[0].getWidth(), digitImages[0].getHeight());
                gfx.drawImage(digitImages[0], markerX - 14, markerY + 3 - 2 * ammoImage.getHeight(), 20);
                gfx.setClip(markerX + 2 + ammoImage.getWidth() / 7, markerY + 3 - 2 * ammoImage.getHeight(), digitImages[0].getWidth(),
                        digitImages[0].getHeight());
                gfx.drawImage(digitImages[1], markerX + 2 + ammoImage.getWidth() / 7, markerY + 3 - 2 * ammoImage.getHeight(), 20);
                gfx.setClip(markerX + 2, markerY - 2 * ammoImage.getHeight(), ammoImage.getWidth() / 7, ammoImage.getHeight());
                // ammoImage is a strip of seven frames. The frame for selectedAmmo is chosen by
                // shifting the image left under a one-frame clip. For example, with a 70-pixel
                // strip and selectedAmmo 2, the image is drawn 20 pixels left, so the third frame
                // shows.
                gfx.drawImage(ammoImage, markerX + 2 - selectedAmmo * ammoImage.getWidth() / 7, markerY - ammoImage.getHeight(), 36);
            } else {
                gfx.setClip(0, 0, Screen.width, Screen.height);
                drawOutlinedText(gfx, new StringBuffer("X").append(ammoCounts[selectedAmmo]).toString(), markerX + ballImage.getWidth() / 10 + 2,
                        markerY + ammoImage.getHeight(), Graphics.TOP | Graphics.HCENTER, 16754432, 16777215);
                gfx.setClip(markerX - 14, markerY + 5, digitImages[0].getWidth(), digitImages[0].getHeight());
                gfx.drawImage(digitImages[0], markerX - 14, markerY + 5, 20);
                gfx.setClip(markerX + 2 + ammoImage.getWidth() / 7, markerY + 5, digitImages[0].getWidth(), digitImages[0].getHeight());
                gfx.drawImage(digitImages[1], markerX + 2 + ammoImage.getWidth() / 7, markerY + 5, 20);
                gfx.setClip(markerX + 2, markerY + 2, ammoImage.getWidth() / 7, ammoImage.getHeight());
                gfx.drawImage(ammoImage, markerX + 2 - selectedAmmo * ammoImage.getWidth() / 7, markerY + 2, 20);
            }
        }
        // Reaching the bottom of the screen clamps the player there and, once per life (guarded by
        // dead), starts the fall sequence. Setting blockedLeft2 stops shot movement and routes
        // later frames into the fall branch below.
        if (playerY >= groundY2 && !blockedLeft2) {
            playerY = groundY2;
            if (!dead) {
                MusicPlayer.currentPath = "/mid/8.mid";
                if (soundEnabled) {
                    // Volume scale is volume * 12. The default 8 gives 96.
                    MusicPlayer.setVolume(volume * 12);
                    MusicPlayer.load("/mid/8.mid", 1);
                    MusicPlayer.play();
                }
                blockedLeft2 = true;
                savedX = playerX;
                savedY = playerY;
            }
        }
        // This loop stops one short of the last slot. A slot launches only after the previous
        // slot's distance exceeds 2, which spaces the shots apart.
        if (boosted) {
            for (int slot = 0; slot < gameState.itemSlots.length - 1; slot++) {
                if (gameState.itemSlots[slot].launched != true && gameState.triggered[0] != true
                        && ((slot == 0 && gameState.itemSlots[slot].launched != true)
                        || (slot != 0 && gameState.itemSlots[slot - 1].distance > 2
                        && gameState.itemSlots[slot].launched != true))) {
                    gameState.itemSlots[slot].launched = true;
                    if (facingRight2)
                        gameState.itemSlots[slot].x = playerX;
                    if (facingLeft) {
                        gameState.itemSlots[slot].x = playerX + ballImage.getWidth() / 5 - 6;
                    }
                }
            }
        }
        if (gameState.triggered[0] != true && blockedLeft2 != true) {
            for (int slot = 0; slot < gameState.itemSlots.length - 1; slot++) {
                if (gameState.itemSlots[slot].launched) {
                    if (facingRight2)
                        gameState.itemSlots[slot].x--;
                    if (facingLeft)
                        gameState.itemSlots[slot].x++;
                    gameState.itemSlots[slot].step();
                }
            }
        }
        if (facingRight2 && blockedLeft2 != true) {
            for (int slot = 0; slot < gameState.itemSlots.length - 1; slot++) {
                if (gameState.itemSlots[slot].launched != true && gameState.triggered[0] == true
                        && gameState.bombDropped
                        && ((slot == 0 && gameState.itemSlots[slot].launched != true)
                        || (slot != 0 && gameState.itemSlots[slot - 1].distance > 2
                        && gameState.itemSlots[slot].launched != true))) {
                    gameState.itemSlots[slot].launched = true;
                    // Bomb shots start one shot image width plus shotOffsetX from the player. The
                    // movement loop below covers every slot, including the last.
                    gameState.itemSlots[slot].x = playerX + gameState.shotImage.getWidth()
                            + gameState.shotOffsetX;
                }
            }
            for (int slot = 0; slot < gameState.itemSlots.length; slot++) {
                if (gameState.itemSlots[slot].launched) {
                    gameState.itemSlots[slot].x--;
                    gameState.itemSlots[slot].step();
                }
            }
        }
        if (facingLeft && blockedLeft2 != true) {
            for (int slot = 0; slot < gameState.itemSlots.length - 1; slot++) {
                if (gameState.itemSlots[slot].launched != true && gameState.triggered[0] == true
                        && ((slot == 0 && gameState.itemSlots[slot].launched != true)
                        || (slot != 0 && gameState.itemSlots[slot - 1].distance > 2
                        && gameState.itemSlots[slot].launched != true))) {
                    gameState.itemSlots[slot].launched = true;
                    gameState.itemSlots[slot].x = playerX - 5 + gameState.shotOffsetX;
                }
            }
            for (int slot = 0; slot < gameState.itemSlots.length; slot++) {
                if (gameState.itemSlots[slot].launched) {
                    gameState.itemSlots[slot].x++;
                    gameState.itemSlots[slot].step();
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
                            MusicPlayer.currentPath = "/mid/9.mid";
                            if (soundEnabled) {
                                MusicPlayer.setVolume(volume * 12);
                                MusicPlayer.load("/mid/9.mid", 1);
                                MusicPlayer.play();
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
            for (int item = 0; item < gameState.playing.length; item++) {
                if (item != 5) {
                    if (effectActive) {
                        if (gameState.playing[item])
                            gameState.drawItem(gfx, playerX, playerY, item);
                        else
                            continue;
                        effectActive = gameState.playing[item];
                    }
                    if (!effectActive) {
                        gameState.drawItem(gfx, playerX, playerY, item);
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
            actors[index].visible = true;
            actors[index].hit = false;
            actors[index].removed = false;
            // Grid cell from pixel position with 16-pixel tiles. For example, x = 40 gives col 2.
            actors[index].col = actors[index].x / 16;
            actors[index].row = actors[index].y / 16;
        }
        balls = null;
        flags = null;
        if (balls == null) {
            // + binds tighter than <<, so this is (groundY / tileHeight + 2) * 2. With
            // Screen.height 320: 298 / 16 = 18, plus 2 is 20, doubled is 40.
            balls = new Tile[groundY / tileHeight + 2 << 1];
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
        bobIndex = 0;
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
        bobCycles = 0;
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
                    enemies = new Moon[5];
                    for (int index = 0; index < enemies.length; index++) {
                        enemies[index] = new Moon();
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
                cells = new MapCell[mapRows * mapCols];
                // Only the cells of the first visible screen are created here
                for (int row = 0; row < Screen.height / tileHeight + 2 + extraRows; row++) {
                    for (int col = 0; col < Screen.width / tileWidth + 2 + extraCols; col++) {
                        if (row >= 0 && col >= 0 && row < mapRows && col < mapCols) {
                            if (mapData[row][col] != 0 && cells[row * mapCols + col] == null) {
                                cells[row * mapCols + col] = new MapCell();
                                cells[row * mapCols + col].tileType = (byte) mapData[row][col];
                                if (cells[row * mapCols + col].tileType != 0)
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
            MusicPlayer.currentPath = new StringBuffer("/mid/").append(level % 7 + 1).append(".mid").toString();
            if (soundEnabled) {
                MusicPlayer.setVolume(volume * 12);
                MusicPlayer.load(new StringBuffer("/mid/").append(level % 7 + 1).append(".mid").toString(), -1);
                MusicPlayer.play();
            }
        }
        state = 2;
        // Cleared last so that no item trigger from the previous attempt carries into the new one.
        for (int index = 0; index < gameState.triggered.length; index++) {
            gameState.triggered[index] = false;
        }
    }
}
