// Stand-in for Google Mobile Ads' MobileAds. The served play-services-ads 8.4.0 can't load beside the
// play-services 16 libraries the app also uses (NoClassDefFoundError on its old internals), and ads
// are a service that can't run here: initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
