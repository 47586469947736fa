// Stand-in: the request and response headers of the Honor network kit's HTTP client (not here):
// name/value pairs in order; a name is matched without regard to case.
package com.hihonor.cloudservice.framework.network.restclient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Headers {
    private final List<String> namesAndValues;

    private Headers(Builder builder) {
        this.namesAndValues = Collections.unmodifiableList(new ArrayList<>(builder.namesAndValues));
    }

    /** The last value of the name, or null when it has none. */
    public String get(String name) {
        for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
            if (namesAndValues.get(i).equalsIgnoreCase(name)) {
                return namesAndValues.get(i + 1);
            }
        }
        return null;
    }

    public String name(int index) {
        return namesAndValues.get(index * 2);
    }

    public int size() {
        return namesAndValues.size() / 2;
    }

    public String value(int index) {
        return namesAndValues.get(index * 2 + 1);
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.namesAndValues.addAll(namesAndValues);
        return builder;
    }

    public static final class Builder {
        private final List<String> namesAndValues = new ArrayList<>();

        public Builder add(String name, String value) {
            if (name == null || name.isEmpty() || value == null) {
                throw new IllegalArgumentException("header name and value must be set");
            }
            namesAndValues.add(name);
            namesAndValues.add(value.trim());
            return this;
        }

        public Headers build() {
            return new Headers(this);
        }
    }
}
