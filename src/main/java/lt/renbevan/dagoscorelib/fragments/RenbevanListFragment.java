/*
 * Shows an externally supplied list adapter in a recycler view, with pull-to-refresh and a message
 * for an empty list. setListAdapter must be called before onCreateView, because the adapter is
 * attached to the recycler only there. A pull asks the hosting activity to reload when the
 * activity implements the data-changed interface. onDataChanged then redraws the list, stops the
 * spinner and toggles the message.
 */
package lt.renbevan.dagoscorelib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.adapters.RenbevanGenericListAdapter;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanDataChangedListener;
import lt.renbevan.dagoscorelib.views.RenbevanRecyclerView;

public class RenbevanListFragment extends Fragment implements IRenbevanDataChangedListener {

    // Integer.MIN_VALUE means no custom background color
    private int mBackgroundColor = Integer.MIN_VALUE;
    RenbevanRecyclerView mRvItems;
    TextView mTxtMessage;
    RenbevanGenericListAdapter mListAdapter;
    SwipeRefreshLayout mRefreshLayout;

    public RenbevanListFragment() {
    }

    public static RenbevanListFragment newInstance(int backgroundColor) {
        Bundle args = new Bundle();
        args.putInt("background_color", backgroundColor);
        RenbevanListFragment fragment = new RenbevanListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // newInstance always stores the color. A caller passing Integer.MIN_VALUE therefore
            // gets the layout's own background.
            mBackgroundColor = getArguments().getInt("background_color");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        if (mBackgroundColor != Integer.MIN_VALUE) {
            rootView.setBackgroundColor(mBackgroundColor);
        }

        mRefreshLayout = rootView.findViewById(R.id.srl_refresh);
        // Swipe is enabled only when the activity can be notified, so the gesture is never offered
        // with nobody to handle it.
        mRefreshLayout.setEnabled(getActivity() instanceof IRenbevanDataChangedListener);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (getActivity() instanceof IRenbevanDataChangedListener) {
                    ((IRenbevanDataChangedListener)getActivity()).onDataChanged();
                }
            }
        });
        mRvItems = rootView.findViewById(R.id.rv_list);
        mTxtMessage = rootView.findViewById(R.id.txt_message);
        initListData();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDataChanged() {
        // Requires setListAdapter to have been called. The refresh layout and message view may
        // still be null if the view has not been created.
        mListAdapter.notifyDataSetChanged();
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        handleMessage();
    }

    public void setListAdapter(RenbevanGenericListAdapter listAdapter) {
        mListAdapter = listAdapter;
    }

    private void initListData() {
        if (mRvItems != null) {
            mRvItems.setAdapter(mListAdapter);
        }
    }

    private void handleMessage() {
        if (mTxtMessage != null) {
            // The message is visible only when the adapter has zero items.
            mTxtMessage.setVisibility(mListAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
