/*
 * Stand-in for the text-art library's text view: holds the font that TextArtLibActivity draws
 * the text with.
 */
package com.km.textartlib;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

public class TextArtLibTextArtView extends View {

    private Typeface typeface = Typeface.DEFAULT;

    public TextArtLibTextArtView(Context context) {
        super(context);
    }

    /**
     * Loads the font from the app's assets, e.g. "fonts/AlexBrush-Regular.ttf".
     */
    public void setInitialFontName(String assetPath) {
        typeface = Typeface.createFromAsset(getContext().getAssets(), assetPath);
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
