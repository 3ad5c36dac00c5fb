// Stand-in for the Tencent GDT SDK's ServerSideVerificationOptions (not served here): the custom data
// and user id a reward carries.
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {

    final String customData;

    final String userId;

    private ServerSideVerificationOptions(Builder builder) {
        this.customData = builder.customData;
        this.userId = builder.userId;
    }

    public static class Builder {

        private String customData;

        private String userId;

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(this);
        }
    }
}
