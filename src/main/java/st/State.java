/*
 * Holds the shared screen-state machinery for the game: a lazily filled table of state renderers,
 * a deferred switch between them, small private-file save and load helpers for the high-score
 * record, and static buttons for sound, pause, help and shop. Callers request a switch with
 * set_state_game and then call nextState repeatedly; the switch happens on the second call, and
 * loading ends on the third. Drawing goes into one off-screen bitmap through the inherited canvas.
 * Button state and flags are static, so every state instance sees the same pause, sound and shop
 * values.
 */
package st;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import me.garvarel.MyActivity;
import me.garvarel.MyGameView;
import me.garvarel.MyRender;
import me.garvarel.R;

import tools.ImageButton;
import tools.SlidingOperation;
import tools.Tools;

public abstract class State extends Tools implements MyRender {

	public static final int ST_DEFAYLT = 0;
	public static final int ST_GAME = 0;
	public static final int ST_MENU = 1;
	public static final int ST_OPENFLASH = 2;
	public static final int ST_ISSOUND = 3;
	public static final int ST_RANKCHIOCE = 4;
	public static final int ST_LEN = 5;

	public static int loadIndex = 0;// 加载变量
	private static int _nextstate = ST_DEFAYLT;
	private static boolean _islevel;
	public static boolean isLoading = false;// 是否加载
	public static int gamestate = ST_DEFAYLT;
	public static int lastgamestate = ST_DEFAYLT;

	private static MyRender[] stArray = new MyRender[ST_LEN];
	public static boolean isSound = true;
	public static boolean isDemo = true;

	public static Canvas buffercanvas;

	/**
	 * Creates a renderer the first time its index is asked for and caches it. Later switches reuse
	 * the same object, so its fields survive leave and enter. An index with no case leaves its
	 * slot empty.
	 */
	public static MyRender getST(int type) {
		if (stArray[type] == null) {
			switch (type) {
			case ST_GAME:

				stArray[type] = new St_Game();
				break;

			case ST_MENU:

				stArray[type] = new St_Menu();
				break;

			case ST_OPENFLASH:
				stArray[type] = new St_OpenFlash();
				break;

			}
		}
		return stArray[type];
	}

	private static void _player_init() {

	}

	public static void player_init(int sex) {
		isPlay = true;
	}

	/**
	 * This initializer runs before the static block below, which needs the bitmap to already exist
	 * when it wraps it in the shared canvas.
	 */
	public static Bitmap bufferMap = Bitmap.createBitmap(SCREEN_WIDTH,
			SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);// 内存图

	static {
		canvas = new Canvas(bufferMap);

	}

	public boolean isMusic;

	/** 文件部分 */

