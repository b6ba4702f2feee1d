/*
 * A vertical list that sets its own linear layout manager when attached to a window and can add a
 * vertical divider between items. The divider flag is read at attach time, so it must be set
 * before the view is attached.
 */
package lt.renbevan.dagoscorelib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RenbevanRecyclerView extends RecyclerView {

    boolean showListItemDivider;

    private DividerItemDecoration listItemDivider;

    public RenbevanRecyclerView(Context context) {
        super(context);
    }

    public RenbevanRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenbevanRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowListItemDivider(boolean showListItemDivider) {
        this.showListItemDivider = showListItemDivider;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new layout manager is set on every attach, replacing any that callers set beforehand.
        setLayoutManager(new LinearLayoutManager(getContext()));

        // The null check keeps repeated attaches from stacking dividers. Once a divider is added,
        // clearing the flag does not remove it.
        if (showListItemDivider && listItemDivider == null) {
            listItemDivider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            addItemDecoration(listItemDivider);
        }
    }

    public void setRelativeLayoutParams() {
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
