/*
 * A BaseAdapter for main-menu tiles whose items each supply a RenbevanMainMenuData through
 * MainMenuDataGetter. getView reuses or inflates the item layout, then fills the icon, name and
 * description from that data. It attaches a click handler that reports the item's category and
 * transition options built from the tile's icon and name views to MainMenuClickListener.
 * RenbevanMainMenuData returns itself as its own data, so a plain list of it can be passed
 * straight in.
 */
package lt.renbevan.dagoscorelib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import java.util.List;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.constants.RenbevanCatType;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;

public class RenbevanMainMenuAdapter<T extends RenbevanMainMenuAdapter.MainMenuDataGetter> extends BaseAdapter
{
    Context mContext;
    List<T> mItems;
    MainMenuClickListener mMainMenuClickListener;

    public RenbevanMainMenuAdapter (Context context, List<T> items, MainMenuClickListener mainMenuClickListener)
    {
        mContext = context;
        mItems = items;
        mMainMenuClickListener = mainMenuClickListener;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, and getItem then returns null for any position.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int i)
    {
        return mItems != null ? mItems.get(i) : null;
    }

    @Override
    public long getItemId(int i)
    {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView = convertView;

        if (itemView == null)
        {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_main_menu, parent, false);
        }

        Object obj = getItem(position);

        if (obj != null)
        {
            // The cast holds because T is bound to MainMenuDataGetter.
            final RenbevanMainMenuData mainMenuData = ((MainMenuDataGetter)obj).getMainMenuData();

            final ImageView ivItemLogo = itemView.findViewById(R.id.iv_item_logo);
            final TextView txtName = itemView.findViewById(R.id.txt_name);

            ivItemLogo.setBackgroundResource(mainMenuData.iconResId);
            txtName.setText(mainMenuData.nameResId);

            // A null description is blanked rather than skipped, because a recycled view may still
            // show the previous item's text.
            if (mainMenuData.additionalInfo != null)
            {
                TextView txtDescription = itemView.findViewById(R.id.txt_description);
                txtDescription.setText(mainMenuData.additionalInfo);
            }
            else
            {
                ((TextView) itemView.findViewById(R.id.txt_description)).setText("");
            }

            // The listener is re-set on every call, so a recycled view reports the category of the
            // item it now shows, not the one it was created for.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The transition options are built at click time from this row's icon and name
                    // views.
                    mMainMenuClickListener.onMenuItemClick(mainMenuData.catType,
                            RenbevanUtils.getMainMenuTransitionOptions(mContext, ivItemLogo, txtName));
                }
            });
        }

        return itemView;
    }

    public interface MainMenuClickListener
    {
        void onMenuItemClick(RenbevanCatType renbevanCatType, ActivityOptionsCompat optionsCompat);
    }

    public interface MainMenuDataGetter
    {
        RenbevanMainMenuData getMainMenuData();
    }

    /**
     * The outer adapter can read these private fields directly because the class is nested.
     * additionalInfo stays null after construction, so the description shows empty.
     */
    public static class RenbevanMainMenuData implements MainMenuDataGetter
    {
        private int iconResId;
        private int nameResId;
        private String additionalInfo;
        private RenbevanCatType catType;

        public RenbevanMainMenuData(int iconResId, int nameResId, RenbevanCatType catType)
        {
            this.iconResId = iconResId;
            this.nameResId = nameResId;
            this.catType = catType;
        }

        @Override
        public RenbevanMainMenuData getMainMenuData()
        {
            return this;
        }
    }
}
