package st;

/**
 * State slot 1. Nothing switches to it: the title menu lives in St_Game.
 */
public class St_Menu extends State {

	@Override
	public void onMoreTouch(int type, float x, float y) {
	}
}
