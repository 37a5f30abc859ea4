/*
 * Replacement for the gallery library's sticker picker: the same list of image files as
 * GalleryTabActivity; a tap returns RESULT_OK with the file's path in the "StickerpathList" list.
 */
package com.km.gallerywithstickerlibrary.sticker;

import android.content.Intent;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;

import java.util.ArrayList;

public class StickerCategoryActivity extends GalleryTabActivity {

    @Override
    protected void onPicked(String path) {
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", pathList));
        finish();
    }
}
