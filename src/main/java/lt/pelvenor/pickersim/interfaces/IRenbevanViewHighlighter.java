/*
 * Contract returning a boolean paired with an integer in an Android Pair.
 */
package lt.pelvenor.pickersim.interfaces;

import android.util.Pair;

public interface IRenbevanViewHighlighter {
	Pair<Boolean, Integer> getHighlight();
}
