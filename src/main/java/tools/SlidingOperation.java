package tools;

/**
 * Settings of a sliding page control; only stored.
 */
public class SlidingOperation {

	int moveDistance;
	int moveIndexLen;

	public static SlidingOperation getSo() {
		return new SlidingOperation();
	}

	public void setMoveDistance(int moveDistance) {
		this.moveDistance = moveDistance;
	}

	public void setMoveIndexLen(int moveIndexLen) {
		this.moveIndexLen = moveIndexLen;
	}
}
