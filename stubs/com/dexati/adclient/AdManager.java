/*
 * Stand-in for the Dexati ad client's AdManager. The ad service is not rebuilt here: no ad is ever
 * ready or due, and nothing is shown.
 */
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

public class AdManager {

    public static boolean isAdReady(Application application) {
        return false;
    }

    public static void showAd() {
    }

    public static boolean shouldShowExitAd(Application application) {
        return false;
    }

    public static void showExitAd(Activity activity) {
    }

    public static boolean shouldPreloadAd(Application application) {
        return false;
    }

    public static void preloadAd() {
    }
}
