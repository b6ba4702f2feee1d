/*
 * Binds one main-menu card: icon, name, task count and an alert icon, then hands clicks on the
 * card to the given listener.
 */
package lt.pelvenor.pickersim.utils.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.system.MainMenuItem;
import lt.pelvenor.pickersim.utils.Utils;

public class MainMenuItemViewHolder extends RecyclerView.ViewHolder {

    private CardView cvItem;
    private ImageView ivIcon;
    private TextView txtName;
    private TextView txtCount;
    private ImageView ivAlert;

    public MainMenuItemViewHolder(View view) {
        super(view);
        cvItem = view.findViewById(R.id.cv_item);
        ivIcon = view.findViewById(R.id.iv_icon);
        txtName = view.findViewById(R.id.txt_name);
        txtCount = view.findViewById(R.id.txt_count);
        ivAlert = view.findViewById(R.id.iv_alert);
        // Keeps this holder out of the RecyclerView reuse pool, so each card keeps its own views.
        setIsRecyclable(false);
    }


    /**
     * The count turns pastel green while the item has an active task id. Three tags hide the count
     * with INVISIBLE, which keeps its space in the layout. getTag must be non-null because equals
     * is called on it.
     */
    public void setMainMenuData(Context context, MainMenuItem item, View.OnClickListener onClickListener) {
        ivIcon.setImageResource(item.getDrawableResId());
        txtName.setText(item.getNameResId());
        txtCount.setTextColor(ContextCompat.getColor(context, item.getActiveTaskId() != null
                ? R.color.color_pastel_green : R.color.text_color_primary));
        txtCount.setText(item.getTaskCountString());
        if(item.getTag().equals("admission_to_warehouse") || item.getTag().equals("warehouse") || item.getTag().equals("med_control")){
            txtCount.setVisibility(View.INVISIBLE);
        } else {
            txtCount.setVisibility(View.VISIBLE);
        }

        // The alert icon shows only for the sale pick or sale collect list whose filter preference
        // is on; every other case hides it with GONE.
        if((item.getTag().equals("sale_pick_task_list") && Utils.getBooleanPref(context, "pref_sale_pick_is_filter_on"))
                || (item.getTag().equals("sale_collect_task_list") && Utils.getBooleanPref(context, "pref_sale_collect_is_filter_on"))){
            ivAlert.setVisibility(View.VISIBLE);
        } else {
            ivAlert.setVisibility(View.GONE);
        }

        cvItem.setOnClickListener(onClickListener);
    }
}
