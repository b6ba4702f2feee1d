/*
 * Lets the user pick one item from a list into an input field showing the item's name and
 * returning its id. setItems or init sets the starting state: no items shows a "no selections"
 * text, exactly one item is selected at once, and more show a select prompt. A click opens a
 * filterable full-screen dialog whose adapter calls back into onItemSelected, which updates the
 * field, closes the dialog and notifies an optional listener.
 */
package lt.renbevan.dagoscorelib.views.selectors;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.util.List;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.adapters.RenbevanGenericFilterableListAdapter;
import lt.renbevan.dagoscorelib.constants.RenbevanLayoutType;
import lt.renbevan.dagoscorelib.dialogs.RenbevanSelectionDialog;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanBasicDataGetter;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanFilterable;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanSelectionListener;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.views.RenbevanBaseInputField;

public class RenbevanListItemSelector<T extends IRenbevanBasicDataGetter & IRenbevanFilterable> extends RenbevanBaseInputField<String, String> implements IRenbevanSelectionListener<T> {
    private List<T> mItems;
    /**
     * Kept so onItemSelected can close it; each click builds and stores a new dialog.
     */
    private RenbevanSelectionDialog mFullScreenSelectionDialog;
    /**
     * Optional listener told after the field has changed; no setter exists here, so subclasses or
     * same-package code assign it.
     */
    protected IRenbevanSelectionListener<T> mSelectionListener;

    public RenbevanListItemSelector(@NonNull Context context, @StringRes int titleResId) {
        super(context, titleResId, R.layout.view_selector_value);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With a single item the dialog still opens, even though that item was already chosen
        // automatically.
        if(mItems != null && mItems.size() > 0)
            showSelectionDialog();
    }

    @Override
    public void onItemSelected(T item) {
        // The item's name is shown and its id becomes the return value checked by isValidField.
        setValues(item.getName(), item.getId());
        if(mFullScreenSelectionDialog != null)
            mFullScreenSelectionDialog.dismiss();

        if (mSelectionListener != null)
            mSelectionListener.onItemSelected(item);
    }

    @Override
    public void init() {
        super.init();
        handleSelectionItems();
    }

    @Override
    protected boolean isValidField(){
        return RenbevanUtils.isValidId(mReturnValue);
    }

    public void setItems(@NonNull List<T> items){
        this.mItems = items;
        handleSelectionItems();
    }

    /**
     * Replacing the items resets the field, so an earlier choice is dropped: the return value
     * becomes null unless there is exactly one item, which is chosen and reported to the listener.
     */
    private void handleSelectionItems(){
        if (mItems == null || mItems.size() == 0){
            setValues(getContext().getString(R.string.msg_no_selections), null);
        } else if (mItems.size() == 1){
            T item = mItems.get(0);
            onItemSelected(item);
        } else {
            setValues(getContext().getString(R.string.title_select), null);
        }
    }

    private void showSelectionDialog(){
        // The title joins the localized select text and the field's own title in lower case,
        // separated by a space.
        String dialogTitle = getContext().getString(R.string.title_select) + " " + getContext().getString(mTitleResId).toLowerCase();
        // Passing this as the listener routes a tap back into onItemSelected, which closes the
        // dialog.
        RenbevanGenericFilterableListAdapter<T> adapter = new RenbevanGenericFilterableListAdapter<>(getContext(), mItems, RenbevanLayoutType.SINGLE_VALUE_ITEM, this);
        mFullScreenSelectionDialog = new RenbevanSelectionDialog(getContext(), dialogTitle, adapter, true);
        mFullScreenSelectionDialog.show();
    }
}
