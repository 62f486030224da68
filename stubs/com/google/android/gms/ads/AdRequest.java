// Stand-in of Google Mobile Ads' AdRequest: there is no ad server to reach here, so a request holds nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
