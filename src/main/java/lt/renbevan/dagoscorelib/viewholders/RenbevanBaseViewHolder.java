/*
 * Base RecyclerView holder that keeps the item's root view and gives subclasses context, color,
 * string and visibility helpers. Subclasses override setViewData to bind one item. Adapters call
 * setClickListener to add the list selector drawable and forward clicks on the root view to an
 * IRenbevanSelectionListener, passing the bound item.
 */
package lt.renbevan.dagoscorelib.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanSelectionListener;

public class RenbevanBaseViewHolder<T> extends RecyclerView.ViewHolder
{
    private View mContainer;

    public RenbevanBaseViewHolder(View itemView)
    {
        super(itemView);
        mContainer = itemView;
    }

    /**
     * Does nothing by default; each subclass overrides it to fill its own views.
     */
    public void setViewData(T data)
    {

    }

    /**
     * A CardView gets the selector as its foreground so the card's own background color stays
     * visible. Any other root view gets it as its background, which replaces whatever background
     * the layout set. The item is captured when this is called, so it must be called again on each
     * rebind for clicks to report the current item.
     */
    public void setClickListener(final T data, final IRenbevanSelectionListener<T> selectionListener)
    {
        if(mContainer instanceof CardView)
            ((CardView) mContainer).setForeground(ContextCompat.getDrawable(this.getContext(), R.drawable.list_item_selector));
        else
            mContainer.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.list_item_selector));

        if(selectionListener != null)
            mContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    selectionListener.onItemSelected(data);
                }
            });
    }

    public Context getContext()
    {
        return mContainer.getContext();
    }

    public View getRootView()
    {
        return mContainer;
    }

    /**
     * The text is set even when the view is hidden, so it is already current if a later bind makes
     * it visible.
     */
    protected void hideOrDisplayQuantityView(TextView tvQty, boolean isViewVisible, String qtyValue)
    {
        tvQty.setVisibility(isViewVisible ? View.VISIBLE : View.GONE);
        tvQty.setText(qtyValue);
    }

    /**
     * The value must not be null, because isEmpty is called on it. An empty value hides the
     * container view passed as view, not just the text view.
     */
    protected void hideOrDisplayViewValue(View view, TextView textView, String value)
    {
        view.setVisibility(value.isEmpty() ? View.GONE : View.VISIBLE);
        textView.setText(value);
    }

    protected int getColor(int resourceId)
    {
        return ContextCompat.getColor(this.getContext(), resourceId);
    }

    protected String getString(int resourceId)
    {
        return this.getContext().getString(resourceId);
    }
}
