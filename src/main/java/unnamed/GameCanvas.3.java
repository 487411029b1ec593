package unnamed;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
    private byte state = 0;
    static int level = 0;
    static int boardSize = 30;
    public static byte[] saveData;
    private static boolean running2 = false;
    private Enemy2[] enemies;
    private Slot[] slots;
    private Bird[] birds;
    private ItemEffects itemEffects;
    private ScorePanel dialog;
    private Random random;
    private Image imgButton = null;
    static Image[] digitImages;
    private Image imgFrame = null;
    private static Image bgImage2 = null;
    private Image ballImg = null;
    private Image[] birdImages;
    private Image backImage = null;
    private static Image ammoImage = null;
    private int[] scores;
    static final int groundY2;
    private int offsetX = 38;
    private int offsetY = 0;
    static int timeLeft = 99;
    private byte direction = 1;
    private byte fallCount = 0;
    private byte difficulty = 1;
    private byte bobIndex = 0;
    private byte bobCycles = 0;
    static boolean facingLeft = false;
    private boolean dead = false;
    static boolean bumpRight = false;
    private boolean allowPurchase = true;
    private boolean isFading = false;
    private boolean bobUp = true;
    private boolean birdMode = false;
    private int centerX2;
    private int baseY;
    private Image imgMap;
    static boolean exitRequested;
    private static byte[] buffer = new byte[20];
    private static int bufferBase;

    /**
     * Builds the result panel only on the first call, then animates a button strip until the panel
     * takes over. The three 16x16 panel tiles are cut side by side from imgMap at x 224, 240 and
     * 256.
     */
    private void drawResult(Graphics graphics) {
        if (this.dialog == null) {
            Image[] images;
            (images = new Image[3])[0] = Image.createImage(this.imgMap, 224, 0, 16, 16, 0);
            images[1] = Image.createImage(this.imgMap, 240, 0, 16, 16, 0);
            images[2] = Image.createImage(this.imgMap, 256, 0, 16, 16, 0);
            // The value passed last is decoded from buffer, which line 172 overwrites with the
            // final total once the panel finishes.
            this.dialog = new ScorePanel(images[0], images[1], images[2], timeLeft, this.scores, decodeValue(buffer, bufferBase));
            exitRequested = false;
        }
        this.itemEffects.triggered[6] = true;
        // imgButton is a strip of five equal frames; clipping to one fifth of its width shows a
        // single frame. Anchor 36 is BOTTOM|LEFT, so the clip starts one image height above baseY.
        graphics.setClip(this.centerX2, this.baseY - this.imgButton.getHeight(), this.imgButton.getWidth() / 5, this.imgButton.getHeight());
        // Shifting left by bobIndex fifths selects the frame; with a 100 px strip and bobIndex 3
        // the image is drawn 60 px left of centerX2.
        graphics.drawImage(this.imgButton, this.centerX2 - (this.bobIndex * this.imgButton.getWidth()) / 5, this.baseY, 36);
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
            Graphics gfx = graphics;
            ScorePanel panelRef = panel;
            // An exit request makes all three rows appear at once instead of one every ten frames.
            if (exitRequested) {
                panelRef.rowsShown = 3;
            }
            gfx.setClip(0, 0, Screen.width, Screen.height);
            // One extra column and row of tiles covers a screen size that is not a multiple of the
            // tile size.
            for (int col = 0; col <= (Screen.width / panelRef.tileImage.getWidth()) + 1; col++) {
                for (int row = 0; row <= (Screen.height / panelRef.tileImage.getHeight()) + 1; row++) {
                    gfx.drawImage(panelRef.tileImage, col * panelRef.tileImage.getWidth(), row * panelRef.tileImage.getHeight(), 20);
                }
            }
            gfx.drawImage(panelRef.titleImage, Screen.width / 2, 10, 17);
            gfx.drawImage(panelRef.headerImage, panelRef.marginX, panelRef.marginY + 20, 20);
            gfx.drawImage(panelRef.row2Image, panelRef.marginX, panelRef.marginY + 35 + panelRef.headerImage.getHeight(), 20);
            gfx.drawImage(panelRef.row3Image, panelRef.marginX, panelRef.marginY + 40 + panelRef.headerImage.getHeight() + panelRef.row2Image.getHeight(), 20);
            gfx.drawImage(panelRef.row4Image, panelRef.marginX, panelRef.marginY + 45 + panelRef.headerImage.getHeight() + (panelRef.row2Image.getHeight() * 2), 20);
            gfx.setColor(255, 167, 0);
            gfx.drawRect(panelRef.marginX, (Screen.height - panelRef.barImage.getHeight()) - 30, Screen.width - (2 * panelRef.marginX), 2);
            gfx.setColor(255, 255, 255);
            gfx.drawLine(panelRef.marginX + 1, ((Screen.height - panelRef.barImage.getHeight()) - 28) - 1, (Screen.width - panelRef.marginX) - 1, ((Screen.height - panelRef.barImage.getHeight()) - 28) - 1);
            gfx.drawImage(panelRef.barImage, panelRef.marginX, Screen.height - 20, 36);
            drawNumber(gfx, panelRef.labelX, panelRef.marginY + 22, String.valueOf(panelRef.topValue));
            drawNumber(gfx, panelRef.labelX, panelRef.marginY + 22 + 20, String.valueOf(panelRef.pendingPoints));
            // Each pending tick is worth 5 points, converted ten ticks per frame while possible.
            // For example, 23 ticks take two frames of +50, then three of +5, giving 115.
            if (panelRef.pendingTicks > 0) {
                if (panelRef.pendingTicks >= 10) {
                    panelRef.pendingTicks -= 10;
                    panelRef.pendingPoints += 50;
                } else {
                    panelRef.pendingTicks--;
                    panelRef.pendingPoints += 5;
                }
            } else {
                // Once the ticks are drained, another row is revealed every 10 frames, up to 3.
                panelRef.tickCounter++;
                if (panelRef.tickCounter > 0 && panelRef.tickCounter % 10 == 0) {
                    panelRef.rowsShown++;
                    if (panelRef.rowsShown > 3) {
                        panelRef.rowsShown = 3;
                    }
                }
            }
            for (int index = 0; index < panelRef.rowsShown; index++) {
                drawNumber(gfx, panelRef.labelX - 35, panelRef.marginY + 40 + (index * 5) + panelRef.headerImage.getHeight() + (index * panelRef.row2Image.getHeight()), String.valueOf('*'));
                drawNumber(gfx, panelRef.labelX + 25, panelRef.marginY + 40 + (index * 5) + panelRef.headerImage.getHeight() + (index * panelRef.row2Image.getHeight()), String.valueOf('='));
                drawNumber(gfx, panelRef.labelX + 45, panelRef.marginY + 40 + (index * 5) + panelRef.headerImage.getHeight() + (index * panelRef.row2Image.getHeight()), String.valueOf(panelRef.rowValues[index]));
                // Right-aligns the row total so it ends at labelX + 15 with digits 10 px wide. For
                // example, "250" starts at labelX - 15.
                drawNumber(gfx, (panelRef.labelX + 15) - (String.valueOf(panelRef.rowTotals[index]).length() * 10), panelRef.marginY + 40 + (index * 5) + panelRef.headerImage.getHeight() + (index * panelRef.row2Image.getHeight()), String.valueOf(panelRef.rowTotals[index]));
            }
            // Counting into totalScore starts only when all rows are shown. pendingPoints drains
            // first in steps of 100, 10 and then 1. The rows follow in steps of 10 and then 1,
            // each row waiting for the one before to reach zero unless exit was requested.
            if (panelRef.rowsShown == 3) {
                if (panelRef.pendingPoints == 0) {
                    for (int index = 0; index < panelRef.rowValues.length; index++) {
                        if (index == 0 || ((exitRequested) || (!exitRequested && panelRef.rowValues[index - 1] <= 0))) {
                            if (panelRef.rowValues[index] >= 10) {
                                panelRef.rowValues[index] -= 10;
                                panelRef.totalScore += 10;
                            } else if (panelRef.rowValues[index] > 0) {
                                panelRef.rowValues[index]--;
                                panelRef.totalScore++;
                            }
                        }
                    }
                } else if (panelRef.pendingPoints >= 100) {
                    panelRef.pendingPoints -= 100;
                    panelRef.totalScore += 100;
                } else if (panelRef.pendingPoints >= 10 && panelRef.pendingPoints < 100) {
                    panelRef.pendingPoints -= 10;
                    panelRef.totalScore += 10;
                } else if (panelRef.pendingPoints > 0 && panelRef.pendingPoints < 10) {
                    panelRef.pendingPoints--;
                    panelRef.totalScore++;
                }
            }
            // After every row value reaches zero, the panel holds for waitLimit more frames before
            // it counts as finished.
            if (panelRef.rowValues[0] == 0 && panelRef.rowValues[1] == 0 && panelRef.rowValues[2] == 0) {
                if (panelRef.waitCounter > panelRef.waitLimit) {
                    panelRef.waitCounter = 0;
                    panelRef.finished = true;
                } else {
                    panelRef.waitCounter++;
                }
            }
            // The total is right-aligned to end at labelX + 65.
            drawNumber(gfx, (panelRef.labelX + 65) - (String.valueOf(panelRef.totalScore).length() * 10), (Screen.height - panelRef.barImage.getHeight()) - 17, String.valueOf(panelRef.totalScore));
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
                        ScorePanel cleared;
                        (cleared = this.dialog).titleImage = null;
                        cleared.barImage = null;
                        cleared.headerImage = null;
                        cleared.tileImage = null;
                        cleared.row2Image = null;
                        cleared.row3Image = null;
                        cleared.row4Image = null;
                    }
                    this.allowPurchase = true;
                    this.state = 13;
                    this.dead = false;
                    SoundPlayer.path = "/mid/title.mid";
                    SoundPlayer.play("/mid/title.mid", -1);
                    SoundPlayer.stop();
                    return;
                }
                this.state = 10;
            }
            return;
        }
    }

    private void drawEnemies(Graphics graphics) {
        graphics.setClip(0, 0, Screen.width, Screen.height);
        // In bird mode only birds are moved and drawn, and the enemy pass and frame image are
        // skipped.
        if (this.birdMode) {
            for (int index = 0; index < this.birds.length; index++) {
                graphics.drawImage(this.birdImages[this.birds[index].frame], this.birds[index].x, this.birds[index].y, 20);
                Bird bird = this.birds[index];
                Random rng = this.random;
                int birdIndex = index;
                Random rng2 = rng;
                Bird birdRef = bird;
                // An inactive bird is still drawn once at its old place before it respawns.
                if (bird.active) {
                    if (birdRef.moveTick >= birdRef.moveDelay) {
                        birdRef.x -= birdRef.speed;
                        if (birdRef.x < -60) {
                            birdRef.active = false;
                        }
                        birdRef.moveTick = 0;
                    } else {
                        birdRef.moveTick++;
                    }
                    // Kind 2 keeps frame 2 and is never animated. The others toggle between frames
                    // 0 and 1, so birdImages needs at least three entries.
                    if (birdRef.kind != 2) {
                        if (birdRef.frameTick > birdRef.frameDelay) {
                            birdRef.frame++;
                            if (birdRef.frame > 1) {
                                birdRef.frame = 0;
                            }
                            birdRef.frameTick = 0;
                        } else {
                            birdRef.frameTick++;
                        }
                    }
                } else {
                    birdRef.active = true;
                    // Respawns off the right edge, staggered 56 px per index plus 0 to 9 px.
                    // Math.abs of nextInt() % n always yields 0 to n - 1.
                    birdRef.x = (birdIndex * 56) + Screen.width + Math.abs(rng2.nextInt() % 10);
                    // Requires Screen.height > 19, otherwise this is a modulo by zero or less.
                    birdRef.y = Math.abs(rng2.nextInt() % (Screen.height - 19));
                    birdRef.frameDelay = (byte) (Math.abs(rng2.nextInt() % 2) + 10);
                    birdRef.kind = Math.abs(rng2.nextInt() % 3);
                    switch (birdRef.kind) {
                        case 0:
                            birdRef.speed = Math.abs(rng2.nextInt() % 2) + 1;
                            birdRef.frame = 0;
                            break;
                        case 1:
                            // Draws a value it does not use so that kind 1 consumes as many random
                            // numbers as the other kinds.
                            rng2.nextInt();
                            birdRef.speed = Math.abs(0) + 1;
                            birdRef.frame = 1;
                            break;
                        case 2:
                            birdRef.speed = Math.abs(rng2.nextInt() % 2) + 3;
                            birdRef.frame = 2;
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
                int drawX = x;
                int enemyIndex = index;
                Graphics gfx = graphics;
                Enemy2 target = enemy;
                if (enemy.active) {
                    switch (target.kind) {
                        case 0:
                        case 1:
                            gfx.setClip(drawX, y, target.frames[0].getWidth() / 2, target.frames[0].getHeight());
                            gfx.drawImage(target.frames[0], drawX - ((target.frame * target.frames[0].getWidth()) / 2), y, 20);
                            target.lastFrame = 1;
                            break;
                        case 2:
                            // Kind 2 uses a four-cell strip, but lastFrame 2 cycles only frames 0
                            // to 2.
                            gfx.setClip(drawX, y, target.frames[2].getWidth() / 4, target.frames[2].getHeight());
                            gfx.drawImage(target.frames[2], drawX - ((target.frame * target.frames[2].getWidth()) / 4), y, 20);
                            target.lastFrame = 2;
                            break;
                    }
                }
                if (target.frameTick > target.frameDelay) {
                    target.frame++;
                    if (target.frame > target.lastFrame) {
                        target.frame = 0;
                        // A rising enemy is retired when its animation next wraps back to frame 0.
                        if (target.rising) {
                            target.active = false;
                            target.rising = false;
                            target.riseTick = 0;
                        }
                        // Only slots whose index % 3 is 2 and whose kind is not 2 count wraps.
                        // They start rising after riseDelay + 1 wraps.
                        if (enemyIndex % 3 == 2 && target.kind != 2) {
                            target.riseTick++;
                            if (target.riseTick > target.riseDelay) {
                                target.rising = true;
                                target.riseTick = 0;
                            }
                        }
                    }
                    target.frameTick = 0;
                } else {
                    target.frameTick++;
                }
                // Enemies at x <= 22 are dropped too, not just those off screen.
                if (drawX <= 22 || drawX > Screen.width) {
                    target.active = false;
                }
                if (y <= -16 || y >= groundY2) {
                    target.active = false;
                }
            }
        }
        graphics.setClip(0, 0, Screen.width, Screen.height);
        graphics.drawImage(this.imgFrame, ((Screen.width + 38) / 2) + (this.offsetX / 8), 10 + (this.offsetY / 2), 17);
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
            Image ballImage = this.ballImg;
            Graphics gfx = graphics;
            Slot slotRef = slot;
            // each slot is drawn as up to four 8x8 quarters of its 16x16 sprite
            for (int dir = 0; dir < 4; dir++) {
                // The quarter numbers map as follows: 0 is top-left, 1 is bottom-left, 2 is
                // top-right and 3 is bottom-right. The clip is left at the last quarter drawn.
                if (slotRef.filled[dir]) {
                    switch (dir) {
                        case 0:
                            gfx.setClip(slotRef.x, slotRef.y, 8, 8);
                            // ballImg holds 16 px cells; spriteIndex << 4 is index * 16, so slot 3
                            // reads from x offset 48.
                            gfx.drawImage(ballImage, slotRef.x - (slotRef.spriteIndex << 4), slotRef.y, 20);
                            break;
                        case 1:
                            gfx.setClip(slotRef.x, slotRef.y + 8, 8, 8);
                            gfx.drawImage(ballImage, slotRef.x - (slotRef.spriteIndex << 4), slotRef.y, 20);
                            break;
                        case 2:
                            gfx.setClip(slotRef.x + 8, slotRef.y, 8, 8);
                            gfx.drawImage(ballImage, slotRef.x - (slotRef.spriteIndex << 4), slotRef.y, 20);
                            break;
                        case 3:
                            gfx.setClip(slotRef.x + 8, slotRef.y + 8, 8, 8);
                            gfx.drawImage(ballImage, slotRef.x - (slotRef.spriteIndex << 4), slotRef.y, 20);
                            break;
                    }
                }
            }
        }
    }
}
