/*
 * Callback that receives the file a SaveBitmapTask wrote, on the main thread.
 */
package com.pelrario.zombieprank.utils;

import java.io.File;

public interface ImageSaveListener {
    void onImageSaved(File imageFile);
}
