// Stand-in for the Google Mobile Ads listener. The real ad service cannot run on the host
// (Robolectric); the stand-in ads never load, so this is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
