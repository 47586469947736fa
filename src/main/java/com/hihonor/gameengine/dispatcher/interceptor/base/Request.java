/*
 * Carries every parameter of one dispatch through the interceptor chain as an immutable value
 * built from a mutable Builder. Callers set Builder fields directly or through the chaining build*
 * methods, and build() copies each field into the final fields of a Request. Builder(Request)
 * copies a request back into a builder, so a changed copy can be built from an existing request.
 * Fields are copied by reference, so the context, intent, extras, source and sourceInfo objects
 * are shared between a request and any builder made from it.
 */
package com.hihonor.gameengine.dispatcher.interceptor.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.brivirel.statistics.Source;

public final class Request {

    /**
     * The one value for hispServiceStatus defined here.
     */
    public static final String HISP_SERVICE_STATUS_TEST = "test";

    /**
     * The launch step uses it to select the launcher and start the activity; when it is an
     * Activity it also supplies the calling package.
     */
    public final Context context;
    public final Intent intent;
    public final String appId;
    public final String path;
    public final String rpkFilePath;
    public final Source source;
    /**
     * Merged first into the launch intent, so later keys such as EXTRA_APP override same-named
     * entries from this bundle.
     */
    public final Bundle extras;
    public final String hispServiceStatus;
    public final String sourceAppPkg;
    public final String type;
    public final String sourceUri;
    public final String targetPkg;
    /**
     * When true, the launch requests a new cleared task, reports the app as not ready and sets
     * test mode.
     */
    public final boolean isFromDebugger;
    public final int mode;
    public final boolean reload;
    public final boolean isShowPrivacy;
    /**
     * When true, the launch reports the app as not ready even if AppManager says it is ready.
     */
    public final boolean forceUpdate;
    /**
     * Serializable, and passed to the launch intent as EXTRA_SOURCE_INFO.
     */
    public final SourceInfo sourceInfo;
    /**
     * Used only as a fallback: an orientation stored for the appId takes precedence.
     */
    public final String orientation;

    /**
     * Snapshots the builder: reassigning builder fields later does not change this request, but
     * mutable objects such as extras stay shared.
     */
    public Request(Builder builder) {
        this.context = builder.context;
        this.intent = builder.intent;
        this.appId = builder.appId;
        this.path = builder.path;
        this.rpkFilePath = builder.rpkFilePath;
        this.source = builder.source;
        this.extras = builder.extras;
        this.hispServiceStatus = builder.hispServiceStatus;
        this.sourceAppPkg = builder.sourceAppPkg;
        this.type = builder.type;
        this.sourceUri = builder.sourceUri;
        this.targetPkg = builder.targetPkg;
        this.orientation = builder.orientation;
        this.isFromDebugger = builder.isFromDebugger;
        this.mode = builder.mode;
        this.reload = builder.reload;
        this.isShowPrivacy = builder.isShowPrivacy;
        this.forceUpdate = builder.forceUpdate;
        this.sourceInfo = builder.sourceInfo;

    }

    /**
     * Unset fields stay null, false or 0, and build() validates nothing, so a missing appId
     * reaches the interceptors as null.
     */
    public static class Builder {
        public Context context;
        public Intent intent;
        public String appId;
        public String path;
        public String rpkFilePath;
        public Source source;
        public Bundle extras;
        public String hispServiceStatus;
        public String sourceAppPkg;
        public String type;
        public String sourceUri;
        public String targetPkg;
        public String orientation;
        public boolean isFromDebugger;
        public int mode;
        public boolean reload;
        public boolean isShowPrivacy;
        public boolean forceUpdate;
        public SourceInfo sourceInfo;

        public Builder() {}

        /**
         * Copies all nineteen fields, so build() on an unchanged copy gives a request with the
         * same values.
         */
        public Builder(Request request) {
            this.context = request.context;
            this.intent = request.intent;
            this.appId = request.appId;
            this.path = request.path;
            this.rpkFilePath = request.rpkFilePath;
            this.source = request.source;
            this.extras = request.extras;
            this.hispServiceStatus = request.hispServiceStatus;
            this.sourceAppPkg = request.sourceAppPkg;
            this.type = request.type;
            this.sourceUri = request.sourceUri;
            this.targetPkg = request.targetPkg;
            this.orientation = request.orientation;
            this.isFromDebugger = request.isFromDebugger;
            this.mode = request.mode;
            this.reload = request.reload;
            this.isShowPrivacy = request.isShowPrivacy;
            this.forceUpdate = request.forceUpdate;
            this.sourceInfo = request.sourceInfo;
        }

        /**
         * Each build* setter overwrites any earlier value and returns this for chaining.
         */
        public Builder buildContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder buildIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public Builder buildAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder buildPath(String path) {
            this.path = path;
            return this;
        }

        public Builder buildRpkFilePath(String rpkFilePath) {
            this.rpkFilePath = rpkFilePath;
            return this;
        }

        public Builder buildSource(Source source) {
            this.source = source;
            return this;
        }

        public Builder buildExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder buildHispServiceStatus(String status) {
            this.hispServiceStatus = status;
            return this;
        }

        public Builder buildSouceAppPkg(String sourceAppPkg) {
            this.sourceAppPkg = sourceAppPkg;
            return this;
        }

        public Builder buildType(String type) {
            this.type = type;
            return this;
        }

        public Builder buildSourceUri(String sourceUri) {
            this.sourceUri = sourceUri;
            return this;
        }

        public Builder buildTargetPkg(String targetPkg) {
            this.targetPkg = targetPkg;
            return this;
        }

        public Builder buildDebugger(boolean isFromDebugger) {
            this.isFromDebugger = isFromDebugger;
            return this;
        }

        public Builder buildMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder buildReload(boolean reload) {
            this.reload = reload;
            return this;
        }

        public Builder buildIsShowPrivacy(boolean isShowPrivacy) {
            this.isShowPrivacy = isShowPrivacy;
            return this;
        }

        public Builder buildForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Builder buildSourceInfo(SourceInfo sourceInfo) {
            this.sourceInfo = sourceInfo;
            return this;
        }

        public Builder buildOrientation(String orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * May be called repeatedly; each call returns a separate Request from the current field
         * values.
         */
        public Request build() {
            return new Request(this);
        }

    }
}
