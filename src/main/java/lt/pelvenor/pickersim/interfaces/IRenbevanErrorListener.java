/*
 * Callback with one argument-free error method that carries no error details.
 */
package lt.pelvenor.pickersim.interfaces;

public interface IRenbevanErrorListener {
	void onError();
}
