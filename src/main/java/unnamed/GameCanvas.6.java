package unnamed;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Game canvas
public final class GameCanvas extends Canvas {
   static int level = 0;

   private BadGuy[] enemies;
   private Tile[] tiles;
   private Exit[] exits;
   private Player player;
   private Image[] enemyImages;
   private Image hintImageTop = null;
   private Image ballImage = null;
   private Image fxImage = null;
   private Image bgImage = null;
   private Image boomImg = null;
   private Image backImage = null;

   // Counts of the pickups of tile types 15, 16 and 17
   private int[] pickupCounts;

   /**
    * For a 320-pixel screen this gives 284, with scrolling lines at 204 and 220.
    */
   static final int bottomLimit = (Screen.height - 36);
   // Player heights at which the map starts scrolling up or down
   private static int scrollUpLine = (bottomLimit - 80);
   /**
    * Static fields are reached through the type, so the null cast never throws; bottomLimit must
    * stay declared above these two lines, because static fields are set in text order.
    */
   private static int scrollDownLine = ((GameCanvas) null).bottomLimit - 64;

   private int mapCols = 0;
   private int mapRows = 0; // Height of map in tiles
   private int scrollX = 38;
   private int scrollY = 0;
   private int playerX = 38;
   private int playerY = 0;
   // Player position at the moment of the last hit
   private int hitX;
   private int hitY;
   private int[][] levelData = new int[0][];
   // Stock of the items of tile types 8 to 14, each capped at 9
   private static int[] inventory = new int[7];

   private byte tHeight = 16;
   private byte tWidth = 16;
   private byte groundType = 0;
   private byte speed = 4;
   private byte boost = 0;
   private boolean jumping = false;

   static boolean facingLeft = false;
   static boolean facingRight = true;
   private boolean fast = false;
   private boolean falling = true;
   private boolean movingLeft = false;
   private boolean movingRight = false;
   private boolean rising = false;
   private boolean horizontalIdle = false;
   private boolean verticalIdle = false;
   private boolean invincible = false;
   private boolean jumpLeft = false;
   private boolean jumpRight = false;
   private boolean edgeCheck = false;
   static boolean hangRight = false;
   static boolean hangLeft = false;
   static boolean hangUp = false;
   private static boolean attached = false; // Sticking to wall?
   private boolean frozen = false;
   private boolean hit = false;
   private boolean pickupLocked = false;
   private boolean grabRight = false;
   private boolean holdRight = false;
   private boolean grabLeft = false;
   private boolean holdLeft = false;
   private boolean leftKey = false;
   private boolean rightKey = false;
   private boolean dying = false;
   public static boolean soundEnabled = true;
   static int volume = 8;

   private Image imgMap;

