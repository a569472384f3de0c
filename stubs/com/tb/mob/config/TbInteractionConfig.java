/* Stand-in for the TB ad SDK's interstitial config (com.tb.mob), which no registry serves. */
package com.tb.mob.config;

public class TbInteractionConfig {

    private String codeId;

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private final TbInteractionConfig config = new TbInteractionConfig();

        public Builder codeId(String codeId) {
            config.codeId = codeId;
            return this;
        }

        /** The stand-in shows no ad view, so the width is not kept. */
        public Builder viewWidth(int viewWidth) {
            return this;
        }

        public TbInteractionConfig build() {
            return config;
        }
    }
}
