/*
 * The booth's two mouth stickers, each wrapping just its drawable resource id.
 */
package com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.model;

import com.pelrario.zombieprank.R;

public class MouthStickers {

    public static final StickerOption[] STICKERS = {
            new StickerOption(R.drawable.z_mouth_001),
            new StickerOption(R.drawable.z_mouth_002)
    };
}
