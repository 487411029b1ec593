package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMIDlet;
import main.SplashScreen;

public final class GameCanvas extends Canvas {

	/* 游戏的主画布，按状态绘制画面并处理按键 */

	private static byte s_game_type = 0; // 标志回到哪一个状态
	private boolean skipNextKey = false; // 忽略下一次按键
	private int exitChoice; // 退出确认的选项
	/**
	 * State values handled here: 0 splash, 1 title, 2 game, 3 level select, 4 sound, 5 and 6 help
	 * pages, 8 failure dialog, 10 menu, 13 village and shop, 15 cards, 16 exit confirm, 100 final
	 * exit.
	 */
	private byte state = 0; // 状态
	private static boolean running = true; // 为 false 时，下一次按键只恢复音乐
	private static boolean inGame = false; // 在游戏中
	static int level = 0; // 选中的关卡
	static int levelMax = 30; // 可选的最大关卡
	public static byte[] saveData;// 保存数据
	private MenuModel menu; // 游戏菜单
	private ItemEffects item_effects; // 主角身边的道具效果
	private ItemShopPanel item_shop_panel;// 商店类
	private DialogScreen dialogScreen; // 游戏结束页面
	private Image imgPlayerTop = null;
	private Image imgPlayerStill = null;
	static Image[] images;
	private Image imgRunLeft = null;
	private Image imgRunRight = null;
	private Image imgRiseLeft = null;
	private Image imgFallLeft = null;
	private Image imgRiseRight = null;
	private Image imgFallRight = null;
	private Image imgArmorLeft = null;
	private Image imgArmorRight = null;
	private Image imgAttackLeft = null;
	private Image imgAttackRight = null;
	private static Image numberImage = null; // 数字图片
	private Image imgJumpLeft = null;
	private Image imgJumpRight = null;
	private Image imgPlayerDie = null; // 主角死亡图片
	private Image imgReserve = null;
	private static Image imgSparkle = null; // 8帧的道具效果图片
	// 数字图片中各字符的排列顺序
	private static char[] digitChars = { '1', '2', '3', '4', '5',
			'6', '7', '8', '9', '0', '+', '-', '=', '*' };
	static final int levelCount;
	static int[] levelStartRows;
	static String[] levelNames;
	private int dieX; // 主角死亡时的x轴位置
	private int dieY; // 主角死亡时的y轴位置
	// 各种道具的拥有数量
	private static int[] buff = new int[7];
	private byte attackFrame = 0;
	private byte runFrame = 0;
	private byte jumpFrame = 0;
	private byte dieFrame = 0;
	private boolean isAttacking = false;
	static boolean facingLeft = false; // 面向左
	static boolean facingRight = true; // 面向右
	private boolean levelCleared = false;
	private boolean specialSkin = false;
	static boolean skinFall = false;
	static boolean skinRise = false;
	static boolean skinArmor = false;
	private static boolean skinRun = false;
	private boolean jumping = false;
	private boolean dead = false;
	private boolean waitingStart = true;
	private boolean standing = false;
	static boolean eventPending = false;
	private boolean poseLeft = false;
	private boolean poseRight = false;
	static boolean frozen = false;
	private boolean canContinue = false;
	public static boolean soundEnabled = true; // bg音乐开关
	private static boolean gameStarted = false;
	private boolean stageStarted = false;
	private boolean inputLocked = true;
	private MainMIDlet midlet; // 程序的midlet
	static int soundLevel = 8; // 游戏声音等级
	private boolean showNoItem = false; // 显示“无道具”提示
	private byte noItemCounter = 0; // “无道具”提示已显示的帧数
	private SplashScreen splashScreen;
	private VillageMap villageMap;
	static boolean continueRequested;
	static int[] upLimits = new int[7];
	static int[] frames = { 42, 64, 86, 108, 120, 142, 164 };
	private static byte[] buffer = new byte[20];
	private static int bufferBase;
	private CardScreen cardScreen; // 游戏卡牌系统
	private boolean skipAfterSave;
	private boolean mapTipSeen = true;
	private boolean gameTipSeen = true;
	private Image tipImage; // 游戏提示
	private int tipTimer;
	private int tipPage;
	private boolean keysEnabled = true;

