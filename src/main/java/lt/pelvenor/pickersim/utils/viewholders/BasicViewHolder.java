/*
 * Binds list-row cards: a header strip with highlighted info, additional info and a name, plus top
 * and bottom LinearLayouts that are filled with inflated info rows. Callers use one of the typed
 * setters for delivery, package, document, product or warehouse data, or they pass an object to
 * setViewData. setViewData reads a ViewData from that object and then adds extra sections based on
 * the other interfaces the object implements and on the ViewDataType. The return-stock,
 * unit-of-measure, quantity-type and hide-quantities settings are stored on the holder and are
 * read only inside setViewData, so they must be set before binding. Static helpers build
 * standalone info rows, hint views and button columns, and each button's tag tells the shared
 * click listener which option was chosen.
 */
package lt.pelvenor.pickersim.utils.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.GetterLotData;
import lt.pelvenor.pickersim.interfaces.IRenbevanViewHighlighter;
import lt.pelvenor.pickersim.interfaces.MultipleStockDataGetter;
import lt.pelvenor.pickersim.interfaces.QuantityControls;
import lt.pelvenor.pickersim.interfaces.StockSelectionControls;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.PackageTypeColors;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WhlProductLot;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.models.tasks.ATWInfo;
import lt.pelvenor.pickersim.models.tasks.DeliveryTask;
import lt.pelvenor.pickersim.models.tasks.Task;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.SpannableStringUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.views.QuantityView;
import lt.renbevan.dagoscorelib.utils.RenbevanImageUtils;

public class BasicViewHolder extends RecyclerView.ViewHolder {

    public CardView cvItem;
    public LinearLayout llTopInfoList;
    private LinearLayout llHeader;
    public TextView txtHighlightedInfo;
    public TextView txtAdditionalInfo;
    public AppCompatTextView txtName;
    public LinearLayout llBottomInfoList;
    private Context context;

    /**
     * Passed to StockViewHolder.addStockHeaderView when setViewData shows a selected-stock header
     * in the top list.
     */
    private boolean isReturnStock;
    /**
     * Unit-of-measure key handed to QuantityControls.getCalculatedQuantities; it is passed as is,
     * including null when never set.
     */
    private String uomType;
    /**
     * Column types for QuantityView.createQuantityGrid, stored by the varargs setter; calling it
     * with no arguments stores an empty array.
     */
    private String[] quantityTypes;
    /**
     * When true, setViewData skips the quantity grid even for objects that implement
     * QuantityControls.
     */
    private boolean isHideQuantities;

    public void setReturnStock(boolean returnStock) {
        isReturnStock = returnStock;
    }

    public void setUomType(String uomType) {
        this.uomType = uomType;
    }

    public void setQuantityType(String... quantityTypes) {
        this.quantityTypes = quantityTypes;
    }

    public void setHideQuantities(boolean hideQuantities) {
        isHideQuantities = hideQuantities;
    }

    /**
     * Looks up the card's views once. setIsRecyclable(false) keeps RecyclerView from placing this
     * holder in its reuse pool, so each bound row keeps its own views.
     */
    public BasicViewHolder(View view) {
        super(view);
        cvItem = view.findViewById(R.id.cv_item);
        llTopInfoList = view.findViewById(R.id.ll_header_info_list);
        llHeader = view.findViewById(R.id.ll_header);
        txtHighlightedInfo = view.findViewById(R.id.txt_highlighted_info);
        txtAdditionalInfo = view.findViewById(R.id.txt_additional_info);
        txtName = view.findViewById(R.id.txt_name);
        llBottomInfoList = view.findViewById(R.id.ll_bottom_info_list);
        context = view.getContext();
        setIsRecyclable(false);

    }

