// Stand-in for the ads kit's download promotion strategy PromotionStrategy (not here; nothing calls its members).
package com.hihonor.mms.ads.ppskit.base.download.promotion.strategy;

public interface PromotionStrategy {
}
