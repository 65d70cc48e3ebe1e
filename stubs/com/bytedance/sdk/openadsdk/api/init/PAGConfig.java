package com.bytedance.sdk.openadsdk.api.init;

/** Stand-in for the Pangle ad SDK's configuration: it keeps nothing. */
public class PAGConfig {

    public static class Builder {

        /**
         * Each setter ignores its argument; Pangle's builder stores it.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder appIcon(int icon) {
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig();
        }
    }
}
