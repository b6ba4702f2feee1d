package lt.pelvenor.pickersim.utils.helpers;

import android.app.ProgressDialog;
import android.content.Context;

import lt.pelvenor.pickersim.models.base.BaseTaskFilters;
import lt.pelvenor.pickersim.models.filters.SaleCollectTaskFilters;
import lt.pelvenor.pickersim.models.filters.SalePickTaskFilters;
import lt.pelvenor.pickersim.utils.ProgressUtils;

/**
 * Loads the data the main menu depends on, one request after another: the user configuration,
 * then the sale pick and sale collect task filters. One progress dialog covers the whole chain,
 * and the listener is called once at the end, whatever the outcome of each request.
 */
public class InitialDataHelper implements UserConfigHelper.UserConfigReceivedListener, TaskFilterHelper.TaskFilterGetter<BaseTaskFilters> {

    private static final Class[] FILTER_CLASSES = {SalePickTaskFilters.class, SaleCollectTaskFilters.class};

    private Context mContext;
    private InitialDataListener mInitialDataListener;
    private ProgressDialog mProgressDialog;
    private int mFilterIndex;

    public InitialDataHelper(Context context, InitialDataListener initialDataListener) {
        mContext = context;
        mInitialDataListener = initialDataListener;

        mProgressDialog = ProgressUtils.getProgressDialog(context);
        mProgressDialog.show();

        new UserConfigHelper(context, this).getUserConfigs();
    }

    @Override
    public void onUserConfigReceived() {
        getNextFilters();
    }

    /**
     * Stored filters are cleared first, so a failed request leaves no stale filter on.
     */
    private void getNextFilters() {
        if (mFilterIndex < FILTER_CLASSES.length) {
            TaskFilterHelper<BaseTaskFilters> taskFilterHelper = new TaskFilterHelper<>(mContext, FILTER_CLASSES[mFilterIndex++], this);
            taskFilterHelper.hideProgress();
            taskFilterHelper.removeFilters();
            taskFilterHelper.getFilters();
        } else {
            mProgressDialog.dismiss();
            mInitialDataListener.onInitialDataReceived();
        }
    }

    @Override
    public void onReceiveTaskFilter(BaseTaskFilters taskFilters) {
        if (taskFilters != null) {
            taskFilters.convertToPreferences(mContext);
        }
        getNextFilters();
    }

    public interface InitialDataListener {
        void onInitialDataReceived();
    }
}