   private void drawEnemies(Graphics g) {
      for (int m = 0; m < enemies.length; m++) {
         if (enemies[m].visible) {
            if (enemies[m].exploding) {
               // The explosion is drawn in two halves
               for (int k = 0; k < 2; k++) {
                  // The boom strip holds frames of width / 8; the second pass is shifted by half a
                  // frame, so a 256-pixel strip gives 32-pixel frames drawn 16 apart, and frame 3
                  // starts 96 pixels in.
                  g.setClip(enemies[m].staticX + enemies[m].xOffset + k * boomImg.getWidth() / 16 + scrollX, enemies[m].staticY
                        + enemies[m].yOffset + scrollY - 10, boomImg.getWidth() / 8, boomImg.getHeight());
                  g.drawImage(boomImg, enemies[m].staticX + enemies[m].xOffset + k * boomImg.getWidth() / 16 + scrollX - enemies[m].boomFrame
                        * boomImg.getWidth() / 8, enemies[m].staticY + enemies[m].yOffset + scrollY - 10, 20);
               }
            } else {
               // Enemy strips hold three frames; the clip uses image 0 for both strips, so both
               // need its size. Anchor 20 is TOP | LEFT.
               g.setClip(enemies[m].staticX + enemies[m].xOffset + scrollX, enemies[m].staticY + enemies[m].yOffset + enemies[m].changingH
                     + scrollY, enemyImages[0].getWidth() / 3, enemyImages[0].getHeight());
               if (enemies[m].flipped) {
                  g.drawImage(enemyImages[0], enemies[m].staticX + enemies[m].xOffset + scrollX - enemies[m].frame * enemyImages[0].getWidth() / 3, enemies[m].staticY
                        + enemies[m].yOffset + enemies[m].changingH + scrollY, 20);
               }
               if (enemies[m].flipped == false) {
                  g.drawImage(enemyImages[1], enemies[m].staticX + enemies[m].xOffset + scrollX - enemies[m].frame * enemyImages[0].getWidth() / 3, enemies[m].staticY
                        + enemies[m].yOffset + enemies[m].changingH + scrollY, 20);
               }
               // Only enemies that are not exploding can hurt the player.
               collision(playerX, playerY, enemies[m].staticX + enemies[m].xOffset + scrollX,
                     enemies[m].staticY + enemies[m].yOffset + enemies[m].changingH + scrollY, m,
                     false);
            }

            // A flying shot may hit the enemy
            if (player.firePower[0] && player.collided) {
               if (facingRight) {
                  collision(playerX + player.shotImage.getWidth() + player.offsetX, -player.shotImage.getHeight() / 2 + player.offsetY, enemies[m].staticX + enemies[m].xOffset + scrollX,
                        enemies[m].staticY + enemies[m].yOffset + scrollY, m, true);
               }

               if (facingLeft) {
                  collision(playerX - player.shotImage.getWidth() + player.offsetX, playerY - player.shotImage.getHeight() / 2 + player.offsetY, enemies[m].staticX + enemies[m].xOffset + scrollX,
                        enemies[m].staticY + enemies[m].yOffset + scrollY, m, true);
               }
            }
         }
      }
   }

   private void isTileOccupied(int x, int y, int row, int col, int pointX, int pointY) {
      // The two tests differ only in whether the top edge counts; either marks the tile away and
      // ends the shot. Exit tiles of type 18 and above are never taken.
      if (pointX <= x + tWidth && pointX >= x && pointY > y && pointY <= y + tHeight
            && (tiles[row * mapCols + col].isAway == false || tiles[row * mapCols + col].isOpen == false)
            && Math.abs(tiles[row * mapCols + col].type) < 18) {
         tiles[row * mapCols + col].isAway = true;
         tiles[row * mapCols + col].safe = true;
         player.collided = false;
      }
      if (pointX >= x && pointX <= x + tWidth && pointY >= y && pointY <= y + tHeight
            && (tiles[row * mapCols + col].isAway == false || tiles[row * mapCols + col].isOpen == false)
            && Math.abs(tiles[row * mapCols + col].type) < 18) {
         tiles[row * mapCols + col].safe = true;
         tiles[row * mapCols + col].isAway = true;
         player.collided = false;
      }
      // The tile was hit: open the tiles around it
      if (player.collided == false) {
         for (int m = row - 1; m <= row + 1; m++) {
            for (int k = col - 1; k <= col + 1; k++) {
               // Tiles are made on demand; the bounds tests keep the 3x3 block inside the map at
               // its edges.
               if (m >= 0 && k >= 0 && m < mapRows && k < mapCols && levelData[m][k] != 0 && tiles[m * mapCols + k] == null) {
                  tiles[m * mapCols + k] = new Tile();
                  tiles[m * mapCols + k].type = (byte) levelData[m][k];
                  tiles[m * mapCols + k].present = true;
                  // Columns are 16 pixels wide, matching tWidth, so column 5 sits at x 80.
                  tiles[m * mapCols + k].x = (short) (k << 4);
               }

               if (m >= 0 && k >= 0 && m < mapRows && k < mapCols && tiles[m * mapCols + k] != null && tiles[m * mapCols + k].present
                     && Math.abs(tiles[row * mapCols + col].type) != 3 && tiles[m * mapCols + k].isOpen == false) {
                  if (Math.abs(tiles[row * mapCols + col].type) < 18) {
                     tiles[m * mapCols + k].isOpen = true;
                  } else if (Math.abs(tiles[row * mapCols + col].type) == 3 && tiles[m * mapCols + k].isAway == false
                        && Math.abs(tiles[row * mapCols + col].type) < 18) {
                     tiles[m * mapCols + k].isAway = true;
                  }
               }
            }
         }
      }
   }

