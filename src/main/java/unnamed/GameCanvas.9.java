package unnamed;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMIDlet;

public final class GameCanvas extends Canvas {
   private boolean inputLocked = false;
   private byte state = 0;
   private static boolean displayed = true;
   private static boolean gameStarted = false;
   private ItemEffects itemEffects;
   private Image image = null;
   private int playerX = 38;
   private int playerY = 0;
   private int deathX;
   private int deathY;
   private int jumpStep = 0;
   private int jumpHeight = 0;
   private int jumpDelta = 0;
   static int timeLeft = 99;
   private int timerTicks = 0;
   private int ticksPerSecond = 33;
   private byte jumpFrame = 0;
   private byte jumpLevel = 0;
   private byte speed = 4;
   private byte runSpeed = 4;
   private byte walkFrame = 0;
   private byte walkFrameTicks = 0;
   private byte jumpFrameTicks = 0;
   private byte jumpFrameDelay = 2;
   private byte boostTicks = 0;
   private byte boostDelay = 10;
   private byte ladderSpeed = 2;
   private boolean jumping = false;
   static boolean frameBackward = false;
   static boolean frameForward = true;
   private boolean boosted = false;
   private boolean forceAnimate = true;
   private boolean moving = false;
   private boolean leftPressed = false;
   private boolean rightPressed = false;
   private boolean jumpRising = false;
   private boolean finished = false;
   private boolean jumpLeft = false;
   private boolean jumpRight = false;
   private boolean onLadder = false;
   static boolean holdVertical = false;
   static boolean standing = false;
   static boolean ladderCrossing = false;
   private static boolean ladderSideStep = false;
   private boolean idle = false;
   private boolean timeUp = false;
   private boolean timerPaused = true;
   private boolean halted = false;
   static boolean stunned = false;
   private boolean upPressed = false;
   private boolean downPressed = false;
   private boolean upKeyHeld = false;
   private boolean downKeyHeld = false;
   private boolean climbingUp = false;
   private boolean climbingDown = false;
   static boolean cutscene = false;
   public static boolean soundEnabled = true;
   private static boolean timerStopped = false;
   private boolean timerWaiting = true;
   private boolean timeWarning = false;
   private int warningX = ScreenInfo.width;
   private MainMIDlet midlet;
   static int volume = 8;
   static int[] animCounters = new int[7];
   static int[] animPeriods = new int[]{42, 64, 86, 108, 120, 142, 164};
   static boolean animate = true;
   private CardScreen cardScreen;