	public static boolean saveFile(String name, byte[] buff) {
		FileOutputStream fos = null;
		boolean flg = false;
		try {
			// MODE_PRIVATE also replaces any earlier contents.
			fos = MyActivity.context.openFileOutput(name, Context.MODE_PRIVATE);
			fos.write(buff);
			fos.flush();
			flg = true;
		} catch (Exception e) {

			flg = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}
		}
		return flg;
	}

	/**
	 * Returns null when the file cannot be opened or read, because openFileInput throws when the
	 * file is missing. Otherwise it returns the whole contents, read in chunks of at least 5120
	 * bytes.
	 */
	public static byte[] loadFile(String name) {
		byte[] bs = null;
		int leng = 0;
		InputStream is = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try {
			is = MyActivity.context.openFileInput(name);
			if (is != null) {
				byte[] temp = new byte[Math.max(5120, is.available())];
				while (true) {
					leng = is.read(temp);
					if (leng != -1) {
						bout.write(temp, 0, leng);
					} else {
						break;
					}
				}

				bout.flush();
			} else {
				return bs;
			}
		} catch (Exception e) {
			return bs;
		} finally {
			try {
				bout.close();
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {

			}
		}
		bs = bout.toByteArray();

		return bs;
	}

	/**
	 * Writes nothing while isDemo is set, and isDemo starts true. The record is two 4-byte ints, 8
	 * bytes in all, and load_PlayerData must read them in this same order.
	 */
	protected static void save_PlayerData() throws IOException {
		if (!isDemo) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(2048);
			DataOutputStream dos = new DataOutputStream(buffer);

			dos.writeInt(St_Game.highInstance);
			dos.writeInt(St_Game.highScore);

			buffer.close();
			saveFile("palyerData.dat", buffer.toByteArray());

		}
	}

	/**
	 * Returns false only when loadFile yields null. A file shorter than 8 bytes makes readInt
	 * throw, and that exception passes to the caller.
	 */
	protected static boolean load_PlayerData() throws IOException {
		byte[] buff = loadFile("palyerData.dat");
		if (buff == null) {
			return false;
		} else {
			ByteArrayInputStream bis = new ByteArrayInputStream(buff);
			DataInputStream dis = new DataInputStream(bis);

			St_Game.highInstance = dis.readInt();
			St_Game.highScore = dis.readInt();

			System.out.println("\u8bfb\u53d6\u5b58\u6863\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");

		}
		return true;
	}

	public static void cleanFileData() {
		MyActivity.context.deleteFile("palyerData.dat");

	}

	/** 文件部分 */

	private boolean ispaint;

	@Override
	public synchronized boolean isPaint() {
		boolean b = ispaint;
		ispaint = false;
		return b;
	}

	@Override
	public synchronized void repaint() {
		ispaint = true;
	}

	/**
	 * Example: set_state_game(ST_MENU, true) resets loadIndex to 0. The first call only raises
	 * loadIndex to 1, which leaves one pass for the loading screen. The second call swaps states.
	 * The third call finds gamestate equal to _nextstate and clears isLoading.
	 */
	public final static void nextState() {
		synchronized (State.class) {
			if (gamestate == _nextstate) {
				isLoading = false;

			} else
				 if (loadIndex == 0) {
				loadIndex++;
			} else {

				MyRender st1, temp;
				st1 = getST(_nextstate);
				// The old state's leave runs only when the switch was requested with islevel true.
				if (_islevel && gamestate != -1) {
					temp = getST(gamestate);
					temp.leave();
				}

				// Images and drawing of the old state are released before the new state's enter
				// loads its own.
				cleanImageAll();
				cleanDraw();

				lastgamestate = gamestate;
				gamestate = _nextstate;

				st1.enter();

				MyGameView.setRenderBase(st1);
			}
		}
	}

	public static void loadImage(int[] img) {
		for (int i = 0; i < img.length; i++) {

			getImage(img[i]);

		}

	}

	/**
	 * Only records the request; nothing changes until nextState is called.
	 */
	public static final void set_state_game(int nextstate, boolean islevel) {
		isLoading = true;
		loadIndex = 0;
		_nextstate = nextstate;
		_islevel = islevel;

	}

	@Override
	public void draw() {

	}

	public static void drawLoading() {
		drawString("加载中...", SCREEN_WIDTH, SCREEN_HEIGHT, 0xffffffff, 40, 30,
				5);
	}

	@Override
	public boolean enter() {
		System.out.println("进入:" + this);
		repaint();
		return true;
	}

	@Override
	public void leave() {
		System.out.println("退出:" + this);

	}

	@Override
	public void process() {
		repaint();

	}

	@Override
	public void onTouch(int type, float x, float y, long downTime, long eventTime) {

		System.out.println("touchScreenX===" + x + "/" + "touchScreenY===" + y);

	}

	public void onTouch(MotionEvent event) {

	}

	@Override
	public void callPause() {
		isPause = true;
		music_pause();
	}

	@Override
	public void callResume() {
		isPause = false;
		music_resume();
	}

	/** about */
	public static boolean isShowAbout = false;

	/**
	 * Shows the panel only when both flags are set, centred at 450 by 300 with alpha 150.
	 */
	public static void drawAbout() {

		if (isShowAbout && isDemo) {
			// --ABOUT

			fillRect(SCREEN_WIDTH_H, SCREEN_HEIGHT_H, 450, 300, 0xff000000,
					150, 3);
			drawShadowString("示例工作室", SCREEN_WIDTH_H, SCREEN_HEIGHT_H,
					0xffff0000, 0xffffffff, 3, 30);

		}

	}

	/** about */
	/** help */
	public static boolean isShowHelp = false;


	public final static int[] helpImg = {};

	static SlidingOperation soHelp = SlidingOperation.getSo();
	static {

		soHelp.setMoveDistance(SCREEN_WIDTH);
		soHelp.setMoveIndexLen(helpImg.length - 1);
	}
	public static void drawHelp() {
		// --HELP
		if (isShowHelp) {

			drawImage(R.drawable.help,0,0,20,0);

		}
	}

	/**
	 * Any touch on the help screen closes it, whatever the type or position.
	 */
	public static void touchHelp(int type, float x, float y) {
		isShowHelp = false;
	}

	/** help */

	/**
	 * 操作条的箭头
	 */

	public static void drawSoArrow(SlidingOperation so) {

	}
	/** sound */
	static ImageButton soundButtonOpen = new ImageButton(new int[] {
			R.drawable.soundopen1, R.drawable.soundopen2 });
	static ImageButton soundButtonClose = new ImageButton(new int[] {
			R.drawable.soundclose1, R.drawable.soundclose2 });

	/**
	 * Both buttons get the same position so that toggling sound swaps the image in place.
	 */
	public static void drawSound(float x, float y) {
		soundButtonOpen.setButton(x, y);
		soundButtonClose.setButton(x, y);

		if (isSound) {
			soundButtonOpen.draw();

		} else {
			soundButtonClose.draw();
		}
	}

	/**
	 * When isFinish returns 1 the touch is reported as consumed. When it returns 2 the sound and
	 * music settings flip together. Any other result returns false.
	 */
	public boolean touchSound(int type, float x, float y) {// 1表示没有做任何事
		if (isSound) {
			switch (soundButtonOpen.isFinish(type, x, y)) {
			case 1:

				return true;

			case 2:
				// 点击处理完成
				isSound = false;
				sound_open(isSound);
				music_open(isSound);
				break;
			}
		} else {
			switch (soundButtonClose.isFinish(type, x, y)) {
			case 1:

				return true;

			case 2:
				isSound = true;
				sound_open(isSound);
				music_open(isSound);
				break;
			}
		}
		return false;
	}

	/**
	 * Sets the flag and pushes it to both sound and music, as the button toggle does.
	 */
	public static void set_sound(boolean flag) {

		isSound = flag;
		sound_open(isSound);
		music_open(isSound);
	}

	/** sound */

	/** pause */
	static ImageButton pauseButton1 = new ImageButton(new int[] {
			R.drawable.pause, R.drawable.pause });
	static ImageButton pauseButton2 = new ImageButton(new int[] {
			R.drawable.pause2, R.drawable.pause2 });
	static ImageButton helpButton = new ImageButton(new int[] {
			R.drawable.help1, R.drawable.help2 });
	static ImageButton backButton = new ImageButton(new int[] {
			R.drawable.back1, R.drawable.back2 });

	 static ImageButton agianButton = new ImageButton(new int[] {
			R.drawable.again,R.drawable.again });

	public static boolean isPause = false;

	/**
	 * While paused, the screen is dimmed at alpha 150, and help, back and again are drawn at the
	 * centre, 120 pixels apart.
	 */
	public static void drawPause(float x, float y) {

		pauseButton1.setButton(x, y);
		pauseButton2.setButton(x, y);

		if (isPause) {
			fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xff000000, 150, 20);

			pauseButton2.draw();

			helpButton.setButton(SCREEN_WIDTH_H, SCREEN_HEIGHT_H);
			helpButton.draw();

			backButton.setButton(SCREEN_WIDTH_H - 120, SCREEN_HEIGHT_H);
			backButton.draw();
			
			agianButton.setButton(SCREEN_WIDTH_H + 120, SCREEN_HEIGHT_H);
			agianButton.draw();

		} else {
			pauseButton1.draw();
		}

	}

	/**
	 * A completed press flips isPause. The method returns the pause state after the touch, or true
	 * while a press is still in progress.
	 */
	public static boolean touchPause(int type, float x, float y) {

		if (isPause) {
			switch (pauseButton2.isFinish(type, x, y)) {
			case 1:

				return true;

			case 2:
				// 点击处理完成

				isPause = false;
			}

		} else {

			switch (pauseButton1.isFinish(type, x, y)) {
			case 1:

				return true;

			case 2:
				isPause = true;

			}

		}
		return isPause;
	}

	/** pause */

	// status
	public static boolean isShowDemo;
	static ImageButton pauseItem1 = new ImageButton(new int[] {
			R.drawable.fly1, R.drawable.fly2 });
	static ImageButton pauseItem2 = new ImageButton(new int[] {
			R.drawable.citie0, R.drawable.citie1 });

	public static boolean hasSave;
	private static boolean isPlay;

	/** 商城 */
	static ImageButton shopButtonOpen = new ImageButton(new int[] {
			R.drawable.shop1, R.drawable.shop2 });

	public static void drawShopButton(float x,float y) {
		shopButtonOpen.setButton(x,y);
		shopButtonOpen.draw();
	}
	static boolean isShop = false;
	static boolean is_item = true;

	static ImageButton shopexit = new ImageButton(new int[] { R.drawable.a_x,
			R.drawable.a_x_1, });

	static ImageButton shop_player = new ImageButton(new int[]{R.drawable.daoju_2,R.drawable.daoju_2});
	
	static ImageButton shop_item = new ImageButton(new int[]{R.drawable.shop_2,R.drawable.shop_2});
 
	static boolean is_buy = false;
	static int buy_index = -1;

	static ImageButton buy_ok = new ImageButton(new int[]{R.drawable.yes,R.drawable.yes1});
	static ImageButton buy_no = new ImageButton(new int[]{R.drawable.no,R.drawable.no1});

	/**
	 * A completed press opens the shop on its item page. The method returns false in every case,
	 * so the touch is never reported as consumed.
	 */
	public boolean touchShopButton(int type,float x,float y) {
		if(shopButtonOpen.isFinish(type,x,y)==2){
			isShop = true;
			is_item = true;
		}
		return false;
	}
}
