/*
 * Callback with one argument-free method, itemDataChanged, that carries no payload.
 */
package lt.pelvenor.pickersim.interfaces;

public interface ItemDataChangedListener {
	void itemDataChanged();
}
