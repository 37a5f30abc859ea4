/*
 * Replacement for the gallery library's extra keys read by GalleryTabActivity.
 */
package com.km.gallerywithstickerlibrary.gallery;

public class GalleryExtras {
    public static final String TITLE = "title";
    public static final String SHOW_STICKERS = "show_stickers";
    public static final String ALLOW_MULTIPLE = "allow_multiple";
    public static final String SHOW_CAMERA = "show_camera";
}
