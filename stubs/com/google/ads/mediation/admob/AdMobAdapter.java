package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter, an ad service that is not rebuilt here. The sources
 * only name its class as the key of their request extras.
 */
public class AdMobAdapter {
}
