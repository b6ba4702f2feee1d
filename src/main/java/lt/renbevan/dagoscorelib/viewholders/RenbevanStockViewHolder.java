/*
 * Binds a personal stock row for transfer orders, showing code, barcode, name and stock quantities
 * chosen by a multi-select display preference. Each bind picks an optional box unit from the
 * product's alternative units. It fills a default-unit block with stock, ordered and their total,
 * plus a converted box-unit block when such a unit exists. Both blocks reuse the same child ids
 * and are told apart by searching inside their own container.
 */
package lt.renbevan.dagoscorelib.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.models.RenbevanStock;
import lt.renbevan.dagoscorelib.models.RenbevanUom;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.utils.viewutils.RenbevanViewUtils;

public class RenbevanStockViewHolder<T extends RenbevanStock> extends RenbevanBaseViewHolder<T> {

    private LinearLayout llCodeBarcodeContainer;
    private TextView txtCode;
    private TextView txtBarcode;
    private TextView txtName;
    private LinearLayout llQtyCalc;
    private TextView txtCalcStock;
    private TextView txtCalcOrdered;
    private TextView txtCalcTotal;
    private TextView txtCalcUom;
    private LinearLayout llQtyDef;
    private TextView txtDefStock;
    private TextView txtDefOrdered;
    private TextView txtDefTotal;
    private TextView txtDefUom;

    public RenbevanStockViewHolder(View itemView) {
        super(itemView);
        llCodeBarcodeContainer = itemView.findViewById(R.id.ll_code_barcode_container);
        txtCode = itemView.findViewById(R.id.txt_code);
        txtBarcode = itemView.findViewById(R.id.txt_barcode);
        txtName = itemView.findViewById(R.id.txt_name);
        llQtyCalc = itemView.findViewById(R.id.ll_qty_calc);
        txtCalcStock = llQtyCalc.findViewById(R.id.txt_stock);
        txtCalcOrdered = llQtyCalc.findViewById(R.id.txt_ordered);
        txtCalcTotal = llQtyCalc.findViewById(R.id.txt_total);
        txtCalcUom = llQtyCalc.findViewById(R.id.txt_uom);
        llQtyDef = itemView.findViewById(R.id.ll_qty_def);
        txtDefStock = llQtyDef.findViewById(R.id.txt_stock);
        txtDefOrdered = llQtyDef.findViewById(R.id.txt_ordered);
        txtDefTotal = llQtyDef.findViewById(R.id.txt_total);
        txtDefUom = llQtyDef.findViewById(R.id.txt_uom);
    }

    @Override
    public void setViewData(T data) {
        // The preference is read on every bind; an empty selection falls back to showing only the
        // product name, which is added to the list used for this bind.
        List<String> fields = RenbevanUtils.getPrefMultiSelect(getContext(), "pref_product_transfer_order_personal_stock_view_fields");
        if (fields.isEmpty()) {
            fields.add(getContext().getString(R.string.pref_val_show_product_name));
        }
        llCodeBarcodeContainer.setVisibility(fields.contains(getContext().getString(R.string.pref_val_show_code_and_barcode)) ? View.VISIBLE : View.GONE);
        txtCode.setText(data.getCode());
        txtBarcode.setText(data.getBarcode());
        txtName.setVisibility(fields.contains(getContext().getString(R.string.pref_val_show_product_name)) ? View.VISIBLE : View.GONE);
        txtName.setText(data.getName());
        // The first alternative unit named "box" in any letter case is used; a null or empty list
        // leaves uom null and turns off the box-unit block.
        RenbevanUom uom = null;
        if (data.getAltUoms() != null && data.getAltUoms().size() > 0) {
            for (RenbevanUom u : data.getAltUoms()) {
                if (u.getName().toLowerCase().equals("Box".toLowerCase())) {
                    uom = u;
                    break;
                }
            }
        }

        // The default block shows when the unit option is selected, or as a fallback when the box
        // option is selected but no box unit exists.
        llQtyDef.setVisibility(fields.contains(getContext().getString(R.string.pref_val_show_qty_unt)) || (fields.contains(getContext().getString(R.string.pref_val_show_qty_box)) && uom == null) ? View.VISIBLE : View.GONE);
        txtDefStock.setText(RenbevanUtils.roundDoubleToDisplayString(data.getQuantity()));
        txtDefOrdered.setText(RenbevanUtils.roundDoubleToDisplayString(data.getQuantityOrdered()));
        // Total is stock plus ordered, e.g. 12 + 8 = 20 in the product's own unit.
        txtDefTotal.setText(RenbevanUtils.roundDoubleToDisplayString(data.getQuantity() + data.getQuantityOrdered()));
        txtDefUom.setText(data.getUom());

        // The box block needs both a box unit and the box option.
        llQtyCalc.setVisibility(uom == null || !fields.contains(getContext().getString(R.string.pref_val_show_qty_box)) ? View.GONE : View.VISIBLE);

        if (uom != null) {
            // Each figure goes through the box unit's calcDecimalQuantity, and the converted total
            // is computed from the summed default quantity rather than by adding the converted
            // parts.
            txtCalcStock.setText(RenbevanUtils.roundDoubleToDisplayString(uom.calcDecimalQuantity(data.getQuantity())));
            txtCalcOrdered.setText(RenbevanUtils.roundDoubleToDisplayString(uom.calcDecimalQuantity(data.getQuantityOrdered())));
            txtCalcTotal.setText(RenbevanUtils.roundDoubleToDisplayString(uom.calcDecimalQuantity(data.getQuantity() + data.getQuantityOrdered())));
            txtCalcUom.setText(uom.getName());

            // One color derived from the unit name is applied to all three converted figures.
            int qtyColor = RenbevanViewUtils.getQtyColor(getContext(), uom.getName());
            txtCalcStock.setTextColor(qtyColor);
            txtCalcOrdered.setTextColor(qtyColor);
            txtCalcTotal.setTextColor(qtyColor);
        }
    }
}
