/*
 * Builds a deep-link string from a package name and an optional path, adding a leading slash to
 * the path when it has none.
 */
package org.brivirel.bridge;

import android.text.TextUtils;

/**
 * An address inside a game package, in the app's deep-link form minigame://app/&lt;package&gt;&lt;path&gt;.
 */
public class HybridRequest {
    private static final String SCHEME_PREFIX = "minigame://app/";

    private final String uri;

    private HybridRequest(Builder builder) {
        String path = builder.uri == null ? "" : builder.uri;
        if (!TextUtils.isEmpty(path) && !path.startsWith("/")) {
            path = "/" + path;
        }
        uri = SCHEME_PREFIX + builder.pkg + path;
    }

    public String getUri() {
        return uri;
    }

    public static class Builder {
        private String pkg;
        private String uri;

        public Builder pkg(String pkg) {
            this.pkg = pkg;
            return this;
        }

        public Builder uri(String uri) {
            this.uri = uri;
            return this;
        }

        public HybridRequest build() {
            return new HybridRequest(this);
        }
    }
}
