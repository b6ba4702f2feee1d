package lt.renbevan.dagoscorelib.adapters;

import androidx.fragment.app.FragmentManager;

import lt.pelvenor.pickersim.adapters.SimpleTabAdapter;

/**
 * The library's name for the app's tab adapter; titles and fragments are kept the same way.
 */
public class RenbevanTabAdapter extends SimpleTabAdapter {

    public RenbevanTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
