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
    private List<T> mOriginalData = new ArrayList<>();

    public RenbevanGenericFilterableListAdapter(Context context, List<T> items, RenbevanLayoutType listLayoutType, IRenbevanSelectionListener<T> selectionListener)
    {
        super(context, items, listLayoutType, selectionListener);
        mOriginalData.addAll(items);
    }

    public void replaceOriginalDataList(List<T> items)
    {
        mOriginalData.clear();

        if (items != null)
        {
            mOriginalData.addAll(items);
        }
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
                String query = constraint.toString().toLowerCase();
                final List<T> filteredList = new ArrayList<>();

                if (query.isEmpty())
                {
                    filteredList.addAll(mOriginalData);
                }
                else
                {
                    for (final T data : mOriginalData)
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
