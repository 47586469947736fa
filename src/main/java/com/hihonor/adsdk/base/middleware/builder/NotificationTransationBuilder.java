/*
 * Wraps a typed notification and a string map of parameters into an IPC transaction. The builder
 * holds the type and the parameters. createTransation hands the builder to NotificationTransation,
 * which copies both into a NotificationContract and sends it on the scheduler from the builder
 * base. reportTracking is a static shortcut that packs an ad and an action into the parameters and
 * executes a "key_report_tracking" notification at once.
 */
package com.hihonor.adsdk.base.middleware.builder;

import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.middleware.AbsTransation;
import com.hihonor.adsdk.base.middleware.AdEventTracker;
import com.hihonor.adsdk.base.middleware.BaseTransationBuilder;
import com.hihonor.adsdk.base.middleware.Emitter;
import com.hihonor.adsdk.base.router.JsonUtils;
import com.hihonor.mms.ads.ipc.ChainTransaction;
import com.hihonor.mms.ads.ipc.Scheduler;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.contract.NotificationContract;

import java.util.HashMap;
import java.util.Map;

public class NotificationTransationBuilder extends BaseTransationBuilder {

    private String type;

    public Map<String, String> param;

    public NotificationTransationBuilder(String type, Emitter emitter) {
        super(emitter);
        this.type = type;
    }

    public static String getType(NotificationTransationBuilder builder) {
        return builder.type;
    }

    public static int getTransationType(NotificationTransationBuilder builder) {
        // Returns the inherited retryCount field, which the transaction uses as its type.
        return builder.retryCount;
    }

    @Override
    public ChainTransaction createTransation() {
        // The builder is also the enclosing instance, so the constructor argument and
        // NotificationTransationBuilder.this refer to the same object.
        return new NotificationTransation(this);
    }

    public NotificationTransationBuilder setParam(Map<String, String> param) {
        this.param = param;
        return this;
    }

    // Sends the ad info and action as a "key_report_tracking" notification.
    public static void reportTracking(int action, BaseAdInfo baseAdInfo, @Nullable HashMap<String, String> extras) {
        // A null extras is replaced by an empty map. A non-null map is changed in place: the
        // caller's map gains both keys, and any earlier values under them are overwritten.
        if (extras == null) {
            extras = new HashMap<>();
        }
        // The ad info is sent as JSON and the action as its decimal string; for example, action 3
        // becomes "3".
        extras.put("pps_key_ad_info", JsonUtils.toJson(baseAdInfo));
        extras.put("pps_key_action", String.valueOf(action));
        AdEventTracker.getInstance().createNotificationBuilder("key_report_tracking")
                .setParam(extras).createTransation().execute();
    }

    public class NotificationTransation extends AbsTransation<NotificationContract> {

        public NotificationTransation(BaseTransationBuilder baseTransationBuilder) {
            super(baseTransationBuilder);
        }

        @Override
        public int getTransationType() {
            return NotificationTransationBuilder.getTransationType(NotificationTransationBuilder.this);
        }

        @Override
        public Scheduler createRemoteInvoker() {
            return getScheduler();
        }

        @Override
        public void fillContract(NotificationContract contract) {
            contract.type = NotificationTransationBuilder.getType(NotificationTransationBuilder.this);
            // The parameter map is assigned by reference, not copied.
            contract.param = NotificationTransationBuilder.this.param;
        }

        @Override
        public String getTransationId() {
            // Constant id shared by all notification transactions.
            return "10018";
        }
    }
}
