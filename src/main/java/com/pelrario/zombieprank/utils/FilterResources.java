/*
 * Lists the drawable resource ids of the three photo overlay images the filter strip can offer.
 */
package com.pelrario.zombieprank.utils;

import com.pelrario.zombieprank.R;

/**
 * The overlays offered on the zombie-on-photo screen.
 */
public class FilterResources {

    public static final int[] filterIds = {R.drawable.filter_01, R.drawable.filter_02, R.drawable.filter_03};
}
