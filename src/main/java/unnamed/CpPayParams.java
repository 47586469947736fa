package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A game's pay request: the order fields taken from its orderInfo (or productInfo) object, with
 * the game's app id. productId, cpId and publicKey are required; the purchase data is verified
 * with publicKey.
 */
public class CpPayParams {
    public String appId;
    public String cpId;
    public String packageName;
    public String productId;
    public String publicKey;
    public String extInfo;
    public String bizOrderNo;
    public int needSandboxTest;
    public String payRequestDetail;

    public static CpPayParams create(String appId, JSONObject productInfo) {
        CpPayParams params = new CpPayParams();
        params.appId = appId;
        params.cpId = productInfo.optString("cpId");
        params.packageName = productInfo.optString("packageName");
        params.productId = productInfo.optString("productId");
        params.publicKey = productInfo.optString("publicKey");
        params.extInfo = productInfo.optString("extInfo");
        params.bizOrderNo = productInfo.optString("bizOrderNo");
        params.needSandboxTest = productInfo.optInt("needSandboxTest", 0);
        params.payRequestDetail = productInfo.toString();
        if (TextUtils.isEmpty(params.productId)) {
            throw new IllegalArgumentException("productId is empty");
        }
        if (TextUtils.isEmpty(params.cpId)) {
            throw new IllegalArgumentException("cpId is empty");
        }
        if (TextUtils.isEmpty(params.publicKey)) {
            throw new IllegalArgumentException("publicKey is empty");
        }
        return params;
    }
}
