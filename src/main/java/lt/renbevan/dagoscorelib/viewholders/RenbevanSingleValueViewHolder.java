/*
 * Binds a plain value into a row whose root view is itself a TextView: strings are shown as they
 * are, objects implementing IRenbevanBasicDataGetter by their name, and any other value leaves the
 * text unchanged.
 */
package lt.renbevan.dagoscorelib.viewholders;

import android.view.View;
import android.widget.TextView;

import lt.renbevan.dagoscorelib.interfaces.IRenbevanBasicDataGetter;

public class RenbevanSingleValueViewHolder<T> extends RenbevanBaseViewHolder<T> {

    private TextView txtValue;

    public RenbevanSingleValueViewHolder(View itemView) {
        super(itemView);
        this.txtValue = (TextView) itemView;
    }

    @Override
    public void setViewData(T data) {
        if (data instanceof String) {
            txtValue.setText(((String) data));
        } else if (data instanceof IRenbevanBasicDataGetter) {
            txtValue.setText(((IRenbevanBasicDataGetter) data).getName());
        }
    }
}
