/*
 * Gson-mapped record of an item id, a quantity and a lot id; setWhlLot looks the lot id up in a
 * stock list and keeps that lot's product lot.
 */
package lt.pelvenor.pickersim.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lt.pelvenor.pickersim.utils.Utils;

public class LotMovement {
	@SerializedName("ItemId")
	private String itemId;
	@SerializedName("Qty")
	private double quantity;
	@SerializedName("WhlLotId")
	private String whlLotId;

	private WhlProductLot whlLot;

	/**
	 * When the lookup returns null, the field is left as it was, so getWhlLot can stay null.
	 */
	public void setWhlLot(List<StockLot> lots){
		StockLot lot = Utils.getLotStockById(whlLotId, lots);
		if(lot != null) {
			this.whlLot = lot.getWhlProductLot();
		}
	}

	public WhlProductLot getWhlLot(){
		return this.whlLot;
	}

	public String getItemId(){
		return this.itemId;
	}

	public double getQuantity() {
		return quantity;
	}

	public String getWhlLotId() {
		return whlLotId;
	}
}
