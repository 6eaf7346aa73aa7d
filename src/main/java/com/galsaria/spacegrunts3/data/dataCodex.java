/*
 * Holds a codex entry's index, score and unlock count; clone copies all three.
 */
package com.galsaria.spacegrunts3.data;

public class dataCodex {
	public int idx;
	public int score;
	public int unlockCount;

	public final void clone(dataCodex s) {
		idx = s.idx;
		score = s.score;
		unlockCount = s.unlockCount;
	}
}
