package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK's MobileAds, an ad service that is not rebuilt here. There is no ad
 * network to set up, so initialising does nothing.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
