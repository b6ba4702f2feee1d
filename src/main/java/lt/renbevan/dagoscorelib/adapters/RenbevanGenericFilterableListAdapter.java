/*
 * Adds text filtering to the generic list adapter by keeping a full master copy of the items apart
 * from the displayed list held by the base class. The Filter from getFilter builds a subset of
 * that master copy on the filter's worker thread, asking each item's containsFilter whether it
 * matches. publishResults then pushes that subset into the displayed list through replaceItems.
 * replaceOriginalDataList swaps the master copy without touching what is shown until the next
 * filter pass.
 */
package lt.renbevan.dagoscorelib.adapters;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

import lt.renbevan.dagoscorelib.constants.RenbevanLayoutType;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanFilterable;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanSelectionListener;

public class RenbevanGenericFilterableListAdapter<T extends IRenbevanFilterable> extends RenbevanGenericListAdapter<T> implements Filterable
{
    /**
     * Volatile because performFiltering reads it on a worker thread while replaceOriginalDataList
     * swaps the reference. After construction the list is replaced whole, never edited in place.
     */
    private volatile List<T> mOriginalData = new ArrayList<>();

    public RenbevanGenericFilterableListAdapter(Context context, List<T> items, RenbevanLayoutType listLayoutType, IRenbevanSelectionListener<T> selectionListener)
    {
        super(context, items, listLayoutType, selectionListener);
        // The copy is required because the base keeps `items` itself and replaceItems clears and
        // refills it. Without the copy, the master data would shrink to the last filtered subset.
        mOriginalData.addAll(items);
    }

    /**
     * A null argument gives an empty master list. The display changes only when a filter runs
     * again.
     */
    public void replaceOriginalDataList(List<T> items)
    {
        List<T> newData = new ArrayList<>();

        if (items != null)
        {
            newData.addAll(items);
        }

        mOriginalData = newData;
    }

    public boolean hasOriginalItemData()
    {
        return mOriginalData.size() > 0;
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                // Items always receive the lowercased query, for example "Abc" becomes "abc", so
                // containsFilter must match against lowercase text. An empty query returns every
                // item.
                String query = constraint.toString().toLowerCase();
                final List<T> filteredList = new ArrayList<>();
                // A local snapshot keeps one pass on a single list even if the field is swapped
                // midway.
                final List<T> originalData = mOriginalData;

                if (query.isEmpty())
                {
                    filteredList.addAll(originalData);
                }
                else
                {
                    for (final T data : originalData)
                    {
                        if (data.containsFilter(query))
                        {
                            filteredList.add(data);
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filteredList;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                replaceItems((List<T>) results.values);
            }
        };
    }
}
