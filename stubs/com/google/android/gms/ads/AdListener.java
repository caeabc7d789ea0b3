/*
 * Stand-in for the Google Mobile Ads listener; the ad stand-in never calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
}
