/*
 * Replacement for the gallery library's other extra keys; the title key is the same as
 * GalleryExtras.TITLE.
 */
package com.km.gallerywithstickerlibrary.gallery;

public class GalleryConstants {
    public static final String SHEET_TITLE = GalleryExtras.TITLE;
    public static final String SPRITE_MODE = "sprite_mode";
    public static final String START_WITH_HRC = "start_with_hrc";
    public static final String MULTI_SELECT_MODE = "multi_select_mode";
}
