/*
 * Runs an endless side-scrolling runner scene plus its start menu, shop and purchase dialog in one
 * state object. enter() loads saved items and calls init(), which rebuilds the scenery lists, gem
 * groups, player and sounds for either the menu or a run, depending on isShowMenu. Each frame,
 * process() advances the timers, player and scrolling in runMap(), and draw() paints the layers.
 * drawHouse() also lands the player, respawns ground pieces and detects death. onTouch() sends
 * input to whichever overlay is open first. Item counts, coins and purchase flags live in static
 * fields that set_道具() and get_道具() copy to and from SharedPreferences.
 */
package st;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;

import effect.Effect;

import java.io.IOException;
import java.util.Vector;

import me.garvarel.MyActivity;
import me.garvarel.MyKeyListener;
import me.garvarel.R;

import tools.ImageButton;
import tools.Spacer;

public class St_Game extends State implements MyKeyListener {


	/**
	 * Chooses between menu mode and play mode; init(), draw(), drawUi() and onTouch() all branch
	 * on it, so it must be set before init() is called.
	 */
	public static boolean isShowMenu = true;

	/**
	 * Stock counts of the two usable items; touchItem spends one to add 5 to the matching
	 * item_time_ countdown below.
	 */
	public static int item_飞行 = 0;
	public static int item_磁铁 = 0;
	/**
	 * Seconds left on each active item, counted down in whole seconds by runMap() and persisted
	 * under keys "22" and "33".
	 */
	public static int item_time_飞行时间 = 0;
	public static int item_time_磁铁时间 = 0;

	/**
	 * While false, runMap() stops the item countdowns; it is cleared on death and set again by
	 * init() or a revive.
	 */
	public static boolean is_run = true;

	/**
	 * Start of the current countdown second in milliseconds; process() keeps resetting it while
	 * the game is frozen.
	 */
	public static long begintime = 0;

	/**
	 * Set in enter() so that static callbacks such as SMS_end can reach the live player and
	 * ground.
	 */
	public static St_Game game = null;

	public static SharedPreferences str_道具;

	public static final String str_保存 = "garvarel";

	public static final String USER_道具 = "userItem";
	/**
	 * Pairs of frames: button i uses menuImg[i] as its first frame and menuImg[i + 4] as its
	 * second, so the first four entries are the buttons' first frames.
	 */
	public static final int menuImg[] = { R.drawable.k1, R.drawable.k2, R.drawable.k3,
			R.drawable.k4, R.drawable.k11, R.drawable.k12, R.drawable.k13,
			R.drawable.k14, };
	Spacer spacerMenu = Spacer.getSpacer();
	/**
	 * One of the menu_ constants below; drawMenu() animates the slide-in or slide-out according to
	 * it.
	 */
	int menuSt;
	public static final int menu_无 = 0;
	public static final int menu_离开 = 1;
	public static final int menu_进入 = 2;
	ImageButton menuButton[];
	/**
	 * How far the two menu panels have slid in, in pixels; both move by 50 per frame and are
	 * clamped between 0 and the image width.
	 */
	float menu0x;
	float menu1x;
	/**
	 * Button picked during slide-out; drawMenu() acts on it once menu1x reaches 0.
	 */
	int menuId;
	private static int gold_num = 0;


	public static int score = 0;
	/**
	 * Distance run, raised by mapSpeed each frame in runMap(); it drives level changes through
	 * instanceData.
	 */
	public static int instance = 0;

	/**
	 * Index into instanceData of the next speed-up threshold; init() resets it to 0.
	 */
	public static int level = 4;
	int laterTime;
	/**
	 * Scroll speed in pixels per frame, shared by the ground, towers, boards and gem groups.
	 */
	public static int mapSpeed = 12;
	/**
	 * Distance thresholds: passing instanceData[level] raises the level and the speed.
	 */
	public static final int instanceData[] = { 5000, 10000, 20000, 30000,
			50000, 100000 };


	private static boolean is_注册 = false;
	private static boolean is_第一次玩 = true;

	private static boolean is_首充 = false;
	private static boolean is_复活 = false;

	public static int highScore;
	public static int highInstance;

	/**
	 * Only in play mode: current distance and score at the top left, best values at the bottom
	 * right.
	 */
	public void drawUi() {

		if (!isShowMenu) {
			drawImage(R.drawable.scoremenu, 5, 5, 20, 0);
			drawImgNum(R.drawable.num2, instance, 105, 15, (byte) 20);
			drawImgNum(R.drawable.num1, score, 105, 58, (byte) 20);

			drawImage(R.drawable.hscoremenu, SCREEN_WIDTH - 5,
					SCREEN_HEIGHT - 5, 40, 0);
			drawImgNum(R.drawable.num2, highInstance, 700, 399, (byte) 20);
			drawImgNum(R.drawable.num1, highScore, 700, 442, (byte) 20);
		}
	}

