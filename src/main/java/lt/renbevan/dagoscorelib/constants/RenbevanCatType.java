package lt.renbevan.dagoscorelib.constants;

/**
 * All category types - this could be considered as modules.
 */
public enum RenbevanCatType {
	/**
	 * Constant order fixes ordinal(), so inserting a value shifts every later ordinal.
	 */
	PRODUCT_TRANSFER_ORDER, PRODUCT_INFO
}
