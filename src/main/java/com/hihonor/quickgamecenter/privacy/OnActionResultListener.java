package com.hihonor.quickgamecenter.privacy;

/**
 * Result of a stop-service or log-out request sent to the game center app's privacy service.
 * Delivered on the main thread.
 */
public interface OnActionResultListener {
    /**
     * The game center app has done the action.
     */
    void onActionSuccess();

    /**
     * The action failed, see {@link ErrorCode}
     *
     * @param errorCode    the error code
     * @param errorMessage the error description
     */
    void onActionFailure(int errorCode, String errorMessage);
}
