package lt.pelvenor.pickersim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.interfaces.EmptyListListener;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;
import lt.pelvenor.pickersim.utils.viewholders.MainMenuItemViewHolder;
import lt.pelvenor.pickersim.utils.viewholders.StockLotViewHolder;
import lt.pelvenor.pickersim.utils.viewholders.StockViewHolder;

/**
 * Holds a list of items for a RecyclerView. Subclasses supply the ViewHolder and the binding.
 * getListAdapter builds one that delegates binding to a DataBindListener keyed by tag.
 */
public abstract class GenericListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<T> mData;
    private EmptyListListener mEmptyListListener;

    protected String mTag;
    protected int mListItemRes;
    protected DataBindListener mDataBindListener;

    /**
     * Constructor.
     *
     * @param context - context that instantiates the adapter.
     * @param data    - data objects (each item in the list represents a data object).
     */
    public GenericListAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Constructor.
     *
     * @param data             - items of the adapter's generic type.
     * @param tag              - tag for unique ViewHolder processing identification.
     * @param listItemRes      - list item layout resource.
     * @param dataBindListener - DataBindListener interface.
     */
    public GenericListAdapter(List<T> data, String tag, int listItemRes, DataBindListener dataBindListener) {
        mData = data;
        mTag = tag;
        mListItemRes = listItemRes;
        mDataBindListener = dataBindListener;
    }

    /**
     * Abstract method that creates the specified ViewHolder for this adapter.
     *
     * @param viewGroup - parent view group of the new item view.
     * @return specified ViewHolder.
     */
    public abstract RecyclerView.ViewHolder setViewHolder(ViewGroup viewGroup);

    /**
     * Abstract method used to bind an item to a user defined ViewHolder.
     *
     * @param viewHolder which will be bound.
     * @param item       which will be bound.
     */
    public abstract void onBindData(RecyclerView.ViewHolder viewHolder, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return setViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        onBindData(viewHolder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setItems(List<T> data) {
        // Keeps the given list itself, not a copy. Later addItem/removeItem calls change the
        // caller's list, so it must be mutable.
        mData = data;
        notifyDataChanged();
    }

    public List<T> getItems() {
        return mData;
    }

    public void addItem(T item) {
        mData.add(item);
        notifyDataChanged();
    }

    public void removeItem(T deliveryItem) {
        // Removes the first equal element. If none is found nothing changes, but listeners are
        // still notified.
        mData.remove(deliveryItem);
        notifyDataChanged();
    }

    /**
     * Redraws the whole list, then tells the empty-list listener whether the list is now empty.
     * This is skipped when there is no listener or no data.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        if (mEmptyListListener != null && mData != null)
            mEmptyListListener.onListDataChanged(mData.size() == 0);
    }

    @SuppressWarnings("unused")
    public void setEmptyListListener(EmptyListListener emptyListListener) {
        this.mEmptyListListener = emptyListListener;
    }

    @SuppressWarnings("unused")
    public T getItem(int position) {
        return mData.get(position);
    }

    public String getTag() {
        return mTag;
    }

    /**
     * Returns a ListAdapter with a ViewHolder chosen by the layout resource and binding delegated to the listener.
     *
     * @param context          used for LayoutInflater in ViewHolder.
     * @param data             used in GenericListAdapter.
     * @param tag              passed to the listener to identify how the ViewHolder should be bound.
     * @param itemRes          list_item layout resource.
     * @param dataBindListener DataBindListener interface in which the bindAdapterData is overridden.
     * @param <T>              used in data creation.
     * @return GenericListAdapter
     */
    public static <T> GenericListAdapter<T> getListAdapter(final Context context, final List<T> data, final String tag, final int itemRes, final DataBindListener dataBindListener) {
        return new GenericListAdapter<T>(data, tag, itemRes, dataBindListener) {

            @Override
            public RecyclerView.ViewHolder setViewHolder(ViewGroup viewGroup) {
                // The parent supplies layout params. false leaves attaching to RecyclerView.
                View view = LayoutInflater.from(context).inflate(itemRes, viewGroup, false);
                // Only these four layouts have a holder; any other layout yields null. A new
                // layout needs its own branch here.
                if (itemRes == R.layout.simple_header_item) {
                    return new BasicViewHolder(view);
                } else if (itemRes == R.layout.stock_item_header) {
                    return new StockViewHolder(view);
                } else if (itemRes == R.layout.stock_lot_item) {
                    return new StockLotViewHolder(view);
                } else if (itemRes == R.layout.category_item) {
                    return new MainMenuItemViewHolder(view);
                } else return null;
            }

            @Override
            public void onBindData(final RecyclerView.ViewHolder viewHolder, final T item) {
                // The tag captured from the factory call tells the listener which binding to
                // apply.
                mDataBindListener.bindAdapterData(tag, viewHolder, item);
            }
        };
    }
}
