// Stand-in for Audience Network's NativeAdsManager: the ad service is not served here and is not
// rebuilt. loadAds makes as many loaded placeholder ads as were asked for.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final int adsCount;
    private final List<NativeAd> ads = new ArrayList<>();
    private int next;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int adsCount) {
        this.adsCount = adsCount;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        ads.clear();
        next = 0;
        for (int i = 1; i <= adsCount; i++) {
            ads.add(new NativeAd("Placeholder ad " + i));
        }
        // The listener fires at once here, while the real manager calls back asynchronously.
        if (listener != null) {
            listener.onAdsLoaded();
        }
    }

    /** The loaded ads in turn, starting over after the last; null before any has loaded. */
    public NativeAd nextNativeAd() {
        return ads.isEmpty() ? null : ads.get(next++ % ads.size());
    }
}
