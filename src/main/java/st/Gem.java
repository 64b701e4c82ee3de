package st;

import android.graphics.Bitmap;

import me.garvarel.R;

import tools.Tools;

/**
 * A gem centred on (x, y), moving with the map. Type 0 scores 10, type 1 scores 50.
 */
public class Gem extends Tools {

	public float x;
	public float y;
	public int score;
	byte type;

	public Gem(float speed, byte type) {
		this.type = type;
		score = type == 0 ? 10 : 50;
	}

	private int img() {
		return type == 0 ? R.drawable.gem0 : R.drawable.gem1;
	}

	/** Moves with the map at the current St_Game.mapSpeed, as its group's origin does. */
	public void gemMove() {
		x -= St_Game.mapSpeed;
	}

	public void drawGem() {
		drawImage(img(), x, y, 3, 0);
	}

	public boolean isCanRemove(Player p) {
		Bitmap b = getImage(img());
		if (p.isHit(x - b.getWidth() / 2f, y - b.getHeight() / 2f,
				x + b.getWidth() / 2f, y + b.getHeight() / 2f)) {
			sound_play(type == 0 ? R.raw.coin1 : R.raw.coin2);
			return true;
		}
		return false;
	}

	public boolean isCanRemove_move50(Player p) {
		return pull(p, 50);
	}

	public boolean isCanRemove_move100(Player p) {
		return pull(p, 100);
	}

	public boolean isCanRemove_move150(Player p) {
		return pull(p, 150);
	}

	public boolean isCanRemove_move200(Player p) {
		return pull(p, 200);
	}

	/**
	 * Within range of the player's centre, moves the gem a third of the way there.
	 */
	private boolean pull(Player p, float range) {
		float dx = Player.X - x;
		float dy = p.y - getImage(R.drawable.player).getHeight() / 2f - y;
		if (dx * dx + dy * dy > range * range)
			return false;
		x += dx / 3;
		y += dy / 3;
		return true;
	}
}
