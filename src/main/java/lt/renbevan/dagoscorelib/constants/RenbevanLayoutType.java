/*
 * Lists kinds of list item views, each carrying the id of one layout resource, so one enum value
 * names both an item kind and its layout.
 */
package lt.renbevan.dagoscorelib.constants;

import lt.renbevan.dagoscorelib.R;

/**
 * Layout type types
 */
public enum RenbevanLayoutType {
	SINGLE_VALUE_ITEM(R.layout.item_single_value),
	PRODUCT_TRANSFER_ORDER_ITEM(R.layout.product_transfer_order_item),
	PRODUCT_TRANSFER_ORDER_PRODUCT_ITEM(R.layout.product_transfer_order_product_item),
	PRODUCT_TRANSFER_ORDER_PRODUCT_SELECTION_ITEM(R.layout.product_transfer_order_product_selection_item),
	PRODUCT_TRANSFER_ORDER_ITEM_ITEM(R.layout.product_transfer_order_item_item),
	STOCK(R.layout.stock_item),
	LOG_ITEM(R.layout.view_log_item),
	MAIN_MENU_ITEM(R.layout.item_main_menu);

	/**
	 * Set once, by the constructor, from the constant's argument.
	 */
	public int layoutResId;

	RenbevanLayoutType(int resId) {
		layoutResId = resId;
	}
}