	/**
	 * Slides the panel menu0 in from the right edge and menu1 in from the left, then places the
	 * four buttons on menu1's edge.
	 */
	public void drawMenu() {

		int img;
		img = R.drawable.menu0;
		drawImage(img, SCREEN_WIDTH - menu0x, 0, 20, 0);
		int tx = getImage(img).getWidth();
		img = R.drawable.menu1;

		drawImage(img, menu1x, 0, 24, 0);

		for (int i = 0; i < menuButton.length; i++) {
			// Buttons follow menu1's right edge at 280 px inside it, stacked 79 px apart: y = 150,
			// 229, 308 and 387.
			menuButton[i].setButton(menu1x - 280, (150 + (i * (209 - 130))));
			menuButton[i].draw();
		}
		// 无 pulses the start prompt, 进入 slides the panels in, and 离开 slides them out and then runs
		// the chosen action.
		switch (menuSt) {
		case menu_无:
			// spacerMenu.frame is used as the alpha, so the start prompt fades in and out; alpha
			// is set back to 255 before the title.
			p.setAlpha(spacerMenu.frame);
			spacerMenu.isTurn(10, 0, 255);

			drawImage(R.drawable.start, SCREEN_WIDTH_H, 100, 3, 0);
			p.setAlpha(255);
			drawImage(R.drawable.title, SCREEN_WIDTH_H, 150, 3, 0);
			break;
		case menu_进入:
			menu0x += 50;
			if (menu0x == 100) {
				System.out.println("11111111111111");
			}
			// Once menu0 is fully out, laterTime counts frames, and menu1 starts only on the 11th
			// frame after that.
			if (menu0x > tx) {
				menu0x = tx;
				laterTime++;
				if (laterTime > 10) {

					img = R.drawable.menu1;
					int t = getImage(img).getWidth();
					menu1x += 50;
					// menu1x starts at 0 and moves by 50, so it equals 50 only on its first step,
					// and the sound plays once per slide-in.
					if (menu1x == 50) {
						sound_play(R.raw.menu1);
					}
					if (menu1x > t)
						menu1x = t;
				}
			}
			drawShopButton(660, 60);
			break;
		case menu_离开:
			menu0x -= 50;
			if (menu0x < 0)
				menu0x = 0;
			menu1x -= 50;
			// The actions run only after menu1 has fully retracted; the state stays 离开, so this
			// switch runs again on each later frame until something changes the state.
			if (menu1x < 0) {
				menu1x = 0;
				switch (menuId) {
				case 0:
					// isShowMenu must be false before init(), or init() would build the menu again
					// instead of a run.
					isShowMenu = false;
					init();
					break;
				case 1:
					isShowHelp = true;
					break;
				case 2:
					isShowAbout = true;
					break;
				case 3:
					MyActivity.context.gameExit();
					menuId = -1;
					break;
				}
			}
			break;
		}
	}

	/**
	 * Entering resets laterTime so that menu1's delay starts over each time the menu opens.
	 */
	public void setMenuSt(int menuSt) {
		switch (menuSt) {
		case menu_进入:
			laterTime = 0;
			sound_play(R.raw.menu0);
			break;
		}

		this.menuSt = menuSt;
	}

	public void drawInstance() {

	}

	/**
	 * Only counts during a run. The level rises at most once per call and stops at the last index:
	 * from level 0, passing 5000 sets level 1 and mapSpeed 14; after five raises, level 5 and
	 * mapSpeed 22 stay fixed.
	 */
	public static void addInstance(int instance) {

		if (!isShowMenu) {
			St_Game.instance += instance;
			if ((St_Game.instance >= instanceData[level])
					&& (level < (instanceData.length - 1))) {
				mapSpeed += 2;
				level++;
				Effect.addEffect((byte) 1, SCREEN_WIDTH_H, 350, false);
				sound_play(R.raw.speedup);

			}

			if (highInstance < St_Game.instance) {
				highInstance = St_Game.instance;
			}
		}

	}

	public St_Game() {
	}

	/**
	 * Also raises highScore the moment the score passes it.
	 */
	public static void addScore(int score) {
		St_Game.score += score;
		if (highScore < St_Game.score) {
			highScore = St_Game.score;
		}
	}

	int towerw;

	/**
	 * A row of collectible gems placed from x; the group's own x moves with mapSpeed, and the
	 * outer runGems() uses it to recycle the group once it is off screen.
	 */
	class Gems {
		Vector<Gem> vGem;
		float x;
		float Gemsw;
		float Spacing = 50;
		float posy = 280;
		public static final byte GEMSTYPE_直线 = 0;
		public static final byte GEMSTYPE_八字 = 1;
		public static final byte GEMSTYPE_梯形 = 2;
		int nums;
		int gemsType;

		/**
		 * The gems start Spacing (50) px apart; Gemsw is the group's total width, which the next
		 * group is placed after.
		 */
		public Gems(float x, int nums, int gemsType) {
			vGem = new Vector<Gem>();
			this.x = x;
			Gem gem;
			switch (gemsType) {
			case GEMSTYPE_直线:

				this.posy = 280;
				for (int i = 0; i < nums; i++) {
					// nextInt(100) > 10 holds for 89 of 100 values, so about 89% of straight-line
					// gems are type 0 and 11% type 1.
					gem = new Gem(-mapSpeed, (byte) (nextInt(100) > 10 ? 0 : 1));
					gem.x = Spacing * i + x;
					gem.y = posy;
					vGem.add(gem);
				}
				Gemsw = Spacing * nums;
				break;
			case GEMSTYPE_八字:

				// The first half climbs 50 px per gem from y 280. With nums 6, the y values are
				// 280, 230, 180.
				for (int i = 0; i < nums / 2; i++) {
					gem = new Gem(-mapSpeed, (byte) nextInt(2));
					gem.x = Spacing * i + x;
					gem.y = posy - Spacing * i;
					vGem.add(gem);
				}
				for (int i = nums / 2; i < nums; i++) {
					gem = new Gem(-mapSpeed, (byte) nextInt(2));
					gem.x = Spacing * i + x;
					// The second half starts level with the last gem of the first half and falls
					// back down: 180, 230, 280 for nums 6. The width is still 50 × nums, which is
					// 300.
					gem.y = vGem.elementAt(nums / 2 - 1).y + Spacing
							* (i - nums / 2);
					vGem.add(gem);
				}
				Gemsw = Spacing * nums;
				break;
			case GEMSTYPE_梯形:
				break;
			}
		}

		public void drawGems() {
			for (int i = 0; i < vGem.size(); i++) {

				Gem gem = vGem.elementAt(i);
				gem.drawGem();

			}
		}


		/**
		 * Moves each gem, collects those that reach the player (adding their score and a burst
		 * effect), and shifts the group's x by the current mapSpeed.
		 */
		public void runGems() {

			for (int i = 0; i < vGem.size(); i++) {

				Gem gem = vGem.elementAt(i);
				gem.gemMove();
				if (gem.isCanRemove(player)) {

					St_Game.addScore(gem.score);
					Effect.addEffect((byte) 0, gem.x, gem.y, false);
					// i-- so that the gem after it is not skipped (and left standing) this frame.
					vGem.remove(i--);
				} else {
					// With the magnet active, try ever wider pull ranges until one catches the gem
					if (item_time_磁铁时间 > 0) {
						if (gem.isCanRemove_move50(player)) {

						} else if (gem.isCanRemove_move100(player)) {

						} else if (gem.isCanRemove_move150(player)) {

						} else if (gem.isCanRemove_move200(player)) {

						}
					}
				}
			}
			x -= mapSpeed;

		}

	}

