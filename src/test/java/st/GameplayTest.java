package st;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.widget.TextView;
import feeserver.FeeServer;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Random;
import me.garvarel.GameTestBase;
import me.garvarel.MyActivity;
import me.garvarel.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tools.Tools;

public class GameplayTest extends GameTestBase {
	static final ArrayDeque<Integer> Q = new ArrayDeque<Integer>();
	static final Random RND = new Random() {
		public int nextInt(int n) {
			Integer v = Q.poll();
			return v == null ? super.nextInt(n) : v;
		}
	};
	St_Game g;

	static Field f(Class<?> c, String n) throws Exception {
		Field x = c.getDeclaredField(n);
		x.setAccessible(true);
		return x;
	}

	static void join(String cls) throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getSimpleName().equals(cls))
				t.join(9000);
	}

	void stop() throws Exception {
		view.GameExit();
		join("ShitThread");
	}

	void begin(boolean menu) throws Exception {
		stop();
		join("RtSdkFetchThread");
		idle();
		Q.clear();
		RND.setSeed(7);
		f(Tools.class, "random").set(null, RND);
		FeeServer.setPayType("sms");
		St_Game.str_道具.edit().putBoolean("11", false).putBoolean("55", false).commit();
		St_Game.isShowMenu = menu;
		State.isPause = State.isShowHelp = State.isShowAbout = State.isShop = State.is_buy = false;
		g = St_Game.game;
		g.menuSt = 0;
		g.menu0x = g.menu1x = 0;
		g.enter();
		St_Game.item_time_飞行时间 = St_Game.item_time_磁铁时间 = 0;
		frame();
	}

	void tap(float x, float y) {
		g.onTouch(0, x, y, 0, 0);
		g.onTouch(1, x, y, 0, 0);
	}

	static void frames(int n) {
		while (n-- > 0)
			frame();
	}

	static int px(int x, int y) {
		return State.bufferMap.getPixel(x, y);
	}

	void die() {
		for (Map m : g.map_house)
			m.x += 3000;
		for (int i = 0; i < 50 && !g.player.isDie; i++)
			frame();
		assertTrue(g.player.isDie && State.is_buy);
	}

	void offer(int x, int y) {
		tap(x, y);
		frame();
	}

	void pay(String code) throws Exception {
		int b = com.mellario.payjar.R.id.pay_back_btn;
		tap(277, 310);
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(b) != null);
		Dialog c = ShadowDialog.getLatestDialog();
		String t = ((TextView) c.findViewById(com.mellario.payjar.R.id.pay_product_info)).getText().toString();
		c.findViewById(b).performClick();
		idle();
		assertTrue(t, t.contains(code));
	}

	/** Title menu: slide-in, help, about, exit prompt (from the game thread), start. */
	@Test
	public void titleMenu() throws Exception {
		begin(true);
		tap(400, 300);
		frames(30);
		assertEquals(400, g.menu1x, 0);
		tap(120, 229);
		frames(10);
		assertTrue(State.isShowHelp);
		tap(9, 9);
		assertFalse(State.isShowHelp);
		frames(30);
		tap(120, 308);
		frames(10);
		assertTrue(State.isShowAbout);
		tap(9, 9);
		frames(30);
		assertFalse(State.isShowAbout);
		assertEquals(0, St_Game.instance);
		view.SetRender(g);
		for (int a = 0; a < 2; a++)
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 120 * MyActivity.scalex, 387 * MyActivity.scaley, 0));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		stop();
		tap(120, 150);
		frames(10);
		assertFalse(St_Game.isShowMenu);
		assertTrue(St_Game.instance > 0);
	}

	/** A run: feet on the roof at 325, the ground scrolls by mapSpeed, distance rises, a tap jumps and lands. */
	@Test
	public void run() throws Exception {
		begin(false);
		Map h = g.map_house.get(1);
		float x = h.x;
		int d = St_Game.instance;
		frame();
		assertEquals(325, g.player.y, 0);
		assertEquals(x - 12, h.x, 0);
		assertEquals(d + 12, St_Game.instance);
		tap(400, 200);
		frame();
		assertTrue(g.player.y < 325);
		frames(30);
		assertEquals(325, g.player.y, 0);
	}

	/** In one frame every house, tower, board and gem moves by the current mapSpeed. */
	void oneStep() {
		java.util.List<Map> m = new java.util.ArrayList<Map>(g.map_house);
		m.addAll(g.map_tower);
		m.addAll(g.map_board);
		java.util.List<Gem> v = new java.util.ArrayList<Gem>();
		for (St_Game.Gems s : g.GemsV)
			v.addAll(s.vGem);
		float[] x = new float[m.size() + v.size()];
		for (int i = 0; i < x.length; i++)
			x[i] = i < m.size() ? m.get(i).x : v.get(i - m.size()).x;
		frame();
		for (int i = 0; i < x.length; i++)
			assertEquals(x[i] - St_Game.mapSpeed, i < m.size() ? m.get(i).x : v.get(i - m.size()).x, 0);
	}

	/** After a level-up all pieces move at the new speed; after "back" from a levelled run the title's houses keep together and the idle player lives. */
	@Test
	public void oneSpeed() throws Exception {
		begin(false);
		g.map_tower.add(new Map(900, 480, -12, R.drawable.h2));
		g.map_board.add(new Map(1200, 0, -12, R.drawable.h3));
		St_Game.instance = 4990;
		frame();
		assertEquals(14, St_Game.mapSpeed);
		oneStep();
		tap(780, 60);
		frame();
		tap(307, 240);
		assertTrue(St_Game.isShowMenu);
		oneStep();
		frames(150);
		assertFalse(g.player.isDie || State.is_buy);
	}

	/** drawHouse's spawns {level, house dx, towers, last tower dx, board dx, randoms}: gap, tower (boards only above level 2), board, tower row, cooldown. */
	@Test
	public void houseRules() throws Exception {
		begin(false);
		int[][] rows = { { 1, 420, 0, 0, 0, 5 }, { 2, 750, 1, 450, 0, 15, 0 }, { 3, 680, 0, 0, 500, 15, 0 },
				{ 5, 1210, 3, 760, 0, 15, 1, 50 }, { 5, 200, 0, 0, 0, 5 } };
		for (int[] r : rows) {
			St_Game.level = r[0];
			for (int i = 5; i < r.length; i++)
				Q.add(r[i]);
			g.map_house.add(0, new Map(-210, 420, -12, R.drawable.h1_1));
			int t = g.map_tower.size(), b = g.map_board.size();
			Map last = g.map_house.lastElement();
			frame();
			assertEquals(last.x + r[1], g.map_house.lastElement().x, 0);
			assertEquals(t + r[2], g.map_tower.size());
			if (r[2] > 0)
				assertEquals(last.x + r[3], g.map_tower.lastElement().x, 0);
			assertEquals(b + (r[4] > 0 ? 1 : 0), g.map_board.size());
			if (r[4] > 0)
				assertEquals(last.x + r[4], g.map_board.lastElement().x, 0);
		}
	}

	/** A touched gem goes, adds its score and shows its effect; the next gem still moves; highs follow. */
	@Test
	public void gems() throws Exception {
		begin(false);
		St_Game.highScore = St_Game.highInstance = 0;
		java.util.Vector<Gem> v = g.GemsV.get(0).vGem;
		Gem a = v.get(0), b = v.get(1);
		a.x = 212;
		a.y = 300;
		float bx = b.x;
		frame();
		assertFalse(v.contains(a));
		assertEquals(Tools.getImage(R.drawable.light1).getPixel(6, 6), px(200, 300));
		assertEquals(a.score, St_Game.score);
		assertEquals(St_Game.score, St_Game.highScore);
		assertEquals(St_Game.instance, St_Game.highInstance);
		assertEquals(bx - 12, b.x, 0);
		St_Game.Gems g0 = g.GemsV.get(0), g1 = g.GemsV.get(1);
		g0.x = -2000;
		bx = g1.x;
		frame();
		assertFalse(g.GemsV.contains(g0));
		assertEquals(4, g.GemsV.size());
		assertEquals(bx - 12, g1.x, 0);
	}

	/** At each instanceData distance the level and mapSpeed rise once, with the speed-up effect; the last level caps. */
	@Test
	public void levels() throws Exception {
		begin(false);
		Tools.sound_open(true);
		St_Game.instance = 4990;
		frame();
		assertTrue(shadowOf((SoundPool) f(Tools.class, "soundPool").get(null)).wasResourcePlayed(R.raw.speedup));
		assertEquals(Tools.getImage(R.drawable.speedup).getPixel(150, 40), px(427, 350));
		frame();
		assertEquals(1, St_Game.level);
		assertEquals(14, St_Game.mapSpeed);
		St_Game.level = 4;
		St_Game.instance = 99990;
		frames(2);
		assertEquals(5, St_Game.level);
		assertEquals(16, St_Game.mapSpeed);
		assertEquals(99990 + 14 + 16, St_Game.instance);
	}

	/** A passing board holds the player at 260, lets go after it and can be jumped from; a tower refuses the jump and stops a rise. */
	@Test
	public void boardAndTower() throws Exception {
		begin(false);
		g.map_board.add(new Map(280, 0, -12, R.drawable.h3));
		g.player.y = 280;
		frames(13);
		assertEquals(260, g.player.y, 0);
		frames(20);
		assertEquals(325, g.player.y, 0);
		g.map_board.add(new Map(280, 0, -12, R.drawable.h3));
		g.player.y = 280;
		frame();
		tap(400, 200);
		frame();
		assertTrue(g.player.y < 260);
		frames(30);
		assertEquals(325, g.player.y, 0);
		g.map_tower.add(new Map(212, 480, -12, R.drawable.h2));
		frame();
		tap(400, 200);
		frame();
		assertEquals(325, g.player.y, 0);
		g.map_tower.clear();
		frame();
		tap(400, 200);
		frame();
		g.map_tower.add(new Map(212, 480, -12, R.drawable.h2));
		frame();
		float y = g.player.y;
		frame();
		assertTrue(y < 300);
		assertEquals(y, g.player.y, 0);
	}

	/** A tower's top is a roof: a player coming down on it stands at 220 while over it, falls off its end, and a tap jumps it off. */
	@Test
	public void towerTop() throws Exception {
		begin(false);
		for (int i = 0; i < 2; i++) {
			g.map_tower.add(new Map(354, 480, -12, R.drawable.h2));
			g.player.y = 150;
			frames(12);
			assertEquals(220, g.player.y, 0);
			if (i == 0) {
				frames(20);
				assertEquals(325, g.player.y, 0);
			}
		}
		tap(400, 200);
		frames(5);
		assertTrue(g.player.y < 150);
	}

	/** No roof: falls, dies past 400, the world stops, registration (00005) then revive (00002) is offered; SMS_end revives on 10 pieces never replaced. */
	@Test
	public void fallAndRevive() throws Exception {
		begin(false);
		for (Map m : g.map_house)
			m.x += 3000;
		g.player.y = 400;
		frame();
		assertFalse(g.player.isDie);
		frame();
		assertTrue(g.player.isDie && State.is_buy);
		assertEquals(0, State.buy_index);
		int d = St_Game.instance;
		Map h = g.map_house.get(0);
		float x = h.x;
		frame();
		assertEquals(d, St_Game.instance);
		assertEquals(x, h.x, 0);
		pay("00005");
		St_Game.SMS_end(1);
		assertFalse(g.player.isDie || State.is_buy);
		java.util.List<Map> floor = new java.util.ArrayList<Map>();
		for (Map m : g.map_house)
			if (m.is_复活用陆地)
				floor.add(m);
		assertEquals(10, floor.size());
		frames(5);
		assertEquals(325, g.player.y, 0);
		floor.get(0).x = -210;
		int n = g.map_house.size();
		frame();
		assertEquals(n - 1, g.map_house.size());
		die();
		assertEquals(1, State.buy_index);
		pay("00002");
		St_Game.SMS_end(2);
		frames(3);
		assertFalse(g.player.isDie);
		assertEquals(325, g.player.y, 0);
	}

	/** Fly and magnet: one item for 5 s each, none spent at 0; flying holds y 200 over a gap; the magnet pulls near gems; whole seconds tick. */
	@Test
	public void items() throws Exception {
		begin(false);
		St_Game.item_飞行 = 1;
		St_Game.item_磁铁 = 0;
		St_Game.begintime = Long.MAX_VALUE / 2;
		tap(80, 420);
		tap(80, 420);
		tap(300, 420);
		assertEquals(0, St_Game.item_飞行);
		assertEquals(5, St_Game.item_time_飞行时间);
		assertEquals(0, St_Game.item_time_磁铁时间);
		assertEquals(0, g.player.vy, 0);
		St_Game.item_磁铁 = 1;
		tap(300, 420);
		assertEquals(0, St_Game.item_磁铁);
		for (Map m : g.map_house)
			m.x += 3000;
		frames(20);
		assertEquals(200, g.player.y, 0);
		java.util.Vector<Gem> v = g.GemsV.get(0).vGem;
		Gem a = v.get(0), b = v.get(1);
		a.x = 312;
		a.y = 175;
		float bx = b.x;
		St_Game.begintime = System.currentTimeMillis() - 2050;
		frame();
		assertTrue(a.x < 299);
		assertEquals(bx - 12, b.x, 0);
		assertEquals(3, St_Game.item_time_飞行时间);
		assertEquals(3, St_Game.item_time_磁铁时间);
	}

	/** Pause stops the world and the item clock; help, resume, again (restart) and back (to the menu) act. */
	@Test
	public void pauseMenu() throws Exception {
		begin(false);
		St_Game.item_time_磁铁时间 = 5;
		tap(780, 60);
		St_Game.begintime -= 3000;
		int d = St_Game.instance;
		frame();
		assertEquals(d, St_Game.instance);
		tap(427, 240);
		assertTrue(State.isShowHelp);
		tap(9, 9);
		assertFalse(State.isShowHelp);
		tap(780, 60);
		frame();
		assertEquals(d + 12, St_Game.instance);
		assertEquals(5, St_Game.item_time_磁铁时间);
		tap(780, 60);
		frame();
		tap(547, 240);
		assertFalse(State.isPause);
		assertEquals(0, St_Game.instance);
		frame();
		tap(780, 60);
		frame();
		tap(307, 240);
		assertTrue(St_Game.isShowMenu);
		assertEquals(St_Game.menu_进入, g.menuSt);
	}

	static Bitmap crop(int y) {
		return Bitmap.createBitmap(State.bufferMap, 415, y, 20, 30);
	}

	/** After death and "no": the panel shows score and high score; help, again and back act. */
	@Test
	public void gameOver() throws Exception {
		begin(false);
		die();
		tap(577, 310);
		assertFalse(State.is_buy);
		int d = St_Game.instance;
		St_Game.score = 1;
		St_Game.highScore = 2;
		frames(31);
		assertEquals(Tools.getImage(R.drawable.overmenu).getPixel(9, 9), px(186, 99));
		Bitmap h = crop(156), s = crop(220);
		St_Game.score = 3;
		frame();
		assertTrue(h.sameAs(crop(156)) && !s.sameAs(crop(220)));
		St_Game.highScore = 4;
		frame();
		assertFalse(h.sameAs(crop(156)));
		assertEquals(d, St_Game.instance);
		tap(427, 295);
		assertTrue(State.isShowHelp);
		tap(9, 9);
		tap(547, 295);
		assertFalse(g.player.isDie);
		assertEquals(0, St_Game.instance);
		die();
		tap(577, 310);
		frames(31);
		tap(307, 295);
		assertTrue(St_Game.isShowMenu);
	}

	/** Shop: opens from the menu, pages switch, fly/magnet need over 2000 coins, packs pay with GameSMS's codes, first charge once, exit. */
	@Test
	public void shop() throws Exception {
		FeeServer.setPayType("sms");
		St_Game.str_道具.edit().putInt("gold_num", 4000).commit();
		begin(true);
		int fly = St_Game.item_飞行, mag = St_Game.item_磁铁;
		tap(400, 300);
		frames(30);
		tap(660, 60);
		assertTrue(State.isShop && State.is_item);
		frame();
		tap(70, 295);
		assertFalse(State.is_item);
		frame();
		offer(346, 238);
		tap(277, 310);
		offer(627, 235);
		tap(277, 310);
		assertEquals(fly + 1, St_Game.item_飞行);
		assertEquals(mag, St_Game.item_磁铁);
		assertEquals("金币不足，请购买金币", ShadowToast.getTextOfLatestToast());
		tap(70, 185);
		assertTrue(State.is_item);
		int[] p = { 341, 163, 3, 486, 162, 4, 629, 163, 6, 340, 307, 1, 485, 308, 7, 626, 308, 8 };
		for (int i = 0; i < p.length; i += 3) {
			offer(p[i], p[i + 1]);
			pay("0000" + p[i + 2]);
		}
		St_Game.SMS_end(6);
		offer(340, 307);
		tap(277, 310);
		assertEquals("首充只可以购买一次！", ShadowToast.getTextOfLatestToast());
		tap(810, 50);
		assertFalse(State.isShop);
	}

	/** Items and timers saved by set_道具 come back through get_道具 on the next start; the high-score file is read at run start. */
	@Test
	public void savedItems() throws Exception {
		begin(false);
		DataOutputStream o = new DataOutputStream(activity.openFileOutput("palyerData.dat", 0));
		o.writeInt(1234);
		o.writeInt(567);
		o.close();
		St_Game.item_飞行 = 3;
		St_Game.item_磁铁 = 4;
		St_Game.item_time_磁铁时间 = 6;
		tap(80, 420);
		St_Game.item_飞行 = St_Game.item_磁铁 = St_Game.item_time_飞行时间 = St_Game.item_time_磁铁时间 = 0;
		g.enter();
		assertEquals(2, St_Game.item_飞行);
		assertEquals(4, St_Game.item_磁铁);
		assertEquals(5, St_Game.item_time_飞行时间);
		assertEquals(6, St_Game.item_time_磁铁时间);
		assertEquals(1234, St_Game.highInstance);
		assertEquals(567, St_Game.highScore);
	}
}
