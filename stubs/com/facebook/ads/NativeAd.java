// Stand-in for Audience Network's NativeAd: the ad service is not served here and is not rebuilt.
// Its texts name it a placeholder and its images are plain colours.
package com.facebook.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {

    public static class Image {
        final int color;

        Image(int color) {
            this.color = color;
        }
    }

    private final String title;

    NativeAd(String title) {
        this.title = title;
    }

    public boolean isAdLoaded() {
        // Always true in this stub; the real one is false until an ad loads.
        return true;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    public String getAdBody() {
        return "An ad of the stand-in ad service.";
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public Image getAdIcon() {
        return new Image(Color.rgb(255, 160, 0));
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(image.color));
    }

    /** No ad service stands behind the stand-in, so there is no click to report. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }
}
