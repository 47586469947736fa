/*
 * Stand-in for the tracking kit's base of its report strategies (not here): keeps the
 * context and the event storage that AutoReportStrategy and LimitSizeReportStrategy read.
 */
package unnamed;

import android.content.Context;

import com.hihonor.hm.tracking.kit.storage.TrackingStorage;
import com.hihonor.hm.tracking.kit.strategy.IReportStrategy;

public abstract class BaseReportStrategy implements IReportStrategy {
    protected final Context mContext;
    protected final TrackingStorage trackingStorage;

    protected BaseReportStrategy(Context context, TrackingStorage storage) {
        this.mContext = context;
        this.trackingStorage = storage;
    }
}
