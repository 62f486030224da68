// Stand-in of Twitter's auth config: there is no service to reach here, so the key and secret are not kept.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
