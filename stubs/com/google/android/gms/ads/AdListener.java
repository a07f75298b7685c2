// Stand-in for the Google Mobile Ads SDK, which no open registry serves: no ads are fetched.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
