/*
 * Plays a short visual effect chosen by aniType. init loads the images for that type, run advances
 * the effect by one tick, paint draws it and isCanRemove reports when it is done. On each tick the
 * caller should check isCanRemove after run and before paint, because run can move type 0's
 * frameIndex past its frame table.
 */
package effect;

import android.graphics.Bitmap;

import me.garvarel.R;

import st.St_Game;

import tools.Tools;

public class EffectAll extends Tools {

	public boolean isSpecialAdd = false;
	int num;
	byte aniType;
	int[] imageType;
	int[] imageType2;
	float x;
	float y;
	int drawlevel;
	float posx;
	float posy;
	int frameIndex;
	float speed;
	int effectTime;
	int faceto;
	boolean isTurn;
	int attackPower;
	int crit;
	boolean isHit;
	byte type;
	int frameIndex2;
	int[] frame;
	int[] frame2;

	Bitmap[][] bitmaps;

	public EffectAll(byte aniType, float x, float y, int drawlevel) {
		this.aniType = aniType;
		this.x = x;
		this.y = y;
		this.drawlevel = drawlevel;
		init();
	}

	public EffectAll(byte aniType, float x, float y, boolean isSpecialAdd) {
		this.aniType = aniType;
		this.x = x;
		this.y = y;
		this.isSpecialAdd = isSpecialAdd;
		init();
	}

	public EffectAll(byte aniType, float x, float y, int num, boolean isSpecialAdd) {
		this.aniType = aniType;
		this.x = x;
		this.y = y;
		this.num = num;
		this.isSpecialAdd = isSpecialAdd;
		init();
	}

	public void init() {
		switch (aniType) {
			case 0:
				imageType = new int[] { R.drawable.light1, R.drawable.light2, R.drawable.light3, R.drawable.light4, R.drawable.light5 };
				// Each of the five images is held for three ticks, so the animation lasts fifteen
				// ticks.
				frame = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 };
				break;
		}

		// Type 1 sets no image arrays, so nothing is loaded here for it; paint draws its image by
		// id.
		if (imageType != null) for (int i = 0; i < imageType.length; i++)
			getImage(imageType[i]);
		if (imageType2 != null) {
			for (int i = 0; i < imageType2.length; i++)
				getImage(imageType2[i]);
		}
	}

	public void run() {
		switch (aniType) {
			case 0:
				frameIndex++;
				// Shifts left by the map's scroll speed so the light keeps its place on the
				// scrolling map.
				x -= St_Game.mapSpeed;
				break;

			case 1:
				frameIndex++;
				// Waits fifteen ticks and then rises 50 per tick. Starting from y = 100, ticks 16
				// to 19 give 50, 0, -50 and -100, and -100 passes the removal limit of -80.
				if (frameIndex > 15){
					y -= 50;
				}
				break;

		}

	}

	public void paint() {
		switch (aniType) {
			case 0:
				drawImage(imageType[frame[frameIndex]], x, y, 3, 0);
				break;

			case 1:
				drawImage(R.drawable.speedup, x, y, 3, 0);
				break;
		}
	}

	public boolean isCanRemove() {
		switch (aniType) {

			case 0:
				// Finished once frameIndex reaches 15, the first index past the frame table.
				if (frameIndex > frame.length - 1) return true;
				break;

			case 1:
				if (y < -80) return true;
				break;

		}
		return false;
	}

}