   private void checkAndBounceOffBeyondSides(int row, int column, int tileX, int tileY) {
      // Releases are checked only with edgeCheck on and while neither dying nor jumping.
      if (edgeCheck && dying == false && jumping == false) {
         if (attached && holdLeft && playerX + ballImage.getWidth() / 5 >= tileX + 8 && playerX <= tileX + tWidth - ballImage.getWidth() / 10
               && playerY > tileY - tHeight && playerY <= tileY) {
            attached = false;
         }
         if (hangRight && holdRight && playerX == tileX + tWidth && playerY > tileY && playerY <= tileY + tHeight) {
            hangRight = false;
         }
         if (movingLeft && playerX >= tileX - ballImage.getWidth() / 10 && playerX <= tileX + tWidth - ballImage.getWidth() / 10 && playerY == tileY) {
            attached = false;
         }
         if (hangUp && playerX <= tileX && playerX >= tileX - tWidth && playerY == tileY + tHeight + bgImage.getHeight()) {
            hangUp = false;
            falling = true;
         }
         if (hangUp && playerX < tileX + tWidth - 5 && playerX >= tileX && playerY == tileY + tHeight + bgImage.getHeight()) {
            hangUp = false;
            falling = true;
         }
         if (hangLeft && holdLeft && playerX + fxImage.getWidth() / 5 == tileX && playerY <= tileY + tHeight && playerY >= tileY + 3) {
            hangLeft = false;
         }
      }

      // Grab the edge of the tile on the left
      if (grabLeft && hangLeft && playerX <= tileX - tWidth && playerX + ballImage.getWidth() / 5 >= tileX && playerY > tileY + tHeight / 2 - 2
            && playerY <= tileY + tHeight + 8) {
         falling = false;
         playerX = tileX - ballImage.getWidth() / 10 + 2;
         playerY = tileY + tHeight + 5;
         facingRight = true;
         facingLeft = false;
         attached = true;
         hangLeft = false;
         leftKey = false;
         grabLeft = false;
      }

      // Grab the edge of the tile on the right
      if (hangRight && grabRight && playerX == tileX + tWidth && playerY > tileY + tHeight / 2 - 2 && playerY <= tileY + tHeight + 8) {
         playerX = tileX;
         playerY = tileY + tHeight;
         attached = true;
         hangRight = false;
         rightKey = false;
         facingLeft = true;
         grabRight = false;
         facingRight = false;
      }

      // With the centre inside the tile while not rising or hanging, the player starts to fall and
      // lets go of the wall.
      if (playerX + ballImage.getWidth() / 10 >= tileX && playerX + ballImage.getWidth() / 10 <= tileX + tWidth && playerY >= tileY
            && playerY < tileY + tHeight && rising == false && hangUp == false && hangRight == false && hangLeft == false) {
         falling = true;
         if (hangUp == false && hangRight == false && hangLeft == false) {
            attached = false;
         }
      }
   }