	Vector<Map> map_backHill = new Vector<Map>();
	private int backHillw;

	/**
	 * backHillw is updated to each new hill's width, so later positions use the real width.
	 */
	private void addMap_backHill(float x) {

		Map map = new Map(x, SCREEN_HEIGHT, -1, R.drawable.hill);
		backHillw = map.w;
		map_backHill.add(map);

	}

	/**
	 * When a hill has scrolled a full width off the left, a new one is placed right after the last
	 * hill, and the old one is removed.
	 */
	private void drawMap_backHill() {

		for (int i = 0; i < map_backHill.size(); i++) {
			Map map = map_backHill.elementAt(i);
			if (map.x <= -backHillw) {
				addMap_backHill(map_backHill.elementAt(map_backHill.size() - 1).x
						+ backHillw);

				map_backHill.remove(map);

			}

		}
		for (int i = 0; i < map_backHill.size(); i++)
			map_backHill.elementAt(i).drawMap((byte) 36);
	}

	Vector<Map> map_tree = new Vector<Map>();
	private int treew;

	private void addTree(float x) {

	}

	private void drawTree() {
		for (int i = 0; i < map_tree.size(); i++) {
			Map map = map_tree.elementAt(i);
			if (map.x <= -treew) {
				map_tree.remove(map);

				addTree(map_tree.elementAt(map_tree.size() - 1).x + treew
						+ nextInt(SCREEN_WIDTH));

			}

		}
		for (int i = 0; i < map_tree.size(); i++)
			map_tree.elementAt(i).drawMap((byte) 36);
	}

	Vector<Map> map_tower = new Vector<Map>();

	private void addTower(float x) {
		System.out.println("增加的树的坐标" + x);
		Map map = new Map(x, SCREEN_HEIGHT, -(mapSpeed), R.drawable.h2);
		towerw = map.w;
		System.out.println(towerw);
		map_tower.add(map);
	}

	private void drawTower() {

		for (int i = 0; i < map_tower.size(); i++)
			map_tower.elementAt(i).drawMap((byte) 33);
	}

	Vector<Map> map_board = new Vector<Map>();

	private void addBoard(float x) {
		Map map = new Map(x, 0, (-(mapSpeed)), R.drawable.h3);
		map_board.add(map);
	}

	private void drawBoard() {

		for (int i = 0; i < map_board.size(); i++)
			map_board.elementAt(i).drawMap((byte) 17);
	}


	public static final int[] imgHouse = { R.drawable.h1_1, R.drawable.h1_2,
			R.drawable.h1_3 };


	Vector<Map> map_house = new Vector<Map>();
	private int map_housew;
	int bigHouseCd;

	private void addHouse(float x) {

		Map map = new Map(x, (SCREEN_HEIGHT - 60), -(mapSpeed),
				imgHouse[nextInt(imgHouse.length)]);
		map_housew = map.w;
		map.is_复活用陆地 = false;
		map_house.add(map);
	}

