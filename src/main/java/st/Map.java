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

	/**
	 * A house: the player is over [x, x + w] and its feet stand on the roof or reached it this
	 * frame while falling.
	 */
	public boolean isTouchLand(Player p) {
		float roof = y - h;
		return p.vy >= 0 && p.y - p.vy <= roof + 1
				&& p.isHit(x, roof - 1, x + w, y);
	}

	/**
	 * A tower (bottom-centre): a player coming down on its top stands there, as on a roof; one
	 * that meets its face below the top is caught.
	 */
	public boolean isCatchTower(Player p) {
		float top = y - h;
		if (p.vy >= 0 && p.y - p.vy <= top + 1 && p.isHit(x - w / 2f, top - 1, x + w / 2f, y)) {
			p.y = top;
			p.toStopState();
			p.isTop = true;
			return false;
		}
		return p.isHit(x - w / 2f, top, x + w / 2f, y);
	}

	/**
	 * A board: the player is under it and its head is from 10 above to 40 below its bottom edge.
	 */
	public boolean isCatchBoard(Player p) {
		float head = p.y - getImage(R.drawable.player).getHeight() - (y + h);
		return Math.abs(Player.X - x) <= w / 2f && head >= -10 && head <= 40;
	}
}
