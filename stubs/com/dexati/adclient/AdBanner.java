/*
 * Stand-in for the Dexati ad client's banner. The ad service is not rebuilt here: the banner
 * layout is left empty.
 */
package com.dexati.adclient;

import android.app.Application;
import android.widget.LinearLayout;

public class AdBanner {

    public static void loadBanner(Application application, LinearLayout layout, int count, String[] keys,
                                  String[] titles, String[] packages, Integer[] icons) {
    }
}
