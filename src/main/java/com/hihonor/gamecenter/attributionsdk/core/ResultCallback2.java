package com.hihonor.gamecenter.attributionsdk.core;

/**
 * 回调接口<br>
 */
public interface ResultCallback2<T> {

  /**
   * 成功回调方法<br>
   *
   * @param resp 返回值
   */
  void onSuccess(T resp);

  /**
   * 失败回调方法<br>
   *
   * @param code 错误码
   * @param msg 错误描述
   */
  void onFailure(int code, String msg);

}
