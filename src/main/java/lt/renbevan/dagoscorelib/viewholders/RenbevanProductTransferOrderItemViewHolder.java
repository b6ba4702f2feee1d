/*
 * Binds a product transfer item into a row of quantities. Quantities always appear in the item's
 * default unit, and they also appear converted to an alternative unit named "Box" when the item
 * has one. The ll_qty_calc and ll_qty_def containers reuse the same child ids, so the constructor
 * looks each id up inside its own container. setViewData first finds the Box unit, then fills the
 * blinking canceled line and the converted group (both depend on that unit), and finally fills the
 * default-unit group, which is always shown.
 */
package lt.renbevan.dagoscorelib.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.models.RenbevanUom;
import lt.renbevan.dagoscorelib.models.producttransfers.RenbevanProductTransferItem;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.utils.viewutils.RenbevanViewUtils;

/*
Item to display default quantity or alternative quantity
 */
public class RenbevanProductTransferOrderItemViewHolder<T extends RenbevanProductTransferItem> extends RenbevanBaseViewHolder<T>
{
    private TextView txtCode;
    private TextView txtBarcode;
    private TextView txtName;
    private TextView txtQtyCanceled;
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
    private TextView txtQtyCalcAvailable;
    private TextView txtQtyCalcAvailableUom;

    public RenbevanProductTransferOrderItemViewHolder(View view)
    {
        super(view);

        txtCode = view.findViewById(R.id.txt_code);
        txtBarcode = view.findViewById(R.id.txt_barcode);
        txtName = view.findViewById(R.id.txt_name);

        txtQtyCanceled = view.findViewById(R.id.txt_qty_canceled);

        llQtyCalc = view.findViewById(R.id.ll_qty_calc);

        // Searching inside llQtyCalc rather than the whole row keeps these references separate
        // from the identically named views in llQtyDef.
        txtCalcQtyInStock = llQtyCalc.findViewById(R.id.txt_qty_in_stock);
        txtCalcQtyTotalOrdered = llQtyCalc.findViewById(R.id.txt_qty_total_ordered);
        txtCalcQtyPlanned = llQtyCalc.findViewById(R.id.txt_qty_planned);
        txtCalcQtyInOrder = llQtyCalc.findViewById(R.id.txt_qty_in_order);
        txtCalcOrderedUom = llQtyCalc.findViewById(R.id.txt_ordered_uom);

        llQtyDef = view.findViewById(R.id.ll_qty_def);

        txtQtyDefInStock = llQtyDef.findViewById(R.id.txt_qty_in_stock);
        txtQtyDefTotalOrdered = llQtyDef.findViewById(R.id.txt_qty_total_ordered);
        txtQtyDefPlanned = llQtyDef.findViewById(R.id.txt_qty_planned);
        txtQtyDefInOrder = llQtyDef.findViewById(R.id.txt_qty_in_order);
        txtDefOrderedUom = llQtyDef.findViewById(R.id.txt_ordered_uom);

        txtQtyDefAvailable = view.findViewById(R.id.txt_def_qty_available);
        txtQtyDefAvailableUom = view.findViewById(R.id.txt_def_qty_available_uom);

        txtQtyCalcAvailable = view.findViewById(R.id.txt_calc_qty_available);
        txtQtyCalcAvailableUom = view.findViewById(R.id.txt_calc_qty_available_uom);
    }

