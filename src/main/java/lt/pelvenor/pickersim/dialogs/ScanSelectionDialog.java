/*
 * Generic selection dialog that shows an optional extra view, an optional labeled card for the
 * already selected object and a list of items bound through the caller's DataBindListener. When a
 * filter is given, a toolbar search field reapplies it to the original item list on every text
 * change. updateItemList lets the caller swap the shown items and close the dialog once they run
 * out. addListFilter and addAdditionalView are read only in onCreate, so they must be called
 * before the dialog is first shown.
 */
package lt.pelvenor.pickersim.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.interfaces.EmptyListListener;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;
import lt.pelvenor.pickersim.utils.views.LabeledItem;

public class ScanSelectionDialog<T_Selected_Object, T_Items> extends BaseDialog implements EmptyListListener
{
    private T_Selected_Object mSelectedObject;
    private List<T_Items> mItems;
    private DataBindListener mDataBindListener;
    private int mSelectedObjectLabelResId;
    private IRenbevanListFilter<T_Items> mListFilter;
    private GenericListAdapter<T_Items> mListAdapter;
    private View mAdditionalView;

    public ScanSelectionDialog(Context context,
                               T_Selected_Object selectedObj,
                               int labelResId,
                               List<T_Items> items,
                               DataBindListener dataBindListener)
    {
        super(context);
        mSelectedObject = selectedObj;
        mSelectedObjectLabelResId = labelResId;
        mItems = items;
        mDataBindListener = dataBindListener;
    }

    public void addListFilter(IRenbevanListFilter<T_Items> listFilter)
    {
        mListFilter = listFilter;
    }

    public void addAdditionalView(View additionalView)
    {
        mAdditionalView = additionalView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mBtnConfirm.setVisibility(View.GONE);

        setTitle(getContext().getString(R.string.hint_select));
        addFilterMenu();

        if(mAdditionalView != null){
            mInfoContainer.addView(mAdditionalView);
        }

        // The selected-object card appears only when both the object and a nonzero label resource
        // are given.
        if(mSelectedObject != null && mSelectedObjectLabelResId != 0){
            LabeledItem itemHolder = new LabeledItem(getContext());
            itemHolder.setLabel(mSelectedObjectLabelResId);
            BasicViewHolder holder = new BasicViewHolder(itemHolder.findViewById(R.id.cv_item));
            holder.setViewData(getContext(), mSelectedObject, ViewDataType.ForSimpleInfo);
            mInfoContainer.addView(itemHolder);
        }

        RecyclerView rvItems = new RecyclerView(getContext());
        // With a null item list no RecyclerView or adapter is created, so later updateItemList
        // calls cannot change the shown list.
        if(mItems != null){
            mListAdapter = GenericListAdapter.getListAdapter(getContext(), mItems, "scan_selection_dialog", R.layout.simple_header_item, mDataBindListener);
            mListAdapter.setEmptyListListener(this);
            rvItems.setAdapter(mListAdapter);
            rvItems.setLayoutManager(new LinearLayoutManager(getOwnerActivity()));
            mInfoContainer.addView(rvItems);
            // Sets the empty-list notice once for the initial items; the listener registered above
            // can report later changes.
            onListDataChanged(mItems.isEmpty());
        }
        addBarcodeInputMenu();
    }

    private void addFilterMenu()
    {
        // Without a filter no search menu is added.
        if(mListFilter == null){
            return;
        }

        mToolbar.inflateMenu(R.menu.search_menu);
        SearchView searchView = (SearchView)mToolbar.getMenu().findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String s)
            {
                // Returning false lets the SearchView handle submission itself; filtering already
                // happens as the text changes.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Filters the full original list each time, not the previous result, so deleting
                // characters brings items back; filtering never dismisses the dialog.
                updateItemList(mListFilter.filterList(mItems, newText), false);
                return false;
            }
        });
    }

    public void updateItemList(List<T_Items> items, boolean dismissOnEmpty)
    {
        if(items == null){
            return;
        }
        if(mListAdapter != null){
            mListAdapter.setItems(items);
        }
        // Example: an empty list with dismissOnEmpty true closes the dialog, the same list with
        // false just shows no rows, and a null list is ignored entirely.
        if(dismissOnEmpty && items.size() == 0){
            dismiss();
        }
    }

    public interface IRenbevanListFilter<T_Items>
    {
        List<T_Items> filterList(List<T_Items> items, String filter);
    }

    public T_Selected_Object getSelectedObject()
    {
        return mSelectedObject;
    }

    @Override
    public void onListDataChanged(boolean isEmpty)
    {
        // Shows or hides the notification text from the base layout and sets it to the no-items
        // message.
        findViewById(R.id.txt_notification).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        TextView txtEmptyListMsg = findViewById(R.id.txt_notification);
        txtEmptyListMsg.setText(R.string.msg_no_items);
    }
}
