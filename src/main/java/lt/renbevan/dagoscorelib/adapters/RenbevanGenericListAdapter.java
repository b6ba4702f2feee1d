/*
 * A RecyclerView adapter whose rows all use one layout type. Every view holder comes from
 * RenbevanViewHolderGetter for that type. Binding hands the item to the holder for display and
 * wires the shared selection listener to it. replaceItems rewrites the held list in place,
 * refreshes every row and then tells an optional data-changed listener.
 */
package lt.renbevan.dagoscorelib.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lt.renbevan.dagoscorelib.constants.RenbevanLayoutType;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanDataChangedListener;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanSelectionListener;
import lt.renbevan.dagoscorelib.viewholders.RenbevanBaseViewHolder;
import lt.renbevan.dagoscorelib.viewholders.RenbevanViewHolderGetter;

public class RenbevanGenericListAdapter<T> extends RecyclerView.Adapter<RenbevanBaseViewHolder<T>>
{
    private IRenbevanDataChangedListener mDataChangedListener;
    private Context mContext;
    /**
     * The caller's list is kept by reference, so replaceItems also changes the list the caller
     * passed in.
     */
    private List<T> mItems;
    private RenbevanLayoutType mListLayoutType;
    private IRenbevanSelectionListener<T> mSelectionListener;

    public RenbevanGenericListAdapter(Context context,
            List<T> items,
            RenbevanLayoutType listLayoutType,
            IRenbevanSelectionListener<T> selectionListener)
    {
        this.mContext = context;
        this.mItems = items;
        this.mListLayoutType = listLayoutType;
        this.mSelectionListener = selectionListener;
    }

    public void setDataChangedListener(IRenbevanDataChangedListener dataChangedListener)
    {
        this.mDataChangedListener = dataChangedListener;
    }

    @Override
    public RenbevanBaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is ignored, because every row is built for mListLayoutType.
        return setViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RenbevanBaseViewHolder<T> holder, int position)
    {
        // Position comes from RecyclerView and is always below getItemCount, which reads this same
        // list.
        T item = mItems.get(position);
        onBindData(holder, item);
    }

    private RenbevanBaseViewHolder<T> setViewHolder(ViewGroup parent)
    {
        return RenbevanViewHolderGetter.getViewHolder(mContext, mListLayoutType, parent);
    }

    private void onBindData(RenbevanBaseViewHolder<T> holder, T item)
    {
        holder.setViewData(item);
        holder.setClickListener(item, mSelectionListener);
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }

    public void replaceItems(List<T> items)
    {
        // The list is cleared before copying, so `items` must not be this same list or it ends up
        // empty. A null argument leaves an empty list.
        mItems.clear();

        if (items != null)
        {
            mItems.addAll(items);
        }

        notifyDataSetChanged();

        // The listener is optional and is called only after the full refresh has been requested.
        if (mDataChangedListener != null)
        {
            mDataChangedListener.onDataChanged();
        }
    }
}