	/**
	 * Runs the ground logic as well as the drawing: landing, recycling and spawning of pieces, the
	 * flight height cap and the fall-to-death check.
	 */
	private void drawHouse() {

		// Counts down once per drawn frame; while it is above 0, the short-gap and tower sections
		// below are not chosen.
		if (bigHouseCd > 0)
			bigHouseCd--;

		boolean isLand = false;

		// Landing on any piece snaps the player to y 325 and stops the fall; isLand then skips the
		// falling code below.
		for (int i = 0; i < map_house.size(); i++) {
			Map map = map_house.elementAt(i);
			if (map.isTouchLand(player)) {
				player.y = 325;
				player.toStopState();
				isLand = true;
			}

		}
		for (int i = 0; i < map_house.size(); i++) {
			Map map = map_house.elementAt(i);
			// A piece is recycled only after it is 20 px further than its own width past the left
			// edge.
			if (map.x <= (-map_housew - 20)) {

				// Filler pieces laid after a revive are removed without spawning a follow-up. New
				// pieces are placed after the last entry of map_house, which after a revive is the
				// last filler piece.
				if (!map.is_复活用陆地) {
					if (!isShowMenu) {
						// On the menu the ground is always continuous. In a run, rand picks the
						// next section, measured from the last piece's right edge (lastx + width).
						int rand = nextInt(100);
						// 10% chance of a gap of 200 + level × 20 px (240 at level 2). If the
						// cooldown is still running, the else-if below also fails, and the piece
						// is placed directly after the last one.
						if (rand < 10 && bigHouseCd <= 0) {
							addHouse(map_house.elementAt(map_house.size() - 1).x
									+ map_housew + 200 + level * 20);
						} else if (rand >= 10 && rand < (25 + level * 5)) {
							float lastx = map_house.elementAt(
									map_house.size() - 1).x;
							// From level 3, a coin flip puts a board 150 + level × 50 px past the
							// last piece, with the next piece 180 px beyond it.
							if (nextInt(2) == 0 && level > 2) {

								addBoard(lastx + map_housew + 150
										+ level * 50);
								addHouse(lastx + map_housew + 330 + level * 50);

							} else if (bigHouseCd <= 0) {
								// Above level 3, a tower section starts a 50-frame cooldown, and
								// 70% of the time (nextInt(100) >= 30) it lays level − 2 towers
								// side by side.
								if (level > 3) {
									bigHouseCd = 50;
									if (nextInt(100) >= 30) {
										for (int i1 = 0; i1 < level - 2; i1++)
											addTower(lastx + map_housew + 150
													+ towerw * i1 + level * 50);
										// At level 5: towers at lastx + w + 400, + towerw and + 2
										// × towerw; the next piece at lastx + w + 850 + 2 ×
										// towerw.
										addHouse(lastx + map_housew + 350
												+ towerw * (level - 3) + level
												* 100);
									} else {
										addTower(lastx + map_housew + 150 + level
												* 50);
										addHouse(lastx + map_housew + 350 + level
												* 100);
									}
								} else if (level <= 3) {
									addTower(lastx + map_housew + 150 + level * 50);
									addHouse(lastx + map_housew + 350 + level * 100);
								}

							} else {
								addHouse(map_house.elementAt(map_house.size() - 1).x
										+ map_housew);
							}
						} else {
							addHouse(map_house.elementAt(map_house.size() - 1).x
									+ map_housew);
						}
					} else {
						addHouse(map_house.elementAt(map_house.size() - 1).x
								+ map_housew);
					}
				}
				map_house.remove(map);
			}

		}
		// While flying, the player is held at least 180 px above the bottom edge.
		if (item_time_飞行时间 > 0) {
			if (player.y > SCREEN_HEIGHT - 180) {
				player.y = SCREEN_HEIGHT - 180;
			}
		}
		if (!isLand) {
			player.noLandDown();
			if (player.y > (SCREEN_HEIGHT - 80)) {
				// When toDie() reports true, the item clock stops and the buy dialog opens: a
				// registration offer if not yet registered, otherwise a revive. The player data is
				// saved at this moment.
				if (player.toDie()) {
					is_run = false;
					if (!is_注册) {
						is_buy = true;
						buy_index = glod_注册;
					} else {

						is_buy = true;
						buy_index = glod_复活;
					}

					try {
						save_PlayerData();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		for (int i = 0; i < map_house.size(); i++)
			map_house.elementAt(i).drawMap((byte) 36);
	}

	// After a revive, lays solid ground from the first house onward so the player does not fall again
	public void init_复活后填平坑() {
		try {
			Map map = map_house.elementAt(0);
			// Lays filler from the first piece's x when it is off screen; otherwise from x mod
			// width (with width 200: x 450 gives 50). An empty map_house makes elementAt throw,
			// which is caught here.
			if (map.x < 0) {
				add_地板(map.x);
			} else {
				add_地板(map.x % map_housew);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as addHouse, except that the piece is marked as filler, so drawHouse() drops it without
	 * spawning a follow-up.
	 */
	private void add_House(float x) {

		Map map = new Map(x, (SCREEN_HEIGHT - 60), -(mapSpeed),
				imgHouse[nextInt(imgHouse.length)]);
		map_housew = map.w;
		map.is_复活用陆地 = true;
		map_house.add(map);
	}

	/**
	 * Ten touching pieces from x. With width 200 and x −50: −50, 150, … 1750.
	 */
	public void add_地板(float x) {
		try {
			for (int i = 0; i < 10; i++) {
				add_House(map_housew * i + x);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the scene for the current isShowMenu, resets the run counters and loads player
	 * data. isLoading is cleared last, so draw() shows the loading screen until everything exists.
	 */
	private void init() {

		soundButtonOpen = new ImageButton(new int[] {
				R.drawable.soundopen1, R.drawable.soundopen2
		});
		soundButtonClose = new ImageButton(new int[] {
				R.drawable.soundclose1, R.drawable.soundclose2
		});
		pauseButton1 = new ImageButton(new int[] {
				R.drawable.pause, R.drawable.pause
		});
		pauseButton2 = new ImageButton(new int[] {
				R.drawable.pause2, R.drawable.pause2
		});
		helpButton = new ImageButton(new int[] {
				R.drawable.help1, R.drawable.help2
		});
		backButton = new ImageButton(new int[] {
				R.drawable.back1, R.drawable.back2
		});
		agianButton = new ImageButton(new int[] {
				R.drawable.again, R.drawable.again
		});
		pauseItem1 = new ImageButton(new int[] {
				R.drawable.fly1, R.drawable.fly2
		});
		pauseItem2 = new ImageButton(new int[] {
				R.drawable.citie0, R.drawable.citie1
		});
		shopButtonOpen = new ImageButton(new int[] {
				R.drawable.shop1, R.drawable.shop2
		});
		shopexit = new ImageButton(new int[] {
				R.drawable.a_x, R.drawable.a_x_1
		});
		shop_player = new ImageButton(new int[] {
				R.drawable.daoju_2, R.drawable.daoju_2
		});
		shop_item = new ImageButton(new int[] {
				R.drawable.shop_2, R.drawable.shop_2
		});

		buy_ok = new ImageButton(new int[] {
				R.drawable.yes, R.drawable.yes1
		});
		buy_no = new ImageButton(new int[] {
				R.drawable.no, R.drawable.no1
		});

		// Fresh lists drop every piece of the previous run or menu, filler included.
		map_backHill = new Vector<Map>();

		map_board = new Vector<Map>();

		map_house = new Vector<Map>();

		map_tower = new Vector<Map>();

		map_tree = new Vector<Map>();
		GemsV = new Vector<Gems>();

		getImage(R.drawable.help);
		getImage(R.drawable.menu0);
		getImage(R.drawable.menu1);
		// backHillw and map_housew start at 0 on the first call and take the real width after the
		// first add, so the pieces land at 0, w, 2w, … with no overlap.
		for (int i = 0; i < 3; i++) {
			addMap_backHill(backHillw * i);
		}
		for (int i = 0; i < 6; i++) {
			addHouse(map_housew * i);
		}



		// A run gets four gem groups, the first at x 700 and each next one right after the
		// previous group's width. The menu gets its four buttons instead.
		if (!isShowMenu) {

			addGems(700);
			for (int i = 0; i < 3; i++) {

				float x = GemsV.elementAt(GemsV.size() - 1).x;
				addGems(x + GemsV.elementAt(GemsV.size() - 1).Gemsw);
			}
		} else {
			menuButton = new ImageButton[3 + 1];
			for (int i = 0; i < menuButton.length; i++) {
				menuButton[i] = new ImageButton(new int[] {
						menuImg[i], menuImg[i + menuImg.length / 2]
				});
			}
		}
		player = new Player();

		sound_load(R.raw.coin1);
		sound_load(R.raw.coin2);
		sound_load(R.raw.jump);
		sound_load(R.raw.dead);
		sound_load(R.raw.line);
		sound_load(R.raw.button);
		sound_load(R.raw.fly);
		sound_load(R.raw.speedup);
		sound_load(R.raw.roll);
		sound_load(R.raw.menu0);
		sound_load(R.raw.menu1);
		// Asked for even with sound off, so that turning sound on plays this scene's track.
		if (isShowMenu) {
			music_play(R.raw.menu, true);
		} else {
			music_play(R.raw.bg, true);
		}
		// Item stock and countdowns are not reset here; they carry over and persist through
		// set_道具.
		score = 0;
		instance = 0;
		level = 0;
		mapSpeed = 12;
		isPause = false;
		is_run = true;
		begintime = System.currentTimeMillis();
		try {
			load_PlayerData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		isLoading = false;

	}

	Player player;
	Vector<Gems> GemsV;

	/**
	 * 60% of groups are 八字 with 6 or 8 gems; the other 40% are straight rows of 10.
	 */
	private void addGems(float x) {
		int gemsType;
		if (nextInt(100) < 60) {
			gemsType = Gems.GEMSTYPE_八字;
		} else {
			gemsType = Gems.GEMSTYPE_直线;
		}
		int num;
		switch (gemsType) {
		case Gems.GEMSTYPE_直线:
			num = 10;

			break;
		case Gems.GEMSTYPE_八字:

			num = (nextInt(2) > 0) ? 8 : 6;
			break;
		case Gems.GEMSTYPE_梯形:
			num = 10;
			break;
		default:
			num = 0;
			break;
		}
		GemsV.add((new Gems(x, num, gemsType)));
	}

	private void drawGems() {
		for (int i = 0; i < GemsV.size(); i++) {
			Gems gems = GemsV.elementAt(i);
			gems.drawGems();
		}
	}

	/**
	 * A group is recycled once its whole width has passed the left edge: it is removed, and a new
	 * one goes after the last group, so the number of groups stays constant.
	 */
	private void runGems() {
		for (int i = 0; i < GemsV.size(); i++) {
			Gems gems = GemsV.elementAt(i);
			gems.runGems();
			if (gems.x < -gems.Gemsw) {
				GemsV.remove(i--);
				float x = GemsV.elementAt(GemsV.size() - 1).x;
				addGems(x + GemsV.elementAt(GemsV.size() - 1).Gemsw);
			}
		}

	}

	/**
	 * Draws both item buttons 220 px apart with their stock, plus each active countdown above its
	 * button, which switches to the num1 digits at 5 seconds or less.
	 */
	public static void drawItem(float x, float y) {
		pauseItem1.setButton(x, y);
		pauseItem2.setButton(x + 220, y);
		pauseItem1.draw();
		pauseItem2.draw();
		drawImgNum(R.drawable.numcoin, item_飞行, x + 60, y, (byte) 20);
		drawImgNum(R.drawable.numcoin, item_磁铁, x + 280, y, (byte) 20);
		if (item_time_飞行时间 > 0) {
			if (item_time_飞行时间 > 5) {
				drawImgNum(R.drawable.num2, item_time_飞行时间, x + 60, y - 30,
						(byte) 20);
			} else {
				drawImgNum(R.drawable.num1, item_time_飞行时间, x + 60, y - 30,
						(byte) 20);
			}
		}
		if (item_time_磁铁时间 > 0) {
			if (item_time_磁铁时间 > 5) {
				drawImgNum(R.drawable.num2, item_time_磁铁时间, x + 280, y - 30,
						(byte) 20);
			} else {
				drawImgNum(R.drawable.num1, item_time_磁铁时间, x + 280, y - 30,
						(byte) 20);
			}
		}
	}

	/**
	 * Sets the static game reference, loads the saved items and applies MyActivity.isSound, which
	 * replaces any sound flag just read from the preferences, before building the scene.
	 */
	@Override
	public boolean enter() {
		game = this;
		get_道具();
		isSound = MyActivity.isSound;
		sound_open(isSound);
		music_open(isSound);

		init();
		return super.enter();
	}

	/**
	 * Shown only once the player is dead, dieTime has reached 0, and no buy dialog is open.
	 * onTouch() tests these same three buttons at the positions set here.
	 */
	private void drawGameOver() {
		if (player.isDie && player.dieTime == 0) {
			if (!is_buy) {
				fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xff000000, 150,
						20);
				drawImage(R.drawable.overmenu, SCREEN_WIDTH_H, SCREEN_HEIGHT_H,
						3, 0);
				drawImgNum(R.drawable.num1, highScore, 415, 156, (byte) 20);
				drawImgNum(R.drawable.num2, score, 415, 220, (byte) 20);
				helpButton.setButton(SCREEN_WIDTH_H, 295);
				helpButton.draw();
				backButton.setButton(SCREEN_WIDTH_H - 120, 295);
				backButton.draw();
				agianButton.setButton(SCREEN_WIDTH_H + 120, 295);
				agianButton.draw();
			}
		}
	}

	/**
	 * Layers are painted back to front. Trees come after the player, so they pass in front of it.
	 * The shop and buy dialog come last, so they cover everything.
	 */
	@Override
	public void draw() {
		if (isLoading) {
			drawLoading();
		} else {
			drawImage(R.drawable.bg, 0, 0, 20, 0);
			drawMap_backHill();
			drawTower();
			drawBoard();
			drawHouse();

			drawGems();

			drawPlayer();

			drawTree();
			drawUi();
			if (!isShowMenu) {
				drawPause(780, 60);
				drawSound(700, 60);
				drawItem(80, 420);
			} else {
				drawMenu();
				drawSound(760, 60);
			}

			drawGameOver();
			drawHelp();
			drawAbout();

			draw_shopmenu();

			draw_buy();
		}
	}

	private void drawPlayer() {
		player.drawPlayer();
		Effect.paintEffect();
	}

	/**
	 * Tapping an item with stock takes one and adds 5 seconds to its countdown, so repeated taps
	 * stack: 3 seconds left becomes 8. The result tells onTouch() to stop there.
	 */
	public static boolean touchItem(int type, float x, float y) {

		boolean is = false;
		if (!isShowMenu) {
			int f1 = pauseItem1.isFinish(type, x, y), f2 = pauseItem2.isFinish(type, x, y);
			if (f1 == 2) {
				if (item_飞行 > 0) {

					item_飞行--;
					item_time_飞行时间 += 5;
					set_道具();
				}
			} else if (f2 == 2) {
				if (item_磁铁 > 0) {
					item_磁铁--;
					item_time_磁铁时间 += 5;

					set_道具();
				}
			}
			// The press (1) is kept from player control too, or its down would make the player jump.
			is = f1 > 0 || f2 > 0;
		}
		return is;

	}

	@Override
	public void process() {
		super.process();
		if (!isLoading) {
			// While the world is frozen (paused, dead or asking to buy) the item clock stands still.
			if (isPause || player.isDie || is_buy)
				begintime = System.currentTimeMillis();
			if (!isPause) {
				Effect.runEffect();
				runPlayer();
				runMap();
			}
		}
	}

	/**
	 * Nothing scrolls while the player is dead or a purchase dialog is open.
	 */
	private void runMap() {
		if (player.isDie || is_buy)
			return;

		if (is_run) {
			long endtiem = System.currentTimeMillis();
			if ((endtiem - begintime) > 1000) {

				// Only whole seconds are taken off, and begintime jumps to now: 2500 ms elapsed
				// removes 2 and drops the spare 500 ms. A countdown may go below zero, and every
				// check shown treats that as inactive (> 0).
				long time = (endtiem - begintime) / 1000;
				begintime = endtiem;
				if (item_time_飞行时间 > 0) {
					item_time_飞行时间 -= time;
				}
				if (item_time_磁铁时间 > 0) {
					item_time_磁铁时间 -= time;
				}
			}
		}

		// Distance grows by the current speed each frame, so at 12 px per frame 5000 is reached
		// after 417 frames.
		addInstance(mapSpeed);
		runGems();
		for (int i = 0; i < map_backHill.size(); i++) {
			Map map = map_backHill.elementAt(i);
			// Hills scroll at 1 + level px per frame, slower than the ground, which gives a
			// parallax effect.
			map.move(-1 - level);
		}
		for (int i = 0; i < map_tree.size(); i++) {
			Map map = map_tree.elementAt(i);
			map.moveMapSpeed();
		}
		for (int i = 0; i < map_tower.size(); i++) {
			Map map = map_tower.elementAt(i);
			map.moveMapSpeed();
			// isCatch is only ever set to true here; letting go is left to the player.
			if (map.isCatchTower(player)) {
				player.isCatch = true;
			}

		}
		// Towers are pruned in a second pass, after all of them have moved and been checked.
		for (int i = 0; i < map_tower.size(); i++) {
			Map map = map_tower.elementAt(i);
			if (map.x < -map.w) {
				map_tower.remove(map);
			}
		}

		boolean isb = false;
		// Touching any board puts the player at 260 px below the board's y; with no board touched
		// this frame, toOverBoard() is called instead.
		for (int i = 0; i < map_board.size(); i++) {
			Map map = map_board.elementAt(i);
			map.moveMapSpeed();
			if (map.isCatchBoard(player)) {

				player.toBoard(map.y + 210 + 50);

				isb = true;
			}
		}
		if (!isb) {
			player.toOverBoard();
		}

		for (int i = 0; i < map_house.size(); i++) {
			Map map = map_house.elementAt(i);
			map.moveMapSpeed();
		}

	}

	private void runPlayer() {
		player.runPlayer();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyActivity.context.gameExit();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		return false;
	}

	/**
	 * Hit rectangles of the shop pages: the first four values are passed to isHitRect, and the
	 * fifth is the glod_ code that is put into buy_index.
	 */
	int buy_player_array[][] = { {
			209, 99, 274, 279, 2
	}, {
			490, 98, 274, 274, 3
	}
	};
	int buy_item_array[][] = { {
			273, 92, 137, 142, 4
	}, {
			417, 90, 138, 144, 5
	}, {
			560, 91, 138, 144, 6
	}, {
			270, 238, 140, 138, 8
	}, {
			415, 237, 140, 142, 9
	}, {
			557, 241, 139, 135, 10
	}, };

	/**
	 * Only the first open layer gets the touch: loading, buy dialog, shop, help, about, sound
	 * button, shop button (menu only), then the menu or the run.
	 */
	@Override
	public void onTouch(int type, float x, float y, long downTime, long eventTime) {
		if (isLoading) {

		} else if (is_buy) {
			touchBuy(type, x, y);
		} else if (isShop) {
			touchShop(type, x, y);
		} else if (isShowHelp) {
			// Any touch event dismisses help, and on the menu it slides the panels back in.
			isShowHelp = false;
			if (isShowMenu) {
				setMenuSt(menu_进入);

			}
		} else if (isShowAbout) {
			setMenuSt(menu_进入);
			isShowAbout = false;
		} else if (touchSound(type, x, y)) {

		} else if (isShowMenu && touchShopButton(type, x, y)) {
		} else {
			// On the idle menu any touch opens the panels; once they are open, a completed tap on
			// a button is needed.
			if (isShowMenu) {
				switch (menuSt) {
				case menu_无:
					setMenuSt(menu_进入);
					break;
				default:

					for (int i = 0; i < menuButton.length; i++) {
						if (menuButton[i].isFinish(type, x, y) == 2) {

							// Exit acts at once; the other buttons only record menuId and slide
							// out, and drawMenu() runs their action when the slide ends.
							if (i == 3) {
								MyActivity.context.gameExit();
							} else {

								sound_play(R.raw.button);
								setMenuSt(menu_离开);
								menuId = i;
							}
						}
					}
					break;
				}
			} else {
				if (!player.isDie) {
					// Item buttons are checked before pause, and a press on them never reaches
					// player control.
					if (touchItem(type, x, y)) {
						return;
					}
					if (touchPause(type, x, y)) {
						if (helpButton.isFinish(type, x, y) == 2) {
							isShowHelp = true;
						}
						if (backButton.isFinish(type, x, y) == 2) {
							try {
								save_PlayerData();
								set_道具();
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Data is saved first, and isShowMenu flips before init(), which then
							// builds the menu instead of a run.
							isShowMenu = true;
							init();
							setMenuSt(menu_进入);
						}
						if (agianButton.isFinish(type, x, y) == 2) {

							try {
								save_PlayerData();
								set_道具();
							} catch (IOException e) {
								e.printStackTrace();
							}
							init();
						}
						return;
					}

				}
				// While dead, touches go only to the game-over buttons; touches for player control
				// are used only while alive.
				if (player.isDie) {
					if (helpButton.isFinish(type, x, y) == 2) {
						isShowHelp = true;
					}
					if (backButton.isFinish(type, x, y) == 2) {
						isShowMenu = true;
						set_道具();
						init();
						setMenuSt(menu_进入);

					}
					if (agianButton.isFinish(type, x, y) == 2) {
						init();
					}
				} else {
					player.ctrlPlayer(type, x, y);
				}
			}
		}
		return;
	}

	@Override
	public void onMoreTouch(int type, float x, float y) {

	}

	/**
	 * Codes held in buy_index. They choose the dialog image in draw_buy() and the action in
	 * touchBuy(); the shop arrays use the same numbers.
	 */
	private static final int glod_无 = -1;
	private static final int glod_注册 = 0;
	private static final int glod_复活 = 1;
	private static final int glod_直升机 = 2;
	private static final int glod_磁铁 = 3;
	private static final int glod_2000glod = 4;
	private static final int glod_4000glod = 5;
	private static final int glod_8000glod = 6;
	private static final int glod_首充 = 8;
	private static final int glod_豪华礼包 = 9;
	private static final int glod_超级值钱店花你个够礼包 = 10;

	/**
	 * Two pages, switched by is_item: one shows the two item offers, the other the coin packs and
	 * bundles. The tab button is drawn on the left, and the coin balance is drawn on both pages.
	 */
	public void draw_shopmenu() {
		if (isShop) {
			drawImage(R.drawable.bg, 0, 0, 20, 0);
			drawImage(R.drawable.shopkong, 0, 0, 20, 0);
			if (is_item) {

				shop_player.setButtonTL(25, 250);

				shop_player.draw();
				drawImage(R.drawable.shop_1, 10, 130, 20, 0);
				drawImage(R.drawable.shopdi_1, 120, 0, 20, 0);
				drawImage(R.drawable.shop_0, 270, 90, 20, 0);
				drawImage(R.drawable.y2, 290, 200, 20, 0);
				drawImage(R.drawable.y4, 430, 200, 20, 0);
				drawImage(R.drawable.y8, 570, 200, 20, 0);
				drawImage(R.drawable.y0, 290, 335, 20, 0);
				drawImage(R.drawable.y10, 430, 335, 20, 0);
				drawImage(R.drawable.y20, 570, 335, 20, 0);
			} else {

				shop_item.setButtonTL(25, 140);

				shop_item.draw();
				drawImage(R.drawable.daoju_1, 10, 240, 20, 0);
				drawImage(R.drawable.shopdi_1, 120, 0, 20, 0);
				drawImage(R.drawable.shop_00, 200, 90, 20, 0);
				drawImage(R.drawable.m2, 240, 320, 20, 0);
				drawImage(R.drawable.m2, 588, 320, 20, 0);
			}
			drawImage(R.drawable.coinlan, 0, 0, 20, 0);
			drawBgNumImg(R.drawable.numcoin, gold_num, 60, 10, 4);

			shopexit.setButtonTL(780, 20);
			shopexit.draw();
		}
	}

	/**
	 * A purchase opens only on ACTION_UP inside one of the page's rectangles, by setting is_buy
	 * and buy_index for draw_buy() and touchBuy().
	 */
	public void touchShop(int type, float x, float y) {
		if (isShop) {
			if (shopexit.isFinish(type, x, y) == 2) {
				isShop = false;

			} else if (is_item) {
				if (shop_player.isFinish(type, x, y) == 2) {
					is_item = false;

				} else if (MotionEvent.ACTION_UP == type) {
					for (int i = 0; i < buy_item_array.length; i++) {
						if (isHitRect(x, y, buy_item_array[i][0],
								buy_item_array[i][1], buy_item_array[i][2],
								buy_item_array[i][3])) {
							is_buy = true;
							buy_index = (buy_item_array[i][4]);
						}
					}
				}
			} else {
				if (shop_item.isFinish(type, x, y) == 2) {
					is_item = true;

				} else if (MotionEvent.ACTION_UP == type) {
					for (int i = 0; i < buy_player_array.length; i++) {
						if (isHitRect(x, y, buy_player_array[i][0],
								buy_player_array[i][1], buy_player_array[i][2],
								buy_player_array[i][3])) {
							is_buy = true;
							buy_index = (buy_player_array[i][4]);
						}
					}
				}
			}

		}
	}

	/**
	 * Draws the dialog frame, the offer image for buy_index (none for glod_无), and the confirm and
	 * cancel buttons, 150 px either side of the centre.
	 */
	public void draw_buy() {
		if (is_buy) {
			drawImage(R.drawable.tanchukuang, SCREEN_WIDTH_H, SCREEN_HEIGHT_H,
					3, 0);
			switch (buy_index) {
			case glod_无:

				break;
			case glod_注册:
				drawImage(R.drawable.zhuce, SCREEN_WIDTH_H, SCREEN_HEIGHT_H,
						3, 0);
				break;
			case glod_复活:
				drawImage(R.drawable.fuhuo, SCREEN_WIDTH_H, SCREEN_HEIGHT_H,
						3, 0);
				break;
			case glod_超级值钱店花你个够礼包:
				drawImage(R.drawable.buysuperbiglibao, SCREEN_WIDTH_H,
						SCREEN_HEIGHT_H, 3, 0);
				break;
			case glod_直升机:
				drawImage(R.drawable.buyfly, SCREEN_WIDTH_H, SCREEN_HEIGHT_H,
						3, 0);
				break;
			case glod_磁铁:
				drawImage(R.drawable.buycitie, SCREEN_WIDTH_H, SCREEN_HEIGHT_H,
						3, 0);
				break;
			case glod_2000glod:
				drawImage(R.drawable.buy2000coin, SCREEN_WIDTH_H,
						SCREEN_HEIGHT_H, 3, 0);
				break;
			case glod_4000glod:
				drawImage(R.drawable.buy4000coin, SCREEN_WIDTH_H,
						SCREEN_HEIGHT_H, 3, 0);
				break;
			case glod_8000glod:
				drawImage(R.drawable.buy8000coin, SCREEN_WIDTH_H,
						SCREEN_HEIGHT_H, 3, 0);
				break;
			case glod_豪华礼包:
				drawImage(R.drawable.buyhaohualibao, SCREEN_WIDTH_H,
						SCREEN_HEIGHT_H, 3, 0);
				break;
			case glod_首充:
				drawImage(R.drawable.buyshouchong, SCREEN_WIDTH_H,
						SCREEN_HEIGHT_H, 3, 0);
				break;
			}
			buy_ok.setButton(SCREEN_WIDTH_H - 150, SCREEN_HEIGHT_H + 70);
			buy_ok.draw();
			buy_no.setButton(SCREEN_WIDTH_H + 150, SCREEN_HEIGHT_H + 70);
			buy_no.draw();
		}
	}

	/**
	 * Either button closes the dialog. Confirm then either hands a numbered request to
	 * MyActivity.context.SMS or buys an item with coins.
	 */
	public void touchBuy(int type, float x, float y) {
		if (is_buy) {
			if (buy_no.isFinish(type, x, y) == 2) {
				is_buy = false;
			} else if (buy_ok.isFinish(type, x, y) == 2) {
				is_buy = false;
				switch (buy_index) {
				case glod_无:

					break;
				case glod_注册:
					MyActivity.context.SMS(1);
					break;
				case glod_复活:
					MyActivity.context.SMS(2);
					break;
				case glod_直升机:
					// Buys with coins: from 2500, the balance drops to 500, one item is added, and
					// the result is saved at once.
					if (gold_num > 2000) {
						gold_num -= 2000;
						item_飞行++;
						set_道具();
					} else {
						no_buy("金币不足，请购买金币");
					}
					break;
				case glod_磁铁:
					if (gold_num > 2000) {
						gold_num -= 2000;
						item_磁铁++;
						set_道具();
					} else {
						no_buy("金币不足，请购买金币");
					}
					break;
				case glod_首充:
					// Offered only while is_首充 is unset; after that, a message is shown instead.
					if (!is_首充) {
						MyActivity.context.SMS(6);
					} else {
						no_buy("首充只可以购买一次！");
					}
					break;
				case glod_2000glod:
					MyActivity.context.SMS(3);
					break;
				case glod_4000glod:
					MyActivity.context.SMS(4);
					break;
				case glod_8000glod:
					MyActivity.context.SMS(5);
					break;
				case glod_豪华礼包:
					MyActivity.context.SMS(7);
					break;
				case glod_超级值钱店花你个够礼包:
					MyActivity.context.SMS(8);
					break;
				}
			}
		}
	}

	public static void SMS_end_no() {

	}

	/**
	 * The index cases match the codes that touchBuy() passes to SMS. Each case saves its result
	 * with set_道具, except case 2.
	 */
	public static void SMS_end(int index) {
		is_buy = false;
		switch (index) {
		// 1 and 2 revive the player and lay filler ground under them. Case 1 also records
		// registration, so the next death offers a revive instead.
		case 1:
			is_注册 = true;
			set_道具();
			is_复活 = true;
			is_run = true;
			game.player.to复活();
			game.init_复活后填平坑();
			break;
		case 2:
			is_复活 = true;
			is_run = true;
			game.player.to复活();
			game.init_复活后填平坑();
			break;
		case 3:
			gold_num += 2000;
			set_道具();
			break;
		// Coin packs add a bonus: 4000 + 500 = 4500, and 8000 + 1500 = 9500.
		case 4:
			gold_num += 4000;
			gold_num += 500;
			set_道具();
			break;
		case 5:
			gold_num += 8000;
			gold_num += 1500;
			set_道具();
			break;
		case 6:
			// The first-charge pack sells once: touchBuy refuses it once is_首充 is set.
			is_首充 = true;
			gold_num += 1000;
			set_道具();
			break;
		case 7:
			item_飞行 += 3;
			item_磁铁 += 3;
			gold_num += 5000;
			set_道具();
			break;
		case 8:
			item_飞行 += 8;
			item_磁铁 += 8;
			gold_num += 10000;
			set_道具();
			break;
		}
	}


	/**
	 * Shows the message through the activity's status call; any exception there is printed, not
	 * thrown.
	 */
	public static void no_buy(String title) {
		try {
			MyActivity.context.updataStatus(MyActivity.st_提示信息, 0, title);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the private preferences file once and keeps it in str_道具, which requires
	 * MyActivity.context on the first call.
	 */
	private static final void get道具() {
		if (str_道具 == null) {
			str_道具 = MyActivity.context.getSharedPreferences(USER_道具,
					Context.MODE_PRIVATE);
		}
	}

	/**
	 * Each field uses its current value as the default, so a missing key leaves the in-memory
	 * value as it was.
	 */
	public final void get_道具() {
		get道具();
		try {
			// Key map: "gold_num" coins, "time" item_飞行, "glod" item_磁铁, "22" and "33" the
			// countdowns, "11" is_注册, "44" is_第一次玩, "55" is_首充.
			gold_num = (str_道具.getInt("gold_num", gold_num));
			item_飞行 = str_道具.getInt("time", item_飞行);
			item_磁铁 = str_道具.getInt("glod", item_磁铁);
			item_time_飞行时间 = str_道具.getInt("22", item_time_飞行时间);
			item_time_磁铁时间 = str_道具.getInt("33", item_time_磁铁时间);

			is_注册 = str_道具.getBoolean("11", is_注册);
			isSound = str_道具.getBoolean("isSound", isSound);
			is_第一次玩 = str_道具.getBoolean("44", is_第一次玩);
			is_首充 = str_道具.getBoolean("55", is_首充);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes back every field that get_道具 reads, under the same keys.
	 */
	public final static void set_道具() {
		get道具();
		try {
			// Each value gets its own editor and commit(), which writes to storage synchronously,
			// so one call makes nine separate writes.
			str_道具.edit().putInt("gold_num", gold_num).commit();
			str_道具.edit().putInt("time", item_飞行).commit();
			str_道具.edit().putInt("glod", item_磁铁).commit();
			str_道具.edit().putInt("22", item_time_飞行时间).commit();
			str_道具.edit().putInt("33", item_time_磁铁时间).commit();

			str_道具.edit().putBoolean("11", is_注册).commit();
			str_道具.edit().putBoolean("isSound", isSound).commit();
			str_道具.edit().putBoolean("44", is_第一次玩).commit();
			str_道具.edit().putBoolean("55", is_首充).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
