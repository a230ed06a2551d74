/*
 * Stand-in for the ad service's publisher request: it carries nothing, since no ad is ever fetched.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
