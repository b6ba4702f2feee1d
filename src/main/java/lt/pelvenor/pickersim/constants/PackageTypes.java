/*
 * Package codes: -1 unpackaged, 0 not returning, 1 returning.
 */
package lt.pelvenor.pickersim.constants;

public class PackageTypes {
    public static final int UNPACKAGED = -1;
    public static final int NOT_RETURNING = 0;
    public static final int RETURNING = 1;
}
