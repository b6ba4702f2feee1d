/*
 * Four fixed values with no fields or methods.
 */
package lt.pelvenor.pickersim.types;

public enum KnkTypes {
    Product, Whp, WhlLot, PrInWhpValidationDays
}
