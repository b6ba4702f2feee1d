/*
 * Fragment that shows a tab strip over a swipeable pager, both driven by an adapter passed in
 * through setAdapter. The adapter must be set before the view is created, because onCreateView
 * hands it to the pager and reads its page count at that point.
 */
package lt.pelvenor.pickersim.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.SimpleTabAdapter;

/**
 * A simple tabbed fragment
 */
public class SimpleTabbedFragment extends Fragment {

    private SimpleTabAdapter mTabAdapter;

    public SimpleTabbedFragment(){
        // Required empty public constructor
    }

    public static SimpleTabbedFragment newInstance(){
        return new SimpleTabbedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate and return the layout
        View view = inflater.inflate(R.layout.fragment_simple_tabbed, container, false);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        ViewPager viewPager = view.findViewById(R.id.viewpager);

        viewPager.setAdapter(mTabAdapter);
        // Keeps every page alive off-screen, so switching tabs does not rebuild pages; the limit
        // equals the adapter's page count.
        viewPager.setOffscreenPageLimit(mTabAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    public void setAdapter(SimpleTabAdapter adapter) {
        mTabAdapter = adapter;
    }
}
