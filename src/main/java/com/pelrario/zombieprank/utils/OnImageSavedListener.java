/*
 * Receives a saved image file; SaveImageTask forwards its result here.
 */
package com.pelrario.zombieprank.utils;

import java.io.File;

public interface OnImageSavedListener {
    void openSharing(File outputFile);
}
