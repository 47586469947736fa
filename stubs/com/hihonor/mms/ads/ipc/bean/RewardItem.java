// Stand-in for the Honor ad SDK's RewardItem: the reward a rewarded ad grants (name and amount of its slot).
package com.hihonor.mms.ads.ipc.bean;

public class RewardItem {
    private final String name;
    private final double amount;

    public RewardItem(String name, double amount) {
        this.name = name;
        this.amount = amount;
    }
}
