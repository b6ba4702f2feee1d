/*
 * Shows a task's info view, an optional extra view, and a start/finish button inside a fixed
 * layout. Callers hand over the views, the started flag and the click listener through setters.
 * `onDataChanged` places them on screen. It runs once when the view is created and must be called
 * again after later setter calls.
 */
package lt.pelvenor.pickersim.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import lt.pelvenor.pickersim.R;

public class SimpleInfoFragment extends Fragment {
    View mRootView;
    View mInfoView;
    View mAdditionalView;
    View.OnClickListener mOnClickListener;
    boolean isTaskStarted;

    public static SimpleInfoFragment newInstance() {
        return new SimpleInfoFragment();
    }

    public SimpleInfoFragment() {

    }

    /**
     * Calling `onDataChanged` here applies whatever the setters stored before the view existed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_simple_task_info, container, false);
        onDataChanged();
        return mRootView;
    }

    public void setInfoView(View infoView) {
        mInfoView = infoView;
    }

    public void setAdditionalView(View additionalView) {
        mAdditionalView = additionalView;
    }

    public void setTaskStarted(boolean isTaskStarted) {
        this.isTaskStarted = isTaskStarted;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Returns early until the layout is inflated, so the setters can be called before the fragment
     * is shown.
     */
    public void onDataChanged() {
        if (mRootView == null) {
            return;
        }

        LinearLayout infoContainer = mRootView.findViewById(R.id.ll_info_container);
        showView(infoContainer, mInfoView);

        LinearLayout additionalContainer = mRootView.findViewById(R.id.ll_additional_views);
        showView(additionalContainer, mAdditionalView);

        Button btnStart = mRootView.findViewById(R.id.btn_change_state);
        // The started flag picks the label: "finish" when the task is started, "start" when it
        // isn't.
        btnStart.setText(getString(isTaskStarted ? R.string.btn_finish : R.string.btn_start));
        // The button appears only when a listener is set, so an info-only screen hides it.
        btnStart.setVisibility(mOnClickListener != null ? View.VISIBLE : View.GONE);
        btnStart.setOnClickListener(mOnClickListener);
    }

    /**
     * Clears the container first, then adds the view, if any. A view that still has a parent is
     * detached first, because Android refuses to add a view that already has a parent.
     */
    private void showView(LinearLayout container, View view) {
        container.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }
}