   private void collision(int pointX, int pointY, int x, int y, int n, boolean shot) {
      int rightReach = 4;
      int leftReach = -4;
      int headReach = 0;
      int yShift = 0;

      // The player's hit box depends on his pose
      if (shot == false) {
         if (frozen == false && falling && attached == false) {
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
         if (hangUp) {
            headReach = -8;
            yShift = -9;
         }

         if (hangRight) {
            rightReach = 0;
            yShift = 0;
         }

         if (hangLeft) {
            leftReach = 0;
            yShift = 0;
         }
      }

      // Four probes test the player: the centre here, the left and right sides at half the ball's
      // height, and the head at (12, -24). Each registers a hit only once, and never while
      // invincible or with firePower[5].
      if (pointX + ballImage.getWidth() / 10 >= x && pointX + ballImage.getWidth() / 10 <= x + tWidth && pointY + yShift >= y
            && pointY + yShift < y + tHeight && hit == false && invincible == false && player.firePower[5] == false && shot == false) {
         // The track name is stored even with sound off; volume 8 is passed as 96.
         Sound.track = "/mid/8.mid";
         if (soundEnabled) {
            Sound.setVolume(volume * 12);
            Sound.load("/mid/8.mid", 1);
            Sound.play();
         }
         hit = true;
         hitX = pointX;
         hitY = pointY;
      }

      // Only the side probes let a shot blow up the enemy; the centre and head probes ignore
      // shots.
      if (pointX + ballImage.getWidth() / 10 + leftReach <= x + tWidth && pointX + ballImage.getWidth() / 10 + leftReach >= x
            && pointY - ballImage.getHeight() / 2 + yShift > y && pointY - ballImage.getHeight() / 2 + yShift <= y + tHeight) {
         if (hit == false && invincible == false && player.firePower[5] == false && shot == false) {
            Sound.track = "/mid/8.mid";
            if (soundEnabled) {
               Sound.setVolume(volume * 12);
               Sound.load("/mid/8.mid", 1);
               Sound.play();
            }
            hit = true;
            hitX = pointX;
            hitY = pointY;
         }
         if (shot) {
            enemies[n].exploding = true;
            player.collided = false;
         }
      }

      if (pointX + rightReach >= x && pointX + rightReach <= x + tWidth && pointY - ballImage.getHeight() / 2 + yShift >= y
            && pointY - ballImage.getHeight() / 2 + yShift <= y + tHeight) {
         if (hit == false && invincible == false && player.firePower[5] == false && shot == false) {
            Sound.track = "/mid/8.mid";
            if (soundEnabled) {
               Sound.setVolume(volume * 12);
               Sound.load("/mid/8.mid", 1);
               Sound.play();
            }
            hit = true;
            hitX = pointX;
            hitY = pointY;
         }
         if (shot) {
            enemies[n].exploding = true;
            player.collided = false;
         }
      }

      if (pointX + 12 >= x && pointX + 12 <= x + tWidth && pointY - 24 >= y && pointY - 24 + headReach <= y + tHeight && hit == false
            && invincible == false && player.firePower[5] == false && shot == false) {
         Sound.track = "/mid/8.mid";
         if (soundEnabled) {
            Sound.setVolume(volume * 12);
            Sound.load("/mid/8.mid", 1);
            Sound.play();
         }
         hit = true;
         hitX = pointX;
         hitY = pointY;
      }
   }

   private void collectTile(int row, int col) {
      switch (Math.abs(tiles[row * mapCols + col].type)) {
         case 1:
            groundType = 2;
            return;
         case 2:
            groundType = 1;
            return;
         case 3:
            tiles[row * mapCols + col].isAway = true;
            groundType = 0;
            return;
         case 4:
            groundType = 0;
            tiles[row * mapCols + col].cracked = true;
            return;
         case 5:
            fast = false;
            speed = 4;
            boost = 0;
            groundType = 0;
            return;
         case 6:
            boost = 0;
            groundType = 0;
            speed = 5;
            fast = true;
            return;
         case 7:
            groundType = 0;
            // With firePower[6] this tile does nothing beyond resetting groundType.
            if (player.firePower[6] == false) {
               tiles[row * mapCols + col].triggered = true;
               return;
            }
            break;
         case 15:
            // Each of these pickups counts once; a second contact does nothing.
            if (tiles[row * mapCols + col].collected == false) {
               tiles[row * mapCols + col].collected = true;
               tiles[row * mapCols + col].present = false;
               pickupCounts[0]++;
               return;
            }
            break;
         case 16:
            if (tiles[row * mapCols + col].collected == false) {
               tiles[row * mapCols + col].collected = true;
               tiles[row * mapCols + col].present = false;
               pickupCounts[1]++;
               return;
            }
            break;
         case 17:
            if (tiles[row * mapCols + col].collected == false) {
               tiles[row * mapCols + col].collected = true;
               tiles[row * mapCols + col].present = false;
               pickupCounts[2]++;
               return;
            }
            break;
         default:
            if (pickupLocked == false) {
               // Subtraction binds before the shift, so the source x is (|type| - 1) * 16; type 9
               // takes the 16x16 cell at x 128 of the first row of imgMap.
               hintImageTop = Image.createImage(imgMap, Math.abs(tiles[row * mapCols + col].type) - 1 << 4, 0, 16, 16, 0);
               // Types above 17 unlock parts of the level's exit
               if (tiles[row * mapCols + col].type > 17) {
                  // While pickupLocked stays true, the whole default branch is skipped, including
                  // the inventory for types 8 to 14.
                  pickupLocked = true;
                  // Needs level to be at least 1 here, since level 0 would index exits[-1].
                  exits[level - 1].index = level - 1;
                  if (tiles[row * mapCols + col].type == 18) {
                     for (int k = 0; k < exits[level - 1].unlocked.length; k++) {
                        exits[level - 1].unlocked[k] = true;
                     }
                  } else if (tiles[row * mapCols + col].type == 19 || tiles[row * mapCols + col].type == 21) {
                     for (int k = 0; k < 2; k++) {
                        exits[level - 1].unlocked[k] = true;
                     }
                  } else if (tiles[row * mapCols + col].type == 20 || tiles[row * mapCols + col].type == 22) {
                     for (int k = 2; k < exits[level - 1].unlocked.length; k++) {
                        exits[level - 1].unlocked[k] = true;
                     }
                  } else {
                     // Types 18 to 22 are handled above, so this serves the rest; type 23 unlocks
                     // part 0, 24 part 1, 25 part 2 and 26 part 3, then the pattern repeats.
                     exits[level - 1].unlocked[(tiles[row * mapCols + col].type - 3) % 4] = true;
                  }
                  tiles[row * mapCols + col].present = false;
               }
               if (tiles[row * mapCols + col] != null && tiles[row * mapCols + col].type >= 8 && tiles[row * mapCols + col].type <= 14) {
                  // Types 8 to 14 map to slots 0 to 6; the count is raised first and then clamped,
                  // so it never stays above 9.
                  inventory[tiles[row * mapCols + col].type - 8]++;
                  if (inventory[tiles[row * mapCols + col].type - 8] > 9) {
                     inventory[tiles[row * mapCols + col].type - 8] = 9;
                  }
                  tiles[row * mapCols + col].stored = true;
               }
               // A zero cell is skipped when the neighbour loop in isTileOccupied creates tiles.
               levelData[row][col] = 0;
            }
            break;
      }
   }

   private boolean canScrollHorizontally() {
      // Returns false and sets horizontalIdle when, for each direction moved by walking or
      // jumping, the map still has room that way and the player is past the trigger column: x at
      // most 70 going left, x at least 86 going right. With no horizontal movement it also returns
      // false.
      if ((!movingLeft && (!jumpLeft || !jumping) || scrollX < 38)
            && (!movingRight && (!jumpRight || !jumping) || scrollX > -((mapCols << 4) - Screen.width))
            && (!movingLeft && (!jumpLeft || !jumping) || playerX <= 70)
            && (!movingRight && (!jumpRight || !jumping) || playerX >= 86)) {
         horizontalIdle = true;
         return false;
      }
      horizontalIdle = false;
      return true;
   }

   private boolean canScrollVertically() {
      if ((!grabRight && !grabLeft && (!jumping || !rising) || playerY < scrollUpLine && scrollY < 0)
            && ((!jumping || rising) && !falling && !holdRight && !holdLeft || playerY > scrollDownLine && scrollY > -(mapRows * tHeight - bottomLimit))) {
         verticalIdle = true;
         return false;
      }
      verticalIdle = false;
      return true;
   }
}
