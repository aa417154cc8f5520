// Stand-in for Google Mobile Ads' InitializationStatus (ad service: not rebuilt). The app reads
// nothing from it; it only marks that initialization completed.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