    /**
     * Inflates the header item without attaching it, then adds it to viewGroup only when a parent
     * is given; a null parent yields a detached view.
     */
    public static BasicViewHolder getBasicListItemViewHolder(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.simple_header_item, viewGroup, false);
        if (viewGroup != null) {
            viewGroup.addView(view);
        }
        return new BasicViewHolder(view);
    }

    /**
     * Same inflation and optional attaching as the two-argument form, then the row is bound
     * through setViewData. The holder returned wraps the view that was just filled.
     */
    public static BasicViewHolder getBasicListItemViewHolder(Context context, ViewGroup viewGroup, Object object, ViewDataType type) {
        View view = LayoutInflater.from(context).inflate(R.layout.simple_header_item, viewGroup, false);
        if (viewGroup != null) {
            viewGroup.addView(view);
        }
        BasicViewHolder holder = new BasicViewHolder(view);
        holder.setViewData(context, object, type);
        return new BasicViewHolder(view);
    }

    /**
     * Shows the barcode in the highlighted slot, the name as additional info and the code as the
     * main name line.
     */
    public void setWarehousePlaceData(WarehousePlace warehousePlace) {
        txtHighlightedInfo.setText(warehousePlace.getBarcode());
        txtAdditionalInfo.setText(warehousePlace.getName());
        txtName.setText(warehousePlace.getCode());
    }

    /**
     * getDimension already returns pixels, so the size is applied in raw px units to avoid scaling
     * it a second time.
     */
    public void setSmallFont() {
        txtHighlightedInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, cvItem.getContext().getResources().getDimension(R.dimen.small_text));
        txtAdditionalInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, cvItem.getContext().getResources().getDimension(R.dimen.small_text));
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, cvItem.getContext().getResources().getDimension(R.dimen.small_text));
    }

    /**
     * Clears the bottom list first so that repeated binds don't stack rows. A customer line is
     * added only when the product resolves to one of the given documents.
     */
    public void setDeliveryProductData(Context context, DeliveryTask.DeliveryProduct product, List<DeliveryTask.Document> documents) {
        llBottomInfoList.removeAllViews();
        txtHighlightedInfo.setText(product.getBarcode());
        txtAdditionalInfo.setText(context.getString(R.string.format_quantity_operation, product.getQuantity()));
        txtName.setText(product.getName());

        DeliveryTask.Document del = product.getDeliveryOperation(documents);
        if (del != null) {
            llBottomInfoList.addView(createInfoView(context, llBottomInfoList, del.getFullCustomerInfo()));
        }
    }

    public void setPackageData(Context context, DeliveryTask.Package pack, List<DeliveryTask.PackageType> types, List<DeliveryTask.Document> documents) {
        llBottomInfoList.removeAllViews();
        txtHighlightedInfo.setText(pack.getBarcode());
        txtAdditionalInfo.setText(context.getString(R.string.format_id, pack.getId()));

        // The package type is looked up in types. When it is found, its return type picks the name
        // colors; otherwise a not-found message on pastel yellow marks the package.
        DeliveryTask.PackageType packageType = pack.getDeliveryType(types);
        if (packageType != null) {
            txtName.setText(packageType.getName());
            PackageTypeColors colors = Utils.getPackageTypeColor(context, packageType.getReturnType());
            txtName.setBackgroundColor(colors.getBackgroundColor());
            txtName.setTextColor(colors.getForegroundColor());
        } else {
            txtName.setText(context.getString(R.string.msg_type_not_found));
            txtName.setBackgroundColor(ContextCompat.getColor(context, R.color.color_pastel_yellow));
            txtName.setTextColor(ContextCompat.getColor(context, R.color.text_color_primary));
        }
        // A null documents string adds no bottom row.
        String documentString = pack.getDocumentsString(documents);
        if (documentString != null) {
            llBottomInfoList.addView(createInfoView(context, llBottomInfoList, documentString));
        }
    }

    /**
     * Shows the document id, number and customer. The address must be non-null because isEmpty is
     * called on it, and an empty address adds no row.
     */
    public void setDocumentData(Context context, DeliveryTask.Document document, List<DeliveryTask.Package> packages) {
        llBottomInfoList.removeAllViews();
        txtHighlightedInfo.setText(document.getId());
        txtAdditionalInfo.setText(document.getDocNo());
        txtName.setText(document.getCustomerName());
        String address = document.getFullAddress();
        if (!address.isEmpty()) {
            llBottomInfoList.addView(createInfoView(context, llBottomInfoList, address));
        }
        // Counts the packages that reference this document id. For example, three packages of
        // which two contain it give a count row of 2. A null list shows no count row, and a count
        // of zero paints the name pastel yellow.
        int packageCount = 0;

        if (packages != null) {
            for (DeliveryTask.Package p : packages) {
                if (p.containsDocumentId(document.getId())) {
                    packageCount++;
                }
            }
            llBottomInfoList.addView(createInfoView(context, llBottomInfoList, context.getString(R.string.format_package_count, packageCount)));
            if (packageCount == 0) {
                txtName.setBackgroundColor(ContextCompat.getColor(context, R.color.color_pastel_yellow));
                txtName.setTextColor(ContextCompat.getColor(context, R.color.text_color_primary));
            }
        }
    }

    /**
     * The remaining quantity is shown only when atwProduct equals the source-place title string;
     * otherwise the additional info keeps whatever text it had.
     */
    public void setATWWarehouseData(Context context, ATWInfo.ATWWarehouse atwWarehouse, String atwProduct) {
        txtHighlightedInfo.setText(atwWarehouse.getCode());
        txtName.setText(atwWarehouse.getName());
        if (atwProduct.equals(context.getString(R.string.title_source_whp))) {
            txtAdditionalInfo.setText(Utils.roundDoubleToDisplayString(atwWarehouse.getQuantityLeft()));
        }
    }

    /**
     * Stock info with its unit appears only when stock info is non-null, and a group row only when
     * the product has a group.
     */
    public void setProductData(Context context, Product product) {
        llBottomInfoList.removeAllViews();
        txtHighlightedInfo.setText(product.getBarcode());
        if (product.getStockInfo() != null) {
            txtAdditionalInfo.setText(context.getString(R.string.format_str_value_with_uom, product.getStockInfo(), product.getUom()));
        }
        txtName.setText(product.getName());
        if (product.getGroup() != null) {
            llBottomInfoList.addView(createInfoView(context, llBottomInfoList, product.getGroup().getName()));
        }
    }

    /**
     * Clears both info lists and hides the header, so only the name line remains.
     */
    public void setSimpleValue(String name) {
        llTopInfoList.removeAllViews();
        llBottomInfoList.removeAllViews();
        showHeader(false);
        txtName.setText(name);
    }


    /**
     * Lifts the line limit so that every span built by getMultiSpan can show; the info lists are
     * not cleared here.
     */
    public void setSimpleValues(String... names) {
        showHeader(false);
        txtName.setMaxLines(Integer.MAX_VALUE);
        txtName.setText(SpannableStringUtils.getMultiSpan(txtName.getContext(),names));
    }

    /**
     * Unlike the String overload, this keeps any rows already present in the info lists.
     */
    public void setSimpleValue(SpannableString name) {
        showHeader(false);
        txtName.setText(name);
    }

    /**
     * The colors are set before setViewData runs, so a fore color carried by the highlighted-info
     * TextObject overrides the text color chosen here.
     */
    public void setViewDataWithHighlight(Context context, Object object, ViewDataType type, boolean isHighlighted) {
        txtHighlightedInfo.setBackgroundColor(ContextCompat.getColor(context, isHighlighted ? R.color.color_yellow : R.color.color_primary));
        txtHighlightedInfo.setTextColor(ContextCompat.getColor(context, isHighlighted ? R.color.text_color_primary : R.color.color_white));
        setViewData(context, object, type);
    }

    /**
     * object must implement ViewDataGetter or the cast throws ClassCastException. Both lists are
     * cleared first because every section below only appends to them.
     */
    public void setViewData(Context context, Object object, ViewDataType type) {
        llTopInfoList.removeAllViews();
        llBottomInfoList.removeAllViews();
        ViewData data = ((ViewDataGetter) object).getViewData(context, type);
        if (data.getHighlightedInfo() != null) {
            setTextObjectData(null, txtHighlightedInfo, data.getHighlightedInfo());
        }
        if (data.getAdditionalInfo() != null) {
            setTextObjectData(null, txtAdditionalInfo, data.getAdditionalInfo());
        }
        if (data.getName() != null) {
            setTextObjectData(null, txtName, data.getName());
        }
        // Text objects are sorted in place by their natural order. Only those with a non-empty
        // plain value or a spannable value become bottom rows.
        if (data.getTextObjects() != null) {
            Collections.sort(data.getTextObjects());
            for (ViewData.TextObject textObject : data.getTextObjects()) {
                if (textObject.getValue() != null && textObject.getValue().length() > 0) {
                    addInfoView(llBottomInfoList, textObject);
                } else if (textObject.getSpannableValue() != null) {
                    addInfoView(llBottomInfoList, textObject);
                }
            }
        }
        // Highlighted objects tint the whole card; other objects leave the card background
        // unchanged.
        if (object instanceof IRenbevanViewHighlighter) {
            checkViewHighlight(((IRenbevanViewHighlighter) object).getHighlight());
        }
        // The selected-stock header goes into the top list for every view type except
        // mine-fragment and administration.
        if (type != ViewDataType.ForMineFragment && type != ViewDataType.ForAdministration && object instanceof StockSelectionControls) {
            if (((StockSelectionControls) object).getSelectedStockViewData() != null) {
                StockViewHolder.addStockHeaderView(context, llTopInfoList, ((StockSelectionControls) object).getSelectedStockViewData(), isReturnStock);
            }
        }
        // Lot info is skipped for administration views.
        if (object instanceof GetterLotData && type != ViewDataType.ForAdministration) {
            addLotInfo(llBottomInfoList, ((GetterLotData) object).getLotData());
        }
        // The grid needs non-null calculated quantities, a type other than ForSimpleInfo, and
        // quantities not hidden. getCalculatedQuantities is called twice: once for the test and
        // once to build the grid.
        if (object instanceof QuantityControls) {
            if (((QuantityControls) object).getCalculatedQuantities(context, uomType) != null && !type.equals(ViewDataType.ForSimpleInfo) && !isHideQuantities) {
                llBottomInfoList.addView(QuantityView.createQuantityGrid(context, ((QuantityControls) object).getCalculatedQuantities(context, uomType), quantityTypes));
            }
        }
        // The multiple-stock view is added only for list and lot view types.
        if ((type == ViewDataType.ForList || type == ViewDataType.ForWhlLot) && object instanceof MultipleStockDataGetter) {
            if (((MultipleStockDataGetter) object).getMultipleStocks() != null) {
                llBottomInfoList.addView(StockViewHolder.getMultipleStockView(context, ((MultipleStockDataGetter) object).getMultipleStocks()));
            }
        }
    }

    /**
     * highlight.second is a color resource id used when highlight.first is true; false resets the
     * card to white.
     */
    private void checkViewHighlight(Pair<Boolean, Integer> highlight) {
        cvItem.setBackgroundColor(highlight.first ? ContextCompat.getColor(context, highlight.second) : ContextCompat.getColor(context, R.color.color_white));
    }

    /**
     * Styles a label/value pair from a TextObject, where txtLabel is null for the three header
     * fields. Small font shrinks both views; otherwise a vertical object gets a small label and a
     * medium value, and a horizontal one keeps its layout sizes.
     */
    private void setTextObjectData(TextView txtLabel, TextView txtValue, ViewData.TextObject textObject) {
        if (textObject.isSmallFont()) {
            if (txtLabel != null) {
                txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_text));
            }
            txtValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_text));
        } else {
            if (textObject.isVertical()) {
                if (txtLabel != null) {
                    txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_text));
                }
                txtValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.medium_text));
            }
        }
        // Vertical values may wrap across several lines.
        if (textObject.isVertical()) {
            txtValue.setSingleLine(false);
        }
        // getColorFromARGB returns Integer.MIN_VALUE as a no-color marker. The label still takes
        // that value when isMinValueColor reports that the source color really is that value.
        int foreColor = Utils.getColorFromARGB(textObject.getForeColor());
        if (txtLabel != null) {
            if (foreColor != Integer.MIN_VALUE || RenbevanImageUtils.isMinValueColor(textObject.getForeColor())) {
                txtLabel.setTextColor(foreColor);
            }
        }
        // The value keeps its current color when no color was parsed.
        if (foreColor != Integer.MIN_VALUE) {
            txtValue.setTextColor(foreColor);
        }
        // A missing label hides the label view instead of leaving an empty slot.
        String label = textObject.getLabel(context);
        if (txtLabel != null && label != null) {
            txtLabel.setText(label);
        } else if (txtLabel != null) {
            txtLabel.setVisibility(View.GONE);
        }
        // A spannable value takes precedence over the plain string.
        if (textObject.getSpannableValue() != null) {
            txtValue.setText(textObject.getSpannableValue(), TextView.BufferType.SPANNABLE);
        } else {
            txtValue.setText(textObject.getValue());
        }
        // The typeface is reset on every call, so bold from an earlier bind does not carry over.
        txtValue.setTypeface(null, textObject.isBold() ? Typeface.BOLD : Typeface.NORMAL);

    }

    /**
     * Picks the vertical or horizontal row layout from the TextObject and applies its back color,
     * using the same no-color marker rule as the foreground. It then styles the row and appends
     * it.
     */
    private void addInfoView(LinearLayout linearLayout, ViewData.TextObject textObject) {
        View view;
        if (textObject.isVertical()) {
            view = LayoutInflater.from(context).inflate(R.layout.simple_vertical_info_item, linearLayout, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.simple_horizontal_info_item, linearLayout, false);
        }
        if (textObject.getBackColor() != null) {
            int backColor = Utils.getColorFromARGB(textObject.getBackColor());
            if (backColor != Integer.MIN_VALUE || RenbevanImageUtils.isMinValueColor(textObject.getBackColor())) {
                view.setBackgroundColor(backColor);
            }
        }
        setTextObjectData(view.findViewById(R.id.txt_label), view.findViewById(R.id.txt_value), textObject);
        linearLayout.addView(view);
    }


    /**
     * A row is added only for a non-null lot with a valid id. The label section collapses when the
     * label name is null or empty.
     */
    private void addLotInfo(LinearLayout linearLayout, WhlProductLot lotData) {
        if (lotData != null && Utils.isValidId(lotData.getId())) {
            View view = LayoutInflater.from(linearLayout.getContext()).inflate(R.layout.item_lot_info, linearLayout, false);
            ((TextView) view.findViewById(R.id.txt_lot_no)).setText(lotData.getLotNo());
            ((TextView) view.findViewById(R.id.txt_valid_till)).setText(Utils.convertDate(lotData.getValidTill(), DateTypes.Date));
            ((TextView) view.findViewById(R.id.txt_label)).setText(lotData.getLabelName());
            view.findViewById(R.id.ll_label_info_container).setVisibility(lotData.getLabelName() == null || lotData.getLabelName().isEmpty() ? View.GONE : View.VISIBLE);
            linearLayout.addView(view);
        }
    }

    /**
     * Binds the event as ForInfo, then appends its action buttons below the info rows.
     */
    public void setEventData(Context context, Task.Event event, View.OnClickListener onClickListener) {
        setViewData(context, event, ViewDataType.ForInfo);
        llBottomInfoList.addView(addEventActionView(context, event, onClickListener));
    }

    /**
     * GONE removes the header's space from the layout, not just its content.
     */
    public void showHeader(boolean isShow) {
        llHeader.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflates a single-text row without attaching it; the caller adds it to a parent.
     */
    public static View createInfoView(Context context, LinearLayout linearLayout, String value) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.simple_text_item, linearLayout, false);
        TextView txtName = rootView.findViewById(R.id.txt_value);
        txtName.setText(value);
        return rootView;
    }

    private static LinearLayout createVerticalInfoView(Context context, LinearLayout linearLayout, String label, String value) {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.simple_vertical_info_item, linearLayout, false);
        TextView txtLabel = rootView.findViewById(R.id.txt_label);
        txtLabel.setText(label);
        TextView txtValue = rootView.findViewById(R.id.txt_value);
        txtValue.setText(value);
        return rootView;
    }

    public static LinearLayout createHorizontalInfoView(Context context, LinearLayout linearLayout, String label, String value) {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.simple_horizontal_info_item, linearLayout, false);
        TextView txtLabel = rootView.findViewById(R.id.txt_label);
        txtLabel.setText(label);
        TextView txtValue = rootView.findViewById(R.id.txt_value);
        txtValue.setText(value);
        return rootView;
    }

    /**
     * Lays entries side by side in the map's insertion order, with a weight sum equal to the
     * number of entries.
     */
    private static View createHorizontalInfoGrid(Context context, LinkedHashMap<String, String> values) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setWeightSum(values.size());
        for (Map.Entry<String, String> entry : values.entrySet()) {
            View view = createVerticalInfoView(context, linearLayout, entry.getKey(), entry.getValue());
            linearLayout.addView(view);
        }
        return linearLayout;
    }

    /**
     * Does nothing when hints are off or the hint is empty, which leaves any previous hint in
     * place. Otherwise it replaces the frame's content with the new hint.
     */
    public static void addHintItem(FrameLayout frameLayout, Context context, String hint) {
        if (!Utils.isHintsOn(context) || hint.isEmpty()) {
            return;
        }
        frameLayout.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.hint_item, frameLayout, false);
        ((TextView) view.findViewById(R.id.txt_hint)).setText(hint);
        frameLayout.addView(view);
    }


    /**
     * Builds one button per next status code that resolves in taskStatuses; unresolved codes are
     * skipped, and a null list gives an empty column. Each button's tag is its code, so one
     * listener can tell the buttons apart.
     */
    public static View createTaskActionsView(Context context, List<String> nextCodes, List<Status> taskStatuses, View.OnClickListener onClickListener) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        if (nextCodes != null) {
            for (String next : nextCodes) {
                Status taskStatus = Utils.getStatusById(next, taskStatuses);
                if (taskStatus != null) {
                    Button btn = new Button(context);
                    btn.setText(taskStatus.getName());
                    btn.setTag(next);
                    btn.setOnClickListener(onClickListener);
                    linearLayout.addView(btn);
                }
            }
        }
        return linearLayout;
    }


    /**
     * Result buttons carry the result id as their tag. With no results, a finish button tagged
     * action_finish appears only if both barcode fields are empty. A take-photo button is appended
     * in either case when the event requires a photo; for example, no results, empty barcodes and
     * a required photo give two buttons.
     */
    private static View addEventActionView(Context context, Task.Event event, View.OnClickListener onClickListener) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        List<Task.EventResult> results = event.getAvailableResults();
        if (results != null && !results.isEmpty()) {
            for (Task.EventResult result : results) {
                Button btn = new Button(context);
                btn.setText(result.getName());
                btn.setTag(result.getId());
                btn.setOnClickListener(onClickListener);
                linearLayout.addView(btn);
            }
        } else if (event.getBarcodeStart().isEmpty() && event.getBarcodeFinish().isEmpty()) {
            Button btn = new Button(context);
            btn.setTag("action_finish");
            btn.setText(context.getString(R.string.btn_finish_event));
            btn.setOnClickListener(onClickListener);
            linearLayout.addView(btn);
        }
        if (event.requiresPhoto()) {
            Button btn = new Button(context);
            btn.setTag("action_take_photo");
            btn.setText(context.getString(R.string.btn_take_photo));
            btn.setOnClickListener(onClickListener);
            linearLayout.addView(btn);
        }

        return linearLayout;
    }
}
