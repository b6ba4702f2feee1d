/*
 * Binds log entries into a row whose root view is itself the TextView. The constructor casts
 * itemView, so the row layout's root must be a TextView or construction throws ClassCastException.
 */
package lt.renbevan.dagoscorelib.viewholders;

import android.view.View;
import android.widget.TextView;

import lt.renbevan.dagoscorelib.activities.RenbevanLogActivity;

public class RenbevanLogItemViewHolder<T extends RenbevanLogActivity.LogMap> extends RenbevanBaseViewHolder<T>
{
    private TextView txtLog;

    public RenbevanLogItemViewHolder(View itemView)
    {
        super(itemView);
        txtLog = (TextView) itemView;
    }

    @Override
    public void setViewData(T logMessage)
    {
        txtLog.setText(logMessage.getViewData());
    }
}
