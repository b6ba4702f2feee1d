/*
 * Tracks which unit of measure is selected for a picking line and converts quantities through that
 * unit. The unit list starts with a default unit built with factors of one. It is followed by the
 * line's alternative units when the line implements IRenbevanUomDataGetter. The selection is set
 * by name or barcode and cycled by changeUom. A successful change, or initCurrentValues, reports
 * the selected unit and its mapped constants to the listener.
 */
package lt.pelvenor.pickersim.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.constants.UomTypeConstants;
import lt.pelvenor.pickersim.interfaces.IRenbevanUomDataGetter;
import lt.pelvenor.pickersim.models.Uom;

public class UomDataHelper {

    /**
     * Index 0 holds the default unit, so a new helper starts on it.
     */
    private int mSelectedUomIndex = 0;
    private List<Uom> mUoms = new ArrayList<>();
    private Uom mDefaultUom = new Uom(BigDecimal.ONE, BigDecimal.ONE);
    private String mBarcode;
    private IRenbevanUomChangeListener mUomChangeListener;
    private Object mRoundingLogic;

    public UomDataHelper(Object pickingLineObj, String barcode, IRenbevanUomChangeListener mUomChangeListener, Object pRoundingLogic) {
        // The default unit is added first so that it sits at index 0, which calculateQuantity
        // relies on.
        mUoms.add(mDefaultUom);
        if (pickingLineObj instanceof IRenbevanUomDataGetter) {
            IRenbevanUomDataGetter pickingLine = (IRenbevanUomDataGetter) pickingLineObj;
            mDefaultUom.setName(pickingLine.getDefaultUomName());
            List<Uom> uoms = pickingLine.getAltUoms();
            if (uoms != null)
                mUoms.addAll(uoms);
        }
        this.mBarcode = barcode;
        this.mUomChangeListener = mUomChangeListener;
        this.mRoundingLogic = pRoundingLogic;
    }

    /**
     * The loop does not stop early, so when several units match, the last one wins. With no match
     * the selection stays as it was. A null name falls back to matching the stored barcode.
     */
    public void setSelectedUom(String uomName) {
        if (uomName != null) {
            for (Uom uom : mUoms) {
                if (uom.isTypeNameEqual(uomName))
                    mSelectedUomIndex = mUoms.indexOf(uom);
            }
        } else {
            if (mBarcode != null) {
                for (Uom uom : mUoms) {
                    if (uom.isBarcodeEqual(mBarcode))
                        mSelectedUomIndex = mUoms.indexOf(uom);
                }
            }
        }
    }

    // Moves to the next unit; units whose type is not in the known mapping are skipped.
    public void changeUom() {
        // Wraps to 0 after the last unit; for example, with three units, index 2 moves to 0.
        mSelectedUomIndex = mSelectedUomIndex < mUoms.size() - 1 ? mSelectedUomIndex + 1 : 0;
        Uom newUom = mUoms.get(mSelectedUomIndex);
        // The default unit is accepted without checking the mapping.
        boolean containsUomInUomConstants = newUom.equals(mDefaultUom);
        if (!containsUomInUomConstants) {
            for (UomTypeConstants.UomMapValue value : UomTypeConstants.getMappedValues()) {
                if (containsUomInUomConstants || newUom.isTypeNameEqual(value.typeName)) {
                    containsUomInUomConstants = true;
                }
            }
        }
        // Recurses until an accepted unit is reached. The default unit at index 0 is always
        // accepted, so the search ends within one pass through the list.
        if (!containsUomInUomConstants)
            changeUom();
        else
            onUomChanged();
    }

    private void onUomChanged() {
        Uom selectedUom = mUoms.get(mSelectedUomIndex);
        // The listener is used without a null check, so it must be set before any change is
        // reported.
        mUomChangeListener.onUomChanged(selectedUom, getMappedValue(selectedUom.getName()));
    }

    private UomTypeConstants.UomMapValue getMappedValue(String name) {
        UomTypeConstants.UomMapValue value = UomTypeConstants.getMappedValue(name);
        // Names with no mapping fall back to the "Default" entry.
        return value == null ? UomTypeConstants.getMappedValue("Default") : value;
    }

    public double calculateQuantity(double quantity) {
        // The default unit converts back to the original quantity. Any alternative unit computes a
        // full quantity using the rounding logic.
        if (mSelectedUomIndex == 0) {
            return mUoms.get(mSelectedUomIndex).calculateOriginalQuantity(quantity);
        } else {
            return mUoms.get(mSelectedUomIndex).calculateFullQuantity(quantity, mRoundingLogic);
        }
    }

    public double calculateOriginalQuantity(double quantity) {
        return mUoms.get(mSelectedUomIndex).calculateOriginalQuantity(quantity);
    }

    public Uom getCurrentUom() {
        return mUoms.get(mSelectedUomIndex);
    }

    public void initCurrentValues() {
        onUomChanged();
    }

    public interface IRenbevanUomChangeListener {
        void onUomChanged(Uom selectedUom, UomTypeConstants.UomMapValue mappedValue);
    }

    /**
     * Uses the first unit whose name equals PAL, ignoring case, regardless of the current
     * selection. Without such a unit, the quantity is returned unchanged.
     */
    public double calculatePalletRemainingQuantity(double quantity) {
        Uom tmpUomPallet = null;
        for (Uom u : mUoms) {
            if (u.getName().equalsIgnoreCase(UomTypeConstants.PAL)) {
                tmpUomPallet = u;
                break;
            }
        }

        return tmpUomPallet != null ? tmpUomPallet.calculateRemainingQuantity(quantity, mRoundingLogic) : quantity;
    }
}
