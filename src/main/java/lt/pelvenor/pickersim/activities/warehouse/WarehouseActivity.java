/*
 * Shows warehouse stock in two tabs, one listing products and one listing warehouse places, each
 * backed by a generic list adapter that calls back into bindAdapterData to fill its rows. The tab
 * title strings double as adapter tags, and bindAdapterData uses them to tell the lists apart.
 * Each time the activity resumes, both lists are reloaded from the web service, and each response
 * replaces the full list held in a field. A search view in the options menu filters both tabs at
 * once. Tapping a row opens a detail screen and resets the search box.
 */
package lt.pelvenor.pickersim.activities.warehouse;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.base.BaseTabbedActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.dialogs.transferdialogs.QuickTransferDialog;
import lt.pelvenor.pickersim.fragments.SimpleListFragment;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.models.Product;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarehouseActivity extends BaseTabbedActivity implements DataBindListener, SearchView.OnQueryTextListener {

    /**
     * Full, unfiltered product list. Each successful load that carries products assigns a new
     * Gson-built list here, so the adapter only sees it through the setItems call that follows the
     * load.
     */
    List<Product> mProducts = new ArrayList<>();
    /**
     * Full, unfiltered list of places from all warehouses. Unlike mProducts, a load clears and
     * refills this same list object.
     */
    List<WarehousePlace> mWarehousePlaces = new ArrayList<>();
    /**
     * Assigned only in onCreateOptionsMenu, and clearFilter dereferences it.
     */
    SearchView mSearchView;
    /**
     * Both adapters are created while the tab fragments are built in onCreate. Filtering and
     * loading then swap in new lists through setItems.
     */
    private GenericListAdapter<Product> mProductListAdapter;
    private GenericListAdapter<WarehousePlace> mWhpListAdapter;

    @Override
    protected void setTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.cat_warehouse));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab order is products first, then places. These same title strings are passed as adapter
        // tags and compared in bindAdapterData.
        addFragment(getString(R.string.tab_products), getProductListFragment());
        addFragment(getString(R.string.tab_places), getWarehouseListFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists are fetched again whenever the activity returns to the foreground, including
        // after the detail screens it starts. Each fetch shows its own progress dialog.
        findProductsInStock();
        getWarehousePlaces();
    }

    /**
     * The activity serves as both the context and the DataBindListener, so every row of this
     * adapter is bound in bindAdapterData under the products tag.
     */
    private GenericListAdapter<Product> createProductListAdapter() {
        return GenericListAdapter.getListAdapter(
                this,
                mProducts,
                getString(R.string.tab_products),
                R.layout.simple_header_item,
                this
        );
    }

    private GenericListAdapter<WarehousePlace> createWhpListAdapter() {
        return GenericListAdapter.getListAdapter(
                this,
                mWarehousePlaces,
                getString(R.string.tab_places),
                R.layout.simple_header_item,
                this
        );
    }

    private SimpleListFragment getProductListFragment() {
        SimpleListFragment fragment = new SimpleListFragment();
        mProductListAdapter = createProductListAdapter();
        fragment.setListAdapter(mProductListAdapter);
        return fragment;
    }

    private SimpleListFragment getWarehouseListFragment() {
        SimpleListFragment fragment = new SimpleListFragment();
        mWhpListAdapter = createWhpListAdapter();
        fragment.setListAdapter(mWhpListAdapter);
        return fragment;
    }

    /**
     * Dispatches on the adapter tag. The cast to BasicViewHolder relies on both adapters using
     * simple_header_item, which the factory maps to that holder. A tag matching neither tab leaves
     * the row unbound.
     */
    @Override
    public <T> void bindAdapterData(String tag, RecyclerView.ViewHolder holder, final T object) {
        final BasicViewHolder basicHolder = (BasicViewHolder) holder;

        if (tag.equals(getString(R.string.tab_products))) {
            final Product product = (Product) object;
            basicHolder.setProductData(this, product);

            basicHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WarehouseActivity.this, ProductInfoActivity.class);
                    // The detail screen receives only the product id, under the key "product_id",
                    // and not the product object.
                    intent.putExtra("product_id", product.getId());
                    startActivity(intent);
                    // Empties the search box and drops its focus once the detail screen has been
                    // started.
                    clearFilter();
                }
            });
        } else if (tag.equals(getString(R.string.tab_places))) {
            final WarehousePlace warehousePlace = (WarehousePlace) object;
            basicHolder.setWarehousePlaceData(warehousePlace);

            basicHolder.cvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(WarehouseActivity.this, StockActivity.class);
                    intent.putExtra("warehouse_place_id", warehousePlace.getId());
                    startActivity(intent);
                    clearFilter();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.warehouse_menu, menu);

        // Registers this activity as the query listener, which routes every keystroke in the
        // search box to onQueryTextChange.
        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) myActionMenuItem.getActionView();
        mSearchView.setOnQueryTextListener(this);

        MenuItem menuItemQuickTransfer = menu.findItem(R.id.action_quick_transfer);
        menuItemQuickTransfer.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                QuickTransferDialog quickTransferDialog = new QuickTransferDialog(WarehouseActivity.this);
                quickTransferDialog.setOwnerActivity(WarehouseActivity.this);
                quickTransferDialog.show();
                // Returning false leaves the click unconsumed, so the normal menu item handling
                // still runs after the dialog is shown.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because filtering already happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filerLists(newText);
        return false;
    }

    /**
     * Builds new filtered lists from the full lists and never changes the full lists themselves.
     * The match is a case-insensitive substring test: the text "a1" keeps a place whose code is
     * "A12" and drops one coded "B12". A later reload pushes the full lists to the adapters
     * without reapplying the current text.
     */
    public void filerLists(String newText) {
        List<Product> filteredProductList = new ArrayList<>();
        List<WarehousePlace> filteredWhpList = new ArrayList<>();

        // Empty text restores every item, passed as copies of the full lists.
        if (newText.isEmpty()) {
            filteredProductList.addAll(mProducts);
            filteredWhpList.addAll(mWarehousePlaces);
        } else {
            String filterPattern = newText.toLowerCase();
            for (Product product : mProducts) {
                if (product.getName().toLowerCase().contains(filterPattern)) {
                    filteredProductList.add(product);
                }
            }
            for (WarehousePlace place : mWarehousePlaces) {
                if (place.getCode().toLowerCase().contains(filterPattern)) {
                    filteredWhpList.add(place);
                }
            }
        }

        // The adapters now hold the filtered copies, so addItem or removeItem on them would not
        // touch mProducts or mWarehousePlaces.
        mProductListAdapter.setItems(filteredProductList);
        mWhpListAdapter.setItems(filteredWhpList);
    }

    private void clearFilter() {
        mSearchView.setQuery("", false);
        mSearchView.clearFocus();
    }

    //region HTTP requests
    public void findProductsInStock() {
        // The dialog is shown before the request starts, and each of the three callbacks dismisses
        // it.
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
        progressDialog.show();
        WSRequest.getProductList(this, "", new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Clears the list the adapter may still reference. If "Products" is null, the
                    // tab therefore ends up empty rather than keeping old rows.
                    mProducts.clear();
                    if (!response.isNull("Products")) {
                        Gson gson = new Gson();

                        // Gson parses the string value of "Products" into a fresh List<Product>
                        // that replaces the field.
                        mProducts = gson.fromJson(response.getString("Products"), new TypeToken<List<Product>>() {
                        }.getType());
                    }
                } catch (JSONException e) {
                    NotificationUtils.notificationException(WarehouseActivity.this, e.getMessage());
                } finally {
                    // Runs after both a successful parse and a JSONException. The adapter then
                    // receives whatever mProducts holds, which is the cleared list if parsing
                    // failed before the assignment.
                    progressDialog.dismiss();
                    mProductListAdapter.setItems(mProducts);
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(WarehouseActivity.this, response);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(WarehouseActivity.this, error);
            }
        });
    }

    public void getWarehousePlaces() {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(this);
        progressDialog.show();

        WSRequest.getWhps(this, new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Places from every warehouse are concatenated into this one list, in response
                    // order.
                    mWarehousePlaces.clear();
                    if (!response.isNull("Whs")) {
                        Gson gson = new Gson();
                        List<WarehousePlace> places;

                        // Collect the places of every warehouse into one list
                        JSONArray warehouses = response.getJSONArray("Whs");
                        for (int i = 0; i < warehouses.length(); i++) {
                            // Warehouses whose "Whps" is null are skipped. For example, three
                            // warehouses with 3 places, null, and 2 places yield 5 entries.
                            if (!warehouses.getJSONObject(i).isNull("Whps")) {
                                places = gson.fromJson(warehouses.getJSONObject(i).getString("Whps"), new TypeToken<List<WarehousePlace>>() {
                                }.getType());
                                mWarehousePlaces.addAll(places);
                            }
                        }
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    NotificationUtils.notificationException(WarehouseActivity.this, e.getMessage());
                } finally {
                    progressDialog.dismiss();
                    // If a JSONException stops the loop partway, the places added before the
                    // failing warehouse are kept and shown.
                    mWhpListAdapter.setItems(mWarehousePlaces);
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(WarehouseActivity.this, response);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(WarehouseActivity.this, error);
            }
        });
    }
    //endregion

    @Override
    public void onReceiveBarcode(String barcode) {

    }
}
