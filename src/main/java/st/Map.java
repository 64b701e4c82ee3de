package st;

import me.garvarel.R;

import tools.Tools;

/**
 * One scrolling piece: a house (drawn bottom-left), a tower (bottom-centre), a board
 * (top-centre) or a hill. w and h are its image's size.
 */
public class Map extends Tools {

	public float x;
	public float y;
	public int w;
	int h;
	int image;
	public boolean is_复活用陆地;

	public Map(float x, float y, float speed, int image) {
		this.x = x;
		this.y = y;
		this.image = image;
		w = getImage(image).getWidth();
		h = getImage(image).getHeight();
	}

	public void move(float dx) {
		x += dx;
	}

	/** Every piece moves by the current St_Game.mapSpeed, so none drifts after a level-up. */
	public void moveMapSpeed() {
		x -= St_Game.mapSpeed;
	}

	public void drawMap(byte anchor) {
		drawImage(image, x, y, anchor, 0);
	}

	/** A house: the player stands on its roof, over [x, x + w]. */
	public boolean isTouchLand(Player p) {
		return isOnTop(p, x, x + w);
	}

	/** The player is over [l, r] and its feet stand on this piece's top or reached it this frame while falling. */
	private boolean isOnTop(Player p, float l, float r) {
		float top = y - h;
		return p.vy >= 0 && p.y - p.vy <= top + 1 && p.isHit(l, top - 1, r, y);
	}

	/**
	 * A tower (bottom-centre): a player coming down on its top stands there, as on a roof; one
	 * that meets its face below the top is caught.
	 */
	public boolean isCatchTower(Player p) {
		if (isOnTop(p, x - w / 2f, x + w / 2f)) {
			p.y = y - h;
			p.toStopState();
			p.isTop = true;
			return false;
		}
		return p.isHit(x - w / 2f, y - h, x + w / 2f, y);
	}

	/**
	 * A board: the player is under it and its head is from 10 above to 40 below its bottom edge.
	 */
	public boolean isCatchBoard(Player p) {
		float head = p.y - getImage(R.drawable.player).getHeight() - (y + h);
		return Math.abs(Player.X - x) <= w / 2f && head >= -10 && head <= 40;
	}
}