    @Override
    public void setViewData(T item)
    {
        txtCode.setText(item.getCode());
        txtBarcode.setText(item.getBarcode());
        txtName.setText(item.getName());

        //todo: hardcoded now ordering is only in box uom
        RenbevanUom orderingUom = null;

        // Takes the first alternative unit whose name equals "box" ignoring case. It stays null
        // when the list is null or empty or nothing matches. Every unit name in the list must be
        // non-null, because toLowerCase is called on it.
        if(item.getAltUoms() != null && item.getAltUoms().size() > 0)
            for (RenbevanUom uom : item.getAltUoms())
            {
                if(uom.getName().toLowerCase().equals("Box".toLowerCase()))
                {
                    orderingUom = uom;
                    break;
                }
            }

        // Only a positive canceled quantity shows the line; zero or negative hides it.
        txtQtyCanceled.setVisibility(item.getQtyCanceled() > 0 ? View.VISIBLE : View.GONE);
        if(item.getQtyCanceled() > 0)
        {
            // Four format arguments are passed in order: the canceled quantity, the default unit,
            // that quantity converted to Box, and the Box unit name. The last two are empty
            // strings when there is no Box unit.
            txtQtyCanceled.setText(
                    String.format(
                            this.getContext().getString(
                                    R.string.format_canceled),
                            RenbevanUtils.roundDoubleToDisplayString(item.getQtyCanceled()),
                            item.getDefaultUom(),
                            orderingUom != null ?
                                    RenbevanUtils.roundDoubleToDisplayString(orderingUom.calcDecimalQuantity(item.getQtyCanceled())) :
                                    "",
                            orderingUom != null ? orderingUom.getName() : ""
                    ));

            // The blink repeats forever once started, drawing attention to canceled quantities.
            txtQtyCanceled.startAnimation(RenbevanViewUtils.getBlinkAnimation());
        }

        // The converted group and both converted-available views share one condition, so they
        // appear or hide together.
        llQtyCalc.setVisibility(orderingUom != null ? View.VISIBLE : View.GONE);
        txtQtyCalcAvailable.setVisibility(orderingUom != null ? View.VISIBLE : View.GONE);
        txtQtyCalcAvailableUom.setVisibility(orderingUom != null ? View.VISIBLE : View.GONE);
        if(orderingUom != null)
        {
            txtCalcQtyInStock.setText(RenbevanUtils.roundDoubleToDisplayString(orderingUom.calcDecimalQuantity(item.getQtyStockDest())));
            txtCalcQtyTotalOrdered.setText(RenbevanUtils.roundDoubleToDisplayString(orderingUom.calcDecimalQuantity(item.getQtyOrderedTotal())));
            // Planned is stock at the destination plus the total ordered, converted as one sum.
            // For example, 10 in stock plus 14 ordered gives 24 in default units before
            // conversion.
            txtCalcQtyPlanned.setText(RenbevanUtils.roundDoubleToDisplayString(orderingUom.calcDecimalQuantity(item.getQtyStockDest() + item.getQtyOrderedTotal())));
            // A zero in-document quantity shows as blank rather than "0", so rows not yet ordered
            // in this document stay empty.
            txtCalcQtyInOrder.setText(item.getQtyOrderedInDocument() != 0 ? RenbevanUtils.roundDoubleToDisplayString(orderingUom.calcDecimalQuantity(item.getQtyOrderedInDocument())) : "");
            txtCalcOrderedUom.setText(orderingUom.getName());
            // Available is stock at the source minus what has already gone out of it. For example,
            // 30 in stock minus 12 out gives 18 in default units before conversion.
            txtQtyCalcAvailable.setText(RenbevanUtils.roundDoubleToDisplayString(orderingUom.calcDecimalQuantity((item.getQtyStockSrc() - item.getQtyOutSrc()))));
            txtQtyCalcAvailableUom.setText(orderingUom.getName());

            // One color, looked up by the Box unit's name, is used for all converted figures. The
            // available field takes it as a background color, while the others take it as text
            // color.
            int uomColor = RenbevanViewUtils.getQtyColor(this.getContext(), orderingUom.getName());
            txtCalcQtyInStock.setTextColor(uomColor);
            txtCalcQtyTotalOrdered.setTextColor(uomColor);
            txtCalcQtyPlanned.setTextColor(uomColor);
            txtCalcQtyInOrder.setTextColor(uomColor);
            txtCalcQtyTotalOrdered.setTextColor(uomColor);
            txtQtyCalcAvailable.setBackgroundColor(uomColor);
        }

        // These figures are filled on every bind whether or not a Box unit exists. They use the
        // raw default-unit quantities and the same planned and available formulas as above.
        txtQtyDefInStock.setText(RenbevanUtils.roundDoubleToDisplayString(item.getQtyStockDest()));
        txtQtyDefTotalOrdered.setText(RenbevanUtils.roundDoubleToDisplayString(item.getQtyOrderedTotal()));
        txtQtyDefPlanned.setText(RenbevanUtils.roundDoubleToDisplayString(item.getQtyStockDest() + item.getQtyOrderedTotal()));
        txtQtyDefInOrder.setText(item.getQtyOrderedInDocument() != 0 ? RenbevanUtils.roundDoubleToDisplayString(item.getQtyOrderedInDocument()) : "");
        txtDefOrderedUom.setText(item.getDefaultUom());
        txtQtyDefAvailable.setText(RenbevanUtils.roundDoubleToDisplayString((item.getQtyStockSrc() - item.getQtyOutSrc())));
        txtQtyDefAvailableUom.setText(item.getDefaultUom());
    }
}
