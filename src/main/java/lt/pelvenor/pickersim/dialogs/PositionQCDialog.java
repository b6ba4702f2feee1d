/*
 * A quality-check dialog that shows a specification's code with a product's code, then checks
 * scanned barcodes against that product. Each scan arrives through onReceiveBarcode and is written
 * into a text field. A match colours the field green and plays the success sound; anything else
 * colours it red and plays the error sound. The confirm button is hidden, so the dialog only
 * reports results. mTxtBarcode is set in onCreate, so scans must arrive after the dialog is
 * created.
 */
package lt.pelvenor.pickersim.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.BarcodeListener;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.Uom;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.renbevan.dagoscorelib.utils.RenbevanSoundPlayer;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

public class PositionQCDialog extends BaseDialog implements BarcodeListener
{
    private Product mProduct;
    private BaseRenbevanObject mSpecification;
    private RenbevanSoundPlayer mSoundPlayer;
    private TextView mTxtBarcode;

    public PositionQCDialog(Context context, BaseRenbevanObject specification, Product product)
    {
        super(context);
        mSpecification = specification;
        mProduct = product;
        mSoundPlayer = new RenbevanSoundPlayer(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(getContext().getString(R.string.title_position_qc));
        // INVISIBLE hides the button but, unlike GONE, keeps the space it takes in the layout.
        mBtnConfirm.setVisibility(View.INVISIBLE);
        // Ignores both arguments: the highlighted line is empty, the extra line shows the product
        // code and the name line shows the specification code.
        ViewDataGetter viewDataGetter = new ViewDataGetter()
        {
            @Override
            public ViewData getViewData(Context context, ViewDataType viewDataType)
            {
                ViewData viewData = new ViewData();
                viewData.setHighlightedInfo(new ViewData.TextObject(""));
                viewData.setAdditionalInfo(new ViewData.TextObject(mProduct.getCode()));
                viewData.setName(new ViewData.TextObject(mSpecification.getCode()));
                return viewData;
            }
        };
        BasicViewHolder basicViewHolder = BasicViewHolder.getBasicListItemViewHolder(getContext(), mInfoContainer);
        basicViewHolder.setViewData(getContext(), viewDataGetter, ViewDataType.ForInfo);

        // The parent is passed only for layout parameters, with attachToRoot false, so the view is
        // added explicitly below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.controls_quality, mActionsContainer, false);
        mTxtBarcode = view.findViewById(R.id.txt_barcode);

        mActionsContainer.addView(view);
    }

    @Override
    public void onReceiveBarcode(String scannedData)
    {
        handleReceivedBarcode(scannedData);
    }

    /**
     * Example: with product barcode "A" and alternative-unit barcodes ["B"], a scan of "B" matches
     * in the loop, "A" matches the main barcode and "C" matches neither and is marked red. A null
     * or empty main barcode is skipped, and a null product makes every scan a mismatch.
     */
    private void handleReceivedBarcode(String barcode)
    {
        // The barcode matches when it is the product's own or one of its alternative units
        boolean isProduct = false;

        if(mProduct != null)
        {
            if(mProduct.getAltUoms() != null)
            {
                for(Uom uom : mProduct.getAltUoms())
                {
                    if(uom.getBarcode().equals(barcode))
                    {
                        isProduct = true;
                        break;
                    }
                }
            }

            if(mProduct.getBarcode() != null && !mProduct.getBarcode().isEmpty())
            {
                if(mProduct.getBarcode().equals(barcode))
                {
                    isProduct = true;
                }
            }
        }

        if(isProduct)
            processOperations(true, R.color.color_pastel_green, barcode);
        else
            processOperations(false, R.color.color_pastel_red, barcode);
    }

    /**
     * Shows the scanned value, then plays the sound chosen by isProduct and applies the colour
     * resource passed by the caller.
     */
    private void processOperations(boolean isProduct, int colorId, String barcode)
    {
        mTxtBarcode.setText(barcode);
        mSoundPlayer.playSound(isProduct ? RenbevanSoundPlayer.SUCCESS : RenbevanSoundPlayer.ERROR);
        mTxtBarcode.setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
    }
}
