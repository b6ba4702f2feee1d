package lt.renbevan.dagoscorelib.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.adapters.RenbevanGenericListAdapter;
import lt.renbevan.dagoscorelib.adapters.RenbevanTabAdapter;
import lt.renbevan.dagoscorelib.constants.RenbevanLayoutType;
import lt.renbevan.dagoscorelib.fragments.RenbevanInfoFragment;
import lt.renbevan.dagoscorelib.fragments.RenbevanListFragment;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanDataChangedListener;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanSelectionListener;
import lt.renbevan.dagoscorelib.viewholders.RenbevanViewHolderGetter;

/**
 * Tabbed screen: tabs go into the app bar, the ViewPager into the content container, and fragments
 * are kept by tag in insertion order.
 */
public abstract class RenbevanBaseTabbedActivity extends RenbevanBaseActivity {

    protected RenbevanTabAdapter mTabAdapter;
    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;
    protected LinkedHashMap<String, Fragment> mFragments = new LinkedHashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run first: the base sets the content view and assigns mActivityViewContainer, which
        // is used below.
        super.onCreate(savedInstanceState);

        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // add tab layout
        mTabLayout = (TabLayout) LayoutInflater.from(this).inflate(R.layout.view_tab_layout, appBarLayout, false);
        appBarLayout.addView(mTabLayout);

        // add viewPager
        mViewPager = (ViewPager) LayoutInflater.from(this).inflate(R.layout.view_view_pager, mActivityViewContainer, false);
        mActivityViewContainer.addView(mViewPager);
    }

    /***
     * Sets up view pager adapter and it's tabs
     *
     * @param adapter adapter to be used
     */
    protected void setTabAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive; tabs farther away have
        // their views released.
        mViewPager.setOffscreenPageLimit(5);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /***
     * Adds a tab fragment to viewpager
     *
     * @param fragmentTag   fragment tag
     * @param fragmentTitle fragment title
     * @param fragment      fragment to be added to tab adapter
     */
    protected void addFragment(String fragmentTag, String fragmentTitle, Fragment fragment) {
        // The adapter is created and attached on the first added fragment.
        if (mTabAdapter == null) {
            mTabAdapter = new RenbevanTabAdapter(getSupportFragmentManager());
            setTabAdapter(mTabAdapter);
        }
        // Duplicate tags are ignored: the first fragment for a tag keeps its tab and the new one
        // is dropped.
        if (mFragments.get(fragmentTag) == null) {
            mFragments.put(fragmentTag, fragment);
            mTabAdapter.addFragment(fragmentTitle, fragment);
        }
    }

    protected void notifyFragmentsDataChanged() {
        for (Map.Entry<String, Fragment> entry : mFragments.entrySet()) {
            if (entry.getValue() instanceof IRenbevanDataChangedListener) {
                ((IRenbevanDataChangedListener) entry.getValue()).onDataChanged();
            }
        }
    }

    /***
     *  Extends base method and hides the tabs and viewpager when error occurs
     *
     * @param displayToolbarMessage visibility boolean
     * @param message               message to display
     */
    @Override
    public void handleError(boolean displayToolbarMessage, Object message) {
        // Pager and tabs are hidden even when displayToolbarMessage is false.
        mViewPager.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.GONE);
        super.handleError(displayToolbarMessage, message);
    }

    /***
     * Updates information fragment
     *
     * @param fragmentTag tag associated with the fragment
     * @param data        data to be set
     * @param <T>         type of data to be set
     */
    protected <T> void notifyInfoFragmentDataChanged(String fragmentTag, T data) {
        Fragment fragment = mFragments.get(fragmentTag);
        if (fragment instanceof RenbevanInfoFragment) {
            RenbevanInfoFragment infoFragment = (RenbevanInfoFragment) fragment;
            // Data is set before onDataChanged so the refresh sees it; fragments of other types
            // are left untouched.
            infoFragment.setViewData(data);
            infoFragment.onDataChanged();
        }
    }

    /***
     * Updates list fragment
     *
     * @param fragmentTag tag associated with the fragment
     */
    protected void notifyListFragmentDataChanged(String fragmentTag) {
        Fragment fragment = mFragments.get(fragmentTag);
        if (fragment instanceof IRenbevanDataChangedListener) {
            ((IRenbevanDataChangedListener) fragment).onDataChanged();
        }
    }

    /***
     *  Add an info fragment to viewpager
     *
     * @param fragmentTag   associated fragment tag
     * @param fragmentTitle title for view pager tab
     * @param layoutType    type of view
     * @param <T>          data type
     */
    protected <T> void addInfoFragment(String fragmentTag, String fragmentTitle, RenbevanLayoutType layoutType) {
        RenbevanInfoFragment infoFragment = RenbevanInfoFragment.newInstance();
        infoFragment.setViewHolder(RenbevanViewHolderGetter.getViewHolder(this, layoutType, null));
        addFragment(fragmentTag, fragmentTitle, infoFragment);
        // Refreshed right away, before any data has been set through
        // notifyInfoFragmentDataChanged.
        infoFragment.onDataChanged();
    }

    /***
     * Add a list fragment
     *
     * @param fragmentTag   tag to be associated with the fragment
     * @param fragmentTitle title for ViewPager tab
     * @param list          list of data to be displayed
     * @param layoutType    type to be used
     * @param listener      callback listener
     * @param dropListId    value passed to the list fragment
     * @param <T>           data type
     */
    protected <T> void addListFragment(String fragmentTag, String fragmentTitle, List<T> list, RenbevanLayoutType layoutType, IRenbevanSelectionListener<T> listener, int dropListId) {
        RenbevanListFragment listFragment = RenbevanListFragment.newInstance(dropListId);
        // The list is handed to the adapter as is.
        RenbevanGenericListAdapter<T> adapter = new RenbevanGenericListAdapter<>(this, list, layoutType, listener);
        listFragment.setListAdapter(adapter);
        addFragment(fragmentTag, fragmentTitle, listFragment);
    }

    protected Fragment getFragmentByTag(String fragmentTag) {
        return mFragments.get(fragmentTag);
    }
}
