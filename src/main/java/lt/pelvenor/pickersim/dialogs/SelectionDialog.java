/*
 * AlertDialog that shows a titled list driven by a caller-supplied adapter, or a no-items message
 * when no adapter is given. A caller can attach any tag object. Pressing back while owned by a
 * ProductionTaskActivity reports an empty selection to that activity.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.task.ProductionTaskActivity;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;

public class SelectionDialog extends AlertDialog
{
    private Object mTag;
    private GenericListAdapter mSelectionAdapter;
    private String mTitle;

    public SelectionDialog(Context context, String title, GenericListAdapter selectionAdapter)
    {
        super(context);
        mSelectionAdapter = selectionAdapter;
        mTitle = title;
    }

    /**
     * The adapter is read only in onCreate, so one set after the dialog is created does not
     * replace the list already shown.
     */
    public void setSelectionAdapter(GenericListAdapter selectionAdapter)
    {
        mSelectionAdapter = selectionAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // View and custom title are set before super.onCreate because AlertDialog installs its
        // content there.
        View registrationView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_selection, null);
        setView(registrationView);

        View titleView = getLayoutInflater().inflate(R.layout.dialog_custom_title, null);
        TextView txtDialogTitle = titleView.findViewById(R.id.txt_dialog_title);
        txtDialogTitle.setText(mTitle);
        setCustomTitle(titleView);

        if(mSelectionAdapter != null){
            RecyclerView rvSelectionList = registrationView.findViewById(R.id.rv_options);
            rvSelectionList.setAdapter(mSelectionAdapter);
            rvSelectionList.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        else {
            View noItemsMsg = registrationView.findViewById(R.id.msg_no_items);
            noItemsMsg.setVisibility(View.VISIBLE);
        }

        super.onCreate(savedInstanceState);
    }

    public void showEmptyMessage(boolean isEmpty)
    {
        // Lets the caller toggle the no-items message after creation, independently of whether an
        // adapter was given.
        findViewById(R.id.msg_no_items).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    public Object getTag()
    {
        return mTag;
    }

    public void setTag(Object tag)
    {
        mTag = tag;
    }

    @Override
    public void onBackPressed()
    {
        // Matches the exact class only, so a subclass of ProductionTaskActivity is not notified;
        // the null selection is reported before normal back handling closes the dialog.
        if(getOwnerActivity() != null && getOwnerActivity().getClass().equals(ProductionTaskActivity.class)){
            ((ProductionTaskActivity)getOwnerActivity()).onWhpSelected(null);
        }
        super.onBackPressed();
    }
}
