// Stand-in for comScore's PublisherConfiguration (native only in the served AAR): it keeps the
// publisher id and persistent labels given to its Builder.
package com.comscore;

import java.util.HashMap;
import java.util.Map;

public final class PublisherConfiguration {

    private final String publisherId;
    private final Map<String, String> persistentLabels;

    private PublisherConfiguration(Builder builder) {
        publisherId = builder.publisherId;
        persistentLabels = new HashMap<>(builder.persistentLabels);
    }

    public String getPublisherId() {
        return publisherId;
    }

    public Map<String, String> getPersistentLabels() {
        return persistentLabels;
    }

    public static final class Builder {
        private String publisherId;
        private Map<String, String> persistentLabels = new HashMap<>();

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        /** Accepted and ignored: the stand-in sends nothing over HTTP. */
        public Builder httpRedirectCaching(boolean enabled) {
            return this;
        }

        public Builder persistentLabels(Map<String, String> labels) {
            this.persistentLabels = labels;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
