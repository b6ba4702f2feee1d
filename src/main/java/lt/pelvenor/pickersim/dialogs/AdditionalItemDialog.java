/*
 * Lists a document's additional items that have a positive quantity and lets the user register
 * another quantity for any item. The flow goes from the select card to showItemSelectionDialog, to
 * rows bound by bindAdapterData, to showItemAddDialog and AddItemDialog, and then to
 * sendWSRequest. On success the chosen item's quantity is set in place and the list is rebuilt, so
 * the items shown in the selection list and in the added list are the same shared objects. Confirm
 * closes the dialog and asks the owning SalePickTaskActivity to show its task state change dialog.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.task.SalePickTaskActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.models.AdditionalItem;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class AdditionalItemDialog extends BaseDialog implements DataBindListener {
    /**
     * Sent with every item registration.
     */
    private String mDocumentId;
    /**
     * Held by reference, so quantity changes made on success are seen through the list the caller
     * passed in.
     */
    private List<AdditionalItem> mAdditionalItems;
    private SelectionDialog mItemSelectionDialog;
    /**
     * Kept so the success callback can dismiss the add dialog that sent the request.
     */
    private AddItemDialog mAddItemDialog;

    public AdditionalItemDialog(@NonNull Context context, String documentId, List<AdditionalItem> additionalItems) {
        super(context);
        this.mDocumentId = documentId;
        this.mAdditionalItems = additionalItems;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getContext().getString(R.string.title_additional_items));

        // The added-items list goes into the info container, while the select card goes into the
        // actions container below.
        createAddedItemListItems();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_header_item, mActionsContainer, false);
        mActionsContainer.addView(view);

        BasicViewHolder holder = new BasicViewHolder(view);
        holder.setSimpleValue(getContext().getString(R.string.title_select_item));
        holder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemSelectionDialog();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                // The owner activity must be a SalePickTaskActivity for this cast; with no owner
                // set, getOwnerActivity returns null and the call is skipped.
                SalePickTaskActivity activity = (SalePickTaskActivity) getOwnerActivity();
                if (activity != null)
                    activity.showTaskStateChangeDialog();
            }
        });
    }

    private void createAddedItemListItems() {
        // Clearing first lets this run again after each successful add without duplicating rows.
        mInfoContainer.removeAllViews();
        boolean hasItems = false;

        for (final AdditionalItem addItem : mAdditionalItems) {
            // Items with quantity zero or less are left out; for example, an item at 0 appears
            // only in the selection list.
            if (addItem.getQuantity() > 0) {
                hasItems = true;

                View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_header_item, mInfoContainer, false);
                BasicViewHolder holder = new BasicViewHolder(view);
                holder.setViewData(getContext(), addItem, ViewDataType.ForList);

                holder.cvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showItemAddDialog(addItem);
                    }
                });
                mInfoContainer.addView(view);
            }
        }

        // When no item passes the filter, a notification text takes the place of the list.
        if (!hasItems) {
            TextView txtNotification = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.txt_notification, mInfoContainer, false);
            txtNotification.setVisibility(View.VISIBLE);
            txtNotification.setText(getContext().getString(R.string.msg_no_additional_items));
            mInfoContainer.addView(txtNotification);
        }
    }

    private void showItemSelectionDialog() {
        String hint = getContext().getString(R.string.title_select_item);
        // Built anew on each tap over the whole list, including items already added, so picking
        // one again replaces its quantity.
        mItemSelectionDialog = new SelectionDialog(getContext(), hint,
                GenericListAdapter.getListAdapter(getContext(), mAdditionalItems, hint,
                        R.layout.simple_header_item, this));

        mItemSelectionDialog.show();
    }

    @Override
    public <T> void bindAdapterData(String s, RecyclerView.ViewHolder viewHolder, final T t) {
        BasicViewHolder holder = (BasicViewHolder) viewHolder;
        holder.setViewData(getContext(), t, ViewDataType.ForList);

        holder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is set before show, so it is not null when a row is tapped.
                mItemSelectionDialog.dismiss();
                showItemAddDialog((AdditionalItem) t);
            }
        });
    }

    /**
     * Replaces the field each time, so the success callback dismisses the add dialog opened last.
     */
    private void showItemAddDialog(AdditionalItem additionalItem) {
        mAddItemDialog = new AddItemDialog(getContext(), additionalItem);
        mAddItemDialog.show();
    }

    /**
     * A non-static inner class, so its button can call the outer sendWSRequest and reach the
     * document id.
     */
    private class AddItemDialog extends AlertDialog {
        private AdditionalItem mAdditionalItem;

        private AddItemDialog(@NonNull Context context, AdditionalItem additionalItem) {
            super(context);

            this.mAdditionalItem = additionalItem;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.controls_additional_item, null);
            setView(view);

            BasicViewHolder holder = new BasicViewHolder(view.findViewById(R.id.cv_item));
            holder.setViewData(getContext(), mAdditionalItem, ViewDataType.ForInfo);
            // The available-quantity row from the shared layout is hidden here.
            view.findViewById(R.id.ll_qty_available_container).setVisibility(View.GONE);

            final EditText etQuantity = view.findViewById(R.id.et_quantity);

            Button btnAdd = view.findViewById(R.id.btn_button);
            btnAdd.setText(getContext().getString(R.string.btn_add));

            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    double quantity = Utils.parseDouble(etQuantity.getText().toString());
                    // Double.MIN_VALUE from Utils.parseDouble is treated as a failed parse; any
                    // other value, including 0, is sent.
                    if (quantity != Double.MIN_VALUE) {
                        sendWSRequest(quantity, mAdditionalItem);
                    } else {
                        etQuantity.setError(getContext().getString(R.string.msg_required));
                    }
                }
            });

            View customTitle = getLayoutInflater().inflate(R.layout.dialog_custom_title, null);
            TextView txtDialogTitle = customTitle.findViewById(R.id.txt_dialog_title);
            txtDialogTitle.setText(getContext().getString(R.string.title_additional_items));

            setCustomTitle(customTitle);

            // Called after setView and setCustomTitle so AlertDialog builds its content with both.
            super.onCreate(savedInstanceState);
        }
    }

    private void sendWSRequest(final double quantity, final AdditionalItem additionalItem) {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener requestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The add dialog closes and the list is rebuilt before the progress dialog goes
                // away.
                mAddItemDialog.dismiss();
                additionalItem.setQuantity((int) quantity);
                createAddedItemListItems();
                progressDialog.dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                // The add dialog stays open on this path and on errors, so the user can change the
                // quantity and try again.
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), jsonObject);
            }

            @Override
            public void onError(String s) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), s);
            }
        };

        // The quantity is truncated for the request, e.g. 2.7 is sent as 2, and the local item
        // stores the same whole number on success.
        WSRequest.registerDocumentAdditionalItem(getContext(), mDocumentId, additionalItem.getId(), (int) quantity, requestListener);
    }
}
