/*
 * Draws the on-screen effects of seven items and moves each one forward by a single step per call,
 * so animations, countdowns and movements advance at whatever rate the caller invokes drawItem.
 * Each effect keeps its state in seven-slot arrays indexed by item number. The main flags are
 * triggered, meaning the effect is under way, and playing, meaning it is in its animated phase
 * rather than a later countdown or hold. The constructor loads the images once, and drawItem then
 * switches on the index, draws one frame of a horizontal strip through a clip rectangle, and
 * updates the counters. Some effects write outside the class: time up raises GameCanvas.timeLeft,
 * life up raises the life count, and the bomb switches on ItemSlot entries.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// 游戏道具效果 - 处理所有道具触发后的视觉效果显示
public final class ItemEffects {
    Image bombImage = null;                     // 炸弹图片
    private Image bombImageMirror = null;       // 炸弹镜像图片
    private Image timeStopImage = null;         // 冻结图片
    private Image timeUpImage = null;           // 时间加速图片
    Image prayImage = null;                     // 祈祷图片
    private Image hyperImage = null;            // 终极技能图片
    /**
     * Four copies of the rightmost third of hyperImage, indexed 0 to 3 as unrotated, 270, 90 and
     * 180 degrees. drawItem picks one by the side GameCanvas reports: stuckTop, stuckRight,
     * stuckLeft or none.
     */
    private Image[] hyperParts = null;          // 终极技能分图
    private Image demonImage = null;            // 恶魔图片
    private Image lifeUpImage = null;           // 生命增加图片
    Image shotImage = null;                     // 发射图片
    Image shotLeftImage = null;                    // 发射图片（朝左）
	/**
	 * Two frames, loaded from shanshan1.png and shanshan2.png, passed to every Swarm draw call.
	 */
	private Image[] sparkleFrames;              // 闪闪发光效果图片
    /**
     * Six swarms shared between effects. Swarm 0 serves time stop, time up, life up, pray and the
     * rising demon, and swarm 1 the rising demon's right side. Swarms 2 and 3 serve the landed
     * demon, and 4 and 5 the hyper effect. Each effect's cleanup resets the swarms it draws.
     */
    Swarm[] swarms;
    /**
     * Four slots. The bomb effect switches slots 0 and 3 on and sets their x once the shot has
     * fully extended.
     */
    ItemSlot[] itemSlots;                       // 道具信槽
    /**
     * Also the clip height while the demon rises, so it sets how much of the image shows; it stops
     * at the image height.
     */
    int demonRise = 0;                          // 恶魔图显示高度
    /**
     * Not set in this class; the bomb is drawn with its top at shotBaseY minus the shot image
     * height.
     */
    int shotBaseY;                              // 发射行的基准Y坐标
    /**
     * Once shotExtent is full it grows by 6 per call when facing right and shrinks by 6 when
     * facing left, which carries the bomb across the screen.
     */
    int shotOffsetX;                            // X方向偏移量（发射时左右移动用）

// ========== 发射效果相关 ==========
    int shotExtent;                             // 发射扩展长度

    /**
     * After the demon lands, counts calls up to waitLimit (330) before it slides off the bottom;
     * it does not advance while GameCanvas.effectActive is set.
     */
    int waitTicks;                              // 恶魔画面停留时间计数

    /**
     * Not set in this class; the landed demon's bottom edge is drawn at demonBaseY + offsets[6] -
     * 24.
     */
    int demonBaseY;                             // 恶魔基准Y坐标

	/**
	 * Rises from 0 to 11 before shotExtent starts growing on the twelfth call, so the shot waits
	 * eleven calls after it is triggered.
	 */
	private byte shotCounter;                   // 发射延迟计数器
	private byte shotCounterLimit;              // 发射延迟限制
// ========== 特效计数器和控制 ==========
	private byte[] frameCounters;               // 各特效倒计时帧计数器
	/**
	 * Read by cases 1 and 5. A limit of 33 means the counter runs 0 to 33, so one displayed second
	 * lasts 34 calls.
	 */
	private byte[] frameLimits;                 // 各特效倒计时帧限制
	/**
	 * Restored to 20 when it reaches zero, which also ends the time-stop effect.
	 */
	byte timeStopSeconds;                                // 计时
	/**
	 * At 5 or below the hyper part blinks; at zero it is restored to 10 and the effect ends.
	 */
	byte invincibleSeconds;                                // 计时
	/**
	 * Counts the one-point additions to GameCanvas.timeLeft in the time-up effect and returns to 0
	 * after 15.
	 */
	private byte sequenceTicks;                 // 加时次数计数器
	private byte[] animTicks;                   // 动画计数器（每行动画）
	/**
	 * A frame advances on the call after the tick counter passes its limit. With limit 5 the
	 * counter runs 0 to 6, so a frame lasts 7 calls; limit 3 gives 5 calls.
	 */
	private byte[] animTickLimits;              // 动画时间限制（每行动画）
	byte[] animFrames;                          // 动画帧索引（每行动画的当前帧）
	/**
	 * Frames per strip, matching the clip widths in drawItem: cases 1 and 5 clip a third of the
	 * image (3 frames), and cases 2, 3 and 4 clip a quarter (4 frames).
	 */
	private byte[] animFrameCounts;             // 动画总帧数（每行动画）
