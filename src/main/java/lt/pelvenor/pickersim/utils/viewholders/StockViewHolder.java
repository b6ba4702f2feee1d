/*
 * Shows a ViewData.StockObject in a stock row. The status dot comes from the object's own status
 * colour, and the code and name text depend on its display type (place, warehouse, or both). The
 * static helpers inflate rows: one stacks an unselected stock_item_multiple row for each list
 * entry in a new vertical LinearLayout, and the other inflates a single stock_item_header with a
 * chosen selection state. The null checks on the high-shelf icon and the text views let the same
 * holder bind layouts that lack those ids, since findViewById returns null for an absent id.
 */
package lt.pelvenor.pickersim.utils.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.utils.Utils;

public class StockViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout container;
    private final Drawable defaultBackground;

    private ImageView ivStatus;
    private ImageView ivHighShelf;
    private TextView txtQuantity;
    private TextView txtCode;
    private TextView txtName;

    public StockViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        // Saved at construction so setStockData can switch from the selected drawable back to the
        // layout's original background.
        defaultBackground = container.getBackground();
        ivStatus = itemView.findViewById(R.id.iv_status);
        ivHighShelf = itemView.findViewById(R.id.iv_high_shelf);
        txtCode = itemView.findViewById(R.id.txt_code);
        txtQuantity = itemView.findViewById(R.id.txt_quantity);
        txtName = itemView.findViewById(R.id.txt_name);
    }

    public void setStockData(Context context, ViewData.StockObject stock, boolean isSelected){
        // The status colour is used as a colour resource id and resolved through
        // ContextCompat.getColor before the circle bitmap is drawn.
        int drawable = stock.getStatusColor();

        if(isSelected){
            container.setBackground(ContextCompat.getDrawable(context, R.drawable.return_stock_selector));
        }else{
            container.setBackground(defaultBackground);
        }

        Bitmap bitmap = Utils.createCircleBitMap(ContextCompat.getColor(context, drawable));
        ivStatus.setImageBitmap(bitmap);

        txtQuantity.setText(context.getString(R.string.format_quantity_string_plus_uom, Utils.roundDoubleToDisplayString(stock.getQuantity()), stock.getUom() != null ? stock.getUom() : ""));

        // Both slots start empty, so a display type that matches no case leaves code and name
        // blank.
        String code = "";
        String name = "";
        switch (stock.getStockDisplayType()){
            case WarehousePlace:
                WarehousePlace whp = stock.getWarehousePlace();
                if(whp != null){
                    code = whp.getCode();
                    name =  whp.getName();
                    // The high-shelf icon changes only in this branch when a place exists; other
                    // display types and a missing place leave its visibility as it was.
                    if(ivHighShelf != null){
                        int visibility = stock.getWarehousePlace().isHighShelf() ? View.VISIBLE : View.INVISIBLE;
                        ivHighShelf.setVisibility(visibility);
                    }
                }else {
                    // With no place, the name slot shows the "place undefined" message and the
                    // code slot stays empty.
                    name = context.getString(R.string.msg_whp_undefined);
                }
                break;
            case Warehouse:
                Warehouse whs = stock.getWarehouse();
                if(whs != null){
                    code = whs.getCode();
                    name = whs.getName();
                }else{
                    name = context.getString(R.string.msg_whs_undefined);
                }
                break;
            // In combined mode the code slot holds the place code and the name slot holds the
            // warehouse name, and each falls back to its own "undefined" message.
            case WarehouseAndWarehousePlace:
                WarehousePlace whp2 = stock.getWarehousePlace();
                code = whp2 != null ? whp2.getCode() : context.getString(R.string.msg_whp_undefined);

                Warehouse whs2 = stock.getWarehouse();
                name = whs2 != null ? whs2.getName() : context.getString(R.string.msg_whs_undefined);
                break;
        }

        if(txtCode != null){
            txtCode.setText(code);
        }

        if(txtName != null){
            txtName.setText(name);
        }
    }

    /**
     * Rows are added in list order, and an empty list gives an empty vertical container.
     */
    public static LinearLayout getMultipleStockView(Context context, List<ViewData.StockObject> stockList) {

        LinearLayout llContainer = new LinearLayout(context);
        llContainer.setOrientation(LinearLayout.VERTICAL);

        for (ViewData.StockObject stock : stockList) {
            addStockItemView(context, llContainer, stock);
        }

        return llContainer;
    }

    private static View addStockItemView(Context context, LinearLayout parent, ViewData.StockObject stock) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Passing parent gives the inflated view the LinearLayout's layout params; it is attached
        // explicitly below only when parent is non-null.
        View v = inflater.inflate(R.layout.stock_item_multiple, parent, false);
        StockViewHolder stockHolder = new StockViewHolder(v);
        stockHolder.setStockData(context, stock, false);

        if (parent != null) {
            parent.addView(v);
        }

        return v;
    }


    /**
     * Returns the header view whether or not it was added, so a null parent lets the caller place
     * it elsewhere.
     */
    public static View addStockHeaderView(Context context, LinearLayout parent, ViewData.StockObject stock, boolean isSelected) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.stock_item_header, parent, false);
        StockViewHolder stockHolder = new StockViewHolder(v);
        stockHolder.setStockData(context, stock, isSelected);

        if (parent != null) {
            parent.addView(v);
        }

        return v;
    }
}
