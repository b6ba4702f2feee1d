/*
 * Adds a tab strip and a swipeable pager to the base layout. Fragments are registered by tag and
 * become pager tabs through an adapter created on first use. An error mode swaps the tabs and
 * pager for a notification text.
 */
package lt.pelvenor.pickersim.activities.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.LinkedHashMap;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.SimpleTabAdapter;

public abstract class BaseTabbedActivity extends BaseActivity {

    /**
     * Keyed by tag and kept in insertion order.
     */
    protected LinkedHashMap<String, Fragment> mFragments = new LinkedHashMap<>();

    protected ViewPager mViewPager;
    protected TabLayout mTabLayout;
    protected SimpleTabAdapter mTabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls super first, because mContainer is only found in BaseActivity.onCreate.
        super.onCreate(savedInstanceState);

        mTabLayout = findViewById(R.id.tabs);
        mTabLayout.setVisibility(View.VISIBLE);
        mViewPager = (ViewPager) LayoutInflater.from(this).inflate(R.layout.viewpager, mContainer, false);
        mContainer.addView(mViewPager);
    }

    protected void handleError(boolean show) {
        TextView error = findViewById(R.id.txt_notification);
        error.setVisibility(show ? View.VISIBLE : View.GONE);
        mTabLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mViewPager.setVisibility(show ? View.GONE : View.VISIBLE);

        if (show) {
            // Showing the error also empties the toolbar menu; hiding it again does not restore
            // the items.
            mToolbar.getMenu().clear();
        }
    }

    protected void setTabAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive instead of recreating them.
        mViewPager.setOffscreenPageLimit(5);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    protected void addFragment(String tag, Fragment fragment) {
        // A subclass need not set up an adapter before adding tabs.
        if (mTabAdapter == null) {
            mTabAdapter = new SimpleTabAdapter(getSupportFragmentManager());
            setTabAdapter(mTabAdapter);
        }

        // A tag that is already registered is ignored: the first fragment stays and no second tab
        // is added.
        if (mFragments.get(tag) == null) {
            mFragments.put(tag, fragment);
            mTabAdapter.addFragment(tag, fragment);
        }
    }

    protected Fragment getFragment(String tag) { return mFragments.get(tag);}

}
