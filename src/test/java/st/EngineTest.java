package st;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;
import cn.cmgame.billing.api.GameInterface;
import effect.Effect;
import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import me.garvarel.*;
import org.junit.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import tools.Tools;

public class EngineTest extends GameTestBase {
	static final int ON = 0xff30c030, OFF = 0xffc03030, ORANGE = 0xffff8000, LIGHT = 0xfffff8b0;
	St_Game g;

	@Before @Override public void startGame() throws Exception {
		GameInterface.setMusicEnabled(true);
		g = (St_Game) State.getST(0);
		g.menuSt = 0;
		g.menu0x = g.menu1x = 0;
		St_Game.isShowMenu = true;
		State.isShowHelp = State.isShowAbout = State.isShop = State.is_buy = false;
		super.startGame();
	}

	static Object get(Object o, Class<?> c, String f) throws Exception {
		Field x = c.getDeclaredField(f);
		x.setAccessible(true);
		return x.get(o);
	}

	static int px(int x, int y) { return State.bufferMap.getPixel(x, y); }

	void touch(int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * MyActivity.scalex, y * MyActivity.scaley, 0));
	}

	void tap(float x, float y) { touch(0, x, y); touch(1, x, y); }

	static CountDownLatch onThread() throws Exception {
		CountDownLatch l = new CountDownLatch(1);
		((ShitThread) get(null, MyGameView.class, "thread")).AddRunable(l::countDown);
		return l;
	}

	static void sync() throws Exception { assertTrue(onThread().await(10, SECONDS)); }

	void stop() throws Exception {
		Thread t = (Thread) get(null, MyGameView.class, "thread");
		view.GameExit();
		t.join();
	}

	static MediaPlayer player() throws Exception { return (MediaPlayer) get(get(null, Tools.class, "music"), MusicPlayer.class, "player"); }

	static boolean playing(int id) throws Exception {
		MediaPlayer p = player();
		return (int) get(get(null, Tools.class, "music"), MusicPlayer.class, "id") == id && p != null && p.isPlaying() && p.isLooping();
	}

	/** Job 1: the game thread draws the title screen (bg, hills, houses, blinking prompt, title, sound button). */
	@Test public void startDrawsTitleScreen() throws Exception {
		assertSame(g, MyGameView.render);
		State.bufferMap.eraseColor(0);
		waitFor(() -> px(178, 121) == 0xffd02060);
		stop();
		Set<Integer> prompt = new HashSet<>(), hill = new HashSet<>();
		for (int i = 0; i < 30; i++) {
			frame();
			prompt.add(px(280, 85));
		}
		assertTrue(prompt.size() > 10);
		List<Integer> houses = Arrays.asList(0xff8b4513, 0xffa0522d, 0xff6b3e26);
		for (int x = 0; x < 854; x += 4) {
			assertTrue(houses.contains(px(x, 326)) && houses.contains(px(x, 419)));
			assertFalse(houses.contains(px(x, 324)) || houses.contains(px(x, 421)));
			hill.add(px(x, 300));
		}
		assertTrue(hill.contains(0xff3c8d3c));
		assertEquals(0xff87ceeb, px(20, 220));
		assertEquals(0xffd02060, px(676, 179));
		assertEquals(0xff87ceeb, px(427, 181));
		assertEquals(ON, px(760, 38));
		assertEquals(0xff87ceeb, px(724, 60));
		assertTrue(px(180, 275) == 0xffe02020 && px(219, 324) == 0xffe02020 && px(220, 300) != 0xffe02020);
	}

	/** Job 2: a touch is scaled to game space and run by St_Game on the game thread; down on a button, up off = no click. */
	@Test public void touchIsScaledAndReachesGame() throws Exception {
		touch(0, 760, 60);
		waitFor(() -> px(760, 38) == 0xff106010);
		assertEquals(St_Game.menu_无, g.menuSt);
		touch(1, 427, 150);
		waitFor(() -> g.menuSt == St_Game.menu_进入 && px(800, 300) == 0xff203060);
		waitFor(() -> px(399, 240) == 0xff206060 && px(400, 240) != 0xff206060);
		assertTrue(State.isSound);
	}

	/** Job 3: onPause/onResume pause the thread, render, music and wake lock; focus pauses render and music only; a new render's thread ends the old one. */
	@Test public void pauseResumeAndFocus() throws Exception {
		waitFor(() -> playing(R.raw.menu));
		MediaPlayer mp = player();
		controller.pause();
		assertTrue(State.isPause);
		assertFalse(mp.isPlaying());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		CountDownLatch l = onThread();
		assertFalse(l.await(1, SECONDS));
		controller.resume();
		assertTrue(l.await(10, SECONDS));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.windowFocusChanged(true);
		assertFalse(State.isPause);
		assertTrue(mp.isPlaying());
		Map hill = g.map_backHill.get(0);
		float x = hill.x;
		waitFor(() -> hill.x != x);
		controller.windowFocusChanged(false);
		assertTrue(State.isPause);
		assertFalse(mp.isPlaying());
		sync();
		float x2 = hill.x;
		sync();
		sync();
		assertEquals(x2, hill.x, 0);
		Thread t = (Thread) get(null, MyGameView.class, "thread");
		view.SetRender(g);
		t.join(10000);
		assertFalse(t.isAlive());
	}

	/** Job 4: the sound button flips sound, music and its image; down off then up on is no click. */
	@Test public void soundButtonToggles() throws Exception {
		waitFor(() -> playing(R.raw.menu));
		touch(0, 427, 300);
		touch(1, 760, 60);
		sync();
		assertTrue(State.isSound);
		tap(760, 60);
		waitFor(() -> px(760, 38) == OFF);
		assertFalse(State.isSound);
		assertFalse(player().isPlaying());
		tap(760, 60);
		waitFor(() -> px(760, 38) == ON);
		assertTrue(State.isSound);
		assertTrue(player().isPlaying());
	}

	/** Job 5: menu music, run music (also when sound is turned on during the run), effects only when sound is on;
	 *  the same track asked for again is prepared anew after stop, and is not started before it is prepared. */
	@Test public void musicAndSoundEffects() throws Exception {
		waitFor(() -> playing(R.raw.menu));
		tap(427, 300);
		waitFor(() -> g.menu1x == 400);
		SoundPool sp = (SoundPool) get(null, Tools.class, "soundPool");
		assertTrue(shadowOf(sp).wasResourcePlayed(R.raw.menu0) && shadowOf(sp).wasResourcePlayed(R.raw.menu1));
		tap(760, 60);
		tap(120, 150);
		waitFor(() -> px(700, 38) == OFF);
		assertFalse(shadowOf(sp).wasResourcePlayed(R.raw.button));
		tap(700, 60);
		waitFor(() -> playing(R.raw.bg));
		stop();
		shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		((MusicPlayer) get(null, Tools.class, "music")).stop();
		Tools.music_play(R.raw.bg, true);
		waitFor(() -> playing(R.raw.bg));
		ShadowMediaPlayer.setMediaInfoProvider(d -> null);
		Tools.music_play(R.raw.button, true);
		shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		Tools.music_play(R.raw.button, true);
		assertFalse(player().isPlaying());
	}

	/** Digit strips (each cell 0-9) and the bottom-right anchor in the run's score panels. */
	@Test public void runScoreDigitsAndAnchor() throws Exception {
		tap(427, 300);
		waitFor(() -> g.menu1x == 400);
		tap(120, 150);
		waitFor(() -> !St_Game.isShowMenu);
		stop();
		St_Game.score = 1234567890;
		frame();
		Bitmap strip = Tools.getImage(R.drawable.num1);
		for (int i = 0; i < 10; i++)
			for (int x = 0; x < 20; x++)
				for (int y = 0; y < 30; y++) {
					int c = strip.getPixel((i + 1) % 10 * 20 + x, y);
					if (c >>> 24 == 255)
						assertEquals(c, px(105 + i * 20 + x, 58 + y));
				}
		assertTrue(px(599, 385) == 0xff604020 && px(848, 474) == 0xff604020);
		assertTrue(px(849, 474) != 0xff604020 && px(848, 475) != 0xff604020);
	}

	/** Job 6: effects are drawn each tick and dropped when done (gem 15 ticks, speed-up once it has risen off). */
	@Test public void effectsDrawnAndDropped() throws Exception {
		stop();
		Vector<?> list = (Vector<?>) get(null, Effect.class, "effects");
		list.clear();
		Effect.addEffect((byte) 1, 427, 220, false);
		Effect.addEffect((byte) 0, 600, 220, false);
		for (int i = 1; i <= 22; i++) {
			frame();
			assertEquals(i < 16, px(300, 220) == ORANGE);
			assertEquals(i < 15, px(600 - i * St_Game.mapSpeed, 220) == LIGHT);
			assertEquals((i < 15 ? 1 : 0) + (i < 22 ? 1 : 0), list.size());
		}
	}
}
