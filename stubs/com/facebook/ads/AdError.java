// Stand-in for Audience Network's AdError: the ad service is not served here and is not rebuilt.
package com.facebook.ads;

public class AdError {
}
