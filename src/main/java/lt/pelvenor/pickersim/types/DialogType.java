/*
 * Three dialog type values with no fields or behavior.
 */
package lt.pelvenor.pickersim.types;

public enum DialogType {
    PROGRESS_IN, PROGRESS_OUT, NONE
}
