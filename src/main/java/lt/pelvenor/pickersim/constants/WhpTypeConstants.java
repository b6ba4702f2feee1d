/*
 * Names the whp type code for departure zones as a shared constant.
 */
package lt.pelvenor.pickersim.constants;

public class WhpTypeConstants {
    public static final String DEPARTURE_ZONE = "dz";
}
