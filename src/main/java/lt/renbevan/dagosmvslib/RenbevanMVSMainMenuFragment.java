/*
 * Shows the MVS main menu built from a list of RenbevanMVSMenuItems passed in the fragment
 * arguments, or from every enum value when none is available. Each tile carries its enum value as
 * a tag; selecting it asks for confirmation first when the item has a confirmation text, opens the
 * order dialog for ORDER, or otherwise starts RenbevanMVSActionActivity with the item as an intent
 * extra.
 */
package lt.renbevan.dagosmvslib;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lt.renbevan.dagoscorelib.fragments.RenbevanMainMenuFragment;
import lt.renbevan.dagoscorelib.models.RenbevanMainMenuItem;
import lt.renbevan.dagoscorelib.utils.viewutils.RenbevanNotificationDialog;
import lt.renbevan.dagosmvslib.RenbevanMVSConstants.RenbevanMVSMenuItems;

/**
 * Fragment adapted to use data provided as serializable object
 */

public class RenbevanMVSMainMenuFragment extends RenbevanMainMenuFragment {

    private ArrayList<RenbevanMVSMenuItems> mAvailableItems;

    /**
     * Takes an ArrayList because the list is stored as one Serializable argument and cast back to
     * ArrayList in onCreate; passing null yields the full menu.
     */
    public static RenbevanMVSMainMenuFragment newInstance(ArrayList<RenbevanMVSMenuItems> availableItems) {
        RenbevanMVSMainMenuFragment fragment = new RenbevanMVSMainMenuFragment();
        Bundle args = new Bundle();
        args.putSerializable("mvs_menu_items", availableItems);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                // If the cast or lookup fails, the field stays null and getMainMenuItems falls
                // back to all items.
                mAvailableItems = (ArrayList<RenbevanMVSMenuItems>) getArguments().getSerializable("mvs_menu_items");
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected List<RenbevanMainMenuItem> getMainMenuItems() {
        List<RenbevanMainMenuItem> tmp = new ArrayList<>();
        // Filling the list here also covers the case where onCreate found no arguments.
        if (mAvailableItems == null) {
            mAvailableItems = new ArrayList<>();
            mAvailableItems.addAll(Arrays.asList(RenbevanMVSMenuItems.values()));
        }
        for (RenbevanMVSMenuItems item : mAvailableItems) {
            // The enum value is passed as the tag so onItemSelected can recover which item was
            // tapped.
            tmp.add(new RenbevanMainMenuItem(item.nameResId, item.hintResId, item.iconResId, item.backgroundColorResId, item));
        }

        return tmp;
    }

    @Override
    public void onItemSelected(RenbevanMainMenuItem menuItem) {
        final RenbevanMVSMenuItems item = (RenbevanMVSMenuItems) menuItem.getTag();
        // Integer.MIN_VALUE means no confirmation text, e.g. VERIFY and ORDER skip the dialog
        // while SHIP_TO_EU and ALL_ACTIONS show it.
        if (item.confResId != Integer.MIN_VALUE) {
            //show dialog input and perform action after confirmation
            showConfirmationDialog(item);
        } else {
            //perform action immediately
            if (item.equals(RenbevanMVSMenuItems.ORDER)) {
                showOrderInfoDialog();
            } else {
                startActionActivity(item);
            }
        }
    }

    private void showConfirmationDialog(final RenbevanMVSMenuItems item) {
        RenbevanNotificationDialog.showNotificationMessage(getContext(), R.string.title_alert, item.confResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity starts from the dialog's click listener, so closing the dialog
                // without that click starts nothing.
                startActionActivity(item);
            }
        });
    }

    private void showOrderInfoDialog() {
        new RenbevanMVSOrderDialog(getContext()).show();
    }

    /**
     * Only the menu item is passed; additional URL parameters come solely from the order dialog.
     */
    private void startActionActivity(Serializable params) {
        Intent intent = new Intent(getActivity(), RenbevanMVSActionActivity.class);
        intent.putExtra(RenbevanMVSActionActivity.BUNDLE_KEY_MVS_MENU_ITEM, params);
        startActivity(intent);
    }
}
