package st;

/**
 * State slot 2. Nothing switches to it: the title menu lives in St_Game.
 */
public class St_OpenFlash extends State {

	@Override
	public void onMoreTouch(int type, float x, float y) {
	}
}
