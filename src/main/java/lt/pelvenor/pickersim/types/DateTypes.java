/*
 * Format selector passed to Utils.convertDate; Task uses Full and Time.
 */
package lt.pelvenor.pickersim.types;

public enum DateTypes {
    Date, Time, Full
}
