/*
 * Shows one StockLot (its quantity, warehouse place, warehouse and lot) in a stock_lot_item row.
 * The constructor looks up the child views once and saves the container's layout background, so a
 * selected row can go back to it later. There are three ways to bind: a selectable binding with a
 * coloured status dot, a compact binding whose visibility comes from the public isHide flags, and
 * a static helper that inflates a standalone bordered row. Every path formats quantity with the
 * same string resource and uses an empty unit when the unit of measure is null.
 */
package lt.pelvenor.pickersim.utils.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.StockLot;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WhlProductLot;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.utils.Utils;

public class StockLotViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout container;
    /**
     * Saved before any binding changes the background, so deselecting a recycled row restores the
     * layout's own drawable rather than a selected one.
     */
    private final Drawable defaultBackground;

    private ImageView ivStatus;
    private TextView txtQuantity;
    private TextView txtCode;
    private TextView txtName;

    private View vLotInfoContainer;
    private TextView txtLotNo;
    private TextView txtExpDate;
    private TextView txtQuantityCompact;
    public LinearLayout llWhpInfoContainer;

    public StockLotViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        defaultBackground = container.getBackground();
        llWhpInfoContainer = itemView.findViewById(R.id.ll_whp_header);
        ivStatus = itemView.findViewById(R.id.iv_status);
        txtCode = itemView.findViewById(R.id.txt_code);
        txtQuantity = itemView.findViewById(R.id.txt_quantity);
        txtName = itemView.findViewById(R.id.txt_name);

        vLotInfoContainer = itemView.findViewById(R.id.ll_whl_stock_info);
        txtLotNo = itemView.findViewById(R.id.txt_lot_no);
        txtExpDate = itemView.findViewById(R.id.txt_valid_till);
        txtQuantityCompact = itemView.findViewById(R.id.txt_quantity_compact);

        View llLabels = itemView.findViewById(R.id.ll_label_info_container);
        // INVISIBLE still reserves the block's space in the layout, so rows keep the same height
        // as layouts that show labels.
        llLabels.setVisibility(View.INVISIBLE);
    }

    /**
     * Inflating with attachToRoot false uses parent only for layout params and does not add the
     * view to it, so the caller must add the returned view itself; the holder is not kept.
     */
    public static View getStockLotView(Context context, LinearLayout parent, StockLot stockLot) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.stock_lot_item, parent, false);
        StockLotViewHolder stockLotViewHolder = new StockLotViewHolder(v);
        stockLotViewHolder.setStockData(context, stockLot);

        return v;
    }

    /**
     * The background is set to the selected style when selected. Otherwise it is reset to the layout's own background.
     */
    public void setStockData(Context context, StockLot stock, double minQuantity, boolean isSelected){
        if(isSelected){
            container.setBackground(ContextCompat.getDrawable(context, R.drawable.return_stock_selector));
        }else{
            container.setBackground(defaultBackground);
        }

        // Status dot colour, e.g. with minQuantity 5 a stock of 3 gets red and a stock of exactly
        // 5 stays green, because the comparison is strict.
        int drawableRes = R.color.color_pastel_green;
        if (stock.getWhpStock() < minQuantity){
            drawableRes = R.color.color_pastel_red;
        }

        Bitmap bitmap = Utils.createCircleBitMap(ContextCompat.getColor(context, drawableRes));
        ivStatus.setImageBitmap(bitmap);

        // A null unit becomes an empty string, so the format shows only the rounded number instead
        // of the text "null".
        txtQuantity.setText(context.getString(R.string.format_quantity_string_plus_uom, Utils.roundDoubleToDisplayString(stock.getWhpStock()), stock.getUom() != null ? stock.getUom() : ""));

        WarehousePlace whp = stock.getWarehousePlace();
        Warehouse whs = stock.getWarehouse();

        if(whp != null){
            txtCode.setText(whp.getCode());
            // With both present, the name reads like the place name followed by the warehouse code
            // in parentheses; without a warehouse it is just the place name.
            txtName.setText(whs != null ? whp.getName() + " (" + whs.getCode() + ")" : whp.getName());
            // Made visible again because setCompactStockInfo may have set this view to GONE on the
            // same holder when isHideWhp was true.
            txtName.setVisibility(View.VISIBLE);
        }else{
            txtCode.setText("");
            txtName.setText("");
        }

        // Both lot fields are cleared when there is no lot, so a reused row never shows the lot
        // number or expiry date of an earlier item.
        if(stock.getWhlProductLot() != null){
            txtLotNo.setText(stock.getWhlProductLot().getLotNo());
            txtExpDate.setText(Utils.convertDate(stock.getWhlProductLot().getValidTill(), DateTypes.Date));
        }else{
            txtLotNo.setText("");
            txtExpDate.setText("");
        }
    }

    /**
     * These flags are read only by setCompactStockInfo, so set them before calling it; each one
     * defaults to showing its section.
     */
    public boolean isHideLot = false;
    public boolean isHideWhp = false;
    public boolean isHideQuantity = false;

    public void setCompactStockInfo(Context context, StockLot stock){
        // isHideWhp hides both the place header and the name line together, so the place code and
        // the name cannot be toggled separately here.
        llWhpInfoContainer.setVisibility(isHideWhp ? View.GONE : View.VISIBLE);

        txtName.setVisibility(isHideWhp ? View.GONE : View.VISIBLE);
        vLotInfoContainer.setVisibility(isHideLot ? View.GONE : View.VISIBLE);
        txtQuantityCompact.setVisibility(isHideQuantity ? View.GONE : View.VISIBLE);

        // Compact rows put the quantity in their own text view, which the isHideQuantity flag can
        // hide on its own.
        txtQuantityCompact.setText(context.getString(R.string.format_quantity_string_plus_uom, Utils.roundDoubleToDisplayString(stock.getWhpStock()), stock.getUom() != null ? stock.getUom() : ""));

        if(stock.getWhlProductLot() != null){
            txtLotNo.setText(stock.getWhlProductLot().getLotNo());
            txtExpDate.setText(Utils.convertDate(stock.getWhlProductLot().getValidTill(), DateTypes.Date));
        }else{
            txtLotNo.setText("");
            txtExpDate.setText("");
        }

        WarehousePlace whp = stock.getWarehousePlace();
        Warehouse whs = stock.getWarehouse();

        if(whp != null){
            txtCode.setText(whp.getCode());
            txtName.setText(whs != null ? whp.getName() + " (" + whs.getCode() + ")" : whp.getName());
        }else{
            txtCode.setText("");
            txtName.setText("");
        }
    }

    /**
     * Used by getStockLotView on a freshly inflated row, so the fixed border replaces any
     * background, and a null place or lot leaves those fields as the layout defines them.
     */
    public void setStockData(Context context, StockLot stockLot) {
        container.setBackground(ContextCompat.getDrawable(context, R.drawable.input_border));

        double quantity = stockLot.getWhpStock();
        String uom = stockLot.getUom();
        txtQuantity.setText(context.getString(R.string.format_quantity_string_plus_uom, Utils.roundDoubleToDisplayString(quantity), uom == null ? "" : uom));

        WarehousePlace whp = stockLot.getWarehousePlace();
        if(whp != null){
            txtCode.setText(whp.getName());
            txtName.setText(whp.getCode());
        }

        WhlProductLot lot = stockLot.getWhlProductLot();
        if(lot != null){
            txtLotNo.setText(lot.getLotNo());
            txtExpDate.setText(Utils.convertDate(lot.getValidTill(), DateTypes.Date));
        }
    }
}
