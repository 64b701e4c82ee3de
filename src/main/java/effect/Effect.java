/*
 * Holds the live effects in one static list. runEffect advances each effect and drops the finished
 * ones, and paintEffect draws them in list order.
 */
package effect;

import java.util.Vector;

/**
 * The live effects; used only on the game thread.
 */
public class Effect {

	static Vector<EffectAll> effects = new Vector<EffectAll>();

	public static void addEffect(byte type, float x, float y, boolean isSpecialAdd) {
		effects.add(new EffectAll(type, x, y, isSpecialAdd));
	}

	public static void runEffect() {
		for (int i = 0; i < effects.size(); i++) {
			EffectAll e = effects.elementAt(i);
			e.run();
			if (e.isCanRemove()) {
				// i-- revisits the slot the next effect slides into, so no effect is skipped.
				effects.remove(i--);
			}
		}
	}

	public static void paintEffect() {
		for (int i = 0; i < effects.size(); i++) {
			effects.elementAt(i).paint();
		}
	}
}
