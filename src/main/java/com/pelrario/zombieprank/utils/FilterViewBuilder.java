/*
 * Adds one square, centre-cropped thumbnail per resource id to a layout; each thumbnail reports
 * its own id to the listener when tapped.
 */
package com.pelrario.zombieprank.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Fills the filter strip with one thumbnail per overlay; a tap on one applies it.
 */
public class FilterViewBuilder {

    public static void addFilters(Context context, LinearLayout layout, int[] ids, final OnFilterSelectedListener listener) {
        // 64 dp in pixels, so at density 2.0 a thumbnail is 128x128. The 4-unit margins are raw
        // pixels, not dp.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        for (final int id : ids) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(id);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(4, 4, 4, 4);
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // id is the final loop variable, so each click reports its own thumbnail's
                    // resource.
                    listener.applyFilter(id);
                }
            });
            layout.addView(imageView);
        }
    }
}
