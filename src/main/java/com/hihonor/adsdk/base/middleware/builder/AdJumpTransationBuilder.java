/*
 * Builds an IPC transaction that asks the remote ad service to carry out a jump for one ad, and
 * routes the events the remote sends back to a local ad listener, a reward status listener, or
 * both. The ad info, reward item, jump scene and click scene are gathered on the builder through
 * chained setters, and the inner transaction copies them into a JumpContract when it fills it. The
 * constructor fixes the jump scheduler for every transaction this builder creates. Each remote
 * result carries a method key that is passed to both listener handlers in turn, and each handler
 * logs and skips any key it does not handle.
 */
package com.hihonor.adsdk.base.middleware.builder;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.init.pps.CallResult;
import com.hihonor.adsdk.base.init.pps.RemoteCallBackWrap;
import com.hihonor.adsdk.base.middleware.AbsTransation;
import com.hihonor.adsdk.base.middleware.BaseTransationBuilder;
import com.hihonor.adsdk.base.middleware.Emitter;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.ChainTransaction;
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback;
import com.hihonor.mms.ads.ipc.Scheduler;
import com.hihonor.mms.ads.ipc.SchedulerFactory;
import com.hihonor.mms.ads.ipc.bean.AdListenerParam;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.RewardItem;
import com.hihonor.mms.ads.ipc.bean.contract.JumpContract;

public class AdJumpTransationBuilder extends BaseTransationBuilder {
    /**
     * Sent to the remote as given in the contract. It stays null unless setRewardItem is called.
     */
    private RewardItem rewardItem;

    private BaseAdInfo adInfo;

    private String jumpScene;

    /**
     * Stays 0 unless setClickScene is called, and that 0 is what the contract then carries.
     */
    private int clickScene;

    private AdListener adListener;

    private RewardExpressAd.RewardAdStatusListener rewardAdStatusListener;

    /**
     * Fixing JUMP_SCHEDULER here is what the transaction's getScheduler later resolves through
     * createScheduler.
     */
    public AdJumpTransationBuilder(Emitter emitter, BaseAdInfo adInfo) {
        super(emitter);
        this.adInfo = adInfo;
        setScheduler(SchedulerFactory.JUMP_SCHEDULER);
    }

    @Override
    public AdJumpTransationBuilder setSceneType(int sceneType) {
        this.sceneType = sceneType;
        return this;
    }

    public AdJumpTransationBuilder setJumpScene(String jumpScene) {
        this.jumpScene = jumpScene;
        return this;
    }

    public AdJumpTransationBuilder setRewardItem(RewardItem rewardItem) {
        this.rewardItem = rewardItem;
        return this;
    }

    public AdJumpTransationBuilder setClickScene(int clickScene) {
        this.clickScene = clickScene;
        return this;
    }

    public AdJumpTransationBuilder setAdListener(AdListener adListener) {
        this.adListener = adListener;
        return this;
    }

    public AdJumpTransationBuilder setRewardAdStatusListener(RewardExpressAd.RewardAdStatusListener rewardAdStatusListener) {
        this.rewardAdStatusListener = rewardAdStatusListener;
        return this;
    }

    @Override
    public ChainTransaction createTransation() {
        return new AdJumpTransation();
    }

    /**
     * A non-static inner class that reads the builder's fields each time it uses them rather than
     * copying them when it is constructed.
     */
    public class AdJumpTransation extends AbsTransation<JumpContract> {
        private static final String TAG = "AdJumpTransation";

        public AdJumpTransation() {
            super(AdJumpTransationBuilder.this);
        }

        @Override
        public BaseRemoteContract createContract() {
            return new JumpContract();
        }

        @Override
        public Scheduler getScheduler() {
            return createScheduler();
        }

