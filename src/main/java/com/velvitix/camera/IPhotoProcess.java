/*
 * Single callback for handing over a processed photo: file path, new bitmap and mask.
 */
package com.velvitix.camera;

import android.graphics.Bitmap;

public interface IPhotoProcess {
    void Process(String path,Bitmap newBitmap,Bitmap mask);
}
