/*
 * Stand-in for the Dexati ad client's AdController. The ad service is not rebuilt here: no ad is
 * ever ready and nothing is shown.
 */
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

public class AdController {

    public static void initialize(Application application) {
    }

    public static boolean isBackPressAdReady(Application application) {
        return false;
    }

    public static void showBackPressAd(Activity activity) {
    }

    public static boolean isInterstitialReady(Application application) {
        return false;
    }

    public static void showInterstitial() {
    }
}
