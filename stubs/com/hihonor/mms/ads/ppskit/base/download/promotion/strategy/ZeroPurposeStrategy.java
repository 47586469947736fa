// Stand-in for the ads kit's download promotion strategy ZeroPurposeStrategy (not here; nothing calls its members).
package com.hihonor.mms.ads.ppskit.base.download.promotion.strategy;

public class ZeroPurposeStrategy implements PromotionStrategy {
}
