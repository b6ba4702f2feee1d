/*
 * Binds one product row of a transfer order, showing code, barcode, name and quantities chosen by
 * a multi-select display preference. Each bind picks an optional box unit from the product's
 * alternative units. It then fills a default-unit quantity block and, when a box unit exists, a
 * converted box-unit block with the same figures: destination stock, total ordered, their sum as
 * planned, and the amount in this document. A separate section shows what is available at the
 * source.
 */
package lt.renbevan.dagoscorelib.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.models.RenbevanUom;
import lt.renbevan.dagoscorelib.models.producttransfers.RenbevanProductTransferProduct;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.utils.viewutils.RenbevanViewUtils;

public class RenbevanProductTransferOrderProductViewHolder<T extends RenbevanProductTransferProduct> extends RenbevanBaseViewHolder<T> {
    private LinearLayout llCodeBarcodeContainer;
    private TextView txtCode;
    private TextView txtBarcode;
    private TextView txtName;

    private LinearLayout llQtyCalc;
    private TextView txtCalcQtyInStock;
    private TextView txtCalcQtyTotalOrdered;
    private TextView txtCalcQtyPlanned;
    private TextView txtCalcQtyInOrder;
    private TextView txtCalcOrderedUom;
    private LinearLayout llQtyDef;
    private TextView txtQtyDefInStock;
    private TextView txtQtyDefTotalOrdered;
    private TextView txtQtyDefPlanned;
    private TextView txtQtyDefInOrder;
    private TextView txtDefOrderedUom;

    private TextView txtQtyDefAvailable;
    private TextView txtQtyDefAvailableUom;
    private LinearLayout llQtyAvailableContainer;
    private TextView txtQtyCalcAvailable;
    private TextView txtQtyCalcAvailableUom;

    /**
     * Both quantity blocks reuse the same child ids, so each block's views are looked up inside
     * its own container.
     */
    public RenbevanProductTransferOrderProductViewHolder(View itemView) {
        super(itemView);
        llCodeBarcodeContainer = itemView.findViewById(R.id.ll_code_barcode_container);
        txtCode = itemView.findViewById(R.id.txt_code);
        txtBarcode = itemView.findViewById(R.id.txt_barcode);
        txtName = itemView.findViewById(R.id.txt_name);

        llQtyCalc = itemView.findViewById(R.id.ll_qty_calc);
        txtCalcQtyInStock = llQtyCalc.findViewById(R.id.txt_qty_in_stock);
        txtCalcQtyTotalOrdered = llQtyCalc.findViewById(R.id.txt_qty_total_ordered);
        txtCalcQtyPlanned = llQtyCalc.findViewById(R.id.txt_qty_planned);
        txtCalcQtyInOrder = llQtyCalc.findViewById(R.id.txt_qty_in_order);
        txtCalcOrderedUom = llQtyCalc.findViewById(R.id.txt_ordered_uom);

        llQtyDef = itemView.findViewById(R.id.ll_qty_def);
        txtQtyDefInStock = llQtyDef.findViewById(R.id.txt_qty_in_stock);
        txtQtyDefTotalOrdered = llQtyDef.findViewById(R.id.txt_qty_total_ordered);
        txtQtyDefPlanned = llQtyDef.findViewById(R.id.txt_qty_planned);
        txtQtyDefInOrder = llQtyDef.findViewById(R.id.txt_qty_in_order);
        txtDefOrderedUom = llQtyDef.findViewById(R.id.txt_ordered_uom);

        txtQtyDefAvailable = itemView.findViewById(R.id.txt_def_qty_available);
        txtQtyDefAvailableUom = itemView.findViewById(R.id.txt_def_qty_available_uom);
        llQtyAvailableContainer = itemView.findViewById(R.id.ll_qty_available_container);
        txtQtyCalcAvailable = itemView.findViewById(R.id.txt_calc_qty_available);
        txtQtyCalcAvailableUom = itemView.findViewById(R.id.txt_calc_qty_available_uom);
    }

