package tools;

import android.graphics.Bitmap;
import android.view.MotionEvent;

/**
 * A button of two images, 0 up and 1 pressed. A click is a down on the button followed by an up on
 * it.
 */
public class ImageButton {

	int[] images;
	float x;
	float y;
	boolean isPress;

	public ImageButton(int[] images) {
		this.images = images;
	}

	/** Places the button's centre at x, y. */
	public void setButton(float x, float y) {
		Bitmap b = Tools.getImage(images[0]);
		setButtonTL(x - b.getWidth() / 2, y - b.getHeight() / 2);
	}

	public void setButtonTL(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void draw() {
		Tools.drawImage(images[isPress ? 1 : 0], x, y, 20, 0);
	}

	/**
	 * type is the MotionEvent action. Returns 0 when the touch is off the button (or not pressed),
	 * 1 while pressed and held on it, 2 on an up on it after a down on it.
	 */
	public int isFinish(int type, float x, float y) {
		Bitmap b = Tools.getImage(images[0]);
		boolean hit = Tools.isHitRect(x, y, this.x, this.y, b.getWidth(), b.getHeight());
		switch (type) {
		case MotionEvent.ACTION_DOWN:
			isPress = hit;
			return hit ? 1 : 0;
		case MotionEvent.ACTION_UP:
			boolean click = isPress && hit;
			isPress = false;
			return click ? 2 : 0;
		case MotionEvent.ACTION_MOVE:
			return isPress && hit ? 1 : 0;
		}
		return 0;
	}
}
