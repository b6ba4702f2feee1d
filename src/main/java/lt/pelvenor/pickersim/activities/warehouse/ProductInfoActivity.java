/*
 * Shows one product in an info tab and handles scanned barcodes according to a scan mode read once
 * in onCreate. Loading goes through ProductBarcodeHelper: onResume and onDataChanged request the
 * product by mProductId, and the result comes back through onProductSelected, which stores it and
 * rebuilds the info fragment. In the assign-barcode mode a scan opens ProductActionDialog
 * directly. In the assign-place mode it first looks up a warehouse place, whose result in
 * onWhpSelected opens the dialog. In the find mode it looks up another product by barcode. A
 * non-null product received in onProductSelected replaces mProductId, so later reloads fetch that
 * product.
 */
package lt.pelvenor.pickersim.activities.warehouse;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lt.renbevan.dagoscorelib.dialogs.RenbevanBarcodeInputDraggableDialog;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTabbedActivity;
import lt.pelvenor.pickersim.dialogs.LabelPrintingDialog;
import lt.pelvenor.pickersim.dialogs.ProductActionDialog;
import lt.pelvenor.pickersim.fragments.SimpleInfoFragment;
import lt.pelvenor.pickersim.interfaces.BarcodeListener;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.ProductSelectionListener;
import lt.pelvenor.pickersim.interfaces.WhpSelectionListener;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.helpers.ProductBarcodeHelper;
import lt.pelvenor.pickersim.utils.helpers.WhpBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

public class ProductInfoActivity extends BaseTabbedActivity implements BarcodeListener, DataChangedListener, WhpSelectionListener, ProductSelectionListener {
    /**
     * Read from the "product_id" extra, or left null when there are no extras; replaced on each
     * non-null product selection.
     */
    private String mProductId;
    private Product mProduct;
    /**
     * Compared against three title strings both here for the hint and in onReceiveBarcode for the
     * action; any other value gets the "action not set" message.
     */
    private String mScanType;

