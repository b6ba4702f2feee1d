package lt.renbevan.dagoscorelib.webservices;

class RenbevanWSRequestDataValidator$1 {
    /**
     * One slot per ValidationType constant, sized to values().
     */
    static final int[] $SwitchMap$lt$renbevan$dagoscorelib$webservices$RenbevanWSRequestDataValidator$ValidationType = new int[RenbevanWSRequestDataValidator.ValidationType.values().length];
}
