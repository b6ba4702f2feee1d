/*
 * Shows a caller-supplied adapter as a RenbevanRecyclerView inside RenbevanBaseDialog's container,
 * and shows a no-items message whenever the adapter is empty. A filterable adapter gets a toolbar
 * search that filters again on each change. Menu items registered through addMenuItem forward
 * their clicks to the owner activity. The dialog registers itself as the adapter's data-changed
 * listener, so changes made by the adapter rerun the empty check.
 */
package lt.renbevan.dagoscorelib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.adapters.RenbevanGenericFilterableListAdapter;
import lt.renbevan.dagoscorelib.adapters.RenbevanGenericListAdapter;
import lt.renbevan.dagoscorelib.dialogs.base.RenbevanBaseDialog;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanDataChangedListener;
import lt.renbevan.dagoscorelib.views.RenbevanRecyclerView;

public class RenbevanSelectionDialog extends RenbevanBaseDialog implements IRenbevanDataChangedListener {

	private RenbevanGenericListAdapter mAdapter;
	private String mTitle;
	private boolean mShowListItemDividers;
	private List<Pair<Integer, Integer>> mMenuItems;
	private CharSequence mSubTitle;
	private SearchView mSearchView;

	public RenbevanSelectionDialog(Context context, String title, RenbevanGenericListAdapter adapter, boolean showListItemDividers) {
		super(context);
		mTitle = title;
		mAdapter = adapter;
		mShowListItemDividers = showListItemDividers;
	}

	@Override
	protected String getTitle() {
		return mTitle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.title_select);
		addFilterMenu();
		initSubTile();
		initMenuItems();
		RenbevanRecyclerView recyclerView = new RenbevanRecyclerView(getContext());
		recyclerView.setShowListItemDivider(mShowListItemDividers);

		mAdapter.setDataChangedListener(this);
		recyclerView.setAdapter(mAdapter);
		mDialogViewContainer.addView(recyclerView);

		// Runs once at creation, so an adapter that starts empty shows the message straight away.
		onDataChanged();
	}

	private void addFilterMenu() {
		// For any other adapter, mSearchView stays null.
		if (!(mAdapter instanceof RenbevanGenericFilterableListAdapter)) return;

		mToolbar.inflateMenu(R.menu.menu_searchview);
		MenuItem searchItem = mToolbar.getMenu().findItem(R.id.menu_action_search);
		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Filtering runs on every text change rather than on submit.
				RenbevanGenericFilterableListAdapter filterableAdapter = (RenbevanGenericFilterableListAdapter) mAdapter;
				filterableAdapter.getFilter().filter(newText);
				return false;
			}
		});
	}

	/**
	 * Before onCreate the subtitle is only stored, to be applied there. After onCreate it is
	 * applied at once.
	 */
	public void addSubTitle(CharSequence subtitle) {
		mSubTitle = subtitle;
		if (mToolbar != null) {
			initSubTile();
		}
	}

	private void initSubTile() {
		if (mSubTitle != null) {
			mToolbar.setSubtitle(mSubTitle);
		}
	}

	/**
	 * Each pair becomes a menu item with the tag as its id, so addMenuItem(5, R.string.x) gives
	 * item id 5. This runs only from onCreate, so items added later never appear.
	 */
	private void initMenuItems() {
		if (mMenuItems != null) {
			for (Pair<Integer, Integer> item : mMenuItems) {
				mToolbar.getMenu().add(Menu.NONE, item.first, Menu.NONE, item.second);
			}
			mToolbar.setOnMenuItemClickListener(this);
		}
	}

	public void addMenuItem(int tag, int menuItemResId) {
		if (mMenuItems == null) mMenuItems = new ArrayList<>();
		mMenuItems.add(new Pair<>(tag, menuItemResId));
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Without an owner activity the click is dropped. Either way the method returns false.
		if (getOwnerActivity() != null) getOwnerActivity().onOptionsItemSelected(item);
		return false;
	}

	/**
	 * For a filterable adapter this reads mSearchView, which is set only once onCreate has run.
	 */
	public void updateDialogList() {
		mAdapter.notifyDataSetChanged();

		// We notify data set, but if filtering is active we must perform it again.
		if (mAdapter instanceof RenbevanGenericFilterableListAdapter && mSearchView.getQuery() != null) {
			RenbevanGenericFilterableListAdapter filterableAdapter = (RenbevanGenericFilterableListAdapter) mAdapter;
			filterableAdapter.getFilter().filter(mSearchView.getQuery());
		}
	}

	@Override
	public void onDataChanged() {
		mAdapter.notifyDataSetChanged();
		// Passes true for an adapter with zero items, and false for any other count.
		handleErrorMessage(mAdapter.getItemCount() <= 0, R.string.msg_no_items);
	}
}
