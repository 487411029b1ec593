package unnamed;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// This part of the GameCanvas class handles the per-frame pass over the map cells: tile
// collisions with the player, sticky tiles, enemy hits, drawing of cells and their animations,
// and the cleanup of finished cells.
// Used here, declared in other parts:
//   private void useTile(int row, int col)
//   private void checkPlatformCollision(int row, int col, int pixelX, int pixelY)
//   private void checkEnemyHit(int pixelX, int pixelY, int row, int col, int x, int y)
//   private void drawNumber(Graphics graphics, int x, int y, String text)
public final class GameCanvas extends Canvas {
    private static byte pageIndex = 0;
    private boolean loading = false;
    private boolean loaded = false;
    private String moreGamesUrl = "http://wap.games.example/gamecms/go/jpgd?cpId=CP_ID&contentID=CONTENT_ID";
    private byte menuIndex = 0;
    private static boolean firstRun = true;
    private static boolean exitRequested = false;
    static int frameDelay = 30;
    private static int levelIndex = 0;
    private static int totalScore = 0;
    public static byte[] saveData;
    /**
     * Parallel to mapData, flattened as row * mapCols + col.
     */
    private Tile[] tiles;
    private Effects effects;
    private Random random;
    static Image[] numberImages;
    private Image ballImage = null;
    private Image bgostrImage = null;
    private Image imgDoor = null;
    private Image boomImg = null;
    private Image bgImage = null;
    static final int levelCount;
    static int[] levelScores;
    static String[] texts;
    private int firstRow = 0;
    private int firstCol = 0;
    private int mapCols = 0;
    private int mapRows = 0;
    private int originX = 0;
    private int originY = 0;
    private int scrollX = 38;
    private int scrollY = 0;
    private int playerX = 38;
    private int playerY = 0;
    private int savedX;
    private int savedY;
    private int fallDist = 0;
    private int[][] mapData = new int[0][];
    private byte tileHeight = 16;
    private byte tileWidth = 16;
    private byte intervalTime = 4;
    private byte balloonSpeed = 2;
    private boolean jumping = false;
    /**
     * paintMap always sets these two together, with one true and the other false.
     */
    static boolean facingLeft = false;
    static boolean facingRight = true;
    private boolean falling = true;
    private boolean leftHeld = false;
    private boolean rightHeld = false;
    private boolean highJump = false;
    private boolean levelDone = false;
    private boolean jumpLeft = false;
    private boolean jumpRight = false;
    private boolean stuck = false;
    /**
     * paintMap changes the hold flags in groups: setting one of them clears the other three.
     */
    static boolean stuckLeft = false;
    static boolean stuckRight = false;
    static boolean stuckTop = false;
    private static boolean stuckBottom = false;
    private boolean hovering = false;
    private boolean dying = false;
    static boolean paused = false;
    private boolean leftToTop = false;
    private boolean leftToBottom = false;
    private boolean rightToTop = false;
    private boolean rightToBottom = false;
    private boolean turnedUp = false;
    private boolean turnedDown = false;
    private boolean stickBlocked = false;
    static boolean vibrationOn = false;
    public static boolean musicOn = true;
    private boolean justStarted = true;
    static int volume = 8;
    private boolean sideContact;
    private boolean wallContact;
    private Image[] turnImages;
    private Image[] flashImages;
    private Image tileSheet;
    static boolean demoMode;
    /**
     * Indexed by tile type - 1.
     */
    static int[] collectedCounts = new int[7];
    /**
     * For each type, the count at which its cells start flashing; indexed like collectedCounts.
     */
    static int[] flashThresholds = {42, 64, 86, 108, 120, 142, 164};
    static boolean animateTiles = true;

