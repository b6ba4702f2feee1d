/*
 * Toolbar that counts taps on itself in an instance field and, on the sixth tap, resets the count
 * and opens LoggerActivity.
 */
package lt.pelvenor.pickersim.utils.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import lt.pelvenor.pickersim.activities.LoggerActivity;

// Toolbar that opens the logger screen after repeated taps
public class RenbevanToolbar extends Toolbar {

    int mClickCount = 0;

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
        initListeners();
    }

    private void initListeners(){
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps one to five raise the count from 0 to 5; the sixth finds 5, resets to 0 and
                // launches.
                if(mClickCount < 5)
                    mClickCount++;
                else{
                    mClickCount = 0;
                    Intent openLogr =new Intent(getContext(), LoggerActivity.class);
                    // NEW_TASK is needed because the start goes through the application context,
                    // not an activity.
                    openLogr.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().getApplicationContext().startActivity(openLogr);
                }
            }
        });
    }

}
