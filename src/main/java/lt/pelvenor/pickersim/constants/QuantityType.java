/*
 * Fifteen quantity kinds; reordering them changes ordinal() values and the order values() returns.
 */
package lt.pelvenor.pickersim.constants;

public enum QuantityType {
    None,
    Todo,
    Return,
    FromAssembly,
    FromAssemblyFull,
    FromCollected,
    FromCollectedFull,
    UnitsOnly,
    ProgressIn,
    ProgressOut,

    Take,
    PutDown,

    Register,
    Modify,
    FromLotStock;
}
