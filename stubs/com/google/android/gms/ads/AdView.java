// Stand-in for the Google Mobile Ads SDK, which no open registry serves: the banner is an empty
// view that writes to the Android log what is done with it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size is dropped here, while the SDK's AdView takes the banner's dimensions from it.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner loaded " + adUnitId);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Log.i("Ads", visibility == VISIBLE ? "banner shown" : "banner hidden");
    }

    public void resume() {
        Log.i("Ads", "banner resumed");
    }

    public void pause() {
        Log.i("Ads", "banner paused");
    }

    public void destroy() {
        Log.i("Ads", "banner destroyed");
    }
}
