/*
 * Shared BigDecimal settings: scale 4 with half-up rounding turns 2/3 into 0.6667; tolerance
 * 0.001.
 */
package lt.pelvenor.pickersim.constants;

import java.math.RoundingMode;

public class BigDecConst {
    public final static int SCALE = 4;
    public final static RoundingMode BD_DIVIDE_ROUND_MODE = RoundingMode.HALF_UP;
    public final static double TOLERANCE_RANGE = 1e-3;
}
