/*
 * Stand-in for the drawing library's brush picker: a panel of colour swatches, a brush size bar
 * and a close button. Showing it, picking a swatch or moving the bar hands the brush to the
 * BrushStyleListener; a swatch also goes to onColorPicked, and close hides it and calls onClose.
 */
package com.km.drawonphotolib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.settings.BrushSettings;

public class ColorPicker {

    public interface OnColorPickerListener {
        void onClose(ColorPicker colorPicker);

        void onColorPicked(ColorPicker colorPicker, int color);
    }

    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.BLACK, Color.WHITE};

    private final LinearLayout view;
    private final BrushStyleListener brushStyleListener;
    private int color, size = 10, hardness = 100, opacity = 255, flags;
    private boolean showing;

    /**
     * The flag is not used by this stand-in.
     */
    public ColorPicker(Context context, int initialColor, boolean flag, final OnColorPickerListener listener,
                       BrushStyleListener brushStyleListener, BrushSettings settings) {
        this.brushStyleListener = brushStyleListener;
        color = initialColor;
        if (settings != null) {
            size = settings.getSize();
            hardness = settings.getHardness();
            opacity = settings.getOpacity();
            flags = settings.getFlags();
        }
        int swatchSize = (int) (48 * context.getResources().getDisplayMetrics().density);

        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(0xCC000000);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setVisibility(View.GONE);

        LinearLayout swatches = new LinearLayout(context);
        for (final int swatchColor : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(swatchColor);
            swatch.setLayoutParams(new LinearLayout.LayoutParams(0, swatchSize, 1));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = swatchColor;
                    listener.onColorPicked(ColorPicker.this, swatchColor);
                    handBrush();
                }
            });
            swatches.addView(swatch);
        }
        view.addView(swatches);

        SeekBar sizeBar = new SeekBar(context);
        sizeBar.setMax(50);
        sizeBar.setProgress(size);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                size = Math.max(1, progress);
                handBrush();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.addView(sizeBar);

        ImageButton close = new ImageButton(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                listener.onClose(ColorPicker.this);
            }
        });
        view.addView(close);
    }

    private void handBrush() {
        brushStyleListener.setDrawingObject(new Brush(color, size, hardness, opacity, flags));
    }

    public View getView() {
        return view;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        showing = true;
        handBrush();
    }

    public void hide() {
        view.setVisibility(View.GONE);
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
