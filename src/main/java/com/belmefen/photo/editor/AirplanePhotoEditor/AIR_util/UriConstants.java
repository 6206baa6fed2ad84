package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Where the camera's picture goes when external storage is not mounted: the phone's image
 * collection.
 */
public class UriConstants {
    public static Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
}
