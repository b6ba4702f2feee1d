/*
 * Shows one purchase document from the server as a list of positions and lets the user add
 * positions from the document's order items, change or delete existing positions, and edit or
 * delete the whole document. onDataReceived parses the server JSON into mPurchaseDocument and into
 * the shared mItems list that the positions fragment displays. The header button fetches
 * insertable order items into mInsertItems and shows them in a scan selection dialog. While that
 * dialog is open, scanned barcodes are resolved to product knks and matched against mInsertItems,
 * and each chosen item opens a quantity dialog. After a position is removed, onDataChanged reloads
 * the open selection dialog with the same show-all setting.
 */
package lt.pelvenor.pickersim.activities.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTaskActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.dialogs.ScanSelectionDialog;
import lt.pelvenor.pickersim.dialogs.SelectionDialog;
import lt.pelvenor.pickersim.dialogs.quantity.task.PurchaseDocumentItemQuantityDialog;
import lt.pelvenor.pickersim.dialogs.taskcreationdialogs.PurchaseDocumentCreationDialog;
import lt.pelvenor.pickersim.fragments.SimpleListFragment;
import lt.pelvenor.pickersim.interfaces.KnkListListener;
import lt.pelvenor.pickersim.models.Knk;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.WhlProductLot;
import lt.pelvenor.pickersim.models.tasks.PurchaseDocument;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.KnkTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.KnkBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

/**
 * Task screen for the purchase document category, built on BaseTaskActivity's fragment, dialog,
 * data-loading and barcode hooks.
 */
public class PurchaseDocumentActivity extends BaseTaskActivity {

    // region Constants

    public static final int ACTION_EDIT_DOCUMENT = 7;
    public static final int ACTION_DELETE_DOCUMENT = 8;

    // endregion

    // region Variables

    private List<PurchaseDocument.PurchaseDocumentItemInsert> mInsertItems;
    /**
     * Null until onDataReceived parses a document; the menu and the state-change listener check
     * for this, but the server calls and the quantity dialog read its id directly.
     */
    private PurchaseDocument mPurchaseDocument;
    private ScanSelectionDialog<Object, PurchaseDocument.PurchaseDocumentItemInsert> mSelectionDialog;
    private SelectionDialog mItemSelectionDialog;
    /**
     * The same list instance is handed to the positions fragment, so it is cleared and refilled in
     * place rather than replaced, letting notifyListDataChanged show new data.
     */
    private List<PurchaseDocument.PurchaseDocumentItem> mItems = new ArrayList<>();
    /**
     * Created together with the selection dialog; onDataChanged reads its state to repeat the last
     * request.
     */
    private CheckBox mCbShowAll;
    /**
     * Captures the checkbox in the delete prompt and is read by removePurchaseDocument when the
     * deletion is confirmed.
     */
    private boolean mShouldDeleteItems = false;

    // endregion

    // region Overrides

    @Override
    protected void setTaskType() {
        mCategoryType = CategoryTypes.PurchaseDocument;
    }

    @Override
    protected View.OnClickListener getTaskStateChangeListener() {
        // Returns no listener until a document has been loaded, because the state-change dialog
        // needs the document id.
        return mPurchaseDocument == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTaskStateChangeDialog(mPurchaseDocument.getId());
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task counts as started from creation, so barcode handling is gated only by the
        // selection dialog being visible.
        mIsTaskStarted = true;
        addHeaderButton();
    }

