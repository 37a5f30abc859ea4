/*
 * Stand-in for the Dexati ad client's cross-promotion row. The ad service is not rebuilt here:
 * the row is left empty.
 */
package com.dexati.adclient;

import android.app.Application;
import android.widget.LinearLayout;

public class CrossPromotion {

    public static void show(Application application, LinearLayout layout, int count, String[] keys,
                            String[] titles, String[] packages, Integer[] icons) {
    }
}
