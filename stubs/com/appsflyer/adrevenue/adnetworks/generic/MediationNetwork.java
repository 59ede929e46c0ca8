// Stand-in for AppsFlyer's ad-revenue module: the mediation networks.
package com.appsflyer.adrevenue.adnetworks.generic;

public enum MediationNetwork {
    googleadmob
}
