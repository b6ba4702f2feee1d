/*
 * Shows a `GenericListAdapter` in a vertical `RecyclerView`, with a "no items" message and an
 * optional hint. The adapter and hint must be set before the view is created, because
 * `onCreateView` reads them once. Afterwards the adapter reports emptiness through
 * `EmptyListListener`, and the fragment toggles the message in response.
 */
package lt.pelvenor.pickersim.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.interfaces.EmptyListListener;
import lt.pelvenor.pickersim.utils.Utils;

public class SimpleListFragment extends Fragment implements EmptyListListener {
    View mRootView;
    GenericListAdapter mListAdapter;
    String mTag;
    TextView mTxtNoItems;
    String mHint;

    public SimpleListFragment() {
        // Required empty public constructor
    }

    public static SimpleListFragment newInstance() {
        return new SimpleListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_item_list, container, false);
        LinearLayout hintContainer = mRootView.findViewById(R.id.ll_hint_container);
        mTxtNoItems = mRootView.findViewById(R.id.msg_no_items);
        setListAdapter();
        addHint(hintContainer);
        return mRootView;
    }

    /**
     * Sets the empty message from the current adapter state, counting a missing adapter as empty,
     * then attaches the adapter.
     */
    private void setListAdapter() {
        onListDataChanged(mListAdapter == null || mListAdapter.getItemCount() == 0);
        RecyclerView recyclerView = mRootView.findViewById(R.id.rv_list);
        recyclerView.setAdapter(mListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Also registers this fragment as the adapter's empty-list listener. A null adapter here would
     * fail on that call.
     */
    public void setListAdapter(GenericListAdapter adapter) {
        mListAdapter = adapter;
        mListAdapter.setEmptyListListener(this);
    }

    public GenericListAdapter getListAdapter() {
        return mListAdapter;
    }

    public void addHint(LinearLayout hintContainer) {
        // The hint is added only when the hints setting is on and a non-empty hint was set before
        // the view was created.
        if (Utils.isHintsOn(getContext()) && mHint != null && !mHint.isEmpty()) {
            View hintView = LayoutInflater.from(getContext()).inflate(R.layout.hint_item, hintContainer, false);
            TextView txtHint = hintView.findViewById(R.id.txt_hint);
            txtHint.setText(mHint);
            hintContainer.addView(hintView);
        }
    }

    @Override
    public void onListDataChanged(boolean isEmptyList) {
        // The message view exists only after `onCreateView`, so an earlier call from the adapter
        // does nothing. The state is then set from the adapter during view creation.
        if (mTxtNoItems != null) {
            mTxtNoItems.setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
        }
    }

    public void setHint(String hint) {
        mHint = hint;
    }

    public void setFragmentTag(String tag) {
        mTag = tag;
    }

    /**
     * Needs an adapter to have been set first.
     */
    public void notifyListDataChanged() {
        mListAdapter.notifyDataChanged();
    }
}
