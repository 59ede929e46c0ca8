// Stand-in for the AdMob mediation adapter: its class names the network and keys its extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
