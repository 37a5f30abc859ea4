/*
 * The booth's two eye stickers, each wrapping just its drawable resource id.
 */
package com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.model;

import com.pelrario.zombieprank.R;

public class EyeStickers {

    public static final StickerOption[] STICKERS = {
            new StickerOption(R.drawable.z_eye_001),
            new StickerOption(R.drawable.z_eye_002)
    };
}