// ========== 常规状态标志 ==========
	boolean[] finished;                         // 动画/效果完成标志（是否播放完毕）
	/**
	 * Time stop uses this to play its three-frame strip twice; hyper sets it when its strip has
	 * played once.
	 */
	boolean[] secondPass;                          // 第二轮播放 / 播放结束标志
	/**
	 * No code here sets rising or falling to true; it only clears them or hands an effect from
	 * rising to falling. Cases 2, 3, 4 and 6 therefore draw their moving phases only if rising was
	 * set before the call.
	 */
	boolean[] rising;                           // 上升阶段标志
	boolean[] falling;                          // 下坠阶段标志
	boolean[] playing;                          // 特效激活状态标志（是否正在播放）
	/**
	 * Cases 0, 2 and 3 act only when triggered and playing are both true. Cases 1, 4, 5 and 6 keep
	 * working after playing goes false, until they clear triggered themselves.
	 */
	boolean[] triggered;                        // 特效触发标志
	/**
	 * A single flag for all effects. Each running effect writes it on its calls, so effects
	 * running together overwrite each other's value.
	 */
	private boolean sparklesStopped;            // 为 true 时不再生成新的闪光粒子
	/**
	 * Vertical offsets for moving popups and images, one per item. They decrease while an effect
	 * rises, increase while it falls, and go back to 0 when it ends.
	 */
	int[] offsets;                              // 各效果的位置偏移
	/**
	 * Holds the demon reveal for 51 calls once demonRise reaches half the image height minus 20,
	 * then is cleared when the reveal completes.
	 */
	private byte demonCounter;                  // 恶魔图展开等待计数
	private byte demonCounterLimit;             // 恶魔图展开等待限制
	private byte partIndex0;                    // 部分索引0
	/**
	 * Holds 1; with partIndex2 and partIndex3 (2 and 3) it indexes hyperParts, so the 270-degree
	 * copy is drawn when stuck right.
	 */
	private byte partIndex1;                    // 部分索引1
	private byte partIndex2;                    // 部分索引2
	private byte partIndex3;                    // 部分索引3
	private int[] directions;                   // 方向因子 -1、0、1
	/**
	 * Not set true in this class. While it is true the bomb is drawn ahead of the shot, and it is
	 * cleared when the shot leaves the screen.
	 */
	boolean bombDropped;                        // 炸弹是否已投掷
	/**
	 * Number of calls the landed demon stays before it slides away.
	 */
	private int waitLimit;

	/**
	 * Sets the counters, limits and per-item arrays, then loads every image from the resource
	 * paths.
	 */
	public ItemEffects() {
		this.offsets = new int[7];
		this.demonRise = 0;
		this.directions = new int[] { -1, 0, 1 };
		this.waitTicks = 0;
		this.waitLimit = 330;
		this.demonBaseY = 0;
		this.demonCounter = 0;
		this.demonCounterLimit = 50;
		this.shotCounter = 0;
		this.shotCounterLimit = 10;
		this.partIndex0 = 0;
		this.partIndex1 = 1;
		this.partIndex2 = 2;
		this.partIndex3 = 3;
		this.frameCounters = new byte[7];
		// Only a tick limit of 33 matters for the countdowns; the other entries are zero.
		this.frameLimits = new byte[] { 33, 33, 0, 0, 0, 33, 0 };
		this.timeStopSeconds = 20;
		this.invincibleSeconds = 10;
		this.sequenceTicks = 0;
		this.animTicks = new byte[7];
		this.animTickLimits = new byte[] { 5, 5, 5, 5, 3, 5, 0 };
		this.animFrames = new byte[7];
		this.animFrameCounts = new byte[] { 0, 3, 4, 4, 4, 3, 0 };
		this.finished = new boolean[7];
		this.secondPass = new boolean[7];
		this.playing = new boolean[7];
		this.triggered = new boolean[7];
		this.rising = new boolean[7];
		this.falling = new boolean[7];
		// Starts true so that no sparkles spawn until an effect clears it.
		this.sparklesStopped = true;
		this.bombDropped = false;
		if (this.bombImage == null) {
			try {
				this.sparkleFrames = new Image[2];
				for (int i = 0; i < this.sparkleFrames.length; ++i) {
					this.sparkleFrames[i] = Image.createImage(String
							.valueOf("/GameBegin/shanshan").concat(String.valueOf(i + 1))
							.concat(".png"));
				}
				this.bombImage = Image.createImage("/GameItem/daodan.png");
				// The mirrored copy is used for the left-facing bomb.
				this.bombImageMirror = Image.createImage(this.bombImage, 0, 0,
						this.bombImage.getWidth(), this.bombImage.getHeight(), Sprite.TRANS_MIRROR);
				this.timeStopImage = Image.createImage("/GameItem/timestop.png");
				this.timeUpImage = Image.createImage("/GameItem/timeup.png");
				this.prayImage = Image.createImage("/GameItem/pray.png");
				this.hyperImage = Image.createImage("/GameItem/hyper.png");
				this.demonImage = Image.createImage("/GameItem/demon.png");
				this.lifeUpImage = Image.createImage("/GameItem/lifeup.png");
				this.shotImage = Image.createImage("/GameItem/shot.png");
				this.shotLeftImage = Image.createImage("/GameItem/shot1.png");
				// All four parts come from the same rightmost third of the strip and differ only
				// in Sprite transform.
				this.hyperParts = new Image[4];
				// The slice covers x from 2w/3 to w, which is also the last frame of the
				// three-frame hyper strip that case 5 holds on. The rotated parts therefore show
				// the same pixels as the held frame.
				this.hyperParts[0] = Image.createImage(this.hyperImage,
						2 * this.hyperImage.getWidth() / 3, 0, this.hyperImage
								.getWidth() / 3, this.hyperImage.getHeight(), Sprite.TRANS_NONE);
				this.hyperParts[this.partIndex1] = Image.createImage(this.hyperImage,
						2 * this.hyperImage.getWidth() / 3, 0, this.hyperImage
								.getWidth() / 3, this.hyperImage.getHeight(), Sprite.TRANS_ROT270);
				this.hyperParts[this.partIndex2] = Image.createImage(this.hyperImage,
						2 * this.hyperImage.getWidth() / 3, 0, this.hyperImage
								.getWidth() / 3, this.hyperImage.getHeight(), Sprite.TRANS_ROT90);
				this.hyperParts[this.partIndex3] = Image.createImage(this.hyperImage,
						2 * this.hyperImage.getWidth() / 3, 0, this.hyperImage
								.getWidth() / 3, this.hyperImage.getHeight(), Sprite.TRANS_ROT180);
				this.itemSlots = new ItemSlot[4];
				for (int i = 0; i < this.itemSlots.length; ++i) {
					this.itemSlots[i] = new ItemSlot();
				}
			} catch (Exception e) {
				// If any image fails to load, the trace and a message are printed and the fields
				// after it, including hyperParts and itemSlots, stay null. The swarms below are
				// still built because they sit outside the try.
				e.printStackTrace();
				System.out.println("item img is not found");
			}
			this.swarms = new Swarm[6];
			for (int i = 0; i < this.swarms.length; ++i) {
				this.swarms[i] = new Swarm();
			}
		}
	}

    // 绘制道具效果 - 根据道具索引绘制对应的道具效果
    public final boolean drawItem(Graphics g, int x, int y, int itemIndex) {
		// Draws relative to x and y, except for the demon, the landed pray image and the falling
		// popups, which use fixed screen positions. The clip is never restored, so g keeps the
		// last rectangle set here. The method returns true on every path, so an effect's end shows
		// only in its triggered and playing flags.
		switch (itemIndex) {
		case 0: // 炸弹
			if (this.triggered[itemIndex] && this.playing[itemIndex]) {
				// Facing right, the shot strip is drawn in a window at (x, y - 15). Its growing
				// extension pushes the bomb out of the shot's right end.
				if (GameCanvas.facingRight) {
					if (this.bombDropped) {
						// The bomb's clip starts at the shot's right edge, so the bomb appears to
						// slide out of the shot as shotExtent grows.
						g.setClip(x + shotImage.getWidth() + this.shotOffsetX,
								-shotImage.getHeight() + this.shotBaseY,
								bombImage.getWidth(), bombImage.getHeight());
						g.drawImage(bombImage, x + this.shotExtent + this.shotOffsetX,
								-shotImage.getHeight() + this.shotBaseY, Graphics.TOP | Graphics.LEFT);
					}
					g.setClip(x, y - 15, shotImage.getWidth(), shotImage
							.getHeight());
					// The clip limits drawing to a window above y - 15.
					g.drawImage(shotImage, x, y - 15 + shotImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
					// The step of 4 can overshoot the width, so the extent is clamped back before
					// the sideways movement starts.
					if (this.shotExtent >= shotImage.getWidth()) {
						this.shotExtent = shotImage.getWidth();
						this.shotOffsetX += 6;
					} else {
						if (this.shotCounter > this.shotCounterLimit) {
							this.shotExtent += 4;
						} else {
							++this.shotCounter;
						}
						// Example with a shot width of 30: the extent goes 0, 4, ... 28, 32. At 32
						// the slots are activated, the next call clamps it to 30, and shotOffsetX
						// starts moving.
						if (this.shotExtent >= shotImage.getWidth()) {
							this.itemSlots[3].active = true;
							this.itemSlots[0].active = true;
							this.itemSlots[3].x = x;
							this.itemSlots[0].x = x + shotImage.getWidth()
									+ this.shotOffsetX;
						}
					}
				}
				// Mirrors the right-facing branch: the shot comes from shotLeftImage, the bomb
				// clip lies to the left of x, and shotOffsetX falls by 6 per call.
				if (GameCanvas.facingLeft) {
					if (this.bombDropped) {
						g.setClip(x - shotLeftImage.getWidth() + this.shotOffsetX,
							-shotLeftImage.getHeight() + this.shotBaseY,
								bombImageMirror.getWidth(),
							bombImageMirror.getHeight());
						g.drawImage(bombImageMirror, x - this.shotExtent + this.shotOffsetX,
							-shotLeftImage.getHeight() + this.shotBaseY, Graphics.TOP | Graphics.LEFT);
					}
					g.setClip(x, y - 15, shotLeftImage.getWidth(), shotLeftImage
							.getHeight());
					g.drawImage(shotLeftImage, x, y - 15 + shotLeftImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
					if (this.shotExtent >= shotLeftImage.getWidth()) {
						this.shotExtent = shotLeftImage.getWidth();
						this.shotOffsetX -= 6;
					} else {
						if (this.shotCounter > this.shotCounterLimit) {
							this.shotExtent += 4;
						} else {
							++this.shotCounter;
						}
						if (this.shotExtent >= shotImage.getWidth()) {
							this.itemSlots[3].active = true;
							this.itemSlots[0].active = true;
							this.itemSlots[3].x = x;
							this.itemSlots[0].x = x + shotLeftImage.getWidth()
									+ this.shotOffsetX;
						}
					}
				}
				// Both bounds are tested whatever the facing. The effect ends once the bomb's x
				// passes Screen.width on the right, or goes further left than its own width.
				if (x + this.shotExtent + this.shotOffsetX <= Screen.width
						&& x - this.shotExtent + this.shotOffsetX >= -bombImage
								.getWidth()) {
					return true;
				}
				// Every shot counter is reset so that the next trigger starts from an unextended
				// shot at offset 0.
				this.playing[itemIndex] = false;
				this.bombDropped = false;
				this.shotExtent = 0;
				this.shotOffsetX = 0;
				this.shotCounter = 0;
				this.triggered[itemIndex] = false;
			}
			break;
		case 1: // 冻结时间
			if (this.triggered[itemIndex]) {
				if (this.playing[itemIndex]) {
					// sparklesStopped false lets the swarm spawn new sparkles for as long as the
					// animation plays.
					this.sparklesStopped = false;
					// The clip is one frame wide (a third of the strip). Drawing the whole strip
					// shifted left by frame times that width puts the chosen frame in the window,
					// with its bottom at y - 24.
					g.setClip(x, y - 24 - this.timeStopImage.getHeight(),
							this.timeStopImage.getWidth() / 3, this.timeStopImage
									.getHeight());
					g.drawImage(this.timeStopImage, x - this.animFrames[itemIndex]
							* this.timeStopImage.getWidth() / 3, y - 24, Graphics.BOTTOM | Graphics.LEFT);
					this.swarms[0].drawSparkles(g, this.sparkleFrames, x + 2, y - 24
									- this.timeStopImage.getHeight(),
							this.sparklesStopped);
					// A frame lasts 7 calls. The first wrap past frame 2 starts a second pass and
					// the second wrap ends the animation, so it runs 3 frames times 2 passes times
					// 7 calls, which is 42 calls.
					if (this.animTicks[itemIndex] > this.animTickLimits[itemIndex]) {
						++this.animFrames[itemIndex];
						if (this.animFrames[itemIndex] > this.animFrameCounts[itemIndex] - 1) {
							if (!this.secondPass[itemIndex]) {
								this.secondPass[itemIndex] = true;
								this.animFrames[itemIndex] = 0;
							} else {
								this.sparklesStopped = true;
								this.secondPass[itemIndex] = false;
								this.playing[itemIndex] = false;
								this.animFrames[itemIndex] = 0;
							}
						}
						this.animTicks[itemIndex] = 0;
					} else {
						++this.animTicks[itemIndex];
					}
				} else {
					// The number is hidden while GameCanvas.itemSelectMode is set, but the
					// countdown below keeps running.
					if (!GameCanvas.itemSelectMode) {
						// A one-digit value is drawn 5 px further right than a two-digit one.
						if (String.valueOf(this.timeStopSeconds).length() == 2) {
							GameCanvas.drawNumber(g, x + 2, y - 5 - this.timeStopImage
										.getHeight(), String
										.valueOf(this.timeStopSeconds));
						} else {
							GameCanvas.drawNumber(g, x + 7, y - 5 - this.timeStopImage
									.getHeight(), String.valueOf(this.timeStopSeconds));
						}
					}
					// The counter runs 0..33 before firing, so timeStopSeconds drops once every 34 calls.
					// Starting from 20, it shows 20 down to 1.
					if (this.frameCounters[itemIndex] >= this.frameLimits[itemIndex]) {
						--this.timeStopSeconds;
						if (this.timeStopSeconds <= 0) {
							this.timeStopSeconds = 20;
							this.triggered[itemIndex] = false;
							this.swarms[0].reset();
						}
						this.frameCounters[itemIndex] = 0;
					} else {
						++this.frameCounters[itemIndex];
					}
				}
			}
			break;
		case 2: // 时间提升
			if (this.triggered[itemIndex] && this.playing[itemIndex]) {
                // Phase 1 plays the four-frame strip once, taking 4 times 7 calls, which is 28,
                // then sets finished and stops the sparkles.
                if (!this.finished[itemIndex]) {
                    this.sparklesStopped = false;
					g.setClip(x + 2, y - 24 - this.timeUpImage.getHeight(),
							this.timeUpImage.getWidth() / 4, this.timeUpImage
									.getHeight());
					g.drawImage(this.timeUpImage, x + 2 - this.animFrames[itemIndex]
							* this.timeUpImage.getWidth() / 4, y - 24, Graphics.BOTTOM | Graphics.LEFT);
					if (this.animTicks[itemIndex] > this.animTickLimits[itemIndex]) {
						++this.animFrames[itemIndex];
						if (this.animFrames[itemIndex] > this.animFrameCounts[itemIndex] - 1) {
                            this.animFrames[itemIndex] = 0;
                            this.finished[itemIndex] = true;
                            this.sparklesStopped = true;
						}
						this.animTicks[itemIndex] = 0;
					} else {
						++this.animTicks[itemIndex];
					}
                } // end of if (!finished)
                else {
                    // Phase 2: +15 popup rises at the item, then falls on the right side
                    if (this.rising[2]) {
                        GameCanvas.drawNumber(g, x - 2, y - 5 + this.offsets[2] - this.timeUpImage.getHeight(), "+15");
                    }
                    if (this.falling[2]) {
                        GameCanvas.drawNumber(g, Screen.width - 30, y - 5 + this.offsets[2] - this.timeUpImage.getHeight(), "+15");
                    }
                    // The popup rises 4 px per call at the item. Once its top passes -20 it
                    // switches to falling and is redrawn at Screen.width - 30, dropping 5 px per
                    // call.
                    if (this.rising[2]) {
                        this.offsets[2] -= 4;
                        if (y - 5 + this.offsets[2] - this.timeUpImage.getHeight() < -20) {
                            this.falling[2] = true;
                            this.rising[2] = false;
                        }
                    }
                    if (this.falling[2]) {
                        this.offsets[2] += 5;
                    }
                    // Once the popup passes Screen.height - 25 it stops moving, so the test stays
                    // true on later calls. The next 15 calls each add 1 to timeLeft, capped at 99,
                    // which matches the "+15" shown, and the sixteenth call ends the effect.
                    if (y - 5 + this.offsets[2] - this.timeUpImage.getHeight() > Screen.height - 25) {
                        this.falling[2] = false;
                        if (this.sequenceTicks < 15) {
                            ++GameCanvas.timeLeft;
                            if (GameCanvas.timeLeft > 99) {
                                GameCanvas.timeLeft = 99;
                            }
                            ++this.sequenceTicks;
                        } else {
                            this.sequenceTicks = 0;
                            this.playing[itemIndex] = false;
                            this.offsets[2] = 0;
                            this.triggered[itemIndex] = false;
                            this.finished[itemIndex] = false;
                            this.swarms[0].reset();
                        }
                    }
                }
				// Runs on every call of the effect in both phases; the sparkles follow offsets[2]
				// as the popup moves.
				this.swarms[0].drawSparkles(g, this.sparkleFrames, x + 2, y + this.offsets[2] - 24
								- this.timeUpImage.getHeight(),
						this.sparklesStopped);
			}
			break;
		case 3: // 生命恢复
			if (this.triggered[itemIndex] && this.playing[itemIndex]) {
                // Same strip animation as time up, but sparkles are drawn only in this phase.
                // Finishing sets sparklesStopped to false here.
                if (!this.finished[itemIndex]) {
					g.setClip(x, y - 24 - this.lifeUpImage.getHeight(),
							this.lifeUpImage.getWidth() / 4, this.lifeUpImage
									.getHeight());
					g.drawImage(this.lifeUpImage, x - this.animFrames[itemIndex]
							* this.lifeUpImage.getWidth() / 4, y - 24, Graphics.BOTTOM | Graphics.LEFT);
					if (this.animTicks[itemIndex] > this.animTickLimits[itemIndex]) {
						++this.animFrames[itemIndex];
						if (this.animFrames[itemIndex] > this.animFrameCounts[itemIndex] - 1) {
                            this.animFrames[itemIndex] = 0;
                            this.finished[itemIndex] = true;
                            this.sparklesStopped = false;
						}
						this.animTicks[itemIndex] = 0;
					} else {
						++this.animTicks[itemIndex];
					}
					this.swarms[0].drawSparkles(g, this.sparkleFrames, x + 2, y + this.offsets[3] - 24
										- this.prayImage.getHeight(),
								this.sparklesStopped);
                }
                else {
                    // Phase 2: +1 popup rises at the item, then falls in the screen middle
                    if (this.rising[3]) {
                        GameCanvas.drawNumber(g, x - 2, y - 5 + this.offsets[3] - this.timeUpImage.getHeight(), "+1");
                    }
                    if (this.falling[3]) {
                        GameCanvas.drawNumber(g, Screen.width / 2 - 18, y - 5 + this.offsets[3] - this.timeUpImage.getHeight(), "+1");
                    }
                    if (this.rising[3]) {
                        this.offsets[3] -= 4;
                        if (y - 5 + this.offsets[3] - this.timeUpImage.getHeight() < -20) {
                            this.falling[3] = true;
                            this.rising[3] = false;
                        }
                    }
                    if (this.falling[3]) {
                        this.offsets[3] += 5;
                    }
                    // The life popup lands at Screen.height - 16 and applies its change on the
                    // single call that crosses it.
                    if (y - 5 + this.offsets[3] - this.timeUpImage.getHeight() > Screen.height - 16) {
                        this.falling[3] = false;
                        // The life count (GameCanvas.getLifeCount) rises by exactly one per effect,
                        // capped at 9.
                        byte lives = (byte)(GameCanvas.getLifeCount() + 1);
                        if (lives > 9) {
                            lives = 9;
                        }
                        GameCanvas.setLifeCount(lives);
                        this.swarms[0].reset();
                        this.playing[itemIndex] = false;
                        this.offsets[3] = 0;
                        this.triggered[itemIndex] = false;
                        this.finished[itemIndex] = false;
                    }
                }
			}
			break;
		case 4: // 祈祷
			if (this.triggered[itemIndex]) {
				if (this.playing[itemIndex]) {
					this.sparklesStopped = false;
					// While rising, the pray image is drawn at the item; while falling, it is
					// drawn at the fixed x of 10 near the left edge.
					if (this.rising[4]) {
						g.setClip(x + 2, y + this.offsets[4] - 24 - this.prayImage
								.getHeight(), this.prayImage.getWidth() / 4,
								this.prayImage.getHeight());
						g.drawImage(this.prayImage, x + 2 - this.animFrames[itemIndex]
								* this.prayImage.getWidth() / 4, y
								+ this.offsets[4] - 24, Graphics.BOTTOM | Graphics.LEFT);
					}
					if (this.falling[4]) {
						g.setClip(10, y + this.offsets[4] - 24 - this.prayImage
								.getHeight(), this.prayImage.getWidth() / 4,
								this.prayImage.getHeight());
						g.drawImage(this.prayImage, 10 - this.animFrames[itemIndex]
								* this.prayImage.getWidth() / 4, y
								+ this.offsets[4] - 24, Graphics.BOTTOM | Graphics.LEFT);
					}
					// The strip keeps looping after finished is set, because this advance runs
					// either way; finished only gates the movement below.
					if (this.animTicks[itemIndex] > this.animTickLimits[itemIndex]) {
						++this.animFrames[itemIndex];
						if (this.animFrames[itemIndex] > this.animFrameCounts[itemIndex] - 1) {
							this.animFrames[itemIndex] = 0;
							this.finished[itemIndex] = true;
						}
						this.animTicks[itemIndex] = 0;
					} else {
						++this.animTicks[itemIndex];
					}
					if (this.finished[itemIndex]) {
						// The image climbs 4 px per call. Sparkles stop once its top reaches 0,
						// and it switches to falling once its top passes -50, restarting swarm 0
						// for the fall.
						if (this.rising[4]) {
							this.offsets[4] -= 4;
							if (y + this.offsets[4] - 24 - this.prayImage.getHeight() <= 0) {
								this.sparklesStopped = true;
							}
							if (y + this.offsets[4] - 24 - this.prayImage.getHeight() < -50) {
								this.falling[4] = true;
								this.rising[4] = false;
								this.swarms[0].reset();
							}
						}
						if (this.falling[4]) {
							this.sparklesStopped = false;
							this.offsets[4] += 4;
							// Sparkles stop when the top passes Screen.height - 30, 60 px before
							// the effect ends at Screen.height + 30.
							if (y + this.offsets[4] - 24 - this.prayImage.getHeight() > Screen.height - 30) {
								this.sparklesStopped = true;
							}
							if (y + this.offsets[4] - 24 - this.prayImage.getHeight() > Screen.height + 30) {
								this.falling[4] = false;
								this.playing[itemIndex] = false;
								this.offsets[4] = 0;
								this.triggered[itemIndex] = false;
								this.finished[itemIndex] = false;
								this.swarms[0].reset();
							}
						}
					}
				}
				// When the effect ends both flags are false, so these sparkle calls draw nothing
				// afterwards.
				if (this.rising[4]) {
					this.swarms[0].drawSparkles(g, this.sparkleFrames, x + 2, y + 2 + this.offsets[4]
									- 24 - this.prayImage.getHeight(),
									this.sparklesStopped);
				}
				if (this.falling[4]) {
					// 在屏幕左侧 x=11 处绘制闪光粒子
					// The falling sparkles start 5 px above the rising ones, at x = 11.
					this.swarms[0].drawSparkles(g, this.sparkleFrames, 11, y - 5 + this.offsets[4]
									- 24 - this.prayImage.getHeight(),
									this.sparklesStopped);
				} // end of if falling
			}
			break;
		case 5: // 超级技能
			if (this.triggered[itemIndex]) {
				if (this.playing[itemIndex]) {
					this.sparklesStopped = false;
					// The three-frame strip plays once, taking 21 calls, then holds on frame 2 and
					// ends the playing phase.
					if (this.animTicks[itemIndex] > this.animTickLimits[itemIndex]) {
						++this.animFrames[itemIndex];
						if (this.animFrames[itemIndex] > this.animFrameCounts[itemIndex] - 1) {
							// The hyper animation holds on its last frame instead of wrapping, and
							// then hands over to the invincibleSeconds countdown.
							this.animFrames[itemIndex] = (byte) (this.animFrameCounts[itemIndex] - 1);
							this.secondPass[itemIndex] = true;
							this.playing[itemIndex] = false;
						}
						this.animTicks[itemIndex] = 0;
					} else {
						++this.animTicks[itemIndex];
					}
				} else {
					// The countdown drops one second every 34 calls and pauses while
					// GameCanvas.effectActive is set. Uninterrupted, 10 seconds take 340 calls.
					if (!GameCanvas.effectActive) {
						if (this.frameCounters[itemIndex] >= this.frameLimits[itemIndex]) {
							--this.invincibleSeconds;
							if (this.invincibleSeconds <= 0) {
								this.invincibleSeconds = 10;
								this.triggered[itemIndex] = false;
								this.sparklesStopped = true;
								this.animFrames[itemIndex] = 0;
								this.swarms[4].reset();
								this.swarms[5].reset();
							}
							this.frameCounters[itemIndex] = 0;
						} else {
							++this.frameCounters[itemIndex];
						}
					}
				}
				// Drawing follows the update, so on the call where the strip ends, the held part
				// is already drawn in its place.
				if (this.playing[itemIndex]) {
					g.setClip(x - this.hyperImage.getWidth() / 6 + 9, y - 2
							- this.hyperImage.getHeight(), this.hyperImage
							.getWidth() / 3, this.hyperImage.getHeight());
					g.drawImage(this.hyperImage, x - this.hyperImage.getWidth() / 6
							+ 9 - this.animFrames[itemIndex]
							* this.hyperImage.getWidth() / 3, y - 2, Graphics.BOTTOM | Graphics.LEFT);
				} else if (GameCanvas.stuckTop) {
					if (this.invincibleSeconds > 5) {
						g.setClip(x + 1 - this.hyperParts[this.partIndex3]
								.getWidth()
								/ 2
								+ 11, y - 25, this.hyperParts[this.partIndex3]
								.getWidth(),
								this.hyperParts[this.partIndex3].getHeight());
						g.drawImage(this.hyperParts[this.partIndex3], x + 1
										- this.hyperParts[this.partIndex3].getWidth() / 2
										+ 11, y - 25
										+ this.hyperParts[this.partIndex3].getHeight(),
								Graphics.BOTTOM | Graphics.LEFT);
					} else {
						this.sparklesStopped = true;
						// frameCounters[5] is also the countdown tick counter. In the last 5
						// seconds of invincibleSeconds the part is visible 3 calls out of every 5, and the
						// blink freezes while GameCanvas.effectActive holds the counter.
						if (this.frameCounters[itemIndex] % 5 < 3) {
							g.setClip(x + 1 - this.hyperParts[this.partIndex3]
									.getWidth()
									/ 2
									+ 11, y - 25,
									this.hyperParts[this.partIndex3].getWidth(),
									this.hyperParts[this.partIndex3].getHeight());
							g.drawImage(this.hyperParts[this.partIndex3], x + 1
											- this.hyperParts[this.partIndex3].getWidth() / 2
											+ 11, y - 25
											+ this.hyperParts[this.partIndex3].getHeight(),
									Graphics.BOTTOM | Graphics.LEFT);
						}
					}
					// Two swarms flank the item, one on each side, for as long as the hyper effect
					// is triggered.
					this.swarms[4].drawSideSparkles(g, this.sparkleFrames, x - 10, y + 2
							- this.timeStopImage.getHeight() / 2, this.sparklesStopped);
					this.swarms[5].drawSideSparkles(g, this.sparkleFrames, x + 20, y + 2
							- this.timeStopImage.getHeight() / 2, this.sparklesStopped);
				} else if (GameCanvas.stuckRight) {
					if (this.invincibleSeconds > 5) {
						g.setClip(x - this.hyperParts[this.partIndex1].getWidth() / 2
								+ 5, y + 19 - this.hyperParts[this.partIndex1]
								.getHeight(),
								this.hyperParts[this.partIndex1].getWidth(),
								this.hyperParts[this.partIndex1].getHeight());
						g.drawImage(this.hyperParts[this.partIndex1], x + 5
										- this.hyperParts[this.partIndex1].getWidth() / 2, y + 19,
								Graphics.BOTTOM | Graphics.LEFT);
					} else {
						this.sparklesStopped = true;
						if (this.frameCounters[itemIndex] % 5 < 3) {
							g.setClip(x - this.hyperParts[this.partIndex1].getWidth()
									/ 2 + 5, y + 19
									- this.hyperParts[this.partIndex1].getHeight(),
									this.hyperParts[this.partIndex1].getWidth(),
									this.hyperParts[this.partIndex1].getHeight());
							g.drawImage(this.hyperParts[this.partIndex1], x + 5
											- this.hyperParts[this.partIndex1].getWidth() / 2, y + 19,
									Graphics.BOTTOM | Graphics.LEFT);
						}
					}
					this.swarms[4].drawSideSparkles(g, this.sparkleFrames, x + 8, y + 2
							- this.timeStopImage.getHeight() / 2, this.sparklesStopped);
					this.swarms[5].drawSideSparkles(g, this.sparkleFrames, x + 9, y + 2
							- this.timeStopImage.getHeight() / 2, this.sparklesStopped);
				} else if (GameCanvas.stuckLeft) {
					if (this.invincibleSeconds > 5) {
						g.setClip(x, y + 19 - this.hyperParts[this.partIndex2].getHeight(),
								this.hyperParts[this.partIndex2].getWidth(),
								this.hyperParts[this.partIndex2].getHeight());
						g.drawImage(this.hyperParts[this.partIndex2], x, y + 19,
								Graphics.BOTTOM | Graphics.LEFT);
					} else {
						this.sparklesStopped = true;
						if (this.frameCounters[itemIndex] % 5 < 3) {
							g.setClip(x, y + 19 - this.hyperParts[this.partIndex2]
									.getHeight(),
									this.hyperParts[this.partIndex2].getWidth(),
									this.hyperParts[this.partIndex2].getHeight());
							g.drawImage(this.hyperParts[this.partIndex2], x, y + 19,
									Graphics.BOTTOM | Graphics.LEFT);
						}
					}
					this.swarms[4].drawSideSparkles(g, this.sparkleFrames, x, y + 2
							- this.timeStopImage.getHeight() / 2, this.sparklesStopped);
					this.swarms[5].drawSideSparkles(g, this.sparkleFrames, x + 1, y + 2
							- this.timeStopImage.getHeight() / 2, this.sparklesStopped);
				} else {
					if (this.invincibleSeconds > 5) {
						g.setClip(x - this.hyperParts[0].getWidth() / 2 + 12, y - 2
								- this.hyperParts[0].getHeight(),
								this.hyperParts[0].getWidth(), this.hyperParts[0]
										.getHeight());
						g.drawImage(this.hyperParts[0], x - this.hyperParts[0]
										.getWidth()
										/ 2 + 12, y - 2, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						this.sparklesStopped = true;
						if (this.frameCounters[itemIndex] % 5 < 3) {
							g.setClip(x - this.hyperParts[0].getWidth() / 2 + 12, y - 2
									- this.hyperParts[0].getHeight(),
									this.hyperParts[0].getWidth(), this.hyperParts[0]
											.getHeight());
							g.drawImage(this.hyperParts[0], x - this.hyperParts[0]
											.getWidth()
											/ 2 + 12, y - 2, Graphics.BOTTOM | Graphics.LEFT);
						}
					}
					this.swarms[4].drawSideSparkles(g, this.sparkleFrames, x - 10, y + 2
										- this.timeStopImage.getHeight() / 2, this.sparklesStopped);
					this.swarms[5].drawSideSparkles(g, this.sparkleFrames, x + 20, y + 2
										- this.timeStopImage.getHeight() / 2, this.sparklesStopped);
				}
			}
			break;
		case 6: // 恶魔
			if (this.triggered[itemIndex]) {
				if (this.playing[itemIndex]) {
					this.sparklesStopped = false;
					// The clip's bottom stays at Screen.height / 2 + offsets[6] while its top
					// moves up with demonRise, so the demon emerges upward from that line.
					if (this.rising[6]) {
						g.setClip(19 + Screen.width / 2 - this.demonImage.getWidth() / 2,
								Screen.height / 2 + this.offsets[6] - this.demonRise,
								this.demonImage.getWidth(), this.demonRise);
						// Centred on x, the image sits 19 px right of the screen middle.
						g.drawImage(this.demonImage, 19 + Screen.width / 2,
								Screen.height / 2 + this.offsets[6] + this.demonImage.getHeight() / 2 - this.demonRise,
								Graphics.HCENTER | Graphics.VCENTER); // 居中
					}
					if (this.falling[6]) {
						g.setClip(-this.demonImage.getWidth() / 2 - 10,
								this.demonBaseY + this.offsets[6] - 24 - this.demonImage.getHeight(),
								this.demonImage.getWidth(), this.demonImage
										.getHeight());
						g.drawImage(this.demonImage, -this.demonImage.getWidth() / 2 - 10,
								this.demonBaseY + this.offsets[6] - 24, Graphics.BOTTOM | Graphics.LEFT);
					}
					// Example with an image height of 100: demonRise grows by 4 to 32 (no longer
					// below 30), waits 51 calls, then grows by 8 to 104. The next call clamps it
					// to 100 and sets finished.
					if (this.demonRise >= this.demonImage.getHeight()) {
						this.demonRise = this.demonImage.getHeight();
						this.demonCounter = 0;
						this.finished[itemIndex] = true;
					} else if (this.demonRise < this.demonImage.getHeight() / 2 - 20) {
						this.demonRise += 4;
					} else if (this.demonCounter > this.demonCounterLimit) {
						this.demonRise += 8;
					} else {
						++this.demonCounter;
					}
					if (this.finished[itemIndex]) {
						// Once revealed, the demon climbs 8 px per call. Sparkles stop when its
						// top reaches 0, and when it is fully above the screen it switches to
						// falling and resets the rising swarms 0 and 1.
						if (this.rising[6]) {
							this.offsets[6] -= 8;
							if (Screen.height / 2 + this.offsets[6] - this.demonRise <= 0) {
								this.sparklesStopped = true;
							}
							if (Screen.height / 2 + this.offsets[6] - this.demonRise < -this.demonImage.getHeight()) {
								this.falling[6] = true;
								this.rising[6] = false;
								this.swarms[0].reset();
								this.swarms[1].reset();
							}
						}
						if (this.falling[6]) {
							this.sparklesStopped = false;
							// The falling demon comes down at the left edge, half off screen at x
							// = -w/2 - 10, 4 px per call. Playing ends when its top reaches y = 0.
							if (this.demonBaseY + this.offsets[6] - 24 - this.demonImage.getHeight() >= 0) {
								// Top of image is at or below Y=0, animation complete
								this.playing[itemIndex] = false;
							} else {
								this.offsets[6] += 4;
							}
						}
					}
				} // end of if playing
				else {
					// Landed phase: the demon stays drawn with side sparkles from swarms 2 and 3
					// until the wait below runs out.
					if (this.falling[6]) {
						this.sparklesStopped = false;
						this.swarms[2].drawSideSparkles(g, this.sparkleFrames,
										this.demonImage.getWidth() / 2 - 24,
										this.demonBaseY + this.offsets[6] - 24
												- this.demonImage.getHeight() + 13,
										this.sparklesStopped);
						this.swarms[3]
								.drawSideSparkles(g, this.sparkleFrames, this.demonImage.getWidth()
														/ 2 + 2 - 24,
										this.demonBaseY + this.offsets[6] - 24
												- this.demonImage.getHeight() + 13,
										this.sparklesStopped);
						g.setClip(-this.demonImage.getWidth() / 2 - 10,
							this.demonBaseY + this.offsets[6] - 24 - this.demonImage.getHeight(),
								this.demonImage.getWidth(), this.demonImage
										.getHeight());
						g.drawImage(this.demonImage, -this.demonImage.getWidth() / 2 - 10,
							this.demonBaseY + this.offsets[6] - 24, Graphics.BOTTOM | Graphics.LEFT);
					}
					if (!GameCanvas.effectActive) {
						// After 330 calls, not counting those while effectActive is set, the demon
						// slides down 4 px per call. Once its top passes Screen.height the effect
						// clears its flags, waitTicks and swarms 0 to 3.
						if (this.waitTicks >= this.waitLimit) {
							this.waitTicks = this.waitLimit;
							this.offsets[6] += 4;
							this.sparklesStopped = true;
							if (this.demonBaseY + this.offsets[6] - 24 - this.demonImage.getHeight() > Screen.height) {
								this.falling[6] = false;
								this.playing[itemIndex] = false;
								this.offsets[6] = 0;
								this.triggered[itemIndex] = false;
								this.finished[itemIndex] = false;
								this.waitTicks = 0;
								for (int k = 0; k < 4; ++k) {
									this.swarms[k].reset();
								}
							}
						} else {
							++this.waitTicks;
						}
					}
				}
				// Rising sparkles are drawn on both sides of the image and follow offsets[6] as it
				// climbs.
				if (this.rising[6]) {
					this.swarms[0].drawSparkles(g, this.sparkleFrames,
								19 + Screen.width / 2 - this.demonImage.getWidth() / 2,
								Screen.height / 2 + this.offsets[6] + 40
										- this.demonImage.getHeight() / 2,
								this.sparklesStopped);
					this.swarms[1].drawSparkles(g, this.sparkleFrames,
								19 + Screen.width / 2 + this.demonImage.getWidth()
										/ 2 - 11, Screen.height / 2
										+ this.offsets[6] + 40 - this.demonImage.getHeight() / 2,
								this.sparklesStopped);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

}
