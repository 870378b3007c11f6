// Stand-in for Google Analytics ecommerce (play-services-analytics-impl, not served; the served
// play-services-analytics 17.0.0 AAR holds only its receiver and services). Analytics is not rebuilt:
// builders of the parameter maps that Tracker.send takes.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class TimingBuilder {

        private final Map<String, String> params = new HashMap<>();

        public TimingBuilder() {
            params.put("&t", "timing");
        }

        public TimingBuilder setCategory(String category) {
            return put("&utc", category);
        }

        public TimingBuilder setVariable(String variable) {
            return put("&utv", variable);
        }

        public TimingBuilder setValue(long value) {
            return put("&utt", Long.toString(value));
        }

        public TimingBuilder setLabel(String label) {
            return put("&utl", label);
        }

        private TimingBuilder put(String key, String value) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
