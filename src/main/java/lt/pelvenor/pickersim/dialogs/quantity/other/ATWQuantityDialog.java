/*
 * Collects the source and destination warehouse places and a quantity, then registers an admission
 * to warehouse through the web service. In onCreate each of the two info cards shows the first
 * entry of its sorted warehouse list, and that entry also supplies the initial selected IDs.
 * Tapping a card opens a selection list whose rows are bound back through bindAdapterData.
 * Clicking a row stores that warehouse's IDs and updates the card. For the source it also
 * refreshes the available quantity. The IDs set along this path are what getValidationSet checks
 * and sendWSRequest sends.
 */
package lt.pelvenor.pickersim.dialogs.quantity.other;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.quantity.abstracts.BaseQuantityDialog;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.models.tasks.ATWInfo;
import lt.pelvenor.pickersim.utils.RenbevanRequestDataValidator;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

/**
 * Quantity input dialog for admission to warehouse
 */
public class ATWQuantityDialog extends BaseQuantityDialog implements DataBindListener {

    /**
     * Same info object handed to the base class, kept with its concrete type so the chosen source
     * warehouse can be written into it before setAvailableQuantity runs.
     */
    private ATWInfo mATWInfo;
    private String mItemId;
    /**
     * Cards showing the current source and destination choice; initWhpInfoItem sets their cvItem
     * to the card root so a tap opens the chooser.
     */
    private BasicViewHolder mSourceWhpInfo;
    private BasicViewHolder mDestWhpInfo;
    /**
     * Holds only the most recently opened chooser, which a row click dismisses.
     */
    private SelectionDialog mSelectionDialog;

    /**
     * Null until a warehouse is defaulted or chosen; an empty or null warehouse list leaves it
     * null, and null is what validation then receives.
     */
    private String mSourceWhpId;
    /**
     * The source warehouse's last ID, always updated together with mSourceWhpId and sent with it
     * in the request.
     */
    private String mSourceWhpIdLast;
    private String mDestWhpId;

    public ATWQuantityDialog(Context context, ATWInfo ATWInfo) {
        super(context, ATWInfo, null);
        this.mATWInfo = ATWInfo;
        this.mControlsResId = R.layout.controls_atw_quantity;
        this.mItemId = ATWInfo.getItemId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSourceWhpInfo = new BasicViewHolder(findViewById(R.id.source_whp_info));
        mDestWhpInfo = new BasicViewHolder(findViewById(R.id.dest_whp_info));

        // Both cards are initialised before setAvailableQuantity, so the default source is already
        // set on mATWInfo when the quantity is computed.
        initWhpInfoItem(mSourceWhpInfo, mATWInfo.getAvailableSourceWhps(), getContext().getString(R.string.title_source_whp));
        initWhpInfoItem(mDestWhpInfo, mATWInfo.getDestWhps(), getContext().getString(R.string.title_dest_whp));

        setAvailableQuantity();
    }

    @Override
    protected EnumSet<RenbevanRequestDataValidator.ValidationType> getValidationSet() {
        // Reads the fields at call time, so validation sees whatever selection is current when the
        // user submits.
        return EnumSet.of(RenbevanRequestDataValidator.ValidationType.ITEM_ID.withValidationObject(mItemId),
                RenbevanRequestDataValidator.ValidationType.SOURCE_WHP_ID.withValidationObject(mSourceWhpId),
                RenbevanRequestDataValidator.ValidationType.DEST_WHP_ID.withValidationObject(mDestWhpId)
        );
    }

    @Override
    protected void sendWSRequest(double quantityToTransfer) {
        WSRequest.registerAdmissionToWarehouse(getContext(), mItemId, quantityToTransfer, mSourceWhpId, mSourceWhpIdLast, mDestWhpId, this);
    }

    @Override
    protected int getAvailableQuantityTitleResId() {
        return R.string.title_to_transfer;
    }

    @Override
    protected int getDialogTitleResId() {
        return R.string.cat_admission_to_warehouse;
    }

    @Override
    public <T> void bindAdapterData(String adapterTag, RecyclerView.ViewHolder holder, T data) {
        BasicViewHolder itemViewHolder = (BasicViewHolder)holder;
        ATWInfo.ATWWarehouse warehouse = (ATWInfo.ATWWarehouse) data;
        itemViewHolder.setATWWarehouseData(getContext(), warehouse, adapterTag);

        itemViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectionDialog != null) {
                    mSelectionDialog.dismiss();
                }

                // The adapter tag is the localized title string, the same one passed in
                // initWhpInfoItem, so comparing against it decides which side the clicked row
                // belongs to.
                if (adapterTag.equals(getContext().getString(R.string.title_source_whp))) {
                    mSourceWhpId = warehouse.getId();
                    mSourceWhpIdLast = warehouse.getLastId(); //also set last ID as this data is needed to register admission to warehouse
                    mSourceWhpInfo.setATWWarehouseData(getContext(), warehouse, adapterTag);
                    mATWInfo.setSelectedSourceWhp(warehouse);
                    // Only a source change recalculates the available quantity; a destination
                    // change leaves it as is.
                    setAvailableQuantity();
                } else if (adapterTag.equals(getContext().getString(R.string.title_dest_whp))) {
                    mDestWhpId = warehouse.getId();
                    mDestWhpInfo.setATWWarehouseData(getContext(), warehouse, adapterTag);
                }
            }
        });
    }

    private void initWhpInfoItem(BasicViewHolder holder, final List<ATWInfo.ATWWarehouse> warehouses, final String adapterTag) {
        if (warehouses != null && warehouses.size() > 0) {
            // Sorts the caller's list in place, and the chooser adapter later gets this same list,
            // so the default shown on the card is also the first row in the chooser.
            Collections.sort(warehouses); //sort so that the first item is shown as the default selection
            holder.setATWWarehouseData(getContext(), warehouses.get(0), adapterTag);
            if (adapterTag.equals(getContext().getString(R.string.title_source_whp))) {
                mSourceWhpId = warehouses.get(0).getId();
                mSourceWhpIdLast = warehouses.get(0).getLastId();
                mATWInfo.setSelectedSourceWhp(warehouses.get(0));
                // Replaces the holder's clickable view with the card root found by ID, so the
                // listener below covers the whole card.
                holder.cvItem = findViewById(R.id.source_whp_info);
            } else if (adapterTag.equals(getContext().getString(R.string.title_dest_whp))) {
                mDestWhpId = warehouses.get(0).getId();
                holder.cvItem = findViewById(R.id.dest_whp_info);
            }

            holder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new chooser is built on every tap from the same sorted list and tag;
                    // bindAdapterData handles its row clicks.
                    mSelectionDialog = new SelectionDialog(getContext(), adapterTag,
                            GenericListAdapter.getListAdapter(getContext(), warehouses, adapterTag, R.layout.simple_header_item, ATWQuantityDialog.this)
                    );
                    mSelectionDialog.show();
                }
            });
        } else {
            // With no warehouses no click listener is attached and the matching ID stays null.
            holder.setSimpleValue(getContext().getString(R.string.msg_no_whps));
        }
    }
}
