/*
 * Replacement for the gallery library's sticker picker: the same list of image files as
 * GalleryTabActivity; a tap returns RESULT_OK with the file's URI in the "StickerpathList" list.
 * The URIs are Universal Image Loader's, which this picker sets up for the screen that decodes them.
 */
package com.km.gallerywithstickerlibrary.sticker;

import android.content.Intent;
import android.os.Bundle;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

public class StickerCategoryActivity extends GalleryTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPicked(String path) {
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(ImageDownloader.Scheme.FILE.wrap(path));
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", pathList));
        finish();
    }
}
