/*
 * Stand-in for the Honor in-app purchase SDK (com.hihonor.iap.sdk.bean.ConsumeResult), which no registry serves. The consume answer's data (JSON text).
 */
package com.hihonor.iap.sdk.bean;

public class ConsumeResult {
    private final String consumeData;

    public ConsumeResult(String consumeData) {
        this.consumeData = consumeData;
    }

    public String getConsumeData() {
        return consumeData;
    }
}