    private void addHeaderButton() {
        // Inflated against mHeaderContainer for its layout params but not attached, then added
        // explicitly at the end of this method.
        Button btn = (Button) LayoutInflater.from(this)
                .inflate(R.layout.controls_button, mHeaderContainer, false);
        btn.setBackgroundColor(ContextCompat.getColor(this, R.color.color_primary));
        btn.setText(getString(R.string.btn_add));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first request hides already-covered items; the show-all checkbox in the
                // dialog requests again with the other setting.
                getPurchaseDocumentOrderItems(false);
            }
        });
        mHeaderContainer.addView(btn);
    }

    @Override
    public void onDataReceived(JSONObject jsonObject) {
        try {
            Gson gson = new Gson();
            // A missing "Order" key throws and ends in the catch block, while "Whs" is optional
            // and leaves warehouses null.
            mPurchaseDocument = gson.fromJson(jsonObject.getString("Order"), PurchaseDocument.class);
            List<Warehouse> warehouses = null;

            if (!jsonObject.isNull("Whs")) {
                warehouses = gson.fromJson(jsonObject.getString("Whs"), new TypeToken<List<Warehouse>>() {
                }.getType());
            }

            // Warehouses may be null here; the document and every item receive the same list
            // reference.
            mPurchaseDocument.setWhs(warehouses);
            mItems.clear();

            if (mPurchaseDocument.getItems() != null) {
                // The item count comes from the size of the parsed list, so it stays unset when
                // the response has no items.
                mPurchaseDocument.setItemCount(mPurchaseDocument.getItems().size());

                for (PurchaseDocument.PurchaseDocumentItem item : mPurchaseDocument.getItems()) {
                    // Each item is given the shared warehouse list and a lot built from its own
                    // lot number and valid-till date.
                    item.setWhs(warehouses);
                    item.setWhlProductLot(new WhlProductLot("69", item.getLotNo(), item.getValidTill()));
                }

                // Added after the loop so the displayed list holds the items already carrying
                // warehouses and lots.
                mItems.addAll(mPurchaseDocument.getItems());
            }

            checkInfoFragmentStatus(mPurchaseDocument);
            updateListFragment();
        } catch (Exception e) {
            // Any parse failure marks the task as failed and shows the exception text.
            handleError(true);
            NotificationUtils.notificationError(this, e.getMessage());
        }
    }

    private void updateListFragment() {
        // The positions fragment is found by its title; the first load creates it with mItems, and
        // later loads only notify it.
        SimpleListFragment listFragment = (SimpleListFragment) getFragment(getString(R.string.title_positions));

        if (listFragment != null)
            listFragment.notifyListDataChanged();
        else
            addFragment(getString(R.string.title_positions),
                    createListFragment(getString(R.string.title_tq_quantity), mItems));
    }

    @Override
    public void onReceiveBarcode(String barcode) {
        // Scans are ignored unless the order-item selection dialog is showing, because matching
        // needs mInsertItems.
        if (mIsTaskStarted && isVisibleDialog(mSelectionDialog)) {
            KnkBarcodeHelper.getKnks(this, barcode, null, new KnkListListener() {
                @Override
                public void onKnkListReceived(List<Knk> knkList) {
                    onKnksReceived(knkList);
                }
            });
        }
    }

    /**
     * Keeps only knks of Product type and collects every insert item whose product id equals the
     * knk id, so one product can match several items; for example, two order lines for the same
     * product give two matches and a choice dialog.
     */
    public void onKnksReceived(List<Knk> knks) {
        List<PurchaseDocument.PurchaseDocumentItemInsert> foundItems = new ArrayList<>();

        if (knks != null && mInsertItems != null) {
            for (Knk knk : knks) {
                if (knk.getKnk().equals(KnkTypes.Product.name())) {
                    for (PurchaseDocument.PurchaseDocumentItemInsert item : mInsertItems) {
                        if (item.getProductId().equals(knk.getId())) {
                            foundItems.add(item);
                        }
                    }
                }
            }
        }

        // No match, including when knks or mInsertItems are null, shows an invalid barcode
        // message.
        if (foundItems.size() == 0)
            NotificationUtils.showMessage(this, getString(R.string.msg_invalid_barcode), null, null);
        else if (foundItems.size() == 1) {
            showQuantityDialog(foundItems.get(0), QuantityType.Register);
        } else {
            createSelectionDialog(foundItems);
        }
    }

    private void createSelectionDialog(List<PurchaseDocument.PurchaseDocumentItemInsert> items) {
        mItemSelectionDialog = new SelectionDialog(this, getString(R.string.title_choose_item),
                GenericListAdapter.getListAdapter(this, items, "scan_selection_dialog",
                        R.layout.simple_header_item, this));

        // The matched items are stored as the dialog's tag.
        mItemSelectionDialog.setTag(items);
        showDialog(mItemSelectionDialog);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void bindAdapterData(String adapterTag, RecyclerView.ViewHolder viewHolder, final T data) {
        BasicViewHolder customViewHolder = (BasicViewHolder) viewHolder;

        // Serves two adapters: "scan_selection_dialog" for scan matches, labelled with the
        // quantity left, and the positions list, whose tag is itself the quantity label.
        if (adapterTag.equals("scan_selection_dialog"))
            customViewHolder.setQuantityType(getString(R.string.title_tq_left));
        else
            customViewHolder.setQuantityType(adapterTag);

        customViewHolder.setViewData(this, data, ViewDataType.ForList);
        customViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scan matches open the dialog to register a new quantity, and existing positions
                // open it to modify theirs.
                showQuantityDialog(data, adapterTag.equals("scan_selection_dialog") ?
                        QuantityType.Register : QuantityType.Modify);
                dismissDialog(mItemSelectionDialog);
            }
        });

        // Long-click deletion is offered only on the positions list, where the bound data comes
        // from mItems as PurchaseDocumentItem.
        if (!adapterTag.equals("scan_selection_dialog")) {
            customViewHolder.cvItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NotificationUtils.showMessage(PurchaseDocumentActivity.this, getString(R.string.msg_delete_item),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removePurchaseDocumentItem(((PurchaseDocument.PurchaseDocumentItem) data).getId());
                        }
                    }, null);

                    return true;
                }
            });
        }
    }

    private void showQuantityDialog(Object data, QuantityType quantityType) {
        // Passes the document id and date along, so this needs a loaded document.
        showDialog(new PurchaseDocumentItemQuantityDialog(this, mPurchaseDocument.getId(),
                (PurchaseDocument.PurchaseDocumentItem) data, null, quantityType, mPurchaseDocument.getDate()));
    }

    // endregion

    // region Options menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, ACTION_EDIT_DOCUMENT, 0, R.string.title_purchase_document_modify);
        menu.add(0, ACTION_DELETE_DOCUMENT, 0, R.string.title_purchase_document_delete);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before a document is loaded, both custom menu actions are consumed without doing
        // anything.
        if (mPurchaseDocument == null)
            return true;

        switch (item.getItemId()) {
            case ACTION_EDIT_DOCUMENT:
                showDialog(new PurchaseDocumentCreationDialog(this, mPurchaseDocument));
                break;
            case ACTION_DELETE_DOCUMENT:
                handleDocumentDeletion();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void handleDocumentDeletion() {
        // Reset so that a checkbox ticked in an earlier, cancelled prompt does not carry over.
        this.mShouldDeleteItems = false;

        NotificationUtils.showMessageWithCheckbox(this, R.string.msg_delete_document, R.string.msg_delete_items,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mShouldDeleteItems = isChecked;
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removePurchaseDocument();
                    }
                });
    }

    // endregion

    // region Server calls

    private void removePurchaseDocument() {
        final ProgressDialog dialog = ProgressUtils.getProgressDialog(this);
        dialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.dismiss();
                // Once the document is deleted, the screen has nothing left to show, so it closes.
                finish();
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                dialog.dismiss();
                NotificationUtils.showWrongResultsMessage(PurchaseDocumentActivity.this, response);
            }

            @Override
            public void onError(String message) {
                dialog.dismiss();
                NotificationUtils.notificationError(PurchaseDocumentActivity.this, message);
            }
        };

        // The checkbox choice from the prompt decides whether the server also deletes the
        // document's items.
        WSRequest.removePurchaseDocument(this, mPurchaseDocument.getId(), mShouldDeleteItems, requestListener);
    }

    private void getPurchaseDocumentOrderItems(final boolean showAll) {
        final ProgressDialog dialog = ProgressUtils.getProgressDialog(this);
        dialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    List<PurchaseDocument.PurchaseDocumentItemInsert> items = gson.fromJson(
                            response.getString("Items"), new TypeToken<List<PurchaseDocument.PurchaseDocumentItemInsert>>() {
                            }.getType());

                    // The field may keep a null result, while the dialog below always gets a
                    // non-null list.
                    mInsertItems = items;

                    if (items == null)
                        items = new ArrayList<>();

                    // The first call builds the dialog with the show-all checkbox; later calls
                    // from the checkbox or after a deletion only swap the list, so the open dialog
                    // and its checkbox state remain.
                    if (!isVisibleDialog(mSelectionDialog)) {
                        mSelectionDialog = new ScanSelectionDialog<>(PurchaseDocumentActivity.this, null,
                                Integer.MIN_VALUE, items, PurchaseDocumentActivity.this);

                        mSelectionDialog.addAdditionalView(getSelectionCheckboxView());
                        showDialog(mSelectionDialog);
                    } else {
                        mSelectionDialog.updateItemList(items, false);
                    }
                } catch (Exception e) {
                    NotificationUtils.showMessage(PurchaseDocumentActivity.this, e.getMessage(), null, null);
                } finally {
                    // Runs whether parsing succeeded or failed, so the progress dialog never stays
                    // open on this path.
                    dialog.dismiss();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                dialog.dismiss();
                NotificationUtils.showWrongResultsMessage(PurchaseDocumentActivity.this, response);
            }

            @Override
            public void onError(String message) {
                dialog.dismiss();
                NotificationUtils.notificationError(PurchaseDocumentActivity.this, message);
            }
        };

        WSRequest.getPurchaseDocumentOrderItems(this, mPurchaseDocument.getId(), showAll, requestListener);
    }

    private View getSelectionCheckboxView() {
        // Inflated without a parent because the dialog attaches it through addAdditionalView.
        View view = LayoutInflater.from(this).inflate(R.layout.controls_dialog_checkbox, null, false);
        mCbShowAll = view.findViewById(R.id.cb_check_box);
        mCbShowAll.setText(R.string.title_show_all);
        mCbShowAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle requests the list again from the server with the new flag.
                getPurchaseDocumentOrderItems(isChecked);
            }
        });

        return view;
    }

    private void removePurchaseDocumentItem(String id) {
        final ProgressDialog dialog = ProgressUtils.getProgressDialog(this);
        dialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.dismiss();
                // A removed position is reflected by running the data-changed path, which also
                // refreshes an open selection dialog.
                onDataChanged();
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                dialog.dismiss();
                NotificationUtils.showWrongResultsMessage(PurchaseDocumentActivity.this, response);
            }

            @Override
            public void onError(String message) {
                dialog.dismiss();
                NotificationUtils.notificationError(PurchaseDocumentActivity.this, message);
            }
        };

        WSRequest.removePurchaseDocumentItem(this, id, requestListener);
    }

    // endregion

    // region Data changed listener

    @Override
    public void onDataChanged() {
        // After the base handling, an open selection dialog is reloaded with the current show-all
        // state, so items freed by a change show up again.
        super.onDataChanged();

        if (isVisibleDialog(mSelectionDialog))
            getPurchaseDocumentOrderItems(mCbShowAll.isChecked());
    }

    // endregion

}