        @Override
        public RemoteCallResultCallback createCallback() {
            // With neither listener set there is nowhere to deliver events, so no callback is
            // registered at all.
            if (adListener == null && rewardAdStatusListener == null) {
                AdLog.debug(TAG, "initCallback but mAdListener and mRewardAdStatusListener is null");
                return null;
            }
            return new RemoteCallBackWrap<AdListenerParam>() {
                @Override
                public void onResult(@NonNull CallResult<AdListenerParam> result) {
                    AdListenerParam adListenerParam = result.getData();
                    // A result without data carries no method key, so it is dropped.
                    if (adListenerParam == null) {
                        return;
                    }
                    // Both handlers see every event. A key such as "key_rewarded" reaches
                    // onRewarded, and is also logged as unknown by handleAdListener when an ad
                    // listener is set.
                    handleAdListener(adListenerParam);
                    handleRewardStatusListener(adListenerParam);
                }
            };
        }

        @Override
        public void fillContract(JumpContract contract) {
            contract.ad = adInfo;
            contract.rewardItem = rewardItem;
            contract.jumpScene = jumpScene;
            contract.clickScene = clickScene;
            AdLog.debug(TAG,"fill contract jumpScene:" + jumpScene);
        }

        private void handleAdListener(AdListenerParam adParams) {
            String methodKey = adParams.getMethodKey();
            if (null == methodKey) {
                return;
            }

            // The reward listener alone may be set, so ad-listener events are skipped in that
            // case.
            if (null == adListener) {
                return;
            }
            switch (methodKey) {
                case "key_ad_clicked":
                    adListener.onAdClicked();
                    break;
                case "key_ad_closed":
                    adListener.onAdClosed();
                    break;
                case "key_ad_impression":
                    adListener.onAdImpression();
                    break;
                case "key_ad_impression_failed":
                    handleImpressionFailed(adParams);
                    break;
                case "key_ad_skip":
                    handleAdSkip(adParams);
                    break;
                case "key_mini_app_started":
                    adListener.onMiniAppStarted();
                    break;
                default:
                    AdLog.debug(TAG, "handleAdListener but unknown methodKey: " + methodKey);
                    break;
            }
        }

        /**
         * The result code holds the skip type. A null code drops the event rather than passing a
         * default value.
         */
        private void handleAdSkip(AdListenerParam adParams) {
            Integer skipType = adParams.getCode();
            if (skipType == null) {
                return;
            }
            adListener.onAdSkip(skipType);
        }

        /**
         * Despite the local name, the code here is the impression failure code. Both it and the
         * message must be non-null, or the event is dropped.
         */
        private void handleImpressionFailed(AdListenerParam adParams) {
            Integer skipType = adParams.getCode();
            String errMsg = adParams.getErrMsg();
            if (skipType == null || errMsg == null) {
                return;
            }
            adListener.onAdImpressionFailed(skipType, errMsg);
        }

        private void handleRewardStatusListener(AdListenerParam adParams) {
            if (rewardAdStatusListener == null) {
                return;
            }
            String methodKey = adParams.getMethodKey();
            if (null == methodKey) {
                return;
            }

            switch (methodKey) {
                case "key_video_error":
                    // A video error without a code is not reported.
                    if (adParams.getCode() != null) {
                        rewardAdStatusListener.onVideoError(adParams.getCode());
                    }
                    break;
                case "key_reward_ad_close":
                    if (adParams.getCode() != null) {
                        // Only a code of exactly 1 means true. For example, code 1 calls
                        // onRewardAdClosed(true), while 0 or 2 calls onRewardAdClosed(false).
                        rewardAdStatusListener.onRewardAdClosed(adParams.getCode() == 1);
                    }
                    break;
                case "key_reward_ad_open":
                    rewardAdStatusListener.onRewardAdOpened();
                    break;
                case "key_rewarded":
                    // This local shadows the builder's field, so the listener gets the item the
                    // remote sent, not the one placed in the contract.
                    RewardItem rewardItem = adParams.getRewardItem();
                    if (rewardItem != null) {
                        rewardAdStatusListener.onRewarded(rewardItem);
                    }
                    break;
                default:
                    AdLog.debug(TAG, "handleRewardStatusListener but unknown methodKey: " + methodKey);
                    break;
            }
        }

        @Override
        public int getSceneType() {
            return sceneType;
        }

        @Override
        public String getEventCode() {
            // A fixed event code for this transaction kind.
            return "10016";
        }
    }
}
