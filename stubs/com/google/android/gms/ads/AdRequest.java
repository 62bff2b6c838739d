// Stand-in for the Google Mobile Ads request. The real ad service cannot run on the host
// (Robolectric), so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
