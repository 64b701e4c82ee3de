package st;

import android.view.MotionEvent;

import me.garvarel.R;

import tools.Tools;

/**
 * The runner. Its x is fixed on screen and y is its feet. runPlayer moves it by vy; St_Game's
 * drawHouse then lands it on a roof (toStopState) or lets it fall (noLandDown).
 */
public class Player extends Tools {

	public static final int X = 200;
	public static final float JUMP_SPEED = -20;
	public static final float GRAVITY = 1.5f;
	/** Feet height while flying, clear of the tower tops at 220. */
	public static final float FLY_Y = 200;
	/** Frames from death until the game-over panel shows. */
	public static final int DIE_TIME = 30;

	public float y = 325;
	float vy;
	public boolean isDie;
	public int dieTime;
	/** Set by St_Game while a tower holds the player; runPlayer clears it each frame. */
	public boolean isCatch;
	/** Set by Map.isCatchTower while the player stands on a tower's top; runPlayer clears it. */
	boolean isTop;
	boolean isLand;
	boolean isBoard;
	boolean isFly;

	public void runPlayer() {
		if (isDie) {
			if (dieTime > 0)
				dieTime--;
			return;
		}
		boolean fly = St_Game.item_time_飞行时间 > 0;
		if (fly && !isFly)
			sound_play(R.raw.fly);
		isFly = fly;
		if (fly) {
			// Rises 10 a frame to FLY_Y and holds there.
			vy = 0;
			isBoard = false;
			y = Math.max(FLY_Y, y - 10);
		} else {
			// A tower stops any rise, so the player slides down its face.
			if (isCatch && vy < 0)
				vy = 0;
			y += vy;
		}
		isCatch = false;
		isTop = false;
	}

	public void drawPlayer() {
		drawImage(R.drawable.player, X, y, 33, 0);
	}

	/**
	 * A touch down jumps, from a roof or from a board, unless a tower holds the player.
	 */
	public void ctrlPlayer(int type, float x, float y) {
		if (type == MotionEvent.ACTION_DOWN && !isCatch && (isLand || isBoard)) {
			vy = JUMP_SPEED;
			isLand = false;
			isBoard = false;
			sound_play(R.raw.jump);
		}
	}

	public void noLandDown() {
		if (isTop)
			return;
		isLand = false;
		vy += GRAVITY;
	}

	public void toStopState() {
		if (vy > 0)
			sound_play(R.raw.roll);
		vy = 0;
		isLand = true;
	}

	public boolean toDie() {
		if (isDie)
			return false;
		isDie = true;
		dieTime = DIE_TIME;
		sound_play(R.raw.dead);
		return true;
	}

	public void to复活() {
		isDie = false;
		dieTime = 0;
		isCatch = false;
		isBoard = false;
		y = 325;
		vy = 0;
	}

	public void toBoard(float y) {
		if (!isBoard)
			sound_play(R.raw.line);
		isBoard = true;
		this.y = y;
		vy = 0;
	}

	public void toOverBoard() {
		isBoard = false;
	}

	/**
	 * Whether the player's box, the image's size with its bottom centre at (X, y), overlaps the
	 * rectangle.
	 */
	boolean isHit(float l, float t, float r, float b) {
		float hw = getImage(R.drawable.player).getWidth() / 2f;
		return X - hw < r && X + hw > l && y > t
				&& y - getImage(R.drawable.player).getHeight() < b;
	}
}
