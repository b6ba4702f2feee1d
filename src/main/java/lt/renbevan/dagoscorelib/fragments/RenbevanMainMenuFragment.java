/*
 * Base for a main menu screen. Subclasses supply the items, and the fragment shows them in a
 * recycler view through the generic adapter with the main-menu item layout. It passes itself as
 * the selection listener, so item selections reach the selection method the subclass implements.
 */
package lt.renbevan.dagoscorelib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.adapters.RenbevanGenericListAdapter;
import lt.renbevan.dagoscorelib.constants.RenbevanLayoutType;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanSelectionListener;
import lt.renbevan.dagoscorelib.models.RenbevanMainMenuItem;
import lt.renbevan.dagoscorelib.views.RenbevanRecyclerView;

public abstract class RenbevanMainMenuFragment extends Fragment implements IRenbevanSelectionListener<RenbevanMainMenuItem> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);

        RenbevanRecyclerView rvMainMenu = rootView.findViewById(R.id.rv_main_menu);
        // getMainMenuItems is called again each time the view is created, so the menu reflects
        // whatever the subclass returns at that moment.
        RenbevanGenericListAdapter mainMenuAdapter = new RenbevanGenericListAdapter<>(getContext(), getMainMenuItems(), RenbevanLayoutType.MAIN_MENU_ITEM, this);
        rvMainMenu.setAdapter(mainMenuAdapter);
        rvMainMenu.setRelativeLayoutParams();

        return rootView;
    }

    protected abstract List<RenbevanMainMenuItem> getMainMenuItems();
}
