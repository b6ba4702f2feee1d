/*
 * A button with the library's selector background and white text. After each tap it disables
 * itself for 500 ms, so quick repeat taps are dropped, and it then calls a no-argument listener.
 * Calling removeDelay turns the pause off, and no shown method turns it back on.
 */
package lt.renbevan.dagoscorelib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;

public class RenbevanButton extends AppCompatButton implements View.OnClickListener {
    private boolean mRemoveDelay;
    private IRenbevanClickListener mClickListener;

    public RenbevanButton (Context context) {
        super(context);
        init();
    }

    public RenbevanButton (Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RenbevanButton (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setClickListener(IRenbevanClickListener listener){
        this.mClickListener = listener;
    }

    public void removeDelay(){
        this.mRemoveDelay = true;
    }

    private void init() {
        setBackground(RenbevanUtils.getButtonSelector(getContext()));
        setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener still runs on this same tap. Only further taps within the next 500 ms are
        // lost, because a disabled view does not deliver clicks.
        if(!mRemoveDelay) {
            setEnabled(false);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setEnabled(true);
                }
            }, 500);
        }

        if(mClickListener != null) mClickListener.onClick();
    }

    public interface IRenbevanClickListener{
        void onClick();
    }

}
