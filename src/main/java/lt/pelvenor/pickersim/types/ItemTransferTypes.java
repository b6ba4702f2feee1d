/*
 * Four fixed transfer type values with no fields or behavior.
 */
package lt.pelvenor.pickersim.types;

public enum ItemTransferTypes {
    PickUp, Place, Info, Material
}
