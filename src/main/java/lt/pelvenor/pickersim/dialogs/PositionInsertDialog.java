/*
 * A confirmation dialog that shows a product. When confirm is pressed, it asks the server to add
 * that product as a position of the given document. The request used depends on the category type:
 * sale-collect and rearrange tasks each have their own. Success notifies the listener, and
 * failures show a message.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.types.CategoryTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class PositionInsertDialog extends BaseDialog
{
    private CategoryTypes mCategoryType;
    private DataChangedListener mDataChangedListener;
    private String mDocumentId;
    private String mProductId;
    private Product mProduct;

    public PositionInsertDialog(Context context, Product product, String documentId, CategoryTypes categoryType, DataChangedListener dataChangedListener)
    {
        super(context);
        mProduct = product;
        mDocumentId = documentId;
        // The product id is read here once, so product must be non-null when the dialog is
        // constructed.
        mProductId = product.getId();
        mCategoryType = categoryType;
        mDataChangedListener = dataChangedListener;
    }

    public Product getProduct()
    {
        return mProduct;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(getContext().getString(R.string.title_insert_position));
        BasicViewHolder basicDialogViewHolder = BasicViewHolder.getBasicListItemViewHolder(getContext(), mInfoContainer);
        basicDialogViewHolder.setViewData(getContext(), mProduct, ViewDataType.ForInfo);

        // Every press sends a new request; nothing here disables the button or closes the dialog.
        mBtnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                insertPosition();
            }
        });
    }

    private void insertPosition()
    {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener()
        {
            @Override
            public void onSuccess(JSONObject jResult)
            {
                // The listener is notified before the spinner closes; the dialog itself stays
                // open.
                mDataChangedListener.onDataChanged();
                progressDialog.dismiss();
            }

            @Override
            public void onWrongResultStatus(JSONObject jResult)
            {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), jResult);
            }

            @Override
            public void onError(String errorMessage)
            {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), errorMessage);
            }
        };

        // mCategoryType must not be null, because a switch on a null enum throws a
        // NullPointerException.
        switch (mCategoryType)
        {
            case SaleCollectTasks:
                WSRequest.insertSaleCollectPosition(getContext(), mDocumentId, mProductId, wsRequestListener);
                break;
            case RearrangeTasks:
                WSRequest.insertRearrangeTaskPosition(getContext(), mDocumentId, mProductId, wsRequestListener);
                break;
            // Any other category shows and then closes the spinner without sending a request or
            // showing a message.
            default:
                progressDialog.dismiss();
                break;
        }
    }
}