	/**
	 * Draws the no-item tip, then the sparkles, then one body pose chosen in the order dead,
	 * standing or frozen, jumping, attacking, running. skipEffects suppresses the tip, the
	 * sparkles and the death animation. Each sheet is a horizontal strip: the clip is one frame
	 * wide and the image is shifted left by frame times frame width. For example, a 200-pixel
	 * five-frame run sheet with runFrame 2 is drawn at x - 80.
	 */
	private void drawPlayer(Graphics graphics, int x, int y, boolean skipEffects) {
		if (showNoItem && !skipEffects) {
			// Near the top, y - 44 would fall above the canvas, so the tip is drawn from y
			// downward instead of above the player.
			if (y <= 24) {
				graphics.setClip(x - 4, y, 80, 20);
				drawOutlinedString(graphics, "\u65e0\u9053\u5177", x - 4, y, 20, 16754432, 16777215);
			} else {
				graphics.setClip(x - 4, y - 44, 80, 20);
				drawOutlinedString(graphics, "\u65e0\u9053\u5177", x - 4, y - 24, 36, 16754432, 16777215);
			}
			// The tip stays for 11 draws: the counter runs from 1 to 11 before it is cleared.
			noItemCounter++;
			if (noItemCounter > 10) {
				showNoItem = false;
				noItemCounter = 0;
			}
		}
		if (!item_effects.hideSparks[0] && !dead && !skipEffects) {
			// The loop stops before the last spark.
			for (int k = 0; k < item_effects.sparks.length - 1; k++) {
				if (item_effects.sparks[k].visible) {
					// The sparkle sheet holds 8 frames side by side, so one frame is width / 8
					// pixels wide.
					graphics.setClip(-5 + item_effects.sparks[k].x, y - 10, imgSparkle.getWidth() / 8, imgSparkle.getHeight());
					graphics.drawImage(imgSparkle, -5 + item_effects.sparks[k].x - item_effects.sparks[k].frame * imgSparkle.getWidth() / 8, y - 10, 20);
				}
			}
		}
		if (facingRight && !dead && !skipEffects) {
			// Spark 3 is drawn again at y - 20 before the loop repeats the same sparks at that
			// height.
			if (item_effects.sparks[3].visible) {
				graphics.setClip(-5 + item_effects.sparks[3].x, y - 20, imgSparkle.getWidth() / 8, imgSparkle.getHeight());
				graphics.drawImage(imgSparkle, -5 + item_effects.sparks[3].x - item_effects.sparks[3].frame * imgSparkle.getWidth() / 8, y - 20, 20);
			}
			for (int k = 0; k < item_effects.sparks.length - 1; k++) {
				if (item_effects.sparks[k].visible) {
					graphics.setClip(-5 + item_effects.sparks[k].x, y - 20, imgSparkle.getWidth() / 8, imgSparkle.getHeight());
					graphics.drawImage(imgSparkle, -5 + item_effects.sparks[k].x - item_effects.sparks[k].frame * imgSparkle.getWidth() / 8, y - 20, 20);
				}
			}
		}
		if (facingLeft && !dead && !skipEffects) {
			if (item_effects.sparks[3].visible) {
				graphics.setClip(-5 + item_effects.sparks[3].x, y - 20, imgSparkle.getWidth() / 8, imgSparkle.getHeight());
				graphics.drawImage(imgSparkle, -5 + item_effects.sparks[3].x - item_effects.sparks[3].frame * imgSparkle.getWidth() / 8, y - 20, 20);
			}
			for (int k = 0; k < item_effects.sparks.length - 1; k++) {
				if (item_effects.sparks[k].visible) {
					graphics.setClip(-5 + item_effects.sparks[k].x, y - 20, imgSparkle.getWidth() / 8, imgSparkle.getHeight());
					graphics.drawImage(imgSparkle, -5 + item_effects.sparks[k].x - item_effects.sparks[k].frame * imgSparkle.getWidth() / 8, y - 20, 20);
				}
			}
		}
		if (!dead && (standing || frozen)) {
			if (!frozen) {
				// Anchor 36 is BOTTOM|LEFT, and the top image's bottom edge meets the still
				// image's top edge.
				graphics.setClip(x + 2, y - imgPlayerStill.getHeight() - imgPlayerTop.getHeight(), imgPlayerTop.getWidth(), imgPlayerTop.getHeight());
				graphics.drawImage(imgPlayerTop, x + 2, y - imgPlayerStill.getHeight(), 36);
			}
			if (!item_effects.hidePlayer[0]) {
				graphics.setClip(x, y - imgPlayerStill.getHeight(), imgPlayerStill.getWidth(), imgPlayerStill.getHeight());
				graphics.drawImage(imgPlayerStill, x, y, 36);
			}
		} else if (!jumping && !dead) {
			if (!isAttacking) {
				// Each active skin flag draws its own layer, and several can be active at once.
				// The method then returns without the plain run frames.
				if (specialSkin) {
					if (skinRun) {
						if (facingLeft) {
							graphics.setClip(x, y - imgRunLeft.getHeight(), imgRunLeft.getWidth() / 5, imgRunLeft.getHeight());
							graphics.drawImage(imgRunLeft, x - runFrame * imgRunLeft.getWidth() / 5, y, 36);
						}
						if (facingRight) {
							graphics.setClip(x, y - imgRunRight.getHeight(), imgRunRight.getWidth() / 5, imgRunRight.getHeight());
							graphics.drawImage(imgRunRight, x - runFrame * imgRunRight.getWidth() / 5, y, 36);
						}
					}
					if (skinArmor) {
						if (facingLeft) {
							graphics.setClip(x, y - imgArmorLeft.getHeight(), imgArmorLeft.getWidth() / 5, imgArmorLeft.getHeight());
							graphics.drawImage(imgArmorLeft, x - runFrame * imgArmorLeft.getWidth() / 5, y, 36);
						}
						if (facingRight) {
							graphics.setClip(x, y - imgArmorRight.getHeight(), imgArmorRight.getWidth() / 5, imgArmorRight.getHeight());
							graphics.drawImage(imgArmorRight, x - runFrame * imgArmorRight.getWidth() / 5, y, 36);
						}
					}
					if (skinRise) {
						if (poseLeft) {
							graphics.setClip(x, y - imgRiseLeft.getHeight(), imgRiseLeft.getWidth() / 5, imgRiseLeft.getHeight());
							graphics.drawImage(imgRiseLeft, x - runFrame * imgRiseLeft.getWidth() / 5, y, 36);
						}
						if (poseRight) {
							graphics.setClip(x, y - imgFallRight.getHeight(), imgRiseRight.getWidth() / 5, imgFallRight.getHeight());
							graphics.drawImage(imgRiseRight, x - runFrame * imgRiseRight.getWidth() / 5, y, 36);
						}
					}
					if (skinFall) {
						if (poseRight) {
							graphics.setClip(x, y - imgRiseRight.getHeight(), imgRiseRight.getWidth() / 5, imgRiseRight.getHeight());
							graphics.drawImage(imgFallRight, x - runFrame * imgRiseRight.getWidth() / 5, y, 36);
						}
						if (poseLeft) {
							graphics.setClip(x, y - imgFallLeft.getHeight(), imgFallLeft.getWidth() / 5, imgFallLeft.getHeight());
							graphics.drawImage(imgFallLeft, x - runFrame * imgRiseRight.getWidth() / 5, y, 36);
						}
					}
					return;
				}
				if (facingLeft) {
					graphics.setClip(x, y - imgRunLeft.getHeight(), imgRunLeft.getWidth() / 5, imgRunLeft.getHeight());
					graphics.drawImage(imgRunLeft, x - runFrame * imgRunLeft.getWidth() / 5, y, 36);
				}
				if (facingRight) {
					graphics.setClip(x, y - imgRunRight.getHeight(), imgRunRight.getWidth() / 5, imgRunRight.getHeight());
					graphics.drawImage(imgRunRight, x - runFrame * imgRunRight.getWidth() / 5, y, 36);
				}
			} else if (isAttacking) {
				if (facingLeft) {
					graphics.setClip(x, y - imgAttackLeft.getHeight(), imgAttackLeft.getWidth() / 5, imgAttackLeft.getHeight());
					graphics.drawImage(imgAttackLeft, x - attackFrame * imgAttackLeft.getWidth() / 5, y, 36);
				}
				if (facingRight) {
					graphics.setClip(x, y - imgAttackRight.getHeight(), imgAttackRight.getWidth() / 5, imgRunRight.getHeight());
					graphics.drawImage(imgAttackRight, x - attackFrame * imgAttackRight.getWidth() / 5, y, 36);
				}
			}
		} else if (jumping && !dead) {
			// Jump sheets have 3 frames. If both facing flags are set, only the right-facing one
			// is drawn.
			if (facingRight) {
				graphics.setClip(x, y - imgJumpRight.getHeight(), imgJumpRight.getWidth() / 3, imgJumpRight.getHeight());
				graphics.drawImage(imgJumpRight, x - jumpFrame * imgJumpRight.getWidth() / 3, y, 36);
				return;
			}
			if (facingLeft) {
				graphics.setClip(x, y - imgJumpLeft.getHeight(), imgJumpLeft.getWidth() / 3, imgJumpLeft.getHeight());
				graphics.drawImage(imgJumpLeft, x - jumpFrame * imgJumpLeft.getWidth() / 3, y, 36);
			}
		} else if (dead && !skipEffects) {
			// 第一次画死亡画面时播放音乐并读取图片
			if (imgPlayerDie == null) {
				// currentFile is set even with sound off, because turning sound on reloads
				// whatever currentFile names.
				SoundPlayer.currentFile = "/mid/8.mid";
				if (soundEnabled) {
					SoundPlayer.setVolume(soundLevel * 12);
					SoundPlayer.load("/mid/8.mid", 1);
					SoundPlayer.play();
				}
				try {
					imgPlayerDie = Image.createImage("/GameImg/zhujue/die.png");
				} catch (IOException e) {
					System.out.println("img_die is not found");
				}
			}
			// The death animation is drawn at dieX and dieY, not at x and y. It has 3 frames.
			graphics.setClip(dieX, dieY - imgPlayerDie.getHeight(), imgPlayerDie.getWidth() / 3, imgPlayerDie.getHeight());
			graphics.drawImage(imgPlayerDie, dieX - dieFrame * imgPlayerDie.getWidth() / 3, dieY, 36);
		}
	}

