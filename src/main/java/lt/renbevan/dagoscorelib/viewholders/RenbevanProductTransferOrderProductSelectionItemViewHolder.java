/*
 * Binds a product transfer product into a selection row that shows only the product's name. Click
 * handling comes from the base class's setClickListener.
 */
package lt.renbevan.dagoscorelib.viewholders;

import android.view.View;
import android.widget.TextView;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.models.producttransfers.RenbevanProductTransferProduct;

public class RenbevanProductTransferOrderProductSelectionItemViewHolder<T extends RenbevanProductTransferProduct> extends RenbevanBaseViewHolder<T>
{
    private TextView txtName;

    public RenbevanProductTransferOrderProductSelectionItemViewHolder(View view)
    {
        super(view);
        // Looked up once here so each rebind only sets the text.
        txtName = view.findViewById(R.id.txt_name);
    }

    @Override
    public void setViewData(T product)
    {
        txtName.setText(product.getName());
    }
}
