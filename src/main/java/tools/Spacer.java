package tools;

/**
 * A value that bounces between two limits, one step per call.
 */
public class Spacer {

	public int frame;
	int dir = 1;

	public static Spacer getSpacer() {
		return new Spacer();
	}

	/**
	 * Moves frame by step towards the current limit; returns true when it reached a limit and
	 * turned.
	 */
	public boolean isTurn(int step, int min, int max) {
		frame += dir * step;
		if (frame >= max) {
			frame = max;
			dir = -1;
			return true;
		}
		if (frame <= min) {
			frame = min;
			dir = 1;
			return true;
		}
		return false;
	}
}
