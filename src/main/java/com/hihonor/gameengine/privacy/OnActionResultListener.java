package com.hihonor.gameengine.privacy;

/**
 * 结果监听器
 */
public interface OnActionResultListener {
    /**
     * 操作成功回调
     */
    public void onActionSuccess();

    /**
     * 操作失败回调
     *
     * @param errorCode    错误码
     * @param errorMessage 错误描述
     */
    public void onActionFailure(int errorCode, String errorMessage);
}