    /**
     * Draws the visible cells and runs player collisions against them, then advances timers over
     * the whole map and drops finished or idle cell objects. It moves the player and changes the
     * hold flags, so it runs once per frame.
     */
    private void paintMap(Graphics graphics) {
        // These are set again only by the cells checked this frame.
        sideContact = false;
        wallContact = false;
        // A single snapshot of the scroll position is used for the whole pass.
        originY = scrollY;
        originX = scrollX;
        // Integer division truncates toward zero, so this starts one row above the first visible
        // one. With tileHeight 16 and originY -40: (-16 + 40) / 16 = 1, while row 2 is the first
        // row partly on screen, at y = -8. With originY 0 it gives -1; negative rows are skipped
        // by the bounds checks below.
        this.firstRow = (-tileHeight - originY) / tileHeight;
        this.firstCol = (-tileWidth - originX) / tileWidth;
        // Visits screen height / tileHeight + 2 rows. For a 208-pixel screen and 16-pixel cells
        // that is 15 rows, with a spare row for cells that are only partly visible. Columns follow
        // the same rule.
        for (int row = this.firstRow; row < ScreenSize.height / tileHeight + 2 + this.firstRow; row++) {
            for (int col = this.firstCol; col < ScreenSize.width / tileWidth + 2 + this.firstCol; col++) {
                int x = originX + col * tileWidth;
                int y = originY + row * tileHeight;
                // create the cell object lazily when a map cell comes into view
                if (row >= 0 && col >= 0 && row < mapRows && col < mapCols && mapData[row][col] != 0 && tiles[row * mapCols + col] == null) {
                    tiles[row * mapCols + col] = new Tile();
                    tiles[row * mapCols + col].num = (byte) mapData[row][col];
                    tiles[row * mapCols + col].flag = true;
                    // col << 4 is col * 16, the default tileWidth.
                    tiles[row * mapCols + col].pixelX = (short) (col << 4);
                }
                // Type 39 cells fail both this test and the else branch below, so this method
                // neither draws them nor runs collisions on them. Cells showing a score popup fall
                // through to the else branch.
                if (row >= 0 && col >= 0 && row < mapRows && col < mapCols && mapData[row][col] != 0 && mapData[row][col] != 39
                        && (tiles[row * mapCols + col] == null || !tiles[row * mapCols + col].runNumFlag)
                        && (tiles[row * mapCols + col] == null || !tiles[row * mapCols + col].isBubble)) {
                    if (tiles[row * mapCols + col].flag) {
                        if (!dying && !tiles[row * mapCols + col].isBubble) {
                            int tileCol = col;
                            int tileRow = row;
                            int tileY = y;
                            int tileX = x;
                            GameCanvas self = this;
                            tiles[tileRow * self.mapCols + tileCol].touchFlag = false;
                            self.tiles[tileRow * self.mapCols + tileCol].standFlag = false;
                            // The side probes pull 8 pixels inward while the player is airborne
                            // (falling, not hovering and not held to a floor). On the ground or
                            // while hovering they use the exact edges. headPad moves the head
                            // probe 4 pixels up during a jump. Clinging to a ceiling moves the
                            // head and side probes 9 pixels up.
                            int leftPad = 8;
                            int rightPad = -8;
                            int headPad = 0;
                            int sidePadY = 0;
                            if (!self.hovering && self.falling && !stuckBottom) {
                                if (self.jumping) {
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
                            if (self.playerX + self.ballImage.getWidth() / 10 >= tileX
                                    && self.playerX + self.ballImage.getWidth() / 10 <= tileX + self.tileWidth && self.playerY >= tileY
                                    && self.playerY < tileY + self.tileHeight && !stuckTop) {
                                self.tiles[tileRow * self.mapCols + tileCol].standFlag = true;
                                if (self.justStarted) {
                                    self.justStarted = false;
                                }
                                if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) <= 7) {
                                    if (!stuckLeft && !stuckRight) {
                                        self.turnedUp = false;
                                        self.turnedDown = false;
                                    }
                                    // Type 5 cells hold the player. Landing on one sets
                                    // stuckBottom unless effects.flags[6] is set. A player held to
                                    // a left or right wall with leftToBottom or rightToBottom set
                                    // is moved onto the top of the cell instead.
                                    if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) == 5 && !stuckBottom && !self.effects.flags[6]) {
                                        if (!stuckBottom && !stuckTop && !stuckLeft && !stuckRight) {
                                            stuckBottom = true;
                                        }
                                        if (stuckLeft || stuckRight) {
                                            if (stuckLeft && self.leftToBottom) {
                                                self.playerX = tileX + 1;
                                                self.playerY = tileY;
                                                facingRight = true;
                                                facingLeft = false;
                                                stuckTop = false;
                                                stuckBottom = true;
                                                stuckLeft = false;
                                                stuckRight = false;
                                                self.leftToBottom = false;
                                            }
                                            if (stuckRight && self.rightToBottom) {
                                                self.playerX = tileX;
                                                self.playerY = tileY;
                                                facingRight = false;
                                                facingLeft = true;
                                                stuckTop = false;
                                                stuckBottom = true;
                                                stuckLeft = false;
                                                stuckRight = false;
                                                self.rightToBottom = false;
                                            }
                                        }
                                        if (self.jumping && !self.highJump || self.falling) {
                                            stuckTop = false;
                                            stuckBottom = true;
                                            stuckLeft = false;
                                            stuckRight = false;
                                            self.jumping = false;
                                            self.highJump = false;
                                        }
                                        self.stuck = true;
                                        self.falling = false;
                                    } else {
                                        if (stuckLeft || stuckRight) {
                                            if (stuckLeft && self.leftToBottom) {
                                                self.playerX = tileX + 1;
                                                self.playerY = tileY;
                                                facingRight = true;
                                                facingLeft = false;
                                                stuckTop = false;
                                                stuckBottom = false;
                                                stuckLeft = false;
                                                stuckRight = false;
                                                self.leftToBottom = false;
                                            }
                                            if (stuckRight && self.rightToBottom) {
                                                self.playerX = tileX;
                                                self.playerY = tileY;
                                                facingRight = false;
                                                facingLeft = true;
                                                stuckTop = false;
                                                stuckBottom = false;
                                                stuckLeft = false;
                                                stuckRight = false;
                                                self.rightToBottom = false;
                                            }
                                        }
                                        // Standing on any other type from 1 to 7 releases the
                                        // floor hold.
                                        if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) != 5) {
                                            stuckBottom = false;
                                        }
                                    }
                                    // A type 1..7 cell starts its turn animation the first time it
                                    // is touched. A negative num selects turnImages when the cell
                                    // is drawn, and trend stops a second touch from flipping the
                                    // sign back. The sign is restored after the animation clears
                                    // trend.
                                    if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) <= 7 && !self.tiles[tileRow * self.mapCols + tileCol].trend) {
                                        self.tiles[tileRow * self.mapCols + tileCol].trend = true;
                                        self.tiles[tileRow * self.mapCols + tileCol].num = (byte) -self.tiles[tileRow * self.mapCols + tileCol].num;
                                    }
                                    // Only a normal jump ends on landing here; a high jump carries
                                    // on.
                                    if (self.jumping && !self.highJump) {
                                        self.jumpLeft = false;
                                        self.jumpRight = false;
                                        self.intervalTime = 0;
                                        self.jumping = false;
                                        self.highJump = false;
                                        self.fallDist = 0;
                                    }
                                    self.playerY = tileY;
                                    self.falling = false;
                                    self.stickBlocked = false;
                                }
                            }
                            // wall on the player's right
                            if (tileX + self.tileWidth - (self.playerX + self.ballImage.getWidth() / 5 + rightPad) <= self.tileWidth
                                    && tileX + self.tileWidth - (self.playerX + self.ballImage.getWidth() / 5 + rightPad) >= 0
                                    && self.playerY - self.tileWidth / 2 + sidePadY >= tileY && self.playerY - self.tileWidth / 2 + sidePadY <= tileY + self.tileHeight
                                    && (!stuckLeft && self.jumping && self.jumpRight || self.rightHeld || stuckRight)) {
                                // Side contact with types 1 and 2 does not mark the cell as stood
                                // on, so useTile is not called for that contact. While justStarted
                                // is set, no right-side contact counts.
                                if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) != 1 && !self.justStarted
                                        && Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) != 2) {
                                    self.tiles[tileRow * self.mapCols + tileCol].standFlag = true;
                                }
                                if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) <= 7) {
                                    self.tiles[tileRow * self.mapCols + tileCol].touchFlag = true;
                                    if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) == 5 && !self.justStarted && !self.stickBlocked && !stuckRight
                                            && !self.effects.flags[6]) {
                                        if (self.jumping && self.jumpRight || self.jumping && !self.jumpLeft && !self.jumpRight || self.falling) {
                                            if (self.highJump) {
                                                self.turnedUp = true;
                                                self.turnedDown = false;
                                            } else {
                                                self.turnedUp = false;
                                                self.turnedDown = true;
                                            }
                                            self.jumping = false;
                                            self.highJump = false;
                                            stuckTop = false;
                                            stuckBottom = false;
                                            stuckLeft = false;
                                            stuckRight = true;
                                            // Attaching to a right wall places the base line 12
                                            // pixels below the top of the cell.
                                            self.playerY = tileY + 12;
                                        }
                                        if (self.rightHeld && !self.jumping && !self.falling) {
                                            self.turnedUp = true;
                                            self.turnedDown = false;
                                            if (stuckTop) {
                                                self.turnedUp = false;
                                                self.turnedDown = true;
                                            }
                                            stuckTop = false;
                                            stuckBottom = false;
                                            stuckLeft = false;
                                            stuckRight = true;
                                        }
                                        self.stuck = true;
                                        self.falling = false;
                                    } else if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) != 5 && stuckRight) {
                                        stuckRight = false;
                                        if (!stuckTop) {
                                            self.falling = true;
                                        }
                                    }
                                    if (self.rightHeld || self.jumping && self.jumpRight || self.falling && !self.justStarted || stuckRight) {
                                        // Pushes the player back so that the probe's right edge
                                        // meets tileX.
                                        self.playerX = tileX - self.ballImage.getWidth() / 5;
                                    }
                                    if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) <= 7 && !self.tiles[tileRow * self.mapCols + tileCol].trend) {
                                        self.tiles[tileRow * self.mapCols + tileCol].trend = true;
                                        self.tiles[tileRow * self.mapCols + tileCol].num = (byte) -self.tiles[tileRow * self.mapCols + tileCol].num;
                                    }
                                }
                            }
                            // wall on the player's left
                            if (self.playerX + leftPad - tileX <= self.tileWidth && self.playerX + leftPad - tileX >= 0 && self.playerY - self.tileWidth / 2 + sidePadY >= tileY
                                    && self.playerY - self.tileWidth / 2 + sidePadY <= tileY + self.tileHeight
                                    && (!stuckRight && self.jumping && self.jumpLeft || self.leftHeld || stuckLeft)) {
                                // Unlike the right side, this check ignores justStarted.
                                if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) != 1 && Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) != 2) {
                                    self.tiles[tileRow * self.mapCols + tileCol].standFlag = true;
                                }
                                if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) <= 7) {
                                    if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) <= 7 && !self.tiles[tileRow * self.mapCols + tileCol].trend) {
                                        self.tiles[tileRow * self.mapCols + tileCol].trend = true;
                                        self.tiles[tileRow * self.mapCols + tileCol].num = (byte) -self.tiles[tileRow * self.mapCols + tileCol].num;
                                    }
                                    if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) == 5 && !self.justStarted && !self.stickBlocked && !stuckLeft
                                            && !self.effects.flags[6]) {
                                        if (self.jumping && self.jumpLeft || self.jumping && !self.jumpLeft && !self.jumpRight || self.falling) {
                                            if (self.highJump) {
                                                self.turnedUp = true;
                                                self.turnedDown = false;
                                            } else {
                                                self.turnedUp = false;
                                                self.turnedDown = true;
                                            }
                                            self.jumping = false;
                                            self.highJump = false;
                                            stuckTop = false;
                                            stuckBottom = false;
                                            stuckLeft = true;
                                            stuckRight = false;
                                            self.stuck = true;
                                        }
                                        if (self.leftHeld && !self.jumping && !self.falling) {
                                            if (self.jumping && !self.highJump) {
                                                self.jumpLeft = false;
                                                self.jumpRight = false;
                                                self.intervalTime = 0;
                                                self.jumping = false;
                                                self.highJump = false;
                                                self.fallDist = 0;
                                            }
                                            self.playerY = tileY + self.ballImage.getHeight();
                                            if (stuckTop) {
                                                self.turnedDown = true;
                                                self.turnedUp = false;
                                                self.leftHeld = false;
                                            } else {
                                                self.turnedUp = true;
                                                self.turnedDown = false;
                                                self.leftHeld = false;
                                            }
                                            stuckTop = false;
                                            stuckBottom = false;
                                            stuckLeft = true;
                                            stuckRight = false;
                                            self.stuck = true;
                                        }
                                        self.falling = false;
                                    } else if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) != 5) {
                                        stuckLeft = false;
                                        if (!stuckTop) {
                                            self.falling = true;
                                        }
                                    }
                                    // A left wall always pushes the player to its right edge,
                                    // whatever its type.
                                    self.playerX = tileX + self.tileWidth;
                                }
                            }
                            // hitting the tile from below
                            if (Math.abs(self.playerX + self.ballImage.getWidth() / 10 - (tileX + self.tileWidth / 2)) <= self.tileWidth / 2
                                    && self.playerY - self.tileHeight + headPad - tileY < self.tileHeight && self.playerY - self.tileHeight + headPad - tileY >= self.tileHeight / 2 - 4
                                    && (!stuckBottom || self.jumping || self.turnedUp || stuckTop)) {
                                self.tiles[tileRow * self.mapCols + tileCol].standFlag = true;
                                if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) <= 7) {
                                    if (!stuckLeft && !stuckRight) {
                                        self.turnedUp = false;
                                        self.turnedDown = false;
                                    }
                                    if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) == 5 && !self.justStarted && !self.stickBlocked && !stuckTop
                                            && !self.effects.flags[6]) {
                                        if (self.jumping) {
                                            stuckTop = true;
                                            stuckLeft = false;
                                            stuckRight = false;
                                            stuckBottom = false;
                                            self.jumping = false;
                                            self.highJump = false;
                                            if (self.jumpLeft) {
                                                facingLeft = true;
                                                facingRight = false;
                                            }
                                            if (self.jumpRight) {
                                                facingLeft = false;
                                                facingRight = true;
                                            }
                                        }
                                        // Hitting a type 5 cell from below during a jump makes the
                                        // player cling to its underside, facing the direction of
                                        // the jump. rightToTop and leftToTop move an existing wall
                                        // hold onto the ceiling instead.
                                        self.playerY = tileY + self.tileHeight + self.ballImage.getHeight();
                                        if (stuckRight && self.rightToTop) {
                                            self.playerX = tileX - 3;
                                            self.playerY = tileY + self.bgostrImage.getHeight();
                                            facingLeft = true;
                                            facingRight = false;
                                            self.turnedUp = false;
                                            self.turnedDown = false;
                                            stuckTop = true;
                                            stuckLeft = false;
                                            stuckRight = false;
                                            stuckBottom = false;
                                            self.rightToTop = false;
                                        }
                                        if (stuckLeft && self.leftToTop) {
                                            self.playerX = tileX + 1;
                                            self.playerY = tileY + self.bgostrImage.getHeight();
                                            facingRight = true;
                                            facingLeft = false;
                                            self.turnedUp = false;
                                            self.turnedDown = false;
                                            stuckTop = true;
                                            stuckLeft = false;
                                            stuckRight = false;
                                            stuckBottom = false;
                                        }
                                        self.falling = false;
                                    } else {
                                        // Any other type ends all wall and ceiling holds and
                                        // cancels the jump, so the player drops.
                                        if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) != 5) {
                                            stuckTop = false;
                                            stuckLeft = false;
                                            stuckRight = false;
                                            self.falling = true;
                                        }
                                        if (self.jumping) {
                                            self.jumpLeft = false;
                                            self.jumpRight = false;
                                            self.jumping = false;
                                            self.highJump = false;
                                        }
                                    }
                                    if (!stuckRight && !stuckLeft || stuckTop) {
                                        self.playerY = tileY + self.tileHeight + self.ballImage.getHeight();
                                    }
                                } else {
                                    // Types above 7 push the player to tileY + 2 * tileHeight - 2,
                                    // which is tileY + 30 for 16-pixel cells.
                                    self.playerY = tileY + 2 * self.tileHeight - 2;
                                }
                                if (Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) <= 7 && !self.tiles[tileRow * self.mapCols + tileCol].trend) {
                                    self.tiles[tileRow * self.mapCols + tileCol].trend = true;
                                    self.tiles[tileRow * self.mapCols + tileCol].num = (byte) -self.tiles[tileRow * self.mapCols + tileCol].num;
                                }
                            }
                            // direction of the tile's turn animation
                            if (self.tiles[tileRow * self.mapCols + tileCol].trend && self.tiles[tileRow * self.mapCols + tileCol].standFlag) {
                                if (self.leftHeld || self.jumpLeft) {
                                    self.tiles[tileRow * self.mapCols + tileCol].reversed = true;
                                    if (self.tiles[tileRow * self.mapCols + tileCol].frame == 0) {
                                        self.tiles[tileRow * self.mapCols + tileCol].replay = true;
                                    }
                                }
                                if (self.rightHeld || self.jumpRight) {
                                    self.tiles[tileRow * self.mapCols + tileCol].reversed = false;
                                }
                            }
                            // While effects.flags[6] is set, only cells above type 7 are used when
                            // stood on or touched.
                            if (self.tiles[tileRow * self.mapCols + tileCol].standFlag && !self.effects.flags[6] || self.tiles[tileRow * self.mapCols + tileCol].standFlag && self.effects.flags[6]
                                    && Math.abs(self.tiles[tileRow * self.mapCols + tileCol].num) > 7) {
                                self.useTile(tileRow, tileCol);
                                // caught by an explosion: the player dies
                                if ((self.tiles[tileRow * self.mapCols + tileCol] != null && self.tiles[tileRow * self.mapCols + tileCol].isSetBom
                                        || self.tiles[tileRow * self.mapCols + tileCol].isBoom) && self.tiles[tileRow * self.mapCols + tileCol].boomFrame >= 5 && !self.dying
                                        && !self.levelDone && !self.effects.flags[5]) {
                                    Sound.current = "/mid/8.mid";
                                    if (musicOn) {
                                        // A volume of 8 gives 96.
                                        Sound.setVolume(volume * 12);
                                        Sound.load("/mid/8.mid", 1);
                                        Sound.play();
                                    }
                                    self.dying = true;
                                    self.savedX = self.playerX;
                                    self.savedY = self.playerY;
                                }
                            }
                            // touchFlag is reset for every visible cell at the start of its check.
                            // These two flags therefore end up true only if some cell had side
                            // contact this frame.
                            if (self.tiles[tileRow * self.mapCols + tileCol] != null && self.tiles[tileRow * self.mapCols + tileCol].touchFlag) {
                                self.sideContact = true;
                            }
                            if (self.tiles[tileRow * self.mapCols + tileCol] != null && self.tiles[tileRow * self.mapCols + tileCol].touchFlag) {
                                self.wallContact = true;
                            }
                        }
                        // Types 8 and up go through checkPlatformCollision instead of the rules
                        // above.
                        if (Math.abs(tiles[row * mapCols + col].num) >= 8 && !dying && !tiles[row * mapCols + col].isBubble) {
                            checkPlatformCollision(row, col, x, y);
                        }
                        // The hit point is at the front of the effects image on the side the
                        // player faces, with the offset and recoil added.
                        if (effects.flags[0] && effects.active) {
                            if (facingRight) {
                                checkEnemyHit(x, y, row, col, playerX + effects.rightImage.getWidth() + effects.offsetX + effects.recoilX + effects.tipImage.getWidth(),
                                        -effects.rightImage.getHeight() / 2 + effects.offsetY);
                            }
                            if (facingLeft) {
                                checkEnemyHit(x, y, row, col, playerX - effects.leftImage.getWidth() + effects.offsetX + effects.recoilX, -effects.leftImage.getHeight() / 2 + effects.offsetY);
                            }
                        }
                        if (!tiles[row * mapCols + col].isBoom && !tiles[row * mapCols + col].isSetBom) {
                            // The tile sheet and the animation strips are wider than a cell.
                            // Clipping to the cell and shifting the image left shows a single
                            // frame; for num 3 the sheet is drawn 32 pixels left of x. Anchor 20
                            // is TOP | LEFT.
                            graphics.setClip(x, y, tileWidth, tileHeight);
                            // A blinking cell is hidden when blinkCount % 5 is 0 or 1, so it shows
                            // on 3 of every 5 frames.
                            if (tiles[row * mapCols + col].blinking && tiles[row * mapCols + col].blinkCount % 5 > 1
                                    || !tiles[row * mapCols + col].blinking && !tiles[row * mapCols + col].isBubble) {
                                if (tiles[row * mapCols + col].num > 0) {
                                    if (!tiles[row * mapCols + col].flashing) {
                                        graphics.drawImage(tileSheet, x - (tiles[row * mapCols + col].num - 1) * tileWidth, y, 20);
                                    } else {
                                        graphics.drawImage(flashImages[tiles[row * mapCols + col].num - 1], x - tiles[row * mapCols + col].flashFrame * tileWidth, y,
                                                20);
                                    }
                                } else {
                                    // A negative num selects turnImages[-num - 1]. Each strip
                                    // holds 6 frames, numbered 0 to 5, each width / 6 wide.
                                    graphics.drawImage(turnImages[-tiles[row * mapCols + col].num - 1],
                                            x - tiles[row * mapCols + col].frame * turnImages[0].getWidth() / 6, y - 1, 20);
                                    if (tiles[row * mapCols + col].trend) {
                                        Tile tile;
                                        if (Math.abs((tile = tiles[row * mapCols + col]).num) == 7) {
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
                                        } else if (animateTiles) {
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
                                        if (Math.abs(tiles[row * mapCols + col].num) == 7 && !tiles[row * mapCols + col].cycling) {
                                            // nextInt() % 6 keeps the sign of the dividend, giving
                                            // -5 to 5. Math.abs maps that to 0 to 5, so the new
                                            // type is 1 to 6.
                                            tiles[row * mapCols + col].num = (byte) (Math.abs(random.nextInt() % 6) + 1);
                                        }
                                        // Restores the positive resting type once the turn
                                        // animation is over.
                                        if (Math.abs(tiles[row * mapCols + col].num) <= 7 && !tiles[row * mapCols + col].trend) {
                                            tiles[row * mapCols + col].num = (byte) -tiles[row * mapCols + col].num;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Explosions are drawn from an 8-frame strip, placed half a cell up
                            // and left of the cell's corner. They replace the cell image while
                            // isBoom or isSetBom is set.
                            graphics.setClip(x - tileWidth / 2, y - tileHeight / 2, boomImg.getWidth() / 8, boomImg.getHeight());
                            graphics.drawImage(boomImg, x - tileWidth / 2 - tiles[row * mapCols + col].boomFrame * boomImg.getWidth() / 8, y - tileHeight / 2, 20);
                        }
                        // expanding rings drawn while the cell disappears
                        if (tiles[row * mapCols + col] != null && tiles[row * mapCols + col].isBubble) {
                            Tile tile = tiles[row * mapCols + col];
                            int bubbleY = y;
                            int bubbleX = x;
                            Graphics bubbleGraphics = graphics;
                            Tile bubble = tile;
                            bubbleGraphics.setColor(255, 255, 255);
                            bubbleGraphics.drawArc(bubbleX + 8 - bubble.bubbleSize / 2, bubbleY + 8 - bubble.bubbleSize / 2, bubble.bubbleSize, bubble.bubbleSize, 0, 360);
                            if (bubble.bubbleSize + 8 <= 16) {
                                bubbleGraphics.drawArc(bubbleX + 8 - (bubble.bubbleSize + 8) / 2, bubbleY + 8 - (bubble.bubbleSize + 8) / 2, bubble.bubbleSize + 8,
                                        bubble.bubbleSize + 8, 0, 360);
                            }
                            bubble.bubbleSize += 4;
                            if (bubble.bubbleSize > 16) {
                                bubble.bubbleSize = 0;
                                bubble.isBubble = false;
                                bubble.flag = false;
                            }
                        }
                    }
                } else if (row >= 0 && col >= 0 && row < mapRows && col < mapCols
                        && (mapData[row][col] == 0 || tiles[row * mapCols + col] != null && tiles[row * mapCols + col].runNumFlag)) {
                    // floating score text rising above a collected cell
                    if (tiles[row * mapCols + col] != null && tiles[row * mapCols + col].runNumFlag) {
                        drawNumber(graphics, x, y + tiles[row * mapCols + col].popupOffset,
                                new StringBuffer("+").append(tiles[row * mapCols + col].score).toString());
                        Tile tile = tiles[row * mapCols + col];
                        Tile popup = tile;
                        tile.popupOffset--;
                        // The popup rises one pixel a frame for 20 frames. After that the cell is
                        // removed from both mapData and tiles.
                        if (popup.popupOffset <= -20) {
                            popup.popupOffset = 0;
                            popup.runNumFlag = false;
                        }
                        if (!tiles[row * mapCols + col].runNumFlag) {
                            mapData[row][col] = 0;
                            tiles[row * mapCols + col] = null;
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
                if (tiles[row * mapCols + col] != null && tiles[row * mapCols + col].flag && !dying && !levelDone) {
                    if (Math.abs(tiles[row * mapCols + col].num) <= 7) {
                        Tile tile = tiles[row * mapCols + col];
                        if (animateTiles) {
                            // tile.num - 1 >= 0 limits this to positive types 1 to 7, matching the
                            // 7 entries of collectedCounts and flashThresholds. Type 1, for
                            // example, flashes once 42 have been counted. The count stays at or
                            // above the threshold, so flashing restarts on the next pass after
                            // each 3-frame run ends.
                            if (tile.num - 1 >= 0 && collectedCounts[tile.num - 1] >= flashThresholds[tile.num - 1]) {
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
                                tile.flag = false;
                            }
                        }
                        if (tiles[row * mapCols + col].blinking && !tiles[row * mapCols + col].flag) {
                            tiles[row * mapCols + col] = null;
                            mapData[row][col] = 0;
                        }
                    }
                    if (tiles[row * mapCols + col] != null && (tiles[row * mapCols + col].isBoom || tiles[row * mapCols + col].isSetBom)) {
                        Tile tile;
                        if ((tile = tiles[row * mapCols + col]).isBoom || tile.isSetBom) {
                            // An explosion advances one frame every limit + 2 passes. After frame
                            // 7 its flags are cleared, so the cell is removed below.
                            if (tile.count > tile.limit) {
                                tile.boomFrame++;
                                if (tile.boomFrame > 7) {
                                    tile.boomFrame = 0;
                                    tile.isSetBom = false;
                                    tile.bombPending = false;
                                    tile.flag = false;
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
                        if (!tiles[row * mapCols + col].flag && !dying && !levelDone) {
                            // a finished type 3 explosion sets off the cells around it
                            if (Math.abs(tiles[row * mapCols + col].num) == 3) {
                                for (int nearRow = row - 1; nearRow <= row + 1; nearRow++) {
                                    for (int nearCol = col - 1; nearCol <= col + 1; nearCol++) {
                                        if (nearRow >= 0 && nearCol >= 0 && nearRow < mapRows && nearCol < mapCols && mapData[nearRow][nearCol] != 0) {
                                            if (tiles[nearRow * mapCols + nearCol] == null) {
                                                tiles[nearRow * mapCols + nearCol] = new Tile();
                                                tiles[nearRow * mapCols + nearCol].num = (byte) mapData[nearRow][nearCol];
                                                tiles[nearRow * mapCols + nearCol].flag = true;
                                                tiles[nearRow * mapCols + nearCol].pixelX = (short) (nearCol << 4);
                                            }
                                            if (Math.abs(tiles[nearRow * mapCols + nearCol].num) != 3) {
                                                if (!tiles[nearRow * mapCols + nearCol].isSetBom && Math.abs(tiles[nearRow * mapCols + nearCol].num) < 18) {
                                                    tiles[nearRow * mapCols + nearCol].isSetBom = true;
                                                }
                                            } else if (Math.abs(tiles[nearRow * mapCols + nearCol].num) == 3 && !tiles[nearRow * mapCols + nearCol].isBoom
                                                    && Math.abs(tiles[nearRow * mapCols + nearCol].num) < 18) {
                                                tiles[nearRow * mapCols + nearCol].isBoom = true;
                                            }
                                        }
                                    }
                                }
                            }
                            tiles[row * mapCols + col] = null;
                            mapData[row][col] = 0;
                        }
                    }
                }
                // drop idle cell objects that are out of view
                if ((row < this.firstRow || row >= ScreenSize.height / tileHeight + 2 + this.firstRow) && col >= ScreenSize.width / tileWidth + 2 + this.firstCol && mapData[row][col] != 0
                        && tiles[row * mapCols + col] != null && !tiles[row * mapCols + col].isBoom && !tiles[row * mapCols + col].isSetBom && !tiles[row * mapCols + col].blinking
                        && !tiles[row * mapCols + col].trend && !tiles[row * mapCols + col].cycling && !tiles[row * mapCols + col].runNumFlag && !tiles[row * mapCols + col].bombPending
                        && !tiles[row * mapCols + col].isBubble) {
                    tiles[row * mapCols + col] = null;
                }
            }
        }
        // stuck is derived from the four hold flags, and balloonSpeed returns to 2 while any hold
        // is set.
        if (!stuckLeft && !stuckRight && !stuckTop && !stuckBottom) {
            stuck = false;
            return;
        }
        stuck = true;
        balloonSpeed = 2;
    }
}