   public final void keyReleased(int keyCode) {
      if (!this.inputLocked) {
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
               this.upPressed = false;
               this.upKeyHeld = false;
               return;
            case 4:
            case 13:
               // Releasing one direction stops movement only if the opposite direction is not also
               // held.
               if (!this.rightPressed) {
                  this.moving = false;
                  this.speed = 0;
               }

               this.leftPressed = false;
               return;
            case 6:
            case 14:
               if (!this.leftPressed) {
                  this.moving = false;
                  this.speed = 0;
               }

               this.rightPressed = false;
               break;
            case 8:
            case 12:
               this.downPressed = false;
               this.downKeyHeld = false;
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
      if (displayed && gameStarted && !this.halted) {
         // countdown timer
         if (!cutscene && !this.itemEffects.active[6] && !this.itemEffects.active[1]) {
            // timerTicks counts up to ticksPerSecond, then resets on the next tick. With 33 that
            // is 34 ticks per second of timeLeft.
            if (this.timerTicks >= this.ticksPerSecond) {
               this.timerTicks = 0;
               // The tick counter and the warning check below still run while the countdown is
               // paused or stopped. Only the decrement is held back.
               if (!this.finished && !this.timerPaused && !timerStopped && !this.timerWaiting) {
                  --timeLeft;
               }

               // Above 20 seconds the warning is cleared only after warningX has moved past -114,
               // and warningX then returns to the screen width. At 20 or below the warning stays
               // on.
               if (timeLeft > 20) {
                  if (this.warningX < -114) {
                     this.timeWarning = false;
                     this.warningX = ScreenInfo.width;
                  }
               } else {
                  this.timeWarning = true;
               }

               // Clamped at zero. timeUp latches once, so the sound and the saved death position
               // are set a single time.
               if (timeLeft <= 0) {
                  timeLeft = 0;
                  if (!this.timeUp && !this.finished) {
                     // The track is recorded even with sound off. Volume 8 gives 96.
                     SoundPlayer.currentTrack = "/mid/8.mid";
                     if (soundEnabled) {
                        SoundPlayer.setVolume(volume * 12);
                        SoundPlayer.load("/mid/8.mid", 1);
                        SoundPlayer.start();
                     }

                     this.timeUp = true;
                     this.deathX = this.playerX;
                     this.deathY = this.playerY;
                  }
               }
            } else {
               ++this.timerTicks;
            }
         }

         if (animate) {
            // Each counter runs from 0 to its period inclusive, so a period of 42 repeats every 43
            // ticks. Both arrays must have the same length.
            for(int index = 0; index < animCounters.length; ++index) {
               ++animCounters[index];
               if (animCounters[index] > animPeriods[index]) {
                  animCounters[index] = 0;
               }
            }
         }

         if (this.jumping) {
            // Starting a jump cancels any climb.
            if (this.climbingUp || this.climbingDown) {
               this.climbingUp = false;
               this.climbingDown = false;
            }

            switch(this.jumpLevel) {
            case 0:
               this.jumpHeight = 8;
               break;
            case 1:
               this.jumpHeight = 10;
               break;
            case 2:
               this.jumpHeight = 12;
               break;
            default:
               break;
            }

            // This item effect overrides the jump level with the highest height.
            if (this.itemEffects.active[6]) {
               this.jumpHeight = 12;
            }

            // Keeps jumps drifting sideways even after a key release set speed to 0.
            if (this.speed < 2) {
               this.speed = 2;
            }

            if (this.jumpLeft) {
               if (!this.onLadder) {
                  this.playerX -= this.speed;
                  // Each move is applied, then undone in full if the new position is invalid. A
                  // blocked step leaves the player where they were, with no partial move.
                  if (!this.isXPositionValid()) {
                     this.playerX += this.speed;
                  }
               } else {
                  this.playerX -= this.ladderSpeed;
                  if (!this.isXPositionValid()) {
                     this.playerX += this.ladderSpeed;
                  }
               }
            }

            if (this.jumpRight) {
               if (!this.onLadder) {
                  this.playerX += this.speed;
                  if (!this.isXPositionValid()) {
                     this.playerX -= this.speed;
                  }
               } else {
                  this.playerX += this.ladderSpeed;
                  if (!this.isXPositionValid()) {
                     this.playerX -= this.ladderSpeed;
                  }
               }
            }

            // Apex reached: clamp jumpStep so the fall starts from a step of zero and turn the
            // jump downward.
            if (this.jumpStep >= this.jumpHeight) {
               this.jumpRising = false;
               this.jumpStep = this.jumpHeight;
            }

            if (this.jumpRising) {
               // Post-increment: the step uses jumpStep before it grows. With jumpHeight 8 the
               // rise gives 8 (capped to 6), 7 (capped to 6), 6, 5, 4, 3, 2, 1 pixels.
               this.jumpDelta = this.jumpHeight - this.jumpStep++;
               if (this.jumpDelta > 6) {
                  this.jumpDelta = 6;
               }

               // These flags freeze vertical motion, but jumpStep still advances, so the arc keeps
               // its timing.
               if (!ladderCrossing && !standing && !holdVertical) {
                  this.playerY -= this.jumpDelta;
                  if (!this.isYPositionValid()) {
                     this.playerY += this.jumpDelta;
                  }
               }
            } else {
               // Falling mirrors the rise: at the apex jumpStep equals jumpHeight, so the first
               // fall step is 0 and each later one is 1 larger, capped at 6. jumpStep keeps
               // falling below zero, and this block does not end the jump.
               this.jumpDelta = this.jumpHeight - this.jumpStep--;
               if (this.jumpDelta > 6) {
                  this.jumpDelta = 6;
               }

               if (!ladderCrossing && !holdVertical && !standing) {
                  this.playerY += this.jumpDelta;
                  if (!this.isYPositionValid()) {
                     this.playerY -= this.jumpDelta;
                  }
               }
            }

            // With jumpFrameDelay 2, the frame changes every 4th tick. Jump frames clamp to 0..4
            // and do not wrap, unlike walk frames.
            if (this.jumpFrameTicks > this.jumpFrameDelay) {
               if (frameBackward) {
                  --this.jumpFrame;
                  if (this.jumpFrame < 0) {
                     this.jumpFrame = 0;
                  }
               }

               if (frameForward) {
                  ++this.jumpFrame;
                  if (this.jumpFrame > 4) {
                     this.jumpFrame = 4;
                  }
               }

               this.jumpFrameTicks = 0;
            } else {
               ++this.jumpFrameTicks;
            }
         }

         if (this.moving) {
            this.speed = this.runSpeed;
            if (this.leftPressed && !this.onLadder) {
               // This reduces to a jump with a set direction, or being stunned. Then the held key
               // adds nothing, because the jump's own drift above moves the player. On the ground,
               // or in a straight-up jump, the full run speed applies in the else branch.
               if (this.jumping && (!this.jumping || this.jumpLeft || this.jumpRight || stunned)) {
                  if (!cutscene && !stunned && !this.jumpLeft && !this.jumpRight) {
                     if (!cutscene) {
                        --this.playerX;
                     }

                     if (!this.isXPositionValid()) {
                        ++this.playerX;
                     }
                  }
               } else if (!cutscene) {
                  this.playerX -= this.speed;
                  if (!this.isXPositionValid()) {
                     this.playerX += this.speed;
                  }
               }
            }

            if (this.rightPressed && !this.onLadder) {
               if (this.jumping && (!this.jumping || this.jumpLeft || this.jumpRight || stunned)) {
                  if (!cutscene && !stunned && !this.jumpLeft && !this.jumpRight) {
                     ++this.playerX;
                     if (!this.isXPositionValid()) {
                        --this.playerX;
                     }
                  }
               } else if (!cutscene) {
                  this.playerX += this.speed;
                  if (!this.isXPositionValid()) {
                     this.playerX -= this.speed;
                  }
               }
            }
         }

         // walking animation
         if (!this.onLadder && this.moving || this.forceAnimate) {
            if (this.moving || this.forceAnimate) {
               // Walk frames advance every other tick and wrap through 0..4. Left steps the frame
               // backward and right steps it forward.
               if (this.walkFrameTicks > 0) {
                  if (!this.onLadder && this.leftPressed) {
                     --this.walkFrame;
                     if (this.walkFrame < 0) {
                        this.walkFrame = 4;
                     }
                  }

                  if (!this.onLadder && this.rightPressed) {
                     ++this.walkFrame;
                     if (this.walkFrame > 4) {
                        this.walkFrame = 0;
                     }
                  }

                  this.walkFrameTicks = 0;
               } else {
                  ++this.walkFrameTicks;
               }

               // Movement ends only when no direction is held, the frame is back at 0, and no jump
               // is running.
               if (!this.leftPressed && !this.rightPressed && this.walkFrame == 0 && !this.jumping) {
                  this.moving = false;
                  this.speed = 0;
               }
            }
         }

         // ladder movement
         if (this.onLadder && !stunned && !cutscene) {
            if (this.climbingUp && (this.upPressed || this.upKeyHeld)) {
               if (!stunned) {
                  this.playerY -= this.ladderSpeed;
                  if (!this.isYPositionValid()) {
                     this.playerY += this.ladderSpeed;
                  }
               }

               // Climbing up steps the frame backward, and climbing down steps it forward, using
               // the same every-other-tick rate.
               if (this.walkFrameTicks > 0) {
                  --this.walkFrame;
                  if (this.walkFrame < 0) {
                     this.walkFrame = 4;
                  }

                  this.walkFrameTicks = 0;
               } else {
                  ++this.walkFrameTicks;
               }
            }

            if (this.climbingDown && (this.downPressed || this.downKeyHeld)) {
               if (!stunned) {
                  this.playerY += this.ladderSpeed;
                  if (!this.isYPositionValid()) {
                     this.playerY -= this.ladderSpeed;
                  }
               }

               if (this.walkFrameTicks > 0) {
                  ++this.walkFrame;
                  if (this.walkFrame > 4) {
                     this.walkFrame = 0;
                  }

                  this.walkFrameTicks = 0;
               } else {
                  ++this.walkFrameTicks;
               }
            }

            // Sideways moves on a ladder use ladderSpeed, not the run speed.
            if (ladderCrossing || ladderSideStep) {
               if (this.leftPressed) {
                  this.playerX -= this.ladderSpeed;
                  if (!this.isXPositionValid()) {
                     this.playerX += this.ladderSpeed;
                  }

                  if (this.walkFrameTicks > 0) {
                     --this.walkFrame;
                     if (this.walkFrame < 0) {
                        this.walkFrame = 4;
                     }

                     this.walkFrameTicks = 0;
                  } else {
                     ++this.walkFrameTicks;
                  }
               }

               if (this.rightPressed) {
                  this.playerX += this.ladderSpeed;
                  if (!this.isXPositionValid()) {
                     this.playerX -= this.ladderSpeed;
                  }

                  if (this.walkFrameTicks > 0) {
                     ++this.walkFrame;
                     if (this.walkFrame > 4) {
                        this.walkFrame = 0;
                     }

                     this.walkFrameTicks = 0;
                  } else {
                     ++this.walkFrameTicks;
                  }
               }
            }
         }

         if (!this.moving && !this.jumping) {
            if (!this.onLadder) {
               this.walkFrame = 0;
            }

            this.speed = 0;
            if (!this.onLadder && !this.timeUp && !this.forceAnimate) {
               this.idle = true;
            }
         }

         // idle is true only when standing still off a ladder, with time not up and no forced
         // animation.
         if (this.forceAnimate || this.onLadder || this.timeUp || this.moving || this.jumping) {
            this.idle = false;
         }

         // speed boost wears off back to the normal run speed
         if (this.boosted) {
            // With boostDelay 10, runSpeed drops by 1 every 12 ticks. For example, 7 falls to the
            // floor of 4 in 36 ticks, and reaching 4 ends the boost.
            if (this.boostTicks > this.boostDelay) {
               --this.runSpeed;
               if (this.runSpeed <= 4) {
                  this.runSpeed = 4;
                  this.boosted = false;
               }

               this.boostTicks = 0;
               return;
            }

            ++this.boostTicks;
         }
      }
   }

   public final void hideNotify() {
      this.midlet.firstRun = false;
      // tick does nothing while displayed is false. The flag is static, so it is shared by every
      // canvas.
      displayed = false;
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
}
