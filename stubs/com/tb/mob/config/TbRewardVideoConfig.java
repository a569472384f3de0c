/* Stand-in for the TB ad SDK's reward video config (com.tb.mob), which no registry serves. */
package com.tb.mob.config;

import com.tb.mob.TbManager;

public class TbRewardVideoConfig {

    private String codeId;

    public String getCodeId() {
        return codeId;
    }

    /** The stand-in plays no video: only the codeId is kept. */
    public static class Builder {
        private final TbRewardVideoConfig config = new TbRewardVideoConfig();

        public Builder codeId(String codeId) {
            config.codeId = codeId;
            return this;
        }

        public Builder playNow(boolean playNow) {
            return this;
        }

        public Builder userId(String userId) {
            return this;
        }

        public Builder callExtraData(String callExtraData) {
            return this;
        }

        public Builder orientation(TbManager.Orientation orientation) {
            return this;
        }

        public TbRewardVideoConfig build() {
            return config;
        }
    }
}
