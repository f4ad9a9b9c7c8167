// Stand-in for the Google Mobile Ads SDK, which no registry here serves: shows no ads.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * The id is ignored in this stub, unlike the SDK, which records it as a test device.
         */
        public Builder addTestDevice(String id) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