    @Override
    public void setViewData(T data) {
        // The preference is read on every bind, so a settings change shows on the next bind; data
        // is used without a null check, so it must not be null.
        List<String> fields = RenbevanUtils.getPrefMultiSelect(getContext(), "pref_product_transfer_order_product_view_fields");
        // An empty selection falls back to showing only the product name, which is added to the
        // list used for this bind.
        if (fields.isEmpty()) {
            fields.add(getContext().getString(R.string.pref_val_show_product_name));
        }
        llCodeBarcodeContainer.setVisibility(fields.contains(getContext().getString(R.string.pref_val_show_code_and_barcode)) ? View.VISIBLE : View.GONE);
        txtCode.setText(data.getCode());
        txtBarcode.setText(data.getBarcode());
        txtName.setVisibility(fields.contains(getContext().getString(R.string.pref_val_show_product_name)) ? View.VISIBLE : View.GONE);
        txtName.setText(data.getName());
        // Takes the first alternative unit whose name is "box" in any letter case; a null or empty
        // list leaves uom null, which turns off every box-unit view below.
        RenbevanUom uom = null;
        if (data.getAltUoms() != null && data.getAltUoms().size() > 0) {
            for (RenbevanUom u : data.getAltUoms()) {
                if (u.getName().toLowerCase().equals("Box".toLowerCase())) {
                    uom = u;
                    break;
                }
            }
        }

        // Default-unit quantities show when the unit option is selected, or as a fallback when the
        // box option is selected but the product has no box unit.
        llQtyDef.setVisibility(fields.contains(getContext().getString(R.string.pref_val_show_qty_unt)) || (fields.contains(getContext().getString(R.string.pref_val_show_qty_box)) && uom == null) ? View.VISIBLE : View.GONE);
        txtQtyDefInStock.setText(RenbevanUtils.roundDoubleToDisplayString(data.getQtyStockDest()));
        txtQtyDefTotalOrdered.setText(RenbevanUtils.roundDoubleToDisplayString(data.getQtyOrderedTotal()));
        // Planned is destination stock plus total ordered, e.g. 12 in stock and 8 ordered show 20.
        txtQtyDefPlanned.setText(RenbevanUtils.roundDoubleToDisplayString(data.getQtyStockDest() + data.getQtyOrderedTotal()));
        // A zero amount in this document shows as an empty cell rather than 0.
        txtQtyDefInOrder.setText(data.getQtyOrderedInDocument() != 0 ? RenbevanUtils.roundDoubleToDisplayString(data.getQtyOrderedInDocument()) : "");
        txtDefOrderedUom.setText(data.getDefaultUom());

        // The box block needs both a box unit and the box option; with no box unit its text views
        // are not rewritten below.
        llQtyCalc.setVisibility(uom == null || !fields.contains(getContext().getString(R.string.pref_val_show_qty_box)) ? View.GONE : View.VISIBLE);

        // These two follow only whether a box unit exists, while their container follows the
        // warehouse option further down.
        txtQtyCalcAvailable.setVisibility(uom == null ? View.GONE : View.VISIBLE);
        txtQtyCalcAvailableUom.setVisibility(uom == null ? View.GONE : View.VISIBLE);

        if (uom != null) {
            txtCalcQtyInStock.setText(RenbevanUtils.roundDoubleToDisplayString(uom.calcDecimalQuantity(data.getQtyStockDest())));
            txtCalcQtyTotalOrdered.setText(RenbevanUtils.roundDoubleToDisplayString(uom.calcDecimalQuantity(data.getQtyOrderedTotal())));
            txtCalcQtyPlanned.setText(RenbevanUtils.roundDoubleToDisplayString(uom.calcDecimalQuantity(data.getQtyStockDest() + data.getQtyOrderedTotal())));
            txtCalcQtyInOrder.setText(data.getQtyOrderedInDocument() != 0 ? RenbevanUtils.roundDoubleToDisplayString(uom.calcDecimalQuantity(data.getQtyOrderedInDocument())) : "");
            txtCalcOrderedUom.setText(uom.getName());

            // Available is source stock minus the amount going out, e.g. 30 - 5 = 25, converted
            // through the box unit's calcDecimalQuantity.
            txtQtyCalcAvailable.setText(RenbevanUtils.roundDoubleToDisplayString(uom.calcDecimalQuantity(data.getQtyStockSrc() - data.getQtyOutSrc())));
            txtQtyCalcAvailableUom.setText(uom.getName());

            // One color, chosen from the unit name, marks every converted figure; the available
            // figure gets it as a background instead of a text color.
            int qtyColor = RenbevanViewUtils.getQtyColor(getContext(), uom.getName());
            txtCalcQtyInStock.setTextColor(qtyColor);
            txtCalcQtyTotalOrdered.setTextColor(qtyColor);
            txtCalcQtyPlanned.setTextColor(qtyColor);
            txtCalcQtyInOrder.setTextColor(qtyColor);
            txtCalcQtyTotalOrdered.setTextColor(qtyColor);
            txtQtyCalcAvailable.setBackgroundColor(qtyColor);
        }

        llQtyAvailableContainer.setVisibility(fields.contains(getContext().getString(R.string.pref_val_show_qty_whp)) ? View.VISIBLE : View.GONE);
        // The default-unit available figure uses the same source stock minus outgoing amount and
        // is written even when its container is hidden.
        txtQtyDefAvailable.setText(RenbevanUtils.roundDoubleToDisplayString(data.getQtyStockSrc() - data.getQtyOutSrc()));
        txtQtyDefAvailableUom.setText(data.getDefaultUom());
    }

}
