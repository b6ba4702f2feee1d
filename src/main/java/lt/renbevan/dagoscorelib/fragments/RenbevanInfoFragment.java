/*
 * Hosts a view holder's root view inside a frame container and forwards data to it. The holder can
 * be supplied before or after the view exists, because both onCreateView and setViewHolder call
 * init, which attaches only once both the container and the holder's root are present. setViewData
 * only stores the data; updateViewData and onDataChanged push the stored data into the holder.
 */
package lt.renbevan.dagoscorelib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanDataChangedListener;
import lt.renbevan.dagoscorelib.viewholders.RenbevanBaseViewHolder;

public class RenbevanInfoFragment<T> extends Fragment implements IRenbevanDataChangedListener {

    RenbevanBaseViewHolder<T> mInfoViewHolder;
    FrameLayout mFragmentContainer;
    T mData;

    public static RenbevanInfoFragment newInstance() {
        return new RenbevanInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_info, container, false);
        mFragmentContainer = rootView.findViewById(R.id.fl_container);

        init();

        return rootView;
    }

    public void setViewHolder(RenbevanBaseViewHolder<T> infoViewHolder) {
        mInfoViewHolder = infoViewHolder;

        init();
    }

    private void init() {
        if (mFragmentContainer != null && mInfoViewHolder != null && mInfoViewHolder.getRootView() != null) {
            View holderRoot = mInfoViewHolder.getRootView();
            // A view that still has a parent cannot be added elsewhere, and addView would throw
            // IllegalStateException, so it is detached first.
            if (holderRoot.getParent() instanceof ViewGroup) {
                ((ViewGroup) holderRoot.getParent()).removeView(holderRoot);
            }
            mFragmentContainer.addView(holderRoot);
        }
    }

    /**
     * The holder is not refreshed until onDataChanged runs.
     */
    public void setViewData(T data) {
        mData = data;
    }

    public void updateViewData(T data) {
        mData = data;
        onDataChanged();
    }

    @Override
    public void onDataChanged() {
        if (mInfoViewHolder != null) {
            mInfoViewHolder.setViewData(mData);
        }
    }

}
