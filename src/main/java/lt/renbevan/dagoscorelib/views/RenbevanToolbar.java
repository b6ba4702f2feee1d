/*
 * A toolbar that opens the log screen on every sixth tap. Only the three-argument constructor
 * paints it with the theme's colorPrimary and turns on scroll flags. setLayoutParams then applies
 * those flags to every params it receives.
 */
package lt.renbevan.dagoscorelib.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.activities.RenbevanLogActivity;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;

public class RenbevanToolbar extends Toolbar {
    int mClickCount = 0;
    boolean mApplyScrollFlags = false;

    public RenbevanToolbar(Context context) {
        super(context);
        initListeners();
    }

    public RenbevanToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public RenbevanToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(new ColorDrawable(RenbevanUtils.getThemeColor(context, R.attr.colorPrimary)));

        mApplyScrollFlags = true;

        initListeners();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // With the flag on, params must be AppBarLayout.LayoutParams because they are cast. Scroll
        // plus enter-always lets the bar scroll away with the content and return as soon as
        // scrolling reverses.
        if (mApplyScrollFlags) {
            ((AppBarLayout.LayoutParams) params).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
        super.setLayoutParams(params);
    }

    // Repeated taps on the toolbar open the log screen
    private void initListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps one to five only count up; the sixth opens the log and resets the count.
                // Nothing else resets the count, so the taps need not be close together in time.
                if(mClickCount < 5){
                    mClickCount++;
                } else {
                    mClickCount = 0;
                    Intent intent = new Intent(getContext(), RenbevanLogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // application context, not from an activity.
                    getContext().getApplicationContext().startActivity(intent);
                }
            }
        });
    }
}
