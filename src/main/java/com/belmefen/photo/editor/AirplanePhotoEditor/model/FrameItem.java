/*
 * Holds two drawable resource ids that are set once in the constructor and kept in final fields,
 * so an item never changes after creation and the getters only read them back.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.model;

/**
 * A frame and its thumbnail, as drawable resource ids.
 */
public class FrameItem {

    private final int frameResId;
    private final int thumbResId;

    public FrameItem(int frameResId, int thumbResId) {
        this.frameResId = frameResId;
        this.thumbResId = thumbResId;
    }

    public int getFrameResId() {
        return frameResId;
    }

    public int getThumbResId() {
        return thumbResId;
    }
}