    @Override
    protected void setTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.cat_product));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScanType = Utils.getProductInfoScanType(this);

        // Created in onCreate because onResume uses it right after and assumes it exists.
        mProductBarcodeHelper = new ProductBarcodeHelper(this, this);

        if(getIntent().getExtras() != null) {
            mProductId = getIntent().getExtras().getString("product_id");
        }

        String hint = null;
        if(mScanType.equals(getString(R.string.title_assign_barcode))) {
            hint = getString(R.string.hint_scan_barcode_to_assign);
        } else if(mScanType.equals(getString(R.string.title_assign_whp))) {
            hint = getString(R.string.hint_scan_whp_to_set_default_whp);
        } else if(mScanType.equals(getString(R.string.title_find_product))) {
            hint = getString(R.string.hint_scan_product_to_find_new_product);
        } else {
            hint = getString(R.string.msg_product_module_action_not_set);
        }
        BasicViewHolder.addHintItem(mHeaderContainer, this, hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back to the screen refreshes the product; the result
        // arrives in onProductSelected.
        mProductBarcodeHelper.getProductById(mProductId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.product_menu, menu);

        menu.findItem(R.id.action_print_labels).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Passes whatever mProduct holds at click time; returning false lets normal
                // menu-item processing continue.
                showDialog(new LabelPrintingDialog(ProductInfoActivity.this, mProduct));
                return false;
            }
        });

        menu.findItem(R.id.action_show_barcode_input).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showDialog(new RenbevanBarcodeInputDraggableDialog(ProductInfoActivity.this));
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void setInfoFragmentData() {
        // A null product marks the screen as errored and leaves any existing fragment untouched.
        if (mProduct == null) {
            handleError(true);
            return;
        }

        // The info fragment is looked up by its title key and created only on the first load, so
        // later reloads update the same fragment.
        SimpleInfoFragment fragment = (SimpleInfoFragment) mFragments.get(getString(R.string.title_info));
        if (fragment == null) {
            fragment = new SimpleInfoFragment();
            addFragment(getString(R.string.title_info), fragment);
        }

        BasicViewHolder viewHolder = BasicViewHolder.getBasicListItemViewHolder(this, null);
        viewHolder.setViewData(this, mProduct, ViewDataType.ForInfo);
        fragment.setInfoView(viewHolder.cvItem);
        // createInfoList returns null when the product has no info list, so no additional view is
        // given in that case.
        fragment.setAdditionalView(createInfoList(mProduct.getInfos()));
        fragment.onDataChanged();
    }

    private View createInfoList(List<Product.Info> infoList) {
        if(infoList == null) return null;
        LinearLayout mInfoFragmentLayout = new LinearLayout(this);
        mInfoFragmentLayout.setOrientation(LinearLayout.VERTICAL);

        for(Product.Info item: infoList) {
            createInfoItem(mInfoFragmentLayout, item.getName(), item.getValue());
        }
        return mInfoFragmentLayout;
    }

    private void createInfoItem(LinearLayout parent, String label, String info) {
        View itemView = getLayoutInflater().inflate(R.layout.simple_vertical_info_item, parent, false);
        TextView tvLabel = itemView.findViewById(R.id.txt_label);
        TextView tvInfo = itemView.findViewById(R.id.txt_value);

        // getDimension already returns pixels, so the sizes are applied in COMPLEX_UNIT_PX to
        // avoid scaling them a second time; values may wrap onto several lines.
        tvInfo.setSingleLine(false);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_text));
        tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_text));

        tvLabel.setText(label);
        tvInfo.setText(info);

        parent.addView(itemView);
    }

    /**
     * Only one action dialog is kept; showProductActionDialog dismisses the previous one before
     * showing a new one.
     */
    private ProductActionDialog mProductActionDialog;

    private ProductBarcodeHelper mProductBarcodeHelper;
    /**
     * Created lazily on the first scan in assign-place mode; it reports back through
     * onWhpSelected.
     */
    private WhpBarcodeHelper mWhpBarcodeHelper;
    @Override
    public void onReceiveBarcode(String data) {
        if(mScanType.equals(getString(R.string.title_assign_barcode))) {
            showProductActionDialog(ProductActionDialog.ProductAction.AssignAltBarcode, data);
        } else if(mScanType.equals(getString(R.string.title_assign_whp))) {
            if( mWhpBarcodeHelper == null) {
                mWhpBarcodeHelper = new WhpBarcodeHelper(this, this);
            }
            mWhpBarcodeHelper.getWhpByBarcode(data);
        } else if(mScanType.equals(getString(R.string.title_find_product))) {
            mProductBarcodeHelper.getProductByBarcode(data);
        } else {
            NotificationUtils.showMessage(this, getString(R.string.msg_product_module_action_not_set), null, null);
        }
    }

    @Override
    public void onWhpSelected(WarehousePlace warehousePlace) {
        // The found warehouse place becomes the dialog target for setting the default place of the
        // current product.
        showProductActionDialog(ProductActionDialog.ProductAction.SetDefaultWhp, warehousePlace);
    }

    @Override
    public void onDataChanged() {
        // Reloads by the current id, so after a change the info tab is rebuilt through
        // onProductSelected.
        mProductBarcodeHelper.getProductById(mProductId);
    }

    private void showProductActionDialog(ProductActionDialog.ProductAction productAction, Object target) {
        if (mProductActionDialog != null) {
            mProductActionDialog.dismiss();
        }
        mProductActionDialog = new ProductActionDialog(this, mProduct, productAction, target, this);
        mProductActionDialog.show();
    }

    @Override
    public void onProductSelected(Product product) {
        // A null product keeps the old id but clears mProduct, so setInfoFragmentData reports an
        // error while later reloads still use the previous id.
        if (product != null) {
            mProductId = product.getId();
        }
        mProduct = product;
        setInfoFragmentData();
    }
}
