/*
 * Two values, Source and Dest, with no fields or behavior.
 */
package lt.pelvenor.pickersim.types;

public enum WhpType {
    Source, Dest
}
