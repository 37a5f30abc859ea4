/*
 * The booth's two bite-wound stickers, each wrapping just its drawable resource id.
 */
package com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.model;

import com.pelrario.zombieprank.R;

public class BiteStickers {

    public static final StickerOption[] STICKERS = {
            new StickerOption(R.drawable.z_bite_wound_001),
            new StickerOption(R.drawable.z_bite_wound_002)
    };
}
