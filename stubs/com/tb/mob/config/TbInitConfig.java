/* Stand-in for the TB ad SDK's init config (com.tb.mob), which no registry serves. */
package com.tb.mob.config;

public class TbInitConfig {

    private String appId;

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final TbInitConfig config = new TbInitConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public TbInitConfig build() {
            return config;
        }
    }
}
