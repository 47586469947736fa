/*
 * Integer codes for the pay feature: sandbox closed and open flags, a success order state, and
 * error codes for pay responses, with 2000xx for parameter, task and frequency failures and 300000
 * for an outdated account app.
 */
package org.brivirel.features.pay;

public  interface PayConstants {
    int PAY_SUPPORT_SANBOX_CLOSE = 0;
    int PAY_SUPPORT_SANBOX_OPEN = 1;
    int ORDER_STATE_SUCCESS = 0;

    /* 参数异常 */
    int ERROR_PARAMS_INVALIDE = 200001;
    /* 上次支付任务被强制停止 */
    int ERROR_PAY_TASK_CANCEL = 200002;
    /* 请求参数为空 */
    int ERROR_NULL_INTENT = 200003;
    /* 查询到的订单信息中心为空 */
    int ERROR_NULL_PURCHASE_RESULT_INFO = 200004;
    /* 消耗商品失败 */
    int ERROR_CONSUME_PRODUCT = 200005;
    /* 消耗商品任务被强制停止 */
    int ERROR_CONSUME_TASK_CANCEL = 200006;
    /* 上次查询已购订单任务被强制停止 */
    int ERROR_OBTAIN_OWNED_PURCHASEES_CANCEL = 200007;

    /* 触发过于频繁 */
    int ERROR_TOO_FREQUENTLY = 200008;

    /* 账号应用版本过低，需要更新 */
    int ERROR_ACCOUNT_APP_VERSION_TOO_LOW = 300000;
}
