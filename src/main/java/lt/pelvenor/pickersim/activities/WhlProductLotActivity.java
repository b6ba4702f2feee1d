/*
 * Shows one product lot found by the barcode passed in the intent and starts transfers of that lot
 * between warehouse places. The lot is fetched on every resume and after any data change. A
 * successful response is parsed into product, lot and per-place stock and rendered into the info
 * container. A scanned barcode is treated as a warehouse place; once it is resolved, onWhpSelected
 * opens a transfer dialog from that place to every place that holds stock of the lot.
 */
package lt.pelvenor.pickersim.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import lt.renbevan.dagoscorelib.utils.RenbevanBarcodeBroadcastReceiver;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.dialogs.UniversalTransferDialog;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.WhpSelectionListener;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.ProductInfo;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WhlProductLot;
import lt.pelvenor.pickersim.models.WhlProductLotStock;
import lt.pelvenor.pickersim.types.StockTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.helpers.WhpBarcodeHelper;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONObject;

public class WhlProductLotActivity extends AppCompatActivity implements DataChangedListener, WhpSelectionListener, RenbevanBarcodeBroadcastReceiver.IRenbevanBarcodeListener {
  private String mBarcode;
  private ProductInfo mProductInfo;
  private LinearLayout mInfoContainer;
  private WhpBarcodeHelper mWhpBarcodeHelper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_product_whl_lot);

    if (getIntent().getExtras() != null) {
      Bundle bundle = getIntent().getExtras();
      mBarcode = bundle.getString("barcode");
    }

    mInfoContainer = findViewById(R.id.ll_info_container);

    if (Utils.isHintsOn(this)) {
      showHint(getString(R.string.hint_whl_transfer));
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    findProduct();
    RenbevanBarcodeBroadcastReceiver.addBarcodeListener(this, this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    RenbevanBarcodeBroadcastReceiver.addBarcodeListener(this, null);
  }

  public void findProduct() {
    final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
    progressDialog.show();

    WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
      @Override
      public void onSuccess(JSONObject response) {
        try {
          Gson gson = new Gson();
          Product product = gson.fromJson(response.getString("Product"), Product.class);
          // When the service returns a product without a barcode, the barcode used for the lookup
          // is written in so the displayed product still carries one.
          if (product.getBarcode().isEmpty()) {
            product.setBarcode(mBarcode);
          }
          WhlProductLot whlProductLot = gson.fromJson(response.getString("WhlProductLot"), WhlProductLot.class);

          List<WhlProductLotStock> stocks = gson.fromJson(response.getString("WhlProductLotStock"),
              new TypeToken<List<WhlProductLotStock>>(){}.getType());

          mProductInfo = new ProductInfo(product, whlProductLot, stocks);

        } catch (Exception e) {
          NotificationUtils.notificationException(WhlProductLotActivity.this, e.getMessage());
        } finally {
          progressDialog.dismiss();

          // Rendering runs in finally, so the no-data message or the lot views are updated whether
          // or not parsing succeeded.
          addLotInfoViews();
        }
      }

      @Override
      public void onWrongResultStatus(JSONObject resultJson) {
        progressDialog.dismiss();

        // An unsuccessful result status only shows a not-found message naming the barcode. The
        // views are left as they were, since addLotInfoViews is not called.
        NotificationUtils.notificationError(WhlProductLotActivity.this,
            getString(R.string.msg_lot_with_barcode_not_found, mBarcode));
      }

      @Override
      public void onError(String msg) {
        progressDialog.dismiss();

        NotificationUtils.notificationError(WhlProductLotActivity.this, msg);
      }
    };

    WSRequest.findProduct(this, mBarcode, true, listener);
  }

  private void showHint(String hint) {
    LinearLayout hintContainer = findViewById(R.id.ll_hint_container);
    View hintView = getLayoutInflater().inflate(R.layout.hint_item, hintContainer, false);
    TextView txtHint = hintView.findViewById(R.id.txt_hint);
    hintContainer.addView(hintView);
    txtHint.setText(hint);
  }

  private void addLotInfoViews() {
    if (mProductInfo == null) {
      findViewById(R.id.msg_no_data).setVisibility(View.VISIBLE);
      return;
    }
    findViewById(R.id.msg_no_data).setVisibility(View.GONE);

    // Clearing first stops repeated loads from appending a second header under the first.
    mInfoContainer.removeAllViews();

    // With a root passed and no attach flag, inflate attaches the layout to mInfoContainer and
    // returns the container itself. The view holder is therefore built on the container, not on
    // the inflated child.
    View infoView = getLayoutInflater().inflate(R.layout.simple_header_item, mInfoContainer);
    BasicViewHolder basicViewHolder = new BasicViewHolder(infoView);
    basicViewHolder.setViewData(this, mProductInfo, ViewDataType.ForWhlLot);
  }

  @Override
  public void onWhpSelected(WarehousePlace sourceWhp) {
    // Each stock row that has a place becomes a destination, with the row's quantity written into
    // that place object. For example, stocks of 5 at place A and 2 at place B give two
    // destinations carrying 5 and 2. Rows without a place are skipped.
    List<WarehousePlace> destinationWhps = new ArrayList<>();
    if (mProductInfo.getWhlProductLotStocks() != null) {
      for (WhlProductLotStock stock : mProductInfo.getWhlProductLotStocks()) {
        WarehousePlace destinationWhp = stock.getWarehousePlace();
        if (destinationWhp != null) {
          destinationWhp.setWhsStock(stock.getQuantity());
          destinationWhps.add(destinationWhp);
        }
      }
    }

    UniversalTransferDialog transferDialog = new UniversalTransferDialog(
        this,
        mProductInfo.getWhlProductLot().getId(), null,
        sourceWhp, destinationWhps, null,
        StockTypes.Whl
    );

    transferDialog.setOwnerActivity(this);
    transferDialog.show();
  }

  @Override
  public void onReceiveBarcode(String barcode) {
    // Scans are refused until a lot with an id has loaded, because onWhpSelected reads that id for
    // the transfer dialog.
    if (mProductInfo == null || mProductInfo.getWhlProductLot() == null || mProductInfo.getWhlProductLot().getId() == null) {
      NotificationUtils.notificationError(this, getString(R.string.msg_could_not_get_lot_id));
      return;
    }

    // An empty stock list is refused as well, since the transfer dialog would then have no
    // destination places.
    if (mProductInfo.getWhlProductLotStocks() == null || mProductInfo.getWhlProductLotStocks().size() == 0) {
      NotificationUtils.notificationError(this, getString(R.string.msg_could_not_get_stocks));
      return;
    }

    // Created on the first accepted scan and reused afterwards, with this activity passed for both
    // constructor arguments.
    if (mWhpBarcodeHelper == null) {
      mWhpBarcodeHelper = new WhpBarcodeHelper(this, this);
    }
    mWhpBarcodeHelper.getWhpByBarcode(barcode);
  }

  @Override
  public void onDataChanged() {
    // After a transfer or other change, the lot is fetched again so stock figures and views
    // reflect the new state.
    findProduct();
  }
}