	// 用数字图片画出字符串，每个字符宽10像素
	public static void drawNumber(Graphics graphics, int x, int y, String text) {
		if (numberImage == null) {
			try {
				numberImage = Image.createImage("/GameImg/shuzi.png");
			} catch (IOException e) {}
		}
		for (int n = 0; n < text.length(); n++) {
			for (int k = 0; k < digitChars.length; k++) {
				if (text.charAt(n) == digitChars[k]) {
					graphics.setClip(x + n * 10, y, 10, 10);
					graphics.drawImage(numberImage, x + n * 10 - k * 10, y, 20);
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
		if (skipNextKey) {
			skipNextKey = false;
			return;
		}
		if (keysEnabled) {
			if (!mapTipSeen && state == 13) {
				// While a tip is up, keys that arrive before tipTimer reaches 10 are swallowed
				// without effect.
				if (tipTimer >= 10) {
					mapTipSeen = true;
					tipTimer = 0;
					tipImage = null;
					return;
				}
			} else if (!gameTipSeen && state == 2) {
				if (tipTimer >= 10) {
					// The game tip has two pages. The first qualifying key moves tipPage from 0 to
					// 1 and shows the second image; the next moves it to 2 and closes the tip.
					tipPage++;
					try {
						tipImage = Image.createImage("/gametip/2.png");
					} catch (IOException e) {
						System.out.println("img_teach is not found");
					}
					if (tipPage > 1) {
						gameTipSeen = true;
						tipImage = null;
					}
					tipTimer = 0;
					return;
				}
			} else {
				// The first key after saving in the shop is dropped.
				if (skipAfterSave) {
					skipAfterSave = false;
					return;
				}
				// Nothing follows this switch, so return, break and break stateSwitch all end the
				// call. The label only matters for leaving from inside the nested key switches.
				stateSwitch: switch (state) {
					case 0:
						splashScreen.keyPressed(keyCode);
						return;
					case 1:
						titleKeyPressed(keyCode);
						return;
					case 2:
						if (inGame) {
							// Game keys pass through only when no start wait, standing, clear,
							// lock or freeze flag is set. The continue check below still runs
							// after gameKeyPressed.
							if (!waitingStart && !standing && !levelCleared && !inputLocked && !frozen) {
								gameKeyPressed(keyCode);
							}
							if (levelCleared && canContinue) {
								continueRequested = true;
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
								// levelMax. For example, level 1 goes to 0 and is set back to 1.
								if (--level <= 1) {
									level = 1;
									break stateSwitch;
								}
								break;
							case 5:
							case 10:
							case 17:
								inGame = false;
								stageStarted = false;
								resetGame();
								break stateSwitch;
							case 6:
							case 14:
								if (++level >= levelMax) {
									level = levelMax;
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
								// the soundLevel * 12 used for the death music.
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
								if (villageMap != null && villageMap.shopOpen) {
									state = 13;
									break stateSwitch;
								}
								if (!gameStarted) {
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
									if (!gameStarted) {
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
						if (dialogScreen != null && dialogScreen.shown) {
							switch (keyCode) {
								case 2:
								case 11:
									dialogScreen.selection = 0;
									break stateSwitch;
								case 5:
								case 10:
								case 17:
									if (dialogScreen.selection == 0) {
										if (SaveManager.hasSave()) {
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
										skipNextKey = true;
										break stateSwitch;
									}
									dialogScreen.close();
									resetGame();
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
							menuKeyPressed(keyCode);
						}
						break;
					case 12:
						return;
					case 13:
						if (villageMap != null) {
							// While the shop is closed, keys go to the village map. When the map
							// reports finished, play starts from a reset.
							if (!villageMap.shopOpen) {
								villageMap.keyPressed(keyCode);
								if (villageMap.finished) {
									state = 2;
									resetGame();
								}
								return;
							}
							// 商店
							if (item_shop_panel != null && villageMap.shopOpen) {
								if (item_shop_panel.soundPage) {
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
											item_shop_panel.soundPage = false;
											break;
										default:
											break;
									}
									break;
								}
								switch (keyCode) {
									case 2:
									case 11:
										if (item_shop_panel.menuActive) {
											item_shop_panel.menuIndex--;
											if (item_shop_panel.menuIndex < 0) {
												// The shop menu wraps within 0 to 3, and the item
												// list wraps within 0 to 6.
												item_shop_panel.menuIndex = 3;
												break stateSwitch;
											}
										}
										break;
									case 4:
									case 13:
										if (!item_shop_panel.confirmingBuy && !item_shop_panel.confirmingSell) {
											if (item_shop_panel.browsing) {
												item_shop_panel.selectedItem--;
												if (item_shop_panel.selectedItem < 0) {
													item_shop_panel.selectedItem = 6;
												}
												item_shop_panel.detailOffset = 0;
												break stateSwitch;
											}
											break;
										}
										// While a buy or sell confirm is open, left and right only
										// move the cursor between -45 and 16. Only -45 makes
										// confirming act.
										item_shop_panel.cursorX = -45;
										break stateSwitch;
									case 5:
									case 10:
									case 17:
										if (item_shop_panel.browsing) {
											if (item_shop_panel.buyMode) {
												if (item_shop_panel.confirmingBuy) {
													// 确认购买：扣除价格并增加道具数量
													if (item_shop_panel.cursorX == -45 && !item_shop_panel.buyBlocked) {
														int money = readMoney(buffer, bufferBase);
														System.out.println("\u539f\u6765\u7684a=" + money);
														System.out.println("\u4ef7\u683c="
																+ Integer.parseInt(item_shop_panel.itemTable[item_shop_panel.selectedItem][2]));
														int remaining = money - Integer.parseInt(item_shop_panel.itemTable[item_shop_panel.selectedItem][2]);
														System.out.println("a=" + remaining);
														writeMoney(buffer, remaining);
														System.out.println(bufferBase);
														for (int k = 0; k < buffer.length; k++) {
															System.out.println("b_score=" + buffer[k]);
														}
														// buff is indexed by selectedItem, so itemTable rows
														// must stay in the same order as buff, indices 0 to
														// 6.
														buff[item_shop_panel.selectedItem]++;
													}
													item_shop_panel.confirmingBuy = false;
													break stateSwitch;
												}
												if (item_shop_panel.browsing && !item_shop_panel.confirmingBuy) {
													// Opening the confirm always places the cursor at
													// -45, so confirming straight away completes the
													// trade.
													item_shop_panel.cursorX = -45;
													item_shop_panel.confirmingBuy = true;
													break stateSwitch;
												}
												break;
											}
											if (item_shop_panel.confirmingSell) {
												// 确认出售：加上价格并减少道具数量
												if (item_shop_panel.cursorX == -45 && !item_shop_panel.sellBlocked) {
													int money = readMoney(buffer, bufferBase);
													System.out.println("\u4ef7\u683c="
															+ Integer.parseInt(item_shop_panel.itemTable[item_shop_panel.selectedItem][3]));
													int total = money + Integer.parseInt(item_shop_panel.itemTable[item_shop_panel.selectedItem][3]);
													System.out.println("a =" + total);
													writeMoney(buffer, total);
													buff[item_shop_panel.selectedItem]--;
												}
												item_shop_panel.confirmingSell = false;
												break stateSwitch;
											}
											if (item_shop_panel.browsing && !item_shop_panel.confirmingSell) {
												item_shop_panel.cursorX = -45;
												item_shop_panel.confirmingSell = true;
												break stateSwitch;
											}
											break;
										}
										if (item_shop_panel.menuIndex == 0 && !item_shop_panel.browsing) {
											item_shop_panel.browsing = true;
											item_shop_panel.menuActive = false;
											item_shop_panel.selectedItem = 0;
											break stateSwitch;
										}
										if (item_shop_panel.menuIndex == 1 && !item_shop_panel.browsing) {
											item_shop_panel.soundPage = true;
											break stateSwitch;
										}
										if (item_shop_panel.menuIndex == 2 && !item_shop_panel.browsing) {
											SaveManager.save(0);
											skipAfterSave = true;
											break stateSwitch;
										}
										if (item_shop_panel.menuIndex == 3 && !item_shop_panel.browsing) {
											// s_game_type records the state to return to when the
											// exit confirm is backed out of.
											s_game_type = state;
											state = 16;
											break stateSwitch;
										}
										break;
									case 6:
									case 14:
										if (!item_shop_panel.confirmingBuy && !item_shop_panel.confirmingSell) {
											if (item_shop_panel.browsing) {
												item_shop_panel.selectedItem++;
												if (item_shop_panel.selectedItem > 6) {
													item_shop_panel.selectedItem = 0;
												}
												item_shop_panel.detailOffset = 0;
												break stateSwitch;
											}
											break;
										}
										item_shop_panel.cursorX = 16;
										break stateSwitch;
									case 8:
									case 12:
										if (item_shop_panel.menuActive) {
											item_shop_panel.menuIndex++;
											if (item_shop_panel.menuIndex > 3) {
												item_shop_panel.menuIndex = 0;
												break stateSwitch;
											}
										}
										break;
									case 16:
										if (item_shop_panel.browsing) {
											if (!item_shop_panel.buyMode) {
												item_shop_panel.buyMode = true;
												break stateSwitch;
											}
											item_shop_panel.buyMode = false;
											break stateSwitch;
										}
										break;
									case 18:
										// Back closes the shop only from the top menu. An open buy
										// confirm is cancelled first. Otherwise back returns to
										// the menu, and once a game has started the panel is
										// released and the game resumes.
										if (!item_shop_panel.browsing) {
											villageMap.shopOpen = false;
										}
										if (item_shop_panel.confirmingBuy) {
											item_shop_panel.confirmingBuy = false;
											item_shop_panel.confirmingSell = false;
											break stateSwitch;
										}
										item_shop_panel.menuActive = true;
										item_shop_panel.browsing = false;
										item_shop_panel.buyMode = true;
										if (gameStarted) {
											waitingStart = false;
											item_shop_panel.release();
											// With item_shop_panel null, the shop branch is
											// skipped until something sets it again.
											item_shop_panel = null;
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
								if (exitChoice == 0) {
									state = 1;
									break stateSwitch;
								}
								state = 100;
								break stateSwitch;
							case 11:
								exitChoice = 0;
								break stateSwitch;
							case 12:
								exitChoice = 1;
								break stateSwitch;
							case 18:
								state = s_game_type;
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
							state = s_game_type;
							return;
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
