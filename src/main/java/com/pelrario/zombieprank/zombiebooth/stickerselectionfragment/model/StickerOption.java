/*
 * Immutable holder of a sticker's drawable resource id, used by the sticker lists.
 */
package com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.model;

/**
 * One sticker the booth can pick: its drawable's resource id.
 */
public class StickerOption {

    private final int resId;

    public StickerOption(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
