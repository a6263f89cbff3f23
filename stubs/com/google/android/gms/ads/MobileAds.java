// Stand-in for Google Mobile Ads (not served by the registries): there is no ad service here.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context) {
    }
}
