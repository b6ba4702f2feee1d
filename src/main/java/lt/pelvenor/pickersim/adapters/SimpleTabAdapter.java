/*
 * Holds the pages of a tabbed pager as two parallel lists, tab titles and fragments, matched by
 * index. Pages and titles are served straight from these lists, and each addition notifies the
 * pager to refresh. A fragment can also be looked up by its tab title.
 */
package lt.pelvenor.pickersim.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimpleTabAdapter extends FragmentStatePagerAdapter {
    /**
     * Index i in tabTitles is the title of the fragment at index i in fragmentList. Only
     * addFragment appends to both, which keeps them in step.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    public SimpleTabAdapter(FragmentManager childFragmentManager) {
        super(childFragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    public void addFragment(String title, Fragment fragment) {
        tabTitles.add(title);
        fragmentList.add(fragment);
        notifyDataSetChanged();
    }

    /**
     * A LinkedHashMap iterates in insertion order, so the tabs appear in the order the entries
     * were put into the map.
     */
    public void addFragments(LinkedHashMap<String, Fragment> map) {
        for(Map.Entry<String, Fragment> fragmentEntry : map.entrySet()) {
            addFragment(fragmentEntry.getKey(), fragmentEntry.getValue());
        }
    }

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    /**
     * When titles repeat, indexOf returns the first fragment with that title. An unknown title
     * returns null.
     */
    public Fragment getFragmentByTitle(String title) {
        if (tabTitles != null && fragmentList != null) {
            int index = tabTitles.indexOf(title);
            if (index < 0) {
                return null;
            }
            return fragmentList.get(index);
        } else return null;
    }
}
