/*
 * Stand-in for the Honor module framework's (HMF, not served) TBIS call result and the callback
 * that streams results back to the caller.
 */
package com.hihonor.hmf.orb.tbis.result;

public abstract class TBResult {
    public abstract Object getValue();

    public interface Callback {
        void onResult(String result);

        void onStreamingResult(String result);

        void onException(String message);
    }
}
