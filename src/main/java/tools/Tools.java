package tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Random;

import me.garvarel.MusicPlayer;
import me.garvarel.MyActivity;

/**
 * Shared drawing, image cache, random numbers and sound. Anchors are J2ME Graphics anchors: no
 * vertical bit means top, no horizontal bit means left.
 */
public class Tools {

	public static int SCREEN_WIDTH = 854;
	public static int SCREEN_HEIGHT = 480;
	public static int SCREEN_WIDTH_H = SCREEN_WIDTH / 2;
	public static int SCREEN_HEIGHT_H = SCREEN_HEIGHT / 2;

	public static Canvas canvas;
	public static Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
	// Text and rectangles change colour, so they keep their own paint and leave p's alpha alone.
	private static Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static Random random = new Random();
	private static HashMap<Integer, Bitmap> images = new HashMap<Integer, Bitmap>();

	public static void setScreen(int w, int h) {
		SCREEN_WIDTH = w;
		SCREEN_HEIGHT = h;
		SCREEN_WIDTH_H = w / 2;
		SCREEN_HEIGHT_H = h / 2;
	}

	public static Bitmap getImage(int id) {
		Bitmap b = images.get(id);
		if (b == null) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Keep the PNG's pixel size; the game's fixed coordinates depend on it.
			o.inScaled = false;
			b = BitmapFactory.decodeResource(MyActivity.context.getResources(), id, o);
			images.put(id, b);
		}
		return b;
	}

	public static void cleanImageAll() {
		images.clear();
	}

	public static void cleanDraw() {
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
	}

	/** Left edge of a box of width w placed at x by the anchor. */
	static float ax(float x, float w, int anchor) {
		return (anchor & 8) != 0 ? x - w : (anchor & 1) != 0 ? x - w / 2 : x;
	}

	/** Top edge of a box of height h placed at y by the anchor. */
	static float ay(float y, float h, int anchor) {
		return (anchor & 32) != 0 ? y - h : (anchor & 2) != 0 ? y - h / 2 : y;
	}

	/**
	 * Only trans 0 (no transform) is supported.
	 */
	public static void drawImage(int img, float x, float y, int anchor, int trans) {
		Bitmap b = getImage(img);
		canvas.drawBitmap(b, ax(x, b.getWidth(), anchor), ay(y, b.getHeight(), anchor), p);
	}

	/**
	 * img is a strip of ten equal cells, digits 0 to 9 from left to right.
	 */
	public static void drawImgNum(int img, int num, float x, float y, byte anchor) {
		Bitmap b = getImage(img);
		String s = String.valueOf(num);
		int w = b.getWidth() / 10;
		int h = b.getHeight();
		float left = ax(x, w * s.length(), anchor);
		float top = ay(y, h, anchor);
		for (int i = 0; i < s.length(); i++) {
			int d = s.charAt(i) - '0';
			canvas.drawBitmap(b, new Rect(d * w, 0, d * w + w, h),
					new RectF(left + i * w, top, left + i * w + w, top + h), p);
		}
	}

	public static void drawBgNumImg(int img, int num, float x, float y, int anchor) {
		drawImgNum(img, num, x, y, (byte) anchor);
	}

	/**
	 * margin moves the text that many pixels in from the anchor point.
	 */
	public static void drawString(String text, float x, float y, int color, int anchor, int size, int margin) {
		tp.setColor(color);
		tp.setTextSize(size);
		Paint.FontMetrics fm = tp.getFontMetrics();
		float left = ax(x, tp.measureText(text) + 2 * margin, anchor) + margin;
		float top = ay(y, fm.descent - fm.ascent + 2 * margin, anchor) + margin;
		canvas.drawText(text, left, top - fm.ascent, tp);
	}

	public static void drawShadowString(String text, float x, float y, int color, int shadowColor, int anchor, int size) {
		drawString(text, x + 2, y + 2, shadowColor, anchor, size, 0);
		drawString(text, x, y, color, anchor, size, 0);
	}

	/**
	 * alpha (0 to 255) replaces the colour's own alpha.
	 */
	public static void fillRect(float x, float y, float w, float h, int color, int alpha, int anchor) {
		tp.setColor((color & 0xffffff) | (alpha << 24));
		float left = ax(x, w, anchor);
		float top = ay(y, h, anchor);
		canvas.drawRect(left, top, left + w, top + h, tp);
	}

	public static boolean isHitRect(float px, float py, float x, float y, float w, float h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	public static int nextInt(int n) {
		return random.nextInt(n);
	}

	/** sound */
	private static Context soundContext;
	private static SoundPool soundPool;
	private static HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();
	private static boolean isSoundOn = true;

	public static void sound_init(Context ctx) {
		soundContext = ctx;
		soundPool = new SoundPool.Builder().setMaxStreams(8).build();
		// The ids loaded into an earlier pool mean nothing to this one: load them anew.
		sounds.clear();
	}

	public static void sound_load(int id) {
		if (soundPool != null && !sounds.containsKey(id)) {
			sounds.put(id, soundPool.load(soundContext, id, 1));
		}
	}

	public static void sound_play(int id) {
		Integer sid = sounds.get(id);
		if (isSoundOn && sid != null) {
			soundPool.play(sid, 1, 1, 0, 0, 1);
		}
	}

	public static void sound_open(boolean on) {
		isSoundOn = on;
	}

	/** music: every call is safe before music_init. */
	private static MusicPlayer music;
	private static boolean isMusicOn = true;
	// The track last asked for while music was off; music_open(true) starts it.
	private static int musicId;
	private static boolean musicLoop;

	public static void music_init(Context ctx) {
		music = new MusicPlayer(ctx);
		musicId = 0;
	}

	public static void music_play(int id, boolean loop) {
		musicId = isMusicOn ? 0 : id;
		musicLoop = loop;
		if (isMusicOn && music != null) {
			music.Play(id, loop);
		}
	}

	public static void music_pause() {
		if (music != null) {
			music.Pause();
		}
	}

	public static void music_resume() {
		if (isMusicOn && music != null) {
			music.Resume();
		}
	}

	public static void music_open(boolean on) {
		isMusicOn = on;
		if (on && musicId != 0) {
			music_play(musicId, musicLoop);
		} else if (on) {
			music_resume();
		} else {
			music_pause();
		}
	}
}
