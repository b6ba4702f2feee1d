/*
 * Binds main-menu items to a card showing an icon, a name and a description, all given as resource
 * ids. The constructor captures the card's background color and description text from the freshly
 * inflated layout before any binding. setViewData restores those captured values for items that
 * leave them unset. Because holders are recycled, a row would otherwise keep the previous item's
 * color or text.
 */
package lt.renbevan.dagoscorelib.viewholders;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.models.RenbevanMainMenuItem;

public class RenbevanMainMenuItemViewHolder<T extends RenbevanMainMenuItem> extends RenbevanBaseViewHolder<T>
{
    private CardView cvItem;
    private ImageView ivIcon;
    private TextView txtName;
    private TextView txtDescription;
    private ColorStateList defaultCardBackground;
    private CharSequence defaultDescription;

    /**
     * Package-private, so only code in this package can create these holders.
     */
    RenbevanMainMenuItemViewHolder(View v)
    {
        super(v);

        cvItem = v.findViewById(R.id.cv_item);
        ivIcon = v.findViewById(R.id.iv_item_logo);
        txtName = v.findViewById(R.id.txt_name);
        txtDescription = v.findViewById(R.id.txt_description);
        // These reads must happen here, before setViewData changes the views, or the captured
        // defaults would be another item's values.
        defaultCardBackground = cvItem.getCardBackgroundColor();
        defaultDescription = txtDescription.getText();
    }

    @Override
    public void setViewData(T item)
    {
        // Icon and name are always overwritten, so each item must carry valid resource ids for
        // both.
        ivIcon.setImageResource(item.getIconResId());
        txtName.setText(item.getNameResId());

        // Integer.MIN_VALUE marks "not set". The card and the description then fall back to the
        // layout defaults.
        if(item.getBackgroundColorResId() != Integer.MIN_VALUE)
            cvItem.setCardBackgroundColor(this.getColor(item.getBackgroundColorResId()));
        else
            cvItem.setCardBackgroundColor(defaultCardBackground);

        if(item.getDescriptionResId() != Integer.MIN_VALUE)
            txtDescription.setText(item.getDescriptionResId());
        else
            txtDescription.setText(defaultDescription);
    }
}
