package lt.pelvenor.pickersim.interfaces;

import android.content.Context;

import java.util.LinkedHashMap;

import lt.pelvenor.pickersim.models.QuantityData;

/**
 * Supplies named quantities in insertion order, and calculated quantities for one item.
 */
public interface QuantityControls {
	LinkedHashMap<String, Double> getQuantities(Context param);
	QuantityData getCalculatedQuantities(Context context, String itemId);

	interface QuantityValueGetter {
		double getQuantityDone();
		double getTodoQuantity();
		double getMineQuantity();
		double getReturnQuantity();
	}
}
