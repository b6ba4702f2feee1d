/*
 * A checked exception that carries only a message string and no cause.
 */
package lt.pelvenor.pickersim.models.system;

public class RenbevanException extends Exception{
    public RenbevanException(String message) {
        super(message);
    }
}
